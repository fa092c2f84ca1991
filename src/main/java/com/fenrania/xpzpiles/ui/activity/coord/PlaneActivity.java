/*
 * Lets the user pick a plane-coordinate transformation type and edit its parameters, working
 * directly on the datum parameter object held in Convertor.mDatumPar. The type spinner's selection
 * listener shows one page of a ViewFlipper and builds that page the first time it is needed,
 * inflating its ViewStub and wrapping its fields in EditTextHelper with defaults read from
 * datumPar. The grid page also lists matching grid files from the app's grid directory and shows
 * the header of the chosen file. Pressing the back area calls save(), which writes only the
 * selected type's values into datumPar and calls Convertor.saveDam() when anything changed.
 */
package com.fenrania.xpzpiles.ui.activity.coord;

import ZHD.Coordlib.Grid.ZHDBINHead;
import ZHD.Coordlib.struct.ZHDDatumPar;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewStub;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ViewFlipper;

import com.tj.cn.commonutils.AppEnvironment;
import com.tj.cn.commonutils.coord.Convertor;
import com.tj.cn.commonutils.coord.GridFileTypeEnum;
import com.tj.cn.commonutils.utils.ToastUtil;
import com.fenrania.xpzpiles.R;
import com.fenrania.xpzpiles.app.ActivityManager;
import com.fenrania.xpzpiles.ui.activity.TitledActivity;
import com.fenrania.xpzpiles.ui.view.EditTextHelper;

import java.io.File;
import java.io.FileFilter;

import org.angmarch.views.NiceSpinner;

public class PlaneActivity extends TitledActivity {
    private static final String TAG = "PlaneActivity";

    /**
     * The selected index is the plane model number: save() passes it to setPaneModel, and
     * initData() selects it back from getPaneModel. Indices 0 to 5 map to none, common, TGO, grid
     * file, free station and polynomial.
     */
    private NiceSpinner sp_type;//平面转换类型
    //平面转换 参数
    private ViewFlipper vs_transparam;
    /**
     * Each stub can be inflated only once, because ViewStub.inflate() removes the stub from its
     * parent; the isInflated flags below guard each inflate.
     */
    private ViewStub vs_tgo, vs_grid, vs_poly;
    //常规平面参数
    private EditTextHelper et_transX_common, et_transY_common, et_rotate_common, et_scale_common;
    //TGO / 自由设站参数
    private EditTextHelper et_transX_tgo, et_transY_tgo, et_rotate_tgo, et_scale_tgo,
            et_north_tgo, et_east_tgo;

    //类型 平面转换
    private String[] planetrans;
    //标准格网文件
    private NiceSpinner sp_grid;
    /**
     * These nine fields only display the header of the chosen grid file. save() never reads them
     * back; for type 3 it stores just the file name.
     */
    private EditTextHelper et_model_grid, et_northmin_grid, et_northmax_grid,
            et_eastmin_grid, et_eastmax_grid, et_width_grid,
            et_height_grid, et_row_grid, et_col_grid;//格网文件
    /**
     * 格网文件列表
     */
    private String[] grids;

    //多项式
    private EditTextHelper et_noritarget_poly, et_norisource_poly, et_nr_poly, et_na1_poly, et_na2_poly, et_na3_poly,
            et_na4_poly, et_na5_poly,
            et_eoritarget_poly, et_eorisource_poly, et_er_poly, et_ea1_poly, et_ea2_poly, et_ea3_poly,
            et_ea4_poly, et_ea5_poly;

    /**
     * The same object as Convertor.mDatumPar, so every setter call in save() changes that shared
     * object even before saveDam() runs.
     */
    private ZHDDatumPar datumPar;

    /**
     * Set by the matching init method so a panel's views and helpers are created once per activity
     * instance. Reselecting a type then reuses the fields and any text already typed.
     */
    private boolean isInflatedCommon,
            isInflatedTgo,
            isInflatedGrid,
            isInflatedPoly;

    /**
     * Only the grid flag is kept across recreation. A new instance still has sp_grid null, so the
     * case 3 check rebuilds the grid page regardless.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        outState.putBoolean("isInflatedGrid", isInflatedGrid);
        Log.e(TAG, "onSaveInstanceState:" + isInflatedGrid);
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        // A restored true here skips initGrid() for type 3 only if the grid views already exist.
        isInflatedGrid = savedInstanceState.getBoolean("isInflatedGrid");
        Log.e(TAG, "onRestoreInstanceState:" + isInflatedGrid);
        super.onRestoreInstanceState(savedInstanceState);
    }

    /**
     * planetrans and datumPar must be set before initView() and initData(), because the type
     * adapter is built from planetrans and the panels take their defaults from datumPar.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_plane);
        planetrans = getResources().getStringArray(R.array.coord_planetrans);
        datumPar = Convertor.mDatumPar;

        ActivityManager.getInstance().pushStack(this);

        setTitle(true, "平面转换", false, false);
        initView();
        initData();
    }


    /**
     * Selects the stored plane model in the type spinner. The panel for that type is built only
     * when the selection listener runs for that index.
     */
    private void initData() {
        int spaneModel = datumPar.getPaneModel();
        sp_type.setSelectedIndex(spaneModel);
    }

    /**
     * Any exception during setup is caught and logged, so the remaining steps of this block are
     * skipped without stopping the activity.
     */
    private void initView() {
        try {
            ((LinearLayout) findViewById(R.id.ll_back)).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Values are written back before the activity ends, so leaving through this
                    // control is what commits the edits.
                    save();
                    ActivityManager.getInstance().endActivity(PlaneActivity.this);
                }
            });
            //平面转换 类型选择
            vs_transparam = findViewById(R.id.viewflipper_transparam_planetrans_coord);
            // Flipper children 0 to 3 are the common, TGO, grid and polynomial pages;
            // setDisplayedChild below relies on this order.
            vs_tgo = findViewById(R.id.viewstub_tgo_planetrans_coord);//TGO
            vs_grid = findViewById(R.id.viewstub_grid_planetrans_coord);//格网文件
            vs_poly = findViewById(R.id.viewstub_poly_planetrans_coord);

            sp_type = findViewById(R.id.sp_transmodel_planetrans_coord);
            ArrayAdapter<String> arrayAdapter = new ArrayAdapter<>(this, android.R.layout
                    .simple_list_item_1, planetrans);
            sp_type.setAdapter(arrayAdapter);
            sp_type.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    // Each non-zero type makes the flipper visible, builds its page if needed and
                    // shows it. Type 0 hides the flipper because it has no parameters.
                    switch (position) {
                        case 0:
                            vs_transparam.setVisibility(View.GONE);
                            break;
                        case 1://常规参数
                            vs_transparam.setVisibility(View.VISIBLE);
                            if (!isInflatedCommon) {
                                initCommon();
                            }
                            vs_transparam.setDisplayedChild(0);
                            break;
                        case 2://TGO参数
                            vs_transparam.setVisibility(View.VISIBLE);
                            if (!isInflatedTgo) {
                                initTgo();
                            }
                            // Runs on every selection of type 2, so switching back from type 4
                            // replaces the shared fields with the TGO set and drops unsaved edits
                            // there.
                            initTgoData();
                            vs_transparam.setDisplayedChild(1);
                            break;
                        case 3://标准格网文件
                            vs_transparam.setVisibility(View.VISIBLE);
                            // Also tests sp_grid because a restored true flag does not bring back
                            // the views of the recreated activity.
                            if (!isInflatedGrid || sp_grid == null) {
                                initGrid();
                            }
                            vs_transparam.setDisplayedChild(2);
                            break;
                        case 4://自由设站
                            vs_transparam.setVisibility(View.VISIBLE);
                            if (!isInflatedTgo) {
                                initTgo();
                            }
                            // Types 2 and 4 share one page of six fields. Here the fields are
                            // refilled from the free-station set FFPs instead of TGO's TFPs.
                            initFreeSurveryData();
                            vs_transparam.setDisplayedChild(1);
                            break;
                        case 5:
                            vs_transparam.setVisibility(View.VISIBLE);
                            if (!isInflatedPoly) {
                                initPoly();
                            }
                            vs_transparam.setDisplayedChild(3);
                            break;
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }
            });
        } catch (Exception e) {
            // Only the message is logged, with no stack trace.
            Log.e(TAG, "initView:" + e.getMessage());
        }
    }

    /**
     * The common page is not a stub, so nothing is inflated here. Defaults are set only on this
     * first call, so later reselection keeps any edited text.
     */
    private void initCommon() {
        isInflatedCommon = true;
        et_transX_common = new EditTextHelper(findViewById(R.id.et_transX_planetrans_common_coord));
        et_transX_common.setInput(EditTextHelper.InputType.doubleNumber);
        et_transX_common.setDefaultText(String.valueOf(datumPar.FPs.getDX()));
        et_transY_common = new EditTextHelper(findViewById(R.id.et_transY_planetrans_common_coord));
        et_transY_common.setInput(EditTextHelper.InputType.doubleNumber);
        et_transY_common.setDefaultText(String.valueOf(datumPar.FPs.getDY()));
        et_rotate_common = new EditTextHelper(findViewById(R.id.et_rotate_planetrans_common_coord));
        et_rotate_common.setInput(EditTextHelper.InputType.angle);
        et_rotate_common.setDefaultText(String.valueOf(datumPar.FPs.getT()));
        et_scale_common = new EditTextHelper(findViewById(R.id.et_scale_planetrans_common_coord));
        et_scale_common.setInput(EditTextHelper.InputType.doubleNumber);
        et_scale_common.setDefaultText(String.valueOf(datumPar.FPs.getK()));
    }

    /**
     * Only inflates the shared page and sets input types. Values come from initTgoData() or
     * initFreeSurveryData(), which the caller runs right after.
     */
    private void initTgo() {
        vs_tgo.inflate();
        isInflatedTgo = true;
        et_transX_tgo = new EditTextHelper(findViewById(R.id.et_transX_planetrans_tgo_coord));
        et_transX_tgo.setInput(EditTextHelper.InputType.doubleNumber);
        et_transY_tgo = new EditTextHelper(findViewById(R.id.et_transY_planetrans_tgo_coord));
        et_transY_tgo.setInput(EditTextHelper.InputType.doubleNumber);
        et_rotate_tgo = new EditTextHelper(findViewById(R.id.et_rotate_planetrans_tgo_coord));
        et_rotate_tgo.setInput(EditTextHelper.InputType.angle);
        et_scale_tgo = new EditTextHelper(findViewById(R.id.et_scale_planetrans_tgo_coord));
        et_scale_tgo.setInput(EditTextHelper.InputType.doubleNumber);
        et_north_tgo = new EditTextHelper(findViewById(R.id.et_north_planetrans_tgo_coord));
        et_north_tgo.setInput(EditTextHelper.InputType.doubleNumber);
        et_east_tgo = new EditTextHelper(findViewById(R.id.et_east_planetrans_tgo_coord));
        et_east_tgo.setInput(EditTextHelper.InputType.doubleNumber);
    }

    /**
     * Fills the shared page from the TGO set: DX, DY, rotation T, scale K and origin X0/Y0 go to
     * the transX, transY, rotate, scale, north and east fields.
     */
    private void initTgoData() {
        et_transX_tgo.setDefaultText(String.valueOf(datumPar.TFPs.getDX()));
        et_transY_tgo.setDefaultText(String.valueOf(datumPar.TFPs.getDY()));
        et_rotate_tgo.setDefaultText(String.valueOf(datumPar.TFPs.getT()));
        et_scale_tgo.setDefaultText(String.valueOf(datumPar.TFPs.getK()));
        et_north_tgo.setDefaultText(String.valueOf(datumPar.TFPs.getX0()));
        et_east_tgo.setDefaultText(String.valueOf(datumPar.TFPs.getY0()));
    }

    /**
     * Same field mapping as initTgoData(), but from the free-station parameter set FFPs.
     */
    private void initFreeSurveryData() {
        et_transX_tgo.setDefaultText(String.valueOf(datumPar.FFPs.getDX()));
        et_transY_tgo.setDefaultText(String.valueOf(datumPar.FFPs.getDY()));
        et_rotate_tgo.setDefaultText(String.valueOf(datumPar.FFPs.getT()));
        et_scale_tgo.setDefaultText(String.valueOf(datumPar.FFPs.getK()));
        et_north_tgo.setDefaultText(String.valueOf(datumPar.FFPs.getX0()));
        et_east_tgo.setDefaultText(String.valueOf(datumPar.FFPs.getY0()));
    }

    /**
     * Builds the grid page. The listener is attached before the field helpers exist, and the
     * stored file is selected last, once the helpers are in place.
     */
    private void initGrid() {
        vs_grid.inflate();
        isInflatedGrid = true;

        //获取默认目录下的格网文件
        File[] gridfies = new File(AppEnvironment.getXyGridFilePath()).listFiles(new FileFilter() {
            @Override
            public boolean accept(File pathname) {
                return GridFileTypeEnum.isXyGrid(pathname.getName());
            }
        });
        // listFiles returns null when the directory cannot be listed, which is treated as zero
        // files. Slot 0 is the "无" entry, so two matching files give an array of three.
        grids = new String[(gridfies == null ? 0 : gridfies.length) + 1];
        grids[0] = "无";
        // Files keep the order listFiles returns, which is not guaranteed to be sorted.
        for (int i = 0; i < (gridfies == null ? 0 : gridfies.length); i++) {
            grids[i + 1] = gridfies[i].getName();
        }

        //获取当前的格网文件
        sp_grid = findViewById(R.id.sp_file_planetrans_grid_coord);
        ArrayAdapter<String> arrayAdapter = new ArrayAdapter<>(this, android.R.layout
                .simple_list_item_1, grids);
        sp_grid.setAdapter(arrayAdapter);
        // This listener writes to the et_*_grid fields, which are only assigned further down in
        // this method.
        sp_grid.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Index 0 is the "无" entry, so all nine header fields are emptied.
                if (position == 0) {
                    et_model_grid.setDefaultText("");
                    et_northmin_grid.setDefaultText("");
                    et_northmax_grid.setDefaultText("");
                    et_eastmin_grid.setDefaultText("");
                    et_eastmax_grid.setDefaultText("");
                    et_width_grid.setDefaultText("");
                    et_height_grid.setDefaultText("");
                    et_row_grid.setDefaultText("");
                    et_col_grid.setDefaultText("");
                } else {
                    // Only the file name from grids is passed, without the directory path.
                    ZHDBINHead binHead = Convertor.readGridFile(grids[position], true);
                    if (binHead != null) {
                        loadXyGrid(binHead);
                        ToastUtil.showMsg("加载成功");
                    } else {
                        // On a failed read the fields keep whatever the previous selection showed.
                        ToastUtil.showMsg("加载失败");
                    }
                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        // Created before setSelectedIndex below, so a selection callback from that call finds
        // non-null fields.
        et_model_grid = new EditTextHelper(findViewById(R.id.et_model_planetrans_grid_coord));
        et_model_grid.setInput(EditTextHelper.InputType.text);
        et_northmin_grid = new EditTextHelper(findViewById(R.id.et_northmin_planetrans_grid_coord));
        et_northmin_grid.setInput(EditTextHelper.InputType.doubleNumber);
        et_northmax_grid = new EditTextHelper(findViewById(R.id.et_northmax_planetrans_grid_coord));
        et_northmax_grid.setInput(EditTextHelper.InputType.doubleNumber);
        et_eastmin_grid = new EditTextHelper(findViewById(R.id.et_eastmin_planetrans_grid_coord));
        et_eastmin_grid.setInput(EditTextHelper.InputType.doubleNumber);
        et_eastmax_grid = new EditTextHelper(findViewById(R.id.et_eastmax_planetrans_grid_coord));
        et_eastmax_grid.setInput(EditTextHelper.InputType.doubleNumber);
        et_width_grid = new EditTextHelper(findViewById(R.id.et_width_planetrans_grid_coord));
        et_width_grid.setInput(EditTextHelper.InputType.doubleNumber);
        et_height_grid = new EditTextHelper(findViewById(R.id.et_height_planetrans_grid_coord));
        et_height_grid.setInput(EditTextHelper.InputType.doubleNumber);
        et_row_grid = new EditTextHelper(findViewById(R.id.et_row_planetrans_grid_coord));
        et_row_grid.setInput(EditTextHelper.InputType.doubleNumber);
        et_col_grid = new EditTextHelper(findViewById(R.id.et_col_planetrans_grid_coord));
        et_col_grid.setInput(EditTextHelper.InputType.doubleNumber);

        // Picks the spinner index of the file stored in datumPar, falling back to 0 ("无").
        String xyGridFile = datumPar.getXYGridFile();
        int index = 0;
        // A missing or empty stored name shows an error toast and leaves index 0.
        if (xyGridFile == null || xyGridFile.equals("")) {
            ToastUtil.showMsg("格网文件错误");
        } else {
            // There is no break, so the last equal name wins. A stored name not present in the
            // directory leaves index 0.
            for (int i = 0; i < grids.length; i++) {
                if (xyGridFile.equals(grids[i])) {
                    index = i;
                }
            }
        }
        // Selecting index 0 here later makes save() reject type 3 unless another file is chosen.
        sp_grid.setSelectedIndex(index);
    }

    /**
     * Inflates the polynomial page and fills its sixteen fields once. Eight come from the N
     * coefficient set and eight from the E set, in the same order.
     */
    private void initPoly() {
        vs_poly.inflate();
        isInflatedPoly = true;

        et_noritarget_poly = new EditTextHelper(findViewById(R.id.et_noritarget_planetrans_poly_coord));
        et_noritarget_poly.setInput(EditTextHelper.InputType.doubleNumber);
        // The "target" field maps to OriCsni and the "source" field to OriRso; the E block below
        // uses the same mapping.
        et_noritarget_poly.setDefaultText(String.valueOf(datumPar.PolyFit.N.OriCsni));
        et_norisource_poly = new EditTextHelper(findViewById(R.id.et_norisource_planetrans_poly_coord));
        et_norisource_poly.setInput(EditTextHelper.InputType.doubleNumber);
        et_norisource_poly.setDefaultText(String.valueOf(datumPar.PolyFit.N.OriRso));
        et_nr_poly = new EditTextHelper(findViewById(R.id.et_nr_planetrans_poly_coord));
        et_nr_poly.setInput(EditTextHelper.InputType.doubleNumber);
        et_nr_poly.setDefaultText(String.valueOf(datumPar.PolyFit.N.R));
        et_na1_poly = new EditTextHelper(findViewById(R.id.et_na1_planetrans_poly_coord));
        et_na1_poly.setInput(EditTextHelper.InputType.doubleNumber);
        et_na1_poly.setDefaultText(String.valueOf(datumPar.PolyFit.N.A1));
        et_na2_poly = new EditTextHelper(findViewById(R.id.et_na2_planetrans_poly_coord));
        et_na2_poly.setInput(EditTextHelper.InputType.doubleNumber);
        et_na2_poly.setDefaultText(String.valueOf(datumPar.PolyFit.N.A2));
        et_na3_poly = new EditTextHelper(findViewById(R.id.et_na3_planetrans_poly_coord));
        et_na3_poly.setInput(EditTextHelper.InputType.doubleNumber);
        et_na3_poly.setDefaultText(String.valueOf(datumPar.PolyFit.N.A3));
        et_na4_poly = new EditTextHelper(findViewById(R.id.et_na4_planetrans_poly_coord));
        et_na4_poly.setInput(EditTextHelper.InputType.doubleNumber);
        et_na4_poly.setDefaultText(String.valueOf(datumPar.PolyFit.N.A4));
        et_na5_poly = new EditTextHelper(findViewById(R.id.et_na5_planetrans_poly_coord));
        et_na5_poly.setInput(EditTextHelper.InputType.doubleNumber);
        et_na5_poly.setDefaultText(String.valueOf(datumPar.PolyFit.N.A5));

        // East-direction block, mirroring the north block above with PolyFit.E.
        et_eoritarget_poly = new EditTextHelper(findViewById(R.id.et_eoritarget_planetrans_poly_coord));
        et_eoritarget_poly.setInput(EditTextHelper.InputType.doubleNumber);
        et_eoritarget_poly.setDefaultText(String.valueOf(datumPar.PolyFit.E.OriCsni));
        et_eorisource_poly = new EditTextHelper(findViewById(R.id.et_eorisource_planetrans_poly_coord));
        et_eorisource_poly.setInput(EditTextHelper.InputType.doubleNumber);
        et_eorisource_poly.setDefaultText(String.valueOf(datumPar.PolyFit.E.OriRso));
        et_er_poly = new EditTextHelper(findViewById(R.id.et_er_planetrans_poly_coord));
        et_er_poly.setInput(EditTextHelper.InputType.doubleNumber);
        et_er_poly.setDefaultText(String.valueOf(datumPar.PolyFit.E.R));
        et_ea1_poly = new EditTextHelper(findViewById(R.id.et_ea1_planetrans_poly_coord));
        et_ea1_poly.setInput(EditTextHelper.InputType.doubleNumber);
        et_ea1_poly.setDefaultText(String.valueOf(datumPar.PolyFit.E.A1));
        et_ea2_poly = new EditTextHelper(findViewById(R.id.et_ea2_planetrans_poly_coord));
        et_ea2_poly.setInput(EditTextHelper.InputType.doubleNumber);
        et_ea2_poly.setDefaultText(String.valueOf(datumPar.PolyFit.E.A2));
        et_ea3_poly = new EditTextHelper(findViewById(R.id.et_ea3_planetrans_poly_coord));
        et_ea3_poly.setInput(EditTextHelper.InputType.doubleNumber);
        et_ea3_poly.setDefaultText(String.valueOf(datumPar.PolyFit.E.A3));
        et_ea4_poly = new EditTextHelper(findViewById(R.id.et_ea4_planetrans_poly_coord));
        et_ea4_poly.setInput(EditTextHelper.InputType.doubleNumber);
        et_ea4_poly.setDefaultText(String.valueOf(datumPar.PolyFit.E.A4));
        et_ea5_poly = new EditTextHelper(findViewById(R.id.et_ea5_planetrans_poly_coord));
        et_ea5_poly.setInput(EditTextHelper.InputType.doubleNumber);
        et_ea5_poly.setDefaultText(String.valueOf(datumPar.PolyFit.E.A5));
    }

    /**
     * Writes only the selected type's page into datumPar. Edits on other pages that were viewed
     * and then left are not saved. res records whether anything changed and so whether saveDam()
     * runs.
     */
    private void save() {
        int transIndex = sp_type.getSelectedIndex();
        boolean res = false;
        int transoldIndex = datumPar.getPaneModel();
        // A type change alone is enough to save, even if no parameter differs.
        if (transoldIndex != transIndex) {
            datumPar.setPaneModel(transIndex);
            res = true;
        }
        // Each case reads the et_ fields of its own page, which exist only if that page was built
        // through the selection listener.
        switch (transIndex) {
            // Type 0 has no parameters; only the model number matters.
            case 0:
                datumPar.setPaneModel(transIndex);
                break;
            case 1:
                double transX = et_transX_common.getDoubleValue();
                double transY = et_transY_common.getDoubleValue();
                double rotate = et_rotate_common.getAngle();
                double scale = et_scale_common.getDoubleValue();
                // Exact double comparison: any difference in one of the four values writes all
                // four back.
                if (transX != datumPar.FPs.getDX()
                        || transY != datumPar.FPs.getDY()
                        || rotate != datumPar.FPs.getT()
                        || scale != datumPar.FPs.getK()) {
                    datumPar.FPs.setDX(transX);
                    datumPar.FPs.setDY(transY);
                    datumPar.FPs.setT(rotate);
                    datumPar.FPs.setK(scale);
                    res = true;
                }
                break;
            case 2:
                double transX_tgo = et_transX_tgo.getDoubleValue();
                double transY_tgo = et_transY_tgo.getDoubleValue();
                // Rotation is read through getAngle(), matching the angle input type set in
                // initTgo(), not getDoubleValue().
                double rotate_tgo = et_rotate_tgo.getAngle();
                double scale_tgo = et_scale_tgo.getDoubleValue();
                double north_tgo = et_north_tgo.getDoubleValue();
                double east_tgo = et_east_tgo.getDoubleValue();
                if (transX_tgo != datumPar.TFPs.getDX()
                        || transY_tgo != datumPar.TFPs.getDY()
                        || rotate_tgo != datumPar.TFPs.getT()
                        || scale_tgo != datumPar.TFPs.getK()
                        || north_tgo != datumPar.TFPs.getX0()
                        || east_tgo != datumPar.TFPs.getY0()) {
                    datumPar.TFPs.setDX(transX_tgo);
                    datumPar.TFPs.setDY(transY_tgo);
                    datumPar.TFPs.setT(rotate_tgo);
                    datumPar.TFPs.setK(scale_tgo);
                    datumPar.TFPs.setX0(north_tgo);
                    datumPar.TFPs.setY0(east_tgo);
                    res = true;
                }
                break;
            // Only the file name is stored. The header values shown on the page are not written.
            case 3:
                //保存格网文件
                int gridIndex = sp_grid.getSelectedIndex();
                String gridfilename = grids[gridIndex];
                String mxygridfile = datumPar.getXYGridFile();
                if (!gridfilename.equals(mxygridfile)) {
                    // Choosing "无" cancels the whole save. For example, switching from type 1 to 3
                    // with "无" selected first sets the model to 3, then resets it to 1, and
                    // res=false skips saveDam(). When the selected name equals the stored one, res
                    // keeps the type-change result.
                    if (gridIndex == 0) {
                        ToastUtil.showMsg("保存失败,请选择正确格网文件");
                        datumPar.setPaneModel(transoldIndex);
                        res = false;
                    } else {
                        datumPar.setXYGridFile(gridfilename);
                        res = true;
                    }
                }
                break;
            // Reads the same shared page as type 2 but compares and writes the free-station set
            // FFPs.
            case 4:
                double transX_free = et_transX_tgo.getDoubleValue();
                double transY_free = et_transY_tgo.getDoubleValue();
                double rotate_free = et_rotate_tgo.getAngle();
                double scale_free = et_scale_tgo.getDoubleValue();
                double north_free = et_north_tgo.getDoubleValue();
                double east_free = et_east_tgo.getDoubleValue();
                if (transX_free != (datumPar.FFPs.getDX())
                        || transY_free != datumPar.FFPs.getDY()
                        || rotate_free != datumPar.FFPs.getT()
                        || scale_free != datumPar.FFPs.getK()
                        || north_free != datumPar.FFPs.getX0()
                        || east_free != datumPar.FFPs.getY0()) {
                    datumPar.FFPs.setDX(transX_free);
                    datumPar.FFPs.setDY(transY_free);
                    datumPar.FFPs.setT(rotate_free);
                    datumPar.FFPs.setK(scale_free);
                    datumPar.FFPs.setX0(north_free);
                    datumPar.FFPs.setY0(east_free);
                    res = true;
                }
                break;
            case 5:

                // Collects all sixteen polynomial values. If any one differs exactly, every north
                // and east coefficient is written back.
                double mNi_noritarget_poly = et_noritarget_poly.getDoubleValue();
                double mNi_norisource_poly = et_norisource_poly.getDoubleValue();
                double mNi_nr_poly = et_nr_poly.getDoubleValue();
                double mNi_na1_poly = et_na1_poly.getDoubleValue();
                double mNi_na2_poly = et_na2_poly.getDoubleValue();
                double mNi_na3_poly = et_na3_poly.getDoubleValue();
                double mNi_na4_poly = et_na4_poly.getDoubleValue();
                double mNi_na5_poly = et_na5_poly.getDoubleValue();

                double mNi_eoritarget_poly = et_eoritarget_poly.getDoubleValue();
                double mNi_eorisource_poly = et_eorisource_poly.getDoubleValue();
                double mNi_er_poly = et_er_poly.getDoubleValue();
                double mNi_ea1_poly = et_ea1_poly.getDoubleValue();
                double mNi_ea2_poly = et_ea2_poly.getDoubleValue();
                double mNi_ea3_poly = et_ea3_poly.getDoubleValue();
                double mNi_ea4_poly = et_ea4_poly.getDoubleValue();
                double mNi_ea5_poly = et_ea5_poly.getDoubleValue();
                if (mNi_noritarget_poly != datumPar.PolyFit.N.OriCsni
                        || mNi_norisource_poly != datumPar.PolyFit.N.OriRso
                        || mNi_nr_poly != datumPar.PolyFit.N.R
                        || mNi_na1_poly != datumPar.PolyFit.N.A1
                        || mNi_na2_poly != datumPar.PolyFit.N.A2
                        || mNi_na3_poly != datumPar.PolyFit.N.A3
                        || mNi_na4_poly != datumPar.PolyFit.N.A4
                        || mNi_na5_poly != datumPar.PolyFit.N.A5

                        || mNi_eoritarget_poly != datumPar.PolyFit.E.OriCsni
                        || mNi_eorisource_poly != datumPar.PolyFit.E.OriRso
                        || mNi_er_poly != datumPar.PolyFit.E.R
                        || mNi_ea1_poly != datumPar.PolyFit.E.A1
                        || mNi_ea2_poly != datumPar.PolyFit.E.A2
                        || mNi_ea3_poly != datumPar.PolyFit.E.A3
                        || mNi_ea4_poly != datumPar.PolyFit.E.A4
                        || mNi_ea5_poly != datumPar.PolyFit.E.A5
                ) {
                    datumPar.PolyFit.N.OriCsni = mNi_noritarget_poly;
                    datumPar.PolyFit.N.OriRso = mNi_norisource_poly;
                    datumPar.PolyFit.N.R = mNi_nr_poly;
                    datumPar.PolyFit.N.A1 = mNi_na1_poly;
                    datumPar.PolyFit.N.A2 = mNi_na2_poly;
                    datumPar.PolyFit.N.A3 = mNi_na3_poly;
                    datumPar.PolyFit.N.A4 = mNi_na4_poly;
                    datumPar.PolyFit.N.A5 = mNi_na5_poly;

                    datumPar.PolyFit.E.OriCsni = mNi_eoritarget_poly;
                    datumPar.PolyFit.E.OriRso = mNi_eorisource_poly;
                    datumPar.PolyFit.E.R = mNi_er_poly;
                    datumPar.PolyFit.E.A1 = mNi_ea1_poly;
                    datumPar.PolyFit.E.A2 = mNi_ea2_poly;
                    datumPar.PolyFit.E.A3 = mNi_ea3_poly;
                    datumPar.PolyFit.E.A4 = mNi_ea4_poly;
                    datumPar.PolyFit.E.A5 = mNi_ea5_poly;
                    res = true;
                }
                break;
        }
        // Runs at most once per save, after the model number and parameters have been updated in
        // memory.
        if (res) {
            Convertor.saveDam();
        }
    }

    /**
     * Copies header values to the display fields: name to model, GLAMN/GLAMX to north min/max,
     * GLOMN/GLOMX to east min/max, DLA to width, DLO to height, NLA to rows and NLO to columns.
     */
    private void loadXyGrid(ZHDBINHead binHead) {
        et_model_grid.setDefaultText(binHead.getName());
        et_northmin_grid.setDefaultText(String.valueOf(binHead.getGLAMN()));
        et_northmax_grid.setDefaultText(String.valueOf(binHead.getGLAMX()));
        et_eastmin_grid.setDefaultText(String.valueOf(binHead.getGLOMN()));
        et_eastmax_grid.setDefaultText(String.valueOf(binHead.getGLOMX()));
        et_width_grid.setDefaultText(String.valueOf(binHead.getDLA()));
        et_height_grid.setDefaultText(String.valueOf(binHead.getDLO()));
        et_row_grid.setDefaultText(String.valueOf(binHead.getNLA()));
        et_col_grid.setDefaultText(String.valueOf(binHead.getNLO()));
    }
}
