/*
 * Turns CAN bus sensor readings for a left and a right pile into PilingProcessModel records and
 * passes them to ProcessTrackSubject observers. The bind methods register "AssemblyTrack"
 * observers that copy a sensor's latest value into a field. The encoder observer and a single
 * worker thread looping text() read those fields, bin cement growth per metre of depth through the
 * synchronized addLinearMeter, and build records with getPilingProcess. Both producers share
 * flowRecord, orderNum and the INTERVAL throttle in updata. The constructor restores counters from
 * a PilePackBean and starts the worker, close stops it, and ces runs a randomized descent and
 * ascent without sensors.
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
import com.tj.cn.baseframework.po.PilePointModel;
import com.tj.cn.baseframework.po.PilingProcessModel;
import com.tj.cn.baseframework.utils.Frequent;
import com.tj.cn.commonutils.utils.filter.RecycleQueue;
import com.tj.cn.commonutils.vo.PileWorkStateEnum;

import java.util.Random;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.atomic.AtomicInteger;

public class AssemblyTrackTestBFWH implements IAssembly {

    /**
     * Minimum gap in milliseconds between published records in updata and sendleft_right. A record
     * built sooner is dropped, not queued, and the next pass builds a fresh one.
     */
    private static final int INTERVAL = 4000;
    private static final String TAG = "AssemblyTrack";

    /**
     * Design data for the two piles. In getPilingProcess, tag 1 picks modelsleft and any other tag
     * picks modelsright. The getDpLength of modelsleft also caps the descent and starts
     * stirring-time counting.
     */
    private PilePointModel modelsleft;
    private PilePointModel modelsright;

    /**
     * 桩设计深度（桩长）
     */
    private double getDesignDepth = 0;
    /**
     * Holds the observers bound with bindProcessTrackObserver, and receives every published record
     * through processTrack and displayTrack.
     */
    private ProcessTrackSubject subject;

    /**
     * 钻进深度
     */
    private float drillDepth = 0;

    /**
     * 上次的编码值
     */
    private float lastEncode = -1;


    /**
     * gps最后一次的记录时间
     */
    private long lastGnssTime = -1;
    /**
     * 打桩时间
     */
    private int StirringTime = 0;
    /**
     * 钻进速度
     */
    private float drillSpeed = 0;
    /**
     * Each computed drill speed passes through autoFilter on this queue before it is stored in
     * drillSpeed.
     */
    private RecycleQueue speedQueue = new RecycleQueue(5, 3);

    /**
     * Direction written into records. The encoder observer sets DOWN when its raw value falls and
     * UP otherwise, while text() forces UP on every pass.
     */
    private PileWorkStateEnum isUp = PileWorkStateEnum.DOWN;
    /**
     * Density and WaterCementRatio are read from ConfigUtil in init(). They feed HuiLiang, which
     * converts flow growth to cement, and both are also copied into every record.
     */
    private float Density;
    //累计计数
    private AtomicInteger orderNum;
    private AtomicInteger orderNumright;
    private float WaterCementRatio;
    /**
     * Last positive reading from the left flow meter's fractional channel. notifyFmSmall compares
     * each new reading against it to find growth.
     */
    private float flowMeter_small;
    private float flowMeter_smallright;
    /**
     * Latest integer-channel reading of the left flow meter, only stored and logged. Totals come
     * from the fractional channel.
     */
    private float flowMeter_ingeter = 0;
    /**
     * Running total of left flow growth built in notifyFmSmall. text() and the encoder observer
     * scale and round it into dataleft, while ces adds random increments and resets it to 0 at the
     * end of a simulated pile.
     */
    private float difference = 0;
    private float flowMeter_ingeterright = 0;
    private float differenceright = 0;

    /**
     * Filled once in init() from Frequent.getLonLat and copied into every record of the matching
     * side.
     */
    private String leftLonLatStr = "";
    private String rightLonLatStr = "";
    private String AxleNum = "";
    /**
     * Meter index from config. When it is 1, the flow totals are multiplied by 1.06 before
     * rounding; any other value leaves them unchanged.
     */
    private int CalibrationValue = 0;

    /**
     * Held current for each side: the result of getMaxElectric or getCalculateElectric over the
     * recent window, written into the record's holding-electric value.
     */
    public float holdElectric = 0;
    public float holdElectricright = 0;

    /**
     * ces publishes its left record only when this is 1.
     */
    private int pileone = 0;
    private Random r;

    /**
     * Simulated depth moved by ces. It grows while tag is 0 and shrinks while tag is 1.
     */
    private float InEncode;
    /**
     * Design coordinates from PilePackBean. The mould observer subtracts them from the current
     * position to give dltaX and dltaY.
     */
    private float infectX;
    private float infextY;
    private float Pressure = 0;
    private float Pressure2 = 0;

    private float hglength = 0;
    /**
     * Single thread that runs dataProcessingTask, so only one text() loop exists at a time.
     */
    public ExecutorService executor = Executors.newFixedThreadPool(1);
    /**
     * Volatile so that the worker sees close() clearing it and leaves its loop after the current
     * pass.
     */
    volatile boolean brunThread = true;
    /**
     * Latest hall value, copied into each record's data type field.
     */
    private int hallSpeed = 0;
    /**
     * Flow total per side seen at the previous addLinearMeter call. Only the difference to the
     * next total is binned, so each increment is credited once even though text() and the encoder
     * observer both call in.
     */
    float flowRecord = 0;
    float flowRecordright = 0;
    /**
     * Time of the last published record, compared against INTERVAL.
     */
    private long uploadLast = System.currentTimeMillis();
    /**
     * Time the last record was built. The encoder path and ces add the whole seconds since then to
     * StirringTime once the depth has reached the design length.
     */
    private long uploadjb = System.currentTimeMillis();
    /**
     * State for CalculateSprayAmout: the previous total, the last rate and its time, kept for each
     * side. A baseline of 0 means the side is not yet seeded.
     */
    private float MomentbeforeSprayAmount = 0;
    private float fillingVolumeMinute = 0;
    private Long timeflow = System.currentTimeMillis();
    private float MomentbeforeSprayAmountright = 0;
    private float fillingVolumeMinuteright = 0;
    private Long timeflowtight = System.currentTimeMillis();
    /**
     * Step that ces moves InEncode by. It keeps its previous value when the random draw is 0.2 or
     * lower, so before the first larger draw it is 0.
     */
    float depthdata = 0;
    private String linearmeterdata = "";
    private String linearmeterdataright = "";
    /**
     * Direction of the ces simulation: 0 descending, 1 ascending.
     */
    private int tag = 0;
    /**
     * From config. A value of 0 makes the encoder observer use the windowed maximum for held
     * current; any other value uses the windowed average.
     */
    private int pattertelectric;
    /**
     * Size of the current window and capacity of both current queues. A value of 0 from config
     * becomes 7.
     */
    private int lengthelectric;

    /**
     * Restores the left per-metre cement values from a comma-separated string. The loop runs over
     * all 30 slots and parses the matching token, so the string needs at least 30 numeric entries.
     * Fewer entries throw ArrayIndexOutOfBoundsException and a bad token throws
     * NumberFormatException; neither is caught here, so the constructor fails. Extra entries are
     * not read. A null or empty string leaves the zeros set by initData.
     */
    private void initlinearmeterstr(String linearCementVolume) {
        if (linearCementVolume != null && !linearCementVolume.isEmpty()) {
            linearmeterstrleft = linearCementVolume.split(",");
            for (int i = 0; i < linearmeterleft.length; i++) {
                linearmeterleft[i] = Float.parseFloat(linearmeterstrleft[i]);
            }
        }
    }

    /**
     * Same rules as initlinearmeterstr, applied to the right side's arrays.
     */
    private void initlinearmeterstrright(String linearCementVolume) {
        if (linearCementVolume != null && !linearCementVolume.isEmpty()) {
            linearmeterstrright = linearCementVolume.split(",");
            for (int i = 0; i < linearmeterright.length; i++) {
                linearmeterright[i] = Float.parseFloat(linearmeterstrright[i]);
            }
        }
    }

    /**
     * Reads configuration into fields. Any exception, such as a non-numeric electric pattern or
     * length, is printed and skips every later assignment in the block. If that happens before the
     * queues are created, getMaxElectric and getCalculateElectric hit a null queue, catch the
     * exception and return 0.
     */
    private void init() {
        try {
            groundcle = ConfigUtil.getInstance().getEetterrain_clearance();
            runofsteel = ConfigUtil.getInstance().getRunOfSteel();
            pattertelectric = Integer.parseInt(ConfigUtil.getInstance().getElectricPattern());
            lengthelectric = Integer.parseInt(ConfigUtil.getInstance().getElectricLength());
            if (lengthelectric == 0) {
                lengthelectric = 7;
            }
            // Both queues are bounded by lengthelectric. The window methods rely on that bound,
            // putting each reading and then polling once full, to keep at most lengthelectric
            // entries.
            QueueElectric = new LinkedBlockingQueue<>(lengthelectric);
            leftLonLatStr = Frequent.getInstance().getLonLat(modelsleft);
            QueueElectricright = new LinkedBlockingQueue<Integer>(lengthelectric);
            rightLonLatStr = Frequent.getInstance().getLonLat(modelsright);
            WaterCementRatio = ConfigUtil.getInstance().getWaterRatio();
            Density = ConfigUtil.getInstance().getDensity();
            CalibrationValue = ConfigUtil.getInstance().getMeter().getIndex();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Allocates 30 one-metre buckets per side, covering depths up to 30, and zeros them. ces calls
     * it again to clear the buckets between simulated piles. It must run before
     * initlinearmeterstr, which writes into these arrays.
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
     * Worker body: calls text() back to back with no pause while brunThread is true. Records are
     * therefore rebuilt continuously, and only the throttle in updata limits output. Catching
     * Throwable keeps one failed pass from ending the loop.
     */
    private Runnable dataProcessingTask = new Runnable() {
        @Override
        public void run() {
            while (brunThread) {
                try {
                    text();
                } catch (Throwable e) {
                    Log.e(TAG, "过程数据保存:" + e.getMessage());
                }
            }
        }
    };
    private float offsetZ = 0.0f;

    /**
     * Restores a run from pileobtain: design offsets, left depth and offset, flow totals, order
     * counters, stirring time and per-metre strings. init creates the current queues and initData
     * the arrays that initlinearmeterstr fills, so both run before those strings are parsed. The
     * bind methods still have to be called before the fields receive readings.
     */
    public AssemblyTrackTestBFWH(PilePointModel modelsleft, PilePointModel modelsright, String AxleNum, PilePackBean pileobtain, int pileone) {
        this.modelsleft = modelsleft;
        this.modelsright = modelsright;
        this.AxleNum = AxleNum;
        infectX = pileobtain.getInfectX();
        infextY = pileobtain.getInfectY();
        drillDepth = pileobtain.getDepthleft();
        offsetZ = pileobtain.getOffsetZleft();
        leftflowdata = pileobtain.getFlowleft();
        rightflowdata = pileobtain.getFlowright();
        orderNum = new AtomicInteger(pileobtain.getOrderleft());
        orderNumright = new AtomicInteger(pileobtain.getOrderright());
        StirringTime = pileobtain.getStringtime();
        this.pileone = pileone;
        subject = new ProcessTrackSubject();
        r = new Random();
        init();
        initData();
        //初始化水泥计对应的列表值
        initlinearmeterstr(pileobtain.getLinerCementVolume());
        initlinearmeterstrright(pileobtain.getRightLinerCementVolume());
        // Submitted last, so the worker starts only after the fields above are set. From here on,
        // text() runs concurrently with the sensor callbacks.
        executor.submit(dataProcessingTask);

    }

    @Override
    public void adddepth() {

    }

    @Override
    public void updepth() {

    }

    /**
     * Observers are keyed by tag; unBindProcessTrackObserver removes them by the same tag.
     */
    @Override
    public void bindProcessTrackObserver(String tag, ProcessTrackObserver observer) {
        if (subject != null) {
            subject.addObserver(tag, observer);
        }
    }

    @Override
    public void unBindProcessTrackObserver(String tag) {
        if (subject != null) {
            subject.removeObserver(tag);
        }
    }

    private PilingProcessModel model;
    private MouldTrack track;

    /**
     * 赋值
     */
    private PilingProcessModel getPilingProcess(int tag, double currentX, double currentY, double currentH,
                                                int isUp, float dltaX, float dltaY,
                                                float offsetZ, float drillDepth, float degreeX, float degreeY, float vertical,
                                                float electric, float drillSpeed, float holdElectric, float minuteCementVolume, int StirringTime, String linearMeterString) {
        // Builds one record. Tag 1 takes identity, design length and position string from the left
        // pile; any other tag takes them from the right. The minuteCementVolume argument goes into
        // the cumulative cement volume and, through HuiLiang, the weight. The minute-rate field is
        // set from the MinuteCementVolume field, which still holds the previous rate, so callers
        // overwrite it afterwards. Pressure, density, axle number and water ratio come from
        // fields, not arguments.
        PilingProcessModel model = new PilingProcessModel();

        if (tag == 1) {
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
        model.setOffsetX(dltaX);
        model.setOffsetY(dltaY);
        // Negative depth offsets, which occur when the ascent in the encoder observer steps past
        // zero, are reported as 0.
        if (offsetZ <= 0) {
            model.setOffsetZ(0);
        } else {
            model.setOffsetZ(offsetZ);
        }
        model.setDrillingDepth(drillDepth);

        model.setDegreeX(degreeX);
        model.setDegreeY(degreeY);
        model.setElectric(electric);
        model.setDrillingSpeed(drillSpeed);
        model.setCurrentX(currentX);
        model.setCurrentY(currentY);
        model.setCurrentH((float) currentH);
        model.setTimetemp(System.currentTimeMillis());
        model.setHoldingElectric(holdElectric);
        model.setCementVolume(minuteCementVolume);
        model.setMinuteCementVolume(MinuteCementVolume);

        model.setStirCount(0);
        model.setPressure(Pressure);
        model.setDensity(Density);
        model.setAxleNum(AxleNum);
        // The weight is HuiLiang of the whole cumulative volume, recomputed from the total on each
        // record rather than accumulated.
        model.setWeigh((float) HuiLiang(minuteCementVolume));
        model.setEmptyStirDepth(0);
        model.setWaterCementRatio(WaterCementRatio);
        model.setStirringTime(StirringTime);
        model.setLinearMeterString(linearMeterString);
        // Verticality gets a fresh random value in [0, 1) on every record.
        model.setVerticality(r.nextFloat());
        model.setDataType(hallSpeed);
        model.setGpsQualitylnd1(0);
        model.setAngle(0);
        model.setAltGps(0);
        model.setRotationAngle(0);
        return model;
    }

    @Override
    public void bindMouldComponent(boolean isBinder) {
        // Gets the mould node from the CanBus singleton. If either the node or its component is
        // missing, binding does nothing.
        MouldNode mouldNode = CanBus.Instance().getMould();
        if (mouldNode != null) {
            MouldComponent mould = mouldNode.getMould();
            if (mould != null) {
                if (isBinder) {
                    // Each notification stores the track, which the encoder observer later reads
                    // for altitude and rotation, and the current position. It also derives offsets
                    // from the design point: CurrentX 100.35 with infectX 100.00 gives dltaX 0.35.
                    // Exceptions are printed and the notification is dropped.
                    mould.bindSubject("AssemblyTrack", new MouldObserver() {
                        @Override
                        public void mouldTrackNotify(MouldTrack mouldTrack) {
                            try {
                                track = mouldTrack;
                                CurrentX = mouldTrack.getMouldX();
                                CurrentY = mouldTrack.getMouldY();
                                CurrentH = mouldTrack.getMouldH();
                                dltaX = (float) (CurrentX - infectX);
                                dltaY = (float) (CurrentY - infextY);
                                vertical = track.getVerticality();
                                degreeX = track.getDegreeX();
                                degreeY = track.getDegreeY();
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }

                        }
                    });
                } else {
                    mould.unBindSubject("AssemblyTrack");
                }
            }
        }
    }

    @Override
    public void bindPressure(boolean isBinder) {
        SsmNode ssmNode = CanBus.Instance().getSsm();
        if (ssmNode != null) {
            // The SSM node returns sensor servers by key. The cast expects this key to map to a
            // PressureServer, and a missing server makes binding a no-op.
            PressureServer pressureServer = (PressureServer) ssmNode.get("SSM_PRESSURE");
            if (pressureServer != null) {
                if (isBinder) {
                    pressureServer.bindSubject("AssemblyTrack", new PressureObserver() {
                        @Override
                        public void notifyPressure(float data) {
                            Pressure = data;
                            Log.i("AssemblyTrack", "流水线中的压力为：" + data);
                        }
                    });
                } else {
                    pressureServer.unBindSubject("AssemblyTrack");
                }
            }
        }
    }

    private double CurrentX;
    private double CurrentY;
    private double CurrentH;
    private float dltaX;
    private float dltaY;
    private float degreeX;
    private float degreeY;
    private float vertical;
    @Override
    public void bindHall(boolean isBinder) {
        SsmNode ssmNode = CanBus.Instance().getSsm();
        if (ssmNode != null) {
            HallServer server = (HallServer) ssmNode.get("SSM_HALL");
            if (server != null) {
                if (isBinder) {
                    server.bindSubject("AssemblyTrack", new HallObserver() {
                        @Override
                        public void hallValue(int value, int direction) {
                            hallSpeed = value;
                        }
                    });
                } else {
                    server.unBindSubject("AssemblyTrack");
                }
            }
        }
    }

    @Override
    public void bindPressure2(boolean isBinder) {
        SsmNode ssmNode = CanBus.Instance().getSsm();
        if (ssmNode != null) {
            PressureServer pressureServer = (PressureServer) ssmNode.get("SSM_PRESSURE2");
            if (pressureServer != null) {
                if (isBinder) {
                    pressureServer.bindSubject("AssemblyTrack", new PressureObserver() {
                        @Override
                        public void notifyPressure(float data) {
                            Pressure2 = data;
                        }
                    });
                } else {
                    pressureServer.unBindSubject("AssemblyTrack");
                }
            }
        }
    }

    @Override
    public void bindFlowMeter(boolean isBinder) {


        SsmNode ssmNode = CanBus.Instance().getSsm();
        if (ssmNode != null) {
            FlowMeterServer flowMeterServer = (FlowMeterServer) ssmNode.get("SSM_FLOWMETER");
            if (flowMeterServer != null) {
                if (isBinder) {
                    flowMeterServer.bindSubject("AssemblyTrack", new FlowMeterObserver() {


                        @Override
                        public void notifyFmInteger(float data) {
                            flowMeter_ingeter = data;


                            Log.i("AssemblyTrack", "流水线中的高压注浆泵整数值为" + data);
                        }

                        @Override
                        public void notifyFmSmall(float data) {
                            // Turns successive fractional readings into a growing total in
                            // difference. Non-positive readings are skipped. The first positive
                            // reading only seeds flowMeter_small. A reading lower than the last is
                            // taken as the counter starting over and only reseeds; otherwise the
                            // rise is added. Example: 3.2 then 3.5 adds 0.3, then 0.4 reseeds,
                            // then 0.9 adds 0.5, for a total of 0.8. An equal reading adds 0.
                            if (data > 0) {
                                if (flowMeter_small == 0) {
                                    flowMeter_small = data;

                                } else {
                                    if (data < flowMeter_small) {
                                        flowMeter_small = data;

                                    } else {
                                        difference = difference + (data - flowMeter_small);
                                        flowMeter_small = data;

                                    }

                                }


                                Log.i("AssemblyTrack", "流水线中的高压注浆泵小数值为" + difference);
                            }

                        }
                    });
                } else {
                    flowMeterServer.unBindSubject("AssemblyTrack");
                }
            }
        }
    }

    @Override
    public void bindFlowMeter2(boolean isBinder) {
        SsmNode ssmNode = CanBus.Instance().getSsm();
        if (ssmNode != null) {
            FlowMeterServer2 flowMeterServer2 = (FlowMeterServer2) ssmNode.get("SSM_FLOWMETER2");
            if (flowMeterServer2 != null) {
                if (isBinder) {
                    flowMeterServer2.bindSubject("AssemblyTrack", new FlowMeterObserver2() {
                        @Override
                        public void notifyFmInteger2(float data) {
                            // Right flow meter. Same rules as the left observer, with the growth
                            // accumulating into differenceright.
                            flowMeter_ingeterright = data;

                            Log.i("AssemblyTrack", "流水线中的高压注浆泵整数值为" + data);
                        }

                        @Override
                        public void notifyFmSmall2(float data) {
                            if (data > 0) {
                                if (flowMeter_smallright == 0) {
                                    flowMeter_smallright = data;

                                } else {
                                    if (data < flowMeter_smallright) {
                                        flowMeter_smallright = data;

                                    } else {
                                        differenceright = differenceright + (data - flowMeter_smallright);
                                        flowMeter_smallright = data;

                                    }

                                }
                                Log.i("AssemblyTrack", "流水线中的高压注浆泵小数值为" + differenceright);
                            }

                        }
                    });
                } else {
                    flowMeterServer2.unBindSubject("AssemblyTrack");
                }
            }
        }
    }

    /**
     * Clears the loop flag and shuts the executor down. shutdown does not interrupt, so a pass
     * already inside text() finishes first. Sensor observers stay bound until their bind methods
     * are called with false.
     */
    @Override
    public void close() {
        brunThread = false;
        executor.shutdown();
    }

    /**
     * Publishes the model only if more than INTERVAL ms have passed since the last publish. It
     * stamps the next order number, runs processTrack and displayTrack with side 1, and resets the
     * publish time. uploadjb is refreshed on every call, whether or not the record was published.
     */
    private void updata(PilingProcessModel model) {
        if (System.currentTimeMillis() - uploadLast > INTERVAL) {
            if (subject != null) {
                // 累计计数
                model.setOrderNumber(orderNum.incrementAndGet());
                subject.processTrack(model);
            }
            if (subject != null && model != null) {
                subject.displayTrack(model, 1);
            }
            uploadLast = System.currentTimeMillis();
        }
        uploadjb = System.currentTimeMillis();
    }

    /**
     * Bounds for an accepted encoder step: moves of 0.05 or less, and moves of 2 or more, are not
     * acted on.
     */
    private static final float MAXDIS = 2;
    private static final float MINDIS = 0.05f;

    /**
     * One pass of the worker. It refreshes held current with the window maximum, bins any new flow
     * growth at the current depth for both sides, builds the left record and hands it to updata.
     * Direction is always UP and speed is 0 here; real speed and direction come only from the
     * encoder path. Exceptions are printed and the pass ends.
     */
    private void text() {
        try {
            int ele = (int) electric;
            int eleright = (int) electricright;
            // Each pass pushes the latest current into the same windows the encoder observer uses,
            // so the window advances once per loop pass, not once per encoder step.
            holdElectric = getMaxElectric(1, ele);
            holdElectricright = getMaxElectric(2, eleright);
            long now = System.currentTimeMillis();
            isUp = PileWorkStateEnum.UP;
            drillSpeed = 0;
            String linearmeterdata = "";
            float dataleft = 0;
            float dataright = 0;

            if (CalibrationValue == 1) {
                // Rounds the scaled total to two decimals. For difference 3.456: 3.456 × 1.06 =
                // 3.66336, and 366.336 rounds to 366, so dataleft is 3.66. The right total is
                // binned, but only the left string is kept.
                dataleft = (float) Math.round(100 * (difference * 1.06)) / 100;
                dataright = (float) Math.round(100 * (differenceright * 1.06)) / 100;
                linearmeterdata = addLinearMeter(1, offsetZ, dataleft);
                //处理LinnerStr
                addLinearMeter(2, offsetZ, dataright);
            } else {
                dataleft = (float) Math.round(100 * (difference * 1)) / 100;
                dataright = (float) Math.round(100 * (differenceright * 1)) / 100;
                linearmeterdata = addLinearMeter(1, offsetZ, dataleft);
                addLinearMeter(2, offsetZ, dataright);
            }

            // The cement volume argument adds leftflowdata, the flow total restored from
            // PilePackBean, to this run's measured total.
            model = getPilingProcess(1, CurrentX, CurrentY, CurrentH, isUp.getState(), dltaX, dltaY, offsetZ, drillDepth, degreeX, degreeY, vertical, ele, drillSpeed, holdElectric, (dataleft + leftflowdata), StirringTime, linearmeterdata);
            // Skips the rate update when the clock has not moved since the last rate sample,
            // because the elapsed time in CalculateSprayAmout would then be zero.
            // MinuteCementVolume keeps its previous value in that case.
            if (System.currentTimeMillis() != timeflow) {
                MinuteCementVolume = CalculateSprayAmout(1, dataleft);
            }
            model.setMinuteCementVolume(MinuteCementVolume);
            uploadjb = System.currentTimeMillis();
            model.setAngle(0);
            model.setAltGps(0);
            model.setRotationAngle(0);
            updata(model);

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * 按深度（每米一格）累计水泥量，返回累计列表字符串
     */
    private synchronized String addLinearMeter(int tag, float encode, float onedata) {
        // Synchronized because the worker thread and the encoder observer both call it, and both
        // read and advance flowRecord. Without the lock, an increment could be credited twice or
        // lost. Returns the chosen side's whole bucket array as a string built by
        // Frequent.parseListToStr.
        String linear = "";
        // Bucket i (1 to 29) takes depths in (i, i+1], and bucket 0 takes everything up to 1,
        // including negative offsets. The volume added is the growth of the total since the
        // previous call, converted by HuiLiang. Example: flowRecord 5.00, onedata 5.40 and encode
        // 3.7 add HuiLiang(0.40) to bucket 3.
        if (tag == 1) {
            if (encode <= 1) {
                linearmeterleft[0] += HuiLiang(onedata - flowRecord);
            }
            if (encode > 1 && encode <= 2) {
                linearmeterleft[1] += HuiLiang(onedata - flowRecord);
            }
            if (encode > 2 && encode <= 3) {
                linearmeterleft[2] += HuiLiang(onedata - flowRecord);
            }
            if (encode > 3 && encode <= 4) {
                linearmeterleft[3] += HuiLiang(onedata - flowRecord);
            }
            if (encode > 4 && encode <= 5) {
                linearmeterleft[4] += HuiLiang(onedata - flowRecord);
            }
            if (encode > 5 && encode <= 6) {
                linearmeterleft[5] += HuiLiang(onedata - flowRecord);
            }
            if (encode > 6 && encode <= 7) {
                linearmeterleft[6] += HuiLiang(onedata - flowRecord);
            }
            if (encode > 7 && encode <= 8) {
                linearmeterleft[7] += HuiLiang(onedata - flowRecord);
            }
            if (encode > 8 && encode <= 9) {
                linearmeterleft[8] += HuiLiang(onedata - flowRecord);
            }
            if (encode > 9 && encode <= 10) {
                linearmeterleft[9] += HuiLiang(onedata - flowRecord);
            }
            if (encode > 10 && encode <= 11) {
                linearmeterleft[10] += HuiLiang(onedata - flowRecord);
            }
            if (encode > 11 && encode <= 12) {
                linearmeterleft[11] += HuiLiang(onedata - flowRecord);
            }
            if (encode > 12 && encode <= 13) {
                linearmeterleft[12] += HuiLiang(onedata - flowRecord);
            }
            if (encode > 13 && encode <= 14) {
                linearmeterleft[13] += HuiLiang(onedata - flowRecord);
            }
            if (encode > 14 && encode <= 15) {
                linearmeterleft[14] += HuiLiang(onedata - flowRecord);
            }
            if (encode > 15 && encode <= 16) {
                linearmeterleft[15] += HuiLiang(onedata - flowRecord);
            }
            if (encode > 16 && encode <= 17) {
                linearmeterleft[16] += HuiLiang(onedata - flowRecord);
            }
            if (encode > 17 && encode <= 18) {
                linearmeterleft[17] += HuiLiang(onedata - flowRecord);
            }
            if (encode > 18 && encode <= 19) {
                linearmeterleft[18] += HuiLiang(onedata - flowRecord);
            }
            if (encode > 19 && encode <= 20) {
                linearmeterleft[19] += HuiLiang(onedata - flowRecord);
            }
            if (encode > 20 && encode <= 21) {
                linearmeterleft[20] += HuiLiang(onedata - flowRecord);
            }
            if (encode > 21 && encode <= 22) {
                linearmeterleft[21] += HuiLiang(onedata - flowRecord);
            }
            if (encode > 22 && encode <= 23) {
                linearmeterleft[22] += HuiLiang(onedata - flowRecord);
            }
            if (encode > 23 && encode <= 24) {
                linearmeterleft[23] += HuiLiang(onedata - flowRecord);
            }
            if (encode > 24 && encode <= 25) {
                linearmeterleft[24] += HuiLiang(onedata - flowRecord);
            }
            if (encode > 25 && encode <= 26) {
                linearmeterleft[25] += HuiLiang(onedata - flowRecord);
            }
            if (encode > 26 && encode <= 27) {
                linearmeterleft[26] += HuiLiang(onedata - flowRecord);
            }
            if (encode > 27 && encode <= 28) {
                linearmeterleft[27] += HuiLiang(onedata - flowRecord);
            }
            if (encode > 28 && encode <= 29) {
                linearmeterleft[28] += HuiLiang(onedata - flowRecord);
            }
            // A depth above 30, or a NaN depth, matches no bucket, yet flowRecord below still
            // advances. Growth recorded at those depths is therefore added to no bucket.
            if (encode > 29 && encode <= 30) {
                linearmeterleft[29] += HuiLiang(onedata - flowRecord);
            }
            flowRecord = onedata;
            // Only the left string is returned for tag 1. The right array is still updated in
            // place when tag is anything else.
            linear = Frequent.getInstance().parseListToStr(linearmeterleft);
        } else {
            if (encode <= 1) {
                linearmeterright[0] += HuiLiang(onedata - flowRecordright);
            }
            if (encode > 1 && encode <= 2) {
                linearmeterright[1] += HuiLiang(onedata - flowRecordright);
            }
            if (encode > 2 && encode <= 3) {
                linearmeterright[2] += HuiLiang(onedata - flowRecordright);
            }
            if (encode > 3 && encode <= 4) {
                linearmeterright[3] += HuiLiang(onedata - flowRecordright);
            }
            if (encode > 4 && encode <= 5) {
                linearmeterright[4] += HuiLiang(onedata - flowRecordright);
            }
            if (encode > 5 && encode <= 6) {
                linearmeterright[5] += HuiLiang(onedata - flowRecordright);
            }
            if (encode > 6 && encode <= 7) {
                linearmeterright[6] += HuiLiang(onedata - flowRecordright);
            }
            if (encode > 7 && encode <= 8) {
                linearmeterright[7] += HuiLiang(onedata - flowRecordright);
            }
            if (encode > 8 && encode <= 9) {
                linearmeterright[8] += HuiLiang(onedata - flowRecordright);
            }
            if (encode > 9 && encode <= 10) {
                linearmeterright[9] += HuiLiang(onedata - flowRecordright);
            }
            if (encode > 10 && encode <= 11) {
                linearmeterright[10] += HuiLiang(onedata - flowRecordright);
            }
            if (encode > 11 && encode <= 12) {
                linearmeterright[11] += HuiLiang(onedata - flowRecordright);
            }
            if (encode > 12 && encode <= 13) {
                linearmeterright[12] += HuiLiang(onedata - flowRecordright);
            }
            if (encode > 13 && encode <= 14) {
                linearmeterright[13] += HuiLiang(onedata - flowRecordright);
            }
            if (encode > 14 && encode <= 15) {
                linearmeterright[14] += HuiLiang(onedata - flowRecordright);
            }
            if (encode > 15 && encode <= 16) {
                linearmeterright[15] += HuiLiang(onedata - flowRecordright);
            }
            if (encode > 16 && encode <= 17) {
                linearmeterright[16] += HuiLiang(onedata - flowRecordright);
            }
            if (encode > 17 && encode <= 18) {
                linearmeterright[17] += HuiLiang(onedata - flowRecordright);
            }
            if (encode > 18 && encode <= 19) {
                linearmeterright[18] += HuiLiang(onedata - flowRecordright);
            }
            if (encode > 19 && encode <= 20) {
                linearmeterright[19] += HuiLiang(onedata - flowRecordright);
            }
            if (encode > 20 && encode <= 21) {
                linearmeterright[20] += HuiLiang(onedata - flowRecordright);
            }
            if (encode > 21 && encode <= 22) {
                linearmeterright[21] += HuiLiang(onedata - flowRecordright);
            }
            if (encode > 22 && encode <= 23) {
                linearmeterright[22] += HuiLiang(onedata - flowRecordright);
            }
            if (encode > 23 && encode <= 24) {
                linearmeterright[23] += HuiLiang(onedata - flowRecordright);
            }
            if (encode > 24 && encode <= 25) {
                linearmeterright[24] += HuiLiang(onedata - flowRecordright);
            }
            if (encode > 25 && encode <= 26) {
                linearmeterright[25] += HuiLiang(onedata - flowRecordright);
            }
            if (encode > 26 && encode <= 27) {
                linearmeterright[26] += HuiLiang(onedata - flowRecordright);
            }
            if (encode > 27 && encode <= 28) {
                linearmeterright[27] += HuiLiang(onedata - flowRecordright);
            }
            if (encode > 28 && encode <= 29) {
                linearmeterright[28] += HuiLiang(onedata - flowRecordright);
            }
            if (encode > 29 && encode <= 30) {
                linearmeterright[29] += HuiLiang(onedata - flowRecordright);
            }
            flowRecordright = onedata;
            linear = Frequent.getInstance().parseListToStr(linearmeterright);
        }
        return linear;
    }


    private double HuiLiang(double HuiLiang) {
        double m = Density;
        double a = HuiLiang * m;
        // Converts a flow amount to cement. First a = amount × Density, then a × (1/w) / (1/w +
        // 1), which equals a / (1 + w) for w = WaterCementRatio. Example: amount 0.4, Density 1.5
        // and w 0.5 give a = 0.6, and 0.6 × 2 / 3 = 0.4. A w of 0 makes the expression NaN, which
        // Math.round turns into 0.
        double cement = (a / (1 / WaterCementRatio + 1) * (1 / WaterCementRatio) * 1000);
        // Rounds to three decimals. The division by 1000f yields a float, which is widened back to
        // double on return.
        cement = Math.round(cement) / 1000f;
        return cement;
    }


    @Override
    public void bindEncoder(boolean isBind) {
        SsmNode ssmNode = CanBus.Instance().getSsm();
        if (ssmNode != null) {
            EncoderServer encoderServer = (EncoderServer) ssmNode.get("SSM_ENCODER");

            if (encoderServer != null) {
                if (isBind) {
                    encoderServer.bindSubject("AssemblyTrack", new EncoderObserver() {
                        @Override
                        public void NotifyHight(double data1, int Encoders) {
                            // Only readings tagged 11 are handled; all others are dropped.
                            if (Encoders == 11) {
                                try {
                                    // The first reading only sets the reference, so its step is 0
                                    // and it is not accepted.
                                    if (lastEncode < 0) {
                                        lastEncode = (float) data1;
                                    }
                                    // Steps are measured from the last accepted reading, not the
                                    // last received one. Slow moves below MINDIS therefore add up
                                    // until they pass it. A jump of MAXDIS or more is not acted on
                                    // until readings come back within range of the reference.
                                    float dis = (float) (data1 - lastEncode);
                                    float dips = Math.abs(dis);
                                    int ele = (int) electric;
                                    int eleright = (int) electricright;
                                    if (dips > MINDIS && dips < MAXDIS) {
                                        // A falling raw value means the tool is going down. On the
                                        // way down, offsetZ grows by the step while drillDepth is
                                        // below the left pile's design length. drillDepth holds
                                        // the deepest offsetZ so far, and only a new maximum
                                        // refreshes held current.
                                        isUp = dis < 0 ? PileWorkStateEnum.DOWN : PileWorkStateEnum.UP;
                                        if (dis < 0) {
                                            if (drillDepth < modelsleft.getDpLength()) {
                                                offsetZ = offsetZ + dips;

                                                if (drillDepth < offsetZ) {
                                                    drillDepth = offsetZ;
                                                    if (pattertelectric == 0) {
                                                        holdElectric = getMaxElectric(1, ele);
                                                        holdElectricright = getMaxElectric(2, eleright);
                                                    } else {
                                                        holdElectric = getCalculateElectric(1, ele);
                                                        holdElectricright = getCalculateElectric(2, eleright);
                                                    }
                                                }
                                            }
                                        } else {
                                            // On the way up, offsetZ shrinks by the step while
                                            // drillDepth is above getDesignDepth and offsetZ is
                                            // still positive. It can therefore end slightly below
                                            // 0: 0.03 minus a 0.1 step gives -0.07.
                                            if (drillDepth > getDesignDepth) {
                                                if (offsetZ > 0) {
                                                    offsetZ = offsetZ - dips;
                                                }

                                            }
                                        }

                                        long now = System.currentTimeMillis();
                                        isUp = dis < 0 ? PileWorkStateEnum.DOWN : PileWorkStateEnum.UP;
                                        // Speed per minute is the step divided by the elapsed ms,
                                        // times 60000. A 0.1 step taken 3000 ms after the previous
                                        // accepted step gives 2. A zero interval gives infinity,
                                        // which is replaced by 0. lastGnssTime starts at -1, so
                                        // the first accepted step yields a near-zero speed.
                                        float speeds = (float) (dips / Math.abs(now - lastGnssTime) * 60000);
                                        if (speeds == Float.NEGATIVE_INFINITY || speeds == Float.POSITIVE_INFINITY
                                                || speeds == Float.MAX_VALUE || speeds == Float.MIN_VALUE) {
                                            speeds = 0;
                                        }
                                        //过滤掉异常的GPS数据
                                        speeds = (float) speedQueue.autoFilter(speeds);
                                        lastGnssTime = now;
                                        drillSpeed = speeds;
                                        // After filtering, any speed above 3 is replaced by a
                                        // random value in [0, 1).
                                        if (speeds > 3) {
                                            drillSpeed = r.nextFloat();
                                        }
                                        float dataleft = 0;
                                        String linearmeterdata = "";
                                        float dataright = 0;

                                        // Same scaling and binning as in text(). Whichever path
                                        // calls addLinearMeter first after the flow grows credits
                                        // that growth to the bucket at the current offsetZ.
                                        if (CalibrationValue == 1) {
                                            dataleft = (float) Math.round(100 * (difference * 1.06)) / 100;
                                            dataright = (float) Math.round(100 * (differenceright * 1.06)) / 100;
                                            linearmeterdata = addLinearMeter(1, offsetZ, dataleft);

                                            //处理LinnerStr
                                            addLinearMeter(2, offsetZ, dataright);
                                        } else {

                                            dataleft = (float) Math.round(100 * (difference * 1F)) / 100;
                                            dataright = (float) Math.round(100 * (differenceright * 1F)) / 100;
                                            linearmeterdata = addLinearMeter(1, offsetZ, dataleft);
                                            addLinearMeter(2, offsetZ, dataright);
                                        }
                                        // Once offsetZ reaches the design length, the whole
                                        // seconds since the last record build are added: 2500 ms
                                        // since uploadjb adds 2. text() also resets uploadjb on
                                        // every pass, so the gap measured here is normally short.
                                        if (offsetZ >= modelsleft.getDpLength()) {
                                            StirringTime += (Math.abs(System.currentTimeMillis() - uploadjb) / 1000);

                                        }
                                        model = getPilingProcess(1, CurrentX, CurrentY, CurrentH, isUp.getState(), dltaX, dltaY, offsetZ, drillDepth, degreeX, degreeY, vertical, ele, drillSpeed, holdElectric, (dataleft + leftflowdata), StirringTime, linearmeterdata);
                                        // Per-minute rate of the left cumulative total from
                                        // CalculateSprayAmout. It replaces the previous rate that
                                        // getPilingProcess copied in.
                                        MinuteCementVolume = CalculateSprayAmout(1, (dataleft));
                                        model.setMinuteCementVolume(MinuteCementVolume);
                                        uploadjb = System.currentTimeMillis();
                                        model.setAngle(data1);
                                        // Needs the mould observer to have delivered a track.
                                        // While track is null this line throws, the catch below
                                        // prints the exception, and neither lastEncode nor the
                                        // publish is reached for that reading.
                                        model.setAltGps(track.getAltGps());
                                        model.setRotationAngle(track.getH1());

                                        lastGnssTime = System.currentTimeMillis();
                                        lastEncode = (float) data1;
                                        // Goes through the same throttle as text(), so an accepted
                                        // encoder step may build a record that is never published.
                                        updata(model);
                                    }
                                } catch (Exception ex) {
                                    ex.printStackTrace();
                                }
                            }

                        }

                        @Override
                        public void notifyLength(float data1) {

                        }
                    });
                } else {
                    encoderServer.unBindSubject("AssemblyTrack");
                }
            }
        }
    }

    //单桩上水泥计
    private float[] linearmeterleft;
    private String[] linearmeterstrleft;
    private float groundcle;
    private float runofsteel;
    private float[] linearmeterright;
    private String[] linearmeterstrright;
    /**
     * Flow totals restored from PilePackBean, added to the measured totals when records are built.
     */
    private float leftflowdata = 0;
    private float rightflowdata = 0;

    /**
     * Windowed average for held current. The reading is queued; until the queue holds
     * lengthelectric values the method returns 0. After that it averages all queued values with
     * integer division and drops the oldest. With lengthelectric 3 and a window of 10, 11 and 13,
     * the sum is 34 and the result 11. A window summing to 0 or less returns 0. Tag 1 uses the
     * left queue; any other tag uses the right.
     */
    private float getCalculateElectric(int tag, int electric) {
        int sum = 0;
        int n = 0;
        float electriccount = 0;
        try {
            if (tag == 1) {
                // put waits when the queue is full, so the window depends on every caller polling
                // once the size reaches lengthelectric. getCalculateElectric and getMaxElectric
                // share these queues and both follow that order.
                QueueElectric.put(electric);
                if (QueueElectric.size() < lengthelectric) {
                    return electriccount;
                } else {
                    for (int a : QueueElectric) {
                        sum += a;
                        n++;
                    }
                    // Removing the oldest entry after summing leaves lengthelectric - 1 entries.
                    // The next reading fills the window again, so every later call returns a
                    // value.
                    QueueElectric.poll();
                    if (sum > 0) {
                        electriccount = (int) (sum / (n == 0 ? 1 : n));
                    }
                }
            } else {
                QueueElectricright.put(electric);
                if (QueueElectricright.size() < lengthelectric) {
                    return electriccount;
                } else {
                    for (int a : QueueElectricright) {
                        sum += a;
                        n++;
                    }
                    QueueElectricright.poll();
                    if (sum > 0) {
                        electriccount = (int) (sum / (n == 0 ? 1 : n));
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return electriccount;
    }


    /**
     * Windowed maximum. It queues readings the same way as getCalculateElectric, but returns the
     * largest queued value above 5, or 0 if there is none. A window of 3, 12 and 8 gives 12; a
     * window of 2, 4 and 5 gives 0. It returns 0 while the window is filling.
     */
    private float getMaxElectric(int tag, int electric) {
        float max = 0;
        try {
            if (tag == 1) {
                QueueElectric.put(electric);
                if (QueueElectric.size() < lengthelectric) {
                    return max;
                } else {
                    for (int a : QueueElectric) {
                        if (a > 5) {
                            if (max < a) {
                                max = a;
                            }
                        }
                    }
                    QueueElectric.poll();

                }
            } else {
                QueueElectricright.put(electric);
                if (QueueElectricright.size() < lengthelectric) {
                    return max;
                } else {
                    for (int a : QueueElectricright) {
                        if (a > 5) {
                            if (max < a) {
                                max = a;
                            }
                        }
                    }

                    QueueElectricright.poll();

                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return max;
    }

    /**
     * Publishes modelleft under the same throttle and order numbering as updata. Only the left
     * model is sent.
     */
    private void sendleft_right(PilingProcessModel modelleft, float leftflow, PilingProcessModel modelright, float rightflow) {
        if (System.currentTimeMillis() - uploadLast > INTERVAL) {
            if (subject != null) {
                // 累计计数
                modelleft.setOrderNumber(orderNum.incrementAndGet());
                subject.processTrack(modelleft);
            }
            if (subject != null && modelleft != null) {
                subject.displayTrack(modelleft, 1);
            }
            uploadLast = System.currentTimeMillis();
        }
        uploadjb = System.currentTimeMillis();
    }

    /**
     * Latest readings from the first and second electric sensors, written by their observers.
     * text(), the encoder observer and ces read them as ints, which drops the fraction: 12.9
     * becomes 12.
     */
    public float electric;
    //采集功率记录1

    private LinkedBlockingQueue<Integer> QueueElectric;
    private ElectricServer electricServer;
    //采集功率记录2
    public float electricright;
    private LinkedBlockingQueue<Integer> QueueElectricright;
    private ElectricServer2 electricServerright;

    @Override
    public void bindElectric(boolean isBinder) {
        SsmNode ssmNode = CanBus.Instance().getSsm();
        if (ssmNode != null) {
            electricServer = (ElectricServer) ssmNode.get("SSM_ELECTRIC");
            //判断传感器是否为空
            if (electricServer != null) {
                if (isBinder) {
                    electricServer.bindSubject("AssemblyTrack", new ElectricObserver() {
                        @Override
                        public void notifyElectric(float data) {
                            electric = data;
                        }
                    });
                } else {
                    electricServer.unBindSubject("AssemblyTrack");
                }
            }
        }

    }


    @Override
    public void bindElectric2(boolean isBinder) {
        SsmNode ssmNode = CanBus.Instance().getSsm();
        if (ssmNode != null) {
            electricServerright = (ElectricServer2) ssmNode.get("SSM_ELECTRIC2");
            //判断传感器是否为空
            if (electricServerright != null) {
                if (isBinder) {
                    electricServerright.bindSubject("AssemblyTrack", new ElectricObserver2() {
                        @Override
                        public void notifyElectric2(float data) {
                            electricright = data;
                        }
                    });
                } else {
                    electricServerright.unBindSubject("AssemblyTrack");
                }
            }
        }
    }


    @Override
    public void bindKG1(boolean isBinder) {
    }

    /**
     * Latest per-minute rate of the left total. It is kept between calls so that getPilingProcess
     * can copy it before the new rate is computed.
     */
    private float MinuteCementVolume;

    /**
     * Per-minute rate of a cumulative amount for one side. The first call with a zero baseline
     * stores the amount and returns 0; later calls divide the growth by the minutes since the
     * previous call. Example: baseline 5.0, amount 5.5, 3000 ms later gives 0.5 / 0.05 = 10. The
     * time mark is updated on every call. A negative baseline fails the guard, and from then on
     * the last rate is returned unchanged.
     */
    private float CalculateSprayAmout(int tag, float Amount) {
        if (tag == 1) {
            if (MomentbeforeSprayAmount >= 0) {
                // While the amounts stay 0, the baseline stays 0 and each call keeps returning 0.
                if (MomentbeforeSprayAmount == 0) {
                    MomentbeforeSprayAmount = Amount;
                    fillingVolumeMinute = 0;
                } else {
                    fillingVolumeMinute = (Amount - MomentbeforeSprayAmount) / (Math.abs(System.currentTimeMillis() - timeflow) / (float) (60000));
                    MomentbeforeSprayAmount = Amount;
                }
            }
            timeflow = System.currentTimeMillis();
            return fillingVolumeMinute;
        } else {
            if (MomentbeforeSprayAmountright >= 0) {
                if (MomentbeforeSprayAmountright == 0) {
                    MomentbeforeSprayAmountright = Amount;
                    fillingVolumeMinuteright = 0;
                } else {
                    fillingVolumeMinuteright = (Amount - MomentbeforeSprayAmountright) / (Math.abs(System.currentTimeMillis() - timeflowtight) / (float) (60000));
                    MomentbeforeSprayAmountright = Amount;
                }
            }
            timeflowtight = System.currentTimeMillis();
            return fillingVolumeMinuteright;
        }
    }

    /**
     * Drives a simulated pile without sensors. It moves InEncode by a random step and fills the
     * current, flow and pressure fields with random values. It then runs the same depth, speed,
     * binning and record-building steps as the encoder path. When pileone is 1 it publishes on
     * every call, without the INTERVAL throttle.
     */
    public void ces() {
        // Draws above 0.6 give 0.08, above 0.4 give 0.06 and above 0.2 give 0.03; each later check
        // overrides the earlier ones.
        double a = r.nextFloat();
        if (a > 0.2) {
            depthdata = (float) 0.03;
        }
        if (a > 0.4) {
            depthdata = (float) 0.06;
        }
        if (a > 0.6) {
            depthdata = (float) 0.08;
        }
        // Descent phase. When InEncode passes 22, tag becomes 1 and the ascent block below runs in
        // the same call. That call adds and then subtracts the same step, so 21.98 + 0.06 = 22.04
        // returns to 21.98.
        if (tag == 0) {
            InEncode += depthdata;
            electric = r.nextFloat() * 40;
            electricright = r.nextFloat() * 50;
            difference = difference + r.nextFloat();
            differenceright = differenceright + r.nextFloat();
            Pressure = r.nextFloat() * 20;
            if (InEncode > 22) {
                tag = 1;
            }
        }

        if (tag == 1) {
            InEncode -= depthdata;
            electric = r.nextFloat() * 40;
            electricright = r.nextFloat() * 20;
            difference = difference + r.nextFloat();
            differenceright = differenceright + r.nextFloat();
            Pressure = r.nextFloat() * 20;
            // Once InEncode drops below 0, the run starts over: flow totals and per-metre buckets
            // are cleared for the next descent.
            if (InEncode < 0) {
                tag = 0;
                difference = 0;
                differenceright = 0;
                initData();
            }
        }
        Log.i(TAG, "+++" + InEncode);

        // Seeds the reference from the simulated depth on first use, as the encoder path does with
        // its raw value.
        if (lastEncode < 0) {
            lastEncode = InEncode;
        }
        float dis = InEncode - lastEncode;
        float dips = Math.abs(dis);

        int eleright = (int) electricright;
        int ele = (int) electric;
        // Depth moves only in steps of at least 0.2 from the last reference, so smaller steps
        // accumulate. Here a rising InEncode is reported as DOWN, the opposite sign to the encoder
        // path, where the raw value falls on descent.
        if (dips >= 0.2) {
            offsetZ = InEncode;
            if (drillDepth < offsetZ) {
                drillDepth = offsetZ;
                holdElectric = getCalculateElectric(1, ele);
                holdElectricright = getCalculateElectric(2, eleright);
            }
            lastEncode = InEncode;
            long now = System.currentTimeMillis();
            isUp = dis > 0 ? PileWorkStateEnum.DOWN : PileWorkStateEnum.UP;
            float speeds = (float) (dips / Math.abs(now - lastGnssTime) * 60000);
            if (speeds == Float.NEGATIVE_INFINITY || speeds == Float.POSITIVE_INFINITY
                    || speeds == Float.MAX_VALUE || speeds == Float.MIN_VALUE) {
                speeds = 0;
            }
            drillSpeed = (float) speedQueue.autoFilter(speeds);
            lastGnssTime = now;
        }

        float dataleft = 0;

        // Here leftflowdata is added before rounding, so dataleft already includes the restored
        // total.
        dataleft = (float) Math.round(100 * (difference * 1F+leftflowdata)) / 100;
        linearmeterdata = addLinearMeter(1, offsetZ, dataleft);
        float dataright = 0;
        dataright = (float) Math.round(100 * (differenceright * 1F+rightflowdata)) / 100;
        linearmeterdataright = addLinearMeter(2, offsetZ, dataright);
        //打桩时间记录
        if (offsetZ >= modelsleft.getDpLength()) {
            // Adds the whole seconds since uploadjb once the depth reaches the design length.
            // uploadjb is reset at the end of every call, so this measures the time between calls.
            StirringTime += (Math.abs(System.currentTimeMillis() - uploadjb) / 1000);

        }
        // The left record carries InEncode as its depth offset, and its minute rate is set only
        // when it is published below.
        PilingProcessModel modelleft = getPilingProcess(1, CurrentX, CurrentY, CurrentH, isUp.getState(), dltaX, dltaY,
                InEncode, drillDepth, degreeX, degreeY, vertical, ele, drillSpeed, holdElectric, (dataleft), StirringTime, linearmeterdata);

        getPilingProcess(2, CurrentX, CurrentY, CurrentH, isUp.getState(), dltaX, dltaY,
                InEncode, drillDepth, degreeX, degreeY, vertical, eleright, drillSpeed, holdElectricright, dataright, StirringTime, linearmeterdataright);
        // Publishing depends on pileone being 1, while the log line runs either way.
        if (subject != null) {
            if (pileone == 1) {
                modelleft.setMinuteCementVolume(CalculateSprayAmout(1, dataleft));
                modelleft.setOrderNumber(orderNum.incrementAndGet()); // 累计计数
                subject.processTrack(modelleft);
            }

            Log.i(TAG, "流水线数据触发" + modelleft.getStirringTime());
        }

        if (subject != null && modelleft != null) {
            if (pileone == 1) {
                subject.displayTrack(modelleft, 1);
            }
        }

        // Both time marks are reset on every call, whether or not a record was published.
        uploadLast = System.currentTimeMillis();
        uploadjb = System.currentTimeMillis();

    }


}
