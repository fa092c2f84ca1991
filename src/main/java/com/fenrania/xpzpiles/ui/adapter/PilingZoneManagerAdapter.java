/*
 * Backs a list of pile zone intervals. Each row shows a label taken from the zone's name, its mile
 * range or its site interval id, and is painted as selected or unselected. The host marks one row
 * with setDefselect and one interval id with setCurrentPilingZone. Both values are read only while
 * getView paints a row, so the list has to be redrawn after either changes. getTitle builds a
 * label for a position without any view, and it skips the zone name that getView prefers.
 */
package com.fenrania.xpzpiles.ui.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.tj.cn.baseframework.po.PilingZoneModel;
import com.tj.cn.commonutils.utils.CharUtils;
import com.fenrania.xpzpiles.R;

import java.util.List;

/**
 * @ClassName: PilingZoneManagerAdapter
 * @Description: 桩区间选择列表菜单
 */
public class PilingZoneManagerAdapter extends BaseAdapter {

    private static final String TAG = "PilingZoneManagerAdapte";

    // 存储数据源
    private List<PilingZoneModel> list;

    // 表示当前选中的项
    private int defItem = -1;

    // 上下文对象
    private Context context;

    // 当前桩区间
    private String currentPilingZone;

    public PilingZoneManagerAdapter(Context context, List<PilingZoneModel> list) {
        // 初始化上下文对象
        this.context = context;

        // 初始化数据源
        this.list = list;
    }

    /**
     * Returns the mile range when both ends are non-empty, so start "10" and end "20" give
     * "10-20". Otherwise it returns the site interval id. A position below 0, or at or past
     * getCount(), yields an empty string instead of throwing.
     */
    public String getTitle(int title){
         if(title < getCount() && title >= 0) {
             PilingZoneModel pilingZoneModel = (PilingZoneModel) getItem(title);
             if(CharUtils.isEmpty(pilingZoneModel.getStartMile()) ||
                     CharUtils.isEmpty(pilingZoneModel.getEndMile())){
                 return pilingZoneModel.getSiteIntervalId();
             }
             else{
                 return pilingZoneModel.getStartMile() + "-" + pilingZoneModel.getEndMile();
             }
         }
         else
             return "";
    }


    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public void setDefselect(int position) {
        defItem = position;
    }

    public int getDefselect() {
        return defItem;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A fresh holder is made on every call, but it is kept only when a new row is inflated.
        // For a recycled row it is replaced by the holder stored in the tag.
        ViewHolder holder = new ViewHolder();
        if (convertView == null) {
            // 加载 setting_item 自定义布局
            convertView = LayoutInflater.from(context).inflate(R.layout.setting_item, null);

            // 初始化组件
            holder.tv_PilingZone = (TextView) convertView.findViewById(R.id.tv_setting_item_name);

            holder.iv_Icon = (ImageView) convertView.findViewById(R.id.iv_setting_item_angle);

            // 为组件设置Tag进行保存
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        PilingZoneModel model = list.get(position);
        // 为组件设置对应内容
        if (model.getPilingZoneName() != null && !model.getPilingZoneName().equals("")) {
            holder.tv_PilingZone.setText(model.getPilingZoneName());
        } else if(!CharUtils.isEmpty(model.getStartMile()) &&
                    !CharUtils.isEmpty(model.getEndMile())){
            holder.tv_PilingZone.setText(model.getStartMile() + "-" +
                    model.getEndMile());
        }
        else{
            holder.tv_PilingZone.setText(model.getSiteIntervalId());
        }

        // 当前项被选中时设置其背景色，当前项未被选中时设置其背景色
        if (position == defItem) {
            convertView.setBackgroundColor(Color.parseColor("#5e60d6"));
            // 设置TextView颜色为白色
            holder.tv_PilingZone.setTextColor(Color.parseColor("#ffffff"));
            holder.iv_Icon.setImageResource(R.drawable.ic_setting_angle_pressed);
        } else {
            convertView.setBackgroundColor(Color.parseColor("#b3ffffff"));
            // 设置TextView颜色为紫色
            holder.tv_PilingZone.setTextColor(Color.parseColor("#5e60d6"));
            holder.iv_Icon.setImageResource(R.drawable.ic_setting_angle_normal);
        }

        // 设置当前桩区间
        if(currentPilingZone!=null){
            if (list.get(position).getSiteIntervalId().equals(currentPilingZone)){
                holder.tv_PilingZone.setTextColor(Color.RED);
            }
        }

        return convertView;
    }

    public String getCurrentPilingZone() {
        return currentPilingZone;
    }

    public void setCurrentPilingZone(String currentPilingZone) {
        this.currentPilingZone = currentPilingZone;
    }

    /**
     * 自定义ViewHolder组件
     */
    class ViewHolder {
        // 桩区间
        TextView tv_PilingZone;

        ImageView iv_Icon;
    }
}
