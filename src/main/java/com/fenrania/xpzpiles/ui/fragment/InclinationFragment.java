/*
 * Shows live X, Y and Z tilt from the bus's inclination service and lets the user zero it.
 * onCreateView finds the views, binds an observer under this instance's hash-code id, then loads
 * the stored X and Y angles from ConfigUtil into the calibration fields. Each notifyAngle call
 * sends the three degrees through the handler, which stores and displays them. The save button
 * calls clearZero at most once per five seconds and reloads the stored angles. onDestroyView
 * unbinds and drops pending messages.
 */
package com.fenrania.xpzpiles.ui.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.tj.cn.baseframework.bus.base.CanBus;
import com.tj.cn.baseframework.bus.sensor.base.config.ConfigUtil;
import com.tj.cn.baseframework.bus.sensor.expand.inclination.InclinationObserver;
import com.tj.cn.baseframework.bus.sensor.expand.inclination.InclinationServer;
import com.tj.cn.commonutils.utils.ToastUtil;
import com.fenrania.xpzpiles.R;
import com.fenrania.xpzpiles.app.BaseApp;
import com.fenrania.xpzpiles.ui.fragment.settingfragment.BaseSettingFragment;

/**
 * 标定倾角
 */
public class InclinationFragment extends BaseSettingFragment implements View.OnClickListener {
    /**
     * Needs BaseApp.activity to be set before construction, because the summary text is read from
     * its resources.
     */
    public InclinationFragment() {
        _strSummary = BaseApp.activity.getApplication().getResources().getString(R.string.iclination_calibration);
    }

    private View view;
    private Activity mActivity;
    private EditText etCurrentX;
    private EditText etCurrentY;
    private EditText etCurrentZ;
    private EditText etCalibrationX;
    private EditText etCalibrationY;

    private Button btnSave;

    /**
     * Last loaded calibration and last received readings, updated by initThreshold and
     * handleMessage respectively.
     */
    private float calibrationX = 0;
    private float calibrationY = 0;
    private float calibrationZ = 0;
    private float currentX = 0;
    private float currentY = 0;
    private float currentZ = 0;

    private static final String TAG = "InclinationFragment";
    private static final String DEGREEZ = "DEGREEZ";
    private static final String DEGREEY = "DEGREEY";
    private static final String DEGREEX = "DEGREEX";

    private static final int Angle = 1;//倾角
    //上一次时间
    private long lastTime = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_inclination, container, false);
        initView(view);
        bind(true);
        // Runs after initView because it writes into the calibration EditTexts.
        initThreshold();
        return view;
    }

    /**
     * 绑定
     */
    private void bind(boolean bind) {
        // The hash code is the observer id, so the bind in onCreateView and the unbind in
        // onDestroyView refer to the same entry.
        bindAngle(String.valueOf(hashCode()), bind);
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
     * 倾角(倾角、水平度) 观察者
     */
    private void bindAngle(String observerId, boolean bind) {
        InclinationServer inclinationServer = (InclinationServer) CanBus.Instance().getSsm().get("SSM_INCLINATION");
        if (inclinationServer != null) {
            if (bind) {
                inclinationServer.bindSubject(observerId, new InclinationObserver() {
                    @Override
                    public void notifyAngle(float degreeX, float degreeY, float degreeZ, float levelDegree) {
                        android.os.Message message = android.os.Message.obtain();
                        message.what = Angle;
                        Bundle bundle = new Bundle();
                        bundle.putFloat(DEGREEX, degreeX);
                        bundle.putFloat(DEGREEY, degreeY);
                        bundle.putFloat(DEGREEZ, degreeZ);
                        message.obj = bundle;
                        handler.sendMessage(message);
                    }

                });
            }else{
                inclinationServer.unBindSubject(observerId);
            }
        }
    }

    /**
     * Created without an explicit Looper, so it runs on the looper of the thread that constructs
     * the fragment, where the EditText writes happen.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case Angle:
                    Bundle data = (Bundle)msg.obj;
                    currentX = data.getFloat(DEGREEX, 0);
                    currentY = data.getFloat(DEGREEY, 0);
                    currentZ = data.getFloat(DEGREEZ, 0);
                    etCurrentX.setText(String.valueOf(currentX));
                    etCurrentY.setText(String.valueOf(currentY));
                    etCurrentZ.setText(String.valueOf(currentZ));
                    break;
            }
        }
    };

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Keeps only the first attached context; later attaches do not replace it.
        if(mActivity == null){
            mActivity = (Activity) context;
        }
    }

    /**
     * 初始化阈值
     */
    private  void initThreshold(){
        // Reads the stored X and Y values back from ConfigUtil. It is called again after
        // clearZero, so the fields show whatever is stored after zeroing.
        calibrationX = ConfigUtil.getInstance().getAngleX();
        etCalibrationX.setText(String.valueOf(calibrationX));
        calibrationY =  ConfigUtil.getInstance().getAngleY();
        etCalibrationY.setText(String.valueOf(calibrationY));
    }

    /**
     * 初始化界面控件
     * @param view
     */
    private void initView(View view) {
        etCurrentX = (EditText) view.findViewById(R.id.et_currentX_inclinationFragment);
        etCurrentY= (EditText) view.findViewById(R.id.et_currentY_inclinationFragment);
        etCurrentZ= (EditText) view.findViewById(R.id.et_currentZ_inclinationFragment);
        etCalibrationX= (EditText) view.findViewById(R.id.et_calibrationX_inclinationFragment);
        etCalibrationY= (EditText) view.findViewById(R.id.et_calibrationY_inclinationFragment);
        btnSave = (Button) view.findViewById(R.id.btn_save_inclinationFragment);
        btnSave.setOnClickListener(this);
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_save_inclinationFragment:
                // Math.abs also blocks the click if the clock has moved back by less than five
                // seconds. The wait is shown in whole seconds by integer division: 1200 ms after
                // the last attempt gives (5000 - 1200) / 1000 = 3, shown as "3s".
                if(Math.abs(System.currentTimeMillis() - lastTime) < 5000){
                    ToastUtil.showMsg("请" + ((5000L - System.currentTimeMillis() + lastTime) / 1000) + "s后再进行校准");
                    return;
                }
                try {
                    InclinationServer inclinationServer = (InclinationServer) CanBus.Instance().getSsm().get("SSM_INCLINATION");
                    if (inclinationServer != null) {
                        inclinationServer.clearZero();
                        initThreshold();
                        ToastUtil.showMsg("归零完成");
                    }else{
                        ToastUtil.showMsg("倾角驱动未打开");
                    }
                    // Set both after a successful zero and when the driver is missing, but not
                    // when an exception is thrown, so a failed attempt can be retried at once.
                    lastTime = System.currentTimeMillis();
                } catch (Exception e) {
                    Log.e(TAG, "Inclination Threshold Exception:" + e.getMessage());
                    ToastUtil.showMsg("归零失败");
                }
                break;
        }
    }



    @Override
    public void onDestroyView() {
        // Unbinds before clearing the queue so no new readings are posted after it is emptied.
        // Removing pending messages keeps handleMessage from writing to views that are being torn
        // down.
        bind(false);
        handler.removeCallbacksAndMessages(null);
        super.onDestroyView();
    }
}
