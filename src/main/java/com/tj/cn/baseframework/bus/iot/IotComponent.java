/*
 * Buffers piling process samples and finished pile results, stores them in local SQLite tables
 * and, when an IoT server is bound, sends them to that server. Samples arrive through the
 * process-track observer that bindProcessSource registers. That observer passes them to add, which
 * queues them in dataQueue for batch saving and, if uploading is on, turns each into a request
 * bean on pilingQueue. uploadResult merges a finished pile's report into its stored result row,
 * rewrites the pile point row and puts the result on resultQueue. start binds the upload server
 * and runs three loops on a three-thread pool that drain these queues while brunThread is true;
 * stop clears the flag, shuts the pool down and writes whatever is left in dataQueue.
 */
package com.tj.cn.baseframework.bus.iot;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;
import android.util.Log;

import com.tj.cn.baseframework.api.SysOperator;
import com.tj.cn.baseframework.bean.ReqPilingDataBean;
import com.tj.cn.baseframework.bean.ReqResultDataBean;
import com.tj.cn.baseframework.bus.base.CanBus;
import com.tj.cn.baseframework.bus.process.ProcessNode;
import com.tj.cn.baseframework.bus.process.ProcessTrackObserver;
import com.tj.cn.baseframework.bus.process.WorkShop;
import com.tj.cn.baseframework.bus.sensor.SsmNode;
import com.tj.cn.baseframework.bus.sensor.expand.iot.IotServer;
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
import com.tj.cn.commonutils.utils.mathHelper.DecimalConvert;
import com.tj.cn.commonutils.vo.PilingZoneTypeEnum;

import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * Methods run both on caller threads and on the three pool threads, and the blocking queues carry
 * data between them.
 */
public class IotComponent {
    private static final String TAG = "IotComponent";
    /**
     * Upload target that bindUploadServer finds under the key SSM_IOT; it is null when none is
     * registered or after unBindUploadServer, and add and uploadResult test it before queueing
     * anything for upload.
     */
    private IotServer serviceServer;
    /**
     * Run flag for the three worker loops. It is volatile so that when stop clears it, the pool
     * threads see the change and each leaves its loop after the current pass.
     */
    private volatile boolean brunThread = false;
    /**
     * Holds up to 10 process samples until one of three things takes them: the 5 s batch save, the
     * flush in add when the queue is full, or the final write in stop. Its capacity equals
     * QUEUE_MAX, so the flush in add leaves room before add's put.
     */
    private LinkedBlockingQueue<PilingProcessModel> dataQueue = new LinkedBlockingQueue<>(10);
    /**
     * Bounded at 10 finished results, so uploadResult's put blocks while the queue is full until
     * postResult2Server takes one, which happens at most about once per second.
     */
    private LinkedBlockingQueue<ResultModel> resultQueue = new LinkedBlockingQueue<>(10);
    /**
     * Upload beans built by addUploadBean and consumed by postPiling2Server.
     */
    private LinkedBlockingQueue<ReqPilingDataBean> pilingQueue = new LinkedBlockingQueue<>();

    /**
     * Fill level at which add writes dataQueue to the database row by row instead of waiting for
     * the 5 s batch save.
     */
    private static final int QUEUE_MAX = 10;
    /**
     * True when the last bindUploadServer found an IoT server. It also decides whether each stored
     * result is typed as network or manual.
     */
    private boolean isNeedUpload = true;

    // 绑定过程监听器
    public void bindProcessSource() {
        // -------------------- 绑定进程源 --------------------
        ProcessNode processNode = (ProcessNode) CanBus.Instance().get("PROCESS");
        // Without a PROCESS node or its workshop, nothing is registered and no samples reach add.
        // UPLOAD_COMPONENT is the key that unBindProcessSource removes.
        if( processNode!=null ){
            WorkShop workShop = processNode.getWorkShop();
            if( workShop!=null ){
                // Every sample the workshop reports goes straight into add on the notifying
                // thread, so a full dataQueue makes that thread do the database flush.
                workShop.bindProcessTrackObserver("UPLOAD_COMPONENT", new ProcessTrackObserver() {
                    @Override
                    public void ownerTrackNotify(PilingProcessModel processModel ) {
                        add(processModel);
                        Log.i("IotComponent",processModel.toString());
                    }
                } );
            }
        }
    }

    public void unBindProcessSource(){
        // Removes the observer by the same key that bindProcessSource uses; a missing node or
        // workshop makes this a no-op.
        ProcessNode processNode = (ProcessNode) CanBus.Instance().get("PROCESS");
        if( processNode!=null ){
            WorkShop workShop = processNode.getWorkShop();
            if( workShop!=null ){
                workShop.unBindProcessTrackObserver("UPLOAD_COMPONENT");
            }
        }
    }

    // 持久化过程数据
    private void saveProcess2Db(final LinkedBlockingQueue<PilingProcessModel> processModels) {
        // The 37 column names, in this order, fix the placeholder positions bound in insertAllReal
        // below. Adding, removing or reordering a column needs the same change to the bind
        // indices.
        SqlParam sqlParam = new SqlParam.Builder(PilingProcessModel.class).columns(new String[]{
                "CurrentX", "CurrentY", "CurrentH",
                "DrillingDepth", "IsUp",
                "DrillingSpeed", "Electric",
                "Timetemp", "DegreeX",
                "DegreeY", "Verticality",
                "UUID", "OffsetX", "OffsetY",
                "OrderNumber", "OffsetZ",
                "DataType", "PileName",
                "HoldingElectric", "CementVolume",
                "MinuteCementVolume", "LonAndLat",
                "StirCount", "Pressure",
                "Density", "AxleNum",
                "Weigh", "EmptyStirDepth",
                "WaterCementRatio", "StirringTime",
                "MachineId", "DesignDepth",
                "LinearMeterString", "GpsQualitylnd1",
                "altGps", "Angle",
                "RotationAngle"
        }).build();
        Strategy strategy = Strategy.NULL;
        PilingProcessDao pilingProcessDao = new PilingProcessDaoImpl();
        // drainTo moves everything queued at that moment into a local list under the queue's lock,
        // so each drained sample is written by this call only, and samples added afterwards wait
        // for the next pass.
        final ArrayList<PilingProcessModel> drained = new ArrayList<>();
        processModels.drainTo(drained);
        final Object[] array = drained.toArray();
        Log.i("saveProcess2Db", "saveProcess2Db" + array.length);
        // The range 0 to array.length covers every drained sample, and insertAllReal maps each
        // index back into array; with an empty queue the count is 0.
        pilingProcessDao.insertAll(sqlParam, 0, array.length,
                strategy, new InsertAllCallback() {
                    @Override
                    public SQLiteStatement insertAllReal(SQLiteStatement sqLiteStatement, int index) {
                        // Bind positions start at 1 and follow the column list above: for example,
                        // position 12 is UUID and 37 is RotationAngle. Flags, counts and times
                        // such as IsUp, Timetemp and StirCount use bindLong, text columns use
                        // bindString, and the rest use bindDouble.
                        PilingProcessModel processModel = (PilingProcessModel) array[index];
                        sqLiteStatement.bindDouble(1, processModel.getCurrentX());
                        sqLiteStatement.bindDouble(2, processModel.getCurrentY());
                        sqLiteStatement.bindDouble(3, processModel.getCurrentH());
                        sqLiteStatement.bindDouble(4, processModel.getDrillingDepth());
                        sqLiteStatement.bindLong(5, processModel.getIsUp());
                        sqLiteStatement.bindDouble(6, processModel.getDrillingSpeed());
                        sqLiteStatement.bindDouble(7, processModel.getElectric());
                        sqLiteStatement.bindLong(8, processModel.getTimetemp());
                        sqLiteStatement.bindDouble(9, processModel.getDegreeX());
                        sqLiteStatement.bindDouble(10, processModel.getDegreeY());
                        sqLiteStatement.bindDouble(11, processModel.getVerticality());
                        sqLiteStatement.bindString(12, processModel.getUUID());
                        sqLiteStatement.bindDouble(13, processModel.getOffsetX());
                        sqLiteStatement.bindDouble(14, processModel.getOffsetY());
                        sqLiteStatement.bindLong(15, processModel.getOrderNumber());
                        sqLiteStatement.bindDouble(16, processModel.getOffsetZ());
                        sqLiteStatement.bindLong(17, processModel.getDataType() );
                        sqLiteStatement.bindString(18,processModel.getPileName() );
                        sqLiteStatement.bindDouble(19,processModel.getHoldingElectric() );
                        sqLiteStatement.bindDouble(20,processModel.getCementVolume() );
                        sqLiteStatement.bindDouble(21,processModel.getMinuteCementVolume() );
                        sqLiteStatement.bindString(22,processModel.getLonAndLat()  );
                        sqLiteStatement.bindLong(23,processModel.getStirCount() );
                        sqLiteStatement.bindDouble(24,processModel.getPressure() );
                        sqLiteStatement.bindDouble(25,processModel.getDensity() );
                        sqLiteStatement.bindString(26,processModel.getAxleNum() );
                        sqLiteStatement.bindDouble(27,processModel.getWeigh() );
                        sqLiteStatement.bindDouble(28,processModel.getEmptyStirDepth() );
                        sqLiteStatement.bindDouble(29,processModel.getWaterCementRatio() );
                        sqLiteStatement.bindLong(30,processModel.getStirringTime() );
                        sqLiteStatement.bindLong(31,processModel.getMachineId() );
                        sqLiteStatement.bindDouble(32,processModel.getDesignDepth() );
                        sqLiteStatement.bindString(33,processModel.getLinearMeterString() );
                        sqLiteStatement.bindLong(34,processModel.getGpsQualitylnd1() );
                        sqLiteStatement.bindDouble(35,processModel.getAltGps() );
                        sqLiteStatement.bindDouble(36,processModel.getAngle() );
                        sqLiteStatement.bindDouble(37,processModel.getRotationAngle() );
                        return sqLiteStatement;
                    }
                });
    }

    public void start() {
        // Calling start while the loops are running only logs a message.
        if( !brunThread ){
            // 绑定上传服务器
            bindUploadServer();
            // -------------------  开启业务 -----------------------
            // 是否已开启上传
            if( executors.isShutdown() ){
                // A pool shut down by stop cannot accept tasks again, so a fresh three-thread pool
                // replaces it. Three threads let the three endless loops run at the same time; a
                // fourth task would have to wait.
                executors = Executors.newFixedThreadPool(3);
            }
            // The flag must be true before the tasks start, because each loop tests it on entry
            // and would otherwise return at once.
            brunThread = true;
            // Each runnable loops until brunThread is cleared, so each one holds a pool thread for
            // the whole run.
            executors.execute(savePiling2Db);
            executors.execute(postPiling2Server);
            executors.execute(postResult2Server);
        } else {
            Log.d(TAG, "上传管理器已经开启");
        }
    }

    // 绑定上传的ssm
    public void bindUploadServer(){
        // The server is read from the bus again on every call, so a start after a new registration
        // picks it up; isNeedUpload simply records whether SSM_IOT resolved to a server.
        SsmNode ssmNode = CanBus.Instance().getSsm();
        if (ssmNode != null) {
            IotServer iotServer = (IotServer) ssmNode.get("SSM_IOT");
            if (iotServer == null) {
                isNeedUpload = false;
            } else {
                isNeedUpload = true;
            }
            this.serviceServer = iotServer;
        } else {
            serviceServer = null;
            isNeedUpload = false;
        }
    }

    /**
     * The IoT server is announced as unregistered while the bus still holds it, so it is dropped
     * here rather than looked up again.
     */
    public void unBindUploadServer(){
        serviceServer = null;
        isNeedUpload = false;
    }

    public void stop() {
        // 关闭业务模块的控制域
        brunThread = false;
        try {
            // The flag is already cleared, so shutdown waits 100 ms for the loops. shutdownNow
            // then interrupts any thread still sleeping; its InterruptedException lands in the
            // loop's catch, and the loop test ends it.
            executors.shutdown();
            if( !executors.awaitTermination(100, TimeUnit.MILLISECONDS) ){
                executors.shutdownNow();
            }
        }catch (Exception e){
            Log.e(TAG,"stop Exception:"+e.getMessage());
        }
        // Runs on the caller's thread after the pool stop, so samples still in dataQueue reach the
        // database. If a loop has not finished yet, it may drain at the same time, but drainTo
        // hands each sample to only one of them.
        saveProcess2Db(dataQueue);
    }

    // 添加数据
    public void add( PilingProcessModel processModel ) {
        // A full queue is written out synchronously, one insert per sample, before the new sample
        // is queued. For example, with 10 samples waiting, the 11th call inserts those 10 rows and
        // leaves only the new sample queued. Any exception is logged, and the new sample may then
        // be neither queued nor uploaded.
        try {
            if (dataQueue.size() >= QUEUE_MAX) {
                    // This SqlParam names the table by the class's simple name and has no column
                    // list, because each row comes whole from getContentValues.
                    SqlParam sqlParam = new SqlParam.Builder(PilingProcessModel.class.getSimpleName()).build();
                    Strategy strategy = Strategy.NULL;
                    PilingProcessDao pilingProcessDao = new PilingProcessDaoImpl();
                    PilingProcessModel queued;
                    // poll rather than drainTo, so the loop also ends if savePiling2Db empties the
                    // queue in the meantime.
                    while( (queued = dataQueue.poll()) != null ){
                        // Copied to a final local so the anonymous callback can read it; each
                        // insert call handles exactly this one row.
                        final ContentValues queuedValues = queued.getContentValues();
                        pilingProcessDao.insert(sqlParam,strategy, new InsertCallback() {
                            @Override
                            public ContentValues insertReal(int index) {
                                return queuedValues;
                            }
                        });
                    }
            }
            // put blocks on a full queue. The flush above normally leaves room, so it only waits
            // if other threads refill the queue first.
            dataQueue.put(processModel);
            // Upload beans are built only while a server is bound and uploading is enabled; the
            // sample is stored locally either way.
            if( serviceServer!=null && isNeedUpload) addUploadBean( processModel );
        }catch (Exception e) {
            Log.e(TAG,"add Exception:"+e.getMessage());
        }
    }

    //== start maintain the data =========================================================

    private void postResult(final ResultModel resultModel, final UploadCallback callback) {
        // Any exception, such as a non-numeric machine id or a location string with fewer than
        // three λ-separated parts, is printed, and the result is not sent again because it has
        // already left resultQueue.
        try {
            String machineId = resultModel.getMachineId();
            String pileAreaId = resultModel.getSiteIntervalId();
            String pileName = resultModel.getPileNo();
            // A null pile number is sent as an empty string, as is a null UUID below.
            if (null == pileName) pileName = "";
            int pileDiameter = resultModel.getPileDiameter();
            double dpLength = resultModel.getDpLength();
            String sinkSTime = TimeConvert.getDateToString(resultModel.getSinksTime());
            String sinkETime = TimeConvert.getDateToString(resultModel.getSinkeTime());
            String liftSTime = TimeConvert.getDateToString(resultModel.getLiftsTime());
            String liftETime = TimeConvert.getDateToString(resultModel.getLifteTime());
            // Millisecond durations become whole seconds with half-up rounding: 12 400 ms gives 12
            // and 12 500 ms gives 13.
            long sinkTime = Math.round(resultModel.getSinkaTime() / 1000.0f);
            long liftTime = Math.round(resultModel.getLiftaTime() / 1000.0f);
            double depth = resultModel.getPileDepth();
            int processCount = resultModel.getPileDepthCount();
            String uuid = resultModel.getUUID() == null ? "" : resultModel.getUUID();
            float verticality = resultModel.getVerticality();
            int deltaX = resultModel.getHoleDeviationX();
            int deltaY = resultModel.getHoleDeviationY();
            int row = resultModel.getRow();
            int sequence = resultModel.getSequence();
            float avlirtspeed = resultModel.getAvliftspd();
            float avlirtcurent = resultModel.getHoldingI();
            String location = resultModel.getLonAndLat();
            float cementVolume = resultModel.getCementVolume();
            int stirCount = resultModel.getStirCount();
            float pressure = resultModel.getPressure();
            float density = resultModel.getDensity();
            String AxleNum = resultModel.getAxleNum();
            float weigh = resultModel.getWeigh();
            float emptyStirDepth = resultModel.getEmptyStirDepth();
            float waterCementRatio = resultModel.getWaterCementRatio();
            String linearWeigh = resultModel.getLinearWeigh();
            int stirringTime = resultModel.getStirringTime();
            // String concatenation turns a null remark into the text null; this value is later
            // sent in the linear volume field.
            String remarks = "" + resultModel.getRemarks();

            // 结论需为整数，否则抛出异常
            int conclusion = Integer.valueOf(resultModel.getConclusion());

            ReqResultDataBean reqResultDataBean = new ReqResultDataBean();
            reqResultDataBean.setUuid(uuid);
            reqResultDataBean.setPileareaId(pileAreaId);
            reqResultDataBean.setPileName(pileName);
            reqResultDataBean.setDesignLength(dpLength);
            reqResultDataBean.setPileDiameter(pileDiameter);
            reqResultDataBean.setSinksTime(sinkSTime);
            reqResultDataBean.setSinkeTime(sinkETime);
            reqResultDataBean.setSinkaTime(sinkTime);
            reqResultDataBean.setLiftsTime(liftSTime);
            reqResultDataBean.setLifteTime(liftETime);
            reqResultDataBean.setLiftaTime(liftTime);
            // Pile time is the sum of the two already-rounded second counts: 12 s of sinking plus
            // 13 s of lifting gives 25.
            reqResultDataBean.setPileTime(Math.round(resultModel.getSinkaTime() / 1000.0f) + Math.round(resultModel.getLiftaTime() / 1000.0f));
            // This divides by the exact lift time in minutes, as uploadResult does. For example,
            // 3.0 volume over 90 000 ms is 1.5 min and gives 2.0. A zero lift time gives 0.
            float minuteCementVolume = resultModel.getLiftaTime() == 0 ? 0 : resultModel.getCementVolume() / (resultModel.getLiftaTime() / (1000.0f * 60));
            reqResultDataBean.setAvliftspeed(avlirtspeed);
            reqResultDataBean.setPileDepth(depth);
            reqResultDataBean.setProcessCount(processCount);
            // The machine id is text in the model and must parse as an int here.
            reqResultDataBean.setMachineId(Integer.parseInt(machineId));
            reqResultDataBean.setRow(row);
            reqResultDataBean.setSequence(sequence);
            reqResultDataBean.setOffsetX(deltaX);
            reqResultDataBean.setOffsetY(deltaY);


            // Locations are stored as X, Y and H joined by λ, the way uploadResult writes them,
            // for example 12.34567890λ56.78901234λ3.21; parts 0, 1 and 2 are parsed as doubles.
            String[] strActuralS = resultModel.getActualloc().split("λ");
            String[] strDesign = resultModel.getDesignloc().split("λ");


            double dblCurrentX = Double.parseDouble(strActuralS[0]);
            double dblCurrentY = Double.parseDouble(strActuralS[1]);
            double dblCurrentH = Double.parseDouble(strActuralS[2]);
            reqResultDataBean.setCurrentX(dblCurrentX);
            reqResultDataBean.setCurrentY(dblCurrentY);
            reqResultDataBean.setCurrentH(dblCurrentH);

            double dblDesignX = Double.parseDouble(strDesign[0]);
            double dblDesignY = Double.parseDouble(strDesign[1]);
            double dblDesignH = Double.parseDouble(strDesign[2]);
            reqResultDataBean.setDesignX(dblDesignX);
            reqResultDataBean.setDesignY(dblDesignY);
            reqResultDataBean.setDesignH(dblDesignH);
            reqResultDataBean.setElectirc(avlirtcurent);
            reqResultDataBean.setLonAndlat(location);
            reqResultDataBean.setCementVolume(cementVolume);
            reqResultDataBean.setMinuteCementVolume(minuteCementVolume);
            reqResultDataBean.setStirCount(stirCount);
            reqResultDataBean.setPressure(pressure);
            reqResultDataBean.setDensity(density);
            reqResultDataBean.setVertical(verticality);
            reqResultDataBean.setLinearVolume(remarks);
            reqResultDataBean.setAxleNum(AxleNum);
            reqResultDataBean.setWeigh(weigh);
            reqResultDataBean.setEmptyStirDepth(emptyStirDepth);
            reqResultDataBean.setWaterCementRatio(waterCementRatio);
            reqResultDataBean.setLinearWeigh(linearWeigh);
            reqResultDataBean.setStirringTime(stirringTime);
            // Every result carries the constant pile tag 1 and five blank free fields.
            reqResultDataBean.setPileTag(1);
            reqResultDataBean.setFreedom1("");
            reqResultDataBean.setFreedom2("");
            reqResultDataBean.setFreedom3("");
            reqResultDataBean.setFreedom4("");
            reqResultDataBean.setFreedom5("");
            serviceServer.UploadPileResult(reqResultDataBean);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The pile area and machine id come from SysOperator rather than from the sample. A machine id
     * that does not parse as an int throws and is logged, and the sample then is not queued for
     * upload, although add has already queued it for the database.
     */
    private void addUploadBean(  PilingProcessModel processModel){
        try {
            if( serviceServer==null ) return ;
            // TimeConvert formats the sample's time value into the text timestamp that the bean
            // carries.
            String timeString = TimeConvert.getTimeToString(processModel.getTimetemp());
            ReqPilingDataBean reqPilsBean = new ReqPilingDataBean();
            reqPilsBean.setCurrentX(processModel.getCurrentX());
            reqPilsBean.setCurrentY(processModel.getCurrentY());
            reqPilsBean.setCurrentH(processModel.getCurrentH());
            // The bean's depth field is filled from the sample's OffsetZ value.
            reqPilsBean.setDepth(processModel.getOffsetZ());
            reqPilsBean.setIsUp(processModel.getIsUp());
            reqPilsBean.setSpeed(processModel.getDrillingSpeed());
            reqPilsBean.setPileName(processModel.getPileName());
            reqPilsBean.setUuid(processModel.getUUID());
            reqPilsBean.setElectric(processModel.getElectric());
            reqPilsBean.setTimeStamp(timeString);
            reqPilsBean.setVertical(processModel.getVerticality());
            reqPilsBean.setCementVolume(processModel.getCementVolume());
            reqPilsBean.setMinuteCementVolume(processModel.getMinuteCementVolume());
            reqPilsBean.setOffsetX(processModel.getOffsetX());
            reqPilsBean.setOffsetY(processModel.getOffsetY());
            reqPilsBean.setLonAndLat(processModel.getLonAndLat());
            reqPilsBean.setOrderNumber(processModel.getOrderNumber());
            reqPilsBean.setPileareaId(SysOperator.getSiteIntervalId());
            reqPilsBean.setStirCount(processModel.getStirCount());
            reqPilsBean.setPressure(processModel.getPressure());
            reqPilsBean.setDensity(processModel.getDensity());
            reqPilsBean.setAxleNuml(processModel.getAxleNum());
            reqPilsBean.setWeigh(processModel.getWeigh());
            reqPilsBean.setEmptyStirDepth(processModel.getEmptyStirDepth());
            reqPilsBean.setWaterCementRatio(processModel.getWaterCementRatio());
            reqPilsBean.setStirringTime(processModel.getStirringTime());
            reqPilsBean.setMachineId(Integer.parseInt(SysOperator.getMachineId()));
            // The second to fifth free fields carry design depth, GPS altitude, angle and rotation
            // angle as text; a design depth of 12.5, for example, is sent as 12.5.
            reqPilsBean.setFreedom2(""+processModel.getDesignDepth() );
            reqPilsBean.setFreedom3(""+processModel.getAltGps() );
            reqPilsBean.setFreedom4(""+processModel.getAngle() );
            reqPilsBean.setFreedom5(""+processModel.getRotationAngle() );
            // pilingQueue is unbounded, so this put never blocks.
            pilingQueue.put(reqPilsBean);
        } catch (Exception e) {
            Log.e("IotComponent", "addUploadBean Exception:"+e.getMessage());
        }
    }

    /**
     * The local writes happen before the upload check, so a false return with a failed callback
     * still leaves the result row and pile point stored. Any exception reports an unknown error
     * and returns false. pilePoint must be non-null, since its UUID is read first.
     */
    public boolean uploadResult(ReportModel reportModel, final PilePointModel pilePoint, UploadCallback callback, float verticality, int conclusion) {
        try {
            ResultDao resultDao;
            PilePointDaoImpl pilePointDao;
            String UUID, machineID;
            final ResultModel resultModel = new ResultModel();
            // ==== 查询插入需要的 UUID 和 machineId ===============================================
            UUID = pilePoint.getUUID();
            // The machine id comes from SysOperator, so the same UUID on another machine is a
            // separate result row.
            machineID = SysOperator.getMachineId();
            resultDao = new ResultDaoImpl();
            SqlParam sqlParam1 = new SqlParam.Builder(ResultModel.class).
                    selection("UUID = ? AND MachineId = ?", new String[]{UUID, machineID}).build();
            // If a row is found, resultModel is filled from the cursor; if none is found, it is
            // seeded from the pile point. The fields set after the query overwrite either source.
            boolean stored = resultDao.query(sqlParam1, new QueryCallback() {
                @Override
                protected void queryReal(Cursor cursor) {
                    resultModel.fromDdCursor(cursor);
                }

                @Override
                protected void queryEmptyReal(String message) {
                    // 需要从 PilePointsModel 中，提取需要的值
                    resultModel.setMachineId(SysOperator.getMachineId());
                    resultModel.setMileValue(pilePoint.getMileValue());
                    resultModel.setDesignL(pilePoint.getDpLength());
                    resultModel.setDesignH(pilePoint.getDesignH());
                    resultModel.setSiteIntervalId(pilePoint.getSiteIntervalId());
                    resultModel.setUUID(pilePoint.getUUID());
                    resultModel.setPileDiameter(pilePoint.getPileDiameter());
                    resultModel.setPileNo(pilePoint.getPileName());
                    String actualloc = DecimalConvert.numberFormat(pilePoint.getInfactX(), "0.00000000") + "λ"
                            + DecimalConvert.numberFormat(pilePoint.getInfactY(), "0.00000000") + "λ"
                            + DecimalConvert.numberFormat(pilePoint.getInfactH(), "0.00");
                    resultModel.setActualloc(actualloc);
                    String designloc = DecimalConvert.numberFormat(pilePoint.getDesignX(), "0.00000000") + "λ"
                            + DecimalConvert.numberFormat(pilePoint.getDesignY(), "0.00000000") + "λ"
                            + DecimalConvert.numberFormat(pilePoint.getDesignH(), "0.00");
                    resultModel.setDesignloc(designloc);
                    resultModel.setMaterial(pilePoint.getMaterial());
                    resultModel.setDrillDiameter(pilePoint.getPileDiameter());
                    // Planar distance between the actual and design points, scaled by 1000 and
                    // truncated: offsets of 0.003 and 0.004 give 0.005, stored as 5. The report's
                    // HoleDeviationY, set after the query, replaces it.
                    double deltaX = Math.abs(pilePoint.getInfactX() - pilePoint.getDesignX());
                    double deltaY = Math.abs(pilePoint.getInfactY() - pilePoint.getDesignY());
                    int deltaPx = (int) (Math.sqrt(Math.pow(deltaX, 2) + Math.pow(deltaY, 2)) * 1000);
                    resultModel.setHoleDeviationY(deltaPx);
                    resultModel.setOldUUID(pilePoint.getOldUUID());

                    resultModel.setRow(pilePoint.getRow());
                    resultModel.setSequence(pilePoint.getSequence());
                }
            });

            // ==== 在桩点对象中
            resultModel.setActualloc(DecimalConvert.numberFormat(pilePoint.getInfactX(), "0.00000000") + "λ"
                    + DecimalConvert.numberFormat(pilePoint.getInfactY(), "0.00000000") + "λ"
                    + DecimalConvert.numberFormat(pilePoint.getInfactH(), "0.00"));
            // The actual location just above is rebuilt from the pile point whether or not a row
            // was found; deviation, lengths and times then come from the report and the pile
            // point.
            resultModel.setHoleDeviationX(reportModel.getHoleDeviationX());
            resultModel.setHoleDeviationY(reportModel.getHoleDeviationY());
            resultModel.setCpLength(pilePoint.getCpLength());
            resultModel.setDpLength(pilePoint.getDpLength());
            // ==== 在成桩界面中，报告界面中
            resultModel.setPileDepth(reportModel.getPileDrillDepth());
            resultModel.setSinksTime(reportModel.getSinksTime());
            resultModel.setSinkeTime(reportModel.getSinkeTime());
            resultModel.setLiftsTime(reportModel.getLiftsTime());
            resultModel.setLifteTime(reportModel.getLifteTime());
            resultModel.setLiftaTime(reportModel.getLiftaTime());
            resultModel.setSinkaTime(reportModel.getSinkaTime());
            resultModel.setTimesTamp(reportModel.getTimesTamp());
            resultModel.setAvliftspd(reportModel.getAvliftspd());
            resultModel.setRemarks(reportModel.getRemarks());
            resultModel.setCooileTop(reportModel.getCooileTop());
            resultModel.setTopHeight(reportModel.getTopHeight());

            // Verticality and conclusion come from the arguments; the conclusion is stored as
            // text, which postResult later parses back to an int.
            resultModel.setVerticality(verticality);
            resultModel.setStatus(reportModel.getStatus());
            resultModel.setConclusion("" + conclusion);
            resultModel.setHolePeople(reportModel.getHolePeople());
            resultModel.setHolePhone(reportModel.getHolePhone());
            resultModel.setPilePeople(reportModel.getPilePeople());
            resultModel.setPilePhone(reportModel.getPilePhone());


            // ========= 成桩项 ==================================================
            resultModel.setSinkAvgCurrent(reportModel.getAvgElectirc());
            resultModel.setCurrentCount(reportModel.getCurrentCount());
            resultModel.setPileDepthCount(reportModel.getPileDepthCount());

            resultModel.setHoldingI(reportModel.getHoldingI());
            resultModel.setCementVolume(reportModel.getCementVolume());
            resultModel.setLonAndLat(reportModel.getLonAndLat());

            resultModel.setStirCount(reportModel.getStirCount());
            resultModel.setPressure(reportModel.getPressure());
            resultModel.setDensity(reportModel.getDensity());
            resultModel.setStirringTime(reportModel.getStringTime());
            resultModel.setAxleNum(reportModel.getAxleNumString());
            resultModel.setWaterCementRatio(reportModel.getWaterRatio());
            resultModel.setWeigh(reportModel.getWeigh());
            resultModel.setLinearWeigh(reportModel.getLinearWeigh());

            // A zero lift time would divide by zero, so the per-minute volume is set to 0.
            // Otherwise exact minutes are used: 3.0 over 90 000 ms is 1.5 min, giving 2.00.
            if( reportModel.getLiftaTime() == 0 ){
                resultModel.setMinuteCementVolume(0);
            } else {
                resultModel.setMinuteCementVolume(Float.valueOf(
                        DecimalConvert.numFormat(Double.valueOf(resultModel.getCementVolume() /(reportModel.getLiftaTime() / (1000f * 60)))
                                , 2, false)));
            }

            resultModel.setGeoCondition(reportModel.getGeoCondition());
            // Network when a server was bound at the last bindUploadServer, manual otherwise.
            resultModel.setType((isNeedUpload ? PilingZoneTypeEnum.network : PilingZoneTypeEnum.manully).type);

            // Uses the same UUID and machine id selection as the query above; a result not stored
            // yet matches no row there, so it is inserted.
            resultDao.update(sqlParam1, new UpdateCallback() {
                @Override
                public ContentValues updateReal(int index) {
                    return resultModel.getContentValues();
                }
            });
            if (!stored) {
                resultDao.insert(sqlParam1, Strategy.NULL, new InsertCallback() {
                    @Override
                    public ContentValues insertReal(int index) {
                        return resultModel.getContentValues();
                    }
                });
            }

            // ==== 修改桩表 =============================================================
            pilePointDao = new PilePointDaoImpl();
            // The pile point row is matched by UUID only and overwritten with the caller's
            // pilePoint values, so any changes made to pilePoint before this call are saved.
            SqlParam sqlParam2 = new SqlParam.Builder(PilePointModel.class.getSimpleName()).
                    selection("UUID = ?",
                            new String[]{String.valueOf(pilePoint.getUUID())}).build();

            pilePointDao.update(sqlParam2, new UpdateCallback() {
                @Override
                public ContentValues updateReal(int index) {
                    return pilePoint.getContentValues();
                }
            });
            // Queueing needs both the flag and a server, and put may block while resultQueue holds
            // 10 results. The callback gets the queued message on success, or a failure message
            // saying why uploading is off.
            if (isNeedUpload) {
                if (serviceServer != null) {
                    resultQueue.put(resultModel);
                    if (callback != null) callback.success("已加入上传队列");
                } else {
                    if (callback != null) callback.failed("未开启网络上传");
                    return false;
                }
            } else {
                if (callback != null) callback.failed("当前桩区非下载无法上传");
                return false;
            }
            return true;
        } catch (Exception e) {
            if (callback != null) {
                callback.failed("未知异常");
            }
            // e.getMessage() may be null, so it is joined with an empty string before logging.
            Log.e(TAG, e.getMessage() + "");
            return false;
        }
    }

    // 线程：持久化处理
    private Runnable savePiling2Db = new Runnable() {
        @Override
        public void run() {
            // Saves dataQueue in a batch every 5 s. An interrupt from shutdownNow ends the sleep
            // early and is logged as an error, and the loop then exits because brunThread is
            // already false.
            while( brunThread ) {
                try {
                    saveProcess2Db( dataQueue );
                    Thread.sleep(5000);
                } catch (Exception e) {
                    Log.e(TAG, "过程数据保存:" + e.getMessage());
                }
            }
        }
    };

    // 发送数据到服务器
    private Runnable postPiling2Server = new Runnable() {
        @Override
        public void run() {
            while( brunThread ) {
                try {
                    // Polls for up to 10 ms and then sleeps 10 ms, so with a backlog it sends
                    // about one bean every 20 ms, roughly 50 per second. A bean whose upload
                    // throws is logged and not retried.
                    ReqPilingDataBean bean = pilingQueue.poll(10, TimeUnit.MILLISECONDS);
                    if( bean != null ){
                        serviceServer.uploadPiling( bean );
                    }
                    Thread.sleep(10);
                } catch (Exception e) {
                    Log.e(TAG, "数据上传:" + e.getMessage());
                }
            }
        }
    };

    // 发送数据到服务器
    private Runnable postResult2Server = new Runnable() {
        @Override
        public void run() {
            while( brunThread ) {
                try {
                    // Waits up to 1 s for a result and then sleeps 1 s, so at most about one
                    // result goes out per second; with an empty queue a pass takes about 2 s.
                    ResultModel resultModel = resultQueue.poll(1000, TimeUnit.MILLISECONDS);
                    if( resultModel!=null ){
                        Log.d(TAG,"上传成果");
                        // No callback is passed, so the outcome of a result upload shows only in
                        // the logs.
                        postResult( resultModel , null);
                    }
                    Thread.sleep(1000);
                } catch (Exception e) {
                    Log.e(TAG, "成果数据上传:" + e.getMessage());
                }
            }
        }
    };

    //== end maintain the data ========================================================

    private ExecutorService executors = Executors.newFixedThreadPool(3);
}
