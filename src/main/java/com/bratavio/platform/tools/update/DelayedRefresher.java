package com.bratavio.platform.tools.update;

import com.bratavio.platform.ui.WebBrowserClient;
import com.bratavio.platform.dialogs.overlay.FeaturedOverlayDialog;

/**
 * Closes its dialog at once when run; dialog must be set first.
 */
public final class DelayedRefresher implements Runnable
{
    WebBrowserClient owner;
	FeaturedOverlayDialog dialog;
	
	String text;

	@Override
	public void run()
	{
	    dialog.dismissNow();
	}
}
