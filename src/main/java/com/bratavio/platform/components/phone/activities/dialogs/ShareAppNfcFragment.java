/*
 * Shows the app-sharing screen that sends this app's installed APK over Android Beam. On API 16
 * and up, when an NFC adapter is present, onCreateView registers an NfcBeamCallback, which calls
 * getBeamUris when a beam starts; older versions only show a not-supported message. onResume sends
 * the user to wireless settings once while NFC is off, and finishes the activity if NFC is still
 * off on a later resume. Destroying the view also finishes the activity.
 */
package com.bratavio.platform.components.phone.activities.dialogs;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.nfc.NfcAdapter;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.bratavio.mobsec.core.Logger;
import com.bratavio.platform.R;
import com.bratavio.platform.app.BrataVioApp;
import com.bratavio.platform.ui.UiHelpers;

import java.io.File;
import java.util.List;

public class ShareAppNfcFragment extends BaseResultFragment {
	private NfcAdapter nfcAdapter;
	/**
	 * Reset in each onCreateView and set by the first disabled-NFC check in onResume, so the
	 * wireless settings screen opens only once per view.
	 */
	private boolean nfcWarningShown;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		setTitle(getString(R.string.dash_app_share_heading));

		View view = inflater
				.inflate(R.layout.phone_frg_share_app_nfc, container, false);
		
		nfcWarningShown = false;
		
		// Below API 16 nfcAdapter stays null, which also turns off the check in onResume.
		if (Build.VERSION.SDK_INT >= 16) {
			nfcAdapter = NfcAdapter.getDefaultAdapter(getActivity());
			
			if (nfcAdapter != null) {
				Logger.log("SHARE_APP", 3, "NFC READY FOR SHARING");
				nfcAdapter.setBeamPushUrisCallback(new NfcBeamCallback(this), getActivity());
			}
		} else {
			TextView tv = ((TextView) view.findViewById(R.id.tv_nfc));
			tv.setText(R.string.msg_nfc_file_not_supported);
		}

		return view;
	}
	
	// Returns the URI of this app's installed APK for NFC beaming
	public final Uri[] getBeamUris() {		
		// Holds a single URI. The slot stays null when no launcher activity of this package is
		// found.
		Uri[] beamUris = new Uri[1];
		
		Intent launchIntent = new Intent(Intent.ACTION_MAIN);
		launchIntent.addCategory(Intent.CATEGORY_LAUNCHER);
		List<ResolveInfo> launchables = getActivity().getPackageManager().queryIntentActivities(launchIntent, 0);
		
		// The launcher query lists activities from every installed app, and only those whose
		// package name equals this one match. Each match writes the same slot, so the last match
		// wins.
		for(ResolveInfo launchable : launchables) {
			if(launchable.activityInfo.applicationInfo.packageName.equals(getActivity().getPackageName())) {
				String apkFilePath = ""+launchable.activityInfo.applicationInfo.sourceDir;
				File apkFile = new File(apkFilePath);
				beamUris[0] = Uri.fromFile(apkFile);
			}
		}

		return beamUris;
	}

	@Override
	public void onResume() {
		super.onResume();

		// Check NfcAdapter for NFC support and status.
		if (nfcAdapter != null && !nfcAdapter.isEnabled()) {
			if(!nfcWarningShown) {
				UiHelpers.showCenteredToast(BrataVioApp.getInstance().getContext().getString(R.string.msg_nfc_disabled), Toast.LENGTH_SHORT);
				nfcWarningShown = true;
				
				startActivity(new Intent(Settings.ACTION_WIRELESS_SETTINGS));
			} else {
				getActivity().finish();
			}
		}
	}

	@Override
	public final String getScreenName() {
		return getString(R.string.phone_ga_share_app);
	}
	
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		
		if(getActivity() != null) {
			getActivity().finish();
		}
	}
}
