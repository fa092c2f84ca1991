/*
 * Lists pile points as rows of pile name and design X, Y and H values, and passes taps and long
 * presses on a row, with its position, to an optional ItemClickCallback. A row layout is inflated
 * only when getView gets no recycled view. Its views are cached in a ViewHolder stored as the tag,
 * and listeners and text are rebound on every call.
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

import com.tj.cn.baseframework.po.PilePointModel;
import com.tj.cn.commonutils.callback.ItemClickCallback;
import com.fenrania.xpzpiles.R;

import java.util.ArrayList;
import java.util.List;

public class FileImportAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    private List<PilePointModel> mList=new ArrayList<>();
    private Context context;

    /**
     * May stay null; both listeners check it only when an event fires, so setCallback also takes
     * effect for rows already shown.
     */
    private ItemClickCallback callback;

    public FileImportAdapter(Context mContext, List<PilePointModel> data) {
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
        // Any exception while binding, for example from a null entry in the list, is logged under
        // TAG instead of reaching the ListView, and the view is returned as far as it was set up.
        try {
            final ViewHolder holder;
            if (view == null) {
                holder = new ViewHolder();
                view = inflater.inflate(R.layout.adapter_file_import, null);
                holder.llContainer = (LinearLayout) view.findViewById(R.id.ll_container_importAdapter);
                holder.tvPileName = (TextView) view.findViewById(R.id.pilename);
                holder.tvPileX = (TextView) view.findViewById(R.id.pilex);
                holder.tvPileY = (TextView) view.findViewById(R.id.piley);
                holder.tvPileH = (TextView) view.findViewById(R.id.pileh);
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }

            // Set again on each call because a recycled row may now stand for another position;
            // each listener captures the final position parameter of this call.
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
                    // Consuming the long press keeps a click from also firing after it.
                    return true;
                }
            });


            PilePointModel pileInfo = mList.get(position);
            holder.tvPileName.setText(String.valueOf(pileInfo.getPileName()));
            holder.tvPileX.setText(String.valueOf(pileInfo.getDesignX()));
            holder.tvPileY.setText(String.valueOf(pileInfo.getDesignY()));
            holder.tvPileH.setText(String.valueOf(pileInfo.getDesignH()));

        } catch (Exception e) {
            Log.e(TAG, "FileImportAdapter:" + e.getMessage());
        }
        return view;
    }

    /**
     * Holds the views found once per inflated row, so later binds skip findViewById.
     */
    private class ViewHolder {
        private LinearLayout llContainer;
        private TextView tvPileName;
        private TextView tvPileX;
        private TextView tvPileY;
        private TextView tvPileH;
    }

    private static final String TAG = "FileImportAdapter";
}
