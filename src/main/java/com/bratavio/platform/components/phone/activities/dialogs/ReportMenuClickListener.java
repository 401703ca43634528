/*
 * Handles clicks for the activity-log screen, dispatching by view id across four controls. The
 * filter button opens a filter dialog. A row title opens a detail fragment chosen by the entry's
 * kind. A row's select control toggles that entry in the fragment's selection. The share button
 * shares the selected reports, or explains that external storage is missing. The row handlers read
 * their position from the parent view's Integer tag and index the fragment's entries with it. The
 * selection handler then keeps selectedIds and each entry's selected flag in step.
 */
package com.bratavio.platform.components.phone.activities.dialogs;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;

import com.bratavio.mobsec.antitheft.AntiTheftReport;
import com.bratavio.mobsec.scan.ScanOption;
import com.bratavio.mobsec.scan.UpdateStatus;
import com.bratavio.platform.R;
import com.bratavio.platform.antitheft.EventBundleCodec;
import com.bratavio.platform.threat.EventBundles;
import com.bratavio.platform.threat.VirusEvent;
import com.bratavio.platform.backup.BackupReport;
import com.bratavio.platform.backup.EventBundleHelper;
import com.bratavio.platform.components.phone.activities.dialogs.fragments.ActivityLogFilterDialog;
import com.bratavio.platform.components.phone.activities.dialogs.fragments.ConfirmationDialogFragment;
import com.bratavio.platform.components.services.analytics.AnalyticsTracker;
import com.bratavio.platform.model.LogEntry;
import com.bratavio.platform.model.ShareReportUtil;
import com.bratavio.platform.engine.EventBundleMapper;
import com.bratavio.platform.browser.BookmarkBundleCodec;
import com.bratavio.platform.browser.WebSecurityReport;

final class ReportMenuClickListener implements View.OnClickListener {
    final ActivityLogHomeFragment fragment;

    ReportMenuClickListener(ActivityLogHomeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        // Ids other than the four handled below are ignored.
        int viewId = view.getId();
        int position;
        Bundle bundle;
        Fragment detailsFragment;
        LogEntry logEntry;
        if (viewId == R.id.ibFilter) {
            ActivityLogFilterDialog filterDialog = new ActivityLogFilterDialog();
            // Request code 0 routes the dialog's result back to the log fragment.
            filterDialog.setTargetFragment(this.fragment, 0);
            this.fragment.showDialog(filterDialog);
        } else if (viewId == R.id.llTitle) {
            // The parent row must carry an Integer tag holding the entry position. A missing tag
            // throws NullPointerException, and a stale position can throw
            // IndexOutOfBoundsException.
            position = ((Integer) ((View) view.getParent()).getTag()).intValue();
            logEntry = this.fragment.entries.get(position);
            // Each kind picks a detail fragment and the codec that turns the payload into its
            // arguments. The payload cast must match the kind. Kinds not listed open nothing.
            switch (logEntry.kind) {
                case ANTI_THEFT:
                    detailsFragment = new ForwardSmsFragment();
                    detailsFragment.setArguments(EventBundleCodec.toBundle((AntiTheftReport) logEntry.payload));
                    this.fragment.showFragment(detailsFragment);
                    break;
                case SCAN:
                    detailsFragment = new ScanReportFragment();
                    ScanOption scanOption = (ScanOption) logEntry.payload;
                    // The capacity of 9 is only an initial hint, and the bundle grows to hold the
                    // 15 keys put below.
                    bundle = new Bundle(9);
                    bundle.putInt("id", scanOption.getEventId());
                    bundle.putInt("scanType", scanOption.getScanType());
                    bundle.putLong("startTime", scanOption.getStartTime());
                    bundle.putLong("endTime", scanOption.getEndTime());
                    // Several keys differ from their getters: scannedCount comes from
                    // getTotalSize2, virusDbTimestamp from getUsedSize, version from getName and
                    // reportFor from getMessage.
                    bundle.putInt("scannedCount", scanOption.getTotalSize2());
                    bundle.putInt("quarantinedCount", scanOption.getTotalQuarantined());
                    bundle.putInt("deletedCount", scanOption.getTotalDeleted());
                    bundle.putInt("repairedCount", scanOption.getTotalRepaired());
                    bundle.putInt("skippedCount", scanOption.getTotalSkipped());
                    bundle.putInt("threatsDetectedCount", scanOption.getThreatsDetected());
                    bundle.putLong("virusDbTimestamp", scanOption.getUsedSize());
                    bundle.putString("version", scanOption.getName());
                    bundle.putInt("status", scanOption.getStatus());
                    bundle.putInt("eventSource", scanOption.getSourceType());
                    bundle.putString("reportFor", scanOption.getMessage());
                    detailsFragment.setArguments(bundle);
                    this.fragment.showFragment(detailsFragment);
                    break;
                case BACKGROUND_SCAN:
                    detailsFragment = new ThreatDetailsFragment();
                    detailsFragment.setArguments(EventBundles.toBundle((VirusEvent) logEntry.payload));
                    this.fragment.showFragment(detailsFragment);
                    break;
                case BACKUP:
                    detailsFragment = new BackupFragment();
                    detailsFragment.setArguments(EventBundleHelper.eventToBundle((BackupReport) logEntry.payload));
                    this.fragment.showFragment(detailsFragment);
                    break;
                case WEB_SECURITY:
                    detailsFragment = new WebSecurityFragment();
                    detailsFragment.setArguments(BookmarkBundleCodec.toBundle((WebSecurityReport) logEntry.payload));
                    this.fragment.showFragment(detailsFragment);
                    break;
                case UPDATE:
                    detailsFragment = new AlDetailsUpdateFragment();
                    detailsFragment.setArguments(EventBundleMapper.toBundle((UpdateStatus) logEntry.payload));
                    this.fragment.showFragment(detailsFragment);
                    break;
                default:
                    break;
            }
        } else if (viewId == R.id.llSelect) {
            position = ((Integer) ((View) view.getParent()).getTag()).intValue();
            logEntry = this.fragment.entries.get(position);
            if (logEntry.selected) {
                // Integer.valueOf makes this remove the position by value. List.remove(int) would
                // instead remove by index. For example, deselecting entry 3 removes the element 3,
                // not the fourth element.
                this.fragment.selectedIds.remove(Integer.valueOf(position));
                // The flag is flipped after the set changes, so the entry flag and selectedIds
                // stay consistent.
                logEntry.selected = !logEntry.selected;
            } else {
                this.fragment.selectedIds.add(Integer.valueOf(position));
                logEntry.selected = !logEntry.selected;
            }
            // The share button is refreshed before the list is redrawn, so both reflect the new
            // selection.
            this.fragment.updateShareButton();
            this.fragment.adapter.notifyDataSetChanged();
        } else if (viewId == R.id.btnShare) {
            // prepare runs before the storage check on every share click.
            ShareReportUtil.prepare();
            if (ShareReportUtil.isExternalStorageAvailable()) {
                this.fragment.shareReport();
            } else {
                // Without external storage, a confirmation dialog is shown with request code 1
                // instead of sharing.
                Bundle dialogArgs = new Bundle();
                dialogArgs.putInt("TITLE_RES_ID", R.string.phone_dlg_title_confirmation);
                dialogArgs.putInt("MESSAGE_RESOURCE_ID", R.string.msg_share_reports_no_sd);
                Fragment dialog = Fragment.instantiate(this.fragment.getActivity(), ConfirmationDialogFragment.class.getName(), dialogArgs);
                dialog.setTargetFragment(this.fragment, 1);
                this.fragment.showDialog(dialog);
            }
            // The analytics event is sent whether or not sharing went ahead. It carries the count
            // of selected entries formatted into the string resource.
            AnalyticsTracker.getInstance().sendEvent("ActivityLog", "Clicked", String.format(this.fragment.getString(R.string.phone_ga_al_reports_shared), Integer.valueOf(this.fragment.selectedIds.size())));
        }
    }
}
