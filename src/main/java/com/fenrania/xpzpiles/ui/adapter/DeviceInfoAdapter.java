/*
 * Fills device rows from DeviceInfoModel with terminal code, terminal id and a vendor name.
 */
package com.fenrania.xpzpiles.ui.adapter;

import android.content.Context;

import com.tj.cn.baseframework.po.DeviceInfoModel;
import com.tj.cn.commonutils.vo.TerminalVendorEnum;
import com.fenrania.xpzpiles.R;

import java.util.List;

public class DeviceInfoAdapter extends CommonAdapter<DeviceInfoModel> {

    public DeviceInfoAdapter(Context context, List<DeviceInfoModel> datas) {
        super(context, R.layout.item_deviceinfo_view_cfg, datas);
    }

    @Override
    public void convert(ViewHolder holder, DeviceInfoModel model) {
        holder.setText(R.id.tv_DeviceNumber, model.getTerminalCode());
        holder.setText(R.id.tv_DeviceID, model.getTerminalId());
        // The stored vendor number is not shown itself; it is mapped by
        // TerminalVendorEnum.int2Mode, and that enum value's name is displayed.
        holder.setText(R.id.tv_DeviceFirm, TerminalVendorEnum.int2Mode(model.getVendor()).getName());
    }
}
