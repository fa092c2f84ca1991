/*
 * Shows a full-screen confirm or cancel prompt whose title and message come from setTitle and
 * setMessage, and passes the button taps to a DialogCallBack. Callers set the callback and the
 * texts first, then call show(), which attaches the fragment to BaseApp.activity's fragment
 * manager. A static isShow flag, shared by every instance of this class, blocks a second show
 * while one is recorded as open; dismissDialog, onHiddenChanged and onDestroy clear it. The
 * buttons do not close the dialog, so closing is left to the callback side or to a touch outside.
 */
package com.fenrania.xpzpiles.ui.dialog;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.tj.cn.commonutils.callback.DialogCallBack;
import com.fenrania.xpzpiles.R;
import com.fenrania.xpzpiles.app.BaseApp;

/**
 * 重新打桩
 */
public class DialogAnewPiling extends DialogFragment implements View.OnClickListener {
    private static final String TAG = "DialogAnewPiling";
    private DialogCallBack callBack;//回调接口
    /**
     * Static, so it tracks one visible prompt for the whole class rather than one per instance;
     * while it stays true, every later show() call does nothing.
     */
    private static boolean isShow = false;
    private String title;
    private Button mBtnCancel;
    private Button mBtnConfirm;
    private TextView mTitle;
    private TextView mMessage;
    private String messge;
    private View view;
    private Dialog dialog;

    /**
     * 设置回调接口
     * @param callBack
     */
    public void setCallBack(DialogCallBack callBack) {
        this.callBack = callBack;
    }

    /**
     * 设置标题
     * @param title
     */
    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * 设置弹框中文本提示
     * @param messge
     */
    public void setMessage(String messge) {
        this.messge = messge;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflating into the container lets DialogFragment place this layout inside the dialog's
        // window.
        view = inflater.inflate(R.layout.dialog_anewpiling_cfg, container);
        initView(view);
        return view;
    }

    private void initView(View view) {
        mBtnCancel = (Button) view.findViewById(R.id.btn_cancel);
        mBtnConfirm = (Button) view.findViewById(R.id.btn_confirm);
        mTitle = (TextView) view.findViewById(R.id.tv_title_tipDialog);
        mMessage = (TextView) view.findViewById(R.id.tv_message_tipDialog);
        // The texts are copied once here, so calling setTitle or setMessage after the view exists
        // does not change the screen.
        mTitle.setText(title);
        mMessage.setText(messge);
        mBtnCancel.setOnClickListener(this);
        mBtnConfirm.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_cancel://取消
                if (callBack != null){
                    callBack.cancel();
                }
                break;
            case R.id.btn_confirm://确认
                if (callBack != null){
                    // Confirm carries no payload, so click receives null.
                    callBack.click(null);
                }
                break;
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        dialog = super.onCreateDialog(savedInstanceState);
        // requestFeature has to run before the window gets content, which is why it is done here
        // rather than in onStart.
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        //点击外部可以取消
        dialog.setCanceledOnTouchOutside(true);
        setCancelable(true);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        return dialog;
    }

    @Override
    public void onStart() {
        super.onStart();
        try {
            Window window = getDialog().getWindow();
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            WindowManager.LayoutParams attributesAnimation = window.getAttributes();
            attributesAnimation.dimAmount = 0.5f;
            // The window's vertical offset is taken from the display width.
            attributesAnimation.y = window.getWindowManager().getDefaultDisplay().getWidth();
            window.setAttributes(attributesAnimation);
            Dialog dialog = getDialog();
            if (dialog != null) {
                DisplayMetrics dm = new DisplayMetrics();
                getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
                int width = 1 * dm.widthPixels;
                int height = 1 * dm.heightPixels;
                // Sizes the window to the full display in pixels, so the transparent background
                // with the 0.5 dim spreads over the whole screen.
                dialog.getWindow().setLayout(width, height);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDestroy() {
        // Clears the flag on any path that destroys the fragment, including ones that skip
        // dismissDialog, so the next show() is not blocked.
        isShow = false;
        super.onDestroy();
    }

    /**
     * 关闭弹框
     */
    public void dismissDialog(){
        // Acts only when the dialog created in onCreateDialog is showing; otherwise the flag is
        // left as it is.
        if (this.dialog != null && this.dialog.isShowing()){
            this.dialog.dismiss();
            isShow = false;
        }
    }

    /**
     * 显示弹框
     */
    public void show(){
        if (!isShow) {
            // BaseApp.activity must refer to a live activity at this point, because the fragment
            // is committed through its manager under TAG.
            show(BaseApp.activity.getSupportFragmentManager(), TAG);
            isShow = true;
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (hidden) {
            if (isShow) {
                isShow = false;
            }
        }
    }
}
