/*
 * Lets the user pick a source and a target ellipsoid from the list returned by
 * Convertor.getEllipse, and stores each pick as a list index in the shared Convertor.mDatumPar.
 * onCreate sets the layout, registers the activity with ActivityManager and calls initView, which
 * fills both spinners and preselects the indexes currently held in mDatumPar. Tapping ll_back runs
 * save before ending the activity, so the picks are written back only from that handler.
 */
package com.fenrania.xpzpiles.ui.activity.coord;

import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;

import com.tj.cn.commonutils.coord.Convertor;
import com.fenrania.xpzpiles.R;
import com.fenrania.xpzpiles.app.ActivityManager;
import com.fenrania.xpzpiles.ui.activity.TitledActivity;

import org.angmarch.views.NiceSpinner;

public class EllipseActivity extends TitledActivity {

    private static final String TAG = "EllipseActivity";

    /**
     * The selected index here maps to getSouceEllips/setSouceEllips, and sp_target's index maps to
     * getLocalEllips/setLocalEllips.
     */
    private NiceSpinner sp_source;
    private NiceSpinner sp_target;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ellipse);

        ActivityManager.getInstance().pushStack(this);
        setTitle(true, "椭球体设置", false, false);

        initView();
    }

    private void initView() {
        sp_source = (NiceSpinner) findViewById(R.id.sp_source_ellipse_coord);
        sp_target = (NiceSpinner) findViewById(R.id.sp_target_ellipse_coord);
        String[] strEllipses = Convertor.getEllipse();

        //源坐标系初始化
        ArrayAdapter<String> arrayAdapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, android.R.id.text1, strEllipses);
        sp_source.setAdapter(arrayAdapter);
        // The stored value is used directly as the list position, so it has to fall within
        // strEllipses.
        sp_source.setSelectedIndex(Convertor.mDatumPar.getSouceEllips());
        //目标坐标系初始化
        ArrayAdapter<String> arrayAdapter2 = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, android.R.id.text1, strEllipses);
        sp_target.setAdapter(arrayAdapter2);
        sp_target.setSelectedIndex(Convertor.mDatumPar.getLocalEllips());

        LinearLayout ll_back = (LinearLayout) findViewById(R.id.ll_back);
        ll_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                save();
                ActivityManager.getInstance().endActivity(EllipseActivity.this);
            }
        });
    }

    /**
     * 保存当前设置
     */
    private void save() {
        // Each spinner index is compared with the stored one and written only when it differs.
        // saveDam then runs once, and only if at least one of the two changed; for example,
        // changing just the target calls setLocalEllips and one saveDam.
        boolean needSave = false;
        int source = sp_source.getSelectedIndex();
        int target = sp_target.getSelectedIndex();

        if (source != Convertor.mDatumPar.getSouceEllips()) {
            Convertor.mDatumPar.setSouceEllips(source);
            needSave = true;
        }
        if (target != Convertor.mDatumPar.getLocalEllips()) {
            Convertor.mDatumPar.setLocalEllips(target);
            needSave = true;
        }

        //保存
        if (needSave) {
            Convertor.saveDam();
        }
    }
}
