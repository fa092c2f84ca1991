package com.tj.cn.baseframework.bus.base;

/**
 * Creates the subject a node or a server notifies its observers through.
 */
public interface SubjectFactory<S> {
    S create();
}
