package com.tj.cn.commonutils.utils.callback;

/**
 * Outcome of an upload request; the argument is a message or the server's answer.
 */
public interface UploadCallback {
    void success(Object obj);

    void failed(Object obj);
}
