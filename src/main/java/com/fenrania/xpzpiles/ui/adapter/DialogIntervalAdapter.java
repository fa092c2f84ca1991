/*
 * Fills piling zone rows in a dialog from RespLotIntervalSiteBean rows with zone name, stake type,
 * arrangement mode and pile diameter; the type and mode codes become text through their enums.
 */
package com.fenrania.xpzpiles.ui.adapter;

import android.content.Context;

import com.tj.cn.baseframework.api.SysOperator;
import com.tj.cn.baseframework.bean.RespLotIntervalSiteBean;
import com.tj.cn.commonutils.vo.PilingZoneMakeTypeEnum;
import com.tj.cn.commonutils.vo.PilingZonePileTypeEnum;
import com.fenrania.xpzpiles.R;

import java.util.List;

public class DialogIntervalAdapter extends CommonAdapter<RespLotIntervalSiteBean.RowsBean> {

    public DialogIntervalAdapter(Context context, List<RespLotIntervalSiteBean.RowsBean> datas) {
        super(context, R.layout.dialog_interval_item_cfg, datas);
    }

    @Override
    public void convert(ViewHolder holder, RespLotIntervalSiteBean.RowsBean row) {
        holder.setText(R.id.tv_PilingZoneName, String.valueOf(row.getPileareaName()));
        // Stake type comes from SysOperator.getCategory, not from the row, so every row shows the
        // same value; Integer.parseInt throws NumberFormatException if that category is not an
        // integer string.
        holder.setText(R.id.tv_StakeType,
                PilingZonePileTypeEnum.fromInt(Integer.parseInt(SysOperator.getCategory())).getValue());
        holder.setText(R.id.tv_ArrangeMode,
                PilingZoneMakeTypeEnum.fromInt(row.getArrangementType()).getValue());
        holder.setText(R.id.tv_PileDiameter, String.valueOf(row.getPileDiameter()));
    }

}
