/*
 * Fills the same device row layout as DeviceInfoAdapter, but from terminal entries of a
 * RespDeviceBean response. Each row shows terminal code and terminal id, plus a vendor name that
 * TerminalVendorEnum resolves from the vendor number.
 */
package com.fenrania.xpzpiles.ui.adapter;

import android.content.Context;

import com.tj.cn.baseframework.bean.RespDeviceBean;
import com.tj.cn.commonutils.vo.TerminalVendorEnum;
import com.fenrania.xpzpiles.R;

import java.util.List;

public class DeviceInfoWebAdapter extends CommonAdapter<RespDeviceBean.DataBean.TerminalListBean> {
    private static final String TAG = "DeviceInfoWebAdapter";


    public DeviceInfoWebAdapter(Context context, List<RespDeviceBean.DataBean.TerminalListBean> datas) {
        super(context, R.layout.item_deviceinfo_view_cfg, datas);
    }

    @Override
    public void convert(ViewHolder holder,RespDeviceBean.DataBean.TerminalListBean model) {
        holder.setText(R.id.tv_DeviceNumber, model.getTerminalcode());
        holder.setText(R.id.tv_DeviceID, model.getTerminalid());
        holder.setText(R.id.tv_DeviceFirm, TerminalVendorEnum.int2Mode(model.getVendor()).getName());
    }
}
