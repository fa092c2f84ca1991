/*
 * Browses the pile points stored for each piling zone and lets the user pick one to return to the
 * caller. onCreate builds the views, then initData loads the zones from PilingZoneDaoImpl and
 * selects index 0, which starts a page-1 query for that zone. The paging buttons, a typed page
 * number or a pile name each start one of two AsyncTasks. Each task fills its own list on a worker
 * thread, then in onPostExecute swaps that list into dataPile and refreshes the pile list and page
 * label. Tapping a pile opens DialogPileDetail, and confirming it ends the activity with RESULT_OK
 * and the chosen model.
 */
package com.fenrania.xpzpiles.ui.activity;

import android.app.Activity;
import android.content.Intent;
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

import com.tj.cn.baseframework.api.SysOperator;
import com.tj.cn.baseframework.dao.PilePointDao;
import com.tj.cn.baseframework.dao.impl.PilePointDaoImpl;
import com.tj.cn.baseframework.dao.impl.PilingZoneDaoImpl;
import com.tj.cn.baseframework.po.PilePointModel;
import com.tj.cn.baseframework.po.PilingZoneModel;
import com.tj.cn.commonutils.callback.ItemClickCallback;
import com.tj.cn.commonutils.utils.CharUtils;
import com.tj.cn.commonutils.utils.ToastUtil;
import com.tj.cn.commonutils.utils.dbhelper.SqlParam;
import com.tj.cn.commonutils.utils.dbhelper.callback.QueryCallback;
import com.fenrania.xpzpiles.R;
import com.fenrania.xpzpiles.app.ActivityManager;
import com.fenrania.xpzpiles.ui.adapter.FileImportAdapter;
import com.fenrania.xpzpiles.ui.adapter.PilingZoneManagerAdapter;
import com.fenrania.xpzpiles.ui.dialog.DialogPileDetail;
import com.fenrania.xpzpiles.ui.view.DialogUtils;
import com.fenrania.xpzpiles.ui.view.kprogresshud.KProgressHUD;

import java.util.ArrayList;
import java.util.List;

import org.angmarch.views.NiceSpinner;

/**
 * 桩库
 */

public class PileLibraryActivity extends TitledActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

    /**
     * Log tag, and also the Intent extra key under which the confirm callback returns the selected
     * pile.
     */
    private static final String TAG = "PileLibraryActivity";

    private ListView lvPilingZone;
    private ListView lvPile;

    private PilingZoneManagerAdapter pilingZoneAdapter;
    private FileImportAdapter fileImportAdapter;

    /**
     * The list adapter shows this list. The query tasks replace its contents and tell the adapter
     * in onPostExecute, on the UI thread.
     */
    private List<PilePointModel> dataPile = new ArrayList<PilePointModel>();
    /**
     * Zones shown by pilingZoneAdapter, filled by initData and indexed by the row position that
     * setWorkPilingZone receives.
     */
    private List<PilingZoneModel> dataPilingZone = new ArrayList<PilingZoneModel>();

    private TextView tvPileZoneId;

    private Button btn_lastPage;
    private Button btn_nextPage;
    /**
     * Rows per page, used both for the SQL LIMIT in queryWithPage and for the page total in
     * generatePage.
     */
    private static final int PAGE_SIZE = 20;
    /**
     * Total pile count of the selected zone from the last successful page query; -1 means unknown
     * and turns off the upper page bound in queryWithPage. Because it is static, like currentPage
     * and queryType, one value is shared by every instance and outlives a single activity until it
     * is overwritten.
     */
    private static int allCount = -1;
    /**
     * Page now displayed; queryWithName sets it to 0 because a name search is not a page.
     */
    private static int currentPage = 1;
    private TextView tv_pageIndex;

    private NiceSpinner ns_queryType;
    private EditText et_queryContent;
    private Button btn_query;
    // 查询条件(0按页码 1按桩点名称)
    private static int queryType = 0;

    /**
     * Zone whose piles are listed; it stays null until setWorkPilingZone accepts an index, and
     * both query methods refuse to run while it is null.
     */
    private PilingZoneModel pilingZone;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pile_library);
        ActivityManager.getInstance().pushStack(this);

        // initViews must run first, because initData goes through setWorkPilingZone, which uses
        // pilingZoneAdapter, tvPileZoneId and the page label created there.
        initViews();
        initData();
    }

    private void initViews() {
        // Any exception in this block is only logged, so a view that was not found leaves its
        // field null for later code.
        try {
            setTitle(true, getResources().getString(R.string.title_pileZoneManager), false, false);
            lvPilingZone = findViewById(R.id.lv_pilingZone_pileLibrary);
            lvPile = findViewById(R.id.lv_pile_pileArea_library);

            LinearLayout llgoback = findViewById(R.id.ll_back);
            llgoback.setOnClickListener(this);
            tvPileZoneId = findViewById(R.id.tv_pileZoneName_pileLibrary);

            lvPilingZone.setOnItemClickListener(this);
            pilingZoneAdapter = new PilingZoneManagerAdapter(this, dataPilingZone);
            lvPilingZone.setAdapter(pilingZoneAdapter);

            fileImportAdapter = new FileImportAdapter(this, dataPile);
            // Row clicks in the pile list reach the callback field, which opens the pile detail
            // dialog.
            fileImportAdapter.setCallback(callback);
            lvPile.setAdapter(fileImportAdapter);

            btn_lastPage = findViewById(R.id.btn_pile_lastpage_library);
            btn_nextPage = findViewById(R.id.btn_pile_nextpage_library);
            tv_pageIndex = findViewById(R.id.tv_pile_page_library);
            // With the starting values (page 1, allCount -1) this reads "第1页/共1页", since -1 / 20
            // is 0 in integer division.
            tv_pageIndex.setText(generatePage());
            btn_lastPage.setOnClickListener(this);
            btn_nextPage.setOnClickListener(this);

            ns_queryType = findViewById(R.id.ns_pile_querycondition_library);
            // The spinner's first entry and queryType 0 are set together so that the query
            // button's handling matches what the spinner shows.
            ns_queryType.setSelectedIndex(0);
            queryType = 0;
            ns_queryType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    // The position is stored as is: 0 makes the query button read the input as a
                    // page number, and any other position reads it as a pile name.
                    queryType = position;
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }
            });
            et_queryContent = findViewById(R.id.et_pile_querycontent_library);
            btn_query = findViewById(R.id.btn_pile_query_library);
            btn_query.setOnClickListener(this);
        } catch (Exception e) {
            Log.e(TAG, "initViews Exception:" + e.getMessage());
        }

        lvPilingZone.setOnItemClickListener(this);
    }

    private String generatePage() {
        // Total pages is allCount / PAGE_SIZE + 1 in integer division; for example 45 piles give
        // 45 / 20 + 1 = 3, so page 2 shows "第2页/共3页".
        return "第" + currentPage + "页" + "/" + "共" + ((allCount / PAGE_SIZE) + 1) + "页";
    }

    private void setWorkPilingZone(int defselect) {
        // Indices outside the adapter's count are ignored; with no zones loaded, initData's call
        // with 0 returns here and pilingZone stays null.
        if(defselect >= pilingZoneAdapter.getCount() || defselect < 0){
            return;
        }
        this.pilingZone = dataPilingZone.get(defselect);
        pilingZoneAdapter.setDefselect(defselect);
        tvPileZoneId.setText(pilingZoneAdapter.getTitle(defselect));
        // Clears the known total so that the new zone's first query is not checked against the
        // previous zone's page bound.
        allCount = -1;
        queryData4Page(1);
        pilingZoneAdapter.notifyDataSetChanged();
    }

    private void initData() {
        try {
            //1.获取所有桩区
            this.dataPilingZone.clear();
            PilingZoneDaoImpl pilingZoneDao = new PilingZoneDaoImpl();
            // The callback turns the cursor it receives into a PilingZoneModel and appends it; an
            // empty result is ignored and leaves the list empty.
            pilingZoneDao.query(new SqlParam.Builder(PilingZoneModel.class).build(), new QueryCallback() {
                @Override
                protected void queryReal(Cursor cursor) {
                    PilingZoneModel pilingZoneModel = new PilingZoneModel();
                    pilingZoneModel.fromDdCursor(cursor);
                    PileLibraryActivity.this.dataPilingZone.add(pilingZoneModel);
                }

                @Override
                protected void queryEmptyReal(String msg) {

                }
            });

            // The zone id from SysOperator goes to the adapter separately from the selection,
            // which still starts at index 0.
            String currentPilingZone = SysOperator.getSiteIntervalId();
            pilingZoneAdapter.setCurrentPilingZone(currentPilingZone);
            setWorkPilingZone(0);
        } catch (Exception e) {
            Log.e(TAG, "initData Exception:" + e.getMessage());
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_pile_lastpage_library:
                // Bounds are checked further on: page 0 is rejected with a toast in
                // queryData4Page, and a page past the known total is rejected by the task, which
                // keeps the current list.
                queryData4Page(currentPage - 1);
                break;
            case R.id.btn_pile_nextpage_library:
                queryData4Page(currentPage + 1);
                break;
            case R.id.btn_pile_query_library:
                String queryContext = et_queryContent.getText().toString();
                // Empty input shows a toast and leaves the switch without running a query.
                if (CharUtils.isEmpty(queryContext)) {
                    ToastUtil.showMsg("请输入查询条件");
                    break;
                }

                if (queryType == 0) {
                    try {
                        // Input that is not a number, such as "abc", throws NumberFormatException
                        // and ends in the page-format toast.
                        queryData4Page(Integer.parseInt(queryContext));
                    } catch (Exception e) {
                        ToastUtil.showMsg("请输入正确页码格式");
                    }
                } else {
                    queryData4Name(queryContext);
                }

                break;
            case R.id.ll_back:
                // Leaving through the back row reports RESULT_CANCELED, so the caller receives no
                // pile.
                setResult(Activity.RESULT_CANCELED);
                ActivityManager.getInstance().endActivity(PileLibraryActivity.this);
                break;
        }
    }

    /**
     * Checks the selection and the lower page bound, then runs queryWithPage with a progress HUD
     * that the task shows in onPreExecute and dismisses in onPostExecute on either outcome.
     */
    private void queryData4Page(int page) {
        try {
            if (this.pilingZone == null) {
                ToastUtil.showMsg("当前无选中夯区");
                return;
            }
            if (page < 1) {
                ToastUtil.showMsg("请输入正确页码");
                return;
            }
            String currentPilingZoneId = this.pilingZone.getSiteIntervalId();
            KProgressHUD hud = new KProgressHUD(this);
            hud.setLabel("加载中...");
            new queryWithPage(hud, page).execute(currentPilingZoneId);
        } catch (Exception e) {
            Log.e(TAG, "query with page Exception:" + e.getMessage());
        }
    }

    /**
     * Works like queryData4Page but has no page check; an empty name is rejected inside the task.
     */
    private void queryData4Name(String pileName) {
        try {
            if (this.pilingZone == null) {
                ToastUtil.showMsg("当前无选中夯区");
                return;
            }
            String currentPilingZoneId = this.pilingZone.getSiteIntervalId();
            KProgressHUD hud = new KProgressHUD(this);
            hud.setLabel("加载中...");
            new queryWithName(hud).execute(currentPilingZoneId, pileName);
        } catch (Exception e) {
            Log.e(TAG, "query with page Exception:" + e.getMessage());
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View v, int defselect, long id) {
        // Only clicks on the zone list switch the working zone.
        if (parent.getId() == R.id.lv_pilingZone_pileLibrary) {
            //重新渲染桩区清单
            setWorkPilingZone(defselect);
        }
    }

    /**
     * Reads one page of piles for the zone id in params[0], together with the zone's total count,
     * on a worker thread. It publishes both together so that the list, currentPage, allCount and
     * the label change at once.
     */
    class queryWithPage extends AsyncTask<String, Integer, Boolean> {
        private KProgressHUD hud;
        private int page;
        private int count;
        private List<PilePointModel> piles = new ArrayList<PilePointModel>();

        queryWithPage(KProgressHUD hud, int page) {
            this.hud = hud;
            this.page = page;
        }

        @Override
        protected void onPreExecute() {
            DialogUtils.showDialog(hud);
        }

        @Override
        protected Boolean doInBackground(String... params) {
            try {
                Thread.sleep(500);
                String currentPilingZoneId = params[0];
                if (this.page < 1) {
                    return false;
                }
                // The upper bound uses the last known total; with allCount 45 the last page is 3,
                // so a request for page 4 returns false.
                if (allCount != -1 && this.page > (allCount / PAGE_SIZE) + 1) {
                    return false;
                }

                String pageSize = String.valueOf(PAGE_SIZE);
                // Page 3 gives offset (3 - 1) * 20 = 40, so the LIMIT text is "40,20", meaning
                // rows 41 to 60 in Row-then-Sequence order.
                String offset = String.valueOf((this.page - 1) * PAGE_SIZE);
                PilePointDao pilePointDao = new PilePointDaoImpl();
                SqlParam pageParam = new SqlParam.Builder(PilePointModel.class).selection("SiteIntervalId = ?", new String[]{currentPilingZoneId}).orderBy("Row ASC,Sequence ASC").limit(offset + "," + pageSize).build();
                SqlParam allParam = new SqlParam.Builder(PilePointModel.class).selection("SiteIntervalId = ?", new String[]{currentPilingZoneId}).build();
                // The count uses the same zone filter without a limit, so allCount covers the
                // whole zone and not just this page.
                this.count = pilePointDao.queryCount(allParam);

                piles.addAll(pilePointDao.queryAll(pageParam));

                return true;
            } catch (Exception e) {
                // Any exception ends here with false, which onPostExecute reports as a bad page
                // number.
                Log.e(TAG, "displayPile Exception:" + e.getMessage());
            }
            return false;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            // Page state changes only on success, so a rejected page keeps the previous list, page
            // number and label.
            if (result) {
                dataPile.clear();
                dataPile.addAll(piles);
                fileImportAdapter.notifyDataSetChanged();
                currentPage = this.page;
                allCount = this.count;
                tv_pageIndex.setText(generatePage());
            } else {
                ToastUtil.showMsg("请输入正确页码");
            }
            DialogUtils.dimissDialog(hud);
        }
    }

    /**
     * Finds the piles in zone params[0] whose PileName equals params[1] exactly, with no paging,
     * so every match is listed at once.
     */
    class queryWithName extends AsyncTask<String, Integer, Boolean> {
        private KProgressHUD hud;

        private List<PilePointModel> piles = new ArrayList<PilePointModel>();

        queryWithName(KProgressHUD hud) {
            this.hud = hud;
        }

        @Override
        protected void onPreExecute() {
            DialogUtils.showDialog(hud);
        }

        @Override
        protected Boolean doInBackground(String... params) {
            try {
                String currentPilingZoneId = params[0];
                String pileName = params[1];
                // An empty name returns false, which shows the pile-name toast.
                if (CharUtils.isEmpty(pileName)) {
                    return false;
                }

                PilePointDao pilePointDao = new PilePointDaoImpl();
                SqlParam nameParam = new SqlParam.Builder(PilePointModel.class).selection("SiteIntervalId = ? AND PileName = ?", new String[]{currentPilingZoneId, pileName}).build();

                piles.addAll(pilePointDao.queryAll(nameParam));

                Thread.sleep(500);
                return true;
            } catch (Exception e) {
                Log.e(TAG, "displayPile Exception:" + e.getMessage());
            }
            return false;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            // An empty match list still counts as success and clears the pile list; only a false
            // result shows the name toast.
            if (result) {
                dataPile.clear();
                dataPile.addAll(piles);
                fileImportAdapter.notifyDataSetChanged();
                // Page 0 makes the label read "第0页"; next-page then loads page 1, and
                // previous-page asks for page -1, which queryData4Page rejects.
                currentPage = 0;
                tv_pageIndex.setText(generatePage());
            } else {
                ToastUtil.showMsg("请输入正确夯点名");
            }
            DialogUtils.dimissDialog(hud);
        }
    }

    /**
     * Click handler given to fileImportAdapter; postion is used as an index into dataPile to find
     * the tapped pile.
     */
    private ItemClickCallback callback = new ItemClickCallback() {
        @Override
        public void onClick(View v, final int postion) {
            PilePointModel pilePoint = dataPile.get(postion);
            DialogPileDetail dialogPileDetail = new DialogPileDetail(pilePoint, postion, true);
            dialogPileDetail.setCallBack(new DialogPileDetail.DialogImportCallBack() {
                @Override
                public void confirm(PilePointModel model, int position, DialogPileDetail dialog) {
                    if (dialog != null) {
                        dialog.dismissDialog();
                    }
                    Intent intent = new Intent();
                    // The confirmed model goes back under the key "PileLibraryActivity" with
                    // RESULT_OK, and the activity is then ended.
                    intent.putExtra(TAG, model);
                    setResult(Activity.RESULT_OK, intent);
                    ActivityManager.getInstance().endActivity(PileLibraryActivity.this);
                }

                @Override
                public void cancel(DialogPileDetail dialog) {
                    // Cancel only closes the dialog, and the activity stays open so another pile
                    // can be chosen.
                    if (dialog != null) {
                        dialog.dismissDialog();
                    }
                }
            });
            dialogPileDetail.show();
        }

        @Override
        public void onLongClick(View v, int pos) {

        }
    };
}
