/*
 * Backs the firewall app list. Each row shows an app's icon and name with three checkboxes that
 * mirror the app's trusted, systemApp and blocked flags, but only while the host fragment's
 * matching group checkbox is checked. Before every row bind, enable check and click, the adapter
 * re-reads four uid lists, held as strings, from the AppSelectionStore singleton. A click edits
 * those strings, the host's per-network counters and its group checkboxes. It then either hands
 * all four strings to the host's applySelection or writes them to the store and reports an
 * AppTrackingEvent, and in both cases refreshes the firewall rules.
 */
package com.bratavio.platform.firewall;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bratavio.platform.R;
import com.bratavio.platform.components.tablet.activities.fragments.AppListFragment;

public final class AllAppsAdapter extends ArrayAdapter<AppInfo> implements View.OnClickListener {
	
	static boolean selectionLocked = false;
    public AppInfo[] apps = null;
    /**
     * Key strings hold uid values, each followed by '|', such as "1001|1005|". Membership is
     * tested with contains(uid + "|"), and replace removes an entry.
     */
    String gprsKeys = "";
    String threeGKeys = "";
    String wifiKeys = "";
    String selectedKeys = "";
	AppSelectionStore selectionStore;
    Context context;
    /**
     * Holds whichever row holder was last created or fetched. getView overwrites it on every call.
     */
    BlockedAppsLayout viewHolder = null;
    AppListFragment host;
    boolean hasChanges = false;   
    AppInfoHelper labelFormatter;
    int layoutResId = R.layout.tablet_fw_listitem_allapps;
    
	/**
	 * The context must be an Activity, because getView casts it to inflate rows. The host supplies
	 * the group checkboxes and counters that binding and clicks read and change.
	 */
	public AllAppsAdapter(Context context, AppInfo[] _apps, AppListFragment _host) {
		super(context, R.layout.tablet_fw_listitem_allapps, _apps);

		this.context = context;
		apps = _apps;
		host = _host;
		labelFormatter = new AppInfoHelper();
		
		refreshSelectionState();

	}

	// this is called for every row in the list when view is refreshed
	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		refreshSelectionState();
		
		// A new row gets one holder, set as the tag of the row, its title area and each checkbox,
		// so onClick can find the row's app from whichever view was clicked. A recycled row reuses
		// the holder stored on convertView.
		if (convertView == null) {
			convertView = ((Activity) context).getLayoutInflater().inflate(
					layoutResId, parent, false);
			viewHolder = new BlockedAppsLayout();

			viewHolder.iconView = ((ImageView) convertView.findViewById(R.id.imgIcon));
			viewHolder.titleText = ((TextView) convertView.findViewById(R.id.txtTitle));
			viewHolder.selectCheckBox = ((CheckBox) convertView.findViewById(R.id.cbselect3g));
			viewHolder.wifiCheckBox = ((CheckBox) convertView.findViewById(R.id.cbselectwifi));
			viewHolder.mobileCheckBox = ((CheckBox) convertView.findViewById(R.id.cbselectgprs));

			convertView.findViewById(R.id.rl_icntitle).setTag(viewHolder);
			convertView.findViewById(R.id.txtTitle).setTag(viewHolder);
			convertView.findViewById(R.id.iv_appIconWrapper).setTag(viewHolder);
			
			// Only the title area and the three checkboxes get this adapter as click listener; the
			// title text and icon wrapper carry the tag only.
			convertView.findViewById(R.id.rl_icntitle).setOnClickListener(this);
					
			viewHolder.selectCheckBox.setOnClickListener(this);				
			viewHolder.mobileCheckBox.setOnClickListener(this);
			viewHolder.wifiCheckBox.setOnClickListener(this);
			
			convertView.setTag(viewHolder);
			viewHolder.selectCheckBox.setTag(viewHolder);				
			viewHolder.mobileCheckBox.setTag(viewHolder);
			viewHolder.wifiCheckBox.setTag(viewHolder);
			
			viewHolder.rowLayout = ((RelativeLayout) convertView.findViewById(R.id.rl_icntitle));
			viewHolder.rowLayout.setTag(viewHolder);}else {
			viewHolder = (BlockedAppsLayout) convertView.getTag();
		}

		// The app is rebound on every call, since a recycled row may have shown another position.
		viewHolder.app = apps[position];

		viewHolder.titleText.setText(viewHolder.app.appName);
		viewHolder.iconView.setImageDrawable(viewHolder.app.icon);

		// if the 3G group checkbox is checked
		if (host.threeGCheckBox.isChecked()) {
			viewHolder.selectCheckBox.setChecked(viewHolder.app.trusted);
			viewHolder.selectCheckBox.setEnabled(true);
		} else {
			// With the group unchecked, the row box shows unchecked whatever the app's flag is.
			// Its enabled state is left as it was.
			viewHolder.selectCheckBox.setChecked(false);
		}

		// if the Wifi group checkbox is checked
		if (host.wifiCheckBox.isChecked()) {
			viewHolder.wifiCheckBox.setChecked(viewHolder.app.systemApp);
		} else {
			viewHolder.wifiCheckBox.setChecked(false);
		}

		// if the Mobile group checkbox is checked
		if (host.gprsCheckBox.isChecked()) {
			viewHolder.mobileCheckBox.setChecked(viewHolder.app.blocked);
		} else {
			viewHolder.mobileCheckBox.setChecked(false);
		}

		return convertView;
	}

	@Override
	public final boolean areAllItemsEnabled() {
		// Rows are enabled only while the store reports enabled and not block-all; this method
		// also needs the superclass to agree.
		refreshSelectionState();
		return selectionStore.isEnabled()
				&& !selectionStore.isBlockAll() ? super
				.areAllItemsEnabled() : false;
	}

	@Override
	public final boolean isEnabled(int position) {
		refreshSelectionState();
		return selectionStore.isEnabled()
				&& !selectionStore.isBlockAll();
	}
	
	/**
	 * Reloads the singleton and its four strings and replaces any field edits not yet saved.
	 * Roaming uids feed gprsKeys and mobile uids feed threeGKeys, matching the setters used in
	 * onClick.
	 */
	private void refreshSelectionState() {
		selectionStore = AppSelectionStore.getInstance();
		gprsKeys = selectionStore.getRoamingUids();
		threeGKeys = selectionStore.getMobileUids();
		wifiKeys = selectionStore.getWifiUids();
		selectedKeys = selectionStore
				.getBackgroundUids();

	}


	@Override
	public final void onClick(View paramView) {
		refreshSelectionState();
		BlockedAppsLayout layout = (BlockedAppsLayout) paramView.getTag();
		
		selectedKeys.contains(layout.app.uid
				+ "|");

		// Checking a network box removes the uid from that network's string, and unchecking adds
		// it. For example, with threeGKeys "1001|1005|", checking 3G for uid 1005 leaves "1001|".
		int id = paramView.getId();
		if (id == R.id.cbselect3g) {
			if (layout.selectCheckBox.isChecked()) {
				// selecting application for the 3g list
				if (threeGKeys.contains(layout.app.uid + "|")) {
					threeGKeys = threeGKeys.replace(layout.app.uid
							+ "|", "");
				}
				layout.app.trusted = true;
				host.threeGCheckBox.setChecked(true);
				// The host count goes up for each checked 3G row. Checking any row re-checks the
				// group box and clears the store's 3G block flag.
				host.threeGCount++;
				selectionStore.setBlock3g(false);
			} else {
				// de-selecting application for the 3g list
				if (!threeGKeys.contains(layout.app.uid + "|")) {
					threeGKeys = threeGKeys.concat(layout.app.uid
							+ "|");
				}
				layout.app.trusted = false;
				host.threeGCount--;
				// if no other application is left in the 3g list
				// uncheck the group checkbox
				if ((host.threeGCount) <= 0) {
					// Once the count drops to zero or below (for example 1 becomes 0 on this
					// uncheck), the group box is unchecked and the 3G block flag is set.
					host.threeGCheckBox.setChecked(false);
					selectionStore.setBlock3g(true);
				}
			}
			// update change source with 3g list
			host.changeSource = 2;

		} else if (id == R.id.cbselectgprs) {
			if (layout.mobileCheckBox.isChecked()) {
				// adding application to the mobile list
				if (gprsKeys.contains(layout.app.uid + "|")) {
					gprsKeys = gprsKeys.replace(layout.app.uid
							+ "|", "");
				}
				layout.app.blocked = true;
				host.gprsCheckBox.setChecked(true);
				host.gprsCount++;
				selectionStore.setBlockGprs(false);
			} else {
				// removing application from the mobile list
				if (!gprsKeys.contains(layout.app.uid + "|")) {
					gprsKeys = gprsKeys.concat(layout.app.uid
							+ "|");
				}
				layout.app.blocked = false;
				host.gprsCount--;
				// if no other application is left in the mobile list
				if (host.gprsCount <= 0) {
					host.gprsCheckBox.setChecked(false);
					// setting mobile enabled to true
					selectionStore.setBlockGprs(true);
				}
				host.changeSource = 1;
			}
		} else if (id == R.id.cbselectwifi) {
			if (layout.wifiCheckBox.isChecked()) {
				// adding app to the wifi list
				if (wifiKeys.contains(layout.app.uid + "|")) {
					wifiKeys = wifiKeys.replace(layout.app.uid
							+ "|", "");
				}
				layout.app.systemApp = true;
				host.wifiCheckBox.setChecked(true);
				host.wifiCount++;
				selectionStore.setBlockWifi(false);
			} else {
				// removing app from the wifi list
				if (!wifiKeys.contains(layout.app.uid + "|")) {
					wifiKeys = wifiKeys.concat(layout.app.uid
							+ "|");
				}
				layout.app.systemApp = false;
				host.wifiCount--;
                if (host.wifiCount <= 0) {
					host.wifiCheckBox.setChecked(false);
					selectionStore.setBlockWifi(true);
				}
			}
			host.changeSource = 0;
		} else if (id == R.id.rl_icntitle) {
			
				// A title-area click clears all three flags and puts the uid into all three
				// strings, so the all-three test below always passes after it.
				if (!wifiKeys.contains(layout.app.uid + "|")) {
					wifiKeys = wifiKeys.concat(layout.app.uid + "|");
				}
				layout.app.systemApp = false;

				if (!gprsKeys.contains(layout.app.uid + "|")) {
					gprsKeys = gprsKeys.concat(layout.app.uid + "|");
				}
				layout.app.blocked = false;

				if (!threeGKeys.contains(layout.app.uid + "|")) {
					threeGKeys = threeGKeys.concat(layout.app.uid + "|");
				}
				layout.app.trusted = false;
						
		}
      
		// If the app is in all three key lists, hand the selection over to the host
		if (wifiKeys.contains(layout.app.uid + "|")
				&& gprsKeys.contains(layout.app.uid + "|")
				&& threeGKeys.contains(layout.app.uid + "|")) {
			// The uid is added only if absent, so repeated clicks do not duplicate it in the
			// selected string.
			if (!selectedKeys.contains(layout.app.uid + "|")) {
				selectedKeys = selectedKeys + layout.app.uid + "|";
			}

			// This branch writes nothing to the store itself; the host gets all four strings and
			// the uid through applySelection.
			host.selectionDirty = false;
			host.applySelection(gprsKeys,
					wifiKeys, threeGKeys, selectedKeys,
					layout.app.uid);

		} else {
			// All four strings are stored before selectedKeys is checked, then stored again
			// if the uid is removed.
			selectionStore.setRoamingUids(gprsKeys);
			selectionStore.setMobileUids(threeGKeys);
			selectionStore.setWifiUids(wifiKeys);
			selectionStore.setBackgroundUids(selectedKeys);
			
			AppTrackingEvent event;
			// Event type 2 is used when the uid was in the selected string and has just been
			// removed and saved again; type 4 is used otherwise.
			if (selectedKeys.contains(layout.app.uid + "|")) {
				// remove the app from the selected keys
				selectedKeys = selectedKeys.replace(layout.app.uid + "|", "");
				selectionStore.setBackgroundUids(selectedKeys);

				event = new AppTrackingEvent(2, 
						AppNameResolver.getAppName(layout.app.uid), 
						layout.app.uid,
						layout.app.packageName);
			} else {				
				event = new AppTrackingEvent(4, 
						AppNameResolver.getAppName(layout.app.uid), 
						layout.app.uid,
						layout.app.packageName);
			}
			FirewallReportDao.getInstance().onAlert(event);
		}
		// Runs after both branches, so every click refreshes the firewall rules.
		FirewallRules.refresh(context);
	}

}
