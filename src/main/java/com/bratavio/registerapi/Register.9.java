package com.bratavio.registerapi;

import com.bratavio.fileio.FileIO;
import com.bratavio.logging.LogWriter;

import java.util.Calendar;

public class Register extends RegisterBase {
    private RegisterInfo registrationInfoObj;

    public String GetUpdateLicenseData( RegisterStatus registerStatus ) {
        // Validate input parameters.
    	if(null == registerStatus)
    	{
    		return null;
    	}
        if( dirPath == null) {
            registerStatus.iStatusCode = 15;
			registerStatus.strDescription = "File path is not set.";
            return null;
        }

		// Register Log file.
		LogWriter logObj = new LogWriter( dirPath, "actmod.log" );
    	
		// Check product activation.
		InfoRI infoRIObj = new InfoRI( dirPath );
		if( !infoRIObj.IsActivated( "", 5, registerStatus ) ) {
			logObj.writeLog("Product is not activated for updt license.");

			registerStatus.iStatusCode = 0;
			registerStatus.strDescription = "Product is not activated. For updating license, product must be already activated.";
			return null;
		}

    	// Read config info file.
    		Scanchk configFileInfoObj = loadScanchk();
    		if(null == configFileInfoObj)
    		{
                logObj.writeLog("Reading config file for updt license failed.");

                registerStatus.iStatusCode = 22;
        		registerStatus.strDescription = "Reading configuration file failed.";
    			return null;
    		}

		// Read license file
		Regact regactObj = loadRegact();
		if( regactObj == null) {
			logObj.writeLog("Reading config file for updt license failed.");

			registerStatus.iStatusCode = 24;
			registerStatus.strDescription = "Reading configuration file failed.";
			return null;
		}

    	StringBuffer fetchData;
    	try
    	{
    		// The stored expiry date is DDMMYY; the request carries it as 20YY-MM-DD.
    		String strExpiryDate = new String( "20"
    				+ regactObj.strExpiryDate.charAt( 4 ) + regactObj.strExpiryDate.charAt( 5 )
    				+ "-" + regactObj.strExpiryDate.charAt( 2 ) + regactObj.strExpiryDate.charAt( 3 )
    				+ "-" + regactObj.strExpiryDate.charAt( 0 ) + regactObj.strExpiryDate.charAt( 1 ) );

    		fetchData = new StringBuffer(
    				  "PK=" + removeChar( regactObj.strProductKey, '-' )
    				+ "&UN=" + regactObj.strUserName
    				+ "&ED=" + strExpiryDate
    				+ "&IN=" + regactObj.strInstallationNumber
    				);
    	}
    	catch( Exception e )
    	{
    		logObj.writeLog("Exception in updt license: " +  e.toString() );

    		registerStatus.iStatusCode = 0;
    		registerStatus.strDescription = "Arise null pointer exception.";
    		return null;
    	}

    	if( regactObj.strIMEI != null )
    		fetchData.append( "&IMEI=" + regactObj.strIMEI );
    	if( regactObj.strSIMNumber != null )
    		fetchData.append( "&SN=" + regactObj.strSIMNumber );

    	if( configFileInfoObj.strMobileNumber != null )
    		fetchData.append( "&MN=" + configFileInfoObj.strMobileNumber );

        registerStatus.iStatusCode = 1;
        registerStatus.strDescription = "Getting update license data is succeded.";

    	Decryptor obj = new Decryptor( "<DEFAULT_ACTIVATION_KEY>" );
    	String encData = obj.encrypt( new String( fetchData ) );
    	if( encData == null ) {
			logObj.writeLog("Encrypting updt license req failed.");

			registerStatus.iStatusCode = 17;
			registerStatus.strDescription = "Getting update license data is failed.";
			return null;
    	}

		logObj.writeLog("Updt license req: " + encData );
    	return encData;
    }

    public boolean UpdateLicense( String str, RegisterStatus registerStatus ) {
    	// Validate input parameters.
    	if(null == registerStatus)
    	{
    		return false;
    	}
    	if( str == null || dirPath == null ) {
    		registerStatus.iStatusCode = 5;
			registerStatus.strDescription = "Invalid parameters.";
    		return false;
    	}
    	
		// Register Log file.
		LogWriter logObj = new LogWriter( dirPath, "actmod.log" );
		logObj.writeLog("Updt license req: " + str );

    	// Initializations.
    	registerStatus.iStatusCode = 0;
    	
		// Check product activation.
		InfoRI objInfoRI = new InfoRI( dirPath );
		if( !objInfoRI.IsActivated( "", 5, registerStatus ) ) {
			logObj.writeLog("Product is not activated.");

			registerStatus.iStatusCode = 0;
			registerStatus.strDescription = "Product is not activated. For update license product must be already activated.";
			return false;
		}

		// Read license file
		Regact regactObj = loadRegact();
		if( regactObj == null ) {
			logObj.writeLog("Reading config info failed.");

			registerStatus.iStatusCode = 24;
			registerStatus.strDescription = "Reading configuration file failed.";
			return false;
		}

		String strIMEI = regactObj.strIMEI;
		String strInstNum = regactObj.strInstallationNumber;
		String key = KeyDeriver.deriveKey( strIMEI, strInstNum, "<DEFAULT_ACTIVATION_KEY>" );
		if( key == null ) {
			logObj.writeLog("Invalid imei/inst no.");

			registerStatus.iStatusCode = 24;
			registerStatus.strDescription = "Invalid IMEI/installation no/default key.";
			return false;
		}

		Decryptor objDecry = new Decryptor( key );
		String strDecData = objDecry.decrypt( str );
		if( strDecData == null ) {
			logObj.writeLog("Decrypting updt license response failed.");

			registerStatus.iStatusCode = 18;
			registerStatus.strDescription = "Data decryption is failed.";
			return false;
		}

		if( strDecData.equals( "" ) ) {
			registerStatus.iStatusCode = 16;
			registerStatus.strDescription = "Response is empty.";
			return false;
		}

		if( strDecData.startsWith( "YES*OK*" ) ) {
			String strUserName = null;
			String strExpiryDate = null;
			String strMobNum = null;

			strDecData = new String( strDecData.substring( 7 ) );
			try {
				int pos = strDecData.indexOf( '*' );
				strUserName = strDecData.substring( 0, pos );
				strDecData = strDecData.substring( pos + 1 );
				if( strUserName.equals( "" ) ) {
					registerStatus.iStatusCode = 16;
					registerStatus.strDescription = "User name is not available.";
					return false;
				}

				pos = strDecData.indexOf( '*' );
				String strTmpINo = strDecData.substring( 0, pos );
				strDecData = strDecData.substring( pos + 1 );

				if( strTmpINo.equals( "" ) ) {
					registerStatus.iStatusCode = 16;
					registerStatus.strDescription = "Installation number is not available.";
					return false;
				}

				if( !strTmpINo.equals( strInstNum ) ) {
					registerStatus.iStatusCode = 16;
					registerStatus.strDescription = "Invalid Installation number.";
					return false;
				}

				pos = strDecData.indexOf( '*' );
				String strTmpExpiryDate = strDecData.substring( 0, pos );
				strDecData = strDecData.substring( pos + 1 );

				if( strTmpExpiryDate.length() != 10 ) {
					registerStatus.iStatusCode = 16;
					registerStatus.strDescription = "Invalid expiry date.";
					return false;
				}
				strExpiryDate = new String( "" + strTmpExpiryDate.charAt( 8 ) + ""
								+ strTmpExpiryDate.charAt( 9 ) + ""
								+ strTmpExpiryDate.charAt( 5 ) + ""
								+ strTmpExpiryDate.charAt( 6 ) + ""
								+ strTmpExpiryDate.charAt( 2 ) + ""
								+ strTmpExpiryDate.charAt( 3 ) );

				pos = strDecData.indexOf( '*' );
				strMobNum = strDecData.substring( 0, pos );
				strDecData = strDecData.substring( pos + 1 );

				if( strMobNum.equals( "" ) ) {
					registerStatus.iStatusCode = 16;
					registerStatus.strDescription = "Invalid mobile number in response.";
					return false;
				}

				pos = strDecData.indexOf( '*' );
				if( -1 != pos ) {
					String strTmpShopId = strDecData.substring( 0, pos );
					if( strTmpShopId.equals( "1" ) ) //Disable OEM mode.
					{
						Scanchk configFileInfoObj = loadScanchk();
						if(null == configFileInfoObj)
						{
							registerStatus.strDescription = "Filling information is failed.";
							return false;
						}

						configFileInfoObj.chOEMFreeTrial = '\0';
    					
						if( !saveScanchk( configFileInfoObj ) ) {
							logObj.writeLog("Writing config info for renewal failed.");
							registerStatus.strDescription = "Update license is failed.";
							return false;
						}
					}
				}
			}
			catch( Exception e ) {
				logObj.writeLog( "Exception in updt license: " + e.toString() );

				registerStatus.iStatusCode = 0;
				registerStatus.strDescription = "Arise exception.";
				return false;
			}

			registerStatus.iStatusCode = 11;
			regactObj.strUserName = strUserName;
			regactObj.strExpiryDate = strExpiryDate;

			// Update license file.
			if( !saveRegact( regactObj ) ) {
				logObj.writeLog("Writing updt license info failed.");

				registerStatus.iStatusCode = 23;
				registerStatus.strDescription = "Writing license information is failed.";
				return false;
			}

			String strLogFilePath = new String( dirPath + "actmod.log" );
			if( FileIO.FileExists( strLogFilePath ) )
				FileIO.DeleteFile( strLogFilePath );
		}
		else if( strDecData.startsWith( "NO*" ) )
		{
			registerStatus.iStatusCode = 12;
			registerStatus.strDescription = "License information is not changed.";
		}
		else
		{
			registerStatus.iStatusCode = 16;
			registerStatus.strDescription = "Invalid response.";
			return false;
		}

		return true;
	}

    private String readStoredKey() {
		FileIO fileObj = null;
		String strKey = null;

		try
		{
			if( !FileIO.FileExists( configFile ) )
				return strKey;

			fileObj = new FileIO( configFile, 1 );
			byte[] bytesRead = fileObj.ReadBytes( 20 );
			if( bytesRead == null )
			{
				return strKey;
			}

			if( 20 != bytesRead.length )
			{
				return strKey;
			}

			byte[] tmp = swapNibbles( bytesRead );
			if( tmp != null )
			{
				strKey = new String( tmp, "ASCII" );
			}
		}
		catch( Exception e ) {
		}
		finally {
			if( fileObj != null )
				fileObj.CloseFile();
		}

		return ( strKey );

	}
    
	private byte[] swapNibbles( final byte[] in )
	{
		final int mask = 0xf0;
		if ( in == null )
		{
			return null;
		}
		for ( int i = 0; i < in.length; i++ )
		{
			final int r = ( in[i] & mask ) >> 4;
			in[i] <<= 4;
			in[i] = ( byte )( in[i] | r );
		}
		return in;
	}

	private boolean processRenewalResponse( String str, RegisterStatus registerStatus, boolean isOnlineRenewal ) {
		// Validate input parameters.
		if( null == registerStatus )
		{
			return false;
		}
		if( str == null || dirPath == null ) {
			registerStatus.iStatusCode = 5;
			registerStatus.strDescription = "Invalid parameters.";
			return false;
		}

		// Register Log file.
		LogWriter logObj = new LogWriter( dirPath, "actmod.log" );
		logObj.writeLog("Renewal response: " + str );
		
		registerStatus.iStatusCode = 0;

		// Read license file
		Regact regactObj = null;

		// Check product activation.
		InfoRI objInfoRI = new InfoRI( dirPath );
		boolean isAlreadyActivated = objInfoRI.IsActivated( "", 5, registerStatus );

		if( isOnlineRenewal )
		{
			if( !isAlreadyActivated )
			{
				logObj.writeLog("For renew online prod must be activated.");

				registerStatus.iStatusCode = 0;
				registerStatus.strDescription = "Product is not activated. For online renewal product must be already activated.";
				return false;
			}
			regactObj = loadRegact();
			if( regactObj == null ) {
				logObj.writeLog("For renew online reading config file failed.");

				registerStatus.iStatusCode = 24;
				registerStatus.strDescription = "Reading configuration file failed.";
				return false;
			}
			registrationInfoObj = new RegisterInfo();
			registrationInfoObj.strINo = regactObj.strInstallationNumber;
			registrationInfoObj.strIMEI = regactObj.strIMEI;
		}
		else {
			if( !loadRegisterInfo() ) {
				logObj.writeLog("Reading regi info for normal renew failed.");

				registerStatus.iStatusCode = 20;
				registerStatus.strDescription = "Reading registration information failed.";
				return false;
			}
		}
		String strIMEI = registrationInfoObj.strIMEI;
		String strInstNum = registrationInfoObj.strINo;
		String key = KeyDeriver.deriveKey( strIMEI, strInstNum, "<DEFAULT_ACTIVATION_KEY>" );

		if( key == null ) {
			logObj.writeLog("Invalid imei/inst no. for renewal.");

			registerStatus.iStatusCode = 20;
			registerStatus.strDescription = "Invalid IMEI/installation no/default key.";
			return false;
		}

		Decryptor objDecry = new Decryptor( key );
		String strDecData = objDecry.decrypt( str );
		if( strDecData == null ) {
			logObj.writeLog("Decrypting renewal response failed.");

			registerStatus.iStatusCode = 18;
			registerStatus.strDescription = "Data decryption is failed.";
			return false;
		}

		if( strDecData.equals( "" ) ) {
			logObj.writeLog("empty renewal response.");

			registerStatus.iStatusCode = 16;
			registerStatus.strDescription = "Response is empty.";
			return false;
		}

		if( strDecData.startsWith( "YES*OK*" ) ) {
			String strExpiryDate = null;

			strDecData = new String( strDecData.substring( 7 ) );
			try {
				int pos = strDecData.indexOf( '*' );
				registrationInfoObj.strUserName = strDecData.substring( 0, pos );
				strDecData = strDecData.substring( pos + 1 );
				if( registrationInfoObj.strUserName.equals( "" ) ) {
					registerStatus.strDescription = "User name is not available.";
					return false;
				}

				pos = strDecData.indexOf( '*' );
				String strTmpINo = strDecData.substring( 0, pos );
				strDecData = strDecData.substring( pos + 1 );

				if( strTmpINo.equals( "" ) ) {
					registerStatus.iStatusCode = 16;
					registerStatus.strDescription = "Installation number is not available.";
					return false;
				}

				if( !strTmpINo.equals( strInstNum ) ) {
					registerStatus.iStatusCode = 16;
					registerStatus.strDescription = "Invalid Installation number.";
					return false;
				}

				pos = strDecData.indexOf( '*' );
				String strTmpExpiryDate = strDecData.substring( 0, pos );
				strDecData = strDecData.substring( pos + 1 );

				if( strTmpExpiryDate.length() != 10 ) {
					registerStatus.iStatusCode = 16;
					registerStatus.strDescription = "Invalid expiry date.";
					return false;
				}
				strExpiryDate = new String(
								strTmpExpiryDate.charAt( 8 ) + "" +
								strTmpExpiryDate.charAt( 9 ) + "" +
								strTmpExpiryDate.charAt( 5 ) + "" +
								strTmpExpiryDate.charAt( 6 ) + "" +
								strTmpExpiryDate.charAt( 2 ) + "" +
								strTmpExpiryDate.charAt( 3 ) );

				pos = strDecData.indexOf( '*' );
				registrationInfoObj.strMobileNumber = strDecData.substring( 0, pos );
				strDecData = strDecData.substring( pos + 1 );

				if( registrationInfoObj.strMobileNumber.equals( "" ) ) {
					registerStatus.iStatusCode = 16;
					registerStatus.strDescription = "Invalid mobile number in response.";
					return false;
				}
			}
			catch( Exception e ) {
				logObj.writeLog( "Exception in renewal: " + e.toString() );

				registerStatus.iStatusCode = 0;
				registerStatus.strDescription = "Arise exception.";
				return false;
			}

			if( !isOnlineRenewal )
			{
				Scanchk configFileInfoObj = buildScanchk();
				if(null == configFileInfoObj)
				{
					registerStatus.strDescription = "Filling information is failed.";
					return false;
				}
				if( !isAlreadyActivated )
				{
					configFileInfoObj.strInstallationDate = buildActivationDate();
					if( configFileInfoObj.strInstallationDate == null ) {
						logObj.writeLog("Creating act date for renewal failed.");

						registerStatus.iStatusCode = 0;
						registerStatus.strDescription = "Generating activation date failed.";
						return false;
					}
				}
				configFileInfoObj.chOEMFreeTrial = '\0';
			
				if( !saveScanchk( configFileInfoObj ) ) {
					logObj.writeLog("Writing config info for renewal failed.");
					registerStatus.strDescription = "Writing information is failed.";
					return false;
				}
				regactObj = createRegact();
				if(null == regactObj)
				{
					registerStatus.strDescription = "Filling license information is failed.";
					return false;
				}
			}

			if(null != regactObj)
			{
				regactObj.strExpiryDate = strExpiryDate;
			}
			// Update license file.
			if( !saveRegact( regactObj ) )
			{
				logObj.writeLog("Writing config info for renewal failed.");

				registerStatus.strDescription = "Writing license information is failed.";
				return false;
			}

			if( FileIO.FileExists( dataFile ) )
				FileIO.DeleteFile( dataFile );

			registerStatus.iStatusCode = 1;
			registerStatus.strDescription = "Product is renewed.";

			String strLogFilePath = new String( dirPath + "actmod.log" );
			if( FileIO.FileExists( strLogFilePath ) )
				FileIO.DeleteFile( strLogFilePath );
		}
		else if( strDecData.startsWith( "OK*" ) ) {
			registerStatus.iStatusCode = 16;
			registerStatus.strDescription = "Invalid response OK.";
			return false;
		}
		else if( strDecData.startsWith( "YES*AlreadyPresent*" ) ) {
			registerStatus.iStatusCode = 6;
			registerStatus.strDescription = "Renewal key already used.";
			return false;
		}
		else if( strDecData.startsWith( "YES*ActWithin10Days*" ) ) {
			registerStatus.iStatusCode = 7;
			registerStatus.strDescription = "Renewal is not allowed within 10 days.";
			return false;
		}
		else if( strDecData.startsWith( "YES*TooManyActivations*" ) ) {
			registerStatus.strDescription = "Too many activations.";
			return false;
		}
		else if( strDecData.startsWith( "YES*ActWithin20Days*" ) ) {
			registerStatus.strDescription = "Activate within 20 days.";
			return false;
		}
		else if( strDecData.startsWith( "NO*FAIL*" ) ) {
			registerStatus.strDescription = "Server failed to give response.";
			return false;
		}
		else if( strDecData.startsWith( "YES*MN*" ) ) {
			registerStatus.iStatusCode = 8;
			registerStatus.strDescription = "Input mobile no. is not matching with that provided at the time of registration.";
			return false;
		}
		else if( strDecData.startsWith( "YES*IMEI*" ) ) {
			registerStatus.iStatusCode = 9;
			registerStatus.strDescription = "Input IMEI no. is not matching with that provided at the time of registration.";
			return false;
		}
		else if( strDecData.startsWith( "YES*SIM*" ) ) {
			registerStatus.iStatusCode = 10;
			registerStatus.strDescription = "Input SIM no. is not matching with that provided at the time of registration.";
			return false;
		}
		else if( strDecData.startsWith( "YES*NotActivated*" ) ) {
			registerStatus.iStatusCode = 4;
			registerStatus.strDescription = "Renewal is not allowed as copy is not activated at server.";
			return false;
		}
		else {
			registerStatus.iStatusCode = 16;
			registerStatus.strDescription = "Invalid response.";
			return false;
		}

		return true;
	}


    private String buildActivationDate() {
        Calendar calObj = null;
		try
		{
			calObj = Calendar.getInstance();

			int dateVal = calObj.get( Calendar.DATE );
			int monVal = calObj.get( Calendar.MONTH ) + 1;
			int yearVal = calObj.get( Calendar.YEAR );

			StringBuffer strBufObj = new StringBuffer();
			strBufObj.append( zeroPad( 2, dateVal ) );
			strBufObj.append( zeroPad( 2, monVal ) );
			strBufObj.append( zeroPad( 2, ( yearVal % 100 ) ) );

			return new String( strBufObj );
		}
		catch( Exception e )
		{
		}

		return null;
	}

}
