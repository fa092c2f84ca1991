/*
 * Shows pile points as list rows of name and design X, Y and H coordinates. getView inflates the
 * row layout only when no recycled view is given and caches its text views in a viewHolder stored
 * as the view's tag. Later calls reuse that holder and write the point at the requested position.
 */
package com.fenrania.xpzpiles.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.tj.cn.baseframework.po.PilePointModel;
import com.fenrania.xpzpiles.R;

import java.util.ArrayList;

public class AddPointAtImportAdapter extends BaseAdapter {
    /**
     * Kept by reference from the constructor; its size drives getCount, and each row reads its
     * point by position.
     */
    ArrayList<PilePointModel> mList;
    LayoutInflater layoutInflater;
    Context context;
    public  AddPointAtImportAdapter(Context context,ArrayList<PilePointModel> list)
    {
        this.context=context;
        this.layoutInflater=LayoutInflater.from(context);
        this.mList=list;
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int i) {
        return mList.get(i);
    }

    @Override
    public long getItemId(int i) {
        // Every position reports the same id, 0.
        return 0;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        viewHolder holder=null;
        // A null view means no recycled row is available, so the layout is inflated and its views
        // are looked up once; otherwise the holder saved in the tag is reused.
        if (view==null)
        {
            view=layoutInflater.inflate(R.layout.add_point_atimport_adapter,null);
            holder=new viewHolder();
            holder.t1=(TextView)view.findViewById(R.id.point_name);
            holder.t2=(TextView)view.findViewById(R.id.point_x);
            holder.t3=(TextView)view.findViewById(R.id.point_y);
            holder.t4=(TextView)view.findViewById(R.id.point_h);
            holder.t5=(TextView)view.findViewById(R.id.point_delete);
            view.setTag(holder);

        }
        else
        {
            holder=(viewHolder)view.getTag();
        }
        holder.t1.setText(mList.get(position).getPileName());
        holder.t2.setText(String.valueOf(mList.get(position).getDesignX()));
        holder.t3.setText(String.valueOf(mList.get(position).getDesignY()));
        holder.t4.setText(String.valueOf(mList.get(position).getDesignH()));
        return view;
    }

    public class viewHolder
    {
        TextView t1,t2,t3,t4,t5;
    }
}
