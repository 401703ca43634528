/*
 * Hosts two tabs over one content frame. Choosing the all-apps tab puts a new AppListFragment in
 * the frame, and choosing the blocked-apps tab puts a new BlockedAppsFragment there. onCreateView
 * inflates the layout and calls setupTabs, which wires both tabs to onClick and picks the starting
 * tab. onSaveInstanceState records the selected tab in fields. Because the instance is retained, a
 * later setupTabs re-selects that tab instead of replacing the content.
 */
package com.bratavio.platform.components.tablet.activities.fragments;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bratavio.platform.R;
import com.bratavio.platform.components.views.CustomTabRelativeLayout;

public final class AppControlFragment extends FragmentHooks
    implements View.OnClickListener {

    View rootView;

    private CustomTabRelativeLayout allAppsTab;
    private CustomTabRelativeLayout blockedAppsTab;
    private int layoutRes = R.layout.tablet_fw_appctrl_tab;
    private int index = 0;
    private boolean stateSaved = false;
    private String restoredTab;
    Bundle savedState;

    String title = "";
    String subtitle = "";

    /**
     * Stores index 0 and the default layout id as arguments. onCreateView reads the layout back
     * from them and falls back to layoutRes.
     */
    public AppControlFragment() {

        Bundle args = new Bundle();
        args.putInt("index", index);
        args.putInt("layout", layoutRes);
        setArguments(args);
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, 
        Bundle savedInstanceState) {
        // Without a parent container no view is built, so the fragment shows nothing.
        if (container == null) return null;

        rootView = inflater.inflate(
            getArguments().getInt("layout", layoutRes),
            container, false
        );

        // The instance is kept across configuration changes, so stateSaved and restoredTab stay
        // set for setupTabs to read.
        setRetainInstance(true);

        savedState = savedInstanceState;
        setupTabs();

        return rootView;
    }

    private void setupTabs() {
        allAppsTab = (CustomTabRelativeLayout) rootView.findViewById(R.id.appctrl_allapps_tab);
        blockedAppsTab = (CustomTabRelativeLayout) rootView.findViewById(R.id.appctrl_blockedapps_tab);

        allAppsTab.setOnClickListener(this);
        blockedAppsTab.setOnClickListener(this);

        // On first setup, blocked is clicked and then all-apps. Both transactions commit, but the
        // all-apps list is committed last and its tab ends up selected.
        if (!stateSaved) {
            onClick(blockedAppsTab);
            onClick(allAppsTab);
        } else {
            // If state was saved with neither tab recorded, both tabs are left as they are.
            if (restoredTab != null && restoredTab.equals("files")) {
                selectTab(blockedAppsTab);
            } else if (restoredTab != null && restoredTab.equals("apps")) {
                selectTab(allAppsTab);
            }
        }
    }

    @Override
    public final void onResume() {

        // Tab setup runs again only while the fragment is visible.
        if (isVisible()) {
            setupTabs();
        }

        if (allAppsTab != null) {
            allAppsTab.invalidate();
        }
        super.onResume();
    }

    /**
     * Keeps exactly one tab selected. Any tab other than allAppsTab is treated as the blocked-apps
     * tab.
     */
    private void selectTab(CustomTabRelativeLayout tab) {
        tab.setTabSelected(true);
        if (tab == allAppsTab) {
            blockedAppsTab.setTabSelected(false);
        } else {
            allAppsTab.setTabSelected(false);
        }
    }

    @Override
    public final void onClick(View view) {
        int viewId = view.getId();

        FragmentTransaction ft = getFragmentManager().beginTransaction();

        // Each branch commits a fresh fragment into the same content frame and replaces whatever
        // was there.
        if (viewId == R.id.appctrl_allapps_tab) {
            selectTab(allAppsTab);
            ft.replace(R.id.fl_fw_appctrl_content, new AppListFragment());
            ft.commit();
        } else if (viewId == R.id.appctrl_blockedapps_tab) {
            selectTab(blockedAppsTab);
            BlockedAppsFragment blockedAppsFragment = new BlockedAppsFragment();
            FragmentTransaction blockedFt = getFragmentManager().beginTransaction();
            blockedFt.replace(R.id.fl_fw_appctrl_content, blockedAppsFragment);
            blockedFt.commit();
        }
    }

    @Override
    public final void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // These values go into fields, not outState. They outlast the view only because the
        // instance is retained.
        stateSaved = true;
        if (allAppsTab.isTabSelected()) {
            restoredTab = "apps";
        } else if (blockedAppsTab.isTabSelected()) {
            restoredTab = "files";
        }
    }
}
