/*
 * Lets the user pick a height fitting model and edit its parameters, working directly on the
 * shared datum parameters in Convertor.mDatumPar. onCreate loads the model and parameter name
 * arrays, builds the views, then selects the stored model. Choosing a model shows one ViewFlipper
 * page and builds that page's fields the first time, filling them from the matching group: HPs,
 * THPs, the height grid file or FHPs. The back control runs save, which compares only the selected
 * model's fields with the stored values, writes any differences into the same datum object and
 * calls Convertor.saveDam once if something changed.
 */
package com.fenrania.xpzpiles.ui.activity.coord;

import ZHD.Coordlib.Grid.ZHDBINHead;
import ZHD.Coordlib.struct.ZHDDatumPar;

import android.os.Bundle;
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

/**
 * 高程拟合
 */
public class ElevationActivity extends TitledActivity {

	private static final String TAG = "ElevationActivity";

	private String[] transmodel;//拟合模型 0-4
	private String[] transparam;//转换参数

	/**
	 * Holds the same reference as Convertor.mDatumPar, not a copy, so the setters called in save
	 * change the shared object even before saveDam runs.
	 */
	private ZHDDatumPar datumPar;

	private NiceSpinner sp_elevation, sp_elevation_common, sp_model_grid;

	private ViewFlipper vs_transparam;
	private ViewStub vs_tgo, vs_grid, vs_freesurvery;

	/**
	 * Each flag records that a panel's fields were built; a ViewStub can only be inflated once, so
	 * the model listener checks these flags before calling an init method.
	 */
	private boolean isInflatedCommon, isInflatedTgo, isInflatedGrid, isInflatedFreeSurvery;

	private EditTextHelper et_northIncline_tgo, et_eastIncline_tgo, et_north_tgo, et_east_tgo, et_constant_tgo;
	private EditTextHelper et_northIncline_freesurvery, et_eastIncline_freesurvery, et_bo_freesurvery, et_lo_freesurvery, et_constant_freesurvery;

	// 通用（非格网方式）
	private EditTextHelper et_A_common, et_B_common, et_C_common, et_D_common, et_E_common, et_F_common, et_X0_common, et_Y0_common;

	private EditTextHelper et_model_grid, et_northmin_grid, et_northmax_grid, et_eastmin_grid, et_eastmax_grid, et_width_grid, et_height_grid, et_row_grid, et_col_grid;//高程格网

	/**
	 * Names shown in the grid spinner: index 0 is the placeholder "无", followed by the height grid
	 * file names, so a spinner index is also an index into this array; save reads
	 * grids[selectGrid].
	 */
	private String[] grids;//格网文件集合

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_elevation);

		// Taken before initView and initData because every panel init reads its default field text
		// from this object.
		datumPar = Convertor.mDatumPar;
		transmodel = getResources().getStringArray(R.array.coord_elevationtrans);
        transparam = getResources().getStringArray(R.array.coord_elevationtrans_param);

		ActivityManager.getInstance().pushStack(this);

		setTitle(true, "高程拟合", false, false);

		// Must run before initData, which uses sp_elevation, and that field is only assigned in
		// initView.
		initView();

		initData();
	}

	/**
	 * 数据初始化
	 */
	private void initData() {
		int hmodel = datumPar.getHeightModel();// 高程拟合模型

		// The stored model number is used directly as a spinner index, so it has to follow the 0-4
		// order of the transmodel array and of the switch in initView.
		sp_elevation.setSelectedIndex(hmodel);//设置拟合模型
	}

	/**
	 * 控件初始化 包括对每个viewstub进行初始化
	 */
	private void initView() {
		((LinearLayout) findViewById(R.id.ll_back)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// save is called only from this back control in the shown code; it reads the
				// fields before endActivity removes the activity from the stack.
				save();
				ActivityManager.getInstance().endActivity(ElevationActivity.this);
			}
		});

		vs_transparam = (ViewFlipper) findViewById(R.id.vs_transparam_elevationtrans_coord);
		vs_tgo = (ViewStub) findViewById(R.id.viewstub_tgo_elevationtrans_coord);
		vs_grid = (ViewStub) findViewById(R.id.viewstub_grid_elevationtrans_coord);
		vs_freesurvery = (ViewStub) findViewById(R.id.viewstub_freesurvery_elevationtrans_coord);

		//模型选择
		sp_elevation = (NiceSpinner) findViewById(R.id.sp_transmodel_elevationtrans_coord);
		ArrayAdapter<String> transmodel_Adapter = new ArrayAdapter<>(ElevationActivity.this, android.R.layout.simple_list_item_1, transmodel);
		sp_elevation.setAdapter(transmodel_Adapter);
		sp_elevation.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				// Spinner positions 1 to 4 map to flipper children 0 to 3. Position 0 only hides
				// the flipper, so panels that were already built keep their fields. Each panel is
				// built before setDisplayedChild, so its helpers exist before it is shown.
				switch (position) {
					case 0:
						vs_transparam.setVisibility(View.GONE);// 高程拟合模型选择：不拟合
						break;
					case 1:
						vs_transparam.setVisibility(View.VISIBLE);// 高程拟合模型选择：常规拟合
						if (!isInflatedCommon)
							initCommon();
						vs_transparam.setDisplayedChild(0);
						break;
					case 2:
						vs_transparam.setVisibility(View.VISIBLE);// 高程拟合模型选择：TGO拟合
						if (!isInflatedTgo)
							initTgo();
						vs_transparam.setDisplayedChild(1);
						break;
					case 3:
						vs_transparam.setVisibility(View.VISIBLE);// 高程拟合模型选择：格网拟合
						if (!isInflatedGrid)
							initGrid();
						vs_transparam.setDisplayedChild(2);
						break;
					case 4:
						vs_transparam.setVisibility(View.VISIBLE);// 高程拟合模型选择：自由设站拟合
						if (!isInflatedFreeSurvery)
							initFreeSurvery();
						vs_transparam.setDisplayedChild(3);
						break;
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}
		});
	}

	/**
	 * 初始化常规拟合控件
	 */
	private void initCommon() {
		// Unlike the other three panels, no ViewStub is inflated here; the flag is set and the
		// views are looked up directly.
		isInflatedCommon = true;

		sp_elevation_common = (NiceSpinner) findViewById(R.id.sp_param_elevationtrans_common_coord);

		ArrayAdapter<String> coord_elevationtrans_common_param_Adapter = new ArrayAdapter<>(ElevationActivity.this, android.R.layout.simple_list_item_1, transparam);
		sp_elevation_common.setAdapter(coord_elevationtrans_common_param_Adapter);
		// The listener uses the et_*_common fields, which are only assigned further down. The
		// stored fix model is therefore applied at the end of this method, after they exist.
		sp_elevation_common.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				//高程参数拟合模型
				switch (position) {
					case 0:
						// 无
						et_A_common.setEnabled(false);
						et_B_common.setEnabled(false);
						et_C_common.setEnabled(false);
						et_D_common.setEnabled(false);
						et_E_common.setEnabled(false);
						et_F_common.setEnabled(false);
						et_X0_common.setEnabled(false);
						et_Y0_common.setEnabled(false);
						break;
					case 1:
						// 1: 仅A可编辑
						et_A_common.setEnabled(true);
						et_B_common.setEnabled(false);
						et_C_common.setEnabled(false);
						et_D_common.setEnabled(false);
						et_E_common.setEnabled(false);
						et_F_common.setEnabled(false);
						et_X0_common.setEnabled(false);
						et_Y0_common.setEnabled(false);
						break;
					case 2:
						// 2: A、B、C、X0、Y0可编辑
						et_A_common.setEnabled(true);
						et_B_common.setEnabled(true);
						et_C_common.setEnabled(true);
						et_D_common.setEnabled(false);
						et_E_common.setEnabled(false);
						et_F_common.setEnabled(false);
						et_X0_common.setEnabled(true);
						et_Y0_common.setEnabled(true);
						break;
					case 3:
						// 3: 全部参数可编辑
						et_A_common.setEnabled(true);
						et_B_common.setEnabled(true);
						et_C_common.setEnabled(true);
						et_D_common.setEnabled(true);
						et_E_common.setEnabled(true);
						et_F_common.setEnabled(true);
						et_X0_common.setEnabled(true);
						et_Y0_common.setEnabled(true);
						break;
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}
		});


		// Each helper accepts double input and starts with the stored HPs value turned into text
		// by String.valueOf, so a stored 0 appears as "0.0".
		et_A_common = new EditTextHelper((EditText) findViewById(R.id.et_a_elevationtrans_common_coord));
		et_A_common.setInput(EditTextHelper.InputType.doubleNumber);
		et_A_common.setDefaultText(String.valueOf(datumPar.HPs.getA()));
		et_B_common = new EditTextHelper((EditText) findViewById(R.id.et_b_elevationtrans_common_coord));
		et_B_common.setInput(EditTextHelper.InputType.doubleNumber);
		et_B_common.setDefaultText(String.valueOf(datumPar.HPs.getB()));
		et_C_common = new EditTextHelper((EditText) findViewById(R.id.et_c_elevationtrans_common_coord));
		et_C_common.setInput(EditTextHelper.InputType.doubleNumber);
		et_C_common.setDefaultText(String.valueOf(datumPar.HPs.getC()));
		et_D_common = new EditTextHelper((EditText) findViewById(R.id.et_d_elevationtrans_common_coord));
		et_D_common.setInput(EditTextHelper.InputType.doubleNumber);
		et_D_common.setDefaultText(String.valueOf(datumPar.HPs.getD()));
		et_E_common = new EditTextHelper((EditText) findViewById(R.id.et_e_elevationtrans_common_coord));
		et_E_common.setInput(EditTextHelper.InputType.doubleNumber);
		et_E_common.setDefaultText(String.valueOf(datumPar.HPs.getE()));
		et_F_common = new EditTextHelper((EditText) findViewById(R.id.et_f_elevationtrans_common_coord));
		et_F_common.setInput(EditTextHelper.InputType.doubleNumber);
		et_F_common.setDefaultText(String.valueOf(datumPar.HPs.getF()));
		et_X0_common = new EditTextHelper((EditText) findViewById(R.id.et_x0_elevationtrans_common_coord));
		et_X0_common.setInput(EditTextHelper.InputType.doubleNumber);
		et_X0_common.setDefaultText(String.valueOf(datumPar.HPs.getX0()));
		et_Y0_common = new EditTextHelper((EditText) findViewById(R.id.et_y0_elevationtrans_common_coord));
		et_Y0_common.setInput(EditTextHelper.InputType.doubleNumber);
		et_Y0_common.setDefaultText(String.valueOf(datumPar.HPs.getY0()));

		// Applied last so that the enable and disable logic for this fix model can reach all eight
		// fields.
		sp_elevation_common.setSelectedIndex(datumPar.getHFixModel());
	}

	/**
	 * 初始化TGO拟合界面
	 */
	private void initTgo() {
		// Inflating replaces the stub with the TGO layout, so the findViewById calls below can
		// only find their views after this line.
		vs_tgo.inflate();
		isInflatedTgo = true;

		et_northIncline_tgo = new EditTextHelper((EditText) findViewById(R.id.et_northIncline_elevationtrans_tgo_coord));
		et_northIncline_tgo.setInput(EditTextHelper.InputType.doubleNumber);
		et_northIncline_tgo.setDefaultText(String.valueOf(datumPar.THPs.getKb()));
		et_eastIncline_tgo = new EditTextHelper((EditText) findViewById(R.id.et_eastIncline_elevationtrans_tgo_coord));
		et_eastIncline_tgo.setInput(EditTextHelper.InputType.doubleNumber);
		et_eastIncline_tgo.setDefaultText(String.valueOf(datumPar.THPs.getKl()));
		et_north_tgo = new EditTextHelper((EditText) findViewById(R.id.et_north_elevationtrans_tgo_coord));
		et_north_tgo.setInput(EditTextHelper.InputType.doubleNumber);
		et_north_tgo.setDefaultText(String.valueOf(datumPar.THPs.getN0()));
		et_east_tgo = new EditTextHelper((EditText) findViewById(R.id.et_east_elevationtrans_tgo_coord));
		et_east_tgo.setInput(EditTextHelper.InputType.doubleNumber);
		et_east_tgo.setDefaultText(String.valueOf(datumPar.THPs.getE0()));
		et_constant_tgo = new EditTextHelper((EditText) findViewById(R.id.et_constant_elevationtrans_tgo_coord));
		et_constant_tgo.setInput(EditTextHelper.InputType.doubleNumber);
		et_constant_tgo.setDefaultText(String.valueOf(datumPar.THPs.getH0()));
	}

	/**
	 *初始化格网拟合界面
	 */
	private void initGrid() {
		vs_grid.inflate();
		isInflatedGrid = true;

		// The filter keeps only names that GridFileTypeEnum.isHGrid accepts. listFiles returns
		// null when the path is not a readable directory, and that case is handled below.
		File[] files = new File(AppEnvironment.getHGridFilePath()).listFiles(new FileFilter() {
			@Override
			public boolean accept(File file) {
				return GridFileTypeEnum.isHGrid(file.getName());//只保留高程格网文件
			}
		});

		// A null listing counts as zero files. For example, two accepted files a and b give grids
		// = ["无", "a", "b"], and with no files the array holds just the placeholder.
		int num = files == null ? 0 : files.length;
		grids = new String[num + 1];
		grids[0] = "无";
		for (int i = 0; i < num; i++) {
			grids[i + 1] = files[i].getName();//返回由此抽象路径名表示的文件或目录的名称，即不含路径的文件名或目录名
		}

		sp_model_grid = (NiceSpinner) findViewById(R.id.sp_grid_elevationtrans_grid_coord);

		ArrayAdapter<String> coord_elevationtrans_gridparam_Adapter = new ArrayAdapter<>(ElevationActivity.this, android.R.layout.simple_list_item_1, grids);
		sp_model_grid.setAdapter(coord_elevationtrans_gridparam_Adapter);
		// Position 0 clears all nine fields. Any other position reads the header of the chosen
		// file by its bare name. A non-null header fills the fields through loadGrid; a null
		// header only shows a failure toast and leaves the previous text in place.
		sp_model_grid.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				if (position == 0) {
					// 无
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
					ZHDBINHead gridHead = Convertor.readGridFile(grids[position], false);
					if (gridHead != null) {
						ToastUtil.showMsg("加载成功");
						loadGrid(gridHead);
					} else {
						ToastUtil.showMsg("加载失败");
					}
				}

			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}
		});

		// Created after the listener is registered but before setSelectedIndex at the end, so any
		// selection handled there finds these helpers assigned.
		et_model_grid = new EditTextHelper((EditText) findViewById(R.id.et_model_elevationtrans_grid_coord));
		et_model_grid.setInput(EditTextHelper.InputType.text);

		et_northmin_grid = new EditTextHelper((EditText) findViewById(R.id.et_northmin_elevationtrans_grid_coord));
		et_northmin_grid.setInput(EditTextHelper.InputType.doubleNumber);
		et_northmax_grid = new EditTextHelper((EditText) findViewById(R.id.et_northmax_elevationtrans_grid_coord));
		et_northmax_grid.setInput(EditTextHelper.InputType.doubleNumber);
		et_eastmin_grid = new EditTextHelper((EditText) findViewById(R.id.et_eastmin_elevationtrans_grid_coord));
		et_eastmin_grid.setInput(EditTextHelper.InputType.doubleNumber);
		et_eastmax_grid = new EditTextHelper((EditText) findViewById(R.id.et_eastmax_elevationtrans_grid_coord));
		et_eastmax_grid.setInput(EditTextHelper.InputType.doubleNumber);
		et_width_grid = new EditTextHelper((EditText) findViewById(R.id.et_width_elevationtrans_grid_coord));
		et_width_grid.setInput(EditTextHelper.InputType.doubleNumber);
		et_height_grid = new EditTextHelper((EditText) findViewById(R.id.et_height_elevationtrans_grid_coord));
		et_height_grid.setInput(EditTextHelper.InputType.doubleNumber);
		et_row_grid = new EditTextHelper((EditText) findViewById(R.id.et_row_elevationtrans_grid_coord));
		et_row_grid.setInput(EditTextHelper.InputType.doubleNumber);
		et_col_grid = new EditTextHelper((EditText) findViewById(R.id.et_col_elevationtrans_grid_coord));
		et_col_grid.setInput(EditTextHelper.InputType.doubleNumber);

		// The loop keeps the last matching index. A stored name that is not in the list leaves the
		// placeholder at 0 without a message, while a null or empty stored name shows an error
		// toast and also selects 0.
		String gridfile = datumPar.getHGridFile();// 得到之前选择过的格网名称
		int select = 0;
		if (gridfile != null && !gridfile.equals("")) {
			for (int i = 0; i < grids.length; i++) {
				if (gridfile.equals(grids[i])) {
					select = i;
				}
			}
		} else {
			ToastUtil.showMsg("格网文件错误");
		}
		sp_model_grid.setSelectedIndex(select);
	}

	/**
	 * 初始化自由设站界面
	 */
	private void initFreeSurvery() {
		vs_freesurvery.inflate();
		isInflatedFreeSurvery = true;

		et_northIncline_freesurvery = new EditTextHelper((EditText) findViewById(R.id.et_northIncline_elevationtrans_freesurvey_coord));
		et_northIncline_freesurvery.setInput(EditTextHelper.InputType.doubleNumber);
		et_northIncline_freesurvery.setDefaultText(String.valueOf(datumPar.FHPs.getKb()));
		et_eastIncline_freesurvery = new EditTextHelper((EditText) findViewById(R.id.et_eastIncline_elevationtrans_freesurvey_coord));
		et_eastIncline_freesurvery.setInput(EditTextHelper.InputType.doubleNumber);
		et_eastIncline_freesurvery.setDefaultText(String.valueOf(datumPar.FHPs.getKl()));
		et_bo_freesurvery = new EditTextHelper((EditText) findViewById(R.id.et_bo_freesurvey_coord));
		et_bo_freesurvery.setInput(EditTextHelper.InputType.latitude);
		et_bo_freesurvery.setDefaultText(String.valueOf(datumPar.FHPs.getB0()));
		et_lo_freesurvery = new EditTextHelper((EditText) findViewById(R.id.et_lo_freesurvey_coord));
		et_lo_freesurvery.setInput(EditTextHelper.InputType.longitude);
		et_lo_freesurvery.setDefaultText(String.valueOf(datumPar.FHPs.getL0()));
		et_constant_freesurvery = new EditTextHelper((EditText) findViewById(R.id.et_constant_elevationtrans_freesurvey_coord));
		et_constant_freesurvery.setInput(EditTextHelper.InputType.doubleNumber);
		et_constant_freesurvery.setDefaultText(String.valueOf(datumPar.FHPs.getH0()));
	}

	/**
	 * 数据保存
	 */
	private void save() {
		// Tracks whether anything differs from the stored values, so saveDam runs at most once and
		// not at all when nothing changed.
		boolean save = false;

		int selectMode = sp_elevation.getSelectedIndex();//所选中的模型的索引
		int mode = datumPar.getHeightModel();
		// The model change is written first; the grid branch below may undo it.
		if (mode != selectMode) {
			datumPar.setHeightModel(selectMode);
			save = true;
		}

		// Only the fields of the selected model are read, so the parameters of the other models
		// stay as they are stored.
		switch (selectMode) {
			case 0:
				break;
			case 1:
				int selectFix = sp_elevation_common.getSelectedIndex();
				double a = et_A_common.getDoubleValue();
				double b = et_B_common.getDoubleValue();
				double c = et_C_common.getDoubleValue();
				double d = et_D_common.getDoubleValue();
				double e = et_E_common.getDoubleValue();
				double f = et_F_common.getDoubleValue();
				double x0 = et_X0_common.getDoubleValue();
				double y0 = et_Y0_common.getDoubleValue();

                // Exact double comparison; if the fix model or any of the eight values differs,
                // all of them are written together.
                if (selectFix != datumPar.getHFixModel() ||
                        a != datumPar.HPs.getA() ||
                        b != datumPar.HPs.getB() ||
                        c != datumPar.HPs.getC() ||
                        d != datumPar.HPs.getD() ||
                        e != datumPar.HPs.getE() ||
                        f != datumPar.HPs.getF() ||
                        x0 != datumPar.HPs.getX0() ||
                        y0 != datumPar.HPs.getY0()) {
					datumPar.setHFixModel(selectFix);
					datumPar.HPs.setA(a);
					datumPar.HPs.setB(b);
					datumPar.HPs.setC(c);
					datumPar.HPs.setD(d);
					datumPar.HPs.setE(e);
					datumPar.HPs.setF(f);
					datumPar.HPs.setX0(x0);
					datumPar.HPs.setY0(y0);
					save = true;
				}
				break;

			case 2:
				double kbtgo = et_northIncline_tgo.getDoubleValue();
				double kltgo = et_eastIncline_tgo.getDoubleValue();
				double ntgo = et_north_tgo.getDoubleValue();
				double etgo = et_east_tgo.getDoubleValue();
				double htgo = et_constant_tgo.getDoubleValue();

                // Same pattern for the TGO group: any single difference rewrites all five THPs
                // values.
                if (kbtgo != datumPar.THPs.getKb() ||
                        kltgo != datumPar.THPs.getKl() ||
                        ntgo != datumPar.THPs.getN0() ||
                        etgo != datumPar.THPs.getE0() ||
                        htgo != datumPar.THPs.getH0()) {
					datumPar.THPs.setKb(kbtgo);
					datumPar.THPs.setKl(kltgo);
					datumPar.THPs.setN0(ntgo);
					datumPar.THPs.setE0(etgo);
					datumPar.THPs.setH0(htgo);
					save = true;
				}
				break;

			// With grids ["无", "a"], picking index 1 while "b" is stored sets the file to "a" and
			// marks a save; picking the same stored name changes nothing in this branch.
			case 3:
				int selectGrid = sp_model_grid.getSelectedIndex();
				String fileName = grids[selectGrid];
				String oldName = datumPar.getHGridFile();
				// fileName is never null because every grids entry is set, so a null stored name
				// counts as a change.
				if (!fileName.equals(oldName)) {
					if (selectGrid != 0) {
						datumPar.setHGridFile(fileName);
						save = true;
					} else {
						// 未选择格网文件：恢复原模型且不保存
						ToastUtil.showMsg("保存失败,请选择正确格网文件");
						// Restoring mode undoes the model change made at the top of save, and
						// clearing the flag skips saveDam even if the model was the only change.
						// For example, stored model 1 with grid 3 and "无" selected leaves the
						// model at 1 and saves nothing.
						datumPar.setHeightModel(mode);
						save = false;
					}
				}
				break;

			case 4:
				double kbfs = et_northIncline_freesurvery.getDoubleValue();
				double klfs = et_eastIncline_freesurvery.getDoubleValue();
				// Read through the latitude and longitude getters to match the input types set for
				// these two fields in initFreeSurvery.
				double bo = et_bo_freesurvery.getlatitude();
				double lo = et_lo_freesurvery.getlongitude();
				double hfs = et_constant_freesurvery.getDoubleValue();

                if (kbfs != datumPar.FHPs.getKb() ||
                        klfs != datumPar.FHPs.getKl() ||
                        bo != datumPar.FHPs.getB0() ||
                        lo != datumPar.FHPs.getL0() ||
                        hfs != datumPar.FHPs.getH0()) {
					datumPar.FHPs.setKb(kbfs);
					datumPar.FHPs.setKl(klfs);
					datumPar.FHPs.setB0(bo);
					datumPar.FHPs.setL0(lo);
					datumPar.FHPs.setH0(hfs);
					save = true;
				}
				break;
		}

		// The in-memory datum object was already changed above; this call only runs when at least
		// one value differed.
		if (save) {
			Convertor.saveDam();
		}
	}

	/**
	 * Copies the grid header into the read-only display fields: GLAMN/GLAMX go to north min/max,
	 * GLOMN/GLOMX to east min/max, DLA/DLO to width/height and NLA/NLO to row/col. It is only
	 * called with a non-null header.
	 */
	private void loadGrid(ZHDBINHead head) {
		et_model_grid.setDefaultText(head.getName());
		et_northmin_grid.setDefaultText(String.valueOf(head.getGLAMN()));
		et_northmax_grid.setDefaultText(String.valueOf(head.getGLAMX()));
		et_eastmin_grid.setDefaultText(String.valueOf(head.getGLOMN()));
		et_eastmax_grid.setDefaultText(String.valueOf(head.getGLOMX()));
		et_width_grid.setDefaultText(String.valueOf(head.getDLA()));
		et_height_grid.setDefaultText(String.valueOf(head.getDLO()));
		et_row_grid.setDefaultText(String.valueOf(head.getNLA()));
		et_col_grid.setDefaultText(String.valueOf(head.getNLO()));
	}

}
