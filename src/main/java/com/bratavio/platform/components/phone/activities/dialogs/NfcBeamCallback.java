/*
 * Supplies Android Beam with URIs from a ShareAppNfcFragment when a transfer starts. It first
 * finishes the fragment's activity, then returns the fragment's APK URI.
 */
package com.bratavio.platform.components.phone.activities.dialogs;

import android.net.Uri;
import android.nfc.NfcAdapter;
import android.nfc.NfcEvent;

final class NfcBeamCallback implements NfcAdapter.CreateBeamUrisCallback {
	final ShareAppNfcFragment fragment;
	
	NfcBeamCallback(ShareAppNfcFragment fragment) {
		this.fragment = fragment;
	}
	
	@Override
	public final Uri[] createBeamUris(NfcEvent event) {
		fragment.getActivity().finish();
		return fragment.getBeamUris();
	}
}
