/*
 * Draws a polar sky plot in onDraw from a list of satellites. setGSVMap and clearSatellites
 * replace that list and call invalidate to request a redraw. Elevation maps to distance from the
 * centre and azimuth to the angle from the top. Each dot takes its colour from colorOf, which
 * SatellitesSNRView also calls so both views agree.
 */
package com.fenrania.xpzpiles.ui.view.listview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.tj.cn.baseframework.bus.sensor.expand.board.nmea.SatelliteEntity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Sky plot: each satellite at its azimuth (north up, clockwise) and elevation (90° in the
 * centre, 0° on the outer ring), coloured by constellation.
 */
public class SatellitesLocationView extends View {

    /**
     * Replaced on each setGSVMap and drawn in the map's iteration order, so where dots overlap the
     * later one covers the earlier.
     */
    private final List<SatelliteEntity> satellites = new ArrayList<>();
    private final Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint satPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public SatellitesLocationView(Context context) {
        super(context);
        init();
    }

    public SatellitesLocationView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public SatellitesLocationView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setColor(Color.GRAY);
        ringPaint.setStrokeWidth(2);
        satPaint.setStyle(Paint.Style.FILL);
        textPaint.setColor(Color.BLACK);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(24);
    }

    /** Shows the satellites of one GSV round (key: talker and PRN). */
    public void setGSVMap(HashMap<Integer, SatelliteEntity> map) {
        satellites.clear();
        if (map != null) {
            satellites.addAll(map.values());
        }
        invalidate();
    }

    public void clearSatellites() {
        satellites.clear();
        invalidate();
    }

    public int getSatelliteCount() {
        return satellites.size();
    }

    /** Colour of a constellation by the talker of its GSV sentence; the legend uses the same. */
    static int colorOf(String talker) {
        if (talker == null) {
            return Color.GRAY;
        }
        switch (talker) {
            case "GP":
                return Color.rgb(0x2E, 0xAD, 0x4B);
            case "GL":
                return Color.rgb(0xF2, 0xB6, 0x00);
            case "BD":
            case "GB":
                return Color.rgb(0xD9, 0x30, 0x25);
            case "GA":
                return Color.rgb(0x1E, 0x88, 0xE5);
            default:
                return Color.GRAY;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        // The 20 px margin leaves room for the N label and for the PRN text above dots on the
        // edge; a view narrower or shorter than 40 px draws nothing.
        float radius = Math.min(cx, cy) - 20;
        if (radius <= 0) {
            return;
        }
        // Rings at 0°, 30° and 60° elevation and the north-south / east-west axes.
        for (int i = 1; i <= 3; i++) {
            canvas.drawCircle(cx, cy, radius * i / 3f, ringPaint);
        }
        canvas.drawLine(cx - radius, cy, cx + radius, cy, ringPaint);
        canvas.drawLine(cx, cy - radius, cx, cy + radius, ringPaint);
        canvas.drawText("N", cx, cy - radius - 4, textPaint);
        for (SatelliteEntity sat : satellites) {
            // Elevation is clamped to 0..90 and turned into a distance that shrinks toward the
            // centre; with radius 300, elevation 30 gives r = 300 × 60 / 90 = 200, on the middle
            // ring.
            float r = radius * (90 - Math.max(0, Math.min(90, sat.mElevation))) / 90f;
            double az = Math.toRadians(sat.mAzimuth);
            // Sine for x and negated cosine for y put 0° at the top and turn clockwise; azimuth 90
            // places the dot r to the right of the centre at the same height.
            float x = cx + (float) (r * Math.sin(az));
            float y = cy - (float) (r * Math.cos(az));
            satPaint.setColor(colorOf(sat.mTalker));
            // A satellite that is seen but not tracked (SNR 0) is drawn smaller.
            canvas.drawCircle(x, y, sat.mSnr > 0 ? 16 : 8, satPaint);
            // The PRN is written 20 px above the dot's centre, just clear of a 16 px dot.
            canvas.drawText(String.valueOf(sat.mPrn), x, y - 20, textPaint);
        }
    }
}
