package com.bratavio.platform;

import android.content.Intent;
import android.os.Build;

import com.bratavio.mobsec.core.Logger;
import com.bratavio.mobsec.core.MessageHandler;
import com.bratavio.platform.app.BrataVioApp;
import com.bratavio.platform.components.services.MobsecService;
import com.bratavio.platform.reset.ResetHelper;
import com.bratavio.platform.reset.ResetTask;
import com.bratavio.platform.ui.UiHelpers;
import com.bratavio.platform.utils.AppInfo2;
import com.bratavio.platform.utils.Preferences;

/**
 * Singleton that starts MobsecService once the license is agreed, and runs again whenever this
 * package itself is modified.
 */
public final class MobsecLauncher implements MessageHandler, Runnable
{
	private static final MobsecLauncher instance = new MobsecLauncher();
	
	/**
	 * Returns the single instance of this class.
	 */
	public static final MobsecLauncher getInstance()
	{
		return instance;
	}
	
	/**
	 * On API 14 to 17, run is also scheduled at once on scheduler 17. On every API level it is
	 * scheduled after 1000 ms on scheduler 5.
	 */
	private MobsecLauncher()
	{
		if( Build.VERSION.SDK_INT == 14 || Build.VERSION.SDK_INT == 15 || Build.VERSION.SDK_INT == 16 || Build.VERSION.SDK_INT == 17 )
		{
			BrataVioApp.getInstance().getScheduler( 17 ).schedule( this, 0 );
		}
		
		BrataVioApp.getInstance().getScheduler( 5 ).schedule( this, 1000 );
	}

	@Override
	public final int onEvent( final int message, final Object details )
	{
		switch( message )
		{
			case 50:
				if( ( (AppInfo2)details ).packageName.equals( BrataVioApp.getInstance().getContext().getPackageName() ) )
				{
					Logger.log( "MAIN", 1, "QhApplicationStateMonitor.onApplicationModified" );
					// Pending runs are cleared first so repeated modify events do not stack extra
					// runs.
					BackgroundHandler.createLooper().removeCallbacks( this );
					
					// Posts four runs, at 0, 333, 666 and 999 ms.
					for( int i = 0; i < 4; i++ )
					{
						BackgroundHandler.createLooper().postDelayed( this, i * 333 );
					}
				}
				
			break;
			
			case 64:
				{
					new ResetTask();
					ResetHelper.getInstance().reset();
				}
				
			break;
				
			case 27:
				{
					final long currentTime = (Long) details;
					
					startMobsecService();
					UiHelpers.clearCachedState();
				}
				
			break;
			
			default:
			break;
		}
		
		// Returns 2 for every message, including unhandled ones.
		return 2;
	}
	
	@Override
	public final void run()
	{
		final boolean isLicenceAgreed = Preferences.getBoolean( "PREF_LICENSE_AGREED" );
		
		// Without agreement the service is not started, and message 7 is sent instead.
		if( isLicenceAgreed == false )
		{
			BlockDecisionCode.sendMessage( 7, null );
		}
		else
		{
			Intent serviceIntent = new Intent( BrataVioApp.getInstance().getContext(), MobsecService.class );
			   
			BrataVioApp.getInstance().getContext().startService( serviceIntent );
		}
	}
	
	public static final void startMobsecService()
	{
		Intent serviceIntent = new Intent( BrataVioApp.getInstance().getContext(), MobsecService.class );
		BrataVioApp.getInstance().getContext().startService( serviceIntent );
	}
}
