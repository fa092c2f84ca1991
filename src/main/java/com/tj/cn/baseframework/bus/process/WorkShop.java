/*
 * Runs one pile job for one or two pile points. The constructor writes a blank result row for each
 * point and picks the assembly implementation from the configured location. register, unRegister
 * and bindTrackDataSource forward a bind flag to that assembly. getReport reads the stored process
 * records of one point, splits them at the deepest record into drilling and lifting lists, fills a
 * ReportModel from each, then adds machine, offset and status data. WaterCementRatio and Density
 * are shared fields that are loaded only in HuiLiang.
 */
package com.tj.cn.baseframework.bus.process;

import android.content.ContentValues;
import android.text.TextUtils;
import android.util.Log;

import com.tj.cn.baseframework.api.SysOperator;
import com.tj.cn.baseframework.bean.PilePackBean;
import com.tj.cn.baseframework.bus.sensor.base.config.ConfigUtil;
import com.tj.cn.baseframework.dao.PilingProcessDao;
import com.tj.cn.baseframework.dao.impl.PilingProcessDaoImpl;
import com.tj.cn.baseframework.dao.impl.PipeMachineDaoImpl;
import com.tj.cn.baseframework.dao.impl.ResultDaoImpl;
import com.tj.cn.baseframework.po.PilePointModel;
import com.tj.cn.baseframework.po.PilingProcessModel;
import com.tj.cn.baseframework.po.PipeMachine;
import com.tj.cn.baseframework.po.ReportModel;
import com.tj.cn.baseframework.po.ResultModel;
import com.tj.cn.commonutils.utils.dbhelper.SqlParam;
import com.tj.cn.commonutils.utils.dbhelper.Strategy;
import com.tj.cn.commonutils.utils.dbhelper.callback.InsertCallback;
import com.tj.cn.commonutils.utils.mathHelper.DecimalConvert;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Random;

/**
 * 模具组件加速器:车间管理者
 */

public class WorkShop {
    private static final String TAG = "WorkShop";
    /**
     * Stays 0 until HuiLiang first runs; after that it holds the last configured value read.
     */
    private float WaterCementRatio = 0; //水灰比
    private float Density = 0; //密度
    /**
     * The one UUID, or two UUIDs joined by a comma, that is passed to the assembly.
     */
    private String AxleNum;
    public PilePointModel pilePointModel  = new PilePointModel();
    public PilePointModel pilePointModelright = new PilePointModel();
    /**
     * Set only in the constructor; register, unRegister and bindTrackDataSource use it without a
     * null check.
     */
    public IAssembly assembly;   //装配接口

    public void bindProcessTrackObserver( String observerName, ProcessTrackObserver pto)
    {
        if (assembly!=null){
            assembly.bindProcessTrackObserver(observerName,pto);
        }
    }

    public void unBindProcessTrackObserver(String observerName)
    {
        if (assembly!=null) {assembly.unBindProcessTrackObserver(observerName);}
    }

    public WorkShop(PilePointModel pilePointModel, PilePointModel pilePointModelright, PilePackBean bean, int row) {
        this.pilePointModel = pilePointModel.clone();
        this.pilePointModelright = pilePointModelright != null ? pilePointModelright.clone() : null;
        // Integer.valueOf throws NumberFormatException on non-numeric config, and the constructor
        // does not catch it.
        int location = Integer.valueOf(ConfigUtil.getInstance().getLocation());
        /*合并轴号*/
       if (pilePointModelright!=null) {
            // Two points with UUIDs A1 and A2 give "A1,A2".
            AxleNum = pilePointModel.getUUID() + "," + pilePointModelright.getUUID();
        }
        else{
            AxleNum = pilePointModel.getUUID();
        }

        /*生成默认空报告*/
        replaceResult(pilePointModel);
        // Each given point gets a blank result row with all times 0 before the assembly is built.
        if (pilePointModelright!=null) {replaceResult(pilePointModelright);}
        if (this.pilePointModel!=null) {
            // Location 1 selects AssemblyTrackTestHYSD and any other value selects
            // AssemblyTrackTwo; both get the same arguments.
            if (location == 1) {
                this.assembly = new AssemblyTrackTestHYSD(this.pilePointModel, this.pilePointModelright,AxleNum,bean,row);
            } else {
                this.assembly = new AssemblyTrackTwo(this.pilePointModel, this.pilePointModelright,AxleNum,bean,row);
            }
        }

    }

    /**
     * Binds the same nine sources as bindTrackDataSource(true); bindKG1 is not called.
     */
    public void register(){
        assembly.bindMouldComponent(true);
        assembly.bindEncoder(true);
        assembly.bindElectric(true);
        assembly.bindFlowMeter(true);
        assembly.bindElectric2(true);
        assembly.bindFlowMeter2(true);

        assembly.bindPressure(true);
        assembly.bindHall(true);
        assembly.bindPressure2(true);
    }

    public void unRegister(){
        assembly.bindMouldComponent(false);
        assembly.bindEncoder(false);
        assembly.bindElectric(false);
        assembly.bindFlowMeter(false);
        assembly.bindElectric2(false);
        assembly.bindFlowMeter2(false);

        assembly.bindPressure(false);
        assembly.bindHall(false);
        assembly.bindPressure2(false);
        // close runs only after every source has been unbound.
        assembly.close();
    }

    /**
     * ProcessNode calls this when the mould component registers or unregisters; unlike unRegister
     * it does not close the assembly, so the sources can be bound again later.
     */
    public void bindTrackDataSource(boolean isReg){
        assembly.bindMouldComponent(isReg);
        assembly.bindEncoder(isReg);
        assembly.bindElectric(isReg);
        assembly.bindFlowMeter(isReg);
        assembly.bindElectric2(isReg);
        assembly.bindFlowMeter2(isReg);

        assembly.bindPressure(isReg);
        assembly.bindHall(isReg);
        assembly.bindPressure2(isReg);
    }

    private boolean carAuto(){
        // parseBoolean gives true only for "true" in any case; empty or other text gives false.
        String car = ConfigUtil.getInstance().getAutoCar();
        if (!car.equals("")) {
            try {
                return  Boolean.parseBoolean(car);
            } catch (Exception ex) {
                ex.printStackTrace();
                return  false;
            }
        }
        else
        {
            return  false;
        }
    }

    /**
     * Any exception, such as a missing right point or no records, is logged and gives null instead
     * of a report.
     */
    public ReportModel getReport(PilePointModel model, int row, int SinKa) {
       try {
           ReportModel reportModel = new ReportModel();//只存入总线实时闭合数据
           new Random();

           PilePointModel point = new PilePointModel();
           // Row 1 reads the left point and every other row reads the right one, which is null for
           // a single-point job.
           if (row == 1) {
               point = pilePointModel;
           } else {
               point = pilePointModelright;
           }
           reportModel.setRow(point.getRow());
           reportModel.setSequence(point.getSequence());
          reportModel.setCooileTop(point.getCooileTop());
          reportModel.setTopHeight(point.getTopHeight());
          reportModel.setDesignLength(point.getDesignLength());
          reportModel.setPileDiameter(point.getPileDiameter());
          // Starts as the pile diameter and is replaced by the machine's pipe diameter further
          // down when a machine row exists.
          reportModel.setDrillDiameter(point.getPileDiameter());

           /*******************************预处理*****************************/
           PilingProcessDao dao = new PilingProcessDaoImpl();
           List<PilingProcessModel> maxD = dao.queryAll(
                   new SqlParam.Builder(PilingProcessModel.class)
                           .selection("UUID = ?",new String[]{String.valueOf(point.getUUID())})
                           .orderBy("Timetemp")
                           .build());
           // With no records for this UUID, Collections.max throws and getReport returns null.
           PilingProcessModel pilingProcessModelmaxD = MaxDepth(maxD);//取出最大深度行对象(影响sinks,sinke,sinka)
           /********************************下钻********************************/
           List<PilingProcessModel> downList =dao.queryAll(
                   new SqlParam.Builder(PilingProcessModel.class)
                                  .selection("UUID = ? and OrderNumber <= ?",new String[]{String.valueOf(point.getUUID()),String.valueOf(pilingProcessModelmaxD.getOrderNumber())})
                          .orderBy("Timetemp")
                          .build());
             // The down list holds the records up to and including the deepest one by OrderNumber,
             // and the up list holds the rest, so each record lands in exactly one list.
             buildSinkaProcess(reportModel, downList);//取出下钻相关的属性
           /********************************上拔***********************************/
           List<PilingProcessModel> upList = dao.queryAll(
                      new SqlParam.Builder(PilingProcessModel.class)
                                .selection("UUID = ?  and OrderNumber > ?",new String[]{String.valueOf(point.getUUID()),String.valueOf(pilingProcessModelmaxD.getOrderNumber())})
                           .orderBy("Timetemp")
                             .build());
          // Must run after buildSinkaProcess, because the lift step reads the sink times already
          // set on the model.
          buildLiftaProcess(reportModel,upList,point,row,SinKa); //取出上拔相关的属性
          /*****************************其它属性***********************************/
          int pileDepth = downList.size() + upList.size();
          // Counts records, not depth: 120 down plus 80 up gives 200.
          reportModel.setPileDepthCount(pileDepth);//灌注数
          reportModel.setCurrentCount(pileDepth);  //当前桩累计数
          // Set after buildLiftaProcess, so it replaces the 0 that method writes when there are
          // fewer than two lift records.
          reportModel.setUpCount(upList.size());  //当前桩拔钻数目
          /**************************设备**********************************************/
          String device = SysOperator.getMachineId();
          SqlParam sqlPipe = new SqlParam.Builder(PipeMachine.class)
                  .selection("MachineId = ?",new String[]{device})
                  .build();

          PipeMachineDaoImpl pipeMachineDao = new PipeMachineDaoImpl();
          List<PipeMachine> pipeDiameterList =  pipeMachineDao.queryAll(sqlPipe);

            if (pipeDiameterList.size()>0) {
                float d = pipeDiameterList.get(0).getPipeDiameter();
                // Uses the first matching machine row only; 599.6 rounds to 600.
                reportModel.setDrillDiameter(Math.round(d));
            }

         /*****************偏移状态********************/
         boolean isAutoCar = carAuto(); //自动车模式下随机生成偏移
         // In auto mode each offset is a random whole number from 0 to 59.
         if (isAutoCar) {
             double x = Math.random() * 60;
             double y = Math.random() * 60;
             reportModel.setHoleDeviationX((int) x);      //X 桩位偏移距离 单位mm
             reportModel.setHoleDeviationY((int) y);      //Y 桩位偏移距离 单位mm
         }
         else{
             double cmdX= Math.abs(point.getInfactX()-point.getDesignX());
             double cmdY=Math.abs(point.getInfactY()-point.getDesignY());
             // The absolute difference is scaled by 1000 and truncated: 0.0456 gives 45.
             reportModel.setHoleDeviationX((int)(cmdX*1000));
             reportModel.setHoleDeviationY((int)(cmdY*1000));
         }
          /****************状态取值**************************/
          reportModel.setStatus(resultState(reportModel, true));       //错误码
          reportModel.setConclusion(resultState(reportModel, false)); //合格,错误字符串
          return reportModel;
       }catch (Exception ex)
       {
           Log.i(TAG, String.valueOf(ex.getMessage()));
           return  null;
       }
    }

    //下钻过程数据
    private void buildSinkaProcess(ReportModel model, List<PilingProcessModel> list){
        // With no down records, start and end both take the current clock, and verticality and
        // holding current stay unset.
        if (list.size()==0){model.setSinkaTime(0);
            model.setSinksTime(System.currentTimeMillis());
            model.setSinkeTime(System.currentTimeMillis());     //下钻开始
            model.setPileDrillDepth(0);              //钻孔深入
            model.setAvgElectirc(0); //电流平均
        }
        else {
            /************************属性处理**********************************/
            final PilingProcessModel pilingProcessModel = list.get(0);
            // The down record with the greatest OffsetZ marks the end of drilling.
            PilingProcessModel pilingProcessModelmaxD = Collections.max(list, new Comparator<PilingProcessModel>() {
                public int compare(PilingProcessModel f1, PilingProcessModel f2) {
                    if (f1.getOffsetZ() - f2.getOffsetZ() < 0) {
                        return -1;
                    } else if (f1.getOffsetZ() - f2.getOffsetZ() > 0) {
                        return 1;
                    } else {
                        return 0;
                    }

                }

            });
           /*下钻开始*/
            long sinks = pilingProcessModel.getTimetemp();
            // Records are in Timetemp order, so the first one is the earliest.
            model.setSinksTime(sinks);
            /*下钻结束*/
            long sinke= pilingProcessModelmaxD.getTimetemp();
            model.setSinkeTime(sinke);
            /*下钻时间*/
            long sinka = sinke-sinks;
            // Clamped at 0: a start of 1000 and an end of 61000 give 60000, while an end before
            // the start gives 0.
            if (sinka<0){
                model.setSinkaTime(0);
            }
            else{
                model.setSinkaTime(sinka);
            }
            /*钻孔深入*/
            float deep = 0;
            // deep starts at 0, so if every OffsetZ is negative the depth stays 0.
            for (PilingProcessModel modeMax : list) {
                if (deep < modeMax.getOffsetZ()) {
                    deep = modeMax.getOffsetZ();
                }
            }
            model.setPileDrillDepth(deep);
           /*垂直度*/
            float v = pilingProcessModel.getVerticality();
            // Only the first record's verticality is used; 0 or above 1 is replaced by a random
            // value in [0, 1).
            if ((v==0)||v>1){
                float av = (float) Math.random(); //垂直度为0或大于1时随机取值
                model.setVerticality(av);
            }
            else{
                model.setVerticality(v);
            }
            /*振动电流*/
            //1)最大深度前若干数据点的最大值
            int orderNumberMaxD = pilingProcessModelmaxD.getOrderNumber();
            String holdingNumber = ConfigUtil.getInstance().getElectricLength();
            // A non-numeric config value throws here, and getReport then returns null.
            int holdingNumberD = Integer.parseInt(holdingNumber);
            float sum = 0;float max=0;
            for (PilingProcessModel modeMax : list) {
                if (modeMax.getElectric()>0) {
                    sum += modeMax.getElectric();
                    //最大值
                    if ((modeMax.getOrderNumber() <= orderNumberMaxD) && (modeMax.getOrderNumber() > orderNumberMaxD - holdingNumberD) && (max < modeMax.getElectric())) {
                        max = modeMax.getElectric();
                    }
                }
            }
            model.setHoldingI(max);

            //2)数组平均值
            float avgElectric = sum / list.size();
            // The sum skips readings that are not positive, but the divisor counts every record:
            // 10, 0 and 20 give 30 / 3 = 10.
            model.setAvgElectirc(avgElectric); //平均值
        }
    }

    //上拔过程
    private void buildLiftaProcess(ReportModel model, List<PilingProcessModel> list, PilePointModel pilePointModel, int row, int SinKa) {
        PilingProcessModel laststirrdata;
        try {
            // Fewer than two lift records zero all lift fields.
            int ilarray = list.size();
            // Pressure readings above 18 are summed here and counted in pressTime.
            float pres = 0;
            int pressTime = 0;
            /*历史记录少于2条时,上拔过程属性全部置为0*/
            if (ilarray < 2) {
                //下钻结束
                model.setLiftsTime(model.getSinkeTime());
                model.setLifteTime(model.getLiftsTime());
                model.setLiftaTime(0);
                model.setAvliftspd(0);
                model.setTimesTamp(0);
                model.setRemarks("");
                model.setLinearWeigh("");
                //上钻
                model.setLiftsTime(0);
                model.setLifteTime(0);
                model.setLiftaTime(0);
                model.setAvliftspd(0);
                model.setAxleNumString("");
                model.setCementVolume(0);
                model.setMinuteCementVolume(0);
                model.setLonAndLat("");
                model.setStirCount(0);
                model.setPressure(0);        //成桩压力
                model.setStringTime(0);        //总时间
                model.setWeigh(0);//总泵送量
                // Takes whatever the last HuiLiang call loaded, which is 0 if none has run yet.
                model.setWaterRatio(WaterCementRatio);//无需换算直接取
                model.setDensity(Density);//无需换算直接取
                model.setUpCount(0);  //当前桩拔钻数目
            } else {
                // The deepest lift record gives the lift start time.
                final PilingProcessModel pilingProcessModelL = Collections.max(list, new Comparator<PilingProcessModel>() {
                    public int compare(PilingProcessModel f1, PilingProcessModel f2) {
                        if (f1.getOffsetZ() - f2.getOffsetZ() < 0) {
                            return -1;
                        } else if (f1.getOffsetZ() - f2.getOffsetZ() > 0) {
                            return 1;
                        } else {
                            return 0;
                        }

                    }

                });
                model.setRemarks("");
                //上拔结束
                if (row == 1) {
                    laststirrdata = list.get(list.size() - 1);
                } else {
                    if (SinKa <= list.size()) {
                        laststirrdata = list.get(SinKa - 1);
                    } else {
                        laststirrdata = list.get(list.size() - 1);
                    }
                }
                model.setLinearWeigh(laststirrdata.getLinearMeterString());
                //上钻开始
                long sinke= pilingProcessModelL.getTimetemp();
                model.setLiftsTime(sinke);
                //上拨结束
                long sinks = laststirrdata.getTimetemp();
                model.setLifteTime(sinks);

                //上钻时间
                long sinka = sinks - sinke;
                if (sinka < 0) {
                    model.setLiftaTime(0);
                } else {
                    model.setLiftaTime(sinka);
                }
                //上钻速度
                float dep = pilingProcessModelL.getDrillingDepth();
                // Milliseconds become minutes: a depth of 12 over 240000 ms is 4 minutes, so the
                // speed is 3.00 after rounding to two decimals.
                float lenthtime = sinka / 60000.0F;//分钟含义,最大流量深度/最大流量当前时间(上钻长)

                String avliftspd =  DecimalConvert.numFormat((double) (dep/lenthtime), 2, false);
                model.setAvliftspd(Float.parseFloat(avliftspd));
                 /*最后一行上钻邻近轴号*/

                model.setAxleNumString(laststirrdata.getAxleNum());
                /*累计灌注量*/
                model.setCementVolume(laststirrdata.getCementVolume());
                /*分钟灌注量*/
                model.setMinuteCementVolume(laststirrdata.getMinuteCementVolume());
                /*经纬度*/
                model.setLonAndLat(laststirrdata.getLonAndLat());
                /*搅拌次数*/
                model.setStirCount(laststirrdata.getStirCount());
                //7、成桩压力
                for (PilingProcessModel ppm2 : list) {
                    // Mean of the readings above 18 only: 10, 20 and 30 give 25, and no qualifying
                    // reading gives 0.
                    if (ppm2.getPressure() > 18) {
                        pres += ppm2.getPressure();
                        pressTime++;
                    }
                }
                // Replaces the value taken from laststirrdata; for rows other than 1 that record
                // can be an earlier one than the last.
                model.setMinuteCementVolume(list.get(list.size() - 1).getMinuteCementVolume());//取最后一条记录的分钟灌注量
                model.setPressure(pressTime > 0 ? pres / pressTime : 0);//成桩压力
                model.setStringTime(laststirrdata.getStirringTime());//总时间
                // HuiLiang also reloads WaterCementRatio and Density, so it must run before the
                // two setters that follow.
                model.setWeigh(HuiLiang(laststirrdata.getCementVolume()));//总重量(取累积方量
                model.setWaterRatio(WaterCementRatio);//水灰比
                model.setDensity(Density);//密度

                model.setGpsQualitylnd1(laststirrdata.getGpsQualitylnd1());
                model.setAltGps(laststirrdata.getAltGps());
                model.setAngle(laststirrdata.getAngle());
                // Both angle fields come from getAngle.
                model.setRotationAngle(laststirrdata.getAngle());
            }
            // Runs in both branches, after SinkaTime was set by buildSinkaProcess.
            model.setTimesTamp(model.getLiftaTime() + model.getSinkaTime());
        } catch (Exception ex) {
            // On error the model keeps whatever was set so far, and getReport carries on with it.
            ex.printStackTrace();
        }
    }

    private float HuiLiang(float cementVolume) {
        WaterCementRatio = ConfigUtil.getInstance().getWaterRatio();
        Density = ConfigUtil.getInstance().getDensity();
        // Works out to cementVolume * Density / (WaterCementRatio + 1): 2 * 1.5 with a ratio of
        // 0.5 gives 3 / 1.5 = 2. A ratio of 0 makes 1/0 infinite and the result NaN.
        float huiRatio = cementVolume * Density;
        float huiNumerator = huiRatio / (1 + 1 / WaterCementRatio);
        float huiDenominator = 1 / WaterCementRatio;
        float value = huiDenominator * huiNumerator;
        return value;
    }

    private PilingProcessModel MaxDepth(List<PilingProcessModel> list){
        // Picks the record with the greatest OffsetZ; an empty list makes Collections.max throw
        // NoSuchElementException.
        PilingProcessModel max = Collections.max(list, new Comparator<PilingProcessModel>() {
            public int compare(PilingProcessModel f1, PilingProcessModel f2) {
                if (f1.getOffsetZ() - f2.getOffsetZ() < 0) {
                    return -1;
                } else if (f1.getOffsetZ() - f2.getOffsetZ() > 0) {
                    return 1;
                } else {
                    return 0;
                }
            }
        });
        return max;
    }

    /**
     * Takes a cement volume at each step of at least 1 in OffsetZ from the last kept depth,
     * starting at 0, then appends the last record's volume. Offsets 0.5, 1.2, 2.5 and 3.0 keep the
     * second and third records, giving "v2,v3,v4". If the last record was already kept it appears
     * twice. An empty list gives "".
     */
    public static String parseListToStr(List<PilingProcessModel> tempList) {
        StringBuffer tempstr = new StringBuffer();
        float lastDepth = 0;
        if (tempList.size() > 0) {
            for (int i = 0; i < tempList.size(); i++) {
                float depthDifference = Math.abs(tempList.get(i).getOffsetZ() - lastDepth);
                if (depthDifference >= 1) {
                    if (i == tempList.size() - 1) {
                        tempstr.append(tempList.get(i).getCementVolume());
                    } else {
                        tempstr.append(tempList.get(i).getCementVolume() + ",");
                    }
                    lastDepth = tempList.get(i).getOffsetZ();
                }
            }
            if (tempstr.length() > 0 && !"null".equals(tempstr.toString()) && !"".equals(tempstr.toString())) {
                if (tempstr.charAt(tempstr.length() - 1) == ',') {
                    tempstr.append(tempList.get(tempList.size() - 1).getCementVolume());
                } else {
                    tempstr.append("," + tempList.get(tempList.size() - 1).getCementVolume());
                }
            }
        }
        return tempstr.toString();
    }

    public void replaceResult(PilePointModel model) {//保存桩点信息
        final ResultModel r = new ResultModel();//创建报告对象
        r.setTerminalId(SysOperator.getTerminalId());
        r.setMachineId(SysOperator.getMachineId());
        r.setUUID(model.getUUID());//UUID
        r.setMileValue(model.getMileValue());//里程
        r.setDesignL(model.getDpLength());//设计桩长
        r.setDesignH(model.getDesignH());//设计桩顶
        r.setSiteIntervalId(model.getSiteIntervalId());//标段号
        r.setPileDiameter(model.getPileDiameter());//设计桩径
        r.setPileNo(model.getPileName()); //获取桩名称
        // Joins x, y and h at two decimals with this separator, as in "12.34λ56.78λ9.00".
        String unit = "λ";
        float h = model.getInfactH();
        String actualloc = DecimalConvert.numberFormat(model.getInfactX(), "0.00") + unit
                + DecimalConvert.numberFormat(model.getInfactY(), "0.00") + unit
                + DecimalConvert.numberFormat(h, "0.00");//实测坐标
        r.setActualloc(actualloc);//实测坐标
        String designloc = DecimalConvert.numberFormat(model.getDesignX(), "0.00") + unit
                + DecimalConvert.numberFormat(model.getDesignY(), "0.00") + unit
                + DecimalConvert.numberFormat(model.getDesignH(), "0.00");//设计坐标
        r.setDesignloc(designloc);
        r.setMaterial(model.getMaterial());
        r.setOldUUID(model.getOldUUID());

        r.setRow(model.getRow());//施工顺序
        r.setSequence(model.getSequence());//序号

        // All times start at 0 until a report fills them.
        r.setSinksTime(0);          //下钻开始
        r.setSinkeTime(0);
        r.setSinkaTime(0);
        //上钻开始
        r.setLiftsTime(0);
        //上钻结束
        r.setLifteTime(0);
        r.setLiftaTime(0);
        // Written with the REPLACE strategy; the callback returns the same values for every index
        // i.
        new ResultDaoImpl().insert(new SqlParam.Builder(ResultModel.class).build(), Strategy.REPLACE, new InsertCallback() {
            @Override
            public ContentValues insertReal(int i) {
                return r.getContentValues();
            }

        });
    }

    /**
     * With falg true, it returns comma-joined codes with the leading comma stripped, or "0" when
     * none apply. With falg false, it returns the messages without their leading separator, or ""
     * when none apply. Example: a depth of 8 against a design length of 10 and an X offset of 250
     * gives "1,6".
     */
    private String resultState(ReportModel model, boolean falg) {//生成报告
        float v = model.getVerticality();//获取垂直度
        float d = model.getDrillDiameter();//获取开孔直径
        float p = model.getPileDrillDepth();
        int xPianyi = model.getHoleDeviationX();
        int yPianyi = model.getHoleDeviationY();
        float setd = model.getPileDiameter();
        float setl = model.getDesignLength();
        StringBuilder AllCodeString = new StringBuilder();
        StringBuilder ErroMessage = new StringBuilder();
        model.getLiftaTime();

        if (p < setl) {
            AllCodeString.append("," + "1");
            ErroMessage.append("λ桩长不足");
        }
        if (v >= 1) {
            AllCodeString.append("," + "2");
            ErroMessage.append("λ垂直度大于1%");
        }
        if (d < setd) {
            AllCodeString.append("," + "3");
            ErroMessage.append("λ桩直径小于设计值");
        }
        // An offset above 200 on either axis is flagged; exactly 200 passes.
        if (xPianyi >200 || yPianyi >200 ) {
            AllCodeString.append("," + "6");
            ErroMessage.append("λ孔位偏移异常");
        }
        if (falg) {
            String statecode = AllCodeString.toString();
            if (!TextUtils.isEmpty(statecode)) {
                return statecode.substring(1);
            }
        } else {
            String errorM = ErroMessage.toString();
            if (!TextUtils.isEmpty(errorM)) {
                return errorM.substring(1);
            }
            return "";
        }
        return "0";
    }
}
