/*
 * Builds a new piling zone (a named work area) and its list of pile points, then saves both to the
 * database. Pile points come from four sources, and each writes into the shared pilesData list
 * shown by fileImportAdapter: a picked .xls file, a manual entry dialog, the same dialog prefilled
 * with an averaged rig position, or a staggered grid generated inside a polygon. The polygon's
 * vertices come from a second .xls import and are kept in dropsData. Rig position updates arrive
 * through a bus subscription that overwrites trackData. Saving needs a name plus a nonzero
 * diameter and displacment from the parameter dialog; a background task then inserts the zone and
 * every pile, and the screen closes with RESULT_OK.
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

import com.tj.cn.baseframework.bus.base.CanBus;
import com.tj.cn.baseframework.bus.mould.MouldComponent;
import com.tj.cn.baseframework.bus.mould.MouldNode;
import com.tj.cn.baseframework.bus.mould.MouldObserver;
import com.tj.cn.baseframework.bus.mould.MouldTrack;
import com.tj.cn.baseframework.dao.impl.PilePointDaoImpl;
import com.tj.cn.baseframework.dao.impl.PilingZoneDaoImpl;
import com.tj.cn.baseframework.po.PilePointModel;
import com.tj.cn.baseframework.po.PilingZoneModel;
import com.tj.cn.commonutils.callback.DialogCallBack;
import com.tj.cn.commonutils.utils.fileHelper.FileUtil;
import com.tj.cn.commonutils.callback.ItemClickCallback;
import com.tj.cn.commonutils.scan.DropPointManager;
import com.tj.cn.commonutils.track.base.module.Point2D;
import com.tj.cn.commonutils.track.base.module.Point3D;
import com.tj.cn.commonutils.utils.ToastUtil;
import com.tj.cn.commonutils.utils.Tools;
import com.tj.cn.commonutils.utils.dbhelper.SqlParam;
import com.tj.cn.commonutils.utils.dbhelper.Strategy;
import com.tj.cn.commonutils.utils.dbhelper.callback.InsertCallback;
import com.tj.cn.commonutils.utils.fileHelper.LogToFile;
import com.tj.cn.commonutils.utils.geo.CutToRid;
import com.tj.cn.commonutils.vo.GpsEnum;
import com.tj.cn.commonutils.vo.PilingZonePileTypeEnum;
import com.tj.cn.commonutils.vo.PilingZoneTypeEnum;
import com.fenrania.xpzpiles.R;
import com.fenrania.xpzpiles.app.ActivityManager;
import com.fenrania.xpzpiles.ui.adapter.DropAreaAdapter;
import com.fenrania.xpzpiles.ui.adapter.FileImportAdapter;
import com.fenrania.xpzpiles.ui.dialog.AddPileDialog;
import com.fenrania.xpzpiles.ui.dialog.DialogPileZonePileDiameter;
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

/**
 * One onClick switch handles every button on the screen by view id. The back row has its own
 * listener.
 */
public class NewProjectActivity extends TitledActivity implements View.OnClickListener {
    private static final String TITLE = "新建项目";
    /**
     * Used both as the log tag and as the key for the rig-data bus subscription.
     */
    private static final String TAG = "SelectFileImportActivit";
    /**
     * The request code given to selectFile comes back in onActivityResult. Only REQUESTCODE_PIPE
     * is matched there by name; any other code, REQUESTCODE_AREA included, falls to the polygon
     * import branch.
     */
    private static final int REQUESTCODE_PIPE = 0x1;
    private static final int REQUESTCODE_AREA = 0X2;
    private Button btnImportExcel;

    private Button btnDropImport;
    private Button btnAutoGenerate;
    private Button btnAddPile;
    private Button btnAddCurrentPile;
    private Button btnBuildPilingZone;
    private Button btnEditParameter;

    private EditText etSiteInterval;
    private ListView lvPiles;
    /**
     * The same list instance is held by fileImportAdapter, so it must be mutated in place
     * (clear/addAll/add/remove) and then notified, not reassigned. saveData writes every entry in
     * it.
     */
    private List<PilePointModel> pilesData = new ArrayList<>();

    private ListView lvDrops;
    /**
     * Polygon vertices in import order, shared in place with dropAreaAdapter. Point generation
     * refuses to run with fewer than 3.
     */
    private List<Point2D> dropsData = new ArrayList<>();

    private FileImportAdapter fileImportAdapter;//孔配置的adapter
    /**
     * Set only by the parameter dialog. Saving is blocked while either diameter or displacment is
     * still 0.
     */
    private int diameter = 0;//直径
    private float displacment = 0;//两米之间的沉降量

    /**
     * Also set by the parameter dialog. saveData stores dropCount as the zone's design number and
     * dropHeight as its max length; neither is checked before saving.
     */
    private int dropCount = 0;//两米内落锤数
    private float dropHeight = 0;//落锤深度
    /**
     * Zero until the interval dialog is confirmed. They prefill that dialog on the next open and
     * are saved as the zone's horizontal and vertical spacing.
     */
    private float horizontal = 0;//水平间距
    private float vertical = 0;//垂直间距


    private DropAreaAdapter dropAreaAdapter;

    /**
     * Written by the bus observer on each notification and read by smoothData on its background
     * thread. It stays null until the first sample arrives.
     */
    private MouldTrack trackData;//桩机数据



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_import_file);
        // bindMould registers under TAG and onDestroy unbinds with the same key, so both calls
        // must keep using one value.
        ActivityManager.getInstance().pushStack(this);
        bindMould(TAG, true);//bus registe
        initViews();
        // This must run after initViews, because fileImportAdapter is created there and is null
        // before it.
        fileImportAdapter.notifyDataSetInvalidated();
    }


    /**
     * Looks up the views and wires the buttons inside a try, then attaches both list adapters to
     * the shared lists. After this, any change to pilesData or dropsData shows once notify is
     * called on its adapter.
     */
    private void initViews() {
        try {
            setTitle(true, TITLE, false, false);
            btnDropImport = (Button) findViewById(R.id.btn_drop_import);
            btnAutoGenerate = (Button) findViewById(R.id.btn_auto_generate);
            btnImportExcel = (Button) findViewById(R.id.import_file);
            btnAddPile = (Button) findViewById(R.id.add_point);
            btnAddCurrentPile = (Button) findViewById(R.id.get_position);
            btnBuildPilingZone = (Button) findViewById(R.id.create_homework);
            btnEditParameter = (Button) findViewById(R.id.btn_diameter_selectFileImport);
            etSiteInterval = (EditText) findViewById(R.id.file_name);
            lvPiles = (ListView) findViewById(R.id.add_point_atimport);

            lvDrops = (ListView) findViewById(R.id.lv_dropPolygon);


            btnDropImport.setOnClickListener(this);
            btnAutoGenerate.setOnClickListener(this);
            btnImportExcel.setOnClickListener(this);
            btnAddPile.setOnClickListener(this);
            btnAddPile.setOnClickListener(this);
            btnAddCurrentPile.setOnClickListener(this);
            btnBuildPilingZone.setOnClickListener(this);
            btnEditParameter.setOnClickListener(this);
            LinearLayout llBack = (LinearLayout) findViewById(R.id.ll_back);
            llBack.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                  //没有保存数据，返回
                    setResult(RESULT_CANCELED);
                    ActivityManager.getInstance().endActivity(NewProjectActivity.this);


                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The adapter is built on pilesData itself, which is why every source edits that list and
        // then calls notifyDataSetChanged.
        fileImportAdapter  = new FileImportAdapter(this, pilesData);
        lvPiles.setAdapter(fileImportAdapter);
        fileImportAdapter.setCallback(new ItemClickCallback() {
            @Override
            public void onClick(View v, int position) {

            }

            @Override
            public void onLongClick(View v, final int position) {
                final DialogTip dialogTip = new DialogTip();
                dialogTip.setTitle("剔除桩点");
                dialogTip.setMessage("剔除后该桩点将不进行保存，请谨慎操作！");
                dialogTip.setTitleColor(Color.RED);
                dialogTip.setCallBack(new DialogCallBack() {
                    @Override
                    public void click(Object obj) {
                        // Removal affects only the in-memory list. The database is written only
                        // when saveData runs.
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

        //桩柱面外扩多边形 初始化
        dropAreaAdapter  = new DropAreaAdapter(this, dropsData);
        // Vertices have no edit actions (both callbacks are empty), so the polygon changes only
        // through a new import.
        lvDrops.setAdapter(dropAreaAdapter);
        dropAreaAdapter.setCallback(new ItemClickCallback() {
            @Override
            public void onClick(View v, int position) {
            }

            @Override
            public void onLongClick(View v, int position) {
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled pick is ignored. With RESULT_OK the code reads data.getData() directly, so
        // it relies on the picker returning an Intent.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case REQUESTCODE_PIPE:
                    Uri uri = data.getData();
                    if (uri != null) {
                        // A content URI is passed whole and read through the resolver; other URIs
                        // give their path. updatePiles/updateAreas decide by the file name's
                        // extension.
                        String filePath = "content".equals(uri.getScheme()) ? uri.toString() : uri.getPath().trim();
                        updatePiles(filePath);
                    } else {
                        ToastUtil.showMsg(R.string.toast_file_pathError);
                    }
                    break;
                // Reached by REQUESTCODE_AREA from the polygon import button.
                default:
                    uri = data.getData();
                    if (uri != null) {
                        String filePath = "content".equals(uri.getScheme()) ? uri.toString() : uri.getPath().trim();
                        updateAreas(filePath);
                    } else {
                        ToastUtil.showMsg(R.string.toast_file_pathError);
                    }
                    break;
            }
        }
    }

    /**
     * Parses the first sheet of an .xls file with jxl into pile points. Row 0 is skipped as a
     * header, and rows whose cells are all empty are skipped. Every other row must give 12 columns
     * in fixed order: ints in columns 0–1, the name in column 2, doubles in 3–5 and floats in
     * 6–11. Any parse error stops at that row and discards the whole file. For example, a header
     * plus rows 1–3 with row 2 blank yields 2 piles.
     */
    public void readExcelXls(String excelFile) {
        InputStream is = null;
        Workbook workbook = null;
        try {
            pilesData.clear();
            File file = new File(excelFile);
            is = excelFile.startsWith("content:") ? getContentResolver().openInputStream(Uri.parse(excelFile)) : new FileInputStream(file);
            workbook = Workbook.getWorkbook(is);
            // 获取第一张Sheet表
            Sheet[] sheets = workbook.getSheets();
            if (sheets.length > 0) {
                boolean hasError = false;
                Sheet sheet = sheets[0];
                int rows = sheet.getRows();
                int cols = sheet.getColumns();
                List<PilePointModel> dirList = new ArrayList<>();
                // Declared outside the loop and starting at 1 so the header row is skipped and the
                // catch can log which row failed.
                int row = 1;
                try {
                    for (; row < rows; row++) {
                        // A row counts as blank only when all cols cells are "". With 12 columns,
                        // 11 empty cells still makes it a data row, which must then parse.
                        int emptyCellCount = 0;
                        for (int col = 0; col < cols; col++) {
                            String str = sheet.getCell(col, row).getContents();
                            if (str.equals(""))
                                emptyCellCount++;
                        }
                        if (emptyCellCount == cols) {
                            continue;
                        }
                        PilePointModel pile = new PilePointModel();

                        // Cell lookups assume at least 12 columns. A narrower sheet throws here,
                        // and that counts as a format error for the whole file.
                        pile.setRow(Integer.parseInt(sheet.getCell(0, row).getContents()));//排数
                        pile.setSequence(Integer.parseInt(sheet.getCell(1, row).getContents()));//序号
                        pile.setPileName(sheet.getCell(2, row).getContents().trim());//桩号
                        pile.setMileValue(Double.parseDouble(sheet.getCell(3, row).getContents()));//里程T

                        pile.setDesignX(Double.parseDouble(sheet.getCell(4, row).getContents()));//设计桩位 x
                        pile.setDesignY(Double.parseDouble(sheet.getCell(5, row).getContents()));//y
                        pile.setDesignH(Float.parseFloat(sheet.getCell(6, row).getContents()));//设计标高

                        pile.setTopHeight(Float.parseFloat(sheet.getCell(7, row).getContents()));//地面标高
                        pile.setCooileTop(Float.parseFloat(sheet.getCell(8, row).getContents()));//天然地面标高

                        pile.setDpLength(Float.parseFloat(sheet.getCell(9, row).getContents()));//钻进深度
                        pile.setCpLength(Float.parseFloat(sheet.getCell(10, row).getContents()));//提升深度
                        pile.setDesignLength(Float.parseFloat(sheet.getCell(11, row).getContents()));//设计桩长
                        // saveData assigns a new UUID to each pile before inserting, so this value
                        // is replaced on save.
                        pile.setUUID(Tools.generateUUID());
                        dirList.add(pile);
                    }
                } catch (Exception e) {
                    hasError = true;
                    LogToFile.e(TAG, "readExcelXls:" + e.getMessage() + "第" + row + "个");
                }
                // All-or-nothing: dirList reaches pilesData only when every non-blank row parsed.
                if (hasError) {
                    ToastUtil.showMsg("桩点文件中格式有误，请核查后再次导入");
                } else {
                    ToastUtil.showMsg("导入成功");
                    pilesData.addAll(dirList);
                }
                // Notified in both branches because pilesData was already cleared at the start of
                // the method.
                fileImportAdapter.notifyDataSetChanged();
            } else {
                ToastUtil.showMsg("读取失败");
            }
        } catch (Exception e) {
            // Missing files or non-workbook content end here, with the cleared list shown.
            Log.e(TAG, "readExcelXls:" + e.getMessage());
            fileImportAdapter.notifyDataSetChanged();
            ToastUtil.showMsg(R.string.toast_excel_cannotOpen);
        } finally {
            // The finally block releases the workbook and the stream on every path, including open
            // failures where one of them is still null.
            if (workbook != null) workbook.close();
            if (is != null)
                try {
                    is.close();
                } catch (IOException e) {
                    Log.e(TAG, "Excel IOException:" + e.getMessage());
                }
        }
    }

    //桩柱面外扩多边形
    public void readExcelAreaXls(String excelFile) {
        InputStream is = null;
        Workbook workbook = null;
        try {
            File file = new File(excelFile);
            is = excelFile.startsWith("content:") ? getContentResolver().openInputStream(Uri.parse(excelFile)) : new FileInputStream(file);
            workbook = Workbook.getWorkbook(is);
            // 获取第一张Sheet表
            Sheet[] sheets = workbook.getSheets();
            if (sheets.length > 0) {
                Sheet sheet = sheets[0];
                int rows = sheet.getRows();
                int cols = sheet.getColumns();
                boolean hasError = false;
                List<Point2D> dirList = new ArrayList<>();
                int row = 1;
                try {
                    for (; row < rows; row++) {
                        int emptyCellCount = 0;
                        for (int col = 0; col < cols; col++) {
                            String str = sheet.getCell(col, row).getContents();
                            if (str.equals(""))
                                emptyCellCount++;
                        }
                        if (emptyCellCount == cols) {
                            continue;
                        }
                        Point2D p2D = new Point2D();

                        p2D.setX(Double.parseDouble(sheet.getCell(1, row).getContents()));
                        p2D.setY(Double.parseDouble(sheet.getCell(2, row).getContents()));

                        // Vertices are collected here and replace dropsData below.
                        dirList.add(p2D);
                    }
                } catch (Exception e) {
                    // A bad row stops the loop, and no vertex from this file is kept.
                    hasError = true;
                    LogToFile.e(TAG, "readExcelAreaXls:" + e.getMessage() + "第" + row + "个");
                }
                if (hasError) {
                    ToastUtil.showMsg("外扩范围文件中格式有误，请核查后再次导入");
                } else {
                    dropsData.clear();
                    dropsData.addAll(dirList);
                }
                dropAreaAdapter.notifyDataSetChanged();
            } else {
                // An openable workbook with no sheets leaves dropsData unchanged.
                ToastUtil.showMsg(R.string.toast_excel_readError);
            }
        } catch (Exception e) {
            Log.e(TAG, "readExcelXls:" + e.getMessage());
            ToastUtil.showMsg(R.string.toast_excel_cannotOpen);
        } finally {
            if (workbook != null) workbook.close();
            if (is != null)
                try {
                    is.close();
                } catch (IOException e) {
                    Log.e(TAG, "Excel IOException:" + e.getMessage());
                }
        }
    }

    /**
     * 实时利用桩机获取数据
     */
    private void addPile(boolean autoValue){

        if(autoValue) {
            KProgressHUD hud = new KProgressHUD(this);
            // The HUD is created here; the task shows it in onPreExecute and dismisses it in
            // onPostExecute.
            new smoothData(hud).execute();//smooth data
        }else{
            showDialog(null);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_drop_import://桩面外扩范围导入
                selectFile(REQUESTCODE_AREA);
                break;
            case R.id.btn_auto_generate://根据梅花桩桩面外扩范围计算桩点
                // A polygon needs at least 3 vertices before points can be generated inside it.
                if (dropsData.size() < 3) {
                    ToastUtil.showMsg("桩区顶点不可少于3");
                    return;
                }
                final DialogZoneInterval dialogInterval = new DialogZoneInterval();
                dialogInterval.setData(horizontal, vertical);
                dialogInterval.setCallBack(new DialogZoneInterval.DialogZoneIntervalCallBack() {
                    @Override
                    public void confirm(float horizontall, float verticall, DialogZoneInterval obj) {
                        dialogInterval.dismissDialog();
                        horizontal = horizontall;
                        vertical = verticall;
                        KProgressHUD hud = new KProgressHUD(NewProjectActivity.this);
                        // horizontal and vertical arrive in doInBackground as floats[0] and
                        // floats[1].
                        new scanPolygon(hud).execute(horizontal, vertical);

                    }

                    @Override
                    public void cancel(DialogZoneInterval obj) {
                        dialogInterval.dismissDialog();
                    }
                });
                dialogInterval.show();

                break;

            case R.id.import_file://excel导入桩点
                selectFile(REQUESTCODE_PIPE);
                break;

            case R.id.add_point://添加桩点
                addPile(false);
                break;

            case R.id.get_position://自动获取桩点
                addPile(true);
                break;

            case R.id.create_homework://保存本次数据及参数
                // The HUD is only shown if validation passes and saveData starts.
                final KProgressHUD hud = new KProgressHUD(this);
                hud.setLabel("保存中...");
                String siteInterval = etSiteInterval.getText().toString();
                if (siteInterval.equals("")) {
                    ToastUtil.showMsg("作业名不能为空");
                } else {
                    // Only diameter and displacment are required. Spacings, dropCount and
                    // dropHeight may still be 0 when saving.
                    if (diameter != 0 && displacment != 0) {
                        new saveData(hud).execute(siteInterval);
                    } else {
                        ToastUtil.showMsg("请设置参数");
                    }
                }
                break;

            case R.id.btn_diameter_selectFileImport://打开参数配置面板
                final DialogPileZonePileDiameter dialogPileDiameter = new DialogPileZonePileDiameter();
                // Prefilled with the current values, so reopening the dialog edits them instead of
                // resetting them.
                dialogPileDiameter.setDate(diameter, displacment, dropCount, dropHeight);
                dialogPileDiameter.setCallBack(new DialogPileZonePileDiameter.DialogPileDiameterCallBack() {
                    @Override
                    public void confirm(int pileDiameter, float pilePerm, int dropCountt, float dropHeightt, DialogPileZonePileDiameter obj) {
                        diameter = pileDiameter;
                        displacment = pilePerm;
                        dropCount = dropCountt;
                        dropHeight = dropHeightt;
                        if (obj != null)
                            obj.dismissDialog();
                    }

                    @Override
                    public void cancel(DialogPileZonePileDiameter obj) {
                        if (obj != null)
                            obj.dismissDialog();
                    }
                });
                dialogPileDiameter.show();
                break;
        }
    }

    /**
     * Opens the system picker for any MIME type, limited to openable content. The choice returns
     * to onActivityResult with the same requestCode.
     */
    private void selectFile(int requestCode) {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("*/*");
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        startActivityForResult(intent, requestCode);
    }

    /**
     * Chooses a parser by the display name from FileUtil.fileName. Only names ending in .xls are
     * parsed, since jxl reads the older binary format; .xlsx gets an unsupported message. The
     * check is case-sensitive, so "PILES.XLS" gets the format-error message. An exception from the
     * name lookup ends in the catch toast.
     */
    public void updatePiles(String filePath) {
        if (filePath != null) {
            try {
                String name = FileUtil.fileName(this, filePath);
                if (name.endsWith(".xls")) {
                    readExcelXls(filePath);
                } else if (name.endsWith(".xlsx")) {
                    ToastUtil.showMsg("暂不支持该格式文件");
                } else {
                    ToastUtil.showMsg("请选择excel格式文件");
                }
            } catch (Exception e) {
                ToastUtil.showMsg("没有找到打开该文件的应用程序");
            }
        } else {
            ToastUtil.showMsg("请选择或输入文件路径");
        }
    }

    /**
     * Same dispatch as updatePiles for the polygon file, using string resources for the messages.
     */
    private void updateAreas(String filePath) {
        if (filePath != null) {
            try {
                String name = FileUtil.fileName(this, filePath);
                if (name.endsWith(".xls")) {
                    readExcelAreaXls(filePath);
                } else if (name.endsWith(".xlsx")) {
                    ToastUtil.showMsg(R.string.toast_excel_formatUnsupport);
                } else {
                    ToastUtil.showMsg(R.string.toast_excel_formatError);
                }
            } catch (Exception e) {
                ToastUtil.showMsg(R.string.toast_excel_cannotOpen);
            }
        } else {
            ToastUtil.showMsg(R.string.toast_file_pathEmpty);
        }
    }

    /**
     * A null point opens the dialog without coordinates. On confirm the entered model is appended
     * to pilesData, keeping the existing piles.
     */
    private void showDialog(Point3D point) {
        AddPileDialog addPileDialog = new AddPileDialog();
        addPileDialog.setData(point);
        addPileDialog.setCallBack(new AddPileDialog.DialogInputCallBack()
        {
            @Override
            public void confirm(PilePointModel model, AddPileDialog obj)
            {
                pilesData.add(model);
                fileImportAdapter.notifyDataSetChanged();
                if (obj != null)
                    obj.dismissDialog();
            }

            @Override
            public void cancel(AddPileDialog obj)
            {
                if (obj != null)
                    obj.dismissDialog();
            }
        });
        addPileDialog.show();
    }

    @Override
    protected void onDestroy() {
        bindMould(TAG, false);
        super.onDestroy();
    }
    /**
     * 桩机数据订阅
     *
     * @param register
     */
    private void bindMould(String subscribe, boolean register) {
        MouldNode mouldNode = CanBus.Instance().getMould();
        if (mouldNode == null) {
            return;
        }

        MouldComponent mouldManage = mouldNode.getMould();
        if (mouldManage == null) {
            return;
        }
        if (register) {
            mouldManage.bindSubject(subscribe, new MouldObserver() {
                @Override
                public void mouldTrackNotify(MouldTrack data) {
                    // Each notification overwrites the previous sample; no history is kept here.
                    trackData = data;
                }
            });
        } else {
            mouldManage.unBindSubject(subscribe);
        }
    }

    /**
     * 保存数据主要包括
     * 作业
     * 信息
     */
    public class saveData extends AsyncTask<String, Void, Boolean> {
        private String siteInterval;
        private KProgressHUD hud;

        public saveData(KProgressHUD hud) {
            this.hud = hud;
        }

        @Override
        protected void onPreExecute() {
            DialogUtils.showDialog(hud);
        }

        @Override
        protected Boolean doInBackground(String... str) {
            siteInterval = str[0];

            if (siteInterval == null || siteInterval.equals("")) {
                return false;
            } else {
                final PilingZoneModel pilingZoneModel = new PilingZoneModel();

                pilingZoneModel.setPilingZoneName(siteInterval);//作业名
                pilingZoneModel.setSiteIntervalId(siteInterval);//作业名Id
                pilingZoneModel.setPileDiameter(diameter);//桩直径

                // Marks the zone as manually created.
                pilingZoneModel.setType(PilingZoneTypeEnum.manully.type);//人工新建

                pilingZoneModel.setHSpacing(horizontal);
                pilingZoneModel.setVSpacing(vertical);
                // Field mapping as saved: dropCount becomes the design number, dropHeight the max
                // length and displacment the min length.
                pilingZoneModel.setDesignNum(dropCount);
                pilingZoneModel.setMaxLength(dropHeight);
                pilingZoneModel.setMinLength(displacment);

                pilingZoneModel.setPileType(PilingZonePileTypeEnum.CEMENTMIXING.getIndex());
                //保存作业
                PilingZoneDaoImpl pilingZoneDao = new PilingZoneDaoImpl();
                pilingZoneDao.insert(new SqlParam.Builder("PilingZoneModel").build(),
                        Strategy.REPLACE, new InsertCallback<PilingZoneModel>() {
                            @Override
                            public ContentValues insertReal(int index) {
                                return pilingZoneModel.getContentValues();
                            }
                        });
                //录入桩点
                for (int i = 0; i < pilesData.size(); i++) {
                    final PilePointModel pilePointModel = pilesData.get(i);
                    pilePointModel.setSiteIntervalId(siteInterval);//作业名Id
                    pilePointModel.setPilingZoneName(siteInterval);//作业名
                    // The rid is computed from design Y first, then X, and the string result is
                    // parsed as a long.
                    pilePointModel.setRid(Long.parseLong(CutToRid.combine2Rid(pilePointModel.getDesignY(), pilePointModel.getDesignX())));//Rid
                    pilePointModel.setPileDiameter(diameter);//桩直径
                    // A new UUID on every save, replacing any assigned at import.
                    pilePointModel.setUUID(Tools.generateUUID());//UUID
                    //桩点录入
                    PilePointDaoImpl pilePointDao = new PilePointDaoImpl();
                    pilePointDao.insert(new SqlParam.Builder("PilePointModel").build(),
                            Strategy.NULL, new InsertCallback<PilePointModel>() {
                                @Override
                                public ContentValues insertReal(int index) {
                                    return pilePointModel.getContentValues();
                                }
                            });

                }
            }
            return true;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            // The HUD is dismissed before the result is acted on, so it never stays over a
            // finished screen.
            DialogUtils.dimissDialog(hud);
            if (result) {
                ToastUtil.showMsg("新建成功");
                setResult(RESULT_OK);
                // Closing with RESULT_OK tells the caller that a zone was created.
                ActivityManager.getInstance().endActivity(NewProjectActivity.this);
            } else {
                ToastUtil.showMsg("新建失败");
            }
        }
    }
    /**
     * 桩机数据平滑
     */
    public class smoothData extends AsyncTask<Void, Integer, Point3D> {
        KProgressHUD hud;
        smoothData(KProgressHUD hud) {
            this.hud = hud;
        }

        @Override
        protected void onPreExecute() {
            hud.setLabel("平滑数据中");
            hud.show();
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            // Shows the countdown passed by publishProgress, from 10 down to 1.
            hud.updateLabel(String.format("剩余平滑数%d", values[0]));
            super.onProgressUpdate(values);
        }

        @Override
        protected Point3D doInBackground(Void... voids) {
            List<MouldTrack> listData = new ArrayList<MouldTrack>();
            Point3D point3D = new Point3D();
            double dblX = 0, dblY = 0, dblHigh = 0;

            for (int i = 0; i < 10; i++) {
                try {
                    if(trackData!=null){
                        if (trackData.getGpsQualitylnd1() == GpsEnum.Gps1PositionType.RTK_FIXED.getIndex()) {
                            listData.add(trackData);
                            // 10 - i gives 10 on the first pass and 1 on the last.
                            publishProgress(10 - i);
                            Thread.sleep(1000);
                        }
                    }else{
                        publishProgress(10 - i);
                        Thread.sleep(1000);
                    }
                } catch (InterruptedException e) {
                    Log.e(TAG, "smoothData Exception:" + e.getMessage());
                }
            }
            //平滑数据
            for (MouldTrack md : listData) {
                dblX += md.getMouldX();
                dblY += md.getMouldY();
                dblHigh += md.getMouldH();
            }
            int val = listData.size();
            // With no fixed samples there is no rig position, so null is returned.
            if (val == 0) {
                return null;
            }
            point3D.x = dblX / val;
            point3D.y = dblY / val;
            point3D.z = dblHigh / val;

            return point3D;
        }

        @Override
        protected void onPostExecute(Point3D point3D) {
            hud.dismiss();
            if (point3D == null) {
                ToastUtil.showMsg("未获取到固定解桩机位置");
            }
            // The dialog opens even for null, after the toast, so the user can still enter the
            // pile by hand.
            showDialog(point3D);
        }
    }

    /**
     * 梅花桩生成桩点
     */
    public class scanPolygon extends AsyncTask<Float, Integer, Boolean> {
        KProgressHUD hud;
        /**
         * Filled in the background and read in onPostExecute after doInBackground returns, so
         * pilesData itself is changed only on the UI thread.
         */
        List<PilePointModel> generated = new ArrayList<>();

        scanPolygon(KProgressHUD hud) {
            this.hud = hud;
        }

        @Override
        protected void onPreExecute() {
            hud.setLabel("生成桩点中");
            hud.show();
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            hud.updateLabel(String.format("已生成桩点%d", values[0]));
            super.onProgressUpdate(values);
        }

        @Override
        protected Boolean doInBackground(Float... floats) {

            try {
                float densityH = floats[0];
                float densityV = floats[1];
                //读取外扩多边形

                Point2D[] array=new Point2D[dropsData.size()];
                for(int i=0;i<dropsData.size();i++){
                    array[i]=dropsData.get(i);
                }
                // Generated piles are collected here and replace every imported or manually
                // added pile in onPostExecute.
                generated.clear();
                DropPointManager.dropProcessPlum(array, densityH, densityV, new DropPointManager.ITellDropPoint() {
                    @Override
                    public void notifyDrop(int row, int seq, double x, double y) {

                        PilePointModel point=new PilePointModel();
                        // Row 2, seq 5 gives the name "A2-5".
                        point.setPileName("A"+row+"-"+seq);
                        point.setDesignX(x);
                        point.setDesignY(y);
                        point.setRow(row);
                        point.setSequence(seq);

                        generated.add(point);
                    }
                });
            }catch (Exception e){
                Log.e(TAG, "" + e.getMessage());
                return false;
            }
            return true;
        }

        @Override
        protected void onPostExecute(Boolean obj) {
            if (obj) {
                pilesData.clear();
                pilesData.addAll(generated);
                fileImportAdapter.notifyDataSetChanged();
            }
            // Dismissed on both success and failure.
            hud.dismiss();
        }
    }
}
