package com.tj.cn.baseframework.bus.base;

import java.net.InetAddress;

/**
 * Builds and splits the keys the bus uses.
 * <ul>
 * <li>address: device and baud rate (or host and port), "device:baudrate", as
 * ConnectionParam.parser splits it;</li>
 * <li>bridge address: server name and device key (keeper), "server@keeper";</li>
 * <li>bridge key: source and destination bridge address, "src->dst".</li>
 * </ul>
 */
public class Generator {
    private static final String ADDRESS_SEPARATOR = ":";
    private static final String KEEPER_SEPARATOR = "@";
    private static final String BRIDGE_SEPARATOR = "->";
    private static final String SYS_CAR = "SYS_";

    public static String encodeAddress(String device, int baudrate) {
        return device + ADDRESS_SEPARATOR + baudrate;
    }

    /**
     * Address of a host given as InetAddress, e.g. "192.168.1.5:5000".
     */
    public static String encodeAddress(InetAddress address, int port) {
        return encodeAddress(address.getHostAddress(), port);
    }

    public static String encodeBridgeAddress(String server, String keeper) {
        return server + KEEPER_SEPARATOR + keeper;
    }

    public static String encodeBridges(String src, String dst) {
        return src + BRIDGE_SEPARATOR + dst;
    }

    /**
     * The source bridge address of a bridge key; the whole key when it has no separator.
     */
    public static String decodeSrcBridge(String bridges) {
        int index = bridges.indexOf(BRIDGE_SEPARATOR);
        return index < 0 ? bridges : bridges.substring(0, index);
    }

    /**
     * The destination bridge address of a bridge key; "" when it has no separator.
     */
    public static String decodeDstBridge(String bridges) {
        int index = bridges.indexOf(BRIDGE_SEPARATOR);
        return index < 0 ? "" : bridges.substring(index + BRIDGE_SEPARATOR.length());
    }

    /**
     * The device key of a source bridge address.
     */
    public static String decodeSrcKeeper(String bridgeAddress) {
        return decodeKeeper(bridgeAddress);
    }

    /**
     * The device key of a destination bridge address.
     */
    public static String decodeDstKeeper(String bridgeAddress) {
        return decodeKeeper(bridgeAddress);
    }

    /**
     * The server name of a bridge address; the whole address when it has no device key.
     */
    public static String decodeBridgeServer(String bridgeAddress) {
        int index = bridgeAddress.lastIndexOf(KEEPER_SEPARATOR);
        return index < 0 ? bridgeAddress : bridgeAddress.substring(0, index);
    }

    private static String decodeKeeper(String bridgeAddress) {
        int index = bridgeAddress.lastIndexOf(KEEPER_SEPARATOR);
        return index < 0 ? bridgeAddress : bridgeAddress.substring(index + KEEPER_SEPARATOR.length());
    }

    /**
     * Device key of the system link of one car, e.g. ("", "car1") gives "SYS_car1".
     */
    public static String encodeSysCar(String prefix, String carKey) {
        return prefix + SYS_CAR + carKey;
    }
}
