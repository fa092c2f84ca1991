/*
 * Shows a list of interval sites in a full-screen dialog and turns the tapped row into a
 * PilingZoneModel for the caller. The caller sets the rows with setDataBeans and the listener with
 * setCallBack, then calls show. onCreateView then builds the list, and a tap maps the row's fields
 * and hands the model to the callback. After that the dialog always closes, even if mapping fails.
 * A static isShow flag keeps a second copy from opening until dismissDialog or onDestroy clears
 * it.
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

import com.tj.cn.baseframework.api.SysOperator;
import com.tj.cn.baseframework.bean.RespLotIntervalSiteBean;
import com.tj.cn.baseframework.po.PilingZoneModel;
import com.tj.cn.commonutils.vo.PilingZoneTypeEnum;
import com.fenrania.xpzpiles.R;
import com.fenrania.xpzpiles.app.BaseApp;
import com.fenrania.xpzpiles.ui.adapter.DialogIntervalAdapter;

import java.util.List;

/**
 * 区间列表，列表选择
 */


public class DialogInterval extends DialogFragment { // 选择工点
    /**
     * Used as the fragment tag when showing.
     */
    private static final String TAG = "DialogWorkSiteList";
    private Dialog dialog;
    /**
     * Static, so one open instance blocks show on all other instances of this class.
     */
    private static boolean isShow = false; // 控制窗口是否显示，默认窗口是不显示的
    private DialogIntervalCallBack mCallBack;
    /**
     * Must be set before the view is created; the adapter is only attached when this list is
     * non-null at that moment.
     */
    private List<RespLotIntervalSiteBean.RowsBean> mDataBeans;
    private ListView mLvPileList; // 控制列表展示
    private DialogIntervalAdapter mAdapter;
    private RelativeLayout mRlPileList; // 列表

    public void setCallBack(DialogIntervalCallBack callBack) {
        this.mCallBack = callBack;
    }

    public void setDataBeans(List<RespLotIntervalSiteBean.RowsBean> mDataBeans) {
        this.mDataBeans = mDataBeans;
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_interval_cfg, container);
        initView(view);
        return view;
    }

    private void initView(View view) {
        mLvPileList = (ListView) view.findViewById(R.id.lv_PileList);
        // Tapping this container closes the dialog without a selection.
        mRlPileList = (RelativeLayout) view.findViewById(R.id.rl_PileList); // 工点列表
        mRlPileList.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissDialog();
            }
        });
        mLvPileList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                try {
                    // 点击条目，根据所选区间生成打桩区数据
                    RespLotIntervalSiteBean.RowsBean bean = mDataBeans.get(position);
                    PilingZoneModel zoneModel = new PilingZoneModel();
                    zoneModel.setSiteIntervalId(String.valueOf(bean.getPileareaId()));
                    zoneModel.setStartMile(bean.getStartMile());
                    zoneModel.setEndMile(bean.getEndMile());
                    zoneModel.setLength((float) bean.getIntervalLength());
                    // The pile type is parsed from SysOperator's category string. A non-numeric
                    // value throws, is caught below, and no callback is made.
                    zoneModel.setPileType(Integer.parseInt(SysOperator.getCategory()));
                    zoneModel.setMinLength((float) bean.getMinLength());
                    zoneModel.setMaxLength((float) bean.getMaxLength());
                    zoneModel.setVSpacing((float) bean.getVerticalSpacing());
                    zoneModel.setHSpacing((float) bean.getHorizontalSpacing());
                    zoneModel.setMakeType(bean.getArrangementType());
                    // The cast truncates, so a diameter of 800.7 becomes 800.
                    zoneModel.setPileDiameter((int) bean.getPileDiameter());
                    zoneModel.setDesignNum(bean.getDesignNum());
                    zoneModel.setPilingZoneName(bean.getPileareaName());
                    // Marks the zone as built from server rows rather than local data.
                    zoneModel.setType(PilingZoneTypeEnum.network.type); // 网络数据
                    // 将数据封装进行传递
                    mCallBack.setIntervalClick(position, zoneModel);
                }catch (Exception e){
                    e.printStackTrace();
                }
                finally {
                    // Runs whether the callback succeeded, threw, or was never reached (for
                    // example with no callback set), so a tap always closes the dialog.
                    dismissDialog();
                }

            }
        });
        // With no rows set, the list stays empty and has no adapter.
        if (mDataBeans != null) {
            mAdapter = new DialogIntervalAdapter(getContext(), mDataBeans);
            mLvPileList.setAdapter(mAdapter);
            mAdapter.notifyDataSetChanged();
        }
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
            params.dimAmount = 0.5f; //背景整体色调

            Display display = win.getWindowManager().getDefaultDisplay();// 获取屏幕宽、高用
            params.y = display.getWidth();
            win.setAttributes(params);

            Dialog dialog = getDialog();
            if (dialog != null) {
                DisplayMetrics dm = new DisplayMetrics();
                getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
                // Stretches the window to the full screen so the transparent background and layout
                // cover the display.
                dialog.getWindow().setLayout(1 * dm.widthPixels, 1 * dm.heightPixels); // 获取屏幕尺寸
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 条目点击回调
     */

    public interface DialogIntervalCallBack {
        /**
         * Receives the tapped row index and the zone model built from that row.
         */
        void setIntervalClick(int which, PilingZoneModel zoneModel);

    }

    public void dismissDialog() {
        // Closes only a showing window; isShow is cleared here or in onDestroy.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
            isShow = false;
        }
    }

    public void show() {
        // Skips the call while any instance of this class is marked shown.
        if (!isShow) {
            show(BaseApp.activity.getSupportFragmentManager(), TAG);//显示
            isShow = true;
        }
    }

    @Override
    public void onDestroy() {
        // Resets the shared flag when the fragment is torn down by any route, including touch
        // outside.
        isShow = false;
        super.onDestroy();
    }
}
