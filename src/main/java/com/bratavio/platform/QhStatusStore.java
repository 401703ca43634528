/*
 * Persists three BlockDecisionCode counters (blocked calls, blocked SMS and private SMS) as one
 * JSON object in QhStatus.properties through the AbstractSettings file helpers. readSettings
 * copies the stored values into the static counters, and saveStatus builds the object from those
 * counters and writes it back. Errors in either direction are logged and swallowed, so
 * readSettings reports failure only through its false result.
 */
package com.bratavio.platform;

import com.bratavio.mobsec.core.Logger;
import com.bratavio.platform.settings.AbstractSettings;

import org.json.JSONObject;

final class QhStatusStore extends AbstractSettings
{

	private QhStatusStore()
	{
	}

	QhStatusStore(byte unused)
	{
		this();
	}

	@Override
	public void reset()
	{
		// Reloads the same file name that readSettings and saveStatus use.
		loadFile("QhStatus.properties");
	}

	@Override
	public boolean readSettings()
	{

		boolean isSuccessful = false;
		try
		{
			final JSONObject qhstatus = forPath("QhStatus.properties").read();
			
			if(qhstatus != null)
			{
				// The counters change only when the file yields a non-null object; otherwise they
				// keep their current values and false is returned.
				BlockDecisionCode.blockedCallsCount = qhstatus.get("blockedCallsCount");
				BlockDecisionCode.blockedSmsCount = qhstatus.get("blockedSmsCount");
				BlockDecisionCode.privateSmsCount = qhstatus.get("privateSmsCount");
				isSuccessful = true;
			}
		    
		} catch (Exception e)
		{
			Logger.log("GENERAL", " ", e);
		} 

		return isSuccessful;

	}

	/**
	 * Save the status of blocked calls, blocked sms and private message number
	 * 
	 */
	public static void saveStatus()
	{

		try
		{
			final JSONObject qhstatus = new JSONObject();

			qhstatus.put("blockedCallsCount",
					BlockDecisionCode.blockedCallsCount);
			qhstatus.put("blockedSmsCount",
					BlockDecisionCode.blockedSmsCount);
			qhstatus.put("privateSmsCount",
					BlockDecisionCode.privateSmsCount);

			synchronized (BlockDecisionCode.class)
			{
				// The file write happens while holding the BlockDecisionCode class monitor.
				forPath("QhStatus.properties").write(qhstatus);
			}
		} catch (Exception e)
		{
			Logger.log("STATUS", " ", e);
		}

	}

}
