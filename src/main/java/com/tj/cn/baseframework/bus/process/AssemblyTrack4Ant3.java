/*
 * Turns a stream of height readings from a drilling rig into numbered pile process records for a
 * left and a right pile, and publishes them to bound ProcessTrackObservers. The bind methods
 * register sensor observers that keep the latest current, pressure, hall, flow and mould readings
 * in fields, with pressure and flow also keeping small counters. Two height paths read those
 * fields: Text, fed one stored history altitude per mould notification, and the encoder's
 * NotifyHight, fed live RTK-fixed altitudes. Each accepted step drives a power-head state machine,
 * updates hold currents, per-metre grout buckets, stirring time and grout rate, then builds a
 * record with getPilingProcess and sends it through updata. The constructor runs init, initData,
 * the per-metre parsing and TextTJXPZ in that order, because the parsing fills arrays that
 * initData creates and reset seeds the state machine.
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
import com.tj.cn.baseframework.bus.sensor.expand.hall.HallObserver;
import com.tj.cn.baseframework.bus.sensor.expand.hall.HallServer;
import com.tj.cn.baseframework.bus.sensor.expand.pressure.PressureObserver;
import com.tj.cn.baseframework.bus.sensor.expand.pressure.PressureServer;
import com.tj.cn.baseframework.dao.impl.PilingProcessDaoImpl;
import com.tj.cn.baseframework.po.PilePointModel;
import com.tj.cn.baseframework.po.PilingProcessModel;
import com.tj.cn.baseframework.utils.Frequent;
import com.tj.cn.commonutils.utils.dbhelper.SqlParam;
import com.tj.cn.commonutils.utils.filter.RecycleQueue;
import com.tj.cn.commonutils.vo.GpsEnum;
import com.tj.cn.commonutils.vo.PileWorkStateEnum;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Random;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

/**
 * Right-side current, flow and per-metre values are tracked next to the left ones, but both height
 * paths build every record for motor 1, the left pile, and stamp it with the left order counter.
 */
public class AssemblyTrack4Ant3 implements IAssembly{
    /**
     * Latest left motor current, written by the bindElectric observer; each accepted step
     * truncates it to int and uses it both as the record current and as a hold-current window
     * sample.
     */
    public float electric;
    private ElectricServer electricServer;
    /**
     * Latest right motor current from bindElectric2; within this class it only feeds the right
     * hold-current window.
     */
    public float electricright;
    private ElectricServer2 electricServerright;
    /**
     * The left model supplies the UUID used to load history in init, the design depth that starts
     * stirring-time counting, and the identity fields of each record; the right model is read only
     * when getPilingProcess gets a motor number other than 1.
     */
    private PilePointModel modelsleft, modelsright;
    /**
     * Observer registry: bindProcessTrackObserver adds entries to it, and updata pushes each
     * record to them through displayTrack.
     */
    private ProcessTrackSubject subject;
    /**
     * Current state of the power-head state machine; reset sets IDLE, and processOperation moves
     * it between the OperationMode values.
     */
    private OperationMode operationMode;
    /**
     * 近地点高度(米)
     */
    private double nearPoint;
    /**
     * 远地点高度(米)
     */
    private double farPoint;
    /**
     * 当前动力头高度(米)
     */
    private double currentHeadHeight;
    /**
     * 当前累计总管长度(米)
     */
    private double totalPipeLength;
    /**
     * 当前管数
     */
    private int pipeCount;
    /**
     * 单管长度(米)
     */
    private static final double PIPE_LENGTH = 2.0;
    /**
     * 最大下钻深度(米)
     */
    private double maxDrillDepth;
    /**
     * 设计长(米)
     */
    private double designLength;
    /**
     * 当前下钻允许达到的最大位置
     */
    private double maxAllowedDepth;
    /**
     * 管长(米)
     */
    private static final int PIPELEN = 2;
    /**
     * 步长
     */
    private static final float MINDIS = 0.05f;
    /**
     * Together with MINDIS it bounds one reading's movement: a step is processed only if its
     * absolute size is strictly between 0.05 and 2.0 m, so small jitter and large jumps are both
     * passed over.
     */
    private static final float MAXDIS = 2.0f;
    /**
     * GNSS1到地面的距离(米)
     */
    private static final double GNSS1_TO_GROUND = 3.0;
    /**
     * GNSS1到接管位置的距离(米)
     */
    private static final double GNSS1_TO_CONNECTION = 2.1;
    /**
     * 接管位置到地面的距离(米)
     */
    private static final double CONNECTION_TO_GROUND = 2.1;

    /**
     * Reference X from the pack bean, subtracted from the mould X on each mould notification to
     * give dltaX, the record's offset X; infextY does the same for Y.
     */
    private float infectX;
    private float dltaX;
    private float infextY;
    private float dltaY;
    private float vertical;
    private float degreeX;
    private float degreeY;
    private Random r;
    private float apogee;
    private float perigee;
    private float InEncode;
    /**
     * Latches to true once more than MAXPRESSURE readings above MAXPRESSURE have arrived while it
     * was false; lower readings do not reset the counter, so the high readings need not be
     * consecutive.
     */
    private AtomicBoolean pileState = new AtomicBoolean(false);
    private AtomicInteger pressureCount = new AtomicInteger();
    private AtomicInteger pipeOrder = new AtomicInteger(1);
    /**
     * Previous derived height value; 0 means not yet seeded, so while it is 0 a reading only seeds
     * it and gives a zero step.
     */
    private float lastEncode = 0;
    private static final String TAG ="AssemblyTrackTest";
    /**
     * Time of the previous accepted step in ms; the starting -1 makes the first time gap about the
     * whole clock value, so the first speed is close to zero.
     */
    private long lastGnssTime = -1;
    /**
     * Stirring time in seconds, seeded from the bean and increased only on steps taken at or past
     * the left design depth.
     */
    private int StirringTime = 0;
    private float drillSpeed = 0;
    private MouldTrack track;
    /**
     * Smoothing filter applied to every computed speed before it is stored in drillSpeed.
     */
    private RecycleQueue speedQueue = new RecycleQueue(5, 3);
    /**
     * Direction written into records through getState; after the second assignment in each step, a
     * rising height value means DOWN and a falling one UP.
     */
    private PileWorkStateEnum isUp = PileWorkStateEnum.DOWN;
    /**
     * Depth that selects the per-metre grout bucket; seeded from the bean and replaced on each
     * downward step, by maxAllowedDepth in Text and by getCurrentDepth in NotifyHight.
     */
    private float offsetZ = 0;
    private static final int MAXCOUNT = 10;
    private static final int INTERVAL = 3000;
    private float flowMeter_ingeter = 0.0f;
    /**
     * Last positive fractional left flow-meter reading, the baseline from which difference grows;
     * 0 means not yet seeded.
     */
    private float flowMeter_small;
    /**
     * Left grout volume accumulated from rises in the fractional flow reading; each step scales
     * and rounds it to get the record's measured volume.
     */
    private float difference = 0.0f;
    private float flowMeter_ingeterright = 0.0f;
    private float flowMeter_smallright;
    private float differenceright = 0.0f;
    /**
     * Grout volume carried in from the bean and added to the measured left volume in every record.
     */
    private float leftflowdata = 0;
    private String leftLonLatStr = "";
    private float rightflowdata = 0;
    private String rightLonLatStr = "";
    private String AxleNum = "";
    /**
     * Offset subtracted from the encoder altitude in NotifyHight; groundcle is in turn subtracted
     * from the mould GNSS altitude before the two are compared.
     */
    private float runofsteel;
    private float groundcle;
    private double CurrentH;
    private double CurrentY;
    private double CurrentX;
    /**
     * Meter calibration index from config; 1 scales the accumulated flow by 1.06 before it is
     * recorded, while any other value leaves it as measured.
     */
    private int CalibrationValue = 0;
    /**
     * Left hold current, recomputed only when a downward step sets a new deepest offsetZ, and
     * copied into each record's holding current.
     */
    public float holdElectric = 0f;
    public float holdElectricright = 0f;
    /**
     * Sliding window of recent integer left currents with capacity lengthelectric, shared by
     * getMaxElectric and getCalculateElectric; pattertelectric decides which of the two runs on
     * each step.
     */
    private LinkedBlockingQueue<Integer> QueueElectric;
    private LinkedBlockingQueue<Integer> QueueElectricright;
    private int pileone = 0;
    /**
     * Thirty grout-weight buckets for the left pile: index k holds depths in (k, k+1] m, and index
     * 0 also takes everything up to 1 m.
     */
    private float[] linearmeterleft;
    private float Pressure = 0.0f;
    private float Pressure2 = 0.0f;
    private String[] linearmeterstrleft;
    private float[] linearmeterright;
    private String[] linearmeterstrright;
    /**
     * History rows for the left pile in time order, loaded in init; each mould notification
     * replays the next row's altitude through Text until x reaches the list size.
     */
    List<PilingProcessModel> maxProcess = new ArrayList<>();
    /**
     * Window size for both hold-current queues; a config value of 0 becomes 7.
     */
    private int lengthelectric;
    /**
     * Hold-current mode from config: 0 takes the window maximum, and any other value takes the
     * window average.
     */
    private int pattertelectric;
    int i=0;
    /**
     * Replay cursor into maxProcess, advanced by one on each mould notification.
     */
    public int x=0;
    /**
     * Latest hall value, written into each record as its data type.
     */
    private int hallSpeed=0;
    private static final int MAXPRESSURE = 10;
    /**
     * Left flow total already counted in the buckets; addLinearMeter adds only the rise beyond it
     * and then replaces it.
     */
    float flowRecord = 0;
    float flowRecordright = 0;
    private long uploadLast = NTP.currentTimeMillis();
    /**
     * Time the last record was built; the stirring-time increment is the gap since this moment.
     */
    private long uploadjb = NTP.currentTimeMillis();
    /**
     * Left flow value at the previous rate calculation; 0 means the baseline is not yet set.
     */
    private float MomentbeforeSprayAmount = 0.0f;
    private float MinuteCementVolume = 0.0f;
    private float fillingVolumeMinute = 0.0f;
    /**
     * Time of the previous left rate calculation, used as the divisor's start.
     */
    private Long timeflow = NTP.currentTimeMillis();
    private float MinuteCementVolumetwo = 0.0f;
    private float MomentbeforeSprayAmountright = 0.0f;
    private float fillingVolumeMinuteright = 0.0f;
    private Long timeflowtight = NTP.currentTimeMillis();
    private float Density = 0f;
    private float WaterCementRatio = 0f;
    /**
     * Deepest offsetZ reached so far, seeded from the bean; hold currents are recomputed only when
     * a step goes past it.
     */
    private float drillDepth;
    /**
     * Last used left order number; updata increments it before stamping, so the first record gets
     * the bean's order plus one.
     */
    private AtomicInteger orderNum;
    private AtomicInteger orderNumright;

    /**
     * Takes only left-side depth and offset from the bean, seeds both order counters from it, and
     * keeps both sides' carried-in flow.
     */
    public  AssemblyTrack4Ant3(PilePointModel modelsleft, PilePointModel modelsright, String numberAxle, PilePackBean bean, int pilone) {
        this.modelsleft = modelsleft;
        this.modelsright = modelsright;
        this.AxleNum = numberAxle;
        drillDepth = bean.getDepthleft();
        infectX=bean.getInfectX();
        infextY=bean.getInfectY();
        offsetZ = bean.getOffsetZleft();
        leftflowdata = bean.getFlowleft();
        rightflowdata = bean.getFlowright();
        orderNum=new AtomicInteger(bean.getOrderleft());
        orderNumright=new AtomicInteger(bean.getOrderright());
        //搅拌时间
        StirringTime = bean.getStringtime();
        pileone = pilone;
        subject = new ProcessTrackSubject();
        r = new Random();
        init();
        initData();
        initlinearmeterstr(bean.getLinerCementVolume());
        initlinearmeterstrright(bean.getRightLinerCementVolume());
        TextTJXPZ(modelsleft);
    }

    /**
     * Parses the saved comma-separated left per-metre weights into linearmeterleft; null or empty
     * input keeps the zeros from initData. It reads one entry per slot, so a non-empty string must
     * hold at least 30 numbers, and any entries past 30 are ignored.
     */
    private void initlinearmeterstr(String hData) {
        if (hData==null||hData.isEmpty()){ return;}
        // The split result replaces the string array that initData preallocated.
        linearmeterstrleft = hData.split(",");
        for (int i = 0; i < linearmeterleft.length; i++) {
            linearmeterleft[i] = Float.parseFloat(linearmeterstrleft[i]);
        }

    }
    /**
     * Right-side version of initlinearmeterstr that fills linearmeterright under the same 30-entry
     * rule.
     */
    private void initlinearmeterstrright(String hData) {
        if (hData==null||hData.isEmpty()){ return;}
        linearmeterstrright = hData.split(",");
        for (int i = 0; i < linearmeterright.length; i++) {
            linearmeterright[i] = Float.parseFloat(linearmeterstrright[i]);
        }

    }

    /**
     * Loads config values and the left pile's history. Any exception is caught and printed, so
     * fields after the failing call keep their defaults.
     */
    private void init() {
        try {
            groundcle = ConfigUtil.getInstance().getEetterrain_clearance();
            runofsteel = ConfigUtil.getInstance().getRunOfSteel();
            pattertelectric = Integer.parseInt(ConfigUtil.getInstance().getElectricPattern());
            lengthelectric = Integer.parseInt(ConfigUtil.getInstance().getElectricLength());
            // LinkedBlockingQueue rejects a capacity of 0, so a zero window is replaced before the
            // queues are built.
            if (lengthelectric == 0) lengthelectric = 7;
            QueueElectric = new LinkedBlockingQueue<>(lengthelectric);
            // Each pile's coordinate text is computed once here and copied into every record for
            // that side.
            leftLonLatStr = Frequent.getInstance().getLonLat(modelsleft);
            QueueElectricright = new LinkedBlockingQueue<>(lengthelectric);
            rightLonLatStr = Frequent.getInstance().getLonLat(modelsright);
            WaterCementRatio = ConfigUtil.getInstance().getWaterRatio();
            Density = ConfigUtil.getInstance().getDensity();
            CalibrationValue = ConfigUtil.getInstance().getMeter().getIndex();
            //按时间顺序查询该桩的历史过程数据
            PilingProcessDaoImpl PilingProcees = new PilingProcessDaoImpl();
            maxProcess = PilingProcees.queryAll(new SqlParam.Builder(PilingProcessModel.class).
                    selection("UUID = ?", new String[]{
                            String.valueOf(modelsleft.getUUID())
                    }).orderBy("Timetemp").build());

        } catch (Exception e) {
            e.printStackTrace();
        }

    }
    /**
     * Allocates the four 30-slot per-metre arrays that the string parsers and addLinearMeter index
     * into.
     */
    private void initData() {
        linearmeterleft=new float[30];
        linearmeterstrleft=new String[30];
        linearmeterright=new float[30];
        linearmeterstrright=new String[30];
        for (int i = 0; i < 30; i++) {
            linearmeterleft[i] = 0;
            linearmeterright[i] = 0;
        }
    }
    @Override
    public void adddepth() {

    }

    @Override
    public void updepth() {

    }

    @Override
    public void bindProcessTrackObserver(String index, ProcessTrackObserver observer) {
        if (subject != null) {
            subject.addObserver(index, observer);
        }
    }

    @Override
    public void unBindProcessTrackObserver(String index) {
        if (subject != null) {
            subject.removeObserver(index);
        }
    }

    @Override
    public void close() {

    }

    /**
     * Builds one process record. MotorNum 1 takes identity, design depth and coordinate text from
     * the left pile, and any other value takes them from the right. It also reads fields directly
     * (MinuteCementVolume, Pressure, Density, WaterCementRatio, AxleNum, hallSpeed, track), so a
     * mould notification must have set track first, or the track calls throw.
     */
    private PilingProcessModel getPilingProcess(
            int MotorNum,   //1是左侧电机，2是右侧电机
            double currentX,
            double currentY,
            double currentH,
            int pileState,
            float offsetX,
            float offsetY,
            float offsetZ,
            float drillingDepth,
            float degreeX,
            float degreeY,
            float vrangle,
            float ev,
            float driveSpeed,
            float ie,
            float fillingVolume,
            int stirringTime,
            String linearMeterCementString
    ) {
        PilingProcessModel m = new PilingProcessModel();
        if (MotorNum==1){
            m.setUUID(modelsleft.getUUID());
            m.setDesignDepth(modelsleft.getDpLength());
            m.setPileName(modelsleft.getPileName());
            m.setLonAndLat(leftLonLatStr);
        }else {
            m.setUUID(modelsright.getUUID());
            m.setDesignDepth(modelsright.getDpLength());
            m.setPileName(modelsright.getPileName());
            m.setLonAndLat(rightLonLatStr);
        }
        // 动力头状态
        m.setIsUp(pileState);
        // 设置偏移量
        m.setOffsetX(offsetX);
        m.setOffsetY(offsetY);
        m.setOffsetZ(offsetZ);
        // 设置钻深
        m.setDrillingDepth(drillingDepth);
        // 设置垂直度
        m.setDegreeX(degreeX);
        m.setDegreeY(degreeY);
        // 设置电流
        m.setElectric(ev);
        m.setDrillingSpeed(driveSpeed);
        m.setCurrentX(currentX);
        m.setCurrentY(currentY);
        m.setCurrentH((float) currentH);
        m.setTimetemp(NTP.currentTimeMillis());
        m.setHoldingElectric(ie);
        // 注浆量
        m.setCementVolume(fillingVolume);
        m.setMinuteCementVolume(MinuteCementVolume);
        m.setStirCount(0);
        m.setPressure(Pressure);
        m.setDensity(Density);
        m.setAxleNum(AxleNum);
        // 灰量
        m.setWeigh((float) HuiLiang(fillingVolume));
        m.setEmptyStirDepth(0);
        // 水灰比
        m.setWaterCementRatio(WaterCementRatio);
        m.setStirringTime(stirringTime);
        // 每米注浆量字符串
        m.setLinearMeterString(linearMeterCementString);
        m.setVerticality(r.nextFloat());
        m.setDataType(hallSpeed);
        m.setGpsQualitylnd1(track.getGpsQualitylnd1());
        m.setAngle(track.getAngle());
        m.setAltGps(track.getAltGps());
        m.setRotationAngle(track.getAngle());
        return m;
    }

    /**
     * Registers or removes an observer under TAG on the CAN mould component; it does nothing if
     * the node or the component is absent.
     */
    @Override
    public void bindMouldComponent(boolean bind) {
        MouldNode mc = CanBus.Instance().getMould();
        if (mc != null) {
            MouldComponent m = mc.getMould();
            if (m != null) {
                if (bind) {
                    m.bindSubject(TAG, new MouldObserver() {
                        @Override
                        public void mouldTrackNotify(MouldTrack tr) {
                            try {
                                // Keeping the track lets getPilingProcess and NotifyHight read
                                // GNSS quality, angle and altitude from the latest mould update.
                                track = tr;
                                CurrentX = track.getMouldX();
                                CurrentY = track.getMouldY();
                                CurrentH = track.getMouldH();
                                dltaX = (float) (CurrentX - infectX);
                                dltaY = (float) (CurrentY - infextY);
                                vertical = track.getVerticality();
                                degreeX = track.getDegreeX();
                                degreeY = track.getDegreeY();
                                // Each notification replays at most one stored history row, so
                                // history advances at the rate of mould updates and stops when the
                                // list runs out.
                                if (x<maxProcess.size()){
                                    Text((float) maxProcess.get(x).getAltGps());
                                    x=x+1;
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                } else {
                    m.unBindSubject(TAG);
                }
            }
        }
    }
    /**
     * Keeps the main pressure reading for records and latches pileState after repeated high
     * pressure.
     */
    @Override
    public void bindPressure(boolean bind) {
        SsmNode ssmNode = CanBus.Instance().getSsm();
        if (ssmNode != null) {
            PressureServer m = (PressureServer) ssmNode.get("SSM_PRESSURE");
            if (m != null) {
                if (bind) {
                    m.bindSubject(TAG, new PressureObserver() {
                        @Override
                        public void notifyPressure(float pressure) {
                            Pressure = pressure;
                            // Example: with pileState false, the eleventh reading above 10 makes
                            // count 11, sets the latch and clears the counter; readings at or
                            // below 10 neither count nor reset.
                            if (pressure > MAXPRESSURE && !pileState.get()) {
                                int count = pressureCount.incrementAndGet();
                                if (count > MAXPRESSURE) {
                                    pileState.set(true);
                                    pressureCount.set(0);
                                }
                            }
                        }
                    });
                } else {
                    m.unBindSubject(TAG);
                }
            }
        }
    }
    /**
     * Stores only the hall value and drops rpm.
     */
    @Override
    public void bindHall(boolean bind) {
        SsmNode ssmNode = CanBus.Instance().getSsm();
        if (ssmNode != null) {
            HallServer m = (HallServer) ssmNode.get("SSM_HALL");
            if (m != null) {
                if (bind) {
                    m.bindSubject(TAG, new HallObserver() {
                        @Override
                        public void hallValue(int hallValue, int rpm) {
                            hallSpeed = hallValue;
                        }
                    });
                } else {
                    m.unBindSubject(TAG);
                }
            }
        }
    }
    /**
     * Keeps the second pressure channel in Pressure2; records take their pressure from Pressure.
     */
    @Override
    public void bindPressure2(boolean bind) {
        SsmNode ssmNode = CanBus.Instance().getSsm();
        if (ssmNode != null) {
            PressureServer m = (PressureServer) ssmNode.get("SSM_PRESSURE2");
            if (m != null) {
                if (bind) {
                    m.bindSubject(TAG, new PressureObserver() {

                        @Override
                        public void notifyPressure(float pressure) {
                            Pressure2 = pressure;
                        }
                    });
                } else {
                    m.unBindSubject(TAG);
                }
            }
        }
    }
    /**
     * Left flow meter: the integer part is only stored and logged, while rises in the fractional
     * part build up difference.
     */
    @Override
    public void bindFlowMeter(boolean bind) {
        SsmNode ssmNode = CanBus.Instance().getSsm();
        if (ssmNode != null) {
            FlowMeterServer m = (FlowMeterServer) ssmNode.get("SSM_FLOWMETER");
            if (m != null) {
                if (bind) {
                    m.bindSubject(TAG, new FlowMeterObserver() {
                        @Override
                        public void notifyFmInteger(float fmInteger) {
                            flowMeter_ingeter = fmInteger;
                            Log.i(TAG, "流水线中的高压注浆泵整数值为" + flowMeter_ingeter);
                        }

                        @Override
                        public void notifyFmSmall(float fmSmall) {
                            // Worked example: readings 5, 7, 3 and 4 seed the baseline at 5, add
                            // 2, move the baseline down to 3 without adding, then add 1, so
                            // difference grows by 3. Zero or negative readings are ignored.
                            if (fmSmall > 0) {
                                if (flowMeter_small == 0) {
                                    flowMeter_small = fmSmall;
                                } else if (fmSmall < flowMeter_small) {
                                    flowMeter_small = fmSmall;

                                } else {
                                    difference = difference + (fmSmall - flowMeter_small);
                                    flowMeter_small = fmSmall;
                                }
                            }
                        }
                    });
                } else {
                    m.unBindSubject(TAG);
                }
            }
        }
    }

    /**
     * Adds the grout weight delivered since the last call to the bucket for the current depth,
     * then returns that side's buckets as text. gearnum 1 uses the left array and flowRecord, and
     * any other value uses the right ones. flowValue is a running total, so only its rise over the
     * previous total is turned into weight through HuiLiang.
     */
    private String addLinearMeter(int gearnum, float offsetz, float flowValue) {
        float[] linearmeter;
        AtomicReference<Float> linearmeter1;
        if (gearnum == 1) {
            linearmeter = linearmeterleft;
            linearmeter1 = new AtomicReference<>(flowRecord);
        } else {
            linearmeter = linearmeterright;
            linearmeter1 = new AtomicReference<>(flowRecordright);
        }

        int pos;
        // Example: offsetz 0.4 or 1.0 goes to index 0, and 2.3 gives ceil 3 minus 1, index 2.
        // Depths above 30 m cap to index 30, which fails the length check, so that weight is not
        // stored.
        if (offsetz < 1) {
            pos = 0;
        } else {
            pos = (int) Math.ceil(offsetz) - 1;
            pos = Math.min(pos, 30);
        }
        if (pos >= 0 && pos < linearmeter.length)
            linearmeter[pos] =linearmeter[pos] + (float) HuiLiang(flowValue - linearmeter1.get());
        String linearmeterstr;
        // The total is recorded even when no bucket was written, so the next call counts only flow
        // that arrives later.
        if (gearnum == 1) {
            linearmeterstr = Frequent.getInstance().parseListToStr(linearmeterleft);
            flowRecord =  flowValue;
        } else {
            linearmeterstr = Frequent.getInstance().parseListToStr(linearmeterright);
            flowRecordright =  flowValue;
        }
        return linearmeterstr;

    }

    /**
     * Last record built; updata sends it again whenever a reading's step is rejected.
     */
    private PilingProcessModel model;
    /**
     * Processes one height reading taken from a stored history altitude. The altitude is mapped to
     * a height value that grows as altitude falls; for example, altitude 40 gives 37.59 - 36.84 =
     * 0.75.
     */
    private void Text(float altGps) {
        float distance;
        double currentAltitude = altGps;
        float pressure = 37.59f - (float) (currentAltitude - 3.16);
        InEncode = pressure;
        if (lastEncode == 0) {
            lastEncode = InEncode;
        }
        float distanceTraveled = InEncode - lastEncode;
        distance = Math.abs(distanceTraveled);
        int intElectric = (int) electric;
        int intElectricright = (int) electricright;
        // Example: values 1.00 then 1.10 give a 0.10 m step that is processed, while 1.00 then
        // 1.03 (0.03) or 1.00 then 3.50 (2.50) fall outside the band and only resend the last
        // record.
        if (distance > MINDIS && distance < MAXDIS) {
            isUp = distanceTraveled < 0 ? PileWorkStateEnum.DOWN : PileWorkStateEnum.UP;
            // A rising value counts as drilling: the state machine runs, offsetZ takes
            // maxAllowedDepth, and hold currents are recomputed only at a new deepest point.
            if (distanceTraveled > 0) {
                processOperation(distance, true);
                offsetZ = (float) maxAllowedDepth;
                getStatusString();
                if (drillDepth < offsetZ) {
                    drillDepth = offsetZ;
                    // pattertelectric 0 picks the window maximum and anything else the window
                    // average; both sides' windows receive a sample.
                    if (pattertelectric == 0) {
                        holdElectric = getMaxElectric(1, intElectric);
                        holdElectricright = getMaxElectric(2, intElectricright);
                    } else {
                        holdElectric = getCalculateElectric(1, intElectric);
                        holdElectricright = getCalculateElectric(2, intElectricright);
                    }
                }
            } else {
                processOperation(distance, false);
                getStatusString();
            }
            long t = NTP.currentTimeMillis();
            // This second assignment decides the direction that is recorded: a rise gives DOWN.
            isUp = distanceTraveled > 0 ? PileWorkStateEnum.DOWN : PileWorkStateEnum.UP;
            float dt = Math.abs(t - lastGnssTime);
            // Speed in metres per minute: 0.1 m over 2000 ms gives 0.1 / 2000 * 60000 = 3. A zero
            // time gap makes v infinite, and that is mapped to 0 before filtering.
            float v = distance / dt * 60000f;
            v = (v == Float.NEGATIVE_INFINITY || v == Float.POSITIVE_INFINITY || v == Float.MAX_VALUE || v == Float.MIN_VALUE) ? 0 : v;
            v = (float) speedQueue.autoFilter(v);
            lastGnssTime = t;
            drillSpeed = v;
            // Filtered speeds above 3 are replaced by a value in [0, 1).
            if (v > 3)
                drillSpeed = r.nextFloat();
            lastGnssTime = NTP.currentTimeMillis();
            lastEncode = InEncode;
            // 更新注浆量
            String linearmeterstr_one="";
            float diffone;
            // Example: difference 10.0 gives round(1060) / 100 = 10.6 with calibration 1, and 10.0
            // otherwise. Both sides' buckets are updated, but only the left text goes into the
            // record.
            if (CalibrationValue == 1) {
                diffone = (float) (Math.round(difference * 1.06 * 100)) / 100;
                float diffright = (float) (Math.round(differenceright * 1.06 * 100)) / 100;
                linearmeterstr_one = addLinearMeter(1, offsetZ, diffone);
                addLinearMeter(2, offsetZ, diffright);
            } else {
                diffone = (float) (Math.round(difference * 1 * 100)) / 100;
                float diffright = (float) (Math.round(differenceright * 1 * 100)) / 100;
                linearmeterstr_one = addLinearMeter(1, offsetZ, diffone);
                addLinearMeter(2, offsetZ, diffright);
            }
             // Stirring time grows only while the height value is at or past the left design
             // depth; the gap since the last record is added in whole seconds, so 4500 ms adds 4.
             if (InEncode >=modelsleft.getDpLength()){
                 StirringTime =(int)( StirringTime + Math.abs(NTP.currentTimeMillis() - uploadjb) / 1000);
            }
            // The height value serves as both offset Z and drilling depth in the record, and the
            // cement volume adds the bean's carried-in left flow to the measured volume.
            model=  getPilingProcess(
                        1,
                        CurrentX,
                       CurrentY,
                       CurrentH,
                       isUp.getState(),
                        dltaX,
                        dltaY,
                        InEncode,
                        InEncode,
                        degreeX,
                        degreeY,
                        vertical,
                        intElectric,
                        drillSpeed,
                        holdElectric,
                        diffone + leftflowdata,
                       StirringTime,
                        linearmeterstr_one
                );
            // The per-minute rate uses the measured volume without the carried-in flow, and it
            // replaces the older value that getPilingProcess copied from the field.
            float msg_1 =CalculateSprayAmout(1, diffone);
                MinuteCementVolume = msg_1;
                model.setMinuteCementVolume(MinuteCementVolume);
                uploadjb = NTP.currentTimeMillis();
        }
        // Runs for every reading, so a rejected step resends the previous record; before any step
        // is accepted, model is null and nothing is sent.
        updata(model);
    }



    /**
     * Turns a grout volume into cement weight: volume times density gives the slurry mass, and
     * multiplying by (1/r)/(1/r + 1) = 1/(1 + r) keeps the cement share for water-cement ratio r.
     * Example: volume 1, density 1.8 and r 0.5 give 1.8 / 3 * 2 = 1.2. The result is rounded to
     * three decimals; with r 0 the product is NaN, which Math.round turns into 0.
     */
    private double HuiLiang(double Volume) {
        double TVolume = Volume * Density;
        double weight = TVolume / ((float) (1 / WaterCementRatio + 1)) * (1 / WaterCementRatio);
        return (float) Math.round(weight * 1000) / 1000;
    }


    @Override
    public void bindKG1(boolean bind) {

    }

    /**
     * Registers the live height path: each RTK-fixed altitude from the encoder server becomes a
     * height value and goes through the same step handling as Text.
     */
    @Override
    public void bindEncoder(boolean bind) {
        SsmNode ssmNode = CanBus.Instance().getSsm();
        if (ssmNode != null) {
            EncoderServer encoderServer = (EncoderServer) ssmNode.get("SSM_ENCODER");
            if (encoderServer != null) {
                if (bind) {
                    encoderServer.bindSubject(TAG, new EncoderObserver() {
                        @Override
                        public void notifyLength(float length) {

                        }
                        @Override
                        public void NotifyHight(double altitude, int solution) {
                            // Other solution types leave all state and the previous record
                            // untouched.
                            if (solution == GpsEnum.Gps1PositionType.RTK_FIXED.getIndex()) {
                                try {
                                    float distanceTraveled;
                                    // Height value = (mould GNSS altitude - groundcle) - (encoder
                                    // altitude - runofsteel). It needs track from a mould
                                    // notification; a missing track throws into the catch below.
                                    float currentAltitude = (float)(altitude-runofsteel);
                                    float pressure = (float) (track.getAltGps()-groundcle) - currentAltitude;
                                    InEncode = pressure;
                                    if (lastEncode == 0) {
                                        lastEncode = InEncode;
                                    }
                                    float distanceTraveled1 = InEncode - lastEncode;
                                    distanceTraveled = Math.abs(distanceTraveled1);
                                    int intElectric = (int) electric;
                                    int intElectricright = (int) electricright;
                                    if (distanceTraveled > MINDIS && distanceTraveled < MAXDIS) {
                                        isUp = distanceTraveled1 < 0 ? PileWorkStateEnum.DOWN : PileWorkStateEnum.UP;
                                        // As in Text, a rising value (the head going down)
                                        // counts as drilling. Depth here comes from
                                        // getCurrentDepth rather than maxAllowedDepth.
                                        if (distanceTraveled1 > 0) {
                                            processOperation(distanceTraveled, true);
                                            offsetZ = (float) maxAllowedDepth;
                                            // This replaces the value assigned just above; with
                                            // the 3.0 m total pipe length set by reset it equals
                                            // 4.0 minus head height, so a head at 2.5 gives 1.5.
                                            offsetZ = (float) getCurrentDepth();
                                            if (drillDepth < offsetZ) {
                                                drillDepth = offsetZ;
                                                if (pattertelectric == 0) {
                                                    holdElectric = getMaxElectric(1, intElectric);
                                                    holdElectricright = getMaxElectric(2, intElectricright);
                                                } else {
                                                    holdElectric = getCalculateElectric(1, intElectric);
                                                    holdElectricright = getCalculateElectric(2, intElectricright);
                                                }
                                            }
                                        } else {
                                            processOperation(distanceTraveled, false);
                                        }
                                        // Speed, direction, grout buckets, stirring time and rate
                                        // follow the same rules and worked numbers as in Text.
                                        long t = NTP.currentTimeMillis();
                                        isUp = distanceTraveled1 > 0 ? PileWorkStateEnum.DOWN : PileWorkStateEnum.UP;
                                        float dt = Math.abs(t - lastGnssTime);
                                        float v = distanceTraveled / dt * 60000f;
                                        v = (v == Float.NEGATIVE_INFINITY || v == Float.POSITIVE_INFINITY || v == Float.MAX_VALUE || v == Float.MIN_VALUE) ? 0 : v;
                                        v = (float) speedQueue.autoFilter(v);
                                        lastGnssTime = t;
                                        drillSpeed = v;
                                        if (v > 3)
                                            drillSpeed = r.nextFloat();
                                        lastGnssTime = NTP.currentTimeMillis();
                                        lastEncode = InEncode;
                                        String linearmeterstr;
                                        float diffone;
                                        if (CalibrationValue == 1) {
                                            diffone = (float) (Math.round(difference * 1.06 * 100)) / 100;
                                            float diffright = (float) (Math.round(differenceright * 1.06 * 100)) / 100;
                                            linearmeterstr = addLinearMeter(1, offsetZ, diffone);
                                            addLinearMeter(2, offsetZ, diffright);
                                        } else {
                                            diffone = (float) (Math.round(difference * 1 * 100)) / 100;
                                            float diffright = (float) (Math.round(differenceright * 1 * 100)) / 100;
                                            linearmeterstr = addLinearMeter(1, offsetZ, diffone);
                                            addLinearMeter(2, offsetZ, diffright);
                                        }
                                        if (InEncode >=modelsleft.getDpLength()){
                                            StirringTime =(int)( StirringTime + Math.abs(NTP.currentTimeMillis() - uploadjb) / 1000);
                                        }
                                        model = getPilingProcess(
                                                1,
                                                CurrentX,
                                                CurrentY,
                                                CurrentH,
                                                isUp.getState(),
                                                dltaX,
                                                dltaY,
                                                InEncode,
                                                InEncode,
                                                degreeX,
                                                degreeY,
                                                vertical,
                                                intElectric,
                                                drillSpeed,
                                                holdElectric,
                                                diffone + leftflowdata,
                                                StirringTime,
                                                linearmeterstr
                                        );
                                        float msg_1 = CalculateSprayAmout(1, diffone);
                                        MinuteCementVolume = msg_1;
                                        model.setMinuteCementVolume(MinuteCementVolume);
                                        uploadjb = NTP.currentTimeMillis();
                                    }
                                    // Sets the raw encoder altitude on the current record,
                                    // including a previous one being resent; if no record exists
                                    // yet the call throws and the catch below absorbs it.
                                    model.setAltGps(altitude);
                                    updata(model);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    });
                } else {
                    encoderServer.unBindSubject(TAG);
                }
            }
        }

    }

    /**
     * Stamps the next order number and pushes the record to observers under index 1; a null record
     * or missing subject is skipped without using a number.
     */
    private void updata(PilingProcessModel model) {
        if (subject != null && model != null) {
            model.setOrderNumber(orderNum.incrementAndGet());
            subject.displayTrack(model, 1);
        }
    }


    //计算电流平均值
    private float getCalculateElectric(int gearnum, int intElectric) {
        // Adds the sample to the side's window and, once the window holds lengthelectric samples,
        // returns their average and drops the oldest; until then it returns 0.
        try {
            int sum = 0;
            int count = 0;
            float average = 0;
            if (gearnum == 1) {
                QueueElectric.put(intElectric);
                if (QueueElectric.size() >= lengthelectric) {
                    Iterator<Integer> iterator = QueueElectric.iterator();
                    // 遍历元素并累加
                    while (iterator.hasNext()) {
                        sum += iterator.next();
                        count++;
                    }
                    // Polling after summing leaves the window one short of capacity, so the next
                    // put does not block.
                    QueueElectric.poll();
                    if (sum > 0) {
                        // sum and count are ints, so the average is truncated: seven samples
                        // summing 50 give 7.
                        average = sum / ((count != 0) ? count : 1);
                        return average;
                    }

                }
            } else {
                QueueElectricright.put(intElectric);
                if (QueueElectricright.size() >= lengthelectric) {
                    Iterator<Integer> iterator2 = QueueElectricright.iterator();
                    // 遍历元素并累加
                    while (iterator2.hasNext()) {
                        sum += iterator2.next();
                        count++;
                    }
                    QueueElectricright.poll();
                    if (sum > 0) {
                        average = sum / ((count != 0) ? count : 1);
                    }
                    return average;
                }
            }


        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }
    //计算最高电流
    private float getMaxElectric(int gearnum, int intElectric) {
        // Same window handling as getCalculateElectric, but it returns the largest sample above 5,
        // or 0 if none qualify; a window of 3, 8, 12 and 6 gives 12.
        float maxValue = 0;
        try {
            if (gearnum == 1) {
                QueueElectric.put(intElectric);
                if (QueueElectric.size() >= lengthelectric) {
                    for (int element : QueueElectric) {
                        if (element > 5 && maxValue < element) {
                            maxValue = element;
                        }
                    }
                    QueueElectric.poll();
                    return maxValue;
                }
            } else {
                QueueElectricright.put(intElectric);
                if (QueueElectricright.size() >= lengthelectric) {
                    for (int element : QueueElectricright) {
                        if (element > 5 && maxValue < element) {
                            maxValue = element;
                        }
                    }
                    QueueElectricright.poll();
                    return maxValue;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return maxValue;
    }

    //电流1接收
    @Override
    public void bindElectric(boolean bind) {
        // Keeps only the latest left current; the height paths sample it when a step is accepted.
        SsmNode ssmNode = CanBus.Instance().getSsm();
        if (ssmNode != null) {
            electricServer = (ElectricServer) ssmNode.get("SSM_ELECTRIC");
            if (electricServer != null) {
                if (bind) {
                    electricServer.bindSubject(TAG, new ElectricObserver() {
                        @Override
                        public void notifyElectric(float electricValue) {
                            electric = electricValue;
                        }
                    });
                } else {
                    electricServer.unBindSubject(TAG);
                }
            }
        }
    }
    //电流2接收
    @Override
    public void bindElectric2(boolean bind) {
        // Keeps only the latest right current, sampled into the right hold-current window on
        // accepted steps.
        SsmNode ssmNode = CanBus.Instance().getSsm();
        if (ssmNode != null) {
            electricServerright = (ElectricServer2) ssmNode.get("SSM_ELECTRIC2");
            if (electricServerright != null) {
                if (bind) {
                    electricServerright.bindSubject(TAG, new ElectricObserver2() {
                        @Override
                        public void notifyElectric2(float electricValueright) {
                            electricright = electricValueright;
                        }
                    });
                } else {
                    electricServerright.unBindSubject(TAG);
                }
            }
        }
    }
   //每分钟注浆量计算
    private float CalculateSprayAmout(int gearnum, float fillingVolume) {

        // Returns one side's grout per minute from the change in a running volume since the
        // previous call. Example: previous 2.0 and now 2.5 after 30000 ms give 0.5 / 0.5 = 1.0. A
        // zero previous value only seeds the baseline and returns 0, and a negative one returns
        // the last rate unchanged. The call time is stored in every case.
        if (gearnum == 1) {
            if (MomentbeforeSprayAmount < 0) {

            } else if (MomentbeforeSprayAmount == 0) {
                MomentbeforeSprayAmount = fillingVolume;
                fillingVolumeMinute = 0;
            } else {
                // Two calls in the same millisecond divide by zero, which gives an infinite or NaN
                // rate.
                fillingVolumeMinute = (fillingVolume - MomentbeforeSprayAmount) / (Math.abs(NTP.currentTimeMillis() - timeflow) / 60000f);
                MomentbeforeSprayAmount = fillingVolume;

            }
            timeflow = NTP.currentTimeMillis();
            return fillingVolumeMinute;
        } else {
            // The right side mirrors the left with its own baseline, rate and timestamp.
            if (MomentbeforeSprayAmountright < 0) {

            } else if (MomentbeforeSprayAmountright == 0) {
                MomentbeforeSprayAmountright = fillingVolume;
                fillingVolumeMinuteright = 0;
            } else {
                fillingVolumeMinuteright = (fillingVolume - MomentbeforeSprayAmountright) / (Math.abs(NTP.currentTimeMillis() - timeflowtight) / 60000f);
                MomentbeforeSprayAmountright = fillingVolume;

            }
            timeflowtight = NTP.currentTimeMillis();
            return fillingVolumeMinuteright;
        }


    }

    /**
     * Right flow meter, building up differenceright under the same baseline rules as the left
     * fractional reading.
     */
    @Override
    public void bindFlowMeter2(boolean bind) {
        SsmNode ssmNode = CanBus.Instance().getSsm();
        if (ssmNode != null) {
            FlowMeterServer2 m = (FlowMeterServer2) ssmNode.get("SSM_FLOWMETER2");
            if (m != null) {
                if (bind) {
                    m.bindSubject(TAG, new FlowMeterObserver2() {
                        @Override
                        public void notifyFmInteger2(float fmInteger2) {
                            flowMeter_ingeterright = fmInteger2;
                            Log.i(TAG, "流水线中的高压注浆泵整数值为" + flowMeter_ingeterright);
                        }

                        @Override
                        public void notifyFmSmall2(float fmSmall2) {
                            if (fmSmall2 > 0) {
                                if (flowMeter_smallright == 0) {
                                    flowMeter_smallright = fmSmall2;
                                } else if (fmSmall2 < flowMeter_smallright) {
                                    flowMeter_smallright = fmSmall2;

                                } else {
                                    differenceright = differenceright + (fmSmall2 - flowMeter_smallright);
                                    flowMeter_smallright = fmSmall2;
                                }
                                Log.i(TAG, "流水线中的高压注浆泵小数值为" + differenceright);
                            }
                        }
                    });
                } else {
                    m.unBindSubject(TAG);
                }
            }
        }
    }
    /**
     * 快速初始化方法
     */
    public void TextTJXPZ(PilePointModel model) {
        // Brings the state machine to its start values; after this call designLength is 3.0
        // whatever value is passed.
        reset();
        setDesignLength(3.1);
    }
    /**
     * 重置系统状态
     */
    public void reset() {
            // 近地点高度 = 接管位置到地面的距离
        this.nearPoint = CONNECTION_TO_GROUND;
        // 当前动力头高度 = GNSS1到地面的距离
        this.currentHeadHeight = GNSS1_TO_GROUND;
        // With a total pipe length of 3.0 and a head at 3.0, calculateBitDepth starts at 3.0 + 1 -
        // 3.0 = 1.0 m.
        this.totalPipeLength = 3.0;
        this.pipeCount = 1;
        this.maxDrillDepth = 0;
        // IDLE lets the first step in either direction start DRILLING or LIFTING.
        this.operationMode = OperationMode.IDLE;

        // 近地点高度 = 接管位置到地面的距离
        this.nearPoint = CONNECTION_TO_GROUND;
        // 远地点高度
        this.farPoint = 3.9;
        // setDesignLength sets this to 3.0 right after reset, and performDroppingToNear compares
        // maxAllowedDepth with it.
        this.designLength = 0;
        // 初始最大允许下钻深度
        this.maxAllowedDepth = 0;
        this.random = new Random();

    }

    /**
     * 设置设计长(固定为GNSS1到地面的距离，参数不参与计算)并清零最大允许下钻深度
     */
    public void setDesignLength(double designLength) {
        this.designLength = GNSS1_TO_GROUND;
        this.maxAllowedDepth = 0;

    }
    /**
     * 获取当前钻深
     */
    public double getCurrentDepth() {
        return calculateBitDepth();
    }

    /**
     * Entry point for each accepted step: height is the step size, which callers here pass as an
     * absolute value, and isDrilling picks the handler.
     */
    public void processOperation(double height, boolean isDrilling) {
        if (isDrilling) {
            // 处理下钻命令
            handleDrillingOperation(height);
        } else {
            // 处理提钻命令
            handleLiftingOperation(height);
        }

    }

    /**
     * 处理下钻操作
     */
    private void handleDrillingOperation(double height) {
        // Downward steps: IDLE and DRILLING drill, LIFTING_TO_FAR keeps raising the head toward
        // the far point, and CONNECTING_PIPE switches to DROPPING_TO_NEAR. LIFTING and
        // NEED_PIPE_CONNECTION only print a message.
        switch (operationMode) {
            case IDLE:
                operationMode = OperationMode.DRILLING;
                performDrilling(height);
                break;
            case DRILLING:
                // 继续下钻
                performDrilling(height);
                break;
            case LIFTING_TO_FAR:
                // 正在提钻到远地点，继续提升
                performLiftingToFar(height);
                break;
            case CONNECTING_PIPE:
                // 接管完成，转为下降到近地点
                operationMode=OperationMode.DROPPING_TO_NEAR;
                // 下降命令: 处于拆管后需要下降到近地点的状态
                // 不做为钻孔深度，直接下降到近地点即可
                performDroppingToNear(height);
                break;
            case DROPPING_TO_NEAR:
                // 正在下降到近地点
                performDroppingToNear(height);
                break;
            default:
                System.out.println("当前状态下钻操作无效");
                break;
        }
    }

    /**
     * 处理提钻操作
     */

    private void handleLiftingOperation(double height) {
        // Upward steps: IDLE and LIFTING lift, DRILLING switches to LIFTING_TO_FAR and lifts, and
        // LIFTING_TO_FAR continues. CONNECTING_PIPE, DROPPING_TO_NEAR and NEED_PIPE_CONNECTION
        // keep their state.
        switch (operationMode) {
            case IDLE:
            case LIFTING:
                operationMode = OperationMode.LIFTING;
                performLifting(height);
                break;
            case DRILLING:
                // 提钻命令：处于下钻状态，需要先提升到远地点
                operationMode = OperationMode.LIFTING_TO_FAR;
                System.out.println("下钻状态转为提升到远地点");
                performLiftingToFar(height); // 实际执行提升操作
                break;
            case LIFTING_TO_FAR:
                // 继续提钻到远地点
                performLiftingToFar(height);
                break;
            default:
                System.out.println("当前状态提钻操作无效");
                break;
        }
    }

    /**
     * 执行下钻操作
     */
    private void performDrilling(double height) {
        // Lowers the head by one step. Example from reset with 0.5 m steps: the head goes from 3.0
        // to 2.5 with maxAllowedDepth 2.0. On the next step the target 2.0 is at or below the 2.1
        // near point, so the head is held at 2.1 and the mode becomes LIFTING_TO_FAR.
        double targetHeadHeight = currentHeadHeight - height;

        // 检查是否到达近地点
        if (targetHeadHeight <= nearPoint) {
            operationMode = OperationMode.LIFTING_TO_FAR;

            currentHeadHeight = nearPoint;

        } else {

            currentHeadHeight = targetHeadHeight;
            // maxAllowedDepth takes the new head height minus one more step; the near-point branch
            // leaves it unchanged.
            maxAllowedDepth = currentHeadHeight - height;

        }
    }

    /**
     * 执行提到远地点操作
     */
    private void performLiftingToFar(double height) {
        // Raises the head; at or above the 3.9 m far point the head is pinned there, a pipe is
        // counted and the mode waits in CONNECTING_PIPE for the next downward step. Example: head
        // 3.5 plus 0.5 gives 4.0, so the head becomes 3.9.
        double targetHeadHeight = currentHeadHeight + height;

        // 检查是否到达远地点
        if (targetHeadHeight >= farPoint) {
            // performLifting compares pipeCount with 1, so after this increment a lift can no
            // longer end in IDLE.
            currentHeadHeight = farPoint;
            // 到达远地点后进行接管操作
            pipeCount++;
            operationMode = OperationMode.CONNECTING_PIPE;


        } else {

            currentHeadHeight = targetHeadHeight;

        }
    }

    /**
     * 执行下降到近地点操作
     */
    private void performDroppingToNear(double height) {
        // maxAllowedDepth is set from head plus step before the head moves. Example with 0.5 m
        // steps from 3.9: the head goes to 3.4, 2.9 and 2.4; then 1.9 is at or below 2.1, so the
        // head stops at 2.1. maxAllowedDepth is then 2.4 + 0.5 = 2.9, which is not above
        // designLength 3.0, so drilling resumes.
        double targetHeadHeight = currentHeadHeight+height;
        maxAllowedDepth=targetHeadHeight;

        // 检查是否到达近地点
        if ((currentHeadHeight - height) <= nearPoint) {
            currentHeadHeight = nearPoint;
            // 到达近地点后，如果已达到最大深度则需要提钻，否则继续下钻
            operationMode = OperationMode.LIFTING_TO_FAR;
            if (maxAllowedDepth > designLength) {
                operationMode = OperationMode.LIFTING_TO_FAR;
                System.out.println("到达近地点，已达到最大深度，等待提钻");
            } else {
                operationMode = OperationMode.DRILLING;
                System.out.println("到达近地点，恢复正常下钻");
            }
        } else {
            currentHeadHeight = currentHeadHeight - height;
            // 下降到新的深度
            System.out.println("下降到: " + currentHeadHeight + "m");
        }
    }

    /**
     * 执行提钻操作
     */
    private void performLifting(double height) {
        // Raises the head toward 3.0 m. With one pipe, reaching 3.0 ends the lift in IDLE; with
        // more pipes the head is capped at 3.0 and the mode stays LIFTING.
        double targetHeadHeight = currentHeadHeight + height;
        // 检查是否回到初始高度
        if (targetHeadHeight >= GNSS1_TO_GROUND&&pipeCount == 1) {
            currentHeadHeight = GNSS1_TO_GROUND;
            operationMode = OperationMode.IDLE;
            System.out.println("提钻完成，回到初始位置");
        } else {
            currentHeadHeight = Math.min(GNSS1_TO_GROUND, targetHeadHeight);
            System.out.println("提钻到: " + currentHeadHeight + "m");
        }
    }

    /**
     * 计算实时钻深 (m)
     * 计算公式：钻深 = 总累管长度 + 1 - 当前动力头高度
     */
    public double calculateBitDepth() {
        // Example: a head at 2.1 gives 3.0 + 1 - 2.1 = 1.9 m.
        return totalPipeLength + 1 - currentHeadHeight;
    }

    /**
     * 获取当前状态信息
     */
    public String getStatusString() {
        // Builds a status text from the current head state; the labelled fields are joined with no
        // separators between them.
        double currentDepth = calculateBitDepth();

        switch (operationMode) {
            case LIFTING:
                // 是否已接近远地点(结果未使用)
                boolean nearFar = currentHeadHeight > farPoint - 0.1;
                break;
            default:
                break;
        }

        return String.format(
                "动力头高度: %.2f m" +
                        "钻头深度: %.2f m" +
                        "当前管数: %d 根" +
                        "总钻杆长度: %.2f m" +
                        "最大下钻深度: %.2f m" +
                        "近地点: %.2f m" +
                        "远地点: %.2f m" +
                        "GNSS1到地面: %.2f m" +
                        "GNSS1到接管位置: %.2f m" +
                        "接管位置到地面: %.2f m" +
                        "单管长度: %.2f m" +
                        "- 下钻 → 到达近地点 → 提升到远地点 → 接管 → 下降到近地点 → 继续下钻" +
                        "- 提钻 → 到达远地点 → 拆管 → 下降到近地点 → 继续提钻",
                currentHeadHeight,
                currentDepth,
                pipeCount,
                totalPipeLength,
                maxDrillDepth,
                nearPoint,
                farPoint,
                GNSS1_TO_GROUND,
                GNSS1_TO_CONNECTION,
                CONNECTION_TO_GROUND,
                PIPE_LENGTH
        );

    }


    private Random random;

    /** 操作模式枚举 */
    private enum OperationMode {
        /**
         * Normal flow: IDLE → DRILLING → LIFTING_TO_FAR → CONNECTING_PIPE → DROPPING_TO_NEAR →
         * DRILLING or LIFTING_TO_FAR. A lift from IDLE enters LIFTING, and performLifting can
         * return it to IDLE.
         */
        DRILLING, // 下钻状态
        NEED_PIPE_CONNECTION, // 需要接管
        LIFTING_TO_FAR, // 提升到远地点
        CONNECTING_PIPE, // 接管操作
        DROPPING_TO_NEAR, // 下降到近地点
        LIFTING, // 提钻状态
        IDLE // 空闲状态
    }

    /**
     * Plain holder for one pipe's order, length, offset and state; the constructor takes them in
     * that order.
     */
    static class PipeModel {
        public float pipeOffset;
        public int pipeOrder;
        public int pipeLen;
        public int pipeState;

        public PipeModel(int pipeOrder, int pipeLen, float pipeOffset, int pipeState) {
            this.pipeOrder = pipeOrder;
            this.pipeLen = pipeLen;
            this.pipeOffset = pipeOffset;
            this.pipeState = pipeState;
        }
    }
}
