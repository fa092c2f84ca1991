package com.tj.cn.baseframework.bus.base;

import android.util.Log;

import com.tj.cn.baseframework.bus.db.DbNode;
import com.tj.cn.baseframework.bus.iot.IotNode;
import com.tj.cn.baseframework.bus.location.LocationNode;
import com.tj.cn.baseframework.bus.mould.MouldNode;
import com.tj.cn.baseframework.bus.process.ProcessNode;
import com.tj.cn.baseframework.bus.sensor.SsmNode;
import com.tj.cn.baseframework.bus.strategy.StrategyNode;
import com.tj.cn.baseframework.bus.swiot.SwIotNode;
import com.tj.cn.baseframework.bus.track.TrackNode;
import com.tj.cn.baseframework.bus.upload.BusinessNode;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The bus. The first call of Instance() creates every node class whose @Node says use = true,
 * publishes the bus, then opens the nodes in the order below (the database first, the sensors
 * next, then the nodes that bind to them). A component registered on one node is announced to
 * every other node.
 */
public class CanBus {
    private static final String TAG = "CanBus";

    /**
     * Every node class of the app, in opening order.
     */
    private static final Class<?>[] NODE_CLASSES = {
            DbNode.class,
            SsmNode.class,
            MouldNode.class,
            TrackNode.class,
            StrategyNode.class,
            ProcessNode.class,
            IotNode.class,
            SwIotNode.class,
            BusinessNode.class,
            LocationNode.class
    };

    private static volatile CanBus instance;

    private final Map<String, BusNode> nodes = new LinkedHashMap<>();

    public static CanBus Instance() {
        CanBus bus = instance;
        if (bus == null) {
            synchronized (CanBus.class) {
                bus = instance;
                if (bus == null) {
                    bus = new CanBus();
                    // Published before opening, so nodes that reach the bus while opening find it.
                    instance = bus;
                    bus.open();
                }
            }
        }
        return bus;
    }

    private CanBus() {
        for (Class<?> clazz : NODE_CLASSES) {
            Node node = clazz.getAnnotation(Node.class);
            if (node == null || !node.use()) {
                continue;
            }
            try {
                BusNode busNode = (BusNode) clazz.newInstance();
                busNode.attach(this);
                nodes.put(node.value(), busNode);
            } catch (Exception e) {
                Log.e(TAG, "create node " + node.value() + ":" + e);
            }
        }
    }

    private void open() {
        for (Map.Entry<String, BusNode> entry : nodes.entrySet()) {
            try {
                entry.getValue().open();
            } catch (Exception e) {
                Log.e(TAG, "open node " + entry.getKey() + ":" + e);
            }
        }
    }

    /**
     * Closes the nodes in reverse opening order.
     */
    public void close() {
        BusNode[] list = nodes.values().toArray(new BusNode[0]);
        for (int i = list.length - 1; i >= 0; i--) {
            try {
                list[i].close();
            } catch (Exception e) {
                Log.e(TAG, "close node " + list[i].getName() + ":" + e);
            }
        }
    }

    /**
     * The node registered under name, or null when there is none or it is not in use.
     */
    public BusNode get(String name) {
        return nodes.get(name);
    }

    public SsmNode getSsm() {
        return (SsmNode) get("SSM");
    }

    public MouldNode getMould() {
        return (MouldNode) get("MOULD");
    }

    public DbNode getDb() {
        return (DbNode) get("DB");
    }

    public TrackNode getTrack() {
        return (TrackNode) get("TRACK");
    }

    public StrategyNode getStrategy() {
        return (StrategyNode) get("STRATEGY");
    }

    public ProcessNode getProcess() {
        return (ProcessNode) get("PROCESS");
    }

    public IotNode getIot() {
        return (IotNode) get("IOT");
    }

    void dispatchRegister(BusNode source, String nodeName, String componentName) {
        for (BusNode node : nodes.values()) {
            if (node == source) {
                continue;
            }
            try {
                node.notifyOtherNodeRegister(nodeName, componentName);
            } catch (Exception e) {
                Log.e(TAG, "notifyOtherNodeRegister " + node.getName() + ":" + e);
            }
        }
    }

    void dispatchUnRegister(BusNode source, String nodeName, String componentName) {
        for (BusNode node : nodes.values()) {
            if (node == source) {
                continue;
            }
            try {
                node.notifyOtherNodeUnRegister(nodeName, componentName);
            } catch (Exception e) {
                Log.e(TAG, "notifyOtherNodeUnRegister " + node.getName() + ":" + e);
            }
        }
    }
}
