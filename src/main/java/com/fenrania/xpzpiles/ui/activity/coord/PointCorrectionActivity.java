/*
 * Edits the three GNSS correction offsets that ConfigUtil stores and pushes them to the board. The
 * fields start from the saved values. Clear sets them to 0, and choosing a pile from
 * PileLibraryActivity fills each offset as that pile's design coordinate minus the latest mould
 * position reported by the bus. That position comes from an observer bound in onCreate and unbound
 * in onDestroy, which keeps only the most recent MouldTrack. The values are persisted, and the
 * board threshold is refreshed, only when the back area is tapped.
 */
package com.fenrania.xpzpiles.ui.activity.coord;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.tj.cn.baseframework.bus.base.CanBus;
import com.tj.cn.baseframework.bus.mould.MouldComponent;
import com.tj.cn.baseframework.bus.mould.MouldNode;
import com.tj.cn.baseframework.bus.mould.MouldObserver;
import com.tj.cn.baseframework.bus.mould.MouldTrack;
import com.tj.cn.baseframework.bus.sensor.base.config.ConfigUtil;
import com.tj.cn.baseframework.bus.sensor.expand.board.BoardServer;
import com.tj.cn.baseframework.po.PilePointModel;
import com.fenrania.xpzpiles.R;
import com.fenrania.xpzpiles.app.ActivityManager;
import com.fenrania.xpzpiles.ui.activity.PileLibraryActivity;
import com.fenrania.xpzpiles.ui.activity.TitledActivity;
import com.fenrania.xpzpiles.ui.view.EditTextHelper;

public class PointCorrectionActivity extends TitledActivity {

    private static final String TAG = "PointCorrectionActivity";

    /**
     * Message code for a picked pile, handled by mHandler.
     */
    private static final int SELECTPILE = 1;

    /**
     * Request code for the pile library. The same value is also sent as the "leftorright" extra.
     */
    private static final int REQUESTPILELIBRARY = 3;

    /**
     * Latest track from the mould observer; it stays null until the first notification.
     */
    private MouldTrack trackData;

    private EditTextHelper etCorrectionX;
    private EditTextHelper etCorrectionY;
    private EditTextHelper etCorrectionH;

    private Button btnClear;
    private Button btnCorrect;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_point_correction);

        // Pushed onto ActivityManager's stack so the back handler's endActivity call can close it.
        ActivityManager.getInstance().pushStack(this);

        setTitle(true, getResources().getString(R.string.coord_correction_setting),false,false);

        // The observer is bound before the views exist; it only stores the track, so an early
        // notification does not touch any view.
        bind();
        initView();
        initData();

    }

    private void initData() {
        // The saved values are shown through string concatenation of whatever ConfigUtil returns.
        etCorrectionX.setDefaultText("" + ConfigUtil.getInstance().getGnssCorrectionX());
        etCorrectionY.setDefaultText("" + ConfigUtil.getInstance().getGnssCorrectionY());
        etCorrectionH.setDefaultText("" + ConfigUtil.getInstance().getGnssCorrectionZ());
    }

    private void initView() {
        etCorrectionX = new EditTextHelper((EditText)findViewById(R.id.et_x_correction_coord));
        etCorrectionX.setInput(EditTextHelper.InputType.doubleNumber);
        etCorrectionY = new EditTextHelper((EditText)findViewById(R.id.et_y_correction_coord));
        etCorrectionY.setInput(EditTextHelper.InputType.doubleNumber);
        etCorrectionH = new EditTextHelper((EditText)findViewById(R.id.et_h_correction_coord));
        etCorrectionH.setInput(EditTextHelper.InputType.doubleNumber);

        btnClear = (Button)findViewById(R.id.btn_clear_correction_coord);
        btnClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clears only the editors; nothing is stored until save() runs from the back
                // button.
                etCorrectionX.setText("0");
                etCorrectionY.setText("0");
                etCorrectionH.setText("0");
            }
        });

        btnCorrect = (Button)findViewById(R.id.btn_correct_correction_coord);
        btnCorrect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //弹出桩位库页面
                Intent i = new Intent(PointCorrectionActivity.this, PileLibraryActivity.class);
                i.putExtra("leftorright",REQUESTPILELIBRARY);
                startActivityForResult(i,REQUESTPILELIBRARY);
            }
        });

        LinearLayout llBack = (LinearLayout) findViewById(R.id.ll_back);
        llBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Saves before closing, so leaving this way stores whatever is in the three
                // fields.
                save();
                ActivityManager.getInstance().endActivity(PointCorrectionActivity.this);
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();

    }

    @Override
    public void onDestroy(){
        super.onDestroy();

        unBind();

    }

    private void bind(){
        // Each level of the bus may be absent; if it is, no observer is bound and trackData stays
        // null.
        MouldNode mould = CanBus.Instance().getMould();
        if(mould != null){
            MouldComponent component = mould.getMould();
            if(component != null){
                component.bindSubject(TAG,new MouldObserver() {
                    @Override
                    public void mouldTrackNotify(MouldTrack track) {
                        trackData = track;
                    }
                });
            }
        }
    }

    private void unBind(){
        MouldNode mould = CanBus.Instance().getMould();
        if(mould != null){
            MouldComponent component = mould.getMould();
            if(component != null){
                // Unbinds by the same TAG used in bind().
                component.unBindSubject(TAG);
            }
        }
    }

    private Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            if(msg.what == SELECTPILE){
                PilePointModel ppm = (PilePointModel) msg.obj;
                // Nothing is filled until the first track notification has arrived.
                if (trackData == null) {
                    return;
                }
                double x = trackData.getMouldX();
                double y = trackData.getMouldY();
                double h = trackData.getMouldH();

                // Offset equals design minus measured. For example, mould X 100.5 and design X
                // 102.0 give a correction X of 1.5.
                double correctionX = -x + ppm.getDesignX();
                double correctionY = -y + ppm.getDesignY();
                double correctionH = -h + ppm.getDesignH();

                etCorrectionX.setText("" + correctionX);
                etCorrectionY.setText("" + correctionY);
                etCorrectionH.setText("" + correctionH);
            }
        }
    };

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case REQUESTPILELIBRARY:
                //选取了其中的桩位信息
                Message msg = Message.obtain();
                msg.what = SELECTPILE;
                // The message is obtained every time but sent only on RESULT_OK, so a cancelled
                // pick leaves the fields unchanged.
                if (resultCode == RESULT_OK) {
                    PilePointModel ppm = data.getParcelableExtra("PileLibraryActivity");
                    msg.obj = ppm;
                    mHandler.sendMessage(msg);
                }
                break;
        }
    }

    private void save(){
        // Each field is parsed by EditTextHelper before it is stored.
        double x = etCorrectionX.getDoubleValue();
        double y = etCorrectionY.getDoubleValue();
        double h = etCorrectionH.getDoubleValue();

        //保存三个值
        ConfigUtil.getInstance().setGnssCorrectionX("" + x);
        ConfigUtil.getInstance().setGnssCorrectionY("" + y);
        ConfigUtil.getInstance().setGnssCorrectionZ("" + h);

        //重新更新连接板中的阈值
        BoardServer boardServer = (BoardServer) CanBus.Instance().getSsm().get("SSM_BOARD");
        if(boardServer != null)
            boardServer.pointThreshold();
    }
}
