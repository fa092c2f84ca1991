/*
 * Loads car-report parameters from ConfigUtil into editable fields and writes them back when Save
 * is pressed. onCreateView looks up the widgets, fills the unit spinner and applies the stored
 * auto-upload switch; then initThreshold copies the stored values into the fields. Save requires
 * every field to be non-empty and checks that each number parses. It then stores the raw texts,
 * the spinner index and the auto-upload state. Tapping the switch row only flips the two icons and
 * the parameter block; the stored switch value changes only on Save, which reads the state back
 * from which icon is visible.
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
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.tj.cn.baseframework.bus.sensor.base.config.ConfigUtil;
import com.tj.cn.commonutils.utils.ToastUtil;
import com.tj.cn.commonutils.vo.MeterMeasurementEnum;
import com.fenrania.xpzpiles.R;
import com.fenrania.xpzpiles.app.BaseApp;
import com.fenrania.xpzpiles.ui.fragment.settingfragment.BaseSettingFragment;

import org.angmarch.views.NiceSpinner;

/**
 * Describe:系统设置子页面---车载报告
 */

public class CarParameterFragment extends BaseSettingFragment implements View.OnClickListener {
    private static final String TAG = "CarParameterFragment";
    private View view;
    private Activity mActivity;

    private EditText et_water_ratio;
    private EditText et_density;
    private EditText et_carhorizontal;
    private EditText et_offsetfragment, et_hg_lenght;
    private EditText et_location;
    private EditText et_ranks, et_sumAx;
    private NiceSpinner et_z;
    private Button btnSave;
    /*各阈值*/
    private float et_water_ratio_data = 0;
    private float et_density_data = 0;
    private int et_sumAx_data = 0;
    private float et_z_data = 0;
    /**
     * These start at 0, and parseStored returns the current value when stored text cannot be
     * parsed, so a bad stored value shows as 0 on first load.
     */
    private float et_carhorizontal_data = 0;
    private float et_offsetfragment_data = 0;
    private int et_location_data = 0;
    private float hglenght = 0;
    private int et_ranks_data = 0;

    //加载车载报告自动上传的组件
    private ImageView iv_open_carautoDownload;
    private ImageView iv_close_carautoDownload;
    /**
     * Tapping this row toggles the switch icons and the parameter block.
     */
    private RelativeLayout rl_title_carautoDownload;
    /**
     * This block is visible only while the auto-upload switch is on.
     */
    private LinearLayout llParams;

    public CarParameterFragment() {
        // The summary text is read through BaseApp.activity at construction, so that activity must
        // exist before this fragment is created.
        this._strSummary = BaseApp.activity.getApplication().getResources().getString(R.string.carparameter_calibration);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Only the first attached context is kept; a later attach does not replace it.
        if (mActivity == null) {
            mActivity = (Activity) context;
        }
    }


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The views are looked up before initThreshold runs, because initThreshold writes into
        // them.
        view = inflater.inflate(R.layout.fragment_carameter, container, false);
        initView(view);
        initThreshold();
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * Describe: 初始化车载报告数据
     */
    private void initThreshold() {
        // All fields load in order inside one try. The stored texts for car horizontal, offset, hg,
        // location and ranks are each parsed on their own; one that cannot be read keeps its
        // current value and does not stop the later fields from loading.
        try {
            //设置含水率数据
            et_water_ratio_data = ConfigUtil.getInstance().getWaterRatio();
            // String.valueOf on a float always prints a decimal part, for example 1 shows as
            // "1.0".
            et_water_ratio.setText(String.valueOf(et_water_ratio_data));
            //设置密度数据
            et_density_data = ConfigUtil.getInstance().getDensity();
            et_density.setText(String.valueOf(et_density_data));
            //设置Σx数据
            et_sumAx_data = ConfigUtil.getInstance().getSumAx();
            et_sumAx.setText(et_sumAx_data + "");
            //设置Z数据
            et_z_data = ConfigUtil.getInstance().getZ();
            // The spinner's text is set to the stored Z value first, and its selection is set from
            // the stored unit on the next step.
            et_z.setText(et_z_data + "");
            //设置测量单位
            MeterMeasurementEnum meterMeasurementEnum = ConfigUtil.getInstance().getMeter();
            // getIndex() is used as a position in the adapter that initView built from
            // MeterMeasurementEnum.toArray().
            et_z.setSelectedIndex(meterMeasurementEnum.getIndex());
            //设置车水平度数据
            et_carhorizontal_data = parseStored(ConfigUtil.getInstance().getCarhorizontal(), et_carhorizontal_data);
            et_carhorizontal.setText(String.valueOf(et_carhorizontal_data));
            //设置偏移数据
            et_offsetfragment_data = parseStored(ConfigUtil.getInstance().getoffsetdata(), et_offsetfragment_data);
            et_offsetfragment.setText(String.valueOf(et_offsetfragment_data));
            //设置桩位偏向数据
            et_location_data = (int) parseStored(ConfigUtil.getInstance().getLocation(), et_location_data);
            et_location.setText(String.valueOf(et_location_data));
            //设置桩基类型数据
            et_ranks_data = (int) parseStored(ConfigUtil.getInstance().getRanks(), et_ranks_data);
            et_ranks.setText(String.valueOf(et_ranks_data));
            //设置hg长度
            hglenght = parseStored(ConfigUtil.getInstance().gethg(), hglenght);
            et_hg_lenght.setText("" + hglenght);
        } catch (Exception e) {
            // An exception outside parseStored, such as a null unit from getMeter, stops loading
            // at that point and leaves the remaining fields unchanged.
            e.printStackTrace();
        }

    }

    /**
     * Surrounding whitespace is trimmed before parsing, so " 1.5 " gives 1.5; null or unparsable
     * text returns current instead of throwing.
     */
    private static float parseStored(String text, float current) {
        try {
            return Float.parseFloat(text.trim());
        } catch (Exception e) {
            Log.e(TAG, "parseStored Exception:" + e.getMessage());
            return current;
        }
    }

    private void initView(View view) {
        llParams = view.findViewById(R.id.ll_params_car_auto);
        //设置车载报告
        et_water_ratio = (EditText) view.findViewById(R.id.et_water_ratio);
        et_density = (EditText) view.findViewById(R.id.et_density);
        et_carhorizontal = (EditText) view.findViewById(R.id.et_carhorizontal);
        et_offsetfragment = (EditText) view.findViewById(R.id.et_offsetfragment);
        et_location = (EditText) view.findViewById(R.id.et_location);
        et_ranks = (EditText) view.findViewById(R.id.et__ranks);
        btnSave = (Button) view.findViewById(R.id.btn_save_carmeterFragment);
        et_sumAx = (EditText) view.findViewById(R.id.et_sumAx);
        et_hg_lenght = view.findViewById(R.id.et_hg_lenght);
        et_z = (NiceSpinner) view.findViewById(R.id.et_z);
        //初始化数据
        String[] array = MeterMeasurementEnum.toArray();
        // Spinner positions follow the order of this array, and onClick saves the selected
        // position.
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1, array);
        et_z.setAdapter(adapter);
        btnSave.setOnClickListener(this);
        //初始化车载报告自动上传模块控件
        rl_title_carautoDownload = view.findViewById(R.id.rl_switch_car_auto);
        rl_title_carautoDownload.setOnClickListener(this);
        iv_open_carautoDownload = view.findViewById(R.id.iv_switch_open_car_auto);
        iv_close_carautoDownload = view.findViewById(R.id.iv_switch_close_car_auto);
        // Must run after the switch icons and llParams are found above, because showAutoCar
        // uses them.
        initAutoCar();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_save_carmeterFragment:
                try {
                    // Whitespace-only input passes this check; the numeric fields are parsed
                    // below before saving.
                    if ((TextUtils.isEmpty(et_water_ratio.getText().toString()) ||
                            TextUtils.isEmpty(et_sumAx.getText().toString()) ||
                            TextUtils.isEmpty(et_z.getText().toString()) ||
                            TextUtils.isEmpty(et_density.getText().toString())) ||
                            TextUtils.isEmpty(et_carhorizontal.getText().toString()) ||
                            TextUtils.isEmpty(et_offsetfragment.getText().toString()) ||
                            TextUtils.isEmpty(et_location.getText().toString()) ||
                            TextUtils.isEmpty(et_hg_lenght.getText().toString()) ||
                            TextUtils.isEmpty(et_ranks.getText().toString())) {
                        ToastUtil.showMsg("请填写完整");
                        return;
                    }
                    String ratio = et_water_ratio.getText().toString();//含水率
                    String density = et_density.getText().toString();//密度
                    String carhorizontal = et_carhorizontal.getText().toString();//车水平度
                    String offsetfragment = et_offsetfragment.getText().toString();//偏桩距离
                    String location = et_location.getText().toString();//桩位偏向
                    String ranks = et_ranks.getText().toString();//桩基类型
                    String gethglenght = et_hg_lenght.getText().toString();//hg长度
                    String sumAx = et_sumAx.getText().toString();//Σx
                    // The position is saved through setMeter and restored on load from
                    // getMeter().getIndex().
                    int selectedIndex = et_z.getSelectedIndex();//测量单位对应枚举下标
                    // Saved as the raw text typed in, after checking that it parses as initThreshold,
                    // ConfigUtil, WorkShop and DialogPileList read it; nothing is saved if one does not.
                    Float.parseFloat(ratio);
                    Float.parseFloat(density);
                    // Integer.parseInt rejects decimals, so "2.5" in Σx, location or ranks throws,
                    // and the catch shows the save-failed toast.
                    Integer.parseInt(sumAx);
                    Float.parseFloat(carhorizontal);
                    Float.parseFloat(offsetfragment);
                    Float.parseFloat(gethglenght);
                    Integer.parseInt(location);
                    Integer.parseInt(ranks);
                    //保存相关数据
                    ConfigUtil.getInstance().setWaterRatio(ratio);
                    ConfigUtil.getInstance().setDensity(density);
                    ConfigUtil.getInstance().setCarhorizontal(carhorizontal);
                    ConfigUtil.getInstance().setoffsetdata(offsetfragment);
                    ConfigUtil.getInstance().sethg(gethglenght);
                    ConfigUtil.getInstance().setLocation(location);
                    ConfigUtil.getInstance().setRanks(ranks);
                    ConfigUtil.getInstance().setSumAx(sumAx);
                    ConfigUtil.getInstance().setMeter(selectedIndex);
                    // The switch state is read from which icon is visible, so the visibility set
                    // by showAutoCar is the only record of a toggle that has not been saved.
                    boolean isAutoCar = iv_open_carautoDownload.getVisibility() == View.VISIBLE ? true : false;
                    if (isAutoCar) {
                        // The state is stored as the text "true" or "false", which initAutoCar
                        // reads back with Boolean.parseBoolean.
                        ConfigUtil.getInstance().setAutoCar(true + "");
                    } else {
                        ConfigUtil.getInstance().setAutoCar(false + "");
                    }
                    ToastUtil.showMsg("保存完成");
                } catch (Exception e) {
                    Log.e(TAG, "Inclination Threshold Exception:" + e.getMessage());
                    ToastUtil.showMsg("保存失败");
                }
                break;
            case R.id.rl_switch_car_auto:
                // A tap flips the switch on screen only; nothing is stored until Save.
                boolean isOpenAuto = iv_open_carautoDownload.getVisibility() == View.VISIBLE ? true : false;
                if (isOpenAuto) {
                    showAutoCar(false);
                } else {
                    showAutoCar(true);
                }
                break;
        }
    }

    /*************************************** 以下是控制车载报告自动上传功能 **********************************************/

    /**
     * Describe： 初始化车载报告上传状态
     */
    private void initAutoCar() {
        String isAutoCar = ConfigUtil.getInstance().getAutoCar();
        // An empty stored value leaves the widgets as the layout defines them. Any other text goes
        // through Boolean.parseBoolean, which returns true only for "true" in any case, so for
        // example "yes" shows the switch off.
        if (!isAutoCar.equals("")) {
            try {
                boolean isAuto = Boolean.parseBoolean(isAutoCar);
                showAutoCar(isAuto);
            } catch (Exception e) {
                Log.e(TAG, "initAutoCar Exception:" + e.getMessage());
            }

        }
    }

    /**
     * Describe:显示开启的开关
     */
    private void showAutoCar(boolean isOpen) {
        // Both branches keep the three widgets consistent: exactly one icon is visible, and the
        // parameter block shows only when the switch is on.
        if (!isOpen) {
            //关闭自动上传车载报告状态
            iv_open_carautoDownload.setVisibility(View.GONE);
            iv_close_carautoDownload.setVisibility(View.VISIBLE);
            llParams.setVisibility(View.GONE);
        } else {
            //开启自动上传车载报告状态
            iv_open_carautoDownload.setVisibility(View.VISIBLE);
            iv_close_carautoDownload.setVisibility(View.GONE);
            llParams.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
