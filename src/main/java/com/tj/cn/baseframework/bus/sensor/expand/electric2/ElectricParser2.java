/*
 * Turns voltage replies into a filtered voltage reading. The constructor registers a fixed request
 * frame under "Request". searchFrame uses header to find the 01 03 02 header and cuts a 7-byte
 * frame starting there. parserFrame then decodes that frame's 16-bit count, scales it to volts,
 * smooths it through electricQueue, stores the result in electric and passes it to the callback.
 */
package com.tj.cn.baseframework.bus.sensor.expand.electric2;

import android.util.Log;

import com.tj.cn.baseframework.bus.sensor.base.SD.MultiSensorStrategy;
import com.tj.cn.baseframework.bus.sensor.base.wrapper.ByteWrapper;
import com.tj.cn.baseframework.bus.sensor.base.wrapper.Wrapper;
import com.tj.cn.baseframework.bus.sensor.expand.electric.ElectricParserCallback;
import com.tj.cn.commonutils.utils.filter.RecycleQueue;

public class ElectricParser2 extends MultiSensorStrategy {
    private static final String TAG="ElectricParser2";

    private static final String REQUEST = "Request";
    // 下面这两个额定电压要根据具体传感器型号进行更改
    private static final float maxVoltage = 300f;  // 300V额定电压
    private static final float minVoltage = 0.0f; // 传感器的额定零点
    /**
     * Registered below as the request under REQUEST; replies are expected to begin with the 01 03
     * 02 header checked in parserFrame.
     */
    private static final byte[] CONNECT = new byte[]{
            0x01,0x03,0x00,0x56,0x00,0x01,0x64,0x1A // 请求指令
    };


    private float electric = 0.0f; // 滤波后的电压值
    /**
     * Kept for the parser's lifetime, so autoFilter sees values from earlier frames as well as the
     * current one.
     */
    private RecycleQueue electricQueue= new RecycleQueue(5,3);

    public ElectricParser2(String name, ElectricParserCallback2 callback) {
        super(name, callback);
        ByteWrapper wrapper=new ByteWrapper();
        wrapper.setBytes(CONNECT);
        registerRequest(REQUEST,wrapper);
    }


    @Override
    public boolean parserFrame(Wrapper wrapper) {
        try{
            if(wrapper instanceof ByteWrapper){
                ElectricParserCallback callback=(ElectricParserCallback) getCallback();

                byte[] bytes=((ByteWrapper) wrapper).getBytes();
                byte[] bytes2=new byte[bytes.length];
                System.arraycopy(bytes,0,bytes2,0,bytes.length);

                // Only a frame starting with 01 03 02 is decoded; any other frame falls through
                // and returns false.
                if(bytes2[0]==1&&bytes2[1]==3&&bytes2[2]==2){
                    // Bytes 3 and 4 form an unsigned big-endian 16-bit count; the masks strip sign
                    // extension, so 0x13, 0x88 gives 5000 rather than a negative value.
                    int data=((bytes2[3]<<8)&0xFF00)|((bytes2[4])&0x00FF);
                    // The count is scaled against 10000 as full range of the 300 V rating, minus
                    // the zero offset: 5000 gives 300*5000/10000 - 0 = 150 V.
                    float electricValue=maxVoltage*data/10000f-Math.abs(minVoltage);
                    electric=(float) electricQueue.autoFilter(electricValue);
                    if(callback!=null){
                        callback.electricNotify(electric);
                    }
                    return true;
                }
            }
        }catch (Exception e){
            Log.e(TAG,"传感器数据解析失败:"+e.getMessage());
        }
        return false;
    }

    @Override
    public byte[] searchFrame(byte[] buffer, int startIndex) {
        byte[] data=null;
        try{
            int headerIndex=header(buffer,startIndex);
            // A frame is copied only when all seven bytes from the header are already in the
            // buffer; otherwise, or when no header is found, null is returned.
            if(headerIndex>=0&&headerIndex+7<=buffer.length){
                data=new byte[7];
                System.arraycopy(buffer,headerIndex,data,0,7);
            }
        }catch (Exception e){
            Log.e(TAG,"searchFrame:"+e.getMessage());
        }
        return data;
    }

    private int header(byte[] buffer,int startIndex){
        // Stops two short of the end so index+2 stays in range; with fewer than three bytes after
        // startIndex the result is -1.
        for(int index=startIndex;index<buffer.length-2;index++){
            // 满足帧头条件才返回头部索引（0x01,0x03,0x02）
            if(buffer[index]==1&&buffer[index+1]==3&&buffer[index+2]==2){
                return index;
            }
        }
        return -1;
    }
}
