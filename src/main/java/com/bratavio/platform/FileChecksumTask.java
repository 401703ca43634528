/*
 * Verifies the installed package against integrity data in the background and reacts on the UI
 * thread when that check fails. doInBackground initialises IntegrityChecker, passes it the package
 * code path and package name, and stores the boolean result under "fileCheckValue" in the private
 * "Mobsec" preferences before returning it. onPostExecute shows a long toast and posts event 56
 * with the main handler only when the result is false.
 */
package com.bratavio.platform;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Build;
import android.widget.Toast;

import com.bratavio.mobsec.AesCrypto;
import com.bratavio.mobsec.IntegrityChecker;
import com.bratavio.platform.app.BrataVioApp;
import com.bratavio.platform.ui.UiHelpers;
import com.bratavio.platform.utils.EventBus;

final class FileChecksumTask extends AsyncTask
{
	final MainHandler owner;

	/*package*/FileChecksumTask( final MainHandler owner )
	{
		super();
		
		this.owner = owner;
	}
	

	@Override
	protected final Object doInBackground( final Object[] parameters )
	{
		boolean isEqual = true;
		// On API level 8 and below no check runs: the task returns true and leaves the stored
		// preference unchanged.
		if(Build.VERSION.SDK_INT > 8)
		{
			String calCheckSum1 = BrataVioApp.getInstance().getContext().getPackageCodePath();  
			String calCheckSum2 = BrataVioApp.getInstance().getContext().getPackageName();
			
			IntegrityChecker.init();
	 		isEqual = IntegrityChecker.verify( calCheckSum1, calCheckSum2 );
	 		
	 		SharedPreferences crunchifyPrefs = BrataVioApp.getInstance().getContext().getSharedPreferences( "Mobsec",
	 		Context.MODE_PRIVATE );
	 		SharedPreferences.Editor crunchifyEditor = crunchifyPrefs.edit();
	 		crunchifyEditor.putBoolean( "fileCheckValue", isEqual );
	 		// commit writes synchronously, which blocks only this background thread.
	 		crunchifyEditor.commit();
		}
		return isEqual;
	}
	
	
	
	@Override
	protected final void onPostExecute( final Object returnValue )
	{
		super.onPostExecute( returnValue );
		
		if( (Boolean) returnValue == false )
		{
			UiHelpers.showCenteredToast(
				AesCrypto.decodeText( "E59080E6A080E6A480E78C80E28080E6A480E78C80E28080E6B880E6BC80E79080E28080E68480E28080E69C80E69480E6B880E79480E6A480E6B880E69480E28080E68C80E6BC80E78080E7A480E2B880" ), 
				Toast.LENGTH_LONG );
			
			EventBus.getInstance().post( 56, StartupManager.mainHandler );
		}
	}
}
