/*
 * Shows the product's license, database and build details and offers update, share, rate, extend,
 * renew and email-edit actions, with view visibility chosen by build type and license state.
 * onCreate registers the fragment with three notifiers, onCreateView binds views and click
 * handlers, and onResume calls updateViews each time the screen returns. Email update and
 * deactivation run as background tasks; dialog results arrive through onActivityResult2 and task
 * results through onFailed. The paused and refreshPending flags together decide whether a progress
 * dialog is closed now or on the next resume. onDestroy detaches the tasks and removes the same
 * listeners onCreate added.
 */
package com.bratavio.platform.components.phone.activities.dialogs;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.SpannableStringBuilder;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bratavio.mobsec.FlagUpdateThread;
import com.bratavio.mobsec.deviceapi.ResultCodes;
import com.bratavio.mobsec.licensemanager.LicenseSingleton;
import com.bratavio.mobsec.licensemanager.RegistrationError;
import com.bratavio.mobsec.core.MessageHandler;
import com.bratavio.platform.BuildSettings;
import com.bratavio.platform.R;
import com.bratavio.platform.UninstallMonitor;
import com.bratavio.platform.activation.ActivationFlags;
import com.bratavio.platform.activation.EmailUpdateTask;
import com.bratavio.platform.activation.LicenseRequestTask;
import com.bratavio.platform.activation.ProductKeyWatcher;
import com.bratavio.platform.app.DeviceInfo;
import com.bratavio.platform.app.BrataVioApp;
import com.bratavio.platform.components.phone.activities.ScrActivationHome;
import com.bratavio.platform.components.phone.activities.ScrUpdtHome;
import com.bratavio.platform.components.phone.activities.dialogs.fragments.ConfirmationDialogFragment;
import com.bratavio.platform.components.phone.activities.dialogs.fragments.UpdateEmailFragment;
import com.bratavio.platform.components.phone.activities.dialogs.fragments.InformationDialogFragment;
import com.bratavio.platform.components.receivers.MainDeviceAdminReceiver;
import com.bratavio.platform.components.services.analytics.AnalyticsTracker;
import com.bratavio.platform.engine.ScanEngine;
import com.bratavio.platform.ui.DashboardStatusPresenter;
import com.bratavio.platform.ui.UiHelpers;
import com.bratavio.platform.utils.DateUtils2;
import com.bratavio.platform.utils.DeviceAdminHelper;
import com.bratavio.platform.utils.DeviceUtils;
import com.bratavio.platform.utils.FileCallback;
import com.bratavio.platform.utils.MessageData;

public class AboutProductFragment extends BaseResultFragment implements View.OnClickListener, MessageHandler,
		FileCallback {
	private String promoteLink;
	/**
	 * Target code for the deactivation confirmation dialog, also passed to LicenseRequestTask;
	 * onFailed matches msgData.what against this value to route deactivation results.
	 */
	private final int requestDeactivateConfirm = 1000;
	private final int requestDeactivate = 1001;
	/**
	 * Used three ways: as the target code of UpdateEmailFragment, as the code given to
	 * EmailUpdateTask, and as the case label in both onActivityResult2 and onFailed.
	 */
	private final int requestEmailUpdate = 2000;
	/**
	 * Request code of the system uninstall prompt; onActivityResult reacts only to this code.
	 */
	private final int requestUninstall = 3000;

	DeviceInfo productInfo;

	int statusCode;

	TextView validTillView;
	TextView emailView;
	TextView userNameView;
	TextView productDescView;
	TextView virusDbView;
	TextView productKeyView;
	TextView buildVersionView;

	LinearLayout validUserLayout;
	LinearLayout invalidUserLayout;

	LinearLayout deactivateLayout;

	View extendSeparator;
	View buttonSeparator;
	View updateSeparator;

	Button updateButton;
	Button shareButton;
	Button rateButton;
	Button extendButton;
	Button renewButton;
	ImageButton editButton;
	
	ProgressDialog progressDialog;
	
	private String shareSubject;
	private String playStoreUrl;
	
	/**
	 * True between onPause and onResume. While it is set, onFailed leaves the progress dialog up
	 * and marks refreshPending instead.
	 */
	boolean paused = false;
	/**
	 * Set when a progress dismissal was deferred because the fragment was paused; onResume then
	 * calls dismissProgress, which clears it only if a showing dialog was actually closed.
	 */
	boolean refreshPending;
	/**
	 * Checked and cleared in onResume before the confirmation opens, so one set value opens the
	 * dialog once.
	 */
	boolean showDeactivateOnResume = false;

	/**
	 * Selects the branch inside onFailed's deactivation case; 1 means the register files are
	 * deleted on success, 2 skips that deletion.
	 */
	int pendingOp;
	
	/**
	 * Both tasks are kept so onDestroy can clear their callbacks and stop late results from
	 * reaching a destroyed fragment.
	 */
	LicenseRequestTask deactivateTask;
	EmailUpdateTask emailUpdateTask;
	
	boolean rooted = false;
	private String rootStatusKey = "ROOT_STATUS";

	/**
	 * The listener ids used here (0, 1000, 0) must match the removeListener calls in onDestroy, or
	 * the fragment stays registered.
	 */
	@Override
	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		productInfo = BrataVioApp.getInstance().getDeviceInfo();
		rooted = BuildSettings.isBuildTypeThree();
		LicenseSingleton.getInstance().addListener(this, 0);
		ResultCodes.getInstance().addListener(this, 1000);
		BrataVioApp.getInstance().getEventNotifier(6).addListener(this, 0);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		setTitle(getString(R.string.phone_title_about_product));
		View rootView = inflater.inflate(R.layout.phone_frg_product_about, container, false);
		virusDbView = (TextView) rootView.findViewById(R.id.tv_virus_db);

		validTillView = (TextView) rootView.findViewById(R.id.tv_valid_till);
		productDescView = (TextView) rootView.findViewById(R.id.tv_product_dec);
		productKeyView = (TextView) rootView.findViewById(R.id.tv_product_key);
		userNameView = (TextView) rootView.findViewById(R.id.tv_user_name);
		emailView = (TextView) rootView.findViewById(R.id.tv_email_id);
		buildVersionView = (TextView) rootView.findViewById(R.id.tv_build_version);
		updateButton = (Button) rootView.findViewById(R.id.btn_update);
		shareButton = (Button) rootView.findViewById(R.id.btn_share);
		rateButton = (Button) rootView.findViewById(R.id.btn_rate);
		extendButton = (Button) rootView.findViewById(R.id.btn_extend);
		renewButton = (Button) rootView.findViewById(R.id.btn_renew);

		editButton = (ImageButton) rootView.findViewById(R.id.img_btn_edit);
		invalidUserLayout = (LinearLayout) rootView.findViewById(R.id.llInvalidUser);
		validUserLayout = (LinearLayout) rootView.findViewById(R.id.llValidUser);
		deactivateLayout = (LinearLayout) rootView.findViewById(R.id.ll_btn_deactivate);

		extendSeparator = rootView.findViewById(R.id.vw_extend_separator);
		buttonSeparator = rootView.findViewById(R.id.view_btn_separator);
		updateSeparator = rootView.findViewById(R.id.view_update_btn_separator);

		updateButton.setOnClickListener(this);
		shareButton.setOnClickListener(this);
		rateButton.setOnClickListener(this);
		extendButton.setOnClickListener(this);
		renewButton.setOnClickListener(this);
		editButton.setOnClickListener(this);

		// The Play Store URL is built by formatting the resource with this package's name; the
		// rate button tries it first and falls back to promoteLink.
		playStoreUrl = BrataVioApp.getInstance().getContext().getString(R.string.phone_url_app_playstore,
				getActivity().getPackageName());
		promoteLink = getResources().getString(R.string.msg_promote_link);

		shareSubject = getString(R.string.phone_lbl_app_share) + " " + getString(R.string.app_name);

		return rootView;
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onPause() {
		super.onPause();
		paused = true;
	}

	/**
	 * updateViews runs on every resume, so license changes made on other screens, such as renewal,
	 * appear when the user comes back.
	 */
	@Override
	public void onResume() {
		super.onResume();
		paused = false;
		updateViews();
		if (refreshPending) {
			dismissProgress();
		}
		if (showDeactivateOnResume) {
			showDeactivateOnResume = false;
			showDeactivateConfirm();
		}
	}

	/**
	 * Rebuilds every license-dependent view from productInfo and the build settings. The locked
	 * state shows the valid-user layout; otherwise only the invalid-user layout is visible. The
	 * database time and build version are set in both cases, and the build type 4 block runs last,
	 * so its hiding overrides anything set earlier.
	 */
	final void updateViews() {
		if (productInfo.isLocked()) {
			validUserLayout.setVisibility(View.VISIBLE);
			invalidUserLayout.setVisibility(View.GONE);
			emailView.setText(productInfo.getCarrierCode());
			userNameView.setText(productInfo.getNetworkName());
			if (productInfo.getOperatorName() != null) {
				// afterTextChanged receives the SpannableStringBuilder as an Editable, so the
				// watcher can reformat the key in place before it is copied to the view; the
				// watcher is never attached to a field.
				SpannableStringBuilder ssb = new SpannableStringBuilder(productInfo.getOperatorName());
				ProductKeyWatcher holder = new ProductKeyWatcher(null);
				holder.afterTextChanged(ssb);
				productKeyView.setText(ssb.toString());
			}

			// For build type 2 outside both targets, the rate button and its separator are removed
			// and update and share each get weight 1.5 to fill the row.
			if ((BuildSettings.getBuildType() == 2) && !(BuildSettings.isBuildTargetTwo())
					&& !(BuildSettings.isBuildTargetOne())) {
				rateButton.setVisibility(View.GONE);
				buttonSeparator.setVisibility(View.GONE);

				LinearLayout.LayoutParams lay = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
						LinearLayout.LayoutParams.WRAP_CONTENT, (float) 1.5);
				updateButton.setLayoutParams(lay);
				shareButton.setLayoutParams(lay);
			}

			// Build type 3 shows the free description and hides both the validity date and the
			// deactivate row.
			if (BuildSettings.getBuildType() == 3) {
				validTillView.setVisibility(View.GONE);
				deactivateLayout.setVisibility(View.GONE);
				productDescView.setText(R.string.phone_lbl_product_dec_free);
			} else {
				if (!productInfo.isBootCompleted() && !productInfo.isAppInstalled()) {
					if (productInfo.isAppInstalled()) {
						productDescView.setText(R.string.phone_lbl_product_dec_free_trial);
					} else {
						productDescView.setText(R.string.phone_lbl_product_dec_paid);
					}

					// The validity text formats getLastSmsTime with time style 0.
					String str = getString(R.string.phone_lbl_valid_till,
							DateUtils2.formatTimeStyle(BrataVioApp.getInstance().getDeviceInfo().getLastSmsTime(),
									0));
					validTillView.setText(str);
					// Once the license status code shows the extension was used, the extend button
					// and its separator are hidden and the row's weight sum drops to 1 so the
					// remaining button fills it.
					if (ActivationFlags.isExtensionUsed(BrataVioApp.getInstance().getLicenseManager().getLicenseStatusCode())) {
						extendButton.setVisibility(View.GONE);
						extendSeparator.setVisibility(View.GONE);
						deactivateLayout.setWeightSum(1.0f);
						rateButton.setEms(1);
					} else {
						deactivateLayout.setWeightSum(2.0f);
						rateButton.setEms(1);
						extendButton.setEms(1);
					}
				} else {
					if (productInfo.isAppInstalled()){
						productDescView.setText(R.string.phone_lbl_product_dec_free_trial);
					}else{
						productDescView.setText(R.string.phone_lbl_product_dec_paid);	
					}
					String str = getString(R.string.phone_lbl_valid_till,
							DateUtils2.formatTimeStyle(BrataVioApp.getInstance().getDeviceInfo().getLastSmsTime(),
									0));
					// When isBootCompleted is true, the expiry label is appended after the date.
					if (productInfo.isBootCompleted()) {
						str = str + " " + getString(R.string.phone_lbl_prod_key_expire);
					}
					validTillView.setText(str);

					if (ActivationFlags.isExtensionUsed(BrataVioApp.getInstance().getLicenseManager().getLicenseStatusCode())) {
						extendButton.setVisibility(View.GONE);
						extendSeparator.setVisibility(View.GONE);
						rateButton.setEms(3);
					} else {
						deactivateLayout.setWeightSum(2.0f);
						rateButton.setEms(1);
						extendButton.setEms(1);
					}
				}
			}
		} else {
			validUserLayout.setVisibility(View.GONE);
			invalidUserLayout.setVisibility(View.VISIBLE);
		}
		statusCode = 101;

		// Database time comes from ScanEngine and is formatted with the same style 0 as the
		// validity date.
		virusDbView.setText(getString(R.string.phone_lbl_virus_databse,
				DateUtils2.formatTimeStyle(ScanEngine.getInstance().getDatabaseTime(), 0)));
		buildVersionView.setText(getString(R.string.phone_lbl_build_version, DeviceUtils.getAppVersionName()));

		validUserLayout.invalidate();

		// Build type 4 hides the validity date, the deactivate row, rate, share and their
		// separators.
		if (BuildSettings.getBuildType() == 4) {
			validTillView.setVisibility(View.GONE);
			deactivateLayout.setVisibility(View.GONE);
			rateButton.setVisibility(View.GONE);
			buttonSeparator.setVisibility(View.GONE);
			shareButton.setVisibility(View.GONE);
			updateSeparator.setVisibility(View.GONE);
		}
	}

	@Override
	public final String getScreenName() {
		return getString(R.string.phone_ga_about_product_screen);
	}

	/**
	 * Dispatches on the clicked view id; every branch ends with an analytics event in category
	 * "AboutProduct" whose label names the button.
	 */
	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.btn_update) {
			// The BackgroundTask thread starts on every update click, before and whichever way the
			// branch below goes.
			new Thread(new BackgroundTask(this)).start();
			boolean userCanInitiateUpdate = BrataVioApp.getInstance().getProtectionModule().isFeatureEnabled(11);
			// The update screen opens only when feature 11 is enabled and flag 4 is not set;
			// otherwise the dashboard status message is shown as a toast.
			if (userCanInitiateUpdate && !FlagUpdateThread.hasFlags(4L)) {
				Intent i = new Intent(getActivity(), ScrUpdtHome.class);
				i.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
				startActivity(i);
			} else {
				DashboardStatusPresenter dash = new DashboardStatusPresenter();
				UiHelpers.showCenteredToast(dash.getStatusMessage(), Toast.LENGTH_SHORT);
			}
			AnalyticsTracker.getInstance().sendEvent("AboutProduct", "Clicked",
					getString(R.string.phone_ga_about_product_update));
		} else if (id == R.id.btn_share) {
			String shareSub = shareSubject;
			// The shared text is the default promote message, a newline, then promoteLink;
			// shareSubject serves as both email subject and chooser title.
			Intent shareIntent = new Intent(Intent.ACTION_SEND);
			shareIntent.setType("text/plain");
			shareIntent.putExtra(Intent.EXTRA_SUBJECT, shareSub);
			shareIntent.putExtra(Intent.EXTRA_TEXT, getResources().getString(R.string.msg_promote_message_default)
					+ "\n" + promoteLink);
			Intent shareChooser = Intent.createChooser(shareIntent, shareSub);
			shareChooser.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			startActivity(shareChooser);
			AnalyticsTracker.getInstance().sendEvent("AboutProduct", "Clicked",
					getString(R.string.phone_ga_about_product_share));
		} else if (id == R.id.btn_rate) {
			// Two launch attempts: the Play Store URL first, then promoteLink if no activity can
			// handle it. A second ActivityNotFoundException is swallowed, so the click then does
			// nothing but log the analytics event.
			if (!UiHelpers.checkNetworkAvailable()) {
				Intent rateIntent;
				try {
					rateIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(playStoreUrl));
					rateIntent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
					startActivity(rateIntent);
				} catch (ActivityNotFoundException e) {
					try {
						String promoteUri = promoteLink;
						rateIntent = new Intent(Intent.ACTION_VIEW);
						rateIntent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
						rateIntent.setData(Uri.parse(promoteUri));
						rateIntent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
						startActivity(rateIntent);
					} catch (ActivityNotFoundException anfe) {
						// Give up
					}
				}
			}
			AnalyticsTracker.getInstance().sendEvent("AboutProduct", "Clicked",
					getString(R.string.phone_ga_about_product_rate));
		} else if (id == R.id.btn_extend) {
			// An already used extension opens an information dialog instead of the extend flow;
			// otherwise ExtendLicenseFragment opens under the same network check used by rate and
			// edit.
			if (ActivationFlags.isExtensionUsed(BrataVioApp.getInstance().getLicenseManager().getLicenseStatusCode())) {
				Bundle args = new Bundle();
				args.putInt("TITLE_RES_ID", R.string.phone_lbl_get_free_extension);
				args.putInt("MESSAGE_RESOURCE_ID", R.string.phone_msg_lic_failure_extension_already_used);
				Fragment frag = Fragment.instantiate(getActivity(), InformationDialogFragment.class.getName(), args);
				frag.setTargetFragment(this, 100);
				showFragment(frag);
			} else {
				if (!UiHelpers.checkNetworkAvailable()) {
					showDialog(new ExtendLicenseFragment());
				}
			}
			AnalyticsTracker.getInstance().sendEvent("AboutProduct", "Clicked",
					getString(R.string.phone_ga_about_product_extend));
		} else if (id == R.id.btn_renew) {
			// isForceRenew=true is passed to the activation screen.
			Intent renewIntent = new Intent(BrataVioApp.getInstance().getContext(), ScrActivationHome.class);
			renewIntent.putExtra("isForceRenew", true);
			renewIntent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			startActivity(renewIntent);
			AnalyticsTracker.getInstance().sendEvent("AboutProduct", "Clicked",
					getString(R.string.phone_ga_about_product_renew));
		} else if (id == R.id.img_btn_edit) {
			// When isBootCompleted is true, editing is refused with a toast, and isAppInstalled
			// picks which message. Otherwise UpdateEmailFragment opens with the current email text
			// as "oldId", and its result returns to onActivityResult2 under requestEmailUpdate.
			if (productInfo.isBootCompleted()) {
				if (productInfo.isAppInstalled()) {
					UiHelpers.showCenteredToast(getString(R.string.phone_msg_svc_trial_expired), Toast.LENGTH_LONG);
				} else {
					UiHelpers.showCenteredToast(getString(R.string.phone_msg_reg_error_expired_update_email),
							Toast.LENGTH_LONG);
				}
			} else {
				if (!UiHelpers.checkNetworkAvailable()) {
					Bundle args = new Bundle();
					args.putString("oldId", emailView.getText().toString());
					Fragment frag = Fragment.instantiate(getActivity(), UpdateEmailFragment.class.getName(), args);
					frag.setTargetFragment(this, requestEmailUpdate);
					showFragment(frag);
				}
			}
			AnalyticsTracker.getInstance().sendEvent("AboutProduct", "Clicked",
					getString(R.string.phone_ga_about_product_edit_email));
		}
	}

	/**
	 * Confirmation dialog with No as button 1 and Yes as button 2, targeted back to this fragment
	 * with requestDeactivateConfirm.
	 */
	private void showDeactivateConfirm() {
		Bundle args = new Bundle();
		args.putInt("TITLE_RES_ID", R.string.phone_title_dlg_deactivate);
		args.putInt("MESSAGE_RESOURCE_ID", R.string.phone_msg_dlg_deactivate);
		args.putInt("BUTTON_1_TEXT_RESOURCE_ID", R.string.phone_btn_no);
		args.putInt("BUTTON_2_TEXT_RESOURCE_ID", R.string.phone_btn_yes);
		Fragment frag = Fragment.instantiate(getActivity(), ConfirmationDialogFragment.class.getName(), args);
		frag.setTargetFragment(this, requestDeactivateConfirm);
		showFragment(frag);
	}

	/**
	 * After the uninstall prompt returns, the result code is not inspected. If the device admin
	 * API is supported, MainDeviceAdminReceiver is disabled unless it is already disabled, and
	 * DONT_KILL_APP keeps the process running. The screen then closes through goBack.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == requestUninstall) {
			if (DeviceAdminHelper.isApiSupported()) {
				PackageManager pm = BrataVioApp.getInstance().getContext().getPackageManager();
				ComponentName component = new ComponentName(BrataVioApp.getInstance().getContext(),
						MainDeviceAdminReceiver.class);
				if (pm.getComponentEnabledSetting(component) != PackageManager.COMPONENT_ENABLED_STATE_DISABLED) {
					pm.setComponentEnabledSetting(component, PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
							PackageManager.DONT_KILL_APP);
				}
			}
			goBack();
		}
	}

	/**
	 * Routes dialog results delivered through target fragment codes. Canceled results are ignored
	 * in every case, and codes not listed fall through without action.
	 */
	@Override
	public final void onActivityResult2(int req, int code, Intent intent) {
		super.onActivityResult2(req, code, intent);
		switch (req) {
		case requestDeactivate:
			switch (code) {
			case Activity.RESULT_OK:
				showDeactivateConfirm();
				break;

			case Activity.RESULT_CANCELED:
				// Do nothing
				break;
			}
			break;

		case requestEmailUpdate:
			switch (code) {
			case Activity.RESULT_OK:
				// The new address is read from the "result" extra; the task is started before the
				// progress dialog is shown.
				String newId = intent.getStringExtra("result");
				emailUpdateTask = new EmailUpdateTask(this, requestEmailUpdate);
				emailUpdateTask.execute(newId);
				showProgress(getString(R.string.phone_msg_lic_update_email_progress));
				break;

			case Activity.RESULT_CANCELED:
				// Do nothing
				break;
			}
			break;

			case 800:
				switch (code) {
				case Activity.RESULT_OK:
					// pendingOp must be set before the task runs, because onFailed reads it to
					// pick the deactivation branch.
					pendingOp = 1;
					deactivateTask = new LicenseRequestTask(this, 1, requestDeactivateConfirm);
					// The dialog is created before execute, so onFailed's dismissProgress has a
					// dialog to close whenever the result arrives.
					showProgress(getString(R.string.phone_msg_lic_deactivate_progress));
					deactivateTask.execute();
					break;

				case Activity.RESULT_CANCELED:
					// Do nothing
					break;
				}
				break;
		}
	}

	@Override
	public final void onComplete(MessageData msgData) {
	}

	/**
	 * Receives results of both tasks, successes included; msgData.flag carries the outcome. The
	 * progress dialog is closed at once, or marked pending if the fragment is paused.
	 */
	@Override
	public final void onFailed(MessageData msgData) {
		if (!paused) {
			dismissProgress();
		} else {
			refreshPending = true;
		}
		switch (msgData.what) {
		case requestDeactivateConfirm:
			boolean result;
			// The payload is cast before pendingOp is checked, so for this code it must be a
			// RegistrationError or null, or the cast throws.
			RegistrationError regError = (RegistrationError) msgData.payload;
			switch (pendingOp) {
			case 1:
				result = msgData.flag;

				if (!paused) {
					dismissProgress();
				} else {
					refreshPending = true;
				}

				// On success the register files are deleted, the invalid-user layout replaces the
				// valid one, and the uninstall prompt follows. On failure the registration error
				// is turned into a message with code 101 and shown in a dialog.
				if (result) {
					BrataVioApp.getInstance().getLicenseManager().deleteRegisterFiles();
					validUserLayout.setVisibility(View.GONE);
					invalidUserLayout.setVisibility(View.VISIBLE);
					UiHelpers.showCenteredToast(getString(R.string.phone_msg_lic_deactivate_success), Toast.LENGTH_LONG);
					uninstallApp();
				} else {
					getActivity();
					showMessageDialog(ActivationFlags.getErrorMessage(regError, 101));
				}
				break;
			// Same success and failure handling as case 1, except the register files are left in
			// place.
			case 2:
				result = msgData.flag;
				String server = msgData.text;
				if (result) {
					validUserLayout.setVisibility(View.GONE);
					invalidUserLayout.setVisibility(View.VISIBLE);
					UiHelpers.showCenteredToast(getString(R.string.phone_msg_lic_deactivate_success), Toast.LENGTH_LONG);
					uninstallApp();
				} else {
					getActivity();
					showMessageDialog(ActivationFlags.getErrorMessage(regError, 101));
				}
				break;

			}
			break;

		// On success the payload is the new address as a String and is shown directly; on failure
		// a fixed email-failure information dialog opens.
		case requestEmailUpdate:
			result = msgData.flag;
			if (result) {
				emailView.setText((String) msgData.payload);
				UiHelpers.showCenteredToast(getString(R.string.phone_msg_lic_update_email_id_success),
						Toast.LENGTH_LONG);
			} else {
				Bundle args = new Bundle();
				args.putInt("TITLE_RES_ID", R.string.phone_lbl_email_id);
				args.putInt("MESSAGE_RESOURCE_ID", R.string.phone_msg_lic_failure_update_email_id);
				Fragment frag = Fragment.instantiate(getActivity(), InformationDialogFragment.class.getName(), args);
				frag.setTargetFragment(this, 100);
				showFragment(frag);
			}
			break;

		default:
			break;
		}
	}

	/**
	 * Does nothing when no dialog exists or it is already hidden; in that case refreshPending
	 * keeps its current value.
	 */
	private void dismissProgress() {
		if (progressDialog != null) {
			if (progressDialog.isShowing()) {
				progressDialog.dismiss();
				refreshPending = false;
			}
		}
	}

	/**
	 * Each call creates a new dialog and overwrites the reference, and only the latest one can be
	 * dismissed later. Making it non-cancelable keeps the user waiting for the task result.
	 */
	private void showProgress(String msg) {
		progressDialog = new ProgressDialog(getActivity());
		progressDialog.setMessage(msg);
		progressDialog.setCancelable(false);
		progressDialog.show();
	}

	/**
	 * Clearing task callbacks and removing listeners here keeps results and events from reaching
	 * the fragment after destruction.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		dismissProgress();
		if (deactivateTask != null) {
			deactivateTask.clearCallback();
		}
		if (emailUpdateTask != null) {
			emailUpdateTask.clearCallback();
		}
		LicenseSingleton.getInstance().removeListener(this, 0);
		ResultCodes.getInstance().removeListener(this, 1000);
		BrataVioApp.getInstance().getEventNotifier(6).removeListener(this, 0);
	}

	/**
	 * The uninstall prompt targets this app's own package and is skipped when the fragment is
	 * detached. UninstallMonitor.ignoreNext runs right before the prompt starts.
	 */
	private void uninstallApp() {
		if (DeviceAdminHelper.isApiSupported()) {
			DeviceAdminHelper.getInstance();
			// When device admin is active, uninstall protection (feature 23) is turned off before the
			// uninstall prompt.
			if (DeviceAdminHelper.isAdminActive()) {
				BrataVioApp.getInstance().getActivityTracker().onStateChanged(23);
			}
		}
		Intent i = new Intent(Intent.ACTION_DELETE);
		if (getActivity() != null) {
			i.setData(Uri.fromParts("package", getActivity().getPackageName(), null));
			UninstallMonitor.ignoreNext();
			startActivityForResult(i, requestUninstall);
		}
	}

	/**
	 * Returns 2 for the handled types 22, 58 and 65 and 3 for any other type.
	 */
	@Override
	public final int onEvent(int messageType, Object source) {
		int result = 2;
		switch (messageType) {
		case 22:
			// For type 22, isBootCompleted restores the two-button row; otherwise, if the product
			// is no longer locked, the invalid-user layout is shown.
			if (productInfo.isBootCompleted()) {
				deactivateLayout.setWeightSum(2.0f);
				rateButton.setEms(1);
				extendButton.setEms(1);
			} else {
				if (!productInfo.isLocked()) {
					validUserLayout.setVisibility(View.GONE);
					invalidUserLayout.setVisibility(View.VISIBLE);
				}
			}
			try {
				// The source is expected to be an Integer; 109 hides the extend button and shrinks
				// the row to weight 1. A non-Integer source is caught and ignored.
				if (((Integer) source).intValue() == 109) {
					extendButton.setVisibility(View.GONE);
					extendSeparator.setVisibility(View.GONE);
					deactivateLayout.setWeightSum(1.0f);
					rateButton.setEms(1);
				}
			} catch (ClassCastException cce) {
			}

			break;
		case 58:
			// Types 58 and 65 post a refresh to the UI thread, because view changes must run
			// there.
			refreshOnUiThread();
			break;
		case 65:
			refreshOnUiThread();
			break;

		
		default:
			result = 3;
			break;
		}
		return result;
	}

	/**
	 * No refresh is posted while the fragment is detached, since getActivity returns null then.
	 */
	private void refreshOnUiThread() {
		if (getActivity() != null) {
			getActivity().runOnUiThread(new AboutRefreshRunnable(this));
		}
	}

	/**
	 * Passes the message as literal text under "MESSAGE_TEXT" instead of a resource id, because
	 * getErrorMessage returns a built String.
	 */
	private void showMessageDialog(String message) {
		Bundle args = new Bundle();
		args.putInt("TITLE_RES_ID", R.string.phone_title_reg_deactivation);
		args.putString("MESSAGE_TEXT", message);
		Fragment frag = Fragment.instantiate(getActivity(), InformationDialogFragment.class.getName(), args);
		frag.setTargetFragment(this, 100);
		showFragment(frag);
	}
}
