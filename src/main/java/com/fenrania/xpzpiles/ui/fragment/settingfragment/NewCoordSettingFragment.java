/*
 * Lists the seven coordinate screens and opens the chosen one with an explicit Intent. Labels come
 * from TITLES, and the tapped position indexes SCREENS. The two arrays are therefore paired by
 * index and must keep the same length and order when a screen is added or moved.
 */
package com.fenrania.xpzpiles.ui.fragment.settingfragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.fenrania.xpzpiles.R;
import com.fenrania.xpzpiles.app.BaseApp;
import com.fenrania.xpzpiles.ui.activity.coord.ElevationActivity;
import com.fenrania.xpzpiles.ui.activity.coord.EllipseActivity;
import com.fenrania.xpzpiles.ui.activity.coord.EllipseTransActivity;
import com.fenrania.xpzpiles.ui.activity.coord.ParamCalculateActivity;
import com.fenrania.xpzpiles.ui.activity.coord.PlaneActivity;
import com.fenrania.xpzpiles.ui.activity.coord.PointCorrectionActivity;
import com.fenrania.xpzpiles.ui.activity.coord.ProjectionActivity;

/**
 * Settings page listing the parts of the coordinate system (ellipsoid, datum transform,
 * projection, plane, height) and the tools beside them (parameter calculation, point
 * correction); a row opens that screen. Row i is labelled by TITLES[i] and opens SCREENS[i].
 */
public class NewCoordSettingFragment extends BaseSettingFragment {

    /** The coordinate screens in row order. */
    static final Class<?>[] SCREENS = {
            EllipseActivity.class,
            EllipseTransActivity.class,
            ProjectionActivity.class,
            PlaneActivity.class,
            ElevationActivity.class,
            ParamCalculateActivity.class,
            PointCorrectionActivity.class
    };

    /** Row labels, in the order of SCREENS. */
    static final int[] TITLES = {
            R.string.coord_ellipse_setting,
            R.string.coord_ellipsetrans_setting,
            R.string.coord_projection_setting,
            R.string.coord_plane_setting,
            R.string.coord_elevation_setting,
            R.string.coord_paramcalculate_setting,
            R.string.coord_correction_setting
    };

    public NewCoordSettingFragment() {
        // Without BaseApp.mContext the summary keeps the empty default, and the row in the parent
        // list has no title.
        if (BaseApp.mContext != null) {
            _strSummary = BaseApp.mContext.getResources().getString(R.string.coord_setting);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_coord_setting, container, false);
        ListView listView = view.findViewById(R.id.lv_coord_setting);
        // The row count follows TITLES, so every tapped position must also be a valid index into
        // SCREENS.
        String[] names = new String[TITLES.length];
        for (int i = 0; i < TITLES.length; i++) {
            // Resolved in onCreateView, where the fragment is attached and its resources can be
            // read.
            names[i] = getString(TITLES[i]);
        }
        // Each label is one line of text, and a row's position equals its index in names.
        listView.setAdapter(new ArrayAdapter<>(inflater.getContext(), android.R.layout.simple_list_item_1, names));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                // Position 2, for example, is the row labelled coord_projection_setting and opens
                // ProjectionActivity; position 6 opens PointCorrectionActivity.
                startActivity(new Intent(getActivity(), SCREENS[position]));
            }
        });
        return view;
    }
}
