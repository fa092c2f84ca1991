/*
 * Collects sensor readings for a rig that works two piles side by side, and turns each RTK-fixed
 * encoder update into one PilingProcessModel per pile. The bind methods attach anonymous
 * observers, keyed by TAG, to the CAN bus mould, pressure, flow meter, current and encoder
 * servers. All observers except the encoder's only store their latest values in fields, and the
 * encoder callback then reads those fields. That callback derives depth, drilling speed, per-metre
 * cement volume, stirring time and per-minute spray rate, builds the left and right records, and
 * passes them to sendleft_right, which hands them to ProcessTrackSubject at most once per
 * INTERVAL. The encoder callback reads the mould track, so the mould subscription must have
 * delivered a track first; until then the callback throws, and the exception is caught and
 * printed.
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
import com.tj.cn.baseframework.bus.sensor.expand.pressure2.PressureObserver2;
import com.tj.cn.baseframework.bus.sensor.expand.pressure2.PressureServer2;
import com.tj.cn.baseframework.po.PilePointModel;
import com.tj.cn.baseframework.po.PilingProcessModel;
import com.tj.cn.baseframework.utils.Frequent;
import com.tj.cn.commonutils.utils.filter.RecycleQueue;
import com.tj.cn.commonutils.vo.GpsEnum;
import com.tj.cn.commonutils.vo.PileWorkStateEnum;

import java.util.Random;
import java.util.concurrent.ConcurrentLinkedDeque;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.atomic.AtomicInteger;

public class AssemblyTrackTwo implements IAssembly {

    /**
     * Key passed to every bindSubject and unBindSubject call in this class, so an unbind reaches
     * the observer bound under the same key.
     */
    private static final String TAG = "AssemblyTrack";
    /**
     * Smallest change against the baseline that counts as movement. Smaller changes still feed the
     * speed window but leave offsetZ, drillDepth, direction and the baseline as they are. Steps of
     * 0.02, 0.02 and 0.02 therefore move nothing until the third, when the total of 0.06 passes.
     */
    private static final float DISTANCE = 0.05f;
    /**
     * NaN marks no baseline.
     */
    private float lastEncode = Float.NaN;
    /**
     * Time of the last accepted movement, set by the encoder callback.
     */
    private long lastGnssTime = -1;
    /**
     * Latest mould track, replaced by each mould notification. It is null until the first one
     * arrives, and both the encoder callback and getPilingProcess read from it.
     */
    private MouldTrack track;
    /**
     * Latest mould position, copied from each track notification and written into both records.
     */
    private double CurrentH;
    private double CurrentX;
    private double CurrentY;

    /**
     * Per-minute cement rate for the left and right pile from CalculateSprayAmout.
     * getPilingProcess copies the stored value, and the encoder callback then overwrites it with
     * the fresh one.
     */
    private float MinuteCementVolume;
    private float MinuteCementVolumetwo;

    /**
     * Whole seconds of stirring, seeded from the pack bean and written into both piles' records.
     */
    private int StirringTime = 0;
    /**
     * Milliseconds left over from the last stirring step, carried so that partial seconds add up
     * instead of being lost.
     */
    private long stirRemainderMs = 0;
    /**
     * Copied from currentSpeed on every processed encoder update.
     */
    private float drillSpeed = 0;
    private RecycleQueue speedQueue = new RecycleQueue(5, 3);
    /**
     * Direction of the last accepted movement; it starts as DOWN.
     */
    private PileWorkStateEnum isUp = PileWorkStateEnum.DOWN;
    /**
     * Current depth. It is seeded from the pack bean, then set to InEncode whenever a movement of
     * at least DISTANCE is accepted.
     */
    private float offsetZ = 0f;
    private float flowMeter_ingeter = 0;
    /**
     * Last positive decimal reading from the left flow meter (flowMeter_smallright is the right
     * one). A value of 0 means no baseline yet, so the next positive reading only seeds it.
     */
    private float flowMeter_small;
    private float flowMeter_ingeterright = 0;
    private float flowMeter_smallright;
    /**
     * Tilt and verticality from the latest mould track.
     */
    private float degreeX;
    private float degreeY;
    private float vertical;
    private float WaterCementRatio;//水灰比
    /**
     * Both values come from config and feed HuiLiang, which converts a metered volume into the
     * per-metre bucket values and the record weight. They stay 0 if reading the config throws
     * before reaching them.
     */
    private float Density;
    /**
     * Depth derived on the last encoder update, before the jump filter, from GPS altitude, ground
     * clearance, encoder delta and steel run.
     */
    private float InEncode;
    /**
     * Pile points for the two sides. The left one also supplies the design length that gates
     * stirring time.
     */
    private PilePointModel modelsleft;
    private PilePointModel modelsright;
    /**
     * Flow totals carried over from the pack bean. Each record's cement volume is this total plus
     * the volume metered in this session.
     */
    private float leftflowdata = 0;
    private float rightflowdata = 0;
    /**
     * Design coordinates; dltaX and dltaY hold the mould position minus these.
     */
    private float infectX;
    private float infextY;
    /**
     * Deepest offsetZ reached. It is seeded from the pack bean and is only raised, never lowered.
     */
    private float drillDepth;
    private float dltaX;
    private float dltaY;
    private Random r;
    /**
     * Per-pile record counters seeded from the pack bean; each sent record takes its side's next
     * value.
     */
    private AtomicInteger orderNum;
    private AtomicInteger orderNumright;

    private String AxleNum = "";
    /**
     * Meter index from config. A value of 1 scales the accumulated flow by 1.06 before use; any
     * other value leaves it unscaled.
     */
    private int CalibrationValue = 0;
    /**
     * Latest currents from the two current servers. Their observers write them, and the encoder
     * callback truncates them to int.
     */
    public float electricright;
    public float electric;
    /**
     * Current held for each side, recomputed only when depth reaches or passes the previous
     * maximum.
     */
    public float holdElectric = 0;
    public float holdElectricright = 0;
    private ElectricServer electricServer;
    private ElectricServer2 electricServerright;
    /**
     * Window length for the current queues; a configured 0 becomes 7.
     */
    private int lengthelectric;
    /**
     * Sliding windows of recent currents, one per side, shared by getMaxElectric and
     * getCalculateElectric.
     */
    private LinkedBlockingQueue<Integer> QueueElectricright;
    private LinkedBlockingQueue<Integer> QueueElectric;
    /**
     * A value of 0 selects the max-current rule; any other value selects the average rule.
     */
    private int pattertelectric;
    /**
     * Config offsets: groundcle is subtracted from GPS altitude and runofsteel from the encoder
     * delta when deriving depth.
     */
    private float groundcle;
    private float runofsteel;
    /**
     * A value of 2 makes sendleft_right send and display both piles; any other value sends only
     * the left.
     */
    private int pileone = 0;
    private ProcessTrackSubject subject;


    /**
     * Latest pressures, written by their observers and copied into the left and right records.
     */
    private float Pressure = 0;
    private float Pressure2 = 0;
    /**
     * Metered volume at the previous addLinearMeter call, one per side, so that each call adds
     * only the increase since then.
     */
    float flowRecord = 0;
    float flowRecordright = 0;
    /**
     * Forty per-metre buckets per side. Each holds HuiLiang of the volume pumped while depth was
     * within that metre.
     */
    private float[] linearmeterleft;
    private float[] linearmeterright;
    private String[] linearmeterstrleft;
    private String[] linearmeterstrright;
    /**
     * Time of the last send, used to space sends by INTERVAL.
     */
    private long uploadLast = NTP.currentTimeMillis();
    /**
     * Time of the previous sendleft_right call, whether or not it sent. It marks the start of each
     * stirring-time step.
     */
    private long uploadjb = NTP.currentTimeMillis();
    /**
     * Previous metered volume and last computed rate, per side, for CalculateSprayAmout; a
     * previous volume of 0 means no baseline.
     */
    private float MomentbeforeSprayAmount = 0;
    private float fillingVolumeMinute = 0;
    /**
     * Pile coordinates as text, fetched once in init and copied into every record.
     */
    private String leftLonLatStr = "";
    private String rightLonLatStr = "";
    /**
     * Time of the previous CalculateSprayAmout call, per side.
     */
    private Long timeflow = NTP.currentTimeMillis();
    private float MomentbeforeSprayAmountright = 0;
    private float fillingVolumeMinuteright = 0;
    private Long timeflowtight = NTP.currentTimeMillis();
    private static final int INTERVAL = 1000;


    /**
     * Sum of the positive steps in each side's decimal flow reading. Meter resets add nothing to
     * it.
     */
    private float difference = 0;
    private float differenceright = 0;

    /**
     * Recent timestamped depths for the drilling speed, trimmed to windowSize entries.
     */
    public ConcurrentLinkedDeque<DataPoint> dataPoints;
    public int windowSize;
    public double currentSpeed;


    @Override
    public void adddepth() {
    }


    @Override
    public void updepth() {

    }

    /**
     * Fills the left buckets from a comma-separated list, e.g. "0.5,1.2" gives 0.5 and 1.2 in the
     * first two slots and leaves the rest at 0. Null or empty input leaves all buckets at 0. It
     * must run after initData has allocated the arrays. More than 40 entries, or a non-number,
     * throws out of the constructor.
     */
    private void initlinearmeterstr(String str) {
        if (str != null && !str.isEmpty()) {
            linearmeterstrleft = str.split(",");
            for (int i = 0; i < linearmeterstrleft.length; i++) {
                linearmeterleft[i] = Float.parseFloat(linearmeterstrleft[i]);
            }
        }
    }

    /**
     * Same parsing as initlinearmeterstr, for the right buckets.
     */
    private void initlinearmeterstrright(String str) {
        if (str != null && !str.isEmpty()) {
            linearmeterstrright = str.split(",");
            for (int i = 0; i < linearmeterstrright.length; i++) {
                linearmeterright[i] = Float.parseFloat(linearmeterstrright[i]);
            }
        }
    }


    /**
     * Seeds depth, flow totals, order numbers and stirring time from the pack bean. It then reads
     * config, allocates the buckets, fills them from the saved strings and sets up a 10-point
     * speed window. The order matters: init needs modelsleft and modelsright for the coordinate
     * strings, and the bucket strings can only be parsed after initData has created the arrays.
     */
    public AssemblyTrackTwo(PilePointModel modelsleft, PilePointModel modelsright, String axleNum,
                            PilePackBean pilePackBean, int pileone) {
        this.modelsleft = modelsleft;
        this.modelsright = modelsright;
        this.AxleNum = axleNum;
        this.infectX = pilePackBean.getInfectX();
        this.infextY = pilePackBean.getInfectY();
        this.drillDepth = pilePackBean.getDepthleft();
        this.offsetZ = pilePackBean.getOffsetZleft();
        this.leftflowdata = pilePackBean.getFlowleft();
        this.rightflowdata = pilePackBean.getFlowright();
        this.orderNum = new AtomicInteger(pilePackBean.getOrderleft());
        this.orderNumright = new AtomicInteger(pilePackBean.getOrderright());
        this.StirringTime = pilePackBean.getStringtime();
        this.pileone = pileone;
        subject = new ProcessTrackSubject();
        r = new Random();
        init();
        initData();
        initlinearmeterstr(pilePackBean.getLinerCementVolume());
        initlinearmeterstrright(pilePackBean.getRightLinerCementVolume());
        int dataRange = 10;
        DrillingSpeedCalculator(dataRange);
    }


    /**
     * Reads config once. If any step throws, the rest of the block is skipped and the later fields
     * keep their defaults, e.g. queues stay null and ratio and density stay 0.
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
            this.QueueElectric = new LinkedBlockingQueue<Integer>(lengthelectric);//长度参数可控制
            leftLonLatStr = Frequent.getInstance().getLonLat(modelsleft);
            this.QueueElectricright = new LinkedBlockingQueue<Integer>(lengthelectric);
            rightLonLatStr = Frequent.getInstance().getLonLat(modelsright);
            WaterCementRatio = ConfigUtil.getInstance().getWaterRatio();
            Density = ConfigUtil.getInstance().getDensity();
            CalibrationValue = ConfigUtil.getInstance().getMeter().getIndex();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Allocates 40 buckets per side; the loop writes the zeros that Java already puts in a new
     * float array.
     */
    private void initData() {
        this.linearmeterleft = new float[40];
        this.linearmeterstrleft = new String[40];
        this.linearmeterright = new float[40];
        this.linearmeterstrright = new String[40];
        for (int i = 0; i < 40; i++) {
            this.linearmeterleft[i] = 0;
            this.linearmeterright[i] = 0;
        }
    }

    @Override
    public void bindProcessTrackObserver(String tag, ProcessTrackObserver observer) {
        // Observers are stored in subject under their tag; the constructor always assigns subject,
        // so the null check does not skip them after construction.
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


    /**
     * 打桩数据封装
     */
    private PilingProcessModel getPilingProcess(int OneorTwo, double CurrentX, double CurrentY, double CurrentH, int isup,
                                                float dltaX, float dltaY, float offsetZ, float drillDepth, float degreeX,
                                                float degreeY, float vertical, float electric, float drillSpeed, float holdElectric,
                                                float floatMeter, int time, String linerCementVolume, double H0, double H1, double H2) {
        // Builds one record. OneorTwo picks which pile's identity, coordinates, pressure and
        // stored rate go in; every other value comes from the arguments. H0, H1 and H2 go to
        // altGps, angle and rotation angle in that order, and the encoder callback passes dltaZ,
        // the track's H1 and the track's altitude. Reading the GPS quality from track means a null
        // track throws to the caller.
        PilingProcessModel model = new PilingProcessModel();
        // OneorTwo 1 fills from the left pile and its pressure; any other value uses the right.
        if (OneorTwo == 1) {
            model.setUUID(this.modelsleft.getUUID());//ID
            model.setDesignDepth(this.modelsleft.getDpLength());//设计长度
            model.setPileName(this.modelsleft.getPileName());//桩名称
            model.setLonAndLat(leftLonLatStr);//绑定的桩坐标位置
            model.setPressure(Pressure);
            model.setMinuteCementVolume(MinuteCementVolume);

        } else {
            model.setUUID(this.modelsright.getUUID());//ID
            model.setDesignDepth(this.modelsright.getDpLength());//设计长度
            model.setPileName(this.modelsright.getPileName());//桩名称
            model.setLonAndLat(rightLonLatStr);//绑定的桩坐标位置
            model.setPressure(Pressure2);
            model.setMinuteCementVolume(MinuteCementVolumetwo);
        }
        model.setIsUp(isup);
        model.setOffsetX(dltaX);
        model.setOffsetY(dltaY);
        model.setOffsetZ(offsetZ);//设置当前深度
        model.setDrillingDepth(drillDepth);//打桩深度

        model.setDegreeX(degreeX);
        model.setDegreeY(degreeY);
        model.setElectric(electric);
        model.setDrillingSpeed(drillSpeed);
        model.setCurrentX(CurrentX);
        model.setCurrentY(CurrentY);
        model.setCurrentH((float) CurrentH);
        model.setTimetemp(NTP.currentTimeMillis());
        model.setHoldingElectric(holdElectric);
        model.setCementVolume(floatMeter);
        // Stir count and empty-stir depth are set to 0 in every record.
        model.setStirCount(0);
        model.setDensity(Density);//密度
        model.setAxleNum(AxleNum);//拌台编号
        // The weight is HuiLiang of the whole cement volume passed in, not of a single step.
        model.setWeigh((float) HuiLiang(floatMeter));//回浆量
        model.setEmptyStirDepth(0f);
        model.setWaterCementRatio(WaterCementRatio);//获取配置中的水灰比
        model.setStirringTime(time);
        model.setLinearMeterString(linerCementVolume);
        model.setVerticality(vertical);//垂直度
        model.setGpsQualitylnd1(track.getGpsQualitylnd1());//gps信号质量
        model.setAltGps(H0);
        model.setAngle(H1);
        model.setRotationAngle(H2);
        return model;
    }

    @Override
    public void bindMouldComponent(boolean isBind) {
        // If the bus has no mould node or component, nothing is bound or unbound.
        MouldNode mouldNode = CanBus.Instance().getMould();
        if (mouldNode != null) {
            MouldComponent component = mouldNode.getMould();
            if (component != null) {
                if (isBind) {
                    component.bindSubject(TAG, new MouldObserver() {

                        @Override
                        public void mouldTrackNotify(MouldTrack track) {
                            try {
                                // Each notification replaces position and tilt together, and the
                                // offsets are recomputed against the design point. For example,
                                // mould X 100.30 with design X 100.00 gives dltaX 0.30.
                                AssemblyTrackTwo.this.track = track;
                                AssemblyTrackTwo.this.CurrentX = track.getMouldX();
                                AssemblyTrackTwo.this.CurrentY = track.getMouldY();
                                AssemblyTrackTwo.this.CurrentH = track.getMouldH();
                                dltaX = (float) (CurrentX - infectX);
                                dltaY = (float) (CurrentY - infextY);
                                vertical = AssemblyTrackTwo.this.track.getVerticality();
                                degreeX = AssemblyTrackTwo.this.track.getDegreeX();
                                degreeY = AssemblyTrackTwo.this.track.getDegreeY();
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
    public void bindKG1(boolean isBind) {

    }


    @Override
    public void bindPressure(boolean isBind) {
        SsmNode ssm = CanBus.Instance().getSsm();
        if (ssm != null) {
            // A missing server skips binding without error; a server of another type under this
            // key throws ClassCastException.
            PressureServer server = (PressureServer) ssm.get("SSM_PRESSURE");
            if (server != null) {
                if (isBind) {
                    server.bindSubject(TAG, new PressureObserver() {
                        @Override
                        public void notifyPressure(float pressure) {
                            // The pressure is only stored; the next processed encoder update
                            // copies it into the left record.
                            Pressure = pressure;
                            Log.i(TAG, "流水线中的压力为：" + Pressure);
                        }
                    });
                } else {
                    server.unBindSubject(TAG);
                }
            }
        }
    }

    @Override
    public void bindPressure2(boolean isBind) {
        SsmNode ssm = CanBus.Instance().getSsm();
        if (ssm != null) {
            // Same pattern as bindPressure; this value goes into the right record.
            PressureServer2 server = (PressureServer2) ssm.get("SSM_PRESSURE2");
            if (server != null) {
                if (isBind) {
                    server.bindSubject(TAG, new PressureObserver2() {
                        @Override
                        public void notifyPressure2(float pressure2) {
                            Pressure2 = pressure2;
                        }
                    });
                } else {
                    server.unBindSubject(TAG);
                }
            }
        }
    }

    @Override
    public void bindFlowMeter(boolean isBind) {
        SsmNode ssm = CanBus.Instance().getSsm();
        if (ssm != null) {
            // Same lookup rule as bindPressure, for the left flow meter.
            FlowMeterServer server = (FlowMeterServer) ssm.get("SSM_FLOWMETER");
            if (server != null) {
                if (isBind) {
                    server.bindSubject(TAG, new FlowMeterObserver() {
                        @Override
                        public void notifyFmInteger(float floatIngeter) {
                            flowMeter_ingeter = floatIngeter;
                            Log.i(TAG, "流水线中的高压注浆泵整数值为" + flowMeter_ingeter);
                        }

                        @Override
                        public void notifyFmSmall(float floatSmall) {
                            // Only positive readings count. The first one seeds the baseline; a
                            // drop is taken as the meter restarting and only re-seeds it; a rise
                            // adds its step to difference. Readings 10, 12, 3, 5 add 2, then
                            // nothing, then 2, giving 4.
                            if (floatSmall > 0) {
                                if (flowMeter_small == 0) {
                                    flowMeter_small = floatSmall;
                                } else if (floatSmall < flowMeter_small) {
                                    //流量计归零
                                    flowMeter_small = floatSmall;
                                } else {
                                    difference = difference + (floatSmall - flowMeter_small);
                                    flowMeter_small = floatSmall;
                                }
                                Log.i(TAG, "流水线中的高压注浆泵小数值为" + difference);
                            }
                        }
                    });
                } else {
                    server.unBindSubject(TAG);
                }
            }
        }
    }

    @Override
    public void bindFlowMeter2(boolean isBind) {
        SsmNode ssm = CanBus.Instance().getSsm();
        if (ssm != null) {
            FlowMeterServer2 server = (FlowMeterServer2) ssm.get("SSM_FLOWMETER2");
            if (server != null) {
                if (isBind) {
                    server.bindSubject(TAG, new FlowMeterObserver2() {
                        @Override
                        public void notifyFmInteger2(float floatIngeter) {
                            flowMeter_ingeterright = floatIngeter;
                            Log.i(TAG, "流水线中的高压注浆泵整数值为" + flowMeter_ingeterright);
                        }


                        @Override
                        public void notifyFmSmall2(float floatSmall) {
                            // Same rule as the left meter, accumulating into differenceright.
                            if (floatSmall > 0) {
                                if (flowMeter_smallright == 0) {
                                    flowMeter_smallright = floatSmall;
                                } else if (floatSmall < flowMeter_smallright) {
                                    //流量计归零
                                    flowMeter_smallright = floatSmall;
                                } else {

                                    differenceright = differenceright + (floatSmall - flowMeter_smallright);

                                    flowMeter_smallright = floatSmall;
                                }
                                Log.i(TAG, "流水线中的高压注浆泵小数值为" + differenceright);
                            }
                        }
                    });
                } else {
                    server.unBindSubject(TAG);
                }
            }
        }
    }


    /**
     * Adds the volume pumped since the previous call, converted by HuiLiang, to the bucket for the
     * current depth. It then moves that side's record to Meterflow and returns all 40 buckets as
     * text. Depth d lands in bucket ceil(d)−1, and any depth at or below 1, negatives included,
     * lands in bucket 0. With flowRecord 3.0, Meterflow 3.4 and depth 2.5, bucket 2 gains
     * HuiLiang(0.4). The record moves even when no bucket matches, so volume pumped below the last
     * tested metre is not carried over.
     */
    private String addLinearMeter(int OneorTwo, float driverdepthMeter, float Meterflow) {
        String strtemp = "";
        float flowStep = 0;
        if (OneorTwo == 1) {


            if (driverdepthMeter <= 1) {
                flowStep = Meterflow - flowRecord;
                linearmeterleft[0] += HuiLiang(flowStep); //1米 贯穿的是1米的数据,
            }
            if (driverdepthMeter > 1 && driverdepthMeter <= 2) {
                flowStep = Meterflow - flowRecord;
                linearmeterleft[1] += HuiLiang(flowStep);
            }
            if (driverdepthMeter > 2 && driverdepthMeter <= 3) {
                flowStep = Meterflow - flowRecord;
                linearmeterleft[2] += HuiLiang(flowStep);
            }
            if (driverdepthMeter > 3 && driverdepthMeter <= 4) {
                flowStep = Meterflow - flowRecord;
                linearmeterleft[3] += HuiLiang(flowStep);
            }
            if (driverdepthMeter > 4 && driverdepthMeter <= 5) {
                flowStep = Meterflow - flowRecord;
                linearmeterleft[4] += HuiLiang(flowStep);
            }
            if (driverdepthMeter > 5 && driverdepthMeter <= 6) {
                flowStep = Meterflow - flowRecord;
                linearmeterleft[5] += HuiLiang(flowStep);
            }
            if (driverdepthMeter > 6 && driverdepthMeter <= 7) {
                flowStep = Meterflow - flowRecord;
                linearmeterleft[6] += HuiLiang(flowStep);
            }
            if (driverdepthMeter > 7 && driverdepthMeter <= 8) {
                flowStep = Meterflow - flowRecord;
                linearmeterleft[7] += HuiLiang(flowStep);
            }
            if (driverdepthMeter > 8 && driverdepthMeter <= 9) {
                flowStep = Meterflow - flowRecord;
                linearmeterleft[8] += HuiLiang(flowStep);
            }
            if (driverdepthMeter > 9 && driverdepthMeter <= 10) {
                flowStep = Meterflow - flowRecord;
                linearmeterleft[9] += HuiLiang(flowStep);
            }
            if (driverdepthMeter > 10 && driverdepthMeter <= 11) {
                flowStep = Meterflow - flowRecord;
                linearmeterleft[10] += HuiLiang(flowStep);
            }
            if (driverdepthMeter > 11 && driverdepthMeter <= 12) {
                flowStep = Meterflow - flowRecord;
                linearmeterleft[11] += HuiLiang(flowStep);
            }
            if (driverdepthMeter > 12 && driverdepthMeter <= 13) {
                flowStep = Meterflow - flowRecord;
                linearmeterleft[12] += HuiLiang(flowStep);
            }
            if (driverdepthMeter > 13 && driverdepthMeter <= 14) {
                flowStep = Meterflow - flowRecord;
                linearmeterleft[13] += HuiLiang(flowStep);
            }
            if (driverdepthMeter > 14 && driverdepthMeter <= 15) {
                flowStep = Meterflow - flowRecord;
                linearmeterleft[14] += HuiLiang(flowStep);
            }
            if (driverdepthMeter > 15 && driverdepthMeter <= 16) {
                flowStep = Meterflow - flowRecord;
                linearmeterleft[15] += HuiLiang(flowStep);
            }
            if (driverdepthMeter > 16 && driverdepthMeter <= 17) {
                flowStep = Meterflow - flowRecord;
                linearmeterleft[16] += HuiLiang(flowStep);
            }
            if (driverdepthMeter > 17 && driverdepthMeter <= 18) {
                flowStep = Meterflow - flowRecord;
                linearmeterleft[17] += HuiLiang(flowStep);
            }
            if (driverdepthMeter > 18 && driverdepthMeter <= 19) {
                flowStep = Meterflow - flowRecord;
                linearmeterleft[18] += HuiLiang(flowStep);
            }
            if (driverdepthMeter > 19 && driverdepthMeter <= 20) {
                flowStep = Meterflow - flowRecord;
                linearmeterleft[19] += HuiLiang(flowStep);
            }
            if (driverdepthMeter > 20 && driverdepthMeter <= 21) {
                flowStep = Meterflow - flowRecord;
                linearmeterleft[20] += HuiLiang(flowStep);
            }
            if (driverdepthMeter > 21 && driverdepthMeter <= 22) {
                flowStep = Meterflow - flowRecord;
                linearmeterleft[21] += HuiLiang(flowStep);
            }
            if (driverdepthMeter > 22 && driverdepthMeter <= 23) {
                flowStep = Meterflow - flowRecord;
                linearmeterleft[22] += HuiLiang(flowStep);
            }
            if (driverdepthMeter > 23 && driverdepthMeter <= 24) {
                flowStep = Meterflow - flowRecord;
                linearmeterleft[23] += HuiLiang(flowStep);
            }
            if (driverdepthMeter > 24 && driverdepthMeter <= 25) {
                flowStep = Meterflow - flowRecord;
                linearmeterleft[24] += HuiLiang(flowStep);
            }
            if (driverdepthMeter > 25 && driverdepthMeter <= 26) {
                flowStep = Meterflow - flowRecord;
                linearmeterleft[25] += HuiLiang(flowStep);
            }
            if (driverdepthMeter > 26 && driverdepthMeter <= 27) {
                flowStep = Meterflow - flowRecord;
                linearmeterleft[26] += HuiLiang(flowStep);
            }
            if (driverdepthMeter > 27 && driverdepthMeter <= 28) {
                flowStep = Meterflow - flowRecord;
                linearmeterleft[27] += HuiLiang(flowStep);
            }
            if (driverdepthMeter > 28 && driverdepthMeter <= 29) {
                flowStep = Meterflow - flowRecord;
                linearmeterleft[28] += HuiLiang(flowStep);
            }
            if (driverdepthMeter > 29 && driverdepthMeter <= 30) {
                flowStep = Meterflow - flowRecord;
                linearmeterleft[29] += HuiLiang(flowStep);
            }
            if (driverdepthMeter > 30 && driverdepthMeter <= 31) {
                flowStep = Meterflow - flowRecord;
                linearmeterleft[30] += HuiLiang(flowStep);
            }
            //设置流量记录值
            flowRecord = Meterflow;
            strtemp = Frequent.getInstance().parseListToStr(linearmeterleft);
        } else {
            // Right buckets are tested up to depth 30 and left buckets up to 31; the conversion
            // and record update are the same on both sides.
            if (driverdepthMeter <= 1) {
                flowStep = Meterflow - flowRecordright;
                linearmeterright[0] += HuiLiang(flowStep); //1米 贯穿的是1米的数据,
            }
            if (driverdepthMeter > 1 && driverdepthMeter <= 2) {
                flowStep = Meterflow - flowRecordright;
                linearmeterright[1] += HuiLiang(flowStep);
            }
            if (driverdepthMeter > 2 && driverdepthMeter <= 3) {
                flowStep = Meterflow - flowRecordright;
                linearmeterright[2] += HuiLiang(flowStep);
            }
            if (driverdepthMeter > 3 && driverdepthMeter <= 4) {
                flowStep = Meterflow - flowRecordright;
                linearmeterright[3] += HuiLiang(flowStep);
            }
            if (driverdepthMeter > 4 && driverdepthMeter <= 5) {
                flowStep = Meterflow - flowRecordright;
                linearmeterright[4] += HuiLiang(flowStep);
            }
            if (driverdepthMeter > 5 && driverdepthMeter <= 6) {
                flowStep = Meterflow - flowRecordright;
                linearmeterright[5] += HuiLiang(flowStep);
            }
            if (driverdepthMeter > 6 && driverdepthMeter <= 7) {
                flowStep = Meterflow - flowRecordright;
                linearmeterright[6] += HuiLiang(flowStep);
            }
            if (driverdepthMeter > 7 && driverdepthMeter <= 8) {
                flowStep = Meterflow - flowRecordright;
                linearmeterright[7] += HuiLiang(flowStep);
            }
            if (driverdepthMeter > 8 && driverdepthMeter <= 9) {
                flowStep = Meterflow - flowRecordright;
                linearmeterright[8] += HuiLiang(flowStep);
            }
            if (driverdepthMeter > 9 && driverdepthMeter <= 10) {
                flowStep = Meterflow - flowRecordright;
                linearmeterright[9] += HuiLiang(flowStep);
            }
            if (driverdepthMeter > 10 && driverdepthMeter <= 11) {
                flowStep = Meterflow - flowRecordright;
                linearmeterright[10] += HuiLiang(flowStep);
            }
            if (driverdepthMeter > 11 && driverdepthMeter <= 12) {
                flowStep = Meterflow - flowRecordright;
                linearmeterright[11] += HuiLiang(flowStep);
            }
            if (driverdepthMeter > 12 && driverdepthMeter <= 13) {
                flowStep = Meterflow - flowRecordright;
                linearmeterright[12] += HuiLiang(flowStep);
            }
            if (driverdepthMeter > 13 && driverdepthMeter <= 14) {
                flowStep = Meterflow - flowRecordright;
                linearmeterright[13] += HuiLiang(flowStep);
            }
            if (driverdepthMeter > 14 && driverdepthMeter <= 15) {
                flowStep = Meterflow - flowRecordright;
                linearmeterright[14] += HuiLiang(flowStep);
            }
            if (driverdepthMeter > 15 && driverdepthMeter <= 16) {
                flowStep = Meterflow - flowRecordright;
                linearmeterright[15] += HuiLiang(flowStep);
            }
            if (driverdepthMeter > 16 && driverdepthMeter <= 17) {
                flowStep = Meterflow - flowRecordright;
                linearmeterright[16] += HuiLiang(flowStep);
            }
            if (driverdepthMeter > 17 && driverdepthMeter <= 18) {
                flowStep = Meterflow - flowRecordright;
                linearmeterright[17] += HuiLiang(flowStep);
            }
            if (driverdepthMeter > 18 && driverdepthMeter <= 19) {
                flowStep = Meterflow - flowRecordright;
                linearmeterright[18] += HuiLiang(flowStep);
            }
            if (driverdepthMeter > 19 && driverdepthMeter <= 20) {
                flowStep = Meterflow - flowRecordright;
                linearmeterright[19] += HuiLiang(flowStep);
            }
            if (driverdepthMeter > 20 && driverdepthMeter <= 21) {
                flowStep = Meterflow - flowRecordright;
                linearmeterright[20] += HuiLiang(flowStep);
            }
            if (driverdepthMeter > 21 && driverdepthMeter <= 22) {
                flowStep = Meterflow - flowRecordright;
                linearmeterright[21] += HuiLiang(flowStep);
            }
            if (driverdepthMeter > 22 && driverdepthMeter <= 23) {
                flowStep = Meterflow - flowRecordright;
                linearmeterright[22] += HuiLiang(flowStep);
            }
            if (driverdepthMeter > 23 && driverdepthMeter <= 24) {
                flowStep = Meterflow - flowRecordright;
                linearmeterright[23] += HuiLiang(flowStep);
            }
            if (driverdepthMeter > 24 && driverdepthMeter <= 25) {
                flowStep = Meterflow - flowRecordright;
                linearmeterright[24] += HuiLiang(flowStep);
            }
            if (driverdepthMeter > 25 && driverdepthMeter <= 26) {
                flowStep = Meterflow - flowRecordright;
                linearmeterright[25] += HuiLiang(flowStep);
            }
            if (driverdepthMeter > 26 && driverdepthMeter <= 27) {
                flowStep = Meterflow - flowRecordright;
                linearmeterright[26] += HuiLiang(flowStep);
            }
            if (driverdepthMeter > 27 && driverdepthMeter <= 28) {
                flowStep = Meterflow - flowRecordright;
                linearmeterright[27] += HuiLiang(flowStep);
            }
            if (driverdepthMeter > 28 && driverdepthMeter <= 29) {
                flowStep = Meterflow - flowRecordright;
                linearmeterright[28] += HuiLiang(flowStep);
            }
            if (driverdepthMeter > 29 && driverdepthMeter <= 30) {
                flowStep = Meterflow - flowRecordright;
                linearmeterright[29] += HuiLiang(flowStep);
            }
            //设置流量记录值
            flowRecordright = Meterflow;
            strtemp = Frequent.getInstance().parseListToStr(linearmeterright);
        }

        return strtemp;
    }

    /**
     * 回浆量
     * return double 回浆量
     */
    private double HuiLiang(double mixinRatio) {
        // Computes x·Density/(1+1/W)·(1/W), which equals x·Density/(W+1), where W is the
        // water-cement ratio. With x 1, Density 1.5 and W 0.5: 1.5/3 = 0.5, and 0.5·2 = 1.0.
        double tem = mixinRatio * Density;
        tem = tem / (1 + 1 / WaterCementRatio);
        tem = tem * (1 / WaterCementRatio);
        // Rounds to two decimals through Math.round, e.g. 1.2345 becomes 123 and then 1.23.
        return Math.round(tem * 100) / 100.0;
    }


    @Override
    public void bindEncoder(boolean isBind) {
        // Same lookup rule as the other feeds; this observer drives all record building.
        SsmNode ssm = CanBus.Instance().getSsm();
        if (ssm != null) {
            EncoderServer server = (EncoderServer) ssm.get("SSM_ENCODER");
            if (server != null) {
                if (isBind) {
                    server.bindSubject(TAG, new EncoderObserver() {
                        @Override
                        public void NotifyHight(double dltaZ, int gnssState) {

                            // Only RTK-fixed updates are processed. Any other GNSS state drops the
                            // update entirely, with no speed sample and no record.
                            if (gnssState == GpsEnum.Gps1PositionType.RTK_FIXED.getIndex()) {

                                try {
                                    // Depth is (altitude − ground clearance) − (encoder delta −
                                    // steel run). With altitude 12.0, clearance 2.0, delta 4.0 and
                                    // run 1.0, it is 10.0 − 3.0 = 7.0.
                                    float realDltaZ = (float) (dltaZ - AssemblyTrackTwo.this.runofsteel);
                                    float trackRealZ = (float) (track.getAltGps() - AssemblyTrackTwo.this.groundcle);

                                    InEncode = trackRealZ - realDltaZ;

                                    // NaN counts as no baseline. The first reading seeds the
                                    // baseline and yields a change of 0.
                                    if (Float.isNaN(lastEncode)) {
                                        lastEncode = InEncode;
                                    }

                                    float val = InEncode - lastEncode;

                                    float absVal = Math.abs(val);
                                    //过滤跳变
                                    if (absVal > 100) {
                                        return;
                                    }
                                    // Currents are truncated here, so 12.9 becomes 12 both in the
                                    // records and in the current windows.
                                    int electric = (int) AssemblyTrackTwo.this.electric;
                                    int electricright = (int) AssemblyTrackTwo.this.electricright;

                                    // Every reading that passes the jump filter feeds the speed
                                    // window, even when it is below DISTANCE.
                                    addDataPoint(InEncode);
                                    if (absVal >= DISTANCE) {

                                        offsetZ = InEncode;


                                        // The held current is recomputed only while depth is at or
                                        // beyond the previous maximum, so the current windows fill
                                        // only on those updates.
                                        if (drillDepth <= offsetZ) {
                                            drillDepth = offsetZ;
                                            if (pattertelectric == 0) {
                                                holdElectric = getMaxElectric(1, electric);
                                                holdElectricright = getMaxElectric(2, electricright);
                                            } else {
                                                holdElectric = getCalculateElectric(1, electric);
                                                holdElectricright = getCalculateElectric(2, electricright);
                                            }
                                        }
                                        lastEncode = InEncode;
                                        long current = NTP.currentTimeMillis();
                                        // A positive change in InEncode means DOWN and a negative
                                        // one means UP; zero cannot reach here, because the change
                                        // is at least DISTANCE.
                                        isUp = (val > 0) ? PileWorkStateEnum.DOWN : PileWorkStateEnum.UP;

                                        lastGnssTime = current;

                                    }
                                    // The speed is taken on every processed update, whether or not
                                    // the movement was accepted.
                                    drillSpeed = (float) currentSpeed;
                                    float linearMeter;
                                    float linearMeter_right;
                                    String linearMeterstrleft = "";
                                    String linearMeterstrright = "";

                                    // Calibration 1 scales the accumulated flow by 1.06, and both
                                    // branches round to two decimals: a difference of 10.004 gives
                                    // 10.60 scaled or 10.00 unscaled.
                                    if (CalibrationValue == 1) {
                                        linearMeter = Math.round(difference * 1.06 * 100) / 100.00f;
                                        linearMeter_right = Math.round(differenceright * 1.06 * 100) / 100.00f;

                                        // Both sides use the same depth offsetZ to choose their
                                        // bucket.
                                        linearMeterstrleft = addLinearMeter(1, offsetZ, linearMeter);
                                        linearMeterstrright = addLinearMeter(2, offsetZ, linearMeter_right);
                                    } else {
                                        linearMeter = Math.round(difference * 1 * 100) / 100.00f;
                                        linearMeter_right = Math.round(differenceright * 1 * 100) / 100.00f;

                                        linearMeterstrleft = addLinearMeter(1, offsetZ, linearMeter);
                                        linearMeterstrright = addLinearMeter(2, offsetZ, linearMeter_right);
                                    }


                                    // Only the left pile's design length gates stirring time, and
                                    // the sum goes into both records. Each call adds whole seconds
                                    // since the previous encoder update and carries the leftover
                                    // milliseconds, e.g. a 1.8 s gap adds 1 and carries 0.8 s.
                                    if (offsetZ >= modelsleft.getDpLength()) {
                                        long stirMs = Math.abs(NTP.currentTimeMillis() - uploadjb) + stirRemainderMs;
                                        StirringTime = StirringTime + (int) (stirMs / 1000);
                                        stirRemainderMs = stirMs % 1000;
                                    }
                                    // Each record's cement volume is the carried-over total plus
                                    // this session's metered flow. The two records share position,
                                    // depth, tilt, speed, direction and stirring time; identity,
                                    // current, held current, volume, bucket text, pressure and
                                    // rate differ.
                                    PilingProcessModel newTrack = getPilingProcess(1, CurrentX, CurrentY, CurrentH, isUp.getState(), dltaX, dltaY, offsetZ,
                                            drillDepth, degreeX, degreeY, vertical, electric, drillSpeed, holdElectric,
                                            leftflowdata + linearMeter, StirringTime, linearMeterstrleft, dltaZ, track.getH1(), track.getAltGps());
                                    PilingProcessModel newTrackright = getPilingProcess(2, CurrentX, CurrentY, CurrentH, isUp.getState(), dltaX, dltaY, offsetZ,
                                            drillDepth, degreeX, degreeY, vertical, electricright, drillSpeed, holdElectricright,
                                            rightflowdata + linearMeter_right, StirringTime, linearMeterstrright, dltaZ, track.getH1(), track.getAltGps());

                                    // CalculateSprayAmout runs after the records are built, so the
                                    // rate getPilingProcess copied from the field is the previous
                                    // one and is replaced here.
                                    MinuteCementVolume = CalculateSprayAmout(1, linearMeter);
                                    newTrack.setMinuteCementVolume(MinuteCementVolume);
                                    MinuteCementVolumetwo = CalculateSprayAmout(2, linearMeter_right);
                                    newTrackright.setMinuteCementVolume(MinuteCementVolumetwo);
                                    // Records are built on every processed update, but
                                    // sendleft_right drops them unless INTERVAL has passed.
                                    sendleft_right(newTrack, newTrackright);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }

                        @Override
                        public void notifyLength(float length) {

                        }
                    });
                } else {
                    server.unBindSubject(TAG);
                }
            }
        }
    }

    /**
     * Sends and displays the records only if more than INTERVAL ms have passed since the last
     * send; otherwise they are dropped. With pileone 2, both records are numbered and sent,
     * otherwise only the left. Each sent record takes its side's next order number, so numbers run
     * consecutively per side.
     */
    private void sendleft_right(PilingProcessModel leftProcess, PilingProcessModel rightProcess) {
        if (NTP.currentTimeMillis() - uploadLast > INTERVAL) {
            if (subject != null) {
                if (pileone == 2) {
                    int neworderNum = orderNum.incrementAndGet();
                    leftProcess.setOrderNumber(neworderNum);
                    subject.processTrack(leftProcess);


                    int neworderNumright = orderNumright.incrementAndGet();
                    rightProcess.setOrderNumber(neworderNumright);
                    subject.processTrack(rightProcess);
                } else {
                    int neworderNum = orderNum.incrementAndGet();
                    leftProcess.setOrderNumber(neworderNum);
                    subject.processTrack(leftProcess);
                }
            }
            if (subject != null) {
                if (pileone == 2) {
                    if (leftProcess != null) {
                        subject.displayTrack(leftProcess, 1);
                    }
                    if (rightProcess != null) {
                        subject.displayTrack(rightProcess, 2);
                    }
                } else {
                    if (leftProcess != null) {
                        subject.displayTrack(leftProcess, 1);
                    }
                }
            }

            // Moves only when a send happened, so the throttle measures time from the last send.
            uploadLast = NTP.currentTimeMillis();
        }
        // Moves on every call, sent or not, so each stirring step covers the gap between encoder
        // updates rather than between sends.
        uploadjb = NTP.currentTimeMillis();
    }


    /**
     * 平均电流
     */
    private float getCalculateElectric(int OneorTwo, int curret) {
        // Pushes the reading into the side's window. Once the window holds lengthelectric values,
        // it returns their mean by integer division and drops the oldest, so each later call
        // slides the window by one. Before the window fills it returns 0, and a sum of 0 or less
        // also returns 0. With length 3 and readings 10, 12, 15, the third call returns 37/3 = 12.
        float avg = 0;
        int counts = 0;
        int allCurret = 0;
        try {
            if (OneorTwo == 1) {
                // put waits when the queue is full. The poll after every full-window call leaves
                // one slot free, so in this path put finds room.
                QueueElectric.put(curret);
                if (QueueElectric.size() >= lengthelectric) {
                    for (int i : QueueElectric) {
                        allCurret = allCurret + i;
                        counts = counts + 1;
                    }
                    QueueElectric.poll();
                    if (allCurret > 0) {
                        avg = allCurret / (counts != 0 ? counts : 1);
                        return avg;
                    } else {
                        return avg;
                    }

                }
            } else {
                QueueElectricright.put(curret);
                if (QueueElectricright.size() >= lengthelectric) {
                    for (int i : QueueElectricright) {
                        allCurret = allCurret + i;
                        counts = counts + 1;
                    }
                    QueueElectricright.poll();
                    if (allCurret > 0) {
                        avg = allCurret / (counts != 0 ? counts : 1);
                        return avg;
                    } else {
                        return avg;
                    }
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * 获取最大电流
     */
    private float getMaxElectric(int OneorTwo, int curret) {
        // Uses the same window as the average rule, but returns the largest reading above 5. It
        // returns 0 if no reading exceeds 5 or the window has not filled yet. With readings 3, 20,
        // 18 it returns 20.
        float max = 0;
        try {
            if (OneorTwo == 1) {
                QueueElectric.put(curret);
                if (QueueElectric.size() >= lengthelectric) {
                    for (int i : QueueElectric) {
                        if (i > 5) {
                            if (max < i) {
                                max = i;
                            }
                        }
                    }
                    QueueElectric.poll();
                    return max;
                }
            } else {
                QueueElectricright.put(curret);
                if (QueueElectricright.size() >= lengthelectric) {
                    for (int i : QueueElectricright) {
                        if (i > 5) {
                            if (max < i) {
                                max = i;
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

    @Override
    public void bindElectric(boolean isBind) {
        SsmNode ssm = CanBus.Instance().getSsm();
        if (ssm != null) {
            electricServer = (ElectricServer) ssm.get("SSM_ELECTRIC");
            if (electricServer != null) {
                if (isBind) {
                    electricServer.bindSubject(TAG, new ElectricObserver() {
                        @Override
                        public void notifyElectric(float electric) {
                            // The value is only stored; the next processed encoder update
                            // truncates it and uses it.
                            AssemblyTrackTwo.this.electric = electric;
                        }
                    });
                } else {
                    electricServer.unBindSubject(TAG);
                }
            }
        }
    }

    @Override
    public void bindHall(boolean isBind) {

    }


    @Override
    public void bindElectric2(boolean isBind) {
        SsmNode ssm = CanBus.Instance().getSsm();
        if (ssm != null) {
            electricServerright = (ElectricServer2) ssm.get("SSM_ELECTRIC2");
            if (electricServerright != null) {
                if (isBind) {
                    electricServerright.bindSubject(TAG, new ElectricObserver2() {
                        @Override
                        public void notifyElectric2(float electric2) {
                            // Stored for the right pile and picked up by the next processed
                            // encoder update.
                            AssemblyTrackTwo.this.electricright = electric2;
                        }
                    });
                } else {
                    electricServerright.unBindSubject(TAG);
                }
            }
        }
    }

    /**
     * Returns the volume per minute since the previous call for the side: (now − previous) /
     * (elapsed ms / 60000). A previous value of 0 means no baseline, so that call stores the
     * reading and returns 0; while the metered volume stays 0, every call returns 0. With previous
     * 2.0, current 2.5 and 30 s elapsed, it returns 0.5/0.5 = 1.0. A negative previous value
     * leaves both the stored reading and the rate unchanged.
     */
    private float CalculateSprayAmout(int OneorTwo, float floatMeter) {
        if (OneorTwo == 1) {
            if (MomentbeforeSprayAmount >= 0) {
                if (MomentbeforeSprayAmount == 0) {
                    MomentbeforeSprayAmount = floatMeter;
                    fillingVolumeMinute = 0;
                } else {
                    fillingVolumeMinute = (floatMeter - MomentbeforeSprayAmount) / (Math.abs(NTP.currentTimeMillis() - timeflow) / (1000 * 60F));
                    MomentbeforeSprayAmount = floatMeter;

                }
            }
            // The timestamp moves on every call, so the next rate covers only the time since this
            // one.
            timeflow = NTP.currentTimeMillis();
            return fillingVolumeMinute;
        } else {
            if (MomentbeforeSprayAmountright >= 0) {
                if (MomentbeforeSprayAmountright == 0) {
                    MomentbeforeSprayAmountright = floatMeter;
                    fillingVolumeMinuteright = 0;
                } else {
                    fillingVolumeMinuteright = (floatMeter - MomentbeforeSprayAmountright) / (Math.abs(NTP.currentTimeMillis() - timeflowtight) / (1000 * 60F));

                    MomentbeforeSprayAmountright = floatMeter;
                }

            }
            timeflowtight = NTP.currentTimeMillis();
            return fillingVolumeMinuteright;
        }
    }

    @Override
    public void close() {

    }

    /**
     * Immutable depth sample with its NTP time, held in the speed window.
     */
    private static class DataPoint {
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

    // 初始化打桩速度计算窗口
    public void DrillingSpeedCalculator(int windowSize) {
        // Called from the constructor with 10. It replaces the deque and resets the speed, so
        // calling it again discards the current window.
        this.windowSize = windowSize;
        this.dataPoints = new ConcurrentLinkedDeque<>();
        this.currentSpeed = 0.0;
    }

    // 调用此方法以添加新的数据点
    public synchronized void addDataPoint(double elevation) {
        // Appends a timestamped sample, drops the oldest once there are more than windowSize, then
        // recomputes the speed. Being synchronized, concurrent calls cannot interleave their add,
        // trim and recompute.
        long currentTime = NTP.currentTimeMillis();
        DataPoint newPoint = new DataPoint(currentTime, elevation);

        dataPoints.addLast(newPoint);

        // 如果超过窗口大小，移除最早的数据点
        if (dataPoints.size() > windowSize) {
            dataPoints.removeFirst();
        }

        // 尝试计算实时速度
        calculateRealTimeSpeed();
    }

    /**
     * Speed is the absolute depth change between the oldest and newest samples, per minute,
     * ignoring the points between: 0.5 over 30000 ms gives 0.5/30000·60000 = 1.0. Fewer than two
     * samples, or equal timestamps, give 0.
     */
    private void calculateRealTimeSpeed() {
        if (dataPoints.size() < 2) {
            currentSpeed = 0.0;
            return;
        }
        DataPoint firstPoint = dataPoints.getFirst();
        DataPoint lastPoint = dataPoints.getLast();

        double elevationDiff = Math.abs(lastPoint.getElevation() - firstPoint.getElevation()); // 取绝对值
        long timeDiff = Math.abs(lastPoint.getTimestamp() - firstPoint.getTimestamp()); // 取绝对值

        if (timeDiff == 0) {
            currentSpeed = 0.0;
            return;
        }

        // 高程变化率，每分钟的速度
        currentSpeed = (elevationDiff / timeDiff) * 60000;
    }
}
