/*
 * Draws a copy of the current group header at the top of a RecyclerView that uses a
 * PinnedHeaderAdapter and a LinearLayoutManager. On each frame, onDrawOver walks back from the
 * first visible row to the nearest header position. getHeaderView binds and measures a private
 * holder for that position. If the next header in view has risen past the pinned header's height,
 * the pinned header is shifted up by the overlap. The copy is only drawn, never attached, so it
 * does not receive touches.
 */
package com.raltafen.yunhis_doctor.view.HeaderRecyclerView;

import android.graphics.Canvas;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

/**
 * Draws over the top of the list the header row of the group that the first visible row belongs
 * to. The next group's header pushes it up as it arrives.
 */
public class PinnedHeaderItemDecoration extends RecyclerView.ItemDecoration {

    /**
     * Created once and reused, because every pinned position has view type 0 and the holder is
     * only recreated when the type changes.
     */
    private RecyclerView.ViewHolder pinnedHolder;

    @Override
    public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
        RecyclerView.Adapter adapter = parent.getAdapter();
        // With any other adapter or layout manager, or an empty list, no header is drawn.
        if (!(adapter instanceof PinnedHeaderAdapter) || parent.getChildCount() == 0
                || !(parent.getLayoutManager() instanceof LinearLayoutManager)) {
            return;
        }
        PinnedHeaderAdapter pinnedAdapter = (PinnedHeaderAdapter) adapter;
        int first = ((LinearLayoutManager) parent.getLayoutManager()).findFirstVisibleItemPosition();
        if (first == RecyclerView.NO_POSITION) {
            return;
        }
        int headerPosition = first;
        // For example, if the first visible row is 7 and rows 0 and 5 are headers, this stops at
        // 5.
        while (headerPosition >= 0 && !pinnedAdapter.isPinnedPosition(headerPosition)) {
            headerPosition--;
        }
        // When no header is at or above the first visible row, nothing is pinned.
        if (headerPosition < 0) {
            return;
        }
        View header = getHeaderView(parent, pinnedAdapter, headerPosition);

        // The next header below pushes the pinned one up once it reaches its bottom edge.
        int offset = 0;
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            int position = parent.getChildAdapterPosition(child);
            if (position > headerPosition && position != RecyclerView.NO_POSITION
                    && pinnedAdapter.isPinnedPosition(position)) {
                // For example, a header 40px tall with the next header's top at 25 gives an offset
                // of -15, so the pinned copy slides 15px up.
                if (child.getTop() < header.getHeight()) {
                    offset = child.getTop() - header.getHeight();
                }
                // Only the first later header found among the children matters.
                break;
            }
        }
        int save = c.save();
        // The padding keeps the copy aligned with the list content; the save and restore keep the
        // shift from affecting other drawing.
        c.translate(parent.getPaddingLeft(), parent.getPaddingTop() + offset);
        header.draw(c);
        c.restoreToCount(save);
    }

    @SuppressWarnings("unchecked")
    private View getHeaderView(RecyclerView parent, PinnedHeaderAdapter adapter, int position) {
        int viewType = adapter.getItemViewType(position);
        if (pinnedHolder == null || pinnedHolder.getItemViewType() != viewType) {
            pinnedHolder = adapter.createViewHolder(parent, viewType);
        }
        View header = pinnedHolder.itemView;
        // Bound on every draw, so a list replaced through setData shows its own header text.
        adapter.bindViewHolder(pinnedHolder, position);
        int width = parent.getWidth() - parent.getPaddingLeft() - parent.getPaddingRight();
        ViewGroup.LayoutParams lp = header.getLayoutParams();
        // A positive fixed height in the layout params is used exactly; MATCH_PARENT, WRAP_CONTENT
        // or missing params let the header measure its own height.
        int heightSpec = lp != null && lp.height > 0
                ? View.MeasureSpec.makeMeasureSpec(lp.height, View.MeasureSpec.EXACTLY)
                : View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        header.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY), heightSpec);
        // Laid out at the origin; onDrawOver moves it into place with the canvas translation.
        header.layout(0, 0, header.getMeasuredWidth(), header.getMeasuredHeight());
        return header;
    }
}
