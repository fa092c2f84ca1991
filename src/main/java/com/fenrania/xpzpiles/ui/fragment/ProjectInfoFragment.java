/*
 * Shows, as read-only text, the signed-in user and the project details that SysOperator returns:
 * project, bid, sect, site interval, area, machine and terminal. The eight TextViews are found
 * once in onCreateView. showInfo fills them there and again each time the fragment is shown after
 * being hidden. A null value from SysOperator is shown as an empty string.
 */
package com.fenrania.xpzpiles.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tj.cn.baseframework.api.SysOperator;
import com.fenrania.xpzpiles.R;
import com.fenrania.xpzpiles.app.BaseApp;
import com.fenrania.xpzpiles.ui.fragment.settingfragment.BaseSettingFragment;

/**
 * 项目信息: the project the signed-in user works on, as SysOperator holds it.
 */
public class ProjectInfoFragment extends BaseSettingFragment {

    private TextView tvUser, tvProject, tvBid, tvSect, tvSiteInterval, tvArea, tvMachine, tvTerminal;

    public ProjectInfoFragment() {
        // Needs BaseApp.activity to be set when the fragment is constructed.
        _strSummary = BaseApp.activity.getResources().getString(R.string.projectinfo);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_project_info, container, false);
        tvUser = view.findViewById(R.id.tv_user_name_projectInfo);
        tvProject = view.findViewById(R.id.tv_project_id_projectInfo);
        tvBid = view.findViewById(R.id.tv_bid_name_projectInfo);
        tvSect = view.findViewById(R.id.tv_sect_name_projectInfo);
        tvSiteInterval = view.findViewById(R.id.tv_site_interval_projectInfo);
        tvArea = view.findViewById(R.id.tv_area_name_projectInfo);
        tvMachine = view.findViewById(R.id.tv_machine_id_projectInfo);
        tvTerminal = view.findViewById(R.id.tv_terminal_id_projectInfo);
        // Filled as soon as the views exist, so the first display already carries the current
        // values.
        showInfo();
        return view;
    }

    /** Shown again each time the fragment comes to the front, since login may change it. */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            showInfo();
        }
    }

    private void showInfo() {
        // Before onCreateView the views are null, so a visibility change at that point does
        // nothing; tvUser stands for all eight because they are assigned together.
        if (tvUser == null) {
            return;
        }
        tvUser.setText(text(SysOperator.getUserName()));
        tvProject.setText(text(SysOperator.getProjectId()));
        tvBid.setText(text(SysOperator.getBidName()));
        tvSect.setText(text(SysOperator.getSectName()));
        tvSiteInterval.setText(text(SysOperator.getSiteIntervalId()));
        tvArea.setText(text(SysOperator.getAreaName()));
        tvMachine.setText(text(SysOperator.getMachineId()));
        tvTerminal.setText(text(SysOperator.getTerminalId()));
    }

    /**
     * Maps null to an empty string; any other value, including an empty one, is returned
     * unchanged.
     */
    private static String text(String value) {
        return value == null ? "" : value;
    }
}
