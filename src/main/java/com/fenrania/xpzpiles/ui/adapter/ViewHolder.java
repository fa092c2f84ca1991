/*
 * Holds one inflated row for adapters that look up child views by id. When no view is recycled,
 * get inflates a new row and stores the holder in its tag. Otherwise it takes the holder back from
 * the tag and updates its position. getView caches each child it finds in a SparseArray, so later
 * lookups of the same id skip findViewById. The setter methods return the holder, so calls can be
 * chained.
 */
package com.fenrania.xpzpiles.ui.adapter;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

public class ViewHolder {

    /**
     * 存储item显示内容
     */
    private SparseArray<View> mViews;
    /**
     * item显示View
     */
    private View mConvertView;
    /**
     * item位置
     */
    private int mPosition;

    public View getConvertView() {
	return mConvertView;
    }

    public ViewHolder(Context context, ViewGroup parent, int layoutId, int position) {
	this.mViews = new SparseArray<View>();
	this.mPosition = position;
	// Inflating against the parent without attaching lets the row take layout parameters from the
	// parent while the list decides where to place it.
	this.mConvertView = LayoutInflater.from(context).inflate(layoutId, parent, false);
	mConvertView.setTag(this);

    }

    public static ViewHolder get(Context context, View convertView, ViewGroup parent, int layoutId,
	    int position) {

	if (null == convertView) {
	    return new ViewHolder(context, parent, layoutId, position);
	}

	// Assumes every recycled view was created by this class. A view carrying another tag type
	// fails here with ClassCastException.
	ViewHolder ho = (ViewHolder) convertView.getTag();
	ho.mPosition = position;
	return ho;
    }

    public <T extends View> T getView(int id) {
	View mView = mViews.get(id);
	if (null == mView) {
	    mView = mConvertView.findViewById(id);
	    mViews.put(id, mView);
	}
	// The cast is unchecked, so asking for the wrong view type fails where the caller uses the
	// result. An id that is not found stores null and is searched again on the next call.
	return (T) mView;
    }

    public ViewHolder setText(int id, String str) {
	TextView tv = getView(id);
	tv.setText(str);
	return this;

    }

    public ViewHolder setImageResource(int id, int res) {
	ImageView iv = getView(id);
	iv.setImageResource(res);
	return this;
    }

    public int getPosition() {
	return mPosition;
    }
    /**
     * 设置元素的可见度
     * @param id 元素id
     * @param visibility 是否可见
     * @return
     */
    public ViewHolder setViewVisiable(int id, int visibility){
	getView(id).setVisibility(visibility);
	return this;
    }
    /**
     * 设置元素的背景
     * @param id
     * @param resId 背景id
     * @return
     */
    public ViewHolder setViewBackgroundResource(int id, int resId){
	getView(id).setBackgroundResource(resId);
	return this;
    }
    /**
     * 设置元素的点击事件
     * @param id
     * @param listener 点击监听
     * @return
     */
    public ViewHolder setOnclickListener(int id, View.OnClickListener listener){
	getView(id).setOnClickListener(listener);
	return this;
    }

}
