/*
 * Shows a full-screen menu of six actions and turns each tap into a call on a DialogMenuCallBack.
 * onClick maps each button to an action code and a flag. jurisdiction then closes the menu. It
 * either runs the code at once through runMenuAction or, for flagged actions when
 * BaseApp.isAdministrator is false, hands the code to a DialogAdministrator, whose callback later
 * feeds it back into runMenuAction. A static isShow flag, set by show and cleared by dismissDialog
 * and onDestroy, is shared by every instance so that show does not add a second menu while one is
 * marked shown.
 */
package com.fenrania.xpzpiles.ui.dialog;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.tj.cn.commonutils.callback.AdministratorCallBack;
import com.tj.cn.commonutils.utils.ToastUtil;
import com.fenrania.xpzpiles.R;
import com.fenrania.xpzpiles.app.BaseApp;

public class DialogMenu extends DialogFragment implements View.OnClickListener {

    private static final String TAG = "DialogMenu";
    /**
     * Static, so one flag covers all instances of this class; show checks it before adding the
     * fragment.
     */
    private static boolean isShow;
    /**
     * Set by onCreateDialog; dismissDialog works on this reference and does nothing before the
     * dialog exists.
     */
    private Dialog dialog;
    private Button mBtnProjectManagement;
    private Button mBtnUpData;
    private Button mBtnImportFile;
    private Button mBtnCalibration;
    private Button mBtnSetting;
    private Button mBtnExit;
    private RelativeLayout layoutDialog;
    //权限管理配置
    private DialogAdministrator mAdministratorCFG = new DialogAdministrator();
    /**
     * runMenuAction calls this directly, so it has to be set before the menu is shown.
     */
    private DialogMenuCallBack dialogMenuCallBack;

    public void setDialogMenuCallBack(DialogMenuCallBack dialogMenuCallBack) {
        this.dialogMenuCallBack = dialogMenuCallBack;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_menu_cfg, container);
        initViews(view);
        return view;
    }

    private void initViews(View view) {
        //1.项目管理 2.数据上传 3.文件导入 4.标定检查 5.设置 6.退出
        mBtnProjectManagement = (Button) view.findViewById(R.id.btn_ProjectManagement);
        mBtnUpData = (Button) view.findViewById(R.id.btn_UpData);
        mBtnImportFile = (Button) view.findViewById(R.id.btn_ImportFile);
        mBtnCalibration = (Button) view.findViewById(R.id.btn_Calibration);
        mBtnSetting = (Button) view.findViewById(R.id.btn_setting);
        mBtnExit = (Button) view.findViewById(R.id.btn_exit);
        mBtnProjectManagement.setOnClickListener(this);
        mBtnUpData.setOnClickListener(this);
        mBtnImportFile.setOnClickListener(this);
        mBtnCalibration.setOnClickListener(this);
        mBtnSetting.setOnClickListener(this);
        mBtnExit.setOnClickListener(this);
        // The root layout behind the buttons also listens, so a tap that misses every button lands
        // here.
        layoutDialog = (RelativeLayout) view.findViewById(R.id.layout_dialog);
        layoutDialog.setOnClickListener(this);
        //权限设置
        mAdministratorCFG.setCallBack(administratorCallBack);
    }

    //1.项目管理 2.数据上传 3.文件导入 4.标定检查 5.设置 6.退出
    @Override
    public void onClick(View v) {
        // Buttons and action codes are numbered differently. These are the codes of
        // runMenuAction, so upload is 6 and import is 2. Upload, calibration and exit pass true
        // and need administrator rights.
        switch (v.getId()) {
            case R.id.btn_ProjectManagement://1.项目管理
                jurisdiction(1, false);
                break;
            case R.id.btn_UpData://2.数据上传
                jurisdiction(6, true);
                break;
            case R.id.btn_ImportFile://3.文件导入
                jurisdiction(2, false);
                break;
            case R.id.btn_Calibration://4.标定检查
                jurisdiction(3, true);
                break;
            case R.id.btn_setting://5.设置
                jurisdiction(4, false);
                break;
            case R.id.btn_exit://6.退出
                jurisdiction(5, true);
                break;
            // The transparent full-screen root layout; tapping any empty area closes the menu with
            // no action.
            case R.id.layout_dialog:
                dismissDialog();
                break;
        }
    }

    /**
     * @param position 菜单的位置
     * @param isAll    菜单是否需要权限 true：是 false：否
     */
    private void jurisdiction(int position, boolean isAll) {
        // The menu closes first in both paths, so the administrator check, when needed, appears
        // without the menu behind it.
        dismissDialog();
        if (isAll) {
            //管理员直接通过，否则弹出权限验证
            if (BaseApp.isAdministrator) {
                // Administrators skip the prompt and run the action at once.
                runMenuAction(position);
            } else {
                // Non-administrators get DialogAdministrator with the same code. On success its
                // callback hands that code back to runMenuAction.
                mAdministratorCFG.thePageView(position);
                mAdministratorCFG.show();
            }
        } else {
            runMenuAction(position);
        }
    }

    //1.项目管理 2.文件导入 3.标定检查 4.设置 5.退出 6.数据上传
    private void runMenuAction(int position) {
        // Codes outside 0 to 6 match no case and only close the menu.
        switch (position) {
            case 1://项目管理
                dialogMenuCallBack.btn_ProjectManagement();
                break;
            case 2://文件导入
                dialogMenuCallBack.btn_ImportFile();
                break;
            case 3://标定检查
                dialogMenuCallBack.btn_Calibration();
                break;
            case 4://设置
                dialogMenuCallBack.btn_setting();
                break;
            case 5://退出
                dialogMenuCallBack.btn_exit();
                break;
            case 6://数据上传
                dialogMenuCallBack.btn_UpData();
                break;
            // Code 0 gives no menu action, only an error toast.
            case 0://未知错误
                ToastUtil.showMsg("未知错误");
                break;
        }
        // Closing again here covers calls that come back through the administrator callback; when
        // the menu is already gone dismissDialog does nothing.
        dismissDialog();
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        dialog = super.onCreateDialog(savedInstanceState);
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        // Touching outside the window or pressing back both cancel the menu.
        dialog.setCanceledOnTouchOutside(true);
        setCancelable(true);//用户按返回键是否可以退出
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        return dialog;
    }

    @Override
    public void onStart() {
        super.onStart();
        try {
            Window dialogWindow = getDialog().getWindow();
            //背景透明
            dialogWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            WindowManager.LayoutParams lp = dialogWindow.getAttributes();
            lp.dimAmount = 0.5f; //设置阴影度
            lp.y = dialogWindow.getWindowManager().getDefaultDisplay().getWidth();
            dialogWindow.setAttributes(lp);

            //设置宽高
            Dialog dialog1 = getDialog();
            if (null != dialog1) {
                DisplayMetrics dm = new DisplayMetrics();
                getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
                // The window is sized to the whole display so the root layout can catch taps
                // anywhere on screen.
                dialog1.getWindow().setLayout(dm.widthPixels * 1, dm.heightPixels * 1);
            }
        } catch (Exception e) {
            // Any failure here is only logged, and the window keeps its default size and dim.
            Log.e(TAG, "onStart:" + e.getMessage());
        }
    }

    /**
     * Clears isShow only when the dialog is actually showing; a closed or not yet created dialog
     * leaves the flag as it is.
     */
    public void dismissDialog() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
            isShow = false;
        }
    }

    /**
     * Uses the fragment manager of BaseApp.activity and the tag "DialogMenu"; a repeat call while
     * isShow is true does nothing.
     */
    public void show() {
        if (!isShow) {
            show(BaseApp.activity.getSupportFragmentManager(), TAG);
            isShow = true;
        }
    }

    @Override
    public void onDestroy() {
        // Resets the shared flag even when the dialog went away by a back press or an outside tap,
        // which do not pass through dismissDialog.
        isShow = false;
        super.onDestroy();
    }

    /**
     * Field initialisers run when the fragment is built, so this is already assigned when
     * initViews passes it to mAdministratorCFG.
     */
    private AdministratorCallBack administratorCallBack = new AdministratorCallBack() {
        @Override
        public void onItemClick(int Position) {
            // Receives the code that jurisdiction passed to thePageView, for example 6 for upload.
            runMenuAction(Position);
        }
    };

    /**
     * One method per menu entry; runMenuAction picks which one to call from the action code.
     */
    public interface DialogMenuCallBack {

        void btn_ProjectManagement();

        void btn_UpData();

        void btn_ImportFile();

        void btn_Calibration();

        void btn_setting();

        void btn_exit();
    }

}
