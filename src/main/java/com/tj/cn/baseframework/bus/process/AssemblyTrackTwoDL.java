/*
 * Gathers readings from the CAN bus sensors (mould position and tilt, two pressures, two flow
 * meters, two currents and the encoder) into shared fields, one observer per source, each bound or
 * unbound by a bind* method under TAG. Each RTK-fixed encoder notification drives the main path:
 * it derives the current depth, feeds the speed, flow and holding-current windows, adds stirring
 * time and builds left and right PilingProcessModel records. sendleft_right then passes the left
 * record to the ProcessTrackSubject observers at most once per INTERVAL. The mould observer must
 * have delivered a track before encoder readings can produce records, because the record builder
 * reads from it.
 */
package com.tj.cn.baseframework.bus.process;

import android.os.Build;
import android.support.annotation.RequiresApi;
import android.util.Log;

import com.google.gson.Gson;
import com.tj.cn.baseframework.api.SysOperator;
import com.tj.cn.baseframework.bean.PilePackBean;
import com.tj.cn.baseframework.bean.ReqGetRetsult;
import com.tj.cn.baseframework.bus.base.CanBus;
import com.tj.cn.baseframework.bus.mould.MouldComponent;
import com.tj.cn.baseframework.bus.mould.MouldNode;
import com.tj.cn.baseframework.bus.mould.MouldObserver;
import com.tj.cn.baseframework.bus.mould.MouldTrack;
import com.tj.cn.baseframework.bus.sensor.SsmNode;
import com.tj.cn.baseframework.bus.sensor.base.config.ConfigUtil;
import com.tj.cn.baseframework.bus.sensor.base.ntp.NTP;
import com.tj.cn.baseframework.bus.sensor.base.socket.http.HttpCallback;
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
import com.tj.cn.baseframework.bus.sensor.expand.hall.HallObserver;
import com.tj.cn.baseframework.bus.sensor.expand.hall.HallServer;
import com.tj.cn.baseframework.bus.sensor.expand.pressure.PressureObserver;
import com.tj.cn.baseframework.bus.sensor.expand.pressure.PressureServer;
import com.tj.cn.baseframework.bus.sensor.expand.pressure2.PressureObserver2;
import com.tj.cn.baseframework.bus.sensor.expand.pressure2.PressureServer2;
import com.tj.cn.baseframework.bus.sensor.expand.service.UploadServer;
import com.tj.cn.baseframework.po.PilePointModel;
import com.tj.cn.baseframework.po.PilingProcessModel;
import com.tj.cn.baseframework.utils.Frequent;
import com.tj.cn.commonutils.utils.ToastUtil;
import com.tj.cn.commonutils.utils.fileHelper.LogToFile;
import com.tj.cn.commonutils.vo.GpsEnum;
import com.tj.cn.commonutils.vo.PileWorkStateEnum;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Random;
import java.util.concurrent.ConcurrentLinkedDeque;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 桩机各个模块的集成例如：传感器，Hall，流量计，电流
 * 任务：把各个模块或传感器的数据通过各种算法计算后输送给各个模块
 */
public class AssemblyTrackTwoDL implements IAssembly {

    /**
     * Also the key under which every sensor subscription is registered, so each unBindSubject call
     * must use the same value to remove it.
     */
    private static final String TAG = "AssemblyTrack";
    /**
     * Sliding window of (time, depth) samples used for drilling speed; addDataPoint keeps it at
     * windowSize entries or fewer.
     */
    public ConcurrentLinkedDeque<AssemblyTrackTwoDL.DataPoint> dataPoints;
    /**
     * Sliding window of (time, left flow) samples used for the left per-minute cement volume;
     * trimmed to windowSizeflow by addDataFlow.
     */
    public ConcurrentLinkedDeque<AssemblyTrackTwoDL.DataPointFlow> dataPointsFlow;
    private Gson gson;
    /**
     * Every record, left or right, takes its UUID, design depth, pile name and the design length
     * checks from modelsleft.
     */
    private PilePointModel modelsleft, modelsright;
    /**
     * Latest mould data, set only by the mould observer; it stays null until the first
     * notification, and until then the encoder callback throws inside its try and drops the
     * reading.
     */
    private MouldTrack track;
    private Random r;
    private ProcessTrackSubject subject;
    //陀螺仪
    private float degreeX, degreeY;
    //轴号
    private String AxleNum = "";
    /**
     * Offset of the current position from the pile's design point, for example CurrentX 100.5 and
     * infectX 100.2 give dltaX 0.3.
     */
    private float dltaX, dltaY;
    private float infectX, infextY;
    //电流
    private ElectricServer electricServer;
    private ElectricServer2 electricServerright;
    public float electric, electricright;
    /**
     * Windows of whole-ampere current readings, bounded to lengthelectric; getMaxElectric and
     * getCalculateElectric poll one entry whenever the size reaches the bound, so their put never
     * meets a full queue.
     */
    private LinkedBlockingQueue<Integer> QueueElectric, QueueElectricright;
    private int lengthelectric;//队列长度
    /**
     * Chooses how the holding current is derived: 0 takes the window maximum, any other value
     * takes the window average.
     */
    private int pattertelectric;//模式，0.最大值，1.平均值
    //深度
    private float groundcle, runofsteel, InEncode, lastEncode = -1f;
    private double CurrentX, CurrentY, CurrentH;
    /**
     * Minimum depth change, in the encoder's units, before offsetZ, lastEncode and the up/down
     * direction move; smaller steps still enter the speed window.
     */
    private static final float DISTANCE = 0.05f;
    /**
     * Set whenever the depth moves by DISTANCE or more; no other code here reads it.
     */
    private long lastGnssTime = -1;
    /**
     * Minimum gap in milliseconds between two published records; a record is sent only when more
     * than this has passed since uploadLast.
     */
    private static final int INTERVAL = 1000;
    /**
     * Seconds of stirring, seeded from the pile pack and increased only while offsetZ is at or
     * below the design length.
     */
    private int StirringTime = 0;
    private float drillSpeed = 0f;
    /**
     * DOWN after the depth grows by DISTANCE or more, UP after it shrinks by that much; it keeps
     * its last value between such steps.
     */
    private PileWorkStateEnum isUp = PileWorkStateEnum.DOWN;
    /**
     * offsetZ is the latest accepted depth; drillDepth is the deepest depth reached so far, both
     * seeded from the pile pack.
     */
    private float drillDepth, offsetZ = 0f;
    private String leftLonLatStr = "";
    //单桩高压泵
    private float flowMeter_ingeter = 0f;
    /**
     * Last raw small-part reading of the left flow meter; 0 means no baseline has been taken.
     */
    private float flowMeter_small;
    /**
     * Flow added up from the meters' small-part increases since this object was created; a drop in
     * the reading resets the baseline without subtracting.
     */
    private float difference = 0f, differenceright = 0f;
    //双浆高压泵
    private float flowMeter_ingeterright = 0f;
    private float flowMeter_smallright;
    /**
     * Flow recorded for each side before this session, added to the session flow to give each
     * record's cement volume.
     */
    private float leftflowdata, rightflowdata;
    /**
     * A value of 1 scales the measured flow by 1.06 before it is used; any other value leaves it
     * unscaled.
     */
    private int CalibrationValue = 0;

    private float vertical;//垂直度
    public float holdElectric = 0f, holdElectricright = 0f;//持力层的电流
    private int pileone = 0;//单双浆
    private float Pressure = 0f;//压力表
    private float Pressure2 = 0f;//压力表2
    /**
     * Empty-drilling depth, filled asynchronously by DownResult and 0 until its response arrives.
     */
    private float ykDepth = 0; // 空打深度
    private int start_stop = 0;

    /**
     * Per-minute cement volume; left comes from the flow window and right from
     * CalculateSprayAmout.
     */
    private float MinuteCementVolume, MinuteCementVolumetwo;//每分钟的水泥用量
    private float WaterCementRatio;//水灰比
    private float Density;//密度

    float flowRecord = 0f;
    float flowRecordright = 0f;
    /**
     * uploadLast is the time of the last published record; uploadjb is the start of stirring time
     * not yet added to StirringTime.
     */
    private long uploadLast = NTP.currentTimeMillis();
    private long uploadjb = NTP.currentTimeMillis();

    /**
     * Drilling speed per minute from the depth window, with 0 until the window holds two samples.
     */
    public double currentSpeed;
    public int windowSize;

    /**
     * Left flow per minute from the flow window, with 0 until the window holds two samples.
     */
    public double currentFlow;
    public int windowSizeflow;

    private float rotationalspeed;
    private float gasconsumption;
    private float waterusage;
    private float gaspressure;
    private float waterusagepressure;
    private float minutewaterusage;
    private float minutegasconsumption;
    /**
     * Last cumulative volume seen by CalculateSprayAmout; 0 means no baseline, so the next call
     * only stores one.
     */
    private float MomentbeforeSprayAmount = 0f;//前一刻喷浆量
    private float fillingVolumeMinute = 0f;//每分钟灌注量
    private Long timeflow = NTP.currentTimeMillis();

    private float MomentbeforeSprayAmountright = 0f;//前一刻喷浆量
    private float fillingVolumeMinuteright = 0f;//每分钟灌注量
    private Long timeflowtight = NTP.currentTimeMillis();

    //作业类型
    private int JobType;

    /**
     * Record sequence counters seeded from the pile pack; incrementAndGet runs before a record is
     * sent, so the first published record gets the pack value plus one.
     */
    private AtomicInteger orderNum, orderNumright;

    /**
     * Copies the pile pack values into the fields, then creates the subject, random source and
     * Gson before init, because init may start DownResult, whose response handler parses with
     * gson. Both sliding windows are then created with 20 samples each.
     */
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public AssemblyTrackTwoDL(PilePointModel model, PilePointModel modelright, String AxleNumString, PilePackBean pilePackBean, int pile_one) {

        //接口传值 然后赋值
        modelsleft = model;
        modelsright = modelright;
        AxleNum = AxleNumString;
        infectX = pilePackBean.getInfectX();
        infextY = pilePackBean.getInfectY();
        drillDepth = pilePackBean.getDepthleft();
        offsetZ = pilePackBean.getOffsetZleft();
        leftflowdata = pilePackBean.getFlowleft();
        rightflowdata = pilePackBean.getFlowright();
        orderNum = new AtomicInteger(pilePackBean.getOrderleft());
        orderNumright = new AtomicInteger(pilePackBean.getOrderright());
        StirringTime = pilePackBean.getStringtime();
        pileone = pile_one;

        //初始化数据以及工具
        subject = new ProcessTrackSubject();
        r = new Random();
        gson = new Gson();
        init();
        DrillingSpeedCalculator(20);
        flowMinCalculator(20);

    }

    /**
     * Loads configuration and sets up the current windows. One outer try covers every step, so a
     * failure part way leaves the later fields unset, for example the right current queue or the
     * job type.
     */
    private void init() {
        try {
            //成员变量
            groundcle = ConfigUtil.getInstance().getEetterrain_clearance();
            runofsteel = ConfigUtil.getInstance().getRunOfSteel();
            try {
                pattertelectric = Integer.parseInt(ConfigUtil.getInstance().getElectricPattern());
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
            try {
                lengthelectric = Integer.parseInt(ConfigUtil.getInstance().getElectricLength());
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
            // A configured length of 0 falls back to 7. A non-numeric setting is logged and leaves
            // the value at 0, so the pattern is maximum and the length falls back to 7. A negative
            // length makes the queue constructor throw.
            if (lengthelectric == 0) {
                lengthelectric = 7;
            }
            QueueElectric = new LinkedBlockingQueue<Integer>(lengthelectric);
            // Computes the left pile's location string once; every record reuses it.
            leftLonLatStr = Frequent.getInstance().getLonLat(modelsleft);
            QueueElectricright = new LinkedBlockingQueue<Integer>(lengthelectric);
            WaterCementRatio = ConfigUtil.getInstance().getWaterRatio();
            Density = ConfigUtil.getInstance().getDensity();
            // The meter index selects the 1.06 flow correction in the encoder callback when it
            // equals 1.
            CalibrationValue = ConfigUtil.getInstance().getMeter().getIndex();

            // A job type that is not a number throws, the outer catch logs it, and JobType stays
            // 0, so no empty-drilling depth is requested.
            JobType = Integer.valueOf(ConfigUtil.getInstance().getSwDeviceType());
            // ykDepth is still 0 when the constructor reaches this line, so in practice only
            // JobType decides whether the request is made.
            if (JobType == 1 && ykDepth == 0) {
                //下空打深度
                DownResult(SysOperator.getBidId(), modelsleft.getUUID());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 绑定观察者
     */
    @Override
    public void bindProcessTrackObserver(String tag, ProcessTrackObserver observer) {
        // Observers are kept in the subject by tag, so binding again with the same tag goes
        // through ProcessTrackSubject's own handling of duplicates.
        if (subject != null) {
            subject.addObserver(tag, observer);
        }
    }

    /**
     * 移除观察者
     */
    @Override
    public void unBindProcessTrackObserver(String tag) {
        if (subject != null) {
            subject.removeObserver(tag);
        }
    }

    /**
     * Builds one record. Identity, location, density, water-cement ratio and empty-drilling depth
     * come from fields; position, depth, tilt, current, speed, volume and stirring time come from
     * the arguments. Pressure, Pressure2 and MinuteCementVolume are read from the fields at call
     * time.
     */
    private PilingProcessModel getPilingProcess(int leftright, double cx, double cy,
                                                double cz, int isUp,
                                                float dx, float dy, float offsetZ, float drillDepth, float x, float y, float v,
                                                float electric, float speed, float HoldingElectric, float CementVolume, int stirringTime, String LinearMeterStr, double valueAltGps, double valueAngle, double RotationAngle) {
        PilingProcessModel model = new PilingProcessModel();

        model.setUUID(modelsleft.getUUID());
        model.setDesignDepth(modelsleft.getDpLength());
        model.setPileName(modelsleft.getPileName());
        model.setLonAndLat(leftLonLatStr);
        model.setPressure(Pressure);
        // This is the per-minute volume from the previous reading; the encoder callback overwrites
        // it on the record after the new value is computed.
        model.setMinuteCementVolume(MinuteCementVolume);

        model.setIsUp(isUp);

        model.setOffsetX(dx);
        model.setOffsetY(dy);
        model.setOffsetZ(offsetZ);
        model.setDrillingDepth(drillDepth);

        model.setDegreeX(x);
        model.setDegreeY(y);

        model.setElectric(electric);
        model.setDrillingSpeed(speed);

        model.setCurrentX(cx);
        model.setCurrentY(cy);
        model.setCurrentH((float) cz);
        // Uses the device clock, while stirring time and the sending interval use
        // NTP.currentTimeMillis().
        model.setTimetemp(System.currentTimeMillis());
        model.setHoldingElectric(HoldingElectric);//持力层电流
        model.setCementVolume(CementVolume);//入土方量
        model.setStirCount(0);


        model.setDensity(Density);//密度
        model.setAxleNum(AxleNum);//轴号
        // Cement weight from this record's cumulative volume, through HuiLiang.
        model.setWeigh((float) HuiLiang(CementVolume));
        model.setEmptyStirDepth(ykDepth); // 空打深度
        model.setWaterCementRatio(WaterCementRatio);//水灰比
        model.setStirringTime(stirringTime);//todo 搅拌时间
        model.setLinearMeterString(LinearMeterStr);
        model.setVerticality(v);
        // Reads the mould track directly, so this method needs a track to have arrived.
        model.setGpsQualitylnd1(track.getGpsQualitylnd1());
        model.setAltGps(RotationAngle);

        model.setAngle(valueAngle);
        model.setRotationAngle(RotationAngle);

        model.setWaterusage(0);//水上方量
        model.setMinutewaterusage(0);//水上流量
        model.setWaterusagepressure(0);//水上压力
        model.setGasconsumption(0);//气上方量
        model.setMinutegasconsumption(0);//气上流量
        model.setGaspressure(Pressure2);//气上压力
        model.setGpstype(4);//todo 这个字段的意义是什么
        // nextInt(2) gives 0 or 1, so the value is 17 or 18.
        model.setRotationalspeed(r.nextInt(2) + 17);//转速
        model.setJobType(JobType);//作业类型

        return model;
    }

    /**
     * 底层数据集成进行封装
     */
    @Override
    public void bindMouldComponent(boolean isBind) {
        // If the mould node or its component is missing, nothing is bound or unbound and no error
        // is reported.
        MouldNode mouldNode = CanBus.Instance().getMould();
        if (mouldNode != null) {
            MouldComponent component = mouldNode.getMould();
            if (component != null) {
                if (isBind) {
                    component.bindSubject(TAG, new MouldObserver() {
                        @Override
                        public void mouldTrackNotify(MouldTrack trackData) {
                            try {
                                // Keeps the whole track as well as the copied values; the encoder
                                // callback later reads altitude and angle from it.
                                track = trackData;
                                CurrentX = trackData.getMouldX();
                                CurrentY = trackData.getMouldY();
                                CurrentH = trackData.getMouldH();
                                dltaX = (float) (CurrentX - infectX);
                                dltaY = (float) (CurrentY - infextY);
                                vertical = track.getVerticality();
                                degreeX = track.getDegreeX();
                                degreeY = track.getDegreeY();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        }
                    });
                } else {
                    component.unBindSubject(TAG);
                }
            }
        }
    }

    @Override
    public void bindPressure(boolean isBind) {
        SsmNode ssmNode = CanBus.Instance().getSsm();
        if (ssmNode != null) {
            // The cast assumes the node stores a PressureServer under this key; a different type
            // would throw ClassCastException to the caller.
            PressureServer component = (PressureServer) ssmNode.get("SSM_PRESSURE");
            if (component != null) {
                if (isBind) {
                    component.bindSubject(TAG, new PressureObserver() {
                        @Override
                        public void notifyPressure(float PressureX) {
                            // Only the latest value is kept; each record reads it when it is
                            // built.
                            Pressure = PressureX;
                            Log.i(TAG, "流水线中的压力为：" + PressureX);
                        }
                    });
                } else {
                    component.unBindSubject(TAG);
                }
            }
        }
    }

    @Override
    public void bindPressure2(boolean isBind) {
        SsmNode ssmNode = CanBus.Instance().getSsm();
        if (ssmNode != null) {
            PressureServer2 component = (PressureServer2) ssmNode.get("SSM_PRESSURE2");
            if (component != null) {
                if (isBind) {

                    component.bindSubject(TAG, new PressureObserver2() {
                        @Override
                        public void notifyPressure2(float PressureX) {
                            // Copied into every record as the gas pressure.
                            Pressure2 = PressureX;
                        }
                    });
                } else {
                    component.unBindSubject(TAG);
                }
            }
        }
    }

    @Override
    public void bindHall(boolean isBind) {
        // Unlike the other bind methods, the node from getSsm() is used without a null check.
        HallServer hallServer = (HallServer) CanBus.Instance().getSsm().get("SSM_HALL");
        if (hallServer != null) {
            if (isBind) {
                hallServer.bindSubject(TAG, new HallObserver() {

                    @Override
                    public void hallValue(int speed, int direction) {
                        rotationalspeed = 17 + r.nextFloat();
                    }
                });
            } else {
                hallServer.unBindSubject(TAG);
            }
        }
    }

    @Override
    public void bindKG1(boolean isBind) {

    }

    @Override
    public void bindFlowMeter(boolean isBind) {
        SsmNode ssmNode = CanBus.Instance().getSsm();
        if (ssmNode != null) {
            // Binding a second time under TAG goes through FlowMeterServer's own handling of a
            // repeated key.
            FlowMeterServer component = (FlowMeterServer) ssmNode.get("SSM_FLOWMETER");
            if (component != null) {
                if (isBind) {
                    component.bindSubject(TAG, new FlowMeterObserver() {
                        @Override
                        public void notifyFmInteger(float integerValue) {
                            // Stored for logging; the flow used in records comes only from the
                            // small-part readings.
                            flowMeter_ingeter = integerValue;
                            Log.i(TAG, "流水线中的高压注浆泵整数值为" + flowMeter_ingeter);
                        }

                        @Override
                        public void notifyFmSmall(float smallValue) {
                            // Adds only increases of the small-part reading. Example: 5.0 is taken
                            // as the baseline; 5.3 adds 0.3; 5.1 resets the baseline and adds
                            // nothing; 5.4 adds 0.3, so difference is 0.6. Readings of 0 or below
                            // are ignored.
                            if (smallValue > 0) {
                                if (flowMeter_small == 0) {
                                    flowMeter_small = smallValue;
                                    // 忽略第一个数据点
                                } else {
                                    if (smallValue < flowMeter_small) {
                                        flowMeter_small = smallValue;
                                    } else {
                                        difference += smallValue - flowMeter_small;
                                        flowMeter_small = smallValue;
                                    }
                                }
                                Log.i(TAG, "流水线中的高压注浆泵小数值为" + difference);
                            }


                        }
                    });
                } else {
                    component.unBindSubject(TAG);
                }
            }
        }
    }

    @Override
    public void bindFlowMeter2(boolean isBind) {
        SsmNode ssmNode = CanBus.Instance().getSsm();
        if (ssmNode != null) {
            FlowMeterServer2 component = (FlowMeterServer2) ssmNode.get("SSM_FLOWMETER2");
            if (component != null) {
                if (isBind) {
                    component.bindSubject(TAG, new FlowMeterObserver2() {
                        @Override
                        public void notifyFmInteger2(float integerValue) {
                            flowMeter_ingeterright = integerValue;
                            Log.i(TAG, "流水线中的高压注浆泵整数值为" + flowMeter_ingeterright);
                        }

                        @Override
                        public void notifyFmSmall2(float smallValue) {
                            // Same rule as the left meter, applied to the right meter's own
                            // baseline and total.
                            if (smallValue > 0) {
                                if (flowMeter_smallright == 0) {
                                    flowMeter_smallright = smallValue;
                                    // 忽略第一个数据点
                                } else {
                                    if (smallValue < flowMeter_smallright) {
                                        flowMeter_smallright = smallValue;
                                    } else {
                                        differenceright += smallValue - flowMeter_smallright;
                                        flowMeter_smallright = smallValue;
                                    }
                                }
                                Log.i(TAG, "流水线中的高压注浆泵小数值为" + differenceright);
                            }

                        }
                    });
                } else {
                    component.unBindSubject(TAG);
                }
            }
        }
    }

    /**
     * Moves the values one step deeper using random numbers. For job type 0: depth grows by [0,
     * 0.3), current is [0, 24) and speed is [0, 0.8). For other types: flow also grows by [0, 8),
     * pressure is [30, 31), speed is [17, 18) and the second pressure is [0, 1).
     */
    @Override
    public void adddepth() {
        //模拟数据
        if (JobType == 0) {
            InEncode += (float) (r.nextFloat() * 0.3);
            electric = (float) (r.nextFloat() * 0.8) * 30;
            rotationalspeed = ((float) (r.nextFloat() * 0.8));

        } else {
            difference += (float) (r.nextFloat() * 0.8 * 10);
            InEncode += (float) (r.nextFloat() * 0.3);
            electric = (float) (r.nextFloat() * 0.8) * 30;
            Pressure = r.nextFloat() + 30;
            rotationalspeed = 17 + r.nextFloat();
            Pressure2 = r.nextFloat();
        }

    }

    /**
     * The upward step of adddepth. For job type 0 depth shrinks by [0, 0.3); for other types it
     * shrinks by [0, 0.8), flow still grows by [0, 0.3) and pressure is [0, 30).
     */
    @Override
    public void updepth() {
        //模拟数据
        if (JobType == 0) {
            InEncode -= (float) (r.nextFloat() * 0.3);
            electric = (float) (r.nextFloat() * 0.8) * 30;
            rotationalspeed = ((float) (r.nextFloat() * 0.8));

        } else {
            difference += (float) (r.nextFloat() * 0.3);
            InEncode -= (float) (r.nextFloat() * 0.8);
            electric = (float) (r.nextFloat() * 0.8) * 30;
            Pressure = r.nextFloat() * 30;
            rotationalspeed = 17 + r.nextFloat();
            Pressure2 = r.nextFloat();
        }
    }

    @Override
    public void close() {

    }

    @Override
    public void on() {

    }

    @Override
    public void off() {

    }

    /**
     * Algebraically sp × Density / (1 + WaterCementRatio), rounded to three decimals. Example:
     * volume 2, density 1.5 and ratio 0.5 give 2 × 1.5 / 1.5 = 2.0. A ratio of 0 gives 0 ×
     * Infinity, which is NaN, and Math.round turns it into 0.
     */
    private double HuiLiang(double sp) {
        double huiliang = sp * Density / (1 / WaterCementRatio + 1) * (1 / WaterCementRatio);
        return Math.round(huiliang * 1000) / 1000f;
    }


    @Override
    public void bindEncoder(boolean isBind) {
        SsmNode ssmNode = CanBus.Instance().getSsm();
        if (ssmNode != null) {
            // Binding here starts the main record path, so the mould and sensor observers should
            // be bound as well for the records to carry real values.
            EncoderServer component = (EncoderServer) ssmNode.get("SSM_ENCODER");
            if (component != null) {
                if (isBind) {
                    component.bindSubject(TAG, new EncoderObserver() {
                        @Override
                        public void NotifyHight(double value, int queryResult) {
                            // Readings with any other fix type are dropped without changing any
                            // state.
                            int RTK_FIXED = GpsEnum.Gps1PositionType.RTK_FIXED.getIndex();
                            try {
                                if (queryResult == RTK_FIXED) {
                                    // Depth equals the ground level (GNSS altitude minus the
                                    // configured clearance) minus the drill point (encoder value
                                    // minus the steel run). Example: altitude 20, clearance 2,
                                    // value 10 and run 3 give 18 − 7 = 11.
                                    float drillpoint = (float) (value - runofsteel);
                                    float ground = (float) (track.getAltGps() - groundcle);
                                    InEncode = ground - drillpoint;
                                    // A negative depth also leaves lastEncode below zero, so the
                                    // following reading becomes the baseline again.
                                    if (lastEncode < 0) {
                                        lastEncode = InEncode;
                                    }
                                    float length = InEncode - lastEncode;
                                    float dis = Math.abs(length);

                                    //突变 非法数据不接入
                                    if (dis > 100) {
                                        return;
                                    }

                                    // Truncated to whole amperes before entering the current
                                    // windows, for example 12.9 becomes 12.
                                    int el = (int) electric;
                                    int elright = (int) electricright;

                                    //数据回填
                                    addDataPoint(InEncode);
                                    // Example with lastEncode 5.00: a reading of 5.03 (change
                                    // 0.03) leaves offsetZ and the direction alone, while 5.06
                                    // moves offsetZ, lastEncode and isUp.
                                    if (dis >= DISTANCE) {
                                        //排除一部分数据
                                        offsetZ = InEncode;
                                        //保文持力层的电流
                                        if (drillDepth <= offsetZ) {

                                            drillDepth = offsetZ;
                                            if (pattertelectric == 0) {
                                                //最大值

                                                holdElectric = getMaxElectric(1, el);
                                                holdElectricright = getMaxElectric(2, elright);

                                            } else {
                                                //平均值
                                                holdElectric = getCalculateElectric(1, el);
                                                holdElectricright = getCalculateElectric(2, elright);
                                            }

                                        }

                                        lastEncode = InEncode;
                                        long currentTime = NTP.currentTimeMillis();
                                        // A positive change means the depth grew, which marks
                                        // DOWN; a zero change cannot reach here because the
                                        // distance must be at least DISTANCE.
                                        isUp = length > 0 ? PileWorkStateEnum.DOWN : PileWorkStateEnum.UP;
                                        lastGnssTime = currentTime;
                                    }


                                    // Taken from the window that addDataPoint just recomputed
                                    // above.
                                    drillSpeed = (float) currentSpeed;


                                    String linearmeterleft = "";
                                    String linearmeterright = "";


                                    //t 流量计 取出最小值 变化量
                                    float flowleft, flowright;
                                    //校正流量
                                    if (CalibrationValue == 1) {
                                        //取出变化量 并且修正数据
                                        flowleft = (float) (Math.round((difference * 1.06) * 100) / 100f);
                                        flowright = (float) (Math.round((differenceright * 1.06) * 100) / 100f);
                                    } else {
                                        //取出变化量 并且修正数据
                                        flowleft = (float) (Math.round((difference * 1) * 100) / 100f);
                                        flowright = (float) (Math.round((differenceright * 1) * 100) / 100f);

                                    }
                                    if (offsetZ >= modelsleft.getDpLength()) {
                                        // Seconds are counted only once offsetZ reaches the design
                                        // depth. uploadjb then advances only by the whole seconds
                                        // counted, so the remainder carries over to later readings.
                                        long stirSeconds = Math.abs(NTP.currentTimeMillis() - uploadjb) / 1000;
                                        StirringTime += stirSeconds;
                                        uploadjb += stirSeconds * 1000;
                                    }
                                    //数据
                                    PilingProcessModel model = getPilingProcess(1, CurrentX, CurrentY, CurrentH, isUp.getState(), dltaX, dltaY
                                            , offsetZ, drillDepth, degreeX, degreeY, vertical, el, drillSpeed, holdElectric, leftflowdata + flowleft, StirringTime, linearmeterleft, value, track.getAngle(), ground);
                                    PilingProcessModel modelright = getPilingProcess(2, CurrentX, CurrentY, CurrentH, isUp.getState(), dltaX, dltaY
                                            , offsetZ, drillDepth, degreeX, degreeY, vertical, elright, drillSpeed, holdElectricright, rightflowdata + flowright, StirringTime, linearmeterright, value, track.getAngle(), ground);


                                    // The left per-minute volume comes from the time-stamped
                                    // window, while the right one comes from the time since the
                                    // previous call.
                                    addDataFlow(flowleft);
                                    MinuteCementVolume = (float) currentFlow;

                                    model.setMinuteCementVolume(MinuteCementVolume);

                                    float flowtwo = CalculateSprayAmout(2, flowright);
                                    MinuteCementVolumetwo = flowtwo;
                                    modelright.setMinuteCementVolume(MinuteCementVolumetwo);

                                    //两个进行发送
                                    sendleft_right(model, modelright);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void notifyLength(float len) {

                        }
                    });
                } else {
                    component.unBindSubject(TAG);
                }
            }
        }

    }

    /**
     * Sends the left record only when more than INTERVAL ms have passed since the last send, so
     * the order number grows only for records actually published. The second argument is not read
     * here.
     */
    private void sendleft_right(PilingProcessModel modelleft, PilingProcessModel modelright) {
        if (NTP.currentTimeMillis() - uploadLast > INTERVAL) {
            if (subject != null) {
                if (modelleft != null) {
                    modelleft.setOrderNumber(orderNum.incrementAndGet());
                    subject.processTrack(modelleft);
                    subject.displayTrack(modelleft, 1);
                }

            }
            uploadLast = NTP.currentTimeMillis();


        }
        // While the depth is short of the design length, the stirring start keeps moving to now,
        // so StirringTime counts only from the first reading at or past that length. Example:
        // reaching it at time T and reading again at T + 3.4 s adds 3 s.
        if (offsetZ < modelsleft.getDpLength()) {
            uploadjb = NTP.currentTimeMillis();
        }

    }

    /**
     * Adds the reading to the chosen side's window. Once the window holds lengthelectric values it
     * averages all of them and drops the oldest. It returns 0 while the window is filling or when
     * the sum is 0 or less; tag 1 selects the left window and any other tag the right.
     */
    private float getCalculateElectric(int tag, int electric) {

        float holdElectricreckon = 0;
        try {
            if (tag == 1) {
                QueueElectric.put(electric);
                if (QueueElectric.size() >= lengthelectric) {

                    int sumEletric = 0;
                    Iterator it = QueueElectric.iterator();
                    int conut = 0;
                    while (it.hasNext()) {
                        int electricnext = ((int) it.next());
                        sumEletric += electricnext;
                        conut++;
                    }
                    QueueElectric.poll();

                    if (sumEletric > 0) {

                        // Integer division truncates, for example a sum of 47 over 7 readings
                        // gives 6, returned as 6.0.
                        holdElectricreckon = sumEletric / (conut == 0 ? 1 : conut);
                    }

                }
            } else {
                QueueElectricright.put(electric);
                if (QueueElectricright.size() >= lengthelectric) {

                    int sumEletric = 0;
                    Iterator it1 = QueueElectricright.iterator();
                    int conut1 = 0;
                    while (it1.hasNext()) {
                        int electricnext1 = ((int) it1.next());
                        sumEletric += electricnext1;
                        conut1++;
                    }
                    QueueElectricright.poll();
                    if (sumEletric > 0) {

                        holdElectricreckon = sumEletric / (conut1 == 0 ? 1 : conut1);
                    }

                }
            }


        } catch (Exception e) {
            e.printStackTrace();
        }
        return holdElectricreckon;

    }

    /**
     * Runs the same depth, current, flow and stirring steps as the encoder callback, but on the
     * current InEncode without a fix check. It publishes only a left record, whose per-minute
     * volume comes from CalculateSprayAmout.
     */
    private void test() {
        if (lastEncode < 0) {
            lastEncode = InEncode;
        }
        float length = InEncode - lastEncode;
        float dis = Math.abs(length);

        //突变 非法数据不接入
        if (dis > 100) {
            return;
        }


        int el = (int) electric;
        int elright = (int) electricright;

        //数据回填
        addDataPoint(InEncode);
        if (dis >= DISTANCE) {
            //排除一部分数据
            offsetZ = InEncode;

            //保文持力层的电流
            if (drillDepth <= offsetZ) {

                drillDepth = offsetZ;
                if (pattertelectric == 0) {
                    //最大值

                    holdElectric = getMaxElectric(1, el);
                    holdElectricright = getMaxElectric(2, elright);

                } else {
                    //平均值
                    holdElectric = getCalculateElectric(1, el);
                    holdElectricright = getCalculateElectric(2, elright);
                }

            }

            lastEncode = InEncode;
            long currentTime = NTP.currentTimeMillis();
            isUp = length > 0 ? PileWorkStateEnum.DOWN : PileWorkStateEnum.UP;
            lastGnssTime = currentTime;
        }


        drillSpeed = (float) currentSpeed;


        String linearmeterleft = "";

        //t 流量
        float flowleft, flowright;

        if (CalibrationValue == 1) {
            //取出变化量 并且修正数据
            flowleft = (float) (Math.round((difference * 1.06) * 100) / 100f);
            flowright = (float) (Math.round((differenceright * 1.06) * 100) / 100f);
        } else {
            //取出变化量 并且修正数据
            flowleft = (float) (Math.round((difference * 1) * 100) / 100f);
            flowright = (float) (Math.round((differenceright * 1) * 100) / 100f);
        }

        if (offsetZ >= modelsleft.getDpLength()) {
            long stirSeconds = Math.abs(NTP.currentTimeMillis() - uploadjb) / 1000;
            StirringTime += stirSeconds;
            uploadjb += stirSeconds * 1000;
        }

        PilingProcessModel model = getPilingProcess(1, CurrentX, CurrentY, CurrentH, isUp.getState(), dltaX, dltaY
                , offsetZ, drillDepth, degreeX, degreeY, vertical, el, drillSpeed, holdElectric, leftflowdata + flowleft, StirringTime, linearmeterleft, InEncode, track.getH1(), track.getAltGps());

        MinuteCementVolume = CalculateSprayAmout(1, flowleft);
        model.setMinuteCementVolume(MinuteCementVolume);

        //两个进行发送
        sendleft_right(model, null);
    }

    /**
     * Adds the reading to the chosen side's window. Once the window is full it returns the largest
     * value above 5 and drops the oldest entry. Example with a length of 3: [4, 12, 9] gives 12,
     * while [3, 5, 2] gives 0. It also returns 0 while the window is filling.
     */
    private float getMaxElectric(int tag, int electric) {
        float holdElectricreckon = 0f;
        try {
            if (tag == 1) {
                QueueElectric.put(electric);
                if (QueueElectric.size() >= lengthelectric) {
                    Iterator itt = QueueElectric.iterator();
                    while (itt.hasNext()) {
                        int electricnext = ((int) itt.next());
                        if (electricnext > 5) {
                            if (holdElectricreckon < electricnext) {
                                holdElectricreckon = electricnext;
                            }
                        }
                    }
                    QueueElectric.poll();
                }
            } else {
                QueueElectricright.put(electric);
                if (QueueElectricright.size() >= lengthelectric) {
                    Iterator itt1 = QueueElectricright.iterator();
                    while (itt1.hasNext()) {
                        int electricnext1 = ((int) itt1.next());
                        if (electricnext1 > 5) {
                            if (holdElectricreckon < electricnext1) {
                                holdElectricreckon = electricnext1;
                            }
                        }
                    }
                    QueueElectricright.poll();
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return holdElectricreckon;
    }

    /**
     * 左电流初始化
     */
    @Override
    public void bindElectric(boolean isBind) {
        SsmNode ssmNode = CanBus.Instance().getSsm();
        if (ssmNode != null) {
            // The server is kept in a field, so an unbind finds it again through the same lookup.
            electricServer = (ElectricServer) ssmNode.get("SSM_ELECTRIC");
            if (electricServer != null) {
                if (isBind) {
                    electricServer.bindSubject(TAG, new ElectricObserver() {
                        @Override
                        public void notifyElectric(float Electricdata) {
                            // The latest left current, read as a whole number by the encoder
                            // callback.
                            electric = Electricdata;
                        }
                    });
                } else {
                    electricServer.unBindSubject(TAG);
                }

            }

        }
    }

    /**
     * 右电流初始化
     */
    @Override
    public void bindElectric2(boolean isBind) {
        SsmNode ssmNode = CanBus.Instance().getSsm();
        if (ssmNode != null) {
            electricServerright = (ElectricServer2) ssmNode.get("SSM_ELECTRIC2");
            if (electricServerright != null) {
                if (isBind) {
                    electricServerright.bindSubject(TAG, new ElectricObserver2() {
                        @Override
                        public void notifyElectric2(float electricdata) {
                            // The latest right current, used for the right record and the right
                            // holding-current window.
                            electricright = electricdata;
                        }
                    });
                } else {
                    electricServerright.unBindSubject(TAG);
                }

            }

        }
    }

    //计算每分钟灌注量
    private float CalculateSprayAmout(int tag, float SprayAmount) {

        // Rate equals the change in cumulative volume divided by the minutes since this side's
        // previous call. Example: 10.0 and then 10.5 thirty seconds later gives 0.5 / 0.5 = 1.0
        // per minute. A call with a stored value of 0 only stores a baseline and returns 0. Two
        // calls in the same millisecond divide by zero in float arithmetic.
        float VolumeMinuterleft_right;
        if (tag == 1) {
            // A negative stored amount skips the update, so the last rate is returned again while
            // the time stamp still moves.
            if (MomentbeforeSprayAmount >= 0) {
                if (MomentbeforeSprayAmount == 0) {
                    MomentbeforeSprayAmount = SprayAmount;
                    fillingVolumeMinute = 0;
                } else {
                    //计算并更新 每分钟灌注量
                    fillingVolumeMinute = (SprayAmount - MomentbeforeSprayAmount) / (((float) Math.abs(NTP.currentTimeMillis() - timeflow)) / (1000 * 60));
                    MomentbeforeSprayAmount = SprayAmount;
                }
            }
            // The time is stamped on every call, including a baseline call, so the next rate
            // measures from this call.
            timeflow = NTP.currentTimeMillis();
            VolumeMinuterleft_right = fillingVolumeMinute;
        } else {

            if (MomentbeforeSprayAmountright >= 0) {
                if (MomentbeforeSprayAmountright == 0) {
                    MomentbeforeSprayAmountright = SprayAmount;
                    fillingVolumeMinuteright = 0;
                } else {
                    //计算并更新 每分钟灌注量
                    fillingVolumeMinuteright = (SprayAmount - MomentbeforeSprayAmountright) / (((float) Math.abs(NTP.currentTimeMillis() - timeflowtight)) / (1000 * 60));
                    MomentbeforeSprayAmountright = SprayAmount;
                }
            }
            timeflowtight = NTP.currentTimeMillis();

            VolumeMinuterleft_right = fillingVolumeMinuteright;
        }
        return VolumeMinuterleft_right;
    }



    /**
     * Replaces the flow window with an empty one, so calling it again discards earlier samples and
     * resets currentFlow to 0.
     */
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public void flowMinCalculator(int windowSize) {
        this.windowSizeflow = windowSize;
        this.dataPointsFlow = new ConcurrentLinkedDeque<DataPointFlow>();
        currentFlow = 0;
    }

    /**
     * Synchronized so that appending, trimming and recomputing happen as one step; the parameter
     * hides the currentFlow field, which calculateRealTimeFlow sets afterwards.
     */
    public synchronized void addDataFlow(double currentFlow) {
        long currentTime = NTP.currentTimeMillis();

        DataPointFlow newPoint = new DataPointFlow(currentTime, currentFlow);
        this.dataPointsFlow.addLast(newPoint);

        // 满队列 剔除前面的值
        if (this.dataPointsFlow.size() > this.windowSizeflow) {
            this.dataPointsFlow.removeFirst();
        }

        calculateRealTimeFlow();
    }


    /**
     * Replaces the depth window with an empty one and resets currentSpeed to 0; the constructor
     * calls it with 20.
     */
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public void DrillingSpeedCalculator(int windowSize) {
        this.windowSize = windowSize;
        this.dataPoints = new ConcurrentLinkedDeque<DataPoint>();
        currentSpeed = 0;
    }

    /**
     * Despite the parameter name, the encoder callback and test pass the current depth; the oldest
     * sample is dropped once more than windowSize are held.
     */
    public synchronized void addDataPoint(double elevation) {
        long currentTime = NTP.currentTimeMillis();

        DataPoint newPoint = new DataPoint(currentTime, elevation);
        this.dataPoints.addLast(newPoint);

        // 满队列剔除前面的值
        if (this.dataPoints.size() > this.windowSize) {
            this.dataPoints.removeFirst();
        }

        calculateRealTimeSpeed();
    }

    /**
     * Uses only the oldest and newest samples in the window. Example: 10.0 and then 10.4 twelve
     * seconds later gives 0.4 / 12000 × 60000 = 2.0 per minute. The absolute value hides any
     * decrease, and fewer than two samples or a zero time span gives 0.
     */
    private void calculateRealTimeFlow() {
        if (this.dataPointsFlow.size() < 2) {
            this.currentFlow = 0;
        } else {
            AssemblyTrackTwoDL.DataPointFlow first = this.dataPointsFlow.getFirst();
            AssemblyTrackTwoDL.DataPointFlow last = this.dataPointsFlow.getLast();

            // 计算流量的变化量
            double flowChange = Math.abs(last.getFlow() - first.getFlow());

            // 计算时间差 (毫秒单位)
            long timeSpan = Math.abs(last.getTimestamp() - first.getTimestamp());

            // 每分钟流量
            if (timeSpan == 0) {
                this.currentFlow = 0;
            } else {
                this.currentFlow = (flowChange / timeSpan) * (1000 * 60);
            }
        }
    }

    /**
     * Uses the same oldest-to-newest rule on depth. Example: 3.0 and then 3.5 over 15000 ms gives
     * 2.0 per minute. Drilling up and down both give a positive speed.
     */
    private void calculateRealTimeSpeed() {
        if (this.dataPoints.size() < 2) {
            this.currentSpeed = 0;
        } else {
            AssemblyTrackTwoDL.DataPoint first = this.dataPoints.getFirst();
            AssemblyTrackTwoDL.DataPoint last = this.dataPoints.getLast();

            // 计算海拔的变化量
            double elevationChange = Math.abs(last.getElevation() - first.getElevation());

            // 计算时间差 (毫秒单位)
            long timeSpan = Math.abs(last.getTimestamp() - first.getTimestamp());

            // 米/分钟
            if (timeSpan == 0) {
                this.currentSpeed = 0;
            } else {
                this.currentSpeed = (elevationChange / timeSpan) * (1000 * 60);
            }
        }
    }

    /**
     * Requests the pile's stored result and sets ykDepth from the first entry's pile depth when
     * the response arrives. Records built before the response carry 0. A missing upload server
     * only shows a toast.
     */
    private void DownResult(String bidid, String uuid) {
        try {

            // The SSM node from getSsm() is used without a null check; a null here is caught by
            // the outer catch.
            UploadServer uploadServer = (UploadServer) CanBus.Instance().getSsm().get("SSM_UPLOAD");
            if (uploadServer == null) {
                ToastUtil.showMsg("上传管理未打开");
                return;
            }

            uploadServer.getResult(bidid, uuid, new HttpCallback() {
                @RequiresApi(api = Build.VERSION_CODES.O)
                @Override
                public void onSuccess(String data) {
                    try {

                        ReqGetRetsult model = gson.fromJson(data, ReqGetRetsult.class);
                        if (model == null) {
                            throw new Exception("response is null");
                        }
                        // Any code other than 200 is treated as a failure and logged, leaving
                        // ykDepth unchanged.
                        if (model.getCode() != 200) {
                            throw new Exception("resultCode is null");
                        }
                        List<ReqGetRetsult.DataBean> DataBeanArray_tmp = new ArrayList<>();
                        // A null data list throws here and is logged by the catch, and an empty
                        // list leaves ykDepth at 0.
                        DataBeanArray_tmp.addAll(model.getData());
                        if (model.getData().size() > 0) {
                            ykDepth = (float) DataBeanArray_tmp.get(0).getPileDepth();
                        }

                    } catch (Exception e) {
                        LogToFile.e(TAG, e.getMessage() + "");
                    } finally {
                        LogToFile.e(TAG, "");
                    }
                }

                @Override
                public void onError(String errorMsg) {
                    LogToFile.e(TAG, "onWork onError:" + errorMsg);
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
            Log.e(TAG, "onWork Exception:" + e.getMessage());
        }
    }

    // 定义一个静态内部类来表示数据点
    private static class DataPoint {
        /**
         * An immutable pair of an NTP time and a depth, one per accepted encoder reading.
         */
        private final long timestamp;
        private final double elevation;

        public DataPoint(long timestamp, double elevation) {
            this.timestamp = timestamp;
            this.elevation = elevation;
        }

        public long getTimestamp() {
            return timestamp;
        }

        public double getElevation() {
            return elevation;
        }
    }

    // 定义一个静态内部类来表示数据点
    private static class DataPointFlow {
        /**
         * An immutable pair of an NTP time and the left cumulative flow at that moment.
         */
        private final long timestamp;
        private final double flow;

        public DataPointFlow(long timestamp, double flow) {
            this.timestamp = timestamp;
            this.flow = flow;
        }

        public long getTimestamp() {
            return timestamp;
        }

        public double getFlow() {
            return flow;
        }
    }
}
