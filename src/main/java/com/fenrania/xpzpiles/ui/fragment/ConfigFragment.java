/*
 * Lists every row of the configuration table in a ListView. The list object is created once and
 * handed to ConfigAdapter. load() refills it in place from ConfigDaoImpl.queryAll and notifies the
 * adapter, both when the view is built and each time the fragment is shown again.
 */
package com.fenrania.xpzpiles.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.tj.cn.baseframework.dao.impl.ConfigDaoImpl;
import com.tj.cn.baseframework.po.ConfigModel;
import com.tj.cn.commonutils.utils.dbhelper.SqlParam;
import com.fenrania.xpzpiles.R;
import com.fenrania.xpzpiles.app.BaseApp;
import com.fenrania.xpzpiles.ui.adapter.ConfigAdapter;
import com.fenrania.xpzpiles.ui.fragment.settingfragment.BaseSettingFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * 配置信息: the stored configuration rows (name, value, time of the last change).
 */
public class ConfigFragment extends BaseSettingFragment {

    private final List<ConfigModel> configs = new ArrayList<>();
    private ConfigAdapter adapter;

    public ConfigFragment() {
        // Reads the row title from BaseApp.activity, which must be set when this fragment is
        // constructed.
        _strSummary = BaseApp.activity.getResources().getString(R.string.configinfo);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_config, container, false);
        ListView lvConfig = view.findViewById(R.id.lv_config);
        adapter = new ConfigAdapter(getContext(), configs);
        lvConfig.setAdapter(adapter);
        // The adapter is set before load(), so the first fill is displayed at once.
        load();
        return view;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            // Reloading when shown again picks up values changed on other screens while this one
            // was hidden.
            load();
        }
    }

    private void load() {
        // The list is refilled in place rather than replaced, because the adapter holds this same
        // list object.
        configs.clear();
        configs.addAll(new ConfigDaoImpl().queryAll(new SqlParam.Builder(ConfigDaoImpl.TABLE).build()));
        // onHiddenChanged can run before onCreateView, when there is no adapter yet; the list is
        // still filled and shown later.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }
}
