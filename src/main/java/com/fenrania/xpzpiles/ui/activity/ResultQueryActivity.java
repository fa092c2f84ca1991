/*
 * Lists the stored piling results of one piling zone, a page at a time or by exact pile name, and
 * lets the user re-send or clear the data behind one result. initViews must run before initData,
 * which loads every zone and selects the first one; that selection starts a paged query. Both
 * query tasks read the database off the UI thread and only replace the contents of the shared list
 * that resultAdapter shows in onPostExecute. Paging and query-mode state sit in static fields, so
 * they carry over between instances of this screen. Clicking a result opens a dialog whose tag
 * picks what UploadTask does: send process rows and the result to the IoT servers, delete process
 * rows, or pull the result back from the platform into the local row.
 */
package com.fenrania.xpzpiles.ui.activity;

import android.content.ContentValues;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.tj.cn.baseframework.api.SysOperator;
import com.tj.cn.baseframework.bean.ReqGetRetsult;
import com.tj.cn.baseframework.bean.ReqPilingDataBean;
import com.tj.cn.baseframework.bean.ReqResultDataBean;
import com.tj.cn.baseframework.bean.ReqSwMixingDataBean;
import com.tj.cn.baseframework.bean.ReqSwResultDataBean;
import com.tj.cn.baseframework.bus.base.CanBus;
import com.tj.cn.baseframework.bus.iot.IotComponent;
import com.tj.cn.baseframework.bus.sensor.base.config.ConfigUtil;
import com.tj.cn.baseframework.bus.sensor.base.socket.http.HttpCallback;
import com.tj.cn.baseframework.bus.sensor.expand.iot.IotServer;
import com.tj.cn.baseframework.bus.sensor.expand.service.UploadServer;
import com.tj.cn.baseframework.bus.sensor.expand.swiot.SwIotServer;
import com.tj.cn.baseframework.dao.PilingProcessDao;
import com.tj.cn.baseframework.dao.ResultDao;
import com.tj.cn.baseframework.dao.impl.PilingProcessDaoImpl;
import com.tj.cn.baseframework.dao.impl.PilingZoneDaoImpl;
import com.tj.cn.baseframework.dao.impl.ResultDaoImpl;
import com.tj.cn.baseframework.po.PilingProcessModel;
import com.tj.cn.baseframework.po.PilingZoneModel;
import com.tj.cn.baseframework.po.ResultModel;
import com.tj.cn.commonutils.callback.Result_DialogCallBack;
import com.tj.cn.commonutils.utils.CharUtils;
import com.tj.cn.commonutils.utils.DateUtil;
import com.tj.cn.commonutils.utils.TimeConvert;
import com.tj.cn.commonutils.utils.ToastUtil;
import com.tj.cn.commonutils.utils.callback.UploadCallback;
import com.tj.cn.commonutils.utils.dbhelper.SqlParam;
import com.tj.cn.commonutils.utils.dbhelper.callback.DeleteCallback;
import com.tj.cn.commonutils.utils.dbhelper.callback.QueryCallback;
import com.tj.cn.commonutils.utils.dbhelper.callback.UpdateCallback;
import com.tj.cn.commonutils.utils.fileHelper.LogToFile;
import com.fenrania.xpzpiles.R;
import com.fenrania.xpzpiles.app.ActivityManager;
import com.fenrania.xpzpiles.ui.adapter.PilingZoneManagerAdapter;
import com.fenrania.xpzpiles.ui.adapter.ResultAdapter;
import com.fenrania.xpzpiles.ui.dialog.DialogResult;
import com.fenrania.xpzpiles.ui.view.DialogUtils;
import com.fenrania.xpzpiles.ui.view.kprogresshud.KProgressHUD;

import java.util.ArrayList;
import java.util.List;

import org.angmarch.views.NiceSpinner;

public class ResultQueryActivity extends TitledActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

    private static final String TAG = "ResultQueryActivity";
    //分页参数
    private static final int PAGE_SIZE = 20;
    /**
     * Total number of results in the selected zone, or -1 while unknown. Being -1 turns off the
     * upper page check in queryWithPage, and generatePage then shows 1 page. setWorkPilingZone
     * resets it to -1, and it is written only by a successful paged query.
     */
    private static int allCount = -1;
    /**
     * The 1-based page shown now. Only a successful paged query sets it, and a name search sets it
     * to 0. It is static, so a reopened screen starts from the last instance's value.
     */
    private static int currentPage = 1;
    private ListView lvResult;
    /**
     * Backing list of resultAdapter and the list that result-row clicks index into. It is cleared
     * and refilled only in the query tasks' onPostExecute, on the UI thread.
     */
    private List<ResultModel> dataResult = new ArrayList<ResultModel>();
    private ResultAdapter resultAdapter;
    private ListView lvPilingZone;
    /**
     * The selected zone. It stays null until setWorkPilingZone picks a row, and both query methods
     * refuse to start while it is null.
     */
    private PilingZoneModel pilingZone;
    private PilingZoneManagerAdapter pilingZoneAdapter;
    private List<PilingZoneModel> dataPilingZone = new ArrayList<>();
    private EditText et_queryContent;
    /**
     * Spinner position of the query mode. 0 treats the typed text as a page number, and any other
     * position treats it as a pile name.
     */
    private static int queryType = 0;
    private TextView tv_pageIndex;
    /**
     * Only checked for null before postResult runs. postResult looks up its own server and does
     * not use this field.
     */
    private IotComponent iotComponent;
    /**
     * Read once in initData and used by postProcess for every process row.
     */
    private IotServer iotServer;
    /**
     * Looked up again on each postProcessSiWei call, so it always holds the latest lookup.
     */
    private SwIotServer swIotServer;
    private Gson gson;
    private String resutUUIDData = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_result_query);
        // Registers the activity so that the back row's endActivity call can close it through the
        // same manager.
        ActivityManager.getInstance().pushStack(this);
        gson = new Gson();
        // initViews must come first. initData calls into pilingZoneAdapter, and setWorkPilingZone
        // uses resultAdapter's list; without the adapters, initData throws and only logs the
        // error.
        initViews();
        initData();
    }

    private void initViews() {
        // Any exception here is logged and the views after the failing step stay unwired.
        try {

            setTitle(true, getResources().getString(R.string.resultQuery_title), false, false);
            LinearLayout ll_back = (LinearLayout) findViewById(R.id.ll_back);
            lvPilingZone = (ListView) findViewById(R.id.lv_pilingZone_resultQuery);
            lvResult = (ListView) findViewById(R.id.lv_result_resultQuery);
            ll_back.setOnClickListener(this);
            lvPilingZone.setOnItemClickListener(this);
            lvResult.setOnItemClickListener(this);
            pilingZoneAdapter = new PilingZoneManagerAdapter(ResultQueryActivity.this, dataPilingZone);
            lvPilingZone.setAdapter(pilingZoneAdapter);
            resultAdapter = new ResultAdapter(this, dataResult);
            lvResult.setAdapter(resultAdapter);
            Button btn_lastpage = (Button) findViewById(R.id.btn_lastpage_resultQuery);
            Button btn_nextpage = (Button) findViewById(R.id.btn_nextpage_resultQuery);
            tv_pageIndex = (TextView) findViewById(R.id.tv_page_resultQuery);
            // Built from the static paging fields. On a first launch (allCount -1, currentPage 1)
            // it reads page 1 of 1.
            tv_pageIndex.setText(generatePage());
            btn_lastpage.setOnClickListener(this);
            btn_nextpage.setOnClickListener(this);
            NiceSpinner ns_condition = (NiceSpinner) findViewById(R.id.ns_condition_resultQuery);
            ns_condition.setSelectedIndex(0);
            // Reset to match spinner index 0, because the static field may still hold a previous
            // instance's choice.
            queryType = 0;
            ns_condition.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    // The spinner position is stored directly as the query mode that the query
                    // button reads.
                    queryType = position;
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }
            });
            et_queryContent = (EditText) findViewById(R.id.et_condition_resultQuery);
            Button btn_query = (Button) findViewById(R.id.btn_query_resultQuery);
            btn_query.setOnClickListener(this);

        } catch (Exception e) {
            Log.e(TAG, "initViews Exception:" + e.getMessage());
        }
    }

    private String generatePage() {
        // Page count is integer division plus one. 45 results give 45/20+1 = 3 pages, 40 results
        // also give 3, and -1 gives 1.
        return "第" + currentPage + "页/共" + (allCount / PAGE_SIZE + 1) + "页";
    }

    private void setWorkPilingZone(int position) {
        // Positions at or beyond the adapter's count are ignored, which leaves the current zone
        // and list as they are.
        if (position < pilingZoneAdapter.getCount()) {
            pilingZone = dataPilingZone.get(position);
            pilingZoneAdapter.setDefselect(position);
            // Clears the old zone's total so that page 1 of the new zone is not checked against
            // it. The query then refreshes the total.
            allCount = -1;
            queryData4Page(1);
            pilingZoneAdapter.notifyDataSetChanged();
        }
    }

    private void initData() {
        try {
            iotComponent = CanBus.Instance().getIot().getIotComponent();
            iotServer = (IotServer) CanBus.Instance().getSsm().get("SSM_IOT");
            //加载桩区
            dataPilingZone.clear();
            SqlParam sqlParam = new SqlParam.Builder(PilingZoneModel.class).build();
            PilingZoneDaoImpl pilingZoneDao = new PilingZoneDaoImpl();
            pilingZoneDao.query(sqlParam, new QueryCallback() {
                @Override
                protected void queryReal(Cursor cursor) {
                    // Each callback turns the cursor's current row into one zone model and appends
                    // it to the adapter's list.
                    PilingZoneModel pilingZone = new PilingZoneModel();
                    pilingZone.fromDdCursor(cursor);
                    dataPilingZone.add(pilingZone);
                }

                @Override
                protected void queryEmptyReal(String message) {
                }
            });
            String siteIntervalId = SysOperator.getSiteIntervalId();
            // Hands the adapter the site interval id held by SysOperator. The zone actually
            // queried is still the one at position 0.
            pilingZoneAdapter.setCurrentPilingZone(siteIntervalId);
            // Reads dataPilingZone right after the query call returns, so it selects only zones
            // added by then.
            setWorkPilingZone(0);
        } catch (Exception e) {
            Log.e(TAG, "initData Exception:" + e.getMessage());
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_back: {
                //退出
                ActivityManager.getInstance().endActivity(ResultQueryActivity.this);
                break;
            }
            case R.id.btn_lastpage_resultQuery: {
                //上一页
                queryData4Page(currentPage - 1);
                break;
            }
            case R.id.btn_nextpage_resultQuery: {
                //下一页
                queryData4Page(currentPage + 1);
                break;
            }
            case R.id.btn_query_resultQuery: {
                //查询
                String content = et_queryContent.getText().toString();
                // Empty input stops here in both query modes, before any task starts.
                if (CharUtils.isEmpty(content)) {
                    ToastUtil.showMsg("请输入查询条件");
                    return;
                }
                if (queryType == 0) {
                    //页码
                    int pageIndex;
                    try {
                        // Text that is not a number or does not fit an int lands in the catch and
                        // shows the format toast.
                        pageIndex = Integer.parseInt(content);
                    } catch (Exception e) {
                        ToastUtil.showMsg("请输入正确页码格式");
                        return;
                    }
                    // Still goes through queryData4Page, which rejects values below 1. Values
                    // above the known page count are rejected in the background task.
                    queryData4Page(pageIndex);
                } else {
                    //桩点名
                    queryData4Name(content);
                }
                break;
            }
            default:
                break;
        }
    }

    /**
     * Starts an asynchronous page load for the selected zone. The zone's site interval id is the
     * task's only parameter, and the page number travels in the constructor.
     */
    private void queryData4Page(int pageIndex) {
        try {
            if (pilingZone == null) {
                ToastUtil.showMsg("当前无选中桩区");
                return;
            }
            // Low page numbers are caught here on the UI thread. The background task checks again
            // and also applies the upper bound.
            if (pageIndex < 1) {
                ToastUtil.showMsg("请输入正确页码");
                return;
            }
            String siteIntervalId = pilingZone.getSiteIntervalId();
            // A fresh HUD for each query. The task shows it in onPreExecute and dismisses it in
            // onPostExecute.
            KProgressHUD kProgressHUD = new KProgressHUD(ResultQueryActivity.this);
            kProgressHUD.setLabel("加载中...");
            new queryWithPage(kProgressHUD, pageIndex).execute(siteIntervalId);
        } catch (Exception e) {
            Log.e(TAG, "query with page Exception:" + e.getMessage());
        }
    }

    /**
     * Starts an asynchronous search for results whose PileNo exactly equals content, within the
     * selected zone. There is no paging: every match is loaded.
     */
    private void queryData4Name(String content) {
        try {
            if (pilingZone == null) {
                ToastUtil.showMsg("当前无选中桩区");
                return;
            }
            String siteIntervalId = pilingZone.getSiteIntervalId();
            KProgressHUD kProgressHUD = new KProgressHUD(ResultQueryActivity.this);
            kProgressHUD.setLabel("加载中...");
            new queryWithName(kProgressHUD).execute(siteIntervalId, content);
        } catch (Exception e) {
            Log.e(TAG, "query with page Exception:" + e.getMessage());
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // One listener serves both lists, so the list's view id decides the action.
        switch (parent.getId()) {
            case R.id.lv_pilingZone_resultQuery: {
                setWorkPilingZone(position);
                break;
            }
            case R.id.lv_result_resultQuery:
                try {
                    // The position indexes dataResult, the list resultAdapter is bound to, so it
                    // points at the row that was clicked.
                    final ResultModel resultModel = dataResult.get(position);

                    DialogResult dialog = new DialogResult(resultModel);
                    dialog.setCallBack(new Result_DialogCallBack() {
                        @Override
                        public void click(Object obj, int tag) {
                            // The dialog hands back the result and a tag. The tag is passed
                            // unchanged to UploadTask, where it selects the action.
                            final ResultModel result = (ResultModel) obj;
                            // An empty random code from SysOperator is treated as not logged in,
                            // and nothing is started.
                            if (CharUtils.isEmpty(SysOperator.getRandomCode())) {
                                ToastUtil.showMsg("请先登录");
                                return;
                            }
                            KProgressHUD kProgressHUD = new KProgressHUD(ResultQueryActivity.this);
                            kProgressHUD.setLabel("开始上传");
                            new UploadTask(kProgressHUD, tag).execute(result);

                        }

                        @Override
                        public void cancel() {
                        }
                    });
                    dialog.show();
                } catch (Exception e) {
                    Log.e(TAG, "" + e.getMessage());
                }
                break;
            default:
                break;
        }
    }

    /**
     * Maps one stored result onto a ReqResultDataBean and sends it through the IoT server
     * registered under "SSM_IOT". Parse errors on machine id or locations throw to the caller,
     * which in UploadTask's onPostExecute shows a failure toast.
     */
    private void postResult(ResultModel result, UploadCallback callback) {
        // Looked up on each call instead of reading the iotServer field, so it reflects the
        // current registration.
        IotServer iotServer = (IotServer) CanBus.Instance().getSsm().get("SSM_IOT");

        // With no IoT server registered, the method returns after a toast and nothing is sent.
        if (iotServer == null) {
            ToastUtil.showMsg("当前上传未打开");
            return;
        }

        String up_machineId = result.getMachineId();
        String up_siteIntervalId = result.getSiteIntervalId();
        // A null pile number or UUID is sent as an empty string.
        String up_pileNo = result.getPileNo() == null ? "" : result.getPileNo();
        int up_pileDiamater = result.getPileDiameter();
        double up_dpLength = result.getDpLength();

        String up_sinksTime = TimeConvert.getDateToString(result.getSinksTime());
        String up_sinkeTime = TimeConvert.getDateToString(result.getSinkeTime());
        String up_liftsTime = TimeConvert.getDateToString(result.getLiftsTime());
        String up_lifteTime = TimeConvert.getDateToString(result.getLifteTime());
        // Milliseconds become whole seconds, rounded. For example, 12,600 ms becomes 12.6 and
        // rounds to 13.
        long up_sinkaTime = Math.round((float) result.getSinkaTime() / 1000);
        long up_liftaTime = Math.round((float) result.getLiftaTime() / 1000);
        double up_pileDepth = result.getPileDepth();
        int up_processCount = result.getPileDepthCount();
        String up_uuid = result.getUUID() == null ? "" : result.getUUID();
        float up_verticality = result.getVerticality();
        int offsetX = result.getHoleDeviationX();
        int offsetY = result.getHoleDeviationY();
        double up_offsetX = offsetX;
        int up_row = result.getRow();
        double up_offsetY = offsetY;
        int up_sequence = result.getSequence();
        float up_avliftspd = result.getAvliftspd();
        float up_holdingI = result.getHoldingI();
        String up_lonAndLat = result.getLonAndLat();
        float up_cementVolume = result.getCementVolume();
        int up_stirCount = result.getStirCount();
        float up_pressure = result.getPressure();
        float up_density = result.getDensity();
        String up_axleNum = result.getAxleNum();
        float up_weigh = result.getWeigh();
        float up_emptyStirDepth = result.getEmptyStirDepth();
        float up_waterCementRatio = result.getWaterCementRatio();
        String up_linearWeigh = result.getLinearWeigh();
        int up_stirringTime = result.getStirringTime();
        // Concatenating with "" turns a null remark into the text "null". DownResult stores the
        // platform's linear weigh text in remarks, and that text is sent back here as
        // linearVolume.
        String up_linerVolume = result.getRemarks() + "";
        float up_minuteCementVolume;
        // A zero lift time sends 0 and also writes 0 back to the model. Otherwise the volume is
        // divided by the exact lift time in minutes, as uploadResult does: 180,000 ms is 3
        // minutes, so a volume of 1.5 gives 0.5.
        if (result.getLiftaTime() == 0) {
            up_minuteCementVolume = 0;
            result.setMinuteCementVolume(0);
        } else {
            up_minuteCementVolume = result.getCementVolume() / (result.getLiftaTime() / 60000f);
        }
        ReqResultDataBean reqResultDataBean = new ReqResultDataBean();
        reqResultDataBean.setUuid(up_uuid);
        reqResultDataBean.setPileareaId(up_siteIntervalId);
        reqResultDataBean.setPileName(up_pileNo);
        reqResultDataBean.setDesignLength(up_dpLength);
        reqResultDataBean.setPileDiameter(up_pileDiamater);
        reqResultDataBean.setSinksTime(up_sinksTime);
        reqResultDataBean.setSinkeTime(up_sinkeTime);
        reqResultDataBean.setSinkaTime(up_sinkaTime);
        reqResultDataBean.setLiftsTime(up_liftsTime);
        reqResultDataBean.setLifteTime(up_lifteTime);
        reqResultDataBean.setLiftaTime(up_liftaTime);
        // Each half is rounded separately and then summed. 12,600 ms of sinking and 30,400 ms of
        // lifting give 13 + 30 = 43 seconds.
        reqResultDataBean.setPileTime((int) (Math.round((float) result.getSinkaTime() / 1000) + Math.round((float) result.getLiftaTime() / 1000)));
        reqResultDataBean.setAvliftspeed(up_avliftspd);
        reqResultDataBean.setPileDepth(up_pileDepth);
        reqResultDataBean.setProcessCount(up_processCount);
        // The stored machine id must be decimal text. Anything else throws NumberFormatException
        // and the result is not sent.
        reqResultDataBean.setMachineId(Integer.parseInt(up_machineId));
        reqResultDataBean.setRow(up_row);
        reqResultDataBean.setSequence(up_sequence);
        reqResultDataBean.setOffsetX(up_offsetX);
        reqResultDataBean.setOffsetY(up_offsetY);
        // Both locations are stored as x, y and h joined by "λ". Fewer than three parts or
        // non-numeric parts throw, and nothing is uploaded.
        String[] actual = result.getActualloc().split("λ");
        String[] design = result.getDesignloc().split("λ");
        double x = Double.parseDouble(actual[0]);
        double y = Double.parseDouble(actual[1]);
        double h = Double.parseDouble(actual[2]);
        reqResultDataBean.setCurrentX(x);
        reqResultDataBean.setCurrentY(y);
        reqResultDataBean.setCurrentH(h);
        double hx = Double.parseDouble(design[0]);
        double hy = Double.parseDouble(design[1]);
        double hh = Double.parseDouble(design[2]);
        reqResultDataBean.setDesignX(hx);
        reqResultDataBean.setDesignY(hy);
        reqResultDataBean.setDesignH(hh);
        reqResultDataBean.setElectirc(up_holdingI);
        reqResultDataBean.setLonAndlat(up_lonAndLat);
        reqResultDataBean.setCementVolume(up_cementVolume);
        reqResultDataBean.setMinuteCementVolume(up_minuteCementVolume);
        reqResultDataBean.setStirCount(up_stirCount);
        reqResultDataBean.setPressure(up_pressure);
        reqResultDataBean.setDensity(up_density);
        reqResultDataBean.setVertical(0);
        reqResultDataBean.setLinearVolume(up_linerVolume);
        reqResultDataBean.setAxleNum(up_axleNum);
        reqResultDataBean.setWeigh(up_weigh);
        reqResultDataBean.setEmptyStirDepth(up_emptyStirDepth);
        reqResultDataBean.setWaterCementRatio(up_waterCementRatio);
        reqResultDataBean.setLinearWeigh(up_linearWeigh);
        reqResultDataBean.setStirringTime(up_stirringTime);
        reqResultDataBean.setPileTag(1);
        reqResultDataBean.setFreedom1("");
        reqResultDataBean.setFreedom2("");
        reqResultDataBean.setFreedom3("");
        reqResultDataBean.setFreedom4("");
        reqResultDataBean.setFreedom5("");
        // The request is sent only after every field is filled. An earlier exception means no
        // upload at all.
        iotServer.UploadPileResult(reqResultDataBean);
    }

    /**
     * Builds a result record for the server registered under "SSM_SWIOT", keyed by the serial from
     * ConfigUtil, and posts it. It returns after a toast when that server is absent.
     */
    private void uploadswiot(ResultModel result, UploadCallback callback) {
        SwIotServer swIotServer = (SwIotServer) CanBus.Instance().getSsm().get("SSM_SWIOT");
        if (swIotServer == null) {
            ToastUtil.showMsg("当前上传未打开");
            return;
        }
        String boxNum = ConfigUtil.getInstance().getSwSn();
        ReqSwResultDataBean reqSwResultDataBean = new ReqSwResultDataBean();
        reqSwResultDataBean.setSn(boxNum);
        reqSwResultDataBean.setStartlifttime(result.getSinksTime());
        reqSwResultDataBean.setStartendtime(result.getSinkeTime());
        reqSwResultDataBean.setEndtime(result.getLifteTime());
        // Both coordinates come from the same LonAndLat string through CharUtils.substring: index
        // 0 for lat1 and index 1 for lng1. postProcessSiWei reads the location the same way.
        reqSwResultDataBean.setLat1(CharUtils.substring(0, result.getLonAndLat()));
        reqSwResultDataBean.setLng1(CharUtils.substring(1, result.getLonAndLat()));
        reqSwResultDataBean.setGroundelevation(result.getPileDepth());
        reqSwResultDataBean.setCourseangle(result.getPileDepth());
        reqSwResultDataBean.setDepth(result.getPileDepth());
        reqSwResultDataBean.setIllustratenumber(2);
        reqSwResultDataBean.setIllustratedepth(result.getPileDepth());
        reqSwResultDataBean.setPerpendicularity(result.getVerticality());
        reqSwResultDataBean.setTrackstate(1);
        reqSwResultDataBean.setRemak(0);
        // Sinking duration in milliseconds. The next line turns it into minutes and divides the
        // depth by it: 12 m over 240,000 ms is 4 minutes, giving 3. Equal start and end times make
        // the divisor zero, which gives Infinity or NaN rather than an exception.
        long time = result.getSinkeTime() - result.getSinksTime();
        reqSwResultDataBean.setStartavgspeed((float) (result.getPileDepth() / (time / (1000F * 60F))));
        reqSwResultDataBean.setLeftavgspeed(result.getAvliftspd());
        reqSwResultDataBean.setSumflow(result.getCementVolume());
        reqSwResultDataBean.setAvgpressure(result.getPressure());
        reqSwResultDataBean.setWatercementratio(result.getWaterCementRatio());
        reqSwResultDataBean.setWaterpressure(0);
        reqSwResultDataBean.setBarometricpressure(0);
        reqSwResultDataBean.setRotationalspeed(0);
        swIotServer.postResult(reqSwResultDataBean);
    }

    /**
     * Sends one process row through the iotServer field set in initData. If that lookup gave null,
     * or the machine id does not parse, the exception is logged and only this row is skipped.
     */
    private void postProcess(PilingProcessModel pilingProcess) {
        try {
            // The row's Timetemp value is formatted to text for the request's timestamp.
            String up_timeStamp = TimeConvert.getTimeToString(pilingProcess.getTimetemp());

            ReqPilingDataBean reqPilingDataBean = new ReqPilingDataBean();
            reqPilingDataBean.setCurrentX(pilingProcess.getCurrentX());
            reqPilingDataBean.setCurrentY(pilingProcess.getCurrentY());
            reqPilingDataBean.setCurrentH(pilingProcess.getCurrentH());
            // The row's OffsetZ is what goes out as depth.
            reqPilingDataBean.setDepth(pilingProcess.getOffsetZ());
            reqPilingDataBean.setIsUp(pilingProcess.getIsUp());
            reqPilingDataBean.setSpeed(pilingProcess.getDrillingSpeed());
            reqPilingDataBean.setPileName(pilingProcess.getPileName());
            reqPilingDataBean.setUuid(pilingProcess.getUUID());
            reqPilingDataBean.setElectric(pilingProcess.getElectric());
            reqPilingDataBean.setTimeStamp(up_timeStamp);
            reqPilingDataBean.setVertical(0);
            reqPilingDataBean.setCementVolume(pilingProcess.getCementVolume());
            reqPilingDataBean.setMinuteCementVolume(pilingProcess.getMinuteCementVolume());
            reqPilingDataBean.setOffsetX(pilingProcess.getOffsetX());
            reqPilingDataBean.setOffsetY(pilingProcess.getOffsetY());
            reqPilingDataBean.setLonAndLat(pilingProcess.getLonAndLat());
            reqPilingDataBean.setOrderNumber(pilingProcess.getOrderNumber());
            // The pile area comes from SysOperator's current site interval, not from the process
            // row or the selected zone.
            reqPilingDataBean.setPileareaId(SysOperator.getSiteIntervalId());
            reqPilingDataBean.setStirCount(pilingProcess.getStirCount());
            reqPilingDataBean.setPressure(pilingProcess.getPressure());
            reqPilingDataBean.setDensity(pilingProcess.getDensity());
            reqPilingDataBean.setAxleNuml(pilingProcess.getAxleNum());
            reqPilingDataBean.setWeigh(pilingProcess.getWeigh());
            reqPilingDataBean.setEmptyStirDepth(pilingProcess.getEmptyStirDepth());
            reqPilingDataBean.setWaterCementRatio(pilingProcess.getWaterCementRatio());
            reqPilingDataBean.setStirringTime(pilingProcess.getStirringTime());
            reqPilingDataBean.setMachineId(Integer.parseInt(SysOperator.getMachineId()));
            // Design depth is carried as text in the freedom2 slot.
            reqPilingDataBean.setFreedom2(pilingProcess.getDesignDepth()+"");
            iotServer.uploadPiling(reqPilingDataBean);
        } catch (Exception e) {
            Log.e(TAG, "postElectric Exception:" + e.getMessage());
        }
    }

    /**
     * Sends the same process row to the server registered under "SSM_SWIOT", keyed by the
     * configured serial. When that server is absent, the row is skipped without any message.
     */
    private void postProcessSiWei(PilingProcessModel pilingProcess) {
        try {
            swIotServer = (SwIotServer) CanBus.Instance().getSsm().get("SSM_SWIOT");
            if (swIotServer != null) {
                String boxNum = ConfigUtil.getInstance().getSwSn();
                ReqSwMixingDataBean reqPilingDataBean = new ReqSwMixingDataBean();
                reqPilingDataBean.setSn(boxNum);
                reqPilingDataBean.setTime(pilingProcess.getTimetemp());
                reqPilingDataBean.setLat(CharUtils.substring(0, pilingProcess.getLonAndLat()));
                reqPilingDataBean.setLng(CharUtils.substring(1, pilingProcess.getLonAndLat()));
                reqPilingDataBean.setDepth(pilingProcess.getOffsetZ());
                reqPilingDataBean.setState(pilingProcess.getIsUp());
                reqPilingDataBean.setSpeed(pilingProcess.getDrillingSpeed());
                reqPilingDataBean.setFlow(pilingProcess.getMinuteCementVolume());
                reqPilingDataBean.setSumflow(pilingProcess.getCementVolume());
                reqPilingDataBean.setPressure(pilingProcess.getPressure());
                reqPilingDataBean.setDensity(pilingProcess.getDensity());
                // Fields this record has no source for are sent as fixed values: zeros, with
                // location state 4.
                reqPilingDataBean.setWaterconsumption(0f);
                reqPilingDataBean.setWaterdischarge(0f);
                reqPilingDataBean.setWaterpressure(0f);
                reqPilingDataBean.setGasconsumption(0f);
                reqPilingDataBean.setPressureforce(0f);
                reqPilingDataBean.setInclination(pilingProcess.getVerticality());
                reqPilingDataBean.setLocationstate(4);
                reqPilingDataBean.setRotationalspeed(0f);
                swIotServer.uploadRoad(reqPilingDataBean);
            }
        } catch (Exception e) {
            Log.e(TAG, "addUploadBean Exception:" + e.getMessage());
        }
    }

    /**
     * Loads one page of results for the zone id given as params[0]. count and rows are filled on
     * the worker thread and copied into the activity's state only in onPostExecute.
     */
    class queryWithPage extends AsyncTask<String, Integer, Boolean> {

        private KProgressHUD kProgressHUD;
        private int pageNum;
        private int count;
        private List<ResultModel> rows;

        queryWithPage(KProgressHUD kProgressHUD, int pageNum) {
            this.kProgressHUD = kProgressHUD;
            this.pageNum = pageNum;
        }

        @Override
        protected void onPreExecute() {
            DialogUtils.showDialog(kProgressHUD);
        }

        @Override
        protected Boolean doInBackground(String... params) {
            try {
                Thread.sleep(500);
                String siteIntervalId = params[0];
                if (pageNum < 1) {
                    return false;
                }
                // The upper bound applies only when a total is known. With allCount 45 the last
                // page is 3, so page 4 returns false and the page-number toast appears.
                if (allCount != -1) {
                    int maxPage = (allCount / PAGE_SIZE) + 1;
                    if (pageNum > maxPage) {
                        return false;
                    }
                }
                String pageSize = String.valueOf(PAGE_SIZE);
                // Page 3 gives offset 40, so the limit text is "40,20". SQLite reads that as skip
                // 40 and take 20, and the rows come newest sink end first.
                String offset = String.valueOf((pageNum - 1) * PAGE_SIZE);
                ResultDao resultDao = new ResultDaoImpl();
                SqlParam sqlParam = new SqlParam.Builder(ResultModel.class)
                        .selection("SiteIntervalId = ?", new String[]{siteIntervalId})
                        .orderBy("SinkeTime DESC")
                        .limit(offset + "," + pageSize).build();
                SqlParam sqlParamAll = new SqlParam.Builder(ResultModel.class)
                        .selection("SiteIntervalId = ?", new String[]{siteIntervalId}).build();
                // Counts every result in the zone, ignoring the limit. This becomes allCount for
                // the page label and the next bound check.
                count = resultDao.queryCount(sqlParamAll);
                // The rows are kept here and replace the contents of the list the result adapter
                // is bound to only in onPostExecute.
                rows = new ArrayList<>(resultDao.queryAll(sqlParam));
                Log.i(TAG, "");
                return true;
            } catch (Exception e) {
                Log.e(TAG, "displayPile Exception:" + e.getMessage());
                return false;
            }
        }

        @Override
        protected void onPostExecute(Boolean result) {
            // The list, current page and total change only when the load succeeded. A failure from
            // an exception shows the same page-number toast as a page out of range.
            if (result) {
                dataResult.clear();
                dataResult.addAll(rows);
                resultAdapter.notifyDataSetChanged();
                currentPage = pageNum;
                allCount = count;
                tv_pageIndex.setText(generatePage());
            } else {
                ToastUtil.showMsg("请输入正确页码");
            }
            // The HUD is dismissed on both paths.
            DialogUtils.dimissDialog(kProgressHUD);
        }
    }

    /**
     * Loads every result in the zone given as params[0] whose PileNo equals params[1]. The rows
     * are held until onPostExecute swaps them into the shown list.
     */
    class queryWithName extends AsyncTask<String, Integer, Boolean> {

        private KProgressHUD kProgressHUD;
        private List<ResultModel> rows;

        queryWithName(KProgressHUD kProgressHUD) {
            this.kProgressHUD = kProgressHUD;
        }

        @Override
        protected void onPreExecute() {
            DialogUtils.showDialog(kProgressHUD);
        }

        @Override
        protected Boolean doInBackground(String... params) {
            try {
                String siteIntervalId = params[0];
                String pileName = params[1];
                // An empty name returns false, and onPostExecute turns that into the pile-name
                // toast.
                if (CharUtils.isEmpty(pileName)) {
                    return false;
                }
                ResultDao resultDao = new ResultDaoImpl();
                SqlParam sqlParam = new SqlParam.Builder(ResultModel.class)
                        .selection("SiteIntervalId = ? AND PileNo = ?", new String[]{siteIntervalId, pileName}).build();
                rows = new ArrayList<>(resultDao.queryAll(sqlParam));
                Log.i(TAG, "-" + rows.size());
                Thread.sleep(500);
                return true;
            } catch (Exception e) {
                Log.e(TAG, "displayPile Exception:" + e.getMessage());
                return false;
            }
        }

        @Override
        protected void onPostExecute(Boolean result) {
            if (result) {
                dataResult.clear();
                dataResult.addAll(rows);
                resultAdapter.notifyDataSetChanged();
                // Page 0 marks a name search. The label then shows page 0, next page asks for page
                // 1, and previous page asks for -1, which is rejected. allCount is left as it was.
                currentPage = 0;
                tv_pageIndex.setText(generatePage());
            } else {
                ToastUtil.showMsg("请输入正确桩点名");
            }

            DialogUtils.dimissDialog(kProgressHUD);
        }
    }

    /**
     * Uploads or clears piling data for one result, chosen by the dialog's tag. 1 sends every
     * process row with the result's UUID in Timetemp order and then the result itself. 2 sends
     * only the result. 3 and 4 delete the piling process rows with the result's UUID; 4 then
     * fetches the result back from the platform.
     */
    class UploadTask extends AsyncTask<ResultModel, Integer, Boolean> {

        private KProgressHUD mHud;
        private int tag;
        private UploadCallback callback;

        private ResultModel resultModel;

        public UploadTask(KProgressHUD hud, int tag) {
            mHud = hud;
            this.tag = tag;
            // success dismisses the HUD and reloads page 1 of the selected zone. failed only
            // dismisses the HUD.
            callback = new UploadCallback() {
                @Override
                public void success(Object obj) {
                    if (mHud != null) {
                        DialogUtils.dimissDialog(mHud);
                    }
                    queryData4Page(1);
                }

                @Override
                public void failed(Object obj) {
                    if (mHud != null) {
                        DialogUtils.dimissDialog(mHud);
                    }
                }
            };
        }

        @Override
        protected void onPreExecute() {
            if (mHud != null) {
                mHud.show();
            }
        }

        @Override
        protected Boolean doInBackground(ResultModel... params) {
            try {
                resultModel = params[0];
                if (resultModel == null) {
                    return false;
                }
                // The zone's process rows for this result's UUID, in Timetemp order, are loaded
                // for every tag, though only tag 1 walks through them.
                SqlParam sqlParam = new SqlParam.Builder(PilingProcessModel.class)
                        .selection("UUID = ?", new String[]{resultModel.getUUID()})
                        .orderBy("Timetemp").build();
                List<PilingProcessModel> processes = new PilingProcessDaoImpl().queryAll(sqlParam);
                if (tag == 1) {
                    // Each row goes to both servers. An exception on one row is logged and the
                    // loop moves on, so a bad row does not stop the rest.
                    for (int i = 0; i < processes.size(); i++) {
                        try {
                            PilingProcessModel pilingProcess = processes.get(i);
                            postProcess(pilingProcess);
                            postProcessSiWei(pilingProcess);
                            Thread.sleep(10);
                        } catch (Exception e) {
                            Log.e(TAG, "doInBackground Exception:" + e.getMessage());
                        }
                        // Publishes how many rows remain. With 5 rows the values are 4, 3, 2, 1
                        // and 0.
                        publishProgress(processes.size() - i - 1);
                    }
                }
                // Reads every process row and logs that list, then deletes the rows that match
                // this result's UUID.
                if (tag == 3) {
                    PilingProcessDao pilingProcessDao = new PilingProcessDaoImpl();
                    SqlParam sqlParam1 = new SqlParam.Builder(PilingProcessModel.class).build();
                    pilingProcessDao.queryAll(sqlParam1);
                    List<PilingProcessModel> pilingProcessModels = pilingProcessDao.queryAll(sqlParam1);
                    Log.i(TAG, "--" + pilingProcessModels);
                    new PilingProcessDaoImpl().delete(new SqlParam.Builder(PilingProcessModel.class)
                            .selection("UUID = ?", new String[]{resultModel.getUUID()}).build(), new DeleteCallback() {
                        // The delete outcome is ignored, so a failed delete still ends in a
                        // success return.
                        @Override
                        public void deleteReal(boolean delete, int count) {
                        }
                    });
                }
                if (tag == 4) {
                    new PilingProcessDaoImpl().delete(new SqlParam.Builder(PilingProcessModel.class)
                            .selection("UUID = ?", new String[]{resultModel.getUUID()}).build(), new DeleteCallback() {
                        @Override
                        public void deleteReal(boolean delete, int count) {
                        }
                    });
                }
                Thread.sleep(10);
                return true;
            } catch (Exception e) {
                Log.e(TAG, "Exception:" + e.getMessage());
                return false;
            }
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            if (mHud != null) {
                mHud.updateLabel("剩余条数" + values[0]);
            }
        }

        @Override
        protected void onPostExecute(Boolean result) {
            if (result) {
                if (tag == 1 || tag == 2) {
                    // Sending the result requires the IoT component found in initData. Without it
                    // the user sees a toast and no result is sent.
                    if (iotComponent != null) {
                        try {
                            // Exceptions from postResult, such as unparsable locations or machine
                            // id, become a failure toast here.
                            postResult(resultModel, null);
                        } catch (Exception e) {
                            Log.e(TAG, "postResult Exception:" + e.getMessage());
                            ToastUtil.showMsg("上传失败");
                        }
                    } else {
                        ToastUtil.showMsg("未找到上传节点");
                    }
                }
                if (tag == 4) {
                    // Starts the platform request for this result. Its reply arrives later through
                    // DownResult's callback, after the HUD is gone.
                    DownResult(SysOperator.getMachineId(), resultModel.getPileNo(), resultModel.getUUID(), resultModel);
                }
                DialogUtils.dimissDialog(mHud);
            } else {
                // Shown for a null result or any exception in the background step.
                ToastUtil.showMsg("上传失败");
                DialogUtils.dimissDialog(mHud);
            }
        }
    }

    /**
     * Asks the upload server for the platform's record of one pile by machine id, pile name and
     * UUID. On a 200 reply with data, the first entry's fields are written into model, and the
     * local row with the same UUID and current machine id is updated from it.
     */
    private void DownResult(String mach, String name, String uuid, ResultModel model) {
        try {
            UploadServer uploadServer = (UploadServer) CanBus.Instance().getSsm().get("SSM_UPLOAD");
            if (uploadServer == null) {
                ToastUtil.showMsg("上传管理未打开");
                return;
            }
            uploadServer.getResult(mach, name, 0, uuid, new HttpCallback() {
                @Override
                public void onSuccess(String response) {
                    try {
                        Log.i(TAG, response.toString());
                        // A reply that parses to null, or that carries a code other than 200,
                        // shows a toast and throws. The catch below logs it, so the model and the
                        // database stay unchanged.
                        ReqGetRetsult reqGetRetsult = gson.fromJson(response, ReqGetRetsult.class);
                        if (reqGetRetsult == null) {
                            ToastUtil.showMsg("下载失败");
                            throw new Exception("response is null");
                        } else if (reqGetRetsult.getCode() != 200) {
                            ToastUtil.showMsg("请求失败");
                            throw new Exception("resultCode is null");
                        } else {
                            List<ReqGetRetsult.DataBean> dataBean = new ArrayList<>();
                            dataBean.addAll(reqGetRetsult.getData());
                            // An empty data list leaves the model and the database as they were,
                            // with no message.
                            if (reqGetRetsult.getData().size() > 0) {
                                model.setAxleNum(dataBean.get(0).getAxleNum());
                                model.setPileDepth((float) dataBean.get(0).getPileDepth());
                                model.setMinuteCementVolume((float) dataBean.get(0).getMinuteCementVolume());
                                model.setLinearWeigh(dataBean.get(0).getLinearWeigh());
                                model.setRemarks(dataBean.get(0).getLinearWeigh() + "");
                                model.setSinksTime(DateUtil.getTime(dataBean.get(0).getSinkStime()));
                                model.setSinkeTime(DateUtil.getTime(dataBean.get(0).getSinkEtime()));
                                // The platform's durations are in seconds and are multiplied by
                                // 1000 to get the model's milliseconds: 43 becomes 43,000.
                                // postResult divides them back by 1000.
                                model.setSinkaTime((dataBean.get(0).getSinkAtime() * 1000));
                                // Lift times go through DateUtil.getTimeS while sink times use
                                // DateUtil.getTime, so the two pairs are parsed by different
                                // helpers.
                                model.setLiftsTime(DateUtil.getTimeS(dataBean.get(0).getLiftsTime()));
                                model.setLifteTime(DateUtil.getTimeS(dataBean.get(0).getLifteTime()));
                                model.setLiftaTime((dataBean.get(0).getLiftaTime() * 1000));
                                model.setTimesTamp((dataBean.get(0).getPileTime()) * 1000);
                                model.setCementVolume((float) dataBean.get(0).getCementVolume());
                                model.setWeigh((float) dataBean.get(0).getWeigh());
                                ResultDao resultDao = new ResultDaoImpl();
                                String machineid = SysOperator.getMachineId();
                                // Only the row whose UUID and MachineId match is updated. Its
                                // values come from the updated model through updateReal.
                                resultDao.update(new SqlParam.Builder(ResultModel.class).selection("UUID = ? AND MachineId = ?",
                                        new String[]{model.getUUID(), machineid}).build(), new UpdateCallback() {
                                    @Override
                                    public ContentValues updateReal(int count) {
                                        return model.getContentValues();
                                    }
                                });
                            }
                        }
                    } catch (Exception e) {
                        LogToFile.e(TAG, "" + e.getMessage());
                    } finally {
                        // Writes an empty entry to the log file on every path, after both success
                        // and failure.
                        LogToFile.e(TAG, "");
                    }
                }

                @Override
                public void onError(String error) {
                    LogToFile.e(TAG, "onWork onError:" + error);
                    // A timeout is recognised only by the exception name appearing in the error
                    // text, and it gets its own retry message.
                    if (error.contains("SocketTimeoutException")) {
                        ToastUtil.showMsg("请求超时请重试");
                    } else {
                        ToastUtil.showMsg("请求失败请重试");
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            Log.e(TAG, "onWork Exception:" + e.getMessage());
        }
    }


}
