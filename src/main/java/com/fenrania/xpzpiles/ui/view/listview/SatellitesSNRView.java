/*
 * Draws a bar chart in onDraw from a list of satellites. setGSVMap fills that list and sorts it by
 * PRN, clearSatellites empties it, and each then calls invalidate. The width is split into equal
 * slots, one per satellite. Bar height is SNR over MAX_SNR of the space between the top and bottom
 * margins, and colours come from SatellitesLocationView.colorOf.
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
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

/**
 * Signal to noise ratio of each satellite as a bar (0 to 60 dB-Hz), ordered by PRN and coloured
 * by constellation.
 */
public class SatellitesSNRView extends View {

    /**
     * Full bar height; higher SNR values are clamped to it for the bar, though the text above the
     * bar shows the raw value.
     */
    private static final float MAX_SNR = 60f;
    private final List<SatelliteEntity> satellites = new ArrayList<>();
    private final Paint barPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint axisPaint = new Paint();

    public SatellitesSNRView(Context context) {
        super(context);
        init();
    }

    public SatellitesSNRView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public SatellitesSNRView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        barPaint.setStyle(Paint.Style.FILL);
        textPaint.setColor(Color.BLACK);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(20);
        axisPaint.setColor(Color.GRAY);
        axisPaint.setStrokeWidth(2);
    }

    public void setGSVMap(HashMap<Integer, SatelliteEntity> map) {
        satellites.clear();
        if (map != null) {
            satellites.addAll(map.values());
        }
        Collections.sort(satellites, new Comparator<SatelliteEntity>() {
            @Override
            public int compare(SatelliteEntity a, SatelliteEntity b) {
                return Integer.compare(a.mPrn, b.mPrn);
            }
        });
        invalidate();
    }

    public void clearSatellites() {
        satellites.clear();
        invalidate();
    }

    public int getSatelliteCount() {
        return satellites.size();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int n = satellites.size();
        // The 30 px margins keep room for the SNR text above the tallest bar and the PRN text
        // below the axis; the axis is drawn even when there are no satellites.
        float bottom = getHeight() - 30;
        float top = 30;
        canvas.drawLine(0, bottom, getWidth(), bottom, axisPaint);
        if (n == 0 || bottom <= top) {
            return;
        }
        float slot = getWidth() / (float) n;
        // Each bar takes 60% of its slot and is centred in it; with width 600 and 10 satellites
        // the slot is 60, the bar 36, and the third bar starts at 2 × 60 + 12 = 132.
        float barWidth = slot * 0.6f;
        for (int i = 0; i < n; i++) {
            SatelliteEntity sat = satellites.get(i);
            float snr = Math.max(0, Math.min(MAX_SNR, sat.mSnr));
            float left = i * slot + (slot - barWidth) / 2;
            // With height 330 the span is 300 - 30 = 270, so SNR 30 gives barTop = 300 - 270 × 30
            // / 60 = 165, half way up.
            float barTop = bottom - (bottom - top) * snr / MAX_SNR;
            barPaint.setColor(SatellitesLocationView.colorOf(sat.mTalker));
            canvas.drawRect(left, barTop, left + barWidth, bottom, barPaint);
            canvas.drawText(String.valueOf(sat.mSnr), left + barWidth / 2, barTop - 4, textPaint);
            canvas.drawText(String.valueOf(sat.mPrn), left + barWidth / 2, bottom + 22, textPaint);
        }
    }
}
