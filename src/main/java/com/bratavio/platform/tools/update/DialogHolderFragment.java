/*
 * Wraps an already built Dialog in a retained fragment; onCreateDialog hands back that same
 * instance rather than building one.
 */
package com.bratavio.platform.tools.update;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

public final class DialogHolderFragment extends DialogFragment
{
	private Dialog dialog;
	
	public DialogHolderFragment(Dialog dialog)
	{
		this.dialog = dialog;
		
		/* Retain this fragment across configuration changes */
	    setRetainInstance(true);
	}

	@Override
	public final Dialog onCreateDialog(Bundle savedInstanceState)
	{
		return this.dialog;
	}
}
