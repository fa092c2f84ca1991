/*
 * Turns readings from the CAN bus into piling-process records for a pair of pile points, with the
 * drill depth simulated from altitude values. The sensor observers for current, pressure, hall
 * speed and the two flow meters only store or accumulate their latest readings in fields. Depth
 * comes from one of two paths: the mould callback replays the altitudes of stored process rows for
 * the left pile, one row per update, through Text, or the encoder observer uses RTK-fixed
 * readings. Each accepted depth step drives a pipe-connection state machine for the head height,
 * then updates speed, hold current, per-metre grout, cement weight and per-minute flow, and builds
 * a record for the left pile that updata pushes to observers of a ProcessTrackSubject. A mould
 * update must arrive before any record is built, because the record builder and the encoder path
 * both read its track.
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
import java.util.List;
import java.util.Random;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

/**
 * Sensor callbacks and the two depth handlers share all the fields below. Callbacks write current,
 * pressure, flow and position values, and the handlers read them when they build a record.
 */
public class AssemblyTrackTest implements IAssembly {
    private static final String TAG = "AssemblyTrackTest";
    /**
     * Holds the most recently built record. Text passes it to updata even when the jitter filter
     * rejects a step, so the last record is sent again with a new order number. It stays null
     * until the first step is accepted, and updata skips a null record.
     */
    private PilingProcessModel model;
    /**
     * Holds the latest mould track. getPilingProcess reads GPS quality, angle and altitude from
     * it, and the encoder path reads its altitude, so a mould update has to arrive before either
     * of them runs.
     */
    private MouldTrack track;
    private ProcessTrackSubject subject;
    /**
     * Plane coordinates and height copied from the mould track on each update and written
     * unchanged into every record.
     */
    private double CurrentX, CurrentY, CurrentH;
    /**
     * Taken from the pack bean and subtracted from CurrentX and CurrentY to give the dltaX and
     * dltaY offsets stored in records.
     */
    private float infectX, infextY;

    //铺管
    private double maxAllowedDepth = 0; // 当前最大允许深度
    /**
     * PIPE_LENGTH, GNSS1_TO_CONNECTION and CONNECTION_TO_GROUND appear only in the getStatusString
     * text. GNSS1_TO_GROUND (3.0) is also the starting head height, the design length and the
     * ceiling used by performLifting.
     */
    private static final double PIPE_LENGTH = 2.0;       // 每根钢管长度（米）
    private static final double GNSS1_TO_CONNECTION = 2.1;  // GNSS1到接管位置距离
    private static final double CONNECTION_TO_GROUND = 2.1; // 接管位置到地面距离
    private static final double GNSS1_TO_GROUND = 3.0;      // GNSS1到地面总距离

    /**
     * The lower and upper head heights of the pipe cycle, 2.1 and 3.9 after reset. A descent stops
     * at nearPoint and a lift toward the far point stops at farPoint.
     */
    private double nearPoint, farPoint;

    /**
     * States of the head: IDLE turns to DRILLING on the first descent; DRILLING turns to
     * LIFTING_TO_FAR at the near point or on a rising step; reaching the far point gives
     * CONNECTING_PIPE; a descent from there gives DROPPING_TO_NEAR, which ends in DRILLING or
     * LIFTING_TO_FAR; a rising step from IDLE gives LIFTING.
     */
    private enum OperationMode { DRILLING, NEED_PIPE_CONNECTION, LIFTING_TO_FAR, CONNECTING_PIPE, DROPPING_TO_NEAR, LIFTING, IDLE }

    // 状态变量
    private double currentHeadHeight;
    /**
     * Set to 3.0 by reset, and no method here changes it afterwards. Bit depth is totalPipeLength
     * + 1 - currentHeadHeight.
     */
    private double totalPipeLength;
    /**
     * Starts at 1 and goes up by one each time the head reaches farPoint. performLifting returns
     * to IDLE only while it is still 1.
     */
    private int pipeCount;
    private double maxDrillDepth;
    private OperationMode operationMode;
    /**
     * Threshold for maxAllowedDepth in performDroppingToNear. setDesignLength sets it to 3.0.
     */
    private double designLength;


    /**
     * Timestamp of the previous accepted step. Because it starts at -1, the first speed is
     * computed over an interval of roughly the whole epoch and comes out near zero.
     */
    private long lastGnssTime = -1;
    /**
     * Minimum gap in milliseconds between two pushes from sendleft_right.
     */
    private static final int INTERVAL = 3000;
    /**
     * Only depth steps strictly between MINDIS and MAXDIS are accepted. For example, 0.03 m is
     * dropped, 0.3 m is processed and 2.5 m is dropped.
     */
    private static final float MAXDIS = 2.0f;
    private static final float MINDIS = 0.05f;
    /**
     * Stirring time in seconds. It starts from the pack bean and grows while the depth is at or
     * below the left design depth.
     */
    private int StirringTime = 0;
    private float drillSpeed = 0;
    /**
     * Every raw speed passes through this queue's autoFilter before it is stored in drillSpeed.
     */
    private RecycleQueue speedQueue = new RecycleQueue(1 * 5, 3);
    private PileWorkStateEnum isUp = PileWorkStateEnum.DOWN;
    /**
     * Starts with the pack bean value. Each drilling step in Text replaces it with
     * maxAllowedDepth, and each drilling step in the encoder path replaces it with the bit depth.
     * It selects the per-metre slot in addLinearMeter.
     */
    private float offsetZ = 0;
    /**
     * Deepest offsetZ reached so far. The hold current is sampled again only when this value
     * grows.
     */
    private float drillDepth;
    private float dltaX, dltaY, degreeX, degreeY, vertical;
    /**
     * Latest left and right motor currents written by the electric observers. They are truncated
     * to int when a step uses them.
     */
    public float electric;
    public float electricright;
    private ElectricServer electricServer;
    private ElectricServer2 electricServerright;
    private String AxleNum = "";
    /**
     * Meter index read from config. When it is 1, the accumulated flow is multiplied by 1.06
     * before use.
     */
    private int CalibrationValue = 0;
    /**
     * Current captured when a new maximum depth is reached, either as the window maximum or as the
     * window average depending on pattertelectric.
     */
    public float holdElectric = 0;
    public float holdElectricright = 0;
    /**
     * Density and WaterCementRatio come from config and feed HuiLiang. MinuteCementVolume is the
     * per-minute flow for the left side and is written into each record.
     */
    private float Density;
    private float WaterCementRatio;
    private float MinuteCementVolume;//每分钟
    private float MinuteCementVolumetwo;

    private int pileone = 0;
    /**
     * Latest readings from the pressure and hall observers. Pressure goes into each record as pump
     * data, and hallSpeed goes in as the data type field.
     */
    private float Pressure = 0;
    private float Pressure2 = 0;
    private int hallSpeed = 0;
    private PilePointModel modelsleft;
    private PilePointModel modelsright;

    // 每延米灌浆量
    private float[] linearmeterleft;
    private float[] linearmeterright;
    private String[] linearmeterstrleft;
    private String[] linearmeterstrright;

    /**
     * The calibrated cumulative flow seen by the previous addLinearMeter call for each side, so
     * that each call adds only the increase since then. Both start at 0.
     */
    float flowRecord = 0;
    float flowRecordright = 0;

    /**
     * 流量计读数及累计差值
     */
    private float flowMeter_small, flowMeter_smallright;
    /**
     * difference and differenceright accumulate every rise of the small-part reading since start.
     * The integer readings are stored and logged only.
     */
    private float flowMeter_ingeter = 0, difference = 0;
    private float flowMeter_ingeterright = 0, differenceright = 0;

    /**
     * Cumulative flow already recorded before this run, taken from the pack bean. It is added to
     * the calibrated difference to give the record's cement volume.
     */
    private float leftflowdata = 0;
    /**
     * Longitude/latitude strings computed once in init for the left and right pile points.
     */
    private String leftLonLatStr = "";
    private float rightflowdata = 0;
    private String rightLonLatStr = "";
    /**
     * lastEncode is the previous depth value and InEncode the current one. A lastEncode of 0 means
     * there is no baseline yet, so the next value becomes the baseline.
     */
    private float lastEncode = 0;
    private float InEncode;
    /**
     * 更新时间
     */
    private long uploadjb = NTP.currentTimeMillis();
    /**
     * Previous cumulative flow and the resulting per-minute rate for each side, kept for
     * CalculateSprayAmout. The timeflow fields hold the time of the previous call.
     */
    private float MomentbeforeSprayAmount = 0;//上一时刻喷浆量
    private float fillingVolumeMinute = 0;//上一分钟打混泥土；
    private Long timeflow = NTP.currentTimeMillis();
    private float MomentbeforeSprayAmountright = 0;//上一时刻喷浆量
    private float fillingVolumeMinuteright = 0;//上一分钟打混泥土；
    private Long timeflowtight = NTP.currentTimeMillis();

    /**
     * Record sequence counters that start at the order values in the pack bean. Every push takes
     * the next value from the left counter.
     */
    private AtomicInteger orderNum;
    private AtomicInteger orderNumright;
    /**
     * Ground elevation and a steel length from config, used by the encoder path to turn altitudes
     * into depth.
     */
    private float groundcle;//地面标高
    private float runofsteel;
    /**
     * A value of 0 selects the window maximum for the hold current; any other value selects the
     * window average. lengthelectric is the window size.
     */
    private int pattertelectric;//电流模式//最大电流还是最大计算电流
    private int lengthelectric;//电流取值；
    /**
     * Current windows for each side, with capacity lengthelectric. The two current getters poll
     * one entry after reading a full window, so a later put never finds the queue full.
     */
    private LinkedBlockingQueue<Integer> QueueElectric;
    private LinkedBlockingQueue<Integer> QueueElectricright;
    /**
     * Stored process rows for the left pile's UUID, ordered by Timetemp. The mould callback
     * replays them one at a time.
     */
    List<PilingProcessModel> maxProcess = new ArrayList<>();
    int i = 0;
    /**
     * Replay cursor counting the stored rows already passed to Text.
     */
    public int x = 0;

    /**
     * Random source for the verticality field and for speeds above 3.
     */
    private Random r;

    /**
     * The order of steps matters. Fields from the pack bean are set first, because init reads
     * modelsleft. initData allocates the 30-slot arrays before the grout strings are parsed into
     * them, so the parsed values are not overwritten. TextTJXPZ then puts the pipe state machine
     * into its start state.
     */
    public AssemblyTrackTest(PilePointModel pilePoint,
                             PilePointModel pilePointtho,
                             String AxleNum,
                             PilePackBean packBean,
                             int pileone) {
        this.modelsleft = pilePoint;
        this.modelsright = pilePointtho;
        this.AxleNum = AxleNum;
        this.infectX = (float) packBean.getInfectX();
        this.infextY = (float) packBean.getInfectY();
        drillDepth = packBean.getDepthleft();
        this.offsetZ = (float) packBean.getOffsetZleft();
        this.leftflowdata = (float) packBean.getFlowleft();
        this.rightflowdata = (float) packBean.getFlowright();
        this.orderNum = new AtomicInteger((int) packBean.getOrderleft());
        this.orderNumright = new AtomicInteger((int) packBean.getOrderright());
        this.StirringTime = (int) packBean.getStringtime();
        this.pileone = pileone;
        // Created here, so the bind and unbind methods below act on a live subject from
        // construction on.
        subject = new ProcessTrackSubject();
        r = new Random();
        //初始化电流模式
        init();
        initData();
        initlinearmeterstr(packBean.getLinerCementVolume());
        initlinearmeterstrright(packBean.getRightLinerCementVolume());
        TextTJXPZ(pilePoint);
    }

    /**
     * Splits the comma list and fills all 30 left slots. The string needs at least 30 numeric
     * entries: extra entries are ignored, fewer entries or a non-number throw out of the
     * constructor, and a null or empty string leaves every slot at 0.
     */
    private void initlinearmeterstr(String str) {
        if (str != null && !str.isEmpty()) {
            linearmeterstrleft = str.split(",");
            for (int i = 0; i < linearmeterleft.length; i++) {
                linearmeterleft[i] = Float.parseFloat(linearmeterstrleft[i]);
            }
        }
    }

    /**
     * Same parsing as the left side, applied to the right-side array.
     */
    private void initlinearmeterstrright(String str) {
        if (str != null && !str.isEmpty()) {
            linearmeterstrright = str.split(",");
            for (int i = 0; i < linearmeterright.length; i++) {
                linearmeterright[i] = Float.parseFloat(linearmeterstrright[i]);
            }
        }
    }

    private void init() {
        // Any exception stops the remaining steps and is only printed. The fields after the
        // failing step keep their defaults; for example, the queues stay null and maxProcess stays
        // an empty list.
        try {
            groundcle = ConfigUtil.getInstance().getEetterrain_clearance();//地面标高
            runofsteel = ConfigUtil.getInstance().getRunOfSteel();
            pattertelectric = Integer.parseInt(ConfigUtil.getInstance().getElectricPattern());//电流模式
            lengthelectric = Integer.parseInt(ConfigUtil.getInstance().getElectricLength());//电流队列长度
            // A configured length of 0 falls back to a window of 7 samples.
            if (lengthelectric == 0) {
                lengthelectric = 7;
            }
            QueueElectric = new LinkedBlockingQueue<>(lengthelectric);
            leftLonLatStr = Frequent.getInstance().getLonLat(modelsleft);
            QueueElectricright = new LinkedBlockingQueue<>(lengthelectric);
            rightLonLatStr = Frequent.getInstance().getLonLat(modelsright);
            WaterCementRatio = ConfigUtil.getInstance().getWaterRatio();//灰浆比
            Density = ConfigUtil.getInstance().getDensity();//水灰密度
            CalibrationValue = ConfigUtil.getInstance().getMeter().getIndex();
            // Loads the left pile's stored rows that the mould callback later feeds into Text.
            PilingProcessDaoImpl processDao = new PilingProcessDaoImpl();
            maxProcess = processDao.queryAll(new SqlParam.Builder(PilingProcessModel.class)
                    .selection("UUID = ?", new String[]{String.valueOf(modelsleft.getUUID())})
                    .orderBy("Timetemp").build());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initData() {
        // Allocates 30 slots per side and zeroes them. This has to run before the linear-metre
        // strings are parsed.
        linearmeterleft = new float[30];
        linearmeterstrleft = new String[30];
        linearmeterright = new float[30];
        linearmeterstrright = new String[30];
        for (int i = 0; i < 30; i++) {
            linearmeterleft[i] = 0;
            linearmeterright[i] = 0;
        }
    }

    @Override
    public void bindProcessTrackObserver(String tag, ProcessTrackObserver processTrackObserver) {
        // Registers the observer under tag in the subject that updata and sendleft_right notify.
        if (subject != null) {
            subject.addObserver(tag, processTrackObserver);
        }
    }

    @Override
    public void unBindProcessTrackObserver(String tag) {
        if (subject != null) {
            subject.removeObserver(tag);
        }
    }


    /**
     * Builds one record. Type 1 takes the UUID, design depth, name and coordinates from the left
     * pile and any other type takes them from the right pile. Pressure, MinuteCementVolume,
     * Density, AxleNum and hallSpeed are read from fields, not from the parameters. The weight is
     * HuiLiang of FillingVolume, and track must already be set.
     */
    private PilingProcessModel getPilingProcess(int type,//哪边的
                                                double currentX,//平面X
                                                double currentY,//平面Y
                                                double currentH,//海拔
                                                int isUp,//是否上升,
                                                float offsetX,//偏移X值
                                                float offsetY,//偏移Y值
                                                float offsetZ,//偏移Z值
                                                float DrillingDepth,//钻进深度
                                                float degreeX,
                                                float degreeY,
                                                float vertical,//垂直度
                                                float electric,//当前电流
                                                float drillingSpeed,//钻进速度
                                                float holdElectric,
                                                float FillingVolume,//累积浆液注入量
                                                int StirringTime,//搅拌时间
                                                String LinearMeterString
    ) {
        PilingProcessModel model = new PilingProcessModel();
        if (1 == type) {
            model.setUUID(modelsleft.getUUID());
            model.setDesignDepth(modelsleft.getDpLength());
            model.setPileName(modelsleft.getPileName());
            model.setLonAndLat(leftLonLatStr);
        } else {
            model.setUUID(modelsright.getUUID());
            model.setDesignDepth(modelsright.getDpLength());
            model.setPileName(modelsright.getPileName());
            model.setLonAndLat(rightLonLatStr);
        }
        model.setIsUp(isUp);
        model.setOffsetX(offsetX);
        model.setOffsetY(offsetY);
        model.setOffsetZ(offsetZ);
        model.setDrillingDepth(DrillingDepth);
        model.setDegreeX(degreeX);
        model.setDegreeY(degreeY);
        model.setElectric(electric);
        model.setDrillingSpeed(drillingSpeed);
        model.setCurrentX(currentX);
        model.setCurrentY(currentY);
        model.setCurrentH((float) currentH);
        model.setTimetemp(NTP.currentTimeMillis());
        model.setHoldingElectric(holdElectric);
        model.setCementVolume(FillingVolume);//累计
        model.setMinuteCementVolume(MinuteCementVolume);//每分钟灌注量
        model.setStirCount(0);//搅拌桶次数
        model.setPressure(Pressure);//水泵数据
        model.setDensity(Density);//密度
        model.setAxleNum(AxleNum);
        // Weight comes from the cumulative volume: for example, HuiLiang(0.5) with density 1.5 and
        // ratio 0.5 gives 0.5.
        model.setWeigh((float) HuiLiang(FillingVolume));//重量计量
        model.setEmptyStirDepth(0);
        model.setWaterCementRatio(WaterCementRatio);//配比
        model.setStirringTime(StirringTime);
        model.setLinearMeterString(LinearMeterString);

        // 垂直度为随机值
        model.setVerticality(r.nextFloat());
        // Stores the hall speed in the data type field.
        model.setDataType(hallSpeed);//转速
        // GPS quality, angle and altitude come from the latest mould track. The angle fills both
        // the angle and rotation angle fields.
        model.setGpsQualitylnd1(track.getGpsQualitylnd1());
        model.setAngle(track.getAngle());
        model.setAltGps(track.getAltGps());
        model.setRotationAngle(track.getAngle());
        return model;
    }

    @Override
    public void bindMouldComponent(boolean isBind) {
        // Subscribes under TAG when isBind is true and unsubscribes otherwise. Nothing happens if
        // the bus has no mould node or component.
        MouldNode mouldNode = CanBus.Instance().getMould();
        if (mouldNode != null) {
            MouldComponent mould = mouldNode.getMould();
            if (mould != null) {
                if (isBind) {
                    mould.bindSubject(TAG, new MouldObserver() {
                        @Override
                        public void mouldTrackNotify(MouldTrack mouldTrack) {
                            try {

                                // Stores the whole track so that later records can read GPS
                                // quality, angle and altitude from it.
                                track = mouldTrack;

                                CurrentX = mouldTrack.getMouldX();
                                CurrentY = mouldTrack.getMouldY();
                                CurrentH = mouldTrack.getMouldH();


                                // Offsets relative to the pack bean's reference point. For
                                // example, CurrentX 105.2 with infectX 100.0 gives dltaX 5.2.
                                dltaX = (float) (CurrentX - infectX);
                                dltaY = (float) (CurrentY - infextY);
                                vertical = track.getVerticality();
                                degreeX = track.getDegreeX();
                                degreeY = track.getDegreeY();

                                // 回放已记录的过程数据
                                if (x < maxProcess.size()) {
                                    // The cursor is advanced before the row is read, so it always
                                    // equals the number of rows consumed. Once it reaches the list
                                    // size, this path sends no more depth updates.
                                    x++;
                                    Text((float) maxProcess.get(x - 1).getAltGps());
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                } else {
                    mould.unBindSubject(TAG);
                }
            }
        }

    }

    @Override
    public void bindPressure(boolean bind) {
        // Subscribes or unsubscribes under TAG on the SSM_PRESSURE server. Nothing happens if the
        // node or server is missing.
        SsmNode ssm = CanBus.Instance().getSsm();
        if (ssm != null) {
            PressureServer mElectric = (PressureServer) ssm.get("SSM_PRESSURE");
            if (mElectric != null) {
                if (bind) {
                    mElectric.bindSubject(TAG, new PressureObserver() {
                        @Override
                        public void notifyPressure(float pressure) {
                            Pressure = pressure;
                        }
                    });
                } else {
                    mElectric.unBindSubject(TAG);
                }
            }
        }
    }

    @Override
    public void bindHall(boolean bind) {
        // Keeps only the first value of each hall notification as hallSpeed.
        SsmNode ssm = CanBus.Instance().getSsm();
        if (ssm != null) {
            HallServer hallServer = (HallServer) ssm.get("SSM_HALL");
            if (hallServer != null) {
                if (bind) {
                    hallServer.bindSubject(TAG, new HallObserver() {
                        @Override
                        public void hallValue(int i, int i1) {
                            hallSpeed = i;
                        }
                    });
                } else {
                    hallServer.unBindSubject(TAG);
                }
            }
        }
    }

    @Override
    public void bindPressure2(boolean bind) {
        // Stores the second pressure channel in Pressure2 and leaves Pressure unchanged.
        SsmNode ssm = CanBus.Instance().getSsm();
        if (ssm != null) {
            PressureServer mElectric = (PressureServer) ssm.get("SSM_PRESSURE2");
            if (mElectric != null) {
                if (bind) {
                    mElectric.bindSubject(TAG, new PressureObserver() {
                        @Override
                        public void notifyPressure(float pressure) {
                            Pressure2 = pressure;
                        }
                    });
                } else {
                    mElectric.unBindSubject(TAG);
                }
            }
        }
    }

    /**
     * 绑定第一路流量计，累计浆液流量
     */
    @Override
    public void bindFlowMeter(boolean bind) {
        // Subscribes under TAG to the first flow meter, whose small-part readings build up
        // difference for the left side.
        SsmNode ssm = CanBus.Instance().getSsm();
        if (ssm != null) {
            FlowMeterServer mFlowMter = (FlowMeterServer) ssm.get("SSM_FLOWMETER");
            if (mFlowMter != null) {
                if (bind) {
                    mFlowMter.bindSubject(TAG, new FlowMeterObserver() {
                        /**
                         * 整数变化值
                         *
                         * @param fmInteger
                         */
                        @Override
                        public void notifyFmInteger(float fmInteger) {
                            // The integer part is stored and logged, and no computation in this
                            // class reads it.
                            flowMeter_ingeter = fmInteger;
                            Log.i("AssemblyTrackTest", "流水线中的高压注浆泵整数值为" + flowMeter_ingeter);
                        }

                        @Override
                        public void notifyFmSmall(float fmSmall) {
                            // Readings of 0 or below are skipped. A lower reading only becomes the
                            // new base, and a higher reading adds its rise to difference. For
                            // example, 0.2, 0.5, 0.1, 0.4 adds 0.3 and then 0.3, giving 0.6.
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
                            }
                        }
                    });
                } else {
                    mFlowMter.unBindSubject(TAG);
                }
            }
        }
    }

    private String addLinearMeter(int type, float currentz, float differLinearMeter) {
        // Maps the depth to a one-metre slot, adds the cement weight of the flow gained since the
        // previous call to that slot, stores the new cumulative value, and returns the chosen
        // side's array as a string.
        int Dist = 0;
        float[] linearmeter;
        if (type == 1) {
            linearmeter = linearmeterleft;
        } else {
            linearmeter = linearmeterright;
        }
        // Holds the previous cumulative value for the chosen side, so the increment is
        // differLinearMeter minus that value.
        AtomicReference<Float> lastLinearMeterLeft = new AtomicReference<>(0f);
        if (type == 1) {
            lastLinearMeterLeft = new AtomicReference<>((float) flowRecord);
        } else {
            lastLinearMeterLeft.set((float) flowRecordright);
        }

        // Depths below 1 m go to slot 0. Otherwise the slot is ceil(depth) - 1, so 1.0 gives 0,
        // 2.4 gives 2 and 5.0 gives 4.
        if (currentz < 1) {
            Dist = 0;
        } else {
            Dist = (int) Math.ceil(currentz) - 1;
            if (Dist > 30) {
                Dist = 30;
            }
        }
        if (Dist >= 0 && Dist < 31) {
            // For example, a previous value of 1.20 and a current value of 1.50 add HuiLiang(0.30)
            // to the slot. The first call compares against 0 and therefore adds the full
            // cumulative amount.
            linearmeter[Dist] = (float) (linearmeter[Dist] + HuiLiang(differLinearMeter - lastLinearMeterLeft.get()));
        }
        String str = "";
        if (type == 1) {
            // Saving the new cumulative value makes the next call add only the growth after this
            // point.
            flowRecord = differLinearMeter;
            str = Frequent.getInstance().parseListToStr(linearmeterleft);
        } else {
            flowRecordright = differLinearMeter;
            str = Frequent.getInstance().parseListToStr(linearmeterright);
        }
        return str;
    }

    /**
     * 根据GNSS高程模拟深度变化
     */
    private void Text(float AltGps) {
        // Turns a replayed altitude into a depth value. For example, AltGps 30.0 gives 37.59 -
        // (30.0 - 3.16) = 10.75.
        float gnss1ToGroundDistance = 37.59f - (float) (AltGps - 3.16);
        InEncode = (float) (gnss1ToGroundDistance);

        // The first value only sets the baseline, so the step is zero and the filter below rejects
        // it.
        if (lastEncode == 0) {
            lastEncode = InEncode;
        }

        float deltaDepth = InEncode - lastEncode;
        float absDelta = Math.abs(deltaDepth);
        int LeftElectric = (int) this.electric;
        int electricright = (int) this.electricright;

        // 防抖处理
        if (absDelta > MINDIS && absDelta < MAXDIS) {
            // This value is replaced a few statements later; only the later assignment reaches the
            // record.
            isUp = (deltaDepth < 0) ? PileWorkStateEnum.DOWN : PileWorkStateEnum.UP;
            if (deltaDepth > 0) {
                // A growing value counts as drilling and advances the pipe state machine. offsetZ
                // then takes maxAllowedDepth, which selects the per-metre slot used below.
                processOperation(absDelta, true); // 钻进
                offsetZ = (float) maxAllowedDepth;
                getStatusString();
                // The hold current is sampled only when a new deepest offsetZ is reached. Each
                // side uses its own window, by maximum when pattertelectric is 0 and by average
                // otherwise.
                if (drillDepth < offsetZ) {
                    drillDepth = offsetZ;
                    if (pattertelectric == 0) {
                        holdElectric = getMaxElectric(1, (int) LeftElectric);
                        holdElectricright = getMaxElectric(2, (int) electricright);
                    } else {
                        holdElectric = getCalculateElectric(1, (int) LeftElectric);
                        holdElectricright = getCalculateElectric(2, (int) electricright);

                    }
                }
            } else {
                // A falling value goes to the lifting handler, and offsetZ keeps its previous
                // value.
                processOperation(absDelta, false); // 提钻或拆钎
                getStatusString();
            }
            long currentTime = NTP.currentTimeMillis();
            // Final direction for the record: a growing value is stored as DOWN and a falling one
            // as UP.
            isUp = (deltaDepth > 0) ? PileWorkStateEnum.DOWN : PileWorkStateEnum.UP;
            // Speed in metres per minute. For example, 0.3 m over 6000 ms gives 0.3 / 6000 × 60000
            // = 3.0. A zero interval produces infinity, which the next check turns into 0.
            float rawSpeed = absDelta / Math.abs((currentTime - lastGnssTime)) * 60000;
            float speed;
            if (rawSpeed == Float.NEGATIVE_INFINITY || rawSpeed == Float.POSITIVE_INFINITY
                    || rawSpeed == Float.MAX_VALUE || rawSpeed == Float.MIN_VALUE) {
                speed = 0;
            } else {
                speed = rawSpeed;
            }
            // 队列过滤处理
            speed = (float) speedQueue.autoFilter(speed);
            lastGnssTime = currentTime;
            drillSpeed = (float) speed;

            // A filtered speed above 3 is replaced by a random value in [0, 1).
            if (drillSpeed > 3) {
                drillSpeed = r.nextFloat();
            }

            lastGnssTime = NTP.currentTimeMillis();
            lastEncode = InEncode;
            String str = "";
            float differLinearMeter;
            float differLinearMeterright;
            // Calibrated cumulative flow rounded to two decimals. For example, a difference of 1.5
            // gives 1.59 when the meter index is 1 and 1.5 otherwise.
            if (CalibrationValue == 1) {
                differLinearMeter = (float) (Math.round(difference * 1.06 * 100)) / 100;
                differLinearMeterright = (float) (Math.round(differenceright * 1.06 * 100)) / 100;
                // Both sides' per-metre arrays are updated at the same slot, but only the left
                // string goes into the record.
                str = addLinearMeter(1, offsetZ, (float) differLinearMeter);
                addLinearMeter(2, offsetZ, (float) differLinearMeterright);
            } else {
                differLinearMeter = (float) (Math.round(difference * 1 * 100)) / 100;
                differLinearMeterright = (float) (Math.round(differenceright * 1 * 100)) / 100;
                str = addLinearMeter(1, offsetZ, (float) differLinearMeter);
                addLinearMeter(2, offsetZ, (float) differLinearMeterright);
            }

            // While the depth is at or past the left design depth, the whole seconds since the
            // last accepted step are added. For example, 2.9 s adds 2.
            if (InEncode >= modelsleft.getDpLength()) {
                StirringTime += (int) (Math.abs(NTP.currentTimeMillis() - uploadjb) / 1000);
            }

            // The depth value fills both the offset Z and drilling depth fields. The cement volume
            // is the pack bean's starting flow plus the calibrated difference.
            model = getPilingProcess(1, CurrentX, CurrentY, CurrentH, isUp.getState(), dltaX, dltaY, InEncode, InEncode,
                    degreeX, degreeY,
                    vertical,//角度
                    (int) LeftElectric,//电流
                    drillSpeed,//钻速
                    holdElectric,
                    leftflowdata + differLinearMeter,
                    StirringTime,//搅拌时间
                    str//延米灌量数据
            );
            // Replaces the per-minute value the builder copied from the field with the rate
            // computed from this step's cumulative flow.
            MinuteCementVolume = CalculateSprayAmout(1, differLinearMeter);
            model.setMinuteCementVolume(MinuteCementVolume);
            uploadjb = NTP.currentTimeMillis();
        }

        // Runs whether or not the step passed the filter, so a rejected step resends the previous
        // record.
        updata(model);

    }

    /**
     * 灰量
     *
     * @param pileVolume
     * @return
     */
    private double HuiLiang(double pileVolume) {
        // Cement weight of a grout volume: the mass volume × density is split by the ratio r into
        // cement (mass / (1/r + 1)), then multiplied by 1/r and rounded to three decimals. For
        // example, 0.5 × 1.5 = 0.75, divided by 3 is 0.25, times 2 is 0.5. A ratio of 0 makes the
        // product NaN, which rounds to 0.
        double pileWeight = pileVolume * Density;
        float huawei = (1 / WaterCementRatio + 1);
        double pileCem = pileWeight / huawei;
        double huiliang = 1 / WaterCementRatio * pileCem;
        return Math.round(huiliang * 1000) / 1000f;
    }

    @Override
    public void bindEncoder(boolean bind) {
        // Subscribes under TAG to the encoder. Only samples whose type is RTK fixed are processed,
        // and all other samples are ignored.
        SsmNode ssm = CanBus.Instance().getSsm();
        if (ssm != null) {
            EncoderServer encoder = (EncoderServer) ssm.get("SSM_ENCODER");
            if (encoder != null) {
                if (bind) {
                    encoder.bindSubject(TAG, new EncoderObserver() {
                        @Override
                        public void NotifyHight(double depth, int type) {
                            if (type == GpsEnum.Gps1PositionType.RTK_FIXED.getIndex()) {
                                try {
                                    // 计算当前孔深
                                    float gnss1ToGroundDistance = (float) (depth - runofsteel);
                                    float depthinfect = (float) (track.getAltGps() - groundcle);//高程

                                    InEncode = (float) (depthinfect - gnss1ToGroundDistance);

                                    if (lastEncode == 0) {
                                        lastEncode = InEncode;
                                    }

                                    float deltaDepth = InEncode - lastEncode;
                                    float absDelta = Math.abs(deltaDepth);
                                    int LeftElectric = (int) AssemblyTrackTest.this.electric;
                                    int electricright = (int) AssemblyTrackTest.this.electricright;

                                    // 防抖处理
                                    if (absDelta > MINDIS && absDelta < MAXDIS) {
                                        isUp = (deltaDepth < 0) ? PileWorkStateEnum.DOWN : PileWorkStateEnum.UP;
                                        // As in Text, a growing InEncode is the drilling
                                        // direction and advances the pipe state machine.
                                        // offsetZ ends up as the bit depth from the pipe state
                                        // machine, since the next line overwrites the
                                        // maxAllowedDepth value. Falling values go to the lifting
                                        // handler.
                                        if (deltaDepth > 0) {
                                            processOperation(absDelta, true); // 钻进
                                            offsetZ = (float) maxAllowedDepth;
                                            // Bit depth is totalPipeLength + 1 -
                                            // currentHeadHeight. For example, a head height of 2.5
                                            // after reset gives 3.0 + 1 - 2.5 = 1.5.
                                            offsetZ = (float) getCurrentDepth();
                                            if (drillDepth < offsetZ) {
                                                drillDepth = offsetZ;
                                                if (pattertelectric == 0) {
                                                    holdElectric = getMaxElectric(1, (int) LeftElectric);
                                                    holdElectricright = getMaxElectric(2, (int) electricright);
                                                } else {
                                                    holdElectric = getCalculateElectric(1, (int) LeftElectric);
                                                    holdElectricright = getCalculateElectric(2, (int) electricright);

                                                }
                                            }
                                        } else {
                                            processOperation(absDelta, false); // 提钻或拆钎
                                        }
                                        long currentTime = NTP.currentTimeMillis();
                                        // As in Text, a growing value is recorded as DOWN and
                                        // replaces the value set before the state machine ran.
                                        isUp = (deltaDepth > 0) ? PileWorkStateEnum.DOWN : PileWorkStateEnum.UP;
                                        // Same speed formula and infinity guard as in Text, metres
                                        // per minute from the step and the elapsed milliseconds.
                                        float rawSpeed = absDelta / Math.abs((currentTime - lastGnssTime)) * 60000;
                                        float speed;
                                        if (rawSpeed == Float.NEGATIVE_INFINITY || rawSpeed == Float.POSITIVE_INFINITY
                                                || rawSpeed == Float.MAX_VALUE || rawSpeed == Float.MIN_VALUE) {
                                            speed = 0;
                                        } else {
                                            speed = rawSpeed;
                                        }
                                        // 队列过滤处理
                                        speed = (float) speedQueue.autoFilter(speed);
                                        lastGnssTime = currentTime;
                                        drillSpeed = (float) speed;
                                        if (drillSpeed > 3) {
                                            drillSpeed = (float) r.nextFloat();
                                        }

                                        lastGnssTime = NTP.currentTimeMillis();
                                        lastEncode = InEncode;
                                        float differLinearMeter;
                                        float differLinearMeterright;
                                        String str = "";

                                        if (CalibrationValue == 1) {
                                            differLinearMeter = (float) (Math.round(difference * 1.06 * 100)) / 100;
                                            differLinearMeterright = (float) (Math.round(differenceright * 1.06 * 100)) / 100;
                                            str = addLinearMeter(1, offsetZ, (float) differLinearMeter);
                                            addLinearMeter(2, offsetZ, (float) differLinearMeterright);
                                        } else {
                                            differLinearMeter = (float) (Math.round(difference * 1 * 100)) / 100;
                                            differLinearMeterright = (float) (Math.round(differenceright * 1 * 100)) / 100;
                                            str = addLinearMeter(1, offsetZ, (float) differLinearMeter);
                                            addLinearMeter(2, offsetZ, (float) differLinearMeterright);
                                        }

                                        // Stirring time grows by the whole seconds since the last
                                        // accepted step once the depth reaches the left design
                                        // depth.
                                        if (InEncode >= modelsleft.getDpLength()) {
                                            StirringTime += (int) (Math.abs(NTP.currentTimeMillis() - uploadjb) / 1000);
                                        }

                                        model = getPilingProcess(1,
                                                CurrentX, CurrentY, CurrentH,
                                                isUp.getState(),
                                                dltaX, dltaY, InEncode, InEncode,
                                                degreeX, degreeY,
                                                vertical,//角度
                                                (int) LeftElectric,//电流
                                                drillSpeed,//钻速
                                                holdElectric,
                                                leftflowdata + differLinearMeter,
                                                StirringTime,//搅拌时间
                                                str
                                        );

                                        MinuteCementVolume = CalculateSprayAmout(1, differLinearMeter);
                                        model.setMinuteCementVolume(MinuteCementVolume);
                                        uploadjb = NTP.currentTimeMillis();
                                    }
                                    // The raw encoder reading replaces the track altitude in the
                                    // record. This also happens when the step was rejected and the
                                    // previous record is resent.
                                    model.setAltGps(depth);
                                    updata(model);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }

                        @Override
                        public void notifyLength(float v) {

                        }
                    });
                } else {
                    encoder.unBindSubject(TAG);
                }
            }
        }
    }

    /**
     * 推送过程数据显示
     *
     * @param depth
     */
    private void updata(PilingProcessModel depth) {
        // Each push takes the next left order number, even when the record is being resent, and
        // shows the record through displayTrack with mode 1. processTrack is reached only through
        // sendleft_right.
        if (subject != null && depth != null) {
            depth.setOrderNumber(orderNum.incrementAndGet());
            subject.displayTrack(depth, 1);
        }
    }

    private void sendleft_right(PilingProcessModel depth, float valueleft, PilingProcessModel right
            , float valueright) {
        // Pushes at most once per INTERVAL (3000 ms): processTrack first, then displayTrack.
        // uploadjb is refreshed on every call, including throttled ones.
        if (NTP.currentTimeMillis() - uploadLast > INTERVAL) {
            if (subject != null) {
                depth.setOrderNumber(orderNum.incrementAndGet());
                subject.processTrack(depth);
            }

            if (subject != null && depth != null) {
                subject.displayTrack(depth, 1);
            }

            uploadLast = NTP.currentTimeMillis();
        }
        uploadjb = NTP.currentTimeMillis();
    }

    /**
     * 平均电流
     *
     * @param currentelectric
     * @return
     */
    private float getCalculateElectric(int type, int currentelectric) {
        // Puts the current into the side's window. Until the window holds lengthelectric values it
        // returns 0. Once full, it returns the integer average of the window and drops the oldest
        // value; it also returns 0 when the sum is not positive. For example, 10,12,14,10,12,14,12
        // sums to 84 and gives 12.
        float maxelectric = 0;
        try {
            if (type == 1) {
                QueueElectric.put(currentelectric);
                if (QueueElectric.size() >= lengthelectric) {
                    maxelectric = 0;
                    int averageelecer = 0;
                    int i = 0;
                    for (Integer num : QueueElectric) {
                        averageelecer += num;
                        i++;
                    }
                    QueueElectric.poll();
                    if (averageelecer > 0) {
                        if (i == 0) {
                            i = 1;
                        }
                        return averageelecer / i;
                    }
                } else {
                    return maxelectric;
                }
            } else {
                QueueElectricright.put(currentelectric);
                if (QueueElectricright.size() >= lengthelectric) {
                    maxelectric = 0;
                    int averageelecer = 0;
                    int i = 0;
                    for (Integer num : QueueElectricright) {
                        averageelecer += num;
                        i++;
                    }
                    QueueElectricright.poll();
                    if (averageelecer > 0) {
                        if (i == 0) {
                            i = 1;
                        }
                        return averageelecer / i;
                    }
                } else {
                    return maxelectric;
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * 最大电流
     *
     * @param currentelectric
     * @return
     */
    private float getMaxElectric(int type, int currentelectric) {
        // Puts the current into the side's window and, once the window is full, returns the
        // largest value above 5 and drops the oldest value. Values of 5 or below never count. For
        // example, a full window of 3, 8, 12, 6 gives 12, and a window of 2, 4, 5, 1 gives 0.
        float maxelectric = 0;
        try {
            if (type == 1) {
                QueueElectric.put(currentelectric);
                if (QueueElectric.size() >= lengthelectric) {
                    for (Integer num : QueueElectric) {
                        if (num > 5) {
                            if (maxelectric < num) {
                                maxelectric = num;
                            }
                        }
                    }
                    QueueElectric.poll();
                } else {
                    return maxelectric;
                }
            } else {
                QueueElectricright.put(currentelectric);
                if (QueueElectricright.size() >= lengthelectric) {
                    for (Integer num : QueueElectricright) {
                        if (num > 5) {
                            if (maxelectric < num) {
                                maxelectric = num;
                            }
                        }
                    }
                    QueueElectricright.poll();
                } else {
                    return maxelectric;
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return maxelectric;
    }

    @Override
    public void bindElectric(boolean bind) {
        // Keeps a reference to the SSM_ELECTRIC server and, when binding, stores each notified
        // current in the electric field.
        SsmNode ssm = CanBus.Instance().getSsm();
        if (ssm != null) {
            ElectricServer mElectric = (ElectricServer) ssm.get("SSM_ELECTRIC");
            electricServer = mElectric;
            if (mElectric != null) {
                if (bind) {
                    mElectric.bindSubject(TAG, new ElectricObserver() {
                        @Override
                        public void notifyElectric(float electric) {
                            AssemblyTrackTest.this.electric = electric;
                        }
                    });
                } else {
                    mElectric.unBindSubject(TAG);
                }
            }
        }
    }

    @Override
    public void bindElectric2(boolean bind) {
        // Right-side mirror of bindElectric: it stores SSM_ELECTRIC2 readings in electricright.
        SsmNode ssm = CanBus.Instance().getSsm();
        if (ssm != null) {
            ElectricServer2 mElectric = (ElectricServer2) ssm.get("SSM_ELECTRIC2");
            electricServerright = mElectric;
            if (mElectric != null) {
                if (bind) {
                    mElectric.bindSubject(TAG, new ElectricObserver2() {
                        @Override
                        public void notifyElectric2(float electric) {
                            AssemblyTrackTest.this.electricright = electric;
                        }
                    });
                } else {
                    mElectric.unBindSubject(TAG);
                }
            }
        }
    }

    /**
     * Time of the last push from sendleft_right, initialised at construction, so the first push
     * can happen only after INTERVAL has passed.
     */
    private long uploadLast = NTP.currentTimeMillis();

    private float CalculateSprayAmout(int typeIsCement, float floweter) {
        // Per-minute rate equals the change in cumulative flow divided by the minutes since the
        // previous call. When the previous value is 0, the call only stores a baseline and returns
        // 0. For example, 1.20 then 1.50 thirty seconds later gives 0.30 / 0.5 = 0.6. The call
        // time is always saved for the next call.
        if (typeIsCement == 1) {
            if (MomentbeforeSprayAmount >= 0) {
                if (MomentbeforeSprayAmount == 0) {
                    MomentbeforeSprayAmount = floweter;
                    fillingVolumeMinute = 0;
                } else {
                    float ss = floweter - MomentbeforeSprayAmount;
                    fillingVolumeMinute = ss / (Math.abs(NTP.currentTimeMillis() - timeflow) / (1000f * 60));
                    MomentbeforeSprayAmount = floweter;
                }
            }
            timeflow = NTP.currentTimeMillis();
            return (float) fillingVolumeMinute;
        } else {
            // The right side uses its own baseline, rate and timestamp fields, so the two sides
            // never mix.
            if (MomentbeforeSprayAmountright >= 0) {
                if (MomentbeforeSprayAmountright == 0) {
                    MomentbeforeSprayAmountright = floweter;
                    fillingVolumeMinuteright = 0;
                } else {
                    float ss = floweter - MomentbeforeSprayAmountright;
                    fillingVolumeMinuteright = ss / (Math.abs(NTP.currentTimeMillis() - timeflowtight) / (1000f * 60));
                    MomentbeforeSprayAmountright = floweter;
                }
            }
            timeflowtight = NTP.currentTimeMillis();

            return (float) fillingVolumeMinuteright;
        }
    }

    @Override
    public void bindFlowMeter2(boolean bind) {
        // Right-side mirror of bindFlowMeter: rises in the small-part readings build up
        // differenceright.
        SsmNode ssm = CanBus.Instance().getSsm();
        if (ssm != null) {
            FlowMeterServer2 mFlowMeter2 = (FlowMeterServer2) ssm.get("SSM_FLOWMETER2");
            if (mFlowMeter2 != null) {
                if (bind) {
                    mFlowMeter2.bindSubject(TAG, new FlowMeterObserver2() {
                        @Override
                        public void notifyFmInteger2(float fmInteger) {
                            flowMeter_ingeterright = fmInteger;
                            Log.i("AssemblyTrackTest", "流水线中的高压注浆泵整数值为" + flowMeter_ingeterright);
                        }

                        @Override
                        public void notifyFmSmall2(float fmSmall) {
                            // Same rule as the left meter: non-positive readings are skipped, a
                            // lower reading becomes the new base, and a higher one adds its rise.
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
                                Log.i("AssemblyTrackTest", "流水线中的高压注浆泵小数值为" + differenceright);
                            }

                        }
                    });
                } else {
                    mFlowMeter2.unBindSubject(TAG);
                }
            }
        }
    }

    @Override
    public void bindKG1(boolean bind) {

    }

    @Override
    public void updepth() {

    }

    @Override
    public void adddepth() {

    }

    @Override
    public void close() {

    }

    public void TextTJXPZ(PilePointModel processData) {
        // Puts the pipe state machine into its start state and then sets designLength, which
        // becomes 3.0.
        reset();
        setDesignLength(3.1);
    }


    /**
     * 重置机械为初始状态
     */
    public void reset() {
        // After reset the head is at 3.0 with one pipe of total length 3.0, so the bit depth is
        // 3.0 + 1 - 3.0 = 1.0. The mode is IDLE, and maxAllowedDepth and designLength are both 0.
        nearPoint = 2.1;
        currentHeadHeight = GNSS1_TO_GROUND; // 初始位置在GNSS1下方3m处（地面）
        totalPipeLength = 3.0;
        pipeCount = 1; // 初始1根管
        maxDrillDepth = 0;
        operationMode = OperationMode.IDLE; // 初始待机状态
        nearPoint = 2.1; // 近地点 = 2.1米
        farPoint = 3.9;  // 远地点 = 3.9米
        designLength = 0.0;
        maxAllowedDepth = 0.0;
        random = new Random(); // 初始化随机数生成器

    }

    /**
     * 设置设计孔深（当前固定为GNSS1到地面距离）
     *
     * @param length 设计长度（米）
     */
    public void setDesignLength(double length) {
        // designLength becomes GNSS1_TO_GROUND (3.0), and maxAllowedDepth is cleared so the first
        // descent starts from 0.
        this.designLength = GNSS1_TO_GROUND;
        maxAllowedDepth = 0.0; // 重置最大深度限制
    }

    private Random random;

    /**
     * 计算当前孔深（钻头深度）
     *
     * @return 当前钻头深度（米）
     */
    public double calculateBitDepth() {
        // For example, head 2.1 gives 1.9 m and head 3.9 gives 0.1 m while totalPipeLength is 3.0.
        return totalPipeLength + 1.0 - currentHeadHeight;
    }

    /**
     * 获取当前孔深
     *
     * @return 当前孔深（米）
     */
    public double getCurrentDepth() {
        return calculateBitDepth();
    }


    /**
     * distance is the absolute size of the step, and isDrilling picks the handler. Both handlers
     * change the head height and the mode in place.
     */
    public void processOperation(double distance, boolean isDrilling) {
        if (isDrilling) {
            handleDrillingOperation(distance);
        } else {
            handleLiftingOperation(distance);
        }
    }

    /**
     * A descending step in IDLE starts drilling, continues in DRILLING, continues the lift in
     * LIFTING_TO_FAR, starts the drop after a pipe connection, and continues the drop in
     * DROPPING_TO_NEAR. In any other mode it only prints a message.
     */
    private void handleDrillingOperation(double distance) {
        switch (operationMode) {
            case IDLE:
                operationMode = OperationMode.DRILLING;
                performDrilling(distance);
                break;
            case DRILLING:
                performDrilling(distance);
                break;
            case LIFTING_TO_FAR:
                performLiftingToFar(distance);
                break;
            case CONNECTING_PIPE:
                operationMode = OperationMode.DROPPING_TO_NEAR;
                performDroppingToNear(distance);
                break;
            case DROPPING_TO_NEAR:
                performDroppingToNear(distance);
                break;
            default:
                System.out.println("当前状态下钻操作无效");
        }
    }

    /**
     * A rising step in IDLE or LIFTING lifts toward ground level, turns DRILLING into a lift to
     * the far point, and continues that lift. In any other mode it only prints a message.
     */
    private void handleLiftingOperation(double distance) {
        switch (operationMode) {
            case IDLE:
            case LIFTING:
                operationMode = OperationMode.LIFTING;
                performLifting(distance);
                break;
            case DRILLING:
                operationMode = OperationMode.LIFTING_TO_FAR;
                System.out.println("下钻状态转为提升到远地点");
                performLiftingToFar(distance);
                break;
            case LIFTING_TO_FAR:
                performLiftingToFar(distance);
                break;
            default:
                System.out.println("当前状态提钻操作无效");
        }
    }

    private void performDrilling(double distance) {
        // 检查是否到达近地点
        if (currentHeadHeight - distance <= nearPoint) {
            operationMode = OperationMode.LIFTING_TO_FAR;
            currentHeadHeight = nearPoint;
        } else {
            currentHeadHeight -= distance;
            maxAllowedDepth = currentHeadHeight - distance;
        }
    }

    private void performLiftingToFar(double distance) {
        // For example, from 2.1 a step of 1.0 gives 3.1, and a further 1.0 would give 4.1, so the
        // head is clamped at 3.9, pipeCount increases and the mode becomes CONNECTING_PIPE.
        if (currentHeadHeight + distance >= farPoint) {
            currentHeadHeight = farPoint;
            pipeCount++;
            operationMode = OperationMode.CONNECTING_PIPE;
        } else {
            currentHeadHeight += distance;
        }
    }

    private void performDroppingToNear(double distance) {
        // maxAllowedDepth is set to the height before the move plus the step. For example, head
        // 2.3 with a 0.5 step gives 2.8. Because 1.8 is at or below 2.1, the head is clamped at
        // 2.1, and since 2.8 does not exceed designLength 3.0, drilling resumes.
        maxAllowedDepth = currentHeadHeight + distance;
        // 检查是否到达近地点
        if (currentHeadHeight - distance <= nearPoint) {
            currentHeadHeight = nearPoint;
            operationMode = OperationMode.LIFTING_TO_FAR;
            // 检查是否已达到设计长度
            if (maxAllowedDepth > designLength) {
                operationMode = OperationMode.LIFTING_TO_FAR;
                System.out.println("到达近地点，已达到最大深度，等待提钻");
            } else {
                operationMode = OperationMode.DRILLING;
                System.out.println("到达近地点，恢复正常下钻");
            }
        } else {
            currentHeadHeight -= distance;
            System.out.println("下降到: " + currentHeadHeight + "m");
        }
    }

    private void performLifting(double distance) {
        // Returns to IDLE only with a single pipe when the step reaches 3.0. For example, head 2.6
        // with a 0.5 step gives IDLE for one pipe, while with two pipes the head is held at 3.0
        // and stays in LIFTING.
        if (currentHeadHeight + distance >= GNSS1_TO_GROUND && pipeCount == 1) {
            currentHeadHeight = GNSS1_TO_GROUND;
            operationMode = OperationMode.IDLE;
            System.out.println("提钻完成，回到初始位置");
        } else {
            currentHeadHeight = Math.min(GNSS1_TO_GROUND, currentHeadHeight + distance);
            System.out.println("提钻到: " + currentHeadHeight + "m");
        }
    }

    // ========== 状态检查方法 ==========

    public String getStatusString() {
        // Bit depth is computed from the current head height and pipe length. maxDrillDepth is
        // printed as stored.
        double bitDepth = calculateBitDepth();

        switch (operationMode) {

            case LIFTING:
                boolean nearFar = currentHeadHeight > (farPoint - 0.1);
                break;
            default:
                break;
        }

        // The segments are joined without separators into one line. Because no locale is given,
        // %.2f uses the default locale's decimal separator.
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
                currentHeadHeight, bitDepth, pipeCount, totalPipeLength,
                maxDrillDepth, nearPoint, farPoint,
                GNSS1_TO_GROUND, GNSS1_TO_CONNECTION,
                CONNECTION_TO_GROUND, PIPE_LENGTH

        );
    }

}
