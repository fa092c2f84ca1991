package com.tj.cn.baseframework.bus.sensor.base.socket.http;

/**
 * Answer of one HTTP request made by the upload service. Both methods run on the service's
 * request thread, not on the main thread.
 */
public interface HttpCallback {
    /**
     * The body of a 2xx answer, as text.
     */
    void onSuccess(String data);

    /**
     * A transport failure (the exception's toString, so e.g. "SocketTimeoutException" can be
     * looked for) or a non-2xx answer ("HTTP code: body").
     */
    void onError(String error);
}
