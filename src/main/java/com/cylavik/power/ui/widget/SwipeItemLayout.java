/*
 * The first child fixes the row's size. Menu children keep their own width and take the content's
 * height, and all children are laid out left to right. open and close only change the horizontal
 * scroll, which stays between 0 and the total width of the visible menu children. The nested
 * listener keeps gesture state across events: the pressed item, the open item, and where the press
 * began. Rows must be SwipeItemLayout views directly under the RecyclerView, because
 * findChildViewUnder returns direct children.
 */
package com.cylavik.power.ui.widget;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

/**
 * List item whose first child is the content and whose other children are a menu laid out to the
 * right of it; swiping the item left (see OnSwipeItemTouchListener) scrolls the menu into view.
 */
public class SwipeItemLayout extends ViewGroup {

    public SwipeItemLayout(Context context) {
        super(context);
    }

    public SwipeItemLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        View main = getChildAt(0);
        // The content is measured against the parent's own specs.
        measureChild(main, widthMeasureSpec, heightMeasureSpec);
        int height = main.getMeasuredHeight();
        for (int i = 1; i < getChildCount(); i++) {
            View menu = getChildAt(i);
            // Menu width comes from the menu's layout width with no limit from the parent. Its
            // height is forced to exactly the content height, so buttons fill the row.
            menu.measure(getChildMeasureSpec(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), 0,
                    menu.getLayoutParams().width), MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
        }
        // The row's height comes from the content alone.
        setMeasuredDimension(resolveSize(main.getMeasuredWidth(), widthMeasureSpec), height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int left = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // GONE children are skipped, so a hidden button leaves no gap.
            if (child.getVisibility() == GONE) {
                continue;
            }
            // The content takes the row's full width, so the menu starts past the right edge and
            // stays off-screen until scrolled.
            int width = i == 0 ? getMeasuredWidth() : child.getMeasuredWidth();
            child.layout(left, 0, left + width, child.getMeasuredHeight());
            left += width;
        }
    }

    /**
     * For example, two visible 80px buttons give 160, which becomes the scroll limit.
     */
    private int getMenuWidth() {
        int width = 0;
        for (int i = 1; i < getChildCount(); i++) {
            if (getChildAt(i).getVisibility() != GONE) {
                width += getChildAt(i).getMeasuredWidth();
            }
        }
        return width;
    }

    private void scrollMenu(int x) {
        // The scroll is clamped: with a 160px menu, 200 becomes 160 and -30 becomes 0.
        scrollTo(Math.max(0, Math.min(getMenuWidth(), x)), 0);
    }

    public void open() {
        scrollMenu(getMenuWidth());
    }

    public void close() {
        scrollTo(0, 0);
    }

    /**
     * Swipes the items of a RecyclerView: a horizontal drag moves the menu, and on release the
     * item opens if more than half its menu shows. A touch elsewhere closes the open item and is
     * used up by that.
     */
    public static class OnSwipeItemTouchListener implements RecyclerView.OnItemTouchListener {

        private final int touchSlop;
        private SwipeItemLayout touched;
        private SwipeItemLayout opened;
        private float downX;
        private float downY;
        /**
         * downScroll is the scroll at the press, so a drag on an already open item continues from
         * where that item is.
         */
        private int downScroll;
        private boolean dragging;
        /**
         * closing is true when this press closed another item; the rest of that gesture is then
         * ignored.
         */
        private boolean closing;

        public OnSwipeItemTouchListener(Context context) {
            touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        }

        @Override
        public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
            switch (e.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    downX = e.getX();
                    downY = e.getY();
                    dragging = false;
                    closing = false;
                    View child = rv.findChildViewUnder(downX, downY);
                    touched = child instanceof SwipeItemLayout ? (SwipeItemLayout) child : null;
                    // A press on a different item, or on empty space, closes the open item.
                    if (opened != null && opened != touched) {
                        opened.close();
                        opened = null;
                        closing = true;
                    }
                    downScroll = touched == null ? 0 : touched.getScrollX();
                    // Returning true intercepts the gesture, so the tap that closes an item never
                    // reaches the rows.
                    return closing;
                case MotionEvent.ACTION_MOVE:
                    float dx = e.getX() - downX;
                    // A drag starts only once the horizontal move passes the touch slop and
                    // exceeds the vertical move; otherwise the list scrolls as usual.
                    if (touched != null && Math.abs(dx) > touchSlop && Math.abs(dx) > Math.abs(e.getY() - downY)) {
                        dragging = true;
                        // The RecyclerView's parent is told not to intercept while the item is
                        // being dragged.
                        rv.getParent().requestDisallowInterceptTouchEvent(true);
                    }
                    return dragging;
                default:
                    return false;
            }
        }

        @Override
        public void onTouchEvent(RecyclerView rv, MotionEvent e) {
            if (closing || touched == null) {
                return;
            }
            switch (e.getActionMasked()) {
                case MotionEvent.ACTION_MOVE:
                    // Moving the finger left makes dx negative and raises the scroll. For example,
                    // from 0, a move of -100 gives scrollMenu(100).
                    touched.scrollMenu(downScroll - (int) (e.getX() - downX));
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    // With a 160px menu, a scroll of 81 opens the item and a scroll of 80 closes
                    // it.
                    if (touched.getScrollX() > touched.getMenuWidth() / 2) {
                        touched.open();
                        opened = touched;
                    } else {
                        touched.close();
                        opened = null;
                    }
                    dragging = false;
                    break;
            }
        }

        @Override
        public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
        }
    }
}
