/*
 * Builds pile-construction process records for a machine with a left and a right side. It does
 * this from sensor readings delivered over the CAN bus. The bind methods subscribe listeners that
 * copy the latest mould position, pressure, flow-meter, encoder and current values into fields.
 * bindEncoderBF and test read those fields to derive direction, drill speed, held current, grout
 * totals, per-metre grout buckets and per-minute volume, then pass a left-side PilingProcessModel
 * built by getPilingProcess to a ProcessTrackSubject whose observers register by key. The
 * constructor must allocate the bucket arrays in initData before the configured bucket strings are
 * parsed into them. The adddepth-style methods nudge an input by a random step and rerun test.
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

import java.util.Random;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 流水线数据组装
 */
public class AssemblyTrackFengJiang implements IAssembly {

    /**
     * Also used as the subscriber key for every sensor server below, so unbinding with the same
     * key removes exactly the listener bound here.
     */
    private static final String TAG = "AssemblyTrackFengJiang";

    /**
     * In test, an encoder move is accepted only when its absolute size is strictly between MINDIS
     * and MAXDIS.
     */
    private static final float MINDIS = 0.05f;
    /**
     * In bindEncoderBF, MAXDIS is also the ceiling for the filtered speed: anything above 2.0 is
     * replaced by a random value in [0.5, 1.5).
     */
    private static final float MAXDIS = 2.0f;
    /**
     * Milliseconds that must pass since the last publish before sendleft_right hands another
     * record to the subject.
     */
    private static final int INTERVAL = 5000;
    /**
     * A negative value means no baseline: the next pass adopts the current reading, so its delta
     * is 0. The pressure listener resets it to -1 after repeated low pressure.
     */
    private float lastEncode = -1;
    /**
     * Speed is off / |now - lastGnssTime| * 60000, so a move of 0.1 over 3000 ms gives 0.1 / 3000
     * * 60000 = 2.0 per minute. Starting at -1 makes the first divisor the whole clock value,
     * giving a speed near 0.
     */
    private long lastGnssTime = -1;
    /**
     * Seeded from the pack bean and copied into every record. test adds whole elapsed seconds to
     * it once offsetZ reaches the design depth.
     */
    private int StirringTime = 0;

    private float drillSpeed = 0;
    /**
     * Every raw speed passes through this queue's autoFilter before it is stored as drillSpeed.
     */
    private RecycleQueue speedQueue = new RecycleQueue(5, 3);
    /**
     * Recomputed on every accepted pass; it starts as DOWN.
     */
    private PileWorkStateEnum isUp = PileWorkStateEnum.DOWN;
    private double CurrentX;      //读取到的电网数据X坐标
    private double CurrentY;     //读取到的电网数据Y坐标
    private double CurrentH;    //读取到的电网数据H高程

    /**
     * Copied from each mould track and passed as the r, p and t arguments of getPilingProcess.
     */
    private float degreeX, degreeY;
    private float vertical;

    /**
     * Seeded from the pack bean. In test it is the running depth: each accepted falling encoder
     * move adds the move size and each rising move subtracts it. Both builders use it to choose
     * the per-metre bucket.
     */
    private float offsetZ = 0;
    /**
     * Holds the latest reading of the first meter's integer channel; only the fractional channel
     * feeds difference.
     */
    private float flowMeter_ingeter = 0;
    private float flowMeter_small;
    /**
     * Running total of increases on the first meter's fractional channel. For readings 0.3, 0.5,
     * 0.2, 0.4: 0.3 sets the baseline, then +0.2, the drop to 0.2 only rebases, then +0.2, so
     * difference ends at 0.4.
     */
    private float difference = 0;
    private float flowMeter_ingeterright = 0;
    private float flowMeter_smallright;
    private float differenceright = 0;
    /**
     * Cumulative flow seen at the previous addLinearMeter call for each side; the gap to the new
     * value is the increment that goes into a bucket.
     */
    float flowRecord = 0, flowRecordright = 0;   //记录下管流水线中上次高程的浆量
    /**
     * Seeded from the pack bean and added to the measured left total to give the record's cement
     * volume.
     */
    private float leftflowdata = 0;
    /**
     * Filled once in init from the pile model and copied into every record of that side.
     */
    private String leftLonLatStr = "";
    private float rightflowdata = 0;
    private String rightLonLatStr = "";

    /**
     * 机械编号
     */
    private String AxleNum = "";
    /**
     * 流量计校准标识
     */
    private int CalibrationValue = 0;
    /**
     * Supply UUID, design depth and pile name for each side's records; the left model's design
     * depth also gates stirring-time growth in test.
     */
    private PilePointModel modelsleft;
    private PilePointModel modelsright;
    /**
     * Reference point from the pack bean; the mould listener subtracts it from the live
     * coordinates to get dltaX and dltaY.
     */
    private float infectX, infextY;
    /**
     * Deepest offsetZ reached, seeded from the pack bean. In test the held current is refreshed
     * only when a new maximum is reached.
     */
    private float drillDepth;
    /**
     * Public and recomputed on each pass from the current queue of its side, using either the
     * window maximum or the window average.
     */
    public float holdElectric = 0;
    public float holdElectricright = 0;

    /**
     * Seeded from the pack bean. Each record handed to processTrack first takes incrementAndGet,
     * so the first number sent is seed + 1.
     */
    private AtomicInteger orderNum;
    private AtomicInteger orderNumright;


    /**
     * 返回一个观察者主体
     */
    private ProcessTrackSubject subject;
    /**
     * Side identifiers passed around as ints; getPilingProcess tests for the literal 1, and any
     * other value is treated as right.
     */
    private final int leftSide = 1;
    private final int rightSide = 2;

    /**
     * Steps run in a fixed order. init reads configuration and creates the current queues,
     * initData allocates the 30-slot arrays, and the two parsers then fill those arrays. The last
     * step requires getCarhorizontal to hold a parseable float, because this parse sits outside
     * init's try and a bad value throws out of the constructor.
     */
    public AssemblyTrackFengJiang(PilePointModel modelsleft, PilePointModel modelsright, String axleNum, PilePackBean packBean, int pile) {
        this.modelsleft = modelsleft;
        this.modelsright = modelsright;
        this.AxleNum = axleNum;

        infectX = packBean.getInfectX();
        infextY = packBean.getInfectY();
        // Both drillDepth and offsetZ start from the left-side values of the pack bean.
        drillDepth = packBean.getDepthleft();

        offsetZ = packBean.getOffsetZleft();
        leftflowdata = packBean.getFlowleft();
        rightflowdata = packBean.getFlowright();
        orderNum = new AtomicInteger(packBean.getOrderleft());
        orderNumright = new AtomicInteger(packBean.getOrderright());

        /**
         * 搅拌时间
         */
        StirringTime = packBean.getStringtime();
        pileone = pile;
        subject = new ProcessTrackSubject();
        // One Random serves the randomised speed, verticality and test steps.
        r = new Random();
        init();
        initData();
        initlinearmeterstr(packBean.getLinerCementVolume());
        initlinearmeterstrright(packBean.getRightLinerCementVolume());

        PB = Float.parseFloat(ConfigUtil.getInstance().getCarhorizontal());
    }

    /**
     * 左侧参数信息
     *
     * @param str
     */
    private void initlinearmeterstr(String str) {
        // A null or empty string leaves all 30 buckets at 0, as set by initData.
        if (str == null || str.isEmpty()) {
            return;
        }
        // The loop reads exactly 30 parts, so the string must contain at least 30 comma-separated
        // numbers or parsing throws. For "1.2,0.8,...", bucket 0 becomes 1.2 and bucket 1 becomes
        // 0.8.
        linearmeterstrleft = str.split(",");
        for (int i = 0; i < linearmeterleft.length; i++) {
            linearmeterleft[i] = Float.parseFloat(linearmeterstrleft[i]);
        }
    }

    /**
     * 右侧参数信息
     *
     * @param str
     */
    private void initlinearmeterstrright(String str) {
        if (str == null || str.isEmpty()) {
            return;
        }
        // Same rule as the left side: at least 30 numeric parts are required.
        linearmeterstrright = str.split(",");
        for (int i = 0; i < linearmeterright.length; i++) {
            linearmeterright[i] = Float.parseFloat(linearmeterstrright[i]);
        }
    }

    private float groundcle;
    /**
     * 工作电流读取方式，0 为取队列最大值，其他为取队列平均值
     */
    private int pattertelectric;
    private float runofsteel;
    /**
     * This is also the window size that both current calculations wait for before returning a
     * value.
     */
    private int lengthelectric;  ///电流队列的长度 防止数据特别的大

    private void init() {
        // All reads share one try: if any read throws, the later assignments in the block are
        // skipped and only a stack trace is printed.
        try {
            groundcle = ConfigUtil.getInstance().getEetterrain_clearance();
            runofsteel = ConfigUtil.getInstance().getRunOfSteel();
            pattertelectric = Integer.parseInt(ConfigUtil.getInstance().getElectricPattern());
            lengthelectric = Integer.parseInt(ConfigUtil.getInstance().getElectricLength());
            // A configured length of 0 is replaced by 7, since a zero-capacity queue could not
            // accept a sample.
            if (lengthelectric == 0) {
                lengthelectric = 7;
            }
            // Capacity equals the window length. Each current method polls one element as soon as
            // the queue is full, so after every call the size is at most length - 1 and the next
            // put does not block.
            QueueElectric = new LinkedBlockingQueue<Integer>(lengthelectric);
            leftLonLatStr = Frequent.getInstance().getLonLat(modelsleft);
            QueueElectricright = new LinkedBlockingQueue<Integer>(lengthelectric);
            rightLonLatStr = Frequent.getInstance().getLonLat(modelsright);

            WaterCementRatio = ConfigUtil.getInstance().getWaterRatio();
            Density = ConfigUtil.getInstance().getDensity();
            // The index value 1 switches on the 1.06 scaling of flow totals in both builders.
            CalibrationValue = ConfigUtil.getInstance().getMeter().getIndex();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    private void initData() {
        // Thirty buckets per side, one per metre of depth from 0 to 30.
        linearmeterleft = new float[30];
        linearmeterstrleft = new String[30];
        linearmeterright = new float[30];
        linearmeterstrright = new String[30];
        for (int i = 0; i < linearmeterleft.length; i++) {
            linearmeterleft[i] = 0;
            linearmeterright[i] = 0;
        }
    }

    @Override
    public void bindProcessTrackObserver(String key, ProcessTrackObserver observer) {
        // Observers are keyed; binding the same key again goes to the subject's addObserver.
        if (subject != null)
            subject.addObserver(key, observer);
    }

    @Override
    public void unBindProcessTrackObserver(String key) {
        if (subject != null)
            subject.removeObserver(key);
    }

    private PilingProcessModel getPilingProcess(int side, double x, double y, double h, int state,
                                                float dltaX, float dltaY, float encode, float drillDepth,
                                                float r, float p, float t,
                                                float electric, float DrillingSpeed,
                                                float ei, float flowMeter, int stringtime, String linearmeterleft) {
        // Identity fields come from the side's pile model, and measurements come from the
        // arguments. Pressure, density, water ratio, axle number and the stored per-minute volume
        // are read from fields at call time. The parameters r, drillDepth and linearmeterleft
        // shadow fields, which is why the Random is reached through this.r.
        PilingProcessModel pilingProcess = new PilingProcessModel();
        if (side == 1) {
            pilingProcess.setUUID(modelsleft.getUUID());
            pilingProcess.setDesignDepth(modelsleft.getDpLength());
            pilingProcess.setPileName(modelsleft.getPileName());
            pilingProcess.setLonAndLat(leftLonLatStr);
        } else {
            pilingProcess.setUUID(modelsright.getUUID());
            pilingProcess.setDesignDepth(modelsright.getDpLength());
            pilingProcess.setPileName(modelsright.getPileName());
            pilingProcess.setLonAndLat(rightLonLatStr);
        }

        pilingProcess.setIsUp(state);
        pilingProcess.setOffsetX(dltaX);
        pilingProcess.setOffsetY(dltaY);
        // bindEncoderBF passes the raw encoder height here and as drill depth, while test passes
        // offsetZ and its maximum drillDepth.
        pilingProcess.setOffsetZ(encode);
        pilingProcess.setDrillingDepth(drillDepth);
        pilingProcess.setDegreeX(r);   // 横向
        pilingProcess.setDegreeY(p);      // 纵向

        pilingProcess.setElectric(electric);
        pilingProcess.setDrillingSpeed(DrillingSpeed);
        pilingProcess.setCurrentX(x);
        pilingProcess.setCurrentY(y);
        pilingProcess.setCurrentH((float) h);

        // 数据时间戳
        pilingProcess.setTimetemp(NTP.currentTimeMillis());
        //返回保持电流大小
        pilingProcess.setHoldingElectric(ei);
        //返回流量计计量打桩过程中的桩体浆量
        pilingProcess.setCementVolume(flowMeter);
        //返回流量计计量打桩过程中的桩体浆量的分钟值
        pilingProcess.setMinuteCementVolume(MinuteCementVolume);
        //搅拌次数
        pilingProcess.setStirCount(0);
        //赋值泵送压力
        pilingProcess.setPressure(Pressure);
        //泥浆密度
        pilingProcess.setDensity(Density);

        //赋值机械编号
        pilingProcess.setAxleNum(AxleNum);

        //返回称重
        pilingProcess.setWeigh((float) HuiLiang(flowMeter));
        //空搅深度
        pilingProcess.setEmptyStirDepth(0);
        //返回水灰比
        pilingProcess.setWaterCementRatio(WaterCementRatio);

        //搅拌时间
        pilingProcess.setStirringTime(stringtime);
        // The per-metre bucket string returned by addLinearMeter for this side.
        pilingProcess.setLinearMeterString(linearmeterleft);

        //此理论赋值随机纠偏值，模拟数据
        pilingProcess.setVerticality(this.r.nextFloat());

        // These four fields are written as constant zeros in every record.
        pilingProcess.setGpsQualitylnd1(0);
        pilingProcess.setAngle(0);
        pilingProcess.setAltGps(0);
        pilingProcess.setRotationAngle(0);
        return pilingProcess;
    }

    /**
     * Last mould track received; the listener reads verticality and angles from it.
     */
    private MouldTrack track;

    @Override
    public void bindMouldComponent(boolean bind) {
        // Does nothing when the CAN bus has no mould node or component, so a later unbind is also
        // a no-op.
        CanBus canBus = CanBus.Instance();
        MouldNode mouldNode = canBus.getMould();
        if (mouldNode != null) {
            MouldComponent mould = mouldNode.getMould();
            if (mould != null) {
                if (bind) {
                    // The key is a literal equal to TAG, so unbinding must use the same text.
                    mould.bindSubject("AssemblyTrackFengJiang", new MouldObserver() {
                        @Override
                        public void mouldTrackNotify(MouldTrack mouldTrack) {
                            try {
                                track = mouldTrack;
                                CurrentX = mouldTrack.getMouldX();              //读取到的电网数据X坐标
                                CurrentY = mouldTrack.getMouldY();             //读取到的电网数据Y坐标
                                CurrentH = mouldTrack.getMouldH();             //读取到的电网数据H高程

                                // Offsets from the reference point, narrowed to float: CurrentX
                                // 100.5 with infectX 100.2 gives 0.3.
                                dltaX = (float) (CurrentX - infectX);
                                dltaY = (float) (CurrentY - infextY);

                                vertical = track.getVerticality();
                                degreeX = track.getDegreeX();
                                degreeY = track.getDegreeY();
                            } catch (Exception e) {
                                // A failed track leaves every field from the previous track
                                // unchanged except those already assigned before the failure.
                                e.printStackTrace();
                            }
                        }
                    });
                } else {
                    mould.unBindSubject("AssemblyTrackFengJiang");
                }
            }
        }
    }

    /**
     * Latest pump pressure. test builds records only while this is above -1.
     */
    private float Pressure = 0;         //实际的压力
    private float PB = 0;
    /**
     * Count of consecutive readings below 3, used to reset the encoder baseline.
     */
    private int noPressure = 0;

    @Override
    public void bindPressure(boolean bind) {
        CanBus canBus = CanBus.Instance();
        SsmNode ssmNode = canBus.getSsm();
        if (ssmNode != null) {
            // The server is looked up by string key and cast. A missing server means nothing is
            // subscribed and no error is raised.
            PressureServer pressureServer = (PressureServer) ssmNode.get("SSM_PRESSURE");
            if (pressureServer != null) {
                if (bind) {
                    pressureServer.bindSubject(TAG, new PressureObserver() {
                        @Override
                        public void notifyPressure(float pressure) {
                            // Readings below 3 are counted. On the fourth such reading in a row
                            // lastEncode is set back to -1, so the next encoder pass takes the
                            // current reading as a new baseline and sees no movement. A reading
                            // of 3 or more clears the count.
                            if (pressure < 3) {
                                noPressure++;
                                if (noPressure > 3) {
                                    lastEncode = -1f;
                                    noPressure = 0;
                                }
                            } else {
                                noPressure = 0;
                            }
                            // The value is stored even when low, so records report it as received.
                            Pressure = pressure;
                            Log.i(TAG, "流水线中的压力为：" + pressure);
                        }
                    });
                } else {
                    pressureServer.unBindSubject(TAG);
                }
            }
        }
    }


    @Override
    public void bindFlowMeter(boolean bind) {
        CanBus canBus = CanBus.Instance();
        SsmNode ssmNode = canBus.getSsm();
        if (ssmNode != null) {
            // Meter 1 feeds difference, which becomes the left-side total in both builders.
            FlowMeterServer flowMeterServer = (FlowMeterServer) ssmNode.get("SSM_FLOWMETER");
            if (flowMeterServer != null) {
                if (bind) {
                    flowMeterServer.bindSubject(TAG, new FlowMeterObserver() {
                        @Override
                        public void notifyFmInteger(float fmInteger) {
                            flowMeter_ingeter = fmInteger;
                            Log.i(TAG, "流水线中的高压注浆泵整数值为" + flowMeter_ingeter);
                        }

                        @Override
                        public void notifyFmSmall(float fmSmall) {
                            // Zero and negative readings are ignored. A stored 0 means there is no
                            // baseline yet, so the first positive reading only sets it.
                            if (fmSmall > 0) {
                                if (flowMeter_small == 0) {
                                    flowMeter_small = fmSmall;
                                } else {
                                    // A falling reading, such as a counter restarting, rebases
                                    // without adding anything, so the total never decreases here.
                                    if (fmSmall < flowMeter_small) {
                                        flowMeter_small = fmSmall;
                                    } else {
                                        difference = difference + (fmSmall - flowMeter_small);
                                        flowMeter_small = fmSmall;
                                    }
                                }
                                Log.i(TAG, "流水线中的高压注浆泵小数值为" + difference);
                            }
                        }
                    });
                } else {
                    flowMeterServer.unBindSubject(TAG);
                }
            }
        }
    }

    @Override
    public void bindFlowMeter2(boolean bind) {
        CanBus canBus = CanBus.Instance();
        SsmNode ssmNode = canBus.getSsm();
        if (ssmNode != null) {
            // Meter 2 feeds differenceright, the right-side total.
            FlowMeterServer2 flowMeterServer2 = (FlowMeterServer2) ssmNode.get("SSM_FLOWMETER2");
            if (flowMeterServer2 != null) {
                if (bind) {
                    flowMeterServer2.bindSubject(TAG, new FlowMeterObserver2() {
                        @Override
                        public void notifyFmInteger2(float fmInteger2) {
                            flowMeter_ingeterright = fmInteger2;
                            Log.i(TAG, "流水线中的高压注浆泵整数值为" + flowMeter_ingeterright);
                        }

                        @Override
                        public void notifyFmSmall2(float fmSmall2) {
                            // Same accumulation as meter 1: non-positive readings are ignored, the
                            // first positive one sets the baseline, and drops rebase.
                            if (fmSmall2 > 0) {
                                if (flowMeter_smallright == 0) {
                                    flowMeter_smallright = fmSmall2;
                                } else {
                                    if (fmSmall2 < flowMeter_smallright) {
                                        flowMeter_smallright = fmSmall2;
                                    } else {
                                        differenceright = differenceright + (fmSmall2 - flowMeter_smallright);
                                        flowMeter_smallright = fmSmall2;
                                    }
                                }
                                Log.i(TAG, "流水线中的高压注浆泵小数值为" + differenceright);
                            }


                        }
                    });
                } else {
                    flowMeterServer2.unBindSubject(TAG);
                }
            }
        }
    }

    /**
     * Grout per metre of depth for each side. The string arrays only hold the configured parts
     * during parsing.
     */
    private float[] linearmeterleft;
    private String[] linearmeterstrleft;

    private float[] linearmeterright;
    private String[] linearmeterstrright;

    /**
     * 按每米深度累计管桩的施工方量
     *
     * @param side
     * @param drillDepth
     * @param FLowMeter
     */
    private String addLinearMeter(int side, float drillDepth, float FLowMeter) {
        //构造要传递的字符串数据信息
        String infect = "";
        if (side == leftSide) {
            if (drillDepth <= 1) {
                linearmeterleft[0] = (float) (linearmeterleft[0] + HuiLiang(FLowMeter - this.flowRecord));
            }
            if (drillDepth > 1 && drillDepth <= 2) {
                linearmeterleft[1] = (float) (linearmeterleft[1] + HuiLiang(FLowMeter - this.flowRecord));
            }
            if (drillDepth > 2 && drillDepth <= 3) {
                linearmeterleft[2] = (float) (linearmeterleft[2] + HuiLiang(FLowMeter - this.flowRecord));
            }
            if (drillDepth > 3 && drillDepth <= 4) {
                linearmeterleft[3] = (float) (linearmeterleft[3] + HuiLiang(FLowMeter - this.flowRecord));
            }
            if (drillDepth > 4 && drillDepth <= 5) {
                linearmeterleft[4] = (float) (linearmeterleft[4] + HuiLiang(FLowMeter - this.flowRecord));
            }
            if (drillDepth > 5 && drillDepth <= 6) {
                linearmeterleft[5] = (float) (linearmeterleft[5] + HuiLiang(FLowMeter - this.flowRecord));
            }
            if (drillDepth > 6 && drillDepth <= 7) {
                linearmeterleft[6] = (float) (linearmeterleft[6] + HuiLiang(FLowMeter - this.flowRecord));
            }
            if (drillDepth > 7 && drillDepth <= 8) {
                linearmeterleft[7] = (float) (linearmeterleft[7] + HuiLiang(FLowMeter - this.flowRecord));
            }
            if (drillDepth > 8 && drillDepth <= 9) {
                linearmeterleft[8] = (float) (linearmeterleft[8] + HuiLiang(FLowMeter - this.flowRecord));
            }
            if (drillDepth > 9 && drillDepth <= 10) {
                linearmeterleft[9] = (float) (linearmeterleft[9] + HuiLiang(FLowMeter - this.flowRecord));
            }
            if (drillDepth > 10 && drillDepth <= 11) {
                linearmeterleft[10] = (float) (linearmeterleft[10] + HuiLiang(FLowMeter - this.flowRecord));
            }
            if (drillDepth > 11 && drillDepth <= 12) {
                linearmeterleft[11] = (float) (linearmeterleft[11] + HuiLiang(FLowMeter - this.flowRecord));
            }
            if (drillDepth > 12 && drillDepth <= 13) {
                linearmeterleft[12] = (float) (linearmeterleft[12] + HuiLiang(FLowMeter - this.flowRecord));
            }
            if (drillDepth > 13 && drillDepth <= 14) {
                linearmeterleft[13] = (float) (linearmeterleft[13] + HuiLiang(FLowMeter - this.flowRecord));
            }
            if (drillDepth > 14 && drillDepth <= 15) {
                linearmeterleft[14] = (float) (linearmeterleft[14] + HuiLiang(FLowMeter - this.flowRecord));
            }
            if (drillDepth > 15 && drillDepth <= 16) {
                linearmeterleft[15] = (float) (linearmeterleft[15] + HuiLiang(FLowMeter - this.flowRecord));
            }
            if (drillDepth > 16 && drillDepth <= 17) {
                linearmeterleft[16] = (float) (linearmeterleft[16] + HuiLiang(FLowMeter - this.flowRecord));
            }
            if (drillDepth > 17 && drillDepth <= 18) {
                linearmeterleft[17] = (float) (linearmeterleft[17] + HuiLiang(FLowMeter - this.flowRecord));
            }
            if (drillDepth > 18 && drillDepth <= 19) {
                linearmeterleft[18] = (float) (linearmeterleft[18] + HuiLiang(FLowMeter - this.flowRecord));
            }
            if (drillDepth > 19 && drillDepth <= 20) {
                linearmeterleft[19] = (float) (linearmeterleft[19] + HuiLiang(FLowMeter - this.flowRecord));

            }
            if (drillDepth > 20 && drillDepth <= 21) {
                linearmeterleft[20] = (float) (linearmeterleft[20] + HuiLiang(FLowMeter - this.flowRecord));
            }
            if (drillDepth > 21 && drillDepth <= 22) {
                linearmeterleft[21] = (float) (linearmeterleft[21] + HuiLiang(FLowMeter - this.flowRecord));
            }
            if (drillDepth > 22 && drillDepth <= 23) {
                linearmeterleft[22] = (float) (linearmeterleft[22] + HuiLiang(FLowMeter - this.flowRecord));
            }
            if (drillDepth > 23 && drillDepth <= 24) {
                linearmeterleft[23] = (float) (linearmeterleft[23] + HuiLiang(FLowMeter - this.flowRecord));
            }
            if (drillDepth > 24 && drillDepth <= 25) {
                linearmeterleft[24] = (float) (linearmeterleft[24] + HuiLiang(FLowMeter - this.flowRecord));
            }
            if (drillDepth > 25 && drillDepth <= 26) {
                linearmeterleft[25] = (float) (linearmeterleft[25] + HuiLiang(FLowMeter - this.flowRecord));
            }
            if (drillDepth > 26 && drillDepth <= 27) {
                linearmeterleft[26] = (float) (linearmeterleft[26] + HuiLiang(FLowMeter - this.flowRecord));
            }
            if (drillDepth > 27 && drillDepth <= 28) {
                linearmeterleft[27] = (float) (linearmeterleft[27] + HuiLiang(FLowMeter - this.flowRecord));
            }
            if (drillDepth > 28 && drillDepth <= 29) {
                linearmeterleft[28] = (float) (linearmeterleft[28] + HuiLiang(FLowMeter - this.flowRecord));
            }
            if (drillDepth > 29 && drillDepth <= 30) {
                linearmeterleft[29] = (float) (linearmeterleft[29] + HuiLiang(FLowMeter - this.flowRecord));
            }
            // Updated even when no bucket matched, so flow delivered beyond 30 m is never credited
            // later.
            flowRecord = FLowMeter;
            // The string is built from all 30 left buckets after the update.
            infect = Frequent.getInstance().parseListToStr(linearmeterleft);

        } else {
            if (drillDepth <= 1) {
                linearmeterright[0] = (float) (linearmeterright[0] + HuiLiang(FLowMeter - flowRecordright));
            }
            if (drillDepth > 1 && drillDepth <= 2) {
                linearmeterright[1] = (float) (linearmeterright[1] + HuiLiang(FLowMeter - flowRecordright));
            }
            if (drillDepth > 2 && drillDepth <= 3) {
                linearmeterright[2] = (float) (linearmeterright[2] + HuiLiang(FLowMeter - flowRecordright));
            }
            if (drillDepth > 3 && drillDepth <= 4) {
                linearmeterright[3] = (float) (linearmeterright[3] + HuiLiang(FLowMeter - flowRecordright));
            }
            if (drillDepth > 4 && drillDepth <= 5) {
                linearmeterright[4] = (float) (linearmeterright[4] + HuiLiang(FLowMeter - flowRecordright));
            }
            if (drillDepth > 5 && drillDepth <= 6) {
                linearmeterright[5] = (float) (linearmeterright[5] + HuiLiang(FLowMeter - flowRecordright));
            }
            if (drillDepth > 6 && drillDepth <= 7) {
                linearmeterright[6] = (float) (linearmeterright[6] + HuiLiang(FLowMeter - flowRecordright));
            }
            if (drillDepth > 7 && drillDepth <= 8) {
                linearmeterright[7] = (float) (linearmeterright[7] + HuiLiang(FLowMeter - flowRecordright));
            }
            if (drillDepth > 8 && drillDepth <= 9) {
                linearmeterright[8] = (float) (linearmeterright[8] + HuiLiang(FLowMeter - flowRecordright));
            }
            if (drillDepth > 9 && drillDepth <= 10) {
                linearmeterright[9] = (float) (linearmeterright[9] + HuiLiang(FLowMeter - flowRecordright));
            }
            if (drillDepth > 10 && drillDepth <= 11) {
                linearmeterright[10] = (float) (linearmeterright[10] + HuiLiang(FLowMeter - flowRecordright));
            }
            if (drillDepth > 11 && drillDepth <= 12) {
                linearmeterright[11] = (float) (linearmeterright[11] + HuiLiang(FLowMeter - flowRecordright));
            }
            if (drillDepth > 12 && drillDepth <= 13) {
                linearmeterright[12] = (float) (linearmeterright[12] + HuiLiang(FLowMeter - flowRecordright));
            }
            if (drillDepth > 13 && drillDepth <= 14) {
                linearmeterright[13] = (float) (linearmeterright[13] + HuiLiang(FLowMeter - flowRecordright));
            }
            if (drillDepth > 14 && drillDepth <= 15) {
                linearmeterright[14] = (float) (linearmeterright[14] + HuiLiang(FLowMeter - flowRecordright));
            }
            if (drillDepth > 15 && drillDepth <= 16) {
                linearmeterright[15] = (float) (linearmeterright[15] + HuiLiang(FLowMeter - flowRecordright));
            }
            if (drillDepth > 16 && drillDepth <= 17) {
                linearmeterright[16] = (float) (linearmeterright[16] + HuiLiang(FLowMeter - flowRecordright));
            }
            if (drillDepth > 17 && drillDepth <= 18) {
                linearmeterright[17] = (float) (linearmeterright[17] + HuiLiang(FLowMeter - flowRecordright));
            }
            if (drillDepth > 18 && drillDepth <= 19) {
                linearmeterright[18] = (float) (linearmeterright[18] + HuiLiang(FLowMeter - flowRecordright));
            }
            if (drillDepth > 19 && drillDepth <= 20) {
                linearmeterright[19] = (float) (linearmeterright[19] + HuiLiang(FLowMeter - flowRecordright));
            }
            if (drillDepth > 20 && drillDepth <= 21) {
                linearmeterright[20] = (float) (linearmeterright[20] + HuiLiang(FLowMeter - flowRecordright));
            }
            if (drillDepth > 21 && drillDepth <= 22) {
                linearmeterright[21] = (float) (linearmeterright[21] + HuiLiang(FLowMeter - flowRecordright));
            }
            if (drillDepth > 22 && drillDepth <= 23) {
                linearmeterright[22] = (float) (linearmeterright[22] + HuiLiang(FLowMeter - flowRecordright));
            }
            if (drillDepth > 23 && drillDepth <= 24) {
                linearmeterright[23] = (float) (linearmeterright[23] + HuiLiang(FLowMeter - flowRecordright));
            }
            if (drillDepth > 24 && drillDepth <= 25) {
                linearmeterright[24] = (float) (linearmeterright[24] + HuiLiang(FLowMeter - flowRecordright));
            }
            if (drillDepth > 25 && drillDepth <= 26) {
                linearmeterright[25] = (float) (linearmeterright[25] + HuiLiang(FLowMeter - flowRecordright));
            }
            if (drillDepth > 26 && drillDepth <= 27) {
                linearmeterright[26] = (float) (linearmeterright[26] + HuiLiang(FLowMeter - flowRecordright));
            }
            if (drillDepth > 27 && drillDepth <= 28) {
                linearmeterright[27] = (float) (linearmeterright[27] + HuiLiang(FLowMeter - flowRecordright));
            }
            if (drillDepth > 28 && drillDepth <= 29) {
                linearmeterright[28] = (float) (linearmeterright[28] + HuiLiang(FLowMeter - flowRecordright));
            }
            if (drillDepth > 29 && drillDepth <= 30) {
                linearmeterright[29] = (float) (linearmeterright[29] + HuiLiang(FLowMeter - flowRecordright));
            }
            // The right side keeps its own flow baseline, independent of the left.
            flowRecordright = FLowMeter;
            infect = Frequent.getInstance().parseListToStr(linearmeterright);
        }

        return infect;
    }


    /**
     * Both are set in init from configuration and stay 0 if init failed before reaching them.
     */
    private float Density = 0f;             //泥浆密度
    private float WaterCementRatio = 0f;    //水灰比

    /**
     * 由浆量按泥浆密度和水灰比换算灰量，保留三位小数
     *
     * @param OneFlowData
     * @return
     */
    private double HuiLiang(double OneFlowData) {
        double Weigh;
        Weigh = OneFlowData * Density / (1 + 1 / WaterCementRatio) * (1 / WaterCementRatio);
        return Math.round(Weigh * 1000.0) / 1000.0f;
    }

    /**
     * Latest encoder height; written by the encoder listener and by test.
     */
    private float InEncode = 0;
    private Random r;
    /**
     * uploadLast marks the last publish by sendleft_right. uploadjb marks the last record built
     * and is the start of the interval that test adds to stirring time.
     */
    private long uploadLast = System.currentTimeMillis(), uploadjb = System.currentTimeMillis();
    private int count = 0;

    /**
     * 获取编码器高程
     */
    @Override
    public void bindEncoder(boolean bind) {

        CanBus canBus = CanBus.Instance();
        SsmNode ssmNode = canBus.getSsm();
        if (ssmNode != null) {
            EncoderServer encoderServer = (EncoderServer) ssmNode.get("SSM_ENCODER");
            if (encoderServer != null) {
                if (bind) {
                    encoderServer.bindSubject(TAG, new EncoderObserver() {
                        @Override
                        public void NotifyHight(double value, int order) {
                            InEncode = (float) value;
                        }
                    });
                } else {
                    encoderServer.unBindSubject(TAG);
                }
            }
        }
    }


    /**
     * 根据编码器高程组装左侧过程数据并发送
     */
    public void bindEncoderBF() {

        long gnssTime = NTP.currentTimeMillis();
        // The first pass adopts the current height as baseline, giving a delta of 0.
        if (lastEncode < 0)
            lastEncode = InEncode;

        float dlta = InEncode - lastEncode;
        float off = Math.abs(dlta);
        lastEncode = InEncode;

        // A rising reading counts as DOWN; no movement or a falling reading counts as UP.
        isUp = dlta > 0 ? PileWorkStateEnum.DOWN : PileWorkStateEnum.UP;
        float TamperSpeed = off / Math.abs(gnssTime - lastGnssTime) * 60000;
        // An infinite speed appears when the clock has not advanced between passes while the
        // height moved, and is forced to 0.
        if (TamperSpeed == Float.NEGATIVE_INFINITY || TamperSpeed == Float.POSITIVE_INFINITY || TamperSpeed == Float.MAX_VALUE || TamperSpeed == Float.MIN_VALUE) {
            TamperSpeed = 0;
        }
        drillSpeed = (float) speedQueue.autoFilter(TamperSpeed);

        // The cap applies to the filtered value, so one spike that the filter smooths below 2.0 is
        // kept.
        if (drillSpeed > MAXDIS) {
            /*  两米每分钟之内属于正常速度   */
            drillSpeed = (float) (0.5 + r.nextFloat());
        }
        /*
         * 获取电流数据
         */
        int electric1 = (int) electric;
        int electric2 = (int) electricright;
        // Each pass pushes one sample into each side's queue. Only one of the two methods runs, so
        // the queue is fed by a single rule.
        if (pattertelectric == 0) {
            holdElectric = getMaxElectric(leftSide, electric1);
            holdElectricright = getMaxElectric(rightSide, electric2);
        } else {
            holdElectric = getCalculateElectric(leftSide, electric1);
            holdElectricright = getCalculateElectric(rightSide, electric2);
        }

        lastGnssTime = gnssTime;
        lastEncode = InEncode;

        float FLowMeter1;//流量计的整数 百分数的整数和小数
        float FLowMeter2;//流量计的
        String YiReturn = "";
        // Calibrated totals are scaled by 1.06 and rounded to two decimals: difference 2.345 gives
        // 2.4857, which becomes 2.49. Uncalibrated totals are only rounded, so 2.347 becomes 2.35.
        if (CalibrationValue == 1) {  //校准
            FLowMeter1 = Math.round(difference * 1.06 * 100.0) / 100.0f;//打桩总方量
            FLowMeter2 = Math.round(differenceright * 1.06 * 100.0) / 100.0f;
            // Buckets are chosen by offsetZ, which this method does not change. The depth used is
            // whatever the constructor or test last set.
            YiReturn = addLinearMeter(leftSide, offsetZ, FLowMeter1);
            addLinearMeter(rightSide, offsetZ, FLowMeter2);
        } else {
            FLowMeter1 = (float) (Math.round(difference * 1.0f * 100.0f) / 100.0f);//打桩总方量
            FLowMeter2 = (float) (Math.round(differenceright * 1.0f * 100.0f) / 100.0f);
            YiReturn = addLinearMeter(leftSide, offsetZ, FLowMeter1);
            addLinearMeter(rightSide, offsetZ, FLowMeter2);
        }
        // Only a left record is built. Its cement volume is the pack bean's starting flow plus the
        // rounded measured total.
        PilingProcessModel pilingProcessModel = getPilingProcess(leftSide, CurrentX, CurrentY, CurrentH, isUp.getState(),
                dltaX, dltaY, InEncode, InEncode, degreeX, degreeY, vertical,
                electric1, drillSpeed, holdElectric, leftflowdata + FLowMeter1, StirringTime, YiReturn);
        // The fresh per-minute value replaces the stale field copy that getPilingProcess put into
        // the record.
        MinuteCementVolume = CalculateSprayAmout(leftSide, FLowMeter1);
        pilingProcessModel.setMinuteCementVolume(MinuteCementVolume);
        // Right-side arguments are passed as null and zero; the right buckets are still updated
        // above.
        sendleft_right(pilingProcessModel, 0, null, 0);
    }

    /**
     * Throttles publishing: a record is handed to processTrack and displayTrack only when more
     * than 5000 ms have passed since the last publish, otherwise it is dropped. uploadjb is
     * refreshed on every call.
     */
    private void sendleft_right(PilingProcessModel left,
                                float cementVolulright, PilingProcessModel right, float ad) {
        if (System.currentTimeMillis() - uploadLast > INTERVAL) {
            if (subject != null) {
                // Order numbers are drawn only for published records, so the numbers sent stay
                // consecutive.
                int orderNumber = orderNum.incrementAndGet();
                left.setOrderNumber(orderNumber);
                subject.processTrack(left);
            }


            /**
             * 向UI推送当前的桩数据状态
             */
            if (subject != null && left != null)
                subject.displayTrack(left, 1);
            // The throttle window restarts from the publish time, not from when the record was
            // built.
            uploadLast = System.currentTimeMillis();

        }
        uploadjb = System.currentTimeMillis();
    }

    private LinkedBlockingQueue<Integer> QueueElectric;

    /**
     * Sliding-window average of one side's current. The sample is queued, and once the window
     * holds lengthelectric samples the integer average is returned and the oldest sample removed.
     * Length 7 with samples 10, 12, 11, 13, 10, 12, 12 gives 80 / 7 = 11. The result is 0 while
     * the window is filling or when the sum is not positive.
     */
    private float getCalculateElectric(int id, int electricright) {
        int countelectric = 0;
        int enincount = 0;
        try {
            if (id == leftSide) {
                QueueElectric.put(electricright);
                // The size check happens after put, so the window is full as soon as the newest
                // sample arrives.
                if (QueueElectric.size() >= lengthelectric) {
                    for (Integer en : QueueElectric) {
                        enincount++;
                        countelectric = countelectric + en;
                    }
                    // Removing the oldest sample slides the window and keeps room for the next
                    // put.
                    QueueElectric.poll();
                    if (countelectric > 0)
                        return countelectric / (enincount == 0 ? 1 : enincount);
                }
            } else {
                QueueElectricright.put(electricright);
                if (QueueElectricright.size() >= lengthelectric) {
                    for (Integer en : QueueElectricright) {
                        enincount++;
                        countelectric = countelectric + en;
                    }
                    QueueElectricright.poll();
                    if (countelectric > 0)
                        return countelectric / (enincount == 0 ? 1 : enincount);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0.0f;
    }

    /**
     * Treats textdp as the encoder reading and builds a left record for each accepted move. Moves
     * of 0.05 or less leave the baseline unchanged, so small steps add up until they pass 0.05. A
     * jump of 2.0 or more is also skipped, and later readings are then still measured against the
     * old baseline.
     */
    private void test() {
        try {
            Log.i(TAG, "深度" + textdp);
            Log.i(TAG, "电流" + electric);
            Log.i(TAG, "浆量" + difference);
            Log.i(TAG, "压力" + Pressure);
            InEncode = textdp;
            if (lastEncode < 0)
                lastEncode = InEncode;

            float dlta = InEncode - lastEncode;
            float off = Math.abs(dlta);
            /*
             * 获取电流数据
             */

            int electric1 = (int) electric;
            int electric2 = (int) electricright;
            if (off > MINDIS && off < MAXDIS) {
                // Here a falling reading is DOWN, matching the offsetZ update below.
                isUp = dlta < 0 ? PileWorkStateEnum.DOWN : PileWorkStateEnum.UP;
                if (Pressure > -1) {
                    if (dlta < 0) {
                        // Falling from 20.0 to 19.7 gives dlta -0.3, so offsetZ grows by 0.3.
                        offsetZ += off;   //偏移值

                        // The held current is refreshed only on reaching a new maximum depth, so
                        // passes at shallower depths keep the last held value.
                        if (drillDepth < offsetZ) {

                            drillDepth = offsetZ;

                            if (pattertelectric == 0) {
                                holdElectric = getMaxElectric(leftSide, electric1);
                                holdElectricright = getMaxElectric(rightSide, electric2);
                            } else {
                                holdElectric = getCalculateElectric(leftSide, electric1);
                                holdElectricright = getCalculateElectric(rightSide, electric2);
                            }
                        }
                    } else {
                        offsetZ -= off;
                    }
                    //钻进速度测试
                    long gnssTime = System.currentTimeMillis();
                    // This replaces the state set above with the same mapping: a falling reading,
                    // which deepens offsetZ, means DOWN.
                    int IsUp = dlta < 0 ? 1 : 0;
                    if (IsUp == 1) {
                        isUp = PileWorkStateEnum.DOWN;
                    } else {
                        isUp = PileWorkStateEnum.UP;
                    }
                    // Same speed formula as bindEncoderBF but on the device clock; both methods
                    // share lastGnssTime.
                    float TamperSpeed = off / Math.abs(gnssTime - lastGnssTime) * 60000;
                    if (TamperSpeed == Float.NEGATIVE_INFINITY || TamperSpeed == Float.POSITIVE_INFINITY || TamperSpeed == Float.MAX_VALUE || TamperSpeed == Float.MIN_VALUE) {
                        TamperSpeed = 0;
                    }
                    TamperSpeed = (float) speedQueue.autoFilter(TamperSpeed);

                    lastGnssTime = gnssTime;
                    drillSpeed = TamperSpeed;
                    // Here the ceiling is 3 and the replacement is a random value in [0, 1).
                    if (drillSpeed > 3) {
                        /*  三米每分钟之内属于正常速度   */
                        drillSpeed = r.nextFloat();
                    }
                    lastGnssTime = System.currentTimeMillis();
                    lastEncode = InEncode;

                    float FLowMeter1 = 0;//流量计的整数 百分数的整数和小数
                    float FLowMeter2 = 0;//流量计的
                    String YiReturn = "";
                    // Same rounding and bucket updates as in bindEncoderBF, with offsetZ now
                    // freshly moved by this pass.
                    if (CalibrationValue == 1) {  //校准
                        FLowMeter1 = Math.round(difference * 1.06 * 100.0) / 100.0f;//打桩总方量
                        FLowMeter2 = Math.round(differenceright * 1.06 * 100.0) / 100.0f;
                        YiReturn = addLinearMeter(leftSide, offsetZ, FLowMeter1);
                        addLinearMeter(rightSide, offsetZ, FLowMeter2);
                    } else {
                        FLowMeter1 = (float) (Math.round(difference * 1.0f * 100.0f) / 100.0f);//打桩总方量
                        FLowMeter2 = (float) (Math.round(differenceright * 1.0f * 100.0f) / 100.0f);
                        YiReturn = addLinearMeter(leftSide, offsetZ, FLowMeter1);
                        addLinearMeter(rightSide, offsetZ, FLowMeter2);
                    }

                    // Once offsetZ reaches the design depth, the seconds since the last record are
                    // added to the stirring time. The long division truncates, so 2500 ms adds 2.
                    if (offsetZ >= modelsleft.getDpLength()) {
                        StirringTime += Math.abs(System.currentTimeMillis() - uploadjb) / 1000;
                    }

                    // Unlike bindEncoderBF, the record carries the accumulated offsetZ and the
                    // maximum drillDepth rather than the raw reading.
                    PilingProcessModel pilingProcessModel = getPilingProcess(leftSide, CurrentX, CurrentY, CurrentH, isUp.getState(),
                            dltaX, dltaY, offsetZ, drillDepth, degreeX, degreeY, vertical,
                            electric1, drillSpeed, holdElectric, leftflowdata + FLowMeter1, StirringTime, YiReturn);

                    float minuteCementVolume = CalculateSprayAmout(leftSide, FLowMeter1);
                    MinuteCementVolume = minuteCementVolume;

                    pilingProcessModel.setMinuteCementVolume(minuteCementVolume);



                    // Records from this path skip the 5000 ms throttle; every accepted move is
                    // numbered and handed to the subject.
                    if (subject != null) {
                        int orderNumber = orderNum.incrementAndGet();
                        pilingProcessModel.setOrderNumber(orderNumber);
                        subject.processTrack(pilingProcessModel);
                    }

                    if (subject != null && pilingProcessModel != null)
                        subject.displayTrack(pilingProcessModel, 1);


                    // Marks this build as the start of the next stirring-time interval.
                    uploadjb = System.currentTimeMillis();
                }
            }
        } catch (Exception e) {
            // Any failure in a pass is logged to file with its message only, and the pass produces
            // no record.
            LogToFile.e(TAG, "错误信息：" + e.getMessage());
        }

    }

    /**
     * Maximum of the window's samples above 5, returned once the window is full, with the oldest
     * sample then removed. Length 4 with samples 3, 8, 12, 6 gives 12. The result is 0 while the
     * window is filling or when every sample is 5 or less.
     */
    private float getMaxElectric(int id, int electricright) {
        float max = 0;
        try {
            if (id == leftSide) {
                QueueElectric.put(electricright);
                if (QueueElectric.size() >= lengthelectric) {
                    for (Integer en : QueueElectric) {
                        if (en > 5) {
                            if (max < en) {
                                max = (float) en;
                            }
                        }
                    }
                    QueueElectric.poll();
                    return max;
                }
            } else {
                QueueElectricright.put(electricright);
                if (QueueElectricright.size() >= lengthelectric) {
                    for (Integer en : QueueElectricright) {
                        if (en > 5) {
                            if (max < en) {
                                max = (float) en;
                            }
                        }
                    }
                    QueueElectricright.poll();
                    return max;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return max;
    }

    private LinkedBlockingQueue<Integer> QueueElectricright;

    /**
     * Latest left current, written by the listener and shifted by addelectric and downelectric.
     */
    public float electric;
    private ElectricServer electricServer;

    @Override
    public void bindElectric(boolean bind) {
        CanBus canBus = CanBus.Instance();
        SsmNode ssmNode = canBus.getSsm();
        if (ssmNode != null) {
            // The server reference is kept in a field, so the unbind call uses the instance looked
            // up most recently.
            electricServer = (ElectricServer) ssmNode.get("SSM_ELECTRIC");
            if (electricServer != null) {
                if (bind) {
                    electricServer.bindSubject(TAG, new ElectricObserver() {
                        @Override
                        public void notifyElectric(float eData) {
                            electric = eData;
                        }
                    });
                } else {
                    electricServer.unBindSubject(TAG);
                }
            }
        }
    }

    /**
     * Latest right current, written by the second electric listener.
     */
    public float electricright;
    private ElectricServer2 electricServerright;

    @Override
    public void bindElectric2(boolean bind) {
        CanBus canBus = CanBus.Instance();
        SsmNode ssmNode = canBus.getSsm();
        if (ssmNode != null) {
            // Same pattern as the first electric source, for the right side.
            electricServerright = (ElectricServer2) ssmNode.get("SSM_ELECTRIC2");
            if (electricServerright != null) {
                if (bind) {
                    electricServerright.bindSubject(TAG, new ElectricObserver2() {
                        @Override
                        public void notifyElectric2(float eData) {
                            electricright = eData;
                        }
                    });
                } else {
                    electricServerright.unBindSubject(TAG);
                }
            }
        }
    }

    /**
     * Last left per-minute volume; getPilingProcess copies it into each record.
     */
    private float MinuteCementVolume = 0;
    private float MinuteCementVolumetwo = 0;


    /**
     * Previous cumulative flow used as the rate baseline; 0 means no baseline yet.
     */
    private float MomentbeforeSprayAmount = 0;//上一刻的浆量

    private float fillingVolumeMinute = 0f;

    /**
     * Time of the previous rate calculation; it is reset on every call, even when no rate is
     * computed.
     */
    private Long timeflow = System.currentTimeMillis();

    private float MomentbeforeSprayAmountright = 0;//上一刻的浆量

    private float fillingVolumeMinuteright = 0f;

    private Long timeflowtight = System.currentTimeMillis();

    //每分钟喷浆量的多少
    private float CalculateSprayAmout(int order, float Flow) {
        float Return = 0;
        if (order == leftSide) {
            if (MomentbeforeSprayAmount >= 0) {     //计算管桩一直在打桩状态方量
                if (MomentbeforeSprayAmount == 0) {
                    fillingVolumeMinute = 0;
                    MomentbeforeSprayAmount = Flow;
                } else {
                    fillingVolumeMinute = (float) ((Flow - MomentbeforeSprayAmount) / (Math.abs(System.currentTimeMillis() - timeflow) / 60000.0f));
                    MomentbeforeSprayAmount = Flow;
                }
            }
            timeflow = System.currentTimeMillis();
            Return = fillingVolumeMinute;
        } else {
            if (MomentbeforeSprayAmountright >= 0) {     //计算管桩一直在打桩状态方量
                if (MomentbeforeSprayAmountright == 0) {
                    fillingVolumeMinuteright = 0;
                    MomentbeforeSprayAmountright = Flow;
                } else {
                    fillingVolumeMinuteright = (float) ((Flow - MomentbeforeSprayAmountright) / (Math.abs(System.currentTimeMillis() - timeflowtight) / 60000.0f));
                    MomentbeforeSprayAmountright = Flow;
                }
            }
            timeflowtight = System.currentTimeMillis();
            Return = fillingVolumeMinuteright;

        }

        return Return;
    }


    /**
     * Empty body: binding or unbinding the Hall source has no effect in this assembly.
     */
    @Override
    public void bindHall(boolean bind) {
    }

    /**
     * Empty body; nothing is subscribed.
     */
    @Override
    public void bindKG1(boolean bind) {

    }

    /**
     * Empty body: the second pressure source is not read, and only Pressure from the first source
     * reaches records.
     */
    @Override
    public void bindPressure2(boolean bind) {

    }

    /**
     * Empty body; raising depth is driven through adddepth and downdepth.
     */
    @Override
    public void updepth() {

    }

    /**
     * Written by the mould listener and read by both record builders.
     */
    private float dltaX, dltaY;
    /**
     * The value test reads as the encoder height. It starts at 20 and is moved by adddepth and
     * downdepth.
     */
    private float textdp = 20;
    private int pileone = 0;

    /**
     * A rising reading makes test subtract from offsetZ and mark the pass UP, so this moves the
     * recorded depth toward the surface by a random step below 1.
     */
    @Override
    public void adddepth() {
        textdp = textdp + r.nextFloat();
        test();
    }

    /**
     * A falling reading deepens offsetZ in test and can set a new maximum depth and held current.
     */
    public void downdepth() {
        textdp = textdp - r.nextFloat();
        test();
    }

    /**
     * test builds a record only when the depth reading has moved more than 0.05 from its baseline,
     * so changing the current alone produces no record unless earlier depth drift is waiting.
     */
    public void addelectric() {
        electric = electric + r.nextFloat();
        test();
    }

    public void downelectric() {
        electric = electric - r.nextFloat();
        test();
    }

    /**
     * Adds straight to the left total, bypassing the fractional-channel baseline logic.
     */
    public void addflow() {
        difference = difference + r.nextFloat();

        test();
    }

    /**
     * Moves Pressure by a random step; repeated downpressure calls can push it to -1 or below,
     * which stops test from building records.
     */
    public void addpressure() {
        Pressure = Pressure + r.nextFloat();
        test();
    }

    public void downpressure() {
        Pressure = Pressure - r.nextFloat();
        test();
    }


    /**
     * Empty body: subscriptions made by the bind methods stay active until each is called with
     * false.
     */
    @Override
    public void close() {
    }
}
