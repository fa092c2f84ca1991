/*
 * Runs a serial-style terminal screen for one sensor device. A load action fetches every known
 * device in the background and fills a spinner with their keys. Picking one loads that device's
 * saved commands into a list, and the open button toggles a stream observer on the device.
 * Received frames and typed commands both go to mHandler as STREAM or DATA messages, so all text
 * is appended to tvContent in handleMessage. Checkbox listeners copy their state into boolean
 * fields, which handleMessage reads to choose hex or text encoding, a CRC, a CRLF ending and
 * whether incoming data is shown at all.
 */
package com.fenrania.xpzpiles.ui.fragment;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.method.ScrollingMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.tj.cn.baseframework.bus.base.CanBus;
import com.tj.cn.baseframework.bus.base.Cmd;
import com.tj.cn.baseframework.bus.base.DeviceCmdLoad;
import com.tj.cn.baseframework.bus.sensor.base.SD.SensorDevice;
import com.tj.cn.baseframework.bus.sensor.base.SD.SensorDeviceObserver;
import com.tj.cn.baseframework.bus.sensor.base.SD.SensorDeviceStream;
import com.tj.cn.baseframework.bus.sensor.base.ntp.NTP;
import com.tj.cn.baseframework.bus.sensor.base.wrapper.ByteWrapper;
import com.tj.cn.baseframework.bus.sensor.base.wrapper.Wrapper;
import com.tj.cn.commonutils.utils.CharUtils;
import com.tj.cn.commonutils.utils.ToastUtil;
import com.tj.cn.commonutils.utils.byteHelper.ByteUtils;
import com.tj.cn.commonutils.utils.byteHelper.Crc;
import com.tj.cn.commonutils.utils.byteHelper.Hex;
import com.fenrania.xpzpiles.R;
import com.fenrania.xpzpiles.app.BaseApp;
import com.fenrania.xpzpiles.ui.fragment.settingfragment.BaseSettingFragment;
import com.fenrania.xpzpiles.ui.view.kprogresshud.KProgressHUD;

import java.nio.charset.Charset;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.angmarch.views.NiceSpinner;

/**
 * The fragment registers itself as the click listener for all four buttons, so onClick dispatches
 * on the view id.
 */
public class TerminalFragment extends BaseSettingFragment implements View.OnClickListener{

    private static final String TAG = "TerminalFragment";
    private Activity mActivity;
    /**
     * Device keys that back the spinner: LoadDeviceTask fills it, and the selection listener reads
     * it by position, so index i in the spinner is list.get(i).
     */
    private List<String> list = new ArrayList<>();
    /**
     * Commands for the selected device; the list view's adapter wraps this same list, so it is
     * mutated in place and the adapter is notified rather than replaced.
     */
    private List<Cmd> cmds = new ArrayList<>();
    private ArrayAdapter<Cmd> adapter;
    private NiceSpinner nsDevices;
    /**
     * The currently selected device; it is null until a spinner item is chosen and again after
     * onDestroyView, and open and send both check for that.
     */
    private SensorDevice device;
    private Button btnClear,btnOpen,btnSend,btnLoad;
    private TextView tvContent;
    private ListView lvCmd;
    private EditText etCmd;
    private ScrollView sv_content;
    private SimpleDateFormat format;
    /**
     * Number of received frames shown before the output view is wiped, keeping the TextView from
     * growing without bound.
     */
    private static final int MAX = 100;
    /**
     * Received-frame counter compared with MAX in handleMessage and reset whenever the view is
     * cleared.
     */
    private AtomicInteger count;
    /**
     * True while the stream observer is bound; it blocks reloading devices and gates sending.
     */
    private boolean isOpened = false;
    /**
     * Message codes for mHandler: STREAM carries a received Wrapper, DATA carries the command text
     * to send.
     */
    private static final int STREAM = 0;
    private static final int DATA = 1;
    private CheckBox rbCrc,rbHex,rbLine,rbRecvHex,rbCloseRecv;
    /**
     * Mirrors of the checkbox states, written only by their change listeners and read in
     * handleMessage and the stream callback.
     */
    private boolean isCrc,isCloseRecv,isHex,isRecvHex,isLine;

    public TerminalFragment() {
        // Reads the summary string through BaseApp.activity, so that static field must already be
        // set when the fragment is constructed.
        _strSummary = BaseApp.activity.getApplication().getResources().getString(R.string.about_terminal);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The attached Activity is kept as the Context for the adapters, the progress dialog and
        // command loading.
        mActivity = (Activity)context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_terminal,container,false);
        // The counter starts at MAX, not zero, so the first received frame passes the limit and
        // clears tvContent before it is printed.
        count = new AtomicInteger(MAX);
        format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.SIMPLIFIED_CHINESE);
        initView(view);
        return view;
    }

    private void initView(View view) {

        sv_content = view.findViewById(R.id.sv_content_terminal);
        nsDevices = view.findViewById(R.id.ns_devices_terminal);
        nsDevices.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener(){
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Spinner positions map straight onto list, which is why the spinner's adapter is
                // built from that same list.
                String deviceKey = list.get(position);
                device = CanBus.Instance().getSsm().reqDevice(deviceKey);
                cmds.clear();
                // Commands are reloaded from storage for the chosen device key, replacing the
                // previous device's commands.
                cmds.addAll(DeviceCmdLoad.loadCmd(mActivity,device.getDeviceKey()));
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        tvContent = view.findViewById(R.id.tv_content_terminal);
        tvContent.setMovementMethod(ScrollingMovementMethod.getInstance());
        btnClear = view.findViewById(R.id.btn_clearrecv_terminal);
        btnClear.setOnClickListener(this);
        btnOpen = view.findViewById(R.id.btn_open_terminal);
        btnOpen.setOnClickListener(this);
        btnLoad = view.findViewById(R.id.btn_load_terminal);
        btnLoad.setOnClickListener(this);
        btnSend = view.findViewById(R.id.btn_send_terminal);
        btnSend.setOnClickListener(this);
        lvCmd = view.findViewById(R.id.lv_cmd_terminal);
        adapter = new ArrayAdapter<Cmd>(mActivity,android.R.layout.simple_list_item_1,cmds);
        lvCmd.setAdapter(adapter);
        lvCmd.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The handler is wrapped in try/catch so that a failing lookup or a command with
                // missing fields is only logged and never crashes the UI.
                try{
                    Cmd cmd = cmds.get(position);
                    // A stored flag equal to 1 means true; the checkboxes are set here so their
                    // listeners update isHex and isLine to match the chosen command.
                    boolean hex = cmd.getHex() == 1;
                    boolean line = cmd.getCrlf() == 1;

                    rbHex.setChecked(hex);
                    rbLine.setChecked(line);

                    etCmd.setText(cmd.getCmd());
                }
                catch(Exception e){
                    Log.e(TAG,"onItemClick:" + e.getMessage());
                }
            }
        });
        etCmd = view.findViewById(R.id.et_cmd_terminal);
        rbCrc = view.findViewById(R.id.rb_crc_terminal);
        rbCrc.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                isCrc = isChecked;
            }
        });
        rbHex = view.findViewById(R.id.rb_hex_terminal);
        rbHex.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                isHex = isChecked;
            }
        });
        rbCloseRecv = view.findViewById(R.id.rb_recvclose_terminal);
        rbCloseRecv.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                isCloseRecv = isChecked;
            }
        });
        rbRecvHex = view.findViewById(R.id.rb_recvhex_terminal);
        rbRecvHex.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                isRecvHex = isChecked;
            }
        });
        rbLine = view.findViewById(R.id.rb_line_terminal);
        rbLine.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                isLine = isChecked;
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.btn_clearrecv_terminal:
                tvContent.setText("");
                // Resetting the counter with the text keeps the MAX limit counted from the new
                // empty view.
                count.set(0);
                break;
            case R.id.btn_load_terminal:
                // Reloading while open is refused because it would repopulate the spinner under a
                // device that still has an observer bound.
                if(!isOpened){
                    KProgressHUD dialog = new KProgressHUD(mActivity);
                    dialog.setLabel("加载驱动中");
                    LoadDeviceTask task = new LoadDeviceTask(dialog);
                    task.execute();
                }else{
                    ToastUtil.showMsg("请先关闭驱动");
                }
                break;
            case R.id.btn_open_terminal:
                if(device == null){
                    ToastUtil.showMsg("请选定驱动");
                    return;
                }
                if(!isOpened){
                    // The observer is registered under the key "TerminalFragment", the same key
                    // used for unbinding here and in onDestroyView.
                    device.bindDeviceObserver("TerminalFragment", new SensorDeviceObserver() {
                        @Override
                        public void deviceStreamNotify(SensorDeviceStream sensorDeviceStream) {
                            // With receive turned off, frames are dropped in the callback itself,
                            // so nothing is queued to the handler.
                            if(!isCloseRecv){
                                Message message = Message.obtain();
                                message.what = STREAM;
                                message.obj = sensorDeviceStream.getWrapper();
                                // The wrapper is handed to mHandler so that every TextView update
                                // happens in handleMessage on the handler's looper rather than
                                // inside the device callback.
                                mHandler.sendMessage(message);
                            }

                        }
                    });
                    tvContent.setText("");
                    count.set(0);
                    isOpened = true;
                    btnOpen.setText("关闭");
                    // The spinner stays disabled while open, so the bound device cannot change
                    // until it is closed.
                    nsDevices.setEnabled(false);
                }else{
                    device.unBindDeviceObserver("TerminalFragment");
                    isOpened = false;
                    btnOpen.setText("打开");
                    nsDevices.setEnabled(true);
                }

                break;
            case R.id.btn_send_terminal:
                // Sending is ignored while closed; the typed text is queued as a DATA message so
                // it is encoded in the same place as incoming frames.
                if(isOpened){
                    String msg = etCmd.getText().toString();
                    if(CharUtils.isEmpty(msg)) return;
                    Message message = new Message();
                    message.what = DATA;
                    message.obj = msg;
                    mHandler.sendMessage(message);
                }
                break;
        }
    }

    /**
     * The Handler is created with the no-argument constructor, so it runs on the looper of the
     * thread that builds the fragment.
     */
    private Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what){
                case STREAM:
                    Wrapper wrapper = (Wrapper)msg.obj;
                    if(wrapper != null){
                        // Once more than MAX frames have arrived, the view is wiped and the
                        // counter set to zero before this frame is printed.
                        if(count.incrementAndGet() > MAX){
                            tvContent.setText("");
                            count.set(0);
                        }
                        // Each entry starts with a red timestamp line taken from NTP time rather
                        // than the device clock.
                        String str = "···" + format.format(NTP.currentTimeMillis()) + "\r\n";
                        SpannableStringBuilder span = new SpannableStringBuilder(str);
                        span.setSpan(new ForegroundColorSpan(Color.RED), 0, str.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        tvContent.append(span);
                        // In hex display mode a ByteWrapper's string form is printed as is, while
                        // other wrappers have their text converted to UTF-8 bytes and shown as
                        // hex.
                        if(isRecvHex){
                            if(wrapper instanceof ByteWrapper){
                                String hex = wrapper.toString();
                                tvContent.append(hex + "\r\n");
                            }else{
                                String hex = ByteUtils.bytesToHex(wrapper.toString().getBytes(Charset.forName("UTF-8")));
                                tvContent.append(hex + "\r\n");
                            }
                        }else{
                            if(wrapper instanceof ByteWrapper){
                                // In text mode a ByteWrapper's string is treated as hex digits:
                                // spaces are removed, the digits decoded to bytes and the bytes
                                // turned back into text with the default charset.
                                byte[] bytes = Hex.decodeHex(wrapper.toString().replace(" ", "").toCharArray());
                                String text = new String(bytes);
                                tvContent.append(text.concat("\r\n"));
                            }else{
                                tvContent.append(wrapper.toString() + "\r\n");
                            }
                        }
                        // Scrolls the enclosing ScrollView to the bottom of the text so the newest
                        // entry stays visible.
                        sv_content.smoothScrollTo(0,tvContent.getBottom());
                    }
                    break;
                case DATA:

                    String data = (String)msg.obj;
                    byte[] sendData = null;
                    if(isHex){
                        // Space-separated two-digit hex bytes, each optionally prefixed with 0x
                        Matcher matchHex = Pattern.compile("((0[xX])?[A-Fa-f0-9]{2}( )?){1,}").matcher(data);
                        if (matchHex.find()) {
                            String hex = matchHex.group();
                            // Prefixes and spaces are stripped, then the string is read two digits
                            // at a time, e.g. "0x01 0x03" gives {0x01, 0x03}.
                            hex = hex.replaceAll("0[xX]", "").replace(" ", "");
                            // Each matched unit holds exactly two hex digits, so the stripped
                            // string has an even length and divides evenly into bytes.
                            int length = hex.length() / 2;
                            sendData = new byte[length];
                            for(int index = 0; index < length; index++){
                                sendData[index] = (byte)Integer.parseInt(hex.substring(index * 2, index * 2 + 2),16);
                            }
                            // The frame is sized for the payload plus two bytes for the CRC and
                            // two for CRLF; for example, three bytes with both options gives a
                            // seven-byte frame.
                            int dstLength = length;
                            if(isCrc) dstLength += 2;
                            if(isLine) dstLength += 2;
                            byte[] frame = new byte[dstLength];
                            int startIndex = 0;
                            System.arraycopy(sendData,0,frame,startIndex,length);
                            startIndex += length;
                            if(isCrc){
                                // The CRC is computed over the payload alone and placed straight
                                // after it, ahead of any CRLF.
                                byte[] crc = Crc.getCRC(sendData,false);
                                System.arraycopy(crc,0,frame,startIndex,crc.length);
                                startIndex += crc.length;
                            }
                            if(isLine){
                                byte[] line = new byte[]{0x0D,0x0A};
                                System.arraycopy(line,0,frame,startIndex,line.length);
                            }
                            sendData = frame;
                            // The echoed text shows the whole frame as hex, including any CRC and
                            // line ending, not just what was typed.
                            data = ByteUtils.bytesToHex(sendData);
                        }
                    }else{
                        if(isLine){
                            data = data + "\r\n";
                            // In text mode the CRLF is added to the string before encoding, and no
                            // CRC is applied whatever the checkbox says.
                            sendData = data.getBytes();
                        }else{
                            sendData = data.getBytes();
                        }
                    }

                    // The null check on sendData skips hex input that did not match, so neither a
                    // write nor an echo happens for it.
                    if(device != null && sendData != null){
                        ByteWrapper wrapper1 = new ByteWrapper();
                        wrapper1.setBytes(sendData);
                        device.asynWrite(wrapper1);

                        String time = "···" + format.format(NTP.currentTimeMillis()) + "\r\n";
                        SpannableStringBuilder span1 = new SpannableStringBuilder(time);
                        span1.setSpan(new ForegroundColorSpan(Color.RED), 0, time.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        tvContent.append(span1);
                        SpannableStringBuilder span2 = new SpannableStringBuilder(data + "\r\n");
                        // Only the data part is coloured blue; the trailing CRLF is outside the
                        // span.
                        span2.setSpan(new ForegroundColorSpan(Color.BLUE), 0, data.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        tvContent.append(span2);
                        sv_content.smoothScrollTo(0,tvContent.getBottom());
                    }
                    break;
            }
        }
    };

    /**
     * Fetches all devices off the UI thread while a progress dialog is shown, then fills the
     * spinner in onPostExecute on the UI thread.
     */
    class LoadDeviceTask extends AsyncTask<Void,Integer,ConcurrentHashMap<String,SensorDevice>>
    {
        private KProgressHUD dialog;

        public LoadDeviceTask(KProgressHUD dialog){
            super();
            this.dialog = dialog;
        }

        @Override
        protected void onPreExecute() {
            if(dialog != null){
                dialog.show();
            }
            // The key list is emptied before the fetch, so a successful load replaces the old keys
            // instead of adding duplicates.
            list.clear();

        }

        @Override
        protected ConcurrentHashMap<String, SensorDevice> doInBackground(Void... params) {
            ConcurrentHashMap<String, SensorDevice> devices = CanBus.Instance().getSsm().reqAllDevice();
            return devices;
        }

        @Override
        protected void onPostExecute(ConcurrentHashMap<String, SensorDevice> sensorDeviceConcurrentHashMap) {
            // A null or empty result leaves the spinner's adapter as it was, and the dialog is
            // still dismissed below.
            if(sensorDeviceConcurrentHashMap != null && sensorDeviceConcurrentHashMap.size() > 0){
                for(SensorDevice sensorDevice : sensorDeviceConcurrentHashMap.values()){
                    list.add(sensorDevice.getDeviceKey());
                }
                ArrayAdapter adapter = new ArrayAdapter<>(mActivity,
                        android.R.layout.simple_list_item_1,list);
                nsDevices.setAdapter(adapter);
                // The first device is selected by default once the spinner has new keys.
                nsDevices.setSelectedIndex(0);
            }
            if(dialog != null && dialog.isShowing()){
                dialog.dismiss();
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if(device != null){
            // The observer is unbound here because the view it writes to is going away; device and
            // isOpened are reset so a rebuilt view starts closed with no selection.
            device.unBindDeviceObserver("TerminalFragment");
        }
        device = null;
        isOpened = false;
    }
}
