/*
 * Retained dialog fragment that lists installed apps, minus any set through setExcludedApps, for
 * choosing a safe list. onCreateDialog builds a new dialog on each call and wires save, cancel and
 * item-click listeners that hold this fragment. The sorted adapter is built only on the first call
 * and then reused, so selections live on when the view is recreated. setExcludedApps therefore has
 * effect only if called before that first build. The save and cancel listeners read
 * detailsLayoutId, and getSelectedApps filters appList by each entry's isEnabled flag.
 */
package com.bratavio.platform.tools.update;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.widget.Button;
import android.widget.ListView;

import com.bratavio.platform.R;
import com.bratavio.platform.app.BrataVioApp;
import com.bratavio.platform.utils.AppInfo2;

import java.util.ArrayList;

public final class SafeAppListDialog extends DialogFragment {

    private SafeAppAdapter adapter;

    private ListView listView;

    /**
     * Read by getSelectedApps, which needs it non-null; nothing in this class assigns it.
     */
    ArrayList<AppInfo2> appList;

    /**
     * Handed to the host activity by the save and cancel listeners; it stays 0 until
     * setDetailsLayoutId runs.
     */
    int detailsLayoutId;

    /**
     * Only read when the adapter is first built, so setting it afterwards does not change a list
     * that is already shown.
     */
    private ArrayList<AppInfo2> excludedApps;

    @Override
    public final void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // Retaining the instance keeps adapter and excludedApps across configuration changes, so
        // the list and its checks are not rebuilt.
        setRetainInstance(true);

    }

    @Override
    public final void onDestroyView() {

        // With a retained instance, the dialog's dismiss message would otherwise fire as the view
        // is destroyed on rotation and remove the fragment; clearing it first keeps the fragment
        // alive.
        if (null != getDialog() && getRetainInstance()) {
            getDialog().setDismissMessage(null);
            getDialog().setOnDismissListener(null);
        }
        super.onDestroyView();
    }

    /**
     *
     * Set Excluded Apps.
     *
     * @param excludedApps
     */
    public final void setExcludedApps(ArrayList<AppInfo2> excludedApps) {

        this.excludedApps = excludedApps;
    }

    /**
     * Set Details Layout id.
     *
     */
    public final void setDetailsLayoutId() {

        detailsLayoutId = R.id.fl_detailsLayout;

    }

    @Override
    public final Dialog onCreateDialog(Bundle savedInstanceState) {

        // The dialog and ListView are new on each call; only the adapter carries over between
        // calls.
        final Dialog dialog = new BaseTabDialog(getActivity());

        dialog.setContentView(R.layout.tablet_performance_dlg_add_to_safe_list);
        dialog.setTitle(R.string.title_dialog_pf_add_to_safe_list);

        // on save button click
        final Button buttonSave = (Button) dialog.findViewById(R.id.tablet_dlg_safe_app_list_btn_save);
        buttonSave.setText(R.string.btn_save);

        // on cancel button click
        final Button buttonCancel = (Button) dialog.findViewById(R.id.tablet_dlg_safe_app_list_btn_cancel);
        buttonCancel.setText(R.string.btn_cancel);

        buttonSave.setOnClickListener(new SaveSafeAppClickListener(this));

        buttonCancel.setOnClickListener(new CancelSafeAppClickListener(this));

        listView = (ListView) dialog.findViewById(R.id.tablet_dlg_safe_app_list_listview);

        listView.setOnItemClickListener(new SafeAppItemClickListener(this));

        // installed apps without the excluded ones, created only once
        if (adapter == null) {
            final ArrayList<AppInfo2> listInstalledApps = AppInfo2.listInstalledApps(true, false);
            if (excludedApps != null) {
                // Matching uses AppInfo2 equality; an excluded app that is not installed is
                // skipped, and remove drops only the first equal entry.
                for (int i = 0; i < excludedApps.size(); i++) {
                    if (listInstalledApps.contains(excludedApps.get(i))) {
                        listInstalledApps.remove(excludedApps.get(i));
                    }
                }
            }
            adapter = new SafeAppAdapter(this, BrataVioApp.getInstance().getContext(), listInstalledApps);
            // Sorting happens once here; the order is not refreshed on later calls.
            adapter.sort(new SafeAppComparator(this, (byte) 0));

            adapter.notifyDataSetChanged();
        }

        listView.setAdapter(adapter);

        return dialog;
    }

    public final ArrayList<AppInfo2> getSelectedApps() {

        final ArrayList<AppInfo2> lstSelectedApps = new ArrayList<AppInfo2>();

        // With three apps of which the first and third are enabled, the result holds those two in
        // their list order.
        for (int i = 0; i < appList.size(); i++) {
            if (appList.get(i).isEnabled) {
                lstSelectedApps.add(appList.get(i));
            }
        }
        return lstSelectedApps;
    }

}
