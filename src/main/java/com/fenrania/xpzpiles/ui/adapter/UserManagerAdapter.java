/*
 * Lists UserModel entries with their name and a masked phone number. Long presses on a row's
 * container are reported to an optional ItemClickCallback with the row position, and a callback
 * left unset is skipped. Errors while binding are logged, and the partly filled row is still
 * returned.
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

import com.tj.cn.baseframework.po.UserModel;
import com.tj.cn.commonutils.callback.ItemClickCallback;
import com.fenrania.xpzpiles.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 用户管理信息适配器
 */

public class UserManagerAdapter extends BaseAdapter {

    private static final String TAG = "UserManagerAdapter";
    private Context mContext;
    /**
     * The constructor replaces this with the caller's list, so the adapter reads that same object.
     */
    private List<UserModel> mList = new ArrayList<UserModel>();

    private ItemClickCallback callback;

    public UserManagerAdapter(Context context, List<UserModel> list) {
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
        // Every item reports id 0, so ids cannot tell rows apart.
        return 0;
    }
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A failure while binding is only logged. The row is returned as
        // far as it got.
        try{
            ViewHolder holder;
            // 初始化View
            if (convertView == null) {
                convertView = LayoutInflater.from(mContext).inflate(R.layout.adapter_user_manager, null);
                holder = new ViewHolder();

                holder.llContainer = (LinearLayout) convertView.findViewById(R.id.ll_container_userManagerAdapter);
                holder.tvUserName = (TextView) convertView.findViewById(R.id.userName_cfg);
                holder.tvUserPhone = (TextView) convertView.findViewById(R.id.userPhone_cfg);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // 设置显示信息
            holder.tvUserName.setText(mList.get(position).getUserName());
            String phone = mList.get(position).getUserPhone();
            // The first run of eleven digits keeps its first three and last four digits, so
            // "12345678901" becomes "123****8901". A string with no such run is shown unchanged,
            // and a null phone as empty text.
            holder.tvUserPhone.setText(phone == null ? "" : phone.replaceAll("(\\d{3})(\\d{4})(\\d{4})","$1****$3"));
            // Set again on every bind, so a recycled row reports its current position.
            holder.llContainer.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    if(callback != null){
                        callback.onLongClick(v, position);
                    }
                    // Returning false leaves the long press unconsumed, so the platform may also
                    // treat the touch as a click when the finger lifts. This adapter sets no click
                    // listener on the container.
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
        private TextView tvUserName;  // 用户名称
        private TextView tvUserPhone;  // 用户手机号
    }
}
