/*
 * Activity that hosts an UpdateProgressDialog. launch starts it in a new task from the application
 * context, and onCreate builds the dialog, passing this activity to it twice. The dialog is shown
 * on resume, hidden on pause and dismissed on destroy. Dismissing it or pressing back finishes the
 * activity, and each update event refreshes the widgets.
 */
package com.bratavio.platform.components.tablet.activities;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.bratavio.mobsec.core.MessageHandler;
import com.bratavio.platform.app.BrataVioApp;
import com.bratavio.platform.components.receivers.WidgetBroadcastReceiver;
import com.bratavio.platform.tools.update.UpdateProgressDialog;

public class WidgetUpdateVirusDatabaseActivity extends
		android.support.v7.app.ActionBarActivity implements DialogInterface.OnDismissListener,
		MessageHandler {

	private Dialog dialog;

	public static final void launch() {

		final Intent intent = new Intent(BrataVioApp.getInstance()
				.getContext(), WidgetUpdateVirusDatabaseActivity.class);
		// Needed because the application context is not an activity and cannot start one in an
		// existing task.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		BrataVioApp.getInstance().getContext().startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		dialog = new UpdateProgressDialog(this, this);
		dialog.setOnDismissListener(this);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	@Override
	protected void onResume() {
		super.onResume();

		dialog.show();
	}

	@Override
	protected void onPause() {
		super.onPause();

		// hide keeps the dialog alive, so the next onResume can show it again without rebuilding
		// it.
		dialog.hide();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		dialog.dismiss();
	}

	@Override
	public void onBackPressed() {
		finish();
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		return dialog;
	}

	@Override
	public final int onEvent(int updateResult, Object extras) {
		WidgetBroadcastReceiver.updateWidgets();
		return 0;
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		finish();
	}

}
