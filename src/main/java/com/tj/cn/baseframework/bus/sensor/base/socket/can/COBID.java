package com.tj.cn.baseframework.bus.sensor.base.socket.can;

/**
 * A CANopen COB-ID split into its function code (the upper 4 of the 11 bits, e.g. 0x180, 0x580,
 * 0x700) and its node id (the lower 7 bits).
 */
public class COBID {
    private final int function_ID;
    private final int node_ID;

    public COBID(int canId) {
        this.function_ID = canId & 0x780;
        this.node_ID = canId & 0x7F;
    }

    public int getFunction_ID() {
        return function_ID;
    }

    public int getNode_ID() {
        return node_ID;
    }
}
