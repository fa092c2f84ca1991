package com.tj.cn.commonutils.utils.httpHelper;

/**
 * Result of a network request: the answer text or an error message.
 */
public interface NetWorkCallBack {
    void onSuccess(String result);

    void onError(String msg);
}
