package com.tj.cn.baseframework.bus.base;

/**
 * Marker for the observers that a Subject notifies.
 */
public interface Observer {
}
