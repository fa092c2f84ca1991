/*
 * Hosts the project settings fragments in one container and switches between them from a side
 * list. onCreate builds fragmentList with the login fragment first, then the project info and pile
 * manager fragments only when SysOperator.isAutoDownload is false, and the config fragment last,
 * so the list holds two or four entries. The summary of each fragment becomes its list label. Only
 * the login fragment is added at the start; the others are added the first time they are picked,
 * and after that they are hidden and shown rather than replaced.
 */
package com.fenrania.xpzpiles.ui.activity;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.tj.cn.baseframework.api.SysOperator;
import com.fenrania.xpzpiles.R;
import com.fenrania.xpzpiles.app.ActivityManager;
import com.fenrania.xpzpiles.ui.fragment.ConfigFragment;
import com.fenrania.xpzpiles.ui.fragment.LoginFragment;
import com.fenrania.xpzpiles.ui.fragment.PileManagerFragment;
import com.fenrania.xpzpiles.ui.fragment.ProjectInfoFragment;
import com.fenrania.xpzpiles.ui.fragment.settingfragment.BaseSettingFragment;
import com.fenrania.xpzpiles.ui.fragment.settingfragment.FragmentItemAdapter;

import java.util.ArrayList;
import java.util.List;

public class ProjectManagerActivity extends TitledActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
    private static final String TAG = "ProjectManagerActivity";

    private ListView listView;
    private FragmentItemAdapter adapter;
    private String[] strs;
    private List<Fragment> fragmentList = new ArrayList<>();
    /**
     * Index in fragmentList of the fragment now shown; it starts at 0 to match the login fragment
     * that onCreate adds.
     */
    private int lastIndex = 0;

    private ProjectInfoFragment projectInfoFragment;
    private PileManagerFragment pileManagerFragment;
    private LoginFragment loginFragment;
    private ConfigFragment configFragment;
    private LinearLayout mIvBack;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_project_info_cfg);
        ActivityManager.getInstance().pushStack(this);
        setTitle(true, getResources().getString(R.string.menu_project), false, false);
        listView = (ListView) findViewById(R.id.lv_project_table_cfg);
        listView.setOnItemClickListener(this);

        if (loginFragment == null) {
            loginFragment = new LoginFragment();
        }
        fragmentList.add(loginFragment);
        if(!SysOperator.isAutoDownload){
            if (projectInfoFragment == null){
                projectInfoFragment = new ProjectInfoFragment();
            }
            fragmentList.add(projectInfoFragment);

            if (pileManagerFragment == null) {
                pileManagerFragment = new PileManagerFragment();
            }
            fragmentList.add(pileManagerFragment);
        }

        if (configFragment == null) {
            configFragment = new ConfigFragment();
        }
        fragmentList.add(configFragment);

        int sizeFgs = fragmentList.size();

        strs = new String[sizeFgs];
        Object[] objectTmp = fragmentList.toArray();
        for (int i = 0; i < sizeFgs; i++) {
            // Every fragment in the list must be a BaseSettingFragment, or this cast throws
            // ClassCastException during onCreate.
            strs[i] = ((BaseSettingFragment) objectTmp[i]).getSummary();
        }

        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        // The login fragment is index 0 both in the list and in the adapter highlight, which is
        // what makes the starting lastIndex of 0 correct.
        transaction.add(R.id.frame_project_container_cfg, loginFragment).show(loginFragment).commit();

        adapter = new FragmentItemAdapter(this, strs);
        listView.setAdapter(adapter);
        adapter.setDefselect(0);

        mIvBack = findViewById(R.id.ll_back);
        mIvBack.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.ll_back) {
            ActivityManager.getInstance().endActivity(ProjectManagerActivity.this);
        }
    }

    /**
     * 列表ItemClick事件，显示选中的Fragment
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        try {
            // Choosing the entry already shown does nothing, so no transaction runs that would
            // hide and show the same fragment.
            if (position == lastIndex) {
                return;
            }
            adapter.setDefselect(position);
            FragmentManager fm = getSupportFragmentManager();
            //开启Fragment事务
            FragmentTransaction transaction = fm.beginTransaction();
            Fragment lastFragment = fragmentList.get(lastIndex);
            Fragment nowFragment = fragmentList.get(position);
            // A fragment is added only on its first selection; later switches only hide and show
            // it, so its views and state are kept.
            if (!nowFragment.isAdded()) { //若当前fragment还没有被添加
                transaction.add(R.id.frame_project_container_cfg, nowFragment);
            }
            transaction.hide(lastFragment);
            transaction.show(nowFragment);
            transaction.commit();
            adapter.notifyDataSetChanged();
            // lastIndex is updated only after the commit, so if any step above throws, the
            // fragment shown before stays the one hidden on the next switch.
            lastIndex = position;
        } catch (Exception e) {
            Log.e(TAG, "列表点击错误:" + e.getMessage());
        }
    }
}
