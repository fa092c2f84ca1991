/*
 * Edits the projection parameters of the shared datum object that Convertor holds in mDatumPar.
 * onCreate loads two string arrays, builds the views and adapters, and then copies the current
 * values from that object into the spinners and text fields. Picking a projection type in the
 * first spinner shows or hides the parameter rows that type uses. The back row calls save, which
 * writes every field back into the same object and persists it through Convertor.saveDam only when
 * some value differs from what was stored.
 */
package com.fenrania.xpzpiles.ui.activity.coord;

import ZHD.Coordlib.struct.ZHDDatumPar;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.tj.cn.commonutils.coord.Convertor;
import com.fenrania.xpzpiles.R;
import com.fenrania.xpzpiles.app.ActivityManager;
import com.fenrania.xpzpiles.ui.activity.TitledActivity;
import com.fenrania.xpzpiles.ui.view.EditTextHelper;

import org.angmarch.views.NiceSpinner;

/**
 * 投影activity
 */
public class ProjectionActivity extends TitledActivity {
    private static final String TAG = "ProjectionActivity";
    /**
     * Projection type names. The position in this array is the value passed to setProjModel, so
     * its order must match the case numbers in the visibility listener and in save.
     */
    private String[] projections;
    /**
     * Labels shared by the three yes/no spinners. Position 0 means true and any other position
     * means false, both when loading in initData and when saving.
     */
    private String[] state;
    /**
     * Holds the same object as Convertor.mDatumPar, not a copy. Every setter call in save changes
     * the object that other code reads, whether or not saveDam runs afterwards.
     */
    private ZHDDatumPar datumPar;
    // 投影分类
    private NiceSpinner sp_type;
    // 投影带数
    private NiceSpinner sp_beltsNum;
    // 纵坐标北
    private NiceSpinner sp_ordinateNorth;
    // 横坐标东
    private NiceSpinner sp_crossEast;
    // 中央子午线
    private EditTextHelper et_centerlmeridian;
    // y_公共常量(东常数)
    private EditTextHelper et_yconstant;
    // x_公共常量(北常数)
    private EditTextHelper et_xconstant;
    // 比例尺
    private EditTextHelper et_scale;
    // 参考高程
    private EditTextHelper et_planeAlt;
    // 中纬度
    private EditTextHelper et_averageLat;
    // 中心纬度
    private EditTextHelper et_centreLat;
    // 第一标准纬度
    private EditTextHelper et_firstLat;
    // 第二标准纬度
    private EditTextHelper et_secondLat;
    // 方位角
    private EditTextHelper et_directionAngle;
    // 校正纬度
    private EditTextHelper et_corrective;

    /**
     * Rows that wrap the optional parameter fields. Their visibility is set only by the projection
     * type listener in initView.
     */
    private LinearLayout ll_planeAlt;
    private LinearLayout ll_averageLat;
    private LinearLayout ll_centreLat;
    private LinearLayout ll_firstLat;
    private LinearLayout ll_secondLat;
    private LinearLayout ll_directionAngle;
    private LinearLayout ll_corrective;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_projection);
        // Assigned before initData runs, because initData reads every value from it.
        datumPar = Convertor.mDatumPar;
        // Both arrays are loaded before initView, because the spinner adapters built there take
        // them as their data.
        projections = getResources().getStringArray(R.array.coord_projection);
        state = getResources().getStringArray(R.array.coord_item_state);
        ActivityManager.getInstance().pushStack(ProjectionActivity.this);
        setTitle(true, "投影设置", false, false);
        // initView must run first so the fields exist. initData then overwrites the placeholder
        // defaults that initView put into the constant, scale and height fields.
        initView();
        initData();
    }

    private void initData() {
        // The stored projection model is used directly as the spinner position, so it must fall
        // within the bounds of the projections array.
        sp_type.setSelectedIndex(datumPar.getProjModel()); // 设置投影类型
        // A true flag maps to index 0 and false maps to index 1, the inverse of the rule save
        // uses.
        sp_beltsNum.setSelectedIndex(datumPar.PPs.getbAdd() ? 0 : 1); // 设置带数
        sp_ordinateNorth.setSelectedIndex(datumPar.PPs.getNorth() ? 0 : 1); // 设置方向n
        sp_crossEast.setSelectedIndex(datumPar.PPs.getEath() ? 0 : 1); // 设置方向e
        et_centerlmeridian.setDefaultText(String.valueOf(datumPar.PPs.getLo())); // 中央子午线
        et_xconstant.setDefaultText(String.valueOf(datumPar.PPs.getNF())); // x常数
        et_yconstant.setDefaultText(String.valueOf(datumPar.PPs.getEF())); // y常数
        et_planeAlt.setDefaultText(String.valueOf(datumPar.PPs.getPH())); // 参考高程
        et_averageLat.setDefaultText(String.valueOf(datumPar.PPs.getBc())); // 中纬度
        et_centreLat.setDefaultText(String.valueOf(datumPar.PPs.getBo())); // 中心纬度
        et_scale.setDefaultText(String.valueOf(datumPar.PPs.getKo())); // 比例尺
        et_firstLat.setDefaultText(String.valueOf(datumPar.PPs.getB1())); // 第一标准纬度
        et_secondLat.setDefaultText(String.valueOf(datumPar.PPs.getB2())); // 第二标准纬度
        // The direction angle and corrective latitude fields also show B1 and B2. Types 9 and 10
        // store them in the same two slots that type 7 uses for its standard latitudes, so all
        // four fields start out holding the same two values.
        et_directionAngle.setDefaultText(String.valueOf(datumPar.PPs.getB1())); // 方位角
        et_corrective.setDefaultText(String.valueOf(datumPar.PPs.getB2())); // 校正纬度
    }


    /**
     * Binds the views and wraps each EditText in an EditTextHelper. The input kind chosen here
     * matches how save reads the field back: getlongitude, getlatitude or getDoubleValue. It also
     * wires the type listener and the spinner adapters.
     */
    private void initView() {
        // 返回按钮
        LinearLayout ll_back = (LinearLayout) findViewById(R.id.ll_back);
        ll_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // save runs before endActivity so the fields are read and written into datumPar
                // before the activity is finished.
                save();
                ActivityManager.getInstance().endActivity(ProjectionActivity.this);
            }
        });

        sp_type = (NiceSpinner) findViewById(R.id.sp_projection_projection_coord);
        et_centerlmeridian = new EditTextHelper((EditText) findViewById(R.id.et_centerlmeridian_projection_coord));
        et_centerlmeridian.setInput(EditTextHelper.InputType.longitude);
        et_yconstant = new EditTextHelper((EditText) findViewById(R.id.et_yconstant_projection_coord));
        et_yconstant.setInput(EditTextHelper.InputType.doubleNumber);
        // This is a placeholder only. initData replaces it with the stored east constant.
        et_yconstant.setDefaultText("500000");
        et_xconstant = new EditTextHelper((EditText) findViewById(R.id.et_xconstant_projection_coord));
        et_xconstant.setInput(EditTextHelper.InputType.doubleNumber);
        et_xconstant.setDefaultText("0");
        et_scale = new EditTextHelper((EditText) findViewById(R.id.et_scale_projection_coord));
        et_scale.setInput(EditTextHelper.InputType.doubleNumber);
        et_scale.setDefaultText("1");
        sp_beltsNum = (NiceSpinner) findViewById(R.id.sp_beltsNum_projection_coord);

        sp_ordinateNorth = (NiceSpinner) findViewById(R.id.sp_ordinateNorth_projection_coord);

        sp_crossEast = (NiceSpinner) findViewById(R.id.sp_crossEast_projection_coord);

        et_planeAlt = new EditTextHelper((EditText) findViewById(R.id.et_planeAlt_projection_coord));
        et_planeAlt.setInput(EditTextHelper.InputType.doubleNumber);
        et_planeAlt.setDefaultText("0");
        et_centreLat = new EditTextHelper((EditText) findViewById(R.id.et_centreLat_projection_coord));
        et_centreLat.setInput(EditTextHelper.InputType.latEx);
        et_averageLat = new EditTextHelper((EditText) findViewById(R.id.et_averageLat_projection_coord));
        et_averageLat.setInput(EditTextHelper.InputType.latEx);
        et_firstLat = new EditTextHelper((EditText) findViewById(R.id.et_firstLat_projection_coord));
        et_firstLat.setInput(EditTextHelper.InputType.latEx);
        et_secondLat = new EditTextHelper((EditText) findViewById(R.id.et_secondLat_projection_coord));
        et_secondLat.setInput(EditTextHelper.InputType.latEx);
        et_directionAngle = new EditTextHelper((EditText) findViewById(R.id.et_directionAngle_projection_coord));
        // The direction angle uses the latitude input kind, and save also reads it with
        // getlatitude.
        et_directionAngle.setInput(EditTextHelper.InputType.latEx);
        et_corrective = new EditTextHelper((EditText) findViewById(R.id.et_corrective_projection_coord));
        et_corrective.setInput(EditTextHelper.InputType.latEx);

        ll_planeAlt = (LinearLayout) findViewById(R.id.ll_planeAlt_projection_coord);
        ll_centreLat = (LinearLayout) findViewById(R.id.ll_centreLat_projection_coord);
        ll_averageLat = (LinearLayout) findViewById(R.id.ll_averageLat_projection_coord);
        ll_firstLat = (LinearLayout) findViewById(R.id.ll_firstLat_projection_coord);
        ll_secondLat = (LinearLayout) findViewById(R.id.ll_secondLat_projection_coord);
        // 方位角
        ll_directionAngle = (LinearLayout) findViewById(R.id.ll_directionAngle_projection_coord);
        // 校正纬度
        ll_corrective = (LinearLayout) findViewById(R.id.ll_corrective_projection_coord);
        // 投影分类选择监听
        sp_type.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Every handled case sets all seven rows explicitly, so switching from any type
                // leaves no row from the previous type visible. A position outside 0 to 13 reaches
                // default and leaves the rows as they were. For example, position 7 shows the
                // centre latitude and both standard latitudes and hides the other four rows.
                switch (position) {
                    case 0:
                    case 1:
                    case 2:
                        // The reference height row is visible only for positions 0 to 3.
                        ll_planeAlt.setVisibility(View.VISIBLE);
                        ll_averageLat.setVisibility(View.VISIBLE);
                        ll_firstLat.setVisibility(View.GONE);
                        ll_secondLat.setVisibility(View.GONE);
                        ll_corrective.setVisibility(View.GONE);
                        ll_directionAngle.setVisibility(View.GONE);
                        ll_centreLat.setVisibility(View.GONE);
                        break;
                    // Position 3 matches positions 0 to 2 except that it also shows the centre
                    // latitude row.
                    case 3:
                        ll_planeAlt.setVisibility(View.VISIBLE);
                        ll_averageLat.setVisibility(View.VISIBLE);
                        ll_firstLat.setVisibility(View.GONE);
                        ll_secondLat.setVisibility(View.GONE);
                        ll_corrective.setVisibility(View.GONE);
                        ll_directionAngle.setVisibility(View.GONE);
                        ll_centreLat.setVisibility(View.VISIBLE);
                        break;
                    case 4:
                    case 5:
                        // Positions 4 and 5 keep only the average latitude row.
                        ll_planeAlt.setVisibility(View.GONE);
                        ll_averageLat.setVisibility(View.VISIBLE);
                        ll_firstLat.setVisibility(View.GONE);
                        ll_secondLat.setVisibility(View.GONE);
                        ll_corrective.setVisibility(View.GONE);
                        ll_directionAngle.setVisibility(View.GONE);
                        ll_centreLat.setVisibility(View.GONE);
                        break;
                    case 6:
                    case 8:
                    case 11:
                    case 12:
                        // Positions 6, 8, 11 and 12 keep only the centre latitude row.
                        ll_planeAlt.setVisibility(View.GONE);
                        ll_averageLat.setVisibility(View.GONE);
                        ll_firstLat.setVisibility(View.GONE);
                        ll_secondLat.setVisibility(View.GONE);
                        ll_corrective.setVisibility(View.GONE);
                        ll_directionAngle.setVisibility(View.GONE);
                        ll_centreLat.setVisibility(View.VISIBLE);
                        break;
                    // 两条标准纬线
                    case 7:
                        ll_planeAlt.setVisibility(View.GONE);
                        ll_averageLat.setVisibility(View.GONE);
                        ll_firstLat.setVisibility(View.VISIBLE);
                        ll_secondLat.setVisibility(View.VISIBLE);
                        ll_corrective.setVisibility(View.GONE);
                        ll_directionAngle.setVisibility(View.GONE);
                        ll_centreLat.setVisibility(View.VISIBLE);
                        break;
                    // 方位角、校正纬度
                    case 9:
                    case 10:
                        ll_planeAlt.setVisibility(View.GONE);
                        ll_averageLat.setVisibility(View.GONE);
                        ll_firstLat.setVisibility(View.GONE);
                        ll_secondLat.setVisibility(View.GONE);
                        ll_corrective.setVisibility(View.VISIBLE);
                        ll_directionAngle.setVisibility(View.VISIBLE);
                        ll_centreLat.setVisibility(View.VISIBLE);
                        break;
                    // Position 13 hides every optional row, leaving only the fields that are
                    // always shown.
                    case 13:
                        ll_planeAlt.setVisibility(View.GONE);
                        ll_averageLat.setVisibility(View.GONE);
                        ll_firstLat.setVisibility(View.GONE);
                        ll_secondLat.setVisibility(View.GONE);
                        ll_corrective.setVisibility(View.GONE);
                        ll_directionAngle.setVisibility(View.GONE);
                        ll_centreLat.setVisibility(View.GONE);
                        break;
                    default:
                        break;
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        // 投影类型
        ArrayAdapter<String> projectionAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, projections);
        // Each of the three flag spinners below gets its own adapter over the same state array.
        sp_type.setAdapter(projectionAdapter);
        // 带数
        ArrayAdapter<String> beltsAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, state);
        sp_beltsNum.setAdapter(beltsAdapter);
        // 纵坐标北
        ArrayAdapter<String> ordinateAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, state);
        sp_ordinateNorth.setAdapter(ordinateAdapter);
        // 横坐标东
        ArrayAdapter<String> crossAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, state);
        sp_crossEast.setAdapter(crossAdapter);
    }

    /**
     * Reads every control, compares it with the stored value, writes all values into datumPar, and
     * persists them only if at least one differed.
     */
    private void save() {
        // Set to true when any compared value differs. Doubles are compared with exact !=, so a
        // stored scale of 1.0 against a field reading 1.0 counts as unchanged, while 1.0000001
        // counts as a change.
        boolean isChange = false;
        int type = sp_type.getSelectedIndex();
        boolean beltNum = false;
        // Index 0 maps to true, mirroring the mapping used in initData.
        if (sp_beltsNum.getSelectedIndex() == 0) beltNum = true;
        boolean isNorth = false;
        if (sp_ordinateNorth.getSelectedIndex() == 0) isNorth = true;
        boolean isEast = false;
        if (sp_crossEast.getSelectedIndex() == 0) isEast = true;
        // 最新设置如果和原有设置任何一项不同就保存
        if (datumPar.getProjModel() != type || datumPar.PPs.getbAdd() != beltNum || datumPar.PPs.getNorth() != isNorth ||
                datumPar.PPs.getEath() != isEast ||
                datumPar.PPs.getLo() != et_centerlmeridian.getlongitude() || datumPar.PPs.getNF() != et_xconstant.getDoubleValue() ||
                datumPar.PPs.getEF() != et_yconstant.getDoubleValue() || datumPar.PPs.getPH() != et_planeAlt.getDoubleValue() ||
                datumPar.PPs.getBc() != et_averageLat.getlatitude() || datumPar.PPs.getBo() != et_centreLat.getlatitude() ||
                datumPar.PPs.getKo() != et_scale.getDoubleValue()) {
            isChange = true;
        }
        // 存储坐标系统
        datumPar.setProjModel(type);
        // These setters run even when nothing differs, so the object always matches the fields
        // after save. isChange only decides whether the object is persisted.
        datumPar.PPs.setbAdd(beltNum);
        datumPar.PPs.setNorth(isNorth);
        datumPar.PPs.setEath(isEast);
        datumPar.PPs.setLo(et_centerlmeridian.getlongitude());
        datumPar.PPs.setNF(et_xconstant.getDoubleValue());
        datumPar.PPs.setEF(et_yconstant.getDoubleValue());
        datumPar.PPs.setPH(et_planeAlt.getDoubleValue());
        datumPar.PPs.setBc(et_averageLat.getlatitude());
        datumPar.PPs.setBo(et_centreLat.getlatitude());
        // B1 and B2 are not set here, because their source fields depend on the projection type.
        datumPar.PPs.setKo(et_scale.getDoubleValue());
        // B1/B2 按投影类型取自不同输入框
        switch (type) {
            // B1 and B2 are written and checked only for types 7, 9 and 10. For any other type
            // they keep their previous values, and their fields take no part in the change check.
            // Example: type 7 with a first latitude of 25 and a second of 47 gives B1 = 25 and B2
            // = 47.
            case 7:
                if (datumPar.PPs.getB1() != et_firstLat.getlatitude() || datumPar.PPs.getB2() != et_secondLat.getlatitude()) {
                    isChange = true;
                }
                datumPar.PPs.setB1(et_firstLat.getlatitude());
                datumPar.PPs.setB2(et_secondLat.getlatitude());
                break;
            case 9:
            case 10:
                // For types 9 and 10 the direction angle goes into B1 and the corrective latitude
                // into B2, both read through getlatitude.
                if (datumPar.PPs.getB1() != et_directionAngle.getlatitude() || datumPar.PPs.getB2() != et_corrective.getlatitude()) {
                    isChange = true;
                }
                datumPar.PPs.setB1(et_directionAngle.getlatitude());
                datumPar.PPs.setB2(et_corrective.getlatitude());
                break;
            default:
                break;
        }
        // 如果有修改就保存
        if (isChange) {
            // Persists the shared object only when isChange is true. With no difference, datumPar
            // is still updated in memory, but nothing is written by saveDam.
            Convertor.saveDam();
        }
    }
}
