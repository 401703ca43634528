/*
 * Sends the user to this app's store page to rate it, then, on coming back, runs an
 * ExtendLicenseTask behind a progress dialog and reports how it ended. onStart does the work in
 * two passes: the first opens the store and sets returnedFromMarket, and a later onStart with that
 * flag set creates and executes the task. The task survives configuration changes through
 * onRetainCustomNonConfigurationInstance and is reattached in onCreate, with its listener cleared
 * while detached. onFailed dismisses the progress dialog and shows a result dialog, a confirmation
 * message or an error alert, and onDialogPositiveClick finishes according to the message's request
 * id.
 */
package com.bratavio.platform.components.tablet.activities;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.widget.Toast;

import com.bratavio.mobsec.licensemanager.RegistrationError;
import com.bratavio.platform.R;
import com.bratavio.platform.activation.ActivationFlags;
import com.bratavio.platform.activation.AppConfig;
import com.bratavio.platform.activation.ExtendLicenseTask;
import com.bratavio.platform.app.BrataVioApp;
import com.bratavio.platform.network.ResultCodes;
import com.bratavio.platform.tools.update.ConfirmationDialog;
import com.bratavio.platform.tools.update.RegistrationResultDialog;
import com.bratavio.platform.ui.UiHelpers;
import com.bratavio.platform.ui.dialogs.ProgressDialogFragment;
import com.bratavio.platform.utils.FileCallback;
import com.bratavio.platform.utils.MessageData;

public class ScrRateApplication extends TabletActivity implements FileCallback {
    private ProgressDialogFragment helper;
    /**
     * Set once the store has been opened, so the next onStart runs the license task instead of
     * opening the store again.
     */
    private boolean returnedFromMarket;
    int productId;
    private int taskMode;
    private ExtendLicenseTask licenseTask;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Product id 109 for a registered user and 110 otherwise; the same id goes to the task and
        // to every ActivationFlags call in onFailed.
        this.productId = BrataVioApp.getInstance().getLicenseManager().getRegisteredUser() ? 109 : 110;
        this.taskMode = 2;
        // Reattach to a task retained across a configuration change
        this.licenseTask = (ExtendLicenseTask) getLastCustomNonConfigurationInstance();
        if (this.licenseTask != null) {
            // The retained task had its listener cleared when it was handed over, so it must be
            // pointed at this new instance to deliver its result here.
            this.licenseTask.setListener(this);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // A non-null task means one was started or reattached, so onStart does nothing more.
        if (this.licenseTask == null) {
            if (this.returnedFromMarket) {
                this.licenseTask = new ExtendLicenseTask(this, this.productId, this.taskMode);
                if (this.helper == null) {
                    this.helper = ProgressDialogFragment.getInstance(this);
                }
                this.helper.setMessage(this.licenseTask == null ? "" : this.licenseTask.getMessage());
                this.helper.show(this);
                // The Integer array is empty; the product id and mode were already given to the
                // constructor.
                this.licenseTask.execute(new Integer[0]);
                return;
            }
            // A non-zero network result code ends the screen with a toast before the store is ever
            // opened.
            int code = ResultCodes.getResultCode();
            if (code != 0) {
                UiHelpers.showCenteredToast(UiHelpers.getNetworkErrorMessage(code), Toast.LENGTH_LONG);
                finish();
                return;
            }
            String packageName = getPackageName();
            try {
                // The market: URI needs a store app; without one, ActivityNotFoundException falls
                // back to the web page started with plain startActivity.
                startActivityForResult(new Intent("android.intent.action.VIEW", Uri.parse("market://details?id=" + packageName)), 0);
            } catch (ActivityNotFoundException e) {
                startActivity(new Intent("android.intent.action.VIEW", Uri.parse("https://play.google.com/store/apps/details?id=" + packageName)));
            }
            // Set after either branch, so coming back to this activity starts the task.
            this.returnedFromMarket = true;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (this.licenseTask != null) {
            // Detaches the task so a late result does not call into a destroyed activity.
            this.licenseTask.clearListener();
        }
    }

    @Override
    public final Object onRetainCustomNonConfigurationInstance() {
        if (this.licenseTask == null) {
            return null;
        }
        // Cleared here and set again by the new instance in onCreate.
        this.licenseTask.clearListener();
        return this.licenseTask;
    }

    @Override
    public final void onDialogPositiveClick(int result) {
        // Request ids come from showMessage in onFailed: 1, the pending message, just finishes; 2,
        // status 1000, finishes with RESULT_OK (-1); any other id leaves the screen open.
        switch (result) {
            case 1:
                finish();
                return;
            case 2:
                setResult(-1);
                finish();
                return;
            default:
                return;
        }
    }

    @Override
    public final void onComplete(MessageData message) {
    }

    @Override
    public final void onFailed(MessageData message) {
        RateDialogTexts rate;
        // flag marks success; payload is the RegistrationError, which may be null.
        boolean result = message.flag;
        RegistrationError regError = (RegistrationError) message.payload;
        rate = new RateDialogTexts(this, (byte) 0);
        if (this.helper == null) {
            // After a recreation the field is null, so the existing progress fragment is looked up
            // instead of making a new one.
            this.helper = ProgressDialogFragment.getExisting(this);
        }
        if (this.helper != null) {
            this.helper.dismiss();
        }
        // A missing error counts as type 3, so without the success flag it falls through to the
        // error alert.
        int err = regError == null ? 3 : regError.getErrorType();
        if (result) {
            // On success the promotion is marked done and a dialog shows the rate texts plus the
            // body string followed by the formatted product key.
            ActivationFlags.setPromoteDone(this.productId);
            String title = rate.title;
            String header = rate.message;
            String body1 = getString(R.string.msg_dlg_registration_result_body1);
            String keyString = ActivationFlags.formatResultMessage(AppConfig.getInstance().getProductKey());
            RegistrationResultDialog dialog = new RegistrationResultDialog();
            dialog.setTitle(title);
            dialog.setHeaderText(header);
            dialog.setBodyText(body1 + keyString);
            FragmentTransaction ftx = this.fragmentManager.beginTransaction();
            ftx.add(dialog, RegistrationResultDialog.class.getName());
            // commitAllowingStateLoss lets the dialog be added even if the result arrives after
            // the activity's state was saved.
            ftx.commitAllowingStateLoss();
        } else if (regError != null && regError.getStatusCode() == 1000) {
            ActivationFlags.setPromoteDone(this.productId);
            showMessage(regError.getDescription(), 2);
        } else if (err == 5 || err == 6) {
            showMessage(getString(R.string.msg_promote_pending), 1);
        } else {
            if (regError != null && regError.getStatusCode() == 1000) {
                ActivationFlags.setPromoteDone(this.productId);
            }
            // Every other case shows why the request was refused and returns RESULT_CANCELED.
            ActivationFlags.showErrorAlert(regError, this.productId);
            setResult(0);
            finish();
        }
    }

    /**
     * Shows a one-button dialog titled with the app name; requestId comes back through
     * onDialogPositiveClick.
     */
    private void showMessage(String msg, int requestId) {
        ConfirmationDialog.showMessage(this, getString(R.string.app_name), msg, getString(R.string.btn_ok), requestId);
    }
}
