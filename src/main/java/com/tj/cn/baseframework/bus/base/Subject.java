package com.tj.cn.baseframework.bus.base;

import android.util.Log;

import java.util.concurrent.ConcurrentHashMap;

/**
 * Observers keyed by name. Adding under a used name replaces the earlier observer. One observer
 * that throws does not keep the others from being notified.
 */
public class Subject<T> {
    private static final String TAG = "Subject";

    private final ConcurrentHashMap<String, T> observers = new ConcurrentHashMap<>();

    public void addObserver(String key, T observer) {
        if (key != null && observer != null) {
            observers.put(key, observer);
        }
    }

    public void removeObserver(String key) {
        if (key != null) {
            observers.remove(key);
        }
    }

    public void notifySubject(ObserverNotify<T> notify) {
        for (T observer : observers.values()) {
            try {
                notify.notify(observer);
            } catch (Exception e) {
                Log.e(TAG, "notifySubject:" + e.getMessage());
            }
        }
    }
}
