/*
 * Fills machine rows from machine entries of a RespMachineBean response with machine code, model,
 * type name and pipe diameter. The type number is shown as the name of the MachineTypeEnum value
 * that int2Mode returns, and the diameter is shown through String.valueOf.
 */
package com.fenrania.xpzpiles.ui.adapter;

import android.content.Context;

import com.tj.cn.baseframework.bean.RespMachineBean;
import com.tj.cn.commonutils.vo.MachineTypeEnum;
import com.fenrania.xpzpiles.R;

import java.util.List;

public class MachineInfoAdapter extends CommonAdapter<RespMachineBean.DataBean.MachineListBean> {
    private static final String TAG = "MachineInfoAdapter";

    public MachineInfoAdapter(Context context, List<RespMachineBean.DataBean.MachineListBean> datas) {
        super(context, R.layout.item_machineinfo_view, datas);
    }

    @Override
    public void convert(ViewHolder holder,RespMachineBean.DataBean.MachineListBean model) {
        holder.setText(R.id.tv_MachineCode_itemMachineinfo, model.getMachinecode());
        holder.setText(R.id.tv_MachineModel_itemMachineinfo, model.getMachinemodel());
        holder.setText(R.id.tv_MachineType_itemMachineinfo, MachineTypeEnum.int2Mode(model.getMachinetype()).getName());
        holder.setText(R.id.tv_PipeDiameter_itemMachineinfo,String.valueOf(model.getPipediameter()));
    }
}
