/*
 * Binds AppInfo2 entries to rows of the performance summary list and keeps the fragment's
 * select-all checkbox in step with the row checkboxes. Each row stores its AppInfo2 as the row
 * view's tag. The adapter itself listens to every row checkbox, so a click finds its app through
 * that tag, flips isEnabled and recounts the list.
 */
package com.bratavio.platform.components.tablet.activities.fragments;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.bratavio.platform.R;
import com.bratavio.platform.utils.AppInfo2;

import java.util.ArrayList;

public final class AppSummaryAdapter extends ArrayAdapter<AppInfo2> implements
		OnClickListener {

	private final Context context;
	
	final PerformanceSummaryFragment fragment;
	
	public AppSummaryAdapter(PerformanceSummaryFragment fragment, Context context, ArrayList apps) {
		
		super(context, R.layout.tablet_pf_summary_list_item, apps);
		
		this.fragment = fragment;
		this.context = context;
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {

		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		View rowView = inflater.inflate(
				R.layout.tablet_pf_summary_list_item, parent, false);

		ImageView ivAppIcon = (ImageView) rowView
				.findViewById(R.id.iv_PerfSummary_appIcon);

		TextView tvAppName = (TextView) rowView
				.findViewById(R.id.tv_PerfSummary_appName);

		TextView tvAppMemoryUsage = (TextView) rowView
				.findViewById(R.id.tv_PerfSummary_AppMemUsage);

		CheckBox cbSelectApp = (CheckBox) rowView
				.findViewById(R.id.cb_PerfSummary_selectApp);
		ImageView ivCheckSafeListed = (ImageView) rowView
				.findViewById(R.id.iv_PerfSummary_safeListed);

		AppInfo2 appItem = getItem(position);

		// Records the row's current position on the item in its category field.
		appItem.category = position;

		// Debuggable apps show the safelisted icon instead of a checkbox and are left unchecked;
		// all others show a checkbox reflecting isEnabled.
		if (appItem.isDebuggable) {

			ivCheckSafeListed.setImageResource(R.drawable.tablet_ic_safelisted);
			cbSelectApp.setVisibility(android.view.View.GONE);
			cbSelectApp.setChecked(false);
		} else {
			cbSelectApp.setChecked(appItem.isEnabled);
			ivCheckSafeListed.setVisibility(android.view.View.GONE);
		}
		tvAppName.setText(appItem.label);
		ivAppIcon.setImageDrawable(AppInfo2.getAppIcon(appItem.packageName));

		// The value held in processId is shown as a size: values above 1000 are divided by 1024
		// and labeled MB, then rounded to two decimals, so 1536 becomes 1.5 MB and 512 stays 512.0
		// KB; zero or negative values leave the text unset.
		double memory = appItem.processId;

		if (memory > 0) {

			String memUnit = " KB";

			if (memory > 1000) {
				memory = memory / 1024;
				memUnit = " MB";
			}

			// keep two decimal places
			memory = (int) Math.round(memory * 100) / 100.0;

			tvAppMemoryUsage.setText(" " + memory + " " + memUnit);
		}

		rowView.setTag(appItem);
		rowView.findViewById(R.id.cb_PerfSummary_selectApp)
				.setOnClickListener(this);

		return rowView;
	}

	@Override
	public final void onClick(View v) {

		if (v.getId() == R.id.cb_PerfSummary_selectApp) {

			// toggle the selection of the row's app

			View parent = (View) v.getParent();
			// Relies on the checkbox sitting two levels below the row root whose tag was set in
			// getView.
			View grandParent = (View) parent.getParent();

			AppInfo2 app = (AppInfo2) grandParent.getTag();

			if (app.isEnabled) {
				app.isEnabled = false;
			} else {
				app.isEnabled = true;
			}

			int allApps = getCount();
			int enabledApps = 0;

			for (int i = 0; i < allApps; i++) {

				AppInfo2 appInfo2 = getItem(i);

				// Debuggable apps have no checkbox, so they count as selected; select-all is
				// checked only when every item counts.
				if (appInfo2.isDebuggable || appInfo2.isEnabled) {
					enabledApps++;
				}
			}

			if (allApps == enabledApps) {
				fragment.selectAllCheckBox.setChecked(true);
			} else {
				fragment.selectAllCheckBox.setChecked(false);
			}
		}
	}
}
