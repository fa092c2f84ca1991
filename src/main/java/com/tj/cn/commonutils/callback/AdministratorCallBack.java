package com.tj.cn.commonutils.callback;

/**
 * Told which menu entry was chosen once the administrator check has passed.
 */
public interface AdministratorCallBack {
    void onItemClick(int Position);
}
