/*
 * Relays piling process samples and finished-pile results to the SSM_SWIOT upload service. Once
 * bound, the workshop's track observer calls addUploadBean for each PilingProcessModel; that
 * method turns it into a ReqSwMixingDataBean and puts it on an unbounded queue. The
 * postPiling2Server loop, which start() runs on the executor, polls that queue and passes each
 * bean to uploadRoad. addResult builds a ResultModel from a report and a pile point, then a
 * ReqSwResultDataBean, and calls postResult on the caller's thread. The swIotServer field is
 * shared: addUploadBean refreshes it from the bus, and both the loop and addResult read it.
 */
package com.tj.cn.baseframework.bus.swiot;

import android.util.Log;

import com.tj.cn.baseframework.bean.ReqSwMixingDataBean;
import com.tj.cn.baseframework.bean.ReqSwResultDataBean;
import com.tj.cn.baseframework.bus.base.CanBus;
import com.tj.cn.baseframework.bus.process.ProcessNode;
import com.tj.cn.baseframework.bus.process.ProcessTrackObserver;
import com.tj.cn.baseframework.bus.process.WorkShop;
import com.tj.cn.baseframework.bus.sensor.base.config.ConfigUtil;
import com.tj.cn.baseframework.bus.sensor.expand.swiot.SwIotServer;
import com.tj.cn.baseframework.po.PilePointModel;
import com.tj.cn.baseframework.po.PilingProcessModel;
import com.tj.cn.baseframework.po.ReportModel;
import com.tj.cn.baseframework.po.ResultModel;
import com.tj.cn.commonutils.utils.CharUtils;
import com.tj.cn.commonutils.utils.ToastUtil;
import com.tj.cn.commonutils.utils.callback.UploadCallback;
import com.tj.cn.commonutils.utils.mathHelper.DecimalConvert;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

public class SwIotComponent{

    private static final String TAG="SwIotComponent";


    /**
     * Loop flag for postPiling2Server. It is volatile so the worker thread sees stop() clearing it
     * and leaves its while loop after the current poll and sleep.
     */
    private volatile boolean brunThread;
    /**
     * Hand-off between the observer callback (producer) and the upload loop (consumer). Nothing
     * clears it, so samples queued while the loop is stopped stay here and are sent after the next
     * start().
     */
    private LinkedBlockingQueue<ReqSwMixingDataBean> mixingQueue;
    private ExecutorService executors;
    /**
     * Set by addUploadBean on each sample and stays null until a sample arrives while SSM_SWIOT is
     * registered; the upload loop and addResult use it as they find it.
     */
    private SwIotServer swIotServer;

    public SwIotComponent() {
        brunThread=false;
        mixingQueue = new LinkedBlockingQueue<ReqSwMixingDataBean>();
        // Two threads, but start() submits only one loop. start() after stop() makes a new pool.
        executors = Executors.newFixedThreadPool(2);
    }

    /**
     * Registers an observer under the key SWIOT_COMPONENT so each track notification from the
     * PROCESS node's workshop feeds addUploadBean. It does nothing if the node or its workshop is
     * absent, so SwIotNode calls it again once they register.
     */
    public void bindProcessSource(){
        ProcessNode processNode = (ProcessNode) CanBus.Instance().get("PROCESS");
        if (processNode != null) {
            WorkShop workShop=processNode.getWorkShop();
            if(workShop!=null) {
                workShop.bindProcessTrackObserver("SWIOT_COMPONENT", new ProcessTrackObserver() {
                    @Override
                    public void ownerTrackNotify(PilingProcessModel pilingProcessModel) {
                        // Conversion and queuing run on the notifying thread; the network call is
                        // left to the upload loop.
                        addUploadBean(pilingProcessModel);
                        Log.i("SwIotComponent",pilingProcessModel.toString());
                    }
                });
            }
        }
    }

            /*
            制浆作业结束上传上结果
    */
    public void addResult(ReportModel pilingReport, PilePointModel pilePoints, float average, int pileTips) {


        // Any failure, including a null report or pile point, is caught and printed, so the caller
        // gets no sign that nothing was posted.
        try {
            ResultModel resultModel = new ResultModel();
            // Actual location is X and Y at eight decimals and height at two, joined by λ, e.g.
            // 1.23456789λ2.34567891λ10.50.
            resultModel.setActualloc(DecimalConvert.numberFormat(pilePoints.getInfactX(), "0.00000000")
                    + "λ"
                    + DecimalConvert.numberFormat(pilePoints.getInfactY(), "0.00000000")
                    + "λ"
                    + DecimalConvert.numberFormat(pilePoints.getInfactH(), "0.00"));

            resultModel.setPileNo(pilePoints.getPileName());
            resultModel.setHoleDeviationX(pilingReport.getHoleDeviationX());
            resultModel.setHoleDeviationY(pilingReport.getHoleDeviationY());
            resultModel.setCpLength(pilePoints.getCpLength());
            resultModel.setDpLength(pilePoints.getDpLength());
            resultModel.setPileDepth(pilingReport.getPileDrillDepth());
            resultModel.setSinksTime(pilingReport.getSinksTime());
            resultModel.setSinkeTime(pilingReport.getSinkeTime());
            resultModel.setLiftsTime(pilingReport.getLiftsTime());
            resultModel.setLifteTime(pilingReport.getLifteTime());
            resultModel.setLiftaTime(pilingReport.getLiftaTime());
            resultModel.setSinkaTime(pilingReport.getSinkaTime());
            resultModel.setTimesTamp(pilingReport.getTimesTamp());
            resultModel.setAvliftspd(pilingReport.getAvliftspd());
            resultModel.setRemarks(pilingReport.getRemarks());
            resultModel.setCooileTop(pilingReport.getCooileTop());
            resultModel.setTopHeight(pilingReport.getTopHeight());
            // Verticality comes from the caller's average, not from the report.
            resultModel.setVerticality(average);
            resultModel.setStatus(pilingReport.getStatus());
            // The integer tip code is stored as its decimal string, e.g. 3 becomes "3".
            resultModel.setConclusion(pileTips+"");
            resultModel.setHolePeople(pilingReport.getHolePeople());
            resultModel.setHolePhone(pilingReport.getHolePhone());
            resultModel.setPilePeople(pilingReport.getPilePeople());
            resultModel.setPilePhone(pilingReport.getPilePhone());
            resultModel.setSinkAvgCurrent(pilingReport.getAvgElectirc());
            resultModel.setCurrentCount(pilingReport.getCurrentCount());
            resultModel.setPileDepthCount(pilingReport.getPileDepthCount());
            resultModel.setHoldingI(pilingReport.getHoldingI());

            resultModel.setCementVolume(pilingReport.getCementVolume());
            resultModel.setLonAndLat(pilingReport.getLonAndLat());
            resultModel.setStirCount(pilingReport.getStirCount());
            resultModel.setPressure(pilingReport.getPressure());
            resultModel.setDensity(pilingReport.getDensity());
            resultModel.setStirringTime(pilingReport.getStringTime());
            resultModel.setAxleNum(pilingReport.getAxleNumString());

            resultModel.setWaterCementRatio(pilingReport.getWaterRatio());
            resultModel.setWeigh(pilingReport.getWeigh());

            resultModel.setLinearWeigh(pilingReport.getLinearWeigh());


            // A zero lift duration would put zero in the divisor below, so the per-minute volume
            // is set to 0 instead.
            if(pilingReport.getLiftaTime()==0)
                resultModel.setMinuteCementVolume(0.0f);
            else {
                // Lift time is divided by 60000 to get minutes, treating it as milliseconds; e.g.
                // a cement volume of 12 over 180000 ms gives 12 / 3 = 4 per minute.
                double fmi=resultModel.getCementVolume()/(((float) pilingReport.getLiftaTime())/60000);

                // If formatting throws, this stays null, Float.valueOf then throws, and the outer
                // catch ends the whole method without posting.
                String minuteCementVolume=null;
                try{
                     // Formats to two decimal places so the value can be parsed back to float.
                     minuteCementVolume = DecimalConvert.numFormat(fmi, 2, false);
                }catch(Exception e){
                    e.printStackTrace();
                }

                resultModel.setMinuteCementVolume(Float.valueOf(minuteCementVolume));
            }

            resultModel.setGeoCondition(pilingReport.getGeoCondition());
            resultModel.setType(1);

            // Device serial number from config identifies the uploader in each request.
            String sn= ConfigUtil.getInstance().getSwSn();
            ReqSwResultDataBean reqResultBean=new ReqSwResultDataBean();

                reqResultBean.setSn(sn);
                reqResultBean.setStartlifttime(resultModel.getSinksTime());
                reqResultBean.setStartendtime(resultModel.getSinkeTime());
                reqResultBean.setEndtime(resultModel.getLifteTime());
                // Latitude and longitude are taken from the combined LonAndLat string at indexes 0
                // and 1 through CharUtils.substring.
                reqResultBean.setLat1(CharUtils.substring(0,resultModel.getLonAndLat()));
                reqResultBean.setLng1(CharUtils.substring(1,resultModel.getLonAndLat()));
                reqResultBean.setGroundelevation((float)resultModel.getAltGps());
                reqResultBean.setCourseangle((float)resultModel.getAngle());
                reqResultBean.setDepth(resultModel.getPileDepth());
                reqResultBean.setIllustratenumber(2);
                reqResultBean.setIllustratedepth(resultModel.getPileDepth());
                reqResultBean.setPerpendicularity(resultModel.getVerticality());
                reqResultBean.setTrackstate(resultModel.getGpsQualitylnd1());
                reqResultBean.setRemak(0);
                reqResultBean.setStartavgspeed(resultModel.getAvliftspd());
                reqResultBean.setLeftavgspeed(resultModel.getAvliftspd());
                reqResultBean.setSumflow(resultModel.getCementVolume());
                reqResultBean.setAvgpressure(resultModel.getPressure());
                reqResultBean.setWatercementratio(resultModel.getWaterCementRatio());
                reqResultBean.setWaterpressure(pilingReport.getPressure());
                reqResultBean.setBarometricpressure(resultModel.getPressure());
                reqResultBean.setRotationalspeed((float)resultModel.getRotationAngle());

            // Uses the field last set by addUploadBean rather than looking the server up again.
            swIotServer.postResult(reqResultBean);

        }catch (Exception e){
            e.printStackTrace();
        }

    }
    /**
     * Looks up SSM_SWIOT itself and shows a toast if it is absent; otherwise it builds a result
     * request from an existing ResultModel and posts it.
     */
    private void uploadswiot(ResultModel resultModel,UploadCallback callback){
        SwIotServer swIotServer = (SwIotServer) CanBus.Instance().getSsm().get("SSM_SWIOT");
        if(swIotServer==null)
            ToastUtil.showMsg("当前上传未打开");
        else {
            String sn= ConfigUtil.getInstance().getSwSn();
            ReqSwResultDataBean reqResultBean=new ReqSwResultDataBean();
            reqResultBean.setSn(sn);
            reqResultBean.setStartlifttime(resultModel.getSinksTime());
            reqResultBean.setStartendtime(resultModel.getSinkeTime());
            reqResultBean.setEndtime(resultModel.getLifteTime());
            reqResultBean.setLat1(CharUtils.substring(0,resultModel.getLonAndLat()));
            reqResultBean.setLng1(CharUtils.substring(1,resultModel.getLonAndLat()));
            reqResultBean.setGroundelevation(resultModel.getPileDepth());
            reqResultBean.setCourseangle(resultModel.getPileDepth());
            reqResultBean.setDepth(resultModel.getDpLength());
            reqResultBean.setIllustratenumber(2);
            reqResultBean.setIllustratedepth(resultModel.getDpLength());
            reqResultBean.setPerpendicularity(resultModel.getVerticality());
            reqResultBean.setTrackstate(1);
            reqResultBean.setRemak(0);
            // Sink duration is divided into minutes and depth is divided by it, e.g. depth 12 over
            // 240000 ms gives 12 / 4 = 3. Because the division is in float, a zero duration yields
            // Infinity (NaN for zero depth) rather than an exception.
            long time=resultModel.getSinkeTime() - resultModel.getSinksTime();
            float basedepth=(resultModel.getPileDepth()/((float)time/60000));
            reqResultBean.setStartavgspeed(basedepth);
            reqResultBean.setLeftavgspeed(resultModel.getAvliftspd());
            reqResultBean.setSumflow(resultModel.getCementVolume());
            reqResultBean.setAvgpressure(resultModel.getPressure());
            reqResultBean.setWatercementratio(resultModel.getWaterCementRatio());
            reqResultBean.setWaterpressure(resultModel.getPressure());
            reqResultBean.setBarometricpressure(resultModel.getPileDepth());
            reqResultBean.setRotationalspeed(0);
            swIotServer.postResult(reqResultBean);
        }

    }

    /**
     * Removes the observer by the same key that bindProcessSource uses. Beans already queued stay
     * in mixingQueue.
     */
    public void unBindProcessSource(){
        ProcessNode processNode = (ProcessNode)CanBus.Instance().get("PROCESS");
        if (processNode != null) {
            WorkShop workShop=processNode.getWorkShop();
            if(workShop!=null){
                workShop.unBindProcessTrackObserver("SWIOT_COMPONENT");
            }
        }
    }

    /**
     * A second call while running only logs. brunThread is set before execute so that the loop's
     * first check passes.
     */
    public void start(){
        if(!brunThread) {
            if(executors.isShutdown()){
                executors = Executors.newFixedThreadPool(2);
            }
            brunThread = true;
            executors.execute(postPiling2Server);
        }else {
            Log.d(TAG,"上传管理器已经开启");
        }
    }

    /**
     * Clears the flag first so the loop can exit on its own, then waits up to 100 ms before
     * interrupting. An interrupt during poll or sleep is caught inside the loop, which then sees
     * the cleared flag and returns.
     */
    public void stop(){
        brunThread=false;
        try {
            executors.shutdown();
            if (!executors.awaitTermination(100, TimeUnit.MILLISECONDS)) {
                executors.shutdownNow();
            }
        }catch (Exception e){
            Log.e(TAG,"stop Exception:"+e.getMessage());
        }
    }


    /**
     * Re-reads SSM_SWIOT on every call and skips the sample when it is not registered. All
     * exceptions are logged here, so none reach the workshop that sent the notification.
     */
    private void addUploadBean(PilingProcessModel processModel){
        try{
            swIotServer = (SwIotServer) CanBus.Instance().getSsm().get("SSM_SWIOT");
            if(swIotServer!=null) {
                String sn = ConfigUtil.getInstance().getSwSn();
                ReqSwMixingDataBean reqMixingDataBean = new ReqSwMixingDataBean();
                reqMixingDataBean.setSn(sn);
                reqMixingDataBean.setTime(processModel.getTimetemp());
                reqMixingDataBean.setLat(CharUtils.substring(0,processModel.getLonAndLat()));
                reqMixingDataBean.setLng(CharUtils.substring(1,processModel.getLonAndLat()));
                // Numeric fields are rounded to three decimals by multiplying by 1000, applying
                // Math.round, then casting and dividing, e.g. 1.23456 becomes 1235 and then 1.235.
                reqMixingDataBean.setDepth((float) (Math.round(processModel.getOffsetZ()*1000))/1000);
                reqMixingDataBean.setState(processModel.getIsUp());
                reqMixingDataBean.setSpeed((float) (Math.round(processModel.getDrillingSpeed()*1000))/1000);
                reqMixingDataBean.setFlow((float) (Math.round(processModel.getMinuteCementVolume()*1000))/1000);
                reqMixingDataBean.setSumflow((float) (Math.round(processModel.getCementVolume()*1000))/1000);
                reqMixingDataBean.setPressure((float) (Math.round(processModel.getPressure()*1000))/1000);
                reqMixingDataBean.setDensity(processModel.getDensity());
                // 以下几项暂无数据来源，固定填 1
                reqMixingDataBean.setWaterconsumption((float) (Math.round(1000))/1000);
                reqMixingDataBean.setWaterdischarge((float) (Math.round(1000))/1000);
                reqMixingDataBean.setWaterpressure((float) (Math.round(1000))/1000);
                reqMixingDataBean.setGasconsumption((float) (Math.round(1000))/1000);
                reqMixingDataBean.setPressureforce((float) (Math.round(1000))/1000);
                reqMixingDataBean.setInclination(processModel.getVerticality());
                reqMixingDataBean.setLocationstate(processModel.getGpsQualitylnd1());
                // Rotational speed is filled from the process angle, rounded the same way.
                reqMixingDataBean.setRotationalspeed((float) (Math.round(processModel.getAngle()*1000.0))/1000);
                // The queue has no capacity bound, so put returns at once in practice.
                mixingQueue.put(reqMixingDataBean);
            }
        }catch(Exception e) {
            Log.e(TAG,"addUploadBean Exception:"+e.getMessage());
        }
    }

    /**
     * Consumer loop. The 10 ms poll timeout plus the 10 ms sleep bound how long it takes to notice
     * stop(), and one bean per pass caps throughput at about 100 beans per second.
     */
    private Runnable postPiling2Server =new Runnable() {
        @Override
        public void run() {
          while(brunThread){
              try{
                  ReqSwMixingDataBean bean = mixingQueue.poll(10, TimeUnit.MILLISECONDS);
                  if(bean!=null)
                  {
                      // Upload errors are logged and the bean is not re-queued, so that sample is
                      // not sent again.
                      swIotServer.uploadRoad(bean);
                  }
                  Thread.sleep(10);
              }catch (Exception e){
                  Log.e(TAG,"数据上传:"+e.getMessage());
              }

          }
        }
    };


}
