package com.bratavio.registerapi;

import com.bratavio.fileio.FileIO;
import com.bratavio.logging.LogWriter;

/**
 * This class describes the set of API's required to register a mobile product.
 */
public class Register extends RegisterBase 
{	
	private RegisterInfo registerInfo;

	/**
	 * Second part of activation is performed here. This includes reactivation for trial upgrade and trial reintall cases also.
	 * Information parsing and saving takes place here.
	 * @param strResponse		The response string from server. 
	 * @param rsRegistrationStatus		The status of registration. Client user need to display the description to end-user.
	 * @return								On successful registration, it returns true. On failure, it returns false. In both of the cases, "strDescription" 
	 * 										member of "rsRegistrationStatus" should be displayed to the end-user.
	 */
	public boolean Activate(String strResponse,RegisterStatus rsRegistrationStatus)
	{

		// Check the invalid parameters and initialise to default values.
		boolean bSaved = false;
		if ((rsRegistrationStatus == null) )
		{
			return bSaved;
		}
		if((null == strResponse) || (basePath == null))
		{
			rsRegistrationStatus.iStatusCode=5;
			rsRegistrationStatus.strDescription="Invalid input parameter response or file path is not set.";
			return bSaved;
		}
		LogWriter lgLogWriter= new LogWriter(basePath,"actmod.log");
		lgLogWriter.writeLog("Act response: "+strResponse);
		rsRegistrationStatus.iStatusCode = 0;
		String istrActivationDate;
		InfoRI InfoRI = new InfoRI(basePath);
                
		// Every later step reads registerInfo, so activation stops here if it cannot be loaded.
		if(!loadRegisterInfo()) 
		{
			lgLogWriter.writeLog("Setting reginfo for act failed.");
			rsRegistrationStatus.iStatusCode = 20;
			rsRegistrationStatus.strDescription = "Reading register info from file is failed.";
			return bSaved;
		}
                
                
		// Registration type 4 always skips the already-activated check and is activated again. Any
		// other type that is already activated returns true with status 2, before the response is
		// decrypted.
		if ((4 != registerInfo.iRegistrationType) && (( InfoRI.IsActivated( "", 5, rsRegistrationStatus ) )))
		{
			String strTemp = basePath + "actmod.log";
			if(FileIO.FileExists(strTemp))
			{
				FileIO.DeleteFile(strTemp);
			}
			rsRegistrationStatus.iStatusCode = 2;
			rsRegistrationStatus.strDescription = "Product is already activated.";
			bSaved = true;
			return bSaved;
		}
                
                // The key depends on the stored IMEI and installation number. A null key stops
                // activation before decryption.
                String strKey = KeyDeriver.deriveKey(registerInfo.strIMEI, registerInfo.strINo, "<DEFAULT_KEY>");
                if(null == strKey)
		{
			lgLogWriter.writeLog("Invalid imei/inst no.");
			rsRegistrationStatus.iStatusCode = 20;
			rsRegistrationStatus.strDescription = "Invalid IMEI/installation no/default key.";
			return bSaved;
		}
		
		Decryptor dctDecryptor = new Decryptor(strKey);
                
		String strMessage = dctDecryptor.decrypt(strResponse);
                
		if((null == strMessage) )
                {
			lgLogWriter.writeLog("Decrypting act response failed.");
			rsRegistrationStatus.iStatusCode = 18;
			rsRegistrationStatus.strDescription = "Data decryption is failed.";
			return bSaved;
		}
		else if(strMessage.equals(""))
		{
			lgLogWriter.writeLog("Empty act response.");
			rsRegistrationStatus.strDescription = "Response is empty.";
			return bSaved;
		}
                
		// Checked by exact match before the prefix branches below.
		if(strMessage.equals("NO*IPK*"))
		{
			lgLogWriter.writeLog("Invalid product key.");
			rsRegistrationStatus.iStatusCode = 34;
			rsRegistrationStatus.strDescription = "Invalid product key.";
			return bSaved;
		}

		boolean bOtherLicenseExists = false;
		boolean bIsExpired = false;
		boolean bFDNMatched = false;
		String strExpiryDate = "";
		// Field order after "OK*" is expiry date, installation number, FDN (only for registration
		// type 3 with activation method 1), then mobile number. Each field must end in '*'. A
		// missing '*' returns status 16 without setting a description.
		if(strMessage.startsWith("OK*"))
		{
			try
			{
				String strData = new String(strMessage.substring(3));
				String strData1 = "";

				int iIndex = strData.indexOf('*');
				if(-1 == iIndex)
				{
					lgLogWriter.writeLog("No exp date in act response.");
					rsRegistrationStatus.iStatusCode = 16;
					return bSaved;
				}
				strData1 = strData.substring(0,iIndex);
				strData = strData.substring(iIndex + 1);
				if(strData1.length() != 10)
				{
					lgLogWriter.writeLog("Invalid exp date in act response.");
					rsRegistrationStatus.iStatusCode = 16;
					rsRegistrationStatus.strDescription = "Invalid expiry date.";
					return bSaved;
				}
				// Rearrange selected characters of the received date into the stored expiry format.
				strExpiryDate = new String(String.valueOf(strData1.charAt(8)) + String.valueOf(strData1.charAt(9)) + String.valueOf(strData1.charAt(5)) + String.valueOf(strData1.charAt(6)) + String.valueOf(strData1.charAt(2)) + String.valueOf(strData1.charAt(3)));

				iIndex = strData.indexOf('*');
				if(-1 == iIndex)
				{
					lgLogWriter.writeLog("No inst no. in act response.");
					rsRegistrationStatus.iStatusCode = 16;
					return bSaved;
				}
				strData1 = strData.substring(0,iIndex);
				strData = strData.substring(iIndex + 1);
				if(!strData1.equals(registerInfo.strINo))
				{
					lgLogWriter.writeLog("Invalid inst no. in act response.");
					rsRegistrationStatus.iStatusCode = 16;
					rsRegistrationStatus.strDescription = "Invalid installation number in response.";
					return bSaved;
				}

				if((3 == registerInfo.iRegistrationType) && (1 == registerInfo.iActivationMethod))
				{
					iIndex = strData.indexOf('*');
					if(-1 == iIndex)
					{
						lgLogWriter.writeLog("FDN not found in response");
						rsRegistrationStatus.iStatusCode = 16;
						return bSaved;
					}
					strData1 = strData.substring(0,iIndex);
					strData = strData.substring(iIndex + 1);
					if(true == isNullOrBlank(strData1))
					{
						lgLogWriter.writeLog("Invalid FDN in trial response.");
						rsRegistrationStatus.iStatusCode = 16;
						rsRegistrationStatus.strDescription = "Invalid FDN in response.";
						return bSaved;
					}
					registerInfo.strProductKey = strData1;
				}

				iIndex = strData.indexOf('*');
				if(-1 == iIndex)
				{
					lgLogWriter.writeLog("No mob no. in act response.");
					rsRegistrationStatus.iStatusCode = 16;
					return bSaved;
				}
				registerInfo.strMobileNumber = strData.substring(0,iIndex);
				strData = strData.substring(iIndex + 1);
				if(registerInfo.strMobileNumber.equals(""))
				{
					lgLogWriter.writeLog("Invalid mob no. in act response.");
					rsRegistrationStatus.iStatusCode = 16;
					rsRegistrationStatus.strDescription = "Invalid mobile number in response.";
					return bSaved;
				}
			}
			catch(Exception exp)
			{
				lgLogWriter.writeLog("Exception in act: " + exp);
				rsRegistrationStatus.iStatusCode = 0;
				rsRegistrationStatus.strDescription = "Arised Exception.";
				return bSaved;
			}
		}
		else if(strMessage.startsWith("YES*OK*"))
		{
			try
			{
				String strData = new String(strMessage.substring(7));
				String strData1 = "";
				int iIndex = strData.indexOf('*');
				if(-1 == iIndex)
				{
					lgLogWriter.writeLog("No username in react response.");
					rsRegistrationStatus.iStatusCode = 16;
					return bSaved;
				}
				registerInfo.strUserName = strData.substring(0,iIndex);
				strData = strData.substring(iIndex + 1);
				if(registerInfo.strUserName.equals(""))
				{
					lgLogWriter.writeLog("No username in react response.");
					rsRegistrationStatus.iStatusCode = 16;
					rsRegistrationStatus.strDescription = "No username in response.";
					return bSaved;
				}

				iIndex = strData.indexOf('*');
				if(-1 == iIndex)
				{
					lgLogWriter.writeLog("No exp date in react response.");
					rsRegistrationStatus.iStatusCode = 16;
					return bSaved;
				}
				strData1 = strData.substring(0,iIndex);
				strData = strData.substring(iIndex + 1);
				if(strData1.equals(""))
				{
					lgLogWriter.writeLog("No exp date in react response.");
					rsRegistrationStatus.iStatusCode = 16;
					rsRegistrationStatus.strDescription = "No expiry date in response.";
					return bSaved;
				}
				if(strData1.length() != 10)
				{
					lgLogWriter.writeLog("Invalid exp date in react response.");
					rsRegistrationStatus.iStatusCode = 16;
					rsRegistrationStatus.strDescription = "Invalid expiry date.";
					return bSaved;
				}
				strExpiryDate = new String(String.valueOf(strData1.charAt(8)) + String.valueOf(strData1.charAt(9)) + String.valueOf(strData1.charAt(5)) + String.valueOf(strData1.charAt(6)) + String.valueOf(strData1.charAt(2)) + String.valueOf(strData1.charAt(3)));

				iIndex = strData.indexOf('*');
				if(-1 == iIndex)
				{
					lgLogWriter.writeLog("No inst no. in react response.");
					rsRegistrationStatus.iStatusCode = 16;
					return bSaved;
				}
				strData1 = strData.substring(0,iIndex);
				strData = strData.substring(iIndex + 1);
				if(!strData1.equals(registerInfo.strINo))
				{
					lgLogWriter.writeLog("Invalid inst no. in react response.");
					rsRegistrationStatus.iStatusCode = 16;
					rsRegistrationStatus.strDescription = "Invalid installation number in response.";
					return bSaved;
				}

				iIndex = strData.indexOf('*');
				if(-1 == iIndex)
				{
					lgLogWriter.writeLog("No mob no. in react response.");
					rsRegistrationStatus.iStatusCode = 16;
					return bSaved;
				}
				registerInfo.strMobileNumber = strData.substring(0,iIndex);
				strData = strData.substring(iIndex + 1);
				if(registerInfo.strMobileNumber.equals(""))
				{
					lgLogWriter.writeLog("Invalid mob no. in react response.");
					rsRegistrationStatus.iStatusCode = 16;
					rsRegistrationStatus.strDescription = "Invalid mobile number in response.";
					return bSaved;
				}

				iIndex = strData.indexOf('*');
				// A present, non-empty IMEI that differs from the stored IMEI marks the copy as
				// licensed elsewhere. An absent or empty IMEI field is not treated as a mismatch.
				if((-1 != iIndex) && ((strData1 = strData.substring(0,iIndex)) != null) && (!strData1.equals("")) && (registerInfo.strIMEI != null) && (!strData1.equals(registerInfo.strIMEI)))
				{
					bOtherLicenseExists = true;
				}

				if((3 == registerInfo.iRegistrationType) && (1 == registerInfo.iActivationMethod))
				{
					// If no IMEI field was found, iIndex is still -1 and substring(0) leaves
					// strData unchanged. Parsing then resumes at the same field.
					strData = strData.substring(iIndex + 1);
					iIndex = strData.indexOf('*');
					if(-1 == iIndex)
					{
						lgLogWriter.writeLog("No fdn in react response.");
						rsRegistrationStatus.iStatusCode = 16;
						return bSaved;
					}
					registerInfo.strProductKey = strData.substring(0,iIndex);
					strData = strData.substring(iIndex + 1);

					iIndex = strData.indexOf('*');
					if(-1 == iIndex)
					{
						lgLogWriter.writeLog("No fdn in react response.");
						rsRegistrationStatus.iStatusCode = 16;
						return bSaved;
					}

					strData1 = strData.substring(0,iIndex);
					// Only the exact value "1" counts as a match. The flag later decides
					// chOEMFreeTrial for type 3.
					if((false == isNullOrBlank(strData1)) && (strData1.equals("1")))
					{
						bFDNMatched = true;
					}
				}

			}
			catch(Exception exp)
			{
				lgLogWriter.writeLog("Exception in react: " + exp);
				rsRegistrationStatus.iStatusCode = 0;
				rsRegistrationStatus.strDescription = "Exception arised.";
				return bSaved;
			}
		}
		else if(strMessage.startsWith("YES*TooManyActivations*"))
		{
			rsRegistrationStatus.strDescription = "Too many activations.";
			return bSaved;	
		}
		else if(strMessage.startsWith("YES*ActWithin20Days*"))
		{
			rsRegistrationStatus.strDescription = "Activation within 20 days.";
			return bSaved;	
		}
		else if(strMessage.startsWith("YES*MN*"))
		{
			rsRegistrationStatus.iStatusCode = 8;
			rsRegistrationStatus.strDescription = "Input mobile no. is not matching with that provided at the time of registration.";
			return bSaved;	
		}
		else if(strMessage.startsWith("YES*IMEI*"))
		{
			rsRegistrationStatus.iStatusCode = 9;
			rsRegistrationStatus.strDescription = "Input IMEI no. is not matching with that provided at the time of registration.";
			return bSaved;	
		}
		else if(strMessage.startsWith("YES*SIM*"))
		{
			rsRegistrationStatus.iStatusCode = 10;
			rsRegistrationStatus.strDescription = "Input SIM no. is not matching with that provided at the time of registration.";
			return bSaved;	
		}
		else if(strMessage.startsWith("NO*FAIL*"))
		{
			rsRegistrationStatus.strDescription = "Server is failed to give response.";
			return bSaved;	
		}
		else if((strMessage.equals("YES*Expired*")) && (registerInfo != null) && (3 == registerInfo.iRegistrationType))
		{
			rsRegistrationStatus.iStatusCode = 3;
			rsRegistrationStatus.strDescription = "Activation of free trial is denied. Please download the latest build and try again.";
			return bSaved;	
		}
		else if(strMessage.equals("YES*Expired*"))
		{
			rsRegistrationStatus.iStatusCode = 27;
			rsRegistrationStatus.strDescription = "Product license is expired. Please renew the product.";
			return bSaved;	
		}
		else if(strMessage.startsWith("YES*Expired*"))
		{
			lgLogWriter.writeLog("License copy is expired at server.");
			try
			{
				// Skips the 12 characters of "YES*Expired*". The payload is parsed like "YES*OK*",
				// but the installation number is taken from the response instead of being checked
				// against the stored one.
				String strData = new String(strMessage.substring(12));
				String strData1 = "";
				int iIndex = strData.indexOf('*');
				if(-1 == iIndex)
				{
					lgLogWriter.writeLog("No username in react response.");
					rsRegistrationStatus.iStatusCode = 16;
					return bSaved;
				}
				registerInfo.strUserName = strData.substring(0,iIndex);
				strData = strData.substring(iIndex + 1);
				if(registerInfo.strUserName.equals(""))
				{
					lgLogWriter.writeLog("No username in react response.");
					rsRegistrationStatus.iStatusCode = 16;
					rsRegistrationStatus.strDescription = "No username in response.";
					return bSaved;
				}

				iIndex = strData.indexOf('*');
				if(-1 == iIndex)
				{
					lgLogWriter.writeLog("No exp date in react response.");
					rsRegistrationStatus.iStatusCode = 16;
					return bSaved;
				}
				strData1 = strData.substring(0,iIndex);
				strData = strData.substring(iIndex + 1);
				if(strData1.equals(""))
				{
					lgLogWriter.writeLog("No exp date in react response.");
					rsRegistrationStatus.iStatusCode = 16;
					rsRegistrationStatus.strDescription = "No expiry date in response.";
					return bSaved;
				}
				if(strData1.length() != 10)
				{
					lgLogWriter.writeLog("Invalid exp date in react response.");
					rsRegistrationStatus.iStatusCode = 16;
					rsRegistrationStatus.strDescription = "Invalid expiry date.";
					return bSaved;
				}
				strExpiryDate = new String(String.valueOf(strData1.charAt(8))+String.valueOf(strData1.charAt(9))+String.valueOf(strData1.charAt(5))+String.valueOf(strData1.charAt(6))+String.valueOf(strData1.charAt(2))+String.valueOf(strData1.charAt(3)));

				iIndex = strData.indexOf('*');
				if(-1 == iIndex)
				{
					lgLogWriter.writeLog("No inst no. in react response.");
					rsRegistrationStatus.iStatusCode = 16;
					return bSaved;
				}
				registerInfo.strINo = strData.substring(0,iIndex);
				strData = strData.substring(iIndex + 1);

				iIndex = strData.indexOf('*');
				if(-1 == iIndex)
				{
					lgLogWriter.writeLog("No mob no. in react response.");
					rsRegistrationStatus.iStatusCode = 16;
					return bSaved;
				}
				registerInfo.strMobileNumber = strData.substring(0,iIndex);
				strData = strData.substring(iIndex + 1);
				if(registerInfo.strMobileNumber.equals(""))
				{
					lgLogWriter.writeLog("Invalid mob no. in react response.");
					rsRegistrationStatus.iStatusCode = 16;
					rsRegistrationStatus.strDescription = "Invalid mobile number in response.";
					return bSaved;
				}

				iIndex = strData.indexOf('*');
				if((-1 != iIndex) && ((strData1 = strData.substring(0,iIndex)) != null) && (!strData1.equals("")) && (registerInfo.strIMEI != null) && (!strData1.equals(registerInfo.strIMEI)))
				{
					bIsExpired = true;
					bOtherLicenseExists = true;
				}
				// Always set here, so this branch saves the files and returns true with status 27,
				// or 14 when the IMEI differs.
				bIsExpired = true;
			}
			catch(Exception exp)
			{
				lgLogWriter.writeLog("Exception in react: " + exp);
				rsRegistrationStatus.iStatusCode = 0;
				rsRegistrationStatus.strDescription = "Exception arised.";
				return bSaved;
			}
		}
		else
		{
			rsRegistrationStatus.iStatusCode = 16;
			rsRegistrationStatus.strDescription = "Invalid response.";
			return bSaved;		
		}

		// Must run after parsing, because it copies the mobile number the response placed in
		// registerInfo.
		Scanchk scsScanchk = buildScanchk();
		if(scsScanchk == null)
		{
			rsRegistrationStatus.iStatusCode = 0;
			rsRegistrationStatus.strDescription = "Filling information is failed.";
			return bSaved;
		}
		
		// Types other than 3 and 4 leave chOEMFreeTrial as read from the stored file.
		if(3 == registerInfo.iRegistrationType)
		{
                    if(bFDNMatched)
                    {
                        scsScanchk.chOEMFreeTrial = 0;
                    }
                    else
                    {
                        scsScanchk.chOEMFreeTrial = 1;
                    }
		}
		else if(4 == registerInfo.iRegistrationType)
		{
			scsScanchk.chOEMFreeTrial = 0;
		}

		istrActivationDate = buildActivationDate();
		if(istrActivationDate == null)
		{
			lgLogWriter.writeLog("Invalid act date in act/react.");
			rsRegistrationStatus.iStatusCode = 0;
			rsRegistrationStatus.strDescription = "Generating activation date failed.";
			return bSaved;
		}
		// The activation date is stored as the installation date.
		scsScanchk.strInstallationDate = istrActivationDate;

		// This file is written before the license file. If saveRegact fails below, this one has
		// already been saved.
		if(!saveScanchk(scsScanchk))
		{
			lgLogWriter.writeLog("Writing config file in act/react failed.");
			rsRegistrationStatus.iStatusCode = 21;
			rsRegistrationStatus.strDescription = "Writing information is failed.";
			return bSaved;		
		}
		
		Regact rgaRegact = createRegact();

		if(rgaRegact == null)
		{
			rsRegistrationStatus.iStatusCode = 0;
			rsRegistrationStatus.strDescription = "Filling license information is failed.";
			return bSaved;		
		}

		// Holds the expiry date parsed by whichever response branch succeeded.
		rgaRegact.strExpiryDate = strExpiryDate;
		if(!saveRegact(rgaRegact))
		{
			lgLogWriter.writeLog("Writing license info in act/react failed.");
			rsRegistrationStatus.iStatusCode = 23;
			rsRegistrationStatus.strDescription = "Creating license file is failed.";
			return bSaved;		
		}
		
		// The file at licensePath is removed only after both files above have been saved.
		if(FileIO.FileExists(licensePath))
		{
			FileIO.DeleteFile(licensePath);
		}

		// Status priority is licensed elsewhere (14), then expired (27), then activated (2). All
		// three still return true.
		if(bOtherLicenseExists)
		{
			rsRegistrationStatus.iStatusCode = 14;
			rsRegistrationStatus.strDescription = "Pirated copy.";
		}
		else if(bIsExpired)
		{
			rsRegistrationStatus.iStatusCode = 27;
			rsRegistrationStatus.strDescription = "Product license is expired. Please renew the prodt.";
		}
		else
		{
			rsRegistrationStatus.iStatusCode = 2;
			rsRegistrationStatus.strDescription = "Product is activated.";
		}

		// The activation log is deleted only on success, so failed attempts keep their log.
		String strTemp = basePath + "actmod.log";
		if(FileIO.FileExists(strTemp))
		{
			FileIO.DeleteFile(strTemp);
		}

		bSaved = true;
		return bSaved;
	}
	
	/**
	 * Loads the stored Scanchk record and overwrites its device and contact identifiers with those
	 * in registerInfo. Returns null if either the record or registerInfo is missing.
	 */
	private Scanchk buildScanchk()
	{
		Scanchk scsScanchk = readScanchk();

		if(scsScanchk == null)
		{
			return null;
		}
		if(registerInfo == null)
		{
			return null;
		}
        
		scsScanchk.strBlueToothMACID = registerInfo.strBlueToothMACID;
		scsScanchk.strIMEI = registerInfo.strIMEI;
		scsScanchk.strMobileNumber = registerInfo.strMobileNumber;
		scsScanchk.strSIMNumber = registerInfo.strSIMNumber; 
        scsScanchk.strWiFiMACID = registerInfo.strWiFiMACID;
		scsScanchk.strEmailID = registerInfo.strEmailID;
		scsScanchk.unknownId = registerInfo.unknownId;
				
		return scsScanchk;
	}
	

}
