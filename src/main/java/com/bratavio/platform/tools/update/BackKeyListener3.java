package com.bratavio.platform.tools.update;

import android.content.DialogInterface;
import android.view.KeyEvent;

/**
 * Handles the back key on the dialog by navigating one folder level up.
 */
final class BackKeyListener3 implements DialogInterface.OnKeyListener 
{
	final ExcludeFileDialogFragment frag;
	
	BackKeyListener3( ExcludeFileDialogFragment frag)
	{
		this.frag = frag;
	}
	
	@Override
	public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) 
	{
		boolean handled = false;
		if (keyCode == KeyEvent.KEYCODE_BACK) 
		{
			// Only key-up is handled, so one press moves up one level; at the top level false lets
			// the dialog handle back and close.
			if (event.getAction() == KeyEvent.ACTION_UP) 
			{
				handled = frag.navigateUp();
			}
		}

		return handled; // false => forward this event
	}
}
