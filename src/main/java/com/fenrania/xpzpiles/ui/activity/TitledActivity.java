/*
 * Shows a status title bar for the activities that extend this one: clock, GPS and encoder quality
 * text, network and signal icons, and one icon per sensor device. In onCreate it registers a
 * connectivity broadcast receiver and a phone-state listener, and it subscribes to the board,
 * encoder and sensor-node services on the CanBus under a key built from this object's hashCode.
 * Those callbacks and the receiver only update fields or post Message objects to mHandler, and
 * mHandler's handleMessage does all view changes. Most sensor reports are throttled to at most one
 * message per device per second. onDestroy undoes every registration with the same hashCode key.
 */
package com.fenrania.xpzpiles.ui.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.PhoneStateListener;
import android.telephony.SignalStrength;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tj.cn.baseframework.bus.base.CanBus;
import com.tj.cn.baseframework.bus.base.NodeObserver;
import com.tj.cn.baseframework.bus.sensor.SsmNode;
import com.tj.cn.baseframework.bus.sensor.base.SD.DeviceStateEnum;
import com.tj.cn.baseframework.bus.sensor.base.SD.SensorDeviceState;
import com.tj.cn.baseframework.bus.sensor.base.SSM.ServerNodeObserver;
import com.tj.cn.baseframework.bus.sensor.expand.board.BoardServer;
import com.tj.cn.baseframework.bus.sensor.expand.board.BoardTrackObserver;
import com.tj.cn.baseframework.bus.sensor.expand.board.nmea.BoardEntity;
import com.tj.cn.baseframework.bus.sensor.expand.encoder.EncoderObserver;
import com.tj.cn.baseframework.bus.sensor.expand.encoder.EncoderServer;
import com.tj.cn.commonutils.vo.GpsEnum;
import com.fenrania.xpzpiles.R;
import com.fenrania.xpzpiles.app.BaseApp;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

/**
 * Subclasses must call one of the overridden setContentView methods with a layout that contains
 * the title bar views before setTitle is called or any handler message arrives. Otherwise the view
 * fields stay null: setTitle will throw, and handleMessage will log and drop the update.
 */
public class TitledActivity extends MyBaseActivity {

    /**
     * Throttle window shared by the recvLast* timestamps. A device report is forwarded only when
     * more than 1000 ms have passed since the last forwarded one. For example, with the last send
     * at 10000 ms, a report at 10500 is dropped, one at 11000 is also dropped (the test is
     * strictly greater), and one at 11001 is sent.
     */
    private static final int    INTERVAL       = 1000; // 状态消息最小发送间隔ms
    /**
     * These values equal Android's TelephonyManager.NETWORK_TYPE_* constants, so getNetworkClass
     * can switch directly on the value returned by telephonyManager.getNetworkType().
     */
    public static final int      NETWORK_TYPE_UNKNOWN = 0;
    public static final int      NETWORK_TYPE_GPRS    = 1;
    public static final int      NETWORK_TYPE_EDGE    = 2;
    public static final int      NETWORK_TYPE_UMTS    = 3;
    public static final int      NETWORK_TYPE_CDMA    = 4;
    public static final int      NETWORK_TYPE_EVDO_0  = 5;
    public static final int      NETWORK_TYPE_EVDO_A  = 6;
    public static final int      NETWORK_TYPE_1xRTT   = 7;
    public static final int      NETWORK_TYPE_HSDPA   = 8;
    public static final int      NETWORK_TYPE_HSUPA   = 9;
    public static final int      NETWORK_TYPE_HSPA    = 10;
    public static final int      NETWORK_TYPE_IDEN    = 11;
    public static final int      NETWORK_TYPE_EVDO_B  = 12;
    public static final int      NETWORK_TYPE_LTE     = 13;
    public static final int      NETWORK_TYPE_EHRPD   = 14;
    public static final int      NETWORK_TYPE_HSPAP   = 15;

    private static final String TAG = "TitledActivity";

    /**
     * Network class definitions
     */
    public static final int      NETWORK_CLASS_UNKNOWN = 0;
    /**
     * Results of getNetworkClass, used by judgeSignalState to pick a signal drawable.
     */
    public static final int      NETWORK_CLASS_2_G     = 1;
    public static final int      NETWORK_CLASS_3_G     = 2;
    public static final int      NETWORK_CLASS_4_G     = 3;

    /**
     * Values for Message.what that choose a branch in mHandler.handleMessage. CONNECT and
     * DISCONNECT share the values 3 and 4 with CONNECT_SENSOR and RECV_SENSOR below, so a message
     * with either value takes the branch whose case label appears in the switch.
     */
    private final int            MONITOR               = 1;
    private final int            GPSQUALITY            = 2;
    private final int            CONNECT               = 3;
    private final int            DISCONNECT            = 4;
    private final int            NETWORK               = 5;
    private final int            Angle                 = 6;
    private final int            Electric              = 7;
    private final int            Transducer            = 8;
    private final int            FlowMeter             = 9;
    private final int            FlowMeter2            = 10;
    private final int            PressurePump          = 11;
    private final int            Pressure              = 12;
    private final int            Pull                  = 13;
    private final int            ENCODEQUALITY         = 14;
    private final int            DragPump              = 15;
    private final int            ElectricRight         = 16;
    private final int            Pressure2             = 17;
    private final int             KG1                   = 18;


    /**
     * Application object set in onCreate. The NETWORK branch of the handler reports each
     * connectivity change to it through setSignal.
     */
    private BaseApp                  app;
    /**
     * 传感器定义
     * */
    private final int      CONNECT_SENSOR     = 3; // "连接";
    /**
     * Device-state codes. The handler's per-sensor switches use the literals 3, 4 and 5, which
     * line up with CONNECT_SENSOR, RECV_SENSOR and DISCONNECT_SENSOR as the inline labels g, 使能/接收
     * and r show.
     */
    private final int      RECV_SENSOR        = 4; // "已收到";
    private final int      DISCONNECT_SENSOR  = 5; // "断开连接";

    /**
     * Title bar views looked up by setupView. They stay null until setContentView has run with a
     * layout that contains them.
     */
    private TextView tvTitle;
    private TextView tvTime;
    private TextView tvEncoderQuality;
    private TextView tvGPSQuality;
    private LinearLayout titleGpss;
    private LinearLayout llNetInfo;

    /**
     * Public so that subclasses can reach the sensor icons directly. The handler switches each one
     * between its _g, _n and _r drawables as device states arrive.
     */
    public ImageView    _imgSignal;
    public ImageView    _imgGps;
    public ImageView    _imgDipangle;
    public ImageView    _imgElectric;
    public ImageView    _imgElectricright;
    public ImageView    _imgFlowMeter;
    public ImageView    _imgFlowMeter2;
    public ImageView    _DragPump;
    public ImageView    _imgTransducer;
    public ImageView    _imgRadio;
    public ImageView    _Pressure;
    public ImageView    _Pull;
    public ImageView    _Pressure2;
    public ImageView    _Kg1;
    private LinearLayout mBack;

    /**
     * Created in onCreate with a fixed GMT+8 zone, so the clock shows that zone no matter what
     * zone the device is set to.
     */
    private SimpleDateFormat datefromat = null;
    private NetWorkChangReceiver netWorkChangReceiver;
    private TelephonyManager telephonyManager;// 手机状态管理器
    private MyPhoneStateListener myPhoneStateListener;

    /**
     * Indexed by TelephonyManager.getPhoneType(). The array has four entries, so indices 0 through
     * 3 are covered.
     */
    private String[]        phoneType = { "未知", "2G", "3G", "4G",};      //2 3 4 G信息
    private String[]        simState  = { "状态未知", "无SIM卡", "被PIN加锁", "被PUK加锁", "被NetWork PIN加锁", "已准备好",};
    /**
     * Drawable of the network-type icon. The broadcast receiver and judgeSignalState write it, and
     * the handler reads it when it next refreshes _imgSignal, so the icon shows whichever value is
     * current when the message is handled.
     */
    private int             signalState = R.drawable.ic_signal_0g;
    /**
     * Throttle timestamp for the encoder observer's quality text. It is separate from
     * recvLastEncode, which throttles the ENCODER device-state icon. Every recvLast* field starts
     * at construction time, so reports in roughly the first second after creation are dropped.
     */
    private long recvLastEncodeState = System.currentTimeMillis();//光电显示业务条件
    /**
     * Signal-bar drawable that MyPhoneStateListener keeps current. _imgRadio shows it only on the
     * next NETWORK message, and until the first strength callback it stays at full bars.
     */
    private int normalSigned = R.drawable.ic_signal_g;   //电信信号级别默认值
    private long recvLastEncode = System.currentTimeMillis();//编码器
    private long recvLastFlow = System.currentTimeMillis();//流量
    private long recvLastFlow2 = System.currentTimeMillis();//第二路流量计
    private long recvLastElectric = System.currentTimeMillis();//电控
    private long recvLastElectricRight = System.currentTimeMillis();//右电控
    private long recvLastPressure = System.currentTimeMillis();//压力
    private long  recvLastPressure2 = System.currentTimeMillis();//第二路压力
    private long recvLastKg1 = System.currentTimeMillis();//KG1
    private long recvLastInclination = System.currentTimeMillis();//双轴
    private long recvLastDragPump = System.currentTimeMillis();//拖拽泵
    private long recvLastHall = System.currentTimeMillis();//霍尔状态

    /**
     * Order matters: the date format and app must exist before bind(true), because board and
     * encoder callbacks may post MONITOR messages that use datefromat, and NETWORK messages that
     * call app.setSignal.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The pattern has two spaces between date and time. For example, a GPS time of 0 ms
        // formats as "1970-01-01  08:00:00" because of the GMT+8 zone.
        datefromat = new SimpleDateFormat("yyyy-MM-dd  HH:mm:ss");
        datefromat.setTimeZone(TimeZone.getTimeZone("GMT+8"));
        app = (BaseApp) getApplication();

        //同时注册多个Action:
        if (netWorkChangReceiver == null) {
            // One receiver covers all three actions, but onReceive acts only on
            // CONNECTIVITY_ACTION. The Wi-Fi actions reach it and are ignored.
            netWorkChangReceiver = new NetWorkChangReceiver();
            IntentFilter filter = new IntentFilter();
            filter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
            filter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
            filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
            registerReceiver(netWorkChangReceiver, filter);
        }

        // 获取手机电话服务，主要获取手机状态。
        telephonyManager = (TelephonyManager) this.getSystemService(Context.TELEPHONY_SERVICE);
        // getSystemService can return null on devices without telephony. In that case no listener
        // is registered, and onDestroy's null check skips the unregistration.
        if (telephonyManager != null) {
            // 获取手机状态变化，比如：信号变化、电话呼入等
            myPhoneStateListener = new MyPhoneStateListener();
            // Registers for signal strength and call state. Only onSignalStrengthsChanged is
            // overridden, so the call-state events fall through to PhoneStateListener's default
            // behaviour.
            telephonyManager.listen(myPhoneStateListener,
                    PhoneStateListener.LISTEN_SIGNAL_STRENGTHS |
                            PhoneStateListener.LISTEN_CALL_STATE |
                            PhoneStateListener.LISTEN_SIGNAL_STRENGTH);
        }

        //服务启动，将TitledActivity注册为观察者。
        bind(true);
    }

    /**
     * Subscribes to or unsubscribes from the three bus services under one key, the decimal string
     * of this object's hashCode. Because the hashCode does not change, bind(false) in onDestroy
     * removes exactly the subscriptions that bind(true) made in onCreate.
     */
    private void bind(boolean isBind) {
        String orignObject = String.valueOf(hashCode());
        bindBoard(orignObject, isBind);
        bindComponent(orignObject, isBind);
        bindEncode(orignObject, isBind);
    }

    private void bindBoard(String key, boolean isBind) {
        // The board server is looked up by name in the SSM registry. If it is not registered yet,
        // nothing is bound here; bindComponent's componentRegister callback binds it later when
        // SSM_BOARD appears.
        BoardServer mBoardServer = (BoardServer) CanBus.Instance().getSsm().get("SSM_BOARD");
        if (mBoardServer != null) {
            if (isBind)
                mBoardServer.bindSubject(key, new BoardTrackObserver() {
                    @Override
                    public void entityNotify(BoardEntity entity) {
                        // Each board entity posts its GpsQuality1 value with no throttling. The
                        // handler casts it back to int for the GPS quality text and icon.
                        Message message = Message.obtain();
                        message.what = GPSQUALITY;
                        message.obj = entity.GpsQuality1;
                        mHandler.sendMessage(message);
                    }

                    @Override
                    public void gpsTimeNotify(long time) {
                        Message message = Message.obtain();
                        message.what = MONITOR;
                        message.obj = time;
                        mHandler.sendMessage(message);
                    }
                });
            else mBoardServer.unBindSubject(key);
        }
    }

    private void bindEncode(String key, boolean isBind) {
        // Uses the same late-binding scheme as bindBoard. A missing SSM_ENCODER server is bound
        // later through componentRegister.
        EncoderServer encoderServer = (EncoderServer) CanBus.Instance().getSsm().get("SSM_ENCODER");
        if (encoderServer != null) {
            if (isBind)
                encoderServer.bindSubject(key, new EncoderObserver() {
                    @Override
                    public void NotifyHight(double hight, int state) {
                        // Only the state argument is forwarded; the height value is not used here.
                        // Because of the throttle, at most one ENCODEQUALITY message goes out in
                        // any span of more than INTERVAL ms.
                        if (System.currentTimeMillis() - recvLastEncodeState > INTERVAL) {
                            Message message = Message.obtain();
                            message.what = ENCODEQUALITY;
                            message.obj = state;
                            mHandler.sendMessage(message);
                            recvLastEncodeState = System.currentTimeMillis();
                        }
                    }
                });
            else encoderServer.unBindSubject(key);
        }
    }

    /**
     * 订阅传感器组件数据
     */
    private void bindComponent(String key, boolean isBind) {
        // Subscribes to two things on the SSM node: register and unregister notices for services,
        // which drive the late binding of the board and encoder, and device-state reports from
        // every sensor, which go to setTtile.
        SsmNode ssmNode = CanBus.Instance().getSsm();
        if (ssmNode != null) {
            if (isBind) {
                ssmNode.bindComponentObserver(key, new NodeObserver() {
                    @Override
                    public void componentRegister(String key, String name) {
                        // The callback's key parameter hides the outer key, so the subscription
                        // key is rebuilt from this activity's hashCode. It therefore matches the
                        // key used by bind, and a later unbind removes it.
                        System.out.println(name + "服务注册通知");
                        // If SSM_BOARD or SSM_ENCODER registers after onCreate, it is bound now
                        // with the same key. Any other service name is only printed.
                        String castKey = String.valueOf(TitledActivity.this.hashCode());
                        if (name.equals("SSM_BOARD"))
                            bindBoard(castKey, true);
                        if (name.equals("SSM_ENCODER"))
                            bindEncode(castKey, true);
                    }

                    @Override
                    public void componentUnRegister(String key, String name) {
                        // When a service unregisters, the matching subscription is removed so that
                        // a re-registered service can be bound again cleanly.
                        System.out.println(name + "服务解绑通知");
                        String castKey = String.valueOf(TitledActivity.this.hashCode());
                        if (name.equals("SSM_BOARD"))
                            bindBoard(castKey, false);
                        if (name.equals("SSM_ENCODER"))
                            bindEncode(castKey, false);
                    }
                });
                // Each device-state report is passed on to setTtile after the base observer has
                // handled it.
                ssmNode.bindSubject(key, new ServerNodeObserver() {
                    @Override
                    public void notifyDeviceState(SensorDeviceState sensorState) {
                        super.notifyDeviceState(sensorState);
                        setTtile(sensorState);
                    }
                });
            } else {
                // Both subscriptions made under the key are removed. The board and encoder
                // subscriptions are removed separately by bindBoard and bindEncode inside
                // bind(false).
                ssmNode.unBindComponentObserver(key);
                ssmNode.unBindSubject(key);
            }
        }
    }

    /**
     * Routes one device-state report to a handler message based on its device key. Each key has
     * its own timestamp, so throttling one sensor never delays another. A key that matches none of
     * the listed strings produces no message.
     */
    private void setTtile(SensorDeviceState sensorState) {
        isNetworkAvailable(TitledActivity.this);
        // Key ELECTRIC drives _imgElectric and key ELECTRICRIGHT drives _imgElectricright. The raw
        // int from getType() is the message payload.
        if ("ELECTRIC".equals(sensorState.getDeviceKey())) {//电控
            if(System.currentTimeMillis() - recvLastElectric > INTERVAL) {
                Message message = Message.obtain();
                message.what = Electric;
                message.obj = sensorState.getType();
                mHandler.sendMessage(message);
                recvLastElectric = System.currentTimeMillis();
            }
        }

        if ("ELECTRICRIGHT".equals(sensorState.getDeviceKey())) {//右边电控
            if(System.currentTimeMillis() - recvLastElectricRight > INTERVAL) {
                Message message = Message.obtain();
                message.what = ElectricRight;
                message.obj = sensorState.getType();
                mHandler.sendMessage(message);
                recvLastElectricRight = System.currentTimeMillis();
            }
        }

        if("INCLINATION".equals(sensorState.getDeviceKey())){//双轴
            if(System.currentTimeMillis() - recvLastInclination > INTERVAL) {
                Message message = Message.obtain();
                message.what = Angle;
                // Only the inclination report is converted to a DeviceStateEnum before posting,
                // because the Angle branch switches on enum constants rather than on int codes.
                message.obj =  DeviceStateEnum.int2map(sensorState.getType());
                mHandler.sendMessage(message);
                recvLastInclination = System.currentTimeMillis();
            }
        }

        if("DRAGPUMP".equals(sensorState.getDeviceKey())){//拖拽泵
            if(System.currentTimeMillis() - recvLastDragPump > INTERVAL) {
                Message message = Message.obtain();
                message.what = DragPump;
                message.obj =  sensorState.getType();
                mHandler.sendMessage(message);
                recvLastDragPump = System.currentTimeMillis();
            }
        }

        // Key HALL maps to the Pull message, so Hall-sensor state is shown on the _Pull icon.
        if("HALL".equals(sensorState.getDeviceKey())){//霍尔状态
            if(System.currentTimeMillis() - recvLastHall > INTERVAL) {
                Message message = Message.obtain();
                message.what = Pull;
                message.obj =  sensorState.getType();
                mHandler.sendMessage(message);
                recvLastHall = System.currentTimeMillis();
            }
        }
        // Key ENCODER drives the _imgTransducer icon. The encoder's quality text comes separately
        // from the EncoderServer observer.
        if("ENCODER".equals(sensorState.getDeviceKey())) {//编码器
            if(System.currentTimeMillis() - recvLastEncode > INTERVAL) {
                Message message = Message.obtain();
                message.what = Transducer;
                message.obj = sensorState.getType();
                mHandler.sendMessage(message);
                recvLastEncode = System.currentTimeMillis();
            }
        }
        //总流量
        if ("FLOWMETER".equals(sensorState.getDeviceKey())) {
            if(System.currentTimeMillis() - recvLastFlow > INTERVAL) {
                Message message = Message.obtain();
                message.what = FlowMeter;
                message.obj = sensorState.getType();
                mHandler.sendMessage(message);
                recvLastFlow = System.currentTimeMillis();
            }
        }

        //支路流量
        if ("FLOWMETER2".equals(sensorState.getDeviceKey())) {
            if(System.currentTimeMillis() - recvLastFlow2 > INTERVAL) {
                Message message = Message.obtain();
                message.what = FlowMeter2;
                message.obj = sensorState.getType();
                mHandler.sendMessage(message);
                recvLastFlow2 = System.currentTimeMillis();
            }
        }

        //总压力
        if ("PRESSURE".equals(sensorState.getDeviceKey())) {
            if(System.currentTimeMillis() - recvLastPressure > INTERVAL) {
                Message message = Message.obtain();
                message.what = Pressure;
                message.obj = sensorState.getType();
                mHandler.sendMessage(message);
                recvLastPressure = System.currentTimeMillis();
            }
        }

        //支路压力
        if ("PRESSURE2".equals(sensorState.getDeviceKey())) {
            if(System.currentTimeMillis() - recvLastPressure2 > INTERVAL) {
                Message message = Message.obtain();
                message.what = Pressure2;
                message.obj = sensorState.getType();
                mHandler.sendMessage(message);
                recvLastPressure2 = System.currentTimeMillis();
            }
        }

        //KG1
        if ("KG1".equals(sensorState.getDeviceKey())) {
            // Key KG1 drives _Kg1. Like every other block here, it throttles on its own field,
            // recvLastKg1.
            if(System.currentTimeMillis() - recvLastKg1 > INTERVAL) {
                Message message = Message.obtain();
                message.what = KG1;
                message.obj = sensorState.getType();
                mHandler.sendMessage(message);
                recvLastKg1 = System.currentTimeMillis();
            }
        }
    }

    /**
     * All three setContentView overloads call setupView after the layout is attached, because
     * findViewById can only find the title bar views once a content view is in place.
     */
    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        setupView();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        setupView();
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        setupView();
    }

    /**
     * Looks up the title bar views in the current content view. findViewById returns null for an
     * id the layout lacks, and that null is stored without error. If a view has an unexpected
     * type, the cast throws, the rest of the first block is skipped and the error is logged.
     */
    private void setupView() {
        try {
            tvTitle = (TextView) findViewById(R.id.title_name);
            tvTime = (TextView) findViewById(R.id.title_time);
            tvGPSQuality = (TextView) findViewById(R.id.tv_gpsQuality);
            tvEncoderQuality = (TextView) findViewById(R.id.tv_encoderQuality);
            titleGpss = (LinearLayout) findViewById(R.id.title_gpss);
            mBack = (LinearLayout) findViewById(R.id.ll_back);
            llNetInfo = (LinearLayout) findViewById(R.id.ll_netinfo);
            _imgSignal = (ImageView) findViewById(R.id.imgsignal);
            _imgElectric = (ImageView) findViewById(R.id.imgelectric);
            _imgElectricright = (ImageView) findViewById(R.id.imgelectricright);
            _imgDipangle = (ImageView) findViewById(R.id.imgdipangle);
            _imgTransducer = (ImageView) findViewById(R.id.imgtransducer);
            _imgFlowMeter = (ImageView) findViewById(R.id.imgflowmeter);
            _imgFlowMeter2 = (ImageView) findViewById(R.id.imgflowmeter2);
            _DragPump = (ImageView) findViewById(R.id.imgdragpump);
            _Pressure = (ImageView)findViewById(R.id.imgpressure);
            _Pull = (ImageView)findViewById(R.id.imgpull);
            _Pressure2 = (ImageView)findViewById(R.id.imgpressure2);
            _Kg1 = (ImageView)findViewById(R.id.imgkg1);

        }catch (Exception ex){
               Log.e(TAG ,"" + ex.getMessage());
        }
        // A separate try block, so a failure in the first block does not prevent the GPS click
        // handler and the radio icon from being set up. If imggps is missing, the null reference
        // throws here and _imgRadio is left unset.
        try{
            _imgGps = (ImageView) findViewById(R.id.imggps);
            _imgGps.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Tapping the GPS icon opens SatInfoActivity. Using the application context
                    // avoids keeping a reference to this activity.
                    startActivity(new Intent(getApplicationContext(), SatInfoActivity.class));
                }
            });
            _imgRadio = (ImageView) findViewById(R.id.imgradio);
            // The initial radio icon is ic_signal_n only when neither Wi-Fi nor mobile is
            // available; otherwise it is ic_signal_g. MyPhoneStateListener refines it later
            // through normalSigned.
            if(!isWifiConnected(TitledActivity.this) && !isMobileConnected(TitledActivity.this))
            {
                _imgRadio.setImageResource(R.drawable.ic_signal_n);
            }else{
                _imgRadio.setImageResource(R.drawable.ic_signal_g);
            }
        }catch (Exception ex){
            Log.e(TAG ,"setupView:"+ex.getMessage());
        }
    }

    // 显示标题
    public void setTitle(boolean isBackVisible, String title, boolean visible, boolean isShow) {
        // The back button and the title text are shown or hidden together by the first flag.
        if (isBackVisible) {
            mBack.setVisibility(View.VISIBLE);
            tvTitle.setVisibility(View.VISIBLE);
        } else {
            mBack.setVisibility(View.GONE);
            tvTitle.setVisibility(View.GONE);
        }
        // A null or empty title leaves whatever text the layout already has.
        if (title != null && !title.isEmpty()) {
            tvTitle.setText(title);
        }
        // The visible flag controls the whole title_gpss group. isShow controls only the two
        // quality text views.
        if (visible) {
            titleGpss.setVisibility(View.VISIBLE);
        } else {
            titleGpss.setVisibility(View.GONE);
        }
        if (isShow) {
            tvGPSQuality.setVisibility(View.VISIBLE);
            tvEncoderQuality.setVisibility(View.VISIBLE);
        }else{
            tvGPSQuality.setVisibility(View.GONE);
            tvEncoderQuality.setVisibility(View.GONE);
        }
    }

    /**
     * 判断是否有可用的网络
     */
    public boolean isNetworkConnected(Context context) {
        // Returns true only when an active network exists and reports itself available. A null
        // context or no active network gives false.
        if (context != null) {
            ConnectivityManager manager = (ConnectivityManager) context.getSystemService(
                    Context.CONNECTIVITY_SERVICE);
            NetworkInfo networkInfo = manager.getActiveNetworkInfo();
            if (networkInfo != null) {
                return networkInfo.isAvailable();
            }
        }
        return false;
    }

    /**
     * 判断手机是否有移动网络可用
     */
    public boolean isMobileConnected(Context context) {
        // Checks the mobile interface by type. isAvailable does not mean the interface is
        // connected, so this can be true while the device is offline.
        if (context != null) {
            ConnectivityManager manager = (ConnectivityManager) context.getSystemService(
                    Context.CONNECTIVITY_SERVICE);
            NetworkInfo mobNetInfo = manager
                    .getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
            if (mobNetInfo != null) {
                return mobNetInfo.isAvailable();
            }
        }
        return false;
    }

    /**
     * 判断手机是否有WIFI网络可用
     */
    public  boolean isWifiConnected(Context context) {
        // Checks the Wi-Fi interface the same way, by availability rather than connection.
        // setupView combines it with isMobileConnected.
        if (context != null) {
            ConnectivityManager manager = (ConnectivityManager) context.getSystemService(
                    Context.CONNECTIVITY_SERVICE);
            NetworkInfo wifiNetInfo = manager
                    .getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            if (wifiNetInfo != null) {
                return wifiNetInfo.isAvailable();
            }
        }
        return false;
    }

    /**
     * Flashes the electric, tilt, flow and transducer icons green and returns each to its neutral
     * drawable after 500 ms through a Handler on the calling thread. It then sets the encoder text
     * to 固定.
     */
    private void setTiele(){
        _imgElectric.setImageResource(R.drawable.ic_electric1_g);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                _imgElectric.setImageResource(R.drawable.ic_electric1_n);
            }
        }, 500);

        _imgElectricright.setImageResource(R.drawable.ic_electric1_g);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                _imgElectricright.setImageResource(R.drawable.ic_electric1_n);
            }
        }, 500);

        _imgDipangle.setImageResource(R.drawable.ic_biaxial_g);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                _imgDipangle.setImageResource(R.drawable.ic_biaxial_n);
            }
        }, 500);
        _imgFlowMeter.setImageResource(R.drawable.ic_pressurepump_g);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                _imgFlowMeter.setImageResource(R.drawable.ic_pressurepump_n);
            }
        }, 500);

        _imgFlowMeter2.setImageResource(R.drawable.ic_pressurepump_g);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                _imgFlowMeter2.setImageResource(R.drawable.ic_pressurepump_n);
            }
        }, 500);

        _imgTransducer.setImageResource(R.drawable.ic_transducer_g);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                _imgTransducer.setImageResource(R.drawable.ic_transducer_n);
            }
        }, 500);
        _Kg1.setImageResource(R.drawable.ic_transducer_g);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                _imgTransducer.setImageResource(R.drawable.ic_transducer_n);
            }
        }, 500);

        // The literal text replaces the Gps1PositionType name normally set by ENCODEQUALITY
        // messages.
        tvEncoderQuality.setText("固定");
    }

    /**
     * Each registration made in onCreate is undone before super.onDestroy runs, so no receiver,
     * phone listener or bus observer keeps posting to this activity's handler after the call.
     */
    @Override
    protected void onDestroy() {
        if (netWorkChangReceiver != null) {
            // 注销广播
            unregisterReceiver(netWorkChangReceiver);
        }
        // LISTEN_NONE stops all callbacks to myPhoneStateListener.
        if (telephonyManager != null && myPhoneStateListener != null) {
            telephonyManager.listen(myPhoneStateListener, PhoneStateListener.LISTEN_NONE);
        }

        //*取消服务观察者解绑
        bind(false);
        // bind(false) runs just before this line, so its hashCode key is the same one used when
        // the subscriptions were made.
        super.onDestroy();
    }

    /**--------------------------------------------状态管理区-----------------------------------------**/
    // 获取手机卡网络信号
    private void judgeSignalState() {
        /**
         *  判断手机状况
         */
        if (telephonyManager != null) {
            // Operator name, phone type and SIM state are only logged. The icon depends solely on
            // the network class computed below.
            String operatorName = telephonyManager.getNetworkOperatorName(); //电信运营商
            // The phone type is used directly as an array index, so the label depends on the order
            // of the phoneType entries.
            String phoType = phoneType[telephonyManager.getPhoneType()];   //输出网络情况2G、3G、4G
            int simIndex = telephonyManager.getSimState();
            // 超出已知范围的SIM卡状态按未知处理
            String simSta = (simIndex >= 0 && simIndex < simState.length) ? simState[simIndex] : simState[0];   //输出SIM卡状态
            Log.d(TAG, "运营商:" + operatorName);
            Log.d(TAG, "网络情况:" + phoType);
            Log.d(TAG, "SIM卡状态:" + simSta);

            // For example, if getNetworkType returns 13 (LTE), getNetworkClass returns
            // NETWORK_CLASS_4_G and the icon becomes ic_signal_4g. A value of 0 or any unlisted
            // type falls to ic_signal_0g.
            int netWorkMode = getNetworkClass(telephonyManager.getNetworkType());
            switch (netWorkMode) {
                case NETWORK_CLASS_4_G:
                    signalState = R.drawable.ic_signal_4g;
                    break;
                case NETWORK_CLASS_3_G:
                    signalState = R.drawable.ic_signal_3g;
                    break;
                case NETWORK_CLASS_2_G:
                    signalState = R.drawable.ic_signal_2g;
                    break;
                default://unknown
                    signalState = R.drawable.ic_signal_0g;
                    break;
            }
        } else {
            // Without a TelephonyManager the icon falls back to the no-network drawable.
            signalState = R.drawable.ic_signal_0g;
        }
    }

    /**
     * Unlike isNetworkConnected, this requires the active network to be connected, not just
     * available. A null ConnectivityManager gives false.
     */
    public boolean isNetworkAvailable(Context context) {
        boolean bool = false;

        //  ConnectivityManager 数据连接管理服务
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm != null) {
            // NetworkInfo ：用来描述一个网络接口的状态的类接口
            NetworkInfo info = cm.getActiveNetworkInfo();
            if ((info != null) && info.isConnected()) {
                //描述当前接口连网的可用性
                bool = true;
            }
        }
        return bool;
    }

    // 获得网络类型
    public int getNetworkClass(int networkType) {
        // Groups the raw network type into three generations. The GPRS, EDGE, CDMA, 1xRTT and iDEN
        // types count as 2G; the UMTS, EVDO, HSPA-family and eHRPD types count as 3G; and only LTE
        // counts as 4G.
        switch (networkType) {
            case NETWORK_TYPE_GPRS:
            case NETWORK_TYPE_EDGE:
            case NETWORK_TYPE_CDMA:
            case NETWORK_TYPE_1xRTT:
            case NETWORK_TYPE_IDEN:
                return NETWORK_CLASS_2_G;
            case NETWORK_TYPE_UMTS:
            case NETWORK_TYPE_EVDO_0:
            case NETWORK_TYPE_EVDO_A:
            case NETWORK_TYPE_HSDPA:
            case NETWORK_TYPE_HSUPA:
            case NETWORK_TYPE_HSPA:
            case NETWORK_TYPE_EVDO_B:
            case NETWORK_TYPE_EHRPD:
            case NETWORK_TYPE_HSPAP:
                return NETWORK_CLASS_3_G;
            case NETWORK_TYPE_LTE:
                return NETWORK_CLASS_4_G;
            // Any type outside 1 to 15 falls here, including 0 for unknown.
            default:
                return NETWORK_CLASS_UNKNOWN;
        }
    }

    // 监听网络状态广播
    public class NetWorkChangReceiver extends BroadcastReceiver {

        /**
         * Runs on the main thread, the default for receivers registered through registerReceiver
         * without a handler. So it can write signalState directly before posting NETWORK, and the
         * handler reads the value this method set.
         */
        @Override
        public void onReceive(Context context, Intent intent) {
            if (ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
                Message msg = new Message();
                Boolean sta = false;   //判断wifi、GPRS网络连接
                // This extra carries the changed network's info. If it is missing, no message is
                // posted and the icons keep their previous state.
                NetworkInfo parcelableExtra = intent.getParcelableExtra(ConnectivityManager.EXTRA_NETWORK_INFO);
                if (null != parcelableExtra) {
                    //网络类型
                    if (NetworkInfo.State.CONNECTED == parcelableExtra.getState() && parcelableExtra.isAvailable()) {
                        // A network counts as up only when it is both CONNECTED and available.
                        // Wi-Fi shows the Wi-Fi icon, while mobile recomputes the generation icon
                        // in judgeSignalState.
                        sta = true;
                        if (parcelableExtra.getType() == ConnectivityManager.TYPE_WIFI) {
                            signalState = R.drawable.ic_signal_wifi;
                        } else if (parcelableExtra.getType() == ConnectivityManager.TYPE_MOBILE) {
                            judgeSignalState();
                        }
                    } else {
                        sta = false;
                        // Any other state, such as DISCONNECTED for the reported interface, resets
                        // the icon to ic_signal_0g and reports false.
                        signalState = R.drawable.ic_signal_0g;
                    }
                    // The connected flag travels as a Boolean. The handler uses it to toggle the
                    // no-network banner and to call app.setSignal.
                    msg.what = NETWORK;
                    msg.obj = sta;
                    mHandler.sendMessage(msg);
                }
            }
        }
    }

    /**
     * Turns GSM signal strength into a bar drawable stored in normalSigned. It posts no message
     * itself, so the new drawable appears on _imgRadio only when the next NETWORK message arrives.
     */
    class MyPhoneStateListener extends PhoneStateListener {
        private int asu = 0;
        private int dbm = 0;

        @Override
        public void onSignalStrengthsChanged(SignalStrength signalStrength) {
            // Converts ASU to dBm with dBm = -113 + 2 × asu. For example, asu 10 gives -93 dBm.
            asu = signalStrength.getGsmSignalStrength(); //信号强度,一般为0-31,具体换算为dBm的公式为: dBm=-113 + 2 * asu
            dbm = -113 + 2 * asu;

            // Thresholds are checked from weakest to strongest. asu 99 (unknown) or asu 0 (-113
            // dBm) gives no bars; asu 10 (-93) gives 1 bar; asu 15 (-83) gives 2 bars; asu 25
            // (-63) gives 3 bars; asu 31 (-51) is not below -50, so it gives full bars.
            if(asu == 99 || dbm < -110) {
                normalSigned = R.drawable.ic_signal_n;//无
            }else if (dbm < -90) {
                normalSigned = R.drawable.ic_signal_g1;//1格信号
            } else if (dbm < -70) {
                normalSigned = R.drawable.ic_signal_g2;//2格信号
            }else if (dbm < -50) {
                normalSigned = R.drawable.ic_signal_g3;//3格信号
            }else{
                normalSigned = R.drawable.ic_signal_g;//默认满格信号
            }
            // The base class is called after normalSigned is updated. The fields asu and dbm keep
            // the last reading.
            super.onSignalStrengthsChanged(signalStrength);
        }
    }

    /**
     * 刷新标题栏时间与各状态图标
     */
    private Handler mHandler = new Handler() {
        // Created in a field initializer, so this Handler binds to the looper of the thread that
        // constructs the activity, which is the main thread. That is why bus callbacks from any
        // thread can send here and still touch views safely.
        @Override
        public void handleMessage(Message msg) {
            // A single try/catch covers every branch. A null view, a payload of the wrong type or
            // an unexpected enum value is logged and the update is dropped, rather than the app
            // crashing.
            try {
                switch (msg.what) {
                    // Payload is the board's GPS time in milliseconds, formatted in GMT+8 into the
                    // clock text.
                    case MONITOR:
                        long time = (long) msg.obj;
                        String date = datefromat.format(new Date(time));
                        tvTime.setText(date);
                        break;
                    case GPSQUALITY:
                        // The quality code gives both the text (through Gps1PositionType.fromInt)
                        // and the icon behaviour below.
                        int quality = (int) msg.obj;
                        GpsEnum.Gps1PositionType pos = GpsEnum.Gps1PositionType.fromInt(quality);
                        tvGPSQuality.setText(pos.getName());

                        // Quality 3 or 4 both end by showing ic_gpsg and restoring ic_gpsn after
                        // 800 ms, so the icon blinks for each board update. Any other quality
                        // leaves the icon unchanged.
                        switch (quality) {
                            case 3://g
                                _imgGps.setImageResource(R.drawable.ic_gpsg);
                            case 4://r
                                _imgGps.setImageResource(R.drawable.ic_gpsg);
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        _imgGps.setImageResource(R.drawable.ic_gpsn);
                                    }
                                }, 800);

                        }
                        break;
                    // Shows a heart icon for one second, then reverts to the signalState value
                    // current at that moment.
                    case CONNECT:
                        _imgSignal.setImageResource(R.drawable.ic_signal_heart);
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                _imgSignal.setImageResource(signalState);
                            }
                        }, 1000);

                        break;
                    // RECV_SENSOR and DISCONNECT are both 4, so any message with what == 4 lands
                    // here and simply redraws the cached network-type icon.
                    case RECV_SENSOR:
                        _imgSignal.setImageResource(signalState);
                        break;
                    // The no-network banner llNetInfo is hidden when connected and shown
                    // otherwise. It is null-checked because not every layout includes it.
                    case NETWORK:
                        boolean isConnected = (boolean) msg.obj;
                        if (llNetInfo!=null)  {
                            if(isConnected)  {
                                llNetInfo.setVisibility(View.GONE);
                            }else {
                                llNetInfo.setVisibility(View.VISIBLE);
                            }
                        }
                        // This is the only place that applies normalSigned and signalState
                        // together, so both icons reflect the latest receiver and phone-listener
                        // values.
                        _imgRadio.setImageResource(normalSigned);
                        _imgSignal.setImageResource(signalState);
                        app.setSignal(isConnected);
                        break;
                    // The payload is a DeviceStateEnum created by int2map in setTtile. On RECV the
                    // icon flashes green for only 50 ms, so with one report per second it is
                    // neutral most of the time.
                    case Angle:
                        DeviceStateEnum sensorTypeEnum = DeviceStateEnum.class.cast(msg.obj);
                        switch (sensorTypeEnum) {
                            case CONNECT: //g
                                _imgDipangle.setImageResource(R.drawable.ic_biaxial_g);
                                break;
                            case RECV: //使能
                                _imgDipangle.setImageResource(R.drawable.ic_biaxial_g);
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        _imgDipangle.setImageResource(R.drawable.ic_biaxial_n);
                                    }
                                }, 50);
                                break;
                            case FAIL: //r
                                _imgDipangle.setImageResource(R.drawable.ic_biaxial_r);
                                break;
                            case DISCONNECT: //正常
                                _imgDipangle.setImageResource(R.drawable.ic_biaxial_n);
                                break;
                        }
                        break;
                    // Codes 3, 4 and 5 select the branch. Any other code leaves the icon as it is.
                    case Electric:
                        int electric = (int) msg.obj;
                        switch (electric) {
                            case 3: //g
                                _imgElectric.setImageResource(R.drawable.ic_electric1_g);
                                _imgElectric.setImageResource(R.drawable.ic_electric1_r);
                                break;
                            // Code 4 shows green for 500 ms and then neutral. With setTtile's
                            // one-per-second throttle, steady reports make a blink of about 500 ms
                            // on and at least 500 ms off.
                            case 4: //使能
                                _imgElectric.setImageResource(R.drawable.ic_electric1_g);
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        _imgElectric.setImageResource(R.drawable.ic_electric1_n);
                                    }
                                }, 500);
                                break;
                            case 5: //r
                                _imgElectric.setImageResource(R.drawable.ic_electric1_r);
                                break;
                        }
                        break;
                    case ElectricRight:
                        int electricright = (int) msg.obj;
                        switch (electricright) {
                            case 3: //g
                                _imgElectricright.setImageResource(R.drawable.ic_electric1_g);
                                _imgElectricright.setImageResource(R.drawable.ic_electric1_r);
                                break;
                            case 4: //使能
                                _imgElectricright.setImageResource(R.drawable.ic_electric1_g);
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        _imgElectricright.setImageResource(R.drawable.ic_electric1_n);
                                    }
                                }, 500);
                                break;
                            case 5: //r
                                _imgElectricright.setImageResource(R.drawable.ic_electric1_r);
                                break;
                        }
                        break;
                    // The transducer icon follows the ENCODER device key, with the same 3/4/5
                    // codes and a 500 ms green flash on receive.
                    case Transducer:
                        int transducer = (int) msg.obj;
                        switch (transducer) {
                            case 3: //g 链接状态
                                _imgTransducer.setImageResource(R.drawable.ic_transducer_g);
                                _imgTransducer.setImageResource(R.drawable.ic_transducer_r);
                                break;
                            case 4: //使能/接收状态
                                _imgTransducer.setImageResource(R.drawable.ic_transducer_g);
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        _imgTransducer.setImageResource(R.drawable.ic_transducer_n);
                                    }
                                }, 500);
                                break;
                            case 5: //r 错误/断开状态
                                _imgTransducer.setImageResource(R.drawable.ic_transducer_r);
                                break;
                        }
                        break;
                    // The flow meters, pressure, Hall, KG1 and drag-pump branches use an 800 ms
                    // green flash on code 4. With a throttle of just over 1000 ms between reports,
                    // the neutral drawable shows for roughly 200 ms between flashes.
                    case FlowMeter:

                        int flowmeter=(int) msg.obj;
                        switch(flowmeter){
                            case 3://g
                                _imgFlowMeter.setImageResource(R.drawable.ic_pressurepump_g);
                                _imgFlowMeter.setImageResource(R.drawable.ic_pressurepump_r);
                                break;
                            case 4://使能/接收状态
                                _imgFlowMeter.setImageResource(R.drawable.ic_pressurepump_g);
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        _imgFlowMeter.setImageResource(R.drawable.ic_pressurepump_n);
                                    }
                                },800);
                                break;
                            case 5://r
                                _imgFlowMeter.setImageResource(R.drawable.ic_pressurepump_r);
                                break;
                        }
                        break;
                    case FlowMeter2:

                        int flowmeter2=(int) msg.obj;
                        switch(flowmeter2){
                            case 3://g
                                _imgFlowMeter2.setImageResource(R.drawable.ic_pressurepump_g);
                                _imgFlowMeter2.setImageResource(R.drawable.ic_pressurepump_r);
                                break;
                            case 4://使能/接收状态
                                _imgFlowMeter2.setImageResource(R.drawable.ic_pressurepump_g);
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        _imgFlowMeter2.setImageResource(R.drawable.ic_pressurepump_n);
                                    }
                                },800);
                                break;
                            case 5://r
                                _imgFlowMeter2.setImageResource(R.drawable.ic_pressurepump_r);
                                break;
                        }
                        break;
                    // This branch drives _imgFlowMeter, the same icon as the FlowMeter branch,
                    // with the same drawables and timing.
                    case PressurePump:
                        int pumpState = (int) msg.obj;
                        switch (pumpState) {
                            case 3: //g
                                _imgFlowMeter.setImageResource(R.drawable.ic_pressurepump_g);
                                _imgFlowMeter.setImageResource(R.drawable.ic_pressurepump_r);
                                break;
                            case 4://使能/接收状态
                                _imgFlowMeter.setImageResource(R.drawable.ic_pressurepump_g);
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        _imgFlowMeter.setImageResource(R.drawable.ic_pressurepump_n);
                                    }
                                },800);
                                break;
                            case 5://r
                                _imgFlowMeter.setImageResource(R.drawable.ic_pressurepump_r);
                                break;
                        }
                        break;
                    case Pressure:
                        int pressureState = (int) msg.obj;
                        switch (pressureState) {
                            case 3: //g
                                _Pressure.setImageResource(R.drawable.ic_pressure_g);
                                _Pressure.setImageResource(R.drawable.ic_pressure_r);
                                break;
                            case 4://使能/接收状态
                                _Pressure.setImageResource(R.drawable.ic_pressure_g);
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        _Pressure.setImageResource(R.drawable.ic_pressure_n);
                                    }
                                },800);
                                break;
                            case 5://r
                                _Pressure.setImageResource(R.drawable.ic_pressure_r);
                                break;
                        }
                        break;
                    // Hall-sensor states from setTtile arrive as Pull and use the transducer
                    // drawables on _Pull.
                    case Pull:
                        int pullState = (int) msg.obj;
                        switch (pullState) {
                            case 3: //g
                                _Pull.setImageResource(R.drawable.ic_transducer_n);
                                _Pull.setImageResource(R.drawable.ic_transducer_r);
                                break;
                            case 4://使能/接收状态
                                _Pull.setImageResource(R.drawable.ic_transducer_g);
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        _Pull.setImageResource(R.drawable.ic_transducer_n);
                                    }
                                },800);
                                break;
                            case 5://r
                                _Pull.setImageResource(R.drawable.ic_transducer_r);
                                break;
                        }
                        break;
                    case Pressure2:
                        int pressure2State =( int) msg.obj;
                        switch (pressure2State) {
                            case 3: //g
                                _Pressure2.setImageResource(R.drawable.ic_pressure_g);
                                _Pressure2.setImageResource(R.drawable.ic_pressure_r);
                                break;
                            case 4:
                                _Pressure2.setImageResource(R.drawable.ic_pressure_g);
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        _Pressure2.setImageResource(R.drawable.ic_pressure_n);
                                    }
                                },800);
                                break;
                            case 5://r
                                _Pressure2.setImageResource(R.drawable.ic_pressure_r);
                                break;
                        }
                        break;

                    // KG1 uses the transducer drawables on _Kg1, with an 800 ms green flash on
                    // code 4.
                    case KG1:
                        int kg1State =( int) msg.obj;
                        switch (kg1State) {
                            case 3: //g
                                _Kg1.setImageResource(R.drawable.ic_transducer_n);
                                _Kg1.setImageResource(R.drawable.ic_transducer_r);
                                break;
                            case 4:
                                _Kg1.setImageResource(R.drawable.ic_transducer_g);
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        _Kg1.setImageResource(R.drawable.ic_transducer_n);
                                    }
                                },800);
                                break;
                            case 5://r
                                _Kg1.setImageResource(R.drawable.ic_transducer_r);
                                break;
                        }

                        break;
                    // The drag-pump icon reuses the pressure-pump drawables with the same 3/4/5
                    // scheme.
                    case DragPump:
                        int dragPumnState = (int) msg.obj;
                        switch (dragPumnState) {
                            case 3://g
                                _DragPump.setImageResource(R.drawable.ic_pressurepump_g);
                                _DragPump.setImageResource(R.drawable.ic_pressurepump_r);
                                break;
                            case 4:
                                _DragPump.setImageResource(R.drawable.ic_pressurepump_g);
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        _DragPump.setImageResource(R.drawable.ic_pressurepump_n);
                                    }
                                },800);
                                break;
                            case 5://r
                                _DragPump.setImageResource(R.drawable.ic_pressurepump_r);
                                break;
                        }
                        break;
                    // The encoder's quality code is shown through the same Gps1PositionType names
                    // as GPS quality, so both texts use one set of labels.
                    case ENCODEQUALITY:
                        ///光电
                        int enQuality = (int) msg.obj;
                        GpsEnum.Gps1PositionType eType = GpsEnum.Gps1PositionType.fromInt(enQuality);
                        tvEncoderQuality.setText(eType.getName());
                        break;
                    default:
                        break;
                }
            }catch(Exception e){
                // The empty string appended makes sure a null exception message is still logged as
                // text.
                Log.e(TAG,e.getMessage()+"");
            }
        }
    };
}
