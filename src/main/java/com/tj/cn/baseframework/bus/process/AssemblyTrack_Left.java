/*
 * Turns sensor readings from the CAN bus into piling process records for one drilling axle.
 * Callbacks registered by the bind methods under the key "AssemblyTrack_Left" write mould position
 * and tilt, flow meter increments and current into shared fields. The encoder callback reads those
 * fields and derives depth, maximum depth, direction, speed, held current, per-meter grout and
 * stirring time, then builds a PilingProcessModel. At most one record per INTERVAL is passed to
 * the ProcessTrackSubject observers. The encoder path emits nothing until a mould reading has
 * arrived, and the simulation methods push synthetic depth, flow and current through the same
 * steps.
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
import com.tj.cn.baseframework.bus.sensor.expand.encoder.EncoderObserver;
import com.tj.cn.baseframework.bus.sensor.expand.encoder.EncoderServer;
import com.tj.cn.baseframework.bus.sensor.expand.flowmeter.FlowMeterObserver;
import com.tj.cn.baseframework.bus.sensor.expand.flowmeter.FlowMeterServer;
import com.tj.cn.baseframework.po.PilePointModel;
import com.tj.cn.baseframework.po.PilingProcessModel;
import com.tj.cn.baseframework.utils.Frequent;
import com.tj.cn.commonutils.utils.filter.RecycleQueue;
import com.tj.cn.commonutils.vo.GpsEnum;
import com.tj.cn.commonutils.vo.PileWorkStateEnum;

import java.util.Iterator;
import java.util.Random;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * One instance tracks one pile, and its running totals are seeded from the PilePackBean so that a
 * resumed pile continues where it stopped.
 */
public class AssemblyTrack_Left implements IAssembly {


    /**
     * Latest mould coordinates, written by the mould callback and copied unchanged into every
     * record.
     */
    private double CurrentX;
    private double CurrentY;
    private double CurrentH;

    //画图回传频率
    private static final int INTERVAL = 1000;

    /**
     * Depth at the last accepted change of at least DISTANCE; each new InEncode is compared
     * against it to decide whether depth, direction and speed are updated.
     */
    private float lastEncode = Float.NaN;

    /**
     * Time in milliseconds of the last accepted change. Starting at -1 makes the first interval
     * roughly the whole epoch time, so the first computed speed is close to zero.
     */
    private long lastGnssTime = -1;

    private static final String TAG = "AssemblyTrack_Left";
    //枪筒地开间距
    private float runofsteel;

    /**
     * Last mould reading; the encoder callback returns early while it is null, because the bit
     * altitude comes from it.
     */
    private MouldTrack track;

    /**
     * Current depth, computed as bit altitude minus ground height in the encoder path, or stepped
     * directly by the simulation methods.
     */
    private float InEncode;

    //编码器截流到至少多少才进行数据的改变和存储
    private static final float DISTANCE = 0.1f;

    //搅拌时间
    private int StirringTime = 0;

    //钻进速度
    private float drillSpeed = 0;

    //钻进速度中值均值滤波
    private RecycleQueue speedQueue = new RecycleQueue(5, 3);

    /**
     * DOWN while depth grows and UP while it shrinks; it keeps its value between readings that
     * move less than DISTANCE.
     */
    private PileWorkStateEnum isUp = PileWorkStateEnum.DOWN;

    //截流后的有效深度
    private float offsetZ = 0;

    //流水线上方的钻头离地面的距离
    private float groundcle;

    /**
     * Reference X from the bean; the mould callback stores CurrentX minus this value in dltaX, and
     * infextY does the same for Y.
     */
    private float infectX;

    private float infextY;

    //电流返回值
    public float electric;

    private float degreeX;

    private float degreeY;

    //垂直度
    private float vertical;

    //当前流量计的数值
    private float flowMeter_ingeter = 0;

    /**
     * Last positive fractional flow reading, used as the baseline for increments; zero means no
     * baseline has been taken yet.
     */
    private float flowMeter_small;
    /**
     * Flow accumulated since binding; every total volume is flowdata plus this value.
     */
    private float difference = 0;

    /**
     * Volume already recorded for this pile, restored from the bean.
     */
    private float flowdata = 0;
    private float sumflowdata = 0;

    private ElectricServer electricServer;


    /**
     * Filled once in init from the pile model and copied into every record.
     */
    private String LonLatStr = "";
    private String AxleNum = "";
    /**
     * Held current, recomputed only when the maximum depth increases.
     */
    public float holdElectric = 0;
    //钻进深度
    private float drillDepth;

    //保持电流的队列
    private LinkedBlockingQueue<Integer> QueueElectric;

    /**
     * Also the capacity of QueueElectric. In pattertelectric, any value other than 0 selects the
     * maximum, because the code only tests for 0.
     */
    private int lengthelectric;//队列长度
    private int pattertelectric;//0平均 1最大

    //线性化数据集合
    private float[] linearmeter = new float[21];
    /**
     * Depth and cumulative flow at the last per-meter bucket update.
     */
    float depthRecord = 0;
    float flowRecord = 0;

    /**
     * Time of the last published record; publishing waits until more than INTERVAL has passed
     * since it.
     */
    private long uploadLast = System.currentTimeMillis();

    /**
     * Base time for stirring-time accumulation, reset together with uploadLast on each publish.
     */
    private long uploadjb = System.currentTimeMillis();

    private PilePointModel models;
    private ProcessTrackSubject subject;
    /**
     * Record sequence seeded from bean.getOrderleft(); each published record takes
     * incrementAndGet, so the first gets the seed plus one.
     */
    private AtomicInteger orderNum;

    private float MomentbeforeSprayAmount = 0;//上一次记录的喷入量

    private float fillingVolumeMinute = 0;//流量计 每分钟灌注量

    /**
     * Time of the previous per-minute volume sample.
     */
    private Long timeflow= System.currentTimeMillis();

    /**
     * models must be assigned before init runs, because init builds LonLatStr from it.
     */
    public AssemblyTrack_Left(PilePointModel models, String axleNum, PilePackBean bean) {
        this.models = models;
        this.AxleNum = axleNum;
        infectX = bean.getInfectX();
        infextY = bean.getInfectY();
        this.drillDepth = bean.getDepthleft();
        this.offsetZ = bean.getOffsetZleft();
        this.flowdata = bean.getFlowleft();
        this.orderNum = new AtomicInteger(bean.getOrderleft());
        this.StirringTime = bean.getStringtime();
        subject = new ProcessTrackSubject();
        //随机数
        r = new Random();
        init();
        initData();

    }

    /**
     * Reads the configured clearances and the current-window settings. If any value fails, for
     * example a non-numeric pattern or length, the exception is printed and the later fields keep
     * their defaults; a null QueueElectric then makes the current helpers catch the error and
     * return 0.
     */
    private void init() {
        try {
            groundcle = ConfigUtil.getInstance().getEetterrain_clearance();
            runofsteel = ConfigUtil.getInstance().getRunOfSteel();
            pattertelectric = Integer.parseInt(ConfigUtil.getInstance().getElectricPattern());
            lengthelectric = Integer.parseInt(ConfigUtil.getInstance().getElectricLength());
            QueueElectric = new LinkedBlockingQueue<>(lengthelectric);
            LonLatStr = Frequent.getInstance().getLonLat(models);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Sets all 21 per-meter flow buckets to zero.
     */
    private void initData() {
        for (int i = 0; i < 21; i++) {
            linearmeter[i] = 0;
        }
    }

    /**
     * Observers are keyed, so binding again with the same key goes to the subject's addObserver
     * with that key.
     */
    @Override
    public void bindProcessTrackObserver(String key, ProcessTrackObserver observer) {
        if (subject != null) {
            subject.addObserver(key, observer);
        }
    }

    @Override
    public void unBindProcessTrackObserver(String key) {
        if (subject != null) {
            subject.removeObserver(key);
        }
    }

    /**
     * The mapping is not by parameter name. The drillDepth argument becomes OffsetZ and
     * loweringDepth becomes DrillingDepth; callers pass the current depth and the maximum depth in
     * those places. The electric argument is stored as HoldingElectric and holdingElectric as
     * CementVolume, which is why callers pass held current and then total volume. Stir count,
     * pressure, density, weigh, empty stir depth and water-cement ratio are fixed at 0, and the
     * minute volume stays 0 unless the publisher sets it.
     */
    private PilingProcessModel getPilingProcess(double x, double y, double h, int isUp, float dtlX, float dtlY, float drillDepth,
                                                float loweringDepth, float degreeX, float degreeY, float vertical, float eletric, float drillSpeed,
                                                float electric, float holdingElectric, int StirringTime, String linearmeter) {
        PilingProcessModel process = new PilingProcessModel();
        process.setUUID(models.getUUID());
        process.setDesignDepth(models.getDpLength());
        process.setIsUp(isUp);
        process.setOffsetX(dtlX);
        process.setOffsetY(dtlY);
        process.setOffsetZ(drillDepth);
        process.setDrillingDepth(loweringDepth);
        process.setDegreeX(degreeX);
        process.setDegreeY(degreeY);
        process.setVerticality(vertical);
        process.setElectric(eletric);
        process.setDrillingSpeed(drillSpeed);
        process.setCurrentX(x);
        process.setCurrentY(y);
        process.setCurrentH((float) h);
        process.setTimetemp(NTP.currentTimeMillis());
        process.setPileName(models.getPileName());
        process.setHoldingElectric(electric);
        process.setCementVolume(holdingElectric);
        process.setMinuteCementVolume(0);
        process.setLonAndLat(LonLatStr);
        process.setStirCount(0);
        process.setPressure(0);
        process.setDensity(0);
        process.setAxleNum(AxleNum);
        process.setWeigh(0);
        process.setEmptyStirDepth(0);
        process.setWaterCementRatio(0);
        process.setStirringTime(StirringTime);
        process.setLinearMeterString(linearmeter);
        return process;
    }


    /**
     * A true flag subscribes and a false flag unsubscribes; if the mould node or its component is
     * missing, the call returns without doing anything.
     */
    @Override
    public void bindMouldComponent(final boolean flag) {
        MouldNode mould = CanBus.Instance().getMould();
        if (mould == null) {
            return;
        }

        MouldComponent mc = mould.getMould();

        if (mc == null) {
            return;
        }
        if (flag) {
            mc.bindSubject("AssemblyTrack_Left", new MouldObserver() {
                @Override
                public void mouldTrackNotify(MouldTrack value) {
                    try {
                        track = value;
                        CurrentX = track.getMouldX();
                        CurrentY = track.getMouldY();
                        CurrentH = track.getMouldH();
                        // Offsets from the bean's reference point, narrowed to float for the
                        // record.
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
            mc.unBindSubject("AssemblyTrack_Left");
        }

    }

    /**
     * Only the fractional channel feeds the totals; the integer channel is stored and logged.
     */
    @Override
    public void bindFlowMeter(final boolean flag) {
        SsmNode ssm = CanBus.Instance().getSsm();
        if (ssm == null) {
            return;
        }
        FlowMeterServer fms = (FlowMeterServer) ssm.get("SSM_FLOWMETER");
        if (fms != null) {
            if (flag) {
                fms.bindSubject("AssemblyTrack_Left", new FlowMeterObserver() {
                    @Override
                    public void notifyFmInteger(float value) {
                        flowMeter_ingeter = value;
                        Log.i(TAG, "流水线中的高压注浆泵整数值为" + AssemblyTrack_Left.this.flowMeter_ingeter);
                    }

                    @Override
                    public void notifyFmSmall(float value) {
                        // Only positive values count. A rise over the baseline is added to
                        // difference, and a lower value only becomes the new baseline. For
                        // example, readings of 3.2, 3.7, 1.1 and 1.4 set a baseline, add 0.5,
                        // rebaseline, and then add 0.3.
                        float offset = 0;
                        if (value > 0) {
                            if (flowMeter_small == 0) {
                                flowMeter_small = value;
                            } else {
                                if (value < flowMeter_small)
                                    flowMeter_small = value;
                                else {
                                    offset = value - flowMeter_small;
                                    difference += offset;
                                    flowMeter_small = value;
                                }
                            }
                            Log.i(TAG, "流水线中的高压注浆泵小数值为" + difference);
                        }
                    }
                });
            } else {
                fms.unBindSubject("AssemblyTrack_Left");
            }
        }
    }

    /**
     * Adds the flow since the last update to the bucket for the current whole meter, and only
     * after depth has advanced at least 1 m past depthRecord. For example, with records at 0 and
     * 0, depth 1.3 with flow 40 adds 40 to bucket 0; depth 2.4 with flow 65 then adds 25 to bucket
     * 1. Depths below 1 or at 21 and above hit no bucket but still move the records. A move upward
     * never updates, because the offset is negative. The string of all 21 buckets is returned on
     * every call.
     */
    private String addLinearMeter(float depth, int flow) {
        float depthoffset = depth - depthRecord;
        if (depthoffset >= 1.0f) {
            for (int i = 1; i <= 20; i++) {
                if (depth >= i && depth < i + 1) {
                    linearmeter[i - 1] = flow - flowRecord + linearmeter[i - 1];
                }
            }
            depthRecord = depth;
            flowRecord = flow;
        }
        return Frequent.getInstance().parseListToStr(linearmeter);
    }

    /**
     * Only checks that the SSM node exists; nothing is bound.
     */
    @Override
    public void bindFlowMeter2(boolean flag) {
        SsmNode ssm = CanBus.Instance().getSsm();
        if (ssm == null) {
            return;
        }
    }

    private Random r;
    private float dltaX;
    private float dltaY;

    @Override
    public void bindEncoder(boolean flag) {
        SsmNode ssm = CanBus.Instance().getSsm();
        if (ssm == null) {
            return;
        }
        EncoderServer es = (EncoderServer) ssm.get("SSM_ENCODER");
        if (es != null) {
            if (flag) {
                es.bindSubject("AssemblyTrack_Left", new EncoderObserver() {
                    @Override
                    public void NotifyHight(double value, int type) {
                        if (type == GpsEnum.Gps1PositionType.RTK_FIXED.getIndex()) {
                            //钻杆上行钻头头部距离地面的距离
                            float groundHight = (float) (value - runofsteel);
                            if (track == null) {
                                return;
                            }
                            //当前钻机钻头的高度
                            float bitHight = (float) (track.getAltGps() - groundcle);
                            //数据复位需要以钻头在地面时最初下钻为复位基准,同时在有编码器的情况下为防止编码器每个倒数的复位
                            InEncode = bitHight - groundHight;
                            // lastEncode starts at NaN, so the first reading becomes the baseline
                            // and its delta is zero.
                            if (Float.isNaN(lastEncode)) {
                                lastEncode = InEncode;
                            }
                            float DtlEncode = InEncode - lastEncode;
                            float DtlEncodeAbs = Math.abs(DtlEncode);
                            // A jump larger than 100 is dropped before lastEncode moves, so the
                            // next reading is still compared against the old baseline.
                            if (DtlEncodeAbs > 100) {
                                return;
                            }
                            int tempElectric = (int) electric;
                            // Moves smaller than DISTANCE leave offsetZ, direction and speed
                            // unchanged, but a record is still built from the current values.
                            if (DtlEncodeAbs >= DISTANCE) {
                                //第一步开启参数截流
                                offsetZ = InEncode;
                                // The current window receives samples only when a new maximum
                                // depth is reached.
                                if (drillDepth < offsetZ) {
                                    drillDepth = offsetZ;
                                    if (pattertelectric == 0) {
                                        holdElectric = getCalculateElectric(tempElectric);
                                    } else {
                                        holdElectric = getMaxElectric(tempElectric);
                                    }
                                }
                                lastEncode = InEncode;
                                long currentTime = System.currentTimeMillis();
                                isUp = DtlEncode > 0 ?
                                        PileWorkStateEnum.DOWN : PileWorkStateEnum.UP;

                                // Depth change per minute. For example, 0.2 over 3000 ms gives 0.2
                                // / 3000 * 60000 = 4. Two accepted changes in the same millisecond
                                // divide by zero and give infinity, which the next check resets to
                                // 0.
                                float tempSpeed = DtlEncodeAbs / Math.abs(currentTime - lastGnssTime) * 60_000;

                                //处理极端数据,速度不合法的话直接赋值为零
                                if (tempSpeed == Float.NEGATIVE_INFINITY || tempSpeed == Float.POSITIVE_INFINITY ||
                                        tempSpeed == Float.MAX_VALUE || tempSpeed == Float.MIN_VALUE) {
                                    tempSpeed = 0;
                                }
                                drillSpeed = (float) speedQueue.autoFilter(tempSpeed);
                                lastGnssTime = currentTime;
                            }
                            // Bucket bookkeeping runs on every fix, with the total volume rounded
                            // to a whole number.
                            String linearmeters = addLinearMeter(offsetZ, Math.round(flowdata + difference));
                            // Once depth reaches the design length, the whole seconds since the
                            // last publish are added on every reading. Because of the integer
                            // division, readings under 1000 ms add 0, and the reading that
                            // triggers the next publish usually adds 1, so about one second is
                            // counted per publish.
                            if (offsetZ >= models.getDpLength()) {
                                StirringTime += Math.abs(System.currentTimeMillis() - uploadjb) / 1000;
                            }
                            PilingProcessModel process = getPilingProcess(CurrentX, CurrentY, CurrentH, isUp.getState(), dltaX, dltaY, InEncode,
                                    drillDepth, degreeX, degreeY, vertical,
                                    tempElectric, drillSpeed, holdElectric, flowdata + difference, StirringTime, linearmeters);
                            // Records built between publishes are discarded; only the first
                            // reading after INTERVAL is sent, numbered and displayed.
                            if (System.currentTimeMillis() - uploadLast > INTERVAL) {
                                if (subject != null) {
                                    // Only the encoder path fills the per-minute volume; records
                                    // from the simulation leave it at 0.
                                    float f = CalculateSprayAmout(flowdata + difference);
                                    process.setMinuteCementVolume(f);
                                    process.setOrderNumber(orderNum.incrementAndGet());
                                    subject.processTrack(process);
                                    Log.i(TAG, "流水线数据触发" + process.getStirringTime());
                                }

                                if (subject != null) {
                                    subject.displayTrack(process, 1);
                                }
                                uploadLast = System.currentTimeMillis();
                                uploadjb = System.currentTimeMillis();
                            }
                        }
                    }

                    @Override
                    public void notifyLength(float value) {
                    }
                });
            } else {
                es.unBindSubject("AssemblyTrack_Left");
            }
        }
    }


    //获取队列中的 最大值
    private float getMaxElectric(int value) {
        // Adds the sample. Until the window holds lengthelectric samples it returns 0. Once full,
        // it returns the largest sample above 30 and drops the oldest, so the window stays one
        // short of full between calls. For example, a window of 20, 45, 38 returns 45.
        float maxelectric = 0;
        try {
            QueueElectric.put(value);
            if (QueueElectric.size() >= lengthelectric) {
                for (int i : QueueElectric) {
                    if (i > 30) {
                        float a = i;
                        if (maxelectric < a) {
                            maxelectric = a;
                        }
                    }
                }
                QueueElectric.poll();
                return maxelectric;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return maxelectric;
    }

    /**
     * The first call with a nonzero total only sets the baseline and returns 0. For example, 120
     * sets the baseline, and 150 given 1.5 minutes later returns 30 / 1.5 = 20. While the total
     * stays 0, every call resets the baseline.
     */
    private float CalculateSprayAmout(float sumvolume) {
        if (MomentbeforeSprayAmount<0){
            return fillingVolumeMinute;
        }
        if (MomentbeforeSprayAmount == 0) {
            MomentbeforeSprayAmount = sumvolume;
            timeflow = System.currentTimeMillis();
            fillingVolumeMinute=0;
        }else {
            fillingVolumeMinute= (sumvolume - MomentbeforeSprayAmount)/(Math.abs(System.currentTimeMillis() - timeflow) / 60000.0f);
            timeflow = System.currentTimeMillis();
            MomentbeforeSprayAmount = sumvolume;
        }
        return fillingVolumeMinute;
    }
    //获取队列中的 有效值平均数
    private float getCalculateElectric(int value) {
        // Uses the same window rules as getMaxElectric, but returns the integer mean of the
        // samples above 30. For example, 20, 45, 38 gives 83 / 2 = 41.
        float aftvoltage = 0;
        try {
            QueueElectric.put(value);

            if (QueueElectric.size() >= lengthelectric) {
                int vvalue = 0;
                int index = 0;
                Iterator<Integer> it = QueueElectric.iterator();
                while (it.hasNext()) {
                    int ii = it.next();
                    //输入的电流有可能出现比较小的情况，取误差范围，大于多少毫安
                    if (ii > 30) {
                        vvalue += ii;
                        index++;
                    }
                }
                QueueElectric.poll();
                if (vvalue > 0) {
                    int counts = index == 0 ? 1 : index;
                    aftvoltage = (int) (vvalue / counts);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return aftvoltage;
    }

    @Override
    public void bindHall(boolean flag) {
    }

    /**
     * The latest value goes into the public electric field, which the encoder callback truncates
     * to an int for each record.
     */
    @Override
    public void bindElectric(final boolean flag) {
        SsmNode ssm = CanBus.Instance().getSsm();
        if (ssm == null) {
            return;
        }
        ElectricServer es = (ElectricServer) ssm.get("SSM_ELECTRIC");
        electricServer = es;
        if (electricServer != null) {
            if (flag) {
                electricServer.bindSubject("AssemblyTrack_Left", new ElectricObserver() {
                    @Override
                    public void notifyElectric(float value) {
                        electric = value;
                    }
                });
            } else {
                electricServer.unBindSubject("AssemblyTrack_Left");
            }
        }
    }

    @Override
    public void bindElectric2(boolean flag) {
    }

    @Override
    public void bindPressure(boolean flag) {
    }

    @Override
    public void bindPressure2(final boolean flag) {
    }

    @Override
    public void bindKG1(final boolean flag) {
    }

    /**
     * Releases nothing; the sensor subscriptions are removed only through the bind methods with a
     * false flag.
     */
    @Override
    public void close() {

    }

    @Override
    public void adddepth() {
        // The step is the random draw itself when it is at most 0.2, and 0.02 otherwise. ces then
        // moves depth again by its own step.
        float f = r.nextFloat();
        if (f > 0.2) {
            f = 0.02f;
        }

        if (f > 0.4) {
            f = 0.04f;
        }

        if (f > 0.6) {
            f = 0.06f;
        }
        InEncode += f;
        difference += r.nextFloat() * 10f;
        ces();
    }

    /**
     * The same stepping as adddepth, but the step lowers the depth.
     */
    public void updeepth() {
        float f = r.nextFloat();
        if (f > 0.2) {
            f = 0.02f;
        }

        if (f > 0.4) {
            f = 0.04f;
        }

        if (f > 0.6) {
            f = 0.04f;
        }

        InEncode -= f;

        difference += r.nextFloat() * 10f;

        ces();

    }

    @Override
    public void updepth() {
    }

    /**
     * The simulation helpers below change current or flow by up to 5 at a time, and the next
     * record reflects the change.
     */
    public void addelectric() {
        float f = r.nextFloat();
        electric += f * 5;
    }

    public void upelectric() {
        float f = r.nextFloat();
        electric -= f * 5;
    }

    public void addflow() {
        float f = r.nextFloat();
        difference += f * 5;
    }

    public void upflow() {
        float f = r.nextFloat();
        difference -= f * 5;
    }

    /**
     * The simulation's depth step is kept between calls, so a draw of 0.2 or less reuses the
     * previous step, which starts at 0.
     */
    float depthdata = 0;
    private String linearmeterdata = "";

    /**
     * The simulation's direction flag: 0 deepens the depth and 1 raises it.
     */
    private int tag = 0;

    // 模拟钻进数据：在0到50之间上下往复，并按正常流程生成过程数据
    public void ces() {
        // Draws above 0.2, 0.4 and 0.6 select steps of 0.1, 0.2 and 0.3.
        float f = r.nextFloat();
        if (f > 0.2) {
            depthdata = 0.1f;
        }
        if (f > 0.4) {
            depthdata = 0.2f;
        }
        if (f > 0.6) {
            depthdata = 0.3f;
        }

        // When deepening passes 50, the flag flips and the following block runs in the same call,
        // undoing the step; the same happens when raising drops the depth below 0.
        if (tag == 0) {
            InEncode += depthdata;
            electric = r.nextFloat() * 5;
            difference += r.nextFloat() * 5;
            if (InEncode > 50) {
                tag = 1;
            }
        }
        if (tag == 1) {
            InEncode -= depthdata;
            electric = r.nextFloat() * 5;
            difference += r.nextFloat() * 5;
            if (InEncode < 0) {
                tag = 0;
            }
        }

        Log.i(TAG, "+++" + InEncode);

        // From here on the steps mirror the encoder path, except that the held current always uses
        // the average, and the bucket string is refreshed only on accepted changes.
        if (Float.isNaN(lastEncode)) {
            lastEncode = InEncode;
        }
        float DtlEncode = InEncode - lastEncode;
        float DtlEncodeAbs = Math.abs(DtlEncode);
        int tempElectric = (int) electric;
        if (DtlEncodeAbs >= DISTANCE) {
            //第一步开启参数截流
            offsetZ = InEncode;
            if (drillDepth < offsetZ) {
                drillDepth = offsetZ;

                holdElectric = getCalculateElectric(tempElectric);

            }
            lastEncode = InEncode;
            long currentTime = System.currentTimeMillis();
            isUp = DtlEncode > 0 ? PileWorkStateEnum.DOWN : PileWorkStateEnum.UP;

            float tempSpeed = DtlEncodeAbs / Math.abs(currentTime - lastGnssTime) * 60_000;

            //处理极端数据,速度不合法的话直接赋值为零
            if (tempSpeed == Float.NEGATIVE_INFINITY || tempSpeed == Float.POSITIVE_INFINITY ||
                    tempSpeed == Float.MAX_VALUE || tempSpeed == Float.MIN_VALUE) {
                tempSpeed = 0;
            }
            drillSpeed = (float) speedQueue.autoFilter(tempSpeed);
            lastGnssTime = currentTime;

            linearmeterdata = addLinearMeter(offsetZ, Math.round(flowdata + difference));

            Log.i(TAG, "左侧+" + offsetZ + "浆量" + Math.round(flowdata + difference));
        }
        if (offsetZ >= models.getDpLength()) {
            StirringTime += Math.abs(System.currentTimeMillis() - uploadjb) / 1000;
        }
        PilingProcessModel process = getPilingProcess(CurrentX, CurrentY, CurrentH, isUp.getState(), dltaX, dltaY, InEncode, drillDepth, degreeX, degreeY, vertical,
                tempElectric, drillSpeed, holdElectric, flowdata + difference, StirringTime, linearmeterdata);
        // Publishes on the same INTERVAL gate as the encoder path, but without a per-minute
        // volume.
        if (System.currentTimeMillis() - uploadLast > INTERVAL) {
            if (subject != null) {
                process.setOrderNumber(orderNum.incrementAndGet());
                subject.processTrack(process);
                Log.i(TAG, "流水线数据触发" + process.getStirringTime());
            }

            if (subject != null) {
                subject.displayTrack(process, 1);
            }
            uploadLast = System.currentTimeMillis();
            uploadjb = System.currentTimeMillis();
        }

    }
}
