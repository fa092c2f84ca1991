/*
 * Registration screen that checks a key against the device's Android ID and stores the key when it
 * is valid. The ID is shown to the user, and the four input fields are forced to upper case. The
 * first three fields move focus to the next field once they hold five characters, and the last
 * field is capped at five. The register button validates the key; a valid key is written to the
 * key file, the expiry date is shown, and a Timer posts to mHandler three seconds later, which
 * ends the activity with result -1. The back key ends the activity with result 0.
 */
package com.fenrania.xpzpiles.ui.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.text.Editable;
import android.text.Selection;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.tj.cn.commonutils.AppEnvironment;
import com.tj.cn.commonutils.utils.byteHelper.SerialKeyGenerator;
import com.fenrania.xpzpiles.R;
import com.fenrania.xpzpiles.app.ActivityManager;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Timer;
import java.util.TimerTask;

public class RegActivity extends TitledActivity {

    private EditText etCode1, etCode2, etCode3, etCode4;
    private TextView tvdevCode, tvRegInfo;

    private static final int REQ_CODE_GUIDE = 1;
    private static String TAG = "RegActivity";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reg);
        ActivityManager.getInstance().pushStack(this);
        setTitle(false, "注册", false, false);
        // ANDROID_ID is shown on screen and later passed through SerialKeyGenerator.toPrefix to
        // seed the validator.
        String devCode = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
        tvdevCode = findViewById(R.id.tvdevCode);
        tvdevCode.setText(devCode);
        tvRegInfo = findViewById(R.id.tvRegInfo);
        etCode1 = findViewById(R.id.etcode1);
        etCode2 = findViewById(R.id.etcode2);
        etCode3 = findViewById(R.id.etcode3);
        etCode4 = findViewById(R.id.etcode4);
        etCode1.addTextChangedListener(new EditChangedListener(etCode1, etCode2));//设置监听
        etCode2.addTextChangedListener(new EditChangedListener(etCode2, etCode3));//设置监听
        etCode3.addTextChangedListener(new EditChangedListener(etCode3, etCode4));//设置监听
        // The last field has no field after it, so it gets a length cap instead of a focus move.
        etCode4.addTextChangedListener(new MaxLengthWatcher(5, etCode4));

        final String androidId = devCode;
        Button btnReg = findViewById(R.id.btnReg);
        btnReg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SerialKeyGenerator keyGenerator = new SerialKeyGenerator(SerialKeyGenerator.toPrefix(androidId));
                // The key that is validated and saved is the trimmed text of etCode1.
                String regCode = etCode1.getText().toString().trim();
                int result = keyGenerator.ValidateKey(regCode);
                // 0 无效, 1 已过期, 2 有效
                switch (result) {
                    case 0:
                        tvRegInfo.setText("无效的注册码!");
                        break;
                    case 1:
                        tvRegInfo.setText("注册码已过期!");
                        break;
                    case 2:
                        try {
                            //写入key 保存到文件中
                            String keyPath = AppEnvironment.getKeyPath();
                            File keyFile = new File(keyPath);
                            // createNewFile only runs if the file is absent; FileOutputStream then
                            // overwrites any earlier content with the new key.
                            if (!keyFile.exists()) {
                                keyFile.createNewFile();
                            }
                            FileOutputStream keyOut = new FileOutputStream(keyFile);
                            keyOut.write(regCode.getBytes());
                            keyOut.close();
                        } catch (Exception e) {
                            // A write failure is only logged; the success text and the timed exit
                            // still follow.
                            Log.e(TAG, "" + e.getMessage());
                        }
                        // _Date is read from the class itself after ValidateKey has run, not from
                        // the keyGenerator instance.
                        tvRegInfo.setText("注册日期到：" + SerialKeyGenerator._Date);
                        onTime();
                        break;
                }
            }
        });
    }

    /**
     * Timer tasks run on a background thread, so the finish is posted here to run on the thread
     * that created this handler. Result -1 is the value of Activity.RESULT_OK and 0 is
     * RESULT_CANCELED.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 0) {
                setResult(-1);
                ActivityManager.getInstance().endActivity(RegActivity.this);
            } else {
                setResult(0);
                ActivityManager.getInstance().endActivity(RegActivity.this);
            }
        }
    };

    private void onTime() {
        Timer timer = new Timer();
        // Runs once after 3000 ms, so the expiry date stays on screen before the activity ends.
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                Message msg = new Message();
                msg.what = 0;
                mHandler.sendMessage(msg);
            }
        }, 3000);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back always reports result 0 and consumes the key event.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            setResult(0);
            ActivityManager.getInstance().endActivity(RegActivity.this);
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }

    }

    /**
     * Upper-cases the field it watches and moves focus to nextet once the text reaches five
     * characters.
     */
    public class EditChangedListener implements TextWatcher {
        private EditText et;
        private EditText nextet;

        public EditChangedListener(EditText et, EditText nextet) {
            this.et = et;
            this.nextet = nextet;
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {
            // The listener removes itself around setText, because setText fires onTextChanged
            // again and would otherwise recurse.
            et.removeTextChangedListener(this);
            et.setText(s.toString().toUpperCase());
            // Puts the caret at the end, because setText resets it; typing "ab12c" gives "AB12C"
            // with the caret after C, and the length of 5 moves focus on.
            et.setSelection(s.toString().length());
            et.addTextChangedListener(this);

            if (s.length() >= 5) {
                nextet.requestFocus();
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {

        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    }

    /**
     * Applies the same upper-casing as EditChangedListener and also limits editText to maxLen
     * characters.
     */
    public class MaxLengthWatcher implements TextWatcher {

        private int maxLen = 0;
        private EditText editText = null;

        public MaxLengthWatcher(int maxLen, EditText editText) {
            this.maxLen = maxLen;
            this.editText = editText;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {
            Editable editable = editText.getText();
            // The length is taken before the upper-case rewrite, which does not change it.
            int len = editable.length();

            editText.removeTextChangedListener(this);
            editText.setText(s.toString().toUpperCase());
            editText.setSelection(s.toString().length());
            editText.addTextChangedListener(this);

            // With maxLen 5, pasting seven characters gives len 7, so the text is cut to its first
            // five characters and a caret at 7 is clamped to 5.
            if (len > maxLen) {
                int selEndIndex = Selection.getSelectionEnd(editable);
                String str = editable.toString();
                //截取新字符串
                String newStr = str.substring(0, maxLen);
                editText.setText(newStr);
                editable = editText.getText();

                //新字符串的长度
                int newLen = editable.length();
                //旧光标位置超过字符串长度
                if (selEndIndex > newLen) {
                    selEndIndex = editable.length();
                }
                //设置新光标所在的位置
                Selection.setSelection(editable, selEndIndex);

            }
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    }
}
