package com.bratavio.platform.utils;

import android.content.DialogInterface;
import android.view.KeyEvent;

final class BackKeyListener implements DialogInterface.OnKeyListener {

	

		final DeviceAdminHelperActivity referer;
		
		BackKeyListener(final DeviceAdminHelperActivity activity) {
			this.referer = activity;
		}
	 
	    @Override
	    public final boolean onKey(android.content.DialogInterface
	    		dialog, int keyCode, android.view.KeyEvent event) { 
	        // Back key dismisses the dialog and closes the activity. 
	        if ((keyCode == KeyEvent.KEYCODE_BACK) &&
	                (event.getAction() == KeyEvent.ACTION_UP)) { 
	        	this.referer.dialog.dismiss();
	        	this.referer.finish();
	        return true; 
	        } 
	        return false; 
	    } 

	}
