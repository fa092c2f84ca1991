/*
 * Lists pile points with their name and design X, Y and H, each number formatted by
 * DecimalConvert.numberFormat with the pattern "0.00". Each row is shaded by whether the pile is
 * finished. getView inflates a row only when no recycled view is given, keeps the views in a
 * ViewHolder tag, and rebinds text and background on each call.
 */
package com.fenrania.xpzpiles.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tj.cn.baseframework.po.PilePointModel;
import com.tj.cn.commonutils.utils.mathHelper.DecimalConvert;
import com.tj.cn.commonutils.vo.PileFinishStateEnum;
import com.fenrania.xpzpiles.R;

import java.util.List;

public class PileListAdapter extends BaseAdapter {
    private  List<PilePointModel> mList;
    private Context mContext;

    private static final String TAG = "PileListAdapter";

    public PileListAdapter(List<PilePointModel> dataList, Context context) {
        mList = dataList;
        mContext = context;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the list requests no rows and getItem and getView are
        // not reached.
        if (mList != null) {
            return mList.size();
        } else {
            return 0;
        }
    }

    @Override
    public Object getItem(int i) {
        return mList.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int index, View view, ViewGroup parent) {
        ViewHolder holder = null;
        if (view == null) {
            holder = new ViewHolder();
            view = LayoutInflater.from(mContext).inflate(R.layout.dialog_pilelist_item_cfg, null);
            holder.PileItem = (LinearLayout) view.findViewById(R.id.ll_pile_item);
            holder.PileName = (TextView) view.findViewById(R.id.tv_PileName);
            holder.X = (TextView) view.findViewById(R.id.tv_X);
            holder.Y = (TextView) view.findViewById(R.id.tv_Y);
            holder.H = (TextView) view.findViewById(R.id.tv_H);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        PilePointModel pilePoint = mList.get(index);
        holder.PileName.setText(pilePoint.getPileName());
        holder.X.setText(DecimalConvert.numberFormat(pilePoint.getDesignX(),"0.00"));
        holder.Y.setText(DecimalConvert.numberFormat(pilePoint.getDesignY(),"0.00"));
        holder.H.setText(DecimalConvert.numberFormat(pilePoint.getDesignH(),"0.00"));

        // A pile is finished when getIsFinish equals the mode of PileFinishStateEnum.FINISH; both
        // branches set a color, so a recycled row never keeps the background of the pile it showed
        // before.
        if (pilePoint.getIsFinish() == PileFinishStateEnum.FINISH.getMode()){
            holder.PileItem.setBackgroundColor( mContext.getResources().getColor(R.color.btn_blue_normal_));
        } else {
            holder.PileItem.setBackgroundColor(mContext.getResources().getColor(R.color.white));
        }


        return view;
    }

    /**
     * Caches the row container and its four text views so they are looked up once per inflated
     * row.
     */
    class ViewHolder {
        LinearLayout PileItem;
        TextView PileName;
        TextView X;
        TextView Y;
        TextView H;
    }
}
