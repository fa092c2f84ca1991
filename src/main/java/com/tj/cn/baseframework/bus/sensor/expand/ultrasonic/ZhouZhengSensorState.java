/*
 * Two sensor states keyed by an integer code, with a static map filled once from values() so a
 * code can be looked up.
 */
package com.tj.cn.baseframework.bus.sensor.expand.ultrasonic;

import java.util.HashMap;

public enum ZhouZhengSensorState {

    OPEN(1, "接近1关闭"), CLOSE(0, "接近1打开");
    static HashMap<Integer, ZhouZhengSensorState> int2Map = new HashMap<Integer, ZhouZhengSensorState>();
    static {
        ZhouZhengSensorState[] all = ZhouZhengSensorState.values();
        for (ZhouZhengSensorState mode : all) {
            int2Map.put(mode.getMode(), mode);
        }
    }

    public int getMode() {
        return mode;
    }

    public String getInfo() {
        return info;
    }

    private int mode;
    private String info;

    private ZhouZhengSensorState(int code, String info) {
        mode = code;
        this.info = info;
    }


    /**
     * Codes other than 0 and 1 map to CLOSE instead of null, so callers always get a state back.
     */
    public static ZhouZhengSensorState int2Mode(int code) {
        if (int2Map.containsKey(code))
            return int2Map.get(code);
        return CLOSE;
    }
}
