/*
 * Turns filtered drag pump readings into accumulated working time and a volume derived from it,
 * and publishes both with each reading to DragPumpSubject observers. A single parser callback
 * drives all the state: a reading at or above workElectric while not closed opens or extends the
 * working interval, and any other reading closes it. initData loads workElectric and
 * singlePerfusion from ConfigUtil. Counting begins only after setClose(false), because isClose
 * starts true.
 */
package com.tj.cn.baseframework.bus.sensor.expand.dragpump;

import com.tj.cn.baseframework.bus.base.SubjectFactory;
import com.tj.cn.baseframework.bus.sensor.base.SD.ConnectionParam;
import com.tj.cn.baseframework.bus.sensor.base.SS.SensorServer;
import com.tj.cn.baseframework.bus.sensor.base.config.ConfigUtil;
import com.tj.cn.baseframework.bus.sensor.base.datasource.ImpSerialPort;
import com.tj.cn.baseframework.bus.sensor.base.datasource.ImpTcpClient;
import com.tj.cn.baseframework.bus.sensor.base.ntp.NTP;
import com.tj.cn.commonutils.vo.DeviceTransEnum;

public class DragPumpServer extends SensorServer<DragPumpObserver,DragPumpSubject> {


    private DragPumpDevice dragPumpDevice;

    //电流值
    private float electric = 0;
    //开始工作时间
    private long endTime = 0 ;
    //是否已开始
    private boolean isWork = false;

    private long timetemp = 0;

    //工作电流
    public float workElectric = 0;

    private float singlePerfusion = 0; //单次容量

    /**
     * Starts true, so no time is counted until setClose(false) is called.
     */
    private boolean isClose = true;

    //拖地泵数据解析
    public DragPumpParser parser;

    public DragPumpServer(String serverName, ConnectionParam connectionParam, DeviceTransEnum deviceTransEnum) {
        super(serverName,new SubjectFactory<DragPumpSubject>() {
            @Override
            public DragPumpSubject create() {
                return new DragPumpSubject();
            }
        });
        // The parser is made before either device, which takes it at construction.
        parser = new DragPumpParser("DRAGPUMP", new DragPumpParserCallback() {
                @Override
                public void dragPumpNotify(float currentValue) {
                // Counting needs a positive workElectric. It stays 0 unless initData succeeds.
                if(workElectric>0&&currentValue>=workElectric&&!isClose){
                    // The first qualifying reading only stamps endTime, and each later one adds
                    // the gap since the previous stamp. For example, readings at 1000 and 1200
                    // followed by a drop at 1500 ms add 200 and then 300, for a total of 500.
                    if(!isWork) {
                        isWork = true;
                        endTime = NTP.currentTimeMillis();
                    }else{
                        timetemp+=Math.abs(NTP.currentTimeMillis()-endTime);
                        endTime = NTP.currentTimeMillis();
                    }
                }else {
                    if(isWork) {
                        timetemp+=Math.abs(NTP.currentTimeMillis()-endTime);
                        isWork = false;
                    }
                }
                // electric is updated only when a subject exists; the published values use the
                // callback's value as it arrived.
                if(subject!=null){
                    electric = currentValue;
                    subject.notifyDragPumpData(getPerfusionVolume(),timetemp,currentValue);
                }
                }
            });
        // With any transport other than SerialPort or TCP, no device is registered and the parser
        // stays unused.
        if(deviceTransEnum==DeviceTransEnum.SerialPort) {
            ImpSerialPort imp = new ImpSerialPort("DRAGPUMP",connectionParam);
            dragPumpDevice = new DragPumpDevice("DRAGPUMP",imp,parser);
            registerDevice(dragPumpDevice);
        }
        if(deviceTransEnum==DeviceTransEnum.TCP) {
            ImpTcpClient imp = new ImpTcpClient("SSM_DRAGPUMP",connectionParam);
            dragPumpDevice = new DragPumpDevice("DRAGPUMP",imp,parser);
            registerDevice(dragPumpDevice);
        }
        initData();


    }

    //获取工作时间 ms
    public long getTimetemp() {
        return timetemp;
    }

    public float getElectric() {return electric;}

    //获取灌注容量
    public float getPerfusionVolume(){
        // timetemp is in milliseconds, so singlePerfusion acts as volume per second: 500 ms at 2.0
        // gives 1.0.
        return (timetemp*singlePerfusion/1000);
    }

    public float getWorkElectric() {
        return workElectric;
    }

    public float getSinglePerfusion() {
        return singlePerfusion;
    }

    public void setSinglePerfusion(float singlePerfusion) {
        this.singlePerfusion = singlePerfusion;
    }

    /**
     * Clears only the total; if an interval is open, the next reading still adds the time since
     * endTime.
     */
    public void refershTime(){
        timetemp = 0;
    }

    public void setClose(boolean close) {
        isClose = close;
    }

    public void initData(){
        try {
            // A missing or non-numeric config value throws and is caught, leaving the fields as
            // they were (0 at construction). If only the second parse fails, workElectric has
            // already been updated.
            workElectric = Float.valueOf(ConfigUtil.getInstance().getDragPumpFlowElectric());
            singlePerfusion = Float.valueOf(ConfigUtil.getInstance().getDragPumpFlowPerfusion());
        }catch (Exception e){
            e.printStackTrace();
        }
    }
}
