/*
 * Sensor server for sync devices that keeps two observer registries, one for peer discovery and
 * one for disconnect notices. When the transport is File, expand builds a file-backed SysDevice
 * for a car, registers and opens it, and ties its connect and disconnect hooks to discovery and
 * unDiscovery. reduce later finds that device by the same car key and removes it unless
 * isOccupation reports its connection address as still in use.
 */
package com.tj.cn.baseframework.bus.sensor.expand.sys;

import android.util.Log;

import com.tj.cn.baseframework.bus.base.Generator;
import com.tj.cn.baseframework.bus.sensor.base.SD.ConnectionParam;
import com.tj.cn.baseframework.bus.sensor.base.SS.SensorServer;
import com.tj.cn.baseframework.bus.sensor.base.datasource.ImpDb;
import com.tj.cn.commonutils.vo.DeviceTransEnum;

public class SysServer extends SensorServer {

    private static final String TAG = "SysServer";
    private DiscoverySubject discoverySubject = new DiscoverySubject();
    private SysTrackSubject sysSubject = new SysTrackSubject();
    /**
     * Transport chosen at construction; expand creates a device only when it is File.
     */
    private DeviceTransEnum trans;

    public void bindPeerDiscovery(String key,DiscoveryObserver observer){
        if(discoverySubject != null){
            discoverySubject.addObserver(key, observer);
        }
    }
    public void unBindPeerDiscovery(String key){
        if(discoverySubject != null){
            discoverySubject.removeObserver(key);
        }
    }

    public void bindSysTrackObserver(String key,SysTrackObserver observer){
        if(sysSubject != null){
            sysSubject.addObserver(key,observer);
        }
    }

    public void unBindSysTrackObserver(String key){
        if(sysSubject != null){
            sysSubject.removeObserver(key);
        }
    }

    public SysServer(String key,ConnectionParam connectionParam,DeviceTransEnum trans)
    {
        super(key);
        this.trans = trans;
        switch (trans){
            case File:{
                break;
            }
        }

    }

    public void expand(final ConnectionParam connection,final String carKey){
        try {
            switch (trans){
                case File:{
                    // The device key comes from Generator.encodeSysCar with an empty prefix and
                    // the car key, and reduce rebuilds it the same way, so both calls must use
                    // identical arguments.
                    String windowKey = Generator.encodeSysCar("", carKey);
                    ImpDb diskDb = new ImpDb(windowKey,connection);
                    // A null strategy is passed. The anonymous subclass keeps SysDevice's
                    // printing, then calls discovery or unDiscovery with the current time in
                    // milliseconds.
                    SysDevice device = new SysDevice(windowKey, diskDb,null){
                        @Override
                        public void connected() {
                            super.connected();
                            discovery(connection,carKey,System.currentTimeMillis());
                        }

                        @Override
                        public void disConnected() {
                            super.disConnected();
                            unDiscovery(connection,carKey,System.currentTimeMillis());
                        }
                    };
                    registerDevice(device);
                    openDevice(device);
                }
                break;
            }
        }catch (Exception ex){
            Log.e(TAG,  "expand:" + ex.getMessage());
        }
    }
    /**
     * discovery and unDiscovery are hooks with empty bodies here, called from the device created
     * in expand.
     */
    public void discovery(final ConnectionParam connection,final String carKey,long time){
    }
    public void unDiscovery(final ConnectionParam connection,final String carKey,long time){
    }

    public void reduce(String carKey){
        try {
            String windowKey = Generator.encodeSysCar("",carKey);
            SysDevice device = (SysDevice) getDevice(windowKey);
            // A car key with no registered device does nothing and sends no notice.
            if(device != null){
                // 校验
                SysDevice temp = (SysDevice) isOccupation(device.getConnection().getAddress(), windowKey);
                // 被占用,不能剔除设备
                if(temp != null){
                    System.out.println("" + carKey + " 当前还有其他车辆用此连接");
                    if(sysSubject != null)
                    {
                        sysSubject.notifySysDisconnectOk(carKey);
                    }
                }else{
                    unReisgterDevice(windowKey);
                    System.out.println("" + carKey);
                    if(sysSubject != null)
                    {
                        sysSubject.notifySysDisconnectOk(carKey);
                    }
                }
            }
        }catch (Exception ex){
            Log.e(TAG,  "" + ex.getMessage());
        }
    }
}
