package com.cylavik.power.ui.widget;

import android.graphics.Rect;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Spacing for a GridLayoutManager: left and right edges, a gap between columns and rows, and a
 * top margin above the first item. Every column gets the same width; a full-row item keeps the
 * edges only.
 */
public class GridSpacingItemDecoration extends RecyclerView.ItemDecoration {
    private final int left;
    private final int right;
    private final int spacing;
    private final int top;

    public GridSpacingItemDecoration(int left, int right, int spacing, int top) {
        this.left = left;
        this.right = right;
        this.spacing = spacing;
        this.top = top;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int spanCount = ((GridLayoutManager) parent.getLayoutManager()).getSpanCount();
        GridLayoutManager.LayoutParams lp = (GridLayoutManager.LayoutParams) view.getLayoutParams();
        if (lp.getSpanSize() >= spanCount) {
            outRect.left = left;
            outRect.right = right;
        } else {
            // each column takes the same share of the edges and gaps
            int share = (left + right + (spanCount - 1) * spacing) / spanCount;
            outRect.left = left + lp.getSpanIndex() * (spacing - share);
            outRect.right = share - outRect.left;
        }
        outRect.top = parent.getChildAdapterPosition(view) == 0 ? top : 0;
        outRect.bottom = spacing;
    }
}
