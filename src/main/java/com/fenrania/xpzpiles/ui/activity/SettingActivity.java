/*
 * Settings screen: a list of section names on one side and a fragment container that shows the
 * picked section. initView builds a fixed, ordered list of setting fragments, labels each list row
 * with that fragment's getSummary(), and loads a device settings fragment first. Clicking a row
 * marks it in the adapter and replaces the container's content with the fragment at the same
 * index.
 */
package com.fenrania.xpzpiles.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.fragment.app.FragmentTransaction;

import com.tj.cn.commonutils.utils.fileHelper.LogToFile;
import com.fenrania.xpzpiles.R;
import com.fenrania.xpzpiles.app.ActivityManager;
import com.fenrania.xpzpiles.ui.fragment.settingfragment.AboutFragment;
import com.fenrania.xpzpiles.ui.fragment.settingfragment.BaseSettingFragment;
import com.fenrania.xpzpiles.ui.fragment.settingfragment.DeviceSettingFragment;
import com.fenrania.xpzpiles.ui.fragment.settingfragment.FragmentItemAdapter;
import com.fenrania.xpzpiles.ui.fragment.settingfragment.NewCoordSettingFragment;
import com.fenrania.xpzpiles.ui.fragment.settingfragment.NewSensorSettingFragment;
import com.fenrania.xpzpiles.ui.fragment.TerminalFragment;
import com.fenrania.xpzpiles.ui.fragment.settingfragment.WorkModeFragment;

import java.util.ArrayList;
import java.util.List;

public class SettingActivity extends TitledActivity implements AdapterView.OnItemClickListener {

    private ListView listView;
    private static final String TAG = "SettingActivity";
    private FragmentItemAdapter adapter;
    /**
     * The order of this list gives both the row order and the fragment each row opens. Index i in
     * the list matches row i on screen.
     */
    private List<BaseSettingFragment> fragmentList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        ActivityManager.getInstance().pushStack(this);
        initView();
        setTitle(true, getResources().getString(R.string.menu_setting), false, false);
    }

    private void initView() {
        listView = findViewById(R.id.lv_setting_listView);
        listView.setOnItemClickListener(this);

        // Clearing first keeps the list from growing if initView ever runs a second time.
        fragmentList.clear();
        fragmentList.add(new DeviceSettingFragment());
        fragmentList.add(new WorkModeFragment());
        fragmentList.add(new NewCoordSettingFragment());
        fragmentList.add(new NewSensorSettingFragment());
        fragmentList.add(new TerminalFragment());
        fragmentList.add(new AboutFragment());

        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();//开启事务
        // The first screen is a separate new DeviceSettingFragment, not fragmentList.get(0).
        // Clicking row 0 therefore swaps in the list's own instance.
        transaction.replace(R.id.frame_container, new DeviceSettingFragment());//使用replace进行替换
        transaction.commit();//提交

        // Row labels are taken in list order, so with six fragments nameList has six entries.
        String[] nameList = new String[fragmentList.size()];
        for (int i = 0; i < nameList.length; i++) {
            nameList[i] = fragmentList.get(i).getSummary();
        }
        adapter = new FragmentItemAdapter(this,nameList);
        listView.setAdapter(adapter);
        // Row 0 is passed to the adapter so it matches the device settings fragment shown at
        // start.
        adapter.setDefselect(0);

        LinearLayout backLayout = findViewById(R.id.ll_back);
        backLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityManager.getInstance().endActivity(SettingActivity.this);
            }
        });
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        try {
            adapter.setDefselect(position);
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();//开启事务
            // The same fragment instances are reused on every click. replace removes whatever the
            // container held before.
            transaction.replace(R.id.frame_container, fragmentList.get(position));//使用replace进行替换
            transaction.commit();//提交
            // Redraws the rows after setDefselect so the new selection shows.
            adapter.notifyDataSetChanged();
        } catch (Exception ex) {
            // Any exception from the switch is written to the log file rather than crashing the
            // screen.
            LogToFile.d(TAG, "列表点击出错:" + ex.getMessage());
        }
    }
}
