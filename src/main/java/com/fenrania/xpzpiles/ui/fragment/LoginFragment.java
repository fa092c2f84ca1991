/*
 * Shows the logged-in user's name and login time, both read from SysOperator, with a logout button
 * that asks for confirmation first. Confirming starts CheckOut. CheckOut shows a progress overlay
 * and sets the operator state to 0 off the UI thread. Back on the UI thread it logs out, starts
 * SplashScreenActivity with a RESTART extra of 1 and ends the host activity. The host activity
 * captured in onAttach is used both to build the overlay and to restart.
 */
package com.fenrania.xpzpiles.ui.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.tj.cn.baseframework.api.SysOperator;
import com.tj.cn.commonutils.callback.DialogCallBack;
import com.tj.cn.commonutils.utils.CharUtils;
import com.tj.cn.commonutils.utils.TimeConvert;
import com.tj.cn.commonutils.utils.ToastUtil;
import com.fenrania.xpzpiles.R;
import com.fenrania.xpzpiles.app.ActivityManager;
import com.fenrania.xpzpiles.app.BaseApp;
import com.fenrania.xpzpiles.ui.activity.SplashScreenActivity;
import com.fenrania.xpzpiles.ui.dialog.DialogTip;
import com.fenrania.xpzpiles.ui.fragment.settingfragment.BaseSettingFragment;
import com.fenrania.xpzpiles.ui.view.DialogUtils;
import com.fenrania.xpzpiles.ui.view.kprogresshud.KProgressHUD;

public class LoginFragment extends BaseSettingFragment implements View.OnClickListener {

    private static final String TAG = "LoginFragment";

    private EditText mEtUserName ;

    private EditText mEtTimeCfg ;

    private Button mBtnLoginExit ;

    private View view ;

    /**
     * Set only once, from the first context passed to onAttach; the cast throws ClassCastException
     * if that context is not an Activity.
     */
    private Activity mActivity;

    /**
     * Built in initView and handed to CheckOut, which shows it before the background step and
     * dismisses it after.
     */
    private KProgressHUD hud;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (mActivity == null) {
            mActivity = (Activity) context;
        }
    }

    @Override
    public String getSummary() {
        // Also stores the resource string in the inherited summary field before returning it, so
        // later readers of _strSummary see the same text.
        return _strSummary = BaseApp.activity.getApplication().getResources().getString(R.string.logininfo);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        view = inflater.inflate(R.layout.fragment_login_cfg,container,false);

        // initView must run first because initData writes into the EditText fields that initView
        // looks up.
        initView(view);

        initData();

        return view;
    }

    private void initData() {

        String userName = SysOperator.getUserName();
        // An empty stored name is skipped, leaving the field as the layout defines it.
        if(!CharUtils.isEmpty(userName)){
            mEtUserName.setText(userName);
        }
        // The login time is formatted by TimeConvert and always written, even when the name was
        // skipped.
        String creatDate = TimeConvert.getDateToString(SysOperator.getLoginTime());
        mEtTimeCfg.setText(creatDate);
    }

    private void initView(View view) {
        mEtUserName = (EditText)view.findViewById(R.id.userName_cfg);
        mEtTimeCfg = (EditText)view.findViewById(R.id.et_time_fragment_cfglogin);
        mBtnLoginExit = (Button) view.findViewById(R.id.btn_loginExit_fragment_cfgLogin);
        mBtnLoginExit.setOnClickListener(this);
        // mActivity is already set here because onAttach runs before onCreateView.
        hud = new KProgressHUD(mActivity);
    }

    @Override
    public void onClick(View v) {

        if(v.getId() == R.id.btn_loginExit_fragment_cfgLogin){
            final DialogTip tipCFG = new DialogTip();
            tipCFG.setTitle("警告");
            tipCFG.setTitleColor(Color.RED);
            tipCFG.setMessage("是否退出当前账户?");
            // Both dialog buttons dismiss the dialog; only the confirm path labels the overlay and
            // starts the logout task, and it does so before dismissing.
            tipCFG.setCallBack(new DialogCallBack() {
                @Override
                public void click(Object o) {
                    hud.setLabel("退出中....");
                    new CheckOut(hud).execute();//切换用户
                    tipCFG.dismissDialog();
                }

                @Override
                public void cancel() {
                    tipCFG.dismissDialog();
                }
            });
            tipCFG.show();
        }

    }

    /**
     * A non-static inner task, so onPostExecute can reach the fragment's mActivity for the
     * restart.
     */
    private class CheckOut extends AsyncTask<Void, Void, Boolean> {

        private KProgressHUD hud;

        public CheckOut(KProgressHUD hud) {
            this.hud = hud;
        }

        @Override
        protected void onPreExecute() {
            DialogUtils.showDialog(hud);
        }

        @Override
        protected Boolean doInBackground(Void... voids) {
            // Becomes true once the one-second sleep completes; an interrupted sleep leaves it
            // false, and onPostExecute then shows a failure toast instead of logging out.
            boolean isLoginOut = false;
            try {
                SysOperator.setState(0);
                Thread.sleep(1000);
                isLoginOut = true;
            } catch (InterruptedException e) {
                Log.e(TAG,"CheckOut Exception:"+e.getMessage());
            }
            return isLoginOut;
        }

        @Override
        protected void onPostExecute(Boolean isloginOut) {
            // The overlay is dismissed first, on both the success and failure paths.
            DialogUtils.dimissDialog(hud);
            if(isloginOut){
                // SysOperator.checkOut runs before the splash screen is launched, and the current
                // activity is ended through ActivityManager only after that launch.
                SysOperator.checkOut();
                Intent intent = new Intent(mActivity,SplashScreenActivity.class);
                intent.putExtra("RESTART",1);
                mActivity.startActivity(intent);
                ActivityManager.getInstance().endActivity(mActivity);
            }else{
                ToastUtil.showMsg("登出失败");
            }
        }
    }
}
