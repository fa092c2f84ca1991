/*
 * Fills worksite rows in a dialog from SiteModel with the getDbName value, the area name, and the
 * start and end mileage, each mileage turned into text by String.valueOf.
 */
package com.fenrania.xpzpiles.ui.adapter;

import android.content.Context;

import com.tj.cn.baseframework.po.SiteModel;
import com.fenrania.xpzpiles.R;

import java.util.List;

public class DialogWorksiteAdapter extends CommonAdapter<SiteModel> {

    public DialogWorksiteAdapter(Context context, List<SiteModel> datas) {
        super(context, R.layout.dialog_worksite_item_cfg, datas);
    }

    @Override
    public void convert(ViewHolder holder, SiteModel dialogWorksiteModel) {
        holder.setText(R.id.tv_sectionName, dialogWorksiteModel.getDbName());
        holder.setText(R.id.tv_WorkZoneName, dialogWorksiteModel.getAreaName());
        holder.setText(R.id.tv_StartWorking, String.valueOf(dialogWorksiteModel.getSiteStartMile()));
        holder.setText(R.id.tv_EndWorking, String.valueOf(dialogWorksiteModel.getSiteEndMile()));
    }

}
