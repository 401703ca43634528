/*
 * Background thread that carries out a remote data wipe for a command source and its address. For
 * the other command type, the thread takes the erase-if-not-configured path when web protection or
 * the alarm is off. Every other case, including a null source, runs the full wipe.
 */
package com.bratavio.platform.antitheft;

import com.bratavio.mobsec.core.AtCommandConstants;
import com.bratavio.mobsec.core.Logger;
import com.bratavio.platform.push.PushHelper;

final class DataWipeThread extends Thread
{
	final RemoteDataWipeService wiper;
	final String source;
	final String sourceAddress;
     
	DataWipeThread(RemoteDataWipeService wiper, String source, String sourceAddress)
	{
		super();
		this.wiper = wiper;
		this.source = source;
		this.sourceAddress = sourceAddress;
	}

	@Override
	public final void run()
	{
		if(source != null && source.equals(AtCommandConstants.OTHER_TYPE))
		{
			PushHelper.getInstance();
			if(!PushHelper.isWebProtectionEnabled() || !PushHelper.getInstance().isAlarmEnabled())
			{
				Logger.log("AT", 3, "RemoteDataWipeService.remoteDataWipe():ErasePersonalDataIfATNotConfigured");
				RemoteDataWipeService.eraseIfNotConfigured(source, sourceAddress);
				// Returning here keeps the full wipe from also running after the lighter erase.
				return;
			}
		}
		Logger.log("AT", 3, "RemoteDataWipeService.remoteDataWipe():wipeData");
		RemoteDataWipeService.wipeData(source, sourceAddress);
	}
}
