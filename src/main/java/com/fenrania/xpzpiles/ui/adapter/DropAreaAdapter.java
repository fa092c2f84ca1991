/*
 * Lists Point2D entries as rows of X and Y values and forwards taps and long presses on a row,
 * with its position, to an ItemClickCallback. getView inflates a row only when no recycled view is
 * given and keeps its views in a ViewHolder tag. Listeners and text are rebound on every call.
 * Events are dropped while no callback is set.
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

import com.tj.cn.commonutils.callback.ItemClickCallback;
import com.tj.cn.commonutils.track.base.module.Point2D;
import com.fenrania.xpzpiles.R;

import java.util.ArrayList;
import java.util.List;

public class DropAreaAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    private List<Point2D> mList=new ArrayList<>();
    private Context context;

    /**
     * Read when an event fires, not when a listener is built, so a later setCallback also applies
     * to rows already on screen.
     */
    private ItemClickCallback callback;

    public DropAreaAdapter(Context mContext, List<Point2D> data) {
        this.inflater = LayoutInflater.from(mContext);
        this.context = mContext;
        this.mList = data;
    }

    public void setCallback(ItemClickCallback callback) {
        this.callback = callback;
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
    public View getView(final int position, View view, ViewGroup parent) {
        // Binding is wrapped so that a failure in one row is logged under TAG instead of thrown to
        // the list; the view is then returned in whatever state it reached.
        try {
            final ViewHolder holder;
            if (view == null) {
                holder = new ViewHolder();
                view = inflater.inflate(R.layout.adapter_drop_polygon, null);
                holder.llContainer = (LinearLayout) view.findViewById(R.id.ll_container_dropPolygon);
                holder.tvPileX = (TextView) view.findViewById(R.id.tv_x_dropPolygon);
                holder.tvPileY = (TextView) view.findViewById(R.id.tv_y_dropPolygon);
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }

            // Replaced on every bind so that a recycled row reports its current position, not the
            // one it was first created for.
            holder.llContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (callback != null) {
                        callback.onClick(v, position);
                    }
                }
            });

            holder.llContainer.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    if (callback != null) {
                        callback.onLongClick(view, position);
                    }
                    // Returning true consumes the long press, so no ordinary click follows it,
                    // even when no callback is set.
                    return true;
                }
            });


            Point2D pileInfo = mList.get(position);
            holder.tvPileX.setText(String.valueOf(pileInfo.getX()));
            holder.tvPileY.setText(String.valueOf(pileInfo.getY()));

        } catch (Exception e) {
            Log.e(TAG, "FileImportAdapter:" + e.getMessage());
        }
        return view;
    }

    private class ViewHolder {
        private LinearLayout llContainer;
        private TextView tvPileX;
        private TextView tvPileY;
    }

    private static final String TAG = "FileImportAdapter";
}
