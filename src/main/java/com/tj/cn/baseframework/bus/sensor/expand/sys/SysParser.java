/*
 * Frame splitter and decoder for a byte stream. searchFrame finds one complete frame starting at a
 * fixed four-byte header, and parserFrame decodes it with SysUtil.decodeProtocol and forwards
 * Heart messages as text to a SysParserCallback.
 */
package com.tj.cn.baseframework.bus.sensor.expand.sys;

import android.util.Log;

import com.tj.cn.baseframework.bus.sensor.base.SD.MultiSensorStrategy;
import com.tj.cn.baseframework.bus.sensor.base.SD.ParserCallback;
import com.tj.cn.baseframework.bus.sensor.base.wrapper.ByteWrapper;
import com.tj.cn.baseframework.bus.sensor.base.wrapper.Wrapper;
import com.tj.cn.baseframework.bus.upload.Protocol;
import com.tj.cn.commonutils.utils.byteHelper.ExChange;

import java.text.SimpleDateFormat;
import java.util.Locale;

public class SysParser extends MultiSensorStrategy {

    private static final String TAG = "SysParser";
    private ExChange exChange = new ExChange(false);
    private SimpleDateFormat format = new SimpleDateFormat("", Locale.SIMPLIFIED_CHINESE);

    public SysParser(String key,ParserCallback cb){
        super(key,cb);
    }

    @Override
    public boolean parserFrame(Wrapper wrapper) {
        try
        {
            if(wrapper instanceof ByteWrapper){
                ByteWrapper b = (ByteWrapper)wrapper;
                // The callback must implement SysParserCallback; otherwise the cast throws, and
                // the frame is logged and rejected.
                SysParserCallback cb = (SysParserCallback)getCallback();
                byte[] data = b.getBytes();
                Protocol pro = SysUtil.decodeProtocol(data);
                if(pro == null){
                    return false;
                }
                data = pro.ProtocolContent;
                // Only Heart content is used, converted to a string by ExChange. Other known types
                // return true with no action, and an unknown code gives a null enum that throws in
                // the switch and ends in the catch.
                switch (SysMessageType.fromInt(pro.ProtocolType)){
                    case Heart:
                        cb.notifySysHeart(exChange.BytestoString(data, 0, data.length, false));
                        break;
                    default:
                        break;
                }
                return true;
            }
        }catch(Exception ex){
            Log.e(TAG,  "" + ex.getMessage());
        }
        return false;
    }


    @Override
    public byte[] searchFrame(byte[] data, int offset) {
        byte[] result = null;
        try
        {
            int count = data.length;
            // A buffer shorter than 12 bytes (the header plus 8 more) never holds a frame.
            if(count < 4 + 8){
                return null;
            }

            int start = header(data,offset,data.length - 4);
            // 是否找到header 以及 len数据块能够被读的到
            if(start == -1 || start + 4 >= data.length){
                return result;
            }
            // 读取 data的长度,
            int pos = start + 4;
            // The length is read from the bytes just after the header. The frame spans the 4-byte
            // header, 8 more bytes and dataLen payload bytes, so start 0 with dataLen 10 gives a
            // 22-byte frame. It is returned only once the buffer holds all of it; otherwise null
            // means more data is needed.
            int dataLen = exChange.BytestoInt(data, pos);

            pos = pos + 8;
            pos += dataLen;

            // 整帧在缓冲区内才截取
            if(pos <= data.length){
                int realFullLen = pos -start;
                result = new byte[realFullLen];
                System.arraycopy(data, start, result, 0, realFullLen);
            }
        }catch(Exception ex){
            Log.e(TAG,  "recv:" + ex.getMessage());
        }
        return result;
    }

    /**
     * 返回值 -1 没找到
     * @param data
     * @param offset
     * @param len
     * @return
     */
    private int header(byte[] data, int offset,int len){
        // Scans from offset up to len - 1 for the bytes 0x36 0x37 0x38 0x39 and returns the index
        // of the first; callers pass data.length - 4 so the i + 3 read stays in bounds.
        int result = -1;
        for(int i = offset,count=len;i<count;i++){
            if((data[i] == 0x36) &&(data[i+1] == 0x37) && (data[i+2] == 0x38) && (data[i+3] == 0x39)){
                result = i;
                break;
            }
        }
        return result;
    }
}
