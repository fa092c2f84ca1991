/*
 * Draws a semicircular gauge using the XCL-Charts GaugeChart. Every constructor calls initView,
 * which fills the labels and the four colour partitions and then passes them to the chart.
 * onSizeChanged sets the chart range and the bottom padding, and render draws it. setAngle only
 * stores the needle angle; chartRender must run again to pass it to the chart.
 */
package com.fenrania.xpzpiles.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.Log;
import android.util.Pair;

import java.util.ArrayList;
import java.util.List;

import org.xclcharts.chart.GaugeChart;
import org.xclcharts.common.DensityUtil;
import org.xclcharts.view.GraphicalView;

public class GaugeChart01View extends GraphicalView {
	private String TAG = "GaugeChart01View";
	private GaugeChart chart = new GaugeChart();
	//定义数据和分类
	private List<String> mLabels =  new ArrayList<String>();
	/**
	 * Each pair holds a span in degrees and a colour; the spans are drawn in the order they were
	 * added.
	 */
	private List<Pair> mPartitionSet = new ArrayList<Pair>();
	private float mAngle = 0;

	public GaugeChart01View(Context context) {
		super(context);
		initView();
	}

	public GaugeChart01View(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}

	public GaugeChart01View(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		initView();
	}

	private void initView()
	{		
		
		chartLabels(1);
		chartDataSet();
		chartRender();
    }

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh)
	{
		super.onSizeChanged(w, h, oldw, oldh);
	//设置仪表盘范围(宽与高)
		chart.setChartRange(160f, 80f);
	//围绕仪表盘左右留出的空白(单位dip)
		int w_margin = 20 ;
		// 20 dip is converted to pixels for the current screen density.
		int space =  DensityUtil.dip2px(getContext(), w_margin);
	//围绕仪表盘上下留出的空白(单位dip)
		int h_margin = 20 ;
		space =  DensityUtil.dip2px(getContext(),h_margin);
		// Only the bottom padding uses the converted margin; the other three sides stay at zero.
		chart.setPadding(0f,0f,0f,space);
	}
	
	public void setAngle(float angle){
		mAngle = angle;
	}
	
    //构建图表
	public void chartRender() {
		try {
			//设置标题
			chart.setTitle("刻度盘 ");
			//设置单位刻度的值
			chart.setTickSteps(4);
			//设置图表数据
			chart.setCategories(mLabels);
			//设置仪表盘百分比分区的值
			chart.setPartition(mPartitionSet);
			// mAngle is read here, so a later setAngle has no effect until chartRender is called
			// again.
			chart.setCurrentAngle(mAngle);
				
		} catch (Exception e) {
			Log.e(TAG, e.toString());
		}		
	}
	
	private void chartDataSet() 
	{	
		final float v2 = 45;
		final float v25 = 45;
		final float v5 = 45;
		final float v10 = 45;			

		//设置仪表盘分区的值
		mPartitionSet.add(new Pair(v10,Color.rgb(124, 252, 0)));
		mPartitionSet.add(new Pair(v25,Color.rgb(0, 255, 72)));
		mPartitionSet.add(new Pair(v5,Color.rgb(255,255,0)));
		mPartitionSet.add(new Pair(v2,Color.rgb(224,62,54)));
		
	}
   
	/**
	 * 1 gives five labels from 0.0 to 2.0 in steps of 0.5, and 2 to 5 all give 0 to 180 in steps
	 * of 45. Any other value leaves the list empty, because it is cleared first.
	 */
	public void chartLabels(int t)
	{
		mLabels.clear();
		//设置仪表盘的刻度值
		if(t == 1)
		{
			mLabels.add("0.0");
			mLabels.add("0.5");
			mLabels.add("1.0");
			mLabels.add("1.5");
			mLabels.add("2.0");				
		}

		//设置仪表盘的角度
		else if(t == 2)
		{
			mLabels.add("0");
			mLabels.add("45");
			mLabels.add("90");
			mLabels.add("135");
			mLabels.add("180");
		}
		if(t == 3)
		{
			mLabels.add("0");
			mLabels.add("45");
			mLabels.add("90");
			mLabels.add("135");
			mLabels.add("180");
		}
		if(t == 4)
		{
			mLabels.add("0");
			mLabels.add("45");
			mLabels.add("90");
			mLabels.add("135");
			mLabels.add("180");
		}
		if(t == 5)
		{
			mLabels.add("0");
			mLabels.add("45");
			mLabels.add("90");
			mLabels.add("135");
			mLabels.add("180");
		}
	}
	
    @Override
    public void render(Canvas canvas) {
    	try
		{
		// Errors while drawing are logged instead of thrown, so a frame with a bad chart state is
		// skipped.
		chart.render(canvas);
    	} catch (Exception e) {
			Log.e(TAG, e.toString());
		}
	}
}
