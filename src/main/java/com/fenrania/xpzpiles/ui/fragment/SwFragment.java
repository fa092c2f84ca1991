/*
 * Four-dimension setup screen that loads the project name, serial number and machine type from
 * ConfigUtil into editable fields, with the lap-width field preset to 0.00. The save button checks
 * that all four fields are non-empty, stopping at the first empty one with a toast. It then writes
 * the serial number, project name and machine type back to ConfigUtil.
 */
package com.fenrania.xpzpiles.ui.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.tj.cn.baseframework.bus.sensor.base.config.ConfigUtil;
import com.tj.cn.commonutils.utils.CharUtils;
import com.tj.cn.commonutils.utils.ToastUtil;
import com.tj.cn.commonutils.utils.mathHelper.DecimalConvert;
import com.fenrania.xpzpiles.R;
import com.fenrania.xpzpiles.ui.fragment.settingfragment.BaseSettingFragment;

public class SwFragment extends BaseSettingFragment {
    private static final String TAG = "SwFragment";

    private EditText etSn;
    private EditText etLapWidth;
    private EditText etProject;
    private EditText etMachineType;
    private Button btnSave;

    private View view;

    /**
     * Set only once, from the first context passed to onAttach.
     */
    private Activity mActivity;

    public SwFragment() {
        // A fixed literal summary, unlike the other setting fragments, which read theirs from
        // string resources.
        _strSummary = "四维校准";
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
        view = inflater.inflate(R.layout.fragment_sw, container, false);
        // initView must run before initData, which fills the fields that initView looks up.
        initView(view);
        initData();
        return view;
    }

    private void initData() {
        String projectName = ConfigUtil.getInstance().getSwProjectName();
        String sn = ConfigUtil.getInstance().getSwSn();
        String machineType = ConfigUtil.getInstance().getSwMachineType();


        // Stored values are shown exactly as returned; lap width is not read from config and
        // always starts at 0.00.
        etProject.setText(projectName);
        etSn.setText(sn);
        etMachineType.setText(machineType);
        etLapWidth.setText(DecimalConvert.numberFormat(0.0f, "0.00"));
    }

    private void initView(View view) {
        etSn = view.findViewById(R.id.et_sn_sw_fragment);
        etLapWidth = view.findViewById(R.id.et_lapWidth_sw_fragment);
        etProject = view.findViewById(R.id.et_project_sw_fragment);
        etMachineType = view.findViewById(R.id.et_machineType_sw_fragment);
        btnSave = view.findViewById(R.id.btn_save_sw_fragment);
        // Checks run in the order project name, machine type, serial number, lap width; the first
        // empty one shows a toast and returns without saving anything.
        btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                String projectName = etProject.getText().toString();
                if (CharUtils.isEmpty(projectName)) {
                    ToastUtil.showMsg("项目名称不可为空");
                    return;
                }

                String machineType = etMachineType.getText().toString();
                if(CharUtils.isEmpty(machineType)){
                    ToastUtil.showMsg("机械类型不可为空");
                    return;
                }

                String sn = etSn.getText().toString();
                if (CharUtils.isEmpty(sn)) {
                    ToastUtil.showMsg("设备编号不可为空");
                    return;
                }

                String lapWidth = etLapWidth.getText().toString();
                if (CharUtils.isEmpty(lapWidth)) {
                    ToastUtil.showMsg("摊铺宽度不可为空");
                    return;
                }
                // Only these three fields are written to ConfigUtil, each as the raw text from its
                // EditText.
                ConfigUtil.getInstance().setSwSn(sn);
                ConfigUtil.getInstance().setSwProjectName(projectName);
                ConfigUtil.getInstance().setSwMachineType(machineType);
                ToastUtil.showMsg("保存成功");
            }
        });

    }


}
