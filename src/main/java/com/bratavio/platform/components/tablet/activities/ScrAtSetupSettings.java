/*
 * Runs a step-by-step anti-theft setup screen in which Back walks to the previous step instead of
 * leaving. A titles fragment in R.id.titles tracks the current position and maps each title to a
 * detail fragment class. onBackPressed reads that position, moves it back one, and shows the
 * matching detail fragment. At the first step it leaves the activity and clears the shared pending
 * values on AntiTheftController. While the SIM change alert is on, Back does nothing.
 */
package com.bratavio.platform.components.tablet.activities;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;

import com.bratavio.mobsec.core.Logger;
import com.bratavio.platform.R;
import com.bratavio.platform.antitheft.AntiTheftController;
import com.bratavio.platform.components.tablet.activities.fragments.FrgAtSetupTitles;

import java.util.LinkedHashMap;

public class ScrAtSetupSettings extends TabletMenuActivity
{	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{			
		super.onCreate(savedInstanceState);
		showProtectionDialogIfNeeded();
		setContentView(R.layout.tablet_at_setup_menu);
		// Only on a fresh start, because after recreation the fragment manager restores the titles
		// fragment and adding it again would create a second copy.
		if (savedInstanceState == null)
			fragmentManager.beginTransaction().add(R.id.titles, new FrgAtSetupTitles()).commit();
		setupMenu();		
	}
	
	@Override
	public void onBackPressed()
	{
		AntiTheftController antiTheftController = new AntiTheftController();						
		if (!antiTheftController.isSimChangeAlertOn())
		{			
			FrgAtSetupTitles frgAtSetupTitles = (FrgAtSetupTitles) fragmentManager.findFragmentById(R.id.titles);
			int position = frgAtSetupTitles.getCurrentPosition();
			if (position != 0)
			{
				String[] titles = frgAtSetupTitles.getTitles();
				// The previous step's title is used, so position 2 picks titles[1] and the
				// position becomes 1.
				String selectedTitle = titles[position - 1];
				position = position - 1;
				frgAtSetupTitles.setCurrentPosition(position);
				// Setting the adapter again makes the list rebind its rows, so they reflect the
				// new position.
				frgAtSetupTitles.getListView().setAdapter(frgAtSetupTitles.getAdapter());
				LinkedHashMap<String, Class<? extends Fragment>> fragmentMap = frgAtSetupTitles.getFragmentMap();
				Fragment selectedFragment = null;
				try {
					// If instantiation fails, the exception is logged and selectedFragment stays
					// null.
					selectedFragment = fragmentMap.get(selectedTitle).newInstance();
				} catch (InstantiationException e1) {					
					Logger.log("GENERAL", 5, " ", e1);
				} catch (IllegalAccessException e1) {					
					Logger.log("GENERAL", 5, " ", e1);
				}
				FragmentTransaction fragmentTransaction =frgAtSetupTitles.getFragmentManager().beginTransaction();
				fragmentTransaction.replace(R.id.fl_detailsLayout, selectedFragment);
				fragmentTransaction.addToBackStack(null);
				fragmentTransaction.commit();
			} else {
				super.onBackPressed();
				// Pending SIM and network states go back to -1 and the text fields to empty
				// strings once the setup is left.
				AntiTheftController.pendingSimState = -1;
				AntiTheftController.pendingNetworkState = -1;
				AntiTheftController.pendingSmsText = "";
				AntiTheftController.pendingWipeText = "";
				AntiTheftController.pendingPhoneNumber = "";
			}
		}		
	}
}
