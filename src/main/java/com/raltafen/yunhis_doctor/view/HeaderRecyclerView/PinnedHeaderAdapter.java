package com.raltafen.yunhis_doctor.view.HeaderRecyclerView;

import android.support.v7.widget.RecyclerView;

/**
 * Adapter whose rows of view type 0 are group headers; PinnedHeaderItemDecoration keeps the
 * header of the group at the top of the list pinned while its rows scroll by.
 */
public abstract class PinnedHeaderAdapter<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {

    public static final int VIEW_TYPE_PINNED_HEADER = 0;

    public boolean isPinnedPosition(int position) {
        return getItemViewType(position) == VIEW_TYPE_PINNED_HEADER;
    }
}
