/*
 * Shows an overlay that asks for a recovery code. Tapping its URL opens the recovery page in a
 * second overlay with a WebView. Once a valid code is submitted, the controller starts
 * OverlayActionTask with code 17. show() must run first, because every other method reads the
 * dialog it creates. The controller acts as its own click, text and Runnable listener.
 */
package com.bratavio.platform.tools.update;

import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.bratavio.platform.R;
import com.bratavio.platform.app.BrataVioApp;
import com.bratavio.platform.components.tablet.activities.backup.ContactPicker;
import com.bratavio.platform.ui.UiHelpers;
import com.bratavio.platform.ui.WebBrowserClient;
import com.bratavio.platform.dialogs.overlay.FeaturedOverlayDialog;
import com.bratavio.platform.dialogs.overlay.OverlayDialog;
import com.bratavio.platform.utils.ServerLinks;

public final class RecoveryCodeDialogController implements TextWatcher, View.OnClickListener, Runnable {
	private DelayedRefresher webHolder;
	private OverlayDialog dialog;
	private String recoveryUrl;
	
	public final void show() {
		dialog = new OverlayDialog(BrataVioApp.getInstance().getContext());
		dialog.setTheme(R.style.QhTheme_Dialog);
		dialog.setContentView(R.layout.tablet_at_dlg_recovery_code_overlay);
		dialog.show();
		
		TextView url = (TextView)dialog.findViewById(R.id.tv_recovery_code_url);
		url.setOnClickListener(this);
		// The URL is kept in a field so that a tap can load it in the web overlay.
		recoveryUrl = ServerLinks.getRecoveryCodeUrl();
		url.setText(recoveryUrl);	
		
		EditText codeBox = (EditText)dialog.findViewById(R.id.et_recovery_code);
		codeBox.addTextChangedListener(this);
		
		Button submit = (Button)dialog.findViewById(R.id.btn_submit);
		submit.setOnClickListener(this);
	}

	@Override
	public final void onClick(View v) {
		switch (v.getId()) {
			case (R.id.tv_recovery_code_url):
				webHolder = new DelayedRefresher();
				// Html.fromHtml parses the <u> wrapper and toString drops the markup, so the
				// address loaded below is just the URL text.
				webHolder.text = Html.fromHtml("<u>" + recoveryUrl  + "</u>").toString();

				webHolder.dialog = new FeaturedOverlayDialog(BrataVioApp.getInstance().getContext());
				webHolder.dialog.setTheme(R.style.QhTheme_Dialog);
				webHolder.dialog.setContentView(R.layout.tablet_at_dlg_web_view_overlay);
				webHolder.dialog.findViewById(R.id.title_container).setVisibility(View.GONE);
				webHolder.dialog.show();

				webHolder.owner = new WebBrowserClient(webHolder.dialog);

				WebView webView = (WebView)webHolder.dialog.findViewById(R.id.wv_recover_code);
				// JavaScript is turned on, and page navigation goes through a WebBrowserClient
				// that is given the web overlay.
				webView.getSettings().setJavaScriptEnabled(true);
				webView.setWebViewClient(webHolder.owner);
				webView.loadUrl(webHolder.text);
				break;
			case (R.id.btn_submit):
				final EditText codeBox = (EditText)dialog.findViewById(R.id.et_recovery_code);
				// A valid code closes the overlay before the task starts. A wrong one clears the
				// box, puts the focus back on it and shows a toast, leaving the overlay open for
				// another try.
				if (ContactPicker.isValidRecoveryCode(codeBox.getText().toString())) {
					dialog.dismiss();
					new OverlayActionTask(dialog, 17).execute();
				} else {
					codeBox.setText("");
					codeBox.requestFocus();
					UiHelpers.showCenteredToast(dialog.getString(R.string.msg_AT_recovery_code_wrong), Toast.LENGTH_SHORT);
				} 
				break;
		}
	}
	
	@Override
	public final void run() {
		dialog.dismissNow();
	}
	
	public final void dismiss() {
		// The web overlay exists only after the URL has been tapped, so it is closed first when
		// present.
		if (webHolder != null)
			webHolder.dialog.dismiss();
		dialog.dismiss();
	}

	@Override
	public final void afterTextChanged(Editable s) {
		Button submit = (Button)dialog.findViewById(R.id.btn_submit);
		EditText codeBox = (EditText)dialog.findViewById(R.id.et_recovery_code);
		// Submit is enabled only while the box holds at least one character.
		if (codeBox.length() > 0)
			submit.setEnabled(true);
		else
			submit.setEnabled(false);
	}

	@Override
	public final void beforeTextChanged(CharSequence s, int start, int count, int after) {}

	@Override
	public final void onTextChanged(CharSequence s, int start, int before, int count) {}
}
