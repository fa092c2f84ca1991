package com.tj.cn.baseframework.bus.sensor.base.SS;

import android.util.Log;

import com.tj.cn.baseframework.bus.base.Subject;
import com.tj.cn.baseframework.bus.base.SubjectFactory;
import com.tj.cn.baseframework.bus.sensor.base.SD.ConnectionParam;
import com.tj.cn.baseframework.bus.sensor.base.SD.SensorDevice;
import com.tj.cn.baseframework.bus.sensor.base.SD.SensorDeviceObserver;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * A sensor service: owns its devices, keyed by device key, and a subject for the values its
 * parsers report. Device observers bound to the server are bound to each of its devices, also to
 * devices registered later, and are told the current state of each device that has one, so an
 * observer bound after a device connected still learns of it.
 *
 * @param <O> observer type of the server's values
 * @param <S> subject type, made by the factory passed to the constructor
 */
public class SensorServer<O, S extends Subject<O>> {
    private static final String TAG = "SensorServer";

    protected S subject;
    private final String sensorKey;
    private final ConcurrentHashMap<String, SensorDevice> devices = new ConcurrentHashMap<>();
    private final ConcurrentHashMap<String, SensorDeviceObserver> deviceObservers = new ConcurrentHashMap<>();

    public SensorServer(String sensorKey) {
        this.sensorKey = sensorKey;
    }

    public SensorServer(String sensorKey, SubjectFactory<S> factory) {
        this(sensorKey);
        if (factory != null) {
            this.subject = factory.create();
        }
    }

    public String getSensorKey() {
        return sensorKey;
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
     * Adds the device without starting it; open() or openDevice starts it. A device under a used
     * key replaces the earlier one.
     */
    public void registerDevice(SensorDevice device) {
        if (device == null) {
            return;
        }
        SensorDevice previous = devices.put(device.getDeviceKey(), device);
        if (previous != null && previous != device) {
            closeDevice(previous);
            for (String observerKey : deviceObservers.keySet()) {
                previous.unBindDeviceObserver(observerKey);
            }
        }
        for (Map.Entry<String, SensorDeviceObserver> entry : deviceObservers.entrySet()) {
            device.bindDeviceObserver(entry.getKey(), entry.getValue());
        }
    }

    /**
     * Removes the device and stops it.
     */
    public void unReisgterDevice(String key) {
        SensorDevice device = devices.remove(key);
        if (device != null) {
            closeDevice(device);
        }
    }

    public SensorDevice getDevice(String key) {
        return key == null ? null : devices.get(key);
    }

    public ConcurrentHashMap<String, SensorDevice> getDevices() {
        return devices;
    }

    public void openDevice(SensorDevice device) {
        try {
            device.start();
        } catch (Exception e) {
            Log.e(TAG, sensorKey + " openDevice " + device.getDeviceKey() + ":" + e);
        }
    }

    public void closeDevice(SensorDevice device) {
        try {
            device.stop();
        } catch (Exception e) {
            Log.e(TAG, sensorKey + " closeDevice " + device.getDeviceKey() + ":" + e);
        }
    }

    /**
     * Starts every device.
     */
    public void open() {
        for (SensorDevice device : devices.values()) {
            openDevice(device);
        }
    }

    /**
     * Stops every device.
     */
    public void close() {
        for (SensorDevice device : devices.values()) {
            closeDevice(device);
        }
    }

    public void bindDeviceObserver(String key, SensorDeviceObserver observer) {
        deviceObservers.put(key, observer);
        for (SensorDevice device : devices.values()) {
            device.bindDeviceObserver(key, observer);
            if (device.getState().getType() != 0) {
                observer.deviceStateNotify(device.getState());
            }
        }
    }

    public void unBindDeviceObserver(String key) {
        deviceObservers.remove(key);
        for (SensorDevice device : devices.values()) {
            device.unBindDeviceObserver(key);
        }
    }

    /**
     * A device of this server, other than the one under key, that uses address; null if none.
     */
    public SensorDevice isOccupation(String address, String key) {
        if (address == null) {
            return null;
        }
        for (SensorDevice device : devices.values()) {
            if (device.getDeviceKey().equals(key)) {
                continue;
            }
            ConnectionParam connection = device.getConnection();
            if (connection != null && address.equals(connection.getAddress())) {
                return device;
            }
        }
        return null;
    }

    /**
     * True when server differs from this one: another set of device keys, or a device whose
     * address, active mode or protocol changed.
     */
    public boolean checkDevice(SensorServer server) {
        ConcurrentHashMap<String, SensorDevice> others = server.getDevices();
        if (others.size() != devices.size()) {
            return true;
        }
        for (SensorDevice device : devices.values()) {
            SensorDevice other = others.get(device.getDeviceKey());
            if (other == null || device.checkChange(other)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Takes the settings that may change without restarting (strategy, active mode) from the
     * devices of an unchanged server built again from the configuration.
     */
    public void updateCommon(SensorServer server) {
        ConcurrentHashMap<String, SensorDevice> others = server.getDevices();
        for (SensorDevice device : devices.values()) {
            SensorDevice other = others.get(device.getDeviceKey());
            if (other != null) {
                device.updataCommon(other);
            }
        }
    }
}
