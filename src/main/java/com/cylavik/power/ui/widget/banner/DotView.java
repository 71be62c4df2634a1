/*
 * Dot sizes come from the screen density: a 3dp radius and an 8dp gap. setNum measures the view
 * again because the width depends on the count, while colour and selection changes only redraw.
 */
package com.cylavik.power.ui.widget.banner;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * A centred row of dots, one per page; the selected page's dot has its own colour.
 */
public class DotView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float radius;
    private final float gap;
    private int num;
    private int selected;
    private int selectedColor = Color.WHITE;
    private int normalColor = Color.GRAY;

    public DotView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        radius = 3 * density;
        gap = 8 * density;
    }

    public void setNum(int num) {
        this.num = num;
        requestLayout();
        invalidate();
    }

    public void setColor(int selectedColor, int normalColor) {
        this.selectedColor = selectedColor;
        this.normalColor = normalColor;
        invalidate();
    }

    public void setSelected(int index) {
        // An index outside 0 to num-1 colours no dot as selected.
        selected = index;
        invalidate();
    }

    private float rowWidth() {
        // At density 2, three dots have radius 6 and gap 16, giving 3*12 + 2*16 = 68px. A count of
        // 0 or less gives 0.
        return num <= 0 ? 0 : num * 2 * radius + (num - 1) * gap;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = (int) Math.ceil(rowWidth()) + getPaddingLeft() + getPaddingRight();
        // The height is one dot diameter plus padding.
        int height = (int) Math.ceil(2 * radius) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // x starts at the first dot's centre, with the row centred in the full width. For example,
        // a width of 100 and a row of 68 give x = 16 + 6 = 22.
        float x = (getWidth() - rowWidth()) / 2 + radius;
        float y = getHeight() / 2f;
        for (int i = 0; i < num; i++) {
            paint.setColor(i == selected ? selectedColor : normalColor);
            canvas.drawCircle(x, y, radius, paint);
            // Each step moves one diameter plus one gap.
            x += 2 * radius + gap;
        }
    }
}
