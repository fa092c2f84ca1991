package com.fenrania.xpzpiles.ui.activity.device;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewStub;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ViewFlipper;

import com.tj.cn.baseframework.bus.base.CanBus;
import com.tj.cn.baseframework.bus.base.Generator;
import com.tj.cn.baseframework.bus.sensor.base.SD.SerialDeviceUtil;
import com.tj.cn.baseframework.bus.sensor.base.SD.SerialTypeDeviceUtil;
import com.tj.cn.baseframework.bus.sensor.base.config.ConfigUtil;
import com.tj.cn.baseframework.bus.sensor.base.config.DeviceConnection;
import com.tj.cn.commonutils.utils.ToastUtil;
import com.tj.cn.commonutils.vo.DeviceTransEnum;
import com.fenrania.xpzpiles.R;
import com.fenrania.xpzpiles.app.ActivityManager;
import com.fenrania.xpzpiles.ui.activity.TitledActivity;

import org.angmarch.views.NiceSpinner;

/**
 * Settings screen for the GNSS board: antenna set-up, height system, azimuth and the link, which
 * is a serial port, a TCP server or a TCP client (the transports BoardServer opens). Saving
 * writes them to ConfigUtil and then restarts the board server.
 */
public class GnssDeviceActivity extends TitledActivity implements View.OnClickListener {

    private static final String TAG = "GnssDeviceActivity";

    private ViewFlipper vs_trans;
    private ViewStub vs_Serial, vs_tcpServer, vs_tcp, vs_Invalid;
    private NiceSpinner sp_trans, sp_antenna, sp_altSystem;
    private EditText et_azimuth;

    //串口
    private NiceSpinner spSerialName, spBaudrate, sptrans_serialtype;
    // tcp server / tcp client: each panel keeps its own fields
    private EditText etServerIp, etServerPort;
    private EditText etClientIp, etClientPort;

    private boolean isInflatedSerial, isInflatedTCPServer, isInflatedTCP;

    /**
     * False while a transport the board cannot use is chosen; saving is then refused.
     */
    private boolean isValid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gnss_device);
        ActivityManager.getInstance().pushStack(this);
        setTitle(true, getResources().getString(R.string.gnss_device_setting), false, false);
        initView();
        initData();
    }

    /**
     * The ViewFlipper children follow the order used in showTrans: 0 closed, 1 serial, 2 TCP
     * server, 3 TCP client, 4 invalid.
     */
    private void initView() {
        isInflatedSerial = false;
        isInflatedTCPServer = false;
        isInflatedTCP = false;

        vs_trans = (ViewFlipper) findViewById(R.id.viewflipper_gnss_device);
        vs_Serial = (ViewStub) findViewById(R.id.viewstub_trans_serial_gnss_device);
        vs_tcpServer = (ViewStub) findViewById(R.id.viewstub_trans_tcpserver_gnss_device);
        vs_tcp = (ViewStub) findViewById(R.id.viewstub_trans_tcp_gnss_device);
        vs_Invalid = (ViewStub) findViewById(R.id.viewstub_trans_invalid_gnss_device);

        sp_antenna = (NiceSpinner) findViewById(R.id.sp_antenna_gnss_device);
        sp_altSystem = (NiceSpinner) findViewById(R.id.sp_altsystem_gnss_device);
        et_azimuth = (EditText) findViewById(R.id.et_azimuth_gnss_device);

        sp_trans = (NiceSpinner) findViewById(R.id.sp_trans);
        String[] transNames = DeviceTransEnum.toArray();
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, transNames);
        sp_trans.setAdapter(adapter);
        sp_trans.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The spinner position is the DeviceTransEnum type number.
                showTrans(DeviceTransEnum.fromInt(position));
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        ((Button) findViewById(R.id.btn_save_gnss_device)).setOnClickListener(this);
        findViewById(R.id.ll_back).setOnClickListener(this);
    }

    /**
     * Shows the panel of the transport and loads its stored values; a second visit reloads them,
     * dropping unsaved edits, as on the other device screens.
     */
    private void showTrans(DeviceTransEnum trans) {
        vs_trans.setVisibility(View.VISIBLE);
        switch (trans) {
            case CLOSE:
                vs_trans.setDisplayedChild(0);
                isValid = true;
                break;
            case SerialPort:
                if (!isInflatedSerial) {
                    initSerial();
                }
                initSerialData();
                vs_trans.setDisplayedChild(1);
                isValid = true;
                break;
            case TCPSERVER:
                if (!isInflatedTCPServer) {
                    View view = vs_tcpServer.inflate();
                    isInflatedTCPServer = true;
                    etServerIp = (EditText) view.findViewById(R.id.et_trans_ip);
                    etServerPort = (EditText) view.findViewById(R.id.et_trans_port);
                }
                initTcpData(etServerIp, etServerPort);
                vs_trans.setDisplayedChild(2);
                isValid = true;
                break;
            case TCP:
                if (!isInflatedTCP) {
                    View view = vs_tcp.inflate();
                    isInflatedTCP = true;
                    etClientIp = (EditText) view.findViewById(R.id.et_trans_ip);
                    etClientPort = (EditText) view.findViewById(R.id.et_trans_port);
                }
                initTcpData(etClientIp, etClientPort);
                vs_trans.setDisplayedChild(3);
                isValid = true;
                break;
            default:
                vs_Invalid.setVisibility(View.VISIBLE);
                vs_trans.setDisplayedChild(4);
                isValid = false;
                break;
        }
    }

    private void initSerial() {
        View view = vs_Serial.inflate();
        isInflatedSerial = true;
        spSerialName = (NiceSpinner) view.findViewById(R.id.sp_trans_serial);
        spBaudrate = (NiceSpinner) view.findViewById(R.id.sp_trans_baudreate);
        sptrans_serialtype = (NiceSpinner) view.findViewById(R.id.sp_trans_serialtype);
        spSerialName.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, SerialDeviceUtil.getDevice()));
        spBaudrate.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, SerialDeviceUtil.getBaudrate()));
        sptrans_serialtype.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, SerialTypeDeviceUtil.getSerialTypes()));
    }

    /**
     * A stored device or baud rate missing from the lists selects the first entry.
     */
    private void initSerialData() {
        DeviceConnection gnss = ConfigUtil.getInstance().getGnssSerial();
        sptrans_serialtype.setSelectedIndex(gnss.getType());
        spSerialName.setSelectedIndex(indexOf(SerialDeviceUtil.getDevice(), gnss.getDevice()));
        spBaudrate.setSelectedIndex(indexOf(SerialDeviceUtil.getBaudrate(), String.valueOf(gnss.getBaudrate())));
    }

    /**
     * For TCP the stored connection keeps the IP in its device field and the port in its baud
     * rate field.
     */
    private void initTcpData(EditText ip, EditText port) {
        DeviceConnection gnss = ConfigUtil.getInstance().getGnssSerial();
        ip.setText(gnss.getDevice());
        port.setText(String.valueOf(gnss.getBaudrate()));
    }

    private static int indexOf(String[] items, String item) {
        for (int i = 0; i < items.length; i++) {
            if (items[i].equals(item)) {
                return i;
            }
        }
        return 0;
    }

    /**
     * The stored values are shown, and the panel of the stored transport with them.
     */
    private void initData() {
        sp_antenna.setSelectedIndex(ConfigUtil.getInstance().getGnssAntenna().getMode());
        sp_altSystem.setSelectedIndex(ConfigUtil.getInstance().getGnssAltSystem().getMode());
        et_azimuth.setText(String.valueOf(ConfigUtil.getInstance().getGnssAzimuth()));
        DeviceTransEnum trans = ConfigUtil.getInstance().getGnssTrans();
        // The spinner's listener shows the panel of the stored transport.
        sp_trans.setSelectedIndex(trans.getType());
    }

    /**
     * The number in text, or null when it is empty or not a whole number.
     */
    private static Integer parse(String text) {
        try {
            return Integer.valueOf(text.trim());
        } catch (NumberFormatException e) {
            return null;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_save_gnss_device:
                save();
                break;
            case R.id.ll_back:
                ActivityManager.getInstance().endActivity(this);
                break;
            default:
                break;
        }
    }

    /**
     * Every check comes before the first write, so a refused save changes nothing.
     */
    private void save() {
        if (!isValid) {
            ToastUtil.showMsg("通讯地址无效无法保存");
            return;
        }
        String azimuthText = et_azimuth.getText().toString();
        if (TextUtils.isEmpty(azimuthText)) {
            ToastUtil.showMsg("方位角不能为空");
            return;
        }
        Integer azimuth = parse(azimuthText);
        if (azimuth == null) {
            ToastUtil.showMsg("方位角无效");
            return;
        }

        DeviceTransEnum trans = DeviceTransEnum.fromInt(sp_trans.getSelectedIndex());
        String device = null;
        int rate = 0;
        int serialType = 0;
        switch (trans) {
            case SerialPort: {
                device = spSerialName.getText().toString();
                String baudrate = spBaudrate.getText().toString();
                if (TextUtils.isEmpty(device)) {
                    ToastUtil.showMsg("串口内容不能为空");
                    return;
                }
                if (TextUtils.isEmpty(baudrate)) {
                    ToastUtil.showMsg("端口内容不能为空");
                    return;
                }
                rate = Integer.parseInt(baudrate);
                serialType = sptrans_serialtype.getSelectedIndex();
                break;
            }
            case TCPSERVER:
            case TCP: {
                EditText ipView = trans == DeviceTransEnum.TCP ? etClientIp : etServerIp;
                EditText portView = trans == DeviceTransEnum.TCP ? etClientPort : etServerPort;
                device = ipView.getText().toString().trim();
                String port = portView.getText().toString();
                if (TextUtils.isEmpty(device)) {
                    ToastUtil.showMsg("IP内容不能为空");
                    return;
                }
                if (TextUtils.isEmpty(port)) {
                    ToastUtil.showMsg("端口内容不能为空");
                    return;
                }
                Integer p = parse(port);
                if (p == null || p <= 0 || p > 65535) {
                    ToastUtil.showMsg("端口无效");
                    return;
                }
                rate = p;
                break;
            }
            // CLOSE writes no connection; the board settings and the transport are still saved.
            default:
                break;
        }

        if (device != null) {
            //检测通讯是否被占用
            String address = Generator.encodeAddress(device, rate);
            if (CanBus.Instance().getSsm().isOccuption(address, "BOARD")) {
                ToastUtil.showMsg("当前通讯被占用");
                return;
            }
            ConfigUtil.getInstance().setGnssSerial(device, rate, serialType);
        }

        ConfigUtil.getInstance().setGnssAntenna(sp_antenna.getSelectedIndex());
        ConfigUtil.getInstance().setGnssAltSystem(sp_altSystem.getSelectedIndex());
        ConfigUtil.getInstance().setGnssAzimuth(azimuth);
        ConfigUtil.getInstance().setGnssTrans(trans);
        // Called after every setting is stored, so the new board server reads the new values.
        CanBus.Instance().getSsm().initBoardServer();
        ToastUtil.showMsg("保存成功！");
    }
}
