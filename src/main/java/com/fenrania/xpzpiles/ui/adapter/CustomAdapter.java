package com.fenrania.xpzpiles.ui.adapter;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.tj.cn.baseframework.bus.sensor.base.config.ConfigUtil;
import com.fenrania.xpzpiles.R;

/**
 * RecyclerView adapter for numeric strings, each coloured against two limits read from ConfigUtil.
 */
public class CustomAdapter extends RecyclerView.Adapter<CustomAdapter.ViewHolder> {
 
    private String[] localDataSet;
    public  float  Standard_content =0;
    private float NoStandard_content=0;


    /**
     * Provide a reference to the type of views that you are using
     * (custom ViewHolder)
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        private final TextView  textView;
        private final LinearLayout linearLayout;
        public ViewHolder(View view) {
            super(view);
 
            textView = (TextView) view.findViewById(R.id.textView);
            this.linearLayout=(LinearLayout)view.findViewById(R.id.linrecyview);
        }
 
        public TextView getTextView() {
            return textView;
        }
        public LinearLayout getLinearLayout(){

            return linearLayout;
        }


    }
 
    /**
     * Initialize the dataset of the Adapter.
     *
     * @param dataSet String[] containing the data to populate views to be used
     * by RecyclerView.
     */
    public CustomAdapter(String[] dataSet) {
        localDataSet = dataSet;
    }
 
    /**
     * Both limits are re-read from ConfigUtil before notifyDataSetChanged, so the rebind uses the
     * current ones. Before the first call they are 0, unless Standard_content is set directly.
     */
    public void  updateData(String[] value){
        this.Standard_content =ConfigUtil.getInstance().getStandard_content();
        this.NoStandard_content=ConfigUtil.getInstance().getNoStandard_content();
        this.localDataSet=value;
        notifyDataSetChanged();
    }
    // Create new views (invoked by the layout manager)
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // Create a new view, which defines the UI of the list item
        View view = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.text_row_item, viewGroup, false);
 
        return new ViewHolder(view);
    }
 
    // Replace the contents of a view (invoked by the layout manager)
    @Override
    public void onBindViewHolder(ViewHolder viewHolder, final int position) {
 
        // Get element from your dataset at this position and replace the
        // contents of the view with that element
        viewHolder.getTextView().setText(localDataSet[position]);
        // Every entry must be numeric text; Float.valueOf throws on anything else.
        float value=Float.valueOf(localDataSet[position]);
        // With limits 10 and 20, a value of 5 turns blue, 15 green and 25 red.
        if(value<Standard_content){
            viewHolder.getTextView().setTextColor(Color.BLUE);
        }
        if (value<NoStandard_content&&value>=Standard_content){
            viewHolder.getTextView().setTextColor(Color.GREEN);
        }
        if(value>=NoStandard_content){
            viewHolder.getTextView().setTextColor(Color.RED);
        }

    }
 
    // Return the size of your dataset (invoked by the layout manager)
    @Override
    public int getItemCount() {
        // localDataSet must not be null.
        return localDataSet.length;
    }
}
