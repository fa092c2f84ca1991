/*
 * Lists machines in a full-screen dialog and returns the tapped one as a PipeMachine. Rows go in
 * through setDataBeans and the listener through setCallBack, before show. initView hands the
 * current list to the adapter. A tap copies the row's code, type, model, diameter and id into a
 * new PipeMachine, passes it with the row index to the callback, and then closes the dialog. A
 * static isShow flag keeps repeated show calls from stacking copies.
 */
package com.fenrania.xpzpiles.ui.dialog;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import androidx.fragment.app.DialogFragment;

import com.tj.cn.baseframework.bean.RespMachineBean;
import com.tj.cn.baseframework.po.PipeMachine;
import com.fenrania.xpzpiles.R;
import com.fenrania.xpzpiles.app.BaseApp;
import com.fenrania.xpzpiles.ui.adapter.MachineInfoAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 设备列表信息
 */


public class DialogMachineInfo extends DialogFragment { // 选择设备
    private static final String TAG = "DialogMachineInfo";
    private Dialog dialog;
    private static boolean isShow = false; // 控制窗口是否显示，默认窗口是不显示的
    private DialogMachineCallBack mCallBack;
    /**
     * Starts as an empty list, so the adapter always gets a list even when setDataBeans is never
     * called.
     */
    private List<RespMachineBean.DataBean.MachineListBean> mList = new ArrayList<>();
    private ListView mLvMachines; // 控制列表展示
    private MachineInfoAdapter mAdapter;
    private RelativeLayout mRlMahineTitle; // 标题栏

    public void setCallBack(DialogMachineCallBack callBack) {
        this.mCallBack = callBack;
    }

    /**
     * Replaces the list reference. The adapter captures the list when the view is built, so this
     * must be called before the view is created to take effect.
     */
    public void setDataBeans(List<RespMachineBean.DataBean.MachineListBean> mDataBeans) {
        this.mList = mDataBeans;
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_machine, container);
        initView(view);
        return view;
    }

    private void initView(View view) {
        mLvMachines = (ListView) view.findViewById(R.id.lv_machines_machineinfo);
        // Tapping the title bar closes the dialog without a selection.
        mRlMahineTitle = (RelativeLayout) view.findViewById(R.id.rl_title_machineinfo); // 标题栏
        mRlMahineTitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissDialog();
            }
        });
        // The adapter holds whatever list mList refers to at this point.
        mAdapter = new MachineInfoAdapter(getContext(), mList);
        mLvMachines.setAdapter(mAdapter);
        mLvMachines.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // 点击条目，取出所选设备信息
                RespMachineBean.DataBean.MachineListBean bean = mList.get(position);
                PipeMachine machine = new PipeMachine();
                machine.setMachineCode(bean.getMachinecode());
                machine.setMachineType(bean.getMachinetype());
                machine.setMachineModel(bean.getMachinemodel());
                machine.setPipeDiameter(bean.getPipediameter());
                machine.setMachineId(bean.getMachineid());
                // 将数据封装进行传递
                mCallBack.setMachineInfo(position, machine);
                dismissDialog();
            }
        });
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        dialog = super.onCreateDialog(savedInstanceState);
        // 经过测试,对话框必须在onCreateDialog或者onCreate中设置才有效
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialog.setCanceledOnTouchOutside(true);// true允许 false不允许
        setCancelable(true);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable());
        return dialog;
    }

    @Override
    public void onStart() {
        super.onStart();
        try {
            Window win = getDialog().getWindow();
            win.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT)); //去除初始的默认背景
            WindowManager.LayoutParams params = win.getAttributes();
            // Dims the activity behind to half strength.
            params.dimAmount = 0.5f; //背景整体色调

            Display display = win.getWindowManager().getDefaultDisplay();// 获取屏幕宽、高用
            params.y = display.getWidth();
            win.setAttributes(params);

            Dialog dialog = getDialog();
            if (dialog != null) {
                DisplayMetrics dm = new DisplayMetrics();
                getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
                // Stretches the window to the full screen size in pixels.
                dialog.getWindow().setLayout(1 * dm.widthPixels, 1 * dm.heightPixels); // 获取屏幕尺寸
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 条目点击回调
     */

    public interface DialogMachineCallBack {
        /**
         * Receives the tapped row index and a new PipeMachine filled from that row.
         */
        void setMachineInfo(int which, PipeMachine machine);
    }

    public void dismissDialog() {
        // Closes only a showing window, and clears isShow in that case.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
            isShow = false;
        }
    }

    public void show() {
        // Static flag: blocks the call while any instance of this class is marked shown.
        if (!isShow) {
            show(BaseApp.activity.getSupportFragmentManager(), TAG);//显示
            isShow = true;
        }
    }

    @Override
    public void onDestroy() {
        // Resets the shared flag however the fragment ends, including touch outside or back.
        isShow = false;
        super.onDestroy();
    }
}
