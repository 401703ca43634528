package com.bratavio.platform.components.phone.activities.dialogs;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bratavio.platform.R;


public class ShareAppFragment extends BaseResultFragment {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		// Content comes from the ShareAppNfcFragment put in its place, so no view of its own is
		// returned.
		showFragment(new ShareAppNfcFragment()); 

		return null;	
	}

	@Override
	public final String getScreenName() {
		return getString(R.string.phone_ga_share_app);
	}
}
