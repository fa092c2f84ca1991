package com.fenrania.xpzpiles.ui.fragment.settingfragment;

import androidx.fragment.app.Fragment;

/**
 * Base of the fragments listed by the settings, calibration and project screens. Each one sets
 * _strSummary (or overrides getSummary), which is the title of its row in the list.
 */
public class BaseSettingFragment extends Fragment {

    protected String _strSummary = "";

    public String getSummary() {
        return _strSummary;
    }
}
