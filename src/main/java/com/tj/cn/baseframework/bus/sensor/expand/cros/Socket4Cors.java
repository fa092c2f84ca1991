package com.tj.cn.baseframework.bus.sensor.expand.cros;

import android.util.Base64;

import java.nio.charset.Charset;

/**
 * NTRIP 1.0 requests sent to a caster over TCP. The caster answers a source table request with
 * "SOURCETABLE 200 OK" and its STR lines, and a mountpoint request with "ICY 200 OK" followed by
 * the correction stream (or "401 Unauthorized" for a wrong login).
 */
public class Socket4Cors {

    private static final String USER_AGENT = "NTRIP Client/1.0";
    private static final Charset ASCII = Charset.forName("US-ASCII");

    /**
     * Asks the caster for its source table (the list of mountpoints).
     */
    public static String Request2NtripServer() {
        return "GET / HTTP/1.0\r\n"
                + "User-Agent: " + USER_AGENT + "\r\n"
                + "Accept: */*\r\n"
                + "Connection: close\r\n"
                + "\r\n";
    }

    /**
     * Asks for the correction stream of the param's mountpoint, logging in with HTTP Basic
     * authentication: "user:pwd" in Base64, e.g. "test:test" gives "dGVzdDp0ZXN0".
     */
    public static String Request2NtripServer(NtripParam param) {
        String mount = param.getMountpoint() == null ? "" : param.getMountpoint();
        String user = param.getUserId() == null ? "" : param.getUserId();
        String pwd = param.getPwd() == null ? "" : param.getPwd();
        String auth = Base64.encodeToString((user + ":" + pwd).getBytes(ASCII), Base64.NO_WRAP);
        return "GET /" + mount + " HTTP/1.0\r\n"
                + "User-Agent: " + USER_AGENT + "\r\n"
                + "Accept: */*\r\n"
                + "Authorization: Basic " + auth + "\r\n"
                + "\r\n";
    }
}
