/*
 * Shows the fields of one PilePointModel in a full-screen form and returns the model to a
 * DialogImportCallBack. The constructors store the model, its list position and whether the design
 * fields can be edited. onCreateView then finds the fields, sets their enabled state and fills
 * them through initData, which shows the stored diameter in metres instead of millimetres. Cancel
 * passes only the dialog back. Confirm, when editing is on, first rejects the form if any design
 * field is empty. It then parses each field, writes the values into the same model in place with
 * the diameter back in millimetres, and calls confirm with the model, the position and the dialog.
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
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.tj.cn.baseframework.po.PilePointModel;
import com.tj.cn.commonutils.utils.CharUtils;
import com.tj.cn.commonutils.utils.ToastUtil;
import com.tj.cn.commonutils.utils.Tools;
import com.tj.cn.commonutils.utils.fileHelper.LogToFile;
import com.tj.cn.commonutils.utils.mathHelper.DecimalConvert;
import com.fenrania.xpzpiles.R;
import com.fenrania.xpzpiles.app.BaseApp;

public class DialogPileDetail extends DialogFragment implements View.OnClickListener {

    private static final String TAG = "DialogPileDetail";
    /**
     * Static, so it is shared by every DialogPileDetail; set by show and cleared by dismissDialog
     * and onDestroy.
     */
    private static boolean isShow;
    private Dialog dialog;
    private Button import_btn_Cancel;
    private Button import_btn_Confirm;
    private View view;
    /**
     * Not used here except to be passed back unchanged in confirm, so the caller can tell which
     * list entry the model came from.
     */
    private int position;
    /**
     * Edited in place on confirm, so any other reference the caller holds to this model sees the
     * new values.
     */
    private PilePointModel pilePointModel;
    private DialogImportCallBack callBack;
    private EditText et_mailage;
    private EditText et_row;
    private EditText et_pileNo;
    private EditText et_designx;
    private EditText et_designy;
    private EditText et_elevation;
    private EditText et_diameter;
    private EditText et_drillLength;
    private EditText et_dpLength;
    private EditText et_cpLength;
    private EditText et_cooiletop;
    private EditText et_topheight;

    /**
     * Changes the fields only if called before onCreateView, since initEnable runs once there;
     * after that it still decides whether onClick reads the fields back.
     */
    public void setEnable(boolean enable) {
        isEnable = enable;
    }

    public void setCallBack(DialogImportCallBack callBack) {
        this.callBack = callBack;
    }

    /**
     * Fragments are recreated through a public no-argument constructor; an instance built this way
     * has no model and is read-only.
     */
    public DialogPileDetail() {
    }

    public DialogPileDetail(PilePointModel pilePointModel, int position, boolean isEnable) {
        this.pilePointModel = pilePointModel;
        this.position = position;
        this.isEnable = isEnable;
    }

    private boolean isEnable;

    /**
     * Read-only form: confirm passes the model back without reading any field.
     */
    public DialogPileDetail(PilePointModel pilePointModel, int position) {
        this.pilePointModel = pilePointModel;
        this.position = position;
        this.isEnable = false;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.dialog_import_detailed, container);
        initView(view);
        // initEnable and initData both use the fields that initView finds, so initView has to run
        // first.
        initEnable(isEnable);
        initData(pilePointModel);
        return view;
    }

    /**
     * Only the nine design fields change; mileage, row and pile number keep the layout's own
     * enabled state and are never read back.
     */
    private void initEnable(boolean enable) {
        et_designx.setEnabled(enable);
        et_designy.setEnabled(enable);
        et_elevation.setEnabled(enable);
        et_diameter.setEnabled(enable);
        et_drillLength.setEnabled(enable);
        et_dpLength.setEnabled(enable);
        et_cpLength.setEnabled(enable);
        et_cooiletop.setEnabled(enable);
        et_topheight.setEnabled(enable);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        dialog = super.onCreateDialog(savedInstanceState);
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialog.setCanceledOnTouchOutside(true);
        setCancelable(true);//用户按返回键是否可以退出
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        return dialog;
    }

    //设置Dialog弹出位置及相关属性
    @Override
    public void onStart() {
        super.onStart();
        //设置全局背景透明
        try {
            Window dialogWindow = getDialog().getWindow();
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
                dialog1.getWindow().setLayout(dm.widthPixels, dm.heightPixels);
            }
        } catch (Exception e) {
            // Any failure is logged, and the window keeps its default size.
            Log.e(TAG, "onStart Exception:" + e.getMessage());
        }
    }

    private void initView(View v) {
        et_mailage = v.findViewById(R.id.et_mailage_dialog_import_detailed);
        et_row = v.findViewById(R.id.et_pileRow_dialog_import_detailed);
        et_pileNo = v.findViewById(R.id.et_pileNo_dialog_import_detailed);
        et_designx = v.findViewById(R.id.et_designx_dialog_import_detailed);
        et_designy = v.findViewById(R.id.et_designy_dialog_import_detailed);
        et_elevation = v.findViewById(R.id.et_designh_dialog_import_detailed);
        et_diameter = v.findViewById(R.id.et_diameter_dialog_import_detailed);
        et_drillLength = v.findViewById(R.id.et_drillLength_dialog_import_detailed);
        et_dpLength = v.findViewById(R.id.et_dplength_dialog_import_detailed);
        et_cpLength = v.findViewById(R.id.et_cplength_dialog_import_detailed);
        et_cooiletop = v.findViewById(R.id.et_cooiletop_dialog_import_detailed);
        et_topheight = v.findViewById(R.id.et_topheight_dialog_import_detailed);
        import_btn_Cancel = v.findViewById(R.id.btn_cancel_dialog_import_detailed);
        import_btn_Confirm = v.findViewById(R.id.btn_confirm_dialog_import_detailed);
        import_btn_Cancel.setOnClickListener(this);
        import_btn_Confirm.setOnClickListener(this);
    }

    /**
     * Public, so a caller can refill the form with another model once the view exists; it only
     * writes text and leaves the enabled state and the stored model alone.
     */
    public void initData(PilePointModel pilePointModel) {
        try {
            // Row and sequence are joined with a dash, so row 3 with sequence 7 shows "3-7".
            et_row.setText(pilePointModel.getRow() + "-" + pilePointModel.getSequence());
            String mile = Tools.todkmile(pilePointModel.getMileValue(), "DK");
            et_mailage.setText(mile);
            // Coordinates and lengths show two decimals; elevation and DP length go through
            // String.valueOf with no fixed format.
            String strDesignX = DecimalConvert.numberFormat(pilePointModel.getDesignX(), "0.00");
            et_designx.setText(strDesignX);
            String strDesignY = DecimalConvert.numberFormat(pilePointModel.getDesignY(), "0.00");
            et_designy.setText(strDesignY);
            et_elevation.setText(String.valueOf(pilePointModel.getDesignH()));
            String pileName = "";
            // A null pile name shows as an empty field rather than the text "null".
            if (pilePointModel.getPileName() != null) {
                pileName = pilePointModel.getPileName();
            }
            et_pileNo.setText(pileName);

            String sDrilllength = DecimalConvert.numberFormat(pilePointModel.getDesignLength(), "0.00");//钻孔长度
            et_drillLength.setText(sDrilllength);
            // The model keeps the diameter as whole millimetres, so 1500 is shown as "1.500".
            String sDesignDiameter = DecimalConvert.numberFormat((float) pilePointModel.getPileDiameter() / 1000, "0.000");//直径：毫米换算为米
            et_diameter.setText(sDesignDiameter);
            et_dpLength.setText(String.valueOf(pilePointModel.getDpLength()));
            String sCplength = DecimalConvert.numberFormat(pilePointModel.getCpLength(), "0.00");//CP长度
            et_cpLength.setText(sCplength);
            String sCooiletop = DecimalConvert.numberFormat(pilePointModel.getCooileTop(), "0.00");//超灌高度
            et_cooiletop.setText(sCooiletop);
            String sTopheight = DecimalConvert.numberFormat(pilePointModel.getTopHeight(), "0.00");
            et_topheight.setText(sTopheight);
        } catch (Exception ex) {
            // A failure part way is only logged; fields filled before it keep their text.
            Log.e(TAG, "initData Exception:" + ex.getMessage());
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        // Cancel only informs the callback; closing the dialog is left to the callback through the
        // instance passed in.
        if (id == R.id.btn_cancel_dialog_import_detailed) {
            if (callBack != null) {
                callBack.cancel(this);
            }
        } else if (id == R.id.btn_confirm_dialog_import_detailed) {
            if (callBack != null) {
                // When editing is off, the fields are not read and the model goes back as it
                // arrived.
                if (isEnable) {
                    String sDesignX = et_designx.getText().toString();
                    String sDesignY = et_designy.getText().toString();
                    String sDesignH = et_elevation.getText().toString();
                    String sLength = et_drillLength.getText().toString();
                    String sDesignDiameter = et_diameter.getText().toString();
                    String sDpLength = et_dpLength.getText().toString();
                    String sCpLength = et_cpLength.getText().toString();
                    String sCooileTop = et_cooiletop.getText().toString();
                    String sTopHeight = et_topheight.getText().toString();
                    // One empty field rejects the whole form, and confirm is not called.
                    if (CharUtils.isEmpty(sDesignX) || CharUtils.isEmpty(sDesignY) ||
                            CharUtils.isEmpty(sDesignH) || CharUtils.isEmpty(sLength) || CharUtils.isEmpty(sDesignDiameter) ||
                            CharUtils.isEmpty(sDpLength) || CharUtils.isEmpty(sCpLength) ||
                            CharUtils.isEmpty(sCooileTop) || CharUtils.isEmpty(sTopHeight)
                    ) {
                        ToastUtil.showMsg("请填写完整");
                        return;
                    } else {
                        try {
                            // All nine values are parsed before any setter runs, so a bad number
                            // in any field leaves the model untouched.
                            double designx = Double.parseDouble(sDesignX);
                            double designy = Double.parseDouble(sDesignY);
                            double designh = Float.parseFloat(sDesignH);
                            double dpLength = Float.parseFloat(sDpLength);
                            double cplength = Float.parseFloat(sCpLength);
                            float designdiameter = Float.parseFloat(sDesignDiameter);
                            double length = Float.parseFloat(sLength);
                            float cooileTop = Float.parseFloat(sCooileTop);
                            float topHeight = Float.parseFloat(sTopHeight);
                            pilePointModel.setDesignX(designx);
                            pilePointModel.setDesignY(designy);
                            pilePointModel.setDesignH((float) designh);
                            pilePointModel.setDpLength((float) dpLength);
                            pilePointModel.setCpLength((float) cplength);
                            // Converts metres back to millimetres, rounding: "1.25" becomes
                            // 1250.
                            pilePointModel.setPileDiameter(Math.round(designdiameter * 1000.0F));
                            pilePointModel.setDesignLength((float) length);
                            pilePointModel.setCooileTop(cooileTop);
                            pilePointModel.setTopHeight(topHeight);
                        } catch (Exception ex) {
                            // A parse failure, for example "1.2.3" in any field, is logged to file
                            // and shown as a toast, and confirm is not called.
                            LogToFile.e(TAG, "" + ex.getMessage());
                            ToastUtil.showMsg("输入数据不符合要求");
                            return;
                        }
                    }
                }
                // Reached either with editing off or after every field parsed.
                if (callBack != null) {
                    callBack.confirm(pilePointModel, position, this);
                }
            }
        }
    }

    /**
     * Clears isShow only while the dialog is showing; closing by a back press or an outside tap is
     * covered by onDestroy instead.
     */
    public void dismissDialog() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
            isShow = false;
        }
    }

    /**
     * A repeat call while a DialogPileDetail is already marked shown does nothing.
     */
    public void show() {
        if (!isShow) {
            show(BaseApp.activity.getSupportFragmentManager(), TAG);
            isShow = true;
        }
    }

    @Override
    public void onDestroy() {
        isShow = false;
        super.onDestroy();
    }

    /**
     * Both methods receive the dialog itself, so the caller decides when to close it.
     */
    public interface DialogImportCallBack {
        void cancel(DialogPileDetail dialogPileDetail);

        void confirm(PilePointModel item, int position, DialogPileDetail dialogPileDetail);
    }
}
