package com.bratavio.platform.components.phone.activities.dialogs;

import android.os.AsyncTask;
import android.os.Bundle;

import com.bratavio.mobsec.core.Logger;
import com.bratavio.platform.privacy.PrivacyProtectionHelper;

/**
 * Task to check if import operation can be performed. An import operation is
 * valid if none of the entries in the list of blocked items are private. A
 * number is private if it is associated with an sms thread or call log entry or
 * if it is associated with the user's contact list. The user is informed with
 * the correct error message.
 */
final class ImportCheckTask extends AsyncTask
{
	/**
	 * Only lets an import go ahead when no item matches a contact, a call log entry or an SMS
	 * thread. Each kind of match is recorded separately.
	 */
	final ImportFragment owner;

	boolean hasContact = false;

	boolean hasCall = false;

	boolean hasSms = false;

	ImportCheckTask(final ImportFragment importFragment)
	{
		this.owner = importFragment;
	}

	@Override
	protected Object doInBackground(Object[] params)
	{
		owner.getActivity();
		new PrivacyProtectionHelper();

		// Check if item has same number as that in contact list
		for (int i = 0; i < owner.selectedItems.size(); i++)
		{
			String itemID = owner.selectedItems.get(i).number;
			// check in both normal and sim contacts
			if (PrivacyProtectionHelper.isNumberInContacts(itemID)
					| PrivacyProtectionHelper.isNumberInSimContacts(itemID))
			{
				hasContact = true;
				// Each loop stops at the first match. Only whether any item matches is recorded,
				// not which item.
				break;
			}
		}

		// Check if item has same number as that in call logs
		for (int i = 0; i < owner.selectedItems.size(); i++)
		{
			if (PrivacyProtectionHelper.isCallLogPrivate(owner.selectedItems.get(i).number))
			{
				hasCall = true;
				break;
			}
		}

		// Check if item has same number as that in sms list
		for (int i = 0; i < owner.selectedItems.size(); i++)
		{
			if (PrivacyProtectionHelper.hasPrivateSmsThread(owner.selectedItems.get(i).number))
			{
				hasSms = true;
				break;
			}
		}

		return null;
	}

	@Override
	protected void onPostExecute(Object result)
	{
		try
		{
			ImportFragment.dismissProgressDialog(owner);
			if (!hasContact && !hasCall && !hasSms)
			{
				/*
				 * if item has no match if condition is satisfied proceed
				 */
				Bundle dialogBuilder = PrivacyProtectionHelper.createFilterBundle(true, hasContact,
						hasCall, hasSms);
				ImportFragment.startImport(owner, dialogBuilder);
			}
			else
			{ // error is occurred
				ImportFragment.showImportOptions(owner, hasContact, hasCall, hasSms);
			}
		}
		catch (Exception e)
		{
			// If showing a dialog throws, the import state is reset and the error is logged at
			// level 5 instead of propagating.
			ImportFragment.schedulePendingImportCheck(owner);
			Logger.log("PRIVACY PROTECTION", 5,
					"Got exception while displaying import dialog: " + e);
		}
	}

	@Override
	protected void onPreExecute()
	{
		// display progress dialog
		ImportFragment.showProgressDialog(owner);
	}
}
