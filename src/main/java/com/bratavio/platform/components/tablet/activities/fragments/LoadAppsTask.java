/*
 * Loads the data-usage app list for a ContactListHolder. The work is split across the AsyncTask
 * phases, with loadFromStore choosing between a full load and an empty list. The background phase
 * records the monitor flag, refreshes the network type, loads the apps and triggers a widget
 * update. The UI-thread phase then builds, sorts and binds a new adapter, and sets the label or
 * title.
 */
package com.bratavio.platform.components.tablet.activities.fragments;

import android.os.AsyncTask;
import android.widget.ListView;

import com.bratavio.platform.R;
import com.bratavio.platform.components.receivers.WidgetBroadcastReceiver;
import com.bratavio.platform.netmonitor.ContactEntry;
import com.bratavio.platform.netmonitor.DataUsageAppAdapter;
import com.bratavio.platform.netmonitor.NetworkMonitorSettings;
import com.bratavio.platform.netmonitor.NetworkSettingsStore;

import java.util.ArrayList;

public final class LoadAppsTask extends AsyncTask<Void, Void, Boolean> {

    private ArrayList<ContactEntry> apps;
    final ContactListHolder owner;
    private boolean loadFromStore = false;

    public LoadAppsTask(ContactListHolder c, boolean UpdateUsage) {
        owner = c;
        loadFromStore = UpdateUsage;
    }

    @Override
    protected final void onPreExecute() {
        // The progress view is shown only for the empty-list path, but onPostExecute hides
        // progressHelper on both paths.
        if (!loadFromStore) {
            owner.showProgress();
        }
    }

    @Override
    protected final Boolean doInBackground(Void... params) {
        // First store whether monitoring is on, then update the
        // current network type.
        owner.settingsStore.setMonitorEnabled(loadFromStore);
        String nt = NetworkSettingsStore.getNetworkTypeName();
        NetworkMonitorSettings.getInstance().setNetworkType(nt);
        // Load the app list only when requested
        if (loadFromStore) {
            apps = owner.loadApps();
            // No update time recorded yet
            if (owner.settingsStore.getLastUpdateTime() == -1L) {
                owner.settingsStore.setLastUpdateTime(System.currentTimeMillis());
            }
        }
        else {
            // An empty list keeps apps non-null, so the adapter built in onPostExecute always gets
            // a list.
            apps = new ArrayList<ContactEntry>();
        }
        WidgetBroadcastReceiver.updateWidgets();
        // The result is always true, and onPostExecute does not read it.
        return Boolean.valueOf(true);
    }

    @Override
    protected final void onPostExecute(Boolean result) {
        owner.toggleView.setEnabled(loadFromStore);
        owner.bindViews();
        // Each run replaces the previous adapter with a new one holding this run's list.
        owner.appAdapter = new DataUsageAppAdapter(owner.getActivity(), apps);
        owner.listView = (ListView) owner.rootView
                .findViewById(R.id.lv_data_usage_app_list);
        // Sorting happens before the adapter is attached, so the list first appears already
        // ordered.
        owner.appAdapter.sort(new DescendingComparator(owner, (byte) 0));
        owner.listView.setAdapter(owner.appAdapter);
        owner.updateLabel(loadFromStore);
        if (loadFromStore) {
            owner.showLoadedState();
        }
        else {
            owner.titleView.setText(owner
                    .getString(R.string.ttl_nm_appsDataUsageTitlePrefix));
        }
        owner.progressHelper.hide();
    }
}
