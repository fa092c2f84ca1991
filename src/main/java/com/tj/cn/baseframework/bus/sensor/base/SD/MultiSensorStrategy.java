/*
 * Per-device protocol strategy that keeps a live map of request frames for SensorDevice's
 * heartbeat to send. Its default framing hooks treat the whole remaining buffer as one frame and
 * accept every frame, so a subclass overrides them to impose a real frame layout.
 */
package com.tj.cn.baseframework.bus.sensor.base.SD;

import com.tj.cn.baseframework.bus.sensor.base.wrapper.Wrapper;

import java.util.concurrent.ConcurrentHashMap;

public class MultiSensorStrategy {
    private ConcurrentHashMap<String, Wrapper> requests = new ConcurrentHashMap<>();

    public MultiSensorStrategy(String manufacture, int address, ParserCallback callback) {
        this.address = address;
        this.manufacture = manufacture;
        this.callback = callback;
    }

    /**
     * With no address given, the address defaults to 0x01.
     */
    public MultiSensorStrategy(String manufacture, ParserCallback callback) {
        this(manufacture, 0x01, callback);
    }

    private int address;
    private String manufacture;
    private ParserCallback callback;

    public ParserCallback getCallback() {
        return callback;
    }

    public void setCallback(ParserCallback callback) {
        this.callback = callback;
    }

    /**
     * Key used to compare strategies; for example, manufacture "M" with the default address gives
     * "M-1".
     */
    public String manufacturer() {
        return manufacture + "-" + address;
    }

    // 请求帧
    public ConcurrentHashMap<String, Wrapper> requestFrame() {
        // Returns the live map itself, the same one getRequests returns, so changes show up on the
        // next heartbeat tick.
        return requests;
    }

    public ConcurrentHashMap<String, Wrapper> getRequests() {
        return requests;
    }


    /**
     * A repeated key replaces the earlier request.
     */
    public void registerRequest(String key, Wrapper request) {
        requests.put(key, request);
    }

    // 查询头部
    public int searchHeader(byte[] btArray, int length) {
        // The default returns the start position unchanged, so a frame begins wherever scanning
        // resumes.
        return length;
    }

    // 查询尾部
    public int searchEnd(byte[] btArray, int length) {
        // The default ends the frame at the array end, so one frame covers everything from the
        // header onward.
        return btArray.length;
    }

    // 帧数据

    public byte[] searchFrame(byte[] buffer, int length) {
        return buffer;
    }


    // 解析帧数据
    public boolean parserFrame(Wrapper frame) {
        // The default accepts every frame.
        return true;
    }

}
