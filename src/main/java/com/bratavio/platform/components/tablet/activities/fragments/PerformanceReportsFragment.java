/*
 * Lists per-app memory reports for the current or previous calendar month from
 * PerformanceMonitorDatabase in a ListView backed by ReportsAdapter. onCreateView resolves the
 * chart colours, reads total RAM, fills the month spinner and loads the current month. Picking a
 * spinner entry sets selectedMonth and reloads the list. The colour and chart fields are read and
 * overwritten by ReportsAdapter while it draws rows, so the colours are set before any adapter
 * exists.
 */
package com.bratavio.platform.components.tablet.activities.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Spinner;

import com.bratavio.platform.R;
import com.bratavio.platform.app.BrataVioApp;
import com.bratavio.platform.database.PerformanceMonitorDatabase;
import com.bratavio.platform.performance.AppMemoryUsage;

import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.Calendar;

public class PerformanceReportsFragment extends Fragment implements AdapterView.OnItemSelectedListener {
	View rootView;
	Spinner dateSpinner;
	String selectedMonth;
	String currentMonth;
	String previousMonth;
	String spinnerIndent = "  ";
	private ReportsAdapter adapter;
	private ArrayList<AppMemoryUsage> reports;
	ListView reportsList;
	double totalMemoryMb;
	String[] defaultLabels= {""};
	org.achartengine.renderer.XYMultipleSeriesRenderer memoryChart = null;
	org.achartengine.renderer.XYSeriesRenderer chartSettings;
	private int layoutId =R.layout.tablet_performance_reports;
	private int index =1;
	int foregroundColor =0;
	int backgroundColor =0;

	public PerformanceReportsFragment() {
		Bundle args = new Bundle();
	    args.putInt( "index", index );
	    args.putInt("layout", layoutId);
	    setArguments(args);
	}

	@Override
    public View onCreateView( LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState )
    {
        rootView = inflater.inflate( getArguments().getInt("layout", layoutId), container, false );	
    	foregroundColor = getResources().getColor(R.color.tablet_pf_report_fg);
    	backgroundColor = getResources().getColor(R.color.tablet_pf_report_bg);
    	// total RAM in MB, read from the first line of /proc/meminfo
    	RandomAccessFile raf = null;
    	try {
    		raf = new RandomAccessFile("/proc/meminfo", "r");
    		String load = raf.readLine();
    		// A first line such as "MemTotal:        2048000 kB" is cut at " kB" and split on
    		// spaces, so the last token 2048000 parses. Dividing by 1024 and rounding gives 2000
    		// MB.
    		String[] readings = load.split(" kB")[0].split(" ");
    		totalMemoryMb = Double.parseDouble(readings[readings.length-1]);
    		totalMemoryMb = Math.round(totalMemoryMb/1024);
    	} catch (IOException e) {
    		e.printStackTrace();
    	} finally {
    		if (raf != null) {
    			try {
    				raf.close();
    			} catch (IOException e) {
    				e.printStackTrace();
    			}
    		}
    	}

    	dateSpinner = (Spinner)rootView.findViewById(R.id.sp_date_picker);
    	dateSpinner.setOnItemSelectedListener(this);
        Calendar cal = Calendar.getInstance();
        // %tB yields the full month name in the default locale. Stepping back one month gives the
        // previous name, so January yields December.
        currentMonth = String.format("%tB", cal);
        cal.add(Calendar.MONTH, -1);
        previousMonth = String.format("%tB", cal);
        // The two-space indent is only for display; onItemSelected trims it before the name
        // reaches getMonthlyStats.
        String[] monthSpinner = {spinnerIndent+currentMonth, spinnerIndent+previousMonth};
	    ArrayAdapter<String> aa = new ArrayAdapter<String>(BrataVioApp.getInstance().getContext(), R.layout.tablet_subtitle_spinner_item, monthSpinner);
	    dateSpinner.setAdapter(aa);
	    reportsList = (ListView)rootView.findViewById(R.id.lvReports);
	    selectedMonth = currentMonth;
	    loadReports();
	    return rootView;
    }
	
	/**
	 * Each call fetches the selected month and installs a new adapter, so every row is rebuilt
	 * after a month change.
	 */
	private void loadReports() {
		reports = PerformanceMonitorDatabase.getInstance().getMonthlyStats(selectedMonth);
		adapter = new ReportsAdapter(this, BrataVioApp.getInstance().getContext(), reports);
		reportsList.setAdapter(adapter);
		adapter.notifyDataSetChanged();
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Relies on onCreateView having run loadReports, which creates the adapter.
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
		selectedMonth = arg0.getItemAtPosition(arg2).toString().trim();
		loadReports();
	}

	@Override
	public void onNothingSelected(AdapterView<?> arg0) {}
}
