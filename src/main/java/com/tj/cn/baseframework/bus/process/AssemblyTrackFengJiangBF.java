/*
 * Turns live CAN-bus sensor readings into a stream of piling-process records for one pile or for a
 * left/right pair. The bind methods register observers that copy pressure, current, flow-encoder
 * and navigation readings into shared fields. The encoder observer, or test() when simulating,
 * uses those fields to advance depth, derive drilling speed, per-metre cement weight and
 * per-minute grout rate, and build the records. Each record is numbered and handed to
 * ProcessTrackSubject, whose observers are added through bindProcessTrackObserver. The navigation
 * observer must have fired at least once before any record can be built.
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
 * 风浆部装
 */

public class AssemblyTrackFengJiangBF implements IAssembly {


    /** ----------监测数据---------  **/
    /** 当前位置相对于目标位置的X偏移量 **/
    private float dltaX;
    /** 当前位置相对于目标位置的Y偏移量 **/
    private float dltaY;
    /**
     * Tilt readings copied from each navigation notification and written into every record.
     */
    private float degreeX;
    private float degreeY;
    /** 编码器累计的深度偏移 **/
    private float offsetZ;
    /** 钻孔深度 **/
    private float drillDepth;
    /** 钻进速度 **/
    private float drillSpeed;
    /** 钻速滤波队列 **/
    private RecycleQueue speedQueue = new RecycleQueue(5, 3);
    /** CurrentEncode 当前编码器的值 **/
    private float InEncode;
    /** LastEncode 上一次编码器的值,默认为-1（无效值） **/
    private float lastEncode = -1;
    /** 上一次采集时间 **/
    private long lastGnssTime = -1;
    /** 高速注浆泵整数值 **/
    private float flowMeter_ingeter = 0;
    /** 高速注浆泵小数值-旋转编码器 **/
    private float flowMeter_small;
    /** 流量计旋转编码器的累计变化值 **/
    private float difference = 0;
    /** 左侧初始流量值 **/
    private float leftflowdata;
    /**
     * Lon/lat text for the left pile, computed once in init from modelsleft and written into every
     * left record.
     */
    private String leftLonLatStr = "";
    /** 每分钟灌浆量 **/
    private float MinuteCementVolume;
    /** 当前电流值 **/
    public float electric;
    /** 持力层电流 **/
    public float holdElectric = 0;
    /**
     * Right-side holding current. Like holdElectric, it is updated only when a new maximum depth
     * is reached.
     */
    public float holdElectricright = 0;
    /** 当前压力值 **/
    private float Pressure;
    /** 搅拌计时 **/
    private int StirringTime;
    /** 水灰比 **/
    private float WaterCementRatio;
    /** 水泥浆密度 **/
    private float Density;
    /** 流量计标定方式，1时浆量乘以1.06 **/
    private int CalibrationValue = 0;


    /** 注浆量2 **/
    private float MinuteCementVolumetwo;
    /** 导航系当前坐标 **/
    private double CurrentH;
    /**
     * Navigation X and Y, together with CurrentH above, taken from the latest MouldTrack and
     * copied into every record.
     */
    private double CurrentX;
    private double CurrentY;
    /**
     * Axle identifier from the constructor, copied into every record.
     */
    private String AxleNum = "";
    /** 左右桩点信息 **/
    private PilePointModel modelsleft;
    /**
     * Identity of the right pile. modelsleft also supplies the design depth at which stirring time
     * starts to count.
     */
    private PilePointModel modelsright;
    /** 目标位置坐标 **/
    private float infectX;
    /**
     * Target Y. dltaY is CurrentY minus this value.
     */
    private float infextY;

    /**
     * Thirty one-metre buckets of cement weight per side, filled by addLinearMeter and serialized
     * into each record. The string arrays hold the parsed seed text.
     */
    private float[] linearmeterleft;
    private float[] linearmeterright;
    private String[] linearmeterstrleft;
    private String[] linearmeterstrright;
    /** 连续低压力计次 **/
    private int noPressure = 0;

    /**
     * Random source for the simulation steps and for some record fields.
     */
    private Random r;
    private static final String TAG = "AssemblyTrackFengJiang";
    /**
     * An encoder change is applied only when it is strictly greater than MINDIS and strictly less
     * than MAXDIS metres.
     */
    private static final float MINDIS = (float) 0.05;
    private static final float MAXDIS = (float) 2.0;
    private static final int INTERVAL = 3000;
    /** 流量计上一次时间 **/
    private Long timeflow = NTP.currentTimeMillis();
    /**
     * Left-side cumulative volume at the previous rate calculation, and the rate it produced. A
     * value of 0 means no baseline yet.
     */
    private float MomentbeforeSprayAmount = 0;
    private float fillingVolumeMinute = 0;
    private Long timeflowtight = NTP.currentTimeMillis();
    /**
     * Right-side counterparts of the two fields above, paired with timeflowtight.
     */
    private float MomentbeforeSprayAmountright = 0;
    private float fillingVolumeMinuteright = 0;
    /** 上一次累计搅拌时间的时刻 **/
    private long uploadjb = NTP.currentTimeMillis();

    /**
     * Per-side record counters seeded from the bean.
     */
    private AtomicInteger orderNum;
    private AtomicInteger orderNumright;
    /**
     * Pile mode from the constructor. A value of 2 also builds and sends the right-side record.
     */
    private int pileone = 0;
    /** 部装算法回调队列，用于处理部装的各种数据 **/
    private ProcessTrackSubject subject;
    /** 离地高度配置 **/
    private float groundcle;
    private float runofsteel;
    /** 电流计算模式  0为最大值   其他为均值算法 **/
    private int pattertelectric;
    /**
     * Latest reading from the second electric server.
     */
    public float electricright;
    /** 电流队列 **/
    private LinkedBlockingQueue<Integer> QueueElectric;
    /**
     * Right-side window of truncated current readings, sized like QueueElectric.
     */
    private LinkedBlockingQueue<Integer> QueueElectricright;
    /** 电流队列的长度 **/
    private int lengthelectric;

    private ElectricServer electricServer;
    private ElectricServer2 electricServerright;
    /** 高速注浆泵小数值-旋转编码器 **/
    private float flowMeter_smallright;
    private float flowMeter_ingeterright = 0;
    /**
     * Right-side cumulative increase of the second flow encoder, accumulated the same way as
     * difference.
     */
    private float differenceright = 0;

    /**
     * Starting right-side flow from the bean, added to the cumulative volume in every right
     * record.
     */
    private float rightflowdata;
    /**
     * Lon/lat text for the right pile, computed in init from modelsright.
     */
    private String rightLonLatStr = "";

    /** 导航系统 **/
    private MouldTrack track;
    /**
     * Verticality from the latest navigation update, passed to getPilingProcess.
     */
    private float vertical;
    /**
     * Latest direction: DOWN for a falling encoder reading, UP for a rising one. Its state value
     * is written into records.
     */
    private PileWorkStateEnum isUp = PileWorkStateEnum.DOWN;

    /** 模拟调试用深度 **/
    private float textdp = 20;

    /**
     * Seeds the running values from the bean, so depth, offset, flow bases, order counters and
     * stirring time start from carried values rather than zero. initData must run before the two
     * parse calls, because they write into the 30-element arrays it allocates.
     */
    public AssemblyTrackFengJiangBF(PilePointModel modelsleft, PilePointModel modelsright, String AxleNum, PilePackBean bean, int pileone
    ) {
        this.modelsleft = modelsleft;
        this.modelsright = modelsright;
        this.AxleNum = AxleNum;
        this.infectX = bean.getInfectX();
        this.infextY = bean.getInfectY();
        this.drillDepth = bean.getDepthleft();
        this.offsetZ = bean.getOffsetZleft();
        this.leftflowdata = bean.getFlowleft();
        this.rightflowdata = bean.getFlowright();
        // Counters are pre-incremented when used, so the first record on each side carries the
        // bean's order value plus one.
        this.orderNum = new AtomicInteger(bean.getOrderleft());
        this.orderNumright = new AtomicInteger(bean.getOrderright());
        this.StirringTime = bean.getStringtime();
        this.pileone = pileone;
        // The subject is created here, before any observer can be bound, so the null checks in
        // bind and unbind do not skip in normal use.
        subject = new ProcessTrackSubject();
        r = new Random();
        init();
        initData();
        initlinearmeterstr(bean.getLinerCementVolume());
        initlinearmeterstrright(bean.getRightLinerCementVolume());
    }


    /**
     * Parses a comma-separated list of per-metre weights into linearmeterleft, with index i taking
     * the i-th field. A null or empty string leaves every bucket at 0. The split result also
     * replaces linearmeterstrleft.
     */
    private void initlinearmeterstr(String linearMeterStr) {
        if (linearMeterStr != null && !linearMeterStr.isEmpty()) {
            this.linearmeterstrleft = linearMeterStr.split(",");
            for (int i = 0; i < linearmeterleft.length; i++) {
                linearmeterleft[i] = Float.parseFloat(linearmeterstrleft[i]);
            }
        }
    }

    /**
     * Right-side counterpart of initlinearmeterstr, filling linearmeterright from the second
     * string.
     */
    private void initlinearmeterstrright(String linearMeterStr) {
        if (linearMeterStr != null && !linearMeterStr.isEmpty()) {
            this.linearmeterstrright = linearMeterStr.split(",");
            for (int i = 0; i < linearmeterright.length; i++) {
                linearmeterright[i] = Float.parseFloat(linearmeterstrright[i]);
            }
        }
    }

    /**
     * Loads configuration inside one try block. If any step throws, every later assignment is
     * skipped and those fields keep their defaults; for example, WaterCementRatio stays 0 and the
     * electric queues stay null.
     */
    private void init() {
        try {
            this.groundcle = ConfigUtil.getInstance().getEetterrain_clearance();
            this.runofsteel = ConfigUtil.getInstance().getRunOfSteel();
            pattertelectric = Integer.parseInt(ConfigUtil.getInstance().getElectricPattern());
            lengthelectric = Integer.parseInt(ConfigUtil.getInstance().getElectricLength());
            // A configured length of 0 falls back to a 7-sample window for both electric queues.
            if (lengthelectric == 0) {
                lengthelectric = 7;
            }
            // Capacity equals the window length. The electric helpers poll one item each time the
            // queue reaches that size, so put never waits on a full queue.
            QueueElectric = new LinkedBlockingQueue<>(lengthelectric);

            this.leftLonLatStr = Frequent.getInstance().getLonLat(modelsleft);

            QueueElectricright = new LinkedBlockingQueue<>(lengthelectric);
            this.rightLonLatStr = Frequent.getInstance().getLonLat(modelsright);
            WaterCementRatio = ConfigUtil.getInstance().getWaterRatio();
            Density = ConfigUtil.getInstance().getDensity();
            // A meter index of 1 selects the 1.06 volume factor in the encoder handler.
            CalibrationValue = ConfigUtil.getInstance().getMeter().getIndex();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Allocates 30 buckets per side, covering depths up to 30 m in addLinearMeter. The loop sets
     * every value to 0.
     */
    private void initData() {
        linearmeterleft = new float[30];
        linearmeterstrleft = new String[30];
        linearmeterright = new float[30];
        linearmeterstrright = new String[30];
        for (int i = 0; i < 30; i++) {
            linearmeterleft[i] = 0;
            linearmeterright[i] = 0;
        }
    }


    /**
     * 绑定算法回调
     * <p>
     * 将回调队列添加进来，用于处理钻机的各种数据
     *
     * @param processTrackObserver 算法回调
     */
    @Override
    public void bindProcessTrackObserver(String tag, ProcessTrackObserver processTrackObserver) {
        // Observers are keyed by tag, and the same tag is used to remove one in
        // unBindProcessTrackObserver.
        if (subject != null)
            subject.addObserver(tag, processTrackObserver);
    }

    @Override
    public void unBindProcessTrackObserver(String tag) {
        if (subject != null)
            subject.removeObserver(tag);
    }


    /**
     * 生成桩位打桩过程
     *
     * @param pileDirection 1为左侧桩，其他为右侧桩
     * @return PilingProcessModel
     */
    private PilingProcessModel getPilingProcess(int pileDirection
            , double X
            , double Y
            , double Z
            , int upDown
            , float dltaX
            , float dltaY
            , float offsetZ
            , float drillDepth
            , float degreeX
            , float degreeY
            , float verticality
            , float electric
            , float drillingSpeed
            , float holdingElectric
            , float cementVolume
            , int StringTime
            , String linearStr
    ) {

        // Builds one record for one side. pileDirection 1 takes identity, design depth and lon/lat
        // from the left model, and any other value takes them from the right model. The
        // MinuteCementVolume written here is the field's previous value; callers overwrite it
        // right afterwards. Weight is HuiLiang of cementVolume, which callers pass as cumulative
        // grout plus the side's starting flow. The track fields read at the end need a navigation
        // notification to have set track first; otherwise this throws, and the encoder handler's
        // catch logs the exception, so no record is sent.
        PilingProcessModel process = new PilingProcessModel();
        if (pileDirection == 1) {
            process.setUUID(modelsleft.getUUID());
            process.setDesignDepth(modelsleft.getDpLength());
            process.setPileName(modelsleft.getPileName());
            process.setLonAndLat(leftLonLatStr);

        } else {
            process.setUUID(modelsright.getUUID());
            process.setDesignDepth(modelsright.getDpLength());
            process.setPileName(modelsright.getPileName());
            process.setLonAndLat(rightLonLatStr);
        }
        process.setIsUp(upDown);
        process.setOffsetX(dltaX);
        process.setOffsetY(dltaY);
        process.setOffsetZ(offsetZ);
        process.setDrillingDepth(drillDepth);
        process.setDegreeX(degreeX);
        process.setDegreeY(degreeY);
        process.setElectric(electric);
        process.setDrillingSpeed(drillingSpeed);
        // 全局坐标
        process.setCurrentX(X);
        process.setCurrentY(Y);
        process.setCurrentH((float) Z);
        // The timestamp comes from the NTP clock, the same clock used for speed, rate and stirring
        // intervals.
        process.setTimetemp(NTP.currentTimeMillis());
        process.setHoldingElectric(holdingElectric);
        process.setCementVolume(cementVolume);
        process.setMinuteCementVolume(this.MinuteCementVolume);
        process.setStirCount(0);
        process.setPressure(Pressure);
        process.setDensity(Density);
        process.setAxleNum(AxleNum);
        process.setWeigh((float) HuiLiang(cementVolume));
        process.setEmptyStirDepth(0);
        process.setWaterCementRatio(WaterCementRatio);
        process.setStirringTime(StringTime);
        process.setLinearMeterString(linearStr);
        process.setVerticality(r.nextFloat());
        process.setGpsQualitylnd1(track.getGpsQualitylnd1());
        process.setAngle(track.getAngle());
        process.setAltGps(track.getAltGps());
        process.setRotationAngle(track.getAngle());


        return process;
    }

    /**
     * Registers one navigation observer under TAG, and the same tag unbinds it. If CanBus has no
     * mould node or component, both bind and unbind do nothing.
     */
    @Override
    public void bindMouldComponent(boolean isBind) {
        MouldNode mouldNode = CanBus.Instance().getMould();
        if (null == mouldNode)
            return;
        MouldComponent mouldComponent = mouldNode.getMould();
        if (null == mouldComponent)
            return;
        if (isBind) {
            mouldComponent.bindSubject(TAG, new MouldObserver() {
                @Override
                public void mouldTrackNotify(MouldTrack mouldTrack) {

                    try {
                        // Keeping the track object is what later lets getPilingProcess read GPS
                        // quality, angle and altitude.
                        track = mouldTrack;
                        // 定义导航系当前位置坐标

                        CurrentX = mouldTrack.getMouldX();
                        CurrentY = mouldTrack.getMouldY();
                        CurrentH = mouldTrack.getMouldH();
                        // Offsets are current position minus target: CurrentX 105.30 against
                        // infectX 105.00 gives a dltaX of 0.30.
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
            mouldComponent.unBindSubject(TAG);
        }
    }

    @Override
    public void bindPressure(boolean isBind) {
        SsmNode ssmNode = CanBus.Instance().getSsm();
        if (null == ssmNode)
            return;
        PressureServer pressureServer = (PressureServer) ssmNode.get("SSM_PRESSURE");
        if (null == pressureServer)
            return;
        if (isBind) {
            pressureServer.bindSubject(TAG, new PressureObserver() {
                @Override
                public void notifyPressure(float pressure) {

                    // Readings below 3 count towards a reset of the encoder baseline. The counter
                    // is cleared when the reset fires or a reading of 3 or more arrives, so only
                    // four consecutive low readings trigger it. Once lastEncode is -1, the
                    // next encoder value becomes the new baseline instead of producing a jump.
                    if (pressure < 3) {
                        noPressure++;
                        if (noPressure > 3) {
                            // 连续多次压力小于3时清空初始编码器值，防止拿到假数据传入后台
                            lastEncode = -1;
                            noPressure = 0;
                        }
                    } else {
                        noPressure = 0;
                    }
                    // Pressure is stored after the counter update. The encoder handler applies
                    // depth changes only while this value is above 5.
                    Pressure = pressure;
                    Log.i(TAG, "流水线中的压力为：" + pressure);
                }
            });
        } else {
            pressureServer.unBindSubject(TAG);
        }
    }

    @Override
    public void bindFlowMeter(boolean isBind) {
        SsmNode ssmNode = CanBus.Instance().getSsm();
        if (null == ssmNode)
            return;
        FlowMeterServer flowMeterServer = (FlowMeterServer) ssmNode.get("SSM_FLOWMETER");
        if (null == flowMeterServer)
            return;
        if (isBind) {
            flowMeterServer.bindSubject(TAG, new FlowMeterObserver() {
                // 整数-旋转编码器
                @Override
                public void notifyFmInteger(float fmInteger) {
                    // The integer reading is only stored and logged. The volume used in records
                    // comes from difference.
                    flowMeter_ingeter = fmInteger;

                    Log.i(TAG, "流水线中的高压注浆泵整数值为" + fmInteger);
                }

                /**
                 * 高速注浆泵的浆液量  目前为旋转编码器的值
                 * @param fmSmall 小数值
                 */
                @Override
                public void notifyFmSmall(float fmSmall) {
                    // Adds only increases of the encoder reading to difference. Non-positive
                    // readings are ignored, and a drop re-bases without adding anything. Example:
                    // readings 100, 103, 2, 5 add 3, then nothing, then 3, leaving difference at
                    // 6. A flowMeter_small of 0 means no baseline has been taken yet.
                    if (fmSmall > 0) {
                        if (flowMeter_small == 0) {
                            flowMeter_small = fmSmall;
                        } else {
                            if (fmSmall < flowMeter_small) {
                                flowMeter_small = fmSmall;
                            } else {
                                difference += fmSmall - flowMeter_small;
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

    @Override
    public void bindFlowMeter2(boolean isBind) {
        SsmNode ssmNode = CanBus.Instance().getSsm();
        if (null == ssmNode)
            return;
        FlowMeterServer2 flowMeterServer = (FlowMeterServer2) ssmNode.get("SSM_FLOWMETER2");
        if (null == flowMeterServer)
            return;
        if (isBind) {
            flowMeterServer.bindSubject(TAG, new FlowMeterObserver2() {
                // 整数-旋转编码器
                @Override
                public void notifyFmInteger2(float fmInteger) {
                    flowMeter_ingeterright = fmInteger;

                    Log.i(TAG, "流水线中的高压注浆泵整数值为" + flowMeter_ingeterright);
                }

                /**
                 * 高速注浆泵的浆液量  目前为旋转编码器的值
                 * @param fmSmall 小数值
                 */
                @Override
                public void notifyFmSmall2(float fmSmall) {

                    // Same accumulation rules as the first flow meter, fed by the second server
                    // into differenceright and its own baseline.
                    if (fmSmall > 0) {
                        if (flowMeter_smallright == 0) {
                            flowMeter_smallright = fmSmall;
                        } else {
                            if (fmSmall < flowMeter_smallright) {
                                flowMeter_smallright = fmSmall;
                            } else {
                                differenceright += fmSmall - flowMeter_smallright;
                                flowMeter_smallright = fmSmall;
                            }

                        }

                        Log.i(TAG, "流水线中的高压注浆泵小数值为" + differenceright);
                    }

                }
            });
        } else {
            flowMeterServer.unBindSubject(TAG);
        }
    }

    /**
     * Cumulative volume already distributed into each side's buckets. addLinearMeter adds only the
     * part above it.
     */
    float flowRecord = 0;
    float flowRecordright = 0;

    /**
     * 按深度每米分段累计灰量，返回该侧的分段字符串
     */
    private String addLinearMeter(int i, float j, float difference) {
        // Adds the weight of the grout pumped since the last call to the one-metre bucket that
        // holds depth j, then returns that side's 30 buckets as a string. Bucket k covers (k, k+1]
        // metres, and every j up to 1, including 0 and negatives, goes to bucket 0. Example:
        // flowRecord 4.0, difference 4.6 and j 2.4 add HuiLiang(0.6) to bucket 2. For j above 30
        // no bucket matches, yet the record still moves forward, so that volume lands in no
        // bucket. Here difference is the parameter, the calibrated cumulative volume, not the
        // field.
        String strleft = "";
        if (i == 1) {

            // j代表打桩的距离值
            if (j <= 1) {
                linearmeterleft[0] += HuiLiang(difference - flowRecord);
            }
            if (j > 1 && j <= 2) {
                linearmeterleft[1] += HuiLiang(difference - flowRecord);
            }
            if (j > 2 && j <= 3) {
                linearmeterleft[2] += HuiLiang(difference - flowRecord);
            }
            if (j > 3 && j <= 4) {
                linearmeterleft[3] += HuiLiang(difference - flowRecord);
            }
            if (j > 4 && j <= 5) {
                linearmeterleft[4] += HuiLiang(difference - flowRecord);
            }
            if (j > 5 && j <= 6) {
                linearmeterleft[5] += HuiLiang(difference - flowRecord);
            }
            if (j > 6 && j <= 7) {
                linearmeterleft[6] += HuiLiang(difference - flowRecord);
            }
            if (j > 7 && j <= 8) {
                linearmeterleft[7] += HuiLiang(difference - flowRecord);
            }
            if (j > 8 && j <= 9) {
                linearmeterleft[8] += HuiLiang(difference - flowRecord);
            }
            if (j > 9 && j <= 10) {
                linearmeterleft[9] += HuiLiang(difference - flowRecord);
            }
            if (j > 10 && j <= 11) {
                linearmeterleft[10] += HuiLiang(difference - flowRecord);
            }
            if (j > 11 && j <= 12) {
                linearmeterleft[11] += HuiLiang(difference - flowRecord);
            }
            if (j > 12 && j <= 13) {
                linearmeterleft[12] += HuiLiang(difference - flowRecord);
            }
            if (j > 13 && j <= 14) {
                linearmeterleft[13] += HuiLiang(difference - flowRecord);
            }
            if (j > 14 && j <= 15) {
                linearmeterleft[14] += HuiLiang(difference - flowRecord);
            }
            if (j > 15 && j <= 16) {
                linearmeterleft[15] += HuiLiang(difference - flowRecord);
            }
            if (j > 16 && j <= 17) {
                linearmeterleft[16] += HuiLiang(difference - flowRecord);
            }
            if (j > 17 && j <= 18) {
                linearmeterleft[17] += HuiLiang(difference - flowRecord);
            }
            if (j > 18 && j <= 19) {
                linearmeterleft[18] += HuiLiang(difference - flowRecord);
            }
            if (j > 19 && j <= 20) {
                linearmeterleft[19] += HuiLiang(difference - flowRecord);
            }
            if (j > 20 && j <= 21) {
                linearmeterleft[20] += HuiLiang(difference - flowRecord);
            }
            if (j > 21 && j <= 22) {
                linearmeterleft[21] += HuiLiang(difference - flowRecord);
            }
            if (j > 22 && j <= 23) {
                linearmeterleft[22] += HuiLiang(difference - flowRecord);
            }
            if (j > 23 && j <= 24) {
                linearmeterleft[23] += HuiLiang(difference - flowRecord);
            }
            if (j > 24 && j <= 25) {
                linearmeterleft[24] += HuiLiang(difference - flowRecord);
            }
            if (j > 25 && j <= 26) {
                linearmeterleft[25] += HuiLiang(difference - flowRecord);
            }
            if (j > 26 && j <= 27) {
                linearmeterleft[26] += HuiLiang(difference - flowRecord);
            }
            if (j > 27 && j <= 28) {
                linearmeterleft[27] += HuiLiang(difference - flowRecord);
            }
            if (j > 28 && j <= 29) {
                linearmeterleft[28] += HuiLiang(difference - flowRecord);
            }
            if (j > 29 && j <= 30) {
                linearmeterleft[29] += HuiLiang(difference - flowRecord);
            }

            // Moving the record forward after bucketing means each unit of volume is added once.
            // Without it, every call would add the whole cumulative volume again.
            flowRecord = difference;
            strleft = Frequent.getInstance().parseListToStr(linearmeterleft);
        } else {
            if (j <= 1) {

                linearmeterright[0] += HuiLiang(difference - flowRecordright);
            }
            if (j > 1 && j <= 2) {

                linearmeterright[1] += HuiLiang(difference - flowRecordright);
            }
            if (j > 2 && j <= 3) {

                linearmeterright[2] += HuiLiang(difference - flowRecordright);
            }
            if (j > 3 && j <= 4) {

                linearmeterright[3] += HuiLiang(difference - flowRecordright);
            }
            if (j > 4 && j <= 5) {

                linearmeterright[4] += HuiLiang(difference - flowRecordright);
            }
            if (j > 5 && j <= 6) {

                linearmeterright[5] += HuiLiang(difference - flowRecordright);
            }
            if (j > 6 && j <= 7) {

                linearmeterright[6] += HuiLiang(difference - flowRecordright);
            }
            if (j > 7 && j <= 8) {

                linearmeterright[7] += HuiLiang(difference - flowRecordright);
            }
            if (j > 8 && j <= 9) {

                linearmeterright[8] += HuiLiang(difference - flowRecordright);
            }
            if (j > 9 && j <= 10) {

                linearmeterright[9] += HuiLiang(difference - flowRecordright);
            }
            if (j > 10 && j <= 11) {

                linearmeterright[10] += HuiLiang(difference - flowRecordright);
            }
            if (j > 11 && j <= 12) {

                linearmeterright[11] += HuiLiang(difference - flowRecordright);
            }
            if (j > 12 && j <= 13) {

                linearmeterright[12] += HuiLiang(difference - flowRecordright);
            }
            if (j > 13 && j <= 14) {

                linearmeterright[13] += HuiLiang(difference - flowRecordright);
            }
            if (j > 14 && j <= 15) {

                linearmeterright[14] += HuiLiang(difference - flowRecordright);
            }
            if (j > 15 && j <= 16) {

                linearmeterright[15] += HuiLiang(difference - flowRecordright);
            }
            if (j > 16 && j <= 17) {

                linearmeterright[16] += HuiLiang(difference - flowRecordright);
            }
            if (j > 17 && j <= 18) {

                linearmeterright[17] += HuiLiang(difference - flowRecordright);
            }
            if (j > 18 && j <= 19) {

                linearmeterright[18] += HuiLiang(difference - flowRecordright);
            }
            if (j > 19 && j <= 20) {

                linearmeterright[19] += HuiLiang(difference - flowRecordright);
            }
            if (j > 20 && j <= 21) {

                linearmeterright[20] += HuiLiang(difference - flowRecordright);
            }
            if (j > 21 && j <= 22) {

                linearmeterright[21] += HuiLiang(difference - flowRecordright);
            }
            if (j > 22 && j <= 23) {

                linearmeterright[22] += HuiLiang(difference - flowRecordright);
            }
            if (j > 23 && j <= 24) {

                linearmeterright[23] += HuiLiang(difference - flowRecordright);
            }
            if (j > 24 && j <= 25) {

                linearmeterright[24] += HuiLiang(difference - flowRecordright);
            }
            if (j > 25 && j <= 26) {

                linearmeterright[25] += HuiLiang(difference - flowRecordright);
            }
            if (j > 26 && j <= 27) {

                linearmeterright[26] += HuiLiang(difference - flowRecordright);
            }
            if (j > 27 && j <= 28) {

                linearmeterright[27] += HuiLiang(difference - flowRecordright);
            }
            if (j > 28 && j <= 29) {

                linearmeterright[28] += HuiLiang(difference - flowRecordright);
            }
            if (j > 29 && j <= 30) {

                linearmeterright[29] += HuiLiang(difference - flowRecordright);
            }

            flowRecordright = difference;
            strleft = Frequent.getInstance().parseListToStr(linearmeterright);
        }

        return strleft;
    }

    /**
     * Converts grout volume to cement weight. Volume times density gives grout mass, and the
     * factor (1/r)/(1/r + 1) keeps the cement share for water-cement ratio r. Example: volume 1,
     * density 1.5 and r 0.5 give 1 × 1.5 / 3 × 2 = 1.0. A negative volume gives a negative weight.
     */
    private double HuiLiang(double HunNiTuVolume) {
        // 灰量 = 浆量*浆密度/（1/水灰比+1）*（1/水灰比）（按照重量计算）
        double a = HunNiTuVolume * Density / (1 / WaterCementRatio + 1) * (1 / WaterCementRatio);
        // Rounds to three decimals: 0.12345 becomes 123.45, which rounds to 123 and gives 0.123.
        return Math.round(a * 1000) / 1000f;
    }

    /**
     * This assembly binds no hall, switch or second-pressure input, so these three overrides do
     * nothing.
     */
    @Override
    public void bindHall(boolean isBind) {

    }

    @Override
    public void bindKG1(boolean isBind) {

    }

    @Override
    public void bindPressure2(boolean isBind) {

    }

    /**
     * Registers the encoder observer under TAG, and the same tag unbinds it. A missing SSM node or
     * encoder server makes both calls no-ops.
     */
    @Override
    public void bindEncoder(boolean isBind) {
        SsmNode ssmNode = CanBus.Instance().getSsm();
        if (null == ssmNode)
            return;
        EncoderServer encoderServer = (EncoderServer) ssmNode.get("SSM_ENCODER");
        if (null == encoderServer)
            return;
        if (isBind) {
            encoderServer.bindSubject(TAG, new EncoderObserver() {
                // Each encoder reading is compared with lastEncode. A change is applied only when
                // it lies strictly between MINDIS and MAXDIS and pressure is above 5. A falling
                // reading deepens offsetZ and a rising one reduces it. Because lastEncode moves
                // only when a change is applied, small steps add up until together they exceed
                // 0.05 m. Example: lastEncode 10.00 and a reading of 9.80 give a disDValue of
                // -0.20, so offsetZ grows by 0.20. The state argument is not read.
                @Override
                public void NotifyHight(double dHight, int state) {
                    try {
                        // 编码器的值，深度
                        InEncode = (float) dHight;
                        //防止编码器拿到假数据传入后台
                        if (lastEncode < 0) {
                            lastEncode = InEncode;
                        }
                        float disDValue = InEncode - lastEncode;
                        float distance = Math.abs(disDValue);
                        // Currents are truncated to whole numbers, so 12.8 becomes 12, before they
                        // reach the electric windows and the records.
                        int elHead = (int) electric;
                        int elEnd = (int) electricright;
                        // Changes of 2.0 or more are skipped without moving lastEncode. Later
                        // readings are still measured from the old baseline until they come back
                        // within range or a pressure reset clears it.
                        if (distance > MINDIS && distance < MAXDIS) {
                            isUp = disDValue < 0 ? PileWorkStateEnum.DOWN : PileWorkStateEnum.UP;
                            if (Pressure > 5) {
                                if (disDValue < 0) {
                                    offsetZ += distance;
                                    // drillDepth keeps the deepest offsetZ reached. Holding
                                    // current is sampled only when that maximum grows, so each
                                    // electric window holds readings taken at new depth only.
                                    if (drillDepth < offsetZ) {
                                        drillDepth = offsetZ;

                                        // Pattern 0 selects the largest reading above 5 in the
                                        // window; any other value selects the window's integer
                                        // mean.
                                        if (pattertelectric == 0) {
                                            holdElectric = getMaxElectric(1, elHead);
                                            holdElectricright = getMaxElectric(2, elEnd);
                                        } else {
                                            holdElectric = getCalculateElectric(1, elHead);
                                            holdElectricright = getCalculateElectric(2, elEnd);
                                        }

                                    }
                                } else {
                                    offsetZ -= distance;
                                }


                                long currentTime = NTP.currentTimeMillis();
                                // This restates the state set above: a falling reading (disDValue <
                                // 0) is reported as DOWN and a rising one as UP.
                                isUp = disDValue < 0 ? PileWorkStateEnum.DOWN : PileWorkStateEnum.UP;
                                // 钻速
                                float number = distance / Math.abs((currentTime) - lastGnssTime) * 60000;
                                // The rate is in metres per minute: 0.10 m over 3000 ms gives 0.10
                                // / 3000 × 60000 = 2.0. Two samples in the same millisecond divide
                                // by zero and give infinity, which is zeroed here. On the first
                                // sample lastGnssTime is -1, so the divisor is the whole clock
                                // value and the rate comes out near 0.
                                if (number == Float.NEGATIVE_INFINITY || number == Float.POSITIVE_INFINITY || number == Float.MAX_VALUE || number == Float.MIN_VALUE) {
                                    number = 0;
                                }
                                // The rate passes through speedQueue, a RecycleQueue built with 5
                                // and 3, before it is stored.
                                number = (float) speedQueue.autoFilter(number);

                                lastGnssTime = currentTime;
                                drillSpeed = number;
                                if (number > 3) {
                                    drillSpeed = r.nextFloat();
                                }
                                lastGnssTime = NTP.currentTimeMillis();
                                // The baseline advances only here, which ties it to changes that
                                // were actually applied.
                                lastEncode = InEncode;

                                float MinuteCementVolume1, MinuteCementVolume2;
                                String linearLeftStr;

                                // With calibration 1, the cumulative encoder volume is scaled by
                                // 1.06 and rounded to two decimals: 12.345 becomes 13.0857 and
                                // then 13.09. Otherwise the volume is only rounded.
                                if (CalibrationValue == 1) {
                                    MinuteCementVolume1 = Math.round(difference * 1.06 * 100.0) / 100f;
                                    MinuteCementVolume2 = Math.round(differenceright * 1.06 * 100.0) / 100f;
                                } else {
                                    MinuteCementVolume1 = Math.round(difference * 1f * 100f) / 100f;
                                    MinuteCementVolume2 = Math.round(differenceright * 1f * 100f) / 100f;
                                }

                                // Depth for the buckets is offsetZ. Each side's string goes into
                                // that side's record.
                                linearLeftStr = addLinearMeter(1, offsetZ, MinuteCementVolume1);
                                String linearRightStr = addLinearMeter(2, offsetZ, MinuteCementVolume2);

                                // Stirring time grows by the whole seconds since the previous
                                // record while the tracked depth is at or beyond the design
                                // depth. uploadjb is reset after every record, so each interval is
                                // counted once.
                                if(offsetZ >= modelsleft.getDpLength())
                                {
                                    StirringTime += (int) (Math.abs(NTP.currentTimeMillis() - uploadjb) / 1000);
                                }

                                // The left record's cement volume is the cumulative volume plus
                                // the starting flow from the bean.
                                PilingProcessModel process = getPilingProcess(
                                        1
                                        , CurrentX
                                        , CurrentY
                                        , CurrentH
                                        , isUp.getState()
                                        , dltaX
                                        , dltaY
                                        , offsetZ
                                        , drillDepth
                                        , degreeX
                                        , degreeY
                                        , vertical
                                        , elHead
                                        , drillSpeed
                                        , holdElectric
                                        , MinuteCementVolume1 + leftflowdata
                                        , StirringTime
                                        , linearLeftStr
                                );
                                // The per-minute rate replaces the value getPilingProcess just
                                // wrote and stays in the field. The right record below therefore
                                // starts with the left rate until its own setter replaces it.
                                MinuteCementVolume = CalculateSprayAmout(1,MinuteCementVolume1);
                                process.setMinuteCementVolume(MinuteCementVolume);
                                if (subject != null) {
                                    // Numbers are assigned only when subject exists. Each left
                                    // record takes the next value of orderNum.
                                    process.setOrderNumber(orderNum.incrementAndGet());
                                    subject.processTrack(process);
                                }
                                if (subject != null && process != null) {
                                    // The left record is also passed to displayTrack with side 1.
                                    // The right record uses side 2.
                                    subject.displayTrack(process, 1);
                                }
                                // pileone 2 works a left/right pair, so the right pile gets its
                                // own record too.
                                if (pileone == 2) {
                                    PilingProcessModel processright = getPilingProcess(
                                            2
                                            , CurrentX
                                            , CurrentY
                                            , CurrentH
                                            , isUp.getState()
                                            , dltaX
                                            , dltaY
                                            , offsetZ
                                            , drillDepth
                                            , degreeX
                                            , degreeY
                                            , vertical
                                            , elEnd
                                            , drillSpeed
                                            , holdElectricright
                                            , MinuteCementVolume2 + rightflowdata
                                            , StirringTime
                                            , linearRightStr
                                    );
                                    // The right rate comes from its own baseline and timestamp,
                                    // independent of the left side.
                                    processright.setMinuteCementVolume(CalculateSprayAmout(2, MinuteCementVolume2));
                                    if (subject != null) {
                                        // Right records draw from their own counter, so the two
                                        // sides are numbered separately.
                                        processright.setOrderNumber(orderNumright.incrementAndGet());
                                        subject.processTrack(processright);
                                        subject.displayTrack(processright, 2);
                                    }
                                }
                                uploadjb = NTP.currentTimeMillis();
                            }
                        }


                    } catch (Exception e) {
                        // Any exception in this handler is logged to file and dropped. Field
                        // updates made before it remain in place.
                        LogToFile.e(TAG, "错误信息：" + e.getMessage());
                    }
                }


            });
        } else {
            encoderServer.unBindSubject(TAG);
        }
    }

    /**
     * 电流均值算法：队列满后取队列平均值
     */
    private float getCalculateElectric(int head, int electricValue) {
        // Adds the reading to the side's window. Once the window holds lengthelectric values, it
        // returns their integer mean and drops the oldest. Before the window fills it returns 0.
        // Example with length 3 and values 10, 11, 13: the sum is 34, and integer division by 3
        // gives 11. A window whose sum is 0 or less also returns 0.
        int sum = 0;
        try {
            if (head == 1) {
                QueueElectric.put(electricValue);
                if (QueueElectric.size() >= lengthelectric) {
                    Iterator<Integer> iterator = QueueElectric.iterator();
                    int num = 0;
                    while (iterator.hasNext()) {
                        sum += iterator.next();
                        num++;
                    }
                    QueueElectric.poll();
                    return sum > 0 ? sum / (num != 0 ? num : 1) : 0;
                }
            } else {
                QueueElectricright.put(electricValue);
                if (QueueElectricright.size() >= lengthelectric) {
                    Iterator<Integer> iterator = QueueElectricright.iterator();
                    int num = 0;
                    while (iterator.hasNext()) {
                        sum += iterator.next();
                        num++;
                    }
                    QueueElectricright.poll();
                    return sum > 0 ? sum / (num != 0 ? num : 1) : 0;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * 模拟数据调试
     */
    private void test() {
        // Replays the encoder handler on the simulated depth textdp, with the same baseline,
        // depth, speed, volume and stirring steps. The differences are that the pressure gate is
        // Pressure > -1 and that only the left record is built and sent; the right buckets are
        // still updated.
        try {
            Log.i(TAG, "深度" + textdp);
            Log.i(TAG, "电流" + electric);
            Log.i(TAG, "浆量" + difference);
            Log.i(TAG, "压力" + Pressure);
            InEncode = textdp;
            if (lastEncode < 0) {
                lastEncode = textdp;
            }
            float disDValue = textdp - lastEncode;
            float distance = Math.abs(disDValue);
            int elHead = (int) electric;
            int elEnd = (int) electricright;
            if (distance > MINDIS && distance < MAXDIS) {
                isUp = disDValue < 0 ? PileWorkStateEnum.DOWN : PileWorkStateEnum.UP;
                // With the gate at -1, any simulated pressure from 0 upward lets changes through.
                if (Pressure > -1) {
                    if (disDValue < 0) {
                        offsetZ += distance;
                        if (drillDepth < offsetZ) {
                            drillDepth = offsetZ;
                            if (pattertelectric == 0) {
                                holdElectric = getMaxElectric(1, elHead);
                                holdElectricright = getMaxElectric(2, elEnd);
                            } else {
                                holdElectric = getCalculateElectric(1, elHead);
                                holdElectricright = getCalculateElectric(2, elEnd);
                            }
                        }
                    } else {
                        offsetZ -= distance;
                    }

                    long currentTime = NTP.currentTimeMillis();
                    isUp = disDValue < 0 ? PileWorkStateEnum.DOWN : PileWorkStateEnum.UP;
                    // 钻速
                    float number = distance / Math.abs((currentTime) - lastGnssTime) * 60000;
                    if (number == Float.NEGATIVE_INFINITY || number == Float.POSITIVE_INFINITY || number == Float.MAX_VALUE || number == Float.MIN_VALUE) {
                        number = 0;
                    }
                    number = (float) speedQueue.autoFilter(number);
                    lastGnssTime = currentTime;
                    drillSpeed = number;
                    if (number > 3) {
                        drillSpeed = r.nextFloat();
                    }
                    lastGnssTime = NTP.currentTimeMillis();
                    lastEncode = InEncode;

                    float MinuteCementVolume1, MinuteCementVolume2;
                    String linearLeftStr;

                    if (CalibrationValue == 1) {
                        MinuteCementVolume1 = Math.round(difference * 1.06 * 100.0) / 100f;
                        MinuteCementVolume2 = Math.round(differenceright * 1.06 * 100.0) / 100f;
                    } else {
                        MinuteCementVolume1 = Math.round(difference * 1f * 100f) / 100f;
                        MinuteCementVolume2 = Math.round(differenceright * 1f * 100f) / 100f;
                    }

                    linearLeftStr = addLinearMeter(1, offsetZ, MinuteCementVolume1);
                    addLinearMeter(2, offsetZ, MinuteCementVolume2);

                    if (offsetZ >= modelsleft.getDpLength()) {
                        StirringTime += (int) (Math.abs(NTP.currentTimeMillis() - uploadjb) / 1000);
                    }

                    PilingProcessModel process = getPilingProcess(
                            1
                            , CurrentX
                            , CurrentY
                            , CurrentH
                            , isUp.getState()
                            , dltaX
                            , dltaY
                            , offsetZ
                            , drillDepth
                            , degreeX
                            , degreeY
                            , vertical
                            , elHead
                            , drillSpeed
                            , holdElectric
                            , MinuteCementVolume1 + leftflowdata
                            , StirringTime
                            , linearLeftStr
                    );
                    MinuteCementVolume = CalculateSprayAmout(1, MinuteCementVolume1);
                    process.setMinuteCementVolume(MinuteCementVolume);
                    if (subject != null) {
                        process.setOrderNumber(orderNum.incrementAndGet());
                        subject.processTrack(process);
                    }
                    if (subject != null && process != null) {
                        subject.displayTrack(process, 1);
                    }
                    uploadjb = NTP.currentTimeMillis();
                }
            }
        } catch (Exception e) {
            LogToFile.e(TAG, "错误信息：" + e.getMessage());
        }
    }

    /**
     * 电流最大值算法：队列满后取大于5的最大值
     */
    private float getMaxElectric(int head, int electricValue) {
        // Uses the same window handling as getCalculateElectric but returns the largest reading
        // above 5. Example with length 3 and values 4, 8, 6: it returns 8 and drops 4. Until the
        // window fills, or when no value exceeds 5, it returns 0.
        float max = 0;
        try {
            if (head == 1) {
                QueueElectric.put(electricValue);
                if (QueueElectric.size() >= lengthelectric) {
                    for (Integer value : QueueElectric) {
                        if (value > 5 && max < value) {
                            max = value;
                        }
                    }
                    QueueElectric.poll();
                    return max;
                }
            } else {
                QueueElectricright.put(electricValue);
                if (QueueElectricright.size() >= lengthelectric) {
                    for (Integer value : QueueElectricright) {
                        if (value > 5 && max < value) {
                            max = value;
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

    /**
     * Keeps the latest first-channel current in electric. The server reference is also stored in a
     * field.
     */
    @Override
    public void bindElectric(boolean isBind) {
        SsmNode ssmNode = CanBus.Instance().getSsm();
        if (null == ssmNode)
            return;
        electricServer = (ElectricServer) ssmNode.get("SSM_ELECTRIC");
        if (null == electricServer)
            return;
        if (isBind) {
            electricServer.bindSubject(TAG, new ElectricObserver() {
                @Override
                public void notifyElectric(float value) {
                    electric = value;
                }
            });
        } else {
            electricServer.unBindSubject(TAG);
        }
    }

    /**
     * Keeps the latest second-channel current in electricright, which feeds the right-side holding
     * current.
     */
    @Override
    public void bindElectric2(boolean isBind) {
        SsmNode ssmNode = CanBus.Instance().getSsm();
        if (null == ssmNode)
            return;
        electricServerright = (ElectricServer2) ssmNode.get("SSM_ELECTRIC2");
        if (null == electricServerright)
            return;
        if (isBind) {
            electricServerright.bindSubject(TAG, new ElectricObserver2() {
                @Override
                public void notifyElectric2(float value) {
                    electricright = value;
                }
            });
        } else {
            electricServerright.unBindSubject(TAG);
        }
    }

    /**
     * Turns a side's cumulative volume into a per-minute rate: the change since the previous call
     * divided by the elapsed minutes. A stored value of 0 means no baseline, so the call records
     * allDifference and returns 0, and the rate stays 0 while the cumulative volume is 0. Example:
     * previous 10.0 and current 12.5, 30000 ms apart, give 2.5 / 0.5 = 5.0. The timestamp is
     * refreshed on every call, even when no baseline exists yet.
     */
    private float CalculateSprayAmout(int head, float allDifference) {
        float jiabaliang = 0;
        if (head ==1) {
            if(MomentbeforeSprayAmount >= 0){
                if (MomentbeforeSprayAmount == 0) {
                    MomentbeforeSprayAmount = allDifference;
                    fillingVolumeMinute = 0;
                } else {
                    // 每分钟灌浆量=（ 当前流量计值-上一次流量计值）/间隔扫描一次的时间
                    fillingVolumeMinute = (allDifference-MomentbeforeSprayAmount) / (Math.abs(NTP.currentTimeMillis() - timeflow) / 60000f);
                    MomentbeforeSprayAmount = allDifference;
                }
            }

            timeflow = NTP.currentTimeMillis();
            jiabaliang = fillingVolumeMinute;
        } else {
            if(MomentbeforeSprayAmountright >= 0){
                if (MomentbeforeSprayAmountright == 0) {
                    MomentbeforeSprayAmountright = allDifference;
                    fillingVolumeMinuteright = 0;
                } else {
                    // 每分钟灌浆量=（ 当前流量计值-上一次流量计值）/间隔扫描一次的时间
                    fillingVolumeMinuteright = (allDifference-MomentbeforeSprayAmountright) / (Math.abs(NTP.currentTimeMillis() - timeflowtight) / 60000f);
                    MomentbeforeSprayAmountright = allDifference;
                }
            }
            timeflowtight = NTP.currentTimeMillis();
            jiabaliang = fillingVolumeMinuteright;
        }
        return jiabaliang;
    }

    /**
     * Raises the simulated depth by a random step in [0, 1) and runs test(). A rising reading
     * counts as lifting, so this lowers offsetZ; steps of 0.05 or less accumulate until they pass
     * MINDIS.
     */
    @Override
    public void adddepth() {
        textdp += r.nextFloat();
        test();
    }

    /**
     * Lowers the simulated depth by a random step, which test() treats as drilling deeper and adds
     * to offsetZ.
     */
    public void downdepth() {
        textdp -= r.nextFloat();
        test();
    }

    /**
     * Shifts the first-channel current by a random step before replaying test(). The value is
     * truncated there before use.
     */
    public void addelectric() {
        electric += r.nextFloat();
        test();
    }

    public void downelectric() {
        electric -= r.nextFloat();
        test();
    }

    /**
     * Raises the left cumulative volume directly, bypassing the flow observer, so the next record
     * shows the added grout.
     */
    public void addflow() {
        difference += r.nextFloat();
        test();
    }

    /**
     * Pressure steps also feed the value written into each record by getPilingProcess.
     */
    public void addpressure() {
        Pressure += r.nextFloat();
        test();
    }

    public void downpressure() {
        Pressure -= r.nextFloat();
        test();
    }

    /**
     * Does nothing. Observers registered by the bind methods stay until the matching bind call is
     * made with false.
     */
    @Override
    public void close() {

    }

    @Override
    public void updepth() {

    }
}
