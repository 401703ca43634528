/*
 * Lets the user pick one renewal option and submit it to a RenewalTask. The options arrive in the
 * intent as three parallel string arrays and are shown as radio buttons. Each button's tag holds
 * its option identifier, and selectedId tracks the checked one through clicks and saved state.
 * Submitting creates the task and shows a non-cancelable progress dialog whose text the task
 * updates through onComplete. The task is handed across recreation by getRetainedTask, results for
 * request 1001 are forwarded to it, and onFailed ends the run with a result dialog or an error
 * alert.
 */
package com.bratavio.platform.components.tablet.activities;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.Toast;

import com.bratavio.mobsec.licensemanager.RegistrationError;
import com.bratavio.mobsec.licensemanager.RegistrationOption;
import com.bratavio.platform.R;
import com.bratavio.platform.StartupManager;
import com.bratavio.platform.activation.ActivationFlags;
import com.bratavio.platform.activation.RenewalTask;
import com.bratavio.platform.tools.update.DialogFragmentHelper;
import com.bratavio.platform.tools.update.DialogHolderFragment;
import com.bratavio.platform.tools.update.RegistrationResultDialog;
import com.bratavio.platform.ui.UiHelpers;
import com.bratavio.platform.utils.FileCallback;
import com.bratavio.platform.utils.MessageData;

public class ScrPlayStoreRenewal extends TabletActivity implements DialogInterface.OnKeyListener, View.OnClickListener, FileCallback {

	// Member Variables
	private 	Button 		    		 submitButton;
	/**
	 * This holds the identifier of the checked option. It is saved under "selected_item_id" and
	 * matched against button tags.
	 */
	private 	String 		    		 selectedId;
	/**
	 * There is one button per option, in the same order as the intent arrays.
	 */
	private 	RadioButton[] 	 		 optionButtons;
	private		RenewalTask				 renewalTask;
	private		ProgressDialog			 progressDialog;

	// Lifecycle Events
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		final Intent    intent  = getIntent();
		final String[]  identifiers  = intent.getStringArrayExtra("registration_options_identifier");
		final String[]  titles  = intent.getStringArrayExtra("registration_options_title");
		final String[]	desc    = intent.getStringArrayExtra("registration_options_description");
		// The three arrays must line up index by index, and titles and desc must be at least as
		// long as identifiers.
		final RegistrationOption[] options = getOptions(identifiers, titles, desc);

		// Finishing does not leave onCreate, so the else branch is what skips building the screen.
		if (options == null || options.length == 0)
			finish();
		else {
			setContentView(R.layout.tablet_playstore_renewal);

			// A restored selection takes precedence. Otherwise the first option is chosen below.
			selectedId = (savedInstanceState != null)? savedInstanceState.getString("selected_item_id") : null;
			submitButton = (Button)findViewById(R.id.btn_submit); submitButton.setOnClickListener(this);

			final ViewGroup container = (ViewGroup)findViewById(R.id.container_subscription_options);
			final LayoutInflater inflater = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			final int optionCount = options.length;

			optionButtons = new RadioButton[optionCount];

			for (int i = 0; i < optionCount; ++ i) {
				final RadioButton button = (RadioButton)inflater.inflate(R.layout.tablet_renewal_button, container, false);

				optionButtons[i] = button;

				final String title = options[i].getTitle();
				final String subOptId = options[i].getIdentifier();

				button.setText(title);
				button.setTag(subOptId);
				button.setOnClickListener(this);
				// The framework must not restore checked states itself, because updateSelection
				// rebuilds them from selectedId.
				button.setSaveEnabled(false);

				container.addView(button, button.getLayoutParams());
			}

			if (selectedId == null) {
				selectedId = options[0].getIdentifier();
			}

			updateSelection();

			// A non-null value means a renewal was running before recreation, so its callback is
			// rebound and the progress dialog is shown again.
			renewalTask = (RenewalTask)getLastRetainedTask();

			if (renewalTask != null) {
				renewalTask.setCallback(this);
				showProgressDialog();
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (renewalTask != null) renewalTask.clearCallback();
	}

	@Override
	public final Object getRetainedTask() {
		final RenewalTask task;

		if (renewalTask != null){
			// Only a running, non-cancelled task is passed on. In every case the callback is
			// cleared first, so the old instance gets no further calls.
			if (renewalTask.getStatus() == AsyncTask.Status.RUNNING && !renewalTask.isCancelled()) {
				renewalTask.clearCallback();
				task = renewalTask;
			}
			else
			{
				renewalTask.clearCallback();
				task = null;
			}
		}
		else
			task = null;

		return task;
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString("selected_item_id", selectedId);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		switch (requestCode) {
			case 1001:
				// This relies on renewalTask having been set by a submit or by retention.
				renewalTask.setResult(requestCode, resultCode, data);
				break;
		}
	}

	@Override
	public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
		boolean consume = false;

		switch (keyCode) {
			case KeyEvent.KEYCODE_BACK:
				if (renewalTask != null)
					renewalTask.cancel(renewalTask.isIdle());
				consume = true;
				break;
			default:
				break;
		}

		return consume;
	}

	@Override
	public void onClick(View v) {
		final int id = v.getId();

		// Every inflated option button shares this id, so its tag tells them apart.
		if (id == R.id.renewal_button) {
			selectedId = (String)v.getTag();

			updateSelection();
		}
		else if (id == R.id.btn_submit) {

			// Each submit creates a new task, since an AsyncTask can execute only once.
			renewalTask = new RenewalTask(this);
			showProgressDialog();
			renewalTask.execute(selectedId);
		}
	}

	@Override
	public final void onComplete(MessageData data) {
		// Code 1 shows a toast, 2 refreshes the progress text, and 3 ends the run as onFailed
		// does. Any other value is ignored.
		final int what = data.what;

		if (what == 1)
			UiHelpers.showCenteredToast(data.text, Toast.LENGTH_SHORT);
		else if (what == 2)
			progressDialog.setMessage(renewalTask.getStatusText());
		else if (what == 3)
			onFailed(data);
	}

	@Override
	public final void onFailed(MessageData data) {
		// This uses the same class-name tag that showProgressDialog uses.
		DialogFragmentHelper.dismissDialogFragment(this, getClass().getName());
		progressDialog = null;

		// When the flag is clear, the dialog is only dismissed and the activity stays open for
		// another submit.
		if (data.flag) {
			final boolean isSuccess = renewalTask.isSuccess();
			renewalTask.getStatusMessage();

			final RegistrationError error = (RegistrationError)data.payload;

			if (isSuccess) {
				// Bring the task to front before showing the dialog.

				StartupManager.bringTaskToFront(getTaskId());

				final String  message   = renewalTask.getStatusMessage();
				final RegistrationResultDialog dialog = new RegistrationResultDialog();

				dialog.setTitle(getString(R.string.title_dlg_renewal_result));
				dialog.setHeaderText(getString(R.string.msg_dlg_registration_result_head));
				dialog.setBodyText(getString(R.string.msg_dlg_registration_result_body1) + ActivationFlags.formatResultMessage(message));

				dialog.show(fragmentManager, getClass().getName());
			}
			else {
				ActivationFlags.showErrorAlert(error, 6);
			}
		}
	}

	// Methods
	private void showProgressDialog() {
		final String progressMessage = renewalTask.getStatusText();
		final String tag = getClass().getName();

		final FragmentTransaction tx = fragmentManager.beginTransaction();
		final Fragment prevFrag = fragmentManager.findFragmentByTag(tag);

		// Removing an earlier fragment with this tag keeps a single progress dialog, for example
		// when one is re-shown after recreation.
		if (prevFrag != null) tx.remove(prevFrag);

		ProgressDialog progressDialog = new ProgressDialog(this);
		progressDialog.setMessage(progressMessage);
		progressDialog.setCanceledOnTouchOutside(false);
		progressDialog.setIndeterminate(true);

		DialogHolderFragment fragment = new DialogHolderFragment(progressDialog);
		tx.addToBackStack(null);
		// Together with the touch-outside setting, this leaves the back key in onKey as the only
		// way to react while the task runs.
		fragment.setCancelable(false);
		fragment.show(tx, tag);

		progressDialog.setOnKeyListener(this);
		this.progressDialog = progressDialog;
	}

	private void updateSelection() {
		final int length = optionButtons.length;

		for (int i = 0; i < length; ++i) {
			final RadioButton button = optionButtons[i];

			// If selectedId matches no tag, as with a restored identifier that is no longer
			// offered, every button is left unchecked.
			button.setChecked(button.getTag().equals(selectedId));
		}
	}

	private RegistrationOption[] getOptions(String[] identifiers, String[] titles, String[] desc) {
		final RegistrationOption[] options;

		// A missing identifiers extra yields null, which onCreate treats as nothing to show.
		if (identifiers == null)
			options = null;
		else {
			final int count = identifiers.length;

			options = new RegistrationOption[count];

			// For example, two identifiers with one title would fail at index 1.
			for (int i = 0; i < count; ++ i)
				options[i] = new RegistrationOption(identifiers[i], titles[i], desc[i]);
		}

		return options;
	}

}
