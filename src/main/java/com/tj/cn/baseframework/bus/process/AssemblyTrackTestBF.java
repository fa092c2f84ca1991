/*
 * Turns readings from the CAN bus into pile-process records for a left and a right pile, and
 * passes them to a ProcessTrackSubject. The bind methods register observers under the key
 * "AssemblyTrack". Those observers copy mould position, pressure, hall speed, motor current and
 * flow-meter readings into fields, which act as shared state. The encoder callback, and ces, which
 * uses Random values, are what act on that state: they derive depth, speed, held current,
 * per-metre volume and stirring time, build a PilingProcessModel with getPilingProcess and publish
 * it. A mould update must arrive before any record is built, because getPilingProcess reads track.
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

import java.util.Iterator;
import java.util.Random;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Sensor callbacks write plain fields such as electric, difference, Pressure and track, and the
 * encoder callback and ces read them later. No locking is used in this class; only the two order
 * counters are AtomicInteger.
 */
public class AssemblyTrackTestBF implements IAssembly {



    private static final String TAG = "AssemblyTrack";

    /**
     * Created in the constructor and never reassigned in this class, so the null checks around it
     * always pass here. Every published record is handed to it by updata, ces or sendleft_right.
     */
    private ProcessTrackSubject subject;

    /**
     * Parsed from ConfigUtil's offset setting. While drillDepth is below it, a positive change in
     * drill_offset grows offsetZ. Once drillDepth is beyond it, a negative change shrinks offsetZ.
     */
    private double getDesignDepth=0;

    private PilingProcessModel model;
    /**
     * 桩的工作深度
     */
    private float drillDepth = 0;
    /**
     * 上一次的深度
     */
    private float lastEncode = -1;
    /**
     * Becomes true on the first RTK-fixed encoder reading, which then serves as the baseline in
     * lastEncode. lastEncode starts at -1, and ces does not use this flag: it treats any negative
     * lastEncode as having no baseline.
     */
    private boolean hasLastEncode = false;
    /**
     * gnss得到的时间
     */
    private long lastGnssTime = -1;
    /**
     * 钻进速度
     */
    private float drillSpeed = 0;


    /**
     * Every computed drilling speed passes through autoFilter before it is stored, so drillSpeed
     * holds the filtered value, not the raw one.
     */
    private RecycleQueue speedQueue = new RecycleQueue(5, 3);
    /**
     * 上下状态
     */
    private PileWorkStateEnum isUp = PileWorkStateEnum.DOWN;

    /**
     * Current working depth sent in each record. It is seeded from the pack's left offset and
     * moved by accepted encoder changes, or set straight from InEncode in ces. It picks the
     * per-metre slot and decides when stirring time accrues.
     */
    private float offsetZ = 0;

    /**
     * Last computed drill offset. The encoder path overwrites it on each reading, while ces steps
     * it by depthdata so that it runs between 0 and just over 22.
     */
    private float InEncode;

    private float flowMeter_ingeter = 0;
    private float flowMeter_small;
    /**
     * Running sum of rises in the left meter's fractional readings, built by notifyFmSmall; drops
     * add nothing. Rounded, and scaled by 1.06 when CalibrationValue is 1, it becomes left_volume.
     */
    private float difference = 0;

    private float flowMeter_ingeterright = 0;
    private float flowMeter_smallright;
    private float differenceright = 0;

    /**
     * Both are read from ConfigUtil in init. groundcle is subtracted from the GPS altitude and
     * runofsteel from the encoder height before the two results are differenced into drill_offset.
     */
    private float groundcle;
    private float runofsteel;

    /**
     * Volumes carried in from the pack. The encoder path adds leftflowdata only to the published
     * dosage, and ces resets flowRecord to these values when its cycle restarts.
     */
    private float leftflowdata = 0;
    private String leftLonLatStr = "";

    private float rightflowdata = 0;
    private String rightLonLatStr = "";

    private PilePointModel modelsleft;
    private PilePointModel modelsright;

    public float electric;
    public float electricright;

    private ElectricServer electricServer;
    private ElectricServer2 electricServerright;


    /**
     * Chooses how held current is sampled. 0 takes the largest queued reading above 5
     * (getMaxElectric); any other value takes the integer average of the queue
     * (getCalculateElectric).
     */
    private int pattertelectric;
    /*电流队列长度*/
    private int lengthelectric;

    /**
     * Bounded to lengthelectric entries. getMaxElectric and getCalculateElectric push into and
     * poll from this same queue for the left side, so they share one window.
     */
    private LinkedBlockingQueue<Integer> QueueElectric;//电流队列

    private LinkedBlockingQueue<Integer> QueueElectricright;//电流队列

    private MouldTrack track;
    /**
     * 湿喷机编号
     */
    private String AxleNum = "";
    /**
     * Index of the configured meter. When it is 1, the left and right flow totals are multiplied
     * by 1.06 before rounding.
     */
    private int CalibrationValue = 0;
    public float holdElectric = 0;
    public float holdElectricright = 0;
    /**
     * Passed in as mPileMoudle. ces publishes its left record only when this is 1, while the
     * encoder path publishes whatever its value.
     */
    private int pileone = 0;
    private float Pressure = 0;
    private float Pressure2 = 0;

    private int hallSpeed = 0;
    /**
     * Cumulative volume seen at the previous addLinearMeter call for each side. The gap between it
     * and the new total is what gets converted and added to a per-metre slot.
     */
    float flowRecord = 0;
    float flowRecordright = 0;
    /**
     * Time of the last publish in sendleft_right or ces; it is used for the 3000 ms throttle in
     * sendleft_right.
     */
    private long uploadLast = NTP.currentTimeMillis();
    /**
     * Start of the current stirring interval. Whole seconds since this time are added to
     * StirringTime, and it is reset after each processed reading so that each interval is counted
     * once.
     */
    private long uploadjb = NTP.currentTimeMillis();


    private float infectX;
    private float infextY;
    /**
     * Seeded from the pack's order numbers. incrementAndGet stamps each published record, so the
     * first record carries the seed plus one.
     */
    private AtomicInteger orderNum;
    private AtomicInteger orderNumright;

    /**
     * Left total at the previous CalculateSprayAmout call. A value of 0 means there is no baseline
     * yet, so the next call only records a baseline and returns 0.
     */
    private float MomentbeforeSprayAmount = 0;      //上一时刻喷浆量
    private float  MinuteCementVolume;                //每分钟喷浆量L
    private float MinuteCementVolumetwo;
    private float fillingVolumeMinute = 0;
    private Long timeflow = NTP.currentTimeMillis();

    private float MomentbeforeSprayAmountright = 0;      //上一时刻喷浆量
    private float fillingVolumeMinuteright = 0;
    private Long timeflowtight = NTP.currentTimeMillis();

    private float WaterCementRatio;      //水灰比
    private float Density;              //密度
    private float degreeX;
    private float degreeY;
    private float vertical;
    private float dltaX;
    private float dltaY;
    private double CurrentX;
    private double CurrentY;
    private double CurrentH;
    float depthdata = 0;

    /**
     * Latest per-metre strings that addLinearMeter returned in ces, one for each side.
     */
    private String linearmeterdata = "";//线性仪
    private String linearmeterdataright = "";//线性仪
    /**
     * Thirty one-metre slots of converted volume per side; index 0 holds depths up to 1 m.
     * initData zeroes them, and the constructor may then load saved values from the pack.
     */
    private float[] linearmeterleft;//左每米桩方量
    private String[] linearmeterstrleft;//左每米桩方量
    private float[] linearmeterright;
    private String[] linearmeterstrright;

    /**
     * Seconds counted while offsetZ is at or past the left pile's design length. It is seeded from
     * the pack and sent as the record's stirring time.
     */
    private int StirringTime =0;//搅拌时间

    /**
     * State of ces: 0 while InEncode rises, 1 while it falls.
     */
    private int tag = 0;

    /**
     * Supplies the verticality of every record and the drill speed sent when the filtered speed
     * exceeds 3.0. It also supplies every reading that ces generates.
     */
    private Random r;




    /**
     * Copies the pack's left depth and offset, both carried flows, both order numbers and the
     * stirring time into fields, then reads configuration. A non-numeric offset setting makes
     * Float.parseFloat throw, and then the constructor fails. initData must run before the two
     * initlinearmeterstr calls, because they write into the arrays it allocates.
     */
    public AssemblyTrackTestBF(PilePointModel modelsleft, PilePointModel modelsright, String axleNum, PilePackBean data, int mPileMoudle) {


        this.modelsleft = modelsleft;
        this.modelsright = modelsright;
        this.AxleNum = axleNum;
        infectX = data.getInfectX();
        infextY = data.getInfectY();

        drillDepth = data.getDepthleft();      //初始桩的工作深度
        offsetZ = data.getOffsetZleft();
        leftflowdata = data.getFlowleft();
        rightflowdata = data.getFlowright();
        orderNum = new AtomicInteger(data.getOrderleft());
        orderNumright = new AtomicInteger(data.getOrderright());
        this.StirringTime =data.getStringtime();//传递过来的搅拌时间

        this.pileone = mPileMoudle;

        subject = new ProcessTrackSubject();

        r = new Random();

        getDesignDepth =Float.parseFloat(ConfigUtil.getInstance().getoffsetdata());


        init();
        initData();

        initlinearmeterstr(data.getLinerCementVolume());
        initlinearmeterstrright(data.getRightLinerCementVolume());
    }

    /**
     * Loads saved left per-metre values from a comma-separated string, parsing each entry into
     * linearmeterleft in order. Null or empty input leaves the zeroed slots from initData.
     */
    private void initlinearmeterstr(String str) {
        if(str==null||str.isEmpty()){
            return;
        }else{
            // The split result replaces the 30-element string array that initData allocated.
            String[] strings = str.split(",");
            linearmeterstrleft = strings;
            for (int i = 0; i < linearmeterleft.length; i++) {
                linearmeterleft[i] = Float.parseFloat(linearmeterstrleft[i]);
            }
        }
    }

    /**
     * Same as initlinearmeterstr, but it fills the right pile's arrays.
     */
    private void initlinearmeterstrright(String rightLinerCementVolume) {
        if(rightLinerCementVolume==null||rightLinerCementVolume.isEmpty()){
            return;
        }else{
            String[] strings = rightLinerCementVolume.split(",");
            linearmeterstrright = strings;
            for (int i = 0; i < linearmeterright.length; i++) {
                linearmeterright[i] = Float.parseFloat(linearmeterstrright[i]);
            }
        }
    }

    /**
     * Reads clearance, run of steel, electric mode and queue length, water-cement ratio, density
     * and meter index from ConfigUtil, and formats each pile's coordinates. All of this sits in
     * one try block, so the first failing read skips every assignment after it and those fields
     * keep their defaults. For example, a bad electric pattern leaves both current queues null.
     */
    private void init() {
        try {
            groundcle = ConfigUtil.getInstance().getEetterrain_clearance();    //  动力头    -钢筋笼下方离地面的距离
            runofsteel = ConfigUtil.getInstance().getRunOfSteel();

            pattertelectric =Integer.parseInt(ConfigUtil.getInstance().getElectricPattern());//电机的方式
            lengthelectric = Integer.parseInt(ConfigUtil.getInstance().getElectricLength());//电流队列长度
            // A LinkedBlockingQueue with capacity 0 throws IllegalArgumentException, so a
            // configured length of 0 is replaced by 7.
            if (lengthelectric == 0) {
                lengthelectric = 7;
            }
            // Capacity equals lengthelectric, so a queue is full exactly when the samplers
            // compute. They then poll one entry, which keeps put from blocking on the next
            // reading.
            QueueElectric = new LinkedBlockingQueue<>(lengthelectric);
            leftLonLatStr = Frequent.getInstance().getLonLat(modelsleft);
            QueueElectricright = new LinkedBlockingQueue<>(lengthelectric);
            rightLonLatStr = Frequent.getInstance().getLonLat(modelsright);

            WaterCementRatio = ConfigUtil.getInstance().getWaterRatio();
            Density = ConfigUtil.getInstance().getDensity();

            this.CalibrationValue = ConfigUtil.getInstance().getMeter().getIndex();

        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    /**
     * Allocates fresh 30-slot arrays for both sides. Calling it again, as ces does at the end of a
     * cycle, discards every accumulated per-metre value.
     */
    private void initData(){
        linearmeterleft = new float[30];
        linearmeterstrleft = new String[30];
        linearmeterright = new float[30];
        linearmeterstrright = new String[30];

        for(int i= 0;i<30;i++){
            linearmeterleft[i] = 0;
            linearmeterright[i] = 0;

        }

    }




    /**
     * Registers the observer under the given key; unBindProcessTrackObserver removes it by the
     * same key.
     */
    @Override
    public void bindProcessTrackObserver(String timeout, ProcessTrackObserver observer) {
        if(subject != null) {

            subject.addObserver(timeout, observer);
        }
    }

    @Override
    public void unBindProcessTrackObserver(String timeout) {
        if(subject != null)
            subject.removeObserver(timeout);
    }

    /**
     * 返回流水线中工作深度的信息
     * @param lr        //左右桩编号
     * @param CurrentX  //当前模板位X
     * @param CurrentY  //
     * @param CurrentH  //
     * @param UPorDown  //上下状态  == pileWorkState.getState(),
     * @param distanceX //桩位偏差值X
     * @param distanceY //桩位偏差值Y
     * @param dapDepth  //当前深度
     * @param druDepth  //钻杆深度
     * @param angularX  //X偏角
     * @param angularY  //Y偏角
     * @param vertical  //垂直角
     * @param realtime_current  //电机瞬时电流
     * @param drillSpeed        //钻进速度
     * @param samplingCurrent   //保持电机电流
     * @param sprayDosage       //喷浆量
     * @param stirCount         //搅拌时间
     * @param linearMeterString    //线行仪计数
     * @return
     */
    private PilingProcessModel getPilingProcess(int lr,double CurrentX,double CurrentY,double CurrentH,int UPorDown, float distanceX,
                                                float distanceY, float dapDepth ,float druDepth,float angularX ,float angularY  ,float vertical ,
                                                float realtime_current ,float drillSpeed, float samplingCurrent,float sprayDosage ,
                                                int stirCount ,String linearMeterString){
        // Builds one record for the left pile (lr == 1) or the right pile (any other lr).
        // Identity, design depth and coordinates come from the matching PilePointModel. Motion,
        // current and volume come from the arguments, while pressure, density, ratio, axle number
        // and hall speed come from fields. track must already be set by a mould update, because
        // the last lines read it.
        PilingProcessModel pilingProcess = new PilingProcessModel();

        if (lr ==1){                    //左桩工程信息
            pilingProcess.setUUID(modelsleft.getUUID());    //工程全局唯一ID
            pilingProcess.setDesignDepth(modelsleft.getDpLength());     //设计深度
            pilingProcess.setPileName(modelsleft.getPileName());
            pilingProcess.setLonAndLat(leftLonLatStr);
        } else {                        //右桩工程信息
            pilingProcess.setUUID(modelsright.getUUID());
            pilingProcess.setDesignDepth(modelsright.getDpLength());
            pilingProcess.setPileName(modelsright.getPileName());
            pilingProcess.setLonAndLat(rightLonLatStr);
        }

        pilingProcess.setIsUp(UPorDown);    //上下状态
        pilingProcess.setOffsetX(distanceX);
        pilingProcess.setOffsetY(distanceY);
        // The current-depth argument is stored as offsetZ, and the deepest depth as the drilling
        // depth.
        pilingProcess.setOffsetZ(dapDepth);
        pilingProcess.setDrillingDepth(druDepth);

        pilingProcess.setDegreeX(angularX);
        pilingProcess.setDegreeY(angularY);


        pilingProcess.setElectric(realtime_current);                //动力头电流
        pilingProcess.setDrillingSpeed(drillSpeed);             //钻进速度
        //设置坐标

        pilingProcess.setCurrentX(CurrentX);
        pilingProcess.setCurrentY(CurrentY);
        pilingProcess.setCurrentH((float) CurrentH);
        //添加时间戳

        pilingProcess.setTimetemp(NTP.currentTimeMillis());
        pilingProcess.setHoldingElectric(samplingCurrent);      //自动保持动力电机工作电流
        //设置喷射
        pilingProcess.setCementVolume(sprayDosage);            //累计喷浆量，L
        // Copies the per-minute volume left over from the previous reading. Both callers replace
        // it after CalculateSprayAmout runs.
        pilingProcess.setMinuteCementVolume(MinuteCementVolume);       //每分钟喷浆量

        // Stir count and empty-stir depth are always sent as 0.
        pilingProcess.setStirCount(0);             //套筒高速搅拌次数

        pilingProcess.setPressure(Pressure);                  //流水线的管道压力
        //设置密度
        pilingProcess.setDensity(Density); // 密度
        //设置车辆的编号
        pilingProcess.setAxleNum(AxleNum);

        // Weight is HuiLiang applied to the total dosage. With ratio 0.5, density 1.5 and dosage 2
        // it comes to 2.0; the trace is at HuiLiang.
        pilingProcess.setWeigh((float) HuiLiang(sprayDosage));//设置桩身重量
        pilingProcess.setEmptyStirDepth(0);//空转搅拌的深度

        pilingProcess.setWaterCementRatio(WaterCementRatio);    //水灰比
        pilingProcess.setStirringTime(stirCount);         //搅拌时间
        pilingProcess.setLinearMeterString(linearMeterString);      //线性仪数据
        // Verticality is a fresh Random value in [0, 1) on every record.
        pilingProcess.setVerticality(r.nextFloat());
        // The latest hall speed stored by bindHall is sent as the data type.
        pilingProcess.setDataType(hallSpeed);

        pilingProcess.setGpsQualitylnd1(track.getGpsQualitylnd1());
        pilingProcess.setAngle(track.getAngle());
        pilingProcess.setAltGps(track.getAltGps());
        // Rotation angle starts as the track angle. The encoder path later replaces it with
        // track.getH1(), and replaces the angle with the encoder height.
        pilingProcess.setRotationAngle(track.getAngle());
        return pilingProcess;
    }

    /**
     * With enable true, registers an observer that stores each MouldTrack and copies its position
     * and angles into fields; with false, removes that observer. Nothing happens if the bus has no
     * mould node or component.
     */
    @Override
    public void bindMouldComponent(boolean enable) {

        MouldNode node = CanBus.Instance().getMould();
        if(node != null){

            MouldComponent mould = node.getMould();
            if(mould != null){
                if(enable){
                    mould.bindSubject("AssemblyTrack", new MouldObserver() {


                        @Override
                        public void mouldTrackNotify(MouldTrack track) {

                            try {

                               // Kept so that getPilingProcess and the encoder callback can read
                               // GPS altitude, angle, GPS quality and H1 from the newest track.
                               AssemblyTrackTestBF.this.track = track;
                               CurrentX = track.getMouldX();
                               CurrentY = track.getMouldY();
                               CurrentH = track.getMouldH();

                                // Offset of the mould from the pile position given in the pack.
                                // For example, CurrentX 100.25 with infectX 100.00 gives dltaX
                                // 0.25.
                                dltaX = (float)(CurrentX - infectX);
                                dltaY = (float)(CurrentY - infextY);
                                vertical = AssemblyTrackTestBF.this.track.getVerticality();//垂直角
                                degreeX = AssemblyTrackTestBF.this.track.getDegreeX();
                                degreeY = AssemblyTrackTestBF.this.track.getDegreeY();
                            }catch (Exception e){
                                e.printStackTrace();
                            }
                        }
                    });

                }else{
                    mould.unBindSubject("AssemblyTrack");
                }
            }
        }
    }


    /**
     * Stores each pressure reading in Pressure, which every later record sends; false removes the
     * observer. The call does nothing if the node or server is missing.
     */
    @Override
    public void bindPressure(boolean enable) {
        SsmNode node = CanBus.Instance().getSsm();
        if(node != null) {
            PressureServer server = (PressureServer) node.get("SSM_PRESSURE");
            if(server != null){
                if(enable) {
                    server.bindSubject("AssemblyTrack", new PressureObserver() {

                        @Override
                        public void notifyPressure(float pressure) {
                            Pressure = pressure;
                            Log.i(TAG, "流水线中的压力为：" + pressure);
                        }
                    });
                }else{
                    server.unBindSubject("AssemblyTrack");
                }
            }
        }
    }

    @Override
    public void bindHall(boolean enable) {
        SsmNode node = CanBus.Instance().getSsm();
        if(node != null) {
            HallServer server = (HallServer) node.get("SSM_HALL");
            if(server != null){
                if(enable) {
                    server.bindSubject("AssemblyTrack", new HallObserver() {
                        @Override
                        public void hallValue(int speed, int hall) {

                            // Only the speed argument is kept; records send it as their data type.
                            hallSpeed = speed;
                        }
                    });
                }else{
                    server.unBindSubject("AssemblyTrack");
                }
            }
        }
    }


    /**
     * Same binding as bindPressure, but on the second pressure server, storing into Pressure2.
     */
    @Override
    public void bindPressure2(boolean enable) {
        SsmNode node = CanBus.Instance().getSsm();
        if(node != null) {
            PressureServer server = (PressureServer) node.get("SSM_PRESSURE2");   //二路喷浆泵
            if(server != null){
                if(enable) {
                    server.bindSubject("AssemblyTrack", new PressureObserver() {

                        @Override
                        public void notifyPressure(float pressure) {
                            Pressure2 = pressure;
                        }
                    });
                }else{
                    server.unBindSubject("AssemblyTrack");
                }
            }
        }
    }



    /**
     * Registers the left flow-meter observer. The integer reading is only stored, while the
     * fractional readings build up difference, which drives left_volume.
     */
    @Override
    public void bindFlowMeter(boolean enable) {
        SsmNode node = CanBus.Instance().getSsm();
        if(node != null) {
            FlowMeterServer server = (FlowMeterServer) node.get("SSM_FLOWMETER");
            if(server != null){
                if(enable) {

                    server.bindSubject("AssemblyTrack", new FlowMeterObserver() {
                        @Override
                        public void notifyFmInteger(float integer) {
                            flowMeter_ingeter = integer;
                            Log.i(TAG, "流水线中的高压注浆泵整数值为" + flowMeter_ingeter);
                        }

                        // Turns a stream of fractional readings into a growing total. Non-positive
                        // readings are ignored, and the first positive one becomes the baseline. A
                        // reading below the baseline resets it without adding anything; any other
                        // reading adds its rise. Example: 0.2, 0.5, 0.1, 0.4 give difference 0.3 +
                        // 0.3 = 0.6.
                        @Override
                        public void notifyFmSmall(float small) {
                            if(small>0){
                                // flowMeter_small starts at 0, so 0 marks that no baseline exists
                                // yet.
                                if (flowMeter_small == 0) {
                                    flowMeter_small = small;
                                }
                                else  {
                                    if(small < flowMeter_small){
                                        flowMeter_small = small;
                                    }else{

                                        difference +=( small - flowMeter_small);
                                        flowMeter_small  = small;
                                    }
                                }
                                Log.i(TAG, "流水线中的高压注浆泵小数值为" + difference);
                            }
                        }
                    });
                }else{
                    server.unBindSubject("AssemblyTrack");
                }
            }
        }
    }


    /**
     * Right-side copy of bindFlowMeter. It builds differenceright, which drives right_volume, by
     * the same rules as notifyFmSmall.
     */
    @Override
    public void bindFlowMeter2(boolean enable) {
        SsmNode node = CanBus.Instance().getSsm();
        if(node != null) {
            FlowMeterServer2 server = (FlowMeterServer2) node.get("SSM_FLOWMETER2");
            if(server != null){
                if(enable) {

                    server.bindSubject("AssemblyTrack", new FlowMeterObserver2() {
                        @Override
                        public void notifyFmInteger2(float integer) {
                            flowMeter_ingeterright = integer;
                            Log.i(TAG, "流水线中的高压注浆泵整数值为" + flowMeter_ingeterright);
                        }

                        @Override
                        public void notifyFmSmall2(float small) {
                            if(small>0){
                                if (flowMeter_smallright == 0) {
                                    flowMeter_smallright = small;
                                }
                                else  {
                                    if(small < flowMeter_smallright){
                                        flowMeter_smallright = small;
                                    }else{

                                        differenceright +=( small - flowMeter_smallright);
                                        flowMeter_smallright  = small;
                                    }
                                }
                                Log.i(TAG, "流水线中的高压注浆泵小数值为" + differenceright);
                            }
                        }
                    });
                }else{
                    server.unBindSubject("AssemblyTrack");
                }
            }
        }
    }

    /**
     * 返回每米桩桩身的桩方量
     * @param lr
     * @param depth
     * @param flowintergeter
     * @return
     */
    private String addLinearMeter(int lr,float depth, float flowintergeter) {
        // Adds the flow since the previous call to the 1 m slot that holds depth, with slots 0 to
        // 29. Example: flowRecord 12.0, flow 12.5 and depth 3.4 add HuiLiang(0.5) to slot 3.
        // Depths up to 1 m, including negative ones, go to slot 0. flowRecord starts at 0, so the
        // first call puts the whole cumulative reading into one slot.
        float res = 0;
        // Each range is tested on its own, but the ranges do not overlap, so at most one slot
        // changes per call. A depth above 30 matches no range: the volume since the last call is
        // dropped, yet flowRecord still moves on.
        if(lr ==1) {
            if (depth <= 1.0) {
                res = linearmeterleft[0];
                linearmeterleft[0] = (float) (res + HuiLiang(flowintergeter - flowRecord));
            }
            if (depth > 1.0 && depth <= 2.0) {
                res = linearmeterleft[1];
                linearmeterleft[1] = (float) (res + HuiLiang(flowintergeter - flowRecord));
            }
            if (depth > 2.0 && depth <= 3.0) {
                res = linearmeterleft[2];
                linearmeterleft[2] = (float) (res + HuiLiang(flowintergeter - flowRecord));
            }
            if (depth > 3.0 && depth <= 4.0) {
                res = linearmeterleft[3];
                linearmeterleft[3] = (float) (res + HuiLiang(flowintergeter - flowRecord));
            }
            if (depth > 4.0 && depth <= 5.0) {
                res = linearmeterleft[4];
                linearmeterleft[4] = (float) (res + HuiLiang(flowintergeter - flowRecord));
            }
            if (depth > 5.0 && depth <= 6.0) {
                res = linearmeterleft[5];
                linearmeterleft[5] = (float) (res + HuiLiang(flowintergeter - flowRecord));
            }
            if (depth > 6.0 && depth <= 7.0) {
                res = linearmeterleft[6];
                linearmeterleft[6] = (float) (res + HuiLiang(flowintergeter - flowRecord));
            }
            if (depth > 7.0 && depth <= 8.0) {
                res = linearmeterleft[7];
                linearmeterleft[7] = (float) (res + HuiLiang(flowintergeter - flowRecord));
            }
            if (depth > 8.0 && depth <= 9.0) {
                res = linearmeterleft[8];
                linearmeterleft[8] = (float) (res + HuiLiang(flowintergeter - flowRecord));
            }
            if (depth > 9.0 && depth <= 10.0) {
                res = linearmeterleft[9];
                linearmeterleft[9] = (float) (res + HuiLiang(flowintergeter - flowRecord));
            }
            if (depth > 10.0 && depth <= 11.0) {
                res = linearmeterleft[10];
                linearmeterleft[10] = (float) (res + HuiLiang(flowintergeter - flowRecord));
            }
            if (depth > 11.0 && depth <= 12.0) {
                res = linearmeterleft[11];
                linearmeterleft[11] = (float) (res + HuiLiang(flowintergeter - flowRecord));
            }
            if (depth > 12.0 && depth <= 13.0) {
                res = linearmeterleft[12];
                linearmeterleft[12] = (float) (res + HuiLiang(flowintergeter - flowRecord));
            }
            if (depth > 13.0 && depth <= 14.0) {
                res = linearmeterleft[13];
                linearmeterleft[13] = (float) (res + HuiLiang(flowintergeter - flowRecord));
            }
            if (depth > 14.0 && depth <= 15.0) {
                res = linearmeterleft[14];
                linearmeterleft[14] = (float) (res + HuiLiang(flowintergeter - flowRecord));
            }
            if (depth > 15.0 && depth <= 16.0) {
                res = linearmeterleft[15];
                linearmeterleft[15] = (float) (res + HuiLiang(flowintergeter - flowRecord));
            }
            if (depth > 16.0 && depth <= 17.0) {
                res = linearmeterleft[16];
                linearmeterleft[16] = (float) (res + HuiLiang(flowintergeter - flowRecord));
            }
            if (depth > 17.0 && depth <= 18.0) {
                res = linearmeterleft[17];
                linearmeterleft[17] = (float) (res + HuiLiang(flowintergeter - flowRecord));
            }
            if (depth > 18.0 && depth <= 19.0) {
                res = linearmeterleft[18];
                linearmeterleft[18] = (float) (res + HuiLiang(flowintergeter - flowRecord));
            }
            if (depth > 19.0 && depth <= 20.0) {
                res = linearmeterleft[19];
                linearmeterleft[19] = (float) (res + HuiLiang(flowintergeter - flowRecord));
            }
            if (depth > 20.0 && depth <= 21.0) {
                res = linearmeterleft[20];
                linearmeterleft[20] = (float) (res + HuiLiang(flowintergeter - flowRecord));
            }
            if (depth > 21.0 && depth <= 22.0) {
                res = linearmeterleft[21];
                linearmeterleft[21] = (float) (res + HuiLiang(flowintergeter - flowRecord));
            }
            if (depth > 22.0 && depth <= 23.0) {
                res = linearmeterleft[22];
                linearmeterleft[22] = (float) (res + HuiLiang(flowintergeter - flowRecord));
            }
            if (depth > 23.0 && depth <= 24.0) {
                res = linearmeterleft[23];
                linearmeterleft[23] = (float) (res + HuiLiang(flowintergeter - flowRecord));
            }
            if (depth > 24.0 && depth <= 25.0) {
                res = linearmeterleft[24];
                linearmeterleft[24] = (float) (res + HuiLiang(flowintergeter - flowRecord));
            }
            if (depth > 25.0 && depth <= 26.0) {
                res = linearmeterleft[25];
                linearmeterleft[25] = (float) (res + HuiLiang(flowintergeter - flowRecord));
            }
            if (depth > 26.0 && depth <= 27.0) {
                res = linearmeterleft[26];
                linearmeterleft[26] = (float) (res + HuiLiang(flowintergeter - flowRecord));
            }
            if (depth > 27.0 && depth <= 28.0) {
                res = linearmeterleft[27];
                linearmeterleft[27] = (float) (res + HuiLiang(flowintergeter - flowRecord));
            }
            if (depth > 28.0 && depth <= 29.0) {
                res = linearmeterleft[28];
                linearmeterleft[28] = (float) (res + HuiLiang(flowintergeter - flowRecord));
            }
            if (depth > 29.0 && depth <= 30.0) {
                res = linearmeterleft[29];
                linearmeterleft[29] = (float) (res + HuiLiang(flowintergeter - flowRecord));
            }
            // The baseline moves after the slot write, so the next call adds only what flowed
            // since this one. A total below flowRecord adds a negative amount.
            flowRecord = flowintergeter;

            // Returns all 30 slots of the side as the string built by Frequent.parseListToStr;
            // that string becomes the record's linear-meter data.
            return Frequent.getInstance().parseListToStr(linearmeterleft);
        }else{
            if (depth <= 1.0) {
                res = linearmeterright[0];
                linearmeterright[0] = (float) (res + HuiLiang(flowintergeter - flowRecordright));
            }
            if (depth > 1.0 && depth <= 2.0) {
                res = linearmeterright[1];
                linearmeterright[1] = (float) (res + HuiLiang(flowintergeter - flowRecordright));
            }
            if (depth > 2.0 && depth <= 3.0) {
                res = linearmeterright[2];
                linearmeterright[2] = (float) (res + HuiLiang(flowintergeter - flowRecordright));
            }
            if (depth > 3.0 && depth <= 4.0) {
                res = linearmeterright[3];
                linearmeterright[3] = (float) (res + HuiLiang(flowintergeter - flowRecordright));
            }
            if (depth > 4.0 && depth <= 5.0) {
                res = linearmeterright[4];
                linearmeterright[4] = (float) (res + HuiLiang(flowintergeter - flowRecordright));
            }
            if (depth > 5.0 && depth <= 6.0) {
                res = linearmeterright[5];
                linearmeterright[5] = (float) (res + HuiLiang(flowintergeter - flowRecordright));
            }
            if (depth > 6.0 && depth <= 7.0) {
                res = linearmeterright[6];
                linearmeterright[6] = (float) (res + HuiLiang(flowintergeter - flowRecordright));
            }
            if (depth > 7.0 && depth <= 8.0) {
                res = linearmeterright[7];
                linearmeterright[7] = (float) (res + HuiLiang(flowintergeter - flowRecordright));
            }
            if (depth > 8.0 && depth <= 9.0) {
                res = linearmeterright[8];
                linearmeterright[8] = (float) (res + HuiLiang(flowintergeter - flowRecordright));
            }
            if (depth > 9.0 && depth <= 10.0) {
                res = linearmeterright[9];
                linearmeterright[9] = (float) (res + HuiLiang(flowintergeter - flowRecordright));
            }
            if (depth > 10.0 && depth <= 11.0) {
                res = linearmeterright[10];
                linearmeterright[10] = (float) (res + HuiLiang(flowintergeter - flowRecordright));
            }
            if (depth > 11.0 && depth <= 12.0) {
                res = linearmeterright[11];
                linearmeterright[11] = (float) (res + HuiLiang(flowintergeter - flowRecordright));
            }
            if (depth > 12.0 && depth <= 13.0) {
                res = linearmeterright[12];
                linearmeterright[12] = (float) (res + HuiLiang(flowintergeter - flowRecordright));
            }
            if (depth > 13.0 && depth <= 14.0) {
                res = linearmeterright[13];
                linearmeterright[13] = (float) (res + HuiLiang(flowintergeter - flowRecordright));
            }
            if (depth > 14.0 && depth <= 15.0) {
                res = linearmeterright[14];
                linearmeterright[14] = (float) (res + HuiLiang(flowintergeter - flowRecordright));
            }
            if (depth > 15.0 && depth <= 16.0) {
                res = linearmeterright[15];
                linearmeterright[15] = (float) (res + HuiLiang(flowintergeter - flowRecordright));
            }
            if (depth > 16.0 && depth <= 17.0) {
                res = linearmeterright[16];
                linearmeterright[16] = (float) (res + HuiLiang(flowintergeter - flowRecordright));
            }
            if (depth > 17.0 && depth <= 18.0) {
                res = linearmeterright[17];
                linearmeterright[17] = (float) (res + HuiLiang(flowintergeter - flowRecordright));
            }
            if (depth > 18.0 && depth <= 19.0) {
                res = linearmeterright[18];
                linearmeterright[18] = (float) (res + HuiLiang(flowintergeter - flowRecordright));
            }
            if (depth > 19.0 && depth <= 20.0) {
                res = linearmeterright[19];
                linearmeterright[19] = (float) (res + HuiLiang(flowintergeter - flowRecordright));
            }
            if (depth > 20.0 && depth <= 21.0) {
                res = linearmeterright[20];
                linearmeterright[20] = (float) (res + HuiLiang(flowintergeter - flowRecordright));
            }
            if (depth > 21.0 && depth <= 22.0) {
                res = linearmeterright[21];
                linearmeterright[21] = (float) (res + HuiLiang(flowintergeter - flowRecordright));
            }
            if (depth > 22.0 && depth <= 23.0) {
                res = linearmeterright[22];
                linearmeterright[22] = (float) (res + HuiLiang(flowintergeter - flowRecordright));
            }
            if (depth > 23.0 && depth <= 24.0) {
                res = linearmeterright[23];
                linearmeterright[23] = (float) (res + HuiLiang(flowintergeter - flowRecordright));
            }
            if (depth > 24.0 && depth <= 25.0) {
                res = linearmeterright[24];
                linearmeterright[24] = (float) (res + HuiLiang(flowintergeter - flowRecordright));
            }
            if (depth > 25.0 && depth <= 26.0) {
                res = linearmeterright[25];
                linearmeterright[25] = (float) (res + HuiLiang(flowintergeter - flowRecordright));
            }
            if (depth > 26.0 && depth <= 27.0) {
                res = linearmeterright[26];
                linearmeterright[26] = (float) (res + HuiLiang(flowintergeter - flowRecordright));
            }
            if (depth > 27.0 && depth <= 28.0) {
                res = linearmeterright[27];
                linearmeterright[27] = (float) (res + HuiLiang(flowintergeter - flowRecordright));
            }
            if (depth > 28.0 && depth <= 29.0) {
                res = linearmeterright[28];
                linearmeterright[28] = (float) (res + HuiLiang(flowintergeter - flowRecordright));
            }
            if (depth > 29.0 && depth <= 30.0) {
                res = linearmeterright[29];
                linearmeterright[29] = (float) (res + HuiLiang(flowintergeter - flowRecordright));
            }
            flowRecordright = flowintergeter;
            return Frequent.getInstance().parseListToStr(linearmeterright);
        }

    }

    //计算每米桩的方量
    private double HuiLiang(double flowintergeter) {

        // Converts a volume using the water-cement ratio W and density D as volume × D ÷ (1/W + 1)
        // × (1/W), rounded to three decimals. Example: W 0.5, D 1.5 and volume 2 give v = 3, then
        // 2 × 1.5 ÷ 3 = 1, and times 2 gives 2.0. A ratio of 0 gives 0, because the product is NaN
        // and Math.round(NaN) is 0.
        final float v = 1 / WaterCementRatio + 1;
        return (Math.round((flowintergeter *Density / v)* (1 / WaterCementRatio) * 1000)) / 1000f;

    }

    /**
     * The encoder callback is the step that advances a pile record. It uses readings only when
     * their GPS quality equals RTK_FIXED. Any exception inside, such as track still being null
     * before the first mould update, drops that reading.
     */
    @Override
    public void bindEncoder(boolean enable) {
        SsmNode node = CanBus.Instance().getSsm();
        if (node != null) {
            EncoderServer server = (EncoderServer) node.get("SSM_ENCODER");
            if (server != null) {
                if (enable) {
                    server.bindSubject("AssemblyTrack", new EncoderObserver() {
                        @Override
                        public void NotifyHight(double hight, int quality) {
                            //控制钻进速度只在RTK-Fixed下生效
                            if (GpsEnum.Gps1PositionType.RTK_FIXED.getIndex() == quality) {

                                try {
                                    // drill_offset = (GPS altitude − groundcle) − (encoder height
                                    // − runofsteel). For example, altitude 12.0, groundcle 2.0,
                                    // height 5.0 and runofsteel 1.0 give 10.0 − 4.0 = 6.0.
                                    float encode = (float) (hight - runofsteel);
                                    float gpsHigh = (float) (track.getAltGps() - groundcle);
                                    float drill_offset = gpsHigh - encode;
                                    InEncode = drill_offset;
                                    // Currents are truncated to int before sampling, so 12.9
                                    // becomes 12.
                                    int intergeterelectric = (int) electric;
                                    int intergeterelectricright = (int) electricright;

                                    // hasLastEncode is false until a baseline exists. The first
                                    // reading becomes the baseline, so its change
                                    // is 0 and it is not processed.
                                    if (!hasLastEncode) {
                                        lastEncode = drill_offset;
                                        hasLastEncode = true;
                                    }


                                    // Change since the last accepted reading. lastEncode moves
                                    // only when a change is accepted, so small steps add up: steps
                                    // of 0.02 give 0.02 and 0.04, both rejected, and then 0.06,
                                    // which is accepted.
                                    float d_offset = drill_offset - lastEncode;
                                    float depthAbs = Math.abs(d_offset);
                                    // Changes of exactly 0.05 or less are ignored, and so are
                                    // changes of 2.0 or more. The baseline stays put in both
                                    // cases, so after a jump readings keep being rejected until
                                    // drill_offset comes back within 2.0 of it.
                                    if (depthAbs > 0.05f && depthAbs < 2.0f) {

                                        if (d_offset < 0) {
                                            isUp = PileWorkStateEnum.DOWN;
                                        } else {
                                            isUp = PileWorkStateEnum.UP;
                                        }


                                        // A positive change adds depthAbs to offsetZ only while
                                        // drillDepth is below the limit. drillDepth follows
                                        // offsetZ only upward, so it holds the deepest value
                                        // reached.
                                        if (d_offset > 0) {
                                            if (drillDepth < getDesignDepth) {
                                                offsetZ = offsetZ + depthAbs;

                                                if (drillDepth < offsetZ) {
                                                    drillDepth = offsetZ;
                                                    // Held current is sampled only when a new deepest
                                                    // point is reached, using the method that
                                                    // pattertelectric selects. Both sides are sampled,
                                                    // so their queues advance together.
                                                    if (pattertelectric == 0) {     //功率
                                                        holdElectric = getMaxElectric(1, intergeterelectric); //采样电流
                                                        holdElectricright = getMaxElectric(2, intergeterelectricright);
                                                    } else {
                                                        holdElectric = getCalculateElectric(1, intergeterelectric); //采样电流
                                                        holdElectricright = getCalculateElectric(2, intergeterelectricright);
                                                    }
                                                }
                                            }
                                        }else{
                                            // A negative change removes depthAbs from offsetZ only
                                            // once drillDepth is beyond the limit; below it,
                                            // offsetZ does not drop.
                                            if (drillDepth > getDesignDepth) {
                                                offsetZ = offsetZ - depthAbs;
                                            }
                                        }


                                        long now = NTP.currentTimeMillis();
                                        // This second assignment is the one that stays: a positive
                                        // change is sent as DOWN and a negative one as UP.
                                        if (d_offset > 0) {
                                            isUp = PileWorkStateEnum.DOWN;
                                        } else {
                                            isUp = PileWorkStateEnum.UP;
                                        }

                                        // Speed is distance per minute: 0.1 over 2000 ms gives 0.1
                                        // ÷ 2000 × 60000 = 3.0. lastGnssTime starts at -1, so the
                                        // first interval spans the whole clock value and the first
                                        // speed is close to 0.
                                        float speed = (depthAbs / Math.abs(now - lastGnssTime)) * 60000;

                                        //无穷排除掉
                                        if (speed == Float.NEGATIVE_INFINITY || speed == Float.POSITIVE_INFINITY || speed == Float.MAX_VALUE || speed == Float.MIN_VALUE) {
                                            // Two readings in the same millisecond divide by zero
                                            // and give infinity, which is replaced by 0 before
                                            // filtering.
                                            speed = 0;
                                        }
                                        speed = (float) speedQueue.autoFilter(speed);
                                        lastGnssTime = now;

                                        //速度超过3时取随机值
                                        drillSpeed = speed;
                                        // After filtering, a speed above 3.0 is sent as a Random
                                        // value in [0, 1), though speedQueue has already taken the
                                        // real value.
                                        if(speed >3.0f){
                                            drillSpeed = r.nextFloat();
                                        }


                                        float left_volume;
                                        float right_volume;
                                        String str = "";

                                        //---计算左右两条管道喷射的流量---
                                        if (CalibrationValue == 1 ) {


                                            // Totals are rounded to two decimals, with the 1.06
                                            // factor applied first when CalibrationValue is 1.
                                            // Example: difference 10.004 gives 10.6 with the
                                            // factor and 10.0 without it.
                                            left_volume = Math.round(difference * 1.06 * 100.0) / 100.0f;
                                            right_volume = Math.round(differenceright*1.06*100.0)/100.0f;



                                            // Only the left string goes into the record, but the
                                            // right call still advances the right slots and
                                            // flowRecordright. offsetZ picks the slot for both
                                            // sides.
                                            str = addLinearMeter(1, offsetZ, left_volume);
                                            addLinearMeter(2, offsetZ, right_volume);


                                        } else {
                                            left_volume = Math.round(difference * 1.0f * 100.0f) / 100.0f;
                                            right_volume = Math.round(differenceright*1.0f*100.0f)/100.0f;


                                            str = addLinearMeter(1, offsetZ, left_volume);
                                            addLinearMeter(2, offsetZ, right_volume);

                                        }


                                        // Adds whole elapsed seconds since uploadjb while offsetZ
                                        // is at or past the left pile's design length. The cast
                                        // truncates, so 2.9 s adds 2. uploadjb is reset after
                                        // every processed reading.
                                        if (offsetZ >= modelsleft.getDpLength()) {
                                            StirringTime +=Math.abs(NTP.currentTimeMillis() - uploadjb) / 1000;
                                        }



                                        // The dosage sent is the measured left_volume plus the
                                        // volume carried in from the pack, while the per-metre
                                        // slots used left_volume alone.
                                        model = getPilingProcess(1,CurrentX,CurrentY,CurrentH,isUp.getState(), dltaX, dltaY, offsetZ,
                                                drillDepth, degreeX, degreeY, vertical ,intergeterelectric, drillSpeed,
                                                holdElectric, left_volume+leftflowdata ,StirringTime  , str);


                                        // Runs after the model is built, so it replaces the
                                        // previous reading's per-minute value that
                                        // getPilingProcess copied in.
                                        MinuteCementVolume = CalculateSprayAmout(1,left_volume);
                                        model.setMinuteCementVolume(MinuteCementVolume);


                                        // Resets the start of the stirring interval, so the next
                                        // reading counts only time after this one.
                                        uploadjb = NTP.currentTimeMillis();

                                        // Overrides values that getPilingProcess took from track:
                                        // the angle becomes the raw encoder height and the
                                        // rotation angle becomes track.getH1().
                                        model.setAngle(hight);
                                        model.setAltGps(track.getAltGps());
                                        model.setRotationAngle(track.getH1());

                                        // lastEncode moves only here, at the end of an accepted
                                        // change, which is why rejected readings are measured from
                                        // the last accepted one.
                                        lastGnssTime = NTP.currentTimeMillis();
                                        lastEncode = drill_offset;
                                        updata(model);

                                    }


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
                    server.unBindSubject("AssemblyTrack");
                }
            }
        }
    }

    //每三秒上传一次数据
    private void sendleft_right(PilingProcessModel left, float leftflowdata, PilingProcessModel right, float rightflowdata) {

        // Publishes the left record at most once every 3000 ms, stamping it with the next left
        // order number first. The stirring interval start is reset on every call, even when
        // nothing is sent.
        if(NTP.currentTimeMillis() -uploadLast > 3000){

            if(subject != null){

                int orderleft = orderNum.incrementAndGet();
                left.setOrderNumber(orderleft);

                subject.processTrack(left);

            }
            if(subject != null && left != null) {
                subject.displayTrack(left, 1);
            }

            uploadLast = NTP.currentTimeMillis();

        }


         uploadjb = NTP.currentTimeMillis();

    }

    /**
     * 计算队列中的功率
     *
     * @param intergeterelectric
     * @return
     */
    private float getCalculateElectric(int lr, int intergeterelectric) {
        //当队列数据大于册数，就进行计算，否则就直接显示
        try {
            // Adds the reading to the side's queue. Once the queue holds lengthelectric values, it
            // returns their average and drops the oldest. It returns 0 before the queue fills or
            // when the sum is not positive. The division is integer, so seven values summing to
            // 100 give 14, not 14.29.
            int electricsum = 0;
            int count = 0;
            if (lr == 1) {
                QueueElectric.put(intergeterelectric);
                if (QueueElectric.size() >= lengthelectric) {
                    Iterator<Integer> iter = QueueElectric.iterator();
                    while (iter.hasNext()) {
                        int electricint = iter.next();
                        electricsum = electricsum + electricint;
                        count++;
                    }
                    // Removing the oldest entry after each full read keeps a sliding window and
                    // frees one place, so the next put does not block.
                    QueueElectric.poll();
                    if (electricsum > 0) {
                        float real_elcetric = electricsum / (count == 0 ? 1 : count);
                        return real_elcetric;
                    } else
                        return 0;
                }
            }else {
                QueueElectricright.put(intergeterelectric);
                if (QueueElectricright.size() >=lengthelectric){
                    Iterator<Integer> iter = QueueElectricright.iterator();
                    while (iter.hasNext()) {
                        int electricint = iter.next();
                        electricsum = electricsum + electricint;
                        count++;
                    }
                    QueueElectricright.poll();
                    if (electricsum > 0) {
                        float real_elcetric = electricsum / (count == 0 ? 1 : count);
                        return real_elcetric;
                    } else
                        return 0;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();

        }
        return 0;
    }



    /**
     * Stamps the left record with the next order number, then passes it to the subject for
     * processing and for display as pile 1. Each call uses up one order number.
     */
    private void updata(PilingProcessModel left){
        if(subject != null){

            int orderleft = orderNum.incrementAndGet();
            left.setOrderNumber(orderleft);

            subject.processTrack(left);

        }
        if(subject != null && left != null) {
            subject.displayTrack(left, 1);
        }

    }





    /**
     * 计算队列中的最大功率
     *
     * @param intergeterelectric
     * @return
     */
    private float getMaxElectric(int lr ,int intergeterelectric) {
        //当队列数据大于册数，就进行计算，否则就直接显示
        float max = 0;
        // Uses the same sliding window as getCalculateElectric but returns the largest value above
        // 5. Readings of 5 or less never count, so a full window holding only 3, 5 and 4 returns
        // 0. It also returns 0 before the window fills.
        try {
            if (lr == 1) {
                QueueElectric.put(intergeterelectric);
                if (QueueElectric.size() >= lengthelectric) {
                    Iterator<Integer> iter = QueueElectric.iterator();
                    while (iter.hasNext()) {
                        int electricint = iter.next();
                        if (electricint > 5) {
                            if (max < electricint) {
                                max = electricint;
                            }
                        }
                    }
                    QueueElectric.poll();
                    return max;
                }
            }else{
                QueueElectricright.put(intergeterelectric);
                if (QueueElectricright.size() >= lengthelectric) {
                    Iterator<Integer> iter = QueueElectricright.iterator();
                    while (iter.hasNext()) {
                        int electricint = iter.next();
                        if (electricint > 5) {
                            if (max < electricint) {
                                max = electricint;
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


    /**
     * Stores each left current reading in electric, which the next accepted encoder reading
     * truncates and samples; the server is kept in electricServer.
     */
    @Override
    public void bindElectric(boolean enable) {
        SsmNode node = CanBus.Instance().getSsm();
        if(node != null) {
            ElectricServer electricServer = (ElectricServer) node.get("SSM_ELECTRIC");
            this.electricServer = electricServer;
            if(electricServer != null){
                if(enable) {
                    electricServer.bindSubject("AssemblyTrack", new ElectricObserver() {
                        @Override
                        public void notifyElectric(float electrics) {
                                electric = electrics;
                        }

                    });
                }else{
                    electricServer.unBindSubject("AssemblyTrack");
                }
            }
        }

    }

    /**
     * Right-side counterpart of bindElectric, storing into electricright.
     */
    @Override
    public void bindElectric2(boolean enable) {
        SsmNode node = CanBus.Instance().getSsm();
        if(node != null) {
            ElectricServer2 electricServer2 = (ElectricServer2) node.get("SSM_ELECTRIC2");
            electricServerright = electricServer2;
            if(electricServer2 != null){
                if(enable) {
                    electricServer2.bindSubject("AssemblyTrack", new ElectricObserver2() {

                        @Override
                        public void notifyElectric2(float electricright) {
                            AssemblyTrackTestBF.this.electricright = electricright;
                        }

                    });
                }else{
                    electricServer2.unBindSubject("AssemblyTrack");
                }
            }
        }

    }

    //计算每一分钟的注浆量
    private float CalculateSprayAmout(int lr, float AmountDiff) {
        // Per-minute rate from two successive totals: (new − previous) ÷ elapsed minutes. Example:
        // previous 10 L and new 10.5 L, 30 s apart, give 0.5 ÷ 0.5 = 1.0 L per minute. A call made
        // while the stored total is 0 only sets the baseline and returns 0.
        if(lr ==1 ) {
            if (MomentbeforeSprayAmount >= 0) {
                if (MomentbeforeSprayAmount == 0) {
                    MomentbeforeSprayAmount = AmountDiff;
                    fillingVolumeMinute = 0;
                } else {
                    fillingVolumeMinute = (AmountDiff - MomentbeforeSprayAmount) / (Math.abs(NTP.currentTimeMillis() - timeflow) / 60000.0f);
                    MomentbeforeSprayAmount = AmountDiff;
                }
            }
            // The timestamp moves on every call, so the next rate covers only the time since this
            // call.
            timeflow = NTP.currentTimeMillis();                                                      //更新变量时间，给出下一个

            return fillingVolumeMinute;
        }else{
            if (MomentbeforeSprayAmountright >= 0) {
                if (MomentbeforeSprayAmountright == 0) {
                    MomentbeforeSprayAmountright = AmountDiff;
                    fillingVolumeMinuteright = 0;
                } else {
                    fillingVolumeMinuteright = (AmountDiff - MomentbeforeSprayAmountright) / (Math.abs(NTP.currentTimeMillis() - timeflowtight) / 60000.0f);
                    MomentbeforeSprayAmountright = AmountDiff;
                }
            }
            timeflowtight = NTP.currentTimeMillis();                                                      //更新变量时间，给出下一个

            return fillingVolumeMinuteright;
        }
    }


    /**
     * Feeds the same pipeline from Random values. Each call moves InEncode by a random step and
     * fills current, flow and pressure. It then updates depth, speed, per-metre volume and
     * stirring time, and publishes a left record when pileone is 1.
     */
    public void ces(){

        double v = r.nextFloat();

        // Picks the step size: above 0.6 gives 0.08, above 0.4 gives 0.06 and above 0.2 gives
        // 0.03. At 0.2 or below, the previous step (initially 0) is reused. Later checks overwrite
        // earlier ones, so a value of 0.7 ends at 0.08.
        if(v>0.2){
            depthdata = 0.03f;
        }
        if(v>0.4){
            depthdata = 0.06f;
        }

        if(v>0.6){
            depthdata = 0.08f;
        }




        if(tag ==0) {
            InEncode = InEncode + depthdata;
            electric = r.nextFloat() * 40;
            electricright = r.nextFloat()*50;

             difference +=  r.nextFloat();
             differenceright+= r.nextFloat();

            Pressure = r.nextFloat() *20;
            // Once InEncode passes 22, the cycle turns and InEncode falls on later calls.
            if (InEncode > 22) {
                tag = 1;
            }
        }

        if (tag == 1) {
            InEncode = InEncode - depthdata;
            electric = r.nextFloat() * 40;
            electricright = r.nextFloat() * 20;
             difference += r.nextFloat();
             differenceright+= r.nextFloat();

            Pressure = r.nextFloat() * 20 ;
            // When InEncode drops below 0, a new cycle starts. Flow totals clear and flowRecord
            // returns to the carried pack volumes, which matches the new left_volume base. The
            // per-minute baseline clears, and initData wipes the per-metre slots.
            if (InEncode < 0) {
                tag = 0;
                difference = 0;
                differenceright = 0;
                flowRecord = leftflowdata;
                flowRecordright = rightflowdata;
                MomentbeforeSprayAmount = 0;

                initData();
            }
        }

        Log.i(TAG,"+++"+InEncode);

        final float drill_offset  = InEncode;

        int intergeterelectric = (int) electric;
        int intergeterelectricright = (int) electricright;

        // lastEncode starts at -1, so the first call takes the current InEncode as the baseline; a
        // baseline of exactly 0 counts as set.
        if (lastEncode < 0) {
            lastEncode = drill_offset;
        }


        float d_offset = drill_offset - lastEncode;
        float depthAbs = Math.abs(d_offset);

        // Depth, held current and speed change only after InEncode has moved 0.2 or more from the
        // baseline. With a steady step of 0.08, that happens every third call.
        if (depthAbs >= 0.2) { //深度变化达到0.2时更新

            // Unlike the encoder path, this sets offsetZ directly, and held current always uses
            // the averaging sampler whatever pattertelectric is.
            offsetZ  =InEncode;
                if (drillDepth < offsetZ) {
                    drillDepth = offsetZ;
                        holdElectric = getCalculateElectric(1, intergeterelectric); //采样电流
                        holdElectricright = getCalculateElectric(2, intergeterelectricright);
                }

            lastEncode = drill_offset;
            long now = NTP.currentTimeMillis();
            if (d_offset > 0) {
                isUp = PileWorkStateEnum.DOWN;
            } else {
                isUp = PileWorkStateEnum.UP;
            }

            // Uses the same per-minute speed formula as the encoder path, but stores the filtered
            // speed without the 3.0 check.
            float speed = (depthAbs / Math.abs(now - lastGnssTime)) * 60000;

            //无穷排除掉
            if (speed == Float.NEGATIVE_INFINITY || speed == Float.POSITIVE_INFINITY || speed == Float.MAX_VALUE || speed == Float.MIN_VALUE) {
                speed = 0;
            }
            drillSpeed = (float) (speedQueue.autoFilter(speed));
            lastGnssTime = now;
        }

        float left_volume;
        float right_volume;

        //---计算左右两条管道喷射的流量---

            left_volume = Math.round((leftflowdata+difference) * 1.0f * 100.0f) / 100.0f;
            right_volume = Math.round((rightflowdata+differenceright)*1.0f*100.0f)/100.0f;

            // Here the totals passed to addLinearMeter include the carried pack volumes, and the
            // per-metre strings of both sides are kept.
            linearmeterdata = addLinearMeter(1, offsetZ, left_volume);
            linearmeterdataright = addLinearMeter(2, offsetZ, right_volume);

        // Stirring time accrues as in the encoder path, with the same truncation to whole seconds.
        if (offsetZ >= modelsleft.getDpLength()) {
            StirringTime +=Math.abs(NTP.currentTimeMillis() - uploadjb) / 1000;
        }

        // Unlike the encoder path, the record's depth is InEncode, and its dosage already includes
        // the carried volume.
        PilingProcessModel leftmodel = getPilingProcess(1,CurrentX,CurrentY,CurrentH,isUp.getState(), dltaX, dltaY, InEncode,
                drillDepth, degreeX, degreeY, vertical ,intergeterelectric, drillSpeed,
                holdElectric, left_volume ,StirringTime  , linearmeterdata);

        getPilingProcess(2,CurrentX,CurrentY,CurrentH,isUp.getState(), dltaX, dltaY, InEncode,
                drillDepth, degreeX, degreeY, vertical ,intergeterelectricright, drillSpeed,
                holdElectricright, right_volume ,StirringTime  , linearmeterdataright);

        NTP.currentTimeMillis();
        if(subject != null){

            // The per-minute rate is computed only inside this branch. With pileone other than 1,
            // its baseline never advances and nothing is published.
            if(pileone ==1){
                leftmodel.setMinuteCementVolume(CalculateSprayAmout(1,left_volume));                //写上每分钟的数据
                leftmodel.setOrderNumber(orderNum.incrementAndGet());
                subject.processTrack(leftmodel);
            }

            Log.i(TAG, "流水线数据触发" + leftmodel.getStirringTime());
        }
        if(subject != null && leftmodel != null && pileone ==1) {
            subject.displayTrack(leftmodel, 1);
        }
        // Both timestamps reset after every call, so stirring time counts only the gap between
        // successive calls.
        uploadLast =NTP.currentTimeMillis();
        uploadjb = NTP.currentTimeMillis();


    }

    @Override
    public void updepth() {

    }

    @Override
    public void adddepth() {

    }






    /**
     * Leaves every sensor binding in place; calling each bind method with false is what removes
     * this class's observer.
     */
    @Override
    public void close() {

    }

    @Override
    public void bindKG1(boolean enable) {

    }
}
