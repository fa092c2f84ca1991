/*
 * Lists configuration entries, each row showing a name, a value and an update time formatted by
 * TimeConvert. Taps on a row go to an optional listener that setListener installs.
 */
package com.fenrania.xpzpiles.ui.adapter;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import com.tj.cn.baseframework.po.ConfigModel;
import com.tj.cn.commonutils.utils.TimeConvert;
import com.fenrania.xpzpiles.R;

import java.util.List;

public class  ConfigAdapter extends CommonAdapter<ConfigModel> {
    private OnItemClickListener listener;
    public ConfigAdapter(Context context, List<ConfigModel> datas) {
        super(context, R.layout.dailyconfig_item, datas);

    }

    public interface OnItemClickListener{
        void onItemClick(ConfigModel configModel);
    }

    @Override
    public void convert(ViewHolder holder, final ConfigModel model) {
        LinearLayout linearLayout = holder.getView(R.id.ll_dailyconfig_item);
        // A new listener is attached on each bind so that a recycled row reports the model it now
        // shows; taps do nothing while no listener has been set.
        linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener!=null){
                    listener.onItemClick(model);
                }
            }
        });
        holder.setText(R.id.tv_key_dailyconfig_item, model.getName());
        holder.setText(R.id.tv_value_dailyconfig_item, model.getValue());
        holder.setText(R.id.tv_time_dailyconfig_item, TimeConvert.getTimeToString(model.getUpdateTime()));
    }

    public void setListener(OnItemClickListener listener){
        this.listener=listener;

    }


}
