/*
 * Tracks a two-pile (left and right) drilling and grouting run by subscribing to CAN-bus sensor
 * servers and a mould component, caching each latest reading in fields, and turning encoder height
 * changes into depth, speed, held current, grout volume and cement weight. Observer callbacks only
 * store values. The encoder callback, on each RTK-fixed height step between 0.05 m and 2 m, reads
 * those fields, updates depth and the per-metre volume bins, builds a PilingProcessModel through
 * getPilingProcess and hands it to the ProcessTrackSubject observers. The constructor must run
 * first because it reads configuration and creates the current queues and bin arrays. A mould
 * notification must also arrive before any record is built, since getPilingProcess reads the
 * stored track. ces drives the same pipeline with random readings instead of sensor callbacks.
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
import com.tj.cn.baseframework.po.PilePointModel;
import com.tj.cn.baseframework.po.PilingProcessModel;
import com.tj.cn.baseframework.utils.Frequent;
import com.tj.cn.commonutils.utils.filter.RecycleQueue;
import com.tj.cn.commonutils.vo.GpsEnum;
import com.tj.cn.commonutils.vo.PileWorkStateEnum;

import java.util.Random;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * One instance serves a pair of piles, modelsleft and modelsright. Depth, speed, inclination and
 * stirring time are shared by both sides, while current, flow totals, per-metre bins and order
 * counters are kept per side. The encoder path publishes only the left-side model.
 */
public class AssemblyTrack implements IAssembly {

    private static final String TAG = "AssemblyTrack";
    private ElectricServer2 electricServerright;
    private ElectricServer electricServer;
    /**
     * Latest encoder height as a float. In the encoder path a falling value means the tool is
     * going deeper.
     */
    private float InEncode;
    private double CurrentX;
    private double CurrentY;
    private double CurrentH;
    /**
     * Last per-minute grout rate for the left side. getPilingProcess copies it into every new
     * model, so a model built before the rate is recomputed carries the previous rate.
     */
    private float MinuteCementVolume;
    private float MinuteCementVolumetwo;
    private float WaterCementRatio;
    private float Density;
    /**
     * Deepest offsetZ reached so far. It only grows in the pressured path, and the held currents
     * are resampled only when it grows.
     */
    private float drillDepth;
    /**
     * Current depth below the start point, restored from the pack bean and changed step by step by
     * the encoder callback.
     */
    private float offsetZ;
    private float degreeX;
    private float degreeY;
    private float vertical;
    /**
     * Raw left-side current written by the electric observer; it is truncated to an int whenever a
     * record samples it.
     */
    public float electric;
    private float drillSpeed;
    private float[] linearmeterleft ;
    private float[] linearmeterright ;
    private String[] linearmeterstrright;
    private String[] linearmeterstrleft;
    /**
     * Sequence number for published left records, seeded from p.getOrderleft(). incrementAndGet is
     * called before each send, so the first record sent gets that seed plus one.
     */
    private AtomicInteger orderNum;
    private AtomicInteger orderNumright;

    private PilingProcessModel model;
    private PilePointModel modelsleft;
    private PilePointModel modelsright;

    /**
     * Time of the last send in sendleft_right, used to space sends at least INTERVAL apart.
     */
    private long uploadLast;
    /**
     * Start of the interval not yet counted into StirringTime; it is reset after every record so
     * elapsed seconds are added once.
     */
    private long uploadjb;
    private int StirringTime;
    private MouldTrack track;
    private Long timeflow;
    private Long timeflowtight;

    /**
     * Height at the last accepted step. The value -1 marks "no reading yet", so the first reading
     * becomes the reference and yields zero movement.
     */
    private float lastEncode = -1f;
    /**
     * Starts at -1, so the first speed divides the step by roughly the whole epoch in milliseconds
     * and comes out near zero rather than infinite.
     */
    private long lastGnssTime = -1;

    private PileWorkStateEnum isUp;
    private ProcessTrackSubject subject;

    /**
     * Last raw fractional reading from the left flow meter, used as the baseline for the next
     * increment.
     */
    private float flowMeter_ingeter;
    private float flowMeter_small;
    /**
     * Running total of positive left flow increments; it is the volume source for records and
     * bins.
     */
    private float difference;
    private float Pressure;
    private static final float MINDIS = 0.05f;//两个轨迹点计算activity和线速度的最小距离
    private static final float MAXDIS = 2f;//两个轨迹点计算activity和线速度的最大距离
    private static final int INTERVAL = 3000;//发送时间间隔
    /**
     * Random source used only by ces.
     */
    private Random r;
    private float flowMeter_ingeterright;
    private float flowMeter_smallright;
    private float differenceright;
    private float MomentbeforeSprayAmount;
    private float fillingVolumeMinute;

    private float MomentbeforeSprayAmountright;
    private float fillingVolumeMinuteright;
    private float runofsteel;
    /**
     * Selects how the held current is derived: 0 takes the window maximum, any other value takes
     * the window average.
     */
    private int pattertelectric;
    /**
     * Window size for both current queues, read from configuration.
     */
    private int lengthelectric;
    /**
     * Bounded to lengthelectric samples; the helpers poll the oldest sample after each full read,
     * so the queue never blocks on put.
     */
    private LinkedBlockingQueue<Integer> QueueElectric;
    private LinkedBlockingQueue<Integer> QueueElectricright;
    private float groundcle;
    /**
     * Reference point from the pack bean; the mould position minus this point gives dltaX and
     * dltaY.
     */
    private float infectX;
    private float infextY;
    /**
     * Left flow total carried in from the pack bean. The encoder path adds it to the record's
     * cumulative volume but not to the per-metre bins.
     */
    private float leftflowdata;
    private String leftLonLatStr = "";
    private float rightflowdata;
    private String rightLonLatStr = "";
    private String AxleNum ;
    /**
     * Meter index from configuration. A value of 1 scales flow by 1.06 before rounding; any other
     * value leaves it unscaled.
     */
    private int CalibrationValue;
    public float holdElectricright;
    public float electricright;
    /**
     * Left current held at the deepest point reached, recomputed only when drillDepth increases.
     */
    public float holdElectric;
    /**
     * Flow value at the previous left addLinearMeter call. Only the change since then is binned,
     * so each increment lands in exactly one metre bin.
     */
    float flowRecord = 0f;
    float flowRecordright = 0f;
    /**
     * Used only in ces, where a value of 1 enables publishing of the left record.
     */
    private int pileone;
    private float Pressure2;
    /**
     * Per-call height step in ces. It keeps its previous value when the random draw is 0.2 or
     * less, starting from 0.
     */
    float depthdata = 0;
    private String linearmeterdata = "";
    private String linearmeterdataright = "";
    /**
     * Direction flag in ces: 0 raises InEncode, 1 lowers it.
     */
    private int tag = 0;
    /**
     * Offset of the current mould position from the reference point, refreshed on each mould
     * notification.
     */
    private float dltaX;
    private float dltaY;

    /**
     * Resets every counter to zero and then overwrites the run state from the pack bean, so a
     * restarted pile continues its depth, flow, order numbers and stirring time. init must run
     * before any encoder callback because it creates the current queues. initData must run before
     * the two parse calls, since it allocates the 30 bins they fill and would otherwise wipe the
     * parsed values.
     */
    public AssemblyTrack(PilePointModel modelleft, PilePointModel modelsright, String axleNum, PilePackBean p, int pileone) {
        this.uploadjb = NTP.currentTimeMillis();
        this.uploadLast = NTP.currentTimeMillis();
        this.drillDepth = 0;
        this.StirringTime = 0;// 计算每一根桩的搅拌时间
        this.isUp = PileWorkStateEnum.DOWN;
        this.offsetZ = 0;
        this.flowMeter_ingeter = 0;
        this.difference = 0;
        this.MinuteCementVolume = 0;
        this.flowMeter_ingeterright = 0;
        this.differenceright = 0;
        this.MomentbeforeSprayAmount = 0;
        this.fillingVolumeMinute = 0;
        this.timeflow = NTP.currentTimeMillis();
        this.MomentbeforeSprayAmountright = 0;
        this.fillingVolumeMinuteright = 0;

        this.timeflowtight = NTP.currentTimeMillis();
        this.leftflowdata=0;
        this.rightflowdata=0;
        this.AxleNum = "";
        this.CalibrationValue = 0;
        this.holdElectric = 0;
        this.holdElectricright = 0;
        this.pileone = 0;
        this.Pressure2 = 0;
        this.Pressure = 0;
        this.hallSpeed = 0;

        this.modelsleft =modelleft;
        this.modelsright = modelsright;
        this.AxleNum = axleNum;
        this.subject = new ProcessTrackSubject();

        this.infectX=p.getInfectX();
        this.infextY=p.getInfectY();
        // Restoring depth and max depth lets a resumed pile keep its progress, and holdElectric is
        // only resampled once depth passes the restored maximum.
        this.drillDepth=p.getDepthleft();
        this.offsetZ=p.getOffsetZleft();
        this.leftflowdata=p.getFlowleft();
        this.rightflowdata=p.getFlowright();
        this.orderNum=new AtomicInteger(p.getOrderleft());
        this.orderNumright=new AtomicInteger(p.getOrderright());
        this.StirringTime=p.getStringtime();
        this.pileone=pileone;
        r=new Random();

        this.init();
        this.initData();
        this.initlinearmeterstr(p.getLinerCementVolume());
        this.initlinearmeterstrright(p.getRightLinerCementVolume());
    }

    /**
     * Splits the stored comma list and parses entry i into left bin i for all 30 bins. A null or
     * empty string leaves the zeroed bins from initData.
     */
    private void initlinearmeterstr(String  str) {
        if (str!=null&&!str.isEmpty())
        {
            linearmeterstrleft=str.split(",");
            for (int i = 0; i <linearmeterleft.length ; i++) {
                linearmeterleft[i]=Float.parseFloat(linearmeterstrleft[i]);
            }
        }
    }

    /**
     * Same as the left version, filling the right-side bins from the right volume string.
     */
    private void initlinearmeterstrright(String  str) {
        if (str!=null&&!str.isEmpty())
        {
            linearmeterstrright=str.split(",");

            for (int i = 0; i <linearmeterright.length ; i++) {
                linearmeterright[i]= Float.parseFloat(linearmeterstrright[i]);
            }

        }
    }

    /**
     * Reads the configuration values once per instance. An exception stops the remaining reads and
     * is only printed, so later fields keep their defaults; for example, if reading the pattern
     * fails, Density and WaterCementRatio stay 0.
     */
    private void init() {
        try {
            groundcle= ConfigUtil.getInstance().getEetterrain_clearance();
            runofsteel= ConfigUtil.getInstance().getRunOfSteel();
            pattertelectric = Integer.parseInt(ConfigUtil.getInstance().getElectricPattern());
            lengthelectric= Integer.parseInt(ConfigUtil.getInstance().getElectricLength());
            // A configured length of 0 falls back to 7 samples; a queue capacity of 0 would make
            // the LinkedBlockingQueue constructor throw.
            if (lengthelectric==0)
            {
                lengthelectric=7;
            }
            QueueElectric = new LinkedBlockingQueue<Integer>(lengthelectric);
            leftLonLatStr = Frequent.getInstance().getLonLat(this.modelsleft);
            QueueElectricright = new LinkedBlockingQueue<Integer>(lengthelectric);
            rightLonLatStr = Frequent.getInstance().getLonLat(this.modelsright);
            WaterCementRatio= ConfigUtil.getInstance().getWaterRatio();
            Density= ConfigUtil.getInstance().getDensity();
            CalibrationValue= ConfigUtil.getInstance().getMeter().getIndex();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Allocates fresh zeroed 30-element bin arrays for both sides. ces also calls it to clear all
     * bins at the end of each simulated cycle.
     */
    private void initData() {
        linearmeterleft=new float[30];
        linearmeterstrleft=new String[30];
        linearmeterright=new float[30];
        linearmeterstrright=new String[30];
        for (int i = 0; i <30 ; i++) {
            linearmeterleft[i]=0;
            linearmeterright[i]=0;
        }
    }

    @Override
    public void bindProcessTrackObserver(String key, ProcessTrackObserver o) {
        if (subject != null) {
            subject.addObserver(key, o);
        }
    }

    @Override
    public void unBindProcessTrackObserver(String key) {
        if (subject != null) {
            subject.removeObserver(key);
        }
    }

    @Override
    public void bindEncoder(boolean state) {
        SsmNode ssm = CanBus.Instance().getSsm();
        if (ssm == null) {
            return;
        }
        EncoderServer encoder = (EncoderServer) ssm.get("SSM_ENCODER");
        if (encoder == null) {
            return;
        }

        if (state) {
            encoder.bindSubject(TAG, new EncoderObserver() {
                @Override
                public void NotifyHight(double value, int _quality) {
                    // Only RTK-fixed readings are processed. Others are dropped entirely, and
                    // lastEncode is kept, so the next fixed reading is measured from the last
                    // accepted height.
                    if (_quality == GpsEnum.Gps1PositionType.RTK_FIXED.getIndex()) {
                        try {
                            InEncode = (float) value;

                            if (lastEncode < 0) {
                                lastEncode = InEncode;
                            }

                            float curHeight = InEncode;
                            // A negative process means the height fell, which this path counts as
                            // moving down.
                            float process = curHeight - lastEncode;

                            float step = Math.abs(process);
                            int _eletric= (int) electric;
                            int _eletricrigth= (int) electricright;

                            // For example, lastEncode 10.00 and a reading of 9.97 give a step of
                            // 0.03, which is ignored. The reference stays, so a following 9.93
                            // gives 0.07 and is accepted. A jump of 2 m or more is discarded the
                            // same way.
                            if (step > MINDIS && step < MAXDIS) {
                                //只处理步进在最小与最大距离之间的数据
                                if (process < 0) {
                                    isUp = PileWorkStateEnum.DOWN;
                                } else {
                                    isUp = PileWorkStateEnum.UP;
                                }

                                // Pressure above 5 counts as working. At 5 or below only upward
                                // moves are tracked, in the else branch.
                                if(Pressure>5){
                                    //*********************************************正常工作
                                    if (process < 0) {
                                        // Depth grows only on downward steps; upward steps under
                                        // pressure leave offsetZ unchanged. For example, offsetZ
                                        // 3.2 plus a step of 0.1 gives 3.3, which beats a
                                        // drillDepth of 3.25, so drillDepth becomes 3.3 and both
                                        // held currents are resampled.
                                        offsetZ += step;
                                        if (drillDepth < offsetZ) {
                                            drillDepth = offsetZ;
                                            if (pattertelectric == 0) {
                                                holdElectric = getMaxElectric(1, _eletric);
                                                holdElectricright = getMaxElectric(2, _eletricrigth);
                                            }
                                            else {
                                                holdElectric = getCalculateElectric(1, _eletric);
                                                holdElectricright = getCalculateElectric(2, _eletricrigth);
                                            }
                                        }
                                    }
                                    //******************************************************************计算速度
                                    long curGnssTime = NTP.currentTimeMillis();
                                    if (process < 0) {
                                        isUp = PileWorkStateEnum.DOWN;
                                    } else {
                                        isUp = PileWorkStateEnum.UP;
                                    }
                                    // Speed in metres per minute: a step of 0.1 m over 3000 ms
                                    // gives 0.1 / 3000 * 60000 = 2.0. Zero elapsed time gives
                                    // infinity, which the next check resets to 0.
                                    float activity = step / Math.abs(curGnssTime - lastGnssTime) * 60000;
                                    if (
                                            activity == Float.NEGATIVE_INFINITY ||
                                                    activity == Float.POSITIVE_INFINITY) {
                                        activity = 0;
                                    }
                                    // These equality checks catch only the exact extreme float
                                    // values; any other large speed passes through to the filter.
                                    if (
                                            activity == Float.MAX_VALUE ||
                                                    activity == Float.MIN_VALUE) {
                                        activity = 0;
                                    }
                                    //速度均值滤波
                                    drillSpeed = (float) speedQueue.autoFilter(activity);
                                    lastGnssTime = curGnssTime;
                                    lastGnssTime = NTP.currentTimeMillis();

                                    // The reference height moves only after an accepted step, so
                                    // each step is measured from the last processed height.
                                    lastEncode = InEncode;

                                    //**********************************************************流量
                                    float dealFlowMeter_Small=0;
                                    float dealFlowMeter_Smallright=0;
                                    String linearMeterStr;
                                    // Rounds the left and right flow totals to two decimals. For
                                    // example, difference 10.0 becomes 10.6 when CalibrationValue
                                    // is 1 and 10.0 otherwise.
                                    if (CalibrationValue == 1) {
                                        dealFlowMeter_Small = Math.round(difference * 1.060000 * 100) / 100F;
                                        dealFlowMeter_Smallright = Math.round(differenceright * 1.060000 * 100) / 100F;
                                        // Bins use the current depth and the flow total without
                                        // leftflowdata. Only the left bin string goes into the
                                        // record, but the right bins are still updated.
                                        linearMeterStr = addLinearMeter(1,offsetZ,dealFlowMeter_Small);
                                        addLinearMeter(2,offsetZ,dealFlowMeter_Smallright);
                                    } else {
                                        dealFlowMeter_Small = Math.round(difference * 1f * 100) / 100F;
                                        dealFlowMeter_Smallright = Math.round(differenceright * 1f * 100) / 100F;
                                        linearMeterStr = addLinearMeter(1,offsetZ,dealFlowMeter_Small);
                                        addLinearMeter(2,offsetZ,dealFlowMeter_Smallright);
                                    }

                                    // Stirring time grows by the whole seconds since the previous
                                    // record, but only while the drilled depth is at or past the
                                    // left pile's design length. uploadjb is reset after each
                                    // record so the same interval is never counted twice.
                                    if (offsetZ >= modelsleft.getDpLength()) {
                                        StirringTime += Math.abs(NTP.currentTimeMillis() - uploadjb) / 1000;
                                    }
                                    // Builds the left record (which=1) with the cumulative volume
                                    // dealFlowMeter_Small + leftflowdata and the updated stirring
                                    // time.
                                    model = getPilingProcess(1, CurrentX, CurrentY, CurrentH,
                                            isUp.getState(), dltaX, dltaY, offsetZ,
                                            drillDepth, degreeX, degreeY, vertical, _eletric,
                                            drillSpeed, holdElectric, dealFlowMeter_Small+leftflowdata,StirringTime
                                    , linearMeterStr);
                                    // The rate is computed after the model is built, so it is set
                                    // on the model explicitly. It also stays in the field for the
                                    // next model.
                                    MinuteCementVolume = CalculateSprayAmout(1, dealFlowMeter_Small);
                                    model.setMinuteCementVolume(MinuteCementVolume);

                                    uploadjb = NTP.currentTimeMillis();
                                    updata(model);
                                } else {
                                    // With no pressure and an upward move, depth and max depth
                                    // both shrink by the step and the previously built model is
                                    // republished unchanged. If no model exists yet, the null
                                    // model throws and the exception is caught below. A downward
                                    // move without pressure changes nothing, not even the
                                    // reference height.
                                    if (isUp == PileWorkStateEnum.UP) {
                                        offsetZ -= step;
                                        drillDepth -= step;
                                        lastGnssTime = NTP.currentTimeMillis();
                                        lastEncode = InEncode;
                                        updata(model);
                                    }
                                }

                            }
                        } catch (Exception e) {
                            // Any exception is printed and swallowed, so a failing reading can
                            // leave some fields updated and others not.
                            e.printStackTrace();
                        }
                    }
                }
                @Override
                public void notifyLength(float value) {

                }

            });
        } else {
            encoder.unBindSubject(TAG);
        }
    }

    /**
     * Sends the left record at most once every INTERVAL (3000 ms), numbering it first. uploadjb is
     * reset on every call, whether or not a send happened.
     */
    private void sendleft_right(PilingProcessModel left,float layerleftnum,PilingProcessModel right,float layerrightnum){

        //*****************************************************************************************************发送流水线数据

        if (NTP.currentTimeMillis() - uploadLast > INTERVAL) {
            if (subject != null) {
                left.setOrderNumber(orderNum.incrementAndGet());
                subject.processTrack(left);
            }
            if (subject != null && left != null) {
                subject.displayTrack(left, 1);
            }
            uploadLast = NTP.currentTimeMillis();
        }
        uploadjb = NTP.currentTimeMillis();

    }
    /**
     * Numbers the record with the next left order value, then passes it to processTrack and
     * displayTrack on channel 1.
     */
    private void updata(PilingProcessModel model) {

        if (subject != null) {
            model.setOrderNumber(orderNum.incrementAndGet());
            subject.processTrack(model);
        }
        if (subject != null && model != null) {
            subject.displayTrack(model, 1);
        }
    }
    /**
     * Moving average of the current over the last lengthelectric samples for side 1 (left) or any
     * other side (right). It returns 0 until the window is full or when the sum is not positive.
     */
    private float getCalculateElectric(int which,int value){
        float dl=0f;
        int sum=0;
        int count=0;
        try {
            if (which==1){
                QueueElectric.put(value);
                if (QueueElectric.size()>=this.lengthelectric){
                    for (Integer f:QueueElectric) {
                        sum+=f;
                        count++;
                    }
                    QueueElectric.poll();
                    if (sum>0){
                        if (count!=0){
                            // Integer division truncates: with a window of 7 and samples 10, 12,
                            // 11, 13, 10, 12, 14, the sum 82 / 7 gives 11, returned as 11.0.
                            dl=sum/count;
                        }
                        else {
                            dl=sum/1;
                        }
                    }
                }
            }
            else {
                QueueElectricright.put(value);
                if (QueueElectricright.size()>=this.lengthelectric){
                    for (Integer f:QueueElectricright) {
                        sum+=f;
                        count++;
                    }
                    QueueElectricright.poll();
                    if (sum>0){
                        if (count!=0){
                            dl=sum/count;
                        }
                        else {
                            dl=sum/1;
                        }
                    }
                }
            }
        }
        catch (Exception es){
            es.printStackTrace();
        }
        return dl;
    }

    /**
     * Window maximum for the chosen side, ignoring samples of 5 or below. For example, 3, 8, 12,
     * 6, 4, 9, 7 gives 12; a window with every sample at 5 or below gives 0, as does a window that
     * is not yet full.
     */
    private float getMaxElectric(int which,int value){
        float max=0f;
        try {
            if (which==1){
                QueueElectric.put(value);
                if (QueueElectric.size()>=this.lengthelectric){

                    for (Integer f:QueueElectric) {
                        if (f>5){
                            if (max<f){
                                max=f;
                            }
                        }
                    }
                    QueueElectric.poll();
                }
            }
            else {
                QueueElectricright.put(value);
                if (QueueElectricright.size()>=this.lengthelectric){

                    for (Integer f:QueueElectricright) {
                        if (f>5){
                            if (max<f){
                                max=f;
                            }
                        }
                    }
                    QueueElectricright.poll();
                }
            }
        }
        catch (Exception es){
            es.printStackTrace();
        }
        return max;
    }
    private int hallSpeed = 0;
    //活动均值滤波队列
    private RecycleQueue speedQueue = new RecycleQueue(5, 3);

    @Override
    public void bindElectric(boolean state) {
        SsmNode ssm = CanBus.Instance().getSsm();
        if (ssm == null) {
            return;
        }
        electricServer = (ElectricServer) ssm.get("SSM_ELECTRIC");
        if (electricServer == null) {
            return;
        }

        if (state) {
            electricServer.bindSubject(TAG, new ElectricObserver() {
                @Override
                public void notifyElectric(float value) {
                    // Only the latest value is kept; the encoder path samples it when a step is
                    // accepted.
                    electric = value;
                }
            });
        } else {
            electricServer.unBindSubject(TAG);
        }

    }

    @Override
    public void bindElectric2(boolean state) {
        SsmNode ssm = CanBus.Instance().getSsm();
        if (ssm == null) {
            return;
        }
        electricServerright = (ElectricServer2) ssm.get("SSM_ELECTRIC2");
        if (electricServerright == null) {
            return;
        }
        if (state) {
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

    @Override
    public void bindHall(boolean state) {
        SsmNode ssm = CanBus.Instance().getSsm();
        if (ssm == null) {
            return;
        }

        HallServer hallServer = (HallServer) ssm.get("SSM_HALL");
        if (hallServer == null) {
            return;
        }

        if (state) {
            hallServer.bindSubject(TAG, new HallObserver() {
                @Override
                public void hallValue(int _speed, int _oil) {
                    hallSpeed = _speed;
                }
            });
        } else {
            hallServer.unBindSubject(TAG);
        }

    }

    @Override
    public void adddepth() {

    }

    @Override
    public void updepth() {

    }

    @Override
    public void bindPressure(boolean state) {
        SsmNode ssm = CanBus.Instance().getSsm();
        if (ssm == null) {
            return;
        }
        PressureServer pressureServer = (PressureServer) ssm.get("SSM_PRESSURE");
        if (pressureServer == null) {
            return;
        }
        if (state) {
            pressureServer.bindSubject(TAG, new PressureObserver() {

                @Override
                public void notifyPressure(float value) {
                    Pressure = value;
                    Log.i(TAG, "流水线中的压力为：" + value);
                }

            });
        } else {
            pressureServer.unBindSubject(TAG);
        }

    }

    @Override
    public void bindPressure2(boolean state) {
        SsmNode ssm = CanBus.Instance().getSsm();
        if (ssm == null) {
            return;
        }

        PressureServer pressureServer = (PressureServer) ssm.get("SSM_PRESSURE2");
        if (pressureServer == null) {
            return;
        }

        if (state) {
            pressureServer.bindSubject(TAG, new PressureObserver() {

                @Override
                public void notifyPressure(float value) {
                    Pressure2 = value;
                }

            });
        } else {
            pressureServer.unBindSubject(TAG);
        }

    }

    @Override
    public void bindFlowMeter(boolean state) {
        SsmNode ssm = CanBus.Instance().getSsm();
        if (ssm == null) {
            return;
        }

        FlowMeterServer flowMeterServer = (FlowMeterServer) ssm.get("SSM_FLOWMETER");
        if (flowMeterServer == null) {
            return;
        }

        if (state) {
            flowMeterServer.bindSubject(TAG, new FlowMeterObserver() {
                @Override
                public void notifyFmInteger(float value) {
                    flowMeter_ingeter = value;
                    Log.i(TAG, "流水线中的高压注浆泵整数值为" + flowMeter_ingeter);
                }

                @Override
                public void notifyFmSmall(float value) {
                    // Non-positive readings are ignored. A drop resets the baseline without adding
                    // anything. For example, readings 5.0, 5.4, 5.9, 0.2, 0.5 give difference 0.4
                    // + 0.5 + 0.3 = 1.2.
                    if (value > 0) {
                        if (flowMeter_small == 0) {
                            flowMeter_small = value;
                        } else if (value < flowMeter_small) {
                            flowMeter_small = value;
                        } else {
                            difference=difference+(value - flowMeter_small);
                            flowMeter_small = value;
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
    public void bindFlowMeter2(boolean state) {
        SsmNode ssm = CanBus.Instance().getSsm();
        if (ssm == null) {
            return;
        }

        FlowMeterServer2 flowMeterServer = (FlowMeterServer2) ssm.get("SSM_FLOWMETER2");
        if (flowMeterServer == null) {
            return;
        }

        if (state) {
            flowMeterServer.bindSubject(TAG, new FlowMeterObserver2() {
                @Override
                public void notifyFmInteger2(float value) {
                    flowMeter_ingeterright = value;
                    Log.i(TAG, "流水线中的高压注浆泵整数值为" + flowMeter_ingeterright);
                }

                @Override
                public void notifyFmSmall2(float value) {
                    if (value > 0) {
                        if (flowMeter_smallright == 0) {
                            flowMeter_smallright = value;
                        } else if (value < flowMeter_smallright) {
                            flowMeter_smallright = value;
                        } else {
                            differenceright=differenceright+(value - flowMeter_smallright);
                            flowMeter_smallright = value;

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
     * Adds the cement weight of the flow since the last call to the 1 m bin holding depth, with
     * bin k covering (k, k+1]. For example, depth 3.4, flowRecord 10.0 and flowMeterdata 10.5 with
     * Density 1.5 and ratio 1 add HuiLiang(0.5) = 0.375 to bin 3. Depths above 30 add nothing, yet
     * flowRecord still advances, so that flow never reaches a bin. The method returns all 30 bins
     * joined by Frequent.parseListToStr.
     */
    private String addLinearMeter(int which,float depth, float flowMeterdata){
        String result="";
        if (which==1){
            if (depth<=1)
            {
                // Bin 0 collects every depth up to 1 m, including negative offsets.
                linearmeterleft[0]+= HuiLiang(flowMeterdata-flowRecord);
            }

            if (depth>1&&depth<=2)
            {
                linearmeterleft[1]+=HuiLiang(flowMeterdata-flowRecord);
            }

            if (depth>2&&depth<=3)
            {
                linearmeterleft[2]+=HuiLiang(flowMeterdata-flowRecord);
            }

            if (depth>3&&depth<=4)
            {
                linearmeterleft[3]+=HuiLiang(flowMeterdata-flowRecord);
            }

            if (depth>4&&depth<=5)
            {
                linearmeterleft[4]+=HuiLiang(flowMeterdata-flowRecord);
            }

            if (depth>5&&depth<=6)
            {
                linearmeterleft[5]+=HuiLiang(flowMeterdata-flowRecord);
            }

            if (depth>6&&depth<=7)
            {
                linearmeterleft[6]+=HuiLiang(flowMeterdata-flowRecord);
            }

            if (depth>7&&depth<=8)
            {
                linearmeterleft[7]+=HuiLiang(flowMeterdata-flowRecord);
            }

            if (depth>8&&depth<=9)
            {
                linearmeterleft[8]+=HuiLiang(flowMeterdata-flowRecord);
            }

            if (depth>9&&depth<=10)
            {
                linearmeterleft[9]+=HuiLiang(flowMeterdata-flowRecord);
            }

            if (depth>10&&depth<=11)
            {
                linearmeterleft[10]+=HuiLiang(flowMeterdata-flowRecord);
            }

            if (depth>11&&depth<=12)
            {
                linearmeterleft[11]+=HuiLiang(flowMeterdata-flowRecord);
            }

            if (depth>12&&depth<=13)
            {
                linearmeterleft[12]+=HuiLiang(flowMeterdata-flowRecord);
            }

            if (depth>13&&depth<=14)
            {
                linearmeterleft[13]+=HuiLiang(flowMeterdata-flowRecord);
            }

            if (depth>14&&depth<=15)
            {
                linearmeterleft[14]+=HuiLiang(flowMeterdata-flowRecord);
            }

            if (depth>15&&depth<=16)
            {
                linearmeterleft[15]+=HuiLiang(flowMeterdata-flowRecord);
            }

            if (depth>16&&depth<=17)
            {
                linearmeterleft[16]+=HuiLiang(flowMeterdata-flowRecord);
            }

            if (depth>17&&depth<=18)
            {
                linearmeterleft[17]+=HuiLiang(flowMeterdata-flowRecord);
            }

            if (depth>18&&depth<=19)
            {
                linearmeterleft[18]+=HuiLiang(flowMeterdata-flowRecord);
            }

            if (depth>19&&depth<=20)
            {
                linearmeterleft[19]+=HuiLiang(flowMeterdata-flowRecord);
            }

            if (depth>20&&depth<=21)
            {
                linearmeterleft[20]+=HuiLiang(flowMeterdata-flowRecord);
            }
            if (depth>21&&depth<=22)
            {
                linearmeterleft[21]+=HuiLiang(flowMeterdata-flowRecord);
            }

            if (depth>22&&depth<=23)
            {
                linearmeterleft[22]+=HuiLiang(flowMeterdata-flowRecord);
            }

            if (depth>23&&depth<=24)
            {
                linearmeterleft[23]+=HuiLiang(flowMeterdata-flowRecord);
            }

            if (depth>24&&depth<=25)
            {
                linearmeterleft[24]+=HuiLiang(flowMeterdata-flowRecord);
            }

            if (depth>25&&depth<=26)
            {
                linearmeterleft[25]+=HuiLiang(flowMeterdata-flowRecord);
            }

            if (depth>26&&depth<=27)
            {
                linearmeterleft[26]+=HuiLiang(flowMeterdata-flowRecord);
            }

            if (depth>27&&depth<=28)
            {
                linearmeterleft[27]+=HuiLiang(flowMeterdata-flowRecord);
            }

            if (depth>28&&depth<=29)
            {
                linearmeterleft[28]+=HuiLiang(flowMeterdata-flowRecord);
            }

            if (depth>29&&depth<=30)
            {
                linearmeterleft[29]+=HuiLiang(flowMeterdata-flowRecord);
            }
            // Updated on every call, so the next call bins only the new increment.
            flowRecord=flowMeterdata;
            result= Frequent.getInstance().parseListToStr(linearmeterleft);
        }
        else {
            if (depth<=1)
            {
                linearmeterright[0]+= HuiLiang(flowMeterdata-flowRecordright);
            }

            if (depth>1&&depth<=2)
            {
                linearmeterright[1]+=HuiLiang(flowMeterdata-flowRecordright);
            }

            if (depth>2&&depth<=3)
            {
                linearmeterright[2]+=HuiLiang(flowMeterdata-flowRecordright);
            }

            if (depth>3&&depth<=4)
            {
                linearmeterright[3]+=HuiLiang(flowMeterdata-flowRecordright);
            }

            if (depth>4&&depth<=5)
            {
                linearmeterright[4]+=HuiLiang(flowMeterdata-flowRecordright);
            }

            if (depth>5&&depth<=6)
            {
                linearmeterright[5]+=HuiLiang(flowMeterdata-flowRecordright);
            }

            if (depth>6&&depth<=7)
            {
                linearmeterright[6]+=HuiLiang(flowMeterdata-flowRecordright);
            }

            if (depth>7&&depth<=8)
            {
                linearmeterright[7]+=HuiLiang(flowMeterdata-flowRecordright);
            }

            if (depth>8&&depth<=9)
            {
                linearmeterright[8]+=HuiLiang(flowMeterdata-flowRecordright);
            }

            if (depth>9&&depth<=10)
            {
                linearmeterright[9]+=HuiLiang(flowMeterdata-flowRecordright);
            }

            if (depth>10&&depth<=11)
            {
                linearmeterright[10]+=HuiLiang(flowMeterdata-flowRecordright);
            }

            if (depth>11&&depth<=12)
            {
                linearmeterright[11]+=HuiLiang(flowMeterdata-flowRecordright);
            }

            if (depth>12&&depth<=13)
            {
                linearmeterright[12]+=HuiLiang(flowMeterdata-flowRecordright);
            }

            if (depth>13&&depth<=14)
            {
                linearmeterright[13]+=HuiLiang(flowMeterdata-flowRecordright);
            }

            if (depth>14&&depth<=15)
            {
                linearmeterright[14]+=HuiLiang(flowMeterdata-flowRecordright);
            }

            if (depth>15&&depth<=16)
            {
                linearmeterright[15]+=HuiLiang(flowMeterdata-flowRecordright);
            }

            if (depth>16&&depth<=17)
            {
                linearmeterright[16]+=HuiLiang(flowMeterdata-flowRecordright);
            }

            if (depth>17&&depth<=18)
            {
                linearmeterright[17]+=HuiLiang(flowMeterdata-flowRecordright);
            }

            if (depth>18&&depth<=19)
            {
                linearmeterright[18]+=HuiLiang(flowMeterdata-flowRecordright);
            }

            if (depth>19&&depth<=20)
            {
                linearmeterright[19]+=HuiLiang(flowMeterdata-flowRecordright);
            }

            if (depth>20&&depth<=21)
            {
                linearmeterright[20]+=HuiLiang(flowMeterdata-flowRecordright);
            }
            if (depth>21&&depth<=22)
            {
                linearmeterright[21]+=HuiLiang(flowMeterdata-flowRecordright);
            }

            if (depth>22&&depth<=23)
            {
                linearmeterright[22]+=HuiLiang(flowMeterdata-flowRecordright);
            }

            if (depth>23&&depth<=24)
            {
                linearmeterright[23]+=HuiLiang(flowMeterdata-flowRecordright);
            }

            if (depth>24&&depth<=25)
            {
                linearmeterright[24]+=HuiLiang(flowMeterdata-flowRecordright);
            }

            if (depth>25&&depth<=26)
            {
                linearmeterright[25]+=HuiLiang(flowMeterdata-flowRecordright);
            }

            if (depth>26&&depth<=27)
            {
                linearmeterright[26]+=HuiLiang(flowMeterdata-flowRecordright);
            }

            if (depth>27&&depth<=28)
            {
                linearmeterright[27]+=HuiLiang(flowMeterdata-flowRecordright);
            }

            if (depth>28&&depth<=29)
            {
                linearmeterright[28]+=HuiLiang(flowMeterdata-flowRecordright);
            }

            if (depth>29&&depth<=30)
            {
                linearmeterright[29]+=HuiLiang(flowMeterdata-flowRecordright);
            }
            flowRecordright=flowMeterdata;
            result= Frequent.getInstance().parseListToStr(linearmeterright);
        }
        return result;

    }
    /**
     * Cement weight as value * Density / (1 + 1/ratio) * (1/ratio), which equals value * Density /
     * (ratio + 1), rounded to three decimals. For example, 2.0 with Density 1.5 and ratio 0.5
     * gives 3.0 / 1.5 = 2.0. A ratio of 0 makes the float term infinite, the product NaN, and
     * Math.round of NaN gives 0.
     */
    private double HuiLiang(double value){
        double result=0.00000;

        // 水泥重量：流量*密度/(1+1/水灰比)*(1/水灰比)，保留3位小数
        result=Math.round((value*Density)/(1+1/WaterCementRatio)*(1/WaterCementRatio)*1000)/1000F;
        return result;
    }
    /**
     * Runs one simulated sample: it moves InEncode by a random step, randomises the currents,
     * pressure and flow increments, and then runs depth, speed, binning and publishing much like
     * the encoder path, but with different thresholds.
     */
    public void ces() {
        // The later checks override the earlier ones: a draw above 0.6 gives 0.08, above 0.4 gives
        // 0.06, above 0.2 gives 0.03, and anything else keeps the previous step.
        double value=r.nextFloat();
        if(value>0.2){
            depthdata=0.03f;
        }
        if(value>0.4) {
            depthdata=0.06f;
        }
        if(value>0.6){
            depthdata=0.08f;
        }

        // Both direction blocks can run in one call. The call that sets tag to 1 also subtracts
        // depthdata in the next block, so InEncode ends that call where it started.
        if (tag==0){
            InEncode+=depthdata;
            electric = r.nextFloat() * 40;
            electricright = r.nextFloat() * 50;
            difference+=r.nextFloat();
            differenceright+=r.nextFloat();
            Pressure = r.nextFloat() * 20;
            if (InEncode>22){
                tag=1;
            }
        }
        if (tag==1){
            InEncode-=depthdata;
            electric = r.nextFloat() * 40;
            electricright = r.nextFloat() * 20;
            difference+=r.nextFloat();
            differenceright+=r.nextFloat();
            Pressure = r.nextFloat() * 20;
            // When InEncode falls below 0, the cycle restarts: flow totals return to the
            // carried-in values and all bins are cleared.
            if (InEncode<0){
                tag=0;

                difference=0;
                differenceright=0;
                flowRecord=leftflowdata;
                flowRecordright=rightflowdata;
                initData();
            }
        }

        Log.i("AssemblyTrack","+++"+InEncode);

        if (lastEncode < 0) {
            lastEncode = InEncode;
        }

        float curHeight = InEncode;
        float process = curHeight - lastEncode;

        float step = Math.abs(process);
        int _eletric= (int) electric;
        int _eletricright= (int) electricright;

        // Here InEncode is treated as depth directly (offsetZ = InEncode), and steps accumulate
        // against lastEncode until they reach 0.2. With steps of 0.08 at most, that takes at least
        // three calls.
        if (step >= 0.2) {

            offsetZ = InEncode;
            if (drillDepth < offsetZ) {
                drillDepth = offsetZ;
                holdElectric = getCalculateElectric(1, _eletric);
                holdElectricright = getCalculateElectric(2, _eletricright);
            }

            lastEncode = InEncode;

            //******************************************************************计算速度

            long curGnssTime = NTP.currentTimeMillis();
            // The direction test is the reverse of the encoder path, because here a rising
            // InEncode means deeper.
            if (process > 0) {
                isUp = PileWorkStateEnum.DOWN;
            } else {
                isUp = PileWorkStateEnum.UP;
            }
            float activity = step / Math.abs(curGnssTime - lastGnssTime) * 60000;

            if (
                    activity == Float.NEGATIVE_INFINITY ||
                            activity == Float.POSITIVE_INFINITY) {
                activity = 0;
            }
            if (
                    activity == Float.MAX_VALUE ||
                            activity == Float.MIN_VALUE) {
                activity = 0;
            }
            //速度均值滤波
            drillSpeed = (float) speedQueue.autoFilter(activity);
            lastGnssTime = curGnssTime;

        }

        //**********************************************************流量
        float dealFlowMeter_Small = Math.round(((leftflowdata +difference )* 1f) * 100) / 100F;
        linearmeterdata=addLinearMeter(1,offsetZ,dealFlowMeter_Small);
        float dealFlowMeter_Smallright = Math.round(((rightflowdata +differenceright )* 1f) * 100) / 100F;
        linearmeterdataright=addLinearMeter(2,offsetZ,dealFlowMeter_Smallright);
        if (offsetZ >= modelsleft.getDpLength()) {
            StirringTime += Math.abs(NTP.currentTimeMillis() - uploadjb) / 1000;
        }
        PilingProcessModel pilingProcess = getPilingProcess(1,CurrentX ,CurrentY,CurrentH,
                isUp.getState(), dltaX,dltaY, InEncode,
                drillDepth,degreeX,degreeY,vertical,_eletric,
                drillSpeed,holdElectric,dealFlowMeter_Small,StirringTime,linearmeterdata);
        getPilingProcess(2,CurrentX ,CurrentY,CurrentH,
                isUp.getState(), dltaX,dltaY, InEncode,
                drillDepth,degreeX,degreeY,vertical,_eletricright,
                drillSpeed,holdElectricright,dealFlowMeter_Smallright,StirringTime,linearmeterdataright);

        // Only the left record is numbered, given a rate and sent, and only when pileone is 1.
        if (subject != null) {
            if (pileone==1){
                pilingProcess.setMinuteCementVolume(CalculateSprayAmout(1,dealFlowMeter_Small));
                pilingProcess.setOrderNumber(orderNum.incrementAndGet());
                subject.processTrack(pilingProcess);
            }
            Log.i("AssemblyTrack","流水线数据触发"+pilingProcess.getStirringTime());
        }
        if (subject != null && pilingProcess != null&&pileone==1) {
            subject.displayTrack(pilingProcess, 1);
        }
        // Both timestamps are reset after each sample, so stirring time in ces counts only the
        // seconds between consecutive calls.
        uploadLast=NTP.currentTimeMillis();
        uploadjb = NTP.currentTimeMillis();

    }
    /**
     * Per-minute grout rate for side 1 (left) or any other side (right): the change since the
     * previous total divided by the elapsed minutes. For example, a baseline of 10.0, a value of
     * 10.5 and 30000 ms elapsed give 0.5 / 0.5 = 1.0. A zero baseline is treated as unset, so the
     * call stores the value and returns 0. The timestamp is reset on every call.
     */
    private float CalculateSprayAmout(int which,float value) {
        float result;
        if(which==1){
            // A negative baseline skips the update and returns the previous rate; the baseline can
            // only become negative if a negative value was stored.
            if (MomentbeforeSprayAmount >= 0) {
                if (MomentbeforeSprayAmount == 0) {
                    MomentbeforeSprayAmount = value;
                    fillingVolumeMinute = 0;
                } else {
                    fillingVolumeMinute = (value - MomentbeforeSprayAmount) /
                            (Math.abs(NTP.currentTimeMillis() - timeflow) / 60000.0f);
                    MomentbeforeSprayAmount = value;
                }
            }
            timeflow = NTP.currentTimeMillis();
            result=fillingVolumeMinute;
        }
        else {
            if (MomentbeforeSprayAmountright >= 0) {
                if (MomentbeforeSprayAmountright == 0) {
                    MomentbeforeSprayAmountright = value;
                    fillingVolumeMinuteright = 0;
                } else {
                    fillingVolumeMinuteright = (value - MomentbeforeSprayAmountright) /
                            (Math.abs(NTP.currentTimeMillis() - timeflowtight) / 60000.0f);
                    MomentbeforeSprayAmountright = value;
                }
            }
            timeflowtight = NTP.currentTimeMillis();
            result=fillingVolumeMinuteright;
        }
        return result;
    }

    /**
     * Builds a fresh record. The which argument picks the left (1) or right pile's identity,
     * design length and coordinates string. The other fields come from the arguments and from
     * shared fields such as Pressure, Density and MinuteCementVolume.
     */
    private PilingProcessModel getPilingProcess(int which, double currentX, double currentY, double currentH,
                                                int isUp, float offsetx, float offsety, float offsetz
            , float drillDepth, float degreeX, float degreeY, float vertical
            , float electric, float drillSpeed, float electricImg, float fillingVolume
            , int stirTime,String linearMeterStr) {
        PilingProcessModel pilingProcess = new PilingProcessModel();
        //左右侧设置数据
        if (which==1){
            pilingProcess.setUUID(modelsleft.getUUID());
            pilingProcess.setDesignDepth(modelsleft.getDpLength());//设计桩长
            pilingProcess.setPileName(modelsleft.getPileName());//桩名
            pilingProcess.setLonAndLat(leftLonLatStr);//经纬度
        }else {
            pilingProcess.setUUID(modelsright.getUUID());
            pilingProcess.setDesignDepth(modelsright.getDpLength());//设计桩长
            pilingProcess.setPileName(modelsright.getPileName());//桩名
            pilingProcess.setLonAndLat(rightLonLatStr);//经纬度
        }

        pilingProcess.setIsUp(isUp);
        pilingProcess.setOffsetX(offsetx);
        pilingProcess.setOffsetY(offsety);
        pilingProcess.setOffsetZ(offsetz);//写入深度
        pilingProcess.setDrillingDepth(drillDepth);//钻孔深度
        pilingProcess.setDegreeX(degreeX);
        pilingProcess.setDegreeY(degreeY);
        pilingProcess.setElectric(electric);
        pilingProcess.setDrillingSpeed(drillSpeed);//下沉速度，钻孔速度
        pilingProcess.setCurrentX(currentX);
        pilingProcess.setCurrentY(currentY);
        pilingProcess.setCurrentH((float) currentH);
        pilingProcess.setTimetemp(NTP.currentTimeMillis());
        pilingProcess.setHoldingElectric(electricImg);//电流
        pilingProcess.setCementVolume(fillingVolume);//灌浆量
        pilingProcess.setMinuteCementVolume(MinuteCementVolume);
        pilingProcess.setStirCount(0);
        pilingProcess.setPressure(Pressure);// 压力

        pilingProcess.setDensity(Density);//水泥密度
        pilingProcess.setAxleNum(AxleNum);
        // The weight is computed from the cumulative volume passed in, not from the per-metre
        // bins.
        pilingProcess.setWeigh((float) HuiLiang(fillingVolume));//灌浆总重量
        pilingProcess.setEmptyStirDepth((float) 0);//空搅深度
        pilingProcess.setWaterCementRatio(WaterCementRatio);//水灰比
        pilingProcess.setStirringTime(stirTime);//复搅时间
        pilingProcess.setLinearMeterString(linearMeterStr);
        pilingProcess.setVerticality(vertical);
        // track is dereferenced, so a mould notification must have arrived before any record is
        // built; otherwise a NullPointerException reaches the caller.
        pilingProcess.setGpsQualitylnd1(track.getGpsQualitylnd1());// 定位状态
        pilingProcess.setAngle(track.getAngle());
        pilingProcess.setAltGps(track.getAltGps());
        // The rotation angle is filled from the same getAngle value as the angle field.
        pilingProcess.setRotationAngle(track.getAngle());

        return  pilingProcess;
    }

    @Override
    public void bindMouldComponent(boolean state) {
        MouldNode mouldNode = CanBus.Instance().getMould();
        if (mouldNode == null) {//模板没提供数据等待
            return;
        }
        final MouldComponent mould = mouldNode.getMould();
        if (mould == null) {//模板没提供数据等待
            return;
        }
        //判断是否绑定，如果是绑定则就开启传感器监听模式
        if (state) {
            mould.bindSubject(TAG, new MouldObserver() {

                @Override
                public void mouldTrackNotify(MouldTrack mouldTrack) {
                    try {
                        track = mouldTrack;
                        CurrentX = mouldTrack.getMouldX();
                        CurrentY = mouldTrack.getMouldY();
                        CurrentH = mouldTrack.getMouldH();
                        // The offset from the pack bean's reference point is recomputed on every
                        // update and used as offsetX and offsetY in records.
                        dltaX = (float)(CurrentX-infectX);
                        dltaY= (float)(CurrentY-infextY);
                        vertical = mouldTrack.getVerticality();
                      degreeX = mouldTrack.getDegreeX();
                      degreeY = mouldTrack.getDegreeY();
                    }
                    catch (Exception es){
                        es.printStackTrace();
                    }
                }
            });
        } else {
            mould.unBindSubject(TAG);
        }
    }

    @Override
    public void bindKG1(boolean state) {

    }

    @Override
    public void close() {

    }

}
