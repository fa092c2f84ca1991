/*
 * Pull calibration screen that shows the live pull reading while the fragment is resumed. An
 * observer registered with the CAN bus's SSM_PULL server sends each reading to a handler, and the
 * handler writes it into a field with two decimals. The save button only shows a completion toast.
 */
package com.fenrania.xpzpiles.ui.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.tj.cn.baseframework.bus.base.CanBus;
import com.tj.cn.baseframework.bus.sensor.expand.pull.PullObserver;
import com.tj.cn.baseframework.bus.sensor.expand.pull.PullServer;
import com.tj.cn.commonutils.utils.ToastUtil;
import com.tj.cn.commonutils.utils.mathHelper.DecimalConvert;
import com.fenrania.xpzpiles.R;
import com.fenrania.xpzpiles.app.BaseApp;
import com.fenrania.xpzpiles.ui.fragment.settingfragment.BaseSettingFragment;

/**
 * 配置界面-主要用于拉力校准
 *
 */
public class PullFragment extends BaseSettingFragment implements View.OnClickListener {
    private static final String TAG = "PullFragment";
    private EditText et_now_pull;
    private View view;
    private Activity mActivity;
    private Button btnSave;
    /**
     * Message code the handler checks before showing a pull reading.
     */
    private static final int PULL=1;
    /**
     * 构造函数
     */
    public PullFragment() {
        _strSummary = BaseApp.activity.getApplication().getResources().getString(R.string.pull_calibration);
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
        view = inflater.inflate(R.layout.fragment_pull, container, false);
        initView(view);
        return view;
    }

    /**
     * Server returned by the latest bindPull; null when the bus has no SSM_PULL entry, in which
     * case nothing is subscribed.
     */
    private PullServer server;
    /**
     * 绑定观察者
     *
     * @param subscribe 是否注册观察者(或反注册)
     */
    private void bind(boolean subscribe) {
        // The hash code gives one tag per instance, so subscribe and unsubscribe on this fragment
        // use the same key.
        String tag = String.valueOf(this.hashCode());
        bindPull(tag, subscribe);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Readings are subscribed in onResume and released in onPause, so updates arrive only in
        // between.
        bind(true);
    }

    @Override
    public void onPause() {
        super.onPause();
        bind(false);
    }

    private void bindPull(String tag, boolean subscribe) {
        // Looked up on every call, so a server registered after an earlier bind is found; the cast
        // throws ClassCastException if the key holds another type.
        server = (PullServer) CanBus.Instance().getSsm().get("SSM_PULL");
        if (server != null) {
            if (subscribe) {
                server.bindSubject(tag, new PullObserver() {
                    @Override
                    public void notifyPull(float p) {
                        // The float is boxed into a pooled message and unboxed again by the
                        // handler.
                        Message msg = Message.obtain();
                        msg.what = PULL;
                        msg.obj = p;
                        handler.sendMessage(msg);
                    }
                });
            } else {
                server.unBindSubject(tag);//反注册观察者,方法执行一次即可
            }
        }
    }

    /**
     * Created with the no-argument constructor, so handleMessage runs on the looper of the thread
     * that builds the fragment, where the EditText can be updated.
     */
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {

            switch (msg.what) {
                case PULL:
                    float Pull=(float) msg.obj;
                    // Shown with two decimals, e.g. 3.5 becomes 3.50.
                    et_now_pull.setText(DecimalConvert.numberFormat(Pull, "0.00"));
                    break;
                default:
                    break;
            }

        }
    };

    /**
     * 初始化View
     *
     * @param view
     */
    private void initView(View view) {
        et_now_pull = view.findViewById(R.id.et_now_pullfragment);
        btnSave = view.findViewById(R.id.btn_save_pullFragment);
        btnSave.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_save_pullFragment:
                try {
                    // Nothing is written here; the branch only shows the completion toast.
                    ToastUtil.showMsg("保存完成");
                } catch (Exception e) {
                    Log.e(TAG, "Inclination Threshold Exception:"+e.getMessage());
                    ToastUtil.showMsg("保存失败");
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        // Unsubscribes the observer during teardown, using the same hash-code tag.
        bind(false);
        super.onDestroy();
    }

}
