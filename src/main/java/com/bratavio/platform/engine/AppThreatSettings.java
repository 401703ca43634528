/*
 * Reads and stores the application threat value under the fixed key "application_threat" using the
 * get and put methods inherited from AppLogger.
 */
package com.bratavio.platform.engine;

import com.bratavio.mobsec.scan.Attributes;

public final class AppThreatSettings extends AppLogger
{
    public AppThreatSettings(String appThreatDefName, Attributes owner)
    {
        super(appThreatDefName, owner);
    }

    @Override
	public final Object getThreat()
	{
		return get("application_threat");
	}
    
	@Override
	public final void setThreat(Object value)
	{
        super.put("application_threat", value);
	}
	
	
}
