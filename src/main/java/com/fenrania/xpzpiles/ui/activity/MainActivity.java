package com.fenrania.xpzpiles.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.tj.cn.baseframework.bus.base.CanBus;
import com.tj.cn.baseframework.bus.mould.MouldComponent;
import com.tj.cn.baseframework.bus.mould.MouldNode;
import com.tj.cn.baseframework.bus.mould.MouldObserver;
import com.tj.cn.baseframework.bus.mould.MouldTrack;
import com.tj.cn.baseframework.bus.sensor.base.config.ConfigUtil;
import com.tj.cn.baseframework.bus.strategy.StrategyNode;
import com.tj.cn.baseframework.bus.track.TrackNode;
import com.tj.cn.baseframework.bus.track.callback.MapViewCallBack;
import com.tj.cn.baseframework.bus.track.map.MapView;
import com.tj.cn.baseframework.po.PilePointModel;
import com.fenrania.xpzpiles.R;
import com.fenrania.xpzpiles.app.ActivityManager;
import com.fenrania.xpzpiles.ui.dialog.DialogMenu;
import com.fenrania.xpzpiles.ui.view.chart.PointGuideView;

/**
 * Main screen: the title bar, the map of piles and rig, the guide to the chosen pile and the menu.
 */
public class MainActivity extends TitledActivity implements DialogMenu.DialogMenuCallBack, View.OnClickListener {
    private static final String TAG = "MainActivity";

    private MapView mapView;
    private PointGuideView guideView;
    private TextView tvPile;
    private DialogMenu dialogMenu;
    /** Pile picked on the map (double tap); the guide shows the rig's offset to it. */
    private volatile PilePointModel targetPile;
    private final Handler uiHandler = new Handler(Looper.getMainLooper());

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        ActivityManager.getInstance().pushStack(this);
        setTitle(false, getString(R.string.main_title), true, true);

        mapView = findViewById(R.id.map_main);
        guideView = findViewById(R.id.guide_main);
        tvPile = findViewById(R.id.tv_pile_main);
        findViewById(R.id.btn_zoomin_main).setOnClickListener(this);
        findViewById(R.id.btn_zoomout_main).setOnClickListener(this);
        findViewById(R.id.btn_location_main).setOnClickListener(this);
        findViewById(R.id.btn_menu_main).setOnClickListener(this);

        mapView.setCallBack(new MapViewCallBack() {
            @Override
            public void selected(final PilePointModel pilePointModel) {
                targetPile = pilePointModel;
                uiHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        tvPile.setText(pilePointModel == null ? "" : pilePointModel.getPileName());
                    }
                });
            }
        });

        // The piles come from the strategy's data source, chosen by the work mode setting; it is
        // made once, when the main screen first opens.
        StrategyNode strategyNode = CanBus.Instance().getStrategy();
        if (strategyNode != null && strategyNode.getDataSource() == null) {
            if (ConfigUtil.getInstance().getAutoStrategy()) {
                strategyNode.registerAuto();
            } else {
                strategyNode.registeManual();
            }
        }
        // The track component draws the rig and the piles of the data source on this map.
        TrackNode trackNode = CanBus.Instance().getTrack();
        if (trackNode != null && trackNode.getComponent() != null) {
            trackNode.getComponent().bindMap(mapView.getMap());
        }
        bindMould(true);

        dialogMenu = new DialogMenu();
        dialogMenu.setDialogMenuCallBack(this);
    }

    /** Feeds the guide view with the offset from the rig to the chosen pile. */
    private void bindMould(boolean isBind) {
        MouldNode mouldNode = CanBus.Instance().getMould();
        if (mouldNode == null) {
            return;
        }
        MouldComponent mould = mouldNode.getMould();
        if (mould == null) {
            return;
        }
        if (!isBind) {
            mould.unBindSubject(TAG);
            return;
        }
        mould.bindSubject(TAG, new MouldObserver() {
            @Override
            public void mouldTrackNotify(MouldTrack mouldTrack) {
                final PilePointModel pile = targetPile;
                if (pile == null || mouldTrack == null) {
                    return;
                }
                final float dx = (float) (pile.getDesignX() - mouldTrack.getMouldX());
                final float dy = (float) (pile.getDesignY() - mouldTrack.getMouldY());
                uiHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        guideView.setData(dx, dy);
                    }
                });
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_zoomin_main:
                mapView.zoomIn(false);
                break;
            case R.id.btn_zoomout_main:
                mapView.zoomOut(false);
                break;
            case R.id.btn_location_main:
                mapView.location();
                break;
            case R.id.btn_menu_main:
                dialogMenu.show();
                break;
        }
    }

    @Override
    public void btn_ProjectManagement() {
        startActivity(new Intent(this, ProjectManagerActivity.class));
    }

    @Override
    public void btn_UpData() {
        startActivity(new Intent(this, UpLoadActivity.class));
    }

    /** The file import screen is NewProjectActivity (layout activity_import_file). */
    @Override
    public void btn_ImportFile() {
        startActivity(new Intent(this, NewProjectActivity.class));
    }

    @Override
    public void btn_Calibration() {
        startActivity(new Intent(this, CalibrationActivity.class));
    }

    @Override
    public void btn_setting() {
        startActivity(new Intent(this, SettingActivity.class));
    }

    @Override
    public void btn_exit() {
        ActivityManager.getInstance().AppExit(this);
    }

    @Override
    protected void onDestroy() {
        bindMould(false);
        uiHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
}
