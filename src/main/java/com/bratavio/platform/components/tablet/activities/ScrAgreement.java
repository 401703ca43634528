/*
 * Shows the licence agreement from a bundled HTML asset in a WebView, with a "loading" progress
 * dialog opened first, and reports the user's choice through the activity result. Agree stores the
 * analytics consent preference and returns RESULT_OK; cancel and back return RESULT_CANCELED. The
 * info-dialog branches reuse this activity as the click listener.
 */
package com.bratavio.platform.components.tablet.activities;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.CheckBox;

import com.bratavio.platform.R;
import com.bratavio.platform.ui.dialogs.AnalyticsConsentDialog;
import com.bratavio.platform.ui.dialogs.ProgressDialogFragment;

public class ScrAgreement extends android.support.v4.app.FragmentActivity implements View.OnClickListener 
{
	private WebView webView;
	private Button agreeButton;
	private Button cancelButton;
	private CheckBox cbAllowAnalytics;
	
    ProgressDialogFragment progressDialog = new ProgressDialogFragment();
	private AnalyticsConsentDialog analyticsInfoDialog;
	 
	@Override 
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tablet_agreement);
		
		progressDialog.show(getString( R.string.title_dlg_loading_agreement), false);
		 // commitAllowingStateLoss adds the dialog even if the activity state has already been
		 // saved, instead of throwing.
		 android.support.v4.app.FragmentTransaction ft = mFragments.beginTransaction();
	     ft.add( progressDialog, "loading");
	     ft.commitAllowingStateLoss();
		
		webView = (WebView)findViewById(R.id.agreement_text);
		agreeButton = (Button)findViewById(R.id.bt_IAgree);
		cancelButton = (Button)findViewById(R.id.bt_cancel);
		cbAllowAnalytics = (CheckBox)findViewById(R.id.cb_allow_google_analytics);

		agreeButton.setOnClickListener(this);
		cancelButton.setOnClickListener(this);
		
	  	WebSettings webSettings = webView.getSettings();
	  	webSettings.setJavaScriptEnabled(true);
		webView.setWebViewClient(new AgreementWebViewClient(this));
		webView.loadUrl("file:///android_asset/LicenceAgreement.html");
	}

	@Override
	public void onClick(View view) 
	{
		int viewId = view.getId();
		if(viewId == R.id.bt_IAgree)
		{
		      SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(com.bratavio.platform.app.BrataVioApp.getInstance().getContext());

		      // The checkbox is only the fallback: a value already stored under the key wins.
		      // Example: stored false and checkbox ticked still writes false.
		      boolean defaultValue = cbAllowAnalytics.isChecked();
			  boolean isEnabled = prefs.getBoolean("allow_google_analytics_data", defaultValue);
			  
			  SharedPreferences.Editor prefsEditor = prefs.edit();
			  prefsEditor.putBoolean("allow_google_analytics_data", isEnabled);
			  prefsEditor.commit();		
			
			this.setResult(Activity.RESULT_OK);
			finish();
		}
		else if (viewId == R.id.bt_cancel)
		{
			this.setResult(Activity.RESULT_CANCELED);
			finish();
	    }
		else if(viewId == R.id.tv_allow_analytics) {
			
		    // This activity is passed as the dialog's listener, so the dialog's OK button arrives
		    // back in onClick through the btn_ok branch.
		    analyticsInfoDialog = new AnalyticsConsentDialog(this, getString(R.string.lbl_gs_enable_analytics), this.getString(R.string.lbl_analytics_info_text), getString(R.string.btn_ok), this);
		    analyticsInfoDialog.show();	
		}
		else if (viewId == R.id.btn_ok)
		{
			if(analyticsInfoDialog != null && analyticsInfoDialog.isShowing()) {
				analyticsInfoDialog.dismiss();
			}
		}
	}
	
	@Override
	public void onBackPressed()
	{
		// The result is set before finishing so the caller receives RESULT_CANCELED.
		this.setResult(Activity.RESULT_CANCELED);
		finish();
		super.onBackPressed();
	}
}
