package com.tj.cn.baseframework.bus.base;

import android.util.Log;

import java.util.concurrent.ConcurrentHashMap;

/**
 * A node on the bus. A node registers its components under its own name; the component observers
 * bound to it are told at once, and the bus tells every other node through
 * notifyOtherNodeRegister / notifyOtherNodeUnRegister.
 *
 * @param <O> observer type of the node's subject
 * @param <S> subject type, made by the factory passed to the constructor
 */
public class BusNode<O, S extends Subject<O>> {
    private static final String TAG = "BusNode";

    protected S subject;
    private final ConcurrentHashMap<String, NodeObserver> componentObservers = new ConcurrentHashMap<>();
    private volatile CanBus bus;

    public BusNode() {
    }

    public BusNode(SubjectFactory<S> factory) {
        if (factory != null) {
            this.subject = factory.create();
        }
    }

    /**
     * The name given by the node's @Node annotation, or the simple class name without one.
     */
    public String getName() {
        Node node = getClass().getAnnotation(Node.class);
        return node != null ? node.value() : getClass().getSimpleName();
    }

    void attach(CanBus bus) {
        this.bus = bus;
    }

    public void registerComponent(String nodeName, String componentName) {
        for (NodeObserver observer : componentObservers.values()) {
            try {
                observer.componentRegister(nodeName, componentName);
            } catch (Exception e) {
                Log.e(TAG, "componentRegister:" + e.getMessage());
            }
        }
        CanBus canBus = bus;
        if (canBus != null) {
            canBus.dispatchRegister(this, nodeName, componentName);
        }
    }

    public void unRegisterComponent(String nodeName, String componentName) {
        for (NodeObserver observer : componentObservers.values()) {
            try {
                observer.componentUnRegister(nodeName, componentName);
            } catch (Exception e) {
                Log.e(TAG, "componentUnRegister:" + e.getMessage());
            }
        }
        CanBus canBus = bus;
        if (canBus != null) {
            canBus.dispatchUnRegister(this, nodeName, componentName);
        }
    }

    public void bindComponentObserver(String key, NodeObserver observer) {
        if (key != null && observer != null) {
            componentObservers.put(key, observer);
        }
    }

    public void unBindComponentObserver(String key) {
        if (key != null) {
            componentObservers.remove(key);
        }
    }

    public void bindSubject(String key, O observer) {
        if (subject != null) {
            subject.addObserver(key, observer);
        }
    }

    public void unBindSubject(String key) {
        if (subject != null) {
            subject.removeObserver(key);
        }
    }

    /**
     * Another node registered a component.
     */
    public void notifyOtherNodeRegister(String nodeName, String componentName) {
    }

    /**
     * Another node unregistered a component.
     */
    public void notifyOtherNodeUnRegister(String nodeName, String componentName) {
    }

    public void open() {
    }

    public void close() {
    }
}
