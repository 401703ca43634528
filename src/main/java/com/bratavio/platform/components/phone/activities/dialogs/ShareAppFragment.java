package com.bratavio.platform.components.phone.activities.dialogs;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bratavio.platform.R;

import com.bratavio.platform.components.phone.activities.dialogs.fragments.ShareAppOptions;

public class ShareAppFragment extends BaseResultFragment {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		// Content comes from the ShareAppOptions child, so no view of its own is returned.
		addFragment(new ShareAppOptions()); 

		return null;	
	}

	@Override
	public final String getScreenName() {
		return getString(R.string.phone_ga_share_app);
	}
}
