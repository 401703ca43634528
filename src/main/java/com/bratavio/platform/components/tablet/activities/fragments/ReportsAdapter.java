/*
 * Builds each report row: app name, icon, run count, an uninstall button and a line chart of the
 * app's memory samples rendered to a bitmap. getView fills a ViewHolder and hides the uninstall
 * button when AppInfo2 reports the package not found. Clicks on that button go to an
 * UninstallClickListener bound to the row position. The chart renderer is made per row, stored
 * into the fragment's memoryChart and chartSettings, and configured through them, so those fields
 * hold the settings of the last row drawn.
 */
package com.bratavio.platform.components.tablet.activities.fragments;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;

import com.bratavio.platform.R;
import com.bratavio.platform.app.BrataVioApp;
import com.bratavio.platform.performance.AppMemoryUsage;
import com.bratavio.platform.utils.AppInfo2;

import java.util.ArrayList;

import org.achartengine.GraphicalView;

final class ReportsAdapter extends ArrayAdapter{
	private final Context context;
	final PerformanceReportsFragment fragment;
	
	/**
	 * The fragment reference gives rows its colours and lets the uninstall listener start an
	 * activity for a result.
	 */
	public ReportsAdapter(PerformanceReportsFragment fragment, Context context, ArrayList arl) {		
		super(context, R.layout.tablet_performance_reports_list_item, arl);
	    this.fragment = fragment;
		this.context = context;
	}
	
	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		View rowView;
		// A new row is inflated on every call; convertView is not reused.
		rowView = ((LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.tablet_performance_reports_list_item, parent, false);
		ViewHolder holder = (ViewHolder)rowView.getTag();
		if(holder == null) {
			holder = new ViewHolder(this, rowView);
			rowView.setTag(holder);
		}
		
		Button mBtnUninstall = (Button)rowView.findViewById(R.id.btn_uninstall);
		mBtnUninstall.setOnClickListener(new UninstallClickListener(this,position));		
		AppInfo2 appInfo = new AppInfo2(((AppMemoryUsage)getItem(position)).packageName);
		if(appInfo.notFound)
			mBtnUninstall.setVisibility(View.GONE);
		
		//	Set name of the app
		holder.appName.setText(((AppMemoryUsage)getItem(position)).appName);
		//	Set icon of the app
		holder.appIcon.setImageDrawable(((AppMemoryUsage)getItem(position)).icon);
		//	Set the frequency of the time the app has been run
		int freq = ((AppMemoryUsage)getItem(position)).runCount;
		// One run reads "1 time" and three read "3 times"; zero stays "0 time".
		String frequency = String.valueOf(freq) + " time";
		if(freq > 1)
			frequency += 's';
		holder.runCount.setText(frequency);

		// plot memory usage points
		ArrayList<Float> arlmemorysamples = ((AppMemoryUsage)getItem(position)).memorySamples;
		
		float[] data = new float[arlmemorysamples.size()];
		for (int i = 0; i < arlmemorysamples.size(); i++) {
			data[i] = arlmemorysamples.get(i);
		}	    
		int times[] = {15,3,1,5};
		int timeIndex[] = new int[data.length];
		// X values are 1-based sample numbers: samples 12.0, 0.4, 8.0 become points (1,12), (2,1),
		// (3,8) after the clamp below.
		for (int i = 0; i < timeIndex.length; i++) {
			timeIndex[i] = i+1;
		}

		for (int i = 0; i < data.length; i++) {
			// Nonzero values up to 1 are raised to 1, so 0.4 plots as 1 while 0 and negatives are
			// left as they are.
			if(data[i] > 0 && data[i] <= 1)	data[i] = 1;
		}

		//Series1
		org.achartengine.renderer.XYMultipleSeriesRenderer memChart = new org.achartengine.renderer.XYMultipleSeriesRenderer();
		org.achartengine.renderer.XYSeriesRenderer series = new org.achartengine.renderer.XYSeriesRenderer();
		series.pqpqpqbqppqpqbppbbbpb(R.color.tablet_pf_report_fg);
		memChart.addSeriesRenderer(series);
		
		fragment.memoryChart = memChart;
		fragment.chartSettings = new org.achartengine.renderer.XYSeriesRenderer();
		// adjust the look of the first series
		org.achartengine.renderer.XYMultipleSeriesRenderer Chart = fragment.memoryChart;
		org.achartengine.renderer.XYSeriesRenderer record = Chart.getSeriesRendererAt(0);
		record.pqpqpqbqppqpqbppbbbpb();
		record.qppqpqbppbbbpbppbbbpb(fragment.foregroundColor);
		
		Chart.setChartTitle("Memory Usage");

		Chart.setLabelsTextSize(10.0f);
		Chart.setAxesColor(fragment.foregroundColor);
		// The axes are fixed at Y 0 to 50 and X 1 to 31 instead of following the data, so values
		// above 50 or samples past the 31st lie outside the plotted range.
		fragment.memoryChart.setYAxisMin(0.0);
		fragment.memoryChart.setYAxisMax(50.0);
		fragment.memoryChart.dbdbdbdbdbdbdbddbdbdb();
		fragment.memoryChart.setXAxisMin(1.0);
		fragment.memoryChart.setXAxisMax(31.0);
		fragment.memoryChart.pbpqpdpdpbdppdbddddqq();
		fragment.memoryChart.pqppqqbpppbppqpppbppq();
		fragment.memoryChart.setBackgroundColor(fragment.backgroundColor);
		fragment.memoryChart.setMargins(times);
		fragment.memoryChart.setMarginsColor(fragment.backgroundColor);

		Context context = BrataVioApp.getInstance().getContext();
		// defaultLabels has a single entry, so exactly one series holding every sample is built.
		String[] labels = fragment.defaultLabels;
		org.achartengine.model.XYMultipleSeriesDataset dataset = new org.achartengine.model.XYMultipleSeriesDataset();
		for(String label : labels) {
			org.achartengine.model.XYSeries rec = new org.achartengine.model.XYSeries(label);
			for (int i = 0; i < timeIndex.length; i++) {
				rec.add(timeIndex[i], data[i]);
			}
			dataset.addSeries(rec);
		}
		// The chart view is never added to the row; it is sized by hand to 300 by 100 and its
		// drawing cache copied into a Bitmap for the row's image.
		GraphicalView chartView = org.achartengine.ChartFactory.getLineChartView(context, dataset, fragment.memoryChart);	            
	    chartView.setDrawingCacheEnabled(true);
	    chartView.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
	    chartView.buildDrawingCache(true);
	    chartView.layout(0, 0, 300, 100); 
	    Bitmap chartBackground = Bitmap.createBitmap(chartView.getDrawingCache());
	    holder.chartImage.setImageBitmap(chartBackground);
	    
		return rowView;
	}	
}
