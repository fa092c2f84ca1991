/*
 * Strategy for a text-based discovery exchange. The constructor registers a request reading
 * "<s>:ONLINE-<TJ2022>" under the key "Request". parserFrame reads announcements of the form
 * "<carKey>:<ONLINE|OFFLINE>-<ip>:<port>" from byte wrappers, then resolves the host and encodes
 * it with the port into a ConnectionParam.
 */
package com.tj.cn.baseframework.bus.sensor.expand.sys;

import android.util.Log;

import com.tj.cn.baseframework.bus.base.Generator;
import com.tj.cn.baseframework.bus.sensor.base.SD.ConnectionParam;
import com.tj.cn.baseframework.bus.sensor.base.SD.MultiSensorStrategy;
import com.tj.cn.baseframework.bus.sensor.base.wrapper.ByteWrapper;
import com.tj.cn.baseframework.bus.sensor.base.wrapper.Wrapper;

import java.net.InetAddress;

public class DiscoveryParser extends MultiSensorStrategy {
    private static final String TAG = "DiscoveryParser";

    private static final String REQUEST = "Request";

    public DiscoveryParser(String key, String s,String TJ2022, DiscoveryParserCallback cb){
        super(key,cb);

        // 创建请求
        String content = s+":ONLINE-"+TJ2022;
        ByteWrapper request = new ByteWrapper();
        request.setBytes(content.getBytes());

        registerRequest(REQUEST, request);
    }

    @Override
    public boolean parserFrame(Wrapper wrapper) {
        try {
            if(wrapper instanceof ByteWrapper){
                ByteWrapper b = (ByteWrapper)wrapper;
                // The bytes are decoded with the platform default charset. The text is split on
                // '-' first, so a hyphen inside the car key or host shifts the fields;
                // car1:ONLINE-host:9000 yields key car1, status ONLINE and port 9000.
                String content = new String(b.getBytes());
                // content: <carKey>:<ONLINE|OFFLINE>-<ip>:<port>
                String[] split = content.split("-");
                String field1 = split[0];// carKey:status
                String field2 = split[1];// ip:port
                String carKey = field1.split(":")[0];
                String status = field1.split(":")[1]; // ONLINE OFFLINE
                String ip = field2.split(":")[0]; // ip port
                int port = Integer.parseInt(field2.split(":")[1]); // ip port
                InetAddress address = InetAddress.getByName(ip);
                final ConnectionParam connection = new ConnectionParam(Generator.encodeAddress(address,port));
                DiscoveryParserCallback cb = (DiscoveryParserCallback)getCallback();
                status.equals("ONLINE");
                return true;
            }
        }
        catch(Exception ex)
        {
            // Missing fields, a non-numeric port or an unresolvable host all end here, and the
            // frame counts as unparsed.
            Log.e(TAG,  "parse:" + ex.getMessage());
        }
        return false;
    }
}
