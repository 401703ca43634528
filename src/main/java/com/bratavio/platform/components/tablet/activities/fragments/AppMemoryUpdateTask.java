/*
 * Refreshes the per-app figure shown in the performance summary list: the background step fetches
 * the running processes and copies each matching entry's processId onto the adapter's items, then
 * the post-execute step, which AsyncTask runs on the UI thread, tells the adapter to redraw.
 */
package com.bratavio.platform.components.tablet.activities.fragments;

import android.os.AsyncTask;

import com.bratavio.platform.utils.AppInfo2;
import com.bratavio.platform.utils.ProcessManager;

import java.util.ArrayList;

final class AppMemoryUpdateTask extends AsyncTask<Object, Object, Object> {
	
	final PerformanceSummaryFragment fragment;

	private AppMemoryUpdateTask(PerformanceSummaryFragment fragment) {

		this.fragment = fragment;
	}

	AppMemoryUpdateTask(PerformanceSummaryFragment fragment, byte b) {

		this(fragment);
	}
	
	@Override
	protected final Object doInBackground(Object... params) {
		
		ProcessManager pm = ProcessManager.getInstance();
		ArrayList<AppInfo2> runningApps = pm.getRunningProcessesWithMemory(true);
		
		for(int i = 0; i < fragment.adapter.getCount(); i++) {
			
			AppInfo2 app = fragment.adapter.getItem(i);
			
			// indexOf matches through AppInfo2's equals; items with no running match keep their
			// previous value.
			final int index = runningApps.indexOf(app);
			
			if(index >= 0) {		
				app.processId = runningApps.get(index).processId;
			}
		}
		return null;
	}

	@Override
	protected final void onPostExecute(Object result) {

		fragment.adapter.notifyDataSetChanged();
	}
}
