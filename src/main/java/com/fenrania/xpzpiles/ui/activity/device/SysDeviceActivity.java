/*
 * Lets the user choose the transport for the system connection (closed, TCP, UDP or file) and, for
 * TCP or UDP, an address and port. It stores them through ConfigUtil and restarts the connection
 * with initSysServer. onCreate builds the views, and initData selects the saved transport. The
 * spinner listener inflates each ViewStub on first use, fills it and flips the ViewFlipper to its
 * page. isValid, set by that listener, gates the save in onClick. For TCP and UDP the save parses
 * the port, asks the Ssm whether the encoded address is occupied, and writes it to the shared
 * SysSerial slot.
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
import com.tj.cn.baseframework.bus.base.Generator;
import com.tj.cn.baseframework.bus.sensor.base.config.ConfigUtil;
import com.tj.cn.baseframework.bus.sensor.base.config.DeviceConnection;
import com.tj.cn.commonutils.utils.ToastUtil;
import com.tj.cn.commonutils.vo.DeviceTransEnum;
import com.fenrania.xpzpiles.R;
import com.fenrania.xpzpiles.app.ActivityManager;
import com.fenrania.xpzpiles.ui.activity.TitledActivity;

import org.angmarch.views.NiceSpinner;

public class SysDeviceActivity extends TitledActivity implements View.OnClickListener {

    private static final String TAG="SysDeviceActivity";



    private NiceSpinner sp_trans;  //左侧列表切换


    private ViewFlipper vs_trans;   //通讯类型切换
    private ViewStub vs_Tcp;
    private ViewStub vs_Udp;
    private ViewStub vs_Invalid;
    private ViewStub vs_File;

    private Button bntSaveConfig; //保存配置按钮

    /**
     * True after selecting TCP, UDP, File or CLOSE and false for any other transport, which blocks
     * the save.
     */
    private boolean isValid;  //当前通讯地址是否有效
    /**
     * These three flags guard one-shot ViewStub inflation, because each stub can be inflated only
     * once.
     */
    private boolean isInflatedTcp;   //Tcp视图是否已初始化
    private boolean isInflatedUdp;   //Udp视图是否已初始化
    private boolean isInflatedFile;   //数据库盒子视图是否已初始化


    //Tcp服务相关
    private EditText etTcpAddress;                //地址输入框
    private EditText etTcpPort;                 //端口输入框

    //Udp服务相关
    private EditText etUdpAddress;                //地址输入框
    private EditText etUdpPort;                 //端口输入框






    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_sys_device);
        ActivityManager.getInstance().pushStack(this);
        setTitle(true, "同步驱动", false, false);
        initView();
        initData();
    }

    /**
     * 初始化页面视图
     */
    private void initView() {
        isInflatedTcp=false;
        isInflatedUdp=false;
        isInflatedFile=false;

        vs_trans=findViewById(R.id.viewflipper_sys_device);
        vs_Tcp=(ViewStub)findViewById(R.id.viewstub_trans_tcp_sys_device);
        vs_Udp=(ViewStub)findViewById(R.id.viewstub_trans_udp_sys_device);
        vs_File=(ViewStub)findViewById(R.id.viewstub_trans_db_sys_device);
        vs_Invalid=(ViewStub)findViewById(R.id.viewstub_trans_invalid_sys_device);

        sp_trans=(NiceSpinner)findViewById(R.id.sp_trans);
        String[] list = DeviceTransEnum.toArray();
        ArrayAdapter adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, list);
        sp_trans.setAdapter(adapter);
        sp_trans.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener(){


            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Positions map to DeviceTransEnum through fromInt. Flipper children are 0 closed,
                // 1 TCP, 2 UDP, 3 file and 4 invalid, and must follow the layout's child order.
                DeviceTransEnum type=DeviceTransEnum.fromInt(position);
                switch (type){
                    case TCP:
                        vs_trans.setVisibility(View.VISIBLE);
                        if(!isInflatedTcp) {
                            initTcp();
                        }
                        // Called on every selection, so returning to TCP reloads the saved
                        // connection and discards unsaved edits.
                        initTcpData();
                        vs_trans.setDisplayedChild(1);
                        isValid=true;
                        break;
                    case UDP:
                        vs_trans.setVisibility(View.VISIBLE);
                        if(!isInflatedUdp) {
                            initUdp();
                        }
                        // The UDP fields are reset to fixed values each time, not read from the
                        // saved configuration.
                        initUdpData();
                        vs_trans.setDisplayedChild(2);
                        isValid=true;
                        break;
                    case File:
                        vs_Invalid.setVisibility(View.VISIBLE);
                        // The file page is inflated, but no fields are read from it, and saving
                        // File stores only the transport.
                        if(!isInflatedFile){
                            initFile();
                        }
                        vs_trans.setDisplayedChild(3);
                        isValid=true;
                        break;
                    case CLOSE:
                        vs_trans.setVisibility(View.VISIBLE);
                        vs_trans.setDisplayedChild(0);
                        isValid=true;
                        break;
                    default:
                        vs_Invalid.setVisibility(View.VISIBLE);
                        vs_trans.setDisplayedChild(4);
                        isValid=false;
                        break;
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        bntSaveConfig = (Button) findViewById(R.id.btn_save_sys_device);
        bntSaveConfig.setOnClickListener(this);

        LinearLayout ll_bak=findViewById(R.id.ll_back);
        ll_bak.setOnClickListener(this);
    }

    /**
     * 初始化页面数据
     */
    private void initData() {
        DeviceTransEnum type= ConfigUtil.getInstance().getSysTrans();
        // The saved transport's getType value is used as the spinner index, the inverse of the
        // fromInt mapping in the listener.
        sp_trans.setSelectedIndex(type.getType());
    }


    private void initTcp() {
        View view=vs_Tcp.inflate();
        isInflatedTcp=true;
        etTcpAddress=(EditText) view.findViewById(R.id.et_trans_ip);
        etTcpPort=(EditText) view.findViewById(R.id.et_trans_port);
    }

    private void initTcpData(){
        // Reads the shared SysSerial slot, which a save of either TCP or UDP overwrites. After a
        // UDP save, therefore, the TCP page shows the UDP address and port.
        DeviceConnection serial=ConfigUtil.getInstance().getSysSerial();
        etTcpAddress.setText(serial.getDevice());
        etTcpPort.setText(String.valueOf(serial.getBaudrate()));
    }


    private void initUdp() {
        View view=vs_Udp.inflate();
        isInflatedUdp=true;
        etUdpAddress=(EditText) view.findViewById(R.id.et_trans_udp_ip);
        etUdpPort=(EditText) view.findViewById(R.id.et_trans_udp_port);
    }

    private void initFile() {
        vs_File.inflate();
        isInflatedFile=true;

    }

    private void initUdpData(){
        etUdpAddress.setText("239.5.6.7");
        etUdpPort.setText("9999");
    }



    /**
     * 点击事件
     * @param view
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_save_sys_device:
                if(!isValid){
                    ToastUtil.showMsg("通讯地址无效无法保存");
                    return;
                }
                // The type is read from the spinner at click time. File and CLOSE fall to the
                // default branch and save only the transport.
                DeviceTransEnum type=DeviceTransEnum.fromInt(sp_trans.getSelectedIndex());
                switch (type) {

                    case TCP:   //配置TCP类型的接入系统
                        String tcpIp=etTcpAddress.getText().toString();
                        String tcpPort=etTcpPort.getText().toString();
                        if(TextUtils.isEmpty(tcpIp)){
                            ToastUtil.showMsg("TCP地址不能为空");
                            return;
                        }
                        if(TextUtils.isEmpty(tcpPort)){
                            ToastUtil.showMsg("TCP端口不能为空");
                            return;
                        }
                        // A non-numeric or out-of-range port is refused with a message. The IP
                        // and port are encoded into one address key for the occupancy check.
                        int ssmPort;
                        try {
                            ssmPort = Integer.parseInt(tcpPort);
                        } catch (NumberFormatException e) {
                            ToastUtil.showMsg("TCP端口无效");
                            return;
                        }
                        // encodeAddress combines the IP and port into the key that isOccuption
                        // checks under the "SYS" tag. A true result stops the save before any
                        // value is written.
                        String ssmAddress= Generator.encodeAddress(tcpIp,ssmPort);

                        if(CanBus.Instance().getSsm().isOccuption(ssmAddress,"SYS") ){
                            ToastUtil.showMsg("当前通讯被占用");
                            return;
                        }


                        ConfigUtil.getInstance().setSysSerial(tcpIp, ssmPort);
                        break;
                    case UDP:   //配置UDP类型的广播通讯
                        String udpIp=etUdpAddress.getText().toString();
                        String udpPort=etUdpPort.getText().toString();
                        if(TextUtils.isEmpty(udpIp)){
                            ToastUtil.showMsg("UDP广播地址不能为空");
                            return;
                        }
                        if(TextUtils.isEmpty(udpPort)){
                            ToastUtil.showMsg("UDP广播端口不能为空");
                            return;
                        }
                        int ssuPort;
                        try {
                            ssuPort = Integer.parseInt(udpPort);
                        } catch (NumberFormatException e) {
                            ToastUtil.showMsg("UDP广播端口无效");
                            return;
                        }
                        // Same occupancy check as TCP, keyed by the UDP address and port.
                        String ssuAddress= Generator.encodeAddress(udpIp,ssuPort);
                        if(CanBus.Instance().getSsm().isOccuption(ssuAddress,"SYS") ){
                            ToastUtil.showMsg("当前通讯被占用");
                            return;
                        }

                        // Stored in the same slot as the TCP settings, replacing them.
                        ConfigUtil.getInstance().setSysSerial(udpIp, ssuPort);
                        break;
                    default:
                        break;
                }
                // For every type that passes the checks, the transport is written and the server
                // restarted after the connection slot is updated.
                ConfigUtil.getInstance().setSysTrans(type);
                CanBus.Instance().getSsm().initSysServer();
                ToastUtil.showMsg("保存成功");
                break;
            case R.id.ll_back:

                // Closes this screen through the activity manager that registered it in onCreate.
                ActivityManager.getInstance().endActivity(this);

                break;
        }
    }

}
