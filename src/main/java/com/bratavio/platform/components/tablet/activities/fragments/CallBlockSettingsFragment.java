/*
 * Shows the call-blocking check boxes and writes each change straight to the CallBlockManager
 * preferences, or to the app's activity tracker for feature 5. The scan box governs the others.
 * Non-contacts and show-notification are usable only while scanning is on, and alert-on-rejection
 * also needs non-contacts blocking off. onCreateView applies these rules to the stored values, and
 * onCheckedChanged applies them again after the scan or non-contacts box changes.
 */
package com.bratavio.platform.components.tablet.activities.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.bratavio.platform.R;
import com.bratavio.platform.app.BrataVioApp;
import com.bratavio.platform.callblocker.CallBlockManager;

public class CallBlockSettingsFragment extends Fragment
 implements CompoundButton.OnCheckedChangeListener {
    private int index = 1;
    private int layoutRes = R.layout.tablet_cb_settings;
    private CheckBox callBlockScanBox;
    private CheckBox nonContactsBox;
    private CheckBox showNotificationBox;
    private CheckBox alertOnRejectionBox;
    CallBlockManager settings;

    View rootView;

    /**
     * Each new instance carries its index and layout id in its arguments and creates its own
     * CallBlockManager.
     */
    public CallBlockSettingsFragment() {
        Bundle args = new Bundle();
        args.putInt("_index", index);
        args.putInt("layout", layoutRes);
        setArguments(args);
        settings = new CallBlockManager();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                                 Bundle savedInstance) {
        // Without a parent container no view is inflated.
        if (container == null) {
            return null;
        }

        final boolean scanEnabled;

        rootView = inflater.inflate(
                getArguments().getInt("layout", layoutRes),
                container, false
        );

        // 5 is the call-block feature id
        scanEnabled = BrataVioApp.getInstance().getActivityTracker().isFeatureEnabled(5);
        callBlockScanBox = (CheckBox) rootView.findViewById(R.id.cb_call_block_scan);
        callBlockScanBox.setChecked(scanEnabled);
        // The listener is attached after setChecked, so loading the stored value does not fire
        // onCheckedChanged and write it back. The other boxes follow the same order.
        callBlockScanBox.setOnCheckedChangeListener(this);

        final boolean nonContactsBlocked = settings.preferences.isNonContactsBlocked();
        nonContactsBox = (CheckBox) rootView.findViewById(R.id.cb_call_non_contacts);
        nonContactsBox.setChecked(nonContactsBlocked);
        nonContactsBox.setOnCheckedChangeListener(this);
        nonContactsBox.setEnabled(scanEnabled);


        alertOnRejectionBox = (CheckBox) rootView.findViewById(R.id.cb_alert_on_call_rejection);
        alertOnRejectionBox.setChecked(settings.preferences.isRejectAlertEnabled());
        alertOnRejectionBox.setOnCheckedChangeListener(this);
        // With scanning off the box is disabled. With scanning on, it is usable only when
        // non-contacts calls are not blocked.
        if (!scanEnabled) {
            alertOnRejectionBox.setEnabled(scanEnabled);
        } else {
            alertOnRejectionBox.setEnabled(!nonContactsBlocked);
        }

        showNotificationBox = (CheckBox) rootView.findViewById(R.id.cb_call_show_notification_of_calls);
        showNotificationBox.setChecked(settings.preferences.isNotificationEnabled());
        showNotificationBox.setOnCheckedChangeListener(this);
        showNotificationBox.setEnabled(scanEnabled);

        return rootView;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        int viewId = buttonView.getId();

        if (viewId == R.id.cb_call_block_scan) {
            if (isChecked) {
                BrataVioApp.getInstance().getActivityTracker().enableFeature(5);
            } else {
                BrataVioApp.getInstance().getActivityTracker().onStateChanged(5);
            }
            settings.setCallBlocking(isChecked);
            // The feature state is read back from the tracker instead of trusting isChecked, so
            // the dependent boxes follow what the tracker holds after enableFeature or
            // onStateChanged.
            final boolean scanEnabled = BrataVioApp.getInstance().getActivityTracker().isFeatureEnabled(5);
            nonContactsBox.setEnabled(scanEnabled);
            showNotificationBox.setEnabled(scanEnabled);
            // Applies the same rule as onCreateView: alert-on-rejection needs scanning on and
            // non-contacts blocking off.
            alertOnRejectionBox.setEnabled(scanEnabled && !settings.preferences.isNonContactsBlocked());
        } else if (viewId == R.id.cb_call_non_contacts) {
            settings.preferences.setNonContactsBlocked(isChecked);
            // The value read back from preferences after the write decides whether
            // alert-on-rejection is usable.
            final boolean nonContactsBlocked = settings.preferences.isNonContactsBlocked();
            alertOnRejectionBox.setEnabled(!nonContactsBlocked);
        } else if (viewId == R.id.cb_call_show_notification_of_calls) {
            settings.preferences.setNotificationEnabled(isChecked);
        } else if (viewId == R.id.cb_alert_on_call_rejection) {
            settings.preferences.setRejectAlertEnabled(isChecked);
        }
    }
}
