/*
 * Turns sensor callbacks from the right-hand mould into a stream of piling-process records for one
 * pile point. The mould, flow meter and current callbacks only write the latest position, angles,
 * grout totals and current into shared fields. The encoder callback does the work: on each
 * RTK-fixed height it derives elevation, depth, direction, smoothed speed, held current and
 * per-metre grout, builds a PilingProcessModel, and publishes it at most once per second. The
 * encoder and mould bindings must both be active, because elevation readings are dropped until a
 * mould position has arrived. ces and the random add/up helpers run the same record path from
 * generated values instead of sensors.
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
import com.tj.cn.baseframework.bus.sensor.expand.electric2.ElectricObserver2;
import com.tj.cn.baseframework.bus.sensor.expand.electric2.ElectricServer2;
import com.tj.cn.baseframework.bus.sensor.expand.encoder.EncoderObserver;
import com.tj.cn.baseframework.bus.sensor.expand.encoder.EncoderServer;
import com.tj.cn.baseframework.bus.sensor.expand.flowmeter2.FlowMeterObserver2;
import com.tj.cn.baseframework.bus.sensor.expand.flowmeter2.FlowMeterServer2;
import com.tj.cn.baseframework.bus.sensor.expand.pressure2.PressureObserver2;
import com.tj.cn.baseframework.bus.sensor.expand.pressure2.PressureServer2;
import com.tj.cn.baseframework.po.PilePointModel;
import com.tj.cn.baseframework.po.PilingProcessModel;
import com.tj.cn.baseframework.utils.Frequent;
import com.tj.cn.commonutils.utils.filter.RecycleQueue;
import com.tj.cn.commonutils.vo.GpsEnum;
import com.tj.cn.commonutils.vo.PileWorkStateEnum;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.Iterator;
import java.util.Random;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * One instance serves one pile point. Its fields are written from several sensor callbacks and
 * read when each record is built.
 */
public class AssemblyTrack_right implements IAssembly {


    private static final String TAG = "AssemblyTrack_right";
    /**
     * Minimum gap in milliseconds between two published records; readings inside the gap update
     * state but are not sent.
     */
    private static final int INTERVAL = 1000;
    /**
     * Sequence number put on each published record; it only increments when a record is actually
     * sent.
     */
    private AtomicInteger orderNum;
    private float drillDepth; //钻进深度
    private float offsetZ; //高程
    private float InEncode;  //编码器高程

    /**
     * NaN means no elevation has been seen yet, so the first reading becomes its own baseline and
     * measures a move of zero.
     */
    private float lastEncode = Float.NaN; //上一次的高程
    /**
     * Elevation must move at least this much from the last accepted value before depth, direction
     * and speed are updated.
     */
    private final static float DISTANCE = 0.1f; //高程变化距离
    /**
     * With -1 as the start, the first speed is computed over the whole epoch time and comes out
     * near zero.
     */
    private long lastGnssTime = -1;
    private long before = 0;
    private long later = 0;
    /**
     * Whole seconds accumulated while the elevation is at or past the pile's design length.
     */
    private int StirringTime = 0;
    private float groundcle;  //地面离
    private float runofsteel; //钢筋距地
    private float dltaX;  //当前钻头x 记录距离inx的偏差值
    private float dltaY;  //当前钻头y 记录距离iny的偏差值
    private float degreeX;  //钻杆当前角度x 半角
    private float degreeY;  //钻杆当前角度y 半角
    public float electric;
    private float drillSpeed = 0; //钻进速度
    /**
     * Each computed speed passes through autoFilter before it is stored as the drill speed.
     */
    private RecycleQueue speedQueue = new RecycleQueue(5, 3); //均值滤波器
    private PileWorkStateEnum isUp = PileWorkStateEnum.DOWN;
    private float vertical;  //垂直度
    private double CurrentX;
    private double CurrentY;
    private float flowMeter_small = 0;
    private float flowMeter_small2 = 0;
    private float flowMeter_ingeter = 0;
    /**
     * Running total of increases in the small flow-meter value; added to flowdata to give the
     * cement volume.
     */
    private float difference = 0;
    private float differencedata = 0;
    /**
     * Volume carried in from the bean at construction and added on top of the live total.
     */
    private float flowdata = 0;
    /**
     * Last rounded grout total seen by addLinearMeter; the next total is compared against it.
     */
    private float sumflowdata = 0;
    private float flowMeter_ingeter2 = 0;
    private String LonLatStr = "";
    /**
     * Grout volume per one-metre band of elevation; addLinearMeter only fills slots 0 to 11, the
     * rest stay 0 but are still serialised.
     */
    private float[] linearmeter = new float[21];
    /**
     * 0 selects averaging of recent current readings for holdElectric; any other value selects the
     * maximum.
     */
    private int pattertelectric;
    /**
     * Window size for the current readings used by getCalculateElectric and getMaxElectric.
     */
    private int lengthelectric;
    /**
     * Time of the last published record, checked against INTERVAL.
     */
    private long uploadLast = System.currentTimeMillis();
    /**
     * Start of the stirring-time interval; reset together with uploadLast whenever a record is
     * published.
     */
    private long uploadjb = System.currentTimeMillis();
    private LinkedBlockingQueue<Integer> QueueTime;
    /**
     * Sliding window of integer current readings, capacity set from lengthelectric in init.
     */
    private LinkedBlockingQueue<Integer> QueueElectric;
    public float holdElectric = 0;
    float depthdata = 0;
    private String linearmeterdata = "";
    private MouldTrack track;
    private ProcessTrackSubject subject; //观察者
    private String AxleNum;
    private PilePointModel models;
    private PilePointModel modelsright;

    private double CurrentH;

    /**
     * Direction of the generated elevation in ces: 0 moves it up, 1 moves it down.
     */
    private int tag = 0;
    private Random r;
    private float infectX;
    private float infextY;
    private ElectricServer2 electricServer;


    /**
     * Starting depth, elevation, grout volume, order number and the reference point for the X/Y
     * offsets are taken from the bean, so records continue from those values instead of from zero.
     */
    public AssemblyTrack_right(PilePointModel model, String AxleNum, PilePackBean bean) {
        this.models = model;
        this.AxleNum = AxleNum;
        this.infectX = bean.getInfectX();
        this.infextY = bean.getInfectY();
        this.drillDepth = bean.getDepthleft();
        this.offsetZ = bean.getOffsetZleft();
        this.flowdata = bean.getFlowleft();//接受左模回来的
        this.orderNum = new AtomicInteger(bean.getOrderleft());
        subject = new ProcessTrackSubject();
        r = new Random();
        init();
        initData();
    }


    /**
     * All configuration reads share one try block, so an exception stops the remaining steps; for
     * example a non-numeric electric length leaves both queues null and LonLatStr empty.
     */
    private void init() {
        try {
            groundcle = ConfigUtil.getInstance().getEetterrain_clearance();
            runofsteel = ConfigUtil.getInstance().getRunOfSteel();
            pattertelectric = Integer.parseInt(ConfigUtil.getInstance().getElectricPattern());
            lengthelectric = Integer.parseInt(ConfigUtil.getInstance().getElectricLength());
            QueueTime = new LinkedBlockingQueue<Integer>(2);
            QueueElectric = new LinkedBlockingQueue<Integer>((int) (lengthelectric));
            this.LonLatStr = Frequent.getInstance().getLonLat(models);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Zeroes all 21 per-metre slots.
     */
    private void initData() {
        for (int i = 0; i < 21; i++) {
            linearmeter[i] = 0;
        }
    }

    @Override
    public void close() {

    }

    @Override
    public void bindProcessTrackObserver(String uuid, ProcessTrackObserver observer) {
        if (subject != null) {
            subject.addObserver(uuid, observer);
        }
    }

    @Override
    public void unBindProcessTrackObserver(String uuid) {
        if (subject != null) {
            subject.removeObserver(uuid);
        }
    }

    /**
     * Copies the given readings plus pile UUID, design length, pile name, axle number and lon/lat
     * text into a new record, stamped with NTP time. Stir count, pressure, density, weight,
     * empty-stir depth, water-cement ratio and minute volume are always 0. The order number is set
     * later, only when the record is published.
     */
    private PilingProcessModel getPilingProcess(double currentX,
                                                double currentY, double currentH,
                                                int isUp, float offsetX, float offsetY,
                                                float offsetZ, float drillingDepth,
                                                float degreeX, float degreeY,
                                                float verticality, float electric,
                                                float drillingSpeed, float holdingElectric,
                                                float cementVolume, int stirringTime, String linearmeter) {
        PilingProcessModel model = new PilingProcessModel();
        model.setUUID(models.getUUID());   //uuid桩信息
        model.setDesignDepth(models.getDpLength());  //单桩长度
        model.setIsUp(isUp);  //上下
        model.setOffsetX(offsetX); //x偏差值
        model.setOffsetY(offsetY);  //y偏差值
        model.setOffsetZ(offsetZ); //高程
        model.setDrillingDepth(drillingDepth);
        model.setDegreeX(degreeX);
        model.setDegreeY(degreeY);
        model.setVerticality(verticality);
        model.setElectric(electric);

        model.setDrillingSpeed(drillingSpeed);
        model.setCurrentX(currentX);
        model.setCurrentY(currentY);
        model.setCurrentH((float) currentH);
        model.setTimetemp(NTP.currentTimeMillis());
        model.setPileName(models.getPileName()); //桩名称
        model.setHoldingElectric(holdingElectric);
        model.setCementVolume(cementVolume); //入料量
        model.setMinuteCementVolume(0);//分钟入料量
        model.setLonAndLat(LonLatStr);
        model.setStirCount(0);
        model.setPressure(0);
        model.setDensity(0);
        model.setAxleNum(this.AxleNum);
        model.setWeigh(0);
        model.setEmptyStirDepth(0);
        model.setWaterCementRatio(0);
        model.setStirringTime(stirringTime);
        model.setLinearMeterString(linearmeter);//每米浆量
        return model;
    }


    /**
     * Binds or unbinds under the fixed key "AssemblyTrack_right"; if the CAN bus has no mould node
     * or component, nothing happens.
     */
    @Override
    public void bindMouldComponent(boolean isBind) {
        MouldNode mouldNode = CanBus.Instance().getMould();
        if (mouldNode != null) {
            MouldComponent mouldComponent = mouldNode.getMould();
            if (mouldComponent != null) {
                if (isBind) {
                    mouldComponent.bindSubject("AssemblyTrack_right", new MouldObserver() {
                        @Override
                        public void mouldTrackNotify(MouldTrack emitOnTrack) {
                            try {
                                // Each mould position update stores the position and angles;
                                // records are published from the encoder readings.
                                track = emitOnTrack;
                                CurrentX = track.getMouldX();
                                CurrentY = track.getMouldY();
                                CurrentH = track.getMouldH();
                                // Offsets are the mould position minus the reference point from
                                // the bean; for example X 105.3 with a reference of 100.0 gives
                                // dltaX 5.3.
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
                    mouldComponent.unBindSubject("AssemblyTrack_right");
                }
            }
        }
    }

    /**
     * The integer flow value is only logged. Only increases of the small value are summed into
     * difference.
     */
    @Override
    public void bindFlowMeter2(boolean isBind) {
        SsmNode ssmNode = CanBus.Instance().getSsm();
        if (ssmNode != null) {
            FlowMeterServer2 encoderServer = (FlowMeterServer2) ssmNode.get("SSM_FLOWMETER2");
            if (encoderServer != null) {
                if (isBind) {
                    encoderServer.bindSubject("AssemblyTrack_right", new FlowMeterObserver2() {
                        @Override
                        public void notifyFmInteger2(float value) {
                            //高压注浆泵整数值
                            flowMeter_ingeter = value;
                            Log.i(TAG, "流水线中的高压注浆泵整数值为" + flowMeter_ingeter);
                        }

                        @Override
                        public void notifyFmSmall2(float value) {
                            //高压注浆泵小数值
                            if (value > 0) {
                                // The first positive reading only sets the baseline, so nothing is
                                // counted for it.
                                if (flowMeter_small == 0) {
                                    flowMeter_small = value;
                                } else if (value < flowMeter_small) {
                                    flowMeter_small = value;
                                } else {
                                    // A rise is added to the total; for example 3.2 then 3.7 adds
                                    // 0.5 to difference.
                                    difference = difference + (value - flowMeter_small);
                                    flowMeter_small = value;
                                }
                                Log.i(TAG, "流水线中的高压注浆泵小数值为" + difference);
                            }
                        }
                    });
                } else {
                    encoderServer.unBindSubject("AssemblyTrack_right");
                }
            }
        }
    }
    //绑定压力组件
    @Override
    public void bindPressure2(boolean isBind) {
        SsmNode ssmNode = CanBus.Instance().getSsm();
        if (ssmNode != null) {
            PressureServer2 PressureServer = (PressureServer2) ssmNode.get("SSM_PRESSURE2");
            if (PressureServer != null) {
                if (isBind) {
                    PressureServer.bindSubject("AssemblyTrack_right", new PressureObserver2() {
                        @Override
                        public void notifyPressure2(float value) {
                            //压力数据
                        }
                    });
                } else {
                    PressureServer.unBindSubject("AssemblyTrack_right");
                }
            }
        }
    }

    @Override
    public void bindElectric(boolean isBind) {
    }

    /**
     * Stores each current reading in electric, where the next elevation reading picks it up as a
     * truncated integer.
     */
    @Override
    public void bindElectric2(boolean isBind) {
        SsmNode ssmNode = CanBus.Instance().getSsm();
        if (ssmNode != null) {
            electricServer = (ElectricServer2) ssmNode.get("SSM_ELECTRIC2");
            if (electricServer != null) {
                if (isBind) {
                    electricServer.bindSubject("AssemblyTrack_right", new ElectricObserver2() {
                        @Override
                        public void notifyElectric2(float value) {
                            //电流数据
                            electric = value;
                        }
                    });
                } else {
                    electricServer.unBindSubject("AssemblyTrack_right");
                }
            }
        }
    }

    @Override
    public void bindFlowMeter(boolean isBind) {

    }

    @Override
    public void bindPressure(boolean isBind) {

    }

    @Override
    public void bindHall(boolean isBind) {

    }

    @Override
    public void bindKG1(boolean isBind) {
    }


    //绑定高程组件
    @Override
    public void bindEncoder(boolean isBind) {
        // Each RTK-fixed height drives the whole record pipeline. Other position types are
        // ignored, and the callback does nothing until the mould has delivered a track.
        SsmNode ssmNode = CanBus.Instance().getSsm();
        if (ssmNode != null) {
            EncoderServer encoderServer = (EncoderServer) ssmNode.get("SSM_ENCODER");
            if (encoderServer != null) {
                if (isBind) {
                    encoderServer.bindSubject("AssemblyTrack_right", new EncoderObserver() {
                        @Override
                        public void NotifyHight(double h, int rtkStatus) {
                            //判断是否rtk
                            if (rtkStatus == GpsEnum.Gps1PositionType.RTK_FIXED.getIndex()) {
                                //获取钢筋距离
                                float Runofsteel = (float) (h - runofsteel);
                                //获取地面高程
                                if (track == null) {
                                    // Without a mould track there is no GPS altitude to measure
                                    // against, so this height is dropped.
                                    return;
                                }
                                // Elevation reading = (mould GPS altitude - ground clearance) -
                                // (encoder height - steel run); for example (12.0 - 1.0) - (8.0 -
                                // 0.5) gives 3.5.
                                float CurrentZ = (float) (track.getAltGps() - groundcle);
                                //调整后的差值
                                InEncode = CurrentZ - Runofsteel;
                                //当前设置上一次高程，第一次直接设置为当前高程
                                if (Float.isNaN(lastEncode)) {
                                    // The first reading compares against itself, so it never
                                    // counts as a move.
                                    lastEncode = InEncode;
                                }
                                //后高程与前高程差值
                                float lenth = InEncode - lastEncode;
                                float distance = Math.abs(lenth);
                                //抗干扰
                                if (distance > 100) {
                                    // A jump larger than 100 is treated as interference.
                                    // lastEncode is not updated, so later readings are still
                                    // compared against the old baseline.
                                    return;
                                }
                                // The current is truncated to an integer before it is windowed or
                                // stored; 27.9 becomes 27.
                                int electricData = (int) (electric);
                                // Smaller moves leave offsetZ, depth, direction and speed
                                // unchanged, but a record can still be built and published below.
                                if (distance >= DISTANCE) {
                                    offsetZ = InEncode;
                                    // Drill depth is the largest elevation reached so far; the
                                    // held current is recomputed only when a new maximum is set.
                                    if (drillDepth < offsetZ) {
                                        drillDepth = offsetZ;
                                        if (pattertelectric == 0) {
                                            holdElectric = getCalculateElectric(electricData);
                                        } else {
                                            holdElectric = getMaxElectric(electricData);
                                        }
                                    }
                                    // The baseline advances only on an accepted move, so slow
                                    // drift accumulates until it reaches DISTANCE.
                                    lastEncode = InEncode;
                                    long now = System.currentTimeMillis();
                                    //设置上下状态
                                    isUp = lenth > 0 ? PileWorkStateEnum.DOWN : PileWorkStateEnum.UP;
                                    // Change per millisecond scaled to per minute; for example 0.2
                                    // over 1200 ms gives 0.2 / 1200 * 60000 = 10.
                                    float speed = distance / Math.abs(now - lastGnssTime) * 60000;

                                    //设置速度
                                    if (speed == Float.NEGATIVE_INFINITY || speed == Float.POSITIVE_INFINITY
                                            || speed == Float.MAX_VALUE || speed == Float.MIN_VALUE) {
                                        // Two accepted moves in the same millisecond divide by
                                        // zero; that infinite speed is replaced by 0 before
                                        // filtering.
                                        speed = 0.0f;
                                    }
                                    drillSpeed = (float) speedQueue.autoFilter(speed);
                                    lastGnssTime = now;
                                }
                                // The grout total is rounded before banding; on the first call, or
                                // after the total drops, the record carries an empty per-metre
                                // string.
                                String linearmeterdata = addLinearMeter(offsetZ, Math.round(difference + flowdata));
                                // Each reading at or past the design length adds whole seconds
                                // since the last publication, truncated; 900 ms adds 0.
                                if (offsetZ >= models.getDpLength()) {
                                    //钻进和后喷停留时间
                                    StirringTime = (int) (StirringTime + Math.abs(System.currentTimeMillis() - uploadjb) / 1000);
                                }
                                // The record's elevation is the latest raw reading InEncode, not
                                // offsetZ, and its cement volume is live total plus carried-in
                                // volume.
                                PilingProcessModel model = getPilingProcess(CurrentX, CurrentY, CurrentH, isUp.getState(), dltaX, dltaY, InEncode, drillDepth, degreeX, degreeY, vertical, electricData, drillSpeed, holdElectric, difference + flowdata, StirringTime, linearmeterdata);
                                // Records are published at most once per INTERVAL; those in
                                // between are built and dropped.
                                if (System.currentTimeMillis() - uploadLast > INTERVAL) {
                                    if (subject != null) {
                                        // The order number is assigned at send time, so numbers
                                        // stay consecutive among sent records.
                                        model.setOrderNumber(orderNum.incrementAndGet());
                                        subject.processTrack(model);
                                        Log.i(TAG, "流水线数据触发" + model.getStirringTime());
                                    }
                                    if (subject != null) {
                                        // Side index 2 is passed to displayTrack for this
                                        // right-hand assembly.
                                        subject.displayTrack(model, 2);// 右边是2
                                    }
                                    uploadLast = System.currentTimeMillis();
                                    uploadjb = System.currentTimeMillis();
                                }
                            }
                        }

                        @Override
                        public void notifyLength(float length) {
                        }
                    });
                } else {
                    encoderServer.unBindSubject("AssemblyTrack_right");
                }
            }
        }
    }

    /**
     * Rounds half-up to zero decimal places; 2.5 becomes 3.0 and 2.49 becomes 2.0.
     */
    public static float truncateToTwoDecimalPlaces(float number) {
        BigDecimal bigDecimal = BigDecimal.valueOf(number);
        bigDecimal = bigDecimal.setScale(0, RoundingMode.HALF_UP);
        return bigDecimal.floatValue();
    }

    /**
     * Returns 0 until the window holds lengthelectric readings, then the largest reading above 30.
     * For example, a window of 25, 40, 35 gives 40, and a window with no reading above 30 gives 0.
     */
    private float getMaxElectric(int electricData) {
        float electricNumber = 0;
        try {
            // Once the window reaches capacity, one entry is polled, so between calls it holds at
            // most lengthelectric - 1 readings and put does not wait.
            QueueElectric.put(electricData);
            if (QueueElectric.size() >= lengthelectric) {
                Iterator iterator = QueueElectric.iterator();
                while (iterator.hasNext()) {
                    int electric = (Integer) iterator.next();
                    // Readings of 30 or less are ignored, as in getCalculateElectric.
                    if (electric > 30) {
                        electricNumber = electricNumber >= electric ? electricNumber : electric;
                    }
                }
                // Drops the oldest reading, so each later call slides the window by one.
                QueueElectric.poll();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return electricNumber;
    }

    /**
     * Returns the integer mean of readings above 30 in a full window, otherwise 0. For example,
     * 25, 40, 35 gives (40 + 35) / 2 = 37 after integer division.
     */
    private float getCalculateElectric(int electricData) {
        int electricNumber = 0;
        int count = 0;
        try {
            QueueElectric.put(electricData);
            if (QueueElectric.size() >= lengthelectric) {
                Iterator iterator = QueueElectric.iterator();
                while (iterator.hasNext()) {
                    int electric = (Integer) iterator.next();
                    if (electric > 30) {
                        electricNumber += electric;
                        count++;
                    }
                }
                QueueElectric.poll();
                // With no reading above 30 the sum stays 0 and the method returns 0.
                if (electricNumber > 0) {
                    if (count == 0) {
                        count = 1;
                    }
                    // 整数平均
                    return electricNumber / count;
                }
                return 0;
            }
        } catch (Exception e) {
            e.printStackTrace();

        }
        return 0;
    }

    /**
     * Adds the growth of the rounded grout total to the one-metre band that offsetZ falls in, then
     * serialises all 21 bands. For example, with a previous total of 100, a new total of 112 and
     * offsetZ 3.4, band 3 gains 12.
     */
    private String addLinearMeter(float offsetZ, int difference) {
        // A stored total of 0 counts as unset, so this call only records the baseline and returns
        // an empty string.
        if (sumflowdata == 0) {
            sumflowdata = difference;
        } else if (difference < sumflowdata) {
            sumflowdata = difference;
        } else {
            // Elevations below 1, negatives included, go to band 0; at 12 or above the growth is
            // not added to any band but the baseline still advances.
            if (offsetZ < 1) {
                linearmeter[0] = linearmeter[0] + (difference - sumflowdata);
            }
            if (offsetZ >= 1 && offsetZ < 2) {
                linearmeter[1] = linearmeter[1] + (difference - sumflowdata);

            }
            if (offsetZ >= 2 && offsetZ < 3) {
                linearmeter[2] = linearmeter[2] + (difference - sumflowdata);

            }
            if (offsetZ >= 3 && offsetZ < 4) {
                linearmeter[3] = linearmeter[3] + (difference - sumflowdata);
            }
            if (offsetZ >= 4 && offsetZ < 5) {
                linearmeter[4] = linearmeter[4] + (difference - sumflowdata);

            }
            if (offsetZ >= 5 && offsetZ < 6) {

                linearmeter[5] = linearmeter[5] + (difference - sumflowdata);
            }
            if (offsetZ >= 6 && offsetZ < 7) {

                linearmeter[6] = linearmeter[6] + (difference - sumflowdata);
            }
            if (offsetZ >= 7 && offsetZ < 8) {

                linearmeter[7] = linearmeter[7] + (difference - sumflowdata);
            }
            if (offsetZ >= 8 && offsetZ < 9) {

                linearmeter[8] = linearmeter[8] + (difference - sumflowdata);
            }
            if (offsetZ >= 9 && offsetZ < 10) {

                linearmeter[9] = linearmeter[9] + (difference - sumflowdata);
            }
            if (offsetZ >= 10 && offsetZ < 11) {

                linearmeter[10] = linearmeter[10] + (difference - sumflowdata);
            }
            if (offsetZ >= 11 && offsetZ < 12) {

                linearmeter[11] = linearmeter[11] + (difference - sumflowdata);
            }
            // Advancing the baseline here stops the same growth from being counted twice.
            sumflowdata = difference;
            String linearmeterdata = parseListToStr(linearmeter);
            return linearmeterdata;
        }
        return "";
    }

    /**
     * Joins the values rounded to the nearest integer, separated by commas; [1.4, 2.6, 0] gives
     * "1,3,0", a one-element array gives no comma, and an empty array gives "".
     */
    public static String parseListToStr(float[] data) {
        StringBuffer result = new StringBuffer();
        if (data.length > 0) {
            for (int i = 0; i < data.length; i++) {
                if (i == 0) {
                    result.append(Math.round(data[i]));
                    if (data.length > 1) {
                        result.append(",");
                    }
                }
                if (i > 0 && i < data.length) {
                    if (i != data.length - 1) {
                        result.append(Math.round(data[i]) + ",");
                    }
                }
                if (i > 0 && i == data.length - 1) {
                    result.append(Math.round(data[i]));
                }
            }
        }
        return result.toString();
    }


    /**
     * Lowers the elevation by a random step capped at 0.2, adds up to 10 to the grout total, then
     * runs ces to build and maybe publish a record.
     */
    public void updeepth() {
        float data = r.nextFloat();
        if (data > 0.2) {
            data = 0.2f;
        }
        if (data > 0.4) {
            data = 0.4f;
        }
        if (data > 0.6) {
            data = 0.4f;
        }
        InEncode = InEncode - data;
        float num = r.nextFloat();
        difference = difference + num * 10;
        ces();
    }

    /**
     * Raises the stored current by a random amount below 5.
     */
    public void addelectric() {
        float num = r.nextFloat();
        electric = electric + num * 5;
    }

    /**
     * Lowers the stored current by a random amount below 5; it can go negative.
     */
    public void upelectric() {
        float num = r.nextFloat();
        electric = electric - num * 5;
    }

    /**
     * Adds a random amount below 5 to the grout total.
     */
    public void addflow() {
        float num = r.nextFloat();
        difference = difference + num * 5;
    }

    /**
     * Subtracts a random amount below 5 from the grout total; addLinearMeter treats the resulting
     * lower total as a new baseline.
     */
    public void upflow() {
        float num = r.nextFloat();
        difference = difference - num * 5;
    }

    @Override
    public void updepth() {

    }

    /**
     * Raises the elevation by a random step capped at 0.2, adds up to 10 to the grout total, then
     * runs ces.
     */
    @Override
    public void adddepth() {
        float data = r.nextFloat();
        if (data > 0.2) {
            data = 0.2f;
        }
        if (data > 0.4) {
            data = 0.4f;
        }
        if (data > 0.6) {
            data = 0.6f;
        }
        InEncode = InEncode + data;
        float num = r.nextFloat();
        difference = difference + num * 10;
        ces();
    }

    /**
     * Generates an elevation that moves up to above 50 and back below 0, with random current and
     * grout. It then runs the same depth, speed, per-metre and publish steps as the encoder
     * callback.
     */
    public void ces() {
        //渲染轨迹
        double tmpdata = r.nextFloat();
        // A draw of 0.2 or less leaves depthdata at its previous value, which starts at 0.
        if (tmpdata > 0.2) {
            depthdata = 0.01f;
        }
        if (tmpdata > 0.4) {
            depthdata = 0.02f;
        }
        if (tmpdata > 0.6) {
            depthdata = 0.03f;
        }
        // The two direction blocks run in sequence, so on the call where tag switches to 1, the
        // downward step also runs and cancels the upward one.
        if (tag == 0) {
            InEncode = InEncode + depthdata;
            electric = r.nextFloat() * 5;
            difference = difference + r.nextFloat() * 5;
            if (InEncode > 50) {
                tag = 1;
            }
        }
        if (tag == 1) {
            InEncode = InEncode - depthdata;
            electric = r.nextFloat() * 5;
            difference = difference + r.nextFloat() * 5;
            if (InEncode < 0) {
                tag = 0;
            }
        }

        // NaN marks that there is no previous elevation yet, so the first pass measures a move of
        // zero.
        if (Float.isNaN(lastEncode)) {
            lastEncode = InEncode;
        }
        //后高程与前高程差值
        float lenth = InEncode - lastEncode;
        float distance = Math.abs(lenth);
        int electricData = (int) (electric);

        // Unlike the encoder path, the held current here is always the window average, whatever
        // pattertelectric says.
        if (distance >= DISTANCE) {
            offsetZ = InEncode;
            if (drillDepth < offsetZ) {
                drillDepth = offsetZ;
                holdElectric = getCalculateElectric(electricData);
            }
            lastEncode = InEncode;
            long now = System.currentTimeMillis();
            //设置上下状态
            isUp = lenth > 0 ? PileWorkStateEnum.DOWN : PileWorkStateEnum.UP;
            float speed = distance / Math.abs(now - lastGnssTime) * 60000;
            //设置速度
            if (speed == Float.NEGATIVE_INFINITY || speed == Float.POSITIVE_INFINITY
                    || speed == Float.MAX_VALUE || speed == Float.MIN_VALUE) {
                speed = 0.0f;
            }
            drillSpeed = (float) speedQueue.autoFilter(speed);
            lastGnssTime = now;
            // Per-metre grout is only updated on an accepted move, so the field keeps the last
            // string between moves.
            linearmeterdata = addLinearMeter(offsetZ, Math.round(difference + flowdata));
            Log.i("AssemblyTrack_Left", "右侧+" + offsetZ + "浆量" + Math.round(flowdata + difference));
        }
        // Stirring time accumulates exactly as in the encoder callback, from uploadjb, which only
        // resets on publish.
        if (offsetZ >= models.getDpLength()) {
            StirringTime = (int) (StirringTime + Math.abs(System.currentTimeMillis() - uploadjb) / 1000);
        }
        // The record is built on every call; only the throttle below decides whether it is sent.
        PilingProcessModel model = getPilingProcess(CurrentX, CurrentY, CurrentH, isUp.getState(), dltaX, dltaY, InEncode, drillDepth, degreeX, degreeY, vertical, electricData, drillSpeed, holdElectric, difference + flowdata, StirringTime, linearmeterdata);

        // Same once-per-INTERVAL publishing as the encoder path, sharing orderNum, uploadLast and
        // uploadjb with it.
        if (System.currentTimeMillis() - uploadLast > INTERVAL) {
            if (subject != null) {
                model.setOrderNumber(orderNum.incrementAndGet());
                subject.processTrack(model);
                Log.i(TAG, "流水线数据触发" + model.getStirringTime());
            }
            if (subject != null) {
                subject.displayTrack(model, 2);// 右边是2
            }
            uploadLast = System.currentTimeMillis();
            uploadjb = System.currentTimeMillis();
        }
    }
}
