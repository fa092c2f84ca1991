/*
 * Generic list adapter base: a subclass passes a layout id to the constructor and implements
 * convert to fill one row. getView asks ViewHolder.get for a holder built from the recycled view,
 * parent and layout id, calls convert with the item at that position, and returns the holder's
 * view.
 */
package com.fenrania.xpzpiles.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * 公共adapter
 *
 */
public abstract class CommonAdapter<T> extends BaseAdapter {

    private Context mContext;
    private List<T> mDatas;
    private LayoutInflater mInflater;
    private int mlayoutId;

    public CommonAdapter(Context context, int layoutId, List<T> datas) {
        this.mContext = context;
        this.mDatas = datas;
        this.mlayoutId = layoutId;
        this.mInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return mDatas.size();
    }

    @Override
    public T getItem(int position) {
        return mDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final ViewHolder viewHolder = ViewHolder.get(mContext, convertView,
                parent, mlayoutId, position);
        convert(viewHolder, getItem(position));
        return viewHolder.getConvertView();
    }

    /**
     * Called on every getView with the holder and that position's item; it should set every field
     * of the row, because convertView can be a recycled row that still shows an earlier item.
     */
    public abstract void convert(ViewHolder holder, T t);

}
