/*
 * Listens to SMS events and, for senders that pass every exclusion check, opens SmsBlockDialog
 * with their numbers. register and unregister attach it to the SmsWatcher singleton. onEvent
 * handles code 68 with one number and code 69 with a ready list. Both codes act only on licensed
 * builds whose device type is not 2, and both start ScrDialogHelperActivity with the dialog's
 * class name as an extra.
 */
package com.bratavio.platform.sms2;

import android.content.Context;
import android.content.Intent;

import com.bratavio.mobsec.BlockedSeriesStore;
import com.bratavio.mobsec.SmsMessageStore;
import com.bratavio.mobsec.antitheft.AntitheftSettings;
import com.bratavio.mobsec.core.CodecUtil;
import com.bratavio.mobsec.core.MessageHandler;
import com.bratavio.mobsec.smsfilter.LicenseHolder;
import com.bratavio.platform.BuildSettings;
import com.bratavio.platform.antitheft.ContactRegistry;
import com.bratavio.platform.app.BrataVioApp;
import com.bratavio.platform.blocklist.BlockedNumberLookup;
import com.bratavio.platform.components.phone.activities.ScrDialogHelperActivity;
import com.bratavio.platform.components.phone.activities.dialogs.SmsBlockDialog;
import com.bratavio.platform.privacy.PrivacyProtectionHelper;
import com.bratavio.platform.utils.StringUtils;

import java.util.ArrayList;

public final class SmsBlockHandler implements MessageHandler {

	public static int UNSET = -1;
	private Context context;

	int counter = 0;

	public SmsBlockHandler() {

		// The context comes from the app singleton, which must already exist when this handler is
		// constructed.
		this.context = BrataVioApp.getInstance().getContext();
	}

	public final void register() {
		SmsWatcher.getInstance().addListener(this, 0);
	}

	public final void unregister() {
		SmsWatcher.getInstance().removeListener(this, 0);
	}

	@Override
	public final int onEvent(final int what, Object obj) {

		String number = null;
		switch (what) {
			case 68: { // a single phone number
				number = (String) obj;

				new ContactRegistry();

				if (number == null || StringUtils.isEmpty(number)) {
					break;
				}

				new BlockedNumberLookup();
				boolean isNumberBlocked = BlockedNumberLookup.isBlocked(number, 1);
				// Recorded for every non-empty number, before and regardless of the checks that
				// decide on the dialog.
				CodecUtil.recordSms(number);

				SmsMessageStore smsMessageStore = SmsMessageStore.getInstance();
				// True when the store already holds this number, and such numbers get no dialog.
				boolean isNumberNotInList = smsMessageStore.containsNumber(number);

				boolean isPrivateContact = PrivacyProtectionHelper.isInContacts(number);

				// The dialog opens only for a number that is not blocked, not already stored, not
				// a trusted anti-theft number, not in contacts and not in a blocked series.
				if (!isNumberBlocked && !isNumberNotInList && !AntitheftSettings.getInstance().isTrustedNumber(number)
					&& !isPrivateContact && !BlockedSeriesStore.getInstance().isBlocked(number, 1)
					&& BuildSettings.getBuildDevice() != 2 && LicenseHolder.getInstance().isLicensed() && number != null) {

					ArrayList blockList = new ArrayList<String>();
					blockList.add(number);

					Intent smsBlockIntent = new Intent(context, ScrDialogHelperActivity.class);
					// Starting an activity from a non-activity context needs NEW_TASK.
					smsBlockIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					smsBlockIntent.putExtra("fragmentclass", SmsBlockDialog.class.getName());
					smsBlockIntent.putExtra("PhoneNumber", blockList);
					context.startActivity(smsBlockIntent);

				}

				break;
			}

			case 69: { // a list of phone numbers

				ArrayList<String> blackList = (ArrayList) obj;

				// An empty list opens nothing, and the list is passed on as a fresh copy.
				if (blackList.size() != 0 && BuildSettings.getBuildDevice() != 2
					&& LicenseHolder.getInstance().isLicensed() && blackList != null) {

					Intent smsBlockIntent = new Intent(context, ScrDialogHelperActivity.class);
					smsBlockIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					smsBlockIntent.putExtra("fragmentclass", SmsBlockDialog.class.getName());
					smsBlockIntent.putExtra("PhoneNumber", new ArrayList<String>(blackList));
					context.startActivity(smsBlockIntent);
				}
				break;
			}
		}
		// Every event returns 2, whether or not it was handled.
		return 2;
	}
}
