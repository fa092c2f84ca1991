package com.tj.cn.baseframework.bus.sensor.expand.encoder;

import android.util.Log;

import com.tj.cn.baseframework.bus.sensor.base.SD.MultiSensorStrategy;
import com.tj.cn.baseframework.bus.sensor.base.wrapper.ByteWrapper;
import com.tj.cn.baseframework.bus.sensor.base.wrapper.Wrapper;

import java.nio.charset.Charset;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class JFSEncoder extends MultiSensorStrategy {

    private static final String TAG = "JFSEncoder";

    private static final String REQUEST = "Request";

    private static final String ENCODE = "UTF-8";


    public JFSEncoder(int address, EncoderParserCallback callback) {
        super(TAG, address, callback);
        // The request is "D", then address as two digits, then CR. For example, address 3
        // sends "D03\r". A fixed locale keeps the digits ASCII.
        String paddedAddress = String.format(Locale.SIMPLIFIED_CHINESE, "%02d", address);
        StringBuilder sb = new StringBuilder();
        sb.append("D");
        sb.append(paddedAddress);
        sb.append("\r");
        //读编码
        ByteWrapper byteWrapper = new ByteWrapper();
        byteWrapper.setBytes(sb.toString().getBytes(Charset.forName(ENCODE)));
        super.registerRequest(REQUEST, byteWrapper);
    }


    @Override
    public int searchEnd(byte[] bytes, int position) {
        // frame runs 13 bytes past the 'X' header
        int newPosition = position + 7 + 6;
        // Returns -1 while the buffer does not yet reach the frame end.
        if (newPosition <= bytes.length) {
            return newPosition;
        } else {
            return -1;
        }
    }

    @Override
    public int searchHeader(byte[] bytes, int position) {

        for (int i = position; i < bytes.length; i++) {
            if (bytes[i] == 0x58) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public boolean parserFrame(Wrapper wrapper) {
        try {
            if (wrapper instanceof ByteWrapper) {

                // The match is anchored, so the whole frame must be X, up to two digits, '>', a
                // sign, digits, then CR. The sign and digits are parsed together. An
                // empty digit run or one too long for an int throws, and the frame is logged and
                // rejected.
                String regex = "^X[0-9]{0,2}\\>(\\+|\\-){1}([0-9]*)\\r$";

                ByteWrapper byteWrapper = (ByteWrapper) wrapper;
                String frame = new String(byteWrapper.getBytes(), Charset.forName(ENCODE));
                Pattern pattern = Pattern.compile(regex);
                Matcher matcher = pattern.matcher(frame);

                int encoder = 0;
                boolean isFound = false;
                while (matcher.find()) {
                    encoder = Integer.parseInt(matcher.group(1) + matcher.group(2));
                    isFound = true;
                    break;
                }
                if (isFound) {
                    EncoderParserCallback callback = (EncoderParserCallback) this.getCallback();
                    if (null != callback) {
                        callback.encoderNotify(encoder);
                    }
                    return true;
                }
            }

        } catch (Exception e) {
            Log.e(TAG, "传感器数据解析失败:" + e.getMessage());
        }
        return false;
    }
}
