/*
 * Lets the user pick a retention span and a set of activity categories, and writes both back to
 * the log settings only when the show-log button is pressed. onCreate copies the stored span and
 * categories into working fields. onStart builds the visible category rows and checks the matching
 * radio button. The button, row and radio listeners then edit those working copies, and cancelling
 * leaves the stored settings unchanged and reports a cancelled result.
 */
package com.bratavio.platform.components.phone.activities.dialogs.fragments;

import android.app.Activity;
import android.app.SearchManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.SimpleAdapter;

import com.bratavio.platform.R;
import com.bratavio.platform.app.BrataVioApp;
import com.bratavio.platform.backup.BackupSession;
import com.bratavio.platform.components.services.analytics.AnalyticsTracker;
import com.bratavio.platform.model.ActivityHolder;
import com.bratavio.platform.model.ConfigHelper;
import com.bratavio.platform.model.RetentionPeriod;
import com.bratavio.platform.model.SettingsHolder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Dialog with options to filter activity log by category and display it
 * 
 *
 */
public final class ActivityLogFilterDialog 
	extends BaseDialogFragment
	implements 	SearchManager.OnCancelListener, 
				View.OnClickListener,
				AdapterView.OnItemClickListener,
				RadioGroup.OnCheckedChangeListener {
	
	/**
	 * Its settings supply the stored span and categories in onCreate and receive the edited ones
	 * in onClick.
	 */
	SettingsHolder logStore;
	
	ConfigHelper settings;
	
	/**
	 * Stores the list of categories to be displayed
	 */
	private ListView categoryList = null;
	
	/**
	 * One entry per row shown in the list, in list order, so a clicked position indexes straight
	 * into it; rebuilt on every onStart.
	 */
	ArrayList<ArgsHolder> categoryItems;
	
	/**
	 * Adapter to be used with category list
	 */
	SimpleAdapter categoryAdapter;
	
	/**
	 * Span selected during filtering
	 */
	private RetentionPeriod selectedSpan;
	
	/**
	 * Categories selected during log filtering
	 */
	private ArrayList<ActivityHolder> selectedCategories;
	
	/**
	 * Button to show activity log
	 */
	private Button showLogButton;
	
	/**
	 * Span group
	 */
	private RadioGroup spanGroup;
	
	/**
	 * Default constructor
	 */
	public ActivityLogFilterDialog() {
	}
	
	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		logStore = new SettingsHolder();
		settings = new ConfigHelper();
		selectedSpan = logStore.settings.getRetentionPeriod();
		// Copied into a new list so that ticking rows edits only this working list; the stored
		// categories change only when Show log is pressed.
		selectedCategories = new ArrayList<ActivityHolder>(logStore.settings.getCategories());
	}
	
	@Override
	public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.phone_dlg_frg_al_filter, null);
		categoryList = (ListView) view.findViewById(R.id.lvActivityLogCategories);
		showLogButton = (Button) view.findViewById(R.id.btnShowLog);
		// Both buttons share onClick, which tells them apart by view id.
		showLogButton.setOnClickListener(this);
		final Button btnNo = (Button) view.findViewById(R.id.btnCancel);
		btnNo.setOnClickListener(this);
		spanGroup = (RadioGroup) view.findViewById(R.id.rgSpan);
		spanGroup.setOnCheckedChangeListener(this);
		return view;
	}
	
	@Override
	public final void onStart() {
		super.onStart();
		setTitle(getString(R.string.phone_title_al_filter));
		
		//Fill up category items
		categoryItems = new ArrayList<ArgsHolder>();
		ConfigHelper settings = this.settings;
		ActivityHolder[] values = ActivityHolder.values();
		for(int i=0; i<values.length; i++) {
			ActivityHolder cat = values[i];
			//check whether this category is available to the user
			boolean show;
			// Rows follow the enum's declaration order; a value is shown only if its feature check
			// passes, and any value not named in the switch is hidden.
			switch(cat) {
			case ANTI_THEFT:
				show = BrataVioApp.getInstance().getActivityTracker().isFeatureEnabled(3);
				break;
			case SCAN:
				show = BrataVioApp.getInstance().getActivityTracker().isFeatureEnabled(2);
				break;
			case BACKGROUND_SCAN:
				show = BrataVioApp.getInstance().getActivityTracker().isFeatureEnabled(10);
				break;
			case BACKUP:
				// Backup needs the session to allow backup as well as its feature check; the
				// feature check is skipped when backup is not allowed.
				show = !BackupSession.getInstance().isBackupAllowed() ? false
						: BrataVioApp.getInstance().getActivityTracker().isFeatureEnabled(7);
				break;
			case WEB_SECURITY:
				show = BrataVioApp.getInstance().getActivityTracker().isFeatureEnabled(8);
				break;
			case UPDATE:
				show = BrataVioApp.getInstance().getActivityTracker().isFeatureEnabled(11);
				break;
			default:
				show = false;
				break;
			}
			if(show) {
				//check whether this category is currently selected
				boolean sel = selectedCategories.contains(cat);
				// The row's flag starts equal to membership in selectedCategories, which
				// onItemClick relies on to toggle both together.
				ArgsHolder item = new ArgsHolder(values[i], sel);
				categoryItems.add(item);
			}
		}
		
		//fill up the selected span and update displays
		int id = 0;
		SettingsHolder log = this.logStore;
		ConfigHelper cfg = this.settings;
		// The radio button reflects selectedSpan, so checking it through the attached change
		// listener keeps the span the user chose.
		RetentionPeriod span = this.selectedSpan;
		// With a null span, or one outside the three cases, id stays 0 instead of one of the span
		// radio ids.
		if(span != null) {
			switch(span) {
			case FOURTY_FIVE:
				id = R.id.rb45Days;
				break;
			case THIRTY:
				id = R.id.rb30Days;
				break;
			case SEVEN:
				id = R.id.rb7Days;
				break;
			default:
				break;
			}
		}
		spanGroup.check(id);
		// Built only after categoryItems is filled, because createAdapter reads it row by row.
		categoryAdapter = createAdapter();
		categoryList.setAdapter(categoryAdapter);
		categoryList.setOnItemClickListener(this);
	}
	
	/**
	 * Creates the category view adapter
	 * 
	 * @return Simple Adapter object
	 */
	private SimpleAdapter createAdapter() {
		// The three keys map in order onto the icon, title and checkbox views in to; each row map
		// holds one value per key.
		String[] from = new String[]{"CATEGORY_ICON", 
									 "CATEGORY_TITLE", 
									 "STATUS"};
		int[] to = new int[]{R.id.ivCategoryIcon, 
							 R.id.tvCategoryTitle, 
							 R.id.cbSelect};
		
		int titleId = 0;
		List<Map<String, ?>> data = new ArrayList<Map<String, ?>>();
		for(int i=0; i<categoryItems.size(); i++) {
			ArgsHolder item = categoryItems.get(i);
			Map<String, Object> row = new HashMap<String, Object>(2);
			ConfigHelper settings = this.settings;
			row.put(from[0], ConfigHelper.getIconResId(item.category));
			// Each shown category has its own title string, and every branch resets titleId for
			// the current row.
			switch(item.category) {
			case ANTI_THEFT:
				titleId = R.string.phone_title_al_anti_theft;
				break;
			case BACKGROUND_SCAN:
				titleId = R.string.phone_title_al_virus_protection;
				break;
			case BACKUP:
				titleId = R.string.phone_title_al_backup;
				break;
			case SCAN:
				titleId = R.string.phone_title_al_scan;
				break;
			case UPDATE:
				titleId = R.string.phone_title_al_update;
				break;
			case WEB_SECURITY:
				titleId = R.string.phone_title_al_web_security;
				break;
			default:
				titleId = 0;
				break;
			}
			row.put(from[1], getString(titleId));
			// The checkbox value is the row's selection flag at the time the adapter is built.
			row.put(from[2], Boolean.valueOf(item.selected));
			data.add(row);
		}
		return new FilterListAdapter(this, getActivity(), data, from, to);
	}

	/* (non-Javadoc)
	 * @see android.view.View.OnClickListener#onClick(android.view.View)
	 */
	@Override
	public final void onClick(final View v) {
		final int id = v.getId();
		if(id == R.id.btnShowLog) {
			SettingsHolder log = this.logStore;
			RetentionPeriod span = this.selectedSpan;
			// The span and categories are written back only here, so any other way of closing
			// leaves the stored filter as it was.
			log.settings.setRetentionPeriod(span);
			
			ArrayList<ActivityHolder> selCatgs = this.selectedCategories;
			log.settings.setCategories(selCatgs);
			AnalyticsTracker.getInstance()
							.sendEvent("ActivityLog", 
										"Clicked", 
										getString(R.string.phone_ga_al_show_logs));
			// RESULT_OK here versus RESULT_CANCELED for the cancel button is what separates the
			// two outcomes.
			setResultCode(Activity.RESULT_OK);
			dismissDialog(false);
		} else if(id == R.id.btnCancel) {
			// Cancel discards the working span and categories without writing them.
			setResultCode(Activity.RESULT_CANCELED);
			dismissDialog(false);
		} else {
			// nothing to do 
		}
	}

	/* (non-Javadoc)
	 * @see android.widget.AdapterView.OnItemClickListener#onItemClick(android.widget.AdapterView, android.view.View, int, long)
	 */
	@Override
	public final void onItemClick(AdapterView<?> parent, 
							View view, 
							int position,
							long id) {
		//change status of the row
		ArgsHolder item = categoryItems.get(position);

		// Changing the flag and the list together keeps item.selected equal to membership, so add
		// never duplicates and remove always finds the category.
		if(item.selected) {
			item.selected = false;
			selectedCategories.remove(item.category);
		} else {
			item.selected = true;
			selectedCategories.add(item.category);
		}
		
		//enable or disable show log button
		if(!selectedCategories.isEmpty() && !showLogButton.isEnabled()) {
			showLogButton.setEnabled(true);
		} else if(selectedCategories.isEmpty() && showLogButton.isEnabled()) {
			showLogButton.setEnabled(false);
		} else {
			//nothing to do
		}
		// Asks the list to redraw its rows after the change.
		categoryAdapter.notifyDataSetChanged();
	}

	/* (non-Javadoc)
	 * @see android.widget.RadioGroup.OnCheckedChangeListener#onCheckedChanged(android.widget.RadioGroup, int)
	 */
	@Override
	public final void onCheckedChanged(RadioGroup group, int checkedId) {
		// Any id other than the three span buttons, such as -1 for a cleared group, leaves the
		// span null.
		RetentionPeriod span = null;
		
		//get the span selected
		if(checkedId == R.id.rb7Days) {
			span = RetentionPeriod.SEVEN;
		} else if(checkedId == R.id.rb30Days) {
			span = RetentionPeriod.THIRTY;
		} else if(checkedId == R.id.rb45Days) {
			span = RetentionPeriod.FOURTY_FIVE;
		} else {
			//no span selected
		}
		selectedSpan = span;
	}

	/* (non-Javadoc)
	 * @see android.app.SearchManager.OnCancelListener#onCancel()
	 */
	@Override
	public final void onCancel() {
		// Reports a cancelled result without touching the stored filter.
		setResultCode(Activity.RESULT_CANCELED);
	}
}
