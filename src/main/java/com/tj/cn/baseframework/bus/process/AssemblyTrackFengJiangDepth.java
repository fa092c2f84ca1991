/*
 * Turns encoder, pressure, current, flowmeter and mould-position readings into process records for
 * a left and a right pile that are drilled together. Each bind method registers an observer on a
 * sensor server from CanBus and keeps the latest reading in fields. The encoder callback is the
 * only place that combines those fields: it updates depth, speed, held current, cement totals,
 * per-minute rates, per-metre bands and stirring time. It then builds one PilingProcessModel per
 * side through getPilingProcess and passes both to sendleft_right, which publishes through
 * ProcessTrackSubject at most once every INTERVAL ms. The constructor's init steps must run in
 * order, and a mould track must have arrived before any record can be built.
 */
package com.tj.cn.baseframework.bus.process;

import android.util.Log;

import com.tj.cn.baseframework.bean.PilePackBean;
import com.tj.cn.baseframework.bus.base.CanBus;
import com.tj.cn.baseframework.bus.mould.MouldComponent;
import com.tj.cn.baseframework.bus.mould.MouldNode;
import com.tj.cn.baseframework.bus.mould.MouldObserver;
import com.tj.cn.baseframework.bus.mould.MouldTrack;
import com.tj.cn.baseframework.bus.sensor.SsmNode;
import com.tj.cn.baseframework.bus.sensor.base.config.ConfigUtil;
import com.tj.cn.baseframework.bus.sensor.base.ntp.NTP;
import com.tj.cn.baseframework.bus.sensor.expand.electric.ElectricObserver;
import com.tj.cn.baseframework.bus.sensor.expand.electric.ElectricServer;
import com.tj.cn.baseframework.bus.sensor.expand.electric2.ElectricObserver2;
import com.tj.cn.baseframework.bus.sensor.expand.electric2.ElectricServer2;
import com.tj.cn.baseframework.bus.sensor.expand.encoder.EncoderObserver;
import com.tj.cn.baseframework.bus.sensor.expand.encoder.EncoderServer;
import com.tj.cn.baseframework.bus.sensor.expand.flowmeter.FlowMeterObserver;
import com.tj.cn.baseframework.bus.sensor.expand.flowmeter.FlowMeterServer;
import com.tj.cn.baseframework.bus.sensor.expand.flowmeter2.FlowMeterObserver2;
import com.tj.cn.baseframework.bus.sensor.expand.flowmeter2.FlowMeterServer2;
import com.tj.cn.baseframework.bus.sensor.expand.pressure.PressureObserver;
import com.tj.cn.baseframework.bus.sensor.expand.pressure.PressureServer;
import com.tj.cn.baseframework.po.PilePointModel;
import com.tj.cn.baseframework.po.PilingProcessModel;
import com.tj.cn.baseframework.utils.Frequent;
import com.tj.cn.commonutils.utils.fileHelper.LogToFile;
import com.tj.cn.commonutils.utils.filter.RecycleQueue;
import com.tj.cn.commonutils.vo.PileWorkStateEnum;

import java.util.Iterator;
import java.util.Random;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * One instance serves a pair of piles, left (type 1) and right (type 2). They share depth,
 * position, tilt, pressure and speed, but each has its own current, flow total, order number,
 * lon/lat string and cement bands.
 */
public class AssemblyTrackFengJiangDepth implements IAssembly {
    //常实例
    private static final String TAG = "AssemblyTrackFengJiangDepth";
    //传感器监听实例
    private ProcessTrackSubject subject;                                            //流程数据发布实例
    /**
     * Stays null until the first mould notification. getPilingProcess reads it, so an encoder step
     * processed before then throws inside the handler's try and produces no record.
     */
    private MouldTrack track;                                                       //模具位置反馈
    /**
     * Looked up again on every bindElectric or bindElectric2 call, so each field holds whichever
     * server the latest call found.
     */
    private ElectricServer electricServer;
    private ElectricServer2 electricServerright;
    //工具实例
    private Random r;
    //传感器数据
    private double CurrentX;                                                 //经度坐标
    private double CurrentY;                                                 //纬度坐标
    private double CurrentH;                                                 //海拔坐标
    /**
     * Design X and Y. The mould callback subtracts them from the current coordinates to get dltaX
     * and dltaY.
     */
    private float infectX;
    private float infextY;
    /**
     * Only Pressure gates encoder processing (above 5), and it goes into both sides' records.
     */
    private float Pressure;                                                 //压力传感器获取数据
    private float Pressure2;                                                 //压力传感器获取数据
    private float degreeX;                                                  //横向角度
    private float degreeY;                                                  //纵向角度
    private float vertical;                                                 //垂直度
    private float dltaX;                                                    //横向位移
    private float dltaY;                                                    //纵向位移
    /**
     * Latest currents. The encoder handler truncates them to int before windowing and recording.
     */
    public float electric;                                                    //电流数据
    public float electricright;                                                    //电流数据
    private float flowMeter_small;                                          //流量计小数
    private float flowMeter_smallright;                                          //流量计小数
    /**
     * -1 means there is no baseline, so the next encoder reading becomes the baseline. It is
     * updated only when a step is processed, so skipped steps are measured from the last processed
     * reading.
     */
    private float lastEncode = -1;                                          //前次编码器数据
    private float InEncode;                                                 //传入的编码器
    /**
     * Time of the last processed encoder step. It is the denominator of the speed calculation.
     */
    private long lastGnssTime = -1;
    private PilePointModel modelsleft;
    private PilePointModel modelsright;
    private int StirringTime = 0;                                           //搅拌时间
    private float drillSpeed = 0.0f;                                        //钻进速度
    /**
     * Each raw speed passes through autoFilter before it becomes drillSpeed.
     */
    private RecycleQueue speedQueue = new RecycleQueue(5, 3);                                          //速度记录队列
    private PileWorkStateEnum isUp = PileWorkStateEnum.DOWN;                   //提落钻杆状态
    /**
     * Deepest offsetZ reached. It rises only on downward steps and never falls; each new maximum
     * adds one current value per side to the windows.
     */
    private float drillDepth;                                               //钻进深度
    /**
     * Running depth from the encoder, starting from the saved left offset. Downward steps add
     * their size and upward steps subtract it.
     */
    private float offsetZ = 0;
    private float flowMeter_ingeter = 0;                                    //流量计数据
    /**
     * Running sum of the left meter's fractional increments. The flowmeter callback adds to it,
     * and the encoder callback turns it into cement totals and band increments.
     */
    private float difference = 0;                                           //流量计小数
    private float flowMeter_ingeterright = 0;                                    //流量计数据
    private float differenceright = 0;                                           //流量计小数
    private float groundcle;                                            //地面上的钻杆长度
    private float runofsteel;                                                 //钢丝绳运行长度
    /**
     * Selects how held current is derived: 0 takes the window maximum, and any other value takes
     * the window average.
     */
    private int pattertelectric;
    /**
     * Window size for both current queues. It becomes 7 when the config value is 0 or not numeric.
     */
    private int lengthelectric;
    private LinkedBlockingQueue<Integer> QueueElectric;                      //电流数据队列
    private LinkedBlockingQueue<Integer> QueueElectricright;                      //电流数据队列
    /**
     * Cement already recorded for the left pile before this run. It is added to each new total
     * volume; rightflowdata does the same for the right pile.
     */
    private float leftflowdata=0;
    /**
     * Coordinate strings from Frequent for each pile, copied into every record of that side.
     */
    private String leftLonLatStr = "";
    private float rightflowdata=0;
    private String rightLonLatStr = "";
    private float WaterCementRatio;                                             //水灰比
    private float Density;                                                      //密度
    private String AxleNum = "";                                                 //设备编号
    /**
     * Meter index. A value of 1 scales flow totals by 1.06; any other value leaves them as read.
     */
    private int CalibrationValue = 0;
    /**
     * Held current per side. It changes only when drillDepth reaches a new maximum and keeps its
     * value in between.
     */
    public float holdElectric = 0;                                            //稳定后的电流
    public float holdElectricright = 0;                                            //稳定后的电流
    private int pileone=0;
    private int noPressure = 0;                                             //压力值小于3的计数
    /**
     * Thirty per-metre cement weight bands per side. They are seeded from the saved strings and
     * grown by addLinearMeter.
     */
    private float [] linearmeterleft;
    private String[] linearmeterstrleft;
    private float [] linearmeterright;
    private String[] linearmeterstrright;
    /**
     * Flow total seen at the previous addLinearMeter call on that side. The next call adds only
     * the change since then.
     */
    float flowRecord = 0;
    float flowRecordright = 0;
    /**
     * uploadLast limits publishing to one record per INTERVAL. uploadjb marks the last
     * sendleft_right call and is the start of each stirring-time increment. Both start at
     * construction, so the first publish waits until INTERVAL ms have passed.
     */
    private long uploadLast =NTP.currentTimeMillis(),uploadjb=NTP.currentTimeMillis()    ;                                      //最后一次更新数据的时间

    /**
     * Previous left total used for the per-minute rate. A value of 0 means there is no baseline
     * yet.
     */
    private float MomentbeforeSprayAmount = 0;                       //每分钟喷水量之前喷水量
    private float fillingVolumeMinute = 0;                           //每分钟充填量

    /**
     * Time of the last left rate calculation. The next rate divides by the minutes elapsed since
     * then.
     */
    private Long timeflow = NTP.currentTimeMillis();

    private float MomentbeforeSprayAmountright = 0;                       //每分钟喷水量之前喷水量
    private float fillingVolumeMinuteright = 0;                           //每分钟充填量
    private Long timeflowtight = NTP.currentTimeMillis();
    /**
     * Per-minute rates from CalculateSprayAmout, read by getPilingProcess. The encoder handler's
     * locals with the same names hold totals instead.
     */
    private float MinuteCementVolume;
    private float MinuteCementVolumetwo;

    /**
     * Record counters seeded from the saved order numbers. orderNum rises by one for each
     * published record, so published numbers are consecutive.
     */
    private AtomicInteger orderNum;
    private AtomicInteger orderNumright;                                                //运行的序号
    //信号间隔值的范围
    private static final float MINDIS = 0.05f;
    private static final float MAXDIS = 2.0f;
    //固定时间间隔
    private static final int INTERVAL = 3000;

    /**
     * Order matters here. init reads config and builds the current queues, initData allocates the
     * band arrays, and only then can the saved band strings be parsed into those arrays. Parsing
     * before initData would index a null array.
     */
    public AssemblyTrackFengJiangDepth(PilePointModel modelsleft,PilePointModel modelsright, String AxleNum,PilePackBean model,int pileone) {
        this.modelsleft=modelsleft;
        this.modelsright=modelsright;
        this.AxleNum = AxleNum;
        this.infectX = model.getInfectX();
        this.infextY = model.getInfectY();
        this.drillDepth = model.getDepthleft();
        this.offsetZ = model.getOffsetZleft();
        this.leftflowdata = model.getFlowleft();
        this.rightflowdata = model.getFlowright();
        this.orderNum = new AtomicInteger(model.getOrderleft());
        this.orderNumright = new AtomicInteger(model.getOrderright());
        this.StirringTime=model.getStringtime();
        this.pileone=pileone;
        subject = new ProcessTrackSubject();
        r = new Random();
        init();
        initData();
        initlinearmeterstr(model.getLinerCementVolume());                               //初始化左线米充盈量字符串
        initlinearmeterstrright(model.getRightLinerCementVolume());                               //初始化右线米充盈量字符串
    }


    /**
     * Fills the 30 left bands from a comma-separated list. The list needs at least 30 numeric
     * tokens, and tokens past the 30th are ignored. A null or empty string leaves every band at 0.
     */
    private void initlinearmeterstr(String str){
        if (str != null &&!"".equals(str)){
        linearmeterstrleft =str.split(",");
        for (int i = 0;i<linearmeterleft.length ; i++){
            linearmeterleft[i]=Float.parseFloat(linearmeterstrleft[i]);
        }}
    }


    /**
     * Same parsing for the right bands, with the same need for at least 30 numeric tokens.
     */
    private void initlinearmeterstrright(String str){
        if (str != null &&!"".equals(str)) {
            linearmeterstrright = str.split(",");
            for (int i = 0; i < linearmeterright.length; i++) {
                linearmeterright[i] = Float.parseFloat(linearmeterstrright[i]);
            }
        }
    }

    /**
     * A failure at any step skips the rest. A non-numeric electric pattern or length is only
     * logged and leaves that value at its default, so the later values still load.
     */
    private void init() {
        try {
            //读取 地高 钢丝地面高度
            this.groundcle =  ConfigUtil.getInstance().getEetterrain_clearance();
            this.runofsteel=  ConfigUtil.getInstance().getRunOfSteel();
            //初始化计算稳定电流的队列
            try {
                this.pattertelectric =  Integer.parseInt(ConfigUtil.getInstance().getElectricPattern());
                this.lengthelectric =  Integer.parseInt(ConfigUtil.getInstance().getElectricLength());
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
            // A missing or non-numeric length leaves 0 here, so the window falls back to 7. A
            // negative length makes the queue constructor throw, which ends init before the right
            // queue and the later config values are set.
            this.lengthelectric = lengthelectric ==0?7:lengthelectric;
            QueueElectric= new LinkedBlockingQueue<Integer>(lengthelectric);
            //左侧线串
            leftLonLatStr = Frequent.getInstance().getLonLat(modelsleft);
            //右侧线串
            QueueElectricright= new LinkedBlockingQueue<Integer>(lengthelectric);
            rightLonLatStr = Frequent.getInstance().getLonLat(modelsright);
            //水灰比
            this.WaterCementRatio = ConfigUtil.getInstance().getWaterRatio();
            //密度
            this.Density = ConfigUtil.getInstance().getDensity();
            //获取流量计校正值
            CalibrationValue = ConfigUtil.getInstance().getMeter().getIndex();
        }  catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Allocates 30 bands per side, all starting at 0. The string arrays are replaced again when
     * the saved strings are parsed.
     */
    private void initData(){
        linearmeterleft = new float[30];
        linearmeterstrleft=new String[30];
        linearmeterright = new float[30];
        linearmeterstrright=new String[30];
        for (int i = 0; i < 30; i ++){
            linearmeterleft [i]=0;
            linearmeterright[i]=0;
        }
    }


    /**
     * Observers are keyed by id. subject is created in the constructor before any binding can
     * happen.
     */
    @Override
    public void bindProcessTrackObserver(String id, ProcessTrackObserver processTrackObserver) {
        if (subject != null){
            subject.addObserver(id, processTrackObserver);
        }
    }
    @Override
    public void unBindProcessTrackObserver(String id) {
        if (subject != null){
            subject.removeObserver(id);
        }
    }

    //将数据封装到bean里面
    private PilingProcessModel getPilingProcess(int type, double x, double y, double h, int voltage, float dltaX, float dltaY, float offsetZ, float drillDepth, float degreeX, float degreeY, float vertical, float electric, float drillSpeed, float electricHold, float allOutCement, int stirTime, String linearmeterstr) {
        // type 1 takes UUID, design depth, name and coordinates from the left pile; any other
        // value takes them from the right. Pressure, density, water-cement ratio and track values
        // are the same for both sides. allOutCement is the total volume, and the minute cement
        // volume comes from the per-minute field. The method reads track, so it throws until a
        // mould notification has arrived.
        PilingProcessModel process = new PilingProcessModel();
        if (type==1){
            process.setUUID(modelsleft.getUUID());
            process.setDesignDepth(modelsleft.getDpLength());
            process.setPileName(modelsleft.getPileName());
            process.setLonAndLat(leftLonLatStr);
        }else {
            process.setUUID(modelsright.getUUID());
            process.setDesignDepth(modelsright.getDpLength());
            process.setPileName(modelsright.getPileName());
            process.setLonAndLat(rightLonLatStr);
        }
        // voltage carries the PileWorkStateEnum state passed in by the encoder handler.
        process.setIsUp(voltage);
        process.setOffsetX(dltaX);
        process.setOffsetY(dltaY);
        process.setOffsetZ(offsetZ);
        process.setDrillingDepth(drillDepth);
        process.setDegreeX(degreeX);
        process.setDegreeY(degreeY);
        process.setElectric(electric);
        process.setDrillingSpeed(drillSpeed);
        process.setCurrentX(x);                                              //模具坐标
        process.setCurrentY(y);                                              //模具坐标
        process.setCurrentH((float) h);                                              //模具坐标
        process.setTimetemp(NTP.currentTimeMillis());
        process.setHoldingElectric(electricHold);
        process.setCementVolume(allOutCement);                               //总出浆量
        process.setMinuteCementVolume(type==1?MinuteCementVolume:MinuteCementVolumetwo);                               //每分钟充填量
        process.setStirCount(0);                                            //总搅拌量
        process.setPressure(Pressure);                                       //压力
        process.setDensity(Density);
        process.setAxleNum(AxleNum);                                         //设备编号

        // Cement weight is derived from the total volume with the same conversion used for the
        // bands.
        process.setWeigh((float) HuiLiang(allOutCement));
        process.setEmptyStirDepth(0);
        process.setWaterCementRatio(WaterCementRatio);
        process.setStirringTime(stirTime);
        process.setLinearMeterString(linearmeterstr);
        // Verticality is the vertical argument.
        process.setVerticality(vertical);
        process.setGpsQualitylnd1(track.getGpsQualitylnd1());
        process.setAngle(track.getAngle());
        process.setAltGps(track.getAltGps());
        process.setRotationAngle(track.getAngle());             //模具旋转角度
        return process;
    }

    //绑定模具跟踪事件
    @Override
    public void bindMouldComponent(boolean isBinder) {
        // Registers under TAG so that unbinding with the same key removes it. Without a mould node
        // or component the call does nothing.
        MouldNode mouldNode = CanBus.Instance().getMould();
        if (mouldNode != null) {
            MouldComponent mb = mouldNode.getMould();
            if (mb != null) {
                if (isBinder) {//绑定
                    mb.bindSubject(TAG, new MouldObserver() {
                        @Override
                        public void mouldTrackNotify(MouldTrack mt) {
                            try {
                                // Coordinates and tilt are kept for the encoder handler, which
                                // copies them into each record. The offset is position minus
                                // design point: 105.3 minus 100.0 gives a dltaX of 5.3.
                                track = mt;
                                CurrentX = mt.getMouldX();                                                    //经度坐标
                                CurrentY = mt.getMouldY();                                                    //纬度坐标
                                CurrentH = mt.getMouldH();                                                    //坐标
                                dltaX = (float) (CurrentX - infectX);                          //偏移坐标
                                dltaY = (float) (CurrentY - infextY);                          //偏移坐标
                                vertical = track.getVerticality();                                           //垂直度
                                degreeX = track.getDegreeX();
                                degreeY = track.getDegreeY();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                } else {//解绑
                    mb.unBindSubject(TAG);
                }
            }
        }
    }


    //绑定压力传感器事件
    @Override
    public void bindPressure(boolean isBinder) {
        SsmNode ssmNode = CanBus.Instance().getSsm();
        if (ssmNode != null) {
            // Registers under a literal equal to TAG, so unbinding with that literal removes it.
            PressureServer pm = (PressureServer) ssmNode.get("SSM_PRESSURE");
            if (pm != null) {
                if (isBinder) {
                    pm.bindSubject("AssemblyTrackFengJiangDepth", new PressureObserver() {

                        @Override
                        public void notifyPressure(float pressure) {
                            //压力小于3的次数超过3次则重置前次编码器数据
                            if(pressure<3.0f){
                                // Four readings below 3 in a row clear lastEncode. Counts 1, 2 and
                                // 3 leave it alone, and the fourth resets both it and the counter.
                                // Any reading of 3 or more restarts the count. The next encoder
                                // reading then becomes a fresh baseline with no step.
                                noPressure++;
                                if(noPressure>3){
                                    lastEncode=-1;
                                    noPressure=0;
                                }
                            }else {
                                noPressure=0;
                            }
                            Pressure = pressure;

                            Log.i(TAG, "流水线中的压力为：" + pressure);
                        }
                    });
                } else {
                    pm.unBindSubject("AssemblyTrackFengJiangDepth");
                }
            }
        }
    }

    //绑定压力传感器事件
    @Override
    public void bindPressure2(boolean isBinder) {
        SsmNode ssmNode = CanBus.Instance().getSsm();
        if (ssmNode != null) {
            PressureServer pm = (PressureServer) ssmNode.get("SSM_PRESSURE2");
            if (pm != null) {
                if (isBinder) {
                    pm.bindSubject(TAG, new PressureObserver() {

                        @Override
                        public void notifyPressure(float pressure) {
                            // Records use Pressure, not this second reading, and this reading does
                            // not gate encoder steps.
                            Pressure2 = pressure;
                        }
                    });
                } else {
                    pm.unBindSubject(TAG);
                }
            }
        }
    }

    //绑定流量计事件
    @Override
    public void bindFlowMeter(boolean isBinder) {
        SsmNode ssmNode = CanBus.Instance().getSsm();
        if (ssmNode != null) {
            FlowMeterServer pm = (FlowMeterServer) ssmNode.get("SSM_FLOWMETER");
            if (pm != null) {
                if (isBinder) {
                    pm.bindSubject(TAG, new FlowMeterObserver() {

                        @Override
                        public void notifyFmInteger(float fm) {
                            // Stores the integer count as reported. Totals are built from
                            // difference instead.
                            flowMeter_ingeter = fm;//返回数据
                            Log.i(TAG, "流水线中的高压注浆泵整数值为" + flowMeter_ingeter);
                        }

                        @Override
                        public void notifyFmSmall(float fm) {
                            // Adds only forward movement of the fractional reading. Example: 0.2
                            // sets the baseline, 0.5 and 0.9 add 0.3 and 0.4, a drop to 0.1 is
                            // treated as a wrap and only rebases, and 0.4 then adds 0.3, giving
                            // 1.0. Readings of 0 or less are ignored.
                            if (fm > 0) {
                                if (flowMeter_small == 0) {
                                    //初始化小数
                                    flowMeter_small = fm;
                                } else if (fm < flowMeter_small) {
                                    //如果本次扫到数据比前次小，表示积攒一个整数
                                    flowMeter_small = fm;
                                } else {
                                    difference += fm - flowMeter_small;
                                    flowMeter_small = fm;
                                }
                                Log.i(TAG, "流水线中的高压注浆泵小数值为" + difference);
                            }
                        }
                    });
                } else {
                    pm.unBindSubject(TAG);
                }
            }
        }
    }

    //绑定流量计事件
    @Override
    public void bindFlowMeter2(boolean isBinder) {
        SsmNode ssmNode = CanBus.Instance().getSsm();
        if (ssmNode != null) {
            FlowMeterServer2 fs2 = (FlowMeterServer2) ssmNode.get("SSM_FLOWMETER2");
            if (fs2 != null) {
                if (isBinder) {
                    fs2.bindSubject(TAG, new FlowMeterObserver2() {

                        @Override
                        public void notifyFmInteger2(float fm2) {
                            // Right meter integer count, stored as reported. Totals come from
                            // differenceright.
                            flowMeter_ingeterright = fm2;
                            Log.i(TAG, "流水线中的高压注浆泵整数值为" + flowMeter_ingeterright);
                        }

                        @Override
                        public void notifyFmSmall2(float fm2) {
                            // Same forward-only accumulation as the left meter, into
                            // differenceright. A drop rebases without adding, and non-positive
                            // readings are ignored.
                            if (fm2 > 0) {
                                if (flowMeter_smallright == 0) {
                                    //init
                                    flowMeter_smallright = fm2;
                                } else if (fm2 < flowMeter_smallright) {
                                    //integer++
                                    flowMeter_smallright = fm2;
                                } else {
                                    differenceright += fm2 - flowMeter_smallright;
                                    flowMeter_smallright = fm2;
                                }
                                Log.i(TAG, "流水线中的高压注浆泵小数值为" + differenceright);
                            }
                        }
                    });
                } else {
                    fs2.unBindSubject(TAG);
                }
            }
        }
    }

    ///添加线米充盈量
    private String addLinearMeter(int type, float offset, float difference) { //1左2右
        // Adds the cement weight of the flow since the last call on this side to the band for
        // offset, then stores the current total so the next call counts only new flow. The
        // parameter difference is the caller's rounded total, not the field. Example: totals of
        // 1.00 then 1.50 at offset 2.4 add HuiLiang(0.50) to band 2. On the first call flowRecord
        // is 0, so all flow so far lands in the current band.
        if (type == 1) {
            // Band 0 takes every offset up to 1, including negative ones; band k takes offsets in
            // (k, k+1]. An offset above 30 matches no band, yet the record below
            // still advances, so that increment is counted in no band.
            if ((offset <= 1) ) {
                linearmeterleft[0] += HuiLiang(difference - flowRecord);
            }
            if ((offset > 1) &&(offset <= 2)) {
                linearmeterleft[1] += HuiLiang(difference - flowRecord);
            }
            if ((offset > 2) &&(offset <= 3)) {
                linearmeterleft[2] += HuiLiang(difference - flowRecord);
            }
            if ((offset > 3) &&(offset <= 4)) {
                linearmeterleft[3] += HuiLiang(difference - flowRecord);
            }
            if ((offset > 4) &&(offset <= 5)) {
                linearmeterleft[4] += HuiLiang(difference - flowRecord);
            }
            if ((offset > 5) &&(offset <= 6)) {
                linearmeterleft[5] += HuiLiang(difference - flowRecord);
            }
            if ((offset > 6) &&(offset <= 7)) {
                linearmeterleft[6] += HuiLiang(difference - flowRecord);
            }
            if ((offset > 7) &&(offset <= 8)) {
                linearmeterleft[7] += HuiLiang(difference - flowRecord);
            }
            if ((offset > 8) &&(offset <= 9)) {
                linearmeterleft[8] += HuiLiang(difference - flowRecord);
            }
            if ((offset > 9) &&( offset <= 10)) {
                linearmeterleft[9] += HuiLiang(difference - flowRecord);
            }
            if ((offset > 10) &&( offset <= 11)) {
                linearmeterleft[10] += HuiLiang(difference - flowRecord);
            }
            if ((offset > 11) &&( offset <= 12)) {
                linearmeterleft[11] += HuiLiang(difference - flowRecord);
            }
            if ((offset > 12) &&( offset <= 13)) {
                linearmeterleft[12] += HuiLiang(difference - flowRecord);
            }
            if ((offset > 13) &&( offset <= 14)) {
                linearmeterleft[13] += HuiLiang(difference - flowRecord);
            }
            if ((offset > 14) &&( offset <= 15)) {
                linearmeterleft[14] += HuiLiang(difference - flowRecord);
            }
            if ((offset > 15) &&( offset <= 16)) {
                linearmeterleft[15] += HuiLiang(difference - flowRecord);
            }
            if ((offset > 16) &&( offset <= 17)) {
                linearmeterleft[16] += HuiLiang(difference - flowRecord);
            }
            if ((offset > 17) &&( offset <= 18)) {
                linearmeterleft[17] += HuiLiang(difference - flowRecord);
            }
            if ((offset > 18) &&( offset <= 19)) {
                linearmeterleft[18] += HuiLiang(difference - flowRecord);
            }
            if ((offset > 19) &&( offset <= 20)) {
                linearmeterleft[19] += HuiLiang(difference - flowRecord);
            }
            if ((offset > 20) &&( offset <= 21)) {
                linearmeterleft[20] += HuiLiang(difference - flowRecord);
            }
            if ((offset > 21) &&( offset <= 22)) {
                linearmeterleft[21] += HuiLiang(difference - flowRecord);
            }
            if ((offset > 22) &&( offset <= 23)) {
                linearmeterleft[22] += HuiLiang(difference - flowRecord);
            }
            if ((offset > 23) &&( offset <= 24)) {
                linearmeterleft[23] += HuiLiang(difference - flowRecord);
            }
            if ((offset > 24) &&( offset <= 25)) {
                linearmeterleft[24] += HuiLiang(difference - flowRecord);
            }
            if ((offset > 25) &&( offset <= 26)) {
                linearmeterleft[25] += HuiLiang(difference - flowRecord);
            }
            if ((offset > 26) &&( offset <= 27)) {
                linearmeterleft[26] += HuiLiang(difference - flowRecord);
            }
            if ((offset > 27) &&( offset <= 28)) {
                linearmeterleft[27] += HuiLiang(difference - flowRecord);
            }
            if ((offset > 28) &&( offset <= 29)) {
                linearmeterleft[28] += HuiLiang(difference - flowRecord);
            }
            if ((offset > 29) &&( offset <= 30)) {
                linearmeterleft[29] += HuiLiang(difference - flowRecord);
            }
            flowRecord = difference;
            return  Frequent.getInstance().parseListToStr(linearmeterleft);
        } else {
            // The right side mirrors the left using flowRecordright and linearmeterright. The
            // caller passes the same offsetZ for both sides.
            if ((offset <= 1) ) {
                linearmeterright [0] += HuiLiang(difference - flowRecordright);
            }
            if ((offset > 1) &&(offset <= 2)) {
                linearmeterright[1] += HuiLiang(difference - flowRecordright);
            }
            if ((offset > 2) &&(offset <= 3)) {
                linearmeterright[2] += HuiLiang(difference - flowRecordright);
            }
            if ((offset > 3) &&(offset <= 4)) {
                linearmeterright[3] += HuiLiang(difference - flowRecordright);
            }
            if ((offset > 4) &&(offset <= 5)) {
                linearmeterright[4] += HuiLiang(difference - flowRecordright);
            }
            if ((offset > 5) &&(offset <= 6)) {
                linearmeterright[5] += HuiLiang(difference - flowRecordright);
            }
            if ((offset > 6) &&(offset <= 7)) {
                linearmeterright[6] += HuiLiang(difference - flowRecordright);
            }
            if ((offset > 7) &&(offset <= 8)) {
                linearmeterright[7] += HuiLiang(difference - flowRecordright);
            }
            if ((offset > 8) &&(offset <= 9)) {
                linearmeterright[8] += HuiLiang(difference - flowRecordright);
            }
            if ((offset > 9) &&( offset <= 10)) {
                linearmeterright[9] += HuiLiang(difference - flowRecordright);
            }
            if ((offset > 10) &&( offset <= 11)) {
                linearmeterright[10] += HuiLiang(difference - flowRecordright);
            }
            if ((offset > 11) &&( offset <= 12)) {
                linearmeterright[11] += HuiLiang(difference - flowRecordright);
            }
            if ((offset > 12) &&( offset <= 13)) {
                linearmeterright[12] += HuiLiang(difference - flowRecordright);
            }
            if ((offset > 13) &&( offset <= 14)) {
                linearmeterright[13] += HuiLiang(difference - flowRecordright);
            }
            if ((offset > 14) &&( offset <= 15)) {
                linearmeterright[14] += HuiLiang(difference - flowRecordright);
            }
            if ((offset > 15) &&( offset <= 16)) {
                linearmeterright[15] += HuiLiang(difference - flowRecordright);
            }
            if ((offset > 16) &&( offset <= 17)) {
                linearmeterright[16] += HuiLiang(difference - flowRecordright);
            }
            if ((offset > 17) &&( offset <= 18)) {
                linearmeterright[17] += HuiLiang(difference - flowRecordright);
            }
            if ((offset > 18) &&( offset <= 19)) {
                linearmeterright[18] += HuiLiang(difference - flowRecordright);
            }
            if ((offset > 19) &&( offset <= 20)) {
                linearmeterright[19] += HuiLiang(difference - flowRecordright);
            }
            if ((offset > 20) &&( offset <= 21)) {
                linearmeterright[20] += HuiLiang(difference - flowRecordright);
            }
            if ((offset > 21) &&( offset <= 22)) {
                linearmeterright[21] += HuiLiang(difference - flowRecordright);
            }
            if ((offset > 22) &&( offset <= 23)) {
                linearmeterright[22] += HuiLiang(difference - flowRecordright);
            }
            if ((offset > 23) &&( offset <= 24)) {
                linearmeterright[23] += HuiLiang(difference - flowRecordright);
            }
            if ((offset > 24) &&( offset <= 25)) {
                linearmeterright[24] += HuiLiang(difference - flowRecordright);
            }
            if ((offset > 25) &&( offset <= 26)) {
                linearmeterright[25] += HuiLiang(difference - flowRecordright);
            }
            if ((offset > 26) &&( offset <= 27)) {
                linearmeterright[26] += HuiLiang(difference - flowRecordright);
            }
            if ((offset > 27) &&( offset <= 28)) {
                linearmeterright[27] += HuiLiang(difference - flowRecordright);
            }
            if ((offset > 28) &&( offset <= 29)) {
                linearmeterright[28] += HuiLiang(difference - flowRecordright);
            }
            if ((offset > 29) &&( offset <= 30)) {
                linearmeterright[29] += HuiLiang(difference - flowRecordright);
            }
            flowRecordright = difference;
            return  Frequent.getInstance().parseListToStr(linearmeterright);
        }
    }

    /**
     * Converts flow volume to cement weight as diff × Density × (1/w) / (1/w + 1), which equals
     * diff × Density / (1 + w), rounded to three decimals. Example: diff 1.0, Density 1.5 and w
     * 0.5 give 1.5 / 1.5 = 1.0. When w is 0 the product is NaN, and Math.round turns it into 0.
     */
    private double HuiLiang(double diff){
        return Math.round(((diff * Density/(1/WaterCementRatio+1))*(1/WaterCementRatio)) * 1000) /1000f;
    }


    //绑定编码器事件
    @Override
    public void bindEncoder(boolean isBinder) {
        SsmNode ssmNode = CanBus.Instance().getSsm();
        if (ssmNode != null) {
            EncoderServer pm = (EncoderServer) ssmNode.get("SSM_ENCODER");
            if (pm != null) {
                if (isBinder) {
                    pm.bindSubject(TAG, new EncoderObserver() {

                        @Override
                        public void NotifyHight(double height, int angle) {
                            try {
                                InEncode = (float) height;
                                //判断前次信号数据是否为空
                                if (lastEncode < 0) {
                                    lastEncode = InEncode;
                                }
                                // A negative diff is labelled DOWN and deepens offsetZ; a positive
                                // diff is UP and reduces it. With a fresh baseline the diff is 0,
                                // and nothing further happens.
                                float diff = InEncode - lastEncode;                       //两次编码器数据的差值
                                float abs = Math.abs(diff);
                                // Currents are truncated to whole units, so 12.9 becomes 12, both
                                // for the windows and for the records.
                                int intElectric = (int) electric;
                                int intElectricright = (int) electricright;
                                if (abs > MINDIS && abs < MAXDIS) {
                                    // This direction is set even when pressure is too low to
                                    // process the step.
                                    isUp =  diff < 0 ? PileWorkStateEnum.DOWN : PileWorkStateEnum.UP;
                                    //检测压力传感器大于5的时候才进行计算和记录数据
                                    if (Pressure > 5) {
                                        if (diff<0){
                                            offsetZ += abs;
                                            // drillDepth follows only new maxima, so redrilling a
                                            // depth already reached adds no current values to the
                                            // windows and leaves the held currents unchanged.
                                            if(drillDepth < offsetZ){
                                                drillDepth=offsetZ;
                                                if (pattertelectric == 0) {
                                                    // Left currents go into QueueElectric and right
                                                    // currents into QueueElectricright, one value each
                                                    // per new depth.
                                                    holdElectric = getMaxElectric(1, intElectric);
                                                    holdElectricright = getMaxElectric(2, intElectricright);
                                                } else {
                                                    // Type 1 averages the left window and type 2
                                                    // the right one.
                                                    holdElectric = getCalculateElectric(1, intElectric);
                                                    holdElectricright = getCalculateElectric(2, intElectricright);
                                                }
                                            }
                                        }else {
                                            // Upward moves reduce offsetZ without touching
                                            // drillDepth. offsetZ may end up below drillDepth or
                                            // below zero.
                                            offsetZ -= abs;
                                        }
                                        // Speed is the step size divided by the time since the
                                        // last processed step, scaled from per-millisecond to
                                        // per-minute. A step of 0.1 over 3000 ms gives 0.1 / 3000
                                        // × 60000 = 2.0. On the first step lastGnssTime is −1, so
                                        // the elapsed time is the whole clock value and the speed
                                        // is near 0.
                                        long time = NTP.currentTimeMillis();
                                        //判断提落钻时通过前后编码器数据位深差值来判定
                                        isUp =  diff < 0 ? PileWorkStateEnum.DOWN : PileWorkStateEnum.UP;
                                        //当前的钻速度为
                                        float tempSpeed = abs / Math.abs(time - lastGnssTime)*60000;
                                        // Two processed steps in the same millisecond divide by 0
                                        // and give infinity, which is recorded as 0 before
                                        // filtering.
                                        if (tempSpeed == Float.NEGATIVE_INFINITY || tempSpeed == Float.POSITIVE_INFINITY || tempSpeed == Float.MAX_VALUE || tempSpeed == Float.MIN_VALUE){
                                            tempSpeed=0.0f;
                                        }

                                        // The filtered value, not the raw one, goes into both
                                        // records.
                                        drillSpeed = (float) speedQueue.autoFilter(tempSpeed);
                                        lastGnssTime = time;
                                        //顺利进入记录环节则再次记录
                                        lastGnssTime = NTP.currentTimeMillis();
                                        // The baseline moves only here, after a processed step.
                                        // The next step is measured from this reading.
                                        lastEncode = InEncode;

                                        //当前总出浆量
                                        float MinuteCementVolume;
                                        float MinuteCementVolumetwo;
                                        String linearmeterstrleft;
                                        String linearmeterstrright;
                                        // Totals are the flow sums rounded to two decimals, scaled
                                        // by 1.06 when CalibrationValue is 1. A sum of 3.456 gives
                                        // 3.66 with the scaling and 3.46 without. Both bands are
                                        // keyed by the same offsetZ.
                                        if (CalibrationValue == 1) {
                                            MinuteCementVolume=Math.round((difference * 1.06)*100)/100f;
                                            MinuteCementVolumetwo=Math.round((differenceright * 1.06)*100)/100f;
                                            linearmeterstrleft=addLinearMeter(1,offsetZ,MinuteCementVolume);
                                            linearmeterstrright=addLinearMeter(2,offsetZ,MinuteCementVolumetwo);
                                        } else {
                                            MinuteCementVolume=Math.round((difference * 1.0f)*100)/100f;
                                            MinuteCementVolumetwo=Math.round((differenceright * 1.0f)*100)/100f;
                                            linearmeterstrleft=addLinearMeter(1,offsetZ,MinuteCementVolume);
                                            linearmeterstrright=addLinearMeter(2,offsetZ,MinuteCementVolumetwo);
                                        }
                                        // The fields receive the per-minute rates while the locals
                                        // keep the totals, and getPilingProcess reads the fields.
                                        // Each call also moves that side's rate clock.
                                        AssemblyTrackFengJiangDepth.this.MinuteCementVolume = CalculateSprayAmout(1, MinuteCementVolume);
                                        AssemblyTrackFengJiangDepth.this.MinuteCementVolumetwo = CalculateSprayAmout(2, MinuteCementVolumetwo);
                                        //编码器深度达到设计桩长后累计搅拌时间
                                        if(offsetZ>=modelsleft.getDpLength()) {
                                            // Once offsetZ reaches the left pile's design length,
                                            // this adds the whole seconds since the previous
                                            // sendleft_right call, so 2500 ms adds 2. The right
                                            // record gets the same count.
                                            StirringTime += Math.abs(NTP.currentTimeMillis() - uploadjb) / 1000;
                                        }
                                        //封装左侧数据
                                        PilingProcessModel procesleft = getPilingProcess(1,CurrentX,CurrentY,CurrentH,isUp.getState(),dltaX,dltaY,offsetZ,drillDepth,degreeX,degreeY,vertical,intElectric,drillSpeed,holdElectric,(MinuteCementVolume+leftflowdata),StirringTime,linearmeterstrleft);
                                        PilingProcessModel procesright = getPilingProcess(2,CurrentX,CurrentY,CurrentH,isUp.getState(),dltaX,dltaY,offsetZ,drillDepth,degreeX,degreeY,vertical,intElectricright,drillSpeed,holdElectricright,(MinuteCementVolumetwo+rightflowdata),StirringTime,linearmeterstrright);
                                        // The same drillDepth is passed for both sides.
                                        sendleft_right(procesleft,drillDepth,procesright,drillDepth);
                                    }
                                }

                            } catch (Exception e) {
                                // Any exception drops this step, for example a null track before
                                // the first mould notification. If lastEncode, offsetZ or the
                                // bands had already moved, they keep their new values and the step
                                // is not retried.
                                LogToFile.e(TAG,"错误信息："+e.getMessage());
                            }
                        }
                    });
                } else {
                    pm.unBindSubject(TAG);
                }
            }
        }
    }


    //发送数据
    private void sendleft_right(PilingProcessModel procesleft,float drillleft,PilingProcessModel procesright,float drillright){
        // Publishes at most one record per INTERVAL: the record gets the next order number, goes
        // to processTrack, and then goes to displayTrack with 1. Calls inside the interval only
        // refresh uploadjb, which marks the start of the next stirring-time increment.
        if (NTP.currentTimeMillis() - uploadLast > INTERVAL) {
            if (subject != null) {
                //序号增加
                procesleft.setOrderNumber(orderNum.incrementAndGet());
                subject.processTrack(procesleft);
            }
            if (subject != null && procesleft != null) {
                subject.displayTrack(procesleft, 1);
            }
            uploadLast = NTP.currentTimeMillis();
        }
        uploadjb = NTP.currentTimeMillis();
    }
    //获取用于计算的稳定电流
    private float getCalculateElectric(int type, int value) {
        // Moving average of whole amps over the last lengthelectric values. Type 1 adds value;
        // once the queue is full, all entries are averaged with integer division and the oldest is
        // dropped. This keeps the queue below capacity, so put never waits. Seven values summing
        // to 100 give 14. Returns 0 until the window is full, or when the sum is not positive.
        // Type 2 does the same with QueueElectricright.
        int total = 0;
        int sum = 0;
        try {
            if(type==1){
                QueueElectric.put(value);
                if (QueueElectric.size() >= lengthelectric) {
                    Iterator<Integer> it = QueueElectric.iterator();
                    while (it.hasNext()) {
                        int str = it.next();
                        total = total + str;
                        sum++;
                    }
                    QueueElectric.poll();
                    if (total > 0) {
                        return total / (sum == 0 ? 1 : sum);
                    }
                    return 0.0f;
                }
            }else {
                QueueElectricright.put(value);
                if (QueueElectricright.size() >= lengthelectric) {
                    Iterator<Integer> it2 = QueueElectricright.iterator();
                    while (it2.hasNext()) {
                        int str2 = it2.next();
                        total = total + str2;
                        sum++;
                    }
                    QueueElectricright.poll();
                    if (total > 0) {
                        return total / (sum == 0 ? 1 : sum);
                    }
                    return 0.0f;
                }
            }
        } catch (Exception e) {
            // A null queue left by a failed init, or an interrupted put, ends up here, and the
            // method returns 0.
            e.printStackTrace();
        }
        return 0.0f;
    }


    //获取最大电流值
    private float getMaxElectric(int type, int value){
        // Windowed maximum over the same queues as getCalculateElectric: type 1 adds to the left
        // queue and any other type to the right. Once the window is full, it returns the largest
        // value above 5 and drops the oldest entry; values of 5 or less never count. A window of
        // 3, 8, 12, 4, 6, 9, 2 gives 12, and a window with every value at 5 or below gives 0. It
        // returns 0 before the window fills.
        float total = 0;
        try {
            if(type==1){
                QueueElectric.put(value);
                if (QueueElectric.size() >= lengthelectric) {
                    for (int str : QueueElectric) {
                        if (str> 5){
                            total = total < str ? str : total;
                        }
                    }
                    QueueElectric.poll();
                    return total;
                }
            }else {
                QueueElectricright.put(value);
                if (QueueElectricright.size() >= lengthelectric) {
                    for (int str : QueueElectricright) {
                        if (str> 5){
                            total = total < str ? str : total;
                        }
                    }
                    QueueElectricright.poll();
                    return total;
                }
            }
        }catch (Exception e){
            // A null queue or an interrupted put lands here. total is still 0 at that point, so
            // the method returns 0.
            e.printStackTrace();
        }
        return total;
    }

    //绑定电流传感器事件
    @Override
    public void bindElectric(boolean isBinder) {
        SsmNode ssmNode = CanBus.Instance().getSsm();
        if (ssmNode != null) {
            // Stores each reading as the left current. The encoder handler samples it at each
            // processed step.
            electricServer = (ElectricServer) ssmNode.get("SSM_ELECTRIC");
            if (electricServer != null) {
                if (isBinder) {
                    electricServer.bindSubject("AssemblyTrackFengJiangDepth", new ElectricObserver() {

                        @Override
                        public void notifyElectric(float eletcric) {
                            electric = eletcric;//返回数据
                        }
                    });
                } else {
                    electricServer.unBindSubject("AssemblyTrackFengJiangDepth");
                }
            }
        }
    }

    //绑定电流传感器事件
    @Override
    public void bindElectric2(boolean isBinder) {
        SsmNode ssmNode = CanBus.Instance().getSsm();
        if (ssmNode != null) {
            // Stores each reading as the right current, sampled by the encoder handler in the same
            // way as the left one.
            electricServerright = (ElectricServer2) ssmNode.get("SSM_ELECTRIC2");
            if (electricServerright != null) {
                if (isBinder) {
                    electricServerright.bindSubject(TAG, new ElectricObserver2() {

                        @Override
                        public void notifyElectric2(float eletcricright) {
                            electricright = eletcricright;//返回数据
                        }
                    });
                } else {
                    electricServerright.unBindSubject(TAG);
                }
            }
        }
    }

    //计算每分钟的喷水量
    private float CalculateSprayAmout(int type, float difference) {
        // Per-minute rate from successive totals on one side. The first nonzero total becomes the
        // baseline and gives 0; later calls divide the change by the minutes since the previous
        // call. For example, 2.0 and then 2.5 thirty seconds later give 0.5 / 0.5 = 1.0. While the
        // total stays 0, the rate stays 0.
        if(type==1){
            if (MomentbeforeSprayAmount >= 0) {
                if (MomentbeforeSprayAmount == 0) {
                    MomentbeforeSprayAmount = difference;
                    fillingVolumeMinute = 0;
                } else {
                    fillingVolumeMinute = (difference - MomentbeforeSprayAmount) / (Math.abs(NTP.currentTimeMillis() - timeflow) / 60000f);
                    MomentbeforeSprayAmount = difference;
                }
            }
            timeflow=NTP.currentTimeMillis();
            return fillingVolumeMinute;
        }else {
            // Same calculation for the right side, with its own baseline and clock.
            if (MomentbeforeSprayAmountright >= 0) {
                if (MomentbeforeSprayAmountright == 0) {
                    MomentbeforeSprayAmountright = difference;
                    fillingVolumeMinuteright = 0;
                } else {
                    fillingVolumeMinuteright = (difference - MomentbeforeSprayAmountright) / (Math.abs(NTP.currentTimeMillis() - timeflowtight) / 60000f);
                    MomentbeforeSprayAmountright = difference;
                }
            }
            timeflowtight=NTP.currentTimeMillis();
            return fillingVolumeMinuteright;
        }
    }

    //绑定档位事件
    @Override
    public void bindHall(boolean isBinder) {

    }
    //绑定状态事件
    @Override
    public void bindKG1(boolean isBinder) {

    }

    /**
     * Left empty; depth changes only through the encoder callback.
     */
    @Override
    public void updepth() {

    }

    /**
     * Changed only by adddepth and downdepth, each time by a random amount in [0, 1), starting
     * from 20.
     */
    private float textdp = 20;

    @Override
    public void adddepth() {
        this.textdp += r.nextFloat();
    }

    public void downdepth() {
        this.textdp -= r.nextFloat();
    }

    /**
     * Nudges the left current by a random amount in [0, 1). The next current reading overwrites
     * it.
     */
    public void addelectric() {
        this.electric += r.nextFloat();
    }

    public void downelectric() {
        this.electric -= r.nextFloat();
    }

    /**
     * Adds a random amount in [0, 1) to the left flow total. Because that total only grows, the
     * amount stays in every later total, band increment and rate.
     */
    public void addflow() {
        this.difference += r.nextFloat();
    }

    /**
     * Nudges the pressure field, which decides whether encoder steps are processed. The next
     * pressure reading overwrites it.
     */
    public void addpressure() {
        this.Pressure += r.nextFloat();
    }

    public void downpressure() {
        this.Pressure -= r.nextFloat();
    }

    /**
     * Does nothing. Observers are removed by calling the bind methods with false.
     */
    @Override
    public void close() {
    }



}
