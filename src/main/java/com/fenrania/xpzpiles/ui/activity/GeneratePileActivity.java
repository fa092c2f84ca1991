/*
 * Lets the user import a polygon's vertices from an .xls sheet, generate pile points inside it
 * with the Rect or Plum routine of DropPointManager at chosen spacings, remove points by
 * long-press, and save the zone and its points to the database. Zone settings arrive as a
 * PilingZoneModel intent extra and are kept in fields that both the spacing dialogs and the save
 * task read. dropsData and pilesData are the lists behind the two adapters. The import fills
 * dropsData, the generate task reads it on a background thread and replaces pilesData when it
 * finishes, and the save task writes pilesData out. After a successful save the track component's
 * data source is reloaded for the zone and the activity finishes with RESULT_OK.
 */
package com.fenrania.xpzpiles.ui.activity;

import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.tj.cn.baseframework.api.SysOperator;
import com.tj.cn.baseframework.bus.base.CanBus;
import com.tj.cn.baseframework.bus.strategy.IDataSource;
import com.tj.cn.baseframework.bus.track.TrackComponent;
import com.tj.cn.baseframework.dao.impl.PilePointDaoImpl;
import com.tj.cn.baseframework.dao.impl.PilingZoneDaoImpl;
import com.tj.cn.baseframework.po.PilePointModel;
import com.tj.cn.baseframework.po.PilingZoneModel;
import com.tj.cn.commonutils.callback.DialogCallBack;
import com.tj.cn.commonutils.utils.fileHelper.FileUtil;
import com.tj.cn.commonutils.callback.ItemClickCallback;
import com.tj.cn.commonutils.scan.DropPointManager;
import com.tj.cn.commonutils.track.base.module.Point2D;
import com.tj.cn.commonutils.utils.CharUtils;
import com.tj.cn.commonutils.utils.ToastUtil;
import com.tj.cn.commonutils.utils.Tools;
import com.tj.cn.commonutils.utils.dbhelper.SqlParam;
import com.tj.cn.commonutils.utils.dbhelper.Strategy;
import com.tj.cn.commonutils.utils.dbhelper.callback.InsertCallback;
import com.tj.cn.commonutils.utils.fileHelper.LogToFile;
import com.tj.cn.commonutils.vo.PilingZoneTypeEnum;
import com.fenrania.xpzpiles.R;
import com.fenrania.xpzpiles.app.ActivityManager;
import com.fenrania.xpzpiles.ui.adapter.DropAreaAdapter;
import com.fenrania.xpzpiles.ui.adapter.FileImportAdapter;
import com.fenrania.xpzpiles.ui.dialog.DialogTip;
import com.fenrania.xpzpiles.ui.dialog.DialogZoneInterval;
import com.fenrania.xpzpiles.ui.view.DialogUtils;
import com.fenrania.xpzpiles.ui.view.kprogresshud.KProgressHUD;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import jxl.Sheet;
import jxl.Workbook;

public class GeneratePileActivity extends TitledActivity implements View.OnClickListener {

    /*桩点生成*/
    private final static String TAG = "SelectFileImportActivit";
    /**
     * Request code passed by selectFile and matched in onActivityResult; no other code is handled
     * there.
     */
    private static final int REQUESTCODE_AREA = 2;// 定义请求标记
    private static final String TITLE = "桩点生成";
    /*桩点生成*/
    private DropAreaAdapter dropAreaAdapter;
    private ListView lvDrops;
    private EditText etSiteInterval;
    private Button btnDropImport, btnRectGenerate, btnBuildPilingZone, btnPlumGenerate;
    private ListView lvPiles;
    private FileImportAdapter fileImportAdapter;

    /**
     * Zone id taken from the intent extra; SaveDataTask refuses to save while it is null or empty.
     */
    private String siteInterval;
    /**
     * These four values are copied from the incoming zone in initData and written back unchanged
     * when saving. Each pile gets displacment as design length, dropCount as DP length and
     * dropHeight as CP length.
     */
    private int diameter = 0;
    private float displacment = 0;
    private int dropCount = 0;
    private float dropHeight = 0;
    /**
     * Pile spacings: they start from the zone, are replaced on each dialog confirm, and are the
     * values saved with the zone.
     */
    private float horizontal = 0;
    private float vertical = 0;

    /**
     * Both lists are owned by their adapters, so they are only changed in place (clear, addAll,
     * remove) and followed by notifyDataSetChanged. Replacing the reference would leave the
     * adapters showing a stale list.
     */
    private List<PilePointModel> pilesData = new ArrayList<>();
    private List<Point2D> dropsData = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_generate_pile);
        ActivityManager.getInstance().pushStack(this);
        // initViews must run first because initData writes into etSiteInterval.
        initViews();
        initData();
    }

    private void initViews() {
        try {
            this.setTitle(true, TITLE, false, false);
            btnDropImport = (Button) findViewById(R.id.btn_drop_import_generate);
            btnRectGenerate = (Button) findViewById(R.id.btn_rect_generate);
            btnBuildPilingZone = (Button) findViewById(R.id.create_homework_generate);
            btnPlumGenerate = (Button) findViewById(R.id.btn_plum_generate);
            etSiteInterval = (EditText) findViewById(R.id.file_name_generate);
            lvDrops = (ListView) findViewById(R.id.lv_dropPolygon_generate);
            btnDropImport.setOnClickListener(this);
            btnRectGenerate.setOnClickListener(this);
            btnBuildPilingZone.setOnClickListener(this);
            btnPlumGenerate.setOnClickListener(this);
            lvPiles = (ListView) findViewById(R.id.add_point_atimport_generate);
            LinearLayout llBack = (LinearLayout) findViewById(R.id.ll_back);
            llBack.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    setResult(RESULT_CANCELED);
                    ActivityManager.getInstance().endActivity(GeneratePileActivity.this);
                }
            });
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        // Long-pressing a generated point asks for confirmation and then drops it from pilesData,
        // so it is not saved.
        fileImportAdapter = new FileImportAdapter(this, pilesData);
        lvPiles.setAdapter(fileImportAdapter);
        fileImportAdapter.setCallback(new ItemClickCallback() {
            @Override
            public void onClick(View view, int position) {
            }

            @Override
            public void onLongClick(View view, final int position) {
                final DialogTip dialogTip = new DialogTip();
                dialogTip.setTitle("剔除夯点");
                dialogTip.setMessage("剔除后该夯点将不进行保存，请谨慎操作！");
                dialogTip.setTitleColor(Color.RED);
                dialogTip.setCallBack(new DialogCallBack() {
                    @Override
                    public void click(Object obj) {
                        // position is the adapter index captured at long-press time, which matches
                        // the pilesData index because the adapter wraps that same list.
                        pilesData.remove(position);
                        fileImportAdapter.notifyDataSetChanged();
                        dialogTip.dismiss();
                    }

                    @Override
                    public void cancel() {
                        dialogTip.dismissDialog();
                    }
                });
                dialogTip.show();
            }
        });

        // The vertex list supports no click actions; it only displays the imported vertices.
        dropAreaAdapter = new DropAreaAdapter(this, dropsData);
        lvDrops.setAdapter(dropAreaAdapter);
        dropAreaAdapter.setCallback(new ItemClickCallback() {
            @Override
            public void onClick(View view, int position) {

            }

            @Override
            public void onLongClick(View view, int position) {

            }
        });
    }

    private void initData() {
        //读取传入的桩区信息
        PilingZoneModel pilingZoneModel = getIntent().getParcelableExtra("PILINGZONE");
        // Without the extra, every zone field keeps its default: the spacing dialog shows 0 and 0,
        // and saving fails because siteInterval stays null.
        if (pilingZoneModel != null) {
            siteInterval = pilingZoneModel.getSiteIntervalId();
            horizontal = pilingZoneModel.getHSpacing();
            vertical = pilingZoneModel.getVSpacing();
            diameter = pilingZoneModel.getPileDiameter();
            displacment = pilingZoneModel.getMinLength();
            dropCount = pilingZoneModel.getDesignNum();
            dropHeight = pilingZoneModel.getMaxLength();
            etSiteInterval.setText(siteInterval);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled picks are ignored, so the current vertices and points stay as they were.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case REQUESTCODE_AREA:
                    Uri uri = data.getData();
                    if (uri != null) {
                        // A content URI is passed whole and read through the resolver; other URIs
                        // give their path. The file name's extension decides how it is parsed.
                        updateAreas("content".equals(uri.getScheme()) ? uri.toString() : uri.getPath().trim());
                    } else {
                        // A null data URI means nothing usable was picked.
                        ToastUtil.showMsg(R.string.toast_file_pathError);
                    }

                    break;
            }
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Opens the system picker; the result comes back through onActivityResult and
            // updateAreas.
            case R.id.btn_drop_import_generate:
                selectFile(REQUESTCODE_AREA);
                break;
            case R.id.btn_rect_generate:
                // A polygon needs at least three vertices. For example, with two imported rows the
                // toast appears and no dialog opens.
                if (dropsData.size() < 3) {
                    ToastUtil.showMsg("夯区顶点不可少于3");
                    return;
                }
                final DialogZoneInterval dialogInterval = new DialogZoneInterval();
                // The dialog is pre-filled with the last spacings used, or the zone's own if none
                // have been confirmed yet.
                dialogInterval.setData(horizontal, vertical);
                dialogInterval.setCallBack(new DialogZoneInterval.DialogZoneIntervalCallBack() {
                    @Override
                    public void confirm(float horizontal, float vertical, DialogZoneInterval dialog) {
                        dialogInterval.dismissDialog();
                        // Storing the spacings here is what makes them the values SaveDataTask
                        // later writes to the zone.
                        GeneratePileActivity.this.horizontal = horizontal;
                        GeneratePileActivity.this.vertical = vertical;
                        KProgressHUD hud = new KProgressHUD(GeneratePileActivity.this);
                        // Mode 0 selects the rectangular layout; the two spacings reach
                        // doInBackground as params[0] and params[1].
                        new scanPolygon(hud, 0).execute(GeneratePileActivity.this.horizontal, GeneratePileActivity.this.vertical);
                    }

                    @Override
                    public void cancel(DialogZoneInterval dialog) {
                        dialogInterval.dismissDialog();
                    }
                });
                dialogInterval.show();
                break;
            // Same flow as the rectangular case, but scanPolygon runs with mode 1, the Plum
            // layout.
            case R.id.btn_plum_generate:
                if (dropsData.size() < 3) {
                    ToastUtil.showMsg("夯区顶点不可少于3");
                    return;
                }
                final DialogZoneInterval dialogInterval1 = new DialogZoneInterval();
                dialogInterval1.setData(horizontal, vertical);
                dialogInterval1.setCallBack(new DialogZoneInterval.DialogZoneIntervalCallBack() {
                    @Override
                    public void confirm(float horizontal, float vertical, DialogZoneInterval dialog) {
                        dialogInterval1.dismissDialog();
                        GeneratePileActivity.this.horizontal = horizontal;
                        GeneratePileActivity.this.vertical = vertical;
                        KProgressHUD hud = new KProgressHUD(GeneratePileActivity.this);
                        new scanPolygon(hud, 1).execute(GeneratePileActivity.this.horizontal, GeneratePileActivity.this.vertical);
                    }

                    @Override
                    public void cancel(DialogZoneInterval dialog) {
                        dialogInterval1.dismissDialog();
                    }
                });
                dialogInterval1.show();
                break;
            case R.id.create_homework_generate:
                // Both ids only gate the save; the zone id actually written comes from
                // siteInterval, which was read from the intent.
                String userId = SysOperator.getRandomCode();
                String projectId = SysOperator.getSiteIntervalId();
                if (CharUtils.isEmpty(userId)) {
                    ToastUtil.showMsg("用户未登录，请登录");
                } else if (CharUtils.isEmpty(projectId)) {
                    ToastUtil.showMsg("桩区信息未下载，请到项目信息中下载");
                } else {
                    // The HUD is shown and dismissed by SaveDataTask through DialogUtils.
                    KProgressHUD hud = new KProgressHUD(this);
                    hud.setLabel("保存数据中...");
                    new SaveDataTask(hud).execute();
                }
                break;
        }
    }

    /**
     * Computes grid points for the current polygon on a background thread. Points collect in a
     * private list and only reach pilesData in onPostExecute, on the main thread, so the adapter's
     * list is never touched off that thread.
     */
    public class scanPolygon extends AsyncTask<Float, Integer, Boolean> {
        KProgressHUD hud;
        /**
         * 0 selects dropProcessRect; any other value selects dropProcessPlum.
         */
        int mode;
        /**
         * Each task instance starts with an empty list, so one run never sees points from an
         * earlier run.
         */
        private final List<PilePointModel> result = new ArrayList<>();

        scanPolygon(KProgressHUD hud, int mode) {
            this.hud = hud;
            this.mode = mode;
        }

        @Override
        protected void onPreExecute() {
            hud.setLabel("生成夯点中");
            hud.show();
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            hud.updateLabel(String.format("已生成夯点%d", values[0]));
            super.onProgressUpdate(values);
        }

        @Override
        protected Boolean doInBackground(Float... params) {
            try {
                float horizon = params[0];
                float vertical = params[1];
                // The vertices are copied into an array in list order, which is the order they
                // were read from the sheet.
                Point2D[] points = new Point2D[dropsData.size()];
                for (int i = 0; i < dropsData.size(); i++) {
                    points[i] = dropsData.get(i);
                }
                // Generating again replaces the previous points and any manual removals, rather
                // than appending to them, once generation succeeds.
                DropPointManager.ITellDropPoint iTellDropPoint = new DropPointManager.ITellDropPoint() {
                    @Override
                    public void notifyDrop(int row, int col, double dropX, double dropY) {
                        PilePointModel pileModel = new PilePointModel();
                        pileModel.setPileName("A" + row + "-" + col);
                        pileModel.setDesignX(dropX);
                        pileModel.setDesignY(dropY);
                        pileModel.setRow(row);
                        pileModel.setSequence(col);
                        result.add(pileModel);
                    }
                };
                if (mode == 0) {
                    DropPointManager.dropProcessRect(points, horizon, vertical, iTellDropPoint);
                } else {
                    DropPointManager.dropProcessPlum(points, horizon, vertical, iTellDropPoint);
                }
                return true;
            } catch (Exception ex) {
                Log.e(TAG, ex.getMessage() + "");
                return false;
            }
        }

        @Override
        protected void onPostExecute(Boolean success) {
            if (success) {
                // Clearing before addAll also discards points removed or kept by hand from an
                // earlier run.
                pilesData.clear();
                pilesData.addAll(result);
                fileImportAdapter.notifyDataSetChanged();
            } else {
                ToastUtil.showMsg("生成夯点失败");
            }
            hud.dismiss();
        }
    }

    /**
     * Writes the zone and every point in pilesData on a background thread, then reloads the track
     * data source and closes the screen.
     */
    private class SaveDataTask extends AsyncTask<Void, Integer, Boolean> {
        private KProgressHUD hud;

        public SaveDataTask(KProgressHUD hud) {
            this.hud = hud;
        }

        @Override
        protected void onPreExecute() {
            DialogUtils.showDialog(hud);
        }

        @Override
        protected Boolean doInBackground(Void... params) {
            // No zone id means no rows are written and the user sees the failure toast.
            if (siteInterval == null || siteInterval.equals("")) {
                return false;
            } else {
                // The zone is rebuilt from the fields rather than from the intent object. Its type
                // is set to manully and it is inserted with Strategy.REPLACE.
                final PilingZoneModel pilingZoneModel = new PilingZoneModel();
                pilingZoneModel.setSiteIntervalId(siteInterval);
                pilingZoneModel.setPileDiameter(diameter);
                pilingZoneModel.setType(PilingZoneTypeEnum.manully.type);
                pilingZoneModel.setHSpacing(horizontal);
                pilingZoneModel.setVSpacing(vertical);
                pilingZoneModel.setDesignNum(dropCount);
                pilingZoneModel.setMaxLength(dropHeight);
                pilingZoneModel.setMinLength(displacment);
                PilingZoneDaoImpl pilingZoneDao = new PilingZoneDaoImpl();
                pilingZoneDao.insert(new SqlParam.Builder("PilingZoneModel").build(), Strategy.REPLACE, new InsertCallback() {
                    @Override
                    public ContentValues insertReal(int i) {
                        return pilingZoneModel.getContentValues();
                    }
                });
                // Each point is stamped with the zone id and the zone's size values and given a
                // fresh UUID before insert. Saving the same list twice therefore produces rows
                // with different UUIDs.
                for (int index = 0; index < pilesData.size(); index++) {
                    final PilePointModel pilePointModel = pilesData.get(index);
                    pilePointModel.setSiteIntervalId(siteInterval);
                    pilePointModel.setPileDiameter(diameter);
                    pilePointModel.setDesignLength(displacment);
                    pilePointModel.setDpLength(dropCount);
                    pilePointModel.setCpLength(dropHeight);
                    pilePointModel.setUUID(Tools.generateUUID());
                    PilePointDaoImpl pilePointDao = new PilePointDaoImpl();
                    // The insert callback ignores its index and returns the one point captured for
                    // this iteration.
                    pilePointDao.insert(new SqlParam.Builder("PilePointModel").build(), Strategy.NULL, new InsertCallback() {
                        @Override
                        public ContentValues insertReal(int position) {
                            return pilePointModel.getContentValues();
                        }
                    });
                }
                // The result reflects only the siteInterval check; the insert calls report nothing
                // back to this method.
                return true;
            }
        }

        @Override
        protected void onPostExecute(Boolean result) {
            DialogUtils.dimissDialog(hud);
            if (result) {
                ToastUtil.showMsg("导入成功");
                //重新加载轨迹组件的数据源
                TrackComponent trackComponent = CanBus.Instance().getTrack().getComponent();
                // The reload uses siteInterval so the track component picks up the zone just
                // saved; if no component or data source exists, the reload is skipped.
                if (trackComponent != null) {
                    IDataSource iDataSource = trackComponent.getDataSource();
                    if (iDataSource != null) {
                        iDataSource.asynLoadData(siteInterval);
                    }
                }
                // RESULT_OK lets the caller tell a saved zone from the back button, which sets
                // RESULT_CANCELED.
                setResult(RESULT_OK);
                ActivityManager.getInstance().endActivity(GeneratePileActivity.this);
            } else {
                ToastUtil.showMsg("导入失败");
            }
        }
    }

    /*桩点生成*/
    private void selectFile(int mode) {
        // 以startActivityForResult的方式启动一个activity用来获取返回的结果
        //调用android的系统文件管理器
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        // Any file type can be picked; the file is filtered afterwards by extension in
        // updateAreas.
        intent.setType("*/*");//设置类型
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        // mode is used as the request code, so onActivityResult only acts when it equals
        // REQUESTCODE_AREA.
        startActivityForResult(intent, mode);
    }

    /**
     * Chooses the parser from the file's extension. Only .xls is parsed, because jxl reads only
     * that format; .xlsx gets its own "unsupported" message and every other name gets a format
     * error.
     */
    private void updateAreas(String filePath) {
        if (filePath != null) {
            try {
                String name = FileUtil.fileName(this, filePath);
                // The match is case-sensitive, so a name such as "zone.XLS" gets the format error.
                if (name.endsWith(".xls")) {
                    readExcelAreaXls(filePath);
                } else if (name.endsWith(".xlsx")) {
                    ToastUtil.showMsg(R.string.toast_excel_formatUnsupport);
                } else {
                    ToastUtil.showMsg(R.string.toast_excel_formatError);
                }
            } catch (Exception e) {
                // This also catches a failure in FileUtil.fileName, which would otherwise reach
                // the caller.
                ToastUtil.showMsg(R.string.toast_excel_cannotOpen);
            }
        } else {
            ToastUtil.showMsg(R.string.toast_file_pathEmpty);
        }
    }

    /**
     * Reads vertices from the first sheet: X from column 1 and Y from column 2 of each row. Row 0
     * is a header and column 0 is not read. Generated points are cleared, and the vertices read
     * replace those in dropsData.
     */
    public void readExcelAreaXls(String strPath) {
        Workbook readBook = null;
        InputStream stream = null;
        try {
            //清空
            pilesData.clear();
            // Points from the previous polygon are discarded before the new file is read, even if
            // that read later fails.
            fileImportAdapter.notifyDataSetChanged();
            //获得Excel文件对象 转化成inputStream
            File file = new File(strPath);
            // Content URIs go through the resolver; plain paths open as files.
            stream = strPath.startsWith("content:") ? getContentResolver().openInputStream(Uri.parse(strPath)) : new FileInputStream(file);
            //读取工作簿
            readBook = Workbook.getWorkbook(stream);
            //获得所有工作表
            Sheet[] sheets = readBook.getSheets();
            // A workbook with no sheets leaves dropsData as it was, though pilesData has already
            // been cleared.
            if (sheets.length > 0) {
                //获得第一个工作表
                Sheet sheet0 = sheets[0];
                //工作表行数
                int rows = sheet0.getRows();
                //工作表列数
                int columns = sheet0.getColumns();
                List<Point2D> read = new ArrayList<>();
                // Row 0 is the header. A row is skipped only when all of its columns are empty;
                // for example, with 3 columns a row of three empty cells is skipped.
                for (int i = 1; i < rows; i++) {
                    int emptyCellCount = 0;
                    try {
                        //该行是否为空
                        for (int j = 0; j < columns; j++) {
                            //获得单元格
                            if (sheet0.getCell(j, i).getContents().equals("")) {
                                emptyCellCount++;
                            }
                        }
                        //该行不全为空时读取坐标
                        if (emptyCellCount != columns) {
                            Point2D drop = new Point2D();
                            // A sheet with fewer than three columns, or a non-numeric X or Y,
                            // throws here and is handled by the catch below.
                            drop.setX(Double.parseDouble(sheet0.getCell(1, i).getContents()));
                            drop.setY(Double.parseDouble(sheet0.getCell(2, i).getContents()));
                            read.add(drop);
                        }
                    } catch (Exception exx) {
                        LogToFile.e(TAG, "readExcelAreaXls:" + exx.getMessage() + "第" + i + "个");
                        // The first row that cannot be read ends the import, and no vertex from
                        // this file is kept.
                        read.clear();
                        ToastUtil.showMsg("外扩范围文件中格式有误，请核查后再次导入");
                        break;
                    }
                }
                // After a failed row, read is empty, so the vertices already imported are lost as
                // well.
                dropsData.clear();
                dropsData.addAll(read);
                // The vertex list is refreshed only here, after the whole sheet has been read.
                dropAreaAdapter.notifyDataSetChanged();
            } else {
                ToastUtil.showMsg(R.string.toast_excel_readError);
            }
        } catch (Exception ex) {
            // Open or parse failures of the workbook itself leave dropsData unchanged.
            Log.e(TAG, "readExcelXls:" + ex.getMessage());
            ToastUtil.showMsg(R.string.toast_excel_cannotOpen);
        } finally {
            // Workbook and stream are closed separately, each only if it was opened.
            if (readBook != null) {
                readBook.close();
            }
            if (stream != null) {
                try {
                    stream.close();
                } catch (IOException e) {
                    Log.e(TAG, "Excel IOException:" + e.getMessage());
                }
            }
        }
    }
}
