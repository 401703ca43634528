/*
 * Pushes the app's current version name to the license manager and logs the result. The version is
 * read once, and null or blank values are rejected before the license manager is called. When an
 * update is refused, the license snapshot is fetched only to build a diagnostic message. Nothing
 * is returned or retried, so the log is the only record of the outcome.
 */
package com.bratavio.platform;

import com.bratavio.mobsec.licensemanager.RegistrationError;
import com.bratavio.mobsec.core.Logger;
import com.bratavio.platform.app.BrataVioApp;
import com.bratavio.platform.utils.DeviceUtils;

final class BuildVersionUpdater implements Runnable
{
	final StartupManager owner;

	/*package*/BuildVersionUpdater( final StartupManager owner )
	{
		this.owner = owner;
	}

	@Override
	public final void run()
	{
		final String appVersionCode = DeviceUtils.getAppVersionName();
		boolean isBuildVersionUpdated;
		
		// Whitespace-only versions count as invalid: "  " trims to "" and goes to the level-5
		// "Invalid Build Version." log.
		if( appVersionCode != null && ! appVersionCode.trim().equals( "" ) )
		{
			isBuildVersionUpdated = BrataVioApp.getInstance().getLicenseManager().manager.updateBuildVersion( appVersionCode );
			
			if( isBuildVersionUpdated == true )
			{
				Logger.log( "MAIN", 3, "Build Version updated successfully." );
			}
			else
			{
				RegistrationError registrationError = BrataVioApp.getInstance().getLicenseManager().getLicenseSnapshot();
				String errMsg = null;
				if( registrationError != null )
				{
					// The snapshot can be null, and then errMsg stays null and prints as "null" in
					// the message below.
					errMsg = registrationError.getDescription() + ", Error Type: " + registrationError.getErrorType() + ", StatusCode: " + registrationError.getStatusCode();
				}
				Logger.log( "MAIN", 5, "Build Version could not be updated. Error desc: " + errMsg + ", New Build Version: " + appVersionCode );
			}
		}
		else
		{
			Logger.log( "MAIN", 5, "Invalid Build Version." );
		}
	}
}
