/*
 * Lists the stored pile results of the current site interval and lets the user send one of them
 * out record by record. On creation the list view is bound to an adapter over mResultModels, then
 * QueryTask reads matching ResultModel rows off the UI thread and copies them into that list.
 * Tapping a row opens a DialogDropResult. Confirming it runs UploadTask, but only for a
 * network-type result and only when the random code is not empty. UploadTask walks the result's
 * process records through upLoadDepthData while counting down on a progress HUD. It then hands the
 * result and the same HUD to uploadCFGPile, which formats and length-checks the pile fields and
 * finally dismisses the HUD.
 */
package com.fenrania.xpzpiles.ui.activity;

import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.tj.cn.baseframework.api.SysOperator;
import com.tj.cn.baseframework.bean.ReqDepthDataBean;
import com.tj.cn.baseframework.bean.ReqDeviationDataBean;
import com.tj.cn.baseframework.bean.ReqElectricDataBean;
import com.tj.cn.baseframework.bean.ReqInclinationDataBean;
import com.tj.cn.baseframework.dao.impl.PilingProcessDaoImpl;
import com.tj.cn.baseframework.dao.impl.ResultDaoImpl;
import com.tj.cn.baseframework.po.PilingProcessModel;
import com.tj.cn.baseframework.po.ResultModel;
import com.tj.cn.commonutils.callback.DialogCallBack;
import com.tj.cn.commonutils.utils.CharUtils;
import com.tj.cn.commonutils.utils.TimeConvert;
import com.tj.cn.commonutils.utils.ToastUtil;
import com.tj.cn.commonutils.utils.dbhelper.SqlParam;
import com.tj.cn.commonutils.utils.dbhelper.callback.QueryCallback;
import com.tj.cn.commonutils.utils.httpHelper.NetWorkCallBack;
import com.tj.cn.commonutils.utils.mathHelper.DecimalConvert;
import com.tj.cn.commonutils.vo.PilingZoneTypeEnum;
import com.fenrania.xpzpiles.R;
import com.fenrania.xpzpiles.app.ActivityManager;
import com.fenrania.xpzpiles.ui.adapter.ResultAdapter;
import com.fenrania.xpzpiles.ui.dialog.DialogDropResult;
import com.fenrania.xpzpiles.ui.view.DialogUtils;
import com.fenrania.xpzpiles.ui.view.kprogresshud.KProgressHUD;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as its own click listener for the back bar and its own item listener for the result list.
 */
public class UpLoadActivity extends TitledActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

    private static final String TAG = "UpLoadActivity";

    private static final String TITLE = "成果查询";

    private LinearLayout mIvBack;

    private ListView mLvResultList;

    /**
     * onItemClick indexes this list by row position, so its order must match the rows the adapter
     * shows; it is changed only on the UI thread, in QueryTask.onPostExecute.
     */
    private List<ResultModel> mResultModels = new ArrayList<>(); // 成果列表数据-
    /**
     * Replaced from UploadTask's background thread with the process records of the result being
     * sent; only that upload loop reads it.
     */
    private List<PilingProcessModel> pilingProcessModelList = new ArrayList<>(); // 过程列表数据-
    private ResultAdapter mAdapter;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_upload_cfg);
        // Pushes this activity onto ActivityManager's stack; onClick later ends it through the
        // same manager.
        ActivityManager.getInstance().pushStack(this);

        // initView must run first, because initData's QueryTask ends by calling
        // notifyDataSetChanged on mAdapter, which initView creates.
        initView();
        initData();
    }

    private void initView() {
        setTitle(true, TITLE, false, false);

        mIvBack = (LinearLayout) findViewById(R.id.ll_back);
        mLvResultList = (ListView) findViewById(R.id.lv_ResultList);
        mIvBack.setOnClickListener(this);
        mLvResultList.setOnItemClickListener(this);

        // The adapter is built over mResultModels itself, which QueryTask later clears and refills
        // in place rather than replacing.
        mAdapter = new ResultAdapter(this, mResultModels);
        mLvResultList.setAdapter(mAdapter);
    }

    private void initData() {
        // The HUD is only configured here; QueryTask.onPreExecute shows it and its onPostExecute
        // dismisses it.
        KProgressHUD hud = new KProgressHUD(this);
        hud.setLabel("查询中...");
        // The site interval id is the task's only argument; an empty id makes the task return
        // false and show the not-found toast.
        new QueryTask(hud).execute(SysOperator.getSiteIntervalId());
    }

    @Override
    public void onClick(View v) {
        // Only the back bar is handled; any other view id falls through and does nothing.
        switch (v.getId()) {
            case R.id.ll_back:
                ActivityManager.getInstance().endActivity(this);
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Any exception while picking the row or building the dialog, such as an out-of-range
        // position, is only logged, and no dialog appears.
        try {
            final ResultModel resultModel = mResultModels.get(position);
            DialogDropResult dialogDropResult = new DialogDropResult(resultModel);
            dialogDropResult.setCallBack(new DialogCallBack() {
                @Override
                public void click(Object obj) {
                    // The random code is read when the user confirms, not when the dialog opens.
                    String randomCode = SysOperator.getRandomCode();
                    // Only network-type results may be uploaded; other types get a toast, and the
                    // login check below applies only to network results.
                    if (resultModel.getType() == PilingZoneTypeEnum.network.type) {
                        if (CharUtils.isEmpty(randomCode)) {
                            ToastUtil.showMsg("请先登录");
                            return;
                        }
                        // Each confirmation makes a fresh HUD, which UploadTask shows and
                        // uploadCFGPile dismisses at the end.
                        KProgressHUD hud = new KProgressHUD(UpLoadActivity.this);
                        hud.setLabel("开始上传");
                            new UploadTask(hud).execute(resultModel);
                    } else {
                        ToastUtil.showMsg("当前成果非网络下载");
                    }
                }

                @Override
                public void cancel() {

                }
            });
            dialogDropResult.show();
        } catch (Exception e) {
            Log.e(TAG, "" + e.getMessage());
        }
    }

    /**
     * Works in two stages: a per-record pass off the UI thread, then, back on the UI thread, the
     * pile summary through uploadCFGPile. Its Integer progress value is the number of records
     * still to go.
     */
    class UploadTask extends AsyncTask<ResultModel, Integer, Boolean> {

        private KProgressHUD hud;

        /**
         * Set in doInBackground and read in onPostExecute; AsyncTask makes the background write
         * visible to onPostExecute.
         */
        private ResultModel resultModel;

        public UploadTask(KProgressHUD hud) {
            this.hud = hud;
        }

        @Override
        protected void onPreExecute() {
            if (hud != null) {
                hud.show();
            }
        }

        @Override
        protected Boolean doInBackground(ResultModel... params) {
            try {
                // Only the first argument is used.
                resultModel = params[0];
                // The result's process records, in time order.
                pilingProcessModelList = new PilingProcessDaoImpl().queryAll(new SqlParam.Builder(PilingProcessModel.class)
                        .selection("UUID = ?", new String[]{resultModel.getUUID()}).orderBy("Timetemp").build());

                for (int i = 0; i < pilingProcessModelList.size(); i++) {
                    PilingProcessModel pilingProcessModel = pilingProcessModelList.get(i);

                    // Each record has its own try, so a bad timestamp or a failed call is logged
                    // and the loop goes on to the next record.
                    try {
                        String timeToString = TimeConvert.getTimeToString(pilingProcessModel.getTimetemp()
                        );

                        // Only the timestamp, uuid, verticality and drilling depth are copied from
                        // the process record into the depth bean.
                        ReqDepthDataBean dData = new ReqDepthDataBean();
                        dData.setTimestamp(timeToString);
                        dData.setUuid(pilingProcessModel.getUUID());
                        dData.setVertical(pilingProcessModel.getVerticality());
                        dData.setDepthValue(pilingProcessModel.getDrillingDepth());
                        upLoadDepthData(dData);

                        // An interruption here lands in the inner catch, which logs it and moves
                        // on to the next record.
                        Thread.sleep(10);
                    } catch (Exception e) {
                        Log.e(TAG, "doInBackground Exception:" + e.getMessage());
                    }
                    // The count still publishes after a failed record. With 5 records, i runs 0 to
                    // 4 and the HUD shows 4, 3, 2, 1, then 0 after the last record.
                    publishProgress(pilingProcessModelList.size() - i - 1);
                }
                // An interruption here reaches the outer catch and makes the task report failure.
                Thread.sleep(1000);
            } catch (Exception e) {
                Log.e(TAG, "Exception:" + e.getMessage());
                // A failure of the process query or of the final sleep ends the task with false,
                // which shows the failure toast instead of sending the summary.
                return false;
            }
            return true;
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            if (hud != null) {
                String msg = "剩余条数" + values[0];
                hud.updateLabel(msg);
            }
        }

        @Override
        protected void onPostExecute(Boolean aBoolean) {
            // On success the HUD stays up and is handed to uploadCFGPile, which dismisses it; on
            // failure it is dismissed here.
            if (aBoolean) {
                hud.updateLabel("上传成果数据中....");
                uploadCFGPile(resultModel, hud);
            } else {
                ToastUtil.showMsg("上传失败");
                if (hud != null && hud.isShowing()) {
                    hud.dismiss();
                }
            }
        }
    }

    /**
     * Loads the results of one site interval in the background into its own rows list, leaving
     * mResultModels untouched until onPostExecute.
     */
    private class QueryTask extends AsyncTask<String, Void, Boolean> {
        private KProgressHUD hud;

        /**
         * Filled by the query callback, one ResultModel per cursor row.
         */
        private final List<ResultModel> rows = new ArrayList<>();

        public QueryTask(KProgressHUD hud) {
            this.hud = hud;
        }

        @Override
        protected void onPreExecute() {
            if (hud != null) {
                // Sets the same label initData already set, then shows the HUD through DialogUtils
                // rather than hud.show().
                hud.setLabel("查询中...");
                DialogUtils.showDialog(hud);
            }
        }

        @Override
        protected Boolean doInBackground(String... params) {
            String siteId = params[0];

            // An empty site id skips the query entirely and returns false.
            if (!CharUtils.isEmpty(siteId)) {
                rows.clear();
                ResultDaoImpl resultDao = new ResultDaoImpl();
                SqlParam sqlParam = new SqlParam.Builder("ResultModel")
                        .selection("SiteIntervalId = ?", new String[]{siteId})
                        .build();
                // queryReal builds one model per cursor row; queryEmptyReal ignores its message,
                // so a query with no match leaves rows empty.
                resultDao.query(sqlParam, new QueryCallback() {
                    @Override
                    protected void queryReal(Cursor cursor) {
                        ResultModel resultModel = new ResultModel();
                        resultModel.fromDdCursor(cursor);

                        rows.add(resultModel);
                    }

                    @Override
                    protected void queryEmptyReal(String errMsg) {

                    }
                });

                // True is returned even when nothing matched, so an empty result clears the list
                // without the not-found toast. Only a missing site id leads to that toast.
                return true;
            }
            return false;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            // The HUD is dismissed on both outcomes, before the list or toast is updated.
            DialogUtils.dimissDialog(hud);
            if (result) {
                // Rows were read in the background and are copied into the adapter's list only
                // here, on the UI thread.
                mResultModels.clear();
                mResultModels.addAll(rows);
                mAdapter.notifyDataSetChanged();
            } else {
                ToastUtil.showMsg("未找到数据");
            }
        }
    }

    /**
     * 深度数据
     */
    public void upLoadDepthData(ReqDepthDataBean deData) {

        // Formats the depth to two decimals and turns the or value and verticality into strings.
        // It then stops at the first length check that reports true: the random code against 128,
        // then the uuid against 32.
        String terminalSign = SysOperator.getRandomCode();
        String depthValue = DecimalConvert.numberFormat(deData.getDepthValue(), "0.00");
        String pileOr = String.valueOf(deData.getOr());
        String vertical = String.valueOf(deData.getVertical());

        if (CharUtils.checkLength("随机码", terminalSign, 128)) {
            return;
        }
        if (CharUtils.checkLength("uuid", deData.getUuid(), 32)) {
            return;
        }
    }


    /**
     * 上传电流
     */
    public void upLoadCurrentData(ReqElectricDataBean currentData) {
        try {
            String terminalSign = SysOperator.getRandomCode();

            // Any exception here, including one from formatting, is logged at debug level and the
            // method returns.
            String currentvalue = DecimalConvert.numberFormat(currentData.getCurrentvalue(), "0.00");

            if (CharUtils.checkLength("随机码", terminalSign, 128)) {
                return;
            }
            if (CharUtils.checkLength("uuid", currentData.getUuid(), 32)) {
                return;
            }

        } catch (Exception e) {
            Log.d(TAG, "UpLoadCurrentData: " + e.getMessage());
            return;
        }
    }

    private void upLoadIncIination(ReqInclinationDataBean inclinationData) {
        try {
            Log.d(TAG, "上传倾角数据");
            String terminalSign = SysOperator.getRandomCode();

            String timeStamp = inclinationData.getTimestamp();
            String degreeX = DecimalConvert.numberFormat(inclinationData.getDegreeX(), "0.00");
            String degreeY = DecimalConvert.numberFormat(inclinationData.getDegreeY(), "0.00");
            String vertical = DecimalConvert.numberFormat(inclinationData.getVertical(), "0.00");
            String pilePor = String.valueOf(inclinationData.getOr());

            // A null uuid becomes an empty string, so the length check below never receives null.
            String uuid = inclinationData.getUuid() == null ? "" : inclinationData.getUuid();

            if (CharUtils.checkLength("随机码", terminalSign, 128)) {
                return;
            }
            if (CharUtils.checkLength("uuid", uuid, 32)) {
                return;
            }
        } catch (Exception e) {
            Log.e(TAG, "postDepth Exception:" + e.getMessage());
            return;
        }
    }

    private void upLoadDeviation(ReqDeviationDataBean deviationData) {
        try {
            Log.d(TAG, "上传深度数据");
            String terminalSign = SysOperator.getRandomCode();

            String timeStamp = deviationData.getTimestamp();
            String xdeviation = DecimalConvert.numberFormat(deviationData.getOffsetX(), "0.00");
            String ydeviation = DecimalConvert.numberFormat(deviationData.getOffsetY(), "0.00");
            String pileOr = String.valueOf(deviationData.getOr());

            // Same null-to-empty default for the uuid as in the inclination method.
            String uuid = deviationData.getUuid() == null ? "" : deviationData.getUuid();

            if (CharUtils.checkLength("随机码", terminalSign, 128)) {
                return;
            }
            if (CharUtils.checkLength("uuid", uuid, 32)) {
                return;
            }
        } catch (Exception e) {
            Log.e(TAG, "postDepth Exception:" + e.getMessage());
            return;
        }
    }

    private NetWorkCallBack uploadCallBack = new NetWorkCallBack() {
        @Override
        public void onSuccess(String result) {
            Log.d(TAG, "onSuccess:" + result);
        }

        @Override
        public void onError(String msg) {
            Log.e(TAG, "onError:" + msg);

        }
    };

    /**
     * 上传桩的预算数据
     */
    private void uploadCFGPile(final ResultModel rs, final KProgressHUD hud) {
        String terminalSign = null;
        try {
            terminalSign = SysOperator.getRandomCode();

            // Every field is first turned into a string. Numbers go through DecimalConvert
            // patterns, where "0.0" gives one decimal place, "0.00" two, "0.000" three and
            // "0.00000" five. Nullable text falls back to an empty string.
            String siteIntervalId = rs.getSiteIntervalId();

            String pileNo = rs.getPileNo();
            pileNo = pileNo == null ? "" : rs.getPileNo();
            String doorNo = DecimalConvert.numberFormat(rs.getMileValue(), "0.0");
            String pileType = String.valueOf(rs.getPileDiameter());
            String dpLenth = DecimalConvert.numberFormat(rs.getDpLength(), "0.00");
            String cpLenth = DecimalConvert.numberFormat(rs.getCpLength(), "0.00");
            String coliceTop = DecimalConvert.numberFormat(rs.getCooileTop(), "0.00");
            String pileDepth = DecimalConvert.numberFormat(rs.getDesignL(), "0.00");

            String pileDiameter = DecimalConvert.numberFormat(rs.getPileDiameter(), "0.000");
            String topHeight = DecimalConvert.numberFormat(rs.getTopHeight(), "0.000"); // 设计桩顶高程

            String formationProfile = "";
            if (rs.getGeoCondition() != null) {
                formationProfile = rs.getGeoCondition();
            }
            String actualloc = "";
            if (rs.getActualloc() != null) {
                actualloc = rs.getActualloc();
            }
            String designLoc = "";
            if (rs.getDesignloc() != null) {
                designLoc = rs.getDesignloc();
            }
            String timeStamp = String.valueOf(rs.getTimesTamp());
            String terminalId = SysOperator.getTerminalId();
            String devId = SysOperator.getMachineId();

            // The four sinking and lifting phase times go through TimeConvert.getDateToString,
            // while sinkaTime, liftaTime and the timestamp are plain String.valueOf.
            String sinkStartTime = TimeConvert.getDateToString(rs.getSinksTime());
            String sinkEndTime = TimeConvert.getDateToString(rs.getSinkeTime());
            String liftStartTime = TimeConvert.getDateToString(rs.getLiftsTime());
            String liftendTime = TimeConvert.getDateToString(rs.getLifteTime());

            String sinkaTime = String.valueOf(rs.getSinkaTime());
            String liftaTime = String.valueOf(rs.getLiftaTime());

            String liftSpeed = DecimalConvert.numberFormat(rs.getAvliftspd(), "0.00");

            String sinkCurrent = DecimalConvert.numberFormat(rs.getSinkAvgCurrent(), "0.0");
            String liftCurrent = DecimalConvert.numberFormat(rs.getHoldingI(), "0.0");
            String rid = String.valueOf(rs.getDrillDiameter());

            String actualLenth = DecimalConvert.numberFormat(rs.getPileDepth(), "0.000");

            String cementDosage = DecimalConvert.numberFormat(rs.getCementVolume(), "0.00000");

            String gczt = rs.getStatus() == null ? "" : rs.getStatus();
            String pileStatus = rs.getConclusion() == null ? "" : rs.getConclusion();
            String pileDepthAlertNum = String.valueOf(rs.getPileDepthCount());
            String sinkCurrentAlertNum = String.valueOf(rs.getCurrentCount());
            String uuid = rs.getUUID() == null ? "" : rs.getUUID();

            String hpeople = rs.getHolePeople() == null ? "" : rs.getHolePeople();
            String hphone = rs.getHolePhone() == null ? "" : rs.getHolePhone();
            String ppeople = rs.getPilePeople() == null ? "" : rs.getPilePeople();
            String pphone = rs.getPilePhone() == null ? "" : rs.getPilePhone();
            String remarks = rs.getRemarks() == null ? "" : rs.getRemarks();
            String verticality = DecimalConvert.numberFormat(rs.getVerticality(), "0.0000");
            String company = "";
            if (rs.getVendors() != null) {
                company = rs.getVendors();
            }

            String VersionNo = "";
            if (rs.getDllVer() != null) {
                VersionNo = rs.getDllVer();
            }
            String positionx = String.valueOf(rs.getHoleDeviationX());
            String positiony = String.valueOf(rs.getHoleDeviationY());
            String oldUUID = "";
            if (rs.getOldUUID() != null) {
                oldUUID = rs.getOldUUID();
            }
            String ExcerptRow = String.valueOf(rs.getRow());

            String Sequence = String.valueOf(rs.getSequence());

            // The length checks run in a fixed order: uuid 32, pile number 50, status 20,
            // conclusion 1024, each worker name and phone 20, remarks 32. The first check that
            // reports true ends the method.
            if (CharUtils.checkLength("uuid", uuid, 32)) {
                return;
            }
            if (CharUtils.checkLength("桩编号", pileNo, 50)) {

                return;
            }
            if (CharUtils.checkLength("桩状态", gczt, 20)) {

                return;
            }

            if (CharUtils.checkLength("桩状态简要描述 ", pileStatus, 1024)) {

                return;
            }

            if (CharUtils.checkLength("成孔作业人  ", hpeople, 20)) {
                return;
            }
            if (CharUtils.checkLength("成孔作业人电话", hphone, 20)) {
                return;
            }
            if (CharUtils.checkLength("成桩作业人  ", ppeople, 20)) {
                return;
            }
            if (CharUtils.checkLength("成桩作业人电话", pphone, 20)) {
                return;
            }
            if (CharUtils.checkLength("备注", remarks, 32)) {
                return;
            }

        } catch (Exception e) {
            // An exception while reading or formatting any field is logged and the HUD dismissed.
            // The finally block then finds it no longer showing and does nothing more.
            Log.e(TAG, "UploadPileResult: " + e.getMessage());
            if (hud != null && hud.isShowing()) {
                hud.dismiss();
            }
            return;
        } finally {
            // Runs on every exit, including the early returns from the length checks, so the HUD
            // from UploadTask is closed on every path out of this method.
            if (hud != null && hud.isShowing()) {
                hud.dismiss();
            }
        }
    }

}
