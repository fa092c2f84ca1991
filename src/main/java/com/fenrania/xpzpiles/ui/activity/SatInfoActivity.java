/*
 * Shows live satellite-receiver status (latitude and longitude, fix type, height, speed, satellite
 * counts, PDOP and differential time) alongside one of three satellite views picked with buttons.
 * On create it looks up the board server in the CanBus sensor registry and binds an observer under
 * TAG. The observer's GGA, GSV and VTG callbacks wrap each non-null event in a Message for
 * mHandler, which writes the values into the views. Each button leaves exactly one satellite view
 * visible. On destroy the observer is unbound before pending messages are dropped, so no update
 * reaches the views afterwards.
 */
package com.fenrania.xpzpiles.ui.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tj.cn.baseframework.bus.base.CanBus;
import com.tj.cn.baseframework.bus.sensor.expand.board.BoardServer;
import com.tj.cn.baseframework.bus.sensor.expand.board.BoardTrackObserver;
import com.tj.cn.baseframework.bus.sensor.expand.board.nmea.GGAEntity;
import com.tj.cn.baseframework.bus.sensor.expand.board.nmea.GSVMapEvent;
import com.tj.cn.baseframework.bus.sensor.expand.board.nmea.SatelliteEntity;
import com.tj.cn.baseframework.bus.sensor.expand.board.nmea.VTGEvent;
import com.tj.cn.commonutils.vo.GpsEnum;
import com.fenrania.xpzpiles.R;
import com.fenrania.xpzpiles.app.ActivityManager;
import com.fenrania.xpzpiles.ui.view.listview.SatellitesDetialListView;
import com.fenrania.xpzpiles.ui.view.listview.SatellitesLocationView;
import com.fenrania.xpzpiles.ui.view.listview.SatellitesSNRView;

import java.util.HashMap;

//卫星信息状态
public class SatInfoActivity extends TitledActivity implements View.OnClickListener {


    /**
     * Message.what codes that route each receiver event type to its branch in mHandler.
     */
    private static final int GGA = 0;
    private static final int GSV = 1;
    private static final int VTG = 2;
    /**
     * Also used as the subscription key for bindSubject and unBindSubject, so both calls must use
     * the same value.
     */
    public static final String TAG = "SatInfoActivity";

    private TextView mStateLatValue;//纬度
    private TextView mStateLonValue;//经度
    private TextView mTxtPositionType;
    private TextView mTxtHeight;//海拔
    private TextView mTxtSpeed;//速度
    private TextView mTxtVisibleSatCount;//可见卫星数量
    private TextView mTxtPDOP;
    private TextView mTxtSatCount;//解算卫星数
    private TextView mTxtdiffertime;//差分时间
    /**
     * Legend layout, shown only together with the satellite location view.
     */
    private RelativeLayout mRllegend;
    private LinearLayout mBtnToSNR, mBtnToSateLocation, mBtnToDetailInfo;
    private SatellitesSNRView mSnrView;//信号示意图
    private SatellitesLocationView mLocationView;//卫星位置示意图
    private SatellitesDetialListView mDetailView;//详细信息示意图
    private LinearLayout mBack;
    /**
     * Null when the registry has no "SSM_BOARD" entry; register and unRegister then do nothing and
     * the screen never updates.
     */
    private BoardServer boardServer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_satinfo);
        // Registers the activity with ActivityManager, which the back button later asks to end it.
        ActivityManager.getInstance().pushStack(this);
        setTitle(true, "卫星状态", false, false);
        // initView must run before register, because the handler that register feeds writes into
        // the views looked up here.
        initView();
        boardServer = (BoardServer) CanBus.Instance().getSsm().get("SSM_BOARD");
        register();

    }


    private void register() {
        BoardServer server = boardServer;
        if (server != null) {
            // The callbacks do not touch views directly. They hand events to mHandler so the
            // updates run on the thread that created the handler.
            server.bindSubject(TAG, new BoardTrackObserver() {
                @Override
                public void ggaNotify(GGAEntity entityMap, String tag) {
                    if (entityMap != null) {
                        Message message = Message.obtain();
                        message.what = GGA;
                        message.obj = entityMap;
                        mHandler.sendMessage(message);
                    }
                }

                @Override
                public void gsvNotify(GSVMapEvent nmeaEvent) {
                    if (nmeaEvent != null) {
                        Message message = Message.obtain();
                        message.what = GSV;
                        message.obj = nmeaEvent;
                        mHandler.sendMessage(message);
                    }
                }

                @Override
                public void vtgNotify(VTGEvent nmeaEvent) {
                    if (nmeaEvent != null) {
                        Message message = Message.obtain();
                        message.what = VTG;
                        message.obj = nmeaEvent;
                        mHandler.sendMessage(message);
                    }
                }
            });
        }
    }

    /**
     * 解除订阅
     */
    private void unRegister() {
        BoardServer server = boardServer;
        if (server != null) {
            // Removes the observer bound under TAG so that no new events are queued after destroy.
            server.unBindSubject(TAG);
        }
    }


    private void initView() {
        mStateLatValue = findViewById(R.id.state_Lat_value);
        mStateLonValue = findViewById(R.id.state_lon_value);
        mTxtPositionType = findViewById(R.id.txtPositionType);
        mTxtHeight = findViewById(R.id.txtHeight);
        mTxtSpeed = findViewById(R.id.txtSpeed);
        mTxtVisibleSatCount = findViewById(R.id.txtVisibleSatCount);
        mTxtPDOP = findViewById(R.id.txtPDOP);
        mTxtSatCount = findViewById(R.id.txtSatCount);
        mTxtdiffertime = findViewById(R.id.txtdiffertime);
        mSnrView = findViewById(R.id.snrView);
        mLocationView = findViewById(R.id.locationView);
        mDetailView = findViewById(R.id.detailView);
        mRllegend = findViewById(R.id.rllegend);
        mBtnToSateLocation = findViewById(R.id.btnToSateLocation);
        mBtnToSateLocation.setOnClickListener(this);
        mBtnToSNR = findViewById(R.id.btnToSNR);
        mBtnToSNR.setOnClickListener(this);
        mBtnToDetailInfo = findViewById(R.id.btnToDetailInfo);
        mBtnToDetailInfo.setOnClickListener(this);
        mBack = findViewById(R.id.ll_back);
        mBack.setOnClickListener(this);
    }
    @Override
    protected void onDestroy() {
        unRegister();
        // Passing null removes every pending callback and message, so queued GGA, GSV or VTG
        // events are dropped instead of updating a destroyed screen.
        mHandler.removeCallbacksAndMessages(null);
        // Only a view whose isShown() is true is cleared. A hidden view keeps whatever satellites
        // it last received.
        if (mSnrView.isShown()) {
            mSnrView.clearSatellites();
        }
        if (mLocationView.isShown()) {
            mLocationView.clearSatellites();
        }
        if (mDetailView.isShown()) {
            mDetailView.clearSatellites();
        }
        super.onDestroy();

    }

    @Override
    public void onClick(View v) {
        // A click on the back layout ends the activity through ActivityManager, keeping its stack
        // in step with the earlier pushStack.
        switch (v.getId()) {
            case R.id.btnToSateLocation:
                showSateLocation();
                break;
            case R.id.btnToSNR:
                showSNRView();
                break;
            case R.id.btnToDetailInfo:
                showDetailView();
                break;
            case R.id.ll_back:
                ActivityManager.getInstance().endActivity(this);
                break;
        }
    }

    private void showSateLocation() {
        // If the view is already showing, nothing changes. Otherwise it is made visible, the other
        // two views are hidden, and the legend is turned on.
        if (mLocationView.isShown()) {
            return;
        } else {
            mSnrView.setVisibility(View.GONE);
            mLocationView.setVisibility(View.VISIBLE);
            mRllegend.setVisibility(View.VISIBLE);
            mDetailView.setVisibility(View.GONE);
        }
    }

    private void showSNRView() {
        if (mSnrView.isShown()) {
            return;
        } else {
            mSnrView.setVisibility(View.VISIBLE);
            mLocationView.setVisibility(View.GONE);
            mRllegend.setVisibility(View.GONE);
            mDetailView.setVisibility(View.GONE);
        }
    }

    /**
     * Same pattern as the other two switches: only the detail view stays visible, and the legend
     * is hidden.
     */
    private void showDetailView() {
        if (mDetailView.isShown()) {
            return;
        } else {
            mSnrView.setVisibility(View.GONE);
            mLocationView.setVisibility(View.GONE);
            mRllegend.setVisibility(View.GONE);
            mDetailView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * A Handler built with no Looper binds to the looper of the thread that constructs the
     * activity, so handleMessage can update views safely.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case GGA://注册的位置信息变化事件

                    try {
                        GGAEntity gga = (GGAEntity) msg.obj;
                        //纬度
                        mStateLatValue.setText(String.format("%.8f", gga.mLatitude) + " " + gga.mNthSthHemesphere);
                        //经度
                        mStateLonValue.setText(String.format("%.8f", gga.mLongitude) + " " + gga.mWstEstHemesphere);
                        //定位状态
                        int type = gga.mGpsStatus;
                        // mGpsStatus is used directly as an index into the position-type names. An
                        // out-of-range status throws here, the catch prints it, and the remaining
                        // fields of this update are left as they were.
                        String[] typeList=GpsEnum.Gps1PositionType.toArray();
                        mTxtPositionType.setText(typeList[type]);
                        //参与定位的卫星数
                        mTxtVisibleSatCount.setText(String.format("" + gga.mNbsat).isEmpty() ? "0" : gga.mNbsat + "");
                        //定位精度
                        mTxtPDOP.setText(String.valueOf(String.format("%.2f", gga.mPDOP)));
                        //解算的卫星数
                        mTxtSatCount.setText(String.valueOf(gga.mCaculateSatNum));
                        //高度
                        mTxtHeight.setText(String.format("%.2f", gga.mHeight) + " m");
                        // 差分时间
                        mTxtdiffertime.setText(String.valueOf(gga.mDiffTime));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                // GGA and GSV both write mTxtVisibleSatCount, so the label shows whichever of the
                // two messages arrived last.
                case GSV://可视卫星的信息
                    try {
                        GSVMapEvent nmeaEvent = (GSVMapEvent) msg.obj;
                        HashMap<Integer, SatelliteEntity> map = nmeaEvent.mMap;
                        // An empty satellite map returns before anything is set, so the count and
                        // the views keep the previous values.
                        if (map.size() == 0) {
                            return;
                        }
                        //可视卫星数
                        mTxtVisibleSatCount.setText(String.valueOf(nmeaEvent.mSeenSatNum));
                        // Only the visible view receives the map. A view switched into sight later
                        // shows its old data until the next non-empty GSV arrives.
                        if (mLocationView.isShown()) {
                            mLocationView.setGSVMap(map);
                        }
                        if (mSnrView.isShown()) {
                            mSnrView.setGSVMap(map);
                        }
                        if (mDetailView.isShown()) {
                            mDetailView.setGSVMap(map);
                        }

                    } catch (Exception e) {
                        // Errors here are logged under TAG, while the GGA and VTG branches print
                        // stack traces instead.
                        Log.e(TAG, "错误：" + e.getMessage());
                    }
                    break;
                case VTG://车辆的速度
                    try {
                        VTGEvent vtgmsg = (VTGEvent) msg.obj;
                        //速度
                        mTxtSpeed.setText(String.format("%.2f", vtgmsg.mSpeed) + " km/h");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
            }
        }
    };

    @Override
    protected void onResume() {
        super.onResume();
    }
}
