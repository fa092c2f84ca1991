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
import com.tj.cn.baseframework.bean.PilePackBean;
import com.tj.cn.baseframework.bus.process.ProcessNode;
import com.tj.cn.baseframework.bus.process.WorkShop;
import com.tj.cn.baseframework.bus.strategy.AutoDataSource;
import com.tj.cn.baseframework.bus.strategy.StrategyObserve;
import com.tj.cn.baseframework.bus.swiot.SwIotNode;
import com.tj.cn.baseframework.bus.upload.BusinessNode;
import com.tj.cn.baseframework.dao.impl.PilePointDaoImpl;
import com.tj.cn.baseframework.dao.impl.PilingProcessDaoImpl;
import com.tj.cn.baseframework.po.PilingProcessModel;
import com.tj.cn.baseframework.po.ReportModel;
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
import com.tj.cn.commonutils.callback.DialogCallBack;
import com.tj.cn.commonutils.utils.ToastUtil;
import com.tj.cn.commonutils.utils.dbhelper.SqlParam;
import com.tj.cn.commonutils.utils.dbhelper.Strategy;
import com.tj.cn.commonutils.utils.dbhelper.callback.InsertCallback;
import com.tj.cn.commonutils.utils.dbhelper.callback.UpdateCallback;
import com.tj.cn.commonutils.vo.PileFinishStateEnum;
import com.fenrania.xpzpiles.R;
import com.fenrania.xpzpiles.app.ActivityManager;
import com.fenrania.xpzpiles.ui.activity.device.UploadDeviceActivity;
import com.fenrania.xpzpiles.ui.dialog.DialogAnewPiling;
import com.fenrania.xpzpiles.ui.dialog.DialogDeviceInfoWeb;
import com.fenrania.xpzpiles.ui.dialog.DialogInterval;
import com.fenrania.xpzpiles.ui.dialog.DialogLogin;
import com.fenrania.xpzpiles.ui.dialog.DialogMachineInfo;
import com.fenrania.xpzpiles.ui.dialog.DialogMenu;
import com.fenrania.xpzpiles.ui.dialog.Guide_Result_Dialog;
import com.fenrania.xpzpiles.ui.view.chart.PointGuideView;

import java.util.List;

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
                showPile(pilePointModel);
            }
        });

        // The piles come from the strategy's data source, chosen by the work mode setting; it is
        // made when the main screen first opens, and again when it comes back after a mode change.
        StrategyNode strategyNode = CanBus.Instance().getStrategy();
        if (strategyNode != null && strategyNode.getDataSource() == null) {
            registerSource(strategyNode);
        }
        if (strategyNode != null) {
            strategyNode.getStrategy().bindObserver(TAG, strategyObserve);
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

    /** Registering the source of the stored work mode rebinds the track component's map to it. */
    private static void registerSource(StrategyNode strategyNode) {
        if (ConfigUtil.getInstance().getAutoStrategy()) {
            strategyNode.registerAuto();
        } else {
            strategyNode.registeManual();
        }
    }

    /** Back from another screen (the settings): a work mode changed there is taken now. */
    @Override
    protected void onRestart() {
        super.onRestart();
        StrategyNode strategyNode = CanBus.Instance().getStrategy();
        if (strategyNode != null && strategyNode.getDataSource() != null
                && (strategyNode.getDataSource() instanceof AutoDataSource) != ConfigUtil.getInstance().getAutoStrategy()) {
            registerSource(strategyNode);
        }
    }

    /** The guide, the pile's name and the map's selection follow the chosen pile. */
    private void showPile(final PilePointModel pile) {
        targetPile = pile;
        mapView.getMap().setSelectedPile(pile);
        uiHandler.post(new Runnable() {
            @Override
            public void run() {
                tvPile.setText(pile == null ? "" : pile.getPileName());
            }
        });
    }

    /** Last mould sample the strategy passed on: where a pile is made when its work opens. */
    private volatile MouldTrack lastMould;

    /**
     * Follows the strategy: the pile it selects is shown as a map pick is; work opening on a pile
     * binds that pile's work shop to the process node, and work closing hands the pile's report to
     * the uploads before the shop is unbound.
     */
    private final StrategyObserve strategyObserve = new StrategyObserve() {
        @Override
        public void openWork(final PilePointModel pile, final PilePointModel pileright) {
            // A pile already finished is piled again only when the user confirms it.
            if (pile != null && pile.getIsFinish() == PileFinishStateEnum.FINISH.getMode()) {
                uiHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        askAnewPiling(pile, pileright);
                    }
                });
                return;
            }
            open(pile, pileright);
        }

        @Override
        public void closeWork(PilePointModel pile, PilePointModel pileright) {
            ProcessNode process = CanBus.Instance().getProcess();
            WorkShop shop = process == null ? null : process.getWorkShop();
            if (shop == null) {
                return;
            }
            final ReportModel report = shop.getReport(shop.pilePointModel, 1, 0);
            upload(report, shop.pilePointModel, pile);
            // Two axes: the right pile ends at as many lift rows as the left one.
            if (report != null && ConfigUtil.getInstance().getSumAx() == 2) {
                upload(shop.getReport(shop.pilePointModelright, 2, report.getUpCount()), shop.pilePointModelright, pileright);
            }
            process.unBindDataSource(null);
            if (report != null) {
                final PilePointModel done = shop.pilePointModel;
                uiHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        new Guide_Result_Dialog(report, report.getConclusion(), done).show();
                    }
                });
            }
        }

        @Override
        public void isHaveWorking(MouldTrack data) {
            lastMould = data;
        }

        @Override
        public void working(PilingProcessModel data, int number) {
        }

        @Override
        public void selected(PilePointModel data, PilePointModel dataright) {
            showPile(data);
        }

        @Override
        public void rotaryCar(double angle) {
        }
    };

    /** Binds the pile's work shop, made where the rig stands, to the process node. */
    private void open(PilePointModel pile, PilePointModel pileright) {
        MouldTrack at = lastMould;
        ProcessNode process = CanBus.Instance().getProcess();
        if (pile == null || at == null || process == null) {
            return;
        }
        PilePointModel left = located(pile, at.getMouldX(), at.getMouldY(), at.getMouldH());
        PilePointModel right = located(pileright == null ? pile : pileright,
                at.getMouldXRight(), at.getMouldYRight(), at.getMouldHRight());
        process.bindDataSource(new WorkShop(left, right, resume(left, right), ConfigUtil.getInstance().getSumAx()), null);
    }

    /** 重新打桩: confirm opens the work on the finished pile, cancel leaves it closed. */
    private void askAnewPiling(final PilePointModel pile, final PilePointModel pileright) {
        final DialogAnewPiling dialog = new DialogAnewPiling();
        dialog.setTitle(getString(R.string.anew_piling_title));
        dialog.setMessage(getString(R.string.anew_piling_message, pile.getPileName()));
        dialog.setCallBack(new DialogCallBack() {
            @Override
            public void click(Object obj) {
                dialog.dismissDialog();
                open(pile, pileright);
            }

            @Override
            public void cancel() {
                dialog.dismissDialog();
            }
        });
        dialog.show();
    }

    /** A copy of the pile standing where it is actually made. */
    private static PilePointModel located(PilePointModel pile, double x, double y, double h) {
        PilePointModel located = pile.clone();
        located.setInfactX(x);
        located.setInfactY(y);
        located.setInfactH((float) h);
        return located;
    }

    /** Where the piles' work resumes: their last stored process rows (none for a new pile). */
    private static PilePackBean resume(PilePointModel left, PilePointModel right) {
        PilingProcessModel l = lastRow(left), r = lastRow(right);
        PilePackBean bean = new PilePackBean(l.getDrillingDepth(), l.getOffsetZ(), l.getOrderNumber(), l.getTimetemp(),
                l.getCementVolume(), r.getDrillingDepth(), r.getOffsetZ(), r.getOrderNumber(), r.getTimetemp(),
                r.getCementVolume(), (float) left.getInfactX(), (float) left.getInfactY(), l.getLinearMeterString(),
                l.getStirCount(), r.getLinearMeterString());
        bean.setStringtime(l.getStirringTime());
        bean.setStringtimeright(r.getStirringTime());
        return bean;
    }

    private static PilingProcessModel lastRow(PilePointModel pile) {
        List<PilingProcessModel> rows = new PilingProcessDaoImpl().queryAll(new SqlParam.Builder(PilingProcessModel.class)
                .selection("UUID = ?", new String[]{pile.getUUID()}).orderBy("OrderNumber DESC").limit("1").build());
        return rows.isEmpty() ? new PilingProcessModel() : rows.get(0);
    }

    /**
     * The IoT upload first, then the business one, which reads the result row back and completes
     * it, so the row keeps the report's conclusion. The IoT result takes the conclusion as a
     * number: 0 when every check of the report passed. A pile without any process row has no
     * report. A pile with a report is done: it is stored as finished, in the copy the uploads
     * write back and in the data source's pile the map draws; the SwIot link gets the result too.
     */
    private static void upload(ReportModel report, final PilePointModel pile, PilePointModel sourcePile) {
        if (report == null) {
            return;
        }
        pile.setIsFinish(PileFinishStateEnum.FINISH.getMode());
        if (sourcePile != null) {
            sourcePile.setIsFinish(PileFinishStateEnum.FINISH.getMode());
        }
        new PilePointDaoImpl().update(new SqlParam.Builder("PilePointModel").selection("UUID = ?",
                new String[]{pile.getUUID()}).build(), new UpdateCallback() {
            @Override
            public ContentValues updateReal(int i) {
                ContentValues finished = new ContentValues();
                finished.put("IsFinish", pile.getIsFinish());
                return finished;
            }
        });
        CanBus bus = CanBus.Instance();
        int pileTips = "0".equals(report.getStatus()) ? 0 : 1;
        if (bus.getIot() != null) {
            bus.getIot().getIotComponent().uploadResult(report, pile, null, report.getVerticality(), pileTips);
        }
        BusinessNode business = (BusinessNode) bus.get("BUSINESS");
        if (business != null) {
            business.getBusinessComponent().uploadResult(report, pile, null);
        }
        SwIotNode swIot = (SwIotNode) bus.get("SWIOT");
        if (swIot != null) {
            swIot.getSwIotComponent().addResult(report, pile, report.getVerticality(), pileTips);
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
        startActivity(new Intent(this, ResultQueryActivity.class));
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
        if (CanBus.Instance().getStrategy() != null) {
            CanBus.Instance().getStrategy().getStrategy().unBindObserver(TAG);
        }
        uiHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
}
