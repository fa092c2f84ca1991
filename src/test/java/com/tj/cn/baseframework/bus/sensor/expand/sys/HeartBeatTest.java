package com.tj.cn.baseframework.bus.sensor.expand.sys;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import com.tj.cn.commonutils.utils.byteHelper.ExChange;

import org.junit.Test;

public class HeartBeatTest {

    /**
     * The heartbeat body is a 4-byte length, the device id and a 4-byte state, numbers in network
     * byte order, and TcpSysParser reads it back the same way.
     */
    @Test
    public void heartbeatBodyLayoutAndReadBack() {
        HeartBeat beat = new HeartBeat();
        beat.deviceId = "AB1";
        beat.state = 258;
        byte[] body = beat.toBinary();
        assertArrayEquals(new byte[]{0, 0, 0, 3, 'A', 'B', '1', 0, 0, 1, 2}, body);

        ExChange ex = new ExChange(false);
        int len = ex.BytestoInt(body, 0);
        assertEquals("AB1", ex.BytestoString(body, 4, len, false));
        assertEquals(258, ex.BytestoInt(body, 4 + len));
    }
}
