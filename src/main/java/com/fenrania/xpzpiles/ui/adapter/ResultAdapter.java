/*
 * Fills one result row per ResultModel through the holder's setText calls: pile number, drill
 * depth, sink start time, elapsed sink time, holding value and verticality.
 */
package com.fenrania.xpzpiles.ui.adapter;

import android.content.Context;

import com.tj.cn.baseframework.po.ResultModel;
import com.tj.cn.commonutils.utils.TimeConvert;
import com.tj.cn.commonutils.utils.mathHelper.DecimalConvert;
import com.fenrania.xpzpiles.R;

import java.util.List;

public class ResultAdapter extends CommonAdapter<ResultModel>{

    public ResultAdapter(Context context,  List<ResultModel> datas) {
        super(context, R.layout.item_upload_view_cfg, datas);
    }

    @Override
    public void convert(ViewHolder holder, ResultModel model) {
        holder.setText(R.id.drop_resultReport_item_name, model.getPileNo());
        // Depth is shown as an absolute value, so a stored depth of -8.5 and one of 8.5 both
        // display as 8.5 under the pattern "0.00".
        holder.setText(R.id.resultQuery_item_drillLength,
                DecimalConvert.numberFormat(Math.abs(model.getPileDepth()), "0.00"));
        holder.setText(R.id.resultQuery_item_sinksTime, TimeConvert.
                getDateToString(model.getSinksTime()));
        holder.setText(R.id.resultQuery_item_sinkaTime, TimeConvert.
                caculateHMSTimeToString(model.getTimesTamp()));
        holder.setText(R.id.resultQuery_holdingI, DecimalConvert
                .numberFormat(model.getHoldingI(), "0.00"));
        holder.setText(R.id.resultQuery_item_vertical, DecimalConvert
                .numberFormat(model.getVerticality(), "0.00"));
    }
}
