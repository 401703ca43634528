/*
 * Builds the settings home list and sends taps on its rows either to the matching settings screen
 * or to an on/off change. Each onStart rebuilds the list of ContactCallbackHolder items, adding
 * most rows only when the protection module supports their service group, and hands the list to a
 * new OptionListAdapter together with this fragment. Each holder carries a type code (0 general, 1
 * scan, 2 DND, 3 optimize, 4 personal security, 5 anti-theft, 6 secure data). onClick reads that
 * code together with the id of the tapped view. Releasing the back key relocks settings and closes
 * the activity.
 */
package com.bratavio.platform.components.phone.activities.dialogs;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.bratavio.platform.R;
import com.bratavio.platform.utils.AppPrefs;
import com.bratavio.platform.antitheft.AntiTheftController;
import com.bratavio.platform.components.phone.activities.settings.SettingsItemInfo;
import com.bratavio.platform.components.services.analytics.AnalyticsTracker;
import com.bratavio.platform.app.BrataVioApp;
import com.bratavio.platform.app.ProtectionModule;
import com.bratavio.platform.dnd.DndSettings;
import com.bratavio.platform.optimize.OptimizeSettings;
import com.bratavio.platform.personalsecurity.PersonalSecurityService;
import com.bratavio.platform.servicegroup.SecureDataGroup;

import java.util.ArrayList;

public class SettingsHomeFragment extends BaseResultFragment implements View.OnClickListener, View.OnKeyListener {

	/**
	 * Created anew in each onStart over the current items. Toggle cases call notifyDataSetChanged
	 * on it after changing a holder's item.
	 */
	private OptionListAdapter adapter;

	/**
	 * Null until the first onStart and replaced on every start, so each row shows the stored
	 * setting value read at that moment.
	 */
	ArrayList<ContactCallbackHolder> items = null;
	private ListView listView = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		setTitle(getString(R.string.phone_title_settings_home));

		View view = inflater
				.inflate(R.layout.phone_frg_settings_home, container, false);

		// Kept so onStart can attach the adapter; in the fragment lifecycle onCreateView runs
		// before onStart, so the view is set by then.
		listView = (ListView) view.findViewById(R.id.lvSettingsList);

		return view;
	}

	@Override
	public void onStart() {
		super.onStart();

		// Rows appear in insertion order: general, scan, DND, secure data, optimize, personal
		// security, anti-theft. Each row after general appears only if its feature check passes.
		items = new ArrayList<ContactCallbackHolder>();
		ContactCallbackHolder listItemHolder;

		// General Settings (item layout 3: title and info)
		final String generalTitle = getString(R.string.phone_lbl_settings_general_title);
		final String generalSubtitle = getString(R.string.phone_lbl_settings_general_subtitle);
		final SettingsItemInfo generalItem = new SettingsItemInfo(
				3, generalTitle, generalSubtitle, null);

		// General has no feature check, so the list is never empty. Type 0 responds only to taps
		// on the list item view.
		listItemHolder = new ContactCallbackHolder(
				0, generalItem);
		items.add(listItemHolder);

		// Scan Settings
		final String scanTitle = getString(R.string.phone_lbl_settings_scan_title);
		final String scanSubtitle = getString(R.string.phone_lbl_settings_scan_subtitle);

		// Scan uses the info-style layout 3 rather than a toggle, so, like General, its screen
		// opens only through a tap on the list item.
		if (BrataVioApp.getInstance().getProtectionModule().isFeatureSupported(R.array.service_group_scan)) {
			final SettingsItemInfo scanItem = new SettingsItemInfo(
					3, scanTitle, scanSubtitle, null);

			listItemHolder = new ContactCallbackHolder(
					1, scanItem);
			items.add(listItemHolder);

		}

		// DND Settings
		final String dndTitle = getString(R.string.phone_lbl_settings_dnd_title);
		final String dndSubtitle = getString(R.string.phone_lbl_settings_dnd_subtitle);

		// The current DND state is read here and becomes the row's initial checked and toggled
		// value.
		addItemIfEnabled(R.array.service_group_dnd,
				2, dndTitle, dndSubtitle,
				new DndSettings().isDndEnabled());
				
		// SecureData Settings (item layout 5: title, info and toggle)
		final String secureDataTitle = getString(R.string.phone_title_secure_data_title);
		final String secureDataSubTitle = getString(R.string.phone_lbl_secure_data_settings_subtitle);
		final boolean secureDataEnabled = new SecureDataGroup()
				.isServiceGroupSecure();
		final ProtectionModule protectionServiceModule = BrataVioApp.getInstance().getProtectionModule();

		// Unlike the other rows, secure data needs both the requirement check for 7 and support
		// for its service group. Its toggle starts from whether that service group is currently
		// secure.
		if(protectionServiceModule.isFeatureRequired(7) &&
				protectionServiceModule.isFeatureSupported(R.array.service_group_secure_data)) {
			
			final SettingsItemInfo secureDataItem = new SettingsItemInfo(
					5, secureDataTitle,
					secureDataSubTitle, secureDataEnabled, secureDataEnabled,
					null);

			listItemHolder = new ContactCallbackHolder(
					6, secureDataItem);
			items.add(listItemHolder);
		}

		// OD Settings
		final String optimizeDeviceTitle = getString(R.string.phone_lbl_settings_od_title);
		final String optimizeDeviceSubtitle = getString(R.string.phone_lbl_settings_od_subtitle);

		new OptimizeSettings();
		addItemIfEnabled(
				R.array.service_group_optimize,
				3,
				optimizeDeviceTitle,
				optimizeDeviceSubtitle,
				OptimizeSettings.isEnabled());
		
		// PS Settings
		addItemIfEnabled(
				R.array.service_group_personal_security,
				4,
				getString(R.string.phone_lbl_settings_ps_title), 
				getString(R.string.phone_lbl_settings_ps_subtitle),
				PersonalSecurityService.getInstance().isLocationEnabled());

		// AT Settings

		final String antiTheftTitle = getString(R.string.phone_lbl_settings_at_title);
		final String antiTheftSubtitle = getString(R.string.phone_lbl_settings_at_subtitle);

		addItemIfEnabled(
				R.array.service_group_antitheft,
				5,
				antiTheftTitle,
				antiTheftSubtitle,
				new AntiTheftController().isAntiTheftEnabled());
		
		// The adapter receives this fragment. onClick casts each tapped view's tag to
		// ContactCallbackHolder, so every view that reaches it must carry its row's holder as the
		// tag.
		adapter = new OptionListAdapter(items, SettingsHomeFragment.this);

		listView.setAdapter(adapter);
	}

	@Override
	public final String getScreenName() {
		return getString(R.string.phone_ga_settings_home);
	}

	// Adds a toggle item when its service group is enabled
	private void addItemIfEnabled(final int resourceId, final int type, final String title,
			final String subTitle, final boolean enabled) {
		// Each row added here uses layout 5, with checked and toggled both set to the passed
		// state. DND, optimize, personal security and anti-theft therefore share one shape, and
		// only the type code decides what onClick does with them.
		if (BrataVioApp.getInstance().getProtectionModule().isFeatureSupported(resourceId)) {
			final SettingsItemInfo item = new SettingsItemInfo(
					5, title, subTitle, enabled, enabled, null);
			ContactCallbackHolder listItemHolder = new ContactCallbackHolder(
					type, item);
			items.add(listItemHolder);
		}
	}

	// implementing View.OnClickListener
	@Override
	public void onClick(View v) {
		Fragment fragment;
		final ContactCallbackHolder holder = (ContactCallbackHolder) v.getTag();
		final int id = v.getId();

		// There are three tap targets. The row itself opens a screen for general, scan or
		// anti-theft, the toggle flips a setting, and the info view opens the detail screen for
		// types 2 to 6. A type with no case for the tapped view does nothing.
		if (id == R.id.viewListItem) {
			switch (holder.type) {
			case 5: // Anti-Theft
				fragment = Fragment.instantiate(getActivity(),
						AntiTheftSettingsFragment.class.getName());
				showFragment(fragment);
				break;
				
			case 1: // Scan
				fragment = Fragment.instantiate(getActivity(),
						ScanSettingsFragment.class.getName());
				showFragment(fragment);
				break;

			case 0: // General
				fragment = Fragment.instantiate(getActivity(),
						GeneralSettingsFragment.class.getName());
				showFragment(fragment);
				break;

			}

		} else if (id == R.id.viewToggle) {
			switch (holder.type) {
			case 2: // DND
				// Each toggle case flips checked, copies it to toggled, stores the new value and
				// then calls notifyDataSetChanged so the row redraws. For example, a checked DND
				// row becomes unchecked and setDndEnabled(false, 0) is called.
				holder.item.checked = !(holder.item.checked);
				holder.item.toggled = holder.item.checked;

				new DndSettings().setDndEnabled(
						holder.item.checked, 0);
				
				AnalyticsTracker.getInstance().sendEvent("Settings", "Clicked",
						getString(R.string.phone_ga_settings_event_toggle_dnd,
								holder.item.checked));

				this.adapter.notifyDataSetChanged();

				BrataVioApp.getInstance()
						.getEventNotifier(5)
				        .notifyListeners(64, null);

				break;

			case 3: // Optimize Device
				holder.item.checked = !(holder.item.checked);
				holder.item.toggled = holder.item.checked;

				OptimizeSettings.setEnabled(holder.item.checked);

				this.adapter.notifyDataSetChanged();

				break;

			case 4: // Personal Security
				final PersonalSecurityService personalSecurity = PersonalSecurityService
						.getInstance();

				// The location toggle flips only when SMS or siren alerts are on. With both off,
				// the tap leaves the row unchanged and opens the panic settings screen instead.
				if (personalSecurity.isSmsEnabled()
						|| personalSecurity.isSirenEnabled()) {
					holder.item.checked = !(holder.item.checked);
					holder.item.toggled = holder.item.checked;

					PersonalSecurityService.getInstance().setLocationEnabled(
							holder.item.checked);

					this.adapter.notifyDataSetChanged();

				} else {
					fragment = Fragment.instantiate(getActivity(),
							PanicSettingsFragment.class.getName());
					showFragment(fragment);
				}

				break;
				
			case 5: // Anti-Theft
				holder.item.checked = !(holder.item.checked);
				holder.item.toggled = holder.item.checked;
				
				new AntiTheftController().setAntiTheftEnabled(holder.item.checked);

				AnalyticsTracker.getInstance().sendEvent("Settings", "Clicked",
						getString(R.string.phone_ga_settings_event_toggle_anti_theft,
								holder.item.checked));

				this.adapter.notifyDataSetChanged();
				
				break;

			case 6: // Secure Data
				holder.item.checked = !(holder.item.checked);
				holder.item.toggled = holder.item.checked;

				new SecureDataGroup().applyServiceGroup(
						holder.item.checked, 0);

				AnalyticsTracker.getInstance().sendEvent("Settings", "Clicked",
						getString(R.string.phone_ga_settings_event_toggle_secure_data,
								holder.item.checked));

				
				this.adapter.notifyDataSetChanged();
				break;
			}

		} else if (id == R.id.viewInfo) {
			// Info taps only navigate and change no setting. Here the optimize device row opens
			// the network settings screen.
			switch (holder.type) {
			case 2: // DND
				fragment = Fragment.instantiate(getActivity(),
						DndSettingsFragment.class.getName());
				showFragment(fragment);

				break;

			case 3: // Optimize Device
				fragment = Fragment.instantiate(getActivity(),
						NetworkSettingsFragment.class.getName());
				showFragment(fragment);

				break;

			case 4: // Personal Security
				fragment = Fragment.instantiate(getActivity(),
						PanicSettingsFragment.class.getName());
				showFragment(fragment);

				break;
				
			case 5: // Anti-Theft
				fragment = Fragment.instantiate(getActivity(),
						AntiTheftSettingsFragment.class.getName());
				showFragment(fragment);

				break;

			case 6: // Secure Data
				fragment = Fragment.instantiate(getActivity(),
						SecureDataInfoFragment.class.getName());
				showFragment(fragment);
				break;

			}

		}

	}

	/**
	 * Leaving the settings home locks the password-protected settings again.
	 */
	private void onBackPressedCleanup() {
		AppPrefs.settingsUnlocked = false;
	}

	// implementing view.OnKeyListener
	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event) {
		// Only the release of the back key is handled and consumed. The key press and every other
		// key return false, so default handling runs for them.
		boolean flag = true;
		if ((keyCode == KeyEvent.KEYCODE_BACK)
				&& (event.getAction() == KeyEvent.ACTION_UP)) {
			// Pops the back stack, relocks settings through onBackPressedCleanup, then finishes
			// the activity, so every exit through this key relocks settings.
			getActivity().getFragmentManager().popBackStack();
			onBackPressedCleanup();
			getActivity().finish();
		}

		else {
			flag = false;
		}
		return flag;
	}

}
