/*
 * Shows a full-screen list of terminals from a server response and reports the one the user taps.
 * Callers set the list with setDataBeans and a DialogDeviceWebCallBack before show(), because
 * initView gives mList to a DeviceInfoWebAdapter when the view is created. Tapping a row copies
 * its terminal id, code and vendor into a new DeviceInfoModel, passes it with the row position to
 * setDeviceInfo, and closes the dialog. Tapping the surrounding layout or outside the dialog
 * closes it without a choice, and a static isShow flag shared by all instances blocks a second
 * copy.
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
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.tj.cn.baseframework.bean.RespDeviceBean;
import com.tj.cn.baseframework.po.DeviceInfoModel;
import com.fenrania.xpzpiles.R;
import com.fenrania.xpzpiles.app.BaseApp;
import com.fenrania.xpzpiles.ui.adapter.DeviceInfoWebAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 设备列表
 */
public class DialogDeviceInfoWeb extends DialogFragment {
    private static final String TAG = "DialogDeviceInfoCFG";
    private DialogDeviceWebCallBack mCallBack;//回调接口
    private static boolean isShow = false;
    /**
     * Starts as an empty list, so the adapter and onItemClick have a list even when setDataBeans
     * is never called.
     */
    private List<RespDeviceBean.DataBean.TerminalListBean> mList = new ArrayList<>();
    private Dialog dialog;
    private ListView mRvWorkSiteLayout;
    private DeviceInfoWebAdapter mAdapter;
    private RelativeLayout mRlDeviceLayout;

    /**
     * 设置回调接口
     * @param mCallBack
     */
    public void setCallBack(DialogDeviceWebCallBack mCallBack) {
        this.mCallBack = mCallBack;
    }

    /**
     * 设置数据源
     * @param mList
     */
    public void setDataBeans(List<RespDeviceBean.DataBean.TerminalListBean> mList) {
        this.mList = mList;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_device_cfg, container);
        initView(view);
        return view;
    }

    private void initView(View view){
        mRvWorkSiteLayout = (ListView) view.findViewById(R.id.rv_WorkSiteLayout);
        mRlDeviceLayout = (RelativeLayout) view.findViewById(R.id.rl_deviceLayout);
        // Tapping this layout closes the dialog without calling the callback.
        mRlDeviceLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissDialog();
            }
        });
        //创建适配器
        mAdapter = new DeviceInfoWebAdapter(getContext(), mList);
        //绑定适配器
        mRvWorkSiteLayout.setAdapter(mAdapter);
        //设置选择事件
        mRvWorkSiteLayout.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes mList directly, so the rows the adapter shows must be in
                // the same order as mList.
                RespDeviceBean.DataBean.TerminalListBean dataBean = mList.get(position);
                DeviceInfoModel deviceInfoModel = new DeviceInfoModel();
                deviceInfoModel.setTerminalId(dataBean.getTerminalid());
                deviceInfoModel.setTerminalCode(dataBean.getTerminalcode());
                deviceInfoModel.setVendor(dataBean.getVendor());
                // mCallBack must be set before any row is tapped.
                mCallBack.setDeviceInfo(position, deviceInfoModel);
                // The dialog closes only after the callback returns, so the callback runs while it
                // is still showing.
                dismissDialog();
            }
        });
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        dialog = super.onCreateDialog(savedInstanceState);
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
                // Sizes the window to the full display in pixels, so the dim and the transparent
                // background cover the whole screen.
                dialog.getWindow().setLayout(width, height);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 关闭弹框
     */
    public void dismissDialog(){
        // Acts only when the dialog is showing, and clears the shared flag at that point.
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
            show(BaseApp.activity.getSupportFragmentManager(), TAG);
            isShow = true;
        }
    }

    @Override
    public void onDestroy() {
        // Clears the shared flag on any path that destroys the fragment, including ones that skip
        // dismissDialog.
        isShow = false;
        super.onDestroy();
    }

    /**
     * 交互接口
     */
    public interface DialogDeviceWebCallBack{
        //选择设备
        void setDeviceInfo(int index, DeviceInfoModel deviceInfoModel);
    }
}
