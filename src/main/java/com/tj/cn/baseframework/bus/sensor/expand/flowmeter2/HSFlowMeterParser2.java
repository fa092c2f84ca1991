/*
 * Polls a flow meter with one request and reads each 9-byte reply as a float flow. searchHeader
 * finds the three-byte header 0x19 0x03 0x04, and searchEnd places the frame end 9 bytes after its
 * start. parserFrame decodes the four payload bytes with HexDumpUtils.getFloat and reports the
 * result through notifySmMeter. HSFlowMeterParserLar2 handles the same frame with a four-byte
 * prefix.
 */
package com.tj.cn.baseframework.bus.sensor.expand.flowmeter2;

import android.util.Log;

import com.tj.cn.baseframework.bus.sensor.base.SD.MultiSensorStrategy;
import com.tj.cn.baseframework.bus.sensor.base.wrapper.ByteWrapper;
import com.tj.cn.baseframework.bus.sensor.base.wrapper.Wrapper;
import com.tj.cn.commonutils.utils.HexDumpUtils;

public class HSFlowMeterParser2 extends MultiSensorStrategy {
    private static final String TAG="HSFlowMeterParser2";

    private byte[] commandInteger=new byte[]{0x19,0x03,0x10,0x17,0x00,0x02,0x73,0x17};

    private static final String REQUEST = "Request";

    public HSFlowMeterParser2(int address, FlowMeterParserCallback2 callback) {
        super(TAG, address, callback);
        ByteWrapper commandByte0 = new ByteWrapper();
        commandByte0.setBytes(commandInteger);
        registerRequest(REQUEST,commandByte0);
    }

    @Override
    public int searchHeader(byte[] buffer, int index) {
        // Stopping three bytes short of the end keeps i+2 in range; -1 tells the caller that no
        // header lies at or after index.
        for (int i=index;i<buffer.length-3;i++){
            byte header0 = buffer[i];
            byte header1 = buffer[i+1];
            byte header2 = buffer[i+2];

            if (header0 == 0x19 && header1==0x03&& header2==0x04){

                return i;
            }
        }
        return -1;
    }

    /**
     * The frame spans 9 bytes: 3 header, 4 data, 2 trailing. E.g. a header at 2 needs at least 11
     * bytes buffered.
     */
    @Override
    public int searchEnd(byte[] buffer, int startIndex) {
        int headIndex=startIndex+9;
        if (headIndex<=buffer.length){
            return headIndex;
        }
        return -1;
    }

    @Override
    public boolean parserFrame(Wrapper wrapper) {
        try {
            if (wrapper instanceof ByteWrapper) {
                FlowMeterParserCallback2 callback=(FlowMeterParserCallback2) getCallback();
                byte[] bytes = ((ByteWrapper) wrapper).getBytes();

                byte hader0 = bytes[0];
                byte hader1 = bytes[1];
                byte hader2= bytes[2];
                if (hader0 == 0x19 && hader1==0x03&& hader2==0x04) {

                    byte[] frameCheck2 = new byte[4];

                    // Bytes 3 to 6 follow the header; e.g. 19 03 04 a b c d x y gives getFloat
                    // over a b c d.
                    System.arraycopy(bytes, 3,frameCheck2,0,4);

                    float flow1 = HexDumpUtils.getFloat(frameCheck2, 0);

                    if (callback!=null){
                        callback.notifySmMeter(flow1);
                    }

                }
                // True for any ByteWrapper, even one with a mismatched header; false only for
                // other wrapper types or a caught exception, such as a frame under 7 bytes.
                return true;
            }

        }catch (Exception e){
            Log.e(TAG, "传感器数据解析失败:"+e.getMessage());
        }

        return false;
    }
}
