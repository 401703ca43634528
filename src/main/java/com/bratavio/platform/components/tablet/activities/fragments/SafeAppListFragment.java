/*
 * Shows the stored safe apps as a checkable list sorted by label. The user can add apps through a
 * dialog or remove the checked ones after confirming. The adapter is built once from KillSettings
 * and kept because the fragment retains its instance. onClick handles the add, delete, select-all
 * and dialog-cancel buttons, while saveThreats and hide apply the results to the adapter and save
 * the list. selectedCount is shared with the adapter, which updates it as rows are checked.
 */
package com.bratavio.platform.components.tablet.activities.fragments;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import com.bratavio.platform.R;
import com.bratavio.platform.app.BrataVioApp;
import com.bratavio.platform.dialogs.common.DialogDismisser;
import com.bratavio.platform.taskkiller.AppItem;
import com.bratavio.platform.performance.KillSettings;
import com.bratavio.platform.ui.UiHelpers;
import com.bratavio.platform.utils.AppInfo2;

import java.util.ArrayList;

public class SafeAppListFragment extends FragmentHooks implements View.OnClickListener, AdapterView.OnItemClickListener
{
	View							rootView;
	CheckBox						selectAllCheckBox;
	ListView						listView;
	/**
	 * Number of checked rows. The adapter keeps it between 0 and the item count, and select-all
	 * and hide reset it here.
	 */
	int								selectedCount;
	private SafeAppListAdapter		adapter;
	private KillSettings			safeAppStore	= new KillSettings();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState)
	{
		rootView = inflater.inflate(
				R.layout.tablet_performance_safe_list,
				container, false);
		listView = (ListView) rootView.findViewById(R.id.lvSafeAppList);

		// Only the first view creation loads from storage; later recreations reuse the retained
		// adapter and its check states.
		if (adapter == null)
		{
			ArrayList<AppInfo2> safeApps = KillSettings.getExcludedApps();
			ArrayList<AppItem> appItems = SafeAppListFragment.toAppItems(safeApps);
			adapter = new SafeAppListAdapter(this, getActivity(), appItems);
		}

		listView.setAdapter(adapter);
		adapter.sort(new AppNameComparator(this));

		listView.setOnItemClickListener(this);

		ImageView addSafeApp = (ImageView) rootView.findViewById(R.id.ivAddApp);
		addSafeApp.setOnClickListener(this);

		ImageView deleteSafeApp = (ImageView) rootView.findViewById(R.id.ivDeleteApp);
		deleteSafeApp.setOnClickListener(this);

		selectAllCheckBox = (CheckBox) rootView.findViewById(R.id.cbSelectAllApps);
		selectAllCheckBox.setOnClickListener(this);

		return rootView;
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// Keeps the fragment, and with it the adapter and selectedCount, across configuration
		// changes.
		setRetainInstance(true);
	}

	/**
	 * Only the package name is carried over to each AppInfo2.
	 */
	static private ArrayList<AppInfo2> toDisplayList(ArrayList<AppItem> appItems)
	{
		ArrayList<AppInfo2> displayItems = new ArrayList<AppInfo2>();
		for (AppItem item : appItems)
		{
			AppInfo2 dispItem = new AppInfo2(item.packageName);
			displayItems.add(dispItem);
		}
		return displayItems;
	}

	static private ArrayList<AppItem> toAppItems(ArrayList<AppInfo2> displayItems)
	{
		ArrayList<AppItem> appItems = new ArrayList<AppItem>();
		for (AppInfo2 dispItem : displayItems)
		{
			// The icon is fetched again by package name for each entry.
			AppItem appItem = new AppItem(
					dispItem.label,
					AppInfo2.getAppIcon(dispItem.packageName),
					dispItem.packageName,
					dispItem.userId);
			appItems.add(appItem);
		}
		return appItems;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id)
	{
		CheckBox cb = (CheckBox) view.findViewById(R.id.cb_selectApp);
		// Toggling the row's check box fires the adapter's listener, so tapping a row updates
		// selectedCount just as tapping the box does.
		cb.setChecked(cb.isChecked() ? false : true);
	}

	@Override
	public void onClick(View view)
	{

		int id = view.getId();
		if (id == R.id.ivAddApp)
		{
			// Snapshot of the current safe apps, which is handed to the dialog as its excluded
			// list.
			int tSafeAppsCount = listView.getAdapter().getCount();

			ArrayList<AppItem> liII2SafeApps = new ArrayList<AppItem>();
			for (int i = 0; i < tSafeAppsCount; i++)
			{
				liII2SafeApps.add((AppItem) listView.getAdapter().getItem(i));
			}
			ArrayList<AppInfo2> liAI2AvailableApps = new ArrayList<AppInfo2>();
			liAI2AvailableApps = AppInfo2.listInstalledApps(true, false);

			// Every listed installed app is already in the safe list
			if (liAI2AvailableApps.size() == tSafeAppsCount)
			{
				UiHelpers.showCenteredToastById(R.string.msg_pf_already_safe_list,
						Toast.LENGTH_SHORT);
			}
			else
			{
				com.bratavio.platform.tools.update.SafeAppListDialog safeAppListDialog =
						new com.bratavio.platform.tools.update.SafeAppListDialog();

				safeAppListDialog.setExcludedApps(toDisplayList(liII2SafeApps));
				safeAppListDialog.setDetailsLayoutId();
				// The cancel branch below uses the same tag to dismiss this dialog.
				String filler = "DlgFrgPfAddAppsToSafeList";
				safeAppListDialog.show(getActivity().getSupportFragmentManager(), filler);
			}
		}
		else if (id == R.id.ivDeleteApp)
		{
			String androidCommaDelimitedStringOfSelectedApplicationNames;

			// The message is built from the current count and the plural form of the apps string
			// for that count.
			androidCommaDelimitedStringOfSelectedApplicationNames = String.format(
					getString(R.string.msg_Dlg_remove_item),
					selectedCount,
					getResources().getQuantityString(R.plurals.apps, selectedCount));

			if (selectedCount > 0)
			{
				Context androidContext = BrataVioApp.getInstance().getContext();

				com.bratavio.platform.tools.update.ConfirmationDialog androidUiNineAlertDialogFragment = new com.bratavio.platform.tools.update.ConfirmationDialog();
				androidUiNineAlertDialogFragment.setTitle(getActivity().getString(R.string.title_dlg_confirm));
				androidUiNineAlertDialogFragment.setMessage(androidCommaDelimitedStringOfSelectedApplicationNames);
				androidUiNineAlertDialogFragment.setRequestId(R.id.fl_detailsLayout);
				androidUiNineAlertDialogFragment.setOkText(androidContext
						.getString(R.string.btn_yes));
				androidUiNineAlertDialogFragment.setCancelText(androidContext
						.getString(R.string.btn_no));

				String caption = "DlgFrgConfirmation";

				androidUiNineAlertDialogFragment.show(getActivity().getSupportFragmentManager(), caption);

			}
			else
			{
				// With nothing checked, the toast tells an empty list apart from a list where no
				// row was picked.
				if (adapter.getCount() > 0)
				{
					String message = getString(R.string.msg_pf_summary_select_application);
					UiHelpers.showCenteredToast(message, Toast.LENGTH_SHORT);
				}
				else
				{
					String message = getString(R.string.msg_no_apps_to_remove);
					UiHelpers.showCenteredToast(message, Toast.LENGTH_SHORT);
				}
			}

		}
		else if (id == R.id.cbSelectAllApps)
		{
			// Every item's flag follows the box. On an empty list the box is unchecked again and a
			// toast is shown, so selectedCount ends at 0.
			if (adapter.getCount() != 0)
			{
				for (int i = 0; i < adapter.getCount(); i++)
				{
					adapter.getItem(i).checked = selectAllCheckBox.isChecked();
				}
			}
			else
			{
				selectAllCheckBox.setChecked(false);
				String message = getString(R.string.msg_pf_no_apps_select);
				UiHelpers.showCenteredToast(message, Toast.LENGTH_SHORT);
			}

			if (!selectAllCheckBox.isChecked())
			{
				selectedCount = 0;
			}
			else
			{
				selectedCount = adapter.getCount();
			}

			// Each visible row is redrawn from the updated flags.
			adapter.notifyDataSetChanged();
		}
		else if (id == R.id.tablet_dlg_safe_app_list_btn_cancel)
		{
			DialogDismisser.dismiss(getActivity(), "DlgFrgPfAddAppsToSafeList");
		}

	}

	/**
	 * Adds the given apps to the list and stores them as safe apps.
	 * 
	 * @param saveItems
	 */
	@Override
	public final void saveThreats(ArrayList saveItems)
	{

		// The items are converted for display, appended and re-sorted by label, while the raw list
		// is written to the whitelist.
		ArrayList<AppItem> tempII2ListItems = SafeAppListFragment
				.toAppItems((ArrayList<AppInfo2>) saveItems);

		for (AppItem item : tempII2ListItems)
		{
			adapter.add(item);

		}
		adapter.notifyDataSetChanged();
		adapter.sort(new AppNameComparator(this));

		@SuppressWarnings("unchecked")
		ArrayList<AppInfo2> li2IIAdded = ((ArrayList<AppInfo2>) saveItems);

		safeAppStore.addToWhitelist(li2IIAdded);
		// Unchecking the box in code does not run onClick, so selectedCount keeps its value.
		selectAllCheckBox.setChecked(false);

	}

	/**
	 * Removes the checked apps from the list and stores the remaining ones as the
	 * safe list.
	 */
	@Override
	public final void hide()
	{

		// The items are copied first, so removing checked ones does not shift the positions of the
		// list being walked.
		ArrayList<AppItem> liII2AllApps = new ArrayList<AppItem>();

		for (int i = 0; i < adapter.getCount(); i++)
		{
			AppItem remval = adapter.getItem(i);

			liII2AllApps.add(remval);
		}

		for (AppItem key : liII2AllApps)
		{

			if (key.checked)
			{
				adapter.remove(key);

			}
		}
		// A second pass collects the remaining items, in adapter order, for storage.
		liII2AllApps = new ArrayList<AppItem>();
		for (int i = 0; i < adapter.getCount(); i++)
		{
			AppItem remval = adapter.getItem(i);

			liII2AllApps.add(remval);
		}

		if (selectAllCheckBox.isChecked())
		{
			selectAllCheckBox.setChecked(false);
		}

		// Nothing stays checked after removal, so the count and the box are reset.
		selectedCount = 0;
		adapter.notifyDataSetChanged();

		ArrayList<AppInfo2> li2IIRemained = toDisplayList(liII2AllApps);

		// The stored safe list is rebuilt from the remaining apps only.
		KillSettings.setExcludedApps(li2IIRemained);

	}

}
