/*
 * Lets the user pick the transport for the SwIot connection and, for MQTT2, edit the broker host,
 * port, client ID, user name, password and a number. It persists them through ConfigUtil and
 * restarts the service with initSwIotServer. onCreate builds the views, then initData selects the
 * saved transport in the spinner. The spinner listener swaps ViewFlipper pages and inflates the
 * MQTT2 stub the first time that page is needed. The isValid and isInflatedMqtt flags, set by that
 * listener, decide in onClick whether saving is allowed and whether the MQTT fields are read. The
 * generate button builds the client ID from the user name, password and number fields.
 */
package com.fenrania.xpzpiles.ui.activity.device;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewStub;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ViewFlipper;

import com.tj.cn.baseframework.bus.base.CanBus;
import com.tj.cn.baseframework.bus.sensor.base.config.ConfigUtil;
import com.tj.cn.baseframework.bus.sensor.base.config.DeviceConnection;
import com.tj.cn.commonutils.utils.ToastUtil;
import com.tj.cn.commonutils.vo.DeviceTransEnum;
import com.fenrania.xpzpiles.R;
import com.fenrania.xpzpiles.app.ActivityManager;
import com.fenrania.xpzpiles.ui.activity.TitledActivity;

import org.angmarch.views.NiceSpinner;

public class SwIotDeviceActivity extends TitledActivity implements View.OnClickListener {

    private static final String TAG="SwIotDeviceActivity";



    private NiceSpinner sp_trans;  //左侧列表切换


    private ViewFlipper vs_trans;   //通讯类型切换
    private ViewStub vs_Mqtt;
    private ViewStub vs_Invalid;

    private Button bntSaveConfig; //保存配置按钮

    /**
     * Set by the spinner listener: true for CLOSE and MQTT2, false for any other transport, and
     * the save button refuses to save while it is false.
     */
    private boolean isValid;  //当前通讯地址是否有效
    /**
     * Guards the one-shot ViewStub inflate. It also makes onClick treat the MQTT fields as
     * present, so once MQTT2 has been shown they are validated and stored on every later save,
     * whatever transport is then selected.
     */
    private boolean isInflatedMqtt;   //Mqtt视图是否已初始化


    //MQTT服务相关
    private EditText etAddress;                //地址输入框
    private EditText etPort;                 //端口输入框
    private EditText etClientId;             //客户端ID输入框
    private EditText etUserName;             //用户名输入框
    private EditText etPassword;              //密码输入框

   private EditText et_mqtt2_numtext;               //编号输入框
    private Button btnGenerate;            //生成按钮



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_swiot_device);
        // Registers this screen on the app's activity stack; the back row later removes it through
        // endActivity.
        ActivityManager.getInstance().pushStack(this);
        setTitle(true, getResources().getString(R.string.swiot_device_setting), false, false);
        initView();
        initData();
    }

    /**
     * 初始化页面视图
     */
    private void initView() {
        isInflatedMqtt=false;

        vs_trans=findViewById(R.id.viewflipper_swiot_device);
        vs_Mqtt=(ViewStub)findViewById(R.id.viewstub_trans_mqtt2_swiot_device);
        vs_Invalid=(ViewStub)findViewById(R.id.viewstub_trans_invalid_swiot_device);

        sp_trans=(NiceSpinner)findViewById(R.id.sp_trans);
        String[] list = DeviceTransEnum.toArray();
        ArrayAdapter adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, list);
        sp_trans.setAdapter(adapter);
        sp_trans.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener(){
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Spinner positions are read as DeviceTransEnum values, so the order of the list
                // from toArray must match what fromInt expects.
                DeviceTransEnum type=DeviceTransEnum.fromInt(position);
                switch (type) {

                    case CLOSE:
                        vs_trans.setVisibility(View.VISIBLE);
                        // Flipper child 0 is the closed page, 1 the MQTT2 page and 2 the invalid
                        // page; these indices must follow the child order in the layout.
                        vs_trans.setDisplayedChild(0);
                        isValid=true;
                        break;
                    case MQTT2:
                        vs_trans.setVisibility(View.VISIBLE);
                        // A ViewStub can be inflated only once, so this flag prevents a second
                        // inflate, which would throw.
                        if(!isInflatedMqtt) {
                            initMqtt2();
                        }
                        // Runs on every selection of MQTT2, so switching away and back reloads the
                        // saved values and drops any unsaved edits.
                        initMqtt2Data();
                        vs_trans.setDisplayedChild(1);
                        isValid=true;
                        break;

                    default:
                        vs_Invalid.setVisibility(View.VISIBLE);
                        vs_trans.setDisplayedChild(2);
                        isValid=false;
                        break;
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        bntSaveConfig = (Button) findViewById(R.id.btn_save_swiot_device);
        bntSaveConfig.setOnClickListener(this);

        LinearLayout ll_bak=(LinearLayout) findViewById(R.id.ll_back);
        ll_bak.setOnClickListener(this);


    }


    private void initMqtt2() {
        // inflate replaces the stub with the MQTT2 layout. The fields are looked up in the
        // returned view and kept in the fields for later calls.
        View view=vs_Mqtt.inflate();
        isInflatedMqtt=true;
        etAddress=(EditText) view.findViewById(R.id.et_ip_mqtt2_setting);
        etPort=(EditText) view.findViewById(R.id.et_port_mqtt2_setting);
        etClientId=(EditText) view.findViewById(R.id.et_clientid_mqtt2_setting);
        etUserName=(EditText) view.findViewById(R.id.et_username_mqtt2_setting);
        etPassword=(EditText) view.findViewById(R.id.et_password_mqtt2_setting);
        btnGenerate=(Button) view.findViewById(R.id.btn_generae_mqtt2_setting);

        et_mqtt2_numtext=(EditText) view.findViewById(R.id.et_mqtt2_num);
        //生成按钮添加点击事件
        btnGenerate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Number, user name and password must all be non-empty. The check runs on the raw
                // text, so a field holding only spaces passes here and then trims to an empty
                // part.
                if(TextUtils.isEmpty(et_mqtt2_numtext.getText().toString()))
                {
                    ToastUtil.showMsg("请填写用户名密码");
                    return;
                }


                if(TextUtils.isEmpty(etUserName.getText().toString()))
                {
                    ToastUtil.showMsg("请填写用户名密码");
                    return;
                }
                if(TextUtils.isEmpty(etPassword.getText().toString()))
                {
                    ToastUtil.showMsg("请填写用户名密码");
                    return;
                }

                String clientId;
                // Example: user name "dev ", password "pw" and number "7" give "dev|pw|7". The
                // result only fills the client ID field; it is stored later by the save button.
                clientId=etUserName.getText().toString().trim()+"|"+etPassword.getText().toString().trim()+"|"+et_mqtt2_numtext.getText().toString().trim();
                etClientId.setText(clientId);
                ToastUtil.showMsg("生成完成");

            }
        });

    }

    private void initData(){
        // The saved transport's getType value is used directly as the spinner index, the inverse
        // of fromInt in the listener.
        DeviceTransEnum type=ConfigUtil.getInstance().getSwIotTrans();
        sp_trans.setSelectedIndex(type.getType());



    }

    /**
     * Fills the MQTT panel from ConfigUtil; the address, port, user name and password show fixed
     * values until they are saved.
     */
    private void initMqtt2Data() {
        // Host and port are kept in the device and baudrate slots of DeviceConnection.
        DeviceConnection swIotSerial=ConfigUtil.getInstance().getSwIotSerial();

        // An empty saved device falls back to a fixed host, and a baudrate of 0 falls back to port
        // 9001. For example, a saved baudrate of 1883 shows "1883".
        etAddress.setText(swIotSerial.getDevice().isEmpty() ? "203.0.113.10" : swIotSerial.getDevice());
        etPort.setText(String.valueOf(swIotSerial.getBaudrate()==0 ? 9001 : swIotSerial.getBaudrate()));
        String clientId=ConfigUtil.getInstance().getSwIotClientId();
        String num=ConfigUtil.getInstance().getSwIotNum();
        // User name and password start from fixed defaults and are replaced below only when a
        // non-empty value is saved. Client ID and number keep whatever the field already held when
        // nothing is saved.
        etUserName.setText("Example_Device");
        etPassword.setText("YOUR_MQTT_PASSWORD");
        if(clientId!=null && !clientId.isEmpty()) {
            etClientId.setText(clientId);
        }
        if(num!=null && !num.isEmpty()) {
            et_mqtt2_numtext.setText(num);
        }
        if(!ConfigUtil.getInstance().getSwIotUserName().isEmpty()) {
            etUserName.setText(ConfigUtil.getInstance().getSwIotUserName());
        }
        if(!ConfigUtil.getInstance().getSwIotPassword().isEmpty()) {
            etPassword.setText(ConfigUtil.getInstance().getSwIotPassword());
        }
    }



    /**
     * 点击事件
     * @param view
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_save_swiot_device:
                if(!isValid){
                    ToastUtil.showMsg("通讯地址无效无法保存");
                    return;
                }

                // When the MQTT2 page was never shown there are no fields to read, so only the
                // transport is saved and the service restarted.
                if(!isInflatedMqtt){
                    ConfigUtil.getInstance().setSwIotTrans(DeviceTransEnum.fromInt(sp_trans.getSelectedIndex()));
                    CanBus.Instance().getSsm().initSwIotServer();
                    ToastUtil.showMsg("保存成功！");
                    return;
                }

                // Each field is checked for emptiness in turn, and the first empty one stops the
                // save with its own message. Nothing is written until all the checks pass.
                String host=etAddress.getText().toString();
                if(TextUtils.isEmpty(host)){
                    ToastUtil.showMsg("地址不可以为空");
                    return;
                }

                String port=etPort.getText().toString();
                if(TextUtils.isEmpty(port)){
                    ToastUtil.showMsg("端口不可以为空");
                    return;
                }

                String clientId=etClientId.getText().toString();
                if(TextUtils.isEmpty(clientId)){
                    ToastUtil.showMsg("客户端ID不可以为空");
                    return;
                }

                String userName=etUserName.getText().toString();
                if(TextUtils.isEmpty(userName)){
                    ToastUtil.showMsg("用户名不可以为空");
                    return;
                }

                String password=etPassword.getText().toString();
                if(TextUtils.isEmpty(password)){
                    ToastUtil.showMsg("密码不可以为空");
                    return;
                }
                String sw_num=et_mqtt2_numtext.getText().toString();
                if(TextUtils.isEmpty(sw_num)){
                    ToastUtil.showMsg("密码不可以为空");
                    return;
                }


                if(TextUtils.isEmpty(password)){
                    ToastUtil.showMsg("密码不可以为空");
                    return;
                }

                // The type is read from the spinner at click time, so the stored type is the one
                // currently selected.
                DeviceTransEnum type=DeviceTransEnum.fromInt(sp_trans.getSelectedIndex());

                switch (type){
                    case MQTT2:
                        // A non-numeric or out-of-range port is refused with a message. Host and
                        // port are stored only for MQTT2.
                        int mqtt2port;
                        try {
                            mqtt2port = Integer.parseInt(port);
                        } catch (NumberFormatException e) {
                            ToastUtil.showMsg("端口无效");
                            return;
                        }
                        ConfigUtil.getInstance().setSwIotSerial(host, mqtt2port);
                        break;
                }
                // Credentials, client ID and number are stored for any transport that reaches this
                // point, not only MQTT2. The transport write and initSwIotServer come after them,
                // so the restart runs once every value is stored.
                ConfigUtil.getInstance().setSwIotUserName(userName);
                ConfigUtil.getInstance().setSwIotPassword(password);
                ConfigUtil.getInstance().setSwIotClientId(clientId);
                ConfigUtil.getInstance().setSwIotNum(sw_num);
                ConfigUtil.getInstance().setSwIotTrans(type);
                CanBus.Instance().getSsm().initSwIotServer();
                ToastUtil.showMsg("保存成功！");
                break;
            case R.id.ll_back:
                // Closes this screen through the activity manager that registered it in onCreate.
                ActivityManager.getInstance().endActivity(this);
                break;
        }
    }

}
