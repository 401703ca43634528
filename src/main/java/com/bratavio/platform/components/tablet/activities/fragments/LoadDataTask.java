/*
 * Loads AppListFragment's entries off the UI thread and then refreshes its list. onPreExecute runs
 * on the UI thread and builds a non-cancelable progress dialog, but only when debugging is
 * enabled. doInBackground runs on a worker thread and stores dataLoader.loadData() in
 * host.entries. onPostExecute runs back on the UI thread, dismisses the dialog if it is showing,
 * calls updateList and attaches the adapter.
 */
package com.bratavio.platform.components.tablet.activities.fragments;

import android.os.AsyncTask;

import com.bratavio.platform.tools.update.BlockingProgressDialog;

public final class LoadDataTask extends AsyncTask {

    final AppListFragment host;
    public boolean cancelled = false;

    public LoadDataTask(AppListFragment fragment) {
        super();
        host = fragment;
    }

    @Override
    protected final Object doInBackground(Object[] p1) {
        host.entries = host.dataLoader.loadData();
        return true;
    }

    @Override
    protected final void onPostExecute(Object result) {
        AppListFragment.logState();
        // The dialog reference is cleared only when the dialog was showing.
        if (host.progressDialog != null) {
            if (host.progressDialog.isShowing()) {
                host.progressDialog.dismiss();
                host.progressDialog = null;
            }
        }
        host.updateList();
        host.listView.setAdapter(host.adapter);
    }

    @Override
    protected final void onPreExecute() {
        if (AppListFragment.debugEnabled) {
            host.progressDialog = new BlockingProgressDialog(host.getActivity());
            host.progressDialog.setMessage("Please Wait");
            host.progressDialog.setCancelable(false);
        }
    }
}
