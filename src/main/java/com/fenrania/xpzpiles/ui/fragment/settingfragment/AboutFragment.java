/*
 * Settings page that shows the application name and a version line built from BuildConfig's
 * version name and version code.
 */
package com.fenrania.xpzpiles.ui.fragment.settingfragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fenrania.xpzpiles.BuildConfig;
import com.fenrania.xpzpiles.R;
import com.fenrania.xpzpiles.app.BaseApp;

/**
 * Settings page showing the application's name and version.
 */
public class AboutFragment extends BaseSettingFragment {

    public AboutFragment() {
        // With no BaseApp.mContext yet, the summary keeps the empty default from
        // BaseSettingFragment, so the row title is blank.
        if (BaseApp.mContext != null) {
            _strSummary = BaseApp.mContext.getResources().getString(R.string.about_setting);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_about, container, false);
        TextView tvName = view.findViewById(R.id.tv_appname_about);
        TextView tvVersion = view.findViewById(R.id.tv_version_about);
        tvName.setText(getString(R.string.app_name));
        // about_version is a format string whose two arguments are the version name and the
        // version code, in that order.
        tvVersion.setText(getString(R.string.about_version, BuildConfig.VERSION_NAME, BuildConfig.VERSION_CODE));
        return view;
    }
}
