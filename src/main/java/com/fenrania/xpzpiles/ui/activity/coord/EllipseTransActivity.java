/*
 * Edits the ellipsoid conversion model and its parameters, which live in the shared
 * Convertor.mDatumPar. onCreate caches that object and the model names, builds the views, then
 * preselects the stored model. The spinner listener shows either the seven-parameter page or the
 * polynomial page of a ViewSwitcher, filling a page's fields from datumPar the first time that
 * page is needed. Rotations are shown in arc-seconds, while datumPar holds radians. On ll_back,
 * save reads the fields for the current model, writes back only values that differ, persists
 * through Convertor.saveDam if anything changed, and then the activity ends.
 */
package com.fenrania.xpzpiles.ui.activity.coord;

import ZHD.Coordlib.struct.ZHDDatumPar;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewStub;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ViewSwitcher;

import com.tj.cn.commonutils.coord.Convertor;
import com.fenrania.xpzpiles.R;
import com.fenrania.xpzpiles.app.ActivityManager;
import com.fenrania.xpzpiles.ui.activity.TitledActivity;
import com.fenrania.xpzpiles.ui.view.EditTextHelper;

import org.angmarch.views.NiceSpinner;

public class EllipseTransActivity extends TitledActivity {

    private static final String TAG = "EllipseTransActivity";
    /**
     * This is a reference to Convertor.mDatumPar, so the setters and field writes in save change
     * the shared parameters directly, before saveDam persists them.
     */
    private ZHDDatumPar datumPar;
    /**
     * These are the labels for the model spinner. Position i in this array is the model number
     * that is stored with setConvertModel and switched on in both the listener and save.
     */
    private String[] ellipsetrans;

    /**
     * These flags make page setup lazy: a page's EditTextHelpers are created on its first
     * selection only. Later selections just switch pages, so the fields keep whatever the user
     * typed.
     */
    private boolean isInflatedPoly = false;
    private boolean isInflatedCommon = false;

    /**
     * Child 0 holds the seven-parameter fields and child 1 the polynomial fields.
     */
    private ViewSwitcher vs_transparams;
    private ViewStub vs_poly;

    //椭球体转换类型下拉框
    private NiceSpinner sp_type;
    //七参数转换参数
    private EditTextHelper et_xtrans;
    private EditTextHelper et_ytrans;
    private EditTextHelper et_ztrans;
    private EditTextHelper et_xrotate;
    private EditTextHelper et_yrotate;
    private EditTextHelper et_zrotate;
    private EditTextHelper et_scale;
    //多项式转换参数 N
    private EditTextHelper et_na00;
    private EditTextHelper et_na01;
    private EditTextHelper et_na10;
    //多项式转换参数 E
    private EditTextHelper et_ea00;
    private EditTextHelper et_ea01;
    private EditTextHelper et_ea10;
    //多项式转换参数 U
    private EditTextHelper et_ua00;
    private EditTextHelper et_ua01;
    private EditTextHelper et_ua10;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ellipse_trans);

        datumPar = Convertor.mDatumPar;
        // This is loaded before initView, which builds the spinner adapter from it.
        ellipsetrans = getResources().getStringArray(R.array.coord_ellipsetrans);

        ActivityManager.getInstance().pushStack(this);
        setTitle(true, "椭球体转换", false, false);

        initView();
        // This runs after initView, so sp_type already has its adapter and listener when the
        // stored model index is applied.
        initData();
    }

    /**
     * 初始化数据
     */
    private void initData() {
        //转换模型设置
        int transModel = datumPar.getConvertModel();
        // The stored model number is used directly as the spinner position, so it follows the
        // order of coord_ellipsetrans.
        sp_type.setSelectedIndex(transModel);
    }

    /**
     * 初始化通用七参数布局
     */
    private void initCommonStub() {
        // Nothing is inflated here, unlike initPolyStub; the seven-parameter fields are looked up
        // directly in the content view. The flag is set first, so this method runs at most once
        // whatever happens below.
        try {
            isInflatedCommon = true;
            //X平移
            et_xtrans = new EditTextHelper((EditText) findViewById(R.id.et_xtrans_ellipsetrans_coord));
            et_xtrans.setInput(EditTextHelper.InputType.doubleNumber);
            et_xtrans.setDefaultText(String.valueOf(datumPar.SPs.getDX()));
            //Y平移
            et_ytrans = new EditTextHelper((EditText) findViewById(R.id.et_ytrans_ellipsetrans_coord));
            et_ytrans.setInput(EditTextHelper.InputType.doubleNumber);
            et_ytrans.setDefaultText(String.valueOf(datumPar.SPs.getDY()));
            //Z平移
            et_ztrans = new EditTextHelper((EditText) findViewById(R.id.et_ztrans_ellipsetrans_coord));
            et_ztrans.setInput(EditTextHelper.InputType.doubleNumber);
            et_ztrans.setDefaultText(String.valueOf(datumPar.SPs.getDZ()));
            //X旋转因子
            et_xrotate = new EditTextHelper((EditText) findViewById(R.id.et_xrotate_ellipsetrans_coord));
            et_xrotate.setInput(EditTextHelper.InputType.doubleNumber);
            // The stored rotation is in radians, and multiplying by 3600*180/π gives arc-seconds.
            // For example, 1e-5 rad × 206264.8 ≈ 2.063 arc-seconds. save applies the inverse
            // before storing.
            double xrotate = datumPar.SPs.getWX() * 3600 * 180 / Math.PI;
            et_xrotate.setDefaultText(String.valueOf(xrotate));
            //Y旋转因子
            et_yrotate = new EditTextHelper((EditText) findViewById(R.id.et_yrotate_ellipsetrans_coord));
            et_yrotate.setInput(EditTextHelper.InputType.doubleNumber);
            double yrotate = datumPar.SPs.getWY() * 3600 * 180 / Math.PI;
            et_yrotate.setDefaultText(String.valueOf(yrotate));
            //Z旋转因子
            et_zrotate = new EditTextHelper((EditText) findViewById(R.id.et_zrotate_ellipsetrans_coord));
            et_zrotate.setInput(EditTextHelper.InputType.doubleNumber);
            double zrotate = datumPar.SPs.getWZ() * 3600 * 180 / Math.PI;
            et_zrotate.setDefaultText(String.valueOf(zrotate));
            //尺度因子
            et_scale = new EditTextHelper((EditText) findViewById(R.id.et_scale_ellipsetrans_coord));
            et_scale.setInput(EditTextHelper.InputType.doubleNumber);
            // The scale factor K is shown as stored, with no unit conversion.
            et_scale.setDefaultText(String.valueOf(datumPar.SPs.getK()));
        } catch (Exception e) {
            Log.e(TAG, "initCommonStub:" + e.getMessage());
        }
    }

    /**
     * 初始化多项式转换布局
     */
    private void initPolyStub() {
        try {
            // inflate replaces the ViewStub with its layout, so the field lookups below only find
            // their views after this call. isInflatedPoly is set after inflate, so if inflate
            // throws, the flag stays false and initPolyStub is called again the next time model 4
            // is selected.
            vs_poly.inflate();
            isInflatedPoly = true;

            //NA00
            et_na00 = new EditTextHelper((EditText) findViewById(R.id.et_na00_ellipsetrans_coord));
            et_na00.setInput(EditTextHelper.InputType.doubleNumber);
            // The polynomial coefficients are shown as stored, with no unit conversion; each of N,
            // E and U has A00, A01 and A10.
            et_na00.setDefaultText(String.valueOf(datumPar.PolyRegression.N.A00));
            //NA01
            et_na01 = new EditTextHelper((EditText) findViewById(R.id.et_na01_ellipsetrans_coord));
            et_na01.setInput(EditTextHelper.InputType.doubleNumber);
            et_na01.setDefaultText(String.valueOf(datumPar.PolyRegression.N.A01));
            //NA10
            et_na10 = new EditTextHelper((EditText) findViewById(R.id.et_na10_ellipsetrans_coord));
            et_na10.setInput(EditTextHelper.InputType.doubleNumber);
            et_na10.setDefaultText(String.valueOf(datumPar.PolyRegression.N.A10));
            //EA00
            et_ea00 = new EditTextHelper((EditText) findViewById(R.id.et_ea00_ellipsetrans_coord));
            et_ea00.setInput(EditTextHelper.InputType.doubleNumber);
            et_ea00.setDefaultText(String.valueOf(datumPar.PolyRegression.E.A00));
            //EA01
            et_ea01 = new EditTextHelper((EditText) findViewById(R.id.et_ea01_ellipsetrans_coord));
            et_ea01.setInput(EditTextHelper.InputType.doubleNumber);
            et_ea01.setDefaultText(String.valueOf(datumPar.PolyRegression.E.A01));
            //EA10
            et_ea10 = new EditTextHelper((EditText) findViewById(R.id.et_ea10_ellipsetrans_coord));
            et_ea10.setInput(EditTextHelper.InputType.doubleNumber);
            et_ea10.setDefaultText(String.valueOf(datumPar.PolyRegression.E.A10));
            //UA00
            et_ua00 = new EditTextHelper((EditText) findViewById(R.id.et_ua00_ellipsetrans_coord));
            et_ua00.setInput(EditTextHelper.InputType.doubleNumber);
            et_ua00.setDefaultText(String.valueOf(datumPar.PolyRegression.U.A00));
            //UA01
            et_ua01 = new EditTextHelper((EditText) findViewById(R.id.et_ua01_ellipsetrans_coord));
            et_ua01.setInput(EditTextHelper.InputType.doubleNumber);
            et_ua01.setDefaultText(String.valueOf(datumPar.PolyRegression.U.A01));
            //UA10
            et_ua10 = new EditTextHelper((EditText) findViewById(R.id.et_ua10_ellipsetrans_coord));
            et_ua10.setInput(EditTextHelper.InputType.doubleNumber);
            et_ua10.setDefaultText(String.valueOf(datumPar.PolyRegression.U.A10));
        } catch (Exception e) {
            Log.e(TAG, "initPolyStub:" + e.getMessage());
        }
    }

    /**
     * 初始化布局
     */
    private void initView() {
        // save runs before endActivity so that the field values are read into datumPar while the
        // views still exist.
        LinearLayout ll_back = findViewById(R.id.ll_back);
        ll_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                EllipseTransActivity.this.save();
                ActivityManager.getInstance().endActivity(EllipseTransActivity.this);
            }
        });

        vs_transparams = (ViewSwitcher) findViewById(R.id.viewswitch_transparam_ellipsetrans_coord);
        sp_type = (NiceSpinner) findViewById(R.id.sp_transmodel_ellipsetrans_coord);
        ArrayAdapter<String> arrayAdapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, ellipsetrans);
        sp_type.setAdapter(arrayAdapter);
        sp_type.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // i is the model index. Model 0 hides the whole parameter area, so no fields are
                // created or read for it, and indexes outside 0-4 leave the view as it was.
                switch (i) {
                    case 0:
                        vs_transparams.setVisibility(View.GONE);
                        break;
                    //类型1-3使用七参数布局
                    case 1:
                    case 2:
                    case 3:
                        vs_transparams.setVisibility(View.VISIBLE);
                        // The seven-parameter fields are set up only on first need, so a later
                        // switch back to models 1-3 keeps earlier edits.
                        if (!isInflatedCommon) {
                            initCommonStub();
                        }
                        vs_transparams.setDisplayedChild(0);
                        break;
                    //类型4使用多项式布局
                    case 4:
                        vs_transparams.setVisibility(View.VISIBLE);
                        if (!isInflatedPoly) {
                            // vs_poly is assigned at the end of initView, which onCreate runs
                            // before initData, so the stub reference is already set when the model
                            // index is first applied.
                            initPolyStub();
                        }
                        vs_transparams.setDisplayedChild(1);
                        break;
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        //多项式转换布局
        vs_poly = (ViewStub) findViewById(R.id.viewstub_polytrans_ellipsetrans_coord);
    }

    /**
     * 保存椭球设置
     */
    private void save() {
        // A change of model alone sets needSave. Only the current model's fields are read
        // afterwards, so parameters for the other page stay unchanged in datumPar even if they
        // were edited.
        boolean needSave = false;
        int curtype = sp_type.getSelectedIndex();
        if (curtype != datumPar.getConvertModel()) {
            datumPar.setConvertModel(curtype);
            needSave = true;
        }

        switch (curtype) {
            case 0:
                break;
            case 1:
            case 2:
            case 3:
                // The fields hold arc-seconds, and multiplying by π and dividing by 180*3600
                // (648000, well within int range) gives radians. For example, 2.063 arc-seconds
                // becomes about 1e-5 rad. The comparison and the stored values therefore use
                // datumPar's unit.
                double xrotate = et_xrotate.getDoubleValue();
                xrotate = xrotate * Math.PI / (180 * 3600);
                double yrotate = et_yrotate.getDoubleValue();
                yrotate = yrotate * Math.PI / (180 * 3600);
                double zrotate = et_zrotate.getDoubleValue();
                zrotate = zrotate * Math.PI / (180 * 3600);
                double xtrans = et_xtrans.getDoubleValue();
                double ytrans = et_ytrans.getDoubleValue();
                double ztrans = et_ztrans.getDoubleValue();
                double scale = et_scale.getDoubleValue();

                // The comparison uses exact double equality, and if any one of the seven values
                // differs, all seven are written together.
                if (xtrans != datumPar.SPs.getDX()
                        || ytrans != datumPar.SPs.getDY()
                        || ztrans != datumPar.SPs.getDZ()
                        || xrotate != datumPar.SPs.getWX()
                        || yrotate != datumPar.SPs.getWY()
                        || zrotate != datumPar.SPs.getWZ()
                        || scale != datumPar.SPs.getK()) {
                    datumPar.SPs.setDX(xtrans);
                    datumPar.SPs.setDY(ytrans);
                    datumPar.SPs.setDZ(ztrans);
                    datumPar.SPs.setWX(xrotate);
                    datumPar.SPs.setWY(yrotate);
                    datumPar.SPs.setWZ(zrotate);
                    datumPar.SPs.setK(scale);
                    needSave = true;
                }
                break;
            case 4:
                // All nine coefficients are compared exactly; any difference rewrites all nine in
                // place on the shared N, E and U objects.
                double na00 = et_na00.getDoubleValue();
                double na01 = et_na01.getDoubleValue();
                double na10 = et_na10.getDoubleValue();

                double ea00 = et_ea00.getDoubleValue();
                double ea01 = et_ea01.getDoubleValue();
                double ea10 = et_ea10.getDoubleValue();

                double ua00 = et_ua00.getDoubleValue();
                double ua01 = et_ua01.getDoubleValue();
                double ua10 = et_ua10.getDoubleValue();

                if (na00 != datumPar.PolyRegression.N.A00
                        || na01 != datumPar.PolyRegression.N.A01
                        || na10 != datumPar.PolyRegression.N.A10
                        || ea00 != datumPar.PolyRegression.E.A00
                        || ea01 != datumPar.PolyRegression.E.A01
                        || ea10 != datumPar.PolyRegression.E.A10
                        || ua00 != datumPar.PolyRegression.U.A00
                        || ua01 != datumPar.PolyRegression.U.A01
                        || ua10 != datumPar.PolyRegression.U.A10) {
                    datumPar.PolyRegression.N.A00 = na00;
                    datumPar.PolyRegression.N.A01 = na01;
                    datumPar.PolyRegression.N.A10 = na10;
                    datumPar.PolyRegression.E.A00 = ea00;
                    datumPar.PolyRegression.E.A01 = ea01;
                    datumPar.PolyRegression.E.A10 = ea10;
                    datumPar.PolyRegression.U.A00 = ua00;
                    datumPar.PolyRegression.U.A01 = ua01;
                    datumPar.PolyRegression.U.A10 = ua10;
                    needSave = true;
                }
                break;
        }

        //保存
        if (needSave) {
            // saveDam runs at most once per save, and its return value is only logged, not
            // checked.
            Log.d(TAG, "保存:" + Convertor.saveDam());
        }
    }
}
