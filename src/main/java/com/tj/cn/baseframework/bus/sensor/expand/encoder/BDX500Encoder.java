/*
 * Extracts altitude and fix quality from text sentences framed from '$' to CR LF. parserFrame
 * accepts byte or string wrappers and matches the whole sentence with a regular expression. It
 * ignores sentences starting with '#'. For GPGGA or GNGGA sentences, parseGGA reads fields into
 * gnssStatus through the shared splitter, and the stored altitude and quality are then reported
 * via encoderNotifyHight. The splitter must be set on a sentence before parseGGA runs, and
 * gnssStatus keeps its values between sentences.
 */
package com.tj.cn.baseframework.bus.sensor.expand.encoder;

import android.text.TextUtils;
import android.util.Log;

import com.tj.cn.baseframework.bus.sensor.base.SD.MultiSensorStrategy;
import com.tj.cn.baseframework.bus.sensor.base.wrapper.ByteWrapper;
import com.tj.cn.baseframework.bus.sensor.base.wrapper.StringWrapper;
import com.tj.cn.baseframework.bus.sensor.base.wrapper.Wrapper;
import com.tj.cn.baseframework.bus.sensor.expand.board.nmea.BoardParserUtil;
import com.tj.cn.baseframework.bus.sensor.expand.board.nmea.BoardStatus;
import com.tj.cn.commonutils.utils.fileHelper.LogToFile;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class BDX500Encoder extends MultiSensorStrategy {

    private static final String TAG = "BDX500Encoder";
    private BoardParserUtil parserUtil = new BoardParserUtil();
    private BoardStatus gnssStatus = new BoardStatus();

    /**
     * Set per sentence in parserFrame and advanced by parseGGA, so its position just after the
     * type field is where parseGGA starts reading.
     */
    private TextUtils.SimpleStringSplitter splitter;

    public BDX500Encoder(int id, EncoderParserCallback encoderParserCallback) {
        super("BDX500Encoder", id, encoderParserCallback);
    }

    @Override
    public int searchHeader(byte[] buffer, int startIndex) {
        // Any '$' counts as a start; a '#' sentence, though accepted by parserFrame, is not found
        // by this search.
        for (int i = startIndex; i < buffer.length; i++) {
            // 帧头为'$'
            if (buffer[i] == '$')
                return i;
        }
        return -1;
    }

    @Override
    public int searchEnd(byte[] buffer, int startIndex) {
        // "\r\n"回车加换行，CR|LF [回车]|[换行]
        for (int i = startIndex; i < buffer.length - 1; i++) {
            if (buffer[i] == '\r' && buffer[i + 1] == '\n')
                return i + 2;
        }
        return -1;
    }

    @Override
    public boolean parserFrame(Wrapper wrapper) {
        EncoderParserCallback callback = (EncoderParserCallback) getCallback();
        try {
            String content = null;
            // 支持以下两种数据的解析
            if (wrapper instanceof ByteWrapper) {
                ByteWrapper byteWrapper = (ByteWrapper) wrapper;
                // Decoded with the platform default charset.
                content = new String(byteWrapper.getBytes());
            } else if (wrapper instanceof StringWrapper) {
                StringWrapper wrapper2 = (StringWrapper) wrapper;
                content = wrapper2.getData();
            } else {
                return false;
            }
            // Group 2 is the start character, group 3 the body up to the first '*' or '$', group 4
            // an optional hex checksum after '*', and a trailing CR LF is optional; matches()
            // requires the whole content to fit the pattern.
            Pattern ibeMatcherPull = Pattern.compile("(([#$])([^*$]*)(?:[0-9A-Fa-f]{0,2}\\*([0-9A-Fa-f]{2,8}))?)(\r\n)?");
            Matcher matcher = ibeMatcherPull.matcher(content);
            if (matcher.matches()) {
                String startStr = matcher.group(2);
                String dataStr = matcher.group(3);
                // A '#' sentence is consumed without effect and still reported as parsed.
                if (startStr.equals("#")) {// '#'开头的数据不处理
                    return true;
                }
                splitter = new TextUtils.SimpleStringSplitter(',');
                splitter.setString(dataStr);
                // The first comma-separated field is the sentence type, e.g. GPGGA.
                String type = splitter.next();
                try {
                    if (type.equals("GPGGA")||type.equals("GNGGA")) {
                        boolean status = parseGGA();
                        if (status) {
                            if (callback != null){
                                // Reached only when parseGGA succeeds, and before
                                // clearTrackedSatellites runs.
                                callback.encoderNotifyHight(gnssStatus.getAltGps1(),gnssStatus.getQuality1());
                            }
                        }
                        // Runs after every GGA sentence, whether or not it parsed.
                        gnssStatus.clearTrackedSatellites();
                    }
                } catch (Exception e) {
                    LogToFile.e(TAG, "错误信息：" + e.getMessage() + "/" + content);
                }
            } else {
                Log.e(TAG, "传感器数据解析数据:" + matcher);
                return false;
            }
        } catch (Exception e) {
            Log.e(TAG, "传感器数据解析失败:" + e.getMessage());
            return false;
        }
        return true;
    }

    private boolean parseGGA() {// 这里解析GPGGA，主要取两个参数，就是高度和定位质量
        try {
            // Skips GGA fields in order: after the type, quality is the sixth field, altitude the
            // ninth and its unit the tenth.
            splitter.next(); // utc
            splitter.next(); //latitude
            splitter.next(); //north/south
            splitter.next(); //longitude
            splitter.next(); //east/west
            String qualityStr = splitter.next();
            splitter.next(); //count of satellites;
            splitter.next(); //hdop
            String altStr = splitter.next();
            String unit = splitter.next();
            // Without a quality, no status field is updated and no notification is sent.
            if (qualityStr == null || qualityStr.equals("")) {
                Log.e(TAG, "Unknown status of GGA quality");
                return false;
            }
            gnssStatus.setQuality1(parserUtil.parseNmeaInt(qualityStr));
            // An empty altitude keeps the previous altGps1, which is still reported because the
            // method returns true.
            if (altStr != null && !altStr.equals("")) {
                gnssStatus.setAltGps1(parserUtil.parseNmeaAlt(altStr, unit));
            }
        }catch (Exception e){
            LogToFile.e(TAG,"解析GPGGA错误:"+e.getMessage());
            return false;
        }
        return true;
    }
}
