package com.bratavio.platform.components.phone.activities.dialogs;

import android.os.AsyncTask;
import android.os.Bundle;

import com.bratavio.platform.components.phone.activities.dialogs.fragments.ImportNotifier;
import com.bratavio.platform.privacy.PrivacyProtectionHelper;

/**
 * Task for importing numbers to block/private.
 */
final class ImportTask extends AsyncTask
{
	ImportNotifier progressDialog;

	final ImportFragment owner;

	ImportTask(final ImportFragment importFragment)
	{
		this.owner = importFragment;
	}

	// Progress dialog will be displayed
	@Override
	protected void onPreExecute()
	{
		progressDialog = new ImportNotifier();
		owner.showDialog(progressDialog);
	}

	@Override
	protected Object doInBackground(Object[] arg)
	{
		// runImport passes a Bundle[] whose first element holds the flags. A missing key reads as
		// false.
		Bundle importData = ((Bundle[]) arg)[0];
		boolean isContact = importData.getBoolean("isContact");
		boolean isCall = importData.getBoolean("isCall");
		boolean isSms = importData.getBoolean("isSms");

		ContactItem currentItem;

		for (int i = 0; i < owner.selectedItems.size(); i++)
		{
			currentItem = owner.selectedItems.get(i);
			String number = currentItem.number;
			String name = currentItem.displayName;
			// A null or empty name falls back to showing the number.
			if (name == null || name.isEmpty())
			{
				publishProgress(new String[] { number }); // display number in progress dialog
			}
			else
			{
				publishProgress(new String[] { name }); // display name in progress dialog
			}

			owner.getActivity();
			PrivacyProtectionHelper helper = new PrivacyProtectionHelper();
			helper.addToPrivateList(number, isContact, isCall, isSms);
		}
		return null;
	}

	@Override
	protected void onProgressUpdate(Object[] progressName)
	{
		String[] names = (String[]) progressName;
		try
		{
			// This uses the static ImportNotifier.instance. Any failure is swallowed so progress
			// display never stops the import.
			ImportNotifier.instance.update(names[0]);
		}
		catch (Exception e)
		{
			// do nothing
		}
	}

	// Progress dialog will be dismissed
	@Override
	protected void onPostExecute(Object result)
	{
		try
		{
			ImportNotifier.instance.dismissDialog(false);
		}
		catch (Exception e)
		{
			// Do Nothing
		}
		try
		{
			// Leaves the import screen for the private contacts list, which reads itself again. Once
			// the state is saved this throws IllegalStateException, and the screen is left on the
			// next resume. Other exceptions are ignored.
			owner.getFragmentManager().popBackStack();
		}
		catch (IllegalStateException e)
		{
			ImportFragment.schedulePendingRefresh(owner);
		}
		catch (Exception e)
		{
			// Do nothing
		}
	}
}
