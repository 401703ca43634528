/*
 * Builds and shows a checklist of installed apps and returns the checked package names. onCreate
 * starts an AsyncLoader with this fragment as its Store. fetch reads the fragment arguments,
 * filters and sorts the installed apps, and put swaps the result into items and rebinds the list.
 * Each row is a map whose "key" is the package name and whose "value" is the checked flag.
 * onItemClick edits that flag, and hasSelection and onClick read it back, so the scan button is
 * enabled only while some row is checked.
 */
package com.bratavio.platform.components.phone.activities.dialogs.fragments;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.bratavio.platform.R;
import com.bratavio.platform.app.BrataVioApp;
import com.bratavio.platform.async.AsyncLoader;
import com.bratavio.platform.async.Store;
import com.bratavio.platform.threat.ScanFileManager;
import com.bratavio.platform.utils.AppInfo2;
import com.bratavio.platform.utils.DeviceUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

/**
 * Dialog to display the installed apps list. The apps can be selected, and the
 * scanning can be initiated. The selected package names are returned in the
 * "APP_LIST" extra of the result intent.
 */
public class AppPickerFragment extends BaseDialogFragment implements View.OnClickListener, AdapterView.OnItemClickListener, Store {
    ListView lvList;

    private View rootView;
    private Button scanButton;
    private Button cancelButton;
    private RelativeLayout emptyView;
    private SimpleAdapter adapter;
    /**
     * Row data shared by the adapter and the click handlers; each map holds "key" (package name
     * String) and "value" (Boolean checked state).
     */
    private List<HashMap<String, Object>> items;
    /**
     * Set from the SHOW_PREVIOUSLY_SELECTED_APPS_IN_LIST argument in fetch; when false, previously
     * selected apps are left out of the list instead of being shown checked.
     */
    private boolean showPreviouslySelected = true;
    /**
     * Cancelled and cleared in onDestroyView; onCreate cancels any existing one before starting a
     * new load.
     */
    private AsyncLoader loader = null;

    @SuppressWarnings("unchecked")
    @Override
    public final void put(int requestCode, Object result) {
        // The result argument is the list built by fetch; it replaces items on the UI thread.
        items = (List<HashMap<String, Object>>) result;
        bindAdapter();
        // Undoes the progress and busy state that start turned on.
        setProgressVisible(false);
        setBusy(false);
    }

    @SuppressWarnings("unchecked")
    @Override
    public final Object fetch(int op) {
        boolean selected;
        String key;
        List<HashMap<String, Object>> loaded = new ArrayList<HashMap<String, Object>>();
        Bundle arguments = getArguments();
        ArrayList<String> previouslySelectedAppsFqp = new ArrayList<String>();
        if (arguments != null) {
            previouslySelectedAppsFqp = arguments.getStringArrayList("PREVIOUSLY_SELECTED_APPS");
            showPreviouslySelected = arguments.getBoolean("SHOW_PREVIOUSLY_SELECTED_APPS_IN_LIST", true);
        }
        // Missing arguments or a missing PREVIOUSLY_SELECTED_APPS list both fall back to an empty
        // list, so no row starts checked.
        if (previouslySelectedAppsFqp == null) {
            previouslySelectedAppsFqp = new ArrayList<String>();
        }
        List<AppInfo2> previouslySelectedApps = new ArrayList<AppInfo2>();
        // Wrapped in AppInfo2 so the contains check below compares installed apps by AppInfo2
        // equality.
        for (String fqp : previouslySelectedAppsFqp) {
            previouslySelectedApps.add(new AppInfo2(fqp));
        }

        boolean isSafeList = false;
        if (arguments != null) {
            isSafeList = arguments.getBoolean("MANAGE_SAFE_LIST", false);
        }

        ScanFileManager threatManager = new ScanFileManager();
        ArrayList<AppInfo2> activeThreats = threatManager.getActiveThreats();

        // Hidden apps are requested only on a rooted device and only when not managing the safe
        // list.
        boolean fetchHiddenApps = (DeviceUtils.hasRootAccess() && !isSafeList);

        AppInfo2[] apps = AppInfo2.getInstalledAppArray(fetchHiddenApps);

        for (AppInfo2 app : apps) {
            selected = false;
            key = app.packageName;
            String sCurrentPackageName = BrataVioApp.getInstance().getContext().getApplicationContext().getPackageName();

            if (key.equals(sCurrentPackageName)) {
                continue; // Skip App's own package name
            }

            boolean fitForDisplay = true;
            // A previously selected app starts checked; for example, if app X was selected before
            // and SHOW_PREVIOUSLY_SELECTED_APPS_IN_LIST is false, X gets no row at all.
            if (previouslySelectedApps.contains(app)) {
                selected = true;
                if (!showPreviouslySelected) {
                    fitForDisplay = false;
                }
            }

            // Apps listed as active threats are kept out of scan selection but still appear when
            // managing the safe list.
            if (!isSafeList && activeThreats.contains(app)) {
                fitForDisplay = false;
            }

            if (fitForDisplay) {
                HashMap<String, Object> map = new HashMap<String, Object>(2);
                map.put("key", key);
                map.put("value", selected);
                loaded.add(map);
            }
        }

        // An empty list skips sorting and is returned as is, which updateEmptyView later shows as
        // the empty message.
        if (loaded.size() > 0) {
            Collections.sort(loaded, new AppItemComparator(this));
        }
        return loaded;
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // items must exist before onStart binds it; put replaces it once loading finishes.
        items = new ArrayList<HashMap<String, Object>>();
        if (loader != null) {
            loader.cancel();
        }
        loader = new AsyncLoader(0, this);
        loader.start();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        setTitle(getString(R.string.phone_title_scan_select_apps));
        rootView = inflater.inflate(R.layout.phone_dlg_frg_scan_selected_apps_files, container, false);
        emptyView = (RelativeLayout) rootView.findViewById(R.id.vgEmpty);
        lvList = (ListView) rootView.findViewById(R.id.lvList);
        lvList.setOnItemClickListener(this);
        cancelButton = (Button) rootView.findViewById(R.id.btnCancel);
        cancelButton.setOnClickListener(this);
        scanButton = (Button) rootView.findViewById(R.id.btnScan);
        scanButton.setOnClickListener(this);

        Bundle arguments = getArguments();
        if (arguments != null) {
            // getInt gives 0 when POSITIVE_BUTTON_TEXT is absent, so 0 keeps the layout's own scan
            // label; any other value is used as a string resource id.
            int posText = arguments.getInt("POSITIVE_BUTTON_TEXT");
            if (posText != 0) {
                scanButton.setText(posText);
            }
        }

        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Binds whatever items holds now. The list may still be empty until put rebinds after
        // loading.
        bindAdapter();
    }

    private void updateEmptyView() {
        // True when items has rows, which shows the list; otherwise the empty message replaces the
        // loading text set in start and scan is disabled.
        boolean isEmptyListViewVisible = items.size() > 0;

        if (isEmptyListViewVisible) {
            emptyView.setVisibility(View.GONE);
            lvList.setVisibility(View.VISIBLE);
        }
        else {
            emptyView.setVisibility(View.VISIBLE);
            lvList.setVisibility(View.GONE);
            TextView tvEmptyListMsg = (TextView) rootView.findViewById(R.id.tvEmptyListMsg);
            tvEmptyListMsg.setText(R.string.phone_msg_scan_app_empty_list);
            scanButton.setEnabled(false);
        }
    }

    @SuppressWarnings("unchecked")
    private void bindAdapter() {
        // Maps each row's "key" to the name view and its "value" to the checkbox.
        String[] from = new String[] { "key", "value" };
        int[] to = new int[] { R.id.tvName, R.id.cbSelect };

        // A new adapter is built on each bind so that it wraps the current items list; the scan
        // button then follows that list's checked flags.
        adapter = new AppListAdapter(this, getActivity(), items, from, to);
        lvList.setAdapter(adapter);
        updateEmptyView();
        scanButton.setEnabled(hasSelection());
    }

    @SuppressWarnings("unchecked")
    private boolean hasSelection() {
        // Stops at the first checked row; an empty adapter returns false, which keeps scan
        // disabled.
        boolean selectedFound = false;
        int count = adapter.getCount();
        for (int i = 0; i < count; i++) {
            HashMap<String, Object> item = (HashMap<String, Object>) adapter.getItem(i);
            boolean checked = (Boolean) item.get("value");
            if (checked) {
                selectedFound = true;
                break;
            }
        }
        return selectedFound;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The loader is cancelled before the view fields are nulled, because put and start reach
        // into those views.
        if (loader != null) {
            loader.cancel();
            loader = null;
        }
        rootView = null;
        emptyView = null;
        lvList = null;
        cancelButton = null;
        scanButton = null;
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        CheckBox cbSelect = (CheckBox) view.findViewById(R.id.cbSelect);
        // Toggles from the row's visible checkbox, then writes the new state into the row map,
        // because hasSelection and onClick read the map, not the checkbox.
        boolean isChecked = !cbSelect.isChecked();
        cbSelect.setChecked(isChecked);
        HashMap<String, Object> map = (HashMap<String, Object>) lvList.getAdapter().getItem(position);
        map.put("value", isChecked);
        // Assumes the adapter position equals the index in items.
        items.set(position, map);

        lvList.setItemChecked(position, isChecked);
        adapter.notifyDataSetChanged();
        updateEmptyView();
        scanButton.setEnabled(hasSelection());
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btnScan) {
            ListAdapter adapter = lvList.getAdapter();
            ArrayList<String> selectedItems = new ArrayList<String>(2);
            // Collects the "key" of every checked row; a package whose AppInfo2 reports notFound
            // is dropped, so the list can be shorter than the checked count, or empty.
            for (int i = 0; i < adapter.getCount(); i++) {
                HashMap<String, Object> item = (HashMap<String, Object>) adapter.getItem(i);
                boolean checked = (Boolean) item.get("value");
                if (checked) {
                    String fqp = (String) item.get("key");
                    AppInfo2 app = new AppInfo2(fqp);
                    if (!app.notFound) {
                        selectedItems.add(fqp);
                    }
                }
            }
            // Dismisses with true and then sends RESULT_OK with the APP_LIST extra; the cancel
            // branch dismisses with false and sets no result here.
            dismissDialog(true);
            Intent intent = new Intent();
            intent.putStringArrayListExtra("APP_LIST", selectedItems);
            setResult2(Activity.RESULT_OK, intent);
        }
        else if (id == R.id.btnCancel) {
            dismissDialog(false);
        }
    }

    @Override
    public final void start(int requestCode) {
        // Shows progress and switches the empty-list text to the loading message until put or
        // discard clear the busy state.
        setProgressVisible(true);
        setBusy(true);
        TextView tvEmptyListMsg = (TextView) rootView.findViewById(R.id.tvEmptyListMsg);
        tvEmptyListMsg.setText(R.string.phone_msg_scan_app_loading_list);
    }

    @Override
    public final void discard(int requestCode) {
        setProgressVisible(false);
        setBusy(false);
    }
}
