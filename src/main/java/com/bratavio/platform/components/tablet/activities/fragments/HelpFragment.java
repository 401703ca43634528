/*
 * Shows a bundled HTML help page in a zoomable WebView inside an ScrHelp activity, with a blocking
 * progress dialog over it until the page loads. HelpWebViewClient closes that dialog through the
 * package-visible loadingDialog field. The full-screen checkbox hides the WebView, has the
 * activity toggle help mode, and posts a ShowWebViewRunnable that shows the view again 500 ms
 * later.
 */
package com.bratavio.platform.components.tablet.activities.fragments;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebSettings.RenderPriority;
import android.webkit.WebView;
import android.widget.CheckBox;

import com.bratavio.platform.R;
import com.bratavio.platform.components.tablet.activities.ScrHelp;
import com.bratavio.platform.tools.update.BlockingProgressDialog;

@TargetApi(Build.VERSION_CODES.HONEYCOMB)
@SuppressLint("NewApi")
public class HelpFragment extends Fragment implements OnClickListener {

	// WebView showing the bundled help page.
	WebView webView;

	private int layoutRes = R.layout.tablet_help_help;
	private CheckBox fullScreenCheckBox;

	View rootView;

	// Shown while the help page loads, dismissed once the page has finished.
	BlockingProgressDialog loadingDialog;

	private int index = 1;

	/**
	 * Puts the layout into the arguments, and onCreateView reads it back, using layoutRes when the
	 * key is missing.
	 */
	public HelpFragment() {

		Bundle args = new Bundle();
		args.putInt("_index", index);
		args.putInt("layout", layoutRes);
		setArguments(args);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The instance is kept across configuration changes, so onCreate runs once while
		// onCreateView runs again for each new activity.
		setRetainInstance(true);

		// The host must be an ScrHelp, or this cast throws.
		ScrHelp help = (ScrHelp) getActivity();
		if (help.helpShown == true) {
			help.setChromeVisible(true);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = null;

		// With no container, no view is built: no dialog is shown and webView stays unset.
		if (container == null) {
			return v;
		}

		v = inflater.inflate(getArguments().getInt("layout", layoutRes), container, false);
		rootView = v;

		// The dialog is shown before the load starts, so onPageFinished has a dialog to dismiss.
		loadingDialog = BlockingProgressDialog.show(getActivity(), getString(R.string.msg_dlg_loading_help),
				getString(R.string.msg_loading));

		webView = (WebView) v.findViewById(R.id.wv_help);

		// The client is set before loadUrl so that it gets the finish callback for this load.
		webView.setWebViewClient(new HelpWebViewClient(this));
		webView.setInitialScale(20);
		WebSettings webSettings = webView.getSettings();
		webSettings.setSupportZoom(true);
		webSettings.setBuiltInZoomControls(true);
		webSettings.setLoadWithOverviewMode(true);
		webSettings.setUseWideViewPort(true);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			webSettings.setEnableSmoothTransition(true);
		}
		webSettings.setRenderPriority(RenderPriority.HIGH);
		webSettings.setLoadWithOverviewMode(true);

		webView.loadUrl("file:///android_asset/qhhelp.html");

		fullScreenCheckBox = (CheckBox) rootView.findViewById(R.id.cb_full_screen);
		fullScreenCheckBox.setOnClickListener(this);

		return v;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.cb_full_screen:
			ScrHelp help = (ScrHelp) getActivity();
			// Hide the page while the activity switches modes, then show it again.
			webView.setVisibility(View.INVISIBLE);
			help.toggleHelp();

			// This reads helpShown after toggleHelp, so the screen stays on only while the new
			// mode has help shown.
			webView.setKeepScreenOn(help.helpShown);

			// The Handler is created on the UI thread, so the runnable runs on the main looper 500
			// ms later.
			new Handler().postDelayed(new ShowWebViewRunnable(this), FULL_SCREEN_TRANSITION_TIME);
			break;
		default:
			break;
		}
	}

	private static final int FULL_SCREEN_TRANSITION_TIME = 500;

}
