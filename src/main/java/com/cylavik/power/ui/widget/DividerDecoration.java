package com.cylavik.power.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Draws the divider drawable between the items of a linear list. The offset insets a vertical
 * list's divider from the left and right edges (a horizontal list's from top and bottom). A
 * drawable without an intrinsic size (e.g. a ColorDrawable) is drawn 1px thick.
 */
public class DividerDecoration extends RecyclerView.ItemDecoration {

    private final int orientation;
    private final Drawable divider;
    private int offset;

    public DividerDecoration(Context context, int orientation, Drawable divider) {
        this.orientation = orientation;
        this.divider = divider;
    }

    public void setOffset(int offset) {
        this.offset = offset;
    }

    private int thickness() {
        int size = orientation == LinearLayoutManager.VERTICAL
                ? divider.getIntrinsicHeight() : divider.getIntrinsicWidth();
        return size > 0 ? size : 1;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        if (orientation == LinearLayoutManager.VERTICAL) {
            outRect.set(0, 0, 0, thickness());
        } else {
            outRect.set(0, 0, thickness(), 0);
        }
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            if (orientation == LinearLayoutManager.VERTICAL) {
                int top = child.getBottom() + params.bottomMargin;
                divider.setBounds(parent.getPaddingLeft() + offset, top,
                        parent.getWidth() - parent.getPaddingRight() - offset, top + thickness());
            } else {
                int left = child.getRight() + params.rightMargin;
                divider.setBounds(left, parent.getPaddingTop() + offset,
                        left + thickness(), parent.getHeight() - parent.getPaddingBottom() - offset);
            }
            divider.draw(c);
        }
    }
}
