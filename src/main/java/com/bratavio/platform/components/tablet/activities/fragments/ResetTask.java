/*
 * Resets network monitoring in the background and then updates the UI. The background phase
 * notifies the activity tracker with id 13, clears stored usage and vacuums the usage database. It
 * then clears three flags for every network type, cancels four notifications and writes the
 * monitor flags. Afterwards it passes the same id to enableFeature. onPostExecute then hides
 * progress, refreshes the owner, updates widgets and shows a success toast.
 */
package com.bratavio.platform.components.tablet.activities.fragments;

import android.os.AsyncTask;
import android.widget.Toast;

import com.bratavio.platform.BlockDecisionCode;
import com.bratavio.platform.R;
import com.bratavio.platform.components.receivers.WidgetBroadcastReceiver;
import com.bratavio.platform.app.BrataVioApp;
import com.bratavio.platform.database.AppDatabase;
import com.bratavio.platform.database.UsageDatabase;
import com.bratavio.platform.network.ResultCodes;
import com.bratavio.platform.netmonitor.NetworkMonitorSettings;
import com.bratavio.platform.ui.UiHelpers;

/**
 * <em>Reset Task used to clear all the stored monitor data and reset the
 * related settings.</em>
 * 
 */
public final class ResetTask extends AsyncTask<Void, Void, Boolean> {

    final ContactListHolder owner;

    /**
     * <em>Construtor of <code>ResetTask</code> class.</em>
     * @param c
     *          the owning fragment
     */
    public ResetTask(ContactListHolder c) {
        owner = c;
    }

    @Override
    protected final void onPreExecute() {
        
    }

    @Override
    protected final Boolean doInBackground(Void... params) {
        BrataVioApp.getInstance().getActivityTracker().onStateChanged(13);
        // Clear all Data Base
        AppDatabase.getInstance().clearUsage();
        // This runs after clearUsage, so it acts on the emptied usage data.
        UsageDatabase.vacuum();
        // Every entry in ResultCodes.NETWORK_TYPES loses its included, excluded and pending flags.
        for (String addr : ResultCodes.NETWORK_TYPES) {
            owner.settingsStore.setConfigEnabled(false, addr);
            owner.settingsStore.setDataUsageWarned(false, addr);
            owner.settingsStore.setMobileAlertSent(false, addr);
        }
        // Cancels notification ids 26 and 27, and then 34 and 35 in the next loop.
        for (int a = 26; a <= 27; a++) {
            BlockDecisionCode.cancelNotification(a);
        }
        for (int a = 34; a <= 35; a++) {
            BlockDecisionCode.cancelNotification(a);
        }
        // The owner's settings store and the NetworkMonitorSettings singleton are written
        // separately, one with false and one with true.
        owner.settingsStore.setMonitorEnabled(false);
        NetworkMonitorSettings.getInstance().setMonitorEnabled(true);
        BrataVioApp.getInstance().getActivityTracker().enableFeature(13);
        return Boolean.valueOf(true);
    }

    @Override
    protected final void onPostExecute(Boolean result) {
        // Progress is hidden before refreshAll, so the refreshed views are not covered by the
        // progress view.
        owner.progressHelper.hide();
        owner.refreshAll();
        WidgetBroadcastReceiver.updateWidgets();
        UiHelpers.showCenteredToast(owner.getString(R.string.msg_nm_resetSuccess),
                Toast.LENGTH_SHORT);
    }
}
