/*
 * Shows two checkboxes for PUA and adware detection. bindToggles fills them from the settings of
 * the fragment's own ScanFileManager, and onClick writes each click back to those settings. The
 * layout id is put in the arguments bundle by the constructor and read back in onCreateView, which
 * then calls bindToggles. From onAttach until onDetach the fragment is registered as a message
 * handler with the ResultCodes singleton, and onResume registers it again.
 */
package com.bratavio.platform.components.tablet.activities.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import com.bratavio.platform.R;

public class AdvancedProtectionFragment extends Fragment implements android.view.View.OnClickListener, com.bratavio.mobsec.core.MessageHandler
{
	/**
	 * Stores index 2 and the layout id in the arguments bundle so onCreateView can read the layout
	 * back. It also creates its own ScanFileManager, whose settings object the two toggles read
	 * and write.
	 */
	public AdvancedProtectionFragment()
	{
		index = 2;
		settings = new com.bratavio.platform.threat.ScanFileManager();
		layoutId = R.layout.tablet_advanced_protection_setting;
		Bundle args = new Bundle();
		args.putInt("_index", index);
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
			// bindToggles looks up the checkboxes in rootView, so it must run only after rootView
			// has been assigned here.
			bindToggles();
			return rootView;
		}
	}
	
	final void bindToggles()
	{
		puaToggle = (CheckBox) rootView.findViewById(R.id.tb_pua_onOff);
		adwareToggle = (CheckBox) rootView.findViewById(R.id.tb_adware_onOff);
		com.bratavio.platform.threat.ScanFileManager scanfilemanager = settings;
		puaToggle.setChecked(scanfilemanager.settings.isPuaDetection());
		scanfilemanager = settings;
		adwareToggle.setChecked(scanfilemanager.settings.isAdwareDetection());
		puaToggle.setOnClickListener(this);
		adwareToggle.setOnClickListener(this);
	}
	
	public void onClick(View v)
	{
		int vId = v.getId();
		if (vId == R.id.tb_pua_onOff)
		{
			com.bratavio.platform.threat.ScanFileManager scanfilemanager = settings;
			scanfilemanager.settings.setPuaDetection(puaToggle.isChecked());
		} else
		if (vId == R.id.tb_adware_onOff)
		{
			com.bratavio.platform.threat.ScanFileManager scanfilemanager1 = settings;
			scanfilemanager1.settings.setAdwareDetection(adwareToggle.isChecked());
		}
	}
	
	public void onAttach(Activity activity)
	{
		super.onAttach(activity);
		// Registers under key 1000 while attached; onDetach removes the listener with the same
		// key.
		com.bratavio.mobsec.deviceapi.ResultCodes.getInstance().addListener(this, 1000);
	}
	
	public void onDetach()
	{
		super.onDetach();
		com.bratavio.mobsec.deviceapi.ResultCodes.getInstance().removeListener(this, 1000);
	}
	
	public void onResume()
	{
		super.onResume();
		com.bratavio.mobsec.deviceapi.ResultCodes.getInstance().addListener(this, 1000);
	}
	
	@Override
	public final int onEvent(int operation, Object source)
	{
		switch (operation)
		{
		case 47:
			// Only operation 47 triggers a refresh, and the refresh is posted to the UI thread
			// because views must be changed there; every operation returns 3.
			getActivity().runOnUiThread(new RefreshRunnable5(this));
			break;
		default:
			break;
		}
		return 3;
	}
	
	View rootView;
	private CheckBox adwareToggle;
	private int index;
	private int layoutId;
	private CheckBox puaToggle;
	com.bratavio.platform.threat.ScanFileManager settings;
}
