/*
 * Reads two flow values from a meter with two polling requests and decodes each reply by its
 * length byte. The constructor registers commandSmall under Request and commandInteger under
 * Request1. searchHeader finds the two-byte reply start 0x01 0x03, and searchEnd uses the third
 * byte to size the frame at 7 or 9 bytes. parserFrame turns a four-byte payload into an integer
 * total for notifyInMeter and a two-byte payload into a value for notifySmMeter.
 */
package com.tj.cn.baseframework.bus.sensor.expand.flowmeter2;

import android.util.Log;

import com.tj.cn.baseframework.bus.sensor.base.SD.MultiSensorStrategy;
import com.tj.cn.baseframework.bus.sensor.base.wrapper.ByteWrapper;
import com.tj.cn.baseframework.bus.sensor.base.wrapper.Wrapper;
import com.tj.cn.baseframework.bus.sensor.expand.flowmeter.FlowMeterParserCallback;
import com.tj.cn.commonutils.utils.byteHelper.ByteUtils;

public class FlowMeterParser2 extends MultiSensorStrategy {

    private static final String TAG="FlowMeterParser2";

    private byte[] commandInteger=new byte[]{0x01,0x03,0x00,0x08,0x00,0x02,0x45,(byte)0xC9};
    private byte[] commandSmall=new byte[]{0x01,0x03,0x00,0x0a,0x00,0x01,(byte)0xa4,0x08};
    private static final String REQUEST = "Request";
    private static final String REQUEST1 = "Request1";



    public byte[] commandClear= new byte[0];


    public FlowMeterParser2(int address, FlowMeterParserCallback2 callback) {
        super(TAG, address, callback);
        ByteWrapper commandByte0 = new ByteWrapper();
        commandByte0.setBytes(commandSmall);
        registerRequest(REQUEST,commandByte0);

        ByteWrapper commandByte1 = new ByteWrapper();
        commandByte1.setBytes(commandInteger);

        registerRequest(REQUEST1,commandByte1);
    }

    @Override
    public int searchHeader(byte[] buffer, int index) {
        // Only the first two bytes are matched; stopping at buffer.length-2 guarantees that
        // searchEnd can read the length byte at start+2.
        for (int i=index;i<buffer.length-2;i++){
            byte header0 = buffer[i];
            byte header1 = buffer[i+1];
            if (header0 == 0x01 && header1==0x03){
                return i;
            }
        }
        return -1;
    }

    /**
     * The end is start plus 3 header bytes, the payload and 2 trailing bytes: +7 for length 2, +9
     * for length 4. Any other length byte gives -1, as does a buffer not yet holding that end.
     */
    @Override
    public int searchEnd(byte[] buffer, int startIndex) {
        // the third byte gives the payload length: 2 for the instant value, 4 for the total
        byte lenByte = buffer[startIndex + 2];
        if(lenByte==0x02) {
            int headIndex = startIndex + 7;

            if (headIndex <= buffer.length) {
                return headIndex;
            }
        }
        if (lenByte==0x04) {
            int headIndex = startIndex + 9;
            if (headIndex <= buffer.length)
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
                // Length 4: bytes 3 to 6 go to bytesToShort4, and the int result is widened to
                // float when passed to notifyInMeter.
                if (hader0 == 0x01 && hader1==0x03&& hader2==0x04) {
                    byte[] frameCheck1 = new byte[4];
                    System.arraycopy(bytes, 3,frameCheck1,0,4);
                    int integerSum= ByteUtils.bytesToShort4(frameCheck1);

                    if (callback!=null){
                        callback.notifyInMeter(integerSum);
                    }
                }


                // Length 2: bytes 3 and 4 go to bytesToShort2 and are reported through
                // notifySmMeter; a length byte other than 2 or 4 passes both checks and reports
                // nothing.
                if (hader0 == 0x01 && hader1==0x03&& hader2==0x02){
                    byte[] frameCheck2 = new byte[2];

                    System.arraycopy(bytes, 3, frameCheck2, 0, 2);

                    if (callback!=null){
                        callback.notifySmMeter(ByteUtils.bytesToShort2(frameCheck2));
                    }
                }
                // Returns true for every ByteWrapper, whether or not a value was reported; only
                // another wrapper type or a caught exception gives false.
                return true;
            }

        }catch (Exception e){
            Log.e(TAG, "传感器数据解析失败:"+e.getMessage());
        }

        return false;
    }
}
