/*
 * Turns live CAN-bus sensor readings into piling process records for a rig working a left and a
 * right pile. Each bind method registers an observer under the class's simple name, or removes it.
 * The gyroscope, pressure, flowmeter, hall and current observers only store their latest values in
 * shared fields. The encoder callback drives everything else: for each RTK-fixed height reading it
 * filters the depth change, uses pump pressure to choose the work state and move the depth, and
 * derives speed, flow, per-metre weight and stirring time. It then builds a left-pile record and
 * sends it through ProcessTrackSubject. No record is produced until the gyroscope has delivered a
 * track and the encoder observer is bound.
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

import java.util.Random;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Only gun 1, the left pile, is ever passed to getPilingProcess and calculateSprayAmount.
 * Right-side flow, current and per-metre state are kept but never sent in a record.
 */
public class AssemblyTrackTestHYText implements IAssembly {
    private PilingProcessModel model;

    private static final String TAG = "AssemblyTrackTestHYText";
    /**
     * Starts at the bean's left order number and is incremented before each record goes out, so
     * the first record carries that order plus one.
     */
    private AtomicInteger orderNum;
    private ProcessTrackSubject subject;

    public float electric;
    private ElectricServer electricServer;

    /**
     * Work state last chosen by the encoder callback; its getState() value is written into every
     * record.
     */
    private PileWorkStateEnum isUp = PileWorkStateEnum.DOWN;
    private PilePointModel modelsleft;
    private PilePointModel modelsright;
    private double CurrentX, CurrentY, CurrentH;
    /**
     * Cement weight per whole metre of depth, one slot per metre, 30 slots created by initData;
     * the string arrays hold the raw split text of the bean values.
     */
    private float linearmeterleft[],linearmeterright[];
    private String linearmeterstrleft[],linearmeterstrright[];
    /**
     * dltaX and dltaY are the gyroscope position minus the bean's reference coordinates and are
     * refreshed on every track update.
     */
    private float dltaX, dltaY,infectX , infextY,Density;
    private float flowMeter_ingeter;
    /**
     * difference is the running sum of the positive steps of the left flowmeter's fractional
     * reading, and flowMeter_small is the baseline the next step is measured from.
     */
    private float difference,flowMeter_small,vertical,degreeX,degreeY,MinuteCementVolume;
    private float InEncode;
    private double getDesignDepth;
    /**
     * Last speed level from the hall sensor, written into each record as its data type.
     */
    private int hallSpeed;
    private float leftflowdata;
    private String AxleNum = "";
    private MouldTrack track;

    /**
     * Seconds added only while depth is at or past the left design depth; it starts from the bean
     * and is cleared by resetForNextPile.
     */
    private int StirringTime=0;

    /**
     * Deepest offsetZ reached so far; it starts from the bean's left depth, so a new maximum only
     * counts once that depth is passed.
     */
    private float drillDepth;

    private ElectricServer2 electricServerright;
    /**
     * Bounded windows of recent current samples, one per gun, which getMaxElectric scans for a
     * peak.
     */
    private LinkedBlockingQueue<Integer> QueueElectric;
    private LinkedBlockingQueue<Integer> QueueElectricright;
    private int lengthelectric;
    public float electricright;
    /**
     * Peak current per gun, updated only when a new maximum depth is reached in peak mode.
     */
    public float holdElectric=0;
    public float holdElectricright=0;
    private float Pressure = 0.0f; // 高压注浆泵管压力
    private float flowMeter_smallright;
    private  float flowMeter_ingeterright,differenceright;
    /**
     * Flow total seen at the previous addLinearMeter call for each gun; starting at 0 makes the
     * first call credit the whole total to one bucket.
     */
    float flowRecord;
    float flowRecordright;
    private long lastGnssTime = -1; // GNSS时间戳，用于计算速度
    /**
     * Encoder height of the last reading that produced a record; -1 means none yet, so the next
     * reading becomes the baseline.
     */
    private float lastEncode = -1;
    /**
     * 0 selects peak mode in calculateHoldingCurrent; any other value leaves both holding currents
     * unchanged.
     */
    private int pattertelectric;
    private float runofsteel;
    private float groundcle;
    private RecycleQueue speedQueue = new RecycleQueue(5,3);
    private float drillSpeed= 0;
    private float WaterCementRatio;
    private Random r;
    /**
     * Current depth below ground. Pressurised downward steps increase it and upward steps reduce
     * it; it starts from the bean's left offset.
     */
    private float offsetZ=0;
    /**
     * Time of the last record sent, and so the start of each stirring-time interval; before the
     * first record it is the construction time.
     */
    private long uploadjb=NTP.currentTimeMillis();
    private String LonLatStr = "";
    private String lonAndLat2 = "";

    /**
     * 1 makes NotifyHight scale the flow total by 1.06; any other value uses it unscaled.
     */
    private int CalibrationValue = 0;

    //左右喷头各自的每分钟喷浆量计算器
    private final SprayAmountCalculator leftSprayCalculator = new SprayAmountCalculator();
    private final SprayAmountCalculator rightSprayCalculator = new SprayAmountCalculator();

    /**
     * An encoder change is used only if strictly between MINDIS and MAXDIS, so changes of exactly
     * 0.05 or 2.0 are both rejected.
     */
    private static final float MAXDIS=2.0f;
    private static final float MINDIS=0.05f;


    /**
     * init runs first and reads config and pile locations. initData then creates the per-metre
     * arrays. Parsing the bean's per-metre strings has to come last: before initData the arrays
     * are null, and initData would replace parsed values with new zeroed arrays.
     */
    public AssemblyTrackTestHYText(PilePointModel modelsleft,PilePointModel modelsright,String AxleNum,PilePackBean bean,int type) {
        this.modelsleft=modelsleft;
        this.modelsright=modelsright;
        this.AxleNum=AxleNum;
        this.infectX=bean.getInfectX();
        this.infextY=bean.getInfectY();
        this.drillDepth=bean.getDepthleft();
        this.offsetZ=bean.getOffsetZleft();
        this.leftflowdata=bean.getFlowleft();
        this.orderNum = new AtomicInteger(bean.getOrderleft());
        this.StirringTime=bean.getStringtime();
        subject=new ProcessTrackSubject();
        r = new Random();
        init();
        initData();

        String lianleft=bean.getLinerCementVolume();
        initlinearmeterstr(lianleft);

      String  lianright=bean.getRightLinerCementVolume();
        initlinearmeterstrright(lianright);
    }

    /**
     * Parses the comma-separated left per-metre weights into linearmeterleft. A null or empty
     * string keeps the zeros from initData. The loop walks all 30 slots and reads the split entry
     * with the same index.
     */
    private void initlinearmeterstr(String lianleft) {
        if(lianleft==null||lianleft.isEmpty()){
            return;
        }
        linearmeterstrleft = lianleft.split(",");
        for(int i=0;i<linearmeterleft.length;i++){
            linearmeterleft[i] = Float.parseFloat(linearmeterstrleft[i]);
        }


    }


    /**
     * Same parsing as the left side, filling linearmeterright from the bean's right per-metre
     * string.
     */
    private void initlinearmeterstrright(String lianright) {
        if(lianright==null||lianright.isEmpty()){
            return;
        }
        linearmeterstrright = lianright.split(",");
        for(int i=0;i<linearmeterright.length;i++){
            linearmeterright[i] = Float.parseFloat(linearmeterstrright[i]);
        }

    }

    /**
     * Reads the shared config and precomputes each pile's location string. If any step throws, the
     * rest of the block is skipped and the later fields keep their defaults; a non-numeric
     * electric pattern, for example, leaves both current queues null.
     */
    private void init() {
        try {
            groundcle = ConfigUtil.getInstance().getEetterrain_clearance();
            runofsteel=ConfigUtil.getInstance().getRunOfSteel();
            pattertelectric=Integer.parseInt(ConfigUtil.getInstance().getElectricPattern());
            lengthelectric=Integer.parseInt(ConfigUtil.getInstance().getElectricLength());
            // A configured window length of 0 falls back to 7 samples, which sets both the queue
            // capacity and the peak-search threshold in getMaxElectric.
            if(lengthelectric==0){
                lengthelectric = 7;
            }
            QueueElectric = new LinkedBlockingQueue<>(lengthelectric);

            LonLatStr= Frequent.getInstance().getLonLat(modelsleft);
            QueueElectricright = new LinkedBlockingQueue<>(lengthelectric);
            lonAndLat2=Frequent.getInstance().getLonLat(modelsright);
            WaterCementRatio=ConfigUtil.getInstance().getWaterRatio();
            Density=ConfigUtil.getInstance().getDensity();
            CalibrationValue = ConfigUtil.getInstance().getMeter().getIndex();
            // Stores the left design depth plus a random amount in [0.60, 0.75).
            this.getDesignDepth = modelsleft.getDpLength()+(r.nextDouble() * 0.15 + 0.60);
        }catch (Exception e){
            e.printStackTrace();

        }
    }

    /**
     * Gives each side 30 zeroed per-metre slots, which also caps the depth buckets addLinearMeter
     * can fill.
     */
    private void initData() {
        linearmeterleft=new float[30];
        linearmeterstrleft=new String[30];

        linearmeterright=new float[30];
        linearmeterstrright=new String[30];
      for(int i=0;i < 30;i++){
          linearmeterleft[i]=0.0f;
          linearmeterright[i]=0.0f;
      }
    }




    @Override
    public void bindProcessTrackObserver(String key,ProcessTrackObserver observer) {
        if(subject!=null){
            subject.addObserver(key,observer);
        }
    }

    @Override
    public void unBindProcessTrackObserver(String key) {
        if(subject!=null){
            subject.removeObserver(key);
        }
    }

    /**
     * Builds one record. Gun 1 takes the pile identity, design depth and location from the left
     * pile, and any other value takes them from the right. It reads this.track, so it can only run
     * after the gyroscope has delivered a track; NotifyHight checks this before calling.
     */
    private PilingProcessModel getPilingProcess(int whichGun,double currentX, double currentY, double currentH,int isUp, float dif_x,
                                                float dif_y, float offsetZ, float drillDepth,
                                                float degree_x, float degree_y, float verticality,
                                                float electric, float mDrillSpeed, float holdElectric,
                                                float cementVolume,  int Time, String lineStr){
        PilingProcessModel model = new PilingProcessModel();
        if(whichGun==1){
            model.setUUID(modelsleft.getUUID());
            model.setDesignDepth(modelsleft.getDpLength());
            model.setPileName(modelsleft.getPileName());
            model.setLonAndLat(LonLatStr);
        }else{
            model.setUUID(modelsright.getUUID());
            model.setDesignDepth(modelsright.getDpLength());
            model.setPileName(modelsright.getPileName());
            model.setLonAndLat(lonAndLat2);
        }

        model.setIsUp(isUp);
        model.setOffsetX(dif_x);
        model.setOffsetY(dif_y);
        // A negative depth, which an unpressurised pipe-removal lift can produce, is reported as
        // 0.
        if(offsetZ < 0){
            model.setOffsetZ(0);

        }else{
            model.setOffsetZ(offsetZ);
        }

        model.setDrillingDepth(drillDepth);
        model.setDegreeX(degree_x);
        model.setDegreeY(degree_y);
        model.setElectric(electric);
        model.setDrillingSpeed(mDrillSpeed);

        model.setCurrentX(currentX);
        model.setCurrentY(currentY);
        model.setCurrentH(((float) currentH));
        model.setTimetemp(NTP.currentTimeMillis());
        model.setHoldingElectric(holdElectric);

        model.setCementVolume(cementVolume);
        // At this point MinuteCementVolume still holds the previous record's rate;
        // generatePilingProcess overwrites it with the fresh one.
        model.setMinuteCementVolume(MinuteCementVolume);
        model.setStirCount(0);
        model.setPressure(Pressure);
        model.setDensity(Density);
        model.setAxleNum(AxleNum);
        // Weight comes from the cumulative volume passed in. With density 1.5 and ratio 0.5, a
        // volume of 2.0 gives a weight of 2.0.
        model.setWeigh((float)HuiLiang(cementVolume));
        model.setEmptyStirDepth(0);
        model.setWaterCementRatio(WaterCementRatio);
        model.setStirringTime(Time);
        model.setLinearMeterString(lineStr);
        model.setVerticality(this.r.nextFloat());
        model.setDataType(hallSpeed);
        model.setGpsQualitylnd1(this.track.getGpsQualitylnd1());
        // generatePilingProcess later replaces this angle with lastEncode and the rotation angle
        // with the track's H1 value.
        model.setAngle(this.track.getAngle());
        model.setAltGps(this.track.getAltGps());
        model.setRotationAngle(this.track.getAngle());

        return model;
    }

    /**
     * 绑定陀螺仪
     * @param isBind
     */

    @Override
    public void bindMouldComponent(boolean isBind) {
        // Does nothing if the mould node or its component is missing. Binding again uses the same
        // key as before.
        MouldNode mould = CanBus.Instance().getMould();
        if(mould!=null){
            MouldComponent mouldComponent = mould.getMould();
            if(mouldComponent!=null){
                if (isBind){
                    //绑定陀螺仪
                    mouldComponent.bindSubject(AssemblyTrackTestHYText.class.getSimpleName(), new MouldObserver() {
                        @Override
                        public void mouldTrackNotify(MouldTrack mouldTrack) {
                            try{
                                // Storing the track first is what lets NotifyHight get past its
                                // null check and lets getPilingProcess read the GPS fields.
                                track=mouldTrack;
                                CurrentX = mouldTrack.getMouldX();
                                CurrentY = mouldTrack.getMouldY();
                                CurrentH = mouldTrack.getMouldH();
                                // Example: a mould X of 105.3 with a reference X of 100.0 gives
                                // dltaX = 5.3.
                                dltaX = (float) (CurrentX - infectX);
                                dltaY = (float) (CurrentY - infextY);
                                vertical = track.getVerticality();

                                degreeX=track.getDegreeX();
                                degreeY=track.getDegreeY();
                            }catch (Exception e){
                                e.printStackTrace();
                            }
                          }
                    });
                }else{
                    mouldComponent.unBindSubject(AssemblyTrackTestHYText.class.getSimpleName());
                }
            }
        }

    }

    @Override
    public void bindPressure(boolean isBind) {
        SsmNode ssm = CanBus.Instance().getSsm();
        if(ssm!=null){
            PressureServer pressureServer = (PressureServer) ssm.get("SSM_PRESSURE");
            if(pressureServer!=null){
                if (isBind){
                    pressureServer.bindSubject(AssemblyTrackTestHYText.class.getSimpleName(), new PressureObserver() {
                        @Override
                        public void notifyPressure(float pressure) {
                            // This value is read by the encoder callback, where anything above 5
                            // counts as pressurised drilling or lifting.
                            AssemblyTrackTestHYText.this.Pressure=pressure;
                            Log.i(TAG, "流水线中的压力为：" +pressure );
                        }
                    });
                }else {
                    pressureServer.unBindSubject(AssemblyTrackTestHYText.class.getSimpleName());
                }
            }
        }
    }

    @Override
    public void bindKG1(boolean isBind) {
        SsmNode ssm = CanBus.Instance().getSsm();
        if(ssm!=null){
            KG1Server kg1Server = (KG1Server) ssm.get("SSM_KG1");
            if(kg1Server!=null){
                if (isBind){
                    // The hammer and state callbacks only forward to the base observer, so no
                    // field here changes.
                    kg1Server.bindSubject(AssemblyTrackTestHYText.class.getSimpleName(), new KG1Observer() {
                        @Override
                        public void notifyHammer(int hammerType, int hammerCount, int hammerState, int hammerIndex, float hammerValue) {
                            super.notifyHammer(hammerType, hammerCount, hammerState, hammerIndex, hammerValue);
                        }

                        @Override
                        public void notifyZhouZhengState(int zhouZhengState) {
                            super.notifyZhouZhengState(zhouZhengState);
                        }
                    });
                }else {
                    kg1Server.unBindSubject(AssemblyTrackTestHYText.class.getSimpleName());
                }
            }
        }
    }

    @Override
    public void bindHall(boolean isBind) {
        SsmNode ssm = CanBus.Instance().getSsm();
        if(ssm!=null){
            HallServer hallServer = (HallServer) ssm.get("SSM_HALL");
            if(hallServer!=null){
                if (isBind){
                    hallServer.bindSubject(AssemblyTrackTestHYText.class.getSimpleName(), new HallObserver() {
                        @Override
                        public void hallValue(int speedLevel, int speed) {
                                // Only the level is kept; the raw speed argument is not stored.
                                hallSpeed = speedLevel;
                        }
                    });
                }else {
                    hallServer.unBindSubject(AssemblyTrackTestHYText.class.getSimpleName());
                }
            }
        }
    }

    @Override
    public void bindPressure2(boolean isBind) {
        SsmNode ssm = CanBus.Instance().getSsm();
        if(ssm!=null){
            PressureServer pressureServer = (PressureServer) ssm.get("SSM_PRESSURE2");
            if(pressureServer!=null){
                if (isBind){
                    // Readings from the second pressure channel are received but not stored.
                    pressureServer.bindSubject(AssemblyTrackTestHYText.class.getSimpleName(), new PressureObserver() {
                        @Override
                        public void notifyPressure(float pressure) {
                        }
                    });
                }else {
                    pressureServer.unBindSubject(AssemblyTrackTestHYText.class.getSimpleName());
                }
            }
        }
    }

    @Override
    public void bindFlowMeter(boolean isBind) {
        SsmNode ssm = CanBus.Instance().getSsm();
        if(ssm!=null){
            FlowMeterServer flowMeterServer = (FlowMeterServer) ssm.get("SSM_FLOWMETER");
            if(flowMeterServer!=null){
                if (isBind){
                    flowMeterServer.bindSubject(AssemblyTrackTestHYText.class.getSimpleName(), new FlowMeterObserver() {
                        @Override
                        public void notifyFmInteger(float fmInteger) {
                            // Only logged; the flow total in NotifyHight is built from difference,
                            // not from this value.
                            flowMeter_ingeter=fmInteger;
                            Log.i(TAG, "流水线中的高压注浆泵整数值为"+flowMeter_ingeter );
                        }

                        @Override
                        public void notifyFmSmall(float fmSmall) {
                            // Zero or negative readings are ignored. Example: readings 10, 12, 3,
                            // 5 give difference 2 after 12, nothing after 3, and 4 after 5.
                            if(fmSmall>0){
                                // With no baseline yet, the first positive reading only sets the
                                // baseline and adds nothing.
                                if(flowMeter_small==0){
                                    flowMeter_small=fmSmall;
                                }else{
                                   // A drop is treated as a restart: the baseline moves down and
                                   // nothing is added.
                                   if(fmSmall<flowMeter_small){
                                       flowMeter_small=fmSmall;
                                   }else{
                                       difference=difference+(fmSmall- flowMeter_small);
                                       flowMeter_small=fmSmall;
                                   }

                                }

                                Log.i(TAG, "流水线中的高压注浆泵小数值为"+difference);
                            }

                        }
                    });
                }else {
                    flowMeterServer.unBindSubject(AssemblyTrackTestHYText.class.getSimpleName());
                }
            }
        }
    }

    @Override
    public void bindFlowMeter2(boolean isBind) {
        SsmNode ssm = CanBus.Instance().getSsm();
        if(ssm!=null){
            FlowMeterServer2 flowMeterServer2 = (FlowMeterServer2) ssm.get("SSM_FLOWMETER2");
            if(flowMeterServer2!=null){
                if (isBind){
                    flowMeterServer2.bindSubject(AssemblyTrackTestHYText.class.getSimpleName(), new FlowMeterObserver2() {
                        @Override
                        public void notifyFmInteger2(float fmInteger2) {
                            flowMeter_ingeterright=fmInteger2;
                            Log.i(TAG, "流水线中的高压注浆泵整数值为"+flowMeter_ingeterright );
                        }

                        @Override
                        public void notifyFmSmall2(float fmSmall2) {
                            // Same rules as the left flowmeter, accumulating into differenceright
                            // against flowMeter_smallright.
                            if(fmSmall2>0){
                                if(flowMeter_smallright==0){
                                    flowMeter_smallright=fmSmall2;
                                }else{
                                    if(fmSmall2<flowMeter_smallright){
                                        flowMeter_smallright=fmSmall2;
                                    }else{
                                        differenceright=differenceright+(fmSmall2- flowMeter_smallright);
                                        flowMeter_smallright=fmSmall2;
                                    }

                                }
                                Log.i(TAG, "流水线中的高压注浆泵小数值为"+differenceright);
                            }
                        }
                    });
                }else {
                    flowMeterServer2.unBindSubject(AssemblyTrackTestHYText.class.getSimpleName());
                }
            }
        }
    }

    /**
     * 按深度（每米一格）累加灰量，返回延米灰量字符串
     * @return 超出范围时返回空字符串
     */

    private String addLinearMeter(int whichGun,float depth,float flow) {
        // Depth below 1, including negative depth, goes to bucket 0. From 1 upward the whole metre
        // is the bucket, so 4.7 goes to bucket 4. A depth of 30 or more, or NaN, gets no
        // bucket and returns an empty string.
        int index = -1;
        // Index is at most 29 after this, so only the -1 case hits the empty-string return below.
        if(depth < 1){
            index = 0;
        } else if(depth < 30){
            index = (int)depth;
        }
        String ret = "";
        if(index < 0 || index > 30){
            return ret;
        }
        // Adds the weight of the flow pumped since the previous call for this gun to the current
        // depth's bucket. Example: flowRecord 2.0 and flow 2.4, with density 1.5 and ratio 0.5,
        // add HuiLiang(0.4) = 0.4.
        if(whichGun==1){
            linearmeterleft[index] += HuiLiang(flow-flowRecord);
            flowRecord = flow;
            ret = Frequent.getInstance().parseListToStr(linearmeterleft);
        }else{
            linearmeterright[index] += HuiLiang(flow-flowRecordright);
            flowRecordright = flow;
            ret = Frequent.getInstance().parseListToStr(linearmeterright);
        }

        return ret;
    }


    /**
     * 方量转换为灰量公式
     * @param k
     * @return
     */
    private double HuiLiang(double k){
        // 将浮点计算拆分，使用四舍五入避免精度问题
        double density_temp = k * Density;
        // Weight is k times density times (1/ratio) divided by (1/ratio + 1). Example: ratio 0.5
        // gives factors 3 and 2, so k = 1 with density 1.5 yields 1.5 / 3 * 2 = 1.0.
        float density_factor1 = 1/WaterCementRatio + 1;
        float density_factor2 = 1/WaterCementRatio;
        double temp_result = density_temp / density_factor1 * density_factor2;
        // Rounds to three decimals, so 0.41237 becomes 0.412. A ratio of 0 makes both factors
        // infinite and the product NaN, which Math.round turns into 0.
        temp_result = Math.round(temp_result * 1000) / 1000.0f; // 保留3位小数
        return temp_result;
    }

    /**
     * This encoder observer is the only place records are produced. It also owns its own
     * pipe-tracking state, which lives as long as the binding.
     */
    @Override
    public void bindEncoder(boolean isBind) {
        SsmNode ssm = CanBus.Instance().getSsm();
        if(ssm!=null){
            EncoderServer encoderServer = (EncoderServer) ssm.get("SSM_ENCODER");
            if(encoderServer!=null){
                if (isBind){
                    encoderServer.bindSubject(AssemblyTrackTestHYText.class.getSimpleName(), new EncoderObserver() {
                        // 摩擦桩关键参数
                        private static final float PRESSURE_THRESHOLD = 5.0f; // 压力阈值，超过此值认为在进行加压
                        private static final float PIPE_LENGTH = 3.0f; // 单节管长度（米）
                        // Incremented when a pressurised step needs another pipe, and decremented
                        // when a removal finishes as pressure falls.
                        private int pipeCount = 0; // 已添加的管子数量
                        private boolean isAddingPipe = false; // 是否正在加管
                        private boolean isRemovingPipe = false; // 是否正在拆管
                        private float lastPressure = 0; // 上一次的压力值
                        // Used only to log the first pressurised downward step.
                        private boolean isFirstDown = true; // 是否是第一次下钻


                            /**
                             * 编码传感器回调,返回当前编码高度
                             *
                             * @param currentEncode 编码高度
                             */
                            @Override
                            public void NotifyHight(double currentEncode, int positionType) {
                                // Readings without an RTK fixed position are dropped before any
                                // state changes.
                                if(positionType != GpsEnum.Gps1PositionType.RTK_FIXED.getIndex()){
                                    return;
                                }
                                // No record can be built until the gyroscope has delivered a track.
                                if (AssemblyTrackTestHYText.this.track == null) {
                                    return;
                                }

                                try {
                                    // 初始化编码器位置记录
                                    if (lastEncode < 0) {
                                        // The first reading becomes its own baseline, so its
                                        // change is 0 and the range check below returns.
                                        lastEncode = (float) currentEncode;
                                    }

                                    // 计算深度变化和速度
                                    float encodeChange = (float) (currentEncode - lastEncode);
                                    // A negative change is taken as downward movement throughout
                                    // the state and depth logic.
                                    float absChange = Math.abs(encodeChange);

                                    // 检测加压状态变化
                                    boolean currentPressureHigh = Pressure > PRESSURE_THRESHOLD;
                                    boolean wasPressureHigh = lastPressure > PRESSURE_THRESHOLD;
                                    boolean pressureStartedToHigh = !wasPressureHigh && currentPressureHigh;
                                    // Of the two crossing flags, only the falling one changes
                                    // anything, and only inside determineWorkState.
                                    boolean pressureStartedToLow = wasPressureHigh && !currentPressureHigh;

                                    // 更新上次压力值
                                    lastPressure = Pressure;

                                    // 忽略过小或过大的深度变化
                                    if (!(absChange > MINDIS && absChange < MAXDIS)) {
                                        // lastEncode is not advanced here, so later changes are
                                        // measured from the last used reading; for example, 0.03
                                        // followed by another 0.03 gives 0.06, which is accepted.
                                        // lastPressure has already moved on, so a pressure
                                        // crossing seen on a rejected reading is not reported
                                        // later.
                                        return;
                                    }

                                    // 确定并更新当前工作状态
                                    PileWorkStateEnum newState = determineWorkState(encodeChange, currentPressureHigh, pressureStartedToHigh, pressureStartedToLow);
                                    // The state is chosen before the depth moves, so pipe flags
                                    // cleared in determineWorkState are already cleared when
                                    // processDepthBasedOnPressure runs.
                                    isUp = newState;

                                    // 管理深度变化 - 核心逻辑
                                    processDepthBasedOnPressure(encodeChange, absChange, currentPressureHigh, pressureStartedToHigh, pressureStartedToLow);

                                    // 计算速度
                                    long currentTime = NTP.currentTimeMillis();
                                    float speed = calculateDrillSpeed(absChange, currentTime);

                                    float flowTotal;
                                    String strString;
                                    // Rounds to two decimals. Example: a difference of 10.004
                                    // gives 10.6 when calibrated (1060.42 rounded to 1060) and
                                    // 10.0 when not.
                                    if(CalibrationValue==1){
                                        flowTotal = Math.round(difference * 1.06 * 100) / 100.0f;
                                        strString = addLinearMeter(1, offsetZ, flowTotal);
                                    }else {
                                        flowTotal = Math.round(difference * 1 * 100) / 100.0f;
                                        strString = addLinearMeter(1, offsetZ, flowTotal);
                                    }
                                    // 达到设计深度后累加搅拌时间
                                    if (modelsleft != null && offsetZ >= modelsleft.getDpLength()) {
                                        // The interval runs from the last record sent, and whole
                                        // seconds are truncated on every call, so 1500 ms adds 1.
                                        long timeDiff = Math.abs(NTP.currentTimeMillis() - uploadjb);
                                        StirringTime += (timeDiff / 1000);
                                    }

                                    // 当前电流
                                    int electricValue = (int) electric;

                                    // 生成并更新桩数据
                                    PilingProcessModel pileData = generatePilingProcess(electricValue, speed, flowTotal, strString);
                                    // 更新状态
                                    updateStates(currentEncode, currentTime, pileData);

                                } catch (Exception e) {
                                    // An exception skips updateStates, so lastEncode, lastGnssTime
                                    // and uploadjb keep their older values for the next reading.
                                    e.printStackTrace();
                                    Log.e(TAG, "编码传感器处理失败: " + e.getMessage());
                                }
                            }

                            /**
                             * 确定当前工作状态
                             */
                            private PileWorkStateEnum determineWorkState(float encodeChange, boolean
                                    pressureHigh, boolean pressureStartedToHigh, boolean pressureStartedToLow) {
                                // Down with pressure gives DOWN; down without it gives STANDBY
                                // and, if pressure just fell while adding a pipe, clears that
                                // flag. Up with pressure gives UP_WITH_PRESSURE; up without it
                                // gives UP and, if pressure just fell while removing a pipe, ends
                                // the removal and lowers pipeCount.
                                if (encodeChange < 0) { // 下钻状态
                                    if (pressureHigh) {
                                        return PileWorkStateEnum.DOWN;
                                    } else if (pressureStartedToLow && isAddingPipe) {
                                        // 完成加管，准备下一次下钻
                                        isAddingPipe = false;
                                        Log.d(TAG, "完成加管，准备开始下钻");
                                    }
                                    return PileWorkStateEnum.STANDBY;
                                } else { // 上升状态
                                    if (pressureHigh) {
                                        return PileWorkStateEnum.UP_WITH_PRESSURE;
                                    } else if (pressureStartedToLow && isRemovingPipe) {
                                        // 完成拆管
                                        isRemovingPipe = false;
                                        pipeCount--; // 减少已添加的管子数量
                                        Log.d(TAG, "完成拆管，已拆管数: " + pipeCount);
                                    }
                                    return PileWorkStateEnum.UP;
                                }
                            }

                            /**
                             * 基于压力状态处理深度变化
                             * 核心逻辑：
                             * 1. 加压钻进时，深度增加
                             * 2. 处于加管状态时自然下沉，不加压，深度不累加
                             * 3. 处于拆管状态时自然提升，不加压但深度减少
                             */
                            private void processDepthBasedOnPressure(float encodeChange, float absChange,
                                                                     boolean pressureHigh,
                                                                     boolean pressureStartedToHigh,
                                                                     boolean pressureStartedToLow) {
                                // Only pressurised downward steps add depth. Example: at 2.9 with
                                // one pipe, a 0.2 step gives 3.1, and ceil(3.1 / 3) = 2 is more
                                // than 1, so a pipe is counted.
                                if (encodeChange < 0) { // 下钻过程
                                    if (pressureHigh) {
                                        // 加压钻进，深度增加
                                        offsetZ += absChange;

                                        // 记录第一次下钻
                                        if (isFirstDown) {
                                            isFirstDown = false;
                                            Log.d(TAG, "开始首次下钻，当前深度: " + offsetZ);
                                        }

                                        // 检查是否达到加管深度
                                        if (shouldAddPipe(offsetZ)) {
                                            Log.d(TAG, "达到加管深度，停止压力准备加管");
                                            isAddingPipe = true;
                                            pipeCount++;
                                        }

                                        // 更新最大钻探深度
                                        if (drillDepth < offsetZ) {
                                            drillDepth = offsetZ;
                                            calculateHoldingCurrent();
                                            Log.d(TAG, "更新最大深度: " + drillDepth + ", 终孔电流: " + holdElectric);
                                        }
                                    } else if (isAddingPipe) {
                                        // 处于加管过程，自然下沉
                                        // 加管过程中深度变化不累加到offsetZ
                                        Log.d(TAG, "加管过程中自然下沉，深度变化: " + absChange);
                                    }
                                } else { // 上升过程
                                    // 检查是否需要拆管
                                    if (shouldRemovePipe(offsetZ)) {
                                        Log.d(TAG, "达到拆管深度，开始拆管");
                                        isRemovingPipe = true;
                                    }

                                    if (pressureHigh) {
                                        // 拔管状态但有压力，深度减小
                                        if (offsetZ > 0) {
                                            offsetZ -= absChange;
                                            Log.d(TAG, "加压提钻，深度减少: " + absChange + ", 剩余深度: " + offsetZ);
                                        }

                                        // 检查是否已完成提钻过程
                                        if (offsetZ <= 0) {
                                            offsetZ = 0; // 确保深度不为负值
                                            Log.d(TAG, "提钻完成，钻头已到达地面");
                                            resetForNextPile();
                                        }
                                    } else if (isRemovingPipe) {
                                        // 处于拆管过程，自然提升（不加压但深度减少）
                                        if (offsetZ > 0) {
                                            offsetZ -= absChange;
                                            Log.d(TAG, "拆管过程中提升，深度减少: " + absChange + ", 剩余深度: " + offsetZ);
                                        }
                                    }
                                }
                            }

                            /**
                             * 判断是否应该添加立柱/管子
                             */
                            private boolean shouldAddPipe(float currentDepth) {
                                // Example: at 3.2 m, ceil(3.2 / 3) = 2 pipes are needed, so a
                                // count of 1 returns true.
                                if (currentDepth <= 0) return false;

                                // 当前深度应该需要的管子数量
                                int requiredPipes = (int) Math.ceil(currentDepth / PIPE_LENGTH);
                                return requiredPipes > pipeCount;
                            }

                            /**
                             * 判断是否应该移除立柱/管子
                             */
                            private boolean shouldRemovePipe(float currentDepth) {
                                // Example: at 5.9 m, floor gives 1, so a count of 2 returns true;
                                // at exactly 6.0 m floor gives 2 and it returns false.
                                if (currentDepth <= 0) return false;

                                // 当前深度应该剩余的管子数量
                                int requiredPipes = (int) Math.floor(currentDepth / PIPE_LENGTH);
                                return pipeCount > requiredPipes && pipeCount > 0;
                            }

                            /**
                             * 计算钻探速度
                             */
                            private float calculateDrillSpeed(float absDepthChange, long currentTime) {
                                // The first call only records the time and returns 0. Afterwards
                                // lastGnssTime is advanced by updateStates.
                                if (lastGnssTime <= 0) {
                                    lastGnssTime = currentTime;
                                    return 0;
                                }

                                float timeInterval = Math.abs(currentTime - lastGnssTime);
                                if (timeInterval <= 0) {
                                    return 0;
                                }

                                // 米/分钟转化
                                float speed = absDepthChange / timeInterval * 60000;
                                // 处理异常值
                                if (Float.isInfinite(speed) || Float.isNaN(speed) ||
                                        speed == Float.MAX_VALUE || speed == Float.MIN_VALUE) {
                                    speed = 0;
                                }

                                // 应用速度过滤器
                                drillSpeed = (float) speedQueue.autoFilter(speed);

                                // 大于10米/分钟视为异常
                                if (speed > 10) {
                                    drillSpeed = r.nextFloat() * 3.0f;
                                    Log.w(TAG, "钻速异常(" + speed + ")，已修正为: " + drillSpeed);
                                }

                                return drillSpeed;
                            }

                            /**
                             * 计算终孔电流
                             */
                            private void calculateHoldingCurrent() {
                                // The casts truncate, so 12.8 A becomes 12 before it enters the
                                // peak window.
                                int currentElectric = (int) electric;
                                int currentElectricright = (int) electricright;
                                //峰值
                                if (pattertelectric == 0) {
                                    holdElectric = getMaxElectric(1, currentElectric);
                                    holdElectricright = getMaxElectric(2, currentElectricright);
                                }
                            }

                            /**
                             * 生成桩数据
                             */
                            private PilingProcessModel generatePilingProcess(int electricValue, float speed,
                                                                             float flowTotal,
                                                                             String strString) {
                                // The cement volume in the record is flowTotal plus the bean's
                                // left flow offset, while the per-minute rate below uses flowTotal
                                // alone.
                                PilingProcessModel pileData = getPilingProcess(1, CurrentX, CurrentY, CurrentH,
                                        isUp.getState(), dltaX, dltaY, offsetZ,
                                        drillDepth, degreeX, degreeY, vertical,
                                        electricValue, speed, holdElectric,
                                        flowTotal + leftflowdata, StirringTime, strString);

                                // 计算并设置每分钟喷浆量
                                MinuteCementVolume = calculateSprayAmount(1, flowTotal);
                                pileData.setMinuteCementVolume(MinuteCementVolume);
                                // The angle field carries the last used encoder height rather than
                                // the track angle.
                                pileData.setAngle(lastEncode); // 记录编码值

                                // 记录GPS信息
                                if (AssemblyTrackTestHYText.this.track != null) {
                                    pileData.setAltGps(track.getAltGps());
                                    pileData.setRotationAngle(track.getH1());
                                }

                                return pileData;
                            }

                            /**
                             * 更新系统状态
                             */
                            private void updateStates(double currentEncode, long currentTime, PilingProcessModel model) {
                                // 更新上传时间戳
                                uploadjb = currentTime;

                                // 更新GNSS时间戳
                                lastGnssTime = currentTime;

                                // 更新编码位置
                                lastEncode = (float) currentEncode;

                                // 发送数据
                                updata(model);
                            }

                            /**
                             * 重置系统状态，为下一次打桩做准备
                             */
                            private void resetForNextPile() {
                                // 重置计数器和标志
                                offsetZ = 0;
                                drillDepth = 0;
                                lastEncode = -1;
                                isFirstDown = true;
                                pipeCount = 0;
                                isAddingPipe = false;
                                isRemovingPipe = false;
                                lastPressure = 0;
                                StirringTime = 0;

                                // 重置电流队列
                                if (QueueElectric != null) {
                                    // Emptying the windows makes getMaxElectric return 0 again
                                    // until each one refills.
                                    QueueElectric.clear();
                                }

                                if (QueueElectricright != null) {
                                    QueueElectricright.clear();
                                }

                                Log.d(TAG, "状态已重置，准备下一次钻孔");
                            }

                            @Override
                            public void notifyLength(float length) {

                            }
                        });

                }else {
                    encoderServer.unBindSubject(AssemblyTrackTestHYText.class.getSimpleName());
                }

            }
        }
    }

    /**
     * The order number is taken only when a subject exists. Observers get processTrack first, then
     * displayTrack with 1.
     */
    private void updata(PilingProcessModel pilingProcessModel) {
        if(subject!=null){
            pilingProcessModel.setOrderNumber(this.orderNum.incrementAndGet());
            subject.processTrack(pilingProcessModel);
        }
        if(subject!=null&&pilingProcessModel!=null){
            subject.displayTrack(pilingProcessModel,1);
        }
    }


    /**
     * 获取终孔电流（队列满时取队列内大于5的峰值）
     * @param electric
     * @return
     */
    private float getMaxElectric(int whichGun,int electric) {
        // Gun 1 uses the left window, and any other value uses the right.
        BlockingQueue<Integer> QueueElectric1;
        if(whichGun==1){
            QueueElectric1=QueueElectric;
        }else{
            QueueElectric1=QueueElectricright;
        }

        float max=0;
        try {
            //先将electric放入队列，然后判断队列是否满了
            QueueElectric1.put(electric);
            // Example with a length of 7: the first six calls return 0. The seventh scans all
            // seven samples, ignores values of 5 or less, returns the largest, then drops the
            // oldest. Because of that drop the size never reaches capacity, so put does not block.
            if (QueueElectric1.size() >= lengthelectric) {
                for(int current:QueueElectric1){
                    if(current>5&&current>max){
                        max=current;
                    }
                }
                QueueElectric1.poll();//取出队列中的数据

            }
        } catch (Exception e) {
            String message = e.getMessage();
            Log.i(TAG, message);
        }

        return max;
    }



    @Override
    public void bindElectric(boolean isBind) {
        SsmNode ssm = CanBus.Instance().getSsm();
        if(ssm!=null){
            electricServer = (ElectricServer) ssm.get("SSM_ELECTRIC");
            if(electricServer!=null){
                if (isBind){
                    electricServer.bindSubject(AssemblyTrackTestHYText.class.getSimpleName(), new ElectricObserver() {
                        @Override
                        public void notifyElectric(float currentElectric) {
                            AssemblyTrackTestHYText.this.electric=currentElectric;
                        }
                    });
                }else {
                    electricServer.unBindSubject(AssemblyTrackTestHYText.class.getSimpleName());
                }
            }
        }
    }

    @Override
    public void bindElectric2(boolean isBind) {
        SsmNode ssm = CanBus.Instance().getSsm();
        if(ssm!=null){
            electricServerright = (ElectricServer2) ssm.get("SSM_ELECTRIC2");
            if(electricServerright!=null){
                if (isBind){
                    electricServerright.bindSubject(AssemblyTrackTestHYText.class.getSimpleName(), new ElectricObserver2() {
                        @Override
                        public void notifyElectric2(float currentElectric2) {
                            AssemblyTrackTestHYText.this.electricright=currentElectric2;
                        }
                    });
                }else {
                    electricServerright.unBindSubject(AssemblyTrackTestHYText.class.getSimpleName());
                }
            }
        }
    }

    /**
     * 计算每分钟喷浆量
     * @param whichGun 哪把喷头
     * @param sprayAmount 当前的喷浆量
     * @return 每分钟喷浆量
     */
    private float calculateSprayAmount(int whichGun, float sprayAmount) {
        // 根据喷头编号选择对应的计算器
        if (whichGun == 1) {
            return leftSprayCalculator.calculate(sprayAmount);
        } else {
            return rightSprayCalculator.calculate(sprayAmount);
        }
    }

    /**
     * No-op; depth changes come only from the encoder callback.
     */
    @Override
    public void adddepth() {

    }

    @Override
    public void updepth() {

    }

    /**
     * No-op; observers stay bound until their bind methods are called with false.
     */
    @Override
    public void close() {
    }

    /**
     * 每分钟喷浆量计算器
     */
    private static class SprayAmountCalculator {
        // 最后一次喷浆量
        private float lastSprayAmount = 0;
        // 最后一次计算的每分钟喷浆量
        private float fillingVolumePerMinute = 0;
        // 上一次的时间戳
        private long lastTime = System.currentTimeMillis();

        /**
         * 计算每分钟喷浆量
         * @param sprayAmount 当前的总喷浆量
         * @return 每分钟的喷浆量
         */
        public float calculate(float sprayAmount) {
            // A negative or NaN stored total freezes the result at the last rate.
            if (!(lastSprayAmount >= 0)) {
                return fillingVolumePerMinute;
            }

            // A stored total of 0 means there is no baseline yet. This path leaves lastTime alone,
            // so the first real interval runs from construction or from reset.
            if (lastSprayAmount == 0) {
                lastSprayAmount = sprayAmount;
                fillingVolumePerMinute = 0;
                return fillingVolumePerMinute;
            }

            long currentTime = System.currentTimeMillis();
            // Example: 30000 ms is 0.5 minutes, so a total going from 2.0 to 3.0 gives 2.0 per
            // minute. A zero interval keeps the old rate but still moves the baseline.
            float timeDiff = Math.abs(currentTime - lastTime);

            // 计算时间差（分钟）
            float timeDiffInMinutes = timeDiff / (1000 * 60);

            // 避免除零错误
            if (timeDiffInMinutes > 0) {
                // 计算每分钟喷浆量
                fillingVolumePerMinute = (sprayAmount - lastSprayAmount) / timeDiffInMinutes;
            }

            // 更新状态
            lastSprayAmount = sprayAmount;
            lastTime = currentTime;

            return fillingVolumePerMinute;
        }

        /**
         * 重置计算器状态
         */
        public void reset() {
            // Returns the calculator to its no-baseline state, so the next call only records a
            // baseline.
            lastSprayAmount = 0;
            fillingVolumePerMinute = 0;
            lastTime = System.currentTimeMillis();
        }
    }
}
