package com.tj.cn.baseframework.bus.mould;

import java.util.concurrent.ConcurrentHashMap;

/**
 * Holds the mould observers by alias and hands each new mould track to all of them.
 */
public class MouldSubject {

    /**
     * Keyed by alias, so binding again under the same alias replaces the earlier observer.
     * Concurrent, because observers bind and unbind from the UI thread while the board thread
     * notifies.
     */
    private final ConcurrentHashMap<String, MouldObserver> observers = new ConcurrentHashMap<>();

    public void addObserver(String alias, MouldObserver observer) {
        if (alias == null || observer == null)
            return;
        observers.put(alias, observer);
    }

    public void removeObserver(String alias) {
        if (alias == null)
            return;
        observers.remove(alias);
    }

    /**
     * Every observer gets the same track instance.
     */
    public void mouldTrackNotify(MouldTrack track) {
        for (MouldObserver observer : observers.values()) {
            observer.mouldTrackNotify(track);
        }
    }
}
