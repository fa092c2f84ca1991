/*
 * Settings screen for GNSS mounting parameters and heading correction, built from Android views.
 * Board, inclinometer and mould readings arrive through CanBus observers that are bound in
 * onResume and unbound in onDestroy; each observer posts a Message to a Handler, which writes the
 * values into fields while isInit is true. Those fields feed three actions: taking heading points
 * A and B, computing a heading offset, and solving the left or right mounting parameters after a
 * pile is picked in PileLibraryActivity and confirmed in DialogCoordParam. initData loads stored
 * values from ConfigUtil, and saveConfig writes back the sections whose switch is open and records
 * each switch state.
 */
package com.fenrania.xpzpiles.ui.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.tj.cn.baseframework.bus.base.CanBus;
import com.tj.cn.baseframework.bus.mould.MouldComponent;
import com.tj.cn.baseframework.bus.mould.MouldNode;
import com.tj.cn.baseframework.bus.mould.MouldObserver;
import com.tj.cn.baseframework.bus.mould.MouldTrack;
import com.tj.cn.baseframework.bus.sensor.base.config.ConfigUtil;
import com.tj.cn.baseframework.bus.sensor.base.config.GnssModelSet;
import com.tj.cn.baseframework.bus.sensor.expand.board.BoardServer;
import com.tj.cn.baseframework.bus.sensor.expand.board.BoardTrack;
import com.tj.cn.baseframework.bus.sensor.expand.board.BoardTrackObserver;
import com.tj.cn.baseframework.bus.sensor.expand.inclination.InclinationObserver;
import com.tj.cn.baseframework.bus.sensor.expand.inclination.InclinationServer;
import com.tj.cn.baseframework.po.CoordPointModel;
import com.tj.cn.baseframework.po.PilePointModel;
import com.tj.cn.commonutils.track.base.module.Point2D;
import com.tj.cn.commonutils.track.base.module.PointCpb;
import com.tj.cn.commonutils.utils.CharUtils;
import com.tj.cn.commonutils.utils.SINS;
import com.tj.cn.commonutils.utils.ToastUtil;
import com.tj.cn.commonutils.utils.mathHelper.DecimalConvert;
import com.tj.cn.commonutils.utils.mathHelper.HelpFunction;
import com.tj.cn.commonutils.vo.CourseEnum;
import com.tj.cn.commonutils.vo.GpsEnum;
import com.tj.cn.commonutils.vo.MeasureEnum;
import com.tj.cn.commonutils.vo.MeasureMethodEnum;
import com.fenrania.xpzpiles.R;
import com.fenrania.xpzpiles.app.BaseApp;
import com.fenrania.xpzpiles.ui.activity.PileLibraryActivity;
import com.fenrania.xpzpiles.ui.dialog.DialogCoordParam;
import com.fenrania.xpzpiles.ui.fragment.settingfragment.BaseSettingFragment;

import org.angmarch.views.NiceSpinner;

/**
 * State is spread over two Handlers: handler takes sensor messages and mHandler takes
 * pile-selection results. Both run on the looper of the thread that builds the fragment, so every
 * view write happens there whatever thread the observers call back on.
 */
public class DropModelFragment extends BaseSettingFragment {
    /*************************主板**************************/
    private EditText etCurrentX;		//主板1——x
    /**
     * The six position fields and etCurrentAm are written by the BOARD message, with two decimals
     * for positions and four for the angle. They are read back by the point buttons, the heading
     * calculation and the pile calibration, so they are inputs as well as displays.
     */
    private EditText etCurrentY;		//主板1——y
    private EditText etCurrentH;		//主板1——z
    private EditText etCurrentX2;		//主板2——x
    private EditText etCurrentY2;		//主板2——y
    private EditText etCurrentH2;		//主板2——z
    private EditText etCurrentAm;	//主板当前am

    /**
     * Written by the MOULD message; etMouldAngle is later passed to the solver as the Rz rotation.
     */
    private EditText etMouldX;
    private EditText etMouldY;
    private EditText etMouldH;
    /**
     * Written by the INCLINATION message. When transform model index 0 is selected, both values
     * are negated and passed to the solver as Rx and Ry.
     */
    private EditText etDegreeX;	//倾角仪x
    private EditText etDegreeY;	//倾角仪y
    private EditText etMouldAngle;//模具角度

    /*********************Gnss模型***************************/
    private Button btnGnssSetting;	//gnss传感安装参数设置按钮
    /**
     * Counterpart of btnGnssSetting whose solved result fills the *right fields instead of the
     * left ones.
     */
    private Button btnGnssSettingright;	//gnss传感安装参数设置按钮
    private RelativeLayout rlSwitchDrop;
    private ImageView ivSwitchOpenDrop;
    private ImageView ivSwitchCloseDrop;
    private LinearLayout layoutDrop;
    private NiceSpinner spTransMethod;
    /**
     * Left parameter set: filled from ConfigUtil in initData, overwritten by cacluatePile, and
     * parsed as floats in saveConfig.
     */
    private EditText etGnssFront;
    private EditText etGnssRight;
    private EditText etGnssUp;
    private EditText etLength;

    /**
     * Right parameter set, handled the same way through cacluatePileRight.
     */
    private EditText etGnssFrontright;
    private EditText etGnssRightright;
    private EditText etGnssUpright;
    private EditText etLengthright;

    /**
     * Set to true by the BOARD message once a quality index reaches the fix threshold. Nothing in
     * this class sets them back to false.
     */
    private boolean gps1Fix=false;
    private boolean gps2Fix=false;
    private EditText etState;
    private EditText etState2;
    //变换基准模型
    private NiceSpinner spTransModel;

    /**
     * Created empty in onCreateView, then replaced in initData by the set stored in ConfigUtil.
     */
    private GnssModelSet gnssModelSet;

    /*********************航向角校正***************************/
    private RelativeLayout rlSwitchAngle;
    private ImageView ivSwitchOpenAngle;
    private ImageView ivSwitchCloseAngle;
    private LinearLayout layoutAngle;
    /**
     * The selected index is mapped through MeasureEnum.int2Mode in caculateAngle to pick the
     * vector direction and the 0 or 90 degree constant.
     */
    private NiceSpinner nsMeasure;		//测量基准选择
    /**
     * Index 0 makes Get A and Get B copy the first GNSS position; any other index copies the
     * second.
     */
    private NiceSpinner nsMeasureMethod;		//校正点选择
    private TextView tvRight;	//gnss安装参数lable
    private TextView tvFront;	//gnss安装参数lable
    private TextView tvUp;	//gnss安装参数lable
    private TextView tvLength;	//gnss安装参数lable
    /**
     * Heading points A and B, filled by btnGetA and btnGetB with two decimals and parsed by the
     * calculate button.
     */
    private EditText etAngleAx;
    private EditText etAngleAy;
    private EditText etAngleBx;
    private EditText etAngleBy;
    /**
     * Loaded from ConfigUtil as text and saved back as text without being parsed.
     */
    private EditText etAngle;			//角度补偿值
    private Button btnGetA;
    private Button btnGetB;
    private Button btnCaculateAngle;
    private Button btnSave;
    /**************************** 航向角 *****************************/
    private NiceSpinner sp_course;			//航向角来源
    /**
     * Child 0 holds the point inputs and child 1 holds the inflated inclinometer view.
     */
    private ViewFlipper vf_course;			//航向角来源对应内容
    //倾角仪航向角部分
    private EditText et_InclinationZ;		//倾角仪航向角

    /**
     * Used as the Context for the spinner adapters and the PileLibraryActivity Intent.
     */
    private Activity mActivity;

    /**
     * Becomes true only after initView and initData have run, and false again in onDestroy.
     * handler ignores sensor messages while it is false, so no view is written before it is looked
     * up.
     */
    private boolean isInit=false;
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mActivity=(Activity)context;

    }

    @Override
    public String getSummary() {
        // Reads the title text through BaseApp.activity rather than this fragment, stores it in
        // the inherited _strSummary, and returns it.
        _strSummary =  BaseApp.activity.getApplication().getResources().getString(R.string.dropModel_calibration);
        return _strSummary;
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Order matters here: initView must look up the views before initData writes into them,
        // and isInit is set last so that sensor messages are dropped until both steps are done.
        View view = inflater.inflate(R.layout.fragment_dropmodel, container, false);
        gnssModelSet=new GnssModelSet();
        initView(view);
        initData();
        isInit=true;
        return view;
    }
    //领取监听/取消监听
    private void bind(String tag,boolean isBind){
        bindBoard(tag,isBind);
        bindInclination(tag,isBind);
        bindMould(tag,isBind);
    }

    //主板
    private void bindBoard(String tag,boolean isbind){
        //ssm相关
        BoardServer boardServer=(BoardServer)CanBus.Instance().getSsm().get("SSM_BOARD");

        // If the board server is not registered under this key, nothing is bound or unbound and
        // the board fields stay empty.
        if(boardServer!=null) {
            if(isbind)
                boardServer.bindSubject(tag, new BoardTrackObserver() {
                    @Override
                    public void trackNotify(BoardTrack boardTrack) {
                        // The track object is posted as-is, so the handler reads whatever values
                        // it holds when the message is processed.
                        Message msg = Message.obtain();
                        msg.what=BOARD;
                        msg.obj = boardTrack;
                        handler.sendMessage(msg);
                    }
                });
            else{
                boardServer.unBindSubject(tag);
            }
        }
    }

    /*
     *
     ** 查询倾角仪是否存在*/
    private void bindInclination(String tag,boolean isBind){
        //ssm相关
        InclinationServer inclinationServer=(InclinationServer)CanBus.Instance().getSsm().get("SSM_INCLINATION");
        // Same pattern as the board: a missing server means no inclinometer updates.
        if(inclinationServer!=null){
            if(isBind)
                inclinationServer.bindSubject(tag, new InclinationObserver() {
                    @Override
                    public void notifyAngle(float x, float y, float z, float inclination) {
                        // Only x, y and z are forwarded in a Bundle under the DEGREE keys; the
                        // fourth value passed to notifyAngle is not posted.
                        Message msg=Message.obtain();
                        msg.what=INCLINATION;
                        Bundle bd=new Bundle();
                        bd.putFloat(DEGREEX,x);
                        bd.putFloat(DEGREEY,y);
                        bd.putFloat(DEGREEZ,z);
                        msg.obj=bd;
                        handler.sendMessage(msg);
                    }
                });
            else
                inclinationServer.unBindSubject(tag);
        }
    }

    //模具
    private void bindMould(String tag,boolean isbind){
        //ssm相关
        MouldNode mould=CanBus.Instance().getMould();
        // Both the mould node and its component must exist; if either is null, the binding is
        // skipped without any message.
        if(mould!=null){
            MouldComponent mouldComp=mould.getMould();
            if(mouldComp!=null){
                if(isbind)
                    mouldComp.bindSubject(tag, new MouldObserver() {
                        @Override
                        public void mouldTrackNotify(MouldTrack mouldTrack) {
                            Message msg=Message.obtain();
                            msg.what=MOULD;
                            msg.obj=mouldTrack;
                            handler.sendMessage(msg);
                        }
                    });
                else
                    mouldComp.unBindSubject(tag);
            }
        }
    }



    @Override
    public void onResume() {
        // Binds on every resume. The matching unbind happens only in onDestroy, not in onPause.
        bind(TAG,true);
        super.onResume();
    }

    /**
     * Looks up every view and attaches listeners; it does not read any stored values, which
     * initData does afterwards.
     */
    private void initView(View view) {
        etState=(EditText) view.findViewById(R.id.et_state_gps_model);
        etState2=(EditText) view.findViewById(R.id.et_state_gps2_model);
        etGnssRight = (EditText) view.findViewById(R.id.et_gnssright_dropmachine_model);
        etGnssFront = (EditText) view.findViewById(R.id.et_gnssfront_dropmachine_model);
        etGnssUp = (EditText) view.findViewById(R.id.et_gnssup_dropmachine_model);
        etLength = (EditText) view.findViewById(R.id.et_length_dropmachine_model);

        etGnssRightright = (EditText) view.findViewById(R.id.et_gnssright_dropmachine_rightmodel);
        etGnssFrontright = (EditText) view.findViewById(R.id.et_gnssfront_dropmachine_rightmodel);
        etGnssUpright = (EditText) view.findViewById(R.id.et_gnssup_dropmachine_rightmodel);
        etLengthright = (EditText) view.findViewById(R.id.et_length_dropmachine_rightmodel);

        tvRight = (TextView) view.findViewById(R.id.tv_dltaX_dropmachine_model);
        tvFront = (TextView) view.findViewById(R.id.tv_dltaY_dropmachine_model);
        tvUp = (TextView) view.findViewById(R.id.tv_dltaH_dropmachine_model);
        tvLength = (TextView) view.findViewById(R.id.tv_length_dropmachine_model);
        //解算方式选择
        spTransMethod = (NiceSpinner)view.findViewById(R.id.sp_method_dropmachine_model);

        spTransMethod.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Only the three labels change; the values in the fields and the length label stay
                // as they are.
                if(position==0) {
                    tvRight.setText("GNSS左右：");
                    tvFront.setText("GNSS前后：");
                    tvUp.setText("GNSS上下：");
                }else {
                    tvRight.setText("桩心X：");
                    tvFront.setText("桩心Y：");
                    tvUp.setText("桩心H：");
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        //变换模型
        spTransModel = (NiceSpinner) view.findViewById(R.id.sp_transModel_dropmachine_model);
        etCurrentX=(EditText) view.findViewById(R.id.et_currentX_gps_model);
        etCurrentY=(EditText) view.findViewById(R.id.et_currentY_gps_model);
        etCurrentH=(EditText) view.findViewById(R.id.et_currentH_gps_model);
        etCurrentX2=(EditText) view.findViewById(R.id.et_currentX2_gps_model);
        etCurrentY2=(EditText) view.findViewById(R.id.et_currentY2_gps_model);
        etCurrentH2=(EditText) view.findViewById(R.id.et_currentH2_gps_model);
        etCurrentAm=(EditText) view.findViewById(R.id.et_currentAm_gps_model);

        rlSwitchDrop = (RelativeLayout) view.findViewById(R.id.rl_switch_dropmachine_model);
        ivSwitchOpenDrop = (ImageView) view.findViewById(R.id.iv_switch_open_dropmachine_model);
        ivSwitchCloseDrop = (ImageView) view.findViewById(R.id.iv_switch_close_dropmachine_model);
        layoutDrop = (LinearLayout)view.findViewById(R.id.layout_dropmachine_model);
        rlSwitchDrop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The visibility of the open icon is the switch state, so a click passes its
                // negation: visible turns the section off, hidden turns it on.
                dropMachine(!(ivSwitchOpenDrop.getVisibility()==View.VISIBLE));
            }
        });

        btnSave=(Button)view.findViewById(R.id.btn_save_dropmodelFragment);
        btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Saves both sections at once, each according to its own switch.
                saveConfig();
            }
        });
        btnGnssSetting=(Button)view.findViewById(R.id.btn_gnssSetting_dropmachine_model);
        btnGnssSetting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the pile library with request code REQUESTPILELIBRARY; the chosen pile
                // comes back in onActivityResult.
                cacluateGnss();
            }
        });
        btnGnssSettingright=(Button)view.findViewById(R.id.btn_gnssSetting_dropmachine_rightmodel);
        btnGnssSettingright.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cacluateGnssRight();
            }
        });

        /**************************航向角来源descript****************************/
        vf_course=(ViewFlipper)view.findViewById(R.id.viewflipper_angle_dropmachine_model);
        // The stub is inflated on demand, so et_InclinationZ stays unassigned until INCLINATIONZ
        // is first chosen.
        vs_InclinationZ=(ViewStub)view.findViewById(R.id.viewstub_angle_dropmachine_model);
        sp_course =(NiceSpinner)view.findViewById(R.id.sp_course_angle_dropmachine_model);
        String[] courses= CourseEnum.toArray();
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(mActivity, android.R.layout.simple_list_item_1, courses);
        sp_course.setAdapter(adapter);
        sp_course.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Positions that map to neither POINT nor INCLINATIONZ leave the flipper
                // unchanged.
                CourseEnum courseEnum=CourseEnum.fromInt(position);
                switch (courseEnum) {
                    case POINT:
                        vf_course.setVisibility(View.VISIBLE);
                        vf_course.setDisplayedChild(0);
                        break;
                    case INCLINATIONZ:
                        vf_course.setVisibility(View.VISIBLE);
                        // A ViewStub can be inflated only once, because it leaves the hierarchy
                        // when inflated; the flag prevents a second inflate when INCLINATIONZ is
                        // chosen again.
                        if(!isInflatedInclination)
                            initCourseInclinationView();
                        vf_course.setDisplayedChild(1);
                        break;
                    default:
                        break;

                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        rlSwitchAngle = (RelativeLayout) view.findViewById(R.id.rl_switch_angle_dropmachine_model);
        ivSwitchOpenAngle = (ImageView) view.findViewById(R.id.iv_switch_open_angle_dropmachine_model);
        ivSwitchCloseAngle = (ImageView) view.findViewById(R.id.iv_switch_close_angle_dropmachine_model);
        layoutAngle=(LinearLayout)view.findViewById(R.id.layout_angle_dropmachine_model);

        rlSwitchAngle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dropAngle(!(ivSwitchOpenAngle.getVisibility()==View.VISIBLE));
            }
        });


        //orientation
        nsMeasure=(NiceSpinner)view.findViewById(R.id.sp_measure_angle_dropmachine_model);
        String[] measures=MeasureEnum.toArray();
        ArrayAdapter<String>  adapter1 = new ArrayAdapter<String>(mActivity, android.R.layout.simple_list_item_1, measures);
        nsMeasure.setAdapter(adapter1);

        //点的选择 左或右
        nsMeasureMethod=(NiceSpinner)view.findViewById(R.id.sp_measureMethod_angle_dropmachine_model);
        String[] measureMethods=MeasureMethodEnum.toArray();
        ArrayAdapter<String> adapterMeasureMethod = new ArrayAdapter<String>(mActivity, android.R.layout.simple_list_item_1, measureMethods);
        nsMeasureMethod.setAdapter(adapterMeasureMethod);


        etAngleAx=(EditText) view.findViewById(R.id.et_ax_angle_dropmachine_model);
        etAngleAy=(EditText) view.findViewById(R.id.et_ay_angle_dropmachine_model);
        etAngleBx=(EditText) view.findViewById(R.id.et_bx_angle_dropmachine_model);
        etAngleBy=(EditText) view.findViewById(R.id.et_by_angle_dropmachine_model);
        etAngle=(EditText) view.findViewById(R.id.et_angle_dropmachine_model);

        btnGetA=(Button)view.findViewById(R.id.btn_getA_angle_dropmachine_model);
        btnGetA.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                double x=0;
                double y=0;
                try{
                    // Index 0 of the point spinner selects the first GNSS position and any other
                    // index the second, as given by the board message.
                    if(nsMeasureMethod.getSelectedIndex()==0){
                        x=Double.parseDouble(etCurrentX.getText().toString());
                        y=Double.parseDouble(etCurrentY.getText().toString());
                    }else{
                        x=Double.parseDouble(etCurrentX2.getText().toString());
                        y=Double.parseDouble(etCurrentY2.getText().toString());
                    }
                }catch (NumberFormatException e){
                    ToastUtil.showMsg(getResources().getString(R.string.toast_empty));
                    return;
                }
                etAngleAx.setText(DecimalConvert.numberFormat(x, "0.00"));
                etAngleAy.setText(DecimalConvert.numberFormat(y, "0.00"));
            }
        });
        btnGetB=(Button)view.findViewById(R.id.btn_getB_angle_dropmachine_model);
        // Same as Get A but fills point B. Both points must be taken before the heading
        // calculation accepts them.
        btnGetB.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                double x=0;
                double y=0;
                try{
                    if(nsMeasureMethod.getSelectedIndex()==0){
                        x=Double.parseDouble(etCurrentX.getText().toString());
                        y=Double.parseDouble(etCurrentY.getText().toString());
                    }else{
                        x=Double.parseDouble(etCurrentX2.getText().toString());
                        y=Double.parseDouble(etCurrentY2.getText().toString());
                    }
                }catch (NumberFormatException e){
                    ToastUtil.showMsg(getResources().getString(R.string.toast_empty));
                    return;
                }
                etAngleBx.setText(DecimalConvert.numberFormat(x, "0.00"));
                etAngleBy.setText(DecimalConvert.numberFormat(y, "0.00"));
            }
        });
        btnCaculateAngle=(Button)view.findViewById(R.id.btn_caculate_angle_dropmachine_model);

        btnCaculateAngle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Index 0 uses the two picked points. Any other index reads et_InclinationZ, which
                // is only assigned after the inclination view has been inflated by choosing
                // INCLINATIONZ in sp_course; until then, or with empty fields, a message is shown.
                if(sp_course.getSelectedIndex()==0) {
                    String ax = etAngleAx.getText().toString();
                    String ay = etAngleAy.getText().toString();
                    String bx = etAngleBx.getText().toString();
                    String by = etAngleBy.getText().toString();
                    if (CharUtils.isEmpty(ax) || CharUtils.isEmpty(ay) || CharUtils.isEmpty(bx) || CharUtils.isEmpty(by)
                            || CharUtils.isEmpty(etCurrentAm.getText().toString())) {
                        ToastUtil.showMsg(getResources().getString(R.string.toast_empty));
                        return;
                    }
                    Point2D pointA = new Point2D(Double.parseDouble(ax), Double.parseDouble(ay));
                    Point2D pointB = new Point2D(Double.parseDouble(bx), Double.parseDouble(by));
                    // The bearing from A to B, minus the current board angle. For example, 30.00
                    // minus 12.50 gives 17.50. The difference is not wrapped, so 10 minus 20 gives
                    // -10.00.
                    float caculateAngle = caculateAngle(pointA, pointB) - Float.parseFloat(etCurrentAm.getText().toString());
                    etAngle.setText(DecimalConvert.numberFormat(caculateAngle, "0.00"));
                }else{
                    if(!isInflatedInclination || CharUtils.isEmpty(et_InclinationZ.getText().toString())
                            || CharUtils.isEmpty(etCurrentAm.getText().toString())){
                        ToastUtil.showMsg(getResources().getString(R.string.toast_empty));
                        return;
                    }
                    float amParm = Float.parseFloat(etCurrentAm.getText().toString());
                    float inclination = Float.parseFloat(et_InclinationZ.getText().toString());
                    // The inclinometer heading minus the board angle. As in the point branch, the
                    // result may be negative.
                    float angle = inclination - amParm;

                    etAngle.setText(DecimalConvert.numberFormat( angle, "0.00"));
                }
            }
        });

        etMouldX = (EditText) view.findViewById(R.id.et_mouldX_gps_model);
        etMouldY = (EditText) view.findViewById(R.id.et_mouldY_gps_model);
        etMouldH = (EditText) view.findViewById(R.id.et_mouldH_gps_model);
        etDegreeX = (EditText) view.findViewById(R.id.et_degreeX_gps_model);
        etDegreeY = (EditText) view.findViewById(R.id.et_degreeY_gps_model);
        etMouldAngle = (EditText) view.findViewById(R.id.et_mouldAngle_gps_model);
    }



    /**
     * Must run after initView. It fills the fields from stored config, sets the switch states and
     * selects the spinner positions.
     */
    private void initData() {
        gnssModelSet= ConfigUtil.getInstance().getGnssMoudleSet();

        // The stored flag decides whether the parameter section starts open; saveConfig later
        // reads that state back from the open icon.
        dropMachine(ConfigUtil.getInstance().getGnssMoudle());
        spTransMethod.setSelectedIndex(gnssModelSet.getGnssModelMethod());

        int gnssModelTrans = gnssModelSet.getGnssModelTrans();
        spTransModel.setSelectedIndex(gnssModelTrans);

        etGnssRight.setText(DecimalConvert.numberFormat(gnssModelSet.getGnssModelX(),"0.00"));
        etGnssFront.setText(DecimalConvert.numberFormat(gnssModelSet.getGnssModelY(),"0.00"));
        etGnssUp.setText(DecimalConvert.numberFormat(gnssModelSet.getGnssModelH(),"0.00"));
        etLength.setText(DecimalConvert.numberFormat(gnssModelSet.getGnssModelH2(),"0.00"));

        etGnssRightright.setText(DecimalConvert.numberFormat(gnssModelSet.getGnssModelXRight(),"0.00"));
        etGnssFrontright.setText(DecimalConvert.numberFormat(gnssModelSet.getGnssModelYRight(),"0.00"));
        etGnssUpright.setText(DecimalConvert.numberFormat(gnssModelSet.getGnssModelHRight(),"0.00"));
        etLengthright.setText(DecimalConvert.numberFormat(gnssModelSet.getGnssModelH2Right(),"0.00"));

        //航向角部分
        boolean anlgeModel=Boolean.parseBoolean(ConfigUtil.getInstance().getBuseAngleModel());
        dropAngle(anlgeModel);
        CourseEnum courseEnum=ConfigUtil.getInstance().getCourseType();
        // The enum's type value is used directly as the spinner position, so the enum order must
        // match CourseEnum.toArray.
        sp_course.setSelectedIndex(courseEnum.getType());
        etAngle.setText(ConfigUtil.getInstance().getAngleOffset());
    }
    private ViewStub vs_InclinationZ;
    private boolean isInflatedInclination;
    /**
     * Inflates the stub, sets the flag, and then looks up the heading field inside the inflated
     * view, which is the only place et_InclinationZ is assigned.
     */
    private void initCourseInclinationView() {
        View view = vs_InclinationZ.inflate();//加载ViewStub
        isInflatedInclination=true;
        et_InclinationZ=(EditText)view.findViewById(R.id.et_inclinationz_course_inclinationz);
    }
    /**
     * Returns true at the first field whose text CharUtils.isEmpty accepts; with no fields given
     * it returns false.
     */
    private boolean hasEmpty(EditText... fields){
        for(EditText field:fields){
            if(CharUtils.isEmpty(field.getText().toString()))
                return true;
        }
        return false;
    }
    /**
     * Computes the bearing of the line between a and b relative to the reference vector. The
     * measure spinner chooses the direction of the line and a 0 or 90 degree offset.
     */
    private float caculateAngle(Point2D a, Point2D b) {
        // The reference vector (0,1) lines up with the y slot of sface, which holds the X
        // difference, so the bearing is measured from the X axis of the coordinates.
        PointCpb std = new PointCpb(0, 1);
        PointCpb sface = new PointCpb();
        float cnst = 0;
        MeasureEnum measureEnum=MeasureEnum.int2Mode(nsMeasure.getSelectedIndex());
        switch (measureEnum) {
            case A_FRONT:
                // Front and right measure from b to a; behind and left reverse the vector to a
                // minus b. Right and left also subtract 90 degrees.
                sface.x = a.Y - b.Y;
                sface.y = a.X - b.X;
                cnst = 0;
                break;
            case A_RIGHT:
                sface.x = a.Y - b.Y;
                sface.y = a.X - b.X;
                cnst = 90;
                break;
            case A_BEHIND:
                sface.x = b.Y - a.Y;
                sface.y = b.X - a.X;
                cnst = 0;
                break;
            case A_LEFT:
                sface.x = b.Y - a.Y;
                sface.y = b.X - a.X;
                cnst = 90;
                break;
        }

        // Adding 360 before the modulo brings results into 0..360 as long as the angle minus cnst
        // is above -360. For example, an angle of 30 with cnst 90 gives (30-90+360)%360 = 300.
        return ((float)HelpFunction.VectorRotateAngle(sface, std) - cnst + 360) % 360;
    }

    /**
     * The open icon, the closed icon and the content layout are switched together. saveConfig
     * relies on the open icon's visibility as the switch state.
     */
    private void dropMachine(boolean opened) {
        if(!opened){
            ivSwitchOpenDrop.setVisibility(View.INVISIBLE);
            ivSwitchCloseDrop.setVisibility(View.VISIBLE);
            layoutDrop.setVisibility(View.GONE);
        }else{
            ivSwitchOpenDrop.setVisibility(View.VISIBLE);
            ivSwitchCloseDrop.setVisibility(View.INVISIBLE);
            layoutDrop.setVisibility(View.VISIBLE);
        }
    }



    /**
     * Same switch logic for the heading section; saveConfig reads ivSwitchOpenAngle to decide
     * whether to save it.
     */
    private void dropAngle(boolean opened) {
        if(!opened){
            ivSwitchOpenAngle.setVisibility(View.INVISIBLE);
            ivSwitchCloseAngle.setVisibility(View.VISIBLE);
            layoutAngle.setVisibility(View.GONE);
        }else{
            ivSwitchOpenAngle.setVisibility(View.VISIBLE);
            ivSwitchCloseAngle.setVisibility(View.INVISIBLE);
            layoutAngle.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Serves both as the subscription tag for all three sources and as the log tag.
     */
    private static final String TAG="DropModelFragment";
    @Override
    public void onDestroy() {
        try {
            // Unbinding errors are logged, and super.onDestroy still runs. isInit is cleared
            // inside the try, so it stays true if unbinding throws.
            bind(TAG,false);
            isInit=false;
        } catch (Exception e) {
            Log.e(TAG,e.getMessage()+"");
        }
        super.onDestroy();
    }
    /**
     * Request codes for the left and right pile selections. They have the same values as
     * SELECTPILE and SELECTPILERIGHT, but each pair is used by a different step.
     */
    private static final int REQUESTPILELIBRARY=1;
    private static final int REQUESTPILELIBRARYRIGHT=2;
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The request code picks the left or right parameter set.
        switch (requestCode) {
            case REQUESTPILELIBRARY:
                Message msg = Message.obtain();
                msg.what=SELECTPILE;

                // A cancelled pick still posts a message with a null pile, so the dialog opens
                // with a placeholder name and zero design coordinates.
                if (resultCode == Activity.RESULT_OK) {
                    PilePointModel pilePoint = (PilePointModel) data.getParcelableExtra("PileLibraryActivity");
                    msg.obj=pilePoint;
                } else {
                    msg.obj=null;
                }
                // The dialog is not opened here; it is opened from mHandler when the message is
                // processed.
                mHandler.sendMessage(msg);
                break;
            case REQUESTPILELIBRARYRIGHT:

                Message msg1 = Message.obtain();
                msg1.what=SELECTPILERIGHT;

                if (resultCode == Activity.RESULT_OK) {
                    PilePointModel pilePoint = (PilePointModel) data.getParcelableExtra("PileLibraryActivity");
                    msg1.obj=pilePoint;
                } else {
                    msg1.obj=null;
                }
                mHandler.sendMessage(msg1);
                break;
        }
    }

    private static final int SELECTPILE=1;
    private static final int SELECTPILERIGHT=2;
    /**
     * Starts the left-side calibration. Its only job is to open the pile library; the solve
     * happens after the dialog is confirmed.
     */
    private void cacluateGnss() {

        Intent intent = new Intent(mActivity,PileLibraryActivity.class);
        startActivityForResult(intent, REQUESTPILELIBRARY);
    }
    private void cacluateGnssRight() {

        Intent intent = new Intent(mActivity,PileLibraryActivity.class);
        startActivityForResult(intent, REQUESTPILELIBRARYRIGHT);
    }

    /**
     * Turns a pile selection into a prefilled DialogCoordParam. The left and right cases differ
     * only in which solver runs on confirm.
     */
    private Handler mHandler = new Handler() {//处理消息的类
        @Override
        public void handleMessage(Message msg) {
            double x=0;
            double y=0;
            double H=0;
            switch(msg.what){
                case SELECTPILE:
                    // Needs the first GNSS position and the mould angle in every case, and the
                    // inclinometer X and Y only when transform model index 0 is selected. If any
                    // is missing, a toast is shown and no dialog appears.
                    if(hasEmpty(etCurrentX,etCurrentY,etCurrentH,etMouldAngle)
                            || (spTransModel.getSelectedIndex()==0 && hasEmpty(etDegreeX,etDegreeY))){
                        ToastUtil.showMsg(getResources().getString(R.string.toast_empty));
                        return;
                    }
                    x=Double.parseDouble(etCurrentX.getText().toString());
                    y=Double.parseDouble(etCurrentY.getText().toString());
                    H=Double.parseDouble(etCurrentH.getText().toString());
                    double am=Double.parseDouble(etMouldAngle.getText().toString());
                    PilePointModel pilePoint=(PilePointModel) msg.obj;
                    //弹出参数输入框
                    final int index= spTransModel.getSelectedIndex();
                    DialogCoordParam dialogCoordParam = new DialogCoordParam();
                    CoordPointModel coordPointModel= new CoordPointModel();
                    coordPointModel.setSrcX(x);
                    coordPointModel.setSrcY(y);
                    coordPointModel.setSrcZ(H);
                    // The source is the current first GNSS position; the destination is the pile's
                    // design coordinates, or zeros when no pile was returned.
                    if(pilePoint!=null){
                        coordPointModel.setName(pilePoint.getPileName());
                        coordPointModel.setDstX(pilePoint.getDesignX());
                        coordPointModel.setDstY(pilePoint.getDesignY());
                        coordPointModel.setDstZ(pilePoint.getDesignH());
                    }else{
                        coordPointModel.setName("请输入校准位置");
                        coordPointModel.setDstX(0.0);
                        coordPointModel.setDstY(0.0);
                        coordPointModel.setDstZ(0.0);
                    }
                    // With index 0 the inclinometer angles are negated, so 1.25 becomes -1.25;
                    // other models pass zero tilt.
                    if(index==0){
                        double controllerAx=Double.parseDouble(etDegreeX.getText().toString());
                        double controllerAy=Double.parseDouble(etDegreeY.getText().toString());
                        coordPointModel.setRx(-1*controllerAx);
                        coordPointModel.setRy(-1*controllerAy);
                    }else{
                        coordPointModel.setRx(0.0);
                        coordPointModel.setRy(0.0);
                    }
                    // The mould angle is passed as the Z rotation in every model.
                    coordPointModel.setRz(am);
                    dialogCoordParam.setData(coordPointModel);
                    dialogCoordParam.setTransModel(index);
                    dialogCoordParam.setCallBack(new DialogCoordParam.DialogParamCallBack() {
                        @Override
                        public void confirm(CoordPointModel coordPointModel) {
                            // Errors from the solve are logged and shown in a toast, and the fields
                            // keep their old values.
                            try{
                                // The dialog passes its possibly edited model to this callback.
                                cacluatePile(coordPointModel);
                            }catch (Exception e){
                                Log.e(TAG,e.getMessage()+"");
                                ToastUtil.showMsg("计算错误");
                            }
                        }

                        @Override
                        public void cancel() {

                        }
                    });
                    dialogCoordParam.show();
                    break;
                // The right case builds its source from the same first GNSS position, not the
                // second, and differs from the left case only in the solver it calls.
                case SELECTPILERIGHT:
                    if(hasEmpty(etCurrentX,etCurrentY,etCurrentH,etMouldAngle)
                            || (spTransModel.getSelectedIndex()==0 && hasEmpty(etDegreeX,etDegreeY))){
                        ToastUtil.showMsg(getResources().getString(R.string.toast_empty));
                        return;
                    }
                    x=Double.parseDouble(etCurrentX.getText().toString());
                    y=Double.parseDouble(etCurrentY.getText().toString());
                    H=Double.parseDouble(etCurrentH.getText().toString());
                    double am1=Double.parseDouble(etMouldAngle.getText().toString());
                    PilePointModel pilePoint1=(PilePointModel) msg.obj;
                    //弹出参数输入框
                    final int index1= spTransModel.getSelectedIndex();
                    DialogCoordParam dialogCoordParam1 = new DialogCoordParam();
                    CoordPointModel coordPointModel1= new CoordPointModel();
                    coordPointModel1.setSrcX(x);
                    coordPointModel1.setSrcY(y);
                    coordPointModel1.setSrcZ(H);
                    if(pilePoint1!=null){
                        coordPointModel1.setName(pilePoint1.getPileName());
                        coordPointModel1.setDstX(pilePoint1.getDesignX());
                        coordPointModel1.setDstY(pilePoint1.getDesignY());
                        coordPointModel1.setDstZ(pilePoint1.getDesignH());
                    }else{
                        coordPointModel1.setName("请输入校准位置");
                        coordPointModel1.setDstX(0.0);
                        coordPointModel1.setDstY(0.0);
                        coordPointModel1.setDstZ(0.0);
                    }
                    if(index1==0){
                        double controllerAx=Double.parseDouble(etDegreeX.getText().toString());
                        double controllerAy=Double.parseDouble(etDegreeY.getText().toString());
                        coordPointModel1.setRx(-1*controllerAx);
                        coordPointModel1.setRy(-1*controllerAy);
                    }else{
                        coordPointModel1.setRx(0.0);
                        coordPointModel1.setRy(0.0);
                    }
                    coordPointModel1.setRz(am1);
                    dialogCoordParam1.setData(coordPointModel1);
                    dialogCoordParam1.setTransModel(index1);
                    dialogCoordParam1.setCallBack(new DialogCoordParam.DialogParamCallBack() {
                        @Override
                        public void confirm(CoordPointModel coordPointModel1) {
                            try{
                                // Errors are handled as on the left: they are logged and shown in
                                // a toast, and the right fields keep their old values.
                                cacluatePileRight(coordPointModel1);
                            }catch (Exception e){
                                Log.e(TAG,e.getMessage()+"");
                                ToastUtil.showMsg("计算错误");
                            }
                        }

                        @Override
                        public void cancel() {

                        }
                    });
                    dialogCoordParam1.show();
                    break;
            }
        }
    };

    //计算模型
    private void cacluatePile(CoordPointModel coordPointModel) {
        // Solves the left mounting parameters from the confirmed dialog model and writes them into
        // the left fields. Any parse error thrown here reaches the catch in the dialog callback.
        double controller[]=new double[3];
        double pile[]=new double[3];
        double xa[]=new double[3];

        // With transform model index 0, both heights are forced to zero, so only the planar offset
        // enters the solver.
        if(spTransModel.getSelectedIndex()==0){
            coordPointModel.setSrcZ(0.0);
            coordPointModel.setDstZ(0.0);
        }
        // Each array is ordered right, front, up, so the Y value of the model goes first and X
        // second.
        controller[0]=coordPointModel.getSrcY();//右为argument->y
        controller[1]=coordPointModel.getSrcX();//前为argument->x
        controller[2]=coordPointModel.getSrcZ();

        pile[0]=coordPointModel.getDstY();//右为argument->y
        pile[1]=coordPointModel.getDstX();//前为argument->X
        pile[2]=coordPointModel.getDstZ();

        // Rotation inputs in the order Rx, Ry, Rz, taken from the model as the dialog returned it.
        xa[0]=coordPointModel.getRx();//GX控件
        xa[1]=coordPointModel.getRy();//GY控件
        xa[2]=coordPointModel.getRz();
        //至此，输入参数确定。ry,rx为控件本身的角度值

        double ret[]=SINS.Param(controller,pile,xa);

        // The three solver outputs are shown in the same right, front, up order as the inputs.
        etGnssRight.setText(DecimalConvert.numberFormat(ret[0],"0.00"));
        etGnssFront.setText(DecimalConvert.numberFormat(ret[1],"0.00"));
        etGnssUp.setText(DecimalConvert.numberFormat(ret[2],"0.00"));
        double piley = pile[2];
        double curr=Double.parseDouble(etCurrentH2.getText().toString());
        // Current second GNSS height minus the pile height. For example, 12.40 minus 10.00 gives
        // 2.40; with model index 0 the pile height was zeroed, so the length equals 12.40. An
        // empty height field throws here.
        double length = curr-piley;
        etLength.setText(DecimalConvert.numberFormat(length,"0.00" ));
    }
    //计算模型
    private void cacluatePileRight(CoordPointModel coordPointModel) {
        // Same solve as cacluatePile, written into the right fields. The length still uses the
        // second GNSS height and the pile height.
        double controller[]=new double[3];
        double pile[]=new double[3];
        double xa[]=new double[3];

        if(spTransModel.getSelectedIndex()==0){
            coordPointModel.setSrcZ(0.0);
            coordPointModel.setDstZ(0.0);
        }
        controller[0]=coordPointModel.getSrcY();//右为argument->y
        controller[1]=coordPointModel.getSrcX();//前为argument->x
        controller[2]=coordPointModel.getSrcZ();

        pile[0]=coordPointModel.getDstY();//右为argument->y
        pile[1]=coordPointModel.getDstX();//前为argument->X
        pile[2]=coordPointModel.getDstZ();

        xa[0]=coordPointModel.getRx();//GX控件
        xa[1]=coordPointModel.getRy();//GY控件
        xa[2]=coordPointModel.getRz();
        //至此，输入参数确定。ry,rx为控件本身的角度值

        double ret[]=SINS.Param(controller,pile,xa);

        // The right-set results, in the same right, front, up order as the left set.
        etGnssRightright.setText(DecimalConvert.numberFormat(ret[0],"0.00"));
        etGnssFrontright.setText(DecimalConvert.numberFormat(ret[1],"0.00"));
        etGnssUpright.setText(DecimalConvert.numberFormat(ret[2],"0.00"));
        double piley = pile[2];
        double curr=Double.parseDouble(etCurrentH2.getText().toString());
        double length = curr-piley;
        etLengthright .setText(DecimalConvert.numberFormat(length,"0.00" ));
    }
    //处理主板、模具、倾角仪消息队列
    private Handler handler=new Handler(){
        // Applies sensor messages to the views. Every case is skipped while isInit is false, so
        // messages that arrive before the view exists or after destroy change nothing.
        @Override
        public void handleMessage(Message msg) {
            switch(msg.what){
                case BOARD://主板
                    if(isInit){
                        BoardTrack boardTrack=(BoardTrack)msg.obj;
                        if(boardTrack!=null){
                            String currentX = DecimalConvert.numberFormat(boardTrack.getX1(),"0.00");
                            String currentY = DecimalConvert.numberFormat(boardTrack.getY1(),"0.00");
                            String currentH = DecimalConvert.numberFormat(boardTrack.getH1(),"0.00");
                            // Quality indexes are turned into display names through the enum for
                            // each receiver.
                            String state=GpsEnum.Gps1PositionType.getName(boardTrack.getGpsQualitylnd1());
                            etState.setText(state);
                            etCurrentX.setText(currentX);
                            etCurrentY.setText(currentY);
                            etCurrentH.setText(currentH);
                            currentX = DecimalConvert.numberFormat(boardTrack.getX2(),"0.00");
                            currentY = DecimalConvert.numberFormat(boardTrack.getY2(),"0.00");
                            currentH = DecimalConvert.numberFormat(boardTrack.getH2(),"0.00");
                            state=GpsEnum.Gps2PositionType.getName(boardTrack.getGpsQualitylnd2());
                            etState2.setText(state);
                            etCurrentX2.setText(currentX);
                            etCurrentY2.setText(currentY);
                            etCurrentH2.setText(currentH);
                            // The board angle keeps four decimals, while positions keep two; the
                            // heading calculation subtracts this value.
                            String currentAm = DecimalConvert.numberFormat(boardTrack.getAngle(),"0.0000");
                            etCurrentAm.setText(currentAm);
                            // A receiver counts as fixed once its quality index reaches the
                            // threshold index of its enum. Later lower values do not clear the
                            // flag.
                            if(boardTrack.getGpsQualitylnd1()>=GpsEnum.Gps1PositionType.RTK_FIXED.getIndex())
                            {
                                gps1Fix=true;
                            }
                            if(boardTrack.getGpsQualitylnd2()>=GpsEnum.Gps2PositionType.L1_INT.getIndex()){
                                gps2Fix=true;
                            }
                        }
                    }
                    break;
                case MOULD://模具
                    if(isInit){
                        // A null track is ignored, leaving the previous mould values in place.
                        MouldTrack mouldTrack=(MouldTrack)msg.obj;
                        if(mouldTrack!=null){
                            etMouldX.setText(DecimalConvert.numberFormat(mouldTrack.getMouldX(),"0.00"));
                            etMouldY.setText(DecimalConvert.numberFormat(mouldTrack.getMouldY(),"0.00"));
                            etMouldH.setText(DecimalConvert.numberFormat(mouldTrack.getMouldH(),"0.00"));
                            etMouldAngle.setText(DecimalConvert.numberFormat(mouldTrack.getAngle(),"0.00"));
                        }
                    }
                    break;
                case INCLINATION://倾角仪
                    if(isInit){
                        // The Z value is shown only if the heading view has been inflated;
                        // otherwise it is dropped.
                        Bundle bundle=(Bundle)msg.obj;
                        float degreeX=bundle.getFloat(DEGREEX);
                        float degreeY=bundle.getFloat(DEGREEY);
                        float degreeZ=bundle.getFloat(DEGREEZ);
                        etDegreeX.setText(DecimalConvert.numberFormat(degreeX,"0.00"));
                        etDegreeY.setText(DecimalConvert.numberFormat(degreeY,"0.00"));
                        if(isInflatedInclination)
                            et_InclinationZ.setText(DecimalConvert.numberFormat(degreeZ,"0.00"));
                    }
                    break;

            }
        };

    };

    /**
     * Bundle keys shared by the inclinometer observer and handler.
     */
    private static final String DEGREEX="DEGREEX";
    private static final String DEGREEY="DEGREEY";
    private static final String DEGREEZ="DEGREEZ";
    /**
     * Message codes for handler only; mHandler uses its own SELECTPILE codes.
     */
    private static final int  BOARD=1;
    private static final int  MOULD=2;
    private static final int INCLINATION=3;

    //保存灌桩机配置
    private void saveConfig() {
        try{
            // The GNSS section is saved only when its switch is open; otherwise only a false flag
            // is written.
            if(ivSwitchOpenDrop.getVisibility()==View.VISIBLE) {
                int method = spTransMethod.getSelectedIndex();
                int transModel = spTransModel.getSelectedIndex();
                String rightStr = etGnssRight.getText().toString();
                String frontStr = etGnssFront.getText().toString();
                String upStr = etGnssUp.getText().toString();
                String lengthStr = etLength.getText().toString();

                String rightStrright = etGnssRightright.getText().toString();
                String frontStrright = etGnssFrontright.getText().toString();
                String upStrright = etGnssUpright.getText().toString();
                String lengthStrright = etLengthright.getText().toString();
                // Float.valueOf throws on an empty or non-numeric field. Because the catch
                // surrounds the whole method, the GNSS values, the angle section and the mould
                // call are all skipped and a single error toast is shown.
                float fright=Float.valueOf(rightStr);
                float ffront=Float.valueOf(frontStr);
                float fup=Float.valueOf(upStr);
                float flength=Float.valueOf(lengthStr);
                float fright1=Float.valueOf(rightStrright);
                float ffront1=Float.valueOf(frontStrright);
                float fup1=Float.valueOf(upStrright);
                float flength1=Float.valueOf(lengthStrright);
                ConfigUtil.getInstance().setgnssModelSet(
                        method,
                        transModel,
                        fright,
                        ffront,
                        fup,
                        flength,
                        fright1,
                        ffront1,
                        fup1,
                        flength1
                );
                // The flag is stored as the string "true", which is the format initData reads
                // back.
                ConfigUtil.getInstance().setGnssMoudle(Boolean.TRUE.toString());
            }else{
                ConfigUtil.getInstance().setGnssMoudle(Boolean.FALSE.toString());
            }
            // The heading section is saved only when its switch is open; otherwise only its flag
            // is set to false.
            if(ivSwitchOpenAngle.getVisibility()==View.VISIBLE) {
                String angleOff = etAngle.getText().toString();
                ConfigUtil.getInstance().setAngleOffset(angleOff);
                //航向角部分
                int course=sp_course.getSelectedIndex();
                // The spinner position is stored as the course type, and initData maps it back the
                // same way.
                ConfigUtil.getInstance().setCourseType(course);
                ConfigUtil.getInstance().setBuseAngleModel(Boolean.TRUE.toString());
            }else{
                ConfigUtil.getInstance().setBuseAngleModel(Boolean.FALSE.toString());
            }
            // After the settings are written, the mould component is asked to run mouldThreshold,
            // provided the node and the component exist.
            MouldNode mould = CanBus.Instance().getMould();
            if (mould!=null){
                MouldComponent mouldComp = mould.getMould();
                if(mouldComp!=null){
                    mouldComp.mouldThreshold();
                }
            }
        }catch(Exception e){
            // Reached by any failure above, including number parsing; settings written before the
            // failure stay written.
            ToastUtil.showMsg("保存错误");
        }
    }
}
