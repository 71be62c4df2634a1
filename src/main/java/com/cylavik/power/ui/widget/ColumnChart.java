/*
 * setChartData turns the map into two parallel lists, and onDraw lays each pair out in an
 * equal-width slot. Two text heights are reserved above and below the plot area for the value and
 * label text. Each value is parsed from its toString, so both numbers and numeric strings work.
 */
package com.cylavik.power.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.cylavik.power.R;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Column chart of a value per label (e.g. price per year), in the map's order; each column is
 * scaled to the largest value and carries its value above and its label below.
 */
public class ColumnChart extends View {

    /**
     * Index i of labels matches index i of values; both lists are cleared and refilled together.
     */
    private final List<String> labels = new ArrayList<>();
    private final List<Double> values = new ArrayList<>();
    private final Paint columnPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public ColumnChart(Context context) {
        this(context, null);
    }

    public ColumnChart(Context context, AttributeSet attrs) {
        super(context, attrs);
        columnPaint.setColor(getResources().getColor(R.color.base_main));
        textPaint.setColor(getResources().getColor(R.color.actionbar_grey_text_color));
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(12 * getResources().getDisplayMetrics().scaledDensity);
    }

    public void setChartData(LinkedHashMap<String, Object> data) {
        labels.clear();
        values.clear();
        if (data != null) {
            for (Map.Entry<String, Object> entry : data.entrySet()) {
                labels.add(entry.getKey());
                // A null value counts as 0. Otherwise the value's string form is parsed, so
                // non-numeric text throws NumberFormatException.
                values.add(entry.getValue() == null ? 0d : Double.valueOf(entry.getValue().toString()));
            }
        }
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (values.isEmpty()) {
            return;
        }
        // max starts at 0, so when no value is above 0 every column height stays 0.
        double max = 0;
        for (double v : values) {
            max = Math.max(max, v);
        }
        float textHeight = textPaint.getTextSize();
        float top = getPaddingTop() + textHeight * 2;
        float bottom = getHeight() - getPaddingBottom() - textHeight * 2;
        // With a width of 400, no padding and 4 values, slot is 100. Column 1 is centred at 150
        // and spans 125 to 175, half a slot wide.
        float slot = (getWidth() - getPaddingLeft() - getPaddingRight()) / (float) values.size();
        for (int i = 0; i < values.size(); i++) {
            float centerX = getPaddingLeft() + slot * (i + 0.5f);
            // Heights are proportional to the largest value: a value of 50 with max 200 and a
            // 300px plot gives a 75px column.
            float height = max > 0 ? (float) (values.get(i) / max) * (bottom - top) : 0;
            canvas.drawRect(centerX - slot / 4, bottom - height, centerX + slot / 4, bottom, columnPaint);
            // The value is drawn with two decimals just above the column top, so 12.5 shows as
            // "12.50".
            canvas.drawText(String.format("%.2f", values.get(i)), centerX,
                    bottom - height - textHeight / 2, textPaint);
            // The label sits below the baseline, inside the bottom reserve.
            canvas.drawText(labels.get(i), centerX, bottom + textHeight * 1.5f, textPaint);
        }
    }
}
