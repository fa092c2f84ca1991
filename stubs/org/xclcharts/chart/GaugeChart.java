/*
 * Stand-in for org.xclcharts.chart.GaugeChart of the XCL-Charts library, which is not served
 * here. Draws a plain half-circle gauge with android.graphics: coloured partitions, tick labels,
 * a title and a pointer at the current angle. Only the members GaugeChart01View calls.
 */
package org.xclcharts.chart;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.Pair;

import java.util.ArrayList;
import java.util.List;

public class GaugeChart {

    private float width;
    private float height;
    private float paddingLeft, paddingTop, paddingRight, paddingBottom;
    private String title = "";
    private int tickSteps = 1;
    private List<String> categories = new ArrayList<>();
    private List<Pair> partition = new ArrayList<>();
    private float currentAngle;

    private final Paint arcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public GaugeChart() {
        arcPaint.setStyle(Paint.Style.FILL);
        linePaint.setColor(Color.BLACK);
        linePaint.setStrokeWidth(3f);
        textPaint.setColor(Color.BLACK);
        textPaint.setTextSize(20f);
        textPaint.setTextAlign(Paint.Align.CENTER);
    }

    /** Size of the drawing area in pixels. */
    public void setChartRange(float width, float height) {
        this.width = width;
        this.height = height;
    }

    public void setPadding(float left, float top, float right, float bottom) {
        paddingLeft = left;
        paddingTop = top;
        paddingRight = right;
        paddingBottom = bottom;
    }

    public void setTitle(String title) {
        this.title = title == null ? "" : title;
    }

    /** Number of steps between two tick labels. */
    public void setTickSteps(int steps) {
        tickSteps = Math.max(1, steps);
    }

    /** Tick labels, spread evenly from the left end (0°) to the right end (180°). */
    public void setCategories(List<String> categories) {
        this.categories = categories == null ? new ArrayList<String>() : categories;
    }

    /** Partitions as (span in degrees, colour) pairs, laid one after another from the left. */
    public void setPartition(List<Pair> partition) {
        this.partition = partition == null ? new ArrayList<Pair>() : partition;
    }

    /** Pointer angle in degrees, 0 at the left end and 180 at the right end. */
    public void setCurrentAngle(float angle) {
        currentAngle = angle;
    }

    public float getCurrentAngle() {
        return currentAngle;
    }

    /** Draws the gauge; false when there is no room to draw. */
    public boolean render(Canvas canvas) {
        float w = (width > 0 ? width : canvas.getWidth()) - paddingLeft - paddingRight;
        float h = (height > 0 ? height : canvas.getHeight()) - paddingTop - paddingBottom;
        if (w <= 0 || h <= 0) {
            return false;
        }
        float radius = Math.min(w / 2f, h);
        float cx = paddingLeft + w / 2f;
        float cy = paddingTop + radius;
        RectF oval = new RectF(cx - radius, cy - radius, cx + radius, cy + radius);

        // Partitions: the canvas measures sweep clockwise from 3 o'clock, so the gauge starts at 180.
        float start = 180f;
        for (Pair p : partition) {
            float span = ((Number) p.first).floatValue();
            arcPaint.setColor(((Number) p.second).intValue());
            canvas.drawArc(oval, start, span, true, arcPaint);
            start += span;
        }

        // Tick labels along the rim.
        int n = categories.size();
        for (int i = 0; i < n; i++) {
            double a = Math.toRadians(180.0 - (n == 1 ? 0 : 180.0 * i / (n - 1)));
            float tx = cx + (float) (Math.cos(a) * radius * 0.8);
            float ty = cy - (float) (Math.sin(a) * radius * 0.8);
            canvas.drawText(categories.get(i), tx, ty, textPaint);
        }

        // Pointer.
        double a = Math.toRadians(180.0 - currentAngle);
        canvas.drawLine(cx, cy, cx + (float) (Math.cos(a) * radius * 0.9),
                cy - (float) (Math.sin(a) * radius * 0.9), linePaint);
        canvas.drawText(title, cx, cy - radius * 0.3f, textPaint);
        return true;
    }
}
