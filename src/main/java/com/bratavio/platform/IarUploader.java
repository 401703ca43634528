/*
 * Builds comma-separated records that describe installed third-party packages together with
 * license and device identifiers, and posts them to a server endpoint. A singleton holds the
 * identifiers captured in its constructor. formatPackageInfo turns one PackageInfo into an
 * application record, formatRecord prefixes "AppInfo:" and appends the identifiers, and sendRecord
 * URL-encodes the result as form field VD and sends it. Both startUpload and start2 need
 * auto-start and iar_enabled, but they split on the reset flag: AppInfoUploader runs only when a
 * reset is requested, and InstalledAppsWriter only when it is not.
 */
package com.bratavio.platform;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Environment;

import com.bratavio.miscapi.LinkInfo;
import com.bratavio.mobsec.core.GeneralSettings;
import com.bratavio.mobsec.core.Logger;
import com.bratavio.mobsec.licensemanager.LicenseManager4;
import com.bratavio.platform.app.ControllerBase;
import com.bratavio.platform.app.BrataVioApp;
import com.bratavio.platform.network.NetworkException;
import com.bratavio.platform.network.ResultCodes;
import com.bratavio.platform.network.ServerException;
import com.bratavio.platform.push.PushUtils;
import com.bratavio.platform.telephony.DeviceInfo;
import com.bratavio.platform.utils.DeviceUtils;
import com.bratavio.platform.utils.ServerLinks;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public final class IarUploader extends ControllerBase
{
	/**
	 * Evaluated at class load, so the app instance must already have a context; for package p it
	 * becomes the data directory followed by /data/p/engine/ with a trailing separator.
	 */
	static final String dataEnginePath = Environment.getDataDirectory().getPath()	+ File.separator + "data" 
			+ File.separator + BrataVioApp.getInstance().getContext().getPackageName()
			+ File.separator + "engine" + File.separator;
	
	/**
	 * Created when the class loads, so the constructor's calls to the license manager, device info
	 * and push utilities run at that moment.
	 */
	private static IarUploader instance = new IarUploader();
	
	public final static IarUploader getInstance()
	{
		if( IarUploader.instance == null )
		{
			IarUploader.instance = new IarUploader();
		}
		
		// Every call re-reads the license manager and its user name, so licenseKey follows the
		// current license while deviceId, versionInfo and buildInfo keep their construction-time
		// values.
		IarUploader.instance.licenseStore = BrataVioApp.getInstance().getLicenseManager();
		IarUploader.instance.licenseKey = IarUploader.instance.licenseStore.getUserName();
		
		return IarUploader.instance;
	}
	private LicenseManager4 licenseStore;
	String licenseKey;
	String deviceId;
	String versionInfo;
	String buildInfo;
	Context context;
	String packageName;
	
	private IarUploader()
	{
		this.licenseStore = BrataVioApp.getInstance().getLicenseManager();
		this.licenseKey = this.licenseStore.getUserName();
		this.deviceId = DeviceInfo.getImei();
		this.versionInfo = PushUtils.getAndroidId();
		this.buildInfo = DeviceUtils.getOsVersion();
		this.packageName = BrataVioApp.getInstance().getContext().getPackageName();
		this.context = BrataVioApp.getInstance().getContext();
	}
	
	/**
	 * Builds a comma separated record of package name, label, version code, version name
	 * and a flag telling whether the package came from Google Play.
	 * Returns null for this application and for system packages.
	 */
	static String formatPackageInfo( final IarUploader uploader, final PackageInfo info )
	{
		String record = null;
		
		if( info == null )
		{
			Logger.log( "IAR UPLOAD", 5, "Invalid package info." );
		}
		else
		{
			final ApplicationInfo applicationInfo = info.applicationInfo;
			
			if( ! info.packageName.equals( uploader.packageName )
					&& ( applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM ) != ApplicationInfo.FLAG_SYSTEM )
			{
				// Each field is followed by a comma even when it is empty, so a record always has
				// five fields, for example "com.example,Example,12,1.2,1".
				final StringBuffer buffer = new StringBuffer();
				
				final String name = info.packageName;
				if( name != null )
				{
					buffer.append( name );
				}
				buffer.append( "," );
				
				final String label = applicationInfo.loadLabel( uploader.context.getPackageManager() ).toString();
				if( label != null )
				{
					buffer.append( label );
				}
				buffer.append( "," );
				
				final String versionCode = String.valueOf( info.versionCode );
				if( versionCode != null )
				{
					buffer.append( versionCode );
				}
				buffer.append( "," );
				
				final String versionName = info.versionName;
				if( versionName != null )
				{
					buffer.append( versionName );
				}
				buffer.append( "," );
				
				final String installerPackageName = uploader.context.getPackageManager().getInstallerPackageName( info.packageName );
				// The flag is "1" only when the installer is com.android.vending or
				// com.google.android.feedback, and "0" for any other installer or when none is
				// recorded.
				if( installerPackageName != null && ( "com.android.vending".equals( installerPackageName )
						|| "com.google.android.feedback".equals( installerPackageName ) ) )
				{
					buffer.append( "1" );
				}
				else
				{
					buffer.append( "0" );
				}
				
				record = new String( buffer );
			}
		}
		
		return record;
	}
	
	/**
	 * Appends the license key, device id, version and build information to an application record.
	 */
	static String formatRecord( final IarUploader uploader, final String appInfo )
	{
		String record;
		
		if( appInfo != null && ! appInfo.trim().equals( "" ) )
		{
			// The layout is "AppInfo:,<appInfo>,<license>,<device id>,<version info>,<build
			// info>", with null identifiers left as empty fields; appInfo "a,b,1,1.0,0" with only
			// license "L" set gives "AppInfo:,a,b,1,1.0,0,L,,,".
			final StringBuffer buffer = new StringBuffer( "AppInfo:," + appInfo + "," );
			
			if( uploader.licenseKey != null )
			{
				buffer.append( uploader.licenseKey );
			}
			buffer.append( "," );
			
			if( uploader.deviceId != null )
			{
				buffer.append( uploader.deviceId );
			}
			buffer.append( "," );
			
			if( uploader.versionInfo != null )
			{
				buffer.append( uploader.versionInfo );
			}
			buffer.append( "," );
			
			if( uploader.buildInfo != null )
			{
				buffer.append( uploader.buildInfo );
			}
			
			record = new String( buffer );
		}
		else
		{
			Logger.log( "IAR UPLOAD", 5, "Invalid record." );
			record = null;
		}
		
		return record;
	}
	
	/**
	 * Starts the upload on a new thread only when isAutoStart, iar_enabled and isResetRequested
	 * are all true.
	 */
	public final void startUpload()
	{
		if( GeneralSettings.getInstance().isAutoStart() == true
				&& context.getResources().getBoolean( R.bool.iar_enabled ) == true
				&& GeneralSettings.getInstance().isResetRequested() == true )
			new Thread( new AppInfoUploader( this, (byte) 0 ) ).start();
	}
	/**
	 * Returns true only after send completes without a NetworkException or ServerException; blank
	 * records, encoding failures and an unavailable network all return false without sending. The
	 * endpoint comes from the misc link builder with code 3 and action "SendDetectInfo".
	 */
	static boolean sendRecord( final String record )
	{
		boolean isSent = false;
		
		if( record != null && ! record.trim().equals( "" ) )
		{
			final String parameterName = "VD";
			final String parameterValue = record;
			String urlString = new LinkInfo( ServerLinks.getBaseUrl() ).GetMiscUrl( 3, "SendDetectInfo" );
			String encodedParameterName;
			
			
			try
			{
				encodedParameterName = URLEncoder.encode( parameterName, "UTF-8" );
			}
			catch( UnsupportedEncodingException e )
			{
				Logger.log( "IAR UPLOAD", 5, "Encoding key " + parameterName + " failed. " + e + " Message: " + e.getMessage() );
				
				return isSent;
			}
			
			// The network is checked after the parameter name is encoded, so an encoding failure
			// returns before any network query.
			if( ResultCodes.isNetworkAvailable() == false )
			{
				Logger.log( "IAR UPLOAD", 5, "Network not available." );
			}
			else
			{
				final ResultCodes httpSender = new ResultCodes();
				String encodedParameterValue;
				try
				{
					encodedParameterValue = URLEncoder.encode( parameterValue, "UTF-8" );
				}
				catch( UnsupportedEncodingException e )
				{
					Logger.log( "IAR UPLOAD", 5, "Encoding value failed. " + e + " Message: " + e.getMessage() );
					
					return isSent;
				}
				
				// The body is a single form field: record "a,b" becomes "VD=a%2Cb", because
				// URLEncoder escapes commas.
				final String postData = encodedParameterName.concat( "=" ).concat( encodedParameterValue );
				
				try
				{
					httpSender.send( urlString, postData );
					isSent = true;
				}
				catch( NetworkException e )
				{
					Logger.log( "IAR UPLOAD", 5, "NetworkException: " + e );
				}
				catch( ServerException e )
				{
					Logger.log( "IAR UPLOAD", 5, "ServerException: " + e );
				}
			}
		}
		else
		{
			Logger.log( "IAR UPLOAD", 5, "Invalid record." );
		}
		
		return isSent;
	}

	@Override
	public final void start2()
	{
		// Uses the refreshed singleton rather than this, so the current license key is loaded
		// before the writer thread reads it.
		final IarUploader instance = IarUploader.getInstance();
		
		if( GeneralSettings.getInstance().isAutoStart() == true 
				&& instance.context.getResources().getBoolean( R.bool.iar_enabled ) == true )
		{
			if( GeneralSettings.getInstance().isResetRequested() == false )
			{
				new Thread( new InstalledAppsWriter( instance, (byte) 0 ) ).start();
			}
		}
	}
}
