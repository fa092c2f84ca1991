package com.tj.cn.baseframework.bus.sensor.base.SR;

import android.util.Log;

import com.tj.cn.baseframework.bus.base.Generator;
import com.tj.cn.baseframework.bus.sensor.base.SB.SensorSeverBridge;
import com.tj.cn.baseframework.bus.sensor.base.SD.SensorDevice;
import com.tj.cn.baseframework.bus.sensor.base.SS.IRespSensorState;
import com.tj.cn.baseframework.bus.sensor.base.SS.SensorServer;

import java.util.concurrent.ConcurrentHashMap;

/**
 * The servers and bridges of a sensor node, keyed by server name and bridge key. A registered
 * server is opened; a server registered again under the same name replaces the old one only when
 * its devices changed, otherwise the old one stays. A bridge side is bound while the server its
 * key names is registered.
 */
public class SensorRegistry {
    private static final String TAG = "SensorRegistry";

    private final ConcurrentHashMap<String, SensorServer> servers = new ConcurrentHashMap<>();
    private final ConcurrentHashMap<String, SensorSeverBridge> bridges = new ConcurrentHashMap<>();
    /**
     * Bridge key to the server its source / destination side is bound to.
     */
    private final ConcurrentHashMap<String, SensorServer> boundSrc = new ConcurrentHashMap<>();
    private final ConcurrentHashMap<String, SensorServer> boundDst = new ConcurrentHashMap<>();

    /**
     * Returns the server that is registered afterwards: the passed one, or the one already
     * registered under its name when nothing changed. Returns null when the server can't be
     * registered.
     */
    public synchronized SensorServer registerServer(SensorServer server, RegistryCallBack back) {
        if (server == null || server.getSensorKey() == null) {
            if (back != null) {
                back.onError("服务为空，无法注册");
            }
            return null;
        }
        String key = server.getSensorKey();
        SensorServer old = servers.get(key);
        if (old != null) {
            boolean changed;
            try {
                changed = old.checkDevice(server);
            } catch (Exception e) {
                Log.e(TAG, "checkDevice " + key + ":" + e);
                changed = true;
            }
            if (!changed) {
                old.updateCommon(server);
                if (back != null) {
                    back.onSuccess("服务" + key + "未变化，保留原服务");
                }
                return old;
            }
            unBindBridges(old);
            servers.remove(key);
            old.close();
        }
        servers.put(key, server);
        server.open();
        bindBridges(server);
        if (back != null) {
            back.onSuccess(old == null ? "服务" + key + "注册成功" : "服务" + key + "已更新");
        }
        return server;
    }

    public synchronized void unRegisterServer(String key, RegistryCallBack back) {
        SensorServer server = key == null ? null : servers.remove(key);
        if (server == null) {
            if (back != null) {
                back.onError("服务" + key + "未注册到映射表，无需移除");
            }
            return;
        }
        unBindBridges(server);
        server.close();
        if (back != null) {
            back.onSuccess("服务" + key + "已移除");
        }
    }

    public SensorServer get(String key) {
        return key == null ? null : servers.get(key);
    }

    /**
     * A bridge under a used key replaces the earlier one.
     */
    public synchronized void registerBridge(SensorSeverBridge bridge, RegistryCallBack back) {
        if (bridge == null || bridge.getKey() == null) {
            if (back != null) {
                back.onError("插件为空，无法注册");
            }
            return;
        }
        String key = bridge.getKey();
        SensorSeverBridge old = bridges.remove(key);
        if (old != null) {
            unBindBridge(old);
        }
        bridges.put(key, bridge);
        bindBridge(bridge);
        if (back != null) {
            back.onSuccess("插件" + key + "注册成功");
        }
    }

    public synchronized void unRegisterBridge(String key, RegistryCallBack back) {
        SensorSeverBridge bridge = key == null ? null : bridges.remove(key);
        if (bridge == null) {
            if (back != null) {
                back.onError("插件" + key + "未注册到映射表，无需移除");
            }
            return;
        }
        unBindBridge(bridge);
        if (back != null) {
            back.onSuccess("插件" + key + "已移除");
        }
    }

    public void getSensorServerState(IRespSensorState resp) {
        if (resp == null) {
            return;
        }
        for (SensorServer server : servers.values()) {
            for (Object device : server.getDevices().values()) {
                resp.respSensorState(server.getSensorKey(), ((SensorDevice) device).getState());
            }
        }
    }

    /**
     * The device code of the server registered under key, or null.
     */
    public SensorDevice reqRegistryDevice(String key, String code) {
        SensorServer server = get(key);
        return server == null ? null : server.getDevice(code);
    }

    /**
     * A device of any server, other than the device code, that uses address; null if none.
     */
    public SensorDevice isOccupation(String address, String code) {
        for (SensorServer server : servers.values()) {
            SensorDevice device = server.isOccupation(address, code);
            if (device != null) {
                return device;
            }
        }
        return null;
    }

    /**
     * A new map of every device of every server, keyed by device key.
     */
    public ConcurrentHashMap<String, SensorDevice> reqAllDevice() {
        ConcurrentHashMap<String, SensorDevice> all = new ConcurrentHashMap<>();
        for (SensorServer server : servers.values()) {
            for (Object device : server.getDevices().values()) {
                SensorDevice sensorDevice = (SensorDevice) device;
                all.put(sensorDevice.getDeviceKey(), sensorDevice);
            }
        }
        return all;
    }

    private static String srcServer(SensorSeverBridge bridge) {
        return Generator.decodeBridgeServer(Generator.decodeSrcBridge(bridge.getKey()));
    }

    private static String dstServer(SensorSeverBridge bridge) {
        return Generator.decodeBridgeServer(Generator.decodeDstBridge(bridge.getKey()));
    }

    private void bindBridges(SensorServer server) {
        for (SensorSeverBridge bridge : bridges.values()) {
            bindBridge(bridge);
        }
    }

    private void unBindBridges(SensorServer server) {
        for (SensorSeverBridge bridge : bridges.values()) {
            String key = bridge.getKey();
            if (boundSrc.get(key) == server) {
                unBindSrc(bridge);
            }
            if (boundDst.get(key) == server) {
                unBindDst(bridge);
            }
        }
    }

    /**
     * Binds each side whose server is registered and not yet bound.
     */
    private void bindBridge(SensorSeverBridge bridge) {
        String key = bridge.getKey();
        try {
            SensorServer src = get(srcServer(bridge));
            if (src != null && !boundSrc.containsKey(key)) {
                bridge.bindSrcObserver(src);
                boundSrc.put(key, src);
            }
        } catch (Exception e) {
            Log.e(TAG, "bindSrcObserver " + key + ":" + e);
        }
        try {
            SensorServer dst = get(dstServer(bridge));
            if (dst != null && !boundDst.containsKey(key)) {
                bridge.bindDstObserver(dst);
                boundDst.put(key, dst);
            }
        } catch (Exception e) {
            Log.e(TAG, "bindDstObserver " + key + ":" + e);
        }
    }

    private void unBindBridge(SensorSeverBridge bridge) {
        unBindSrc(bridge);
        unBindDst(bridge);
    }

    private void unBindSrc(SensorSeverBridge bridge) {
        SensorServer server = boundSrc.remove(bridge.getKey());
        if (server != null) {
            try {
                bridge.unBindSrcObserver(server);
            } catch (Exception e) {
                Log.e(TAG, "unBindSrcObserver " + bridge.getKey() + ":" + e);
            }
        }
    }

    private void unBindDst(SensorSeverBridge bridge) {
        SensorServer server = boundDst.remove(bridge.getKey());
        if (server != null) {
            try {
                bridge.unBindDstObserver(server);
            } catch (Exception e) {
                Log.e(TAG, "unBindDstObserver " + bridge.getKey() + ":" + e);
            }
        }
    }
}
