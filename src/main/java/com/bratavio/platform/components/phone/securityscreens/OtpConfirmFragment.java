/*
 * Overlay dialog that asks the user to confirm creating a one-time password.
 */
package com.bratavio.platform.components.phone.securityscreens;

import android.view.View;
import android.widget.Button;

import com.bratavio.platform.R;
import com.bratavio.platform.app.BrataVioApp;
import com.bratavio.platform.components.services.analytics.AnalyticsTracker;
import com.bratavio.platform.dialogs.overlay.OverlayDialog;
import com.bratavio.platform.utils.AppPrefs;

public final class OtpConfirmFragment extends OverlayDialog implements android.view.View.OnClickListener {

	Button yesButton;
	Button	 noButton;
	public OtpConfirmFragment() {
		super(BrataVioApp.getInstance().getContext());
	}

	@Override
	public final void onClick(View v) {	
		// Yes sends an analytics event and then generates the OTP through AppPrefs; any click, Yes
		// or No, then closes the dialog.
		if(v.getId() == R.id.btnYes){		
			AppPrefs appPrefs = new AppPrefs();
			AnalyticsTracker.getInstance().sendEvent(
					"Settings", 
					"Clicked", 
					BrataVioApp.getInstance().getContext().getString(
							R.string.phone_ga_settings_event_otp_generated));
			appPrefs.generateOtp();
			}
		attachToWindow();
	}

	public final void  attachToWindow() {
		// Dismisses only while the dialog is showing, so a second call does nothing.
		if (showing) {
			dismiss();
		}
	}
}
