/*
 * Encoder calibration settings screen. It shows live encoder counts, height and offset readings,
 * lets the user capture start, end and base readings, and derives a pulse unit from a known
 * length. It also saves calibration values into ConfigUtil. onCreateView wires the views, fills
 * them from ConfigUtil, then registers a mould observer that keeps the latest MouldTrack and an
 * encoder observer. That observer's callbacks post Messages to mHandler, which writes the values
 * into the fields. The save handler combines the stored base and clearance with the latest
 * MouldTrack altitude.
 */
package com.fenrania.xpzpiles.ui.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.tj.cn.baseframework.bus.base.CanBus;
import com.tj.cn.baseframework.bus.mould.MouldComponent;
import com.tj.cn.baseframework.bus.mould.MouldNode;
import com.tj.cn.baseframework.bus.mould.MouldObserver;
import com.tj.cn.baseframework.bus.mould.MouldTrack;
import com.tj.cn.baseframework.bus.sensor.base.config.ConfigUtil;
import com.tj.cn.baseframework.bus.sensor.expand.encoder.EncoderObserver;
import com.tj.cn.baseframework.bus.sensor.expand.encoder.EncoderServer;
import com.tj.cn.commonutils.utils.CharUtils;
import com.tj.cn.commonutils.utils.ToastUtil;
import com.tj.cn.commonutils.utils.fileHelper.LogToFile;
import com.tj.cn.commonutils.utils.mathHelper.DecimalConvert;
import com.tj.cn.commonutils.vo.GpsEnum;
import com.fenrania.xpzpiles.R;
import com.fenrania.xpzpiles.ui.fragment.settingfragment.BaseSettingFragment;

import java.util.Locale;

public class TransducerFragment extends BaseSettingFragment implements View.OnClickListener {

    private static final String TAG = "TransducerFragment";

    private EditText etNumber,etLength,etStartEncoder,etEndEncoder,etRealLen;
    private EditText etBase,et_quary,et_etterrain_elevation,et_etterrain_runofsteel,et_terrain_clearance;
    private EditText etUnit;
    private Button btnSave,btnStartEncoder,btnEndEncoder,btnBaseEncoder,btnRealLen;
    /**
     * Time of the last successful save, used for a 5 s cooldown; starting at 0 lets the first save
     * through at once.
     */
    private long lastTime = 0;

    private Activity mActivity;
    private MouldTrack mouldTrack;
    /**
     * Time of the last forwarded height reading; because it starts at construction time, height
     * readings in the first second after creation are dropped.
     */
    private long recvRTransduer = System.currentTimeMillis();

    public TransducerFragment() {
        this._strSummary = "编码校准";
    }



    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Only the first attach caches the context, which must be an Activity or the cast throws.
        if (mActivity == null)
            mActivity = (Activity) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_transducer, container, false);

        // Views must be looked up before initData writes into them and before any encoder message
        // reaches mHandler.
        initView(view);
        initData();

        bindBoard();
        bindEncoderComponent(true);
        return view;

    }

    /**
     * Returns silently when the bus has no mould node or component; each notification replaces
     * mouldTrack, so save uses whatever track arrived last.
     */
    public void bindBoard() {
        MouldNode mouldNode = CanBus.Instance().getMould();
        if (mouldNode == null) return;
        MouldComponent component = mouldNode.getMould();
        if (component == null) return;
        component.bindSubject(TAG, new MouldObserver() {
            @Override
            public void mouldTrackNotify(MouldTrack mouldTrack) {
                TransducerFragment.this.mouldTrack = mouldTrack;
            }
        });
    }

    private void bindEncoderComponent(boolean bind) {
        // Looks up the encoder service under the key "SSM_ENCODER"; if it is absent, neither
        // binding nor unbinding happens.
        EncoderServer encoderServer = (EncoderServer) CanBus.Instance().getSsm().get("SSM_ENCODER");
        if (encoderServer == null) return;
        if (bind) {
            // Registration is keyed by TAG, the same key unBindSubject uses in onDestroyView.
            encoderServer.bindSubject(TAG, new EncoderObserver() {
                @Override
                public void notifyEncoder(int value) {
                    // Callbacks only package values into Messages; all view writes happen in
                    // mHandler.handleMessage on the handler's thread.
                    Message message = Message.obtain();
                    message.what = ENCODE;
                    message.arg1 = value;
                    mHandler.sendMessage(message);
                }

                @Override
                public void notifyLength(float value) {
                    Message message = Message.obtain();
                    message.what = OFFSET;
                    // The float is boxed into obj as a Float, which handleMessage unboxes with a
                    // (float) cast.
                    message.obj = value;
                    mHandler.sendMessage(message);
                }

                @Override
                public void NotifyHight(double value1, int value) {
                    try {
                        // Throttles height readings to at most one per second: after a send at
                        // t=0, readings at 400 and 800 ms are dropped and one at 1200 ms passes
                        // and resets the timer.
                        if (System.currentTimeMillis() - recvRTransduer > 1000) {
                            Message message = Message.obtain();
                            message.what = HIGHT;
                            message.arg1 = value;
                            // The double is boxed as a Double, matching the (double) cast in
                            // handleMessage.
                            message.obj = value1;
                            mHandler.sendMessage(message);
                            recvRTransduer = System.currentTimeMillis();
                        }
                    } catch (Exception ex) {
                        LogToFile.e(TAG, "错误信息：" + ex.getMessage() + "/");
                    }
                }
            });
        }else {
            encoderServer.unBindSubject(TAG);
        }
    }

    /**
     * Message codes shared by the encoder callbacks and mHandler.
     */
    private static final int OFFSET = 2;
    private static final int HIGHT = 3;
    private static final int ENCODE = 1;


    /**
     * A no-argument Handler uses the Looper of the thread that constructs the fragment.
     */
    private Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case ENCODE:
                    int encoder = msg.arg1;
                    // Both ENCODE and HIGHT write etNumber, so it shows whichever arrived last;
                    // the start, end and base buttons copy this text.
                    etNumber.setText(String.valueOf(encoder));
                    break;
                case HIGHT:
                    try {
                        double high = (double) msg.obj;
                        int position = msg.arg1==0?0:msg.arg1;
                        // Maps the position code to a Gps1PositionType name for et_quary; any
                        // exception in the lookup or formatting is printed and leaves both fields
                        // unchanged.
                        String quary = "" + GpsEnum.Gps1PositionType.fromInt(position).getName();
                        et_quary.setText(quary);
                        etNumber.setText(DecimalConvert.numberFormat(high, "0.00"));
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                    break;
                case OFFSET:
                    float offset = (float) msg.obj;
                    etLength.setText(DecimalConvert.numberFormat(offset, "0.00"));//offset
                    break;
            }
        }
    };

    /**
     * Sets a non-null MouldTrack so a save made before the first mould notification still has a
     * track to read.
     */
    private void initData() {
        mouldTrack = new MouldTrack();
        //刷新编码器PTP当量值
        float encoderUnit = ConfigUtil.getInstance().getEncoderUnit();
        // The unit is shown via String.valueOf at full float precision, while the other values
        // below are rounded to two decimals.
        etUnit.setText(String.valueOf(encoderUnit));

        //刷新编码器基数
        float base = ConfigUtil.getInstance().getEncoderBase();
        etBase.setText(DecimalConvert.numberFormat(base, "0.00"));

        //刷新钢筋笼距地面距离
        float eetterrain_clearance = ConfigUtil.getInstance().getEetterrain_clearance();
        et_terrain_clearance.setText(DecimalConvert.numberFormat(eetterrain_clearance, "0.00"));

        //刷新电平变换时距地面距离
        float eetterrain_elevation = ConfigUtil.getInstance().getEetterrain_elevation();
        et_etterrain_elevation.setText(DecimalConvert.numberFormat(eetterrain_elevation, "0.00"));

        //刷新钢筋下放长度
        float runOfSteel = ConfigUtil.getInstance().getRunOfSteel();
        et_etterrain_runofsteel.setText(DecimalConvert.numberFormat(runOfSteel, "0.00"));
    }

    @Override
    public void onDestroyView() {
        // Only the encoder observer is released here, before the superclass tears the view down.
        bindEncoderComponent(false);
        super.onDestroyView();

    }

    private void initView(View view) {

        etNumber = (EditText) view.findViewById(R.id.et_number_transducerFragment);
        etUnit = (EditText) view.findViewById(R.id.et_unit_transducerFragment);
        et_quary = (EditText) view.findViewById(R.id.et_base_quary);
        et_terrain_clearance = (EditText) view.findViewById(R.id.et_terrain_clearance);


        btnSave = (Button) view.findViewById(R.id.btn_save_transducerFragment);
        btnSave.setOnClickListener(this);

        etStartEncoder = (EditText) view.findViewById(R.id.et_startEncode_transducerFragment);
        etBase = (EditText) view.findViewById(R.id.et_base_transducerFragment);
        etLength = (EditText) view.findViewById(R.id.et_offset_transducerFragment);
        btnStartEncoder = (Button) view.findViewById(R.id.btn_startEncode_transducerFragment);
        btnStartEncoder.setOnClickListener(this);

        etEndEncoder = (EditText) view.findViewById(R.id.et_endEncode_transducerFragment);
        btnEndEncoder = (Button) view.findViewById(R.id.btn_endEncode_transducerFragment);
        btnEndEncoder.setOnClickListener(this);
        btnBaseEncoder = (Button) view.findViewById(R.id.btn_base_transducerFragment);
        btnBaseEncoder.setOnClickListener(this);

        et_etterrain_elevation = (EditText) view.findViewById(R.id.et_etterrain_elevation);  //电平变换时距地面距离
        et_etterrain_runofsteel = (EditText) view.findViewById(R.id.et_etterrain_runofsteel);

        etRealLen = (EditText) view.findViewById(R.id.et_length_transducerFragment);
         btnRealLen = (Button) view.findViewById(R.id.btn_caculate_transducerFragment);
         btnRealLen.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_save_transducerFragment://保存编码器校准
                // Math.abs keeps the cooldown from going negative if the clock moves back. For a
                // save at T and a click at T+2500, elapsed is 2500 and the message says
                // (5000-2500)/1000 = 2 s, because integer division truncates.
                long elapsed = Math.abs(System.currentTimeMillis() - lastTime);
                if(elapsed < 5000){
                    ToastUtil.showMsg("请" + (5000-System.currentTimeMillis()+lastTime)/1000 + "s后再进行校准");
                    return;
                }

                // A non-numeric field makes Float.valueOf or parseFloat throw into the catch
                // below; lastTime is then not updated, so the user can retry at once.
                try {
                    //存储基础数据
                    String unit = etUnit.getText().toString();
                    String base = etBase.getText().toString();
                    if (CharUtils.isEmpty(unit) || CharUtils.isEmpty(base)){
                        ToastUtil.showMsg(getResources().getString(R.string.toast_empty));
                        return;
                    }
                    String clearance = et_terrain_clearance.getText().toString();
                    if ( CharUtils.isEmpty(clearance)){
                        ToastUtil.showMsg(getResources().getString(R.string.toast_empty));
                        return;
                    }
                    // Elevation only has to be non-empty; its value is replaced by the computed
                    // one below.
                    String elevation = et_etterrain_elevation.getText().toString();
                    if ( CharUtils.isEmpty(elevation)){
                        ToastUtil.showMsg(getResources().getString(R.string.toast_empty));
                        return;
                    }

                    // Elevation is the track altitude minus clearance: with altitude 12.5 and
                    // clearance 1.2, the field becomes 11.30.
                    float clear = Float.valueOf(clearance);
                    //电平变换距地面距离
                    float terrainElevation = (float) (mouldTrack.getAltGps() - clear);
                    et_etterrain_elevation.setText(DecimalConvert.numberFormat(terrainElevation,"0.00"));

                    //钢筋笼下放长度
                    float runOfSteel = (float) (Float.valueOf(base) - mouldTrack.getAltGps() + clear);
                    // Run of steel is base minus altitude plus clearance: with base 20, altitude
                    // 12.5 and clearance 1.2, it is 8.70.
                    et_etterrain_runofsteel.setText(DecimalConvert.numberFormat(runOfSteel,"0.00"));

                    // Both computed values and all three typed values are stored, so initData
                    // shows them the next time the view is created.
                    ConfigUtil.getInstance().setRunOfSteel(runOfSteel);
                    ConfigUtil.getInstance().setEetterrain_elevation(terrainElevation);
                    ConfigUtil.getInstance().setEncoderUnit(Float.parseFloat(unit));
                    ConfigUtil.getInstance().setEncoderBase(Float.parseFloat(base));
                    ConfigUtil.getInstance().setEetterrain_clearance(Float.parseFloat(clearance));

                    //重新设置编码器的脉冲长度
                    EncoderServer encoderServer = (EncoderServer) CanBus.Instance().getSsm().get("SSM_ENCODER");
                    // encodeThreshold runs only after the new values are stored, and the 5 s
                    // cooldown starts only when the whole save succeeds.
                    if (encoderServer != null)
                        encoderServer.encodeThreshold();
                    //保存成功
                    lastTime = System.currentTimeMillis();
                    ToastUtil.showMsg(R.string.toast_save_successful);
                } catch (Exception error) {
                    //保存失败
                    ToastUtil.showMsg(R.string.toast_save_fail);
                    Log.e(TAG, "Save Exception:" + error.getMessage());
                }
                break;
            case R.id.btn_startEncode_transducerFragment://获取初始编码器
                // Copies whatever etNumber shows, an encoder count or a height, into the start
                // field; an empty reading writes "0" with no toast.
                if( !CharUtils.isEmpty(etNumber.getText().toString()) ){
                    etStartEncoder.setText(etNumber.getText());
                    ToastUtil.showMsg(getResources().getString(R.string.tip_get_transducer_fragment));
                }else{
                    etStartEncoder.setText("0");
                }
                break;
            case R.id.btn_endEncode_transducerFragment:
                if( !CharUtils.isEmpty(etNumber.getText().toString()) ){
                    // Same capture as the start button, into the end field.
                    etEndEncoder.setText(etNumber.getText());
                    ToastUtil.showMsg(getResources().getString(R.string.tip_get_transducer_fragment));
                }else{
                    etEndEncoder.setText("0");
                }
                break;
            case R.id.btn_base_transducerFragment:
                if( !CharUtils.isEmpty(etNumber.getText().toString()) ){
                    // Captures the current reading as the base, which save then uses in the
                    // run-of-steel formula.
                    etBase.setText(etNumber.getText());
                    ToastUtil.showMsg(getResources().getString(R.string.tip_get_transducer_fragment));
                }else{
                    etBase.setText("0");
                }
                break;
            case R.id.btn_caculate_transducerFragment://计算编码器参数
                String start = etStartEncoder.getText().toString();
                // Each required field is checked for emptiness, in the order start, end, length,
                // before any parsing.
                if( CharUtils.isEmpty( etStartEncoder.getText() ) ){
                    ToastUtil.showMsg(getResources().getString(R.string.tip_start_transducer_fragment));
                    return;
                }

                String end = etEndEncoder.getText().toString();
                if( CharUtils.isEmpty( etEndEncoder.getText() ) ){
                    ToastUtil.showMsg(getResources().getString(R.string.tip_end_transducer_fragment));
                    return;
                }

                String len = etRealLen.getText().toString();
                if( CharUtils.isEmpty( etRealLen.getText() ) ){
                    ToastUtil.showMsg(getResources().getString(R.string.tip_length_transducer_fragment));
                    return;
                }

                // Start and end must be whole pulse counts. Decimal text, such as a height reading
                // copied from etNumber, is refused with a message.
                int s, e;
                float l;
                try {
                    s = Integer.parseInt(start);
                    e = Integer.parseInt(end);
                    l = Float.parseFloat(len);
                } catch (NumberFormatException ex) {
                    ToastUtil.showMsg("输入值无效");
                    return;
                }
                // Negative counts or length are refused.
                if( s < 0 || e < 0 || l < 0){
                    ToastUtil.showMsg(getResources().getString(R.string.toast_big_0));
                    return;
                }
                // Requiring start below end keeps e-s positive, so the division below never
                // divides by zero. With both values at least 0, e-s cannot overflow.
                if( s >= e ){
                    ToastUtil.showMsg(getResources().getString(R.string.tip_start_small_end_transducer_fragment));
                    return;
                }
                // A zero length would give a unit of zero, so it is refused.
                if( l == 0 ){
                    ToastUtil.showMsg(getResources().getString(R.string.tip_len_big_zero_transducer_fragment));
                    return;
                }
                // The unit is length divided by the pulse difference, as float division: s=1000,
                // e=3000, l=5 gives 0.0025000000. The Chinese locale formats with a '.' decimal
                // point, so save's parseFloat can read the value back. It is only shown here and
                // is stored when Save is pressed.
                etUnit.setText(String.format(Locale.SIMPLIFIED_CHINESE,"%.10f",l / (e-s)) );
                ToastUtil.showMsg(getResources().getString(R.string.tip_ok_transducer_fragment));
                break;
        }
    }
}
