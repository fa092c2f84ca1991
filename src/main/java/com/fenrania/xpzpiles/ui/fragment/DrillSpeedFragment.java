/*
 * Edits drill-speed settings: an on/off switch plus warning, filter, up and down speed, and two
 * content thresholds, all kept in ConfigUtil. initData fills the form and sets the switch from the
 * stored flag. Whether the parameter panel is visible is the only record of the switch state, and
 * Save reads it from there. Save is throttled to once per 5 seconds; it stores the flag every
 * time, and stores the six fields only when the switch is on.
 */
package com.fenrania.xpzpiles.ui.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.tj.cn.baseframework.bus.sensor.base.config.ConfigUtil;
import com.tj.cn.commonutils.utils.ToastUtil;
import com.fenrania.xpzpiles.R;
import com.fenrania.xpzpiles.ui.fragment.settingfragment.BaseSettingFragment;

public class DrillSpeedFragment extends BaseSettingFragment implements View.OnClickListener {
    private View view;
    private RelativeLayout rlDrillSpeed;
    private LinearLayout layoutDrillSpeed;
    private ImageView ivSwitchOpen, ivSwitchClose;
    private EditText etWarn, etFilter,etupspeed,etdownspeed,etstandard_content,etnostandard_content;
    private Button btnSave;
    /**
     * Time of the last successful save; the starting value of 0 lets the first save through.
     */
    private long lastTime = 0;

    private Activity mActivity;
    private static final String TAG = "DrillSpeedFragment";

    public DrillSpeedFragment() {
        _strSummary = "图例参数";
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (mActivity == null) {
            mActivity = (Activity) context;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_drillspeed, container, false);
        initView(view);
        // initView must come first, since initData writes into the views it finds.
        initData();
        return view;
    }

    private void initData() {
        boolean isOpen = ConfigUtil.getInstance().getDrillSpeed();
        float warn=ConfigUtil.getInstance().getWarnDrillSpeed();
        float upSpeed = ConfigUtil.getInstance().getUpSpeed();
        float dowmSpeed = ConfigUtil.getInstance().getDownSpeed();
        float standard_content=ConfigUtil.getInstance().getStandard_content();
        float noStandard_content=ConfigUtil.getInstance().getNoStandard_content();
        // String.valueOf on a float prints a decimal point, so a stored value of 3 appears as
        // "3.0".
        etWarn.setText(String.valueOf(warn));
        int fil= ConfigUtil.getInstance().getFilterSpeed();
        etFilter.setText(String.valueOf(fil));
        drillSpeed(isOpen);
        etupspeed.setText(String.valueOf(upSpeed));
        etdownspeed.setText(String.valueOf(dowmSpeed));
        etstandard_content.setText(String.valueOf(standard_content));
        etnostandard_content.setText(String.valueOf(noStandard_content));
    }

    private void initView(View view) {
        rlDrillSpeed = (RelativeLayout) view.findViewById(R.id.rl_switch_drillSpeedFragment);
        rlDrillSpeed.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The current state is read back from ivSwitchOpen's visibility and flipped, so
                // the views themselves hold the toggle state.
                drillSpeed(!(ivSwitchOpen.getVisibility() == View.VISIBLE));
            }
        });
        layoutDrillSpeed = view.findViewById(R.id.layout_drillSpeedFragment);
        ivSwitchOpen = view.findViewById(R.id.iv_switch_open_drillSpeedFragment);
        ivSwitchClose = view.findViewById(R.id.iv_switch_close_drillSpeedFragment);
        etWarn = view.findViewById(R.id.et_warn_drillSpeedFragment);
        etFilter = view.findViewById(R.id.et_filter_drillSpeedFragment);
        etupspeed=view.findViewById(R.id.et_warn_upspeed);
        etdownspeed=view.findViewById(R.id.et_warn_downspeed);
        etstandard_content=view.findViewById(R.id.et_standard_content);
        etnostandard_content=view.findViewById(R.id.et_nostandard_content);
        btnSave = view.findViewById(R.id.btn_save_drillSpeedFragment);
        btnSave.setOnClickListener(this);
    }

    /**
     * When off, the panel is GONE and frees its space; the switch images swap between VISIBLE and
     * INVISIBLE, so they keep their layout slot.
     */
    private void drillSpeed(boolean en) {
        if (!en) {
            ivSwitchOpen.setVisibility(View.INVISIBLE);
            ivSwitchClose.setVisibility(View.VISIBLE);
            layoutDrillSpeed.setVisibility(View.GONE);
        } else {
            ivSwitchOpen.setVisibility(View.VISIBLE);
            ivSwitchClose.setVisibility(View.INVISIBLE);
            layoutDrillSpeed.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_save_drillSpeedFragment:
                // Math.abs also blocks a save if the clock has moved back by less than 5 s.
                // Example: a click 1200 ms after a save leaves 3800 ms, and integer division shows
                // "3s".
                if (Math.abs(System.currentTimeMillis() - lastTime) < 5000) {
                    ToastUtil.showMsg("请" + (5000 - System.currentTimeMillis() + lastTime) / 1000 + "s后再进行校准");
                    return;
                }
                try {
                    // The on/off state is taken from the panel's visibility, as set by drillSpeed.
                    boolean isOpen = layoutDrillSpeed.getVisibility() == View.VISIBLE;
                    // The flag is saved before the fields are validated, so an incomplete form
                    // still stores the switch state.
                    ConfigUtil.getInstance().setDrillSpeed(Boolean.toString(isOpen));
                    if (isOpen) {
                        String warnStr = etWarn.getText().toString();
                        String filterStr = etFilter.getText().toString();
                        String upSpeed = etupspeed.getText().toString();
                        String downSpeed = etdownspeed.getText().toString();
                        String standardContent = etstandard_content.getText().toString();
                        String noStandardContent = etnostandard_content.getText().toString();
                        // Only warn and filter are required; the other four fields are stored as
                        // typed, even when empty.
                        if (TextUtils.isEmpty(warnStr) || TextUtils.isEmpty(filterStr)) {
                            ToastUtil.showMsg("请填写完整");
                            return;
                        }
                        ConfigUtil.getInstance().setWarnDrillSpeed(warnStr);
                        ConfigUtil.getInstance().setFilterSpeed(filterStr);
                        ConfigUtil.getInstance().setUpSpeed(upSpeed);
                        ConfigUtil.getInstance().setDownSpeed(downSpeed);
                        ConfigUtil.getInstance().setStandard_content(standardContent);
                        ConfigUtil.getInstance().setNoStandard_content(noStandardContent);
                    }
                    ToastUtil.showMsg("保存成功");
                    // The cooldown starts only after a full save; an early return or an exception
                    // leaves lastTime unchanged, so the user can retry at once.
                    lastTime = System.currentTimeMillis();
                } catch (Exception e) {
                    // Any exception from reading the views or from the ConfigUtil setters is
                    // logged and shown as a failed save.
                    Log.e(TAG, "DrillSpeed Exception:" + e.getMessage());
                    ToastUtil.showMsg("保存失败");
                }
                break;
        }
    }
}
