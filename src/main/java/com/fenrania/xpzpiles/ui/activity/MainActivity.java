package com.fenrania.xpzpiles.ui.activity;

import android.content.ContentValues;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.tj.cn.baseframework.api.SysOperator;
import com.tj.cn.baseframework.bean.RespDeviceBean;
import com.tj.cn.baseframework.bean.RespLoginBean;
import com.tj.cn.baseframework.bean.RespLotIntervalSiteBean;
import com.tj.cn.baseframework.bean.RespMachineBean;
import com.tj.cn.baseframework.bus.base.CanBus;
import com.tj.cn.baseframework.bus.mould.MouldComponent;
import com.tj.cn.baseframework.bus.mould.MouldNode;
import com.tj.cn.baseframework.bus.mould.MouldObserver;
import com.tj.cn.baseframework.bus.mould.MouldTrack;
import com.tj.cn.baseframework.bus.sensor.base.config.ConfigUtil;
import com.tj.cn.baseframework.bus.sensor.base.socket.http.HttpCallback;
import com.tj.cn.baseframework.bus.sensor.expand.service.UploadServer;
import com.tj.cn.baseframework.bus.strategy.StrategyNode;
import com.tj.cn.baseframework.bus.track.TrackNode;
import com.tj.cn.baseframework.bus.track.callback.MapViewCallBack;
import com.tj.cn.baseframework.bus.track.map.MapView;
import com.tj.cn.baseframework.dao.impl.PilingZoneDaoImpl;
import com.tj.cn.baseframework.po.DeviceInfoModel;
import com.tj.cn.baseframework.po.PilePointModel;
import com.tj.cn.baseframework.po.PilingZoneModel;
import com.tj.cn.baseframework.po.PipeMachine;
import com.tj.cn.commonutils.utils.ToastUtil;
import com.tj.cn.commonutils.utils.dbhelper.SqlParam;
import com.tj.cn.commonutils.utils.dbhelper.Strategy;
import com.tj.cn.commonutils.utils.dbhelper.callback.InsertCallback;
import com.fenrania.xpzpiles.R;
import com.fenrania.xpzpiles.app.ActivityManager;
import com.fenrania.xpzpiles.ui.activity.device.UploadDeviceActivity;
import com.fenrania.xpzpiles.ui.dialog.DialogDeviceInfoWeb;
import com.fenrania.xpzpiles.ui.dialog.DialogInterval;
import com.fenrania.xpzpiles.ui.dialog.DialogLogin;
import com.fenrania.xpzpiles.ui.dialog.DialogMachineInfo;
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
        // Nobody signed in (no SysModel row with State 1): the login comes first.
        if (SysOperator.getMode() != 1) {
            showLogin();
        }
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

    private DialogLogin dialogLogin;
    private final Gson gson = new Gson();

    /**
     * The login dialog stays until the platform takes the user and the machine, terminal and pile
     * area are chosen; the session is then saved as the signed-in one. Its settings link opens the
     * upload setting, where the platform's address is set.
     */
    private void showLogin() {
        dialogLogin = new DialogLogin();
        dialogLogin.setCallBack(new DialogLogin.DialogLoginCallBack() {
            @Override
            public void login(String userName, String password) {
                final UploadServer upload = (UploadServer) CanBus.Instance().getSsm().get("SSM_UPLOAD");
                if (upload == null) {
                    ToastUtil.showMsg("上传管理未打开");
                    return;
                }
                upload.Login(userName, password, new LoginStep() {
                    @Override
                    void next(String data) {
                        RespLoginBean.DataBean user = gson.fromJson(data, RespLoginBean.class).getData();
                        SysOperator.init(user.getRandomCode());
                        SysOperator.setRandomCode(user.getRandomCode());
                        SysOperator.setUserName(user.getUserName());
                        SysOperator.setLoginTime(System.currentTimeMillis());
                        SysOperator.setProjectId(user.getProjectId());
                        SysOperator.setBidId(user.getBidId());
                        SysOperator.setBidName(user.getBidName());
                        SysOperator.setSectName(user.getSectName());
                        SysOperator.setAreaId(user.getAreaId());
                        SysOperator.setAreaName(user.getAreaName());
                        SysOperator.setSiteId(user.getSiteId());
                        SysOperator.setCategory(user.getCategory());
                        SysOperator.setProductKey(user.getProductKey());
                        SysOperator.setDeviceName(user.getDeviceName());
                        SysOperator.setDeviceSecret(user.getDeviceSecret());
                        chooseMachine(upload);
                    }
                });
            }

            @Override
            public void setting() {
                startActivity(new Intent(MainActivity.this, UploadDeviceActivity.class));
            }
        });
        dialogLogin.showDialog();
    }

    /** The session's machines; the chosen one is the rig's. */
    private void chooseMachine(final UploadServer upload) {
        upload.DownloadMachine(SysOperator.getRandomCode(), new LoginStep() {
            @Override
            void next(String data) {
                DialogMachineInfo dialog = new DialogMachineInfo();
                dialog.setDataBeans(gson.fromJson(data, RespMachineBean.class).getData().getMachineList());
                dialog.setCallBack(new DialogMachineInfo.DialogMachineCallBack() {
                    @Override
                    public void setMachineInfo(int which, PipeMachine machine) {
                        SysOperator.setMachineId(machine.getMachineId());
                        chooseTerminal(upload);
                    }
                });
                dialog.show();
            }
        });
    }

    /** The session's terminals; the chosen one is this device. */
    private void chooseTerminal(final UploadServer upload) {
        upload.DownTerminal(SysOperator.getRandomCode(), new LoginStep() {
            @Override
            void next(String data) {
                DialogDeviceInfoWeb dialog = new DialogDeviceInfoWeb();
                dialog.setDataBeans(gson.fromJson(data, RespDeviceBean.class).getData().getTerminalList());
                dialog.setCallBack(new DialogDeviceInfoWeb.DialogDeviceWebCallBack() {
                    @Override
                    public void setDeviceInfo(int index, DeviceInfoModel deviceInfoModel) {
                        SysOperator.setTerminalId(deviceInfoModel.getTerminalId());
                        chooseZone(upload);
                    }
                });
                dialog.show();
            }
        });
    }

    /** The pile areas of the user's bid, area and site; the chosen one is stored and worked on. */
    private void chooseZone(UploadServer upload) {
        upload.Pilearea(SysOperator.getBidId(), SysOperator.getAreaId(), SysOperator.getSiteId(), new LoginStep() {
            @Override
            void next(String data) {
                DialogInterval dialog = new DialogInterval();
                dialog.setDataBeans(gson.fromJson(data, RespLotIntervalSiteBean.class).getRows());
                dialog.setCallBack(new DialogInterval.DialogIntervalCallBack() {
                    @Override
                    public void setIntervalClick(int which, final PilingZoneModel zoneModel) {
                        new PilingZoneDaoImpl().insert(new SqlParam.Builder("PilingZoneModel").build(), Strategy.REPLACE, new InsertCallback() {
                            @Override
                            public ContentValues insertReal(int i) {
                                return zoneModel.getContentValues();
                            }
                        });
                        SysOperator.setSiteIntervalId(zoneModel.getSiteIntervalId());
                        SysOperator.setState(1);
                        SysOperator.saveConfig();
                        // Loads the saved row again as the signed-in one (mode 1).
                        SysOperator.init(null);
                        dialogLogin.dismissDialog();
                    }
                });
                dialog.show();
            }
        });
    }

    /**
     * One platform request of the login: the answer is taken on the main thread; a refusal is
     * shown as the platform gives it.
     */
    private abstract class LoginStep implements HttpCallback {
        abstract void next(String data);

        @Override
        public void onSuccess(final String data) {
            uiHandler.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        next(data);
                    } catch (Exception e) {
                        ToastUtil.showMsg("请求失败请重试");
                    }
                }
            });
        }

        @Override
        public void onError(String error) {
            ToastUtil.showMsg(error);
        }
    }

    @Override
    protected void onDestroy() {
        bindMould(false);
        uiHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
}
