/*
 * Polls a text-protocol encoder by device address. The constructor registers a request made of
 * '@', the zero-padded address, ten zeros and a space. searchHeader finds '@', and searchEnd marks
 * a 13-byte frame. parserFrame extracts the digits after '#' and passes counts below 146484 to the
 * callback.
 */
package com.tj.cn.baseframework.bus.sensor.expand.encoder;

import android.util.Log;

import com.tj.cn.baseframework.bus.sensor.base.SD.MultiSensorStrategy;
import com.tj.cn.baseframework.bus.sensor.base.wrapper.ByteWrapper;
import com.tj.cn.baseframework.bus.sensor.base.wrapper.Wrapper;

import java.nio.charset.Charset;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class BTMEncoder extends MultiSensorStrategy {
    private final static String TAG = "BTMEncoder";
    private final static String ENCODE = "UTF-8";
    private static final String REQUEST = "Request";
    public BTMEncoder(int deviceId, EncoderParserCallback callback) {
        super("BTMEncoder",deviceId, callback);
        // deviceId 3 gives "03", so the request is "@030000000000 ".
        String addr = String.format(Locale.SIMPLIFIED_CHINESE, "%02d", deviceId);
        ByteWrapper connectWrapper = new ByteWrapper();
        connectWrapper.setBytes(("@"+addr+"0000000000 ").getBytes(Charset.forName(ENCODE)));
        registerRequest(REQUEST, connectWrapper);
    }

    @Override
    public int searchEnd(byte[] buffer, int startIndex) {
        // The end is start+13 and must not lie past the end of the buffer.
        int ret = startIndex + 13;
        if (ret <= buffer.length)
            return ret;
        return -1;
    }
    @Override
    public int searchHeader(byte[] buffer, int startIndex) {
        for (int i = startIndex; i < buffer.length; i++) {
            if (buffer[i] == '@')
                return i;
        }
        return -1;
    }

    @Override
    public boolean parserFrame(Wrapper wrapper) {
        boolean result = false;
        try {
            if (wrapper instanceof ByteWrapper) {
                ByteWrapper byteWrapper = (ByteWrapper) wrapper;
                String content = new String(byteWrapper.getBytes(),Charset.forName(ENCODE));
                // The pattern requires '@', up to two digits, '#', digits and exactly one trailing
                // space; a 13-byte frame such as "@03#12345678 " matches with group 1 =
                // "12345678".
                Pattern pattern = Pattern.compile("^@[0-9]{0,2}#([0-9]*)[ ]$");
                Matcher matcher = pattern.matcher(content);
                if (matcher.find()) {
                    // An empty digit group, or one too large for an int, throws here and ends in
                    // the catch with false.
                    int data = Integer.parseInt(matcher.group(1));
                    EncoderParserCallback callback = (EncoderParserCallback)getCallback();
                    // Counts of 146484 or more are not notified, but the frame still returns true.
                    if (callback != null && data<146484) {
                        callback.encoderNotify(data);
                    }
                    result = true;
                }
            }
        } catch (Exception e) {
            Log.e(TAG, "传感器数据解析失败:" + e.getMessage());
        }
        return result;
    }
}
