/*
 * Collects piling process samples pushed by the process workshop, writes them to the local
 * database in batches and, when an upload service is bound, streams parts of them and finished
 * pile results to the server. bindProcessSource registers an observer that passes each sample
 * through add into a bounded queue, which one worker drains every five seconds. Samples of the
 * service data type also fan out into four unbounded per-type queues, which a second worker posts.
 * uploadResult merges a report with a pile point, writes both locally and queues the result for a
 * third worker. start launches the workers, and stop ends their loops and flushes the sample queue
 * once more.
 */
package com.tj.cn.baseframework.bus.upload;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;
import android.util.Log;

import com.google.gson.Gson;
import com.tj.cn.baseframework.api.SysOperator;
import com.tj.cn.baseframework.bean.ReqDepthDataBean;
import com.tj.cn.baseframework.bean.ReqDeviationDataBean;
import com.tj.cn.baseframework.bean.ReqElectricDataBean;
import com.tj.cn.baseframework.bean.ReqInclinationDataBean;
import com.tj.cn.baseframework.bean.ResultBean;
import com.tj.cn.baseframework.bus.base.CanBus;
import com.tj.cn.baseframework.bus.process.ProcessNode;
import com.tj.cn.baseframework.bus.process.ProcessTrackObserver;
import com.tj.cn.baseframework.bus.process.WorkShop;
import com.tj.cn.baseframework.bus.sensor.SsmNode;
import com.tj.cn.baseframework.bus.sensor.base.ntp.NTP;
import com.tj.cn.baseframework.bus.sensor.base.socket.http.HttpCallback;
import com.tj.cn.baseframework.bus.sensor.expand.service.UploadServer;
import com.tj.cn.baseframework.dao.PilingProcessDao;
import com.tj.cn.baseframework.dao.ResultDao;
import com.tj.cn.baseframework.dao.impl.PilePointDaoImpl;
import com.tj.cn.baseframework.dao.impl.PilingProcessDaoImpl;
import com.tj.cn.baseframework.dao.impl.ResultDaoImpl;
import com.tj.cn.baseframework.po.PilePointModel;
import com.tj.cn.baseframework.po.PilingProcessModel;
import com.tj.cn.baseframework.po.ReportModel;
import com.tj.cn.baseframework.po.ResultModel;
import com.tj.cn.commonutils.utils.TimeConvert;
import com.tj.cn.commonutils.utils.callback.UploadCallback;
import com.tj.cn.commonutils.utils.dbhelper.SqlParam;
import com.tj.cn.commonutils.utils.dbhelper.Strategy;
import com.tj.cn.commonutils.utils.dbhelper.callback.InsertAllCallback;
import com.tj.cn.commonutils.utils.dbhelper.callback.InsertCallback;
import com.tj.cn.commonutils.utils.dbhelper.callback.QueryCallback;
import com.tj.cn.commonutils.utils.dbhelper.callback.UpdateCallback;
import com.tj.cn.commonutils.utils.fileHelper.GetRawData;
import com.tj.cn.commonutils.utils.fileHelper.LogToFile;
import com.tj.cn.commonutils.utils.mathHelper.DecimalConvert;
import com.tj.cn.commonutils.vo.PilingDataTypeEnum;
import com.tj.cn.commonutils.vo.PilingZoneTypeEnum;

import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 数据上传管理器
 */
public class BusinessComponent {
    private final static String TAG="BusinessComponent";
    /**
     * Capacity of the sample and result queues. add flushes the sample queue to the database once
     * it holds this many entries, and a full result queue makes uploadResult wait in put.
     */
    private final static int QUEUE_MAX=100;
    /**
     * Loop flag for all three workers. start sets it before submitting them and stop clears it
     * before shutting the pool down, so each loop ends after its current pass.
     */
    private boolean brunThread=false;
    /**
     * Set only by bindUploadServer and cleared by unBindUploadServer. add and uploadResult test it
     * for null before queueing anything for upload.
     */
    private UploadServer uploadServer;
    private ExecutorService executors;
    /**
     * Counts observer notifications since construction; its value is only written to the log.
     */
    private AtomicInteger order=new AtomicInteger(0);
    /**
     * Samples waiting for the next batch write. add fills it, and saveProcess2Db drains it from
     * the writer loop and from stop.
     */
    private LinkedBlockingQueue<PilingProcessModel> dataQueue=new LinkedBlockingQueue<PilingProcessModel>(QUEUE_MAX);
    private LinkedBlockingQueue<ResultModel> resultQueue=new LinkedBlockingQueue<ResultModel>(QUEUE_MAX);
    /**
     * The four stream queues have no capacity bound, so put in addUploadBean never waits.
     * postPiling2Server empties each one at most one bean per pass.
     */
    private LinkedBlockingQueue<ReqDepthDataBean> pilingDepthQueue=new LinkedBlockingQueue<ReqDepthDataBean>();
    private LinkedBlockingQueue<ReqElectricDataBean> pilingElctricQueue=new LinkedBlockingQueue<ReqElectricDataBean>();
    private LinkedBlockingQueue<ReqInclinationDataBean> pilingInclinationQueue=new LinkedBlockingQueue<ReqInclinationDataBean>();
    private LinkedBlockingQueue<ReqDeviationDataBean> pilingDeviationQueue=new LinkedBlockingQueue<ReqDeviationDataBean>();
    /**
     * Starts true, is recomputed by bindUploadServer on every start and cleared by
     * unBindUploadServer. It also decides whether uploadResult types a result as network or
     * manual.
     */
    private boolean isNeedUpload=true;
    /**
     * Looks up the PROCESS node on the bus and registers this component's observer on its workshop
     * under the key UPLOAD_COMPONENT. When the node or the workshop is missing, nothing is
     * registered and no error is reported.
     */
    public void bindProcessSource(){
        ProcessNode processNode=(ProcessNode)CanBus.Instance().get("PROCESS");
        if(processNode!=null){
            WorkShop workShop=processNode.getWorkShop();
            if(workShop!=null){
                workShop.bindProcessTrackObserver("UPLOAD_COMPONENT", new ProcessTrackObserver() {
                    @Override
                    public void ownerTrackNotify(PilingProcessModel processModel) {
                        int or=order.incrementAndGet();
                        Log.d(TAG,"Or:"+or);
                        // The sample's own timestamp is overwritten with NTP.currentTimeMillis()
                        // before queueing, so the stored row and the time strings in the upload
                        // beans all carry this value.
                        processModel.setTimetemp(NTP.currentTimeMillis());
                        add(processModel);
                        Log.i(TAG,processModel.toString());
                    }
                });
            }
        }
    }
    /**
     * Removes the observer by the same key used in bindProcessSource. Samples already queued stay
     * and are written by the next flush or by stop.
     */
    public void unBindProcessSource(){
        ProcessNode processNode=(ProcessNode)CanBus.Instance().get("PROCESS");
        if(processNode!=null){
            WorkShop workShop=processNode.getWorkShop();
            if(workShop!=null){
                workShop.unBindProcessTrackObserver("UPLOAD_COMPONENT");
            }
        }
    }

    /**
     * Three threads, one for each worker runnable that start submits. stop shuts this pool down,
     * and start builds a new one when it finds the pool shut down.
     */
    public BusinessComponent(){
        this.executors= Executors.newFixedThreadPool(3);
    }

    //保存数据
    private void saveProcess2Db(final LinkedBlockingQueue queue){
        // Column names in the exact order of the bind indexes below: the n-th name gets bind index
        // n, so CurrentX is 1 and RotationAngle is 37. Adding or moving a column means changing
        // both this array and the bindings.
        final String[] cols={"CurrentX","CurrentY","CurrentH","DrillingDepth","IsUp","DrillingSpeed","Electric","Timetemp",
                "DegreeX","DegreeY","Verticality","UUID","OffsetX","OffsetY","OrderNumber","OffsetZ","DataType","PileName","HoldingElectric",
                "CementVolume","MinuteCementVolume","LonAndLat","StirCount","Pressure","Density","AxleNum","Weigh","EmptyStirDepth"
                ,"WaterCementRatio","StirringTime","MachineId","DesignDepth","LinearMeterString","GpsQualitylnd1","altGps","Angle","RotationAngle"};
        // The SqlParam is built from the model class plus this column list, so the statement's
        // parameters follow the order of cols.
        final SqlParam sqlParam=new SqlParam.Builder(PilingProcessModel.class).columns(cols).build();
        final Strategy strategy=Strategy.NULL;
        final PilingProcessDao processDao=new PilingProcessDaoImpl();
        // Works on the records drained from the queue, so one added during the write waits for
        // the next batch. An empty queue gives a batch of length 0.
        final ArrayList<Object> drained=new ArrayList<>();
        queue.drainTo(drained);
        final Object[] processModels=drained.toArray();
        Log.i("saveProcess2Db","saveProcess2Db"+processModels.length);
        // Inserts batch positions 0 to length-1. The callback binds the record at index i onto the
        // statement passed in and returns it.
        processDao.insertAll(sqlParam, 0, processModels.length, strategy, new InsertAllCallback() {
            @Override
            public SQLiteStatement insertAllReal(SQLiteStatement sqLiteStatement, int i) {
                // The cast assumes the queue holds only PilingProcessModel entries; both callers
                // pass dataQueue.
                PilingProcessModel model=(PilingProcessModel)processModels[i];
                sqLiteStatement.bindDouble(1,model.getCurrentX());
                sqLiteStatement.bindDouble(2,model.getCurrentY());
                sqLiteStatement.bindDouble(3,model.getCurrentH());
                sqLiteStatement.bindDouble(4,model.getDrillingDepth());
                sqLiteStatement.bindLong(5,model.getIsUp());
                sqLiteStatement.bindDouble(6,model.getDrillingSpeed());
                sqLiteStatement.bindDouble(7,model.getElectric());
                sqLiteStatement.bindLong(8,model.getTimetemp());
                sqLiteStatement.bindDouble(9,model.getDegreeX());
                sqLiteStatement.bindDouble(10,model.getDegreeY());
                sqLiteStatement.bindDouble(11,model.getVerticality());
                // The UUID, pile name, location, axle number and linear meter strings must be
                // non-null, because Android's bindString throws IllegalArgumentException for null.
                sqLiteStatement.bindString(12,model.getUUID());
                sqLiteStatement.bindDouble(13,model.getOffsetX());
                sqLiteStatement.bindDouble(14,model.getOffsetY());
                sqLiteStatement.bindLong(15,model.getOrderNumber());
                sqLiteStatement.bindDouble(16,model.getOffsetZ());
                sqLiteStatement.bindLong(17,model.getDataType());
                sqLiteStatement.bindString(18,model.getPileName());
                sqLiteStatement.bindDouble(19,model.getHoldingElectric());
                sqLiteStatement.bindDouble(20,model.getCementVolume());
                sqLiteStatement.bindDouble(21,model.getMinuteCementVolume());
                sqLiteStatement.bindString(22,model.getLonAndLat());
                sqLiteStatement.bindLong(23,model.getStirCount());
                sqLiteStatement.bindDouble(24,model.getPressure());
                sqLiteStatement.bindDouble(25,model.getDensity());
                sqLiteStatement.bindString(26,model.getAxleNum());
                sqLiteStatement.bindDouble(27,model.getWeigh());
                sqLiteStatement.bindDouble(28,model.getEmptyStirDepth());
                sqLiteStatement.bindDouble(29,model.getWaterCementRatio());
                sqLiteStatement.bindLong(30,model.getStirringTime());
                sqLiteStatement.bindLong(31,model.getMachineId());
                sqLiteStatement.bindDouble(32,model.getDesignDepth());
                sqLiteStatement.bindString(33,model.getLinearMeterString());
                sqLiteStatement.bindLong(34,model.getGpsQualitylnd1());
                sqLiteStatement.bindDouble(35,model.getAltGps());
                sqLiteStatement.bindDouble(36,model.getAngle());
                sqLiteStatement.bindDouble(37,model.getRotationAngle());
                return sqLiteStatement;
            }
        });
    }

    /**
     * Batch writer: flushes dataQueue about every five seconds, that is the write time plus a 5000
     * ms sleep. An exception is logged and the loop goes on with the next pass.
     */
    private Runnable savePiling2Db=new Runnable() {
        @Override
        public void run() {
            while (brunThread){
                try {
                    saveProcess2Db(dataQueue);
                    // When stop calls shutdownNow during this sleep, the InterruptedException
                    // lands in the catch below. The loop then ends, because brunThread is already
                    // false.
                    Thread.sleep(5000);
                }catch (Exception excp){
                    Log.e(TAG,"过程数据保存:"+excp.getMessage());
                }
            }
        }
    };

    /**
     * Stream uploader: each pass polls the depth, current, deviation and inclination queues in
     * that order, waiting at most 10 ms on each, and posts at most one bean of each type. With all
     * queues empty a pass takes about 50 ms: four 10 ms polls plus the 10 ms sleep.
     */
    private Runnable postPiling2Server=new Runnable() {
        @Override
        public void run() {
            while(brunThread){
                try{
                    //测深数据
                    ReqDepthDataBean depthData=pilingDepthQueue.poll(10,TimeUnit.MILLISECONDS);
                    if(depthData!=null){
                        // Each post method catches its own exceptions, so a failed depth upload
                        // does not skip the other three types in this pass.
                        postDepth(depthData);
                    }
                    //电流数据
                    ReqElectricDataBean elecData=pilingElctricQueue.poll(10,TimeUnit.MILLISECONDS);
                    if(elecData!=null){
                        postPer(elecData);
                    }
                    //偏位数据
                    ReqDeviationDataBean dviData=pilingDeviationQueue.poll(10,TimeUnit.MILLISECONDS);
                    if(dviData!=null){
                        postDeviation(dviData);
                    }
                    //倾角数据
                    ReqInclinationDataBean incData=pilingInclinationQueue.poll(10,TimeUnit.MILLISECONDS);
                    if(incData!=null){
                        postInclination(incData);
                    }
                    Thread.sleep(10);
                }catch (Exception excp_msg){
                    Log.e(TAG,"数据上传:"+excp_msg.getMessage());
                }
            }
        }
    };

    /**
     * Result uploader: takes at most one result per pass, waiting up to one second for it and then
     * sleeping one more second. Queued results therefore go out about one every one to two
     * seconds.
     */
    private Runnable postResult2Server=new Runnable() {
        @Override
        public void run() {
            while (brunThread){
                try {
                    final ResultModel resultModel=resultQueue.poll(1000, TimeUnit.MILLISECONDS);
                    if(resultModel!=null){
                        Log.d(TAG,"上传成果");
                        // With a null callback, the outcome of a queued result shows only in the
                        // log and, on success, in the stored isUpload value. The caller of
                        // uploadResult was already told that the result was queued.
                        postResult(resultModel,null);
                    }
                    Thread.sleep(1000);
                }catch (Exception excp){
                    Log.e(TAG,"成果数据上传:"+excp.getMessage());
                }
            }
        }
    };
    /**
     * Shared by all four stream uploads. It only records and logs the reply, so a bean whose
     * upload fails is not queued again.
     */
    private HttpCallback uploadCallBack=new HttpCallback() {
        @Override
        public void onSuccess(String data) {
            GetRawData.getIntance().CollectData("onSuccess:"+data);
            Log.d(TAG,"onSuccess:"+data);
        }

        @Override
        public void onError(String error) {
            GetRawData.getIntance().CollectData("onError:"+error);
            Log.e(TAG,"onError:"+error);
        }
    };

    /**
     * When already running, this only logs. Otherwise it binds the upload service first, so add
     * sees the current service before any worker starts, and replaces the pool if stop shut it
     * down. brunThread is set before the runnables are submitted so their loops do not exit at
     * once.
     */
    public void start(){
        if(!this.brunThread){
            bindUploadServer();
            // A pool that has been shut down takes no new tasks, so a fresh three-thread pool
            // replaces it here.
            if(executors.isShutdown()){
                executors=Executors.newFixedThreadPool(3);
            }
            this.brunThread=true;
            executors.execute(savePiling2Db);
            executors.execute(postPiling2Server);
            executors.execute(postResult2Server);
        }
        else{
            Log.d(TAG,"上传管理器已经开启");
        }
    }

    public void bindUploadServer(){
        SsmNode ssmNode=CanBus.Instance().getSsm();
        if(ssmNode!=null) {
            // isNeedUpload ends up true exactly when the SSM node holds a service under
            // SSM_UPLOAD. With no SSM node, both fields are cleared.
            UploadServer uploadServer = (UploadServer)ssmNode.get("SSM_UPLOAD");
            if(uploadServer!=null)
                this.isNeedUpload=true;
            else
                this.isNeedUpload=false;
            this.uploadServer=uploadServer;
        }
        else{
            this.uploadServer=null;
            this.isNeedUpload=false;
        }
    }

    /**
     * The upload service is announced as unregistered while the bus still holds it, so it is
     * dropped here rather than looked up again.
     */
    public void unBindUploadServer(){
        this.uploadServer=null;
        this.isNeedUpload=false;
    }

    /**
     * Clearing brunThread first lets the loops end on their own; any worker still busy after 100
     * ms is interrupted. The final saveProcess2Db runs on the calling thread and writes the
     * remaining samples. The stream and result queues keep their entries for a later start.
     */
    public void stop(){
        this.brunThread=false;
        try {
            executors.shutdown();
            if (!executors.awaitTermination(100, TimeUnit.MILLISECONDS)) {
                executors.shutdownNow();
            }
        }
        catch (Exception e){
            Log.e(TAG, "stop Exception:" + e.getMessage());
        }
        saveProcess2Db(dataQueue);
    }

    /**
     * 向队列添加成员
     * @param data
     */
    public void add(PilingProcessModel data){
        // Runs on the observer's thread for every sample. The sample is always queued for the
        // batch write, but it goes to the stream queues only when a service is bound and uploads
        // are enabled. Any exception, including an interrupted put, is logged and not passed to
        // the caller.
        try {
            // When the queue is full, it is drained into the database one row per insert call.
            // Each sample is polled before its insert, so the loop ends when the queue is empty.
            // After that, put() has room and does not block.
            if(dataQueue.size()>=QUEUE_MAX){
                // Unlike saveProcess2Db, these single-row inserts use the table name and each
                // model's own ContentValues, not the fixed column list.
                SqlParam sqlParam = new SqlParam.Builder("PilingProcessModel").build();
                Strategy strategy = Strategy.NULL;
                PilingProcessDao pilingProcessDao = new PilingProcessDaoImpl();
                PilingProcessModel processData;
                while ((processData = dataQueue.poll()) != null) {
                    // values is captured as a final local so the callback returns this sample's
                    // row even though processData changes on the next iteration.
                    final ContentValues values = processData.getContentValues();
                    pilingProcessDao.insert(sqlParam, strategy, new InsertCallback() {
                        @Override
                        public ContentValues insertReal(int index) {
                            return values;
                        }
                    });
                }
            }
            dataQueue.put(data);
            //添加业务队列
            if(uploadServer!=null&&isNeedUpload) {
                addUploadBean(data);
            }
        }
        catch (Exception excp_msg){
            Log.e(TAG, "add Exception:" + excp_msg.getMessage());
        }
    }
    //上传施工成果信息UploadResult
    private void postResult(ResultModel model, final UploadCallback callback){
        // Turns a result into the flat field list of UploadPileResult. Null strings become empty
        // and measures are formatted with fixed decimal patterns. The four sink and lift times
        // become date strings, and durations are converted from milliseconds to seconds.
        String msgid=SysOperator.getRandomCode();
        String  machineid=model.getMachineId();
        String  siteIntervalId=model.getSiteIntervalId();
        String  pilename=model.getPileNo()==null?"":model.getPileNo();
        String  mileage=DecimalConvert.numberFormat(model.getMileValue(), "0.0");
        int D =model.getPileDiameter();
        String  H=DecimalConvert.numberFormat(model.getDpLength(), "0.00");
        String  h=DecimalConvert.numberFormat(model.getCpLength(), "0.00");
        String  d=DecimalConvert.numberFormat(model.getCooileTop(), "0.00");
        String  L=DecimalConvert.numberFormat(model.getDesignL(), "0.00");
        String H1=DecimalConvert.numberFormat(model.getDesignH(), "0.000");
        String H2=DecimalConvert.numberFormat(model.getTopHeight(), "0.000");
        String  geocondition=model.getGeoCondition()==null?"":model.getGeoCondition();
        String  actualloc=model.getActualloc()==null?"":model.getActualloc();
        String designloc = model.getDesignloc()==null?"":model.getDesignloc();
        String dstarttime = TimeConvert.getDateToString(model.getSinksTime());
        String dendtime = TimeConvert.getDateToString(model.getSinkeTime());
        String drotstarttime = TimeConvert.getDateToString(model.getLiftsTime());
        String drotendtime = TimeConvert.getDateToString(model.getLifteTime());
        // Milliseconds to whole seconds, rounded half up: 12499 gives 12.499 and then 12, while
        // 12500 gives 12.5 and then 13. Dividing by a float keeps the fraction that integer
        // division would drop.
        long sinkatime = Math.round(model.getSinkaTime()/1000f);
        long liftatime = Math.round(model.getLiftaTime()/1000f);
        long divetime = Math.round(model.getTimesTamp()/1000f);
        String avliftspd = DecimalConvert.numberFormat(model.getAvliftspd(), "0.00");
        String avdrivingcur = DecimalConvert.numberFormat(model.getSinkAvgCurrent(), "0.0");
        String lockI = DecimalConvert.numberFormat(model.getHoldingI(), "0.0");
        int ddiameter = model.getDrillDiameter();
        String pileDepth = DecimalConvert.numberFormat(model.getPileDepth(), "0.000");
        String cvol = DecimalConvert.numberFormat(model.getCementVolume(), "0.00000");
        String status_code = model.getStatus()==null?"":model.getStatus();
        String result_code=model.getConclusion()==null?"":model.getConclusion();
        int data_depth_count =model.getPileDepthCount();
        int curren_data_count = model.getCurrentCount();
        String resid  =model.getUUID()==null?"":model.getUUID();
        String holemanger =model.getHolePeople()==null?"":model.getHolePeople();
        String holemanger_tel =model.getHolePhone()==null?"":model.getHolePhone();
        String pilemanger  =model.getPilePeople()==null?"":model.getPilePeople();
        String pilePhone  =model.getPilePhone()==null?"":model.getPilePhone();
        String remarks  =model.getRemarks()==null?"":model.getRemarks();
        String maxverlcntrl  =DecimalConvert.numberFormat(model.getVerticality(), "0.0000");
        String device_sn=model.getVendors()==null?"":model.getVendors();
        String dll_version=model.getDllVer()==null?"":model.getDllVer();
        // Both deviations are sent through String.valueOf, without a decimal pattern.
        String exceedX=String.valueOf(model.getHoleDeviationX());
        String exceedY=String.valueOf(model.getHoleDeviationY());
        String old_uuid=model.getOldUUID()==null?"":model.getOldUUID();
        String row=String.valueOf(model.getRow());
        String  sequence=String.valueOf(model.getSequence());
        uploadServer.UploadPileResult(msgid, siteIntervalId,pilename,mileage,D,H,h,d,L,H1,H2,geocondition,actualloc,divetime,
                machineid,dstarttime,dendtime,drotstarttime,drotendtime,sinkatime,liftatime,avliftspd,avdrivingcur,lockI,
                ddiameter,pileDepth,cvol,status_code,result_code,data_depth_count,curren_data_count,resid,holemanger,
                holemanger_tel,pilemanger,pilePhone,remarks,maxverlcntrl,device_sn,dll_version,exceedX,exceedY,old_uuid,
                row,sequence,designloc,new HttpCallback() {
            @Override
            public void onSuccess(String data) {
                ResultBean result=null;
                try {
                    // The reply is parsed as a ResultBean, and resultcode "0" counts as success.
                    // Any other code, or a reply that fails to parse, leaves the stored result
                    // unchanged.
                    result=new Gson().fromJson(data, ResultBean.class);
                    if(result.getResultcode().equals("0")){
                        // The isUpload flag and the rest of the model are written on a new thread,
                        // not on the thread that runs this callback. The row is matched by UUID
                        // alone, whereas uploadResult matches UUID and machine id.
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                model.setIsUpload(1);
                                SqlParam sqlParam=new SqlParam.Builder("ResultModel")
                                        .selection("UUID = ?", new String[]{String.valueOf(model.getUUID())}).build();
                                new ResultDaoImpl().update(sqlParam, new UpdateCallback() {
                                    @Override
                                    public ContentValues updateReal(int i) {
                                        return model.getContentValues();
                                    }
                                });
                                Log.e(TAG, "更新数据成果字段");
                            }
                        }).start();
                        Log.e(TAG, "上传成功:" + data);
                    }
                    else{
                        Log.e(TAG,"上传失败:"+data);
                    }
                }
                catch (Exception excp){
                    LogToFile.e(TAG,"postResult Exception:"+excp.getMessage());
                }finally {
                    // Maps the reply onto the optional callback: success for code "0", failed with
                    // the reply's data for any other code, and a generic failure if reading the
                    // reply throws.
                    try {
                    if (result == null) {
                        if (callback != null)
                            callback.failed("返回内容为空");
                    }

                    if (result.getResultcode().equals("0")) {
                        if (callback != null)
                            callback.success("上传成功");
                    } else {
                        if (callback != null)
                            callback.failed(result.getData());
                    }
                    }
                    catch (Exception excp){
                        LogToFile.e(TAG, "" + data);
                        if (callback != null)
                            callback.failed("未知异常 上传失败");
                    }
                }
            }
            @Override
            public void onError(String error) {
                // Transport errors reach only the callback. The result is not queued again and
                // keeps its current isUpload value.
                if(callback!=null){
                    callback.failed(error);
                }
            }
        });


    }


    /**
     * 服务器数据安全上传队列
     * @param model
     */
    private void addUploadBean(PilingProcessModel model){
        // Only samples of the service data type are split for upload; every sample was already
        // queued for the batch write in add. One sample becomes four beans sharing one time string
        // and the sample's UUID, queued in depth, current, deviation, inclination order.
        try{
            if(uploadServer!=null){
                //服务器接入
                if(model.getDataType()==PilingDataTypeEnum.SERVICE.getType()){
                    // The time string is made once, so all four beans carry identical timestamps.
                    String time= TimeConvert.getTimeToString(model.getTimetemp());
                    ReqDepthDataBean pilingDepth=new ReqDepthDataBean();
                    pilingDepth.setTimestamp(time);
                    pilingDepth.setUuid(model.getUUID());
                    pilingDepth.setVertical(model.getVerticality());
                    pilingDepth.setDepthValue(model.getDrillingDepth());
                    pilingDepthQueue.put(pilingDepth);
                    //电流数据
                    ReqElectricDataBean pilingEcltric=new ReqElectricDataBean();
                    pilingEcltric.setTimestamp(time);
                    pilingEcltric.setUuid(model.getUUID());
                    pilingEcltric.setCurrentvalue(model.getElectric());
                    pilingElctricQueue.put(pilingEcltric);
                    //偏位数据
                    ReqDeviationDataBean pilingDeviation=new ReqDeviationDataBean();
                    pilingDeviation.setTimestamp(time);
                    pilingDeviation.setUuid(model.getUUID());
                    pilingDeviation.setOffsetX(model.getOffsetX());
                    pilingDeviation.setOffsetY(model.getOffsetY());
                    pilingDeviationQueue.put(pilingDeviation);
                    //倾角数据
                    ReqInclinationDataBean pilingInclination=new ReqInclinationDataBean();
                    pilingInclination.setTimestamp(time);
                    pilingInclination.setUuid(model.getUUID());
                    pilingInclination.setDegreeX(model.getDegreeX());
                    pilingInclination.setDegreeY(model.getDegreeY());
                    pilingInclination.setVertical(model.getVerticality());
                    pilingInclinationQueue.put(pilingInclination);
                }
            }
        }
        catch (Exception excp_msg){
            Log.e(TAG,"addUploadBean Exception:"+excp_msg.getMessage());
        }

    }
    /**
     * 数据上传 转速
     * @param bean
     */
    private void postPer(ReqElectricDataBean bean){
        // Sends the current value of an electric bean through UpLoadPerData, formatted with
        // pattern 0.00. It goes with a fresh message id, the bean's time string, its or value and
        // its UUID, which is empty when null.
        try{
            Log.d(TAG, "上传转速数据");
            String msgid=SysOperator.getRandomCode();
            String time=bean.getTimestamp();
            String currentvalue=DecimalConvert.numberFormat(bean.getCurrentvalue(), "0.00");
            int curOr=bean.getOr();
            String uuid=bean.getUuid()==null?"":bean.getUuid();
            uploadServer.UpLoadPerData(msgid ,time,currentvalue,curOr,uuid,uploadCallBack);
        }
        catch (Exception excp_msg){
            Log.e(TAG,"postElectric Exception:"+excp_msg.getMessage());
        }
    }

    /**
     * 数据上传 测深
     * @param bean
     */
    private void postDepth(ReqDepthDataBean bean){
        // Unlike the other three posts, this one sends or as a string. Verticality goes through
        // String.valueOf without a decimal pattern, while the depth uses 0.00.
        try{
            String msgid=SysOperator.getRandomCode();
            String time=bean.getTimestamp();
            String or=String.valueOf(bean.getOr());
            String value=DecimalConvert.numberFormat(bean.getDepthValue(), "0.00");
            String verticalCntrl=String.valueOf(bean.getVertical());
            String uuid=bean.getUuid()==null?"":bean.getUuid();
            uploadServer.UpLoadDepthData(msgid,time,value,or,uuid,verticalCntrl,uploadCallBack);
        }
        catch (Exception excp_msg){
            Log.e(TAG,"postDepth Exception:"+excp_msg.getMessage());
        }
    }

    /**
     * 数据上传 偏位
     * @param bean
     */
    private void postDeviation(ReqDeviationDataBean bean){
        // Sends both offsets formatted with 0.00. Any exception from formatting or from the
        // service call is caught and logged, so the worker loop continues.
        try{
            String msgid=SysOperator.getRandomCode();
            String time=bean.getTimestamp();
            String currentvalue_x=DecimalConvert.numberFormat(bean.getOffsetX(), "0.00");
            String currentvalue_y=DecimalConvert.numberFormat(bean.getOffsetY(), "0.00");
            int curOr=bean.getOr();
            String uuid=bean.getUuid()==null?"":bean.getUuid();
            uploadServer.UpLoadDeviationData(msgid,time,currentvalue_x,currentvalue_y,curOr,uuid,uploadCallBack);
        }
        catch (Exception excp_msg){
            Log.e(TAG,"postDepth Exception:"+excp_msg.getMessage());
        }
    }

    /**
     * 数据上传 倾角
     * @param bean
     */
    private void postInclination(ReqInclinationDataBean bean){
        // Sends the two degrees and the verticality, each formatted with 0.00, through the
        // inclination call.
        try{
            String msgid=SysOperator.getRandomCode();
            String time=bean.getTimestamp();
            String degree_x=DecimalConvert.numberFormat(bean.getDegreeX(), "0.00");
            String degree_y=DecimalConvert.numberFormat(bean.getDegreeY(), "0.00");
            String currentvalue_m=DecimalConvert.numberFormat(bean.getVertical(), "0.00");
            int curOr=bean.getOr();
            String uuid=bean.getUuid()==null?"":bean.getUuid();
            uploadServer.UpLoadIncIinationData(msgid,time,degree_x,degree_y,currentvalue_m,curOr,uuid,uploadCallBack);
        }
        catch (Exception excp_msg){
            Log.e(TAG,"postDepth Exception:"+excp_msg.getMessage());
        }
    }

    /**
     * 上传施工结果信息
     */
    public boolean uploadResult(ReportModel report,PilePointModel pilePoint, UploadCallback callback){
        // Builds the result for one pile point: queryReal loads the stored row with the same UUID
        // and this machine's id, while queryEmptyReal instead seeds the fields from the pile
        // point, and then the report's measurements overwrite the rest. Returns true only when the
        // result is queued for upload; false means no service is bound, uploads are off, or an
        // exception occurred, and the callback gets a matching message.
        try {
            final ResultModel result=new ResultModel();
            final ResultDao dao=new ResultDaoImpl();
            String uuid=pilePoint.getUUID();
            final String machineId= SysOperator.getMachineId();
            SqlParam resultParam=new SqlParam.Builder("ResultModel")
                    .selection("UUID = ? AND MachineId = ?",new String[]{uuid,machineId}).build();
            // Both anonymous callbacks write into result, which is declared final before the query
            // for that reason.
            boolean stored=dao.query(resultParam, new QueryCallback() {
                @Override
                protected void queryReal(Cursor cur) {
                    result.fromDdCursor(cur);
                }

                @Override
                protected void queryEmptyReal(String s) {
                    result.setMachineId(SysOperator.getMachineId());
                    result.setMileValue(pilePoint.getMileValue());
                    result.setDesignL(pilePoint.getDpLength());
                    result.setDesignH(pilePoint.getDesignH());
                    result.setSiteIntervalId(pilePoint.getSiteIntervalId());
                    result.setUUID(pilePoint.getUUID());
                    result.setPileDiameter(pilePoint.getPileDiameter());
                    result.setPileNo(pilePoint.getPileName());
                    StringBuilder location= new StringBuilder();
                    // Locations are joined with λ in X, Y, H order: X and Y with eight decimals, H
                    // with two.
                    location.append(DecimalConvert.numberFormat(pilePoint.getInfactX(), "0.00000000"))
                            .append("λ")
                            .append(DecimalConvert.numberFormat(pilePoint.getInfactY(), "0.00000000"))
                            .append("λ")
                            .append(DecimalConvert.numberFormat(pilePoint.getInfactH(), "0.00"));
                    result.setActualloc(location.toString());
                    location.setLength(0);
                    location.append(DecimalConvert.numberFormat(pilePoint.getDesignX(), "0.00000000"))
                            .append("λ")
                            .append(DecimalConvert.numberFormat(pilePoint.getDesignY(), "0.00000000"))
                            .append("λ")
                            .append(DecimalConvert.numberFormat(pilePoint.getDesignH(), "0.00"));
                    result.setDesignloc(location.toString());
                    result.setMaterial(pilePoint.getMaterial());
                    result.setDrillDiameter(pilePoint.getPileDiameter());
                    // Straight-line distance between the actual and designed positions, times 1000
                    // and truncated: dx 3 and dy 4 give 5, and so 5000.
                    double offestX=Math.abs(pilePoint.getInfactX()-pilePoint.getDesignX());
                    double offestY=Math.abs(pilePoint.getInfactY()-pilePoint.getDesignY());
                    int offset=(int)(Math.sqrt(Math.pow(offestX,2)+Math.pow(offestY,2))*1000);
                    result.setHoleDeviationY(offset);
                    result.setOldUUID(pilePoint.getOldUUID());
                    result.setRow(pilePoint.getRow());
                    result.setSequence(pilePoint.getSequence());
                }
            });
            // The actual location is rebuilt after the query, so a result loaded from its stored
            // row also takes the pile point's current coordinates.
            StringBuilder location=new StringBuilder();
            location.append(DecimalConvert.numberFormat(pilePoint.getInfactX(), "0.00000000"))
                    .append("λ")
                    .append(DecimalConvert.numberFormat(pilePoint.getInfactY(), "0.00000000"))
                    .append("λ")
                    .append(DecimalConvert.numberFormat(pilePoint.getInfactH(), "0.00"));
            result.setActualloc(location.toString());
            result.setHoleDeviationX(report.getHoleDeviationX());
            result.setHoleDeviationY(report.getHoleDeviationY());
            result.setCpLength(pilePoint.getCpLength());
            result.setDpLength(pilePoint.getDpLength());
            result.setPileDepth(report.getPileDrillDepth());
            result.setSinksTime(report.getSinksTime());
            result.setSinkeTime(report.getSinkeTime());
            result.setLiftsTime(report.getLiftsTime());
            result.setLifteTime(report.getLifteTime());
            result.setLiftaTime(report.getLiftaTime());
            result.setSinkaTime(report.getSinkaTime());
            result.setTimesTamp(report.getTimesTamp());
            result.setAvliftspd(report.getAvliftspd());
            result.setHoldingI(report.getHoldingI());
            result.setSinkAvgCurrent(report.getAvgElectirc());
            result.setRemarks(report.getRemarks());
            result.setCooileTop(report.getCooileTop());
            result.setTopHeight(report.getTopHeight());
            result.setVerticality(report.getVerticality());
            result.setStatus(report.getStatus());
            result.setConclusion(report.getConclusion());
            result.setHolePeople(report.getHolePeople());
            result.setHolePhone(report.getHolePhone());
            result.setPilePeople(report.getPilePeople());
            result.setPilePhone(report.getPilePhone());
            result.setSinkAvgCurrent(report.getAvgElectirc());
            result.setCurrentCount(report.getCurrentCount());
            result.setPileDepthCount(report.getPileDepthCount());
            result.setGeoCondition(report.getGeoCondition());
            // Type records whether uploads were enabled when the result was made (network) or not
            // (manully).
            result.setType((this.isNeedUpload?PilingZoneTypeEnum.network:PilingZoneTypeEnum.manully).type);
            // The result and pile point are written locally before any upload check, so they are
            // kept even when this method returns false. A result not stored yet matches no row
            // in the update, so it is inserted.
            dao.update(resultParam, new UpdateCallback() {
                @Override
                public ContentValues updateReal(int i) {
                    return result.getContentValues();
                }
            });
            if(!stored){
                dao.insert(resultParam, Strategy.NULL, new InsertCallback() {
                    @Override
                    public ContentValues insertReal(int i) {
                        return result.getContentValues();
                    }
                });
            }
            // The pile point row is updated by UUID with the pile point's own values. This happens
            // whether or not the result is then queued.
            PilePointDaoImpl pilePointDao=new PilePointDaoImpl();
            SqlParam pilePointParam=new SqlParam.Builder("PilePointModel")
                    .selection("UUID = ?",new String[]{String.valueOf(pilePoint.getUUID())}).build();
            pilePointDao.update(pilePointParam, new UpdateCallback() {
                @Override
                public ContentValues updateReal(int i) {
                    return pilePoint.getContentValues();
                }
            });
            if(this.isNeedUpload){//下载数据
                if(uploadServer!=null){
                    // put blocks while 100 results are already waiting, so this call can stall
                    // until the result worker takes one.
                    this.resultQueue.put(result);
                    if(callback!=null){
                        callback.success("已加入上传队列");
                    }
                }
                else{
                    if(callback!=null){
                        callback.failed("未开启网络上传");
                    }
                    return false;
                }
            }
            else{
                if(callback!=null){
                    callback.failed("当前桩区非下载无法上传");
                }
                return false;
            }
            return true;
        }
        catch (Exception excp_msg){
            // Any exception during the database work or queueing ends up here: the callback gets a
            // generic failure and the method returns false. Rows already written stay.
            if(callback!=null){
                callback.failed("未知异常");
            }
            Log.e(TAG,""+excp_msg.getMessage());
        }
        return false;
    }

}
