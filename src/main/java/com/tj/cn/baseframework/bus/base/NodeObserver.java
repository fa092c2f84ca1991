package com.tj.cn.baseframework.bus.base;

/**
 * Told when the node it is bound to registers or unregisters one of its components. key is the
 * node's name on the bus, name the component's.
 */
public interface NodeObserver {
    void componentRegister(String key, String name);

    void componentUnRegister(String key, String name);
}
