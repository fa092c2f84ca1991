/*
 * Shows field calibration points, one row per point, with its name and its source and destination
 * X, Y and Z values, each formatted with the pattern "0.0000". Taps and long presses on a row are
 * passed by position to the ItemCallback given through setCallback. The listeners call it without
 * a null check, so it has to be set before the user touches a row. getView catches any exception
 * while binding, logs its message and returns the row as far as it was filled.
 */
package com.fenrania.xpzpiles.ui.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tj.cn.baseframework.po.CoordPointModel;
import com.tj.cn.commonutils.utils.mathHelper.DecimalConvert;
import com.fenrania.xpzpiles.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 野外标定 适配器
 */

public class PointAdapter extends BaseAdapter {
    private static final String TAG = "PointAdapter";

    private Context context;
    private LayoutInflater inflater;

    /**
     * The constructor assigns the caller's list here, so the adapter shows that same list object.
     * Changes made to it appear after a redraw.
     */
    private List<CoordPointModel> mList = new ArrayList<>();// 数据源

    private ItemCallback callback;

    /**
     * Receives the adapter position of the row the user clicked or long-pressed.
     */
    public interface ItemCallback{
        void click(int position);
        void longClick(int position);
    }

    public PointAdapter(Context context, List<CoordPointModel> list){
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
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        try{
            ViewHolder holder;

            if(convertView == null){
                convertView = inflater.inflate(R.layout.adapter_point_item, null);
                holder = new ViewHolder();

                holder.llItem = (LinearLayout) convertView.findViewById(R.id.ll_pointItem);

                holder.tvName = (TextView) convertView.findViewById(R.id.tv_pointName);
                holder.tvSrcX = (TextView) convertView.findViewById(R.id.tv_srcCoordx);
                holder.tvSrcY = (TextView) convertView.findViewById(R.id.tv_srcCoordy);
                holder.tvSrcZ = (TextView) convertView.findViewById(R.id.tv_srcCoordz);

                holder.tvDstX = (TextView) convertView.findViewById(R.id.tv_dstCoordx);
                holder.tvDstY = (TextView) convertView.findViewById(R.id.tv_dstCoordy);
                holder.tvDstZ = (TextView) convertView.findViewById(R.id.tv_dstCoordz);

                convertView.setTag(holder);
            }else {
                holder = (ViewHolder) convertView.getTag();
            }

            // Listeners are set again on every bind, so a recycled row reports its current
            // position and not the one it was first inflated for.
            holder.llItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    callback.click(position);
                }
            });

            holder.llItem.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    callback.longClick(position);
                    // Returning true consumes the long press, so no ordinary click is delivered
                    // for the same touch.
                    return true;
                }
            });

            CoordPointModel point = mList.get(position);
            holder.tvName.setText(point.getName());
            holder.tvSrcX.setText(DecimalConvert.numberFormat(point.getSrcX(), "0.0000"));
            holder.tvSrcY.setText(DecimalConvert.numberFormat(point.getSrcY(), "0.0000"));
            holder.tvSrcZ.setText(DecimalConvert.numberFormat(point.getSrcZ(), "0.0000"));

            holder.tvDstX.setText(DecimalConvert.numberFormat(point.getDstX(), "0.0000"));
            holder.tvDstY.setText(DecimalConvert.numberFormat(point.getDstY(), "0.0000"));
            holder.tvDstZ.setText(DecimalConvert.numberFormat(point.getDstZ(), "0.0000"));
        }catch (Exception ex){
            // An exception without a message is logged as the text "null".
            Log.e(TAG, "" + ex.getMessage());
        }
        return convertView;
    }

    public void setCallback(ItemCallback callback) {
        this.callback = callback;
    }

    private class ViewHolder{
        private LinearLayout llItem;
        private TextView tvName;
        private TextView tvSrcX;
        private TextView tvSrcY;
        private TextView tvSrcZ;

        private TextView tvDstX;
        private TextView tvDstY;
        private TextView tvDstZ;
    }
}
