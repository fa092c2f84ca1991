package com.tj.cn.commonutils.callback;

/**
 * Answer of a confirm dialog: click with the dialog's object, or cancel.
 */
public interface DialogCallBack {
    void click(Object obj);

    void cancel();
}
