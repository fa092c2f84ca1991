/*
 * Turns sensor callbacks from the CAN bus into piling-process records for a left and a right pile,
 * and pushes them to listeners bound through ProcessTrackSubject. Each bind method registers an
 * observer on one sensor server, and each observer writes its latest reading into shared fields.
 * Encoder height updates drive the pipeline. A step inside the noise band moves the head depth,
 * then updates holding current, speed, per-metre cement bins and stirring time, and then builds
 * and publishes a left-side model with a rising order number. ces() runs the same calculations on
 * random values. A mould update must arrive before any model can be built.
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
import com.tj.cn.baseframework.bus.sensor.expand.kg1.KG1Observer;
import com.tj.cn.baseframework.bus.sensor.expand.kg1.KG1Server;
import com.tj.cn.baseframework.bus.sensor.expand.pressure.PressureObserver;
import com.tj.cn.baseframework.bus.sensor.expand.pressure.PressureServer;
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
 * Implements IAssembly. close, adddepth and updepth have empty bodies, so observers are only
 * removed by calling each bind method with false.
 */
public class AssemblyTrackTestHY implements IAssembly {
    /**
     * Key under which every bind method registers its observer on each sensor server and later
     * unbinds it; it is also the log tag.
     */
    private final static  String TAG = "AssemblyTrack";
    /**
     * 上传间隔
     */
    private final static int INTERVAL = 3000;
    /**
     * 最小距离
     */
    private final static float MINDIS = 0.05f;
    /**
     * 最大距离
     */
    private final static float MAXDIS = 2f;
    /**
     * 地表一下面桩入深度
     */
    private double getDesignDepth = 0;
    /**
     * 钻深
     */
    private float drillDepth = 0;
    /**
     * 记录上次编码器获取的高度
     */
    private float lastEncode = -1;
    /**
     * 记录上次钻机速度更新时间
     */
    private long lastGnssTime = -1;
    /**
     * 算出的实时搅拌钻速度
     */
    private float drillSpeed = 0;
    /**
     * 钻机速度平滑器
     */
    private RecycleQueue speedQueue = new RecycleQueue(5, 3);
    /**
     * Receives each published model through processTrack and displayTrack;
     * bindProcessTrackObserver and unBindProcessTrackObserver add and remove its listeners by key.
     */
    private ProcessTrackSubject subject;
    /**
     * Direction of the last encoder step that passed the noise band; models receive it through
     * isUp.getState().
     */
    private PileWorkStateEnum isUp = PileWorkStateEnum.DOWN;
    /**
     * Tracked depth of the head, seeded from the pack's left offset. It grows on downward steps
     * only while drillDepth is short of getDesignDepth, and shrinks on upward steps only after
     * drillDepth has passed it. addLinearMeter uses it to choose the cement bin.
     */
    private float offsetZ = 0;
    /**
     * CurrentX, CurrentY and CurrentH hold the last mould position and go into each model; they
     * stay 0 until the mould observer fires.
     */
    private double CurrentX;
    private double CurrentY;
    private double CurrentH;
    /**
     * Difference between the mould position and infectX/infextY, recomputed on each mould update
     * and sent as the model's offsetX/offsetY.
     */
    private float dltaX;
    private float dltaY;
    /**
     * Verticality from the mould track, passed to getPilingProcess as drillgradient.
     */
    private float vertical;
    private float degreeX;
    private float degreeY;
    /**
     * Last MouldTrack from the mould observer. getPilingProcess and the encoder observer read GPS
     * quality, angle, altitude and H1 from it, so building a model needs at least one mould update
     * first.
     */
    private MouldTrack track;
    /**
     * Last model built by the encoder observer.
     */
    private PilingProcessModel model;
    /**
     * Last positive fractional reading from the first flow meter; it is the baseline for the next
     * increment.
     */
    private float flowMeter_small;
    private float flowMeter_ingeter = 0;
    /**
     * Running total of the increments seen on flowMeter_small. The encoder path rounds it, times
     * 1.06 when CalibrationValue is 1, into the published cement volume. ces adds random amounts
     * to it and resets it to 0 at the end of each simulated cycle.
     */
    private float difference = 0;
    /**
     * Right-side counterpart of flowMeter_small, fed by the second flow meter.
     */
    private float flowMeter_smallright;
    private float flowMeter_ingeterright = 0;
    /**
     * Right-side counterpart of difference; it is binned alongside the left total on each encoder
     * step.
     */
    private float differenceright = 0;
    /**
     * Flow carried over from the PilePackBean. The encoder path adds it to the published volume
     * but not to the bins, while ces folds it into the value before binning.
     */
    private float leftflowdata = 0;
    /**
     * Left pile position string built once in init by Frequent; it is set on every side-1 model.
     */
    private String leftLonLatStr = "";
    private float rightflowdata = 0;
    private String rightLonLatStr = "";
    /**
     * Device number copied into every model.
     */
    private String AxleNum = "";
    /**
     * Index of the configured meter. A value of 1 scales the flow totals by 1.06; any other value
     * leaves them as read. For example, difference 10.0 is published as 10.6 with 1 and as 10.0
     * otherwise.
     */
    private int CalibrationValue = 0;
    /**
     * Latest first-channel current, written by bindElectric's observer or by ces. It is truncated
     * to int before it enters the holding-current windows.
     */
    public float electric;
    public float electricright;
    /**
     * Left holding current from the window methods; it keeps its last value while the head is not
     * setting a new deepest point.
     */
    public float holdElectric = 0;
    public float holdElectricright = 0;
    /**
     * Left pile design data. Its getDpLength also sets getDesignDepth in init and is the threshold
     * for counting stirring time.
     */
    private PilePointModel modelsleft;
    private PilePointModel modelsright;
    /**
     * Simulated encoder height used only by ces; the encoder observer uses its own parameter of
     * the same name.
     */
    private float InEncode;
    private float groundcle;
    private float runofsteel;
    /**
     * Holding-current mode parsed from config: 0 selects getMaxElectric and any other value
     * selects getCalculateElectric. ces always uses the average.
     */
    private int pattertelectric;
    /**
     * Only when this is 1 does ces publish its model.
     */
    private int pileone = 0;
    /**
     * Window size and queue capacity for both current queues; a configured 0 becomes 7.
     */
    private int lengthelectric;
    /**
     * Sliding window of left current readings, shared by getMaxElectric and getCalculateElectric.
     * It is trimmed by one after each full read, so it never holds more than lengthelectric items.
     */
    private LinkedBlockingQueue<Integer> QueueElectric;
    private LinkedBlockingQueue<Integer>  QueueElectricright;
    /**
     * Latest first pressure reading, copied into every model; ces overwrites it with random values
     * up to 20.
     */
    private float Pressure = 0;
    private float Pressure2 = 0;
    /**
     * Reference X from the pack; it is subtracted from the mould X to give dltaX, while infextY
     * does the same for Y.
     */
    private float infectX;
    private float infextY;
    /**
     * Last count from the hall observer; each model carries it as its data type.
     */
    private int hallSpeed = 0;

    /**
     * 左侧流量下的线米累加器，
     * 左侧流量数据
     */
    float flowRecord = 0;
    /**
     * Seconds accumulated while the depth is at or beyond the design length, starting from the
     * pack value. Each addition is the whole seconds since uploadjb, so 2500 ms adds 2.
     */
    private int StirringTime = 0;
    /**
     *右侧流量记录值
     */
    float flowRecordright = 0;
    /**
     * 上次数据上传时间
     */
    private long uploadLast = NTP.currentTimeMillis();
    /**
     * Start of the span that is added to StirringTime; the encoder observer, ces and
     * sendleft_right reset it.
     */
    private long uploadjb = NTP.currentTimeMillis();
    /**
     * Last left per-minute rate. getPilingProcess writes this stored value, so callers set the
     * fresh rate after building the model.
     */
    private float MinuteCementVolume;
    //瞬时灰量的记录值
    private float MomentbeforeSprayAmount = 0;
    //分钟灰量
    private float fillingVolumeMinute = 0;
    /**
     * Time of the previous left CalculateSprayAmout call; the rate is divided by the time since
     * then.
     */
    private Long timeflow = NTP.currentTimeMillis();
    // 右侧
    private float MinuteCementVolumetwo;
    //瞬时灰量的记录值
    private float MomentbeforeSprayAmountright = 0;
    //分钟灰量
    private float fillingVolumeMinuteright = 0;
    /**
     * Right-side counterpart of timeflow.
     */
    private Long timeflowtight = NTP.currentTimeMillis();
    /**
     * Order counter for published models, seeded with the pack's left order. Because
     * incrementAndGet runs first, a seed of 40 makes the first publish carry 41.
     */
    private AtomicInteger orderNum;
    private AtomicInteger orderNumright;
    /**
     * 水灰比
     */
    private float WaterCementRatio;
    /**
     * Step size by which ces moves InEncode. A random draw of 0.2 or less keeps the previous step,
     * so it stays 0 until a draw first exceeds 0.2.
     */
    float depthdata = 0;

    /**
     * Random source for the design-depth margin, model verticality, the speed fallback and every
     * simulated reading in ces.
     */
    private Random r;
    /**
     * Last left bin string produced by ces; linearmeterdataright is the right one.
     */
    private String linearmeterdata = "";
    private String linearmeterdataright = "";
    /**
     * Tokens split from the pack's left bin string, used only while parsing it.
     */
    private String[] linearmeterstrleft;
    /**
     * Left cement totals in 32 one-metre depth bins. initData allocates them, the pack string
     * seeds them, addLinearMeter adds to them, and they are serialised into the model's
     * linear-meter string.
     */
    private float[] linearmeterleft;
    private  float[] linearmeterright;
    private String[] linearmeterstrright;
    /**
     * Direction of the ces simulation: 0 moves InEncode deeper and 1 brings it back.
     */
    private  int tag = 0;
    /**
     * 密度
     */
    private float Density;

    /**
     * Copies the pack's starting state into fields: depth, offset, carried flows, order seeds and
     * stirring time. Setup then runs in a fixed order: r must exist before init draws the design
     * depth, and initData must allocate the bin arrays before the two parse calls fill them.
     */
    public AssemblyTrackTestHY(PilePointModel modelsleft, PilePointModel modelsright, String AxleNum, PilePackBean pilePackBean, int pileone) {
        this.modelsleft = modelsleft;
        this.modelsright = modelsright;
        this.AxleNum = AxleNum;
        this.infectX=pilePackBean.getInfectX();
        this.infextY=pilePackBean.getInfectY();
        // The depth and offset come from the left side of the pack only, and both sides are then
        // binned at that one offset.
        this.drillDepth=pilePackBean.getDepthleft();
        this.offsetZ=pilePackBean.getOffsetZleft();
        this.leftflowdata=pilePackBean.getFlowleft();
        this.rightflowdata=pilePackBean.getFlowright();
        this.orderNum = new AtomicInteger(pilePackBean.getOrderleft());
        this.orderNumright = new AtomicInteger(pilePackBean.getOrderright());
        this.StirringTime=pilePackBean.getStringtime();
        this.pileone = pileone;
        // The subject is created here so listeners can be bound straight after construction.
        subject = new ProcessTrackSubject();
        r=new Random();
        // init catches its own exceptions, so construction carries on even when a config read
        // fails; the fields init did not reach keep their defaults.
        init();
        initData();
        initlinearmeterstr(pilePackBean.getLinerCementVolume());
        initlinearmeterstrright( pilePackBean.getRightLinerCementVolume());
    }


    /**
     * Fills the left bins from a comma-separated string, one float per bin in order, with each
     * token parsed by Float.parseFloat. The loop runs over all 32 bins, so 32 values are read. For
     * example, "1.5,0,2.25,..." puts 1.5 in bin 0 and 2.25 in bin 2. Null or empty text leaves
     * every bin at 0.
     */
    private void initlinearmeterstr(String linearmeterstr) {
        if(linearmeterstr!=null&&!linearmeterstr.isEmpty()){
            linearmeterstrleft=linearmeterstr.split(",");
            for(int i=0;i<linearmeterleft.length;i++){
                linearmeterleft[i]=Float.parseFloat(linearmeterstrleft[i]);
            }
        }
    }

    /**
     * Same parsing as the left side, filling linearmeterright from the pack's right string.
     */
    private void initlinearmeterstrright(String linearmeterstr) {
        if(linearmeterstr!=null&&!linearmeterstr.isEmpty()){
            linearmeterstrright=linearmeterstr.split(",");
            for(int i=0;i<linearmeterright.length;i++){
                linearmeterright[i]=Float.parseFloat(linearmeterstrright[i]);
            }
        }

    }

    /**
     * 初始化灌注配置
     */
    private void init() {
        // All config reads share one try block. An exception at any step, such as non-numeric
        // pattern or length text, skips every later assignment, which leaves the queues, the
        // position strings, the ratios and getDesignDepth unset.
        try {
            groundcle = ConfigUtil.getInstance().getEetterrain_clearance();
            runofsteel = ConfigUtil.getInstance().getRunOfSteel();
            // Both settings come as text and are parsed here; Integer.parseInt throws on empty or
            // non-numeric text.
            pattertelectric = Integer.parseInt(ConfigUtil.getInstance().getElectricPattern());
            lengthelectric = Integer.parseInt(ConfigUtil.getInstance().getElectricLength());
            // LinkedBlockingQueue rejects a capacity of zero or less, so a configured 0 falls back
            // to a window of 7.
            if (lengthelectric == 0) {
                lengthelectric = 7;
            }
            // Capacity equals the window length. put blocks only on a full queue, and the window
            // methods poll after each full read, so the next put finds room.
            QueueElectric = new LinkedBlockingQueue<>(lengthelectric);
            leftLonLatStr = Frequent.getInstance().getLonLat(modelsleft);
            QueueElectricright = new LinkedBlockingQueue<>(lengthelectric);
            rightLonLatStr = Frequent.getInstance().getLonLat(modelsright);
            WaterCementRatio = ConfigUtil.getInstance().getWaterRatio();
            Density = ConfigUtil.getInstance().getDensity();
            // The meter index decides whether the encoder path applies the 1.06 factor to flow
            // totals.
            CalibrationValue = ConfigUtil.getInstance().getMeter().getIndex();

            //地表已下的面入度
            getDesignDepth = modelsleft.getDpLength() + 0.25 + r.nextDouble() * 0.55;

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Allocates fresh zeroed 32-bin arrays for both sides. ces calls it again at the end of each
     * simulated cycle, which drops the bins gathered so far.
     */
    private void initData(){
        linearmeterleft = new float[32];
        linearmeterstrleft=new String[32];
        linearmeterright = new float[32];
        linearmeterstrright=new String[32];
        for(int i=0;i<32 ;i++){
            linearmeterleft[i]=0;
            linearmeterright[i]=0;
        }
    }
    /**
     *绑定
     * @param key
     * @param observer
     */
    @Override
    public void bindProcessTrackObserver(String key, ProcessTrackObserver observer) {
        // Listeners are keyed, so a later add with the same key goes through the subject's own
        // handling of that key.
        if (subject != null) {
            subject.addObserver(key, observer);
        }
    }

    @Override
    public void unBindProcessTrackObserver(String key) {
        // Removes the listener registered under the key given to bindProcessTrackObserver.
        if (subject != null) {
            subject.removeObserver(key);
        }
    }
    /**
     * 构造数据
     * @param side      1 左侧，其他 右侧
     * @param dx            桩X坐标
     * @param dy            桩Y坐标
     * @param dh            桩H坐标
     * @param upOrDown      钻机是否上升
     * @param offX          中心X偏移量
     * @param offY          中心Y偏移量
     * @param offZ          中心Z偏移量
     * @param drillDepth    钻深
     * @param drillRotateX  正东轴角度
     * @param drillRotateY  正北轴角度
     * @param drillgradient 倾斜率
     * @param electricLeft  电流
     * @param drillSpeed    钻速
     * @param holdElectric  保持电流
     * @param pumpFlowL     流量
     * @param stirCount     搅拌时间
     */
    private PilingProcessModel getPilingProcess(int side,
                                                double dx, double dy, double dh
            , int upOrDown, float offX, float offY, float offZ
            , float drillDepth, float drillRotateX, float drillRotateY
            , float drillgradient, float electricLeft
            , float drillSpeed, float holdElectric, float pumpFlowL, int stirCount,String leftlinerCementVolume) {
        // side 1 takes the left pile's identity and position string; anything else takes the
        // right's.
        PilingProcessModel model = new PilingProcessModel();
        // The side argument decides only the identity, the design length and the position string;
        // every other field comes from the arguments and the shared state.
        if (side==1) {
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
        // upOrDown is the int state of PileWorkStateEnum, not a boolean.
        model.setIsUp(upOrDown);
        model.setOffsetX(offX);
        model.setOffsetY(offY);
        // A negative offset is clamped to 0, so a model never carries a negative offsetZ.
        if (offZ < 0) {
            model.setOffsetZ(0);
        } else {
            model.setOffsetZ(offZ);
        }
        model.setDrillingDepth(drillDepth);
        model.setDegreeX(drillRotateX);
        model.setDegreeY(drillRotateY);
        model.setElectric(electricLeft);

        model.setDrillingSpeed(drillSpeed);
        model.setCurrentX(dx);
        model.setCurrentY(dy);
        model.setCurrentH((float) dh);
        model.setTimetemp(NTP.currentTimeMillis());
        model.setHoldingElectric(holdElectric);
        model.setCementVolume(pumpFlowL);
        //分钟灌浆量
        model.setMinuteCementVolume(MinuteCementVolume);
        // StirCount is set to 0 here; the stirCount argument goes to stirringTime instead.
        model.setStirCount(0);
        /**
         * 压力
         */
        model.setPressure(Pressure);
        /**
         * 配置密度
         */
        model.setDensity(Density);
        /**
         * 车辆编号，设备的编号
         */
        model.setAxleNum(AxleNum);
        // The weight is HuiLiang of the whole cumulative volume passed in. With Density 1.8 and
        // ratio 0.5, a pumpFlowL of 10.0 gives 10.0*1.8/3*2 = 12.0.
        model.setWeigh(HuiLiang(pumpFlowL));

        model.setEmptyStirDepth(0);
        model.setWaterCementRatio(WaterCementRatio);
        model.setStirringTime(stirCount);
        model.setLinearMeterString(leftlinerCementVolume);
        // Verticality gets a random float in [0,1), not the drillgradient argument.
        model.setVerticality(r.nextFloat());
        // The data type carries the latest hall count.
        model.setDataType(hallSpeed);
        // These reads need track to be set; with no mould update yet they throw a
        // NullPointerException.
        model.setGpsQualitylnd1(track.getGpsQualitylnd1());
        model.setAngle(track.getAngle());
        model.setAltGps(track.getAltGps());

        // The rotation angle starts as the track angle; the encoder observer later replaces it
        // with H1.
        model.setRotationAngle(track.getAngle());
        return model;
    }

    /**
     *绑定机械模型传感器
     * @param bindOrUn true 绑定  false 反绑定
     */
    @Override
    public void bindMouldComponent(boolean bindOrUn) {
        // Nothing is bound or unbound when the mould node or its component is missing.
        MouldNode mould = CanBus.Instance().getMould();
        if(mould!=null) {
            MouldComponent mouldComponent = mould.getMould();
            if (mouldComponent != null) {
                if (bindOrUn) {
                    // A new anonymous observer is created on each bind; unbinding removes it by
                    // TAG.
                    mouldComponent.bindSubject(TAG, new MouldObserver() {
                        @Override
                        public void mouldTrackNotify(MouldTrack track) {
                            try {
                                // The track is stored before its values are read, so
                                // getPilingProcess sees the same track that the position fields
                                // came from.
                                AssemblyTrackTestHY.this.track = track;
                                CurrentX = track.getMouldX();
                                CurrentY = track.getMouldY();
                                CurrentH = track.getMouldH();
                                // The offset is worked out in double and narrowed to float for the
                                // model's offsetX.
                                dltaX = (float)(CurrentX - infectX);
                                dltaY = (float)(CurrentY - infextY);
                                vertical = AssemblyTrackTestHY.this.track.getVerticality();
                                degreeX = AssemblyTrackTestHY.this.track.getDegreeX();
                                degreeY = AssemblyTrackTestHY.this.track.getDegreeY();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                } else {
                    mouldComponent.unBindSubject(TAG);
                }
            }
        }
    }

    /**
     *压力传感器
     * @param bindOrUn true 绑定  false 反绑定
     */
    @Override
    public void bindPressure(boolean bindOrUn) {
        SsmNode ssmNode = CanBus.Instance().getSsm();
        if (ssmNode != null) {
            // The pressure server is found by its string key in the SSM node; if no server is
            // registered under that key, the call does nothing.
            PressureServer pressureServer = (PressureServer) ssmNode.get("SSM_PRESSURE");
            if (pressureServer != null) {
                if (bindOrUn) {
                    pressureServer.bindSubject(TAG, new PressureObserver() {
                        @Override
                        public void notifyPressure(float pressure) {
                            // Only the latest reading is kept; the next model built picks it up.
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

    /**
     *KG1传感器
     * @param bindOrUn true 绑定  false 反绑定
     */
    @Override
    public void bindKG1(boolean bindOrUn) {
        SsmNode ssmNode = CanBus.Instance().getSsm();
        if (ssmNode != null) {
            KG1Server pressureServer = (KG1Server) ssmNode.get("SSM_KG1");
            if (pressureServer != null) {
                if (bindOrUn) {
                    // Both hammer callbacks defer to KG1Observer's own behaviour and change no
                    // state here.
                    pressureServer.bindSubject(TAG, new KG1Observer() {
                        @Override
                        public void notifyHammer(int objectNumber, int strong, int operationstate,
                                                 int fractureprotection, float impactenergy) {
                            super.notifyHammer(objectNumber, strong, operationstate, fractureprotection, impactenergy);
                        }

                        @Override
                        public void notifyZhouZhengState(int state) {
                            super.notifyZhouZhengState(state);
                        }
                    });
                } else {
                    pressureServer.unBindSubject(TAG);
                }
            }
        }
    }

    /**
     *绑定霍尔
     * @param bindOrUn true 绑定  false 反绑定
     */
    @Override
    public void bindHall(boolean bindOrUn) {
        SsmNode ssmNode = CanBus.Instance().getSsm();
        if (ssmNode != null) {
            HallServer electricServer = (HallServer) ssmNode.get("SSM_HALL");
            if (electricServer != null) {
                if (bindOrUn) {
                    electricServer.bindSubject(TAG, new HallObserver() {
                        @Override
                        public void hallValue(int num, int cycle) {
                            // Only the count is kept; the cycle value is discarded.
                            hallSpeed = num;
                        }
                    });
                } else {
                    electricServer.unBindSubject(TAG);
                }
            }
        }
    }

    /**
     * 第二路压力传感器
     * @param bindOrUn true 绑定  false 反绑定
     */
    @Override
    public void bindPressure2(boolean bindOrUn) {
        SsmNode ssmNode = CanBus.Instance().getSsm();
        if (ssmNode != null) {
            // The second pressure channel is looked up under its own key but registers with the
            // same TAG.
            PressureServer pressureServer = (PressureServer) ssmNode.get("SSM_PRESSURE2");
            if (pressureServer != null) {
                if (bindOrUn) {
                    pressureServer.bindSubject(TAG, new PressureObserver() {
                        @Override
                        public void notifyPressure(float pressure) {
                            Pressure2 = pressure;
                        }
                    });
                } else {
                    pressureServer.unBindSubject(TAG);
                }
            }
        }
    }

    /**
     * 绑定流量计
     * @param bindOrUn true 绑定  false 反绑定
     */
    @Override
    public void bindFlowMeter(boolean bindOrUn) {
        SsmNode ssmNode = CanBus.Instance().getSsm();
        if (ssmNode != null) {
            // The cast assumes the server stored under this key is a FlowMeterServer.
            FlowMeterServer flowMeterServer = (FlowMeterServer) ssmNode.get("SSM_FLOWMETER");
            if (flowMeterServer != null) {
                if (bindOrUn) {
                    flowMeterServer.bindSubject(TAG, new FlowMeterObserver() {
                        @Override
                        public void notifyFmInteger(float integer) {
                            // The integer part is stored as is; the published volume is built from
                            // difference.
                            flowMeter_ingeter = integer;
                            Log.i(TAG, "流水线中的高压注浆泵整数值为" + flowMeter_ingeter);
                        }

                        @Override
                        public void notifyFmSmall(float small) {
                            // Non-positive readings are ignored. The first positive reading only
                            // sets the baseline, and a smaller reading rebases without adding.
                            // Otherwise the rise is added to difference. For example, readings
                            // 0.3, 0.5, 0.2 and 0.4 add 0.2 and then 0.2, so difference becomes
                            // 0.4.
                            if (small > 0) {
                                if (flowMeter_small == 0) {
                                    flowMeter_small = small;
                                } else if (small < flowMeter_small) {
                                    flowMeter_small = small;
                                } else {
                                    difference += small - flowMeter_small;
                                    flowMeter_small = small;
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

    /**
     * 绑定流量计2
     * @param bindOrUn true 绑定  false 反绑定
     */
    @Override
    public void bindFlowMeter2(boolean bindOrUn) {
        SsmNode ssmNode = CanBus.Instance().getSsm();
        if (ssmNode != null) {
            FlowMeterServer2 flowMeterServer2 = (FlowMeterServer2) ssmNode.get("SSM_FLOWMETER2");
            if (flowMeterServer2 != null) {
                if (bindOrUn) {
                    flowMeterServer2.bindSubject(TAG, new FlowMeterObserver2() {
                        @Override
                        public void notifyFmInteger2(float integer1) {
                            // Stored only; the right volume is built from differenceright.
                            flowMeter_ingeterright = integer1;
                            Log.i(TAG, "流水线中的高压注浆泵整数值为" + flowMeter_ingeterright);
                        }

                        @Override
                        public void notifyFmSmall2(float small) {
                            // Same rebasing rule as the first meter, applied to the right fields.
                            if (small > 0) {
                                if (flowMeter_smallright == 0) {
                                    flowMeter_smallright = small;
                                } else if (small < flowMeter_smallright) {
                                    flowMeter_smallright = small;
                                } else {
                                    differenceright += small - flowMeter_smallright;
                                    flowMeter_smallright = small;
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
     * Adds the cement for the flow since the last call into a one-metre depth bin, then returns
     * that side's 32 bins as a string. AirShaft 1 is the left side; anything else is the right.
     * Bin 0 takes depths up to 1, and bin i takes depths in (i, i+1]. A depth above 32 lands in
     * no bin, yet the flow record still advances, so that flow is not counted in any bin. For
     * example, depth 3.4 with flow 10.50 after 10.20 puts HuiLiang(0.30) into bin 3.
     */
    private String addLinearMeter(int AirShaft, float depth, float f) {
        // result stays empty only if parseListToStr returns empty; each branch sets it.
        String result="";
        if (AirShaft == 1) {
            // A depth of 0 or below also lands in bin 0.
            if (depth <= 1) {
                // Each bin adds HuiLiang of the flow since the last call, which turns flow into
                // cement by density and water-cement ratio. Because the ranges do not overlap, at
                // most one bin changes per call.
                linearmeterleft[0] += HuiLiang(f - flowRecord);
            }
            if (depth > 1&&depth<=2)
                 {
                linearmeterleft[1] += HuiLiang(f - flowRecord);
            }
            if (depth > 2&&depth<=3)
                 {
                linearmeterleft[2] += HuiLiang(f - flowRecord);
            }
            if (depth > 3&&depth<=4)
                 {
                linearmeterleft[3] += HuiLiang(f - flowRecord);
            }
            if (depth > 4&&depth<=5)
                 {
                linearmeterleft[4] += HuiLiang(f - flowRecord);
            }
            if (depth > 5&&depth<=6)
                 {
                linearmeterleft[5] += HuiLiang(f - flowRecord);
            }
            if (depth > 6&&depth<=7)
                 {
                linearmeterleft[6] += HuiLiang(f - flowRecord);
            }
            if (depth > 7&&depth<=8)
                 {
                linearmeterleft[7] += HuiLiang(f - flowRecord);
            }
            if (depth > 8&&depth<=9)
                 {
                linearmeterleft[8] += HuiLiang(f - flowRecord);
            }
            if (depth > 9&&depth<=10)
                 {
                linearmeterleft[9] += HuiLiang(f - flowRecord);
            }
            if (depth >10&&depth<=11)
                 {
                linearmeterleft[10] += HuiLiang(f - flowRecord);
            }
            if (depth > 11&&depth<=12)
                 {
                linearmeterleft[11] += HuiLiang(f - flowRecord);
            }
            if (depth > 12&&depth<=13)
                 {
                linearmeterleft[12] += HuiLiang(f - flowRecord);
            }
            if (depth > 13&&depth<=14)
                 {
                linearmeterleft[13] += HuiLiang(f - flowRecord);
            }
            if (depth > 14&&depth<=15)
                 {
                linearmeterleft[14] += HuiLiang(f - flowRecord);
            }
            if (depth > 15&&depth<=16)
                 {
                linearmeterleft[15] += HuiLiang(f - flowRecord);
            }
            if (depth > 16&&depth<=17)
                 {
                linearmeterleft[16] += HuiLiang(f - flowRecord);
            }
            if (depth > 17&&depth<=18)
                 {
                linearmeterleft[17] += HuiLiang(f - flowRecord);
            }
            if (depth > 18&&depth<=19)
                 {
                linearmeterleft[18] += HuiLiang(f - flowRecord);
            }
            if (depth > 19&&depth<=20)
                 {
                linearmeterleft[19] += HuiLiang(f - flowRecord);
            }
            if (depth > 20&&depth<=21)
                 {
                linearmeterleft[20] += HuiLiang(f - flowRecord);
            }
            if (depth > 21&&depth<=22)
                 {
                linearmeterleft[21] += HuiLiang(f - flowRecord);
            }
            if (depth > 22&&depth<=23)
                 {
                linearmeterleft[22] += HuiLiang(f - flowRecord);
            }
            if (depth > 23&&depth<=24)
                 {
                linearmeterleft[23] += HuiLiang(f - flowRecord);
            }
            if (depth > 24&&depth<=25)
                 {
                linearmeterleft[24] += HuiLiang(f - flowRecord);
            }
            if (depth > 25&&depth<=26)
                 {
                linearmeterleft[25] += HuiLiang(f - flowRecord);
            }
            if (depth > 26&&depth<=27)
                 {
                linearmeterleft[26] += HuiLiang(f - flowRecord);
            }
            if (depth > 27&&depth<=28)
                 {
                linearmeterleft[27] += HuiLiang(f - flowRecord);
            }
            if (depth > 28&&depth<=29)
                 {
                linearmeterleft[28] += HuiLiang(f - flowRecord);
            }
            if (depth > 29&&depth<=30)
                 {
                linearmeterleft[29] += HuiLiang(f - flowRecord);
            }
            if (depth > 30&&depth<=31)
                 {
                linearmeterleft[30] += HuiLiang(f - flowRecord);
            }
            if (depth > 31&&depth<=32)
                 {
                linearmeterleft[31] += HuiLiang(f - flowRecord);
            }
            // Recording f after binning makes the next call count only new flow. A drop in f gives
            // a negative delta, which lowers the bin. The first call measures from 0.
            flowRecord = f;
            // The string holds all 32 left bins, including those not yet filled.
            result= Frequent.getInstance().parseListToStr(linearmeterleft);
        } else {
            // The right branch uses the same bin bounds, with flowRecordright as its own baseline.
            if (depth <= 1) {
                linearmeterright[0] += HuiLiang(f - flowRecordright);
            }
            if (depth>1&&depth<=2){
                linearmeterright[1] += HuiLiang(f - flowRecordright);
            }
            if (depth >2&&depth<=3){
                linearmeterright[2] += HuiLiang(f - flowRecordright);
            }
            if (depth > 3&&depth<=4){
                linearmeterright[3] += HuiLiang(f - flowRecordright);

            }
            if (depth > 4&&depth<=5){
                linearmeterright[4] += HuiLiang(f - flowRecordright);
            }
            if (depth > 5&&depth<=6){
                linearmeterright[5] += HuiLiang(f - flowRecordright);
            }
            if (depth > 6&&depth<=7){
                linearmeterright[6] += HuiLiang(f - flowRecordright);
            }
            if (depth > 7&&depth<=8){
                linearmeterright[7] += HuiLiang(f - flowRecordright);
            }
            if (depth > 8&&depth<=9){
                linearmeterright[8] += HuiLiang(f - flowRecordright);
            }
            if (depth > 9&&depth<=10){
                linearmeterright[9] += HuiLiang(f - flowRecordright);
            }
            if (depth >10&&depth<=11){
                linearmeterright[10] += HuiLiang(f - flowRecordright);
            }
            if (depth > 11&&depth<=12){
                linearmeterright[11] += HuiLiang(f- flowRecordright);
            }
            if (depth > 12&&depth<=13){
                linearmeterright[12] += HuiLiang(f - flowRecordright);
            }
            if (depth > 13&&depth<=14){
                linearmeterright[13] += HuiLiang(f - flowRecordright);
            }
            if (depth > 14&&depth<=15){
                linearmeterright[14] += HuiLiang(f - flowRecordright);
            }
            if (depth > 15&&depth<=16){
                linearmeterright[15] += HuiLiang(f - flowRecordright);
            }
            if (depth > 16&&depth<=17){
                linearmeterright[16] += HuiLiang(f - flowRecordright);
            }
            if (depth > 17&&depth<=18){
                linearmeterright[17] += HuiLiang(f- flowRecordright);
            }
            if (depth > 18&&depth<=19){
                linearmeterright[18] += HuiLiang(f - flowRecordright);
            }
            if (depth > 19&&depth<=20){
                linearmeterright[19] += HuiLiang(f - flowRecordright);
            }
            if (depth > 20&&depth<=21){
                linearmeterright[20] += HuiLiang(f - flowRecordright);
            }
            if (depth > 21&&depth<=22){
                linearmeterright[21] += HuiLiang(f - flowRecordright);
            }
            if (depth > 22&&depth<=23){
                linearmeterright[22] += HuiLiang(f - flowRecordright);
            }
            if (depth > 23&&depth<=24){
                linearmeterright[23] += HuiLiang(f - flowRecordright);
            }
            if (depth > 24&&depth<=25){
                linearmeterright[24] += HuiLiang(f - flowRecordright);
            }
            if (depth > 25&&depth<=26){
                linearmeterright[25] += HuiLiang(f - flowRecordright);
            }
            if (depth > 26&&depth<=27){
                linearmeterright[26] += HuiLiang(f - flowRecordright);
            }
            if (depth > 27&&depth<=28){
                linearmeterright[27] += HuiLiang(f - flowRecordright);
            }
            if (depth > 28&&depth<=29){
                linearmeterright[28] += HuiLiang(f - flowRecordright);
            }
            if (depth > 29&&depth<=30){
                linearmeterright[29] += HuiLiang(f - flowRecordright);
            }
            if (depth >30&&depth<=31){
                linearmeterright[30] += HuiLiang(f - flowRecordright);
            }
            if (depth > 31&&depth<=32){
                linearmeterright[31] += HuiLiang(f - flowRecordright);
            }
            // The right baseline advances apart from the left one, so the two sides can be binned
            // in either order.
            flowRecordright = f;
            result= Frequent.getInstance().parseListToStr(linearmeterright);

        }
        return result;
    }


    /**
     * 计算灰量
     */
    private float HuiLiang(double temp) {
        // The formula reduces to temp*Density/(WaterCementRatio+1). For example, temp 0.30 with
        // Density 1.8 and ratio 0.5 gives 0.54/3*2 = 0.36.
        float count = (float) ((temp * Density) / (1 + 1 / WaterCementRatio) * (1 / WaterCementRatio));
        // The result is rounded to two decimals, so 0.3649 becomes 0.36. A ratio of 0 makes the
        // product NaN, and Math.round of NaN is 0, so the method then returns 0.
        count = (float) ((Math.round(count * 100)) / 100.0);
        return count;
    }
    /**
     * 绑定编码器
     * @param bindOrUn true 绑定  false 反绑定
     */
    @Override
    public void bindEncoder(boolean bindOrUn) {
        SsmNode ssmNode = CanBus.Instance().getSsm();
        if (ssmNode != null) {
            EncoderServer encoderServer = (EncoderServer) ssmNode.get("SSM_ENCODER");
            if (encoderServer != null) {
                if (bindOrUn) {
                    encoderServer.bindSubject(TAG, new EncoderObserver() {
                        @Override
                        public void NotifyHight(double InEncode, int gnssStatus) {
                            // Readings without RTK fixed status are dropped before any state
                            // changes.
                            if (gnssStatus != GpsEnum.Gps1PositionType.RTK_FIXED.getIndex()) return;
                            try{
                                // The first accepted reading becomes the baseline, so its delta is
                                // 0 and it builds no model.
                                if (lastEncode < 0) {
                                    lastEncode = (float) InEncode;
                                }
                                float offects = (float) (InEncode - lastEncode);
                                float absoffects = Math.abs(offects);
                                // Currents are truncated to whole values before they enter the
                                // windows and the model.
                                int ElectricLeft=(int)electric;
                                int ElectricRight=(int)electricright;
                                // Deltas of 0.05 or less build up, because lastEncode only moves
                                // when a model is built. Deltas of 2 or more are skipped against
                                // the same baseline: with a baseline of 5.0, a reading of 7.5 is
                                // skipped, and later readings are still measured from 5.0.
                                if (absoffects > MINDIS&&absoffects<MAXDIS) {
                                    //钻机下钻或者提钻
                                    isUp = (offects < 0) ? PileWorkStateEnum.DOWN : PileWorkStateEnum.UP;
                                    // A falling encoder height counts as the head going down.
                                    if (offects < 0) {
                                        // Downward steps add to offsetZ only until drillDepth
                                        // reaches getDesignDepth; after that they change nothing.
                                        if (drillDepth < getDesignDepth) {
                                            offsetZ+= absoffects;                  //钻头的距离
                                            // drillDepth keeps the deepest offsetZ, and holding
                                            // current is only recomputed when a new deepest point
                                            // is reached.
                                            if (drillDepth <offsetZ) {
                                                drillDepth=offsetZ;
                                                // Both sides are updated from the same mode; the
                                                // right window is fed the right current.
                                                if (pattertelectric == 0) {
                                                    holdElectric = getMaxElectric(1, ElectricLeft);
                                                    holdElectricright=getMaxElectric(2, ElectricRight);
                                                } else {
                                                    holdElectric = getCalculateElectric(1, ElectricLeft);
                                                    holdElectricright =getCalculateElectric(2, ElectricRight);
                                            }
                                        }

                                    }
                                    }else {
                                        // Upward steps lower offsetZ only once drillDepth has
                                        // passed the design depth and offsetZ is positive. With
                                        // drillDepth 12.5 against a design depth of 12.3 and
                                        // offsetZ 12.5, a 0.1 lift gives 12.4.
                                        if (drillDepth > getDesignDepth&& offsetZ>0) {
                                         offsetZ-= absoffects;
                                      }

                                    }

                                long curTime = NTP.currentTimeMillis();
                                    isUp = (offects < 0) ? PileWorkStateEnum.DOWN : PileWorkStateEnum.UP;
                                    // The delta per elapsed millisecond times 60000 gives a rate
                                    // per minute, so 0.1 over 2000 ms gives 3.0. On the first
                                    // model lastGnssTime is -1, so the elapsed time is the whole
                                    // clock value and the speed is near 0.
                                    float speed = absoffects / Math.abs(curTime - lastGnssTime) * 60000;
                                    // An elapsed time of zero gives infinity, which is reset to 0
                                    // before filtering.
                                    if (speed == Float.NEGATIVE_INFINITY || speed == Float.POSITIVE_INFINITY
                                            || speed == Float.MAX_VALUE || speed == Float.MIN_VALUE) {
                                        speed = 0;
                                    }
                                    // Smoothing goes through the shared RecycleQueue; both this
                                    // path and ces feed it.
                                    speed = (float) speedQueue.autoFilter(speed);
                                    lastGnssTime = curTime;
                                // The filtered speed is what goes into the model.
                                drillSpeed=speed;
                                // A filtered speed above 3 is replaced by a random value in [0,1).
                                if (speed > 3) {
                                    drillSpeed = r.nextFloat();
                                }
                                String  linearmeter="";
                                float value,valueright;
                                // Both sides are binned at the same offsetZ. Only the left bin
                                // string goes into the model, though the right bins still advance.
                                if(CalibrationValue==1){
                                    value=Math.round((difference*1.06)*100)/100f;
                                    valueright=Math.round((differenceright*1.06)*100)/100f;
                                    linearmeter=addLinearMeter(1, offsetZ,value);
                                    addLinearMeter(2, offsetZ,valueright);
                                }else{
                                    value=Math.round((difference*1.0f)*100)/100f;
                                    valueright=Math.round((differenceright*1.0f)*100)/100f;
                                    linearmeter=addLinearMeter(1, offsetZ,value);
                                    addLinearMeter(2, offsetZ,valueright);
                                }
                                // Stirring time is counted only while offsetZ is at or beyond the
                                // left design length.
                                if (offsetZ >= modelsleft.getDpLength()) {
                                    StirringTime += Math.abs(NTP.currentTimeMillis() - uploadjb) / 1000;

                                }
                                // The published volume is value plus leftflowdata; offsetZ and
                                // drillDepth go in as separate fields.
                                model = getPilingProcess(1, CurrentX, CurrentY, CurrentH, isUp.getState(), dltaX, dltaY, offsetZ, drillDepth, degreeX,
                                        degreeY, vertical, ElectricLeft, drillSpeed, holdElectric, value+leftflowdata, StirringTime,linearmeter);

                                    // The rate comes from value without leftflowdata. It is set
                                    // after the build because getPilingProcess wrote the previous
                                    // rate.
                                    MinuteCementVolume = CalculateSprayAmout(1, value);
                                model.setMinuteCementVolume(MinuteCementVolume);

                                // Resetting here makes the next stirring addition count only the
                                // time since this model.
                                uploadjb = NTP.currentTimeMillis();
                                // The angle field carries the raw encoder reading, not the track
                                // angle.
                                model.setAngle(InEncode);
                                model.setAltGps(track.getAltGps());
                                // The rotation angle is replaced with the track's H1.
                                model.setRotationAngle(track.getH1());

                                    // lastEncode moves only here, after a model is built. An
                                    // exception earlier, such as a missing track, leaves both
                                    // baselines as they were, so the next reading is measured from
                                    // the old ones.
                                    lastGnssTime = NTP.currentTimeMillis();
                                    lastEncode = (float) InEncode;
                                    // Each accepted step publishes at once through updata, with no
                                    // time gap.
                                    updata(model);
                                }

                            }catch (Exception e){
                                // Any exception inside the step is printed, and that reading is
                                // dropped.
                                e.printStackTrace();
                            }
                        }
                        // Length notifications are ignored.
                        @Override
                        public void notifyLength(float v) {

                        }
                    });
                } else {
                    encoderServer.unBindSubject(TAG);
                }
            }
        }
    }

    /**
     * Publishes the left model at most once per INTERVAL since uploadLast. uploadjb is reset on
     * every call, whether or not it publishes.
     */
    private void sendleft_right(PilingProcessModel modelsleft, float flowleft, PilingProcessModel modelsright, float flowright) {
        // The gap is measured from the last publish made here, not from the last call.
        if (NTP.currentTimeMillis() - uploadLast > INTERVAL) {
            if (subject != null) {
                modelsleft.setOrderNumber(orderNum.incrementAndGet());
                subject.processTrack(modelsleft);

            }
            if (subject != null && modelsleft != null) {
                subject.displayTrack(modelsleft, 1);
            }
            uploadLast = NTP.currentTimeMillis();
        }
        uploadjb = NTP.currentTimeMillis();

    }

    /**
     * 计算保持电流。
     */
    private float getCalculateElectric(int side, int temp) {
        // Averages the window once it holds lengthelectric readings, the newest included, and
        // returns 0 before that. The sum and count are ints, so seven readings summing to 100 give
        // 14.
        int ave = 0, sum = 0;
        float ElectricLeft=0;
        try {
            if (side == 1) {
                // put comes before the size check, so the newest reading is part of the average.
                QueueElectric.put(temp);
                if (QueueElectric.size() >= lengthelectric) {
                    Iterator<Integer> iterator = QueueElectric.iterator();
                    while (iterator.hasNext()) {
                        int inter = iterator.next();
                        sum += inter;
                        ave++;
                    }
                    // Removing the oldest after the read keeps the window one short of full, ready
                    // for the next put.
                    QueueElectric.poll();
                    // A window summing to 0 or less returns 0.
                    if (sum > 0) {
                        ElectricLeft = sum / (ave == 0 ? 1 : ave);
                    }
                }
            } else {
                // The right side uses its own queue with the same window rule.
                QueueElectricright.put(temp);
                if (QueueElectricright.size() >= lengthelectric) {
                    Iterator<Integer> iterator = QueueElectricright.iterator();
                    while (iterator.hasNext()) {
                        int inter = iterator.next();
                        sum += inter;
                        ave++;
                    }
                    QueueElectricright.poll();
                    if (sum > 0) {
                        ElectricLeft = sum / (ave == 0 ? 1 : ave);
                    }

                }
            }
        } catch (Exception e) {
            // An interrupted put or a queue left unset by init ends here, and the method returns
            // 0.
            e.printStackTrace();
        }
        return ElectricLeft;
    }
    /**
     * Every call publishes, first to processTrack and then to displayTrack, with the order number
     * taken just before.
     */
    private void updata(PilingProcessModel model){
        if (subject != null) {
            model.setOrderNumber(orderNum.incrementAndGet());
            subject.processTrack(model);
        }
        if (subject != null && model != null) {
            subject.displayTrack(model, 1);
        }
    }
    /**
     * Returns the largest reading above 5 in a full window, and 0 before the window fills or when
     * no reading exceeds 5. For example, a window of 3, 4, 8, 6, 2, 5, 7 gives 8.
     */
    private float getMaxElectric(int side, int temp) {
        float Electric = 0;
        try {
            if (side == 1) {
                // This is the same queue that getCalculateElectric uses, and the same
                // put-then-poll sliding rule applies.
                QueueElectric.put(temp);
                if (QueueElectric.size() >= lengthelectric) {
                    for(Integer intmp :QueueElectric){
                         if(intmp>5){
                            if(Electric<intmp){
                                Electric=intmp;
                            }
                        }
                    }
                    QueueElectric.poll();
                }
            } else {
                QueueElectricright.put(temp);
                if (QueueElectricright.size() >= lengthelectric) {
                    for(Integer intmp :QueueElectricright){
                        if(intmp>5){
                            if(Electric<intmp){
                                Electric=intmp;
                            }
                        }
                    }
                    QueueElectricright.poll();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return Electric;
    }
    /**
     * 绑定电流
     * @param bindOrUn true 绑定  false 反绑定
     */
    @Override
    public void bindElectric(boolean bindOrUn) {
        SsmNode ssmNode = CanBus.Instance().getSsm();
        if (ssmNode != null) {
            // The server is kept in a field, but unbinding looks it up again from the node.
            electricServer = (ElectricServer) ssmNode.get("SSM_ELECTRIC");
            if (electricServer != null) {
                if (bindOrUn) {
                    electricServer.bindSubject(TAG, new ElectricObserver() {
                        @Override
                        public void notifyElectric(float electric2) {
                            // Only the latest current is kept; the encoder observer truncates it
                            // when it uses it.
                            electric = electric2;
                        }
                    });
                } else {
                    electricServer.unBindSubject(TAG);
                }
            }
        }
    }
    /**
     * These hold the servers from the last call to bindElectric and bindElectric2.
     */
    private ElectricServer electricServer;
    private ElectricServer2 electricServerright;
    /**
     * 绑定第二路电流
     * @param bindOrUn true 绑定  false 反绑定
     */
    @Override
    public void bindElectric2(boolean bindOrUn) {
            SsmNode ssmNode = CanBus.Instance().getSsm();
            if (ssmNode != null) {
                // The second current channel registers under the same TAG on its own server.
                electricServerright = (ElectricServer2) ssmNode.get("SSM_ELECTRIC2");
                if (electricServerright != null) {
                    if (bindOrUn) {
                        electricServerright.bindSubject(TAG, new ElectricObserver2() {
                            @Override
                            public void notifyElectric2(float electricright) {
                                // The field is qualified because the parameter shadows it.
                                AssemblyTrackTestHY.this.electricright = electricright;
                            }
                        });
                    } else {
                        electricServerright.unBindSubject(TAG);
                    }
                }
            }
    }

    /**
     * 计算分钟灌注量
     */
    private float CalculateSprayAmout(int direction, float pumpFlow) {

        // Returns 0 on the first call, while the stored flow is still 0.
        float Sprayamout = 0;
        if (direction == 1) {
            // A negative stored flow skips the update and returns the previous rate.
            if (MomentbeforeSprayAmount >= 0) {
                // A zero baseline, on the first call or while the flow is still 0, stores the new
                // flow and gives a rate of 0.
                if (MomentbeforeSprayAmount == 0) {
                    MomentbeforeSprayAmount = pumpFlow;
                    fillingVolumeMinute = 0;
                } else {
                    // The rise in flow is divided by the elapsed minutes: going from 10.5 to 12.0
                    // over 30000 ms gives 1.5/0.5 = 3.0 per minute.
                    fillingVolumeMinute = (pumpFlow - MomentbeforeSprayAmount) / ((Math.abs(NTP.currentTimeMillis() - timeflow)) / (60f * 1000));
                    MomentbeforeSprayAmount = pumpFlow;
                }
            }
            // The timestamp moves on every call, even when no rate is computed.
            timeflow = NTP.currentTimeMillis();
            Sprayamout = fillingVolumeMinute;

        } else {
            // The right side keeps its own baseline, rate and timestamp under the same rules.
            if (MomentbeforeSprayAmountright >= 0) {
                if (MomentbeforeSprayAmountright == 0) {
                    MomentbeforeSprayAmountright = pumpFlow;
                    fillingVolumeMinuteright = 0;
                } else {
                    fillingVolumeMinuteright = (pumpFlow - MomentbeforeSprayAmountright) / ((Math.abs(NTP.currentTimeMillis() - timeflowtight)) / (60f * 1000));
                    MomentbeforeSprayAmountright = pumpFlow;
                }
            }
            timeflowtight = NTP.currentTimeMillis();
            Sprayamout = fillingVolumeMinuteright;

        }
        return Sprayamout;
    }

    /**
     * 生成模拟的下钻/提钻数据并推送
     */
    public void ces() {
        // Later thresholds override earlier ones, so a draw of 0.7 gives 0.08. A draw of 0.2 or
        // less keeps the previous step.
        double random = r.nextFloat();
        if (random > 0.2) {
            depthdata = 0.03f;
        }
        if (random > 0.4) {
            depthdata = 0.06f;
        }
        if (random > 0.6) {
            depthdata = 0.08f;
        }
        // In the downward phase InEncode grows, and both currents, both flow totals and the
        // pressure get new random values.
        if (tag == 0) {
            InEncode += depthdata;
            electric = r.nextFloat() * 40;
            electricright = r.nextFloat() * 50;
            difference += r.nextFloat();
            differenceright += r.nextFloat();
            Pressure = r.nextFloat() * 20;
            // Passing 22 switches the phase.
            if (InEncode > 22) {
                tag = 1;
            }
        }
        // This is a separate if, so the call that switches the phase also steps InEncode back at
        // once.
        if (tag == 1) {
            InEncode -= depthdata;
            electric = r.nextFloat() * 40;
            electricright = r.nextFloat() * 20;
            difference += r.nextFloat();
            differenceright += r.nextFloat();
            Pressure = r.nextFloat() * 20;
            // Going below 0 restarts the cycle: the flow totals are zeroed and initData clears
            // both bin arrays.
            if (InEncode < 0) {
                tag = 0;
                difference = 0;
                differenceright = 0;
                initData();
            }
        }
        Log.i(TAG, "+++" + InEncode);
        // The first call takes the current value as the baseline.
        if (lastEncode < 0) {
            lastEncode = InEncode;
        }
        float offects = InEncode - lastEncode;
        float absoffects = Math.abs(offects);
        int ElectricLeft = (int) electric;
        int ElectricRight = (int) electricright;
        // The simulation uses a 0.2 threshold instead of the encoder band and sets offsetZ
        // straight to InEncode, with no design-depth limit.
        if (absoffects >= 0.2) {
            offsetZ = InEncode;
            if (drillDepth < offsetZ) {
                drillDepth = offsetZ;
                // ces always uses the average mode, whatever pattertelectric holds.
                holdElectric = getCalculateElectric(1, ElectricLeft);
                holdElectricright = getCalculateElectric(2, ElectricRight);
            }
            lastEncode = InEncode;
            long curTime = NTP.currentTimeMillis();
            // Here a rising InEncode counts as DOWN, because the simulated value grows with depth.
            isUp = (offects > 0) ? PileWorkStateEnum.DOWN : PileWorkStateEnum.UP;
            float speed = absoffects / Math.abs(curTime - lastGnssTime) * 60000;
            if (speed == Float.NEGATIVE_INFINITY || speed == Float.POSITIVE_INFINITY
                    || speed == Float.MAX_VALUE || speed == Float.MIN_VALUE) {
                speed = 0;
            }
            // The smoothed speed is used as is; the random replacement above 3 is not applied
            // here.
            drillSpeed = (float) speedQueue.autoFilter(speed);
            lastGnssTime = curTime;
        }
        // value includes leftflowdata before binning, so the first call puts the carried flow into
        // the current bin.
        float value = Math.round(((leftflowdata + difference) * 1.0f) * 100) / 100f;
        linearmeterdata = addLinearMeter(1, offsetZ, value);
        float valueright = Math.round(((rightflowdata + differenceright) * 1.0f) * 100) / 100f;
        linearmeterdataright = addLinearMeter(2, offsetZ, valueright);
        // The stirring time uses the same design-length threshold and uploadjb span as the encoder
        // path.
        if (offsetZ >= modelsleft.getDpLength()) {
            StirringTime += Math.abs(NTP.currentTimeMillis() - uploadjb) / 1000;
        }
        // InEncode is passed as the offset. A missing track throws here, and ces has no catch
        // around it.
        PilingProcessModel pilingProcess = getPilingProcess(1, CurrentX, CurrentY, CurrentH, isUp.getState(), dltaX, dltaY, InEncode, drillDepth, degreeX,
                degreeY, vertical, ElectricLeft, drillSpeed, holdElectric, value, StirringTime, linearmeterdata);
        getPilingProcess(2, CurrentX, CurrentY, CurrentH, isUp.getState(), dltaX, dltaY, InEncode, drillDepth, degreeX,
                degreeY, vertical, ElectricRight, drillSpeed, holdElectricright, valueright, StirringTime, linearmeterdataright);
        // Only when pileone is 1 is the left model given a rate and an order number and then
        // published.
        if (subject != null) {
            if (pileone == 1) {
                pilingProcess.setMinuteCementVolume(CalculateSprayAmout(1, value));
                pilingProcess.setOrderNumber(orderNum.incrementAndGet());
                subject.processTrack(pilingProcess);
            }
            Log.i(TAG, "流水线数据触发" + pilingProcess.getStirringTime());
        }
        if (subject != null && pilingProcess != null && pileone == 1) {
            subject.displayTrack(pilingProcess, 1);
        }
        // Both timestamps move on every call, whether or not anything was published.
        uploadLast = NTP.currentTimeMillis();
        uploadjb = NTP.currentTimeMillis();
    }

    /**
     * Does nothing; observers bound by the bind methods stay bound until each is called with
     * false.
     */
    @Override
    public void close() {

    }

    /**
     * Empty; depth changes here come only from encoder updates or ces.
     */
    @Override
    public void adddepth() {

    }

    /**
     * Empty; like adddepth, it changes no depth or state.
     */
    @Override
    public void updepth() {

    }

}
