package com.tj.cn.baseframework.bus.sensor.expand.inclination;

import com.tj.cn.baseframework.bus.sensor.base.SD.ParserCallback;

/**
 * Called by the inclination parsers: node state changes (CANopen NMT/heartbeat) and
 * the angles of one node.
 */
public interface InclinationParserCallback extends ParserCallback {
    void nodeStart(int node_id);

    void nodeStop(int node_id);

    void nodePre(int node_id);

    void nodeHeart(int node_id);

    void nodeWork(int node_id, float angle_x, float angle_y, float angle_z);
}
