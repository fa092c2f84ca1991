/*
 * Holds one device connection's settings, an address string plus flags and numbers that
 * SensorDevice reads when streaming, framing and polling, and turns a "host:port" address into a
 * DeviceConnection.
 */
package com.tj.cn.baseframework.bus.sensor.base.SD;

import com.tj.cn.baseframework.bus.sensor.base.config.DeviceConnection;

public class ConnectionParam {
    private String address;
    private boolean record;
    private int sentinelTime = 1000 * 10;
    private boolean isSentinel;
    private boolean isShared = false;
    private boolean isHex;
    /**
     * When false, SensorDevice.connected starts the heartbeat poll after a connect, and
     * updataCommon overwrites this value with the incoming device's value.
     */
    private boolean active = false;
    /**
     * Heartbeat interval in milliseconds, passed as the fixed-rate period to SensorDevice.polling;
     * the default is 1000.
     */
    private int period = 1000;
    private int padType = 0;
    private int serialType = 0;

    public ConnectionParam(String address) {
        this.address = address;
    }

    public int getPeriod() {
        return period;
    }

    public void setPeriod(int period) {
        this.period = period;
    }

    public boolean getActive() {
        return active;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    public boolean isShared() {
        return isShared;
    }

    public void setShared(boolean shared) {
        isShared = shared;
    }

    public int getSentinelTime() {
        return sentinelTime;
    }

    public void setSentinelTime(int sentinelTime) {
        this.sentinelTime = sentinelTime;
    }

    public boolean isSentinel() {
        return isSentinel;
    }

    public void setSentinel(boolean sentinel) {
        isSentinel = sentinel;
    }

    public boolean isHex() {
        return isHex;
    }

    public void setHex(boolean isHex) {
        this.isHex = isHex;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public boolean isRecord() {
        return record;
    }

    public void setRecord(boolean record) {
        this.record = record;
    }

    /**
     * Returns the same field as getActive.
     */
    public boolean isActive() {
        return active;
    }

    public int getPadType() {
        return padType;
    }

    public void setPadType(int padType) {
        this.padType = padType;
    }

    public int getSerialType() {
        return serialType;
    }

    public void setSerialType(int serialType) {
        this.serialType = serialType;
    }

    /**
     * Prints only the address and the record flag, on two lines; the other settings are left out.
     */
    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append("Address:").append(getAddress()).append("\n");
        builder.append("Record:").append(isRecord());
        return builder.toString();
    }

    /**
     * Splits the address on every colon and builds a connection only when exactly two parts
     * result; otherwise it returns null. For example, "host:9000" gives host "host" and port 9000,
     * while "host:" splits into one part, because trailing empty strings are dropped, and so
     * yields null. A non-numeric port throws NumberFormatException, and a null address throws
     * NullPointerException.
     */
    public DeviceConnection parser() {
        DeviceConnection connection = null;
        String res[] = getAddress().split(":");
        if (res.length == 2) {
            String ipstr = res[0];
            int port = Integer.parseInt(res[1]);
            connection = new DeviceConnection(ipstr, port);
        }
        return connection;
    }
}
