package com.tj.cn.baseframework.bus.sensor.base.datasource;

import android.util.Log;

import com.tj.cn.baseframework.bus.sensor.base.SD.ConnectionParam;
import com.tj.cn.baseframework.bus.sensor.base.wrapper.StringWrapper;
import com.tj.cn.baseframework.bus.sensor.base.wrapper.Wrapper;

import java.util.Enumeration;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * A data source: reaches a device through a channel of the given class and passes the channel's
 * events to the devices bound to it and to its own hooks (dataSourceConnect, ...), which a
 * subclass may override. A connection marked shared uses one channel per channel class and
 * address for every data source. With the sentinel on, a link that brings no data for
 * sentinelTime milliseconds is reported as failed and opened again. On its channel the data source
 * is attached under the key of the device bound to it (its own name when no device is bound), so
 * a device can detach its key from a channel it shares.
 */
public abstract class AbsCommunication {
    private static final String TAG = "AbsCommunication";
    private static final long SENTINEL_STEP = 500;

    /**
     * Shared channels, keyed by channel class and address.
     */
    private static final ConcurrentHashMap<String, TransChannel> SHARED = new ConcurrentHashMap<>();

    private final String name;
    private final ConnectionParam connection;
    private final Class<? extends TransChannel> channelClass;
    private volatile TransChannel channel;
    private final ConcurrentHashMap<String, DataSourceObserver> deviceStates = new ConcurrentHashMap<>();
    private final AtomicBoolean started = new AtomicBoolean(false);
    private volatile long recv;
    private volatile String linkKey;
    private Thread sentinel;

    private final ChannelObserver observer = new ChannelObserver() {
        @Override
        public void channelConnect() {
            setRecv(System.currentTimeMillis());
            StringWrapper wrapper = new StringWrapper(name + "连接成功");
            try {
                dataSourceConnect(wrapper);
            } catch (Exception e) {
                Log.e(TAG, name + " dataSourceConnect:" + e);
            }
            for (DataSourceObserver o : deviceStates.values()) {
                try {
                    o.dataSourceConnect(name, wrapper);
                } catch (Exception e) {
                    Log.e(TAG, name + " dataSourceConnect:" + e);
                }
            }
        }

        @Override
        public void channelDisconnect() {
            StringWrapper wrapper = new StringWrapper(name + "连接断开");
            try {
                dataSourceDisconnect(wrapper);
            } catch (Exception e) {
                Log.e(TAG, name + " dataSourceDisconnect:" + e);
            }
            for (DataSourceObserver o : deviceStates.values()) {
                try {
                    o.dataSourceDisconnect(name, wrapper);
                } catch (Exception e) {
                    Log.e(TAG, name + " dataSourceDisconnect:" + e);
                }
            }
        }

        @Override
        public void channelError(String err) {
            StringWrapper wrapper = new StringWrapper(err);
            try {
                dataSourceFail(wrapper);
            } catch (Exception e) {
                Log.e(TAG, name + " dataSourceFail:" + e);
            }
            for (DataSourceObserver o : deviceStates.values()) {
                try {
                    o.dataSourceFail(name, wrapper);
                } catch (Exception e) {
                    Log.e(TAG, name + " dataSourceFail:" + e);
                }
            }
        }

        @Override
        public void channelRecv(Wrapper wrapper) {
            setRecv(System.currentTimeMillis());
            try {
                dataSourceRecv(wrapper);
            } catch (Exception e) {
                Log.e(TAG, name + " dataSourceRecv:" + e);
            }
            for (DataSourceObserver o : deviceStates.values()) {
                try {
                    o.dataSourceRecv(name, wrapper);
                } catch (Exception e) {
                    Log.e(TAG, name + " dataSourceRecv:" + e);
                }
            }
        }

        @Override
        public void channelSendOk(Wrapper wrapper) {
            StringWrapper sent = new StringWrapper(wrapper == null ? "" : wrapper.toString());
            for (DataSourceObserver o : deviceStates.values()) {
                try {
                    o.dataSourceSendOk(name, sent);
                } catch (Exception e) {
                    Log.e(TAG, name + " dataSourceSendOk:" + e);
                }
            }
        }

        @Override
        public void channelSendFail(Wrapper wrapper) {
            StringWrapper failed = new StringWrapper(wrapper == null ? "" : wrapper.toString());
            for (DataSourceObserver o : deviceStates.values()) {
                try {
                    o.dataSourceSendFail(name, failed);
                } catch (Exception e) {
                    Log.e(TAG, name + " dataSourceSendFail:" + e);
                }
            }
        }
    };

    public AbsCommunication(String name, ConnectionParam connection, Class<? extends TransChannel> channelClass) {
        this.name = name;
        this.connection = connection;
        this.channelClass = channelClass;
        if (!connection.isShared()) {
            this.channel = newChannel();
        }
    }

    private TransChannel newChannel() {
        try {
            return channelClass.newInstance();
        } catch (Exception e) {
            throw new IllegalStateException("cannot create " + channelClass.getName() + ": " + e, e);
        }
    }

    private String sharedKey() {
        return channelClass.getName() + "|" + connection.getAddress();
    }

    public String getName() {
        return name;
    }

    public ConnectionParam getConnection() {
        return connection;
    }

    public TransChannel getChannel() {
        return channel;
    }

    public ChannelObserver getObserver() {
        return observer;
    }

    /**
     * Moves this data source onto channel, attached with observer. The caller detaches it from
     * its former channel first.
     */
    public void registerChannel(TransChannel channel, ChannelObserver observer) {
        this.channel = channel;
        if (channel != null && started.get()) {
            channel.connect(linkKey(), observer, connection);
        }
    }

    /**
     * The key this data source is attached under, fixed at the first use.
     */
    private String linkKey() {
        String key = linkKey;
        if (key == null) {
            Enumeration<String> keys = deviceStates.keys();
            key = keys.hasMoreElements() ? keys.nextElement() : name;
            linkKey = key;
        }
        return key;
    }

    public void bindDeviceState(String key, DataSourceObserver observer) {
        if (key != null && observer != null) {
            deviceStates.put(key, observer);
        }
    }

    public void unBindDeviceState(String key) {
        if (key != null) {
            deviceStates.remove(key);
        }
    }

    /**
     * Opens the channel (the shared one for a shared connection) and starts the sentinel.
     */
    public void Start() {
        if (!started.compareAndSet(false, true)) {
            return;
        }
        setRecv(System.currentTimeMillis());
        TransChannel ch = channel;
        if (ch == null) {
            synchronized (SHARED) {
                String key = sharedKey();
                ch = SHARED.get(key);
                if (ch == null) {
                    ch = newChannel();
                    SHARED.put(key, ch);
                }
            }
            channel = ch;
        }
        ch.connect(linkKey(), observer, connection);
        if (connection.isSentinel()) {
            sentinel = new Thread(new Sentinel(), "Sentinel-" + name);
            sentinel.setDaemon(true);
            sentinel.start();
        }
    }

    /**
     * Detaches from the channel, closing it when no other data source uses it, and tells the
     * devices the data source is closed. A shared channel is let go, so the next start takes the
     * one shared then.
     */
    public void Stop() {
        if (!started.compareAndSet(true, false)) {
            return;
        }
        Thread s = sentinel;
        sentinel = null;
        if (s != null) {
            s.interrupt();
        }
        TransChannel ch = channel;
        if (ch != null) {
            ch.disconnect(linkKey());
            if (connection.isShared()) {
                synchronized (SHARED) {
                    if (ch.isIdle()) {
                        SHARED.remove(sharedKey(), ch);
                    }
                    channel = null;
                }
            }
        }
        for (DataSourceObserver o : deviceStates.values()) {
            try {
                o.dataSourceClose(name);
            } catch (Exception e) {
                Log.e(TAG, name + " dataSourceClose:" + e);
            }
        }
    }

    public boolean isConnection() {
        TransChannel ch = channel;
        return ch != null && ch.isConnected();
    }

    /**
     * Sends frame when the channel is connected; false when it is not or sending threw.
     */
    public boolean write(Wrapper frame) {
        TransChannel ch = channel;
        if (ch == null || frame == null || !ch.isConnected()) {
            return false;
        }
        try {
            ch.write(frame);
            return true;
        } catch (Exception e) {
            Log.e(TAG, name + " write:" + e);
            observer.channelSendFail(frame);
            return false;
        }
    }

    /**
     * Time of the last data received (or of the last connect), in milliseconds.
     */
    public long getRecv() {
        return recv;
    }

    public void setRecv(long recv) {
        this.recv = recv;
    }

    public void dataSourceConnect(Wrapper wrapper) {
    }

    public void dataSourceFail(Wrapper wrapper) {
    }

    public void dataSourceDisconnect(Wrapper wrapper) {
    }

    public void dataSourceRecv(Wrapper wrapper) {
    }

    /**
     * Watches the time of the last data and reopens a silent link.
     */
    private class Sentinel implements Runnable {
        @Override
        public void run() {
            while (started.get()) {
                try {
                    Thread.sleep(SENTINEL_STEP);
                } catch (InterruptedException e) {
                    return;
                }
                int timeout = connection.getSentinelTime();
                if (!started.get() || timeout <= 0) {
                    continue;
                }
                if (System.currentTimeMillis() - getRecv() > timeout) {
                    observer.channelError(name + "超过" + timeout + "毫秒未收到数据，重新连接");
                    TransChannel ch = channel;
                    if (ch != null && started.get()) {
                        ch.disconnect(linkKey());
                        if (started.get()) {
                            ch.connect(linkKey(), observer, connection);
                        }
                    }
                    setRecv(System.currentTimeMillis());
                }
            }
        }
    }
}
