/*
 * Adds no behaviour to RecyclerView; each constructor only forwards its arguments. The pinned
 * header appears when a PinnedHeaderItemDecoration is added and the list uses a
 * PinnedHeaderAdapter and a LinearLayoutManager.
 */
package com.raltafen.yunhis_doctor.view.HeaderRecyclerView;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

/**
 * The RecyclerView of the letter-grouped lists; the pinned header is drawn by
 * PinnedHeaderItemDecoration.
 */
public class PinnedHeaderRecyclerView extends RecyclerView {

    public PinnedHeaderRecyclerView(Context context) {
        super(context);
    }

    public PinnedHeaderRecyclerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public PinnedHeaderRecyclerView(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
