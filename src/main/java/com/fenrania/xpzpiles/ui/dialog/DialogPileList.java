/*
 * Lists pile points in a dialog sized to 70% by 80% of the screen and reports taps and searches to
 * a PileListCFGCallBack. Callers load the list with setData, then choose the row to scroll to with
 * setPosition, both before the view is built. initView then binds mList to a PileListAdapter.
 * FindPile pairs a tapped pile with a second pile, which in a two-axis layout is looked up in the
 * database by a neighbouring name. The pair goes to pileChecked for finished piles or to
 * pileSelected otherwise. The query button asks the callback for piles by name and replaces the
 * list contents in place.
 */
package com.fenrania.xpzpiles.ui.dialog;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.tj.cn.baseframework.api.SysOperator;
import com.tj.cn.baseframework.bus.sensor.base.config.ConfigUtil;
import com.tj.cn.baseframework.dao.PilePointDao;
import com.tj.cn.baseframework.dao.impl.PilePointDaoImpl;
import com.tj.cn.baseframework.po.PilePointModel;
import com.tj.cn.commonutils.utils.byteHelper.ByteUtils;
import com.tj.cn.commonutils.utils.ToastUtil;
import com.tj.cn.commonutils.utils.dbhelper.SqlParam;
import com.tj.cn.commonutils.vo.PileFinishStateEnum;
import com.fenrania.xpzpiles.R;
import com.fenrania.xpzpiles.app.BaseApp;
import com.fenrania.xpzpiles.ui.adapter.PileListAdapter;

import java.util.ArrayList;
import java.util.List;

public class DialogPileList extends DialogFragment {

    private static final String TAG = "DialogPileList";
    private static boolean isShow;
    private Dialog dialog;
    private ListView mLvPileList;
    private PileListAdapter mAdapter;
    /**
     * Scratch list that FindPile reuses for each database result; it is cleared before every
     * query.
     */
    private List<PilePointModel> dataPile = new ArrayList<>();
    private PileListCFGCallBack callBack;
    private Button btnQuery;
    private Button btnClose;
    /**
     * Index scrolled to when the view is built; it stays 0 unless setPosition finds a match.
     */
    private int position = 0;

    public void setCallBack(PileListCFGCallBack callBack) {
        this.callBack = callBack;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_pilelist_cfg, container);
        initView(view);
        return view;
    }

    private EditText etRow;
    private EditText etCol;
    private EditText etName;

    private void initView(View v) {
        mLvPileList = v.findViewById(R.id.lv_PileList);
        mAdapter = new PileListAdapter(mList, getContext());
        mLvPileList.setAdapter(mAdapter);
        mLvPileList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // mList is the same list the adapter shows, so the tap index maps straight to a
                // model.
                PilePointModel item = mList.get(position);
                PilePointModel pile = FindPile(item);
                // Finished piles go to pileChecked and all others to pileSelected; the callback
                // also gets the dialog so it can close it.
                if (item.getIsFinish() == PileFinishStateEnum.FINISH.getMode()) {
                    callBack.pileChecked(position, item, pile, dialog);
                } else {
                    callBack.pileSelected(position, item, pile, dialog);
                }
            }
        });
        // The position is applied only here, so setPosition has to come before the view is
        // created.
        mLvPileList.setSelection(position);
        etRow = v.findViewById(R.id.et_row_pilelist);
        etCol = v.findViewById(R.id.et_col_pilelist);
        etName = v.findViewById(R.id.et_pilename_pilelist);
        btnQuery = v.findViewById(R.id.btn_query_pilelist);
        btnQuery.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String strName = etName.getText().toString();
                if (callBack != null) {
                    List<PilePointModel> dataProject = callBack.query(strName);
                    // The adapter holds mList itself, so the list is refilled in place and the
                    // adapter notified rather than replaced.
                    mList.clear();
                    mList.addAll(dataProject);
                    mAdapter.notifyDataSetChanged();
                    ToastUtil.showMsg("查询成功");
                } else {
                    ToastUtil.showMsg("无数据源");
                }
            }

        });
        btnClose = v.findViewById(R.id.btn_close_pilelist);
        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissDialog();
            }
        });
    }

    /**
     * With two axes configured, builds a neighbour's name from the tapped pile's name and returns
     * the first pile of that name in the current site interval, or null. With any other axis count
     * it returns the tapped pile itself.
     */
    private PilePointModel FindPile(PilePointModel item) {
        int Ranks = Integer.parseInt(ConfigUtil.getInstance().getRanks());
        int SumAx = ConfigUtil.getInstance().getSumAx();
        String siteIntervalId = SysOperator.getSiteIntervalId();
        if (SumAx == 2) {
            String pileName;
            //双行双列
            if (Ranks == 1) {
                //行向下
                String pileName1 = ByteUtils.substring(0, item.getPileName());
                String pileName2 = ByteUtils.substring(1, item.getPileName());
                // When Ranks is 1 the first part goes up by one, otherwise the second part does:
                // parts "3" and "7" give "4-7" or "3-8".
                int pileName1d = Integer.valueOf(pileName1) + 1;
                pileName = pileName1d + "-" + pileName2;
            } else {
                //列向下
                String pileName1 = ByteUtils.substring(0, item.getPileName());
                String pileName2 = ByteUtils.substring(1, item.getPileName());
                int pileName2d = Integer.valueOf(pileName2) + 1;
                pileName = pileName1 + "-" + pileName2d;
            }
            PilePointDao dao = new PilePointDaoImpl();
            SqlParam sqlParam = new SqlParam.Builder(PilePointModel.class)
                    .selection("SiteIntervalId = ? AND PileName = ?", new String[]{siteIntervalId, pileName})
                    .build();
            dataPile.clear();
            dataPile.addAll(dao.queryAll(sqlParam));
            // When several piles share the name, only the first row of the result is used.
            if (dataPile.size() > 0) {
                return dataPile.get(0);
            } else {
                return null;
            }
        } else {
            if (item != null) {
                return item;
            } else {
                return null;
            }
        }

    }

    private List<PilePointModel> mList = new ArrayList<>();

    /**
     * Copies the entries into mList, so later changes to the caller's list do not reach the
     * dialog; the models themselves are shared.
     */
    public void setData(List<PilePointModel> dataPile) {
        mList.clear();
        mList.addAll(dataPile);
    }

    /**
     * Matches by UUID and searches mList, so it must follow setData; a null argument or no match
     * leaves position unchanged.
     */
    public void setPosition(PilePointModel pilePointModel) {
        if (pilePointModel != null) {
            for (int i = 0; i < mList.size(); i++) {
                if (mList.get(i).getUUID().equals(pilePointModel.getUUID())) {
                    position = i;
                    break;
                }
            }
        }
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

    //设置Dialog大小
    @Override
    public void onStart() {
        super.onStart();
        //设置宽高
        try {
            Dialog dialog1 = getDialog();
            if (null != dialog1) {
                DisplayMetrics dm = new DisplayMetrics();
                getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
                // Casting to int drops the fraction: a 1080 by 1920 display gives 756 by 1536.
                dialog1.getWindow().setLayout((int) (dm.widthPixels * 0.7), (int) (dm.heightPixels * 0.8));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Clears isShow only while the dialog is showing; onDestroy covers other ways of closing.
     */
    public void dismissDialog() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
            isShow = false;
        }
    }

    /**
     * A repeat call while a DialogPileList is already marked shown does nothing.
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

    public interface PileListCFGCallBack {
        /**
         * pile is the FindPile result for item and may be null in a two-axis layout when no
         * neighbour is found.
         */
        void pileChecked(int Position, PilePointModel item, PilePointModel pile, Dialog dialogPileList);

        // 选中未完成的桩
        void pileSelected(int position, PilePointModel item, PilePointModel pile, Dialog dialogPileList);

        List<PilePointModel> query(int row, int col);

        List<PilePointModel> query(String name);
    }
}
