// Stand-in for the vendor's com.zhd.core.data.RefObject (not available), written from its callers
// (ZHDBINHead, ParamCalculateActivity, Convertor): a holder that lets a method fill or replace a
// value passed to it.
package com.zhd.core.data;

/**
 * Holds a value a called method may read, change or replace through {@link #argvalue}.
 */
public final class RefObject<T> {
    public T argvalue;

    public RefObject(T refarg) {
        argvalue = refarg;
    }
}
