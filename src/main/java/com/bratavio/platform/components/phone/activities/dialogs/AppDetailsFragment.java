/*
 * Shows one app's details screen with performance and network tabs and safelist, uninstall and
 * kill buttons for that package. The fragment arguments carry the package, the app name, the
 * origin (ARRIVING_FROM), and the running and group flags. getTabs stores them in the arguments
 * field, which onCreate and onCreateView then read, so getTabs must run before both. Each button
 * acts on the package and sends an analytics event. Uninstall opens the system uninstall screen,
 * after the device admin settings screen when the package is an active admin, and onResume sees a
 * finished uninstall when the package can no longer be found.
 */
package com.bratavio.platform.components.phone.activities.dialogs;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Toast;

import com.bratavio.platform.R;
import com.bratavio.platform.app.BrataVioApp;
import com.bratavio.platform.components.phone.activities.ScrOptimizeDeviceHome;
import com.bratavio.platform.components.services.analytics.AnalyticsTracker;
import com.bratavio.platform.performance.KillSettings;
import com.bratavio.platform.ui.UiHelpers;
import com.bratavio.platform.utils.AppInfo2;
import com.bratavio.platform.utils.DeviceAdminHelper;

import java.util.ArrayList;

public class AppDetailsFragment extends PhoneTabsFragment implements View.OnClickListener {
    /**
     * Request code for the device admin settings screen, distinct from the code 1 used for the
     * uninstall screen; as a final field with a constant initializer it can serve as a switch case
     * label in onActivityResult.
     */
    private final int deviceAdminRequestCode = 3;
    /**
     * Package and activity used to open the settings device admin screen by explicit class name,
     * with the active admin component passed under deviceAdminExtra.
     */
    private final String settingsPackage = "com.android.settings";
    private final String deviceAdminActivity = "com.android.settings.DeviceAdminAdd";
    private final String deviceAdminExtra = "android.app.extra.DEVICE_ADMIN";

    private Button addToSafelistButton;
    private Button uninstallButton;
    private Button killAppButton;
    private String packageName;
    private boolean safelisted;
    private boolean isRunning;
    /**
     * Set once an uninstall screen has been launched; for dashboard arrivals onResume looks the
     * package up again only when this is true.
     */
    private boolean pendingUninstall;
    /**
     * True when ARRIVING_FROM is 1; it decides the button rules, the uninstall check in onResume
     * and which list returnToOptimizeHome opens.
     */
    private boolean fromDashboard;
    private View rootView;
    /**
     * Arguments cached by getTabs; null until getTabs has run.
     */
    private Bundle arguments;

    @Override
    public View onCreateView(LayoutInflater layoutinflater, ViewGroup viewgroup, Bundle savedInstanceState) {
        rootView = layoutinflater.inflate(R.layout.phone_frg_od_tabs, viewgroup, false);

        // ARRIVING_FROM 1 means the dashboard; any other value, including a missing key, which
        // Bundle.getInt reads as 0, does not.
        fromDashboard = (getArguments().getInt("ARRIVING_FROM")) == 1 ? true : false;
        packageName = arguments.getString("APP_PACKAGE_NAME");
        // The contains test uses a fresh AppInfo2, so it matches excluded-list entries through
        // AppInfo2 equality.
        safelisted = KillSettings.getExcludedApps().contains(new AppInfo2(packageName));
        isRunning = getArguments().getBoolean("IS_RUNNING");

        addToSafelistButton = (Button) rootView.findViewById(R.id.btnAddToSafelist);
        uninstallButton = (Button) rootView.findViewById(R.id.btnUninstall);
        killAppButton = (Button) rootView.findViewById(R.id.btnKillApp);

        AppInfo2 appInfo = new AppInfo2(packageName);
        boolean isSystem = appInfo.isSystem;
        // These two labels arrive in place of a package name and, like group and system entries,
        // get no enabled buttons when coming from the dashboard.
        boolean isFrameworkApp = packageName.equals("Android OS Framework");
        boolean isGroupApp = getArguments().getBoolean("GROUP");
        boolean isUninstalledApp = packageName.equals("Uninstalled Apps");

        // Example: a system app opened from the dashboard keeps the layout's default button states
        // and has no listeners, while the same app reached another way follows the normal rules.
        if (fromDashboard && (isFrameworkApp || isGroupApp || isSystem || isUninstalledApp)) {
            // Buttons are left untouched for these entries
        } else {
            // Normal Flow
            if (isRunning) {
                // Kill is offered only when the caller reported the app as running.
                killAppButton.setEnabled(true);
                killAppButton.setOnClickListener(this);
            }

            if (!safelisted) {
                // Only apps that are not already safelisted get the safelist action.
                addToSafelistButton.setEnabled(true);
                addToSafelistButton.setOnClickListener(this);
            }

            // Uninstall is enabled for every package in the normal flow, unless the prefix check
            // below disables it again.
            uninstallButton.setEnabled(true);
            uninstallButton.setOnClickListener(this);

            // Packages under this app's own prefix have all three buttons disabled again; the
            // listeners stay attached, but disabled buttons do not deliver clicks.
            if (packageName.startsWith("com.bratavio.platform")) {
                addToSafelistButton.setEnabled(false);
                uninstallButton.setEnabled(false);
                killAppButton.setEnabled(false);
            }
        }

        return rootView;
    }

    /**
     * Select tab based on where the control came from
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Reads arguments, so getTabs must already have filled it. ARRIVING_FROM 1 selects the
        // second tab (network monitor); 0 and every other value select the first.
        switch (arguments.getInt("ARRIVING_FROM")) {
            case 0:
                selectTab(0);
                break;
            case 1:
                selectTab(1);
                break;
            default:
                selectTab(0);
                break;
        }
    }

    /**
     * Creates the tabs for this screen
     */
    @Override
    protected final TabInfo[] getTabs() {
        // Caches the arguments for onCreate, onCreateView and createTab, and sets the title from
        // APP_NAME.
        arguments = getArguments();
        setTitle(arguments.getString("APP_NAME"));

        // Tab order fixes the indices used by selectTab in onCreate: 0 is performance, 1 is
        // network.
        return new TabInfo[]{
                createTab(R.string.phone_lbl_optimize_tab_heading_Performance_Monitor, PerformanceMonitorFragment.class),
                createTab(R.string.phone_lbl_optimize_tab_heading_Network_Monitor, NetworkUsageFragment.class)
        };
    }

    private TabInfo createTab(int labelResId, Class<? extends Fragment> fragmentClass) {
        // Each tab is given this screen's arguments, so it works on the same package.
        return new TabInfo(labelResId, fragmentClass, arguments);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Finishes the host activity when the optimize service group is disabled; the method still
        // goes on to the uninstall checks below.
        if (!BrataVioApp.getInstance().getActivityTracker().isServiceGroupEnabled(R.array.service_group_optimize)) {
            if (getActivity() != null) {
                getActivity().finish();
            }
        }

        // If app was uninstalled while on this screen, due to pendingUninstall, go back to previous screen without any message
        if (fromDashboard) {
            // From the dashboard, the package is looked up again only after an uninstall was
            // started here.
            if (pendingUninstall) {
                AppInfo2 appInfo = new AppInfo2(packageName);
                if (appInfo.notFound) {
                    returnToOptimizeHome();
                }
            }
        } else {
            // Otherwise every resume checks the package again, so an app removed by any means
            // sends the user back.
            AppInfo2 appInfo = new AppInfo2(packageName);
            if (appInfo.notFound) {
                returnToOptimizeHome();
            }
        }
    }

    @Override
    public final String getScreenName() {
        return null;
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.btnAddToSafelist) {
            // The whitelist call takes a list, so the single package is wrapped in one.
            ArrayList<AppInfo2> app = new ArrayList<AppInfo2>();
            app.add(new AppInfo2(packageName));
            new KillSettings().addToWhitelist(app);
            UiHelpers.showCenteredToast(getString(R.string.phone_msg_pf_add_application_safe_list), Toast.LENGTH_SHORT);
            // Disabling the button and dropping its listener stop a second add while this screen
            // stays open.
            addToSafelistButton.setEnabled(false);
            addToSafelistButton.setOnClickListener(null);
            AnalyticsTracker.getInstance().sendEvent("OptimizeDevice",
                    "Clicked",
                    getString(R.string.phone_ga_od_event_add_to_safe_list));
        } else if (id == R.id.btnUninstall) {
            // An active device admin package goes to the settings device admin screen first, and
            // onActivityResult then opens the uninstall screen.
            ComponentName activeAdmin = DeviceAdminHelper.getInstance().findActiveAdmin(packageName);
            if (activeAdmin != null) {
                Intent intent = new Intent();
                intent.setClassName(settingsPackage, deviceAdminActivity);
                intent.putExtra(deviceAdminExtra, activeAdmin);
                startActivityForResult(intent, deviceAdminRequestCode);
            } else {
                // Marks the uninstall as started so that onResume checks for the package on
                // return.
                pendingUninstall = true;
                Uri packageURI = Uri.fromParts("package", packageName, null);
                Intent uninstallIntent = new Intent(Intent.ACTION_DELETE, packageURI);
                // NO_HISTORY keeps the uninstall screen off the back stack once the user leaves
                // it.
                uninstallIntent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                // Request code 1 has no case in onActivityResult; the outcome shows up in onResume
                // through AppInfo2.notFound.
                startActivityForResult(uninstallIntent, 1);
            }

            AnalyticsTracker.getInstance().sendEvent("OptimizeDevice",
                    "Clicked",
                    getString(R.string.phone_ga_od_event_uninstall_app));
        } else if (id == R.id.btnKillApp) {
            ActivityManager activityManager = (ActivityManager) BrataVioApp.getInstance().getContext().getSystemService(Context.ACTIVITY_SERVICE);
            // Only background processes of the package are ended, and the screen then closes
            // without checking whether any were.
            activityManager.killBackgroundProcesses(packageName);
            UiHelpers.showCenteredToast(getString(R.string.phone_msg_pf_app_kill), Toast.LENGTH_SHORT);
            AnalyticsTracker.getInstance().sendEvent("OptimizeDevice",
                    "Clicked",
                    getString(R.string.phone_ga_od_event_kill_app));
            returnToOptimizeHome();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
            // resultCode is not checked, so the uninstall screen opens whenever the settings
            // screen returns with this code.
            case deviceAdminRequestCode:
                // Device admin screen done, continue with the uninstall
                pendingUninstall = true;
                Uri packageURI = Uri.fromParts("package", packageName, null);
                Intent uninstallIntent = new Intent(Intent.ACTION_DELETE, packageURI);
                uninstallIntent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                startActivityForResult(uninstallIntent, 1);
                break;
        }
    }

    /**
     * Closes the host activity and starts ScrOptimizeDeviceHome with a fragmentclass extra: the
     * app data usage list for dashboard arrivals, the third-party apps list otherwise.
     */
    private void returnToOptimizeHome() {
        if (fromDashboard) {
            getActivity().finish();
            Intent appDataUsageScreenIntent = new Intent(getActivity(), ScrOptimizeDeviceHome.class);
            appDataUsageScreenIntent.putExtra("fragmentclass", AppDataUsageFragment.class.getName());
            startActivity(appDataUsageScreenIntent);
        } else {
            getActivity().finish();
            Intent optimizeHomeIntent = new Intent(getActivity(), ScrOptimizeDeviceHome.class);
            optimizeHomeIntent.putExtra("fragmentclass", ThirdPartyAppsFragment.class.getName());
            startActivity(optimizeHomeIntent);
        }
    }

}
