/*
 * Hosts the pull, drag pump and warning pages beside a list of their titles. It switches between
 * them in the child fragment manager by hiding the current page and showing the chosen one, and
 * adds each page only the first time it is picked. lastIndex tracks the page on screen and the
 * highlighted row, and onItemClick keeps the two in step. When the view is rebuilt, pages the
 * child manager already holds are reused rather than created again, and the visible one becomes
 * the selection.
 */
package com.fenrania.xpzpiles.ui.fragment.settingfragment;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.fenrania.xpzpiles.R;
import com.fenrania.xpzpiles.app.BaseApp;
import com.fenrania.xpzpiles.ui.fragment.DragPumpFragment;
import com.fenrania.xpzpiles.ui.fragment.PullFragment;
import com.fenrania.xpzpiles.ui.fragment.WarnningFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * Settings page of the sensors that the calibration screen does not list: pull, drag pump and
 * the warnings. A list on the left picks the page shown beside it, the way CalibrationActivity
 * does: pages are hidden and shown, each one added the first time it is picked.
 */
public class NewSensorSettingFragment extends BaseSettingFragment implements AdapterView.OnItemClickListener {
    private static final String TAG = "NewSensorSettingFragment";

    /**
     * Filled once per fragment instance; the order here is the row order in the list.
     */
    private final List<BaseSettingFragment> fragmentList = new ArrayList<>();
    private FragmentItemAdapter adapter;
    /**
     * Index into fragmentList of the page on screen, which is also the highlighted row.
     */
    private int lastIndex = 0;

    public NewSensorSettingFragment() {
        if (BaseApp.mContext != null) {
            _strSummary = BaseApp.mContext.getResources().getString(R.string.sensor_setting);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_sensor_setting, container, false);
        ListView listView = view.findViewById(R.id.lv_sensor_setting);
        listView.setOnItemClickListener(this);

        // Only the first onCreateView builds the pages; later rebuilds keep the same instances.
        if (fragmentList.isEmpty()) {
            // restored returns a page of the same class already held by the child manager, if any,
            // so a recreated fragment does not add a second copy.
            fragmentList.add(restored(new PullFragment()));
            fragmentList.add(restored(new DragPumpFragment()));
            fragmentList.add(restored(new WarnningFragment()));
        }
        String[] names = new String[fragmentList.size()];
        for (int i = 0; i < names.length; i++) {
            names[i] = fragmentList.get(i).getSummary();
        }
        adapter = new FragmentItemAdapter(inflater.getContext(), names);
        listView.setAdapter(adapter);

        // The child manager keeps its pages while this view is rebuilt; only a new one gets the
        // first page.
        lastIndex = 0;
        // Picks the last page that is added and not hidden; with none added, lastIndex stays 0.
        for (int i = 0; i < fragmentList.size(); i++) {
            if (fragmentList.get(i).isAdded() && !fragmentList.get(i).isHidden()) {
                lastIndex = i;
            }
        }
        // Only a page not yet in the child manager is added; with a fresh manager this adds the
        // pull page.
        if (!fragmentList.get(lastIndex).isAdded()) {
            getChildFragmentManager().beginTransaction()
                    .add(R.id.frame_sensor_container, fragmentList.get(lastIndex))
                    .commit();
        }
        adapter.setDefselect(lastIndex);
        return view;
    }

    /**
     * Matches by exact class, so a subclass is not taken as a match, and the first page found
     * wins.
     */
    private BaseSettingFragment restored(BaseSettingFragment fresh) {
        for (Fragment f : getChildFragmentManager().getFragments()) {
            if (f != null && f.getClass() == fresh.getClass()) {
                return (BaseSettingFragment) f;
            }
        }
        return fresh;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Tapping the row already shown does nothing.
        if (position == lastIndex) {
            return;
        }
        try {
            adapter.setDefselect(position);
            FragmentTransaction tran = getChildFragmentManager().beginTransaction();
            BaseSettingFragment from = fragmentList.get(lastIndex);
            BaseSettingFragment to = fragmentList.get(position);
            tran.hide(from);
            // A page is added only on its first pick; later picks just show it again, so the page
            // keeps its state.
            if (!to.isAdded()) {
                tran.add(R.id.frame_sensor_container, to);
            }
            tran.show(to);
            tran.commit();
            // Updated after the transaction is committed, so on an exception the old index is
            // kept.
            lastIndex = position;
        } catch (Exception e) {
            Log.e(TAG, "" + e.getMessage());
        }
    }
}
