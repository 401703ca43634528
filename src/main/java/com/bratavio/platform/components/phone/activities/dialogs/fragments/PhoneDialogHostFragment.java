/*
 * A host fragment that, as soon as it is created, opens one dialog chosen by the "KEY" argument
 * and then reacts to that dialog's result. Each dialog targets this fragment with its own request
 * code, so onActivityResult2 can tell them apart: network disconnect 0, uninstall confirmation 1,
 * push error 4, account notice 5, password 6 and news 7. The uninstall path has three steps:
 * confirmation, a password dialog with code 2, and then either an immediate uninstall or a licence
 * deactivation request whose failure callback also ends in the uninstall. Most other outcomes
 * finish the hosting activity.
 */
package com.bratavio.platform.components.phone.activities.dialogs.fragments;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;

import com.bratavio.mobsec.FlagUpdateThread;
import com.bratavio.mobsec.licensemanager.LicenseManager;
import com.bratavio.platform.R;
import com.bratavio.platform.UninstallMonitor;
import com.bratavio.platform.activation.LicenseRequestTask;
import com.bratavio.platform.antitheft.AntiTheftManager2;
import com.bratavio.platform.app.BrataVioApp;
import com.bratavio.platform.news.NewsManager;
import com.bratavio.messenger.News;
import com.bratavio.platform.network.ResultCodes;
import com.bratavio.platform.components.phone.activities.ScrPhoneOptimizeWidgetActivity;
import com.bratavio.platform.components.phone.activities.ScrSettingsHome;
import com.bratavio.platform.components.phone.activities.dialogs.BaseResultFragment;
import com.bratavio.platform.components.phone.activities.dialogs.NetworkDetailFragment;
import com.bratavio.platform.process.ProcessGuard;
import com.bratavio.platform.utils.AppPrefs;
import com.bratavio.platform.utils.FileCallback;
import com.bratavio.platform.utils.MessageData;

public class PhoneDialogHostFragment extends BaseResultFragment implements FileCallback {
	private boolean pendingCancel = false;
	private PleaseWaitDialogFragment progressDialog;

	@Override
	public final String getScreenName() {
		return null;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	
		// Arguments are required, because a null from getArguments would throw here. A missing KEY
		// or an unknown value shows no dialog.
		String dlgType = getArguments().getString("KEY");
		if (dlgType == null)
		{
			return;
		}

		if (dlgType.equals("EXTRA_NM_DISCONNECT_DIALOG"))
		{
			String networkType = getArguments().getString("KEY_DATA");
			if (networkType != null)
			{
				// The message is formatted with the label for the network type, mobile for
				// "NETWORK_MOBILE" and Wi-Fi for "NETWORK_Wifi"; no dialog appears when KEY_DATA
				// is absent.
				String strNetwork = String.format(BrataVioApp
						.getInstance().getContext()
						.getString(R.string.phone_msg_od_nm_networkDisconnected),
						getString(networkType.equals("NETWORK_MOBILE") ? R.string.phone_lbl_mobile : networkType
								.equals("NETWORK_Wifi") ? R.string.phone_lbl_wifi : 0));

				Bundle bundle = new Bundle();
				bundle.putInt("TITLE_RES_ID",
						R.string.phone_dlg_title_confirmation);
				bundle.putString("MESSAGE_TEXT", strNetwork);
		
				Fragment fragment = Fragment.instantiate(getActivity(),
						ConfirmationDialogFragment.class.getName(), bundle);
				fragment.setTargetFragment(PhoneDialogHostFragment.this, 0);
				showDialog(fragment);
			}
		}
		else if (dlgType.equals("EXTRA_UNINSTALL"))
		{
			Bundle bundle = new Bundle();
			bundle.putInt("TITLE_RES_ID",
					R.string.phone_dlg_title_confirmation);
			bundle.putString("MESSAGE_TEXT",
					getString(R.string.phone_msg_uninstall_qh_confirm));

			Fragment fragment = Fragment.instantiate(getActivity(),
					ConfirmationDialogFragment.class.getName(), bundle);
			fragment.setTargetFragment(PhoneDialogHostFragment.this, 1);
			showDialog(fragment);
		}
		else if (dlgType.equals("EXTRA_GCM_ERROR_DIALOG"))
		{
			PushRegistrationErrorDialog dialogFragment = new PushRegistrationErrorDialog();
			dialogFragment.setTargetFragment(PhoneDialogHostFragment.this, 4);
			showDialog(dialogFragment);
		}
		else if (dlgType.equals( "EXTRA_CLOUD_PORTAL_ACTIVATED_DIALOG"))
		{
			Bundle bundle = new Bundle();
			bundle.putInt("TITLE_RES_ID",
					R.string.app_name);
			bundle.putInt("MESSAGE_RESOURCE_ID",
					R.string.phone_msg_push_account_updated);

			Fragment fragment = Fragment.instantiate(getActivity(),
					InformationDialogFragment.class.getName(), bundle);
			fragment.setTargetFragment(PhoneDialogHostFragment.this, 5);
			showDialog(fragment);
		}
		else if (dlgType.equals("EXTRA_PASSWORD_DIALOG"))
		{
			Fragment fragment = Fragment.instantiate(getActivity(),
					PasswordFragment.class.getName(), null);
			fragment.setTargetFragment(PhoneDialogHostFragment.this, 6);
			showDialog(fragment);
		}
		else if (dlgType.equals("MessengerNotification"))
		{
			// The news notification: MessageLinkDialog marks the news read and opens its link.
			// Opening it counts as the news visited (PhoneMenuActivity.updateMessageCenterCount).
			PreferenceManager.getDefaultSharedPreferences(getActivity()).edit().putBoolean("NEWS_VISITED_ONCE", true).commit();
			// The current news message is used when there is one; otherwise the KEY_DATA argument
			// supplies the text.
			News news = NewsManager.getNews2();
			Bundle bundle = new Bundle();
			bundle.putString("MESSAGE_TEXT", news != null ? news.getMessage() : getArguments().getString("KEY_DATA"));
			Fragment fragment = Fragment.instantiate(getActivity(), MessageLinkDialog.class.getName(), bundle);
			fragment.setTargetFragment(PhoneDialogHostFragment.this, 7);
			showDialog(fragment);
		}
	}

	@Override
	public void onDestroyView()
	{
		super.onDestroyView();

		// A task exists only after the deactivation request has set the process guard, so leaving
		// the view clears the guard again.
		if (licenseTask != null)
		{
			ProcessGuard.getInstance().setProcessing(false);
		}
	}

	@Override
	public final void onActivityResult2(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult2(requestCode, resultCode, data);
	
		// Only OK and CANCELED are handled, so any other result code is ignored, as is an OK
		// result for request code 7.
		switch (resultCode) {
		case Activity.RESULT_OK:
			switch (requestCode) {
			// Confirmed disconnect opens the settings home on the network detail fragment, passing
			// the network type when it is known; CLEAR_TOP with SINGLE_TOP reuses an existing
			// instance.
			case 0:
				Intent intent = new Intent(getActivity(), ScrSettingsHome.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
				intent.putExtra("fragmentclass", NetworkDetailFragment.class.getName());
				
				Bundle bundle = new Bundle();
				String networkType = getArguments().getString("KEY_DATA");
				if (networkType != null) {
					bundle.putString("networktype", networkType);
				}
				intent.putExtra("fragmentarguments", bundle);
				AppPrefs.launchIntent(getActivity(), this, intent);
				break;
	
			// Confirmed uninstall asks for the password with type 1 and a null INTENT, and the
			// answer comes back as request code 2.
			case 1:
				Bundle extras = new Bundle();
				extras.putParcelable("INTENT", null);
				extras.putString("TITLE", getString(R.string.phone_title_uninstall_enter_password));
				extras.putInt("TYPE", 1);
				Fragment fragment = Fragment.instantiate(getActivity(), PasswordFragment.class.getName(), extras);
				fragment.setTargetFragment(PhoneDialogHostFragment.this, 2);
				showDialog(fragment);
				break;

			case 2:
				// Deactivation is skipped and the uninstall starts at once when flag 4 is set or
				// the stored result code is non-zero.
				if (FlagUpdateThread.hasFlags(4L)
						|| ResultCodes.getResultCode() != 0) {
					launchUninstallIntent();
					break;
				}
				// Show deactivation progress and run the licence request before uninstalling.
				Bundle bundle3 = new Bundle();
				bundle3.putInt("TITLE",
						R.string.phone_title_reg_deactivation);
				bundle3.putInt("MESSAGE",
						R.string.phone_msg_lic_deactivate_progress);
				// The progress dialog cannot be cancelled, and the process guard set next stays on
				// until onDestroyView clears it.
				progressDialog = new PleaseWaitDialogFragment((byte) 0);
				progressDialog.setCancelable(false);
				progressDialog.setArguments(bundle3);
				showDialog(progressDialog);
				ProcessGuard.getInstance().setProcessing(true);
				licenseTask = new LicenseRequestTask(this, 2, 0);
				licenseTask.execute();
				break;

			// Request code 6 is the only one whose outcome, OK here or CANCELED below, goes to the
			// hosting activity's setResult before it finishes.
			case 6:
				getActivity().setResult(Activity.RESULT_OK);
				getActivity().finish();
				break;
	
			case 4:
			case 5:
			case 89456:
				// Stores RESULT_CANCELED through setRequestCode even on OK, so these notices end
				// the same way as a cancel.
				setRequestCode(Activity.RESULT_CANCELED);
				getActivity().finish();
				break;
			}
			break;
	
		case Activity.RESULT_CANCELED:
			switch (requestCode) {
			case 6:
				getActivity().setResult(Activity.RESULT_CANCELED);
				getActivity().finish();
				break;
			// Cancelling any dialog other than the password dialog, the disconnect and uninstall
			// confirmations included, finishes the activity without launching anything.
			default:
				setRequestCode(Activity.RESULT_CANCELED);
				getActivity().finish();
				break;
			}
			
			break;
		}
	}

	private void launchUninstallIntent() {
		// The steps before the activity check run even when the fragment is detached; only the
		// uninstall request itself needs the activity.
		ScrPhoneOptimizeWidgetActivity.removeShortcut(BrataVioApp.getInstance().getContext());
	
		if (BrataVioApp.getInstance().getActivityTracker()
				.isFeatureEnabled(23)) {
			BrataVioApp.getInstance().getActivityTracker()
					.onStateChanged(23);
		}
	
		Intent intent = new Intent(Intent.ACTION_DELETE);
	
		if (getActivity() != null) {
			intent.setData(Uri.fromParts("package", getActivity()
					.getPackageName(), null));
			UninstallMonitor.ignoreNext();
			AntiTheftManager2.processIntruderFiles();
			startActivity(intent);
			getActivity().finish();
		}
	}

	
	@Override
	public final void onComplete(MessageData result) {}

	@Override
	public final void onFailed(MessageData result) {
		// The task is created only on the request code 2 path, which also creates this progress
		// dialog.
		progressDialog.dismiss();
	
		// Registration-in-progress is reset only when both the result flag and pendingCancel are
		// set; the uninstall below runs either way, so a failed request never blocks it.
		if (result.flag && pendingCancel) {
			LicenseManager.getInstance().setRegInProg(0);
			pendingCancel = false;
		}
	
		launchUninstallIntent();
	}
	
	private LicenseRequestTask licenseTask;
}
