package com.tj.cn.baseframework.bus.base;

/**
 * One notification, applied by Subject.notifySubject to each registered observer.
 */
public interface ObserverNotify<T> {
    void notify(T observer);
}
