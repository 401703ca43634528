/*
 * Shows the apps whose uid appears in the store's background uid list, and lets the user remove
 * them from it. loadAppList walks the installed packages and keeps those whose uid token is listed
 * and that hold the INTERNET permission. It merges packages that share a uid into one entry, shows
 * uid 1000 as a single System Apps row, and turns the entries into sorted adapter rows. The delete
 * button cuts each selected row's token from working copies of the mobile, Wi-Fi, roaming and
 * background lists, then opens a confirmation dialog. hide() then writes those copies to the
 * store, refreshes firewall rules, reports the removal and reloads the list, so it relies on the
 * delete step having filled the copies first.
 */
package com.bratavio.platform.components.tablet.activities.fragments;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import com.bratavio.mobsec.core.Logger;
import com.bratavio.platform.R;
import com.bratavio.platform.components.tablet.activities.ScrFwSettings;
import com.bratavio.platform.firewall.AppInfoHelper;
import com.bratavio.platform.firewall.AppNameResolver;
import com.bratavio.platform.firewall.AppSelectionStore;
import com.bratavio.platform.firewall.AppTrackingEvent;
import com.bratavio.platform.firewall.BlockedAppsAdapter;
import com.bratavio.platform.firewall.FirewallReportDao;
import com.bratavio.platform.firewall.FirewallRules;
import com.bratavio.platform.threat.ScanFileManager;
import com.bratavio.platform.tools.update.ConfirmationDialog;
import com.bratavio.platform.ui.UiHelpers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Fragment that holds the loaded entries, the selection state and the pending list edits between
 * the delete click and hide(). It handles clicks on the select-all box and the delete icon itself.
 */
public final class BlockedAppsFragment extends FragmentHooks implements
		View.OnClickListener, AdapterView.OnItemSelectedListener {

	private int fragmentIndex = 0;

	/**
	 * The constructor stores this in the arguments, and onCreateView inflates the layout read back
	 * from there, falling back to this value.
	 */
	private int layoutResId = R.layout.tablet_fw_appctrl_blockedapps_content;

	View rootView;

	/**
	 * One entry per uid found in the background list, in package order, with uid 1000 put at the
	 * front when it is listed.
	 */
	ArrayList<AppInfo> appEntries;

	/**
	 * After loadAppList this points to the same list object as appEntries, not a copy.
	 */
	public ArrayList<AppInfo> visibleEntries;

	/**
	 * Working copies of the store's mobile, Wi-Fi, roaming and background uid lists. Each is a run
	 * of tokens ending in "|"; the delete click edits them and hide() writes them back.
	 */
	String allowedUids;
	String wifiAllowedUids;
	String blockedUids;
	String blockedLabels;

	/**
	 * Rebuilt on every loadAppList, and set to null by hide() before reloading.
	 */
	BlockedAppsAdapter appAdapter;

	/**
	 * Taken from ScrFwSettings when the view is created; loadAppList iterates it, so it must be
	 * set by then.
	 */
	public List<PackageInfo> installedPackages;

	AppInfoHelper appManager;

	ListView listView;

	ScanFileManager dataHolder = new ScanFileManager();

	public PackageManager packageManager;

	public CheckBox selectAllCheckBox;

	ImageView deleteButton;

	/**
	 * Static, so it is shared across instances; each select-all click on a non-empty list flips
	 * it.
	 */
	public static boolean allSelected = false;

	/**
	 * Set when a uid 1000 package is met while loading, and used as the icon of the System Apps
	 * entry; being static, it keeps a value from an earlier load if none is met.
	 */
	private static Drawable systemAppIcon;

	AppSelectionStore firewallSettings;

	/**
	 * Count and comma-joined names of the rows removed by the last delete click; hide() sends the
	 * names in its event.
	 */
	int selectedCount;
	String pendingLabels;

	/**
	 * Rows handed to the adapter, rebuilt by each loadAppList.
	 */
	public ArrayList<com.bratavio.platform.firewall.AppInfo> adapterItems;
	public String extraText = "";
	public boolean paused = false;

	@Override
	public void onPause() {
		paused = true;
		super.onPause();
	}	

	public BlockedAppsFragment() {
		// Puts the index and layout into the arguments so onCreateView can read the layout back.
		Bundle args = new Bundle();
		args.putInt("_index", this.fragmentIndex);
		args.putInt("layout", this.layoutResId);

		this.setArguments(args);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Retains the instance across configuration changes, so the fields here survive an
		// activity restart.
		this.setRetainInstance(true);
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = null;
		// Without a container there is nothing to attach to, so no view is built and null is
		// returned.
		if (container == null) {
			return rootView;
		}

		this.setRetainInstance(true);
		appManager = new AppInfoHelper();
		packageManager = getActivity().getPackageManager();

		rootView = inflater.inflate(this.getArguments().getInt("layout",
				this.layoutResId), container, false);
		this.rootView = rootView;
		// define views
		selectAllCheckBox = (CheckBox) rootView
				.findViewById(R.id.cbSelectAllApps);
		selectAllCheckBox.setOnClickListener(this);

		deleteButton = (ImageView) rootView.findViewById(R.id.ivDeleteApp);
		deleteButton.setOnClickListener(this);

		firewallSettings = AppSelectionStore.getInstance();
		// The select-all box and delete icon are usable only while the firewall is enabled, and
		// the list is loaded only then; otherwise a toast asks the user to enable it.
		selectAllCheckBox.setEnabled(firewallSettings.isEnabled());
		deleteButton.setEnabled(firewallSettings.isEnabled());
		listView = (ListView) rootView.findViewById(R.id.lvBlockedAppList);
		installedPackages = ScrFwSettings.installedPackages;
		if (firewallSettings.isEnabled())
			loadAppList();
		else
			UiHelpers.showCenteredToast("Please enable Firewall to access this feature", Toast.LENGTH_SHORT);
		return rootView;
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position,
			long id) {

	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {

	}

	/**
	 * Builds entries from installedPackages, then adapter rows, then a new adapter on listView.
	 * Example: apps labelled a and b that both have uid 10052, with the background list "10052|",
	 * give one entry labelled "a,b" with the group icon.
	 */
	private void loadAppList() {
		firewallSettings = AppSelectionStore.getInstance();
		String blockedAppUIDs = firewallSettings.getBackgroundUids();
		if (appEntries != null)
			appEntries.clear();
		appEntries = new ArrayList<AppInfo>();
		PackageInfo pkg;
		String label = "";
		firewallSettings = AppSelectionStore.getInstance();
		for (int iC = 0; iC < installedPackages.size(); iC++) {
			pkg = installedPackages.get(iC);
			label = firewallSettings.getBackgroundUids();

			// skip apps whose uid is not in the blocked list
			if (!(label.contains(AppNameResolver.getAppUid(pkg.packageName)
					.toString()
					+ "|")))
				continue;

			// only apps holding the INTERNET permission are listed
			if (PackageManager.PERMISSION_GRANTED != packageManager
					.checkPermission("android.permission.INTERNET",
							pkg.packageName))
				continue;

			if (AppNameResolver.getAppUid(pkg.packageName) == "1000")
				continue;

			// A package whose uid already has an entry joins that entry; a new uid gets a new
			// entry.
			int uidIndex = findEntryIndex(appEntries,
					AppNameResolver.getAppUid(pkg.packageName).toString());
			if (uidIndex == -1) {
				AppInfo packageInfo = new AppInfo(this);
				// The entry's packageName holds the app label and its label holds the package
				// name; description holds the uid string that findEntryIndex and the later checks
				// match on.
				packageInfo.packageName = pkg.applicationInfo.loadLabel(
						packageManager).toString();
				packageInfo.label = pkg.packageName;
				packageInfo.description = AppNameResolver.getAppUid(
						pkg.packageName).toString();
				packageInfo.category = pkg.versionName;
				packageInfo.count = pkg.versionCode;
				packageInfo.icon = pkg.applicationInfo.loadIcon(packageManager);
				;

				// A uid 1000 package is not listed on its own; only its icon is kept for the
				// System Apps entry.
				if (!packageInfo.description.equals("1000"))
					appEntries.add(packageInfo);
				else
					systemAppIcon = getResources().getDrawable(
							R.drawable.ic_android_apps);
			} else {
				// apps sharing a uid are grouped into one entry
				appEntries.get(
						uidIndex).packageName = appEntries.get(uidIndex).packageName
						.concat(","
								+ pkg.applicationInfo.loadLabel(packageManager)
										.toString());
				appEntries
						.get(uidIndex).icon = getResources()
						.getDrawable(R.drawable.tablet_ic_app_group);
			}

		}

		// When uid 1000 is in the list, one System Apps entry goes at the front in place of the
		// individual system packages.
		if (AppSelectionStore.getInstance().getBackgroundUids()
				.contains("1000|")) {
			AppInfo packageInfo = new AppInfo(this);
			packageInfo.packageName = "System Apps";
			packageInfo.label = "";
			packageInfo.description = "1000";
			packageInfo.count = 1;
			packageInfo.category = "SystemApps";
			packageInfo.icon = systemAppIcon;

			appEntries.add(0, packageInfo);

		}
		int iU = appEntries.size();

		for (int i = 0; i < iU; i++) {
			AppInfo sApp = appEntries.get(i);
			// Logs each entry at level 3 as label, package, version name and version code,
			// separated by tabs.
			Logger.log("GENERAL", 3,
					sApp.packageName + "\t" + sApp.label + "\t"
							+ sApp.category + "\t" + sApp.count);
		}
		visibleEntries = appEntries;

		adapterItems = new ArrayList<com.bratavio.platform.firewall.AppInfo>();

		appAdapter = null;
		boolean itemSelected = false;
		boolean containsSystemApp = blockedAppUIDs.contains("1000|");
		// A row starts selected only when its uid token is missing from the list read at the
		// start.
		for (int i = 0; i < visibleEntries.size(); i++) {
			if (blockedAppUIDs.contains(visibleEntries.get(i).description + "|"))
				itemSelected = false;
			else
				itemSelected = true;
			// Uid 1000 entries are skipped here and added once after the loop with the Android
			// apps icon.
			if (!visibleEntries.get(i).description.equals("1000")) {
				adapterItems
						.add(new com.bratavio.platform.firewall.AppInfo(
								visibleEntries.get(i).icon,
								visibleEntries.get(i).packageName.toString(),
								visibleEntries.get(i).description.toString(),
								itemSelected, true, true));
			}
		}

		if (containsSystemApp) {
			adapterItems
					.add(new com.bratavio.platform.firewall.AppInfo(
							this.getActivity().getResources()
									.getDrawable(R.drawable.ic_android_apps),
							"System Apps", "1000", itemSelected, true, true));

		}

		// Rows are ordered by ContactNameComparator before the adapter sees them, so the System
		// Apps row's final place is set here.
		Collections.sort(adapterItems, new ContactNameComparator(this));

		// if appAdapter is not yet created
		if (appAdapter == null) {
			// appAdapter was cleared above, so a new adapter is built and attached on each load.
			appAdapter = new BlockedAppsAdapter(this.getActivity(),
					adapterItems, this);
			listView.setAdapter(appAdapter);
		} else {
			appAdapter.notifyDataSetChanged();
		}
		listView.setEnabled(firewallSettings.isEnabled());

	}

	/**
	 * Returns the index of the first entry whose description equals str, or -1 when none does or
	 * the list is empty.
	 */
	private static int findEntryIndex(ArrayList<AppInfo> appEntries, String str) {
		int num = -1;

		for (int i = 0; i < appEntries.size(); i++) {
			if (appEntries.get(i).description.equals(str)) {
				num = i;
				break;
			}
		}

		return num;
	}

	@Override
	public void onClick(View view) {
		firewallSettings = AppSelectionStore.getInstance();
		switch (view.getId()) {
		case R.id.cbSelectAllApps:

			// notify adapter of the changes
			if (appAdapter.getCount() == 0) {
				UiHelpers.showCenteredToast(getResources().getString(
						R.string.msg_no_app_to_select), Toast.LENGTH_SHORT);
				selectAllCheckBox.setChecked(false);
			} else {
				// The box has already toggled when the click arrives, so its checked state is
				// copied to every row and to the adapter; allSelected is flipped on its own.
				allSelected = !allSelected;
				for (int iC = 0; iC < adapterItems.size(); iC++) {
					adapterItems.get(iC).selected = selectAllCheckBox
							.isChecked();
				}
				appAdapter.setAllSelected(selectAllCheckBox.isChecked());
				appAdapter.notifyDataSetChanged();
			}
			break;

		case R.id.ivDeleteApp:

			// remove the selected apps from the stored uid lists
			firewallSettings = AppSelectionStore.getInstance();
			// Fresh copies of the four lists are taken here; they reach the store only when hide()
			// runs.
			allowedUids = firewallSettings.getMobileUids();
			wifiAllowedUids = firewallSettings.getWifiUids();
			blockedUids = firewallSettings.getRoamingUids();
			blockedLabels = firewallSettings.getBackgroundUids();
			// An empty list only shows a toast and unchecks select-all.
			if (appAdapter.getCount() == 0) {
				UiHelpers.showCenteredToast(getResources().getString(
						R.string.msg_no_app_to_delete), Toast.LENGTH_SHORT);
				selectAllCheckBox.setChecked(false);
			} else {
				boolean isfwRuleChanged = false;
				int count = 0;
				int iCount = appAdapter.apps.size();
				String selectedAppText = "";
				// Walks rows from last to first and cuts each selected row's token from every list
				// that holds it. Example: with the roaming list "10052|10077|" and the token
				// "10052|", the list becomes "10077|".
				for (int iC = (iCount - 1); iC >= 0; iC--) {

					if ((appAdapter
							.getItem(iC)).selected) {
						if (blockedUids
								.contains((appAdapter
										.getItem(iC)).appName + "|")) {
							blockedUids = blockedUids
									.replace(
											(appAdapter
													.getItem(iC)).appName + "|",
											"");
							isfwRuleChanged = true;
						}
						if (allowedUids
								.contains((appAdapter
										.getItem(iC)).appName + "|")) {
							allowedUids = allowedUids
									.replace(
											(appAdapter
													.getItem(iC)).appName + "|",
											"");
							isfwRuleChanged = true;
						}
						if (wifiAllowedUids
								.contains((appAdapter
										.getItem(iC)).appName + "|")) {
							wifiAllowedUids = wifiAllowedUids
									.replace(
											(appAdapter
													.getItem(iC)).appName + "|",
											"");
							isfwRuleChanged = true;
						}
						if (blockedLabels
								.contains((appAdapter
										.getItem(iC)).appName + "|")) {
							blockedLabels = blockedLabels
									.replace(
											(appAdapter
													.getItem(iC)).appName + "|",
											"");
							isfwRuleChanged = true;
						}
						// then use the removed objects for msg

						if (selectedAppText == "")
							selectedAppText = (appAdapter
									.getItem(iC)).packageName;
						else
							selectedAppText = selectedAppText
									+ ", "
									+ (appAdapter
											.getItem(iC)).packageName;
						count++;
						(appAdapter
								.getItem(iC)).selected = false;

					}
				}

				// The dialog opens only when at least one token was actually removed; selected
				// rows whose token is in none of the lists end in the toast instead.
				if (isfwRuleChanged) {
					String tAllowedUids, tWifiAllowedUids, tBlockedUids, tBlockedLabels;
					tAllowedUids = allowedUids;
					tWifiAllowedUids = wifiAllowedUids;
					tBlockedUids = blockedUids;
					tBlockedLabels = blockedLabels;

					allowedUids = tAllowedUids;
					blockedUids = tBlockedUids;
					wifiAllowedUids = tWifiAllowedUids;
					blockedLabels = tBlockedLabels;
					// Kept for hide(), which sends pendingLabels in its tracking event.
					selectedCount = count;
					pendingLabels = selectedAppText;
					ConfirmationDialog dialog = new ConfirmationDialog();
					dialog.setTitle(getActivity().getString(
							R.string.title_dlg_confirm));
					dialog.setMessage("Do you want to remove " + count
							+ " apps from Blocked Apps list?");
					// The dialog carries this request id and is added under the tag
					// DlgFrgConfirmation.
					dialog.setRequestId(R.id.fl_fw_appctrl_content);
					FragmentTransaction fragmentTransaction = getFragmentManager()
							.beginTransaction();
					fragmentTransaction.add(dialog, "DlgFrgConfirmation");
					fragmentTransaction.commit();

				} else {
					UiHelpers.showCenteredToast(
							"Please select at least one app",
							Toast.LENGTH_SHORT);
				}

			}
			break;
		}
	}

	@Override
	public void hide() {
		System.currentTimeMillis();
		// Writes all four edited lists; each setter stores its list at once.
		firewallSettings.setMobileUids(allowedUids);
		firewallSettings.setWifiUids(wifiAllowedUids);
		firewallSettings.setRoamingUids(blockedUids);
		firewallSettings.setBackgroundUids(blockedLabels);
		// Rules are refreshed only after all four lists are stored, so they see the new lists
		// together.
		FirewallRules.refresh(getActivity());

		int iCnt = appAdapter.apps.size();
		// Walks from the end so that removing a row does not shift the rows not yet visited.
		for (int iC = (iCnt - 1); iC >= 0; iC--) {
			if (appAdapter.getItem(iC).selected) {
				appAdapter.apps.remove(iC);
			} else {
				// items that stay in the list are left unselected
				appAdapter.getItem(iC).selected = false;
			}
		}

		// Event type 7 carries the removed app names and requestCode, which stays 0 in this class.
		AppTrackingEvent scannedEvent = new AppTrackingEvent(7,
				pendingLabels, 0, "", requestCode);
		FirewallReportDao.getInstance().onAlert(scannedEvent);

		// clear cached values
		com.bratavio.platform.firewall.AppInfo.cached = false;
		// The resolver is registered again after the cache flag is cleared and before loadAppList
		// looks up uids through it.
		AppNameResolver.register(getActivity());
		adapterItems = null;
		// Both are cleared so that loadAppList builds fresh rows and a fresh adapter.
		appAdapter = null;
		loadAppList();
		selectAllCheckBox.setChecked(false);

	}

	private int requestCode = 0;

	@Override
	public void notifyChanged() {

	}
}// end of BlockedAppsFragment
