/*
 * Runs an ActivationTask behind a progress dialog and then either opens ScrPlayStoreActivation or
 * ends with an error. The task is kept across activity recreation: onCreate reuses the object from
 * getLastRetainedTask and attaches to it, and getRetainedTask hands it back. The task reports
 * through the FileCallback methods and onError, and the back key cancels it through onKey.
 */
package com.bratavio.platform.components.tablet.activities;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.widget.Toast;

import com.bratavio.mobsec.licensemanager.LicenseInfo;
import com.bratavio.mobsec.licensemanager.RegistrationError;
import com.bratavio.platform.R;
import com.bratavio.platform.activation.ActivationFlags;
import com.bratavio.platform.activation.ActivationTask;
import com.bratavio.platform.app.BrataVioApp;
import com.bratavio.platform.tools.update.ConfirmationDialog;
import com.bratavio.platform.ui.UiHelpers;
import com.bratavio.platform.ui.dialogs.ProgressDialogFragment;
import com.bratavio.platform.utils.FileCallback;
import com.bratavio.platform.utils.MessageData;

public class ScrPlayStoreActivationCheck extends TabletActivity implements DialogInterface.OnKeyListener, FileCallback {

	// Member Variables
	private ActivationTask activationTask;

	// Helper Variables
	private ProgressDialogFragment progress = new ProgressDialogFragment();

	// Callbacks
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		final ActivationTask lastTask = (ActivationTask)getLastRetainedTask();

		// A new task starts only on a fresh launch. A recreated activity re-binds to the task that
		// is still in flight instead of starting a second one.
		if (lastTask == null) {
			activationTask = new ActivationTask(this);
			activationTask.execute();
		}
		else
			(activationTask = lastTask).attach(this);

		// Now restore the state of the UI...
		if (activationTask.getStatus() != AsyncTask.Status.FINISHED) {
			// The progress dialog is restored only while the task is pending or running. A
			// finished task has already reported, so no dialog is shown again.
			progress.show(getString(R.string.msg_playstore_activation_retrieving), true);

			final FragmentTransaction tx = fragmentManager.beginTransaction();

			tx.add(progress, "playStoreActivationProgress");
			// This allows the commit even if instance state was already saved, where a plain
			// commit would throw.
			tx.commitAllowingStateLoss();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// This unbinds the task from this instance. After recreation, attach binds it to the new
		// instance.
		activationTask.detach();
	}

	@Override
	public final Object getRetainedTask() {
		return activationTask;
	}

	@Override
	public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
		boolean consumed = true;

		switch (keyCode) {
			case KeyEvent.KEYCODE_BACK:
				// Passing true lets the running task be interrupted, not only flagged as
				// cancelled.
				activationTask.cancel(true);
				break;
			default:
				// Other keys are left to the dialog's default handling.
				consumed = false;
				break;
		}
		return consumed;
	}

	public final void onError(int errorType) {
		final LicenseInfo licenseInfo = activationTask.getLicenseInfo();

		// Every error type is treated the same way. The activation screen opens with whatever
		// license info the task has, which may be null.
		startActivation(activationTask.getUserIdentifier(), licenseInfo);
		finish();
	}

	@Override
	public final void onComplete(MessageData data) {
		UiHelpers.showCenteredToast(data.text, Toast.LENGTH_SHORT);
	}

	@Override
	public final void onFailed(MessageData data) {
		progress.dismiss();

		// When the flag is clear, the activity just closes without any message.
		if (data.flag) {

			final String userIdentifier = activationTask.getUserIdentifier();
			final LicenseInfo licenseInfo = activationTask.getLicenseInfo();
			final RegistrationError error = (RegistrationError)data.payload;

			if (licenseInfo != null) {
				final RegistrationError currentState = BrataVioApp.getInstance().getLicenseManager().getLicenseSnapshot();

				// A pending registration error of type 4 is reported instead of continuing the activation.
				if (currentState != null && currentState.getErrorType() == 4) {
					// This returns without calling finish, so the activity stays open behind the
					// message.
					ConfirmationDialog.showMessage(this, getString(R.string.app_name), currentState.getDescription(), getString(R.string.btn_ok));
					return;
				}

				startActivation(userIdentifier, licenseInfo);
				finish();
			}
			else {
				// With no license info there is nothing to continue with, so the error is shown
				// under code 106 and the activity closes.
				ActivationFlags.showErrorAlert(error, 106);
				finish();
			}
		}
		else {
			finish();
		}
	}

// Methods
	private void startActivation(String userIdentifier, LicenseInfo licenseInfo) {
		final Intent intent = new Intent(this, ScrPlayStoreActivation.class);
		// Because this activity finishes right after starting the next one, any result from
		// ScrPlayStoreActivation goes to this activity's caller.
		intent.addFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT);
		intent.putExtra("activation_method", 2);
		ActivationFlags.putRequestCode(intent, 5);
		ActivationFlags.putLicenseInfo(intent, licenseInfo);
		intent.putExtra("user_identifier", userIdentifier);
		startActivity(intent);
	}

}
