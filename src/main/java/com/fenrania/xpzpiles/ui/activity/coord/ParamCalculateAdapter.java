/*
 * Binds the shared list of source and destination point pairs to rows, numbering them from 1 and
 * showing each coordinate to four decimals. A row tap reports its position through ItemCallback
 * and becomes the selected row, which is drawn blue. The activity reads selectIndex to delete that
 * row and resets it to -1 afterwards.
 */
package com.fenrania.xpzpiles.ui.activity.coord;

import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tj.cn.commonutils.coord.PlanePoint;
import com.tj.cn.commonutils.utils.mathHelper.DecimalConvert;
import com.fenrania.xpzpiles.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 参数计算框中的列表，对外提供点击时坐标参数的填充
 */

public class ParamCalculateAdapter extends BaseAdapter {

    private static final String TAG = "ParamCalculateAdapter";

    private Context context;// 运行上下文
    /**
     * The caller's list itself, not a copy; the adapter never changes it and only reflects what
     * the owner adds or removes.
     */
    private List<PlanePoint> mList;// 信息集合
    private LayoutInflater inflater; // 视图容器

    public interface ItemCallback{
        public void click(int position);
    }

    private ItemCallback callback;

    //记录当前index
    private int selectIndex = -1;

    public int getSelectIndex() {
        return selectIndex;
    }

    public void setSelectIndex(int selectIndex) {
        this.selectIndex = selectIndex;
    }

    // 选中的ID集合
    private List<Integer> listCheck = new ArrayList<Integer>();

    public ParamCalculateAdapter(Context context, List<PlanePoint> list) {
        this.context = context;
        this.mList = list;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Item ids are just positions, so they change when earlier rows are removed.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        try {
            ViewHolder holder = null;
            // A recycled row keeps its ViewHolder in the tag, so findViewById runs only when a row
            // view is first inflated.
            if (convertView == null) {
                convertView = inflater.inflate(
                        R.layout.coord_adpater_param, null);
                holder = new ViewHolder();

                holder.llItem = (LinearLayout) convertView.findViewById(R.id.ll_item_paramcalculate_coord);
                holder.tvName = (TextView) convertView
                        .findViewById(R.id.tv_name_paramcalculate_coord);
                holder.tvSrcX = (TextView) convertView
                        .findViewById(R.id.tv_srcx_paramcalculate_coord);
                holder.tvSrcY = (TextView) convertView
                        .findViewById(R.id.tv_srcy_paramcalculate_coord);
                holder.tvDstX = (TextView) convertView
                        .findViewById(R.id.tv_dstx_paramcalculate_coord);
                holder.tvDstY = (TextView) convertView
                        .findViewById(R.id.tv_dsty_paramcalculate_coord);

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // The listener is replaced on every bind because a recycled view may now show a
            // different position. setCallback must be called before rows can be tapped, since
            // there is no null check.
            holder.llItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //点击回调
                    callback.click(position);
                    // Set after the callback runs, so inside the callback getSelectIndex still
                    // returns the previous selection.
                    selectIndex = position;
                }
            });

            // Every bind sets the color explicitly, so a recycled view that was blue does not stay
            // highlighted on another row.
            if(position == selectIndex){
                holder.llItem.setBackgroundColor(Color.BLUE);
            }else{
                holder.llItem.setBackgroundColor(Color.WHITE);
            }

            PlanePoint pp = mList.get(position);
            // Row labels are 1-based: position 0 shows "1".
            holder.tvName.setText(String.valueOf(position + 1));
            holder.tvSrcX.setText(DecimalConvert.numberFormat(pp.getSrcX(), "0.0000"));
            holder.tvSrcY.setText(DecimalConvert.numberFormat(pp.getSrcY(), "0.0000"));
            holder.tvDstX.setText(DecimalConvert.numberFormat(pp.getDstX(), "0.0000"));
            holder.tvDstY.setText(DecimalConvert.numberFormat(pp.getDstY(), "0.0000"));
        } catch (Exception e) {
            Log.e(TAG, "" + e.getMessage());
        }

        return convertView;
    }

    public void setCallback(ItemCallback callback) {
        this.callback = callback;
    }

    private class ViewHolder {
        private LinearLayout llItem;
        private TextView tvName;
        private TextView tvSrcX;
        private TextView tvSrcY;
        private TextView tvDstX;
        private TextView tvDstY;
    }
}
