/*
 * Shows and stores the pile points of the current piling zone. The zone record is read from the
 * local database for the site interval id by GetData, which runs when the view is created and
 * again when the page is shown after that id has changed. The download and open-file buttons need
 * that zone record. They fill one shared list, either from a paged server request handled in
 * callBack or from the first sheet of an .xls file read in readExcelXls. The save button hands the
 * list to SaveDataTask, which writes each point to the pile table and then asks the track data
 * source to reload the zone.
 */
package com.fenrania.xpzpiles.ui.fragment;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.tj.cn.baseframework.api.SysOperator;
import com.tj.cn.baseframework.bean.RespLotPileBean;
import com.tj.cn.baseframework.bus.base.CanBus;
import com.tj.cn.baseframework.bus.sensor.base.socket.http.HttpCallback;
import com.tj.cn.baseframework.bus.sensor.expand.service.UploadServer;
import com.tj.cn.baseframework.bus.strategy.IDataSource;
import com.tj.cn.baseframework.bus.track.TrackComponent;
import com.tj.cn.baseframework.dao.PilePointDao;
import com.tj.cn.baseframework.dao.impl.PilePointDaoImpl;
import com.tj.cn.baseframework.dao.impl.PilingZoneDaoImpl;
import com.tj.cn.baseframework.po.PilePointModel;
import com.tj.cn.baseframework.po.PilingZoneModel;
import com.tj.cn.commonutils.callback.ItemClickCallback;
import com.tj.cn.commonutils.utils.fileHelper.FileUtil;
import com.tj.cn.commonutils.utils.CharUtils;
import com.tj.cn.commonutils.utils.ToastUtil;
import com.tj.cn.commonutils.utils.dbhelper.SqlParam;
import com.tj.cn.commonutils.utils.dbhelper.Strategy;
import com.tj.cn.commonutils.utils.dbhelper.callback.InsertCallback;
import com.tj.cn.commonutils.utils.dbhelper.callback.QueryCallback;
import com.tj.cn.commonutils.utils.fileHelper.LogToFile;
import com.tj.cn.commonutils.utils.geo.CutToRid;
import com.fenrania.xpzpiles.R;
import com.fenrania.xpzpiles.app.BaseApp;
import com.fenrania.xpzpiles.ui.activity.GeneratePileActivity;
import com.fenrania.xpzpiles.ui.adapter.FileImportAdapter;
import com.fenrania.xpzpiles.ui.dialog.DialogPileDetail;
import com.fenrania.xpzpiles.ui.fragment.settingfragment.BaseSettingFragment;
import com.fenrania.xpzpiles.ui.view.DialogUtils;
import com.fenrania.xpzpiles.ui.view.kprogresshud.KProgressHUD;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import jxl.Sheet;
import jxl.Workbook;

/**
 * 桩点管理
 */
public class PileManagerFragment extends BaseSettingFragment implements View.OnClickListener {

    private static final String TAG = "PileManagerFragment";
    /**
     * Results for this code come back to this fragment, because openFile starts the picker with
     * the fragment's own startActivityForResult.
     */
    private static final int REQUESTCODE = 1;//桩点导入
    /**
     * The generate screen is started through mActivity.startActivityForResult rather than the
     * fragment's.
     */
    private static final int REQUESTCODE_GENERATE = 2;//桩点生成

    private View view;

    private TextView tvFilePath;
    private Button btnOpenFile;
    private Button btnDownloadFile;
    private Button btnSaveData;
    private Button btnGenarate;
    private ListView lvPiles;

    private FileImportAdapter fileImportAdapter;
    /**
     * Backing list of the adapter. The download callback, readExcelXls and onHiddenChanged clear
     * or fill it, and each is followed by notifyDataSetChanged. SaveDataTask reads it as the set
     * of points to store.
     */
    private ArrayList<PilePointModel> pilesData = new ArrayList<>();
    /**
     * Created in UIHandler during onCreateView, so its messages are handled on the main thread.
     * Message 0 refreshes the list.
     */
    private Handler handler;

    //当前桩区数据
    private PilingZoneModel currentZoneModel;

    private UploadServer uploadServer;//上传工具类
    /**
     * Progress dialog of the server download only. It is built once in downloadFile and reused;
     * SaveDataTask uses its own dialog.
     */
    private KProgressHUD dialog;//加载框

    /**
     * Created on the first successful response and kept for later downloads.
     */
    private Gson gson;

    /**
     * Set from the first context passed to onAttach and used for dialogs, the content resolver and
     * starting the generate screen.
     */
    private Activity mActivity;

    /**
     * 桩点点击回调
     */
    private ItemClickCallback callback = new ItemClickCallback() {
        @Override
        public void onClick(View v, int position) {
            // Opens a detail dialog for the tapped point. Confirm and cancel both just dismiss it,
            // so nothing in pilesData is changed here.
            PilePointModel pointModel = pilesData.get(position);
            DialogPileDetail dialog = new DialogPileDetail(pointModel, position);
            dialog.setCallBack(new DialogPileDetail.DialogImportCallBack() {
                @Override
                public void confirm(PilePointModel dataSource, int position, DialogPileDetail dialog) {
                    if (dialog != null) {
                        dialog.dismissDialog();
                    }
                }

                @Override
                public void cancel(DialogPileDetail dialog) {
                    if (dialog != null) {
                        dialog.dismissDialog();
                    }
                }
            });

            dialog.show();
        }

        @Override
        public void onLongClick(View v, int position) {

        }
    };

    @Override
    public String getSummary() {
        // Also stores the text in the inherited _strSummary field before returning it.
        _strSummary = BaseApp.activity.getApplication().getResources().getString(R.string.pileInfo);
        return _strSummary;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // Only the first attach sets it, so a later attach keeps the earlier activity. The cast
        // requires the host context to be an Activity.
        if (null == this.mActivity) {
            this.mActivity = (Activity) context;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_file_import, container, false);
        initView(view);
        UIHandler();
        // The zone is loaded only when a random code exists, the same value the save button treats
        // as "logged in".
        if (!CharUtils.isEmpty(SysOperator.getRandomCode()))
            initData();

        Log.i(TAG, "首次进入加载桩区");

        // Recorded even when initData was skipped, so onHiddenChanged compares later ids against
        // the one current at creation.
        lastSiteIntervalId = SysOperator.getSiteIntervalId();

        return view;
    }

    private void initData() {
        // With no site interval id the zone is cleared, which makes the download and open-file
        // buttons refuse to work.
        String siteIntervalId = SysOperator.getSiteIntervalId();
        if (!CharUtils.isEmpty(siteIntervalId)) {
            new GetData().execute(siteIntervalId);
        } else {
            currentZoneModel = null;
        }
    }

    private void initView(View view) {
        tvFilePath = view.findViewById(R.id.tv_filepath_fileimport);
        btnOpenFile = view.findViewById(R.id.btn_openfile_fileimport);
        btnDownloadFile = view.findViewById(R.id.btn_download_fileimport);
        btnSaveData = view.findViewById(R.id.btn_savedata_fileimport);
        lvPiles = view.findViewById(R.id.lv_piles_fileimport);
        btnOpenFile.setOnClickListener(this);
        btnDownloadFile.setOnClickListener(this);
        btnSaveData.setOnClickListener(this);
        btnGenarate = view.findViewById(R.id.btn_generate_fileimport);
        btnGenarate.setOnClickListener(this);

        // Looked up by the key "SSM_UPLOAD" in the CanBus registry. If it is null, downloadFile
        // shows a toast instead of sending a request.
        if (uploadServer == null)
            uploadServer = (UploadServer) CanBus.Instance().getSsm().get("SSM_UPLOAD");
        // The adapter gets pilesData itself, so later changes to that list show after
        // notifyDataSetChanged.
        fileImportAdapter = new FileImportAdapter(getActivity(), pilesData);
        fileImportAdapter.setCallback(callback);
        lvPiles.setAdapter(fileImportAdapter);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any result other than RESULT_OK, including a cancelled picker, shows the failure toast
        // for both request codes.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case REQUESTCODE:
                    Uri uri = data.getData();
                    if (uri != null) {
                        ToastUtil.showMsg("读取文件完成");
                        // A content URI is passed whole and read through the resolver in
                        // readExcelXls; other URIs give their path.
                        String path = "content".equals(uri.getScheme()) ? uri.toString() : uri.getPath().trim();
                        LogToFile.d(TAG, "文件路径:" + path);
                        updatePiles(path);
                    } else {
                        tvFilePath.setText("");
                        ToastUtil.showMsg("文件路径错误");
                    }
                    break;

                case REQUESTCODE_GENERATE:
                    ToastUtil.showMsg("保存成功");
            }
        } else {
            ToastUtil.showMsg("请求返回失败");
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_download_fileimport:
                // Each missing id only shows its own toast. The download is held back solely when
                // currentZoneModel is null.
                String bidId = SysOperator.getBidId();
                String areaId = SysOperator.getAreaId();
                String siteId = SysOperator.getSiteId();
                if (CharUtils.isEmpty(bidId)) {
                    ToastUtil.showMsg("请先下载标段信息");
                }

                if (CharUtils.isEmpty(areaId)) {
                    ToastUtil.showMsg("请先下载工区信息");
                }

                if (CharUtils.isEmpty(siteId)) {
                    ToastUtil.showMsg("请先下载工点信息");
                }

                if (null == currentZoneModel) {
                    ToastUtil.showMsg("请先下载桩区信息");
                } else
                    downloadFile(bidId, areaId, siteId, currentZoneModel.getSiteIntervalId());
                break;
            case R.id.btn_openfile_fileimport:
                // Importing needs the zone record, because readExcelXls uses its id for the UUIDs
                // and its design count as the upper limit.
                if (null == currentZoneModel) {
                    ToastUtil.showMsg("请先下载桩区信息");
                } else
                    openFile();
                break;
            case R.id.btn_savedata_fileimport:
                try {
                    String randomCode = SysOperator.getRandomCode();
                    String siteIntervalId = SysOperator.getSiteIntervalId();
                    // Checks run in order: login code, then zone id, then loaded zone record. Only
                    // the first failing one is reported.
                    if (CharUtils.isEmpty(randomCode)) {
                        Toast.makeText(getActivity(), "用户未登录，请登录", Toast.LENGTH_SHORT).show();
                    } else if (CharUtils.isEmpty(siteIntervalId)) {
                        ToastUtil.showMsg("桩区信息未下载，请到项目信息中下载");
                    } else if (null == currentZoneModel) {
                        ToastUtil.showMsg("请先下载桩区信息");
                    } else {
                        // A new dialog is built for each save and handed to the task, which shows
                        // it before work and dismisses it after.
                        KProgressHUD dialog = new KProgressHUD(mActivity);
                        dialog.setLabel("保存数据中...");
                        new SaveDataTask(dialog).execute(siteIntervalId);
                    }
                } catch (Exception e) {
                    Log.e(TAG, "onClick:" + e.getMessage());
                }
                break;
            case R.id.btn_generate_fileimport:
                // The zone record goes along as the "PILINGZONE" extra, null included. Unlike the
                // other buttons, this one does no check.
                Intent intent = new Intent(mActivity, GeneratePileActivity.class);
                intent.putExtra("PILINGZONE", currentZoneModel);
                mActivity.startActivityForResult(intent, REQUESTCODE_GENERATE);
                break;
        }
    }

    /**
     * Neither paging field changes in this class, so each download asks for page 0 with up to 5000
     * rows.
     */
    private int pageNum = 0;
    private int pageSize = 5000;//每次下载5000个
    private HttpCallback callBack = new HttpCallback() {
        @Override
        public void onSuccess(String result) {
            // The progress dialog is closed before parsing, so it goes away on success and failure
            // alike.
            if (null != dialog) {
                if (dialog.isShowing()) {
                    DialogUtils.dimissDialog(dialog);
                }
            }
            try {
                if (null == gson)
                    gson = new Gson();

                RespLotPileBean bean = gson.fromJson(result, RespLotPileBean.class);
                if (null == bean) {
                    ToastUtil.showMsg("无内容返回");
                    throw new Exception("response is null");
                }

                // A code other than 200, a null body, or any conversion error all end in the catch
                // block below with a "download failed" toast.
                if (bean.getCode() == 200) {
                    if (bean.getTotal() > 0) {
                        // The old points are dropped only when the server reports at least one
                        // row. A total of 0 leaves the current list in place.
                        pilesData.clear();
                        List<PilePointModel> temp = new ArrayList<>();
                        for (int i = 0; i < bean.getRows().size(); i++) {
                            PilePointModel pilePoint = new PilePointModel();
                            pilePoint.setPilingZoneName(bean.getRows().get(i).getWorkzoneName());
                            pilePoint.setSiteId(String.valueOf(bean.getRows().get(i).getWorksiteId()));
                            pilePoint.setAreaId(String.valueOf(bean.getRows().get(i).getWorkzoneId()));
                            pilePoint.setDesignX(bean.getRows().get(i).getDesignX());
                            pilePoint.setDesignY(bean.getRows().get(i).getDesignY());
                            pilePoint.setPileName(bean.getRows().get(i).getPileName());
                            // Numbers are passed through their text form. For example, a length of
                            // 12.5 becomes "12.5", then 12.5f.
                            pilePoint.setDpLength(Float.valueOf(String.valueOf(bean.getRows().get(i).getDesignLength())));
                            pilePoint.setUUID(bean.getRows().get(i).getUuid());
                            // Row and sequence numbers arrive as strings, and a non-numeric one
                            // throws NumberFormatException into the catch block.
                            pilePoint.setRow(Integer.parseInt(bean.getRows().get(i).getRowNo()));
                            pilePoint.setSequence(Integer.parseInt(bean.getRows().get(i).getSequenceNo()));
                            pilePoint.setMileValue(Integer.parseInt(String.valueOf(bean.getRows().get(i).getMileValue())));
                            pilePoint.setTopHeight(Float.valueOf(String.valueOf(bean.getRows().get(i).getDesignTopElevation())));
                            // The rid is computed from the design coordinates with Y first, the
                            // same argument order readExcelXls uses.
                            pilePoint.setRid(Long.valueOf(CutToRid.combine2Rid(pilePoint.getDesignY(), pilePoint.getDesignX())));
                            temp.add(pilePoint);
                        }

                        // Rows are added only after all of them convert. One bad row leaves the
                        // list cleared.
                        pilesData.addAll(temp);

                        // Sent through the handler so that notifyDataSetChanged runs on the main
                        // thread where the handler was made.
                        Message msg = new Message();
                        msg.what = 0;
                        handler.sendMessage(msg);

                        ToastUtil.showMsg("下载成功");
                    } else {
                        ToastUtil.showMsg("未查找到桩点");
                    }
                } else {
                    ToastUtil.showMsg("请求失败");
                    throw new Exception("resulCode is null");
                }
            } catch (Exception e) {
                LogToFile.e(TAG, e.getMessage() + "");
                // Refreshes the list, since pilesData may already have been cleared before a row
                // failed to convert.
                handler.sendEmptyMessage(0);
                ToastUtil.showMsg("下载失败");
            }
        }

        @Override
        public void onError(String ex) {
            if (null != dialog) {
                if (dialog.isShowing())
                    DialogUtils.dimissDialog(dialog);
            }

            // A timeout is recognised only by the text "SocketTimeoutException" inside the error
            // string; every other message gets the generic retry toast.
            if (CharUtils.isEmpty(ex)) {
                ToastUtil.showMsg("未知错误");
            } else {
                if (ex.contains("SocketTimeoutException"))
                    ToastUtil.showMsg("请求超时请重试");
                else
                    ToastUtil.showMsg("请求失败请重试");

            }
            LogToFile.e(TAG, "onError:" + ex);
        }
    };


    private void UIHandler() {
        // The Handler is bound to the looper of the calling thread. onCreateView calls this on the
        // main thread, which is what allows adapter updates here.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    case 0:
                        fileImportAdapter.notifyDataSetChanged();
                        break;
                }
            }
        };
    }


    /**
     * 下载导桩文件
     */
    private void downloadFile(String bidId, String areaId, String siteId, String sieSectionId) {

        // The dialog and its label are created on the first download only and shown again for each
        // later one.
        if (null == dialog) {
            dialog = new KProgressHUD(mActivity);
            dialog.setLabel("正在下载中...");
        }
        DialogUtils.showDialog(dialog);

        // Results arrive in callBack, which closes the dialog on success or error.
        if (null != uploadServer)
            uploadServer.Pilesite(bidId, areaId, siteId, sieSectionId, pageNum, pageSize, callBack);
        else
            ToastUtil.showMsg(BaseApp.activity.getApplication().getResources().getString(R.string.toast_upload));
    }

    /**
     * 调用文件选择器
     */
    private void openFile() {
        // Any MIME type is accepted here. The file type is checked afterwards, by extension, in
        // updatePiles.
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("*/*");//设置类型
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        startActivityForResult(intent, REQUESTCODE);
    }

    /**
     * 更新导桩数据
     *
     * @param path 要导入的表格路径
     */
    private void updatePiles(String path) {
        //确定导入文件正确
        if (path != null) {
            try {
                // Chosen by the extension of the file name only. jxl reads the 97–2003 .xls format,
                // so .xlsx is refused.
                String name = FileUtil.fileName(mActivity, path);
                if (name.endsWith(".xls")) {
                    readExcelXls(path);
                } else if (name.endsWith(".xlsx")) {
                    ToastUtil.showMsg("暂不支持该格式文件");
                } else {
                    ToastUtil.showMsg("请选择excel格式文件");
                }
            } catch (Exception e) {
                // readExcelXls catches its own errors, so this branch is reached by failures in
                // FileUtil.fileName or the extension test, for example a null name.
                ToastUtil.showMsg("没有找到打开该文件的应用程序");
            }
        } else {
            ToastUtil.showMsg("请选择或输入文件路径");
        }
    }

    /**
     * 读取xls表格的内容，适用于2003版excel
     *
     * @param path 要读取的excel表格路径
     */
    private void readExcelXls(String path) {
        Workbook wb = null;
        InputStream inputStream = null;
        try {
            //先清空缓存，再读取
            pilesData.clear();
            File excelFile = new File(path);
            // A "content:" path is opened through the resolver as a URI. Anything else is read as
            // a plain file from excelFile.
            inputStream = path.startsWith("content:") ? mActivity.getContentResolver().openInputStream(Uri.parse(path)) : new FileInputStream(excelFile);
            wb = Workbook.getWorkbook(inputStream);
            Sheet sheet;
            //获得第一个sheet
            if (wb.getSheets().length > 0) {
                sheet = wb.getSheets()[0];
                //总行数
                int rowCount = sheet.getRows();
                //总列数
                int colCount = sheet.getColumns();
                List<PilePointModel> temp = new ArrayList<>();
                boolean formateExcption = false;
                //第0行是标题，从下标1开始
                for (int i = 1; i < rowCount; i++) {
                    try {
                        int nullItemCount = 0;
                        // A row is skipped only when every cell is "". A partly filled row goes on
                        // to parsing, and an empty numeric cell then fails there.
                        for (int j = 0; j < colCount; j++) {
                            if (sheet.getCell(j, i).getContents().equals("")) {
                                nullItemCount++;
                            }
                        }
                        //整行为空则跳过
                        if (nullItemCount == colCount) {
                            continue;
                        }
                        PilePointModel pilePointModel = new PilePointModel();
                        // Fixed column layout: 0 row, 1 sequence, 2 name, 3 mile value, 4 X, 5 Y,
                        // 6 H, 7 top height, 8 cooileTop, 9 dp length, 10 cp length, 11 design
                        // length.
                        pilePointModel.setRow(Integer.parseInt(sheet.getCell(0, i).getContents()));
                        pilePointModel.setSequence(Integer.parseInt(sheet.getCell(1, i).getContents()));
                        pilePointModel.setPileName(sheet.getCell(2, i).getContents().trim());
                        pilePointModel.setMileValue(Double.parseDouble(sheet.getCell(3, i).getContents()));
                        pilePointModel.setDesignX(Double.parseDouble(sheet.getCell(4, i).getContents()));
                        pilePointModel.setDesignY(Double.parseDouble(sheet.getCell(5, i).getContents()));
                        pilePointModel.setDesignH(Float.parseFloat(sheet.getCell(6, i).getContents()));
                        pilePointModel.setTopHeight(Float.parseFloat(sheet.getCell(7, i).getContents()));
                        pilePointModel.setCooileTop(Float.parseFloat(sheet.getCell(8, i).getContents()));
                        pilePointModel.setDpLength(Float.parseFloat(sheet.getCell(9, i).getContents()));
                        pilePointModel.setCpLength(Float.parseFloat(sheet.getCell(10, i).getContents()));
                        pilePointModel.setDesignLength(Float.parseFloat(sheet.getCell(11, i).getContents()));
                        // The UUID follows from the zone and the pile name, so saving the same
                        // file again finds the stored points and updates them.
                        pilePointModel.setUUID(UUID.nameUUIDFromBytes((currentZoneModel.getSiteIntervalId() + "/" + pilePointModel.getPileName()).getBytes(StandardCharsets.UTF_8)).toString());
                        pilePointModel.setRid(Long.valueOf(CutToRid.combine2Rid(pilePointModel.getDesignY(), pilePointModel.getDesignX())));
                        temp.add(pilePointModel);
                    } catch (Exception e) {
                        // The first bad row stops the loop, and temp is discarded as a whole. For
                        // example, text in column 0 of the third data row rejects the entire file.
                        formateExcption = true;
                        LogToFile.e(TAG, "readExcelXls:" + e.getMessage() + "第" + i + "个");
                        break;
                    }
                }

                // temp is added to pilesData only in the success branch. The path text is cleared
                // in each failure branch and set only on success.
                if (formateExcption) {
                    ToastUtil.showMsg("桩点文件中格式有误，请核查后再次导入");
                    tvFilePath.setText("");
                } else if (temp.size() > currentZoneModel.getDesignNum()) {
                    ToastUtil.showMsg("桩点数大于设计基桩数，请核对后再次导入");
                    tvFilePath.setText("");
                } else {
                    ToastUtil.showMsg("导入成功");
                    pilesData.addAll(temp);
                    tvFilePath.setText(path);
                }
                // Runs in every branch, so a rejected file shows the list emptied by the clear
                // above.
                fileImportAdapter.notifyDataSetChanged();
            } else {
                ToastUtil.showMsg("读取失败");
                tvFilePath.setText("");
            }
        } catch (Exception e) {
            LogToFile.e(TAG, "readExcelXls:" + e.getMessage());
            tvFilePath.setText("");
            fileImportAdapter.notifyDataSetChanged();
            ToastUtil.showMsg("读取失败");
        } finally {
            // The workbook is closed before its stream. Each close is guarded, since either may
            // still be null if opening failed.
            if (wb != null) {
                wb.close();
            }
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    LogToFile.e(TAG, "Excel IOException:" + e.getMessage());
                }
            }
        }

    }

    /**
     * Zone id that was current when loading last started. onHiddenChanged compares it with the
     * present id to decide whether to reload.
     */
    private String lastSiteIntervalId = null;

    @Override
    public void onHiddenChanged(boolean hidden) {
        // Hiding the page closes a visible download dialog. Its request is not cancelled, and
        // callBack still runs when the response arrives.
        if (hidden) {
            if (null != dialog) {
                if (dialog.isShowing()) {
                    DialogUtils.dimissDialog(dialog);
                }
            }
        } else {
            // While no zone id is recorded, every time the page is shown the load is retried.
            // lastSiteIntervalId is recorded when the load is started.
            if (CharUtils.isEmpty(lastSiteIntervalId)) {
                Log.i(TAG, "当前没有桩区");
                if (!CharUtils.isEmpty(SysOperator.getRandomCode())) {
                    initData();
                    lastSiteIntervalId = SysOperator.getSiteIntervalId();
                }
            } else {
                // A changed zone id drops the shown points before the new zone is loaded, so
                // points of the old zone cannot be saved under the new one.
                if (!lastSiteIntervalId.equals(SysOperator.getSiteIntervalId())) {
                    //清理已有桩点
                    if (null != pilesData) {
                        pilesData.clear();
                        if (null != lvPiles && null != fileImportAdapter)
                            fileImportAdapter.notifyDataSetChanged();
                    }

                    Log.i(TAG, "桩区改变加载");
                    if (!CharUtils.isEmpty(SysOperator.getRandomCode()))
                        initData();

                    lastSiteIntervalId = SysOperator.getSiteIntervalId();
                }
            }
        }

        // The base class is told after this class's own handling, in both the hidden and the shown
        // case.
        super.onHiddenChanged(hidden);
    }

    /**
     * 加载当前桩区的异步任务
     */
    private class GetData extends AsyncTask<String, Void, Boolean> {

        @Override
        protected void onPreExecute() {

        }

        @Override
        protected Boolean doInBackground(String... strings) {
            try {
                String siteIntervalId = strings[0];
                PilingZoneDaoImpl dao = new PilingZoneDaoImpl();
                SqlParam param = new SqlParam.Builder(PilingZoneModel.class)
                        .selection("SiteIntervalId = ?", new String[]{siteIntervalId})
                        .build();
                // Reset first so that an id with no stored row leaves the field null. This relies
                // on queryReal running before query returns; if several rows match, each call
                // replaces the previous model.
                currentZoneModel = null;
                dao.query(param, new QueryCallback() {
                    @Override
                    protected void queryReal(Cursor cursor) {
                        currentZoneModel = new PilingZoneModel();
                        currentZoneModel.fromDdCursor(cursor);
                    }

                    @Override
                    protected void queryEmptyReal(String msg) {

                    }
                });

                if (null == currentZoneModel) {
                    return true;
                } else {
                    return false;
                }
            } catch (Exception e) {
                Log.e(TAG, "GetData:" + e.getMessage());
                return false;
            }
        }

        @Override
        protected void onPostExecute(Boolean aBoolean) {

        }
    }

    /**
     * Stores every point in pilesData under the given zone id, keeping the fields already recorded
     * for points that were saved before, then triggers a reload of the track data.
     */
    private class SaveDataTask extends AsyncTask<String, Integer, String> {

        private KProgressHUD hud;

        public SaveDataTask(KProgressHUD hud) {
            this.hud = hud;
        }

        @Override
        protected void onPreExecute() {
            // Runs on the main thread before doInBackground, so the dialog is visible during the
            // writes.
            DialogUtils.showDialog(hud);
        }

        @Override
        protected String doInBackground(String... strings) {
            String siteIntervalId = strings[0];
            try {
                // Every point takes the zone's pile diameter, replacing any value it had.
                int pileDiameter = currentZoneModel.getPileDiameter();
                for (int i = 0; i < pilesData.size(); i++) {
                    final PilePointModel pointModel = pilesData.get(i);
                    // The zone id is set before the query so the lookup below matches on both UUID
                    // and zone.
                    pointModel.setSiteIntervalId(siteIntervalId);
                    pointModel.setPileDiameter(pileDiameter);
                    PilePointDao dao = new PilePointDaoImpl();
                    SqlParam param = new SqlParam.Builder(PilePointModel.class)
                            .selection("UUID = ? AND SiteIntervalId = ?", new String[]{pointModel.getUUID(), pointModel.getSiteIntervalId()})
                            .build();
                    // When a stored row with this UUID and zone exists, its UUID, OldUUID, first
                    // and finish flags and measured X, Y, H are copied onto the point. The
                    // following insert depends on this callback having run first.
                    dao.query(param, new QueryCallback() {
                        @Override
                        protected void queryReal(Cursor cursor) {
                            PilePointModel temp = new PilePointModel();
                            temp.fromDdCursor(cursor);
                            pointModel.setUUID(temp.getUUID());
                            pointModel.setOldUUID(temp.getOldUUID());
                            pointModel.setIsFirst(temp.getIsFirst());
                            pointModel.setIsFinish(temp.getIsFinish());
                            pointModel.setInfactX(temp.getInfactX());
                            pointModel.setInfactY(temp.getInfactY());
                            pointModel.setInfactH(temp.getInfactH());
                        }

                        @Override
                        protected void queryEmptyReal(String msg) {

                        }
                    });
                    // REPLACE writes the point whether or not it was stored before. Together with
                    // the copy above, a re-import updates design values without losing the stored
                    // values.
                    dao.insert(param, Strategy.REPLACE, new InsertCallback() {
                        @Override
                        public ContentValues insertReal(int position) {
                            return pointModel.getContentValues();
                        }
                    });
                }
                // The task waits one more second after the last write before onPostExecute runs.
                // Only this wait's interruption is caught here.
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                Log.e(TAG, "SaveDataTask:" + e.getMessage());
            }
            return siteIntervalId;
        }

        @Override
        protected void onPostExecute(String siteIntervalId) {
            // Asks the track data source, if one is registered, to load the saved zone again, so
            // it sees the new points.
            TrackComponent trackComponent = CanBus.Instance().getTrack().getComponent();
            if (null != trackComponent) {
                IDataSource dataSource = trackComponent.getDataSource();
                if (null != dataSource) {
                    dataSource.asynLoadData(siteIntervalId);
                }
            }
            ToastUtil.showMsg("导入成功");
            DialogUtils.dimissDialog(hud);
        }
    }
}
