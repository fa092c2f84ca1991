package com.tj.cn.baseframework.bus.sensor.expand.cros;

import android.util.Log;

import com.tj.cn.baseframework.bus.sensor.base.SD.DeviceStateEnum;
import com.tj.cn.baseframework.bus.sensor.base.SD.MultiSensorStrategy;
import com.tj.cn.baseframework.bus.sensor.base.SD.SensorDevice;
import com.tj.cn.baseframework.bus.sensor.base.datasource.AbsCommunication;
import com.tj.cn.baseframework.bus.sensor.base.wrapper.ByteWrapper;
import com.tj.cn.baseframework.bus.sensor.base.wrapper.Wrapper;

import java.io.ByteArrayOutputStream;
import java.nio.charset.Charset;

/**
 * NTRIP client on a TCP connection to a caster. On connect it asks for the mountpoint with the
 * user's login; the caster's reply header ("ICY 200 OK") is consumed here, and only the
 * correction bytes after it are passed on as the device's stream, which the bridges forward to
 * the radio, the encoder or the trans port. The GGA the bridges write goes to the caster as is.
 */
public class NtripDevice extends SensorDevice {
    private static final String TAG = "NtripDevice";
    private static final Charset ASCII = Charset.forName("US-ASCII");
    /** One char per byte, so text indexes are byte indexes. */
    private static final Charset LATIN1 = Charset.forName("ISO-8859-1");
    /** A reply header longer than this is not an NTRIP reply. */
    private static final int MAX_HEADER = 4096;

    private NtripParam ntripParam;

    /** True once the caster has answered the request with 200 OK. */
    private volatile boolean authorized = false;
    private final ByteArrayOutputStream header = new ByteArrayOutputStream();

    public NtripDevice(String key, AbsCommunication communication, MultiSensorStrategy strategy) {
        super(key, communication, strategy);
    }

    public NtripParam getNtripParam() {
        return ntripParam;
    }

    public void setNtripParam(NtripParam ntripParam) {
        this.ntripParam = ntripParam;
    }

    /**
     * Sends the mountpoint request as soon as the link is up. Without a param nothing is asked.
     */
    @Override
    public void connected() {
        super.connected();
        reset();
        if (ntripParam != null) {
            ByteWrapper request = new ByteWrapper();
            request.setBytes(Socket4Cors.Request2NtripServer(ntripParam).getBytes(ASCII));
            if (!blockWrite(request)) {
                Log.e(TAG, "NTRIP request not sent:" + getDeviceKey());
            }
        }
    }

    @Override
    public void disConnected() {
        super.disConnected();
        reset();
    }

    @Override
    public void closed() {
        super.closed();
        reset();
    }

    /**
     * Until the caster has accepted the login, received bytes are read as its reply header. A
     * reply other than 200 OK (a source table, 401 Unauthorized, ...) is reported as FAIL and
     * nothing is forwarded.
     */
    @Override
    public void updateStream(Wrapper frame) {
        if (authorized || !(frame instanceof ByteWrapper)) {
            super.updateStream(frame);
            return;
        }
        byte[] bytes = ((ByteWrapper) frame).getBytes();
        if (bytes == null || bytes.length == 0)
            return;
        byte[] rest;
        synchronized (header) {
            header.write(bytes, 0, bytes.length);
            byte[] all = header.toByteArray();
            String text = new String(all, LATIN1);
            int lineEnd = text.indexOf("\r\n");
            if (lineEnd < 0) {
                if (all.length > MAX_HEADER) {
                    fail("no reply line");
                }
                return;
            }
            String status = text.substring(0, lineEnd);
            if (!status.startsWith("ICY 200") && !(status.startsWith("HTTP/") && status.contains(" 200"))) {
                fail(status);
                return;
            }
            // "ICY 200 OK" is followed by the data, at most after one blank line; an HTTP reply
            // (NTRIP 2 casters) ends its header with a blank line.
            int end;
            if (status.startsWith("ICY")) {
                end = lineEnd + 2;
                if (text.startsWith("\r\n", end)) {
                    end += 2;
                }
            } else {
                int blank = text.indexOf("\r\n\r\n");
                if (blank < 0) {
                    if (all.length > MAX_HEADER) {
                        fail("header too long");
                    }
                    return;
                }
                end = blank + 4;
            }
            authorized = true;
            rest = new byte[all.length - end];
            System.arraycopy(all, end, rest, 0, rest.length);
            header.reset();
        }
        Log.i(TAG, "NTRIP login accepted:" + getDeviceKey());
        if (rest.length > 0) {
            ByteWrapper data = new ByteWrapper();
            data.setBytes(rest);
            super.updateStream(data);
        }
    }

    private void fail(String reply) {
        header.reset();
        Log.e(TAG, "NTRIP caster refused:" + reply);
        updateState(DeviceStateEnum.FAIL, 0);
    }

    private void reset() {
        authorized = false;
        synchronized (header) {
            header.reset();
        }
    }
}
