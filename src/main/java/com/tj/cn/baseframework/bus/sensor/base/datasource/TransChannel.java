package com.tj.cn.baseframework.bus.sensor.base.datasource;

import com.tj.cn.baseframework.bus.sensor.base.SD.ConnectionParam;
import com.tj.cn.baseframework.bus.sensor.base.wrapper.Wrapper;

import java.util.concurrent.ConcurrentHashMap;

/**
 * One link to a device (serial port, socket, CAN line, file). Several data sources may be
 * attached, each under its own key; all of them get every event. The link is opened when the
 * first one attaches (beforeConnect, then process) and closed when the last one leaves
 * (afterDisConnect). A subclass reports through onConnect, onReceive, onError, onDisconnect and
 * sendOk.
 */
public abstract class TransChannel {

    private final ConcurrentHashMap<String, ChannelObserver> observers = new ConcurrentHashMap<>();
    private volatile boolean connected;
    private boolean opened;
    private volatile Wrapper lastSent;

    /**
     * Reads the link settings from param before the link is opened.
     */
    public abstract void beforeConnect(ConnectionParam param);

    /**
     * Opens the link.
     */
    public abstract void process();

    /**
     * Closes the link.
     */
    public abstract void afterDisConnect();

    public abstract void send(Wrapper wrapper);

    /**
     * Attaches observer under key and opens the link if it is not open yet. An observer that
     * joins a link already connected is told so at once.
     */
    public void connect(String key, ChannelObserver observer, ConnectionParam param) {
        boolean open = false;
        synchronized (this) {
            observers.put(key, observer);
            if (!opened) {
                opened = true;
                open = true;
            }
        }
        if (open) {
            beforeConnect(param);
            process();
        } else if (isConnected()) {
            observer.channelConnect();
        }
    }

    /**
     * Detaches the observer under key; the last one to leave closes the link.
     */
    public synchronized void disconnect(String key) {
        boolean close = false;
        synchronized (this) {
            if (key != null) {
                observers.remove(key);
            }
            if (opened && observers.isEmpty()) {
                opened = false;
                close = true;
            }
        }
        if (close) {
            try {
                afterDisConnect();
            } finally {
                setConnected(false);
            }
        }
    }

    synchronized boolean isIdle() {
        return !opened && observers.isEmpty();
    }

    /**
     * Sends wrapper; a later sendOk reports it.
     */
    public void write(Wrapper wrapper) {
        lastSent = wrapper;
        send(wrapper);
    }

    public boolean isConnected() {
        return connected;
    }

    public void setConnected(boolean connected) {
        this.connected = connected;
    }

    public void onConnect() {
        setConnected(true);
        for (ChannelObserver observer : observers.values()) {
            observer.channelConnect();
        }
    }

    public void onDisconnect() {
        setConnected(false);
        for (ChannelObserver observer : observers.values()) {
            observer.channelDisconnect();
        }
    }

    public void onError(String err) {
        for (ChannelObserver observer : observers.values()) {
            observer.channelError(err);
        }
    }

    public void onReceive(Wrapper wrapper) {
        for (ChannelObserver observer : observers.values()) {
            observer.channelRecv(wrapper);
        }
    }

    /**
     * The last written wrapper was delivered.
     */
    public void sendOk() {
        Wrapper wrapper = lastSent;
        for (ChannelObserver observer : observers.values()) {
            observer.channelSendOk(wrapper);
        }
    }

    /**
     * wrapper could not be sent.
     */
    public void sendFail(Wrapper wrapper) {
        for (ChannelObserver observer : observers.values()) {
            observer.channelSendFail(wrapper);
        }
    }
}
