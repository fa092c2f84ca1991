package com.tj.cn.commonutils.callback;

/**
 * Answer of a result dialog: click with the result and the tag of the button pressed, or cancel.
 */
public interface Result_DialogCallBack {
    void click(Object obj, int tag);

    void cancel();
}
