/*
 * Adapter for a side list of page titles, one row per title. The row at the selected index is
 * drawn in a highlight style and every other row in the normal style. The owner calls setDefselect
 * whenever the shown page changes, which redraws the list.
 */
package com.fenrania.xpzpiles.ui.fragment.settingfragment;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenrania.xpzpiles.R;

/**
 * Rows of a fragment list: one title per fragment, the selected row highlighted.
 */
public class FragmentItemAdapter extends BaseAdapter {

    private final Context context;
    private final String[] titles;
    /** Highlighted row; -1 highlights none. */
    private int defItem = -1;

    public FragmentItemAdapter(Context context, String[] titles) {
        this.context = context;
        // A null array becomes an empty one, so getCount returns 0 instead of failing.
        this.titles = titles == null ? new String[0] : titles;
    }

    public void setDefselect(int position) {
        defItem = position;
        // Redraws every visible row, so the old highlight is removed and the new one drawn.
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return titles.length;
    }

    @Override
    public Object getItem(int position) {
        return titles[position];
    }

    @Override
    public long getItemId(int position) {
        // The row id is simply the position.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Rows are reused: a new row is inflated and its views cached in a ViewHolder tag, while a
        // recycled row takes the cached views back.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.setting_item, parent, false);
            holder = new ViewHolder();
            holder.tvName = convertView.findViewById(R.id.tv_setting_item_name);
            holder.ivIcon = convertView.findViewById(R.id.iv_setting_item_angle);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.tvName.setText(titles[position]);
        // Both branches set the background, text colour and icon, so a recycled row never keeps
        // the look of the row it showed before. With defItem 1, row 1 gets the highlight colours,
        // white text and the pressed icon, while rows 0 and 2 get the normal colours and icon.
        if (position == defItem) {
            convertView.setBackgroundColor(Color.parseColor("#5e60d6"));
            holder.tvName.setTextColor(Color.WHITE);
            holder.ivIcon.setImageResource(R.drawable.ic_setting_angle_pressed);
        } else {
            convertView.setBackgroundColor(Color.parseColor("#b3ffffff"));
            holder.tvName.setTextColor(Color.parseColor("#5e60d6"));
            holder.ivIcon.setImageResource(R.drawable.ic_setting_angle_normal);
        }
        return convertView;
    }

    /**
     * Holds the two views found once per inflated row, so getView does not search the row again.
     */
    static class ViewHolder {
        TextView tvName;
        ImageView ivIcon;
    }
}
