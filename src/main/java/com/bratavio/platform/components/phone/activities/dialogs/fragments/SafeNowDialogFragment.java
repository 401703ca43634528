/*
 * Asks, in emergency mode, whether the user is now safe. Save swaps this dialog for a
 * PasswordFragment, and only an OK result from it under request code 423 deactivates the emergency
 * through PersonalSecurityService. The host activity is finished after Cancel and after any
 * password result, whether or not it succeeded.
 */
package com.bratavio.platform.components.phone.activities.dialogs.fragments;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;

import com.bratavio.platform.R;
import com.bratavio.platform.personalsecurity.PersonalSecurityService;

public final class SafeNowDialogFragment extends BaseDialogFragment implements
		OnClickListener
{
	/**
	 * The Cancel button.
	 */
	private Button cancelButton;

	/**
	 * The Save button.
	 */
	private Button saveButton;

	/**
	 * The View which is created for the dialog.
	 */
	private View rootView;

	/**
	 * Default constructor.
	 */
	public SafeNowDialogFragment()
	{

	}

	/*
	 * (non-Javadoc)
	 * * @see
	 * android.support.v4.app.Fragment#onCreateView(android.view.LayoutInflater,
	 * android.view.ViewGroup, android.os.Bundle)
	 */
	@Override
	public final View onCreateView(final LayoutInflater inflater,
			final ViewGroup container, final Bundle savedInstanceState)
	{
		this.rootView = inflater.inflate(R.layout.phone_dlg_frg_ps_safenow,
				container, false);

		this.cancelButton = (Button) rootView.findViewById(R.id.btnCancel);
		this.cancelButton.setOnClickListener(this);

		this.saveButton = (Button) rootView.findViewById(R.id.btnSave);
		this.saveButton.setOnClickListener(this);

		return rootView;
	}

	/*
	 * (non-Javadoc)
	 * * @see
	 * android.view.View.OnClickListener#onClick(android.view.View)
	 */
	@Override
	public final void onClick(View v)
	{
		int id = v.getId();

		if (id == R.id.btnSave)
		{
			// This dialog is removed before the password dialog opens, so only the password dialog
			// is on screen; 423 is the code onActivityResult2 checks.
			this.getFragmentManager().beginTransaction().remove(this).commit();
			this.showDialogForResult(new PasswordFragment(),
					423);
		}
		else if (id == R.id.btnCancel)
		{
			this.dismissDialog(false);
			// Cancel closes both the dialog and its activity and leaves emergency mode as it was.
			this.getActivity().finish();
		}
	}

	/**
	 * Handles the result of the password dialog.
	 */
	@Override
	public final void onActivityResult2(int requestCode, int resultCode,
			Intent data)
	{
		if (423 == requestCode)
		{
			// A failed or cancelled password skips deactivation, but the activity is still
			// finished.
			if (Activity.RESULT_OK == resultCode)
			{
				// deactivate emergency mode
				PersonalSecurityService.getInstance()
						.deactivateEmergency();
			}

			this.getActivity().finish();
		}
	}

}
