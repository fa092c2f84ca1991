/*
 * Lists warning contacts with their name and a masked phone number. Clicks and long presses on a
 * row's container go with the row position to an optional ItemClickCallback, and a callback left
 * unset is skipped. Binding failures are caught and logged, and the row is returned as far as it
 * got.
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

import com.tj.cn.baseframework.po.WarnModel;
import com.tj.cn.commonutils.callback.ItemClickCallback;
import com.fenrania.xpzpiles.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 预警管理信息适配器
 */

public class WarnManagerAdapter extends BaseAdapter {

    private static final String TAG = "WarnManagerAdapter";
    private Context mContext;
    /**
     * The constructor replaces this with the caller's list, so the adapter reads that same object.
     */
    private List<WarnModel> mList = new ArrayList<WarnModel>();

    private ItemClickCallback callback;

    public WarnManagerAdapter(Context context, List<WarnModel> list) {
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
        // Every item reports id 0, so ids do not identify rows.
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        try{
            ViewHolder holder;
            // 初始化View
            if (convertView == null) {
                convertView = LayoutInflater.from(mContext).inflate(R.layout.adapter_warn_manager, null);
                holder = new ViewHolder();

                holder.llContainer = (LinearLayout) convertView.findViewById(R.id.ll_container_warnManagerAdapter);
                holder.tvWarnName = (TextView) convertView.findViewById(R.id.warnName_cfg);
                holder.tvWarnPhone = (TextView) convertView.findViewById(R.id.warnPhone_cfg);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // 设置显示信息
            holder.tvWarnName.setText(mList.get(position).getWarnName());
            String phone = mList.get(position).getWarnPhone();
            // The first run of eleven digits keeps its first three and last four digits, so
            // "12345678901" becomes "123****8901" and "123456789012" becomes "123****89012". A
            // null phone shows as empty text.
            holder.tvWarnPhone.setText(phone == null ? "" : phone.replaceAll("(\\d{3})(\\d{4})(\\d{4})","$1****$3"));

            // Listeners are rebound on each call, so a recycled row reports the position it now
            // shows.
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
                    // The long press is left unconsumed, so the same touch may also reach onClick
                    // when the finger lifts.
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
        private TextView tvWarnName;  // 预警人姓名
        private TextView tvWarnPhone;  // 预警人手机号
    }
}
