/*
 * Puts fixed header views before the rows of another adapter. Header positions come first; each
 * header has its own view type, so onCreateViewHolder can tell a header from an inner row by type
 * alone. Any other position is shifted back by the header count and passed to the inner adapter.
 */
package com.raltafen.yunhis_doctor.view.adapter.wrapper;

import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.ViewGroup;
import android.view.View;

import com.raltafen.yunhis_doctor.view.adapter.base.ViewHolder;

/**
 * Wraps an adapter and puts fixed header views above its rows. Row i of the inner adapter is at
 * position i + the number of headers.
 */
public class HeaderAndFooterWrapper extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Header types start at 100000, so inner adapters must use view types below that to avoid
     * clashing.
     */
    private static final int BASE_ITEM_TYPE_HEADER = 100000;

    private final SparseArray<View> mHeaderViews = new SparseArray<>();
    private final RecyclerView.Adapter mInnerAdapter;

    public HeaderAndFooterWrapper(RecyclerView.Adapter adapter) {
        mInnerAdapter = adapter;
    }

    public void addHeaderView(View view) {
        // The key is the count plus the base, so the third header gets 100002. Keys therefore rise
        // in the order headers were added, and keyAt(position) finds them in that order.
        mHeaderViews.put(mHeaderViews.size() + BASE_ITEM_TYPE_HEADER, view);
    }

    private int getHeadersCount() {
        return mHeaderViews.size();
    }

    @Override
    public int getItemViewType(int position) {
        if (position < getHeadersCount()) {
            return mHeaderViews.keyAt(position);
        }
        return mInnerAdapter.getItemViewType(position - getHeadersCount());
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View header = mHeaderViews.get(viewType);
        if (header != null) {
            // The same View instance is wrapped each time; a header does not change once it has
            // been added.
            return new ViewHolder(header);
        }
        return mInnerAdapter.onCreateViewHolder(parent, viewType);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (position < getHeadersCount()) {
            // Header rows have no data, so binding skips them.
            return;
        }
        mInnerAdapter.onBindViewHolder(holder, position - getHeadersCount());
    }

    @Override
    public int getItemCount() {
        // For example, 2 headers and 10 inner rows give 12 positions, and position 5 is inner row
        // 3.
        return getHeadersCount() + mInnerAdapter.getItemCount();
    }
}
