/*
 * Binds each user entry from the web response to a row that shows the user's name and phone
 * number, with the phone shown as received and not masked.
 */
package com.fenrania.xpzpiles.ui.adapter;

import android.content.Context;

import com.tj.cn.baseframework.bean.RespUserBean;
import com.fenrania.xpzpiles.R;

import java.util.List;

/**
 * @ClassName: UserInfoWebAdapter
 * @Description: 用户信息列表
 */

public class UserInfoWebAdapter extends CommonAdapter<RespUserBean.DataBean.UserListBean> {

    private static final String TAG = "UserInfoWebAdapter";

    public UserInfoWebAdapter(Context context,  List<RespUserBean.DataBean.UserListBean> datas) {
        super(context, R.layout.item_userinfo_view, datas);
    }

    @Override
    public void convert(ViewHolder holder, RespUserBean.DataBean.UserListBean bean) {
        holder.setText(R.id.tv_userName_itemUserinfo, bean.getPilingUserName());
        holder.setText(R.id.tv_userPhone_itemUserinfo, bean.getPilingUserPhone());
    }


}
