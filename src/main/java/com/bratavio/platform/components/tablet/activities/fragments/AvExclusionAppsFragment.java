/*
 * Lists apps in a checkable list and lets the user add entries through a picker dialog and remove
 * ticked ones. initViews fills the adapter from ScanFileManager.getActiveThreats() and wires up
 * the add, delete and select-all controls. onAppsSelected appends picked apps, adjusts the threat
 * scan count and notification, and saves the new entries. hide() drops ticked rows, writes the
 * remaining package list to ExcludedAppList and starts a background removal task for the dropped
 * ones. The fragment is retained, so the same adapter and selectedCount outlive view recreation.
 */
package com.bratavio.platform.components.tablet.activities.fragments;

import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bratavio.mobsec.scan.AppEntry;
import com.bratavio.mobsec.scan.ScanService;
import com.bratavio.mobsec.scheduler.ThreatRegistry;
import com.bratavio.platform.BlockDecisionCode;
import com.bratavio.platform.R;
import com.bratavio.platform.threat.ExcludedAppList;
import com.bratavio.platform.threat.ScanFileManager;
import com.bratavio.platform.tools.update.ConfirmationDialog;
import com.bratavio.platform.tools.update.ExcludeAppListDialog;
import com.bratavio.platform.ui.UiHelpers;
import com.bratavio.platform.utils.AppInfo2;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashSet;

public final class AvExclusionAppsFragment extends FragmentHooks implements OnClickListener, OnItemClickListener {
    private ListView listView;
    CheckableListAdapter appAdapter;
    private ImageView addAppButton;
    CheckBox selectAllCheckBox;
    private ImageView deleteAppButton;
    /**
     * Number of ticked rows; the delete button asks for confirmation only when this is above zero.
     */
    int selectedCount;
    private View rootView;
    private ScanFileManager exclusionManager = new ScanFileManager();
    /**
     * Becomes true only from saved state, and nothing here sets it back, so after a restore later
     * initViews calls skip updateAppCount.
     */
    boolean orientationChanged = false;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps this instance, and so appAdapter, across configuration changes; initViews then
        // reuses the adapter instead of building a new one.
        setRetainInstance(true);
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.rootView = inflater.inflate(R.layout.tablet_av_app_exclusion_content, container, false);
        if (savedInstanceState != null) {
            this.orientationChanged = savedInstanceState.getBoolean("isOrientationChanged");
        }
        initViews(this.orientationChanged);
        return this.rootView;
    }

    private void initViews(boolean z) {
        this.listView = (ListView) this.rootView.findViewById(R.id.lvExclusionAppList);
        ArrayList saveUniquePaths = saveUniquePaths(ScanFileManager.getActiveThreats());
        // An existing adapter is refilled only when its size differs from the source. For example,
        // 3 rows against 5 source entries clears it and adds all 5.
        if (this.appAdapter == null) {
            this.appAdapter = new CheckableListAdapter(this, getActivity(), saveUniquePaths);
        } else if (this.appAdapter.getCount() != saveUniquePaths.size()) {
            this.appAdapter.clear();
            // ArrayAdapter.addAll exists from API level 11; older levels add the items one at a
            // time.
            if (Build.VERSION.SDK_INT >= 11) {
                this.appAdapter.addAll(saveUniquePaths);
            } else {
                Iterator it = saveUniquePaths.iterator();
                while (it.hasNext()) {
                    this.appAdapter.add((AppExclusionItem) it.next());
                }
            }
            this.appAdapter.notifyDataSetChanged();
        }
        this.appAdapter.sort(new ExclusionItemComparator(this, (byte) 0));
        this.listView.setAdapter(this.appAdapter);
        this.listView.setOnItemClickListener(this);
        if (!z) {
            updateAppCount();
        }
        // Started on every initViews call, so it runs from both onCreateView and onResume.
        new ExclusionLoaderTask(this, (byte) 0).execute(new Void[0]);
        this.addAppButton = (ImageView) this.rootView.findViewById(R.id.ivAddApp);
        this.addAppButton.setOnClickListener(this);
        this.deleteAppButton = (ImageView) this.rootView.findViewById(R.id.ivDeleteApp);
        this.deleteAppButton.setOnClickListener(this);
        this.selectAllCheckBox = (CheckBox) this.rootView.findViewById(R.id.cbSelectAllApps);
        this.selectAllCheckBox.setOnClickListener(this);
    }

    @Override
    public final void onResume() {
        super.onResume();
        initViews(this.orientationChanged);
    }

    @Override
    public final void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Always true, so any recreated view is marked as coming from saved state.
        outState.putBoolean("isOrientationChanged", true);
    }

    /**
     * Keeps only each row's package name; label, icon and system flag are not carried into the
     * AppInfo2.
     */
    private static ArrayList<AppInfo2> toPaths(ArrayList<AppExclusionItem> appList) {
        ArrayList<AppInfo2> pathsList = new ArrayList();
        for (AppExclusionItem filePath : appList) {
            pathsList.add(new AppInfo2(filePath.packageName));
        }
        return pathsList;
    }

    /**
     * Builds one row item per input entry, in input order, labelled as a system or a downloaded
     * application according to isSystem.
     */
    ArrayList<AppExclusionItem> saveUniquePaths(ArrayList<AppInfo2> arrayList) {
        ArrayList<AppExclusionItem> arrayList2 = new ArrayList();
        String str;
        for (AppInfo2 appInfo : arrayList) {
            if (appInfo.isSystem) {
                str = getString(R.string.lbl_systemApplication);
            } else {
                str = getString(R.string.lbl_DownloadedApplication);
            }
            arrayList2.add(new AppExclusionItem(this, appInfo.packageName, appInfo.label, AppInfo2.getAppIcon(appInfo.packageName), str, appInfo.isSystem));
        }
        return arrayList2;
    }

    @Override
    public final void onItemClick(AdapterView<?> adapterView, View view, int i, long j) {
        // A tap anywhere in the row flips that row's checkbox.
        CheckBox checkBox = (CheckBox) view.findViewById(R.id.cb_selectApp);
        checkBox.setChecked(!checkBox.isChecked());
    }

    @Override
    public final void onClick(View v) {
        int i = 0;
        int id = v.getId();
        ArrayList arrayList = new ArrayList();
        int i2;
        if (id == R.id.ivAddApp) {
            // Stays disabled until onAppsSelected or onSelectionCancelled runs, which stops a
            // second picker from being opened while one is showing.
            this.addAppButton.setEnabled(false);
            int count = this.listView.getAdapter().getCount();
            while (i < count) {
                arrayList.add((AppExclusionItem) this.listView.getAdapter().getItem(i));
                i++;
            }
            ExcludeAppListDialog excludeAppListDialog = new ExcludeAppListDialog();
            // Passes the package names of every current row to the dialog.
            excludeAppListDialog.setExcludedApps(toPaths(arrayList));
            excludeAppListDialog.setContentViewId();
            excludeAppListDialog.show(getActivity().getSupportFragmentManager(), "DlgFrgAVExcludeApps");
            return;
        } else if (id == R.id.cbSelectAllApps) {
            ArrayList arrayList2 = this.appAdapter.items;
            if (arrayList2.size() == 0) {
                this.selectAllCheckBox.setChecked(false);
                UiHelpers.showCenteredToast(getActivity().getString(R.string.msg_no_entries), 0);
            } else {
                Iterator it = arrayList2.iterator();
                while (it.hasNext()) {
                    ((AppExclusionItem) it.next()).selected = this.selectAllCheckBox.isChecked();
                }
            }
            // For example, with 4 rows a ticked box gives selectedCount 4 and a cleared box gives
            // 0. An empty list has already been unticked, so it gives 0.
            if (this.selectAllCheckBox.isChecked()) {
                i2 = arrayList2.size();
            } else {
                i2 = 0;
            }
            this.selectedCount = i2;
            this.appAdapter.notifyDataSetChanged();
            return;
        } else if (id != R.id.ivDeleteApp) {
            return;
        } else {
            if (this.appAdapter.items.size() == 0) {
                UiHelpers.showCenteredToast(getActivity().getString(R.string.msg_no_apps_to_remove), 0);
                return;
            } else if (this.selectedCount > 0) {
                // The count fills both the number and the plural word. For example, 2 selects the
                // plural form of the apps quantity string.
                String format = String.format(getString(R.string.msg_AV_DLG_delete_excluded_apps_files), new Object[]{Integer.valueOf(this.selectedCount), getResources().getQuantityString(R.plurals.apps, this.selectedCount)});
                ConfirmationDialog confirmationDialog = new ConfirmationDialog();
                confirmationDialog.setTitle(getActivity().getString(R.string.title_dlg_confirm));
                confirmationDialog.setMessage(format);
                // The dialog only asks; this branch removes nothing.
                confirmationDialog.setRequestId(R.id.fl_av_exclusion_content);
                confirmationDialog.show(getActivity().getSupportFragmentManager(), "DlgFrgConfirmation");
                return;
            } else {
                UiHelpers.showCenteredToast(getActivity().getString(R.string.msg_at_least_one_app), 0);
                return;
            }
        }
    }

    void updateAppCount() {
        // The count label belongs to the fragment in fl_detailsLayout. If that fragment, its view
        // or the TextView is missing, the update is silently skipped. For example, 4 entries show
        // "Apps : 4".
        Fragment fragment = getActivity().getSupportFragmentManager().findFragmentById(R.id.fl_detailsLayout);
        if (fragment != null && fragment.getView() != null) {
            TextView textView = (TextView) fragment.getView().findViewById(R.id.tv_appCount);
            String str = "Apps : " + this.appAdapter.getCount();
            if (textView != null) {
                textView.setText(str);
            }
        }
    }

    @Override
    public final void onAppsSelected(ArrayList arrayList) {
        this.addAppButton.setEnabled(true);
        ThreatRegistry registry = ThreatRegistry.getInstance();
        for (Object item : saveUniquePaths(arrayList)) {
            AppExclusionItem appExclusionItem = (AppExclusionItem) item;
            AppInfo2 appInfo2 = new AppInfo2(appExclusionItem.packageName);
            // The newly excluded app is among the registered threats
            if (registry.allThreats.contains(new AppEntry(appInfo2))) {
                // One fewer counted threat. For example, a count of 3 becomes 2, which is stored
                // and shown in notification 6, while a count of 1 becomes 0, which cancels that
                // notification and notifies scan listeners with event 30 instead.
                int remaining = BlockDecisionCode.getScanCount() - 1;
                if (remaining > 0) {
                    BlockDecisionCode.setScanCount(remaining);
                    BlockDecisionCode.showNotification(6, null);
                } else {
                    BlockDecisionCode.cancelNotification(6);
                    ScanService.getInstance().notifyListeners(30, new AppEntry(appInfo2));
                }
            }
            this.appAdapter.add(appExclusionItem);
        }
        this.appAdapter.notifyDataSetChanged();
        this.appAdapter.sort(new ExclusionItemComparator(this, (byte) 0));
        // Saves only the newly picked apps, not the whole list.
        this.exclusionManager.saveThreats(arrayList);
        updateAppCount();
        // After rows are added, a ticked select-all box no longer matches the list, so it is
        // cleared.
        if (this.selectAllCheckBox.isChecked() && arrayList.size() > 0) {
            this.selectAllCheckBox.setChecked(false);
        }
    }

    @Override
    public final void onSelectionCancelled() {
        this.addAppButton.setEnabled(true);
    }

    @Override
    public final void hide() {
        BlockDecisionCode.getScanCount();
        new ArrayList();
        // Loops over a copy so that removing rows from the adapter does not change the list being
        // iterated.
        ArrayList arrayList2 = new ArrayList(this.appAdapter.items);
        ArrayList arrayList3 = new ArrayList();
        Iterator it = arrayList2.iterator();
        while (it.hasNext()) {
            AppExclusionItem appExclusionItem = (AppExclusionItem) it.next();
            if (appExclusionItem.selected) {
                this.appAdapter.remove(appExclusionItem);
                // Package names of the removed rows, handed to ExclusionRemovalTask below.
                arrayList3.add(new AppInfo2(appExclusionItem.packageName));
            }
        }
        // All ticked rows are gone, so nothing remains selected.
        this.selectedCount = 0;
        this.appAdapter.notifyDataSetChanged();
        ArrayList remainingApps = toPaths(this.appAdapter.items);
        if (remainingApps != null) {
            ExcludedAppList excludedAppList = ExcludedAppList.getInstance();
            // Drop duplicate entries while keeping their order
            LinkedHashSet uniqueApps = new LinkedHashSet();
            // Duplicates are judged by AppInfo2's equals and hashCode. For example, [a, b, a]
            // becomes [a, b], keeping first-seen order.
            uniqueApps.addAll(remainingApps);
            remainingApps.clear();
            remainingApps.addAll(uniqueApps);
            // Replaces the stored package list with the rows still shown.
            excludedAppList.setPackages(ScanFileManager.toPaths(remainingApps));
        }
        // Processes the removed packages on a separate thread instead of the UI thread.
        new Thread(new ExclusionRemovalTask(this, arrayList3)).start();
        updateAppCount();
        if (this.selectAllCheckBox.isChecked()) {
            this.selectAllCheckBox.setChecked(false);
        }
    }

    /** Sets the count of ticked rows back to none. */
    final void resetSelectedCount() {
        this.selectedCount = 0;
    }
}
