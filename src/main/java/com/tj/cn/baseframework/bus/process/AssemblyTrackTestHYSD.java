/*
 * Assembles pile-driving process records for a two-axle rig from CAN bus sensor readings, and also
 * runs a random-data simulator. Each bind method subscribes an anonymous observer under the shared
 * TAG and stores or accumulates the latest reading (rig position and tilt, pressure, current,
 * flow, hall speed, spindle state) in instance fields. The encoder callback drives the pipeline:
 * on each accepted depth step it updates depth, speed, hold current, per-metre cement and stirring
 * time, then builds a PilingProcessModel and pushes it to the ProcessTrackSubject observers. The
 * constructor must run init, initData and the two linear-meter parsers in that order, because the
 * parsers write into the arrays that initData allocates. ces() drives the same steps from a random
 * walk instead of the encoder, sharing lastEncode, lastGnssTime, offsetZ and the flow accumulators
 * with it.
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
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Description :双轴工艺参数流水线（含模拟数据）
 */

public class AssemblyTrackTestHYSD implements IAssembly {
    private final static int INTERVAL = 3 * 1000;//设置GPS监听时间间隔

    /**
     * MINDIS and MAXDIS bound the encoder step that NotifyHight accepts: only a change strictly
     * between 0.05 and 2.00 is processed.
     */
    private static final float MINDIS = 0.05f;// 设置最小运动距离
    private static final float MAXDIS = 2.00f;//设置最大运动距离

    private static final String TAG = "AssemblyTrack";
    private ProcessTrackSubject subject;

    private float Density;// 密度

    private float vertical;// 桩垂直度绝对值


    //上次深度更新时间
    private long lastGnssTime = -1;

    private float degreeX;// X倾角
    private float degreeY;
    /**
     * Target depth for the encoder path. init sets it to the left pile's design length plus a
     * random 0.25 to 0.8, so a design length of 12 gives a target between 12.25 and 12.8. Drilling
     * adds depth only while drillDepth is below it.
     */
    private double getDesignDepth = 0;

    private float InEncode;
    private int StirringTime = 0; //搅拌时间
    /**
     * Milliseconds left over after StirringTime takes whole seconds. They are carried into the
     * next encoder step so that fractions of a second are not lost.
     */
    private long stirRemainderMs = 0;
    private float drillSpeed = 0;// 钻进速度
    /**
     * Smooths each computed drilling speed through autoFilter before the speed is stored.
     */
    private RecycleQueue speedQueue = new RecycleQueue(5, 3);


    private PileWorkStateEnum isUp = PileWorkStateEnum.DOWN;// 起拔状态
    /**
     * Can dip below zero by one retraction step; getPilingProcess reports it clamped to 0.
     */
    private float offsetZ = 0; //当前钻深
    /**
     * Only ever raised, to the largest depth reached. Each rise is what triggers the hold-current
     * update.
     */
    private float drillDepth = 0;// 最大钻深

    private float flowMeter_ingeter = 0;// 体积
    /**
     * Last fractional reading from the first flow meter; 0 means no baseline yet.
     */
    private float flowMeter_small = 0;
    /**
     * Sum of the rises between successive fractional readings, i.e. the volume pumped on the left
     * since start or since the last simulation reset. Encoder steps round it to two decimals and
     * use it as the cement volume.
     */
    private float difference = 0;
    private float flowMeter_ingeterright = 0;// 体积
    private float flowMeter_smallright = 0;
    private float differenceright = 0;

    /**
     * Volume carried over from the pack bean. It is added to the freshly accumulated volume when
     * the reported total is built.
     */
    private float leftflowdata = 0;// 流量
    private String leftLonLatStr = "";
    private float rightflowdata = 0;// 流量
    private String rightLonLatStr = "";

    private String AxleNum = "";// 轴号

    private PilePointModel modelsleft;
    private PilePointModel modelsright;
    private float infectX;// 桩X
    private float infextY;// 桩Y

    private float dltaX;// 中心X
    private float dltaY;// 中心Y
    private float groundcle;
    private float runofsteel;
    public float electric;
    public float electricright;
    private MouldTrack track;
    /**
     * 0 selects getMaxElectric and any other value selects getCalculateElectric for the hold
     * current on the encoder path.
     */
    private int pattertelectric = 0;//电流模式
    /**
     * Window size, in samples, for both current methods; it is also the capacity of the two
     * queues.
     */
    private int lengthelectric;
    private LinkedBlockingQueue<Integer> QueueElectric;
    private LinkedBlockingQueue<Integer> QueueElectricright;

    private int CalibrationValue = 0;


    /**
     * Recomputed only when drillDepth reaches a new maximum, so it holds the window value from the
     * deepest point so far.
     */
    public float holdElectric;
    public float holdElectricright;
    private PilingProcessModel model = null;

    /**
     * Source of the design-depth offset, the reported verticality, the substitute for over-fast
     * speeds and every value in ces.
     */
    private Random r;
    /**
     * Only ces checks it, and it publishes only when the value is 1.
     */
    private int pileone = 0;

    private float MinuteCementVolume;//每分钟喷浆量1
    private float MinuteCementVolumetwo;//每分钟喷浆量2


    /**
     * Running order numbers seeded from the bean; each left record published takes the next value.
     */
    private AtomicInteger orderNum,orderNumright;

    private float WaterCementRatio;// 水灰比

    /**
     * Per-metre cement weight for each side: 32 one-metre slots indexed by addLinearMeter. The
     * string arrays hold the parsed text.
     */
    private float[] linearmeterleft;
    private float[] linearmeterright;
    private String[] linearmeterstrleft;
    private String[] linearmeterstrright;

private  float hglength=0;
    /**
     * Set from KG1 notifications and reported through setAltGps.
     */
    private  int statejj=0;//主轴状态
    private  int state=0;//为1时暂停处理编码器深度

    /**
     * Written to both the DataType and the RotationAngle fields of each record.
     */
    private  int hallSpeed=0;//霍尔转速

    /***********************************************/
    public AssemblyTrackTestHYSD(PilePointModel modelsleft, PilePointModel modelsright,
                                 String axleNum, PilePackBean bean,  int pileone) {
        this.modelsleft = modelsleft;
        this.modelsright = modelsright;
        this.AxleNum = axleNum;
        this.infectX = bean.getInfectX();
        this.infextY = bean.getInfectY();

        // Only the left-side depth and offset are restored, because both axles share one depth
        // track.
        this.drillDepth = bean.getDepthleft();
        this.offsetZ = bean.getOffsetZleft();

        this.leftflowdata = bean.getFlowleft();
        this.rightflowdata = bean.getFlowright();
        // Numbering resumes from the bean's saved counters, so published order numbers continue
        // from the previous session.
        orderNum = new AtomicInteger(bean.getOrderleft());
        orderNumright = new AtomicInteger(bean.getOrderright());
        this.StirringTime =  bean.getStringtime();
        this.pileone = pileone;
        subject = new ProcessTrackSubject();
        // Must exist before init(), which draws the random design-depth offset from it.
        r = new Random();//测试用
        init();
        // Must run before the two parsers below, which write into the 32-slot arrays it allocates.
        initData();
        initlinearmeterstr(bean.getLinerCementVolume());
        initlinearmeterstrright(bean.getRightLinerCementVolume());


    }

/*********************初始化左边的字符串**********************************/
    private void initlinearmeterstr(String linearMeterStr) {
        // A null or empty string leaves every slot at 0. Otherwise the text is split on commas and
        // slot i gets entry i as a float, for slots 0 to 31; for example "1.2,0.5,..." puts 1.2 in
        // slot 0.
        if(null!=linearMeterStr&&!linearMeterStr.isEmpty()){
            this.linearmeterstrleft = linearMeterStr.split(",");
            for (int i = 0; i < linearmeterleft.length; i++) {
                linearmeterleft[i] = Float.parseFloat(linearmeterstrleft[i]);

            }
        }


    }
    /*********************初始化右边的字符串**********************************/
    private void initlinearmeterstrright(String linearMeterStr) {
        // Same parse as the left side, into linearmeterright.
        if(null!=linearMeterStr&&!linearMeterStr.isEmpty()){
            this.linearmeterstrright = linearMeterStr.split(",");
            for (int i = 0; i < linearmeterright.length; i++) {
                linearmeterright[i] = Float.parseFloat(linearmeterstrright[i]);

            }
        }


    }

    /**
     * 读取一般配置参数
     */
    private void init() {
        /*测试深度：设计长度加0.25至0.8米*/
        getDesignDepth = modelsleft.getDpLength() + 0.25d +(r.nextDouble() * (0.80d - 0.25d));
        // A failure in this block, such as a non-numeric electric pattern or length, stops the
        // remaining reads. Later fields keep their defaults and the current queues stay null,
        // which getCalculateElectric answers with 0.
        try {
            //地面高度
            groundcle = ConfigUtil.getInstance().getEetterrain_clearance();
            runofsteel = ConfigUtil.getInstance().getRunOfSteel();
            //电流模式
            pattertelectric = Integer.parseInt(ConfigUtil.getInstance().getElectricPattern());

            //计算平均电流的时候的数据长度
            lengthelectric = Integer.parseInt(ConfigUtil.getInstance().getElectricLength());
            // A configured length of 0 falls back to a 7-sample window.
            if (lengthelectric == 0) {
                lengthelectric = 7;
            }
            // Capacity equals the window size. getMaxElectric polls one sample after each full
            // window, which keeps the queue from staying full.
            QueueElectric = new LinkedBlockingQueue<Integer>(lengthelectric);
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
     * Allocates fresh 32-slot arrays set to zero. ces calls it again to wipe both sides' per-metre
     * totals when a simulated pile ends.
     */
    private void initData() {
        linearmeterleft = new float[32];
        linearmeterstrleft = new String[32];
        linearmeterright = new float[32];
        linearmeterstrright = new String[32];
        for (int i = 0; i < 32; i++) {
            linearmeterleft[i] = 0;
            linearmeterright[i] = 0;
        }
    }

    /**
     * 绑定工艺参数订阅者事件
     */
    @Override
    public void bindProcessTrackObserver(String key, ProcessTrackObserver processTrackObserver) {
        if (subject != null) {
            subject.addObserver(key, processTrackObserver);
        }

    }

    /**
     * 解绑工艺参数订阅者事件
     */
    @Override
    public void unBindProcessTrackObserver(String key) {
        if (subject != null) {
            subject.removeObserver(key);
        }
    }

    /**
     * 生成工艺参数数据模型
     *
     * @return 工艺参数模型
     */

    private PilingProcessModel getPilingProcess(int pilenumber, double currentX, double currentY, double currentH, int isup, float dltaX, float dltaY, float offsetZ, float drillDepth, float degreeX, float degreeY, float vertical, float electric, float drillSpeed, float holdingCurrent, float cementVolume, int stirringTime, String linearMeterString) {
        // Builds one record from the arguments plus shared fields (pressure, density, ratio, axle
        // number, minute volume, hall speed, spindle state). It reads track, so a mould
        // notification must have arrived first. pilenumber 1 selects the left pile's identity and
        // coordinates; any other value selects the right pile's.
        PilingProcessModel returnModel = new PilingProcessModel();
        //左右桩分别
        if (pilenumber == 1) {
            returnModel.setUUID(modelsleft.getUUID());
            returnModel.setDesignDepth(modelsleft.getDpLength());
            returnModel.setPileName(modelsleft.getPileName());
            returnModel.setLonAndLat(leftLonLatStr);
        } else {
            returnModel.setUUID(modelsright.getUUID());
            returnModel.setDesignDepth(modelsright.getDpLength());
            returnModel.setPileName(modelsright.getPileName());
            returnModel.setLonAndLat(rightLonLatStr);
        }

        returnModel.setIsUp(isup);


        returnModel.setOffsetX(dltaX);
        returnModel.setOffsetY(dltaY);
        // Negative depth, possible after a final retraction step, is reported as 0.
        if (offsetZ < 0f) {
            returnModel.setOffsetZ(0f);
        } else {
            returnModel.setOffsetZ(offsetZ);
        }

        returnModel.setDrillingDepth(drillDepth);
        returnModel.setDegreeX(degreeX);
        returnModel.setDegreeY(degreeY);
        returnModel.setElectric(electric);
        returnModel.setDrillingSpeed(drillSpeed);

        returnModel.setCurrentX(currentX);
        returnModel.setCurrentY(currentY);
        returnModel.setCurrentH((float) currentH);
        returnModel.setTimetemp(NTP.currentTimeMillis());

        returnModel.setHoldingElectric(holdingCurrent);
        returnModel.setCementVolume(cementVolume);
        // Copies the field's current value. The encoder path overwrites it with the fresh
        // per-minute value after this method returns.
        returnModel.setMinuteCementVolume(MinuteCementVolume);
        returnModel.setStirCount(0);
        returnModel.setPressure(Pressure);
        returnModel.setDensity(Density);
        returnModel.setAxleNum(AxleNum);

        // Weight comes from the volume passed in, so on the encoder path it includes the
        // carried-over bean flow.
        returnModel.setWeigh(HuiLiang(cementVolume));
        returnModel.setEmptyStirDepth(0);
        returnModel.setWaterCementRatio(WaterCementRatio);
        returnModel.setStirringTime(stirringTime);
        returnModel.setLinearMeterString(linearMeterString);

        returnModel.setVerticality(r.nextFloat());//随机垂直度（模拟）
        returnModel.setDataType(hallSpeed);//霍尔值
        returnModel.setGpsQualitylnd1(track.getGpsQualitylnd1());
        // Track angle; the encoder path later replaces it with the raw encoder height.
        returnModel.setAngle(track.getAngle());

        // The spindle state from the KG1 observer travels in the AltGps field.
        returnModel.setAltGps(statejj);
        returnModel.setRotationAngle( hallSpeed);
        return returnModel;
    }

    /**
     * 绑定机架位置姿态数据订阅者事件
     */
    @Override
    public void bindMouldComponent(boolean isBind) {
        // 绑定Can总线上的模具节点
        MouldNode mouldNode = CanBus.Instance().getMould();
        // With no node or server, nothing is bound or unbound and the call does nothing.
        if (mouldNode == null) {
            return;
        }
        // 获取模具节点上的模具数据服务器
        MouldComponent mouldServer = mouldNode.getMould();
        if (mouldServer == null) {
            return;
        }
        // 绑定模具数据订阅者事件
        if (isBind) {
            // Subscriptions are keyed by TAG, and unBindSubject uses that same key to remove this
            // observer.
            mouldServer.bindSubject(TAG, new MouldObserver() {

                @Override
                public void mouldTrackNotify(MouldTrack mouldTrack) {
                    try {
                        // The whole track is kept because getPilingProcess reads GPS quality and
                        // angle from it.
                        AssemblyTrackTestHYSD.this.track = mouldTrack;
                        AssemblyTrackTestHYSD.this.CurrentX = mouldTrack.getMouldX();
                        AssemblyTrackTestHYSD.this.CurrentY = mouldTrack.getMouldY();
                        AssemblyTrackTestHYSD.this.CurrentH = mouldTrack.getMouldH();

                        //中心XY距离
                        AssemblyTrackTestHYSD.this.dltaX = (float) (CurrentX - infectX);
                        // With the dltaX line above, gives the rig's offset from the pile
                        // position; a rig at X 105.2 over a pile at X 105.0 gives dltaX 0.2.
                        AssemblyTrackTestHYSD.this.dltaY = (float) (CurrentY - infextY);

                        //桩垂直度绝对值

                        AssemblyTrackTestHYSD.this.vertical = track.getVerticality();


                        // 机架倾角X
                        AssemblyTrackTestHYSD.this.degreeX = track.getDegreeX();
                        // 机架倾角Y
                        AssemblyTrackTestHYSD.this.degreeY = track.getDegreeY();

                    } catch (Exception e) {
                        // Fields assigned before a failure keep their new values.
                        e.printStackTrace();
                    }
                }
            });
        } else {
            mouldServer.unBindSubject(TAG);
        }
    }

    private double CurrentX;
    private double CurrentY;
    private double CurrentH;
    private float Pressure = 0;
    private float Pressure2 = 0;

    /**
     * 绑定压力传感器
     */
    @Override
    public void bindPressure(boolean isBind) {
        // 获取ssmNode
        SsmNode ssmNode = CanBus.Instance().getSsm();
        if (ssmNode == null) {
            return;
        }

        // 获取压力传感器数据服务器
        PressureServer pressureServer = (PressureServer) ssmNode.get("SSM_PRESSURE");
        if (pressureServer == null) {
            return;
        }

        if (isBind) {
            // 绑定压力传感器订阅者事件
            pressureServer.bindSubject(TAG, new PressureObserver() {
                @Override
                public void notifyPressure(float p) {
                    // Each reading overwrites the previous one, and records report whatever value
                    // arrived last.
                    AssemblyTrackTestHYSD.this.Pressure = p;
                    Log.i(TAG, "流水线中的压力为：" + p);
                }
            });
        } else {
            // 解绑压力传感器订阅者事件
            pressureServer.unBindSubject(TAG);
        }
    }
    /**
     * 绑定kg1 的状态
     */
    @Override
    public void bindKG1(boolean isBind) {
        // 获取ssmNode
        SsmNode ssmNode = CanBus.Instance().getSsm();
        if (ssmNode == null) {
            return;
        }

        // 获取kg1数据服务器
        KG1Server kg1Server = (KG1Server)ssmNode.get("SSM_KG1");
        if (kg1Server == null) {
            return;
        }

        if (isBind) {
            // 绑定kg1订阅者事件
            kg1Server.bindSubject(TAG, new KG1Observer(){
                @Override
                public void notifyHammer(int frequency, int index, int rest, int sum, float energy) {
                    super.notifyHammer(frequency, index, rest, sum, energy);
                }

                @Override
                public void notifyZhouZhengState(int state) {
                    // Stored raw with no filtering; each record carries the latest value received.
                    statejj = state;
                }
            });
        } else {
            // 解绑kg1订阅者事件
            kg1Server.unBindSubject(TAG);
        }
    }
    /**
     * 霍尔的状态
     */
    @Override
    public void bindHall(boolean isBind) {
        // 获取ssmNode
        SsmNode ssmNode = CanBus.Instance().getSsm();
        if (ssmNode == null) {
            return;
        }

        // 获取霍尔数据服务器
        HallServer hallServer = (HallServer)ssmNode.get("SSM_HALL");
        if (hallServer == null) {
            return;
        }

        if (isBind) {
            // 绑定霍尔订阅者事件
            hallServer.bindSubject(TAG, new HallObserver(){


                @Override
                public void hallValue(int speed, int posision) {
                    // Only the speed is kept; the position argument is dropped.
                    hallSpeed=speed;
                }
            });
        } else {
            // 解绑霍尔订阅者事件
            hallServer.unBindSubject(TAG);
        }
    }

    /**
     * 绑定压力传感器
     */
    @Override
    public void bindPressure2(boolean isBind) {
        // 获取ssmNode
        SsmNode ssmNode = CanBus.Instance().getSsm();
        if (ssmNode == null) {
            return;
        }

        // 获取压力传感器数据服务器
        PressureServer pressureServer = (PressureServer) ssmNode.get("SSM_PRESSURE2");
        if (pressureServer == null) {
            return;
        }

        if (isBind) {
            // 绑定压力传感器订阅者事件
            pressureServer.bindSubject(TAG, new PressureObserver() {
                @Override
                public void notifyPressure(float p) {
                    AssemblyTrackTestHYSD.this.Pressure2 = p;
                }
            });
        } else {
            // 解绑压力传感器订阅者事件
            pressureServer.unBindSubject(TAG);
        }
    }

    /**
     * 绑定流量计数据订阅者
     */
    @Override
    public void bindFlowMeter(boolean isBind) {
        // 获取ssmNode
        SsmNode ssmNode = CanBus.Instance().getSsm();
        if (ssmNode == null) {
            return;
        }

        // 获取流量计数据服务器
        FlowMeterServer flowMeterServer = (FlowMeterServer) ssmNode.get("SSM_FLOWMETER");
        if (flowMeterServer == null) {
            return;
        }

        if (isBind) {
            // 绑定流量计订阅者事件
            flowMeterServer.bindSubject(TAG, new FlowMeterObserver() {
                @Override
                public void notifyFmInteger(float flowMeter_i) {
                    AssemblyTrackTestHYSD.this.flowMeter_ingeter = flowMeter_i;
                    Log.i(TAG, "流水线中的高压注浆泵整数值为" + flowMeter_ingeter);
                }

                @Override
                public void notifyFmSmall(float flowMeter_sm) {
                    // Zero and negative readings are ignored. The first positive reading only sets
                    // the baseline. After that, a rise adds its size to difference, and a fall
                    // just moves the baseline down. For example, readings 0.3, 0.5, 0.2, 0.4 give
                    // difference 0.2 and then 0.4.
                    if (flowMeter_sm > 0) {
                        if (flowMeter_small == 0) {
                            flowMeter_small = flowMeter_sm;
                        } else {
                            if (flowMeter_sm < flowMeter_small) {
                                flowMeter_small = flowMeter_sm;
                            } else {
                                difference += (flowMeter_sm - flowMeter_small);
                                flowMeter_small = flowMeter_sm;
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

    /**
     * 绑定流量计数据订阅者2
     */
    @Override
    public void bindFlowMeter2(boolean isBind) {
        // 获取ssmNode
        SsmNode ssmNode = CanBus.Instance().getSsm();
        if (ssmNode == null) {
            return;
        }

        // 获取流量计数据服务器
        FlowMeterServer2 flowMeterServer2 = (FlowMeterServer2) ssmNode.get("SSM_FLOWMETER2");
        if (flowMeterServer2 == null) {
            return;
        }

        if (isBind) {
            // 绑定流量计订阅者事件
            flowMeterServer2.bindSubject(TAG, new FlowMeterObserver2() {
                @Override
                public void notifyFmInteger2(float flowMeter_i2) {
                    AssemblyTrackTestHYSD.this.flowMeter_ingeterright = flowMeter_i2;
                    Log.i(TAG, "流水线中的高压注浆泵整数值为" + flowMeter_ingeterright);
                }

                @Override
                public void notifyFmSmall2(float flowMeter_sm2) {
                    // Same accumulation as the first meter, into differenceright.
                    if (flowMeter_sm2 > 0) {
                        if (flowMeter_smallright == 0) {
                            flowMeter_smallright = flowMeter_sm2;
                        } else {
                            if (flowMeter_sm2 < flowMeter_smallright) {
                                flowMeter_smallright = flowMeter_sm2;
                            } else {
                                differenceright += (flowMeter_sm2 - flowMeter_smallright);
                                flowMeter_smallright = flowMeter_sm2;
                            }
                        }
                        Log.i(TAG, "流水线中的高压注浆泵小数值为" + differenceright);
                    }

                }
            });
        } else {
            flowMeterServer2.unBindSubject(TAG);
        }
    }

    /*暂停编码器深度处理*/
    @Override
    public void adddepth() {
        // While set, NotifyHight returns before touching lastEncode, so the first reading after
        // updepth is compared with the height from before the pause.
        state=1;
    }
    /*恢复编码器深度处理*/
    @Override
    public void updepth() {
        state=0;
    }
    /***********计算喷浆量和更新记录的喷浆量***************/
    float flowRecord = 0;  //上次记录的流量
    /**
     * With flowRecord, holds the last cumulative volume addLinearMeter saw for each side, so each
     * call books only the increase since then.
     */
    float flowRecordright = 0;

    /**
     * Books the cement added since the previous call into the one-metre slot for the current
     * depth, then returns that side's whole array as text. The slot is ceil(length) - 1, so depth
     * 3.2 goes to slot 3, and anything up to 1.0, including negative depth, goes to slot 0. Slots
     * past 31 are skipped, but the flow record still advances, so that volume is not booked
     * anywhere.
     */
    private String addLinearMeter(int pilenumber, float length, float data) {
        // 更新水泥线
        int templengthleft = 0;
        float  subData = 0;
        float[] lineArrayLeft;
        if (pilenumber == 1) {
            subData = data - flowRecord;
            flowRecord = data;
            lineArrayLeft = linearmeterleft;
        } else {
            subData = data - flowRecordright;
            flowRecordright = data;
            lineArrayLeft = linearmeterright;
        }
        if (length - 1 <= 0) {
            templengthleft = 0;
        } else {
            templengthleft =  (int) Math.ceil(length) - 1;
        }

        if (templengthleft >= 0 && templengthleft<lineArrayLeft.length) {
            // The volume increase is converted to weight with HuiLiang before it is added.
            lineArrayLeft[templengthleft] = lineArrayLeft[templengthleft] + HuiLiang(subData);
        }

        return Frequent.getInstance().parseListToStr(lineArrayLeft);
    }

    /**
     * Converts slurry volume to cement weight as volume × density / (1 + water-cement ratio),
     * rounded to two decimals. For example, 1.5 with density 1.8 and ratio 0.5 gives 2.7 / 1.5 =
     * 1.80.
     */
    private float HuiLiang(double weigh) {
        return (float) (Math.round(weigh * Density / (1 + WaterCementRatio) * 100) / 100.00);
    }


    /**
     * 绑定深度数据订阅者
     */
    @Override
    public void bindEncoder(boolean isBind) {
        // 获取ssmNode
        SsmNode ssmNode = CanBus.Instance().getSsm();
        if (ssmNode == null) {
            return;
        }

        // 获取编码器数据服务器
        EncoderServer encoderServer = (EncoderServer) ssmNode.get("SSM_ENCODER");
        if (encoderServer == null) {
            return;
        }

        if (isBind) {
            // 绑定编码器数据订阅者事件
            encoderServer.bindSubject(TAG, new EncoderObserver() {
                @Override
                public void NotifyHight(double height, int gpsQuality) {
                    //只处理RTK固定解的数据
                    if (gpsQuality!=GpsEnum.Gps1PositionType.RTK_FIXED.getIndex()){
                        return;
                    }
                    try {
                        if (state==1){
                            return;
                        }
                        // The first accepted reading becomes the reference, so its own delta is 0
                        // and nothing is published for it.
                        if (lastEncode < 0) {
                            lastEncode = (float) height;
                        }
                        float deltaE = (float) (height - lastEncode);// 本次编码器增量(大于0为上拔，小于0为下钻)
                        float deltaEAbs = Math.abs(deltaE); //本次编码器增量绝对值

                        //添加停钻处理
                        float subProcess =  MINDIS;
                        float subEncoder = deltaEAbs;
                        int intElectric = (int) electric;
                        int intElectricright = (int) electricright;
                        // Steps of 0.05 or less build up, because lastEncode only moves on an
                        // accepted step. Steps of 2.00 or more are skipped and the old reference
                        // is kept.
                        if(subEncoder >  subProcess && subEncoder < MAXDIS)
                        {
/*编码器变化*/

                            if (deltaE < 0) {
                                // Drilling adds depth only until drillDepth reaches the randomized
                                // target. After that, downward steps still publish but leave
                                // offsetZ unchanged.
                                if (drillDepth < getDesignDepth) {
                                    offsetZ = offsetZ + deltaEAbs;//钻深递增
                                  // A new maximum refreshes the hold current for both sides from
                                  // their sliding windows.
                                  if (drillDepth < offsetZ) {
                                        drillDepth = offsetZ;// 更新钻深
                                        //更新电流值，模式0为取最大值，不为0为取平均值
                                        if (pattertelectric == 0) {
                                            holdElectric = getMaxElectric(1, intElectric);
                                            holdElectricright = getMaxElectric(2, intElectricright);

                                        } else {
                                            holdElectric = getCalculateElectric(1, intElectric);
                                            holdElectricright = getCalculateElectric(2, intElectricright);
                                        }
                                  }

                                }
                            } else {
                                // Retraction reduces depth only after the target has been passed
                                // and while depth is positive. Before that, upward steps change
                                // only the state and the speed.
                                if (drillDepth > getDesignDepth) {
                                    if (offsetZ > 0) {
                                        //提钻递减
                                        offsetZ = offsetZ - deltaEAbs;
                                    }
                                }
                            }


                            long time = NTP.currentTimeMillis();
                            // A negative delta means the encoder reading fell, which this path
                            // reads as drilling down.
                            isUp = deltaE<0 ? PileWorkStateEnum.DOWN : PileWorkStateEnum.UP;

                            //钻进速度计算
                            float drillSpeed=0;
                            // Gives speed per minute: 0.1 over 2000 ms gives 0.1 / 2000 × 60000 =
                            // 3.0. The first step measures from lastGnssTime -1, which gives a
                            // near-zero speed. A zero interval gives infinity, which the checks
                            // below turn into 0.
                            drillSpeed = subEncoder / Math.abs(time - lastGnssTime) * 60 * 1000;
                            if(drillSpeed  == Float.NEGATIVE_INFINITY || drillSpeed  == Float.POSITIVE_INFINITY)
                            {
                                drillSpeed = 0;
                            }
                            if(drillSpeed  == Float.MAX_VALUE || drillSpeed   == Float.MIN_VALUE ) {
                                drillSpeed = 0;
                            }
                            //增加滤波器
                            drillSpeed = (float) speedQueue.autoFilter(drillSpeed);//钻进速度

                            lastGnssTime = time;
                            /****************钻进速度***********************/
                            AssemblyTrackTestHYSD.this.drillSpeed = drillSpeed;
                            // A filtered speed above 3 per minute is reported as a random value in [0,
                            // 1).
                            if (drillSpeed > 3) {
                                AssemblyTrackTestHYSD.this.drillSpeed =  r.nextFloat();//钻进速度
                            }

                            //打桩一边计算一边发送喷浆量
                            float flowdatasend = Math.round((float) (difference * 1 * 100)) / 100.0f;
                            float flowdatasendright = Math.round((float) (differenceright * 1 * 100)) / 100.0f;
                            String linerCementVolume = addLinearMeter(1, offsetZ, flowdatasend);
                            // The right-side return value is dropped, but the call still books the
                            // right increase into linearmeterright and advances flowRecordright.
                            addLinearMeter(2, offsetZ, flowdatasendright);
                            //计算搅拌时间
                            if(offsetZ >=modelsleft.getDpLength())
                            {
                                //停滞的时候也会搅拌
                                long stirMs = Math.abs(NTP.currentTimeMillis() - uploadjb) + stirRemainderMs;
                                StirringTime += (int) (stirMs / 1000);
                                stirRemainderMs = stirMs % 1000;
                            }
                            // StirringTime grows above only once offsetZ reaches the design
                            // length. It adds whole seconds since uploadjb and carries the
                            // leftover milliseconds, e.g. 2.9 s adds 2 and carries 0.9 s.
                            model = getPilingProcess(1, CurrentX, CurrentY, CurrentH, isUp.getState(), dltaX, dltaY, offsetZ, drillDepth, degreeX, degreeY, vertical, intElectric, AssemblyTrackTestHYSD.this.drillSpeed, AssemblyTrackTestHYSD.this.holdElectric,  flowdatasend+leftflowdata, StirringTime,linerCementVolume);
                            //每分钟喷浆量
                            MinuteCementVolume = CalculateSprayAmout(1,flowdatasend);
                            // Replaces the earlier value that getPilingProcess copied from the
                            // field before CalculateSprayAmout refreshed it. Only the left pile is
                            // modelled on this path.
                            model.setMinuteCementVolume(MinuteCementVolume);
                            // Restarts the stirring-time clock, so the next step adds only the
                            // seconds that pass after this point.
                            uploadjb = NTP.currentTimeMillis();

                            // The raw encoder height replaces the track angle in the published
                            // record.
                            model.setAngle(height);

                            // Stamped again after the model is built, so the next speed interval
                            // is measured from this point.
                            lastGnssTime = NTP.currentTimeMillis();
                            lastEncode = (float) height;
                            // Every accepted step is published, with no time throttle.
                            updata(model);
                        }
                    } catch (Exception e) {
                        // The exception is printed and the reading is abandoned; any state changed
                        // before the failure is kept.
                        e.printStackTrace();
                    }

                }


                @Override
                public void notifyLength(float length) {

                }
            });
        } else {
            // 解绑编码器数据订阅者事件
            encoderServer.unBindSubject(TAG);
        }
    }


    /**
     * 向订阅者发送工艺数据
     *
     * @param model Pile模型
     */
    private void sendleft_right(PilingProcessModel model, float flowdatasend, PilingProcessModel modeltwo, float flowdatasendtwo) {
        //间隔3s发送数据
        if (NTP.currentTimeMillis() - uploadLast > 3000) {
            // Publishes at most once per 3000 ms, using uploadLast as the clock, while uploadjb is
            // refreshed on every call.
            if (subject != null) {

                model.setOrderNumber(orderNum.incrementAndGet());
                subject.processTrack(model);

            }

            if (subject != null && model != null) {
                subject.displayTrack(model, 1);
            }

            uploadLast = NTP.currentTimeMillis();
        }

        uploadjb = NTP.currentTimeMillis();

    }

    /**
     * -1 means no reference height yet. NotifyHight and ces both read and write it.
     */
    private float lastEncode = -1;


    //平均电流方法
    private float getCalculateElectric(int pilenumber, int values) {
        // Sliding-window mean. Once the window is full it drops the oldest sample, adds the new
        // one, and returns the mean; until then it returns 0. With a window of 3, inputs 10, 20,
        // 30 give 0, 0, 20, and a further 40 gives 30.
        float average = 0;
        LinkedBlockingQueue<Integer> QueueElectrice = null;
        if (pilenumber == 1) {
            QueueElectrice = QueueElectric;
        } else {
            QueueElectrice = QueueElectricright;
        }
        if (QueueElectrice == null) {
            return 0;
        }
        if (QueueElectrice.size() >= lengthelectric) {
            QueueElectrice.poll();
        }
        QueueElectrice.offer(values);
        if (QueueElectrice.size() >= lengthelectric) {
            float sum = 0;
            for (Integer v : QueueElectrice) {
                sum += v;
            }
            average = sum / QueueElectrice.size();
        } else {
            average = 0;
        }

        return average;
    }

    /*******************上传**************************/
    private long uploadLast = NTP.currentTimeMillis();
    private long uploadjb = NTP.currentTimeMillis();  //上传搅拌的时间

    /*******************处理过程中的数据信息*********************/
    private void updata(PilingProcessModel model) {
        // No time throttle: each call takes the next order number, then goes to processTrack and
        // to displayTrack with the argument 1.
        if (subject != null) {
            model.setOrderNumber(orderNum.incrementAndGet());
            subject.processTrack(model);
        }

        if (subject != null && model != null) {
            subject.displayTrack(model, 1);
        }

    }


    /**
     * For each side, the last cumulative volume CalculateSprayAmout saw; 0 means no baseline yet.
     */
    private float MomentbeforeSprayAmount = 0; //喷浆量时刻值1
    private float fillingVolumeMinute = 0;   //分钟喷浆量1
    /**
     * Time of the previous CalculateSprayAmout call for that side, refreshed on every call.
     */
    private Long timeflow = NTP.currentTimeMillis();  //时间临时值1
    private float MomentbeforeSprayAmountright = 0; //喷浆量时刻值2
    private float fillingVolumeMinuteright = 0;     //分钟喷浆量2
    private Long timeflowtight = NTP.currentTimeMillis();  //时间临时值2

    /*******************计算喷浆量**************************/

    private float CalculateSprayAmout(int pilenumber, float flowdatasend) {
        // Rate per minute between calls: (current − baseline) / minutes since the previous call. A
        // baseline of 2.0 and a current of 2.5 after 30 s give 0.5 / 0.5 = 1.0. A zero baseline
        // only records the current value and returns 0.
        float ALinearCementVolumeMinute = 0;  //喷浆量
        if (pilenumber == 1) {
            if (MomentbeforeSprayAmount >= 0) {
                if (MomentbeforeSprayAmount == 0) {
                    MomentbeforeSprayAmount = flowdatasend;
                    fillingVolumeMinute = 0;
                } else {
                    fillingVolumeMinute = (flowdatasend - MomentbeforeSprayAmount)
                            /
                            (Math.abs(NTP.currentTimeMillis() - timeflow) / 60000f);
                    MomentbeforeSprayAmount = flowdatasend;
                }

            }
            timeflow = NTP.currentTimeMillis();
            ALinearCementVolumeMinute = fillingVolumeMinute;//每分钟喷浆量
        } else {
            if (MomentbeforeSprayAmountright >= 0) {
                if (MomentbeforeSprayAmountright == 0) {
                    MomentbeforeSprayAmountright = flowdatasend;
                    fillingVolumeMinuteright = 0;
                } else {
                    fillingVolumeMinuteright = (flowdatasend - MomentbeforeSprayAmountright)
                            /
                            (Math.abs(NTP.currentTimeMillis() - timeflowtight) / 60000f);
                    MomentbeforeSprayAmountright = flowdatasend;
                }

            }
            timeflowtight = NTP.currentTimeMillis();
            ALinearCementVolumeMinute = fillingVolumeMinuteright;
        }

        return ALinearCementVolumeMinute;


    }

    /*******************取最大值电流方式**************************/
    //獲取最大電流值
    private float getMaxElectric(int pilenumber, int electricvalue) {
        // Returns the maximum of the last lengthelectric samples that are above 5. It returns 0
        // until the window fills, or when no sample exceeds 5. The queue fills to capacity, the
        // maximum is taken, and then the oldest sample is polled, so the next put finds room. A
        // window of 3 with inputs 4, 12, 8 returns 0, 0, 12.
        float temp = 0;

        try {
            if (pilenumber == 1) {
                QueueElectric.put(electricvalue);

                if (QueueElectric.size() < lengthelectric) {
                    return 0;
                }

                for (Integer f : QueueElectric) {
                    if (f > 5) {
                        //过滤电流值

                        temp = temp < f ? f : temp;
                    }
                }
                QueueElectric.poll();
                return temp;
            } else {

                QueueElectricright.put(electricvalue);

                if (QueueElectricright.size() < lengthelectric) {
                    return 0;
                }

                for (Integer f : QueueElectricright) {
                    if (f > 5) {
                        //过滤电流值

                        temp = temp < f ? f : temp;
                    }
                }
                QueueElectricright.poll();
                return temp;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return temp;
    }

    private ElectricServer electricServer;
    private ElectricServer2 electricServerright;

    /**
     * 绑定电流数据订阅者
     */
    @Override
    public void bindElectric(boolean isBind) {
        SsmNode ssmNode = CanBus.Instance().getSsm();
        if (ssmNode == null) {
            return;
        }
        electricServer = (ElectricServer) ssmNode.get("SSM_ELECTRIC");
        if (electricServer == null) {
            return;
        }

        if (isBind) {
            electricServer.bindSubject(TAG, new ElectricObserver() {
                @Override
                public void notifyElectric(float electric) {

                    // Stored as a float; the encoder step truncates it to int before windowing.
                    AssemblyTrackTestHYSD.this.electric = electric;
                }
            });
        } else {
            electricServer.unBindSubject(TAG);
        }
    }

    /**
     * 绑定电流数据订阅者2
     */
    @Override
    public void bindElectric2(boolean isBind) {
        SsmNode ssmNode = CanBus.Instance().getSsm();
        if (ssmNode == null) {
            return;
        }
        electricServerright = (ElectricServer2) ssmNode.get("SSM_ELECTRIC2");
        if (electricServerright == null) {
            return;
        }

        if (isBind) {
            electricServerright.bindSubject(TAG, new ElectricObserver2() {
                @Override
                public void notifyElectric2(float electricright) {

                    AssemblyTrackTestHYSD.this.electricright = electricright;
                }
            });
        } else {
            electricServerright.unBindSubject(TAG);
        }
    }

    /**
     * Does nothing; each subscription stays until its bind method is called with false.
     */
    @Override
    public void close() {
    }

    //模拟数据

    float depthdata = 0;//深度步长
    /**
     * Last per-metre strings that ces produced for each side.
     */
    private String linearmeterdata = "";
    private String linearmeterdataright = "";

    private int tag = 0;//0为模拟下钻，1为模拟提钻


    /**
     * Simulation tick. It walks InEncode from 0 to past 22 and back, with random current, flow and
     * pressure. Then it runs the same depth, speed, per-metre cement and stirring steps as
     * NotifyHight, and publishes the left record when pileone is 1.
     */
    public void ces() {
        // Picks the step size: above 0.6 gives 0.08, above 0.4 gives 0.06 and above 0.2 gives
        // 0.03. A value of 0.2 or less keeps the previous step, which is 0 before the first
        // choice.
        double dataall = r.nextFloat();
        if (dataall > 0.2) {
            depthdata = 0.03f;
        }
        if (dataall > 0.4) {
            depthdata = 0.06f;
        }
        if (dataall > 0.6) {
            depthdata = 0.08f;
        }

        if (tag == 0) {
            InEncode += (depthdata);

            electric = r.nextFloat()*40;// 电流
            electricright = r.nextFloat()*50;// 电流
            difference += r.nextFloat();
            differenceright += r.nextFloat();
            Pressure = r.nextFloat() * 20;

            // Crossing 22 switches to retraction. The tag == 1 block below then runs in the same
            // call, so this tick ends one step back.
            if (InEncode > 22) {
                tag = 1;
            }

        }
        if (tag == 1) {
            InEncode -= (depthdata);
            electric = r.nextFloat()*40;// 电流
            electricright = r.nextFloat()*20;// 电流
            difference += r.nextFloat();
            differenceright += r.nextFloat();
            Pressure = r.nextFloat() * 20;
            // Going below zero ends the simulated pile: the flows, flow records and per-metre
            // arrays reset for the next one.
            if (InEncode < 0) {

                tag = 0;
                difference = 0;
                differenceright = 0;
                flowRecord = 0;
                flowRecordright = 0;
                initData();
            }

        }


        Log.i(TAG, "+++" + InEncode);


        if (lastEncode < 0) {
            lastEncode = InEncode;
        }

        float deltaE = (float) (InEncode - lastEncode);// 本次编码器增量
        float deltaEAbs = Math.abs(deltaE); //本次编码器增量绝对值

        int intElectric = (int) electric;
        int intElectricright = (int) electricright;

        // Only moves of at least 0.2 update depth, speed and hold current; smaller moves still
        // publish with the old values.
        if (deltaEAbs >= 0.2d) {

            // Depth follows InEncode directly instead of being accumulated.
            offsetZ = InEncode;

            if (drillDepth < offsetZ) {
                drillDepth = offsetZ;// 更新钻深
                //更新电流值
                holdElectric = getCalculateElectric(1, intElectric);
                holdElectricright = getCalculateElectric(2, intElectricright);

            }
            lastEncode = InEncode;

            long time = NTP.currentTimeMillis();
            // A positive delta is read as drilling down here, the opposite of NotifyHight's sign.
            isUp = deltaE > 0 ? PileWorkStateEnum.DOWN : PileWorkStateEnum.UP;

            //钻进速度计算
            float drillSpeed = 0;
            drillSpeed = deltaEAbs / Math.abs(time - lastGnssTime) * 60 * 1000;
            if (drillSpeed == Float.NEGATIVE_INFINITY || drillSpeed == Float.POSITIVE_INFINITY) {
                drillSpeed = 0;
            }
            if (drillSpeed == Float.MAX_VALUE || drillSpeed == Float.MIN_VALUE) {
                drillSpeed = 0;
            }
            this.drillSpeed = drillSpeed;
            // Unlike NotifyHight, speeds above 3 are not replaced with a random value.
            this.drillSpeed = (float) speedQueue.autoFilter(this.drillSpeed);//钻进速度


            lastGnssTime = time;

        }

        //打桩一边计算一边发送水泥量

        float flowdatasend = Math.round((float) ((leftflowdata + difference) * 1 * 100)) / 100.0f;
        /*土的线数据*/

        linearmeterdata = addLinearMeter(1, offsetZ, Math.round(difference * 100) / 100.0f);

        // As on the left, the reported total includes the bean's carried flow, while the per-metre
        // booking uses only this run's accumulated volume.
        float flowdatasendright = Math.round((float) ((rightflowdata + differenceright) * 1 * 100)) / 100.0f;
        linearmeterdataright = addLinearMeter(2, offsetZ, Math.round(differenceright * 100) / 100.0f);

         /*土的线数据*/
        //计算搅拌时间
        if (offsetZ >= modelsleft.getDpLength()) {
            //停滞的时候也会拌搅
            StirringTime += (Math.abs(NTP.currentTimeMillis() - uploadjb) / 1000);
        }
        // The stirring time above adds whole seconds since uploadjb without carrying the
        // remainder. This record reports InEncode as its depth.
        PilingProcessModel pilingProcess = getPilingProcess(1, CurrentX, CurrentY, CurrentH, isUp.getState(), dltaX, dltaY, InEncode, drillDepth, degreeX, degreeY, vertical, intElectric, AssemblyTrackTestHYSD.this.drillSpeed, AssemblyTrackTestHYSD.this.holdElectric, flowdatasend, StirringTime, linearmeterdata);

        // The right-side record is built but not kept.
        getPilingProcess(2, CurrentX, CurrentY, CurrentH, isUp.getState(), dltaX, dltaY, InEncode, drillDepth, degreeX, degreeY, vertical, intElectricright, AssemblyTrackTestHYSD.this.drillSpeed, AssemblyTrackTestHYSD.this.holdElectricright, flowdatasendright, StirringTime, linearmeterdataright);

        NTP.currentTimeMillis();

        if (subject != null) {
            // Records go out only when pileone is 1. The minute volume is computed only then, so
            // its baseline does not advance otherwise.
            if (pileone == 1) {


                pilingProcess.setMinuteCementVolume(CalculateSprayAmout(1, flowdatasend));
                pilingProcess.setOrderNumber(orderNum.incrementAndGet());
                subject.processTrack(pilingProcess);
            }
            Log.i(TAG, "流水线数据触发" + pilingProcess.getStirringTime());
        }

        if (subject != null && pilingProcess != null) {
            if (pileone == 1) {
                subject.displayTrack(pilingProcess, 1);
            }
        }


        // Both clocks restart at the end of each tick, so the next tick's stirring increment
        // covers only the gap between ticks.
        uploadLast = NTP.currentTimeMillis();


        uploadjb = NTP.currentTimeMillis();


    }


}
