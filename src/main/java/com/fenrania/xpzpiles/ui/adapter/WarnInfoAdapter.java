/*
 * Lists warning messages with their send time, formatted as year-month-day hours:minutes:seconds.
 * Clicks and long presses on a row's container go to an optional ItemClickCallback with the row
 * position, and a callback left unset is skipped. Any exception while binding is logged, and the
 * row is returned as far as it got.
 */
package com.fenrania.xpzpiles.ui.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tj.cn.baseframework.po.WarnInfoModel;
import com.tj.cn.commonutils.callback.ItemClickCallback;
import com.fenrania.xpzpiles.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * <p>
 * 预警信息适配器
 * </p>
 */

public class WarnInfoAdapter extends BaseAdapter {

    private static final String TAG = "WarnInfoAdapter";
    private Context mContext;
    /**
     * The constructor replaces this with the caller's list, so the adapter reads that same object.
     */
    private List<WarnInfoModel> mList = new ArrayList<WarnInfoModel>();

    private ItemClickCallback callback;
    //格式化时间
    private SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.SIMPLIFIED_CHINESE);


    public WarnInfoAdapter(Context context, List<WarnInfoModel> list) {
        this.mContext = context;
        this.mList = list;
    }

    public void setCallback(ItemClickCallback callback) {
        this.callback = callback;
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // All items share id 0.
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        try{
            ViewHolder holder;
            // 初始化View
            if (convertView == null) {
                convertView = LayoutInflater.from(mContext).inflate(R.layout.adapter_info_manager, null);
                holder = new ViewHolder();

                holder.llContainer = (LinearLayout) convertView.findViewById(R.id.ll_container_warnInfoAdapter);
                holder.tvWarnInfo = (TextView) convertView.findViewById(R.id.warnInfo_cfg);
                holder.tvSendTime = (TextView) convertView.findViewById(R.id.sendTime_cfg);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // 设置显示信息
            holder.tvWarnInfo.setText(mList.get(position).getWarnInfo());
            // The value is taken as milliseconds since the epoch, which is what the Date
            // constructor expects.
            long sendTime=mList.get(position).getSendTime();
            holder.tvSendTime.setText(formatter.format(new Date(sendTime)));

            // Both listeners are set again on every bind, so recycled rows report their current
            // position.
            holder.llContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(callback != null){
                        callback.onClick(v, position);
                    }
                }
            });
            holder.llContainer.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    if(callback != null){
                        callback.onLongClick(v, position);
                    }
                    // Not consuming the long press means a click can follow when the finger lifts,
                    // so both onLongClick and onClick may reach the callback for one touch.
                    return false;
                }
            });
        }catch (Exception ex){
            Log.e(TAG, "getView Exception:" + ex.getMessage());
        }
        return convertView;
    }

    private class ViewHolder{
        private LinearLayout llContainer;
        private TextView tvWarnInfo;  // 预警信息
        private TextView tvSendTime;  // 发送时间
    }
}
