/*
 * Hosts two tabs, excluded apps and excluded files. Clicking a tab marks it selected and replaces
 * the content of fl_av_exclusion_content with a new apps or files list fragment. setupTabs binds
 * the tab and count views from rootView, so it runs only after onCreateView has inflated the
 * layout, and it runs again from onResume while the fragment is visible. onSaveInstanceState
 * copies both count texts and the selected tab into fields, and later setups read them back.
 */
package com.bratavio.platform.components.tablet.activities.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bratavio.platform.R;
import com.bratavio.platform.components.views.CustomTabRelativeLayout;

public class AvExclusionFragment extends Fragment implements android.view.View.OnClickListener
{
	private CustomTabRelativeLayout appsTab;
	private CustomTabRelativeLayout filesTab;
	private int                     layoutId    = R.layout.tablet_av_exclusion_tab;
	private int                     index       = 0;
	/**
	 * Becomes true only in onSaveInstanceState; while it is false, setupTabs simulates tab clicks
	 * instead of restoring the saved tab.
	 */
	private boolean                 restored    = false;
	String                          savedAppCount   = "";
	String                          savedFilesCount = "";
	private String                  selectedTab;
	private TextView                appCountView;
	private TextView                filesCountView;
	View  rootView;
	Bundle savedState;
	
	public AvExclusionFragment()
	{
		Bundle args = new Bundle();
		args.putInt("index", index);
		args.putInt("layout", layoutId);
		setArguments(args);
	}
	
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		if (container == null)
		{
			return null;
		} else
		{
			rootView = inflater.inflate(getArguments().getInt("layout", layoutId), container, false);
			// Retaining the instance keeps the saved count and tab fields alive across
			// configuration changes, and setupTabs restores from those fields.
			setRetainInstance(true);
			savedState = savedInstanceState;
			setupTabs();
			return rootView;
		}
	}
	
	private void setupTabs()
	{
		appsTab = (CustomTabRelativeLayout) rootView.findViewById(R.id.excluded_app_tab);
		filesTab = (CustomTabRelativeLayout) rootView.findViewById(R.id.excluded_files_tab);
		appsTab.setOnClickListener(this);
		filesTab.setOnClickListener(this);
		appCountView = (TextView) rootView.findViewById(R.id.tv_appCount);
		filesCountView = (TextView) rootView.findViewById(R.id.tv_filesCount);
		// If restored is true but selectedTab is null because neither tab was selected at save
		// time, no tab is selected and no child fragment is replaced.
		if (restored) {
			if(selectedTab!=null && selectedTab.equals("files")){
			selectTab(filesTab);
			} else if(selectedTab!=null && selectedTab.equals("apps")){
				selectTab(appsTab);
			}
		} else {
			// On a first setup, files is clicked and then apps, so both replacements are committed
			// in that order and the apps list ends up shown and selected.
			onClick(filesTab);
			onClick(appsTab);			
		}
		appCountView.setText(savedAppCount);
		filesCountView.setText(savedFilesCount);
	}
	
	public void onResume()
	{
		// Runs setupTabs again only while the fragment is visible, so the tabs and counts are
		// re-bound from the saved fields.
		if (isVisible())
		{
			Bundle saved = savedState;
			setupTabs();
		}
		if (appsTab != null)
		{
			appsTab.invalidate();
		}
		super.onResume();
	}
	
	private void selectTab(CustomTabRelativeLayout tab)
	{
		tab.setTabSelected(true);
		// Any tab other than appsTab is treated as the files tab.
		if (tab == appsTab)
		{
			filesTab.setTabSelected(false);
		} else
		{
			appsTab.setTabSelected(false);
		}
		
	}
	
	
	public void onClick(View v)
	{
		int vId = v.getId();
		FragmentTransaction transaction = getFragmentManager().beginTransaction();
		if (vId == R.id.excluded_app_tab)
		{
			selectTab(appsTab);			
			transaction.replace(R.id.fl_av_exclusion_content, new AvExclusionAppsFragment());
			transaction.commit();
		} else if (vId == R.id.excluded_files_tab)
		{
			selectTab(filesTab);
			final Fragment fragment = new AvExclusionFilesFragment();
			final FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
			fragmentTransaction.replace(R.id.fl_av_exclusion_content, fragment);
			fragmentTransaction.commit();
		}
	}

	public void onSaveInstanceState(Bundle out) {
		super.onSaveInstanceState(out);
		// kept in fields so setupTabs can restore counts and the selected tab
		savedAppCount = appCountView.getText().toString();
		savedFilesCount = filesCountView.getText().toString();
		restored = true;
		if (appsTab.isTabSelected()) {
			selectedTab = "apps";
		} else if (filesTab.isTabSelected()) {
			selectedTab = "files";
		}
	}	

}
