/*
 * Decodes voltage replies that carry four 0x22 bytes in front of the 01 03 02 header. The
 * constructor registers a request with the same prefix. searchHeader finds the seven-byte prefixed
 * header, and searchEnd marks an 11-byte frame from it. parserFrame reads the 16-bit count at
 * bytes 7 and 8, scales it to volts, filters it through electricQueue and passes the result to the
 * callback.
 */
package com.tj.cn.baseframework.bus.sensor.expand.electric2;

import android.util.Log;

import com.tj.cn.baseframework.bus.sensor.base.SD.MultiSensorStrategy;
import com.tj.cn.baseframework.bus.sensor.base.wrapper.ByteWrapper;
import com.tj.cn.baseframework.bus.sensor.base.wrapper.Wrapper;
import com.tj.cn.commonutils.utils.filter.RecycleQueue;

public class ElectricParser3 extends MultiSensorStrategy {
    private static final String TAG="ElectricParser2";

    private static final String REQUEST = "Request";
    // 下面这两个额定电压要根据具体传感器型号进行更改
    private static final float maxVoltage = 300f;  // 300V额定电压
    private static final float minVoltage = 0.0f; // 传感器的额定零点
    /**
     * Same request bytes as ElectricParser2 uses, preceded by four 0x22 bytes.
     */
    private static final byte[] CONNECT = new byte[]{
            0x22,0x22,0x22,0x22,0x01,0x03,0x00,0x56,0x00,0x01,0x64,0x1A
    };


    private RecycleQueue electricQueue= new RecycleQueue(5,3);

    public ElectricParser3(String name, ElectricParserCallback2 callback) {
        super(name, callback);
        ByteWrapper wrapper=new ByteWrapper();
        wrapper.setBytes(CONNECT);
        registerRequest(REQUEST,wrapper);
    }


    @Override
    public boolean parserFrame(Wrapper wrapper) {
        try{
            if(wrapper instanceof ByteWrapper){
                ElectricParserCallback2 callback=(ElectricParserCallback2) getCallback();

                byte[] bytes=((ByteWrapper) wrapper).getBytes();

                // The length test runs first so bytes[7] and bytes[8] exist before they are read;
                // shorter or mismatching frames return false.
                if(bytes.length>=9&&bytes[0]==0x22&&bytes[1]==0x22&&bytes[2]==0x22
                &&bytes[3]==0x22&&bytes[4]==0x01&&bytes[5]==0x03&&bytes[6]==0x02){

                    // Unsigned big-endian count, e.g. 0x0B, 0xB8 gives 3000, which scales below to
                    // 300*3000/10000 = 90 V.
                    int data=(((bytes[7])<<8)&0xFF00)|(((bytes[8])&0x00FF));
                    float electricValue=maxVoltage*data/10000f-Math.abs(minVoltage);
                    // The filtered value is not kept in a field; it only reaches the callback.
                    float electricResult=(float) electricQueue.autoFilter(electricValue);
                    if(callback!=null){
                        Log.i(TAG,"--electric2--RECV-- "+electricResult);
                        callback.electricNotify(electricResult);
                    }
                    return true;
                }
            }
        }catch (Exception e){
            Log.e(TAG,"解析异常:"+e.getMessage());
        }
        return false;
    }

    @Override
    public int searchHeader(byte[] bytes, int startIndex) {
        // The upper bound bytes.length-7 lets index+6 be read without running past the end.
        for(int index=startIndex;index<=bytes.length-7;index++){
            // 数据头：22 22 22 22 01 03 02
            if(bytes[index]==0x22&&bytes[index+1]==0x22&&bytes[index+2]==0x22
                &&bytes[index+3]==0x22&&bytes[index+4]==0x01&&bytes[index+5]==0x03
                &&bytes[index+6]==0x02){
                return index;
            }
        }
        return -1;
    }

    @Override
    public int searchEnd(byte[] bytes, int startIndex) {
        // 帧尾是数据头索引+11
        int headerIndex=(startIndex+11<=bytes.length?startIndex+11:-1);
        return headerIndex;
    }
}
