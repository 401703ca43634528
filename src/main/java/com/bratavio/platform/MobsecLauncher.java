/*
 * Singleton that reacts to app-wide events and starts MobsecService. Creating the instance
 * registers it as a listener, and onEvent dispatches on message codes and returns 2 for every
 * event. For code 50 about this app's own package, it schedules itself on the background handler.
 * There run starts the service if the license-agreement preference is set, or shows notification 7
 * if it is not.
 */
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
	 * On API 14 to 17 it also listens on channel 17 (package events) with priority 0. On every API
	 * level it listens on channel 5 (settings reset) with priority 1000.
	 */
	private MobsecLauncher()
	{
		if( Build.VERSION.SDK_INT == 14 || Build.VERSION.SDK_INT == 15 || Build.VERSION.SDK_INT == 16 || Build.VERSION.SDK_INT == 17 )
		{
			BrataVioApp.getInstance().getEventNotifier( 17 ).addListener( this, 0 );
		}
		
		BrataVioApp.getInstance().getEventNotifier( 5 ).addListener( this, 1000 );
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
					// Pending runs are removed first so that repeated modification events do not
					// stack; the loop then queues four runs at 0, 333, 666 and 999 ms.
					BackgroundHandler.createLooper().removeCallbacks( this );
					
					for( int i = 0; i < 4; i++ )
					{
						BackgroundHandler.createLooper().postDelayed( this, i * 333 );
					}
				}
				
			break;
			
			case 64:
				{
					new ResetTask();
					// The reset itself is performed by the ResetHelper singleton, synchronously on
					// the thread that delivers the event.
					ResetHelper.getInstance().reset();
				}
				
			break;
				
			case 27:
				{
					final long currentTime = (Long) details;
					
					// Code 27 starts the service directly, skipping the license-agreement check
					// that run applies.
					startMobsecService();
					UiHelpers.clearCachedState();
				}
				
			break;
			
			default:
			break;
		}
		
		return 2;
	}
	
	@Override
	public final void run()
	{
		final boolean isLicenceAgreed = Preferences.getBoolean( "PREF_LICENSE_AGREED" );
		
		// Without agreement the service is never started from here; only notification 7 is raised.
		if( isLicenceAgreed == false )
		{
			BlockDecisionCode.showNotification( 7, null );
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
