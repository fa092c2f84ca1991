/*
 * Shows live GPS fixes and lets the user collect pairs of source and destination plane points to
 * compute a four-parameter transform, and converts a typed B/L/H triple to x/y/h. Position updates
 * arrive through update(), are formatted into a Bundle and posted to mHandler, which writes them
 * into the live-coordinate fields on the main thread. The point list pts is shared by reference
 * with ParamCalculateAdapter, so every add or delete here is followed by notifyDataSetChanged. The
 * adapter's selectIndex decides which row the delete button removes. The observer is registered in
 * onCreate and removed in onDestroy.
 */
package com.fenrania.xpzpiles.ui.activity.coord;

import ZHD.Coordlib.struct.ZHDCalusFour;
import ZHD.Coordlib.struct.ZHDFourPar;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.tj.cn.commonutils.coord.Convertor;
import com.tj.cn.commonutils.coord.PlanePoint;
import com.tj.cn.commonutils.coord.oberver.CoordObserver;
import com.tj.cn.commonutils.coord.oberver.CoordObserverType;
import com.tj.cn.commonutils.utils.CharUtils;
import com.tj.cn.commonutils.utils.ToastUtil;
import com.tj.cn.commonutils.utils.mathHelper.DecimalConvert;
import com.tj.cn.commonutils.vo.GpsEnum;
import com.fenrania.xpzpiles.R;
import com.fenrania.xpzpiles.app.ActivityManager;
import com.fenrania.xpzpiles.ui.activity.TitledActivity;
import com.fenrania.xpzpiles.ui.view.EditTextHelper;
import com.zhd.core.data.RefObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

/**
 * 参数计算 实时坐标 的页面
 */

public class ParamCalculateActivity extends TitledActivity implements CoordObserver, View.OnClickListener {

    /**
     * Also used as the key under which this screen registers and unregisters with Convertor, so
     * both calls must use the same value.
     */
    private static final String TAG = "ParamCalculateActivity";

    /**
     * Message code that mHandler accepts; messages with any other what are ignored.
     */
    private static final int COORDPOINT = 0;
    /**
     * The keys from here down name the Bundle entries that update() fills and mHandler reads back;
     * both sides must use the same constants.
     */
    private static final String GPSQUALITY = "GPSQUALITY";
    private static final String TIMESTAMP = "TIMESTAMP";
    private static final String COORDX = "COORDX";
    private static final String COORDY = "COORDY";
    private static final String COORDH = "COORDH";


    /**
     * Formats fix timestamps as HH:mm:ss in GMT+8 regardless of device zone; for example,
     * timestamp 0 prints as "08:00:00".
     */
    private SimpleDateFormat datefromat = null;    //实时坐标刷新的时间

    //页面UI相关
    private EditTextHelper et_GpsQuality;
    private EditTextHelper et_Timestamp;
    private EditTextHelper et_CoordX;
    private EditTextHelper et_CoordY;
    private EditTextHelper et_CoordH;
    private EditTextHelper et_SrcX;
    private EditTextHelper et_DstX;
    private EditTextHelper et_SrcY;
    private EditTextHelper et_DstY;
    private TextView tv_Param;
    private ListView lv_Point;
    private Button btn_Get;
    private Button btn_Add;
    private Button btn_Delete;
    private Button btn_Four;

    private EditText etSrcB;
    private EditText etSrcL;
    private EditText etSrcH;

    private EditText etDstX;
    private EditText etDstY;
    private EditText etDstH;

    private Button btnSrc2Dst;



    /**
     * Backing list for the adapter; it is passed in by reference, so changes here are what the
     * ListView shows after a notify.
     */
    private List<PlanePoint> pts = new ArrayList<>();
    private ParamCalculateAdapter adapter;

    /**
     * Gates mHandler so position messages delivered after onDestroy, including ones still in their
     * one-second delay, do not touch views.
     */
    private boolean isInit = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_param_calculate);

        setTitle(true,"参数计算",false,false);

        initView();
        initData();

        // Set only after views exist and the observer is registered, so the handler never writes
        // to fields that are still null.
        isInit = true;

    }

    private void initData() {
        datefromat = new SimpleDateFormat("HH:mm:ss");
        datefromat.setTimeZone(TimeZone.getTimeZone("GMT+8"));

        //注册观察者
        Convertor.addObserver(TAG,this);

    }

    @Override
    protected void onDestroy() {
        // Cleared before the observer is removed so any queued message that arrives later is
        // dropped by the handler.
        isInit = false;
        //移除观察者
        Convertor.removeObserver(TAG);

        super.onDestroy();
    }

    private void initView() {
        //初始化实时坐标的UI信息
        et_GpsQuality = new EditTextHelper((EditText) findViewById(R.id.et_gpsquality_paramcalculate_coord));
        et_GpsQuality.setInput(EditTextHelper.InputType.text);
        et_Timestamp = new EditTextHelper((EditText) findViewById(R.id.et_timestamp_paramcalculate_coord));
        et_Timestamp.setInput(EditTextHelper.InputType.text);
        et_CoordX = new EditTextHelper((EditText) findViewById(R.id.et_x_paramcalculate_coord));
        et_CoordX.setInput(EditTextHelper.InputType.doubleNumber);
        et_CoordX.setDefaultText("0");
        et_CoordY = new EditTextHelper((EditText) findViewById(R.id.et_y_paramcalculate_coord));
        et_CoordY.setInput(EditTextHelper.InputType.doubleNumber);
        et_CoordY.setDefaultText("0");
        et_CoordH = new EditTextHelper((EditText) findViewById(R.id.et_h_paramcalculate_coord));
        et_CoordH.setInput(EditTextHelper.InputType.doubleNumber);
        et_CoordH.setDefaultText("0");

        //初始化参数计算的UI信息
        et_SrcX = new EditTextHelper((EditText) findViewById(R.id.et_srcx_paramcalculate_coord));
        et_SrcX.setInput(EditTextHelper.InputType.doubleNumber);
        et_SrcX.setDefaultText("0");
        et_DstX = new EditTextHelper((EditText) findViewById(R.id.et_dstx_paramcalculate_coord));
        et_DstX.setInput(EditTextHelper.InputType.doubleNumber);
        et_DstX.setDefaultText("0");
        et_SrcY = new EditTextHelper((EditText) findViewById(R.id.et_srcy_paramcalculate_coord));
        et_SrcY.setInput(EditTextHelper.InputType.doubleNumber);
        et_SrcY.setDefaultText("0");
        et_DstY = new EditTextHelper((EditText) findViewById(R.id.et_dsty_paramcalculate_coord));
        et_DstY.setInput(EditTextHelper.InputType.doubleNumber);
        et_DstY.setDefaultText("0");
        tv_Param = (TextView) findViewById(R.id.tv_param_paramcalculate_coord);
        lv_Point = (ListView) findViewById(R.id.lv_list_paramcalculate_coord);
        adapter = new ParamCalculateAdapter(this, pts);
        adapter.setCallback(new ParamCalculateAdapter.ItemCallback() {
            @Override
            public void click(int position) {
                // Loads the tapped pair into the four editors; the adapter records this row as
                // selected right after this callback returns.
                PlanePoint pp = pts.get(position);
                et_SrcX.setDefaultText(String.valueOf(pp.getSrcX()));
                et_DstX.setDefaultText(String.valueOf(pp.getDstX()));
                et_SrcY.setDefaultText(String.valueOf(pp.getSrcY()));
                et_DstY.setDefaultText(String.valueOf(pp.getDstY()));
                adapter.notifyDataSetChanged();
            }
        });
        lv_Point.setAdapter(adapter);
        btn_Get = (Button) findViewById(R.id.btn_get_paramcalculate_coord);
        btn_Get.setOnClickListener(this);
        btn_Add = (Button) findViewById(R.id.btn_add_paramcalculate_coord);
        btn_Add.setOnClickListener(this);
        btn_Delete = (Button) findViewById(R.id.btn_delete_paramcalculate_coord);
        btn_Delete.setOnClickListener(this);
        btn_Four = (Button) findViewById(R.id.btn_four_paramcalculate_coord);
        btn_Four.setOnClickListener(this);

        LinearLayout llBack = (LinearLayout) findViewById(R.id.ll_back);
        llBack.setOnClickListener(this);


        //BLH 转 xyh
        btnSrc2Dst = (Button) findViewById(R.id.btn_src2dst_paramcalculate_coord);
        btnSrc2Dst.setOnClickListener(this);
        etSrcB = (EditText) findViewById(R.id.et_src_x_paramcalculate_coord);
        etSrcL = (EditText) findViewById(R.id.et_src_y_paramcalculate_coord);
        etSrcH = (EditText) findViewById(R.id.et_src_h_paramcalculate_coord);

        etDstX = (EditText) findViewById(R.id.et_dst_x_paramcalculate_coord);
        etDstY = (EditText) findViewById(R.id.et_dst_y_paramcalculate_coord);
        etDstH = (EditText) findViewById(R.id.et_dst_h_paramcalculate_coord);
    }

    /**
     * Created on the main thread with the no-argument constructor, so handleMessage runs on the UI
     * looper whatever thread update() is called from.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if(msg.what == COORDPOINT && isInit){

                Bundle bundle = (Bundle) msg.obj;

                // The quality name goes through setText, while the timestamp and coordinates go
                // through setDefaultText.
                et_GpsQuality.setText(bundle.getString(GPSQUALITY));
                et_Timestamp.setDefaultText(bundle.getString(TIMESTAMP));
                et_CoordX.setDefaultText(bundle.getString(COORDX));
                et_CoordY.setDefaultText(bundle.getString(COORDY));
                et_CoordH.setDefaultText(bundle.getString(COORDH));
            }
        }
    };

    @Override
    public void update(double lon, double lat,double h,int gpsQuality, float angle, long timestamp, CoordObserverType type) {   //实时坐标数据的回调

        //创建消息
        Message message = Message.obtain();
        message.what = COORDPOINT;

        Bundle bundle = new Bundle();
        // Quality code to display name via GpsEnum; coordinates below are formatted with the
        // pattern "0.0000" to four decimals.
        bundle.putString(GPSQUALITY, GpsEnum.Gps1PositionType.fromInt(gpsQuality).getName());
        bundle.putString(TIMESTAMP,datefromat.format(new Date(timestamp)));
        bundle.putString(COORDX, DecimalConvert.numberFormat(lon,"0.0000"));
        bundle.putString(COORDY,DecimalConvert.numberFormat(lat,"0.0000"));
        bundle.putString(COORDH,DecimalConvert.numberFormat(h,"0.0000"));

        message.obj = bundle;

        Log.i(TAG,"X-"+lon+"Y+"+lat+"H"+h+"gpsQuality"+gpsQuality+"azimuth"+angle+"timestamp"+timestamp+type);

        // Each fix is shown one second after it arrives, not at once.
        mHandler.sendMessageDelayed(message,1000);
    }

    @Override
    public CoordObserverType getType() {
        // Declares which coordinate stream this observer wants from Convertor.
        return CoordObserverType.GPS1;
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_get_paramcalculate_coord:

                // Copies the live X and Y, as the helpers parse them, into the source fields so
                // the user can pair them with typed destination values.
                et_SrcX.setDefaultText(String.valueOf(et_CoordX.getDoubleValue()));
                et_SrcY.setDefaultText(String.valueOf(et_CoordY.getDoubleValue()));

                break;
            case R.id.btn_add_paramcalculate_coord:
                // Builds one common point from the four editors and appends it; the editors are
                // left unchanged, so pressing again adds a duplicate.
                PlanePoint pp = new PlanePoint();
                pp.setSrcX(et_SrcX.getDoubleValue());
                pp.setSrcY(et_SrcY.getDoubleValue());
                pp.setDstX(et_DstX.getDoubleValue());
                pp.setDstY(et_DstY.getDoubleValue());
                pts.add(pp);

                adapter.notifyDataSetChanged();

                break;
            case R.id.btn_delete_paramcalculate_coord:
                int selectIndex = adapter.getSelectIndex();
                // -1 means no row is selected. After removal the selection is reset, so a second
                // press does nothing until a row is tapped again and does not delete the row that
                // shifted into that index.
                if(selectIndex != -1){
                    pts.remove(selectIndex);
                    adapter.setSelectIndex(-1);
                    adapter.notifyDataSetChanged();
                }

                break;
            case R.id.btn_four_paramcalculate_coord:
                int count = pts.size();
                // At least two common points are required; with 0 or 1 the method returns after
                // the toast and tv_Param keeps its old text.
                if (count < 2) {
                    ToastUtil.showMsg("公共点数目小于2，无法计算四参");
                    return;
                }

                // Copies each PlanePoint into the array form Convertor.getFourPar takes, in list
                // order.
                ZHDCalusFour[] calus = new ZHDCalusFour[count];
                for (int i = 0; i < count; i++) {
                    PlanePoint plane = pts.get(i);
                    calus[i] = new ZHDCalusFour();
                    calus[i].SX = plane.getSrcX();
                    calus[i].SY = plane.getSrcY();
                    calus[i].DX = plane.getDstX();
                    calus[i].DY = plane.getDstY();
                }

                ZHDFourPar param2 = new ZHDFourPar();
                // The result is written into param2 through the RefObject; the boolean return
                // decides between printing the parameters and the error text.
                if (Convertor.getFourPar(calus, 2, new RefObject<>(param2))) {

                    String dx = DecimalConvert.numberFormat(param2.getDX(), "0.00000000");
                    String dy = DecimalConvert.numberFormat(param2.getDY(), "0.00000000");
                    // T is formatted by Convertor.Radian2DMS, while DX, DY and K are printed as
                    // plain numbers with eight decimals.
                    String t = Convertor.Radian2DMS(3, param2.getT(), false, false);
                    String k = DecimalConvert.numberFormat(param2.getK(), "0.00000000");

                    tv_Param.setText("DX:"+dx+ "\nDY:"+dy+ "\nT:"+t+"\nK:"+k+"\n");

                } else {
                    tv_Param.setText("计算错误");
                }

                break;
            case R.id.btn_src2dst_paramcalculate_coord:
                // Emptiness is checked here; text that does not parse as a double is rejected below.
                if(CharUtils.isEmpty(etSrcB.getText().toString())
                        || CharUtils.isEmpty(etSrcL.getText().toString())
                        || CharUtils.isEmpty(etSrcH.getText().toString())){
                    ToastUtil.showMsg("原坐标不可为空");
                    break;
                }
                double[] result;
                try {
                    // A NumberFormatException from any of the three fields stops the conversion
                    // and leaves the destination fields unchanged.
                    result = Convertor.BLHtoxyh(Double.parseDouble(etSrcB.getText().toString()), Double.parseDouble(etSrcL.getText().toString()), Double.parseDouble(etSrcH.getText().toString()));
                } catch (NumberFormatException e) {
                    ToastUtil.showMsg("原坐标格式错误");
                    break;
                }

                // Convertor.BLHtoxyh returns a three-element array read in the order x, y, h, each
                // shown to two decimals.
                etDstX.setText(DecimalConvert.numberFormat(result[0],"0.00"));
                etDstY.setText(DecimalConvert.numberFormat(result[1],"0.00"));
                etDstH.setText(DecimalConvert.numberFormat(result[2],"0.00"));

                break;
            case R.id.ll_back:
                // Closes the screen through ActivityManager; onDestroy then unregisters the
                // observer.
                ActivityManager.getInstance().endActivity(this);
                break;
            default:

                break;
        }

    }

}
