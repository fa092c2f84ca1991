/*
 * Calibration screen in which each list entry switches one shared container to a different
 * settings fragment. `initView` builds the fragments, labels the list with each fragment's
 * summary, and adds only the first one to the container. `onItemClick` hides the visible fragment,
 * adds the chosen one on its first use, shows it and records its position in `lastIndex`. The
 * activity pushes itself onto ActivityManager in `onCreate`, and the back control ends it through
 * `endActivity`.
 */
package com.fenrania.xpzpiles.ui.activity;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.fenrania.xpzpiles.R;
import com.fenrania.xpzpiles.app.ActivityManager;
import com.fenrania.xpzpiles.ui.fragment.CarParameterFragment;
import com.fenrania.xpzpiles.ui.fragment.DrillSpeedFragment;
import com.fenrania.xpzpiles.ui.fragment.DropModelFragment;
import com.fenrania.xpzpiles.ui.fragment.ElectricFragment;
import com.fenrania.xpzpiles.ui.fragment.FlowMeterFragment;
import com.fenrania.xpzpiles.ui.fragment.HallFragment;
import com.fenrania.xpzpiles.ui.fragment.InclinationFragment;
import com.fenrania.xpzpiles.ui.fragment.KG1Fragment;
import com.fenrania.xpzpiles.ui.fragment.PressurePumpFragment;
import com.fenrania.xpzpiles.ui.fragment.SwFragment;
import com.fenrania.xpzpiles.ui.fragment.TransducerFragment;
import com.fenrania.xpzpiles.ui.fragment.settingfragment.BaseSettingFragment;
import com.fenrania.xpzpiles.ui.fragment.settingfragment.FragmentItemAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 校准参数
 */
public class CalibrationActivity extends TitledActivity implements AdapterView.OnItemClickListener, View.OnClickListener {
    private final static String TAG = "CalibrationActivity";

    private ListView listView;//fragment选项列表
    private FragmentItemAdapter adapter;//选项adapter

    private LinearLayout mIvBack;

    private TransducerFragment transducerFragment;//换能器
    private InclinationFragment inclinationFragment;//倾角
    private ElectricFragment electricFragment;
    private FlowMeterFragment flowMeterFragment;
    private PressurePumpFragment pressurePumpFragment;//泵
    private KG1Fragment kg1Fragment;
    private CarParameterFragment carParameterFragment;//车体
    private DrillSpeedFragment drillSpeedFragment;//钻杆
    private HallFragment hallFragment;//霍尔
    private SwFragment swFragment;//开关
    private DropModelFragment dropModelFragment;//防跌落


    /**
     * List position i shows `strs[i]` and opens `fragmentList.get(i)`, so both arrays must keep
     * the same order.
     */
    private List<Fragment> fragmentList = new ArrayList<>();//fragment集合
    private String[] strs;//菜单的父标题
    /**
     * Starts at 0 to match the first fragment, which `initView` adds and shows.
     */
    private int lastIndex = 0;//记录上次点击的位置

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_calibration);
        // Paired with endActivity in onClick, or MyBaseActivity.onDestroy, which remove this activity
        // from the stack again.
        ActivityManager.getInstance().pushStack(this);
        initView();
        setTitle(true, getResources().getString(R.string.strcalibration_cfg), false, false);
    }

    private void initView() {
        listView = findViewById(R.id.lv_calibration_table_cfg);
        listView.setOnItemClickListener(this);

        // On a fresh activity every field is still null, so each block creates its fragment once.
        if (dropModelFragment == null)
            dropModelFragment = new DropModelFragment();
        if (transducerFragment == null)
            transducerFragment = new TransducerFragment();
        if (inclinationFragment == null)
            inclinationFragment = new InclinationFragment();
        if (electricFragment == null)
            electricFragment = new ElectricFragment();
        if (flowMeterFragment == null)
            flowMeterFragment = new FlowMeterFragment();
        if (pressurePumpFragment == null)
            pressurePumpFragment = new PressurePumpFragment();
        if (carParameterFragment == null)
            carParameterFragment = new CarParameterFragment();
        if (drillSpeedFragment == null)
            drillSpeedFragment = new DrillSpeedFragment();
        if (kg1Fragment == null)
            kg1Fragment = new KG1Fragment();
        if (hallFragment == null)
            hallFragment = new HallFragment();
        if (swFragment == null)
            swFragment = new SwFragment();

        // The order of these adds, not the creation order above, fixes the menu. Inclination is
        // item 0 even though the drop-model fragment is created first, and the drop-model fragment
        // is last.
        fragmentList.add(inclinationFragment);
        fragmentList.add(electricFragment);
        fragmentList.add(transducerFragment);
        fragmentList.add(flowMeterFragment);
        fragmentList.add(pressurePumpFragment);
        fragmentList.add(kg1Fragment);
        fragmentList.add(carParameterFragment);
        fragmentList.add(drillSpeedFragment);
        fragmentList.add(hallFragment);
        fragmentList.add(swFragment);
        fragmentList.add(dropModelFragment);

        int size = fragmentList.size();
        strs = new String[size];
        Object[] objects = fragmentList.toArray();
        for (int i = 0; i < size; i++) {
            // The cast requires every list entry to extend BaseSettingFragment. Any other Fragment
            // would throw ClassCastException here.
            strs[i] = ((BaseSettingFragment) objects[i]).getSummary();
        }


        FragmentTransaction tran = getSupportFragmentManager().beginTransaction();
        // Only the first fragment is attached now. The others are added the first time their item
        // is tapped.
        tran.add(R.id.frame_calibration_container_cfg, (Fragment) objects[0]).show((Fragment) objects[0]);
        tran.commit();
        adapter = new FragmentItemAdapter(this, strs);
        listView.setAdapter(adapter);
        // Highlights item 0, which agrees with `lastIndex` and the fragment just shown.
        adapter.setDefselect(0);


        mIvBack = findViewById(R.id.ll_back);
        mIvBack.setOnClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        try {

            // Tapping the item already shown returns without starting a transaction.
            if (position == lastIndex) {
                return;
            }
            adapter.setDefselect(position);
            FragmentTransaction tran = getSupportFragmentManager().beginTransaction();

            Fragment from = fragmentList.get(lastIndex);
            Fragment to = fragmentList.get(position);

            // Hiding instead of replacing keeps the previous fragment and its views alive, so
            // switching back shows its earlier state.
            tran.hide(from);
            // The `isAdded` guard stops a second add of the same instance, which FragmentManager
            // rejects with IllegalStateException.
            if (!to.isAdded()) {
                tran.add(R.id.frame_calibration_container_cfg, to);
            }
            tran.show(to);
            tran.commit();
            // Redraws the list so the highlight set by `setDefselect` moves to the new item.
            adapter.notifyDataSetChanged();
            // Example: with item 0 shown, tapping item 3 hides the inclination fragment, adds and
            // shows the flow meter fragment, and sets `lastIndex` to 3. If an exception is thrown
            // earlier in the block, `lastIndex` is left unchanged.
            lastIndex = position;
        } catch (Exception e) {
            Log.e(TAG, "" + e.getMessage());
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.ll_back:
                // Finishes this screen and also removes it from the ActivityManager stack that
                // `onCreate` pushed it onto.
                ActivityManager.getInstance().endActivity(this);
                break;
            default:
                break;

        }
    }
}
