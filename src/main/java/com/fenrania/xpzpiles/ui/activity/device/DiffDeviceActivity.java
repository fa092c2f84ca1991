/*
 * Lets the user choose how differential corrections are received (TCP, closed, or an invalid
 * choice), edit the NTRIP caster address, credentials and mount point, fetch the caster's mount
 * list, and save the result to ConfigUtil. The transport spinner drives a ViewFlipper. The TCP
 * page is inflated once from a ViewStub and refilled from saved config every time TCP is selected.
 * A mount fetch runs an ImpTcpClient whose callbacks reach the UI only by posting messages to
 * mHandler, which toggles the progress dialog and loads the parsed mounts into the spinner. Saving
 * checks the fields and address occupancy, writes config, and then reinitialises the caster server
 * through CanBus.
 */
package com.fenrania.xpzpiles.ui.activity.device;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewStub;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ViewFlipper;

import com.tj.cn.baseframework.bus.base.CanBus;
import com.tj.cn.baseframework.bus.base.Generator;
import com.tj.cn.baseframework.bus.sensor.base.SD.ConnectionParam;
import com.tj.cn.baseframework.bus.sensor.base.config.ConfigUtil;
import com.tj.cn.baseframework.bus.sensor.base.config.DeviceConnection;
import com.tj.cn.baseframework.bus.sensor.base.datasource.ImpTcpClient;
import com.tj.cn.baseframework.bus.sensor.base.wrapper.ByteWrapper;
import com.tj.cn.baseframework.bus.sensor.base.wrapper.Wrapper;
import com.tj.cn.baseframework.bus.sensor.expand.cros.NtripParam;
import com.tj.cn.baseframework.bus.sensor.expand.cros.Socket4Cors;
import com.tj.cn.commonutils.utils.ToastUtil;
import com.tj.cn.commonutils.vo.DeviceTransEnum;
import com.fenrania.xpzpiles.R;
import com.fenrania.xpzpiles.app.ActivityManager;
import com.fenrania.xpzpiles.ui.activity.TitledActivity;
import com.fenrania.xpzpiles.ui.view.kprogresshud.KProgressHUD;

import java.util.ArrayList;

import org.angmarch.views.NiceSpinner;

public class DiffDeviceActivity extends TitledActivity implements View.OnClickListener {

    private static final String TAG = "DiffDeviceActivity";
    private ViewFlipper vs_trans;
    private ViewStub vs_Tcp;
    private ViewStub vs_Invalid;
    private EditText etNetIp, etNetPort, etCorsUser, etCorsPwd;
    private NiceSpinner spCorsMounts;
    private NiceSpinner sp_trans;
    private Button btnGetMounts;
    private Button bntSaveConfig;
    /**
     * Shared by the mount spinner's adapter, initTcpData and the handler, which clear and refill
     * it in place so the adapter keeps the same list; saving reads the chosen mount from it by
     * index.
     */
    private ArrayList<String> mMounts = new ArrayList<>();
    private ArrayAdapter<String> adapter;

    /**
     * The one live mount-fetch connection: a new fetch stops the previous one, a received mount
     * list stops it, and onDestroy stops it.
     */
    private ImpTcpClient client;
    /**
     * Values of Message.what understood by mHandler.
     */
    private final int DISPLAYMOUNTPOINT = 1;
    private final int OPENDIALOG = 2;
    private final int CLOSEDIALOG = 3;

    /**
     * ViewStub.inflate works only once because the stub leaves its parent, so this flag keeps
     * initTcp from running a second time.
     */
    private boolean isInflatedTcp;
    /**
     * Set by the transport listener: true for TCP and CLOSE, false for any other choice; the save
     * button refuses to act while it is false.
     */
    private boolean isValid;
    private KProgressHUD dialog;


    /**
     * A Handler built without a Looper binds to the constructing thread, which here is the main
     * thread during activity creation, so client callbacks can post UI work to it.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case DISPLAYMOUNTPOINT:
                    ToastUtil.showMsg("获取成功");
                    // The list built in dataSourceRecv; the cast is unchecked.
                    ArrayList<String> list = (ArrayList<String>) msg.obj;
                    mMounts.clear();
                    mMounts.addAll(list);
                    spCorsMounts.attachDataSource(mMounts);
                    spCorsMounts.updateNow();
                    // Index 0 is selected only when mounts arrived, since an empty list has no
                    // index 0.
                    if (list.size() > 0) {
                        spCorsMounts.setSelectedIndex(0);
                    }
                    // One successful source table ends the fetch, so each button press yields at
                    // most one list.
                    if (client != null) {
                        client.Stop();
                    }
                    break;
                // Both dialog codes show the optional text in obj first; unknown codes fall
                // through to closing the dialog.
                case OPENDIALOG:
                    if (msg.obj != null) {
                        ToastUtil.showMsg(String.valueOf(msg.obj));
                    }
                    openDialog();
                    break;
                case CLOSEDIALOG:
                    if (msg.obj != null) {
                        ToastUtil.showMsg(String.valueOf(msg.obj));
                    }
                    closeDialog();
                    break;
                default:
                    closeDialog();
                    break;
            }
        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // initView must run before initData, because initData selects an item in sp_trans, which
        // initView creates and wires.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_diff_device);
        ActivityManager.getInstance().pushStack(this);
        setTitle(true, getResources().getString(R.string.diff_device_setting), false, false);
        initView();
        initData();
    }

    @Override
    protected void onDestroy() {
        if (client != null) {
            client.Stop();
        }
        super.onDestroy();
    }

    private void initView() {
        // Built once and reused; openDialog and closeDialog only show or dismiss this instance.
        dialog = KProgressHUD.create(this)
                .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                .setLabel(getString(R.string.main_await))
                .setDetailsLabel(getString(R.string.main_data_loading));
        isInflatedTcp = false;
        vs_trans = (ViewFlipper) findViewById(R.id.viewflipper_ntrip_diff_device);
        vs_Tcp = (ViewStub) findViewById(R.id.viewstub_trans_ntrip_diff_device);
        vs_Invalid = (ViewStub) findViewById(R.id.viewstub_trans_invalid_diff_device);
        sp_trans = (NiceSpinner) findViewById(R.id.sp_trans);
        // Spinner positions follow the order of DeviceTransEnum.toArray, and fromInt(position) and
        // getType convert back, so the three must stay aligned.
        String[] types = DeviceTransEnum.toArray();
        ArrayAdapter typeAdapter = new ArrayAdapter(this, android.R.layout.simple_list_item_1, types);
        sp_trans.setAdapter(typeAdapter);
        sp_trans.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                DeviceTransEnum typeSerial = DeviceTransEnum.fromInt(position);
                switch (typeSerial) {
                    // Flipper children are addressed by index: 0 for CLOSE, 1 for the TCP page, 2
                    // for the invalid page. Choosing TCP reloads saved values, discarding unsaved
                    // edits.
                    case TCP:
                        vs_trans.setVisibility(View.VISIBLE);
                        if (!isInflatedTcp) {
                            initTcp();
                        }
                        initTcpData();
                        vs_trans.setDisplayedChild(1);
                        isValid = true;
                        break;
                    case CLOSE:
                        vs_trans.setVisibility(View.VISIBLE);
                        vs_trans.setDisplayedChild(0);
                        isValid = true;
                        break;
                    default:
                        // Setting a ViewStub visible inflates it.
                        vs_Invalid.setVisibility(View.VISIBLE);
                        vs_trans.setDisplayedChild(2);
                        isValid = false;
                        break;
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        bntSaveConfig = findViewById(R.id.btn_save_diff_device);
        bntSaveConfig.setOnClickListener(this);
        findViewById(R.id.ll_back).setOnClickListener(this);
    }

    /**
     * Binds the fields of the inflated NTRIP page and attaches mMounts to the mount spinner
     * through adapter.
     */
    private void initTcp() {
        View view = vs_Tcp.inflate();
        isInflatedTcp = true;
        etNetIp = view.findViewById(R.id.et_ip_trans_ntrip_setting);
        etNetPort = view.findViewById(R.id.et_port_trans_ntrip_setting);
        etCorsUser = view.findViewById(R.id.et_user_trans_ntrip_setting);
        etCorsPwd = view.findViewById(R.id.et_pwd_trans_ntrip_setting);
        spCorsMounts = view.findViewById(R.id.et_mountpoint_trans_ntrip_setting);
        adapter = new ArrayAdapter(this, android.R.layout.simple_spinner_item, mMounts);
        spCorsMounts.setAdapter(adapter);
        btnGetMounts = view.findViewById(R.id.btn_get_trans_ntrip_setting);
        btnGetMounts.setOnClickListener(this);
    }


    private void initData() {
        // Selecting the saved transport's position lets the listener show the matching page.
        DeviceTransEnum dev = ConfigUtil.getInstance().getDiffTrans();
        sp_trans.setSelectedIndex(dev.getType());
    }

    private void initTcpData() {
        // The saved diff connection keeps the host in its device field and the port in its
        // baudrate field.
        DeviceConnection dev = ConfigUtil.getInstance().getDiffSerial();
        etNetIp.setText(dev.getDevice());
        etNetPort.setText(String.valueOf(dev.getBaudrate()));
        NtripParam param = ConfigUtil.getInstance().getDiffParam();
        etCorsUser.setText(param.getUserId());
        etCorsPwd.setText(param.getPwd());
        // Until a fetch succeeds, the spinner offers only the saved mount point.
        mMounts.clear();
        mMounts.add(param.getMountpoint());
        spCorsMounts.setSelectedIndex(0);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_save_diff_device:
                if (!isValid) {
                    ToastUtil.showMsg("通讯地址无效无法保存");
                    return;
                }
                // The transport is read again from the spinner, so it matches the page that set
                // isValid.
                DeviceTransEnum dev = DeviceTransEnum.fromInt(sp_trans.getSelectedIndex());
                switch (dev) {
                    case TCP:
                        String ip = etNetIp.getText().toString();
                        if (ip.equals("")) {
                            ToastUtil.showMsg("请输入IP地址");
                            return;
                        }
                        String port = etNetPort.getText().toString();
                        if (port.equals("")) {
                            ToastUtil.showMsg("请输入端口号");
                            return;
                        }
                        String user = etCorsUser.getText().toString();
                        if (user.equals("")) {
                            ToastUtil.showMsg("请输入用户名");
                            return;
                        }
                        String pwd = etCorsPwd.getText().toString();
                        if (pwd.equals("")) {
                            ToastUtil.showMsg("请输入密码");
                            return;
                        }
                        // The selection must fall inside mMounts: with three mounts, index 2 is
                        // accepted and index 3 is refused.
                        int selectedIndex = spCorsMounts.getSelectedIndex();
                        if (mMounts.size() > 0) {
                            if (selectedIndex < mMounts.size()) {
                                // Port text that does not parse as an int is refused.
                                int netPort;
                                try {
                                    netPort = Integer.parseInt(port);
                                } catch (NumberFormatException e) {
                                    ToastUtil.showMsg("端口号无效");
                                    return;
                                }
                                // The same address form is built for the fetch, so occupancy is
                                // checked against the key the bus uses for NTRIP.
                                String address = Generator.encodeAddress(ip, netPort);
                                if (CanBus.Instance().getSsm().isOccuption(address, "NTRIP")) {
                                    ToastUtil.showMsg("当前通讯被占用");
                                    return;
                                }
                                String mount = mMounts.get(selectedIndex);
                                NtripParam param = new NtripParam();
                                param.setUserId(user);
                                param.setPwd(pwd);
                                param.setMountpoint(mount);
                                // Credentials and mount are stored first, then host and port
                                // through setDiffSerial.
                                ConfigUtil.getInstance().setDiffNtrip(param);
                                ConfigUtil.getInstance().setDiffSerial(ip, netPort);
                            } else {
                                ToastUtil.showMsg("请先选择挂载点");
                                return;
                            }
                        } else {
                            ToastUtil.showMsg("请先选择挂载点");
                            return;
                        }
                        ToastUtil.showMsg("保存成功！");
                        break;
                    default:
                        break;
                }
                // Reached for TCP only after every check passed, since each failure returns; for
                // CLOSE and other values only the transport is stored. initCrosServer then runs
                // with the new config.
                ConfigUtil.getInstance().setDiffTrans(dev);
                CanBus.Instance().getSsm().initCrosServer();
                break;
            case R.id.btn_get_trans_ntrip_setting:
                // The fetch needs only host and port; credentials are not read here.
                String netIp = etNetIp.getText().toString();
                if (netIp.equals("")) {
                    ToastUtil.showMsg("请输入IP地址");
                    return;
                }
                String netPort = etNetPort.getText().toString();
                if (netPort.equals("")) {
                    ToastUtil.showMsg("请输入端口号");
                    return;
                }
                int iPort;
                try {
                    // Integer.valueOf throws NumberFormatException for non-numeric text, such as
                    // "80a", which ends the fetch with a message.
                    iPort = Integer.valueOf(netPort);
                } catch (NumberFormatException e) {
                    ToastUtil.showMsg("端口号无效");
                    return;
                }
                String netAddress = Generator.encodeAddress(netIp, iPort);
                if (client != null) {
                    client.Stop();
                }
                ConnectionParam param = new ConnectionParam(netAddress);
                client = new ImpTcpClient("NTRIP", param) {

                    @Override
                    public void dataSourceConnect(Wrapper wrapper) {
                        ByteWrapper byw = new ByteWrapper();
                        byw.setBytes(Socket4Cors.Request2NtripServer().getBytes());
                        write(byw);
                    }

                    @Override
                    public void dataSourceFail(Wrapper wrapper) {
                        mHandler.sendMessage(mHandler.obtainMessage(CLOSEDIALOG, "获取失败!"));
                    }

                    @Override
                    public void dataSourceDisconnect(Wrapper wrapper) {
                        mHandler.sendMessage(mHandler.obtainMessage(CLOSEDIALOG));
                    }

                    @Override
                    public void dataSourceRecv(Wrapper wrapper) {
                        ByteWrapper byw = (ByteWrapper) wrapper;
                        byte[] bytes = byw.getBytes();
                        String recv = new String(bytes);
                        if (recv.startsWith("SOURCETABLE 200 OK")) {
                            ArrayList<String> list = new ArrayList<>();
                            String[] tmp = recv.split("\r\n");
                            for (String t : tmp) {
                                if (t.startsWith("STR")) {
                                    String[] t1 = t.trim().split(";");
                                    if (t1.length >= 2)
                                        list.add(t1[1]);
                                }
                            }
                            // The list goes to the main thread, where the spinner is updated and
                            // the client is stopped.
                            mHandler.sendMessage(mHandler.obtainMessage(DISPLAYMOUNTPOINT, list));
                        }
                    }
                };
                // The dialog is opened through the handler, before Start(), in the same way the
                // callbacks close it.
                mHandler.sendMessage(mHandler.obtainMessage(OPENDIALOG));
                client.Start();
                break;
            case R.id.ll_back:
                ActivityManager.getInstance().endActivity(this);
                break;
            default:
                break;
        }

    }

    private void openDialog() {
        // The isShowing checks make repeated open or close messages harmless.
        if (dialog != null && !dialog.isShowing()) {
            dialog.show();
        }
    }

    private void closeDialog() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
