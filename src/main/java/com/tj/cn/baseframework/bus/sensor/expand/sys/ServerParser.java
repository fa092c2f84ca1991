/*
 * Strategy that registers a heartbeat request under "Request", built by
 * SysUtil.BuildResponseStream from the Heart type code and the device id bytes. It accepts
 * incoming byte frames that SysUtil.decodeProtocol can decode.
 */
package com.tj.cn.baseframework.bus.sensor.expand.sys;

import android.util.Log;

import com.tj.cn.baseframework.bus.sensor.base.SD.MultiSensorStrategy;
import com.tj.cn.baseframework.bus.sensor.base.SD.ParserCallback;
import com.tj.cn.baseframework.bus.sensor.base.wrapper.ByteWrapper;
import com.tj.cn.baseframework.bus.sensor.base.wrapper.Wrapper;
import com.tj.cn.baseframework.bus.upload.Protocol;
import com.tj.cn.commonutils.utils.byteHelper.ExChange;

class ServerParser extends MultiSensorStrategy {

    private static final String TAG = "ServerParser";
    private static final String REQUEST = "Request";
    private ExChange exChange = new ExChange(false);

    public ServerParser(String key,String deviceId,ParserCallback cb){
        super(key,cb);
        byte[] ts2022 = deviceId.getBytes();
        byte[] stream = SysUtil.BuildResponseStream(SysMessageType.Heart.toInt(), ts2022);
        ByteWrapper wrapper = new ByteWrapper();
        wrapper.setBytes(stream);
        registerRequest(REQUEST,wrapper);
    }

    @Override
    public boolean parserFrame(Wrapper wrapper) {
        try
        {
            if(wrapper instanceof ByteWrapper){
                ByteWrapper b = (ByteWrapper)wrapper;
                // The callback must be a SysRateParserCallback; any other type throws
                // ClassCastException, which the catch below logs before returning false.
                SysRateParserCallback cb = (SysRateParserCallback)getCallback();
                byte[] data = b.getBytes();
                Protocol pro = SysUtil.decodeProtocol(data);
                if(pro == null){
                    return false;
                }
                data = pro.ProtocolContent;
                // fromInt returns null for a code not in SysMessageType, and switching on null
                // throws NullPointerException, so unknown types end in the catch. The known types
                // SysRate, SysTrack and Heart all leave the switch and return true.
                switch (SysMessageType.fromInt(pro.ProtocolType)){
                    case SysRate:
                        break;
                    case SysTrack:
                        break;
                    case Heart:
                        break;
                }
                return true;
            }
        }catch(Exception ex){
            Log.e(TAG,  "parse:" + ex.getMessage());
        }
        return false;
    }
}
