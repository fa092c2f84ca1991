/*
 * Shows the GNSS work-mode settings screen, where two on/off switches (auto piling and auto
 * download) each appear as a pair of open and close icons. onCreateView inflates the layout, wires
 * the click listener and calls initdata, which sets each pair from the values stored in
 * ConfigUtil. A tap on a switch row only flips which icon of the pair is visible, so the visible
 * icon is the switch's only state. Nothing is written back until the save button is pressed;
 * onClick then reads each pair and stores the result.
 */
package com.fenrania.xpzpiles.ui.fragment.settingfragment;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.tj.cn.baseframework.bus.sensor.base.config.ConfigUtil;
import com.fenrania.xpzpiles.R;
import com.fenrania.xpzpiles.app.BaseApp;

public class WorkModeFragment extends BaseSettingFragment implements View.OnClickListener {
    private final static String TAG = "WorkModeFragment";
    private View _view;
    private Button btn_save;
    private RelativeLayout rl_title_gnss_autopiling;
    private RelativeLayout rl_title_gnss_autoDownload;

    private ImageView iv_open_gnss_autopiling;
    private ImageView iv_close_gnss_autopiling;
    private ImageView iv_open_gnss_autoDownload;
    private ImageView iv_close_gnss_autoDownload;

    /**
     * The summary text is filled only when BaseApp.mContext already exists; otherwise _strSummary
     * keeps whatever the base class set.
     */
    public WorkModeFragment() {
        if(BaseApp.mContext!=null){
            _strSummary = BaseApp.mContext.getResources().getString(R.string.mode_setting);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        _view = inflater.inflate(R.layout.fragment_mode_setting, container, false);
        btn_save = _view.findViewById(R.id.btn_save_gnss);
        btn_save.setOnClickListener(this);
        rl_title_gnss_autopiling = _view.findViewById(R.id.rl_switch_gnss_autopiling);
        rl_title_gnss_autopiling.setOnClickListener(this);
        iv_open_gnss_autopiling = _view.findViewById(R.id.iv_switch_open_gnss_autopiling);
        iv_close_gnss_autopiling = _view.findViewById(R.id.iv_switch_close_gnss_autopiling);

        rl_title_gnss_autoDownload = _view.findViewById(R.id.rl_switch_gnss_autodownload);
        rl_title_gnss_autoDownload.setOnClickListener(this);
        iv_open_gnss_autoDownload = _view.findViewById(R.id.iv_switch_open_gnss_autodownload);
        iv_close_gnss_autoDownload = _view.findViewById(R.id.iv_switch_close_gnss_autodownload);
        // Must run after every findViewById above, because the show methods change the visibility
        // of these icon fields.
        initdata();
        return _view;
    }

    private void initdata() {
        initAutoPiling();
        initAutoDownload();
    }

    private void initAutoPiling() {
        // The stored flag is negated because showAutoPiling(false) is the case that shows the open
        // icon: a stored true leads to the open icon.
        showAutoPiling(!ConfigUtil.getInstance().getAutoStrategy());
    }

    private void initAutoDownload() {
        // The value is stored as text, either "true" or "false" as written by the save button.
        String autoDown = ConfigUtil.getInstance().getAutoDownload();
        // With an empty string, no show call is made and both icons keep their visibility from the
        // layout.
        if (!autoDown.equals("")) {
            try {
                // Boolean.parseBoolean gives true only for "true" in any letter case, so a stored
                // "false" or any other text passes true and shows the close icon.
                showAutoDownload(!Boolean.parseBoolean(autoDown));
            } catch (Exception e) {
                showAutoPiling(true);
                Log.e(TAG, "initAutoDownload Exception:" + e.getMessage());
            }
        }
    }

    /**
     * The argument is inverted: false shows the open icon and true shows the close icon. Passing
     * whether the open icon is visible therefore flips the switch.
     */
    private void showAutoPiling(boolean isShow) {
        if (!isShow) {
            iv_open_gnss_autopiling.setVisibility(View.VISIBLE);
            iv_close_gnss_autopiling.setVisibility(View.GONE);
        } else {
            iv_open_gnss_autopiling.setVisibility(View.GONE);
            iv_close_gnss_autopiling.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_save_gnss:
                // The visible icon is the saved state: an open icon stores true, and anything
                // else, including a hidden open icon, stores false.
                boolean isOpenPile = iv_open_gnss_autopiling.getVisibility() == View.VISIBLE;
                if (isOpenPile) {
                    ConfigUtil.getInstance().setAutoStrategy(true);
                } else {
                    ConfigUtil.getInstance().setAutoStrategy(false);
                }
                boolean isOpenDownload = iv_open_gnss_autoDownload.getVisibility() == View.VISIBLE;
                if (isOpenDownload) {
                    // Auto download is saved as the text of the boolean, matching how
                    // initAutoDownload parses it.
                    ConfigUtil.getInstance().setAutoDownload(Boolean.TRUE.toString());
                } else {
                    ConfigUtil.getInstance().setAutoDownload(Boolean.FALSE.toString());
                }
                Toast.makeText(_view.getContext(), "保存成功", Toast.LENGTH_SHORT).show();
                break;
            case R.id.rl_switch_gnss_autopiling:
                // The current open state, for example true, is passed to showAutoPiling, which
                // then shows the close icon.
                boolean isAutoPiling = iv_open_gnss_autopiling.getVisibility() == View.VISIBLE;
                showAutoPiling(isAutoPiling);
                break;
            case R.id.rl_switch_gnss_autodownload:
                boolean isAutoDownload = iv_open_gnss_autoDownload.getVisibility() == View.VISIBLE;
                showAutoDownload(isAutoDownload);
                break;
        }
    }


    private void showAutoDownload(boolean isShow) {
        if (!isShow) {
            iv_open_gnss_autoDownload.setVisibility(View.VISIBLE);
            iv_close_gnss_autoDownload.setVisibility(View.GONE);
        } else {
            iv_open_gnss_autoDownload.setVisibility(View.GONE);
            iv_close_gnss_autoDownload.setVisibility(View.VISIBLE);
        }
    }
}
