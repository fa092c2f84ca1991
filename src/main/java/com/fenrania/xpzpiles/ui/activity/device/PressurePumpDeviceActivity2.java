/*
 * Lets the user pick and save how the second pressure pump is connected: closed, serial port or
 * TCP, plus its sensor type and activation mode. On creation, initView wires the widgets and
 * initData loads the saved choices into them. Choosing a transport in sp_trans makes the
 * item-selected listener inflate that transport's form once, refill it from ConfigUtil, flip the
 * ViewFlipper to it and set isValid. The save button checks isValid and the form fields, writes
 * the values to ConfigUtil, then calls initPressurePumpServer2 on the CanBus SSM.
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
import com.tj.cn.baseframework.bus.sensor.base.SD.SerialDeviceUtil;
import com.tj.cn.baseframework.bus.sensor.base.SD.SerialTypeDeviceUtil;
import com.tj.cn.baseframework.bus.sensor.base.config.ConfigUtil;
import com.tj.cn.baseframework.bus.sensor.base.config.DeviceConnection;
import com.tj.cn.commonutils.utils.ToastUtil;
import com.tj.cn.commonutils.vo.DeviceActiveEnum;
import com.tj.cn.commonutils.vo.DeviceTransEnum;
import com.fenrania.xpzpiles.R;
import com.fenrania.xpzpiles.app.ActivityManager;
import com.fenrania.xpzpiles.ui.activity.TitledActivity;

import org.angmarch.views.NiceSpinner;

/**
 * Doubles as the click handler for both the save button and the back area, telling them apart by
 * view id in onClick.
 */
public class PressurePumpDeviceActivity2 extends TitledActivity implements View.OnClickListener
{

    private static final String TAG = PressurePumpDeviceActivity2.class.getSimpleName();

    /**
     * Selected indexes of these two spinners are stored as-is via setPressureType2 and
     * setPressureActive2, and read back the same way in initData.
     */
    private NiceSpinner sp_pressure_type;
    private NiceSpinner sp_pressure_active;

    //通信地址
    //通信地址容器
    private NiceSpinner sp_trans;

    //通讯地址serial/tcp
    private ViewStub vs_Serial;
    private ViewStub vs_tcp;

    private EditText editTextip;
    private EditText editTextport;

    //通讯地址serial
    private NiceSpinner spSerialName;
    private NiceSpinner spBaudrate;
    private NiceSpinner sptrans_serialtype;

    //无效通信地址
    private ViewStub vs_Invalid;

    //通讯地址切换
    private ViewFlipper vs_trans;

    private Button bntSaveConfig;

    /**
     * Guard ViewStub.inflate, which works only once because the stub removes itself from its
     * parent; each flag becomes true inside its init method.
     */
    private boolean isInflatedSerial;
    private boolean isInflatedTCP;
    /**
     * Starts false as a Java field default, so saving is refused until the transport listener has
     * run at least once.
     */
    private boolean isValid;


    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pressurepump_device2);
        ActivityManager.getInstance().pushStack(this);

        setTitle(true,getResources().getString(R.string.PressurePump_device_setting2),false,false);

        // initView must run before initData, because initData calls setSelectedIndex on spinners
        // that initView looks up.
        initView();
        initData();
    }

    private void initView()
    {
        isInflatedSerial = false;
        vs_trans = (ViewFlipper) findViewById(R.id.viewflipper_pressurepump_device);
        vs_Serial = (ViewStub) findViewById(R.id.viewstub_trans_serial_pressurepump_device);
        vs_tcp = (ViewStub) findViewById(R.id.viewstub_trans_pressurepump_tcp_server_device);
        vs_Invalid = (ViewStub) findViewById(R.id.viewstub_trans_invalid_pressurepump_device);

        sp_trans = (NiceSpinner) findViewById(R.id.sp_trans);  //初始化被选中addr的spinner
        // The spinner position doubles as the enum key: fromInt(position) in the listener and in
        // onClick, and getType() in initData, so this array's order must match each constant's
        // type value.
        String[] transNames = DeviceTransEnum.toArray(); //各通讯方式名称
        ArrayAdapter adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, transNames);
        sp_trans.setAdapter(adapter);
        sp_trans.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
        {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int selectIndex, long l) //第一个参数是当前被选定的spinner，第三个参数是当前被选中的item，也就是你现在选中机子在stringName中的排序顺序。
            {
                DeviceTransEnum dte = DeviceTransEnum.fromInt(selectIndex);
                switch (dte)
                {
                    case CLOSE:
                    {
                        // The flipper children are indexed 0 closed, 1 serial, 2 TCP, 3 invalid;
                        // each case shows its own child.
                        vs_trans.setVisibility(View.VISIBLE);
                        vs_trans.setDisplayedChild(0);
                        isValid = true;
                    }
                    break;

                    case SerialPort:
                    {
                        vs_trans.setVisibility(View.VISIBLE);
                        // Inflates the serial form only on first use, so the serial spinner fields
                        // are null until this branch has run.
                        if (!isInflatedSerial)
                        {
                            initSerial();
                        }
                        // Runs on every selection, so switching away and back reloads the stored
                        // values and discards unsaved edits in the form.
                        initSerialData();
                        vs_trans.setDisplayedChild(1);
                        isValid = true;
                    }
                    break;

                    case TCP:
                    {
                        vs_trans.setVisibility(View.VISIBLE);
                        if (!isInflatedTCP)
                        {
                            initTcp();
                        }
                        initTcpData();
                        vs_trans.setDisplayedChild(2);
                        isValid = true;
                    }
                    break;
                    default:
                    {
                        // Any other enum value shows the invalid panel and clears isValid, which
                        // makes the save button refuse with a message.
                        vs_Invalid.setVisibility(View.VISIBLE);
                        vs_trans.setDisplayedChild(3);
                        isValid = false;
                    }
                    break;
                }
            }
            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });


        bntSaveConfig = (Button) findViewById(R.id.btn_save_pressurepump_device);
        bntSaveConfig.setOnClickListener(this);

        //传感器类型
        sp_pressure_type = (NiceSpinner) findViewById(R.id.sp_type_pressure2);

        //激活模式
        sp_pressure_active = (NiceSpinner) findViewById(R.id.sp_mode_pressure2);
        LinearLayout ll_back = (LinearLayout) findViewById(R.id.ll_back);
        ll_back.setOnClickListener(this);
    }

    private void initSerial()
    {
        // The inflated layout takes the stub's place at the same position in its parent, so the
        // flipper index for this panel stays the same.
        View serialView = vs_Serial.inflate();
        isInflatedSerial = true;

        spSerialName = (NiceSpinner) serialView.findViewById(R.id.sp_trans_serial);
        spBaudrate = (NiceSpinner) serialView.findViewById(R.id.sp_trans_baudreate);

        // The device and baudrate lists come from SerialDeviceUtil; initSerialData looks them up
        // again and compares against them when restoring a selection.
        String[] sDevice = SerialDeviceUtil.getDevice();
        ArrayAdapter portAdapt = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, sDevice);
        spSerialName.setAdapter(portAdapt);

        String[] sBaudrate = SerialDeviceUtil.getBaudrate();
        ArrayAdapter baudAdapt = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, sBaudrate);
        spBaudrate.setAdapter(baudAdapt);

        sptrans_serialtype = (NiceSpinner) serialView.findViewById(R.id.sp_trans_serialtype);
        String[] deviceServer_transSerial = SerialTypeDeviceUtil.getSerialTypes();
        ArrayAdapter serialTypeAdapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, deviceServer_transSerial);
        sptrans_serialtype.setAdapter(serialTypeAdapter);
    }

    private void initTcp()
    {
        View tcpView = vs_tcp.inflate();
        isInflatedTCP = true;

        editTextip = (EditText) tcpView.findViewById(R.id.et_trans_ip);
        editTextport = (EditText) tcpView.findViewById(R.id.et_trans_port);

    }

    private void initData()
    {
        //传感器类型
        int pressureType2 = ConfigUtil.getInstance().getPressureType2();
        sp_pressure_type.setSelectedIndex(pressureType2);

        //激活类型
        DeviceActiveEnum pressureActive2 = ConfigUtil.getInstance().getPressureActive2();
        sp_pressure_active.setSelectedIndex(pressureActive2.getIndex());

        //初始化被选中addr
        DeviceTransEnum pressurePumpTrans2 = ConfigUtil.getInstance().getPressurePumpTrans2();
        // Only selects the saved transport; showing its panel and setting isValid happen only in
        // the item-selected listener.
        sp_trans.setSelectedIndex(pressurePumpTrans2.getType());

    }

    private void  initTcpData()
    {
        // The TCP form shares the stored connection record with the serial form: the IP comes from
        // its device field and the port from its baudrate field.
        DeviceConnection pressurePumpIp = ConfigUtil.getInstance().getPressurePumpSerial2();
        editTextip.setText(pressurePumpIp.getDevice());
        editTextport.setText(String.valueOf(pressurePumpIp.getBaudrate()));
    }

    private void initSerialData()
    {
        // Must run after initSerial, since it writes into the spinners that initSerial creates.
        DeviceConnection itemInfo = ConfigUtil.getInstance().getPressurePumpSerial2();
        String device = itemInfo.getDevice();
        int serialtype = itemInfo.getType();
        sptrans_serialtype.setSelectedIndex(serialtype);

        String[] devices = SerialDeviceUtil.getDevice();
        // If the stored device is not in the current list, the index stays 0 and the first port is
        // shown.
        int deviceIndex = 0;
        for(int i=0 ; i< devices.length ; i++)
        {
            if(device.equals(devices[i]))
            {
                deviceIndex = i;
                break;
            }
        }
        spSerialName.setSelectedIndex(deviceIndex);

        // Baudrates are matched as text, for example stored 9600 becomes "9600" and is compared
        // with each list entry; if none matches, the first entry is selected.
        String baudrate = String.valueOf(itemInfo.getBaudrate());
        String[] baudrates = SerialDeviceUtil.getBaudrate();
        int baudrateIndex = 0;
        for(int i=0 ; i< baudrates.length ; i++)
        {
            if(baudrate.equals(baudrates[i]))
            {
                baudrateIndex = i;
                break;
            }
        }
        spBaudrate.setSelectedIndex(baudrateIndex);
    }

    @Override
    public void onClick(View view)
    {
        switch (view.getId())
        {
            case R.id.btn_save_pressurepump_device:
            {
                try
                {

                    // Fails on the invalid panel, and also before any transport has been selected.
                    if (!isValid)
                    {
                        ToastUtil.showMsg("通讯地址无效无法保存");
                        return;
                    }
                    // Reads the transport from the spinner again instead of caching it, so the
                    // save always matches what is currently shown.
                    DeviceTransEnum dte = DeviceTransEnum.fromInt(sp_trans.getSelectedIndex());
                    switch (dte)
                    {
                        // Closing saves nothing here; only the transport, written after the
                        // switch, records it, and the sensor type and activation mode stay
                        // unchanged.
                        case CLOSE:
                        {
                            vs_trans.setVisibility(View.VISIBLE);
                            vs_trans.setDisplayedChild(0);
                            isValid = true;
                            ToastUtil.showMsg("已关闭");
                        }
                        break;
                        case SerialPort:
                        {
                            // Uses the spinners' displayed text, so the saved device name and
                            // baudrate are the list strings themselves.
                            String pressurePumpSerialName = spSerialName.getText().toString();
                            String pressurePumpBaudrate = spBaudrate.getText().toString();
                            int serialtype = sptrans_serialtype.getSelectedIndex();

                            if (TextUtils.isEmpty(pressurePumpSerialName))
                            {
                                ToastUtil.showMsg("串口内容不能为空");
                                return;
                            }
                            if (TextUtils.isEmpty(pressurePumpBaudrate))
                            {
                                ToastUtil.showMsg("端口内容不能为空");
                                return;
                            }
                            // Sensor type and activation mode are saved only for the serial and
                            // TCP transports.
                            int pressure1_pressureType = sp_pressure_type.getSelectedIndex();
                            int pressure_active = sp_pressure_active.getSelectedIndex();
                            ConfigUtil.getInstance().setPressureActive2(pressure_active);
                            ConfigUtil.getInstance().setPressureType2(pressure1_pressureType);
                            // A non-numeric baudrate text makes parseInt throw here, after the
                            // type and mode were already written; the catch then skips the
                            // transport write and the server call.
                            ConfigUtil.getInstance().setPressurePumpIp2(pressurePumpSerialName,Integer.parseInt(pressurePumpBaudrate),serialtype);
                            ToastUtil.showMsg("保存成功！");
                        }
                        break;
                        case TCP:
                        {
                            String pressurePumpIp = editTextip.getText().toString();
                            String pressurePumpPort = editTextport.getText().toString();

                            // Each empty-field check returns at once, so the transport is not
                            // written and the server is not re-initialised.
                            if (TextUtils.isEmpty(pressurePumpIp))
                            {
                                ToastUtil.showMsg("服务器内容不能为空");
                                return;
                            }
                            if (TextUtils.isEmpty(pressurePumpPort))
                            {
                                ToastUtil.showMsg("端口内容不能为空");
                                return;
                            }
                            int port = Integer.parseInt(pressurePumpPort);
                            int pressure1_pressureType = sp_pressure_type.getSelectedIndex();
                            int pressure1_pressureActive = sp_pressure_active.getSelectedIndex();
                            ConfigUtil.getInstance().setPressureActive2(pressure1_pressureActive);
                            ConfigUtil.getInstance().setPressureType2(pressure1_pressureType);
                            // A non-numeric port makes parseInt throw above, before anything is
                            // saved. The catch below then skips the rest.
                            ConfigUtil.getInstance().setPressurePumpIp2(pressurePumpIp,port,pressure1_pressureType);
                            ToastUtil.showMsg("保存成功！");
                        }
                        break;
                        default:
                            break;
                    }

                    // Runs for every transport that got past the checks, including CLOSE and the
                    // default case.
                    ConfigUtil.getInstance().setPressurePumpTrans2(dte);
                    // Comes last in the try, so it is reached only when every config write above
                    // has succeeded.
                    CanBus.Instance().getSsm().initPressurePumpServer2();
                }
                catch (Exception e)
                {
                    // Failures are logged and the user sees a message.
                    e.printStackTrace();
                    ToastUtil.showMsg("保存失败");
                }
            }
            break;
            case R.id.ll_back:
            {
                // Finishes through ActivityManager, matching the pushStack in onCreate.
                ActivityManager.getInstance().endActivity(this);

            }
            break;
            default:
                break;
        }
    }
}
