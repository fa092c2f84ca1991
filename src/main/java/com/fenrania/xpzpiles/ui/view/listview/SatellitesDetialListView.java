/*
 * Lists the satellites of a GSV map as one text row each in a plain ArrayAdapter. setGSVMap
 * rebuilds the whole row list on each call, so rows are never merged with earlier ones, and
 * clearSatellites empties it.
 */
package com.fenrania.xpzpiles.ui.view.listview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.tj.cn.baseframework.bus.sensor.expand.board.nmea.SatelliteEntity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

/**
 * One row per satellite: PRN, constellation, elevation, azimuth and SNR, ordered by PRN.
 */
public class SatellitesDetialListView extends ListView {

    /**
     * Backing list of the adapter; it is changed in place and the adapter notified, never
     * replaced.
     */
    private final List<String> rows = new ArrayList<>();
    private ArrayAdapter<String> adapter;

    public SatellitesDetialListView(Context context) {
        super(context);
        init(context);
    }

    public SatellitesDetialListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public SatellitesDetialListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        adapter = new ArrayAdapter<>(context, android.R.layout.simple_list_item_1, rows);
        setAdapter(adapter);
    }

    public void setGSVMap(HashMap<Integer, SatelliteEntity> map) {
        List<SatelliteEntity> list = new ArrayList<>();
        if (map != null) {
            list.addAll(map.values());
        }
        // Sorting a copy of the values leaves the caller's map untouched; satellites sharing a PRN
        // keep the map's iteration order.
        Collections.sort(list, new Comparator<SatelliteEntity>() {
            @Override
            public int compare(SatelliteEntity a, SatelliteEntity b) {
                return Integer.compare(a.mPrn, b.mPrn);
            }
        });
        rows.clear();
        for (SatelliteEntity sat : list) {
            // Locale.US keeps ASCII digits; for PRN 5, talker GP, elevation 45, azimuth 120 and
            // SNR 38 the row reads "PRN   5  GPS      高度角 45°  方位角 120°  SNR 38".
            rows.add(String.format(Locale.US, "PRN %3d  %-7s  高度角 %2d°  方位角 %3d°  SNR %2d",
                    sat.mPrn, system(sat.mTalker), sat.mElevation, sat.mAzimuth, sat.mSnr));
        }
        adapter.notifyDataSetChanged();
    }

    public void clearSatellites() {
        rows.clear();
        adapter.notifyDataSetChanged();
    }

    private static String system(String talker) {
        if (talker == null) {
            return "";
        }
        switch (talker) {
            case "GP":
                return "GPS";
            case "GL":
                return "GLONASS";
            case "BD":
            case "GB":
                return "北斗";
            case "GA":
                return "Galileo";
            default:
                // Talkers not listed are shown unchanged; a null talker gives an empty column.
                return talker;
        }
    }
}
