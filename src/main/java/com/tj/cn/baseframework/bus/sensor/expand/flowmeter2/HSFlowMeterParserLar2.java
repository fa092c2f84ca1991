/*
 * Polls a flow meter whose request and reply carry HSFlowMeterParser2's bytes behind four 0x11
 * bytes, and reports the reply's float flow. The constructor registers that request under Request.
 * searchHeader looks for the seven-byte prefixed header, and searchEnd ends the frame 13 bytes
 * after its start. parserFrame reads the float from bytes 7 to 10 and sends it to a
 * FlowMeterParserCallback's notifySmMeter, matching HSFlowMeterParserLar in the flowmeter package.
 */
package com.tj.cn.baseframework.bus.sensor.expand.flowmeter2;

import android.util.Log;

import com.tj.cn.baseframework.bus.sensor.base.SD.MultiSensorStrategy;
import com.tj.cn.baseframework.bus.sensor.base.wrapper.ByteWrapper;
import com.tj.cn.baseframework.bus.sensor.base.wrapper.Wrapper;
import com.tj.cn.baseframework.bus.sensor.expand.flowmeter.FlowMeterParserCallback;
import com.tj.cn.commonutils.utils.HexDumpUtils;

/**
 * 大流量计
 */

public class HSFlowMeterParserLar2 extends MultiSensorStrategy {
    private static final String TAG="HSFlowMeterParserLar2";

    private byte[] commandInteger=new byte[]{0x11,0x11,0x11,0x11,0x19,0x03,0x10,0x17,0x00,0x02,0x73,0x17};

    private static final String REQUEST = "Request";


    public HSFlowMeterParserLar2(int address, FlowMeterParserCallback callback) {
        super(TAG, address, callback);
        ByteWrapper commandByte0 = new ByteWrapper();
        commandByte0.setBytes(commandInteger);
        registerRequest(REQUEST,commandByte0);
    }

    @Override
    public int searchHeader(byte[] buffer, int index) {
        // Stops seven bytes short of the buffer end so that header6 at i+6 stays in range; -1
        // means no header was found from index onward.
        for (int i=index;i<buffer.length-7;i++){
            byte header0 = buffer[i];
            byte header1 = buffer[i+1];
            byte header2 = buffer[i+2];
            byte header3 = buffer[i+3];
            byte header4 = buffer[i+4];
            byte header5 = buffer[i+5];
            byte header6 = buffer[i+6];

            if (header0 == 0x11 && header1==0x11&& header2==0x11&& header3==0x11&& header4==0x19&& header5==0x03&& header6==0x04){

                return i;
            }
        }
        return -1;
    }

    /**
     * 13 bytes is the 9-byte HSFlowMeterParser2 frame plus the 4-byte prefix; e.g. a header at 0
     * needs at least 13 bytes buffered.
     */
    @Override
    public int searchEnd(byte[] buffer, int startIndex) {
        int headIndex=startIndex+13;
        if (headIndex<=buffer.length){
            return headIndex;
        }
        return -1;
    }

    @Override
    public boolean parserFrame(Wrapper wrapper) {
        try {
            if (wrapper instanceof ByteWrapper) {
                FlowMeterParserCallback callback=(FlowMeterParserCallback)getCallback();
                byte[] bytes = ((ByteWrapper) wrapper).getBytes();

                byte hader0 = bytes[0];
                byte hader1 = bytes[1];
                byte hader2= bytes[2];
                byte hader3= bytes[3];
                byte hader4= bytes[4];
                byte hader5= bytes[5];
                byte hader6= bytes[6];
                // Treats index 0 as the frame start and compares all seven header bytes there.
                if (hader0 == 0x11 && hader1==0x11&& hader2==0x11&& hader3==0x11&& hader4==0x19&& hader5==0x03&& hader6==0x04) {

                    byte[] frameCheck2 = new byte[4];

                    // Skipping the 4-byte prefix and the 3-byte header leaves the float at offsets
                    // 7 to 10, the same payload that HSFlowMeterParser2 reads at offsets 3 to 6.
                    System.arraycopy(bytes, 7, frameCheck2, 0, 4);

                    float flow1 = HexDumpUtils.getFloat(frameCheck2, 0);

                    if (callback!=null){
                        callback.notifySmMeter(flow1);
                        Log.i(TAG,"--123456--"+flow1);
                    }

                }
                // Returns true for any ByteWrapper, matched or not; a frame under 11 bytes throws
                // in arraycopy and, like other wrapper types, ends in false.
                return true;
            }

        }catch (Exception e){
            Log.e(TAG, "传感器数据解析失败:"+e.getMessage());
        }

        return false;
    }
}
