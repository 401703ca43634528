/*
 * Shows a prompt to open the system location settings only while both GPS and network location are
 * off. The constructor stores the layout id in the arguments, and onCreateView inflates that
 * layout. onCreateView makes the button and info panel visible only when both providers are off.
 * onResume repeats the check each time the fragment returns, for example after the user comes back
 * from the settings screen the button opens.
 */
package com.bratavio.platform.components.tablet.activities.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.bratavio.platform.R;
import com.bratavio.platform.antitheft.AntitheftStatus;

public class GpsSettingsFragment extends Fragment implements View.OnClickListener {
	private Button gpsSettingButton;
	View rootView;
	private RelativeLayout gpsInfoLayout;
	private int layoutId = R.layout.tablet_at_settings_track_device;
	private int index =1;

	/**
	 * The layout id is put in the arguments here, and onCreateView reads it back, falling back to
	 * layoutId if the key is missing.
	 */
	public GpsSettingsFragment() {
		Bundle args = new Bundle();
	    args.putInt( "index", index );
	    args.putInt("layout", layoutId);
	    setArguments(args);
	}

	@Override
    public View onCreateView( LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState )
    {
		// With no parent container no view is inflated and the view fields stay null.
		if(container == null) {
            return null;
        }
		
		rootView = inflater.inflate( getArguments().getInt("layout", layoutId), container, false );	
		gpsSettingButton = (Button)rootView.findViewById(R.id.btnGpsSetting);
		gpsInfoLayout = (RelativeLayout)rootView.findViewById(R.id.rl_gps_info);
		if (!AntitheftStatus.isGpsEnabled() && !AntitheftStatus.isNetworkLocationEnabled()) {
			gpsSettingButton.setVisibility(View.VISIBLE);
			gpsInfoLayout.setVisibility(View.VISIBLE);
			gpsSettingButton.setOnClickListener(this);
		}
		return rootView;
    }

	@Override
	public void onClick(View v) {
		startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
	}

	@Override
	public void onResume() {
		super.onResume();
		// If either provider is on, the prompt is hidden; only when both are off is it shown and
		// the listener attached.
		if(!AntitheftStatus.isGpsEnabled()) {
			if(!AntitheftStatus.isNetworkLocationEnabled()) {
				gpsSettingButton.setVisibility(View.VISIBLE);
				gpsInfoLayout.setVisibility(View.VISIBLE);
				gpsSettingButton.setOnClickListener(this);
			} else {
				gpsSettingButton.setVisibility(View.GONE);
				gpsInfoLayout.setVisibility(View.GONE);
			}
		} else {
			gpsSettingButton.setVisibility(View.GONE);
			gpsInfoLayout.setVisibility(View.GONE);
		}
	}
}
