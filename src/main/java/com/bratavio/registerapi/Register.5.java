package com.bratavio.registerapi;

import com.bratavio.fileio.FileIO;
import com.bratavio.logging.LogWriter;

public class Register extends RegisterBase
{
	private RegisterInfo registerInfo;

	/**
	 * Decrypts the market registration response and fills the registration info from it.
	 * @param strResponseFromServer - Response from server
	 * @param oRegisterStatus - Returns status of validating market registration
	 * @return RegisterInfo 
	 */
	public RegisterInfo ValidateMarketRegistration(
			String strResponseFromServer, RegisterStatus oRegisterStatus)
	{
		int iChckLen;
		RegisterInfo oRegisterInfo = null;		
		LogWriter oLogWriter = new LogWriter(this.filePath,
				"actmod.log");

		if (oRegisterStatus != null)
		{
			if (strResponseFromServer == null)
			{
				oLogWriter.writeLog("Invalid param response.");
				oRegisterStatus.iStatusCode = 5;
				oRegisterStatus.strDescription = "Invalid input parameter strResponseFromServer.";
			}
			else
			{
				oLogWriter.writeLog("Mkt regi response: " + strResponseFromServer);
				boolean bReadConfig = loadRegisterInfo();

				if (bReadConfig == false)
				{
					oLogWriter.writeLog("Reading config file failed.");
					oRegisterStatus.iStatusCode = 20;
					oRegisterStatus.strDescription = "Reading registration info from config file failed.";
				}
				else
				{
					oRegisterStatus.iStatusCode = 0;
					String strImeiNo = KeyDeriver.deriveKey(registerInfo.strIMEI, null, "DEFAULT_KEY_PLACEHOLDER");	
					if (strImeiNo == null)
					{
						oLogWriter.writeLog("Invalid imei.");
						oRegisterStatus.iStatusCode = 0;
						oRegisterStatus.strDescription = "Invalid IMEI no/default key.";
					}
					else
					{
						Decryptor oDecryptor = new Decryptor(strImeiNo);
						String strDecryptedData = oDecryptor.decrypt(strResponseFromServer);

						if (strDecryptedData == null)
						{
							oLogWriter.writeLog("Decrypting mkt regi response failed.");
							oRegisterStatus.iStatusCode = 18;
							oRegisterStatus.strDescription = "Response decryption is failed.";
						}
						else
						{
							try
							{
								if (strDecryptedData.equals(""))
								{
									oLogWriter.writeLog("Empty mkt regi response.");
									oRegisterStatus.iStatusCode = 16;
									oRegisterStatus.strDescription = "Response is empty.";
									
									return oRegisterInfo;
								}
							
								if (strDecryptedData.startsWith("NO*")) //unregistered copy
								{
									registerInfo.bIsRegisteredUser = false;
									String strTmpProdKey = strDecryptedData.substring(3, strDecryptedData.length()-1);
									registerInfo.strProductKey = strTmpProdKey;
								}
								
								else if (strDecryptedData.startsWith("YES*OK*"))//registered copy
								{
									registerInfo.bIsRegisteredUser = true;	
									strDecryptedData = new String(strDecryptedData.substring(7));
			
									iChckLen = strDecryptedData.indexOf('*');
									if (-1 == iChckLen)
									{
										oLogWriter.writeLog("No prod key in mkt regi response.");
										oRegisterStatus.iStatusCode = 16;
										oRegisterStatus.strDescription = "Invalid response.";
										
										return oRegisterInfo;
									}				
									registerInfo.strProductKey = strDecryptedData.substring(0, iChckLen);
								
									strDecryptedData = strDecryptedData.substring(iChckLen + 1);
									
									iChckLen = strDecryptedData.indexOf('*');
									if (-1 == iChckLen)
									{
										oLogWriter.writeLog("No username in mkt regi response.");
										oRegisterStatus.iStatusCode = 16;
										oRegisterStatus.strDescription = "Invalid response.";
										
										return oRegisterInfo;
									}				
									registerInfo.strUserName = strDecryptedData.substring(0, iChckLen);
								
									strDecryptedData = strDecryptedData.substring(iChckLen + 1);
									
									iChckLen = strDecryptedData.indexOf('*');
									if (-1 == iChckLen)
									{
										oLogWriter.writeLog("No email id in mkt regi response.");
										oRegisterStatus.iStatusCode = 16;
										oRegisterStatus.strDescription = "Invalid response.";
										
										return oRegisterInfo;
									}				
									registerInfo.strEmailID = strDecryptedData.substring(0, iChckLen);
								
									strDecryptedData = strDecryptedData.substring(iChckLen + 1);
									
									iChckLen = strDecryptedData.indexOf('*');
									if (-1 == iChckLen)
									{
										oLogWriter.writeLog("No mob no. in mkt regi response.");
										oRegisterStatus.iStatusCode = 16;
										oRegisterStatus.strDescription = "Invalid response.";
										
										return oRegisterInfo;
									}				
									registerInfo.strMobileNumber = strDecryptedData.substring(0, iChckLen);
								
									strDecryptedData = strDecryptedData.substring(iChckLen + 1);
									
									iChckLen = strDecryptedData.indexOf('*');
									if (-1 == iChckLen)
									{
										oLogWriter.writeLog("Invalid mkt regi response.");
										oRegisterStatus.iStatusCode = 16;
										oRegisterStatus.strDescription = "Invalid response.";
										
										return oRegisterInfo;
									}	
																	
									String strImeiNoTemp = strDecryptedData.substring(0, iChckLen);
									if(strImeiNoTemp != null && !strImeiNoTemp.trim().equals("") && !strImeiNoTemp.equals(registerInfo.strIMEI))
									{
										String strRegi = this.filePath + "actmod.log";
										if(FileIO.FileExists(strRegi))
										{
											FileIO.DeleteFile(strRegi);
										}
		
										oRegisterStatus.iStatusCode = 14;
										oRegisterStatus.strDescription = "Pirated copy.";
										
										return registerInfo;
									}
								}				
								else if(strDecryptedData.startsWith("YES*TooManyActivations*"))
								{
									oLogWriter.writeLog("Too many activations for product key.");
									oRegisterStatus.iStatusCode = 35;
									oRegisterStatus.strDescription = "Too many activations for the product key.";
									
									return oRegisterInfo;
								}
								else
								{
									oLogWriter.writeLog("Invalid mkt regi response.");
									oRegisterStatus.iStatusCode = 16;
									oRegisterStatus.strDescription = "Invalid response.";
									
									return oRegisterInfo;
								}
							}
							catch (Exception ex) 
							{
								oLogWriter.writeLog("Exception in mkt regi: " + ex);
								oRegisterStatus.strDescription = "Exception occurred. " + ex;
								
								return oRegisterInfo;
							}
							
							String strRegi = this.filePath + "actmod.log";
							if(FileIO.FileExists(strRegi))
							{
								FileIO.DeleteFile(strRegi);
							}	
							oRegisterStatus.iStatusCode = 1;
							oRegisterStatus.strDescription = "User is registered successfully.";
							oRegisterInfo = registerInfo;
						}
					}
				}
			}
		}
				
		return oRegisterInfo;
	}
			
	/**
	 * Retrieve deactivation data  
	 * @param oRegisterStatus - Returns registration status
	 * @return Encrypted deactivation data
	 */
	public String GetDeactivationData(RegisterStatus oRegisterStatus)
	{
		StringBuffer oBuffer = null;
		String strEncrpData = null;

		if (oRegisterStatus != null)
		{
			if (this.filePath == null)
			{
				oRegisterStatus.iStatusCode = 15;
				oRegisterStatus.strDescription = "File path is invalid.";
			}
			else
			{			
				InfoRI oInfoRI = new InfoRI(this.filePath);
			
				boolean bIsAct = oInfoRI.IsActivated("", 5, oRegisterStatus);
				if (!bIsAct)
				{
					oRegisterStatus.iStatusCode = 0;
					oRegisterStatus.strDescription = "Product copy is not activated.";
				}
				else
				{
					Regact oRegAct = oInfoRI.readRegact();
					if (oRegAct == null)
					{
						oRegisterStatus.iStatusCode = 24;
						oRegisterStatus.strDescription = "Reading license information is failed.";
					}
					else
					{
						try
						{
							oBuffer = new StringBuffer("PK=" + removeChar(oRegAct.strProductKey, '-') + "&IN=" + oRegAct.strInstallationNumber);
							
							if (oRegAct.strIMEI != null)
							{
								oBuffer.append("&IMEI=" + oRegAct.strIMEI);
							}
							if (oRegAct.strSIMNumber != null)
							{
								oBuffer.append("&SN=" + oRegAct.strSIMNumber);
							}
							if (oRegAct.strBlueToothMACID != null)
							{
								oBuffer.append("&BT=" + oRegAct.strBlueToothMACID);
							}
							if (oRegAct.strWiFiMACID != null)
							{
								oBuffer.append("&WF=" + oRegAct.strWiFiMACID);
							}
						}
						catch (Exception ex)
						{
							oRegisterStatus.iStatusCode = 0;
							oRegisterStatus.strDescription ="Arise null pointer exception.";
							return strEncrpData;
						}															
						
						oRegisterStatus.iStatusCode = 1;
						oRegisterStatus.strDescription = "Getting deactivation data is succeed.";
						LogWriter oLogWriter = new LogWriter(this.filePath,
								"actmod.log");
						Decryptor oDecryptor = new Decryptor("DEFAULT_KEY_PLACEHOLDER");
						strEncrpData = oDecryptor.encrypt(new String(oBuffer));
						if (strEncrpData == null)
						{
							oLogWriter.writeLog("Encrypting deact request failed.");
							oRegisterStatus.iStatusCode = 17;
							oRegisterStatus.strDescription = "Getting deactivation data is failed.";
						}
						else
						{
							oLogWriter.writeLog("Deact request: " + strEncrpData);
						}
					}
				}
			}
		}
		
		return strEncrpData;
	}

	/**
	 * This function returns encrypted registration data for registration/activation
	 * @param oRegisterStatus
	 * @return String
	 */
	public String GetRegistrationData(RegisterStatus oRegisterStatus)
	{
		StringBuffer strbuffer = null; 
		String strEncrpData = null;

		if (oRegisterStatus != null)
		{
			if (this.filePath == null)
			{
				oRegisterStatus.iStatusCode = 15;
				oRegisterStatus.strDescription = "File path is invalid.";
			}
			else
			{
				LogWriter oLogWriter = new LogWriter(this.filePath,
						"actmod.log");
				InfoRI oInfoRI = new InfoRI(this.filePath);
				Decryptor oDecryptor = new Decryptor("DEFAULT_KEY_PLACEHOLDER");
							
				try
				{					
					strbuffer = new StringBuffer("PK=" + removeChar(registerInfo.strProductKey, '-')
														+ "&UN=" + registerInfo.strUserName
														+ "&EM=" + registerInfo.strEmailID
														+ "&CT=" + (int) oInfoRI.getProductType(oRegisterStatus)
														+ "&QV=" + registerInfo.strBuildVersion
														+ "&IN=" + registerInfo.strINo);
				}
				catch(Exception ex)
				{
					oLogWriter.writeLog("Exception in constructing regi data: " + ex);
					oRegisterStatus.iStatusCode = 0;
					oRegisterStatus.strDescription ="Arise null pointer exception.";
					return strEncrpData;
				}
				
				if (registerInfo.strIMEI != null)
				{
					strbuffer.append("&IMEI=" + registerInfo.strIMEI);
				}
				if (registerInfo.strSIMNumber != null)
				{
					strbuffer.append("&SN=" + registerInfo.strSIMNumber);
				}
				if (registerInfo.strBlueToothMACID != null)
				{
					strbuffer.append("&BT=" + registerInfo.strBlueToothMACID);
				}
				if (registerInfo.strWiFiMACID != null)
				{
					strbuffer.append("&WF=" + registerInfo.strWiFiMACID);
				}
				
				// Appending mobileNumber, deviceType, SIMPresent, OSVersion, CountryCode and ISP info in registration data string
				if((null != registerInfo.strMobileNumber) && (!registerInfo.strMobileNumber.trim().equals("")))
				{
					strbuffer.append("&MN=" + registerInfo.strMobileNumber);
				}
				if(0 != registerInfo.iIsMobOrTab)
				{
					strbuffer.append("&DT=" + registerInfo.iIsMobOrTab);
				}
				if(0 != registerInfo.iIsSIMPresent)
				{
					strbuffer.append("&SP=" + registerInfo.iIsSIMPresent);
				}
				if(null != registerInfo.strOSVersion)
				{
					strbuffer.append("&OV=" + registerInfo.strOSVersion);
				}
				if(null != registerInfo.strCountryCode)
				{
					strbuffer.append("&CN=" + registerInfo.strCountryCode);
				}
				if(null != registerInfo.strISP)
				{
					strbuffer.append("&ISP=" + registerInfo.strISP);
				}					
				
				if(null != registerInfo.strPassword)
				{
					strbuffer.append("&PWD=" + registerInfo.strPassword);
				}
				
				if((null != registerInfo.strMake) && (!registerInfo.strMake.trim().equals("")))
				{
					String strTemp = registerInfo.strMake.trim();
					strbuffer.append("&MK=" + strTemp);
				}
				
				if((null != registerInfo.strModel) && (!registerInfo.strModel.trim().equals("")))
				{
					String strTemp = registerInfo.strModel.trim();
					strbuffer.append("&MD=" + strTemp);
				}				
				
				//setting user ID
				if(registerInfo.iActivationMethod != 1 && registerInfo.strUID != null && !registerInfo.strUID.equals(""))
				{
					strbuffer.append("&UID=" + registerInfo.strUID);
				}
				
				// To send language selected for product user interface
				strbuffer.append("&BL=" + languageName(registerInfo.iLanguageID));
				
				// To append create_account value in register data
				strbuffer.append("&CA=" + registerInfo.iCreateAccount);
				
				// GCM registration id in registration data string
				if((null != registerInfo.strGCMRegistrationId) && (!registerInfo.strGCMRegistrationId.trim().equals("")))
				{
					strbuffer.append("&GID=" + registerInfo.strGCMRegistrationId);
				}
				
				// Stored product key is sent for registration type 4
				if(4 == registerInfo.iRegistrationType)
				{
					String strPD = readStoredKey();
					if(null != strPD)
					{
						String strPDKey = removeChar(strPD, '-');
						strbuffer.append("&HDPK=" + strPDKey);
					}
				}	
				
				if(3 == registerInfo.iRegistrationType &&
						1 == registerInfo.iActivationMethod)
				{
					String prodName = languageName(oInfoRI.GetProductCopyType(oRegisterStatus));
					if(isNullOrBlank(prodName))
					{
						oRegisterStatus.iStatusCode = 0;
						oRegisterStatus.strDescription ="Retrieving product type failed.";
						return strEncrpData;
					}
					strbuffer.append("&PT=" + prodName);
					if(!isNullOrBlank(registerInfo.imsiNumber))
					{
						strbuffer.append("&IMSI=" + registerInfo.imsiNumber);						
					}
					if(!isNullOrBlank(registerInfo.androidId))
					{
						strbuffer.append("&ADRID=" + registerInfo.androidId);						
					}
					if(!isNullOrBlank(registerInfo.deviceDetails1))
					{
						strbuffer.append("&DD1=" + registerInfo.deviceDetails1);						
					}
					if(!isNullOrBlank(registerInfo.deviceDetails2))
					{
						strbuffer.append("&DD2=" + registerInfo.deviceDetails2);						
					}					
				}				
				if((registerInfo.userConsent == 0) || (registerInfo.userConsent == 1))
				{
					strbuffer.append("&PRM=" + registerInfo.userConsent);
				}
				
                oRegisterStatus.iStatusCode = 1;
				oRegisterStatus.strDescription = "Getting registration data is succeded.";
				strEncrpData = oDecryptor.encrypt(new String(strbuffer));
				if (strEncrpData == null)
				{
					oLogWriter.writeLog("Encrypting regi data failed.");
					oRegisterStatus.iStatusCode = 17;
					oRegisterStatus.strDescription = "Getting registration data is failed.";
				}
				else
				{
					oLogWriter.writeLog("Regi request: " + strEncrpData);
				}
			}
		}
		
		return strEncrpData;
	}
	
	// Maps a language id to the name sent in the registration data
	private String languageName(int iLangId)
	{
		String strName = "English";
		switch(iLangId)
		{
		case 1: strName = "English"; break;
		case 2: strName = "Hindi"; break;
		case 3: strName = "Korean"; break;
		case 4: strName = "French"; break;
		case 5: strName = "Tamil"; break;
		case 6: strName = "Marathi"; break;
		case 7: strName = "Italy"; break;
		case 8: strName = "Bangla"; break;
		case 9: strName = "Czech"; break;
		case 10: strName = "Norway"; break;
		case 11: strName = "Spanish"; break;					
		case 12: strName = "Portuguese"; break;
		case 13: strName = "Hungary"; break;
		case 14: strName = "Greek"; break;
		case 15: strName = "German"; break;
		case 16: strName = "Turkey"; break;
		case 17: strName = "Russian"; break;
		case 18: strName = "SChinese"; break;
		case 19: strName = "TChinese"; break;
		case 20: strName = "Japanese"; break;
		}
		return strName;
	}

	/**
	 * Decrypts the server response on deactivation and removes the license files on success.
	 * @param strRespDeactivationData - Encrypted server response on deactivation
	 * @param oRegisterStatus - Returns the status of the deactivation
	 * @return ((sucess)True/(Fail)false)
	 */
	public boolean Deactivate(String strRespDeactivationData, RegisterStatus oRegisterStatus)
	{
		boolean bDeactResult = false;

		if (oRegisterStatus != null)
		{
			if ((strRespDeactivationData != null) && 
				(filePath != null)) 
			{
				LogWriter oLogWriter = new LogWriter(this.filePath,
						"actmod.log");
				oLogWriter.writeLog("Deact response: " + strRespDeactivationData);
				InfoRI oInfoRI = new InfoRI(this.filePath);

				boolean bIsAct = oInfoRI.IsActivated("", 5, oRegisterStatus);
				if (!bIsAct)
				{
					oLogWriter.writeLog("Product is not activated.");
					oRegisterStatus.iStatusCode = 0;				
					oRegisterStatus.strDescription = "Product is not activated.";
					
					return bDeactResult;
				}
				
				Regact oRegAct = oInfoRI.readRegact();
				if (oRegAct == null)
				{
					oLogWriter.writeLog("Reading license file failed.");
					oRegisterStatus.iStatusCode = 24;
					oRegisterStatus.strDescription = "Reading register info file is failed.";
				}
				else
				{
					String strImeiNo = KeyDeriver.deriveKey(oRegAct.strIMEI, 
							oRegAct.strInstallationNumber, "DEFAULT_KEY_PLACEHOLDER");
					if (strImeiNo == null)
					{
						oLogWriter.writeLog("Invalid imei/inst no.");
						oRegisterStatus.iStatusCode = 24;
						oRegisterStatus.strDescription = "Invalid IMEI/installation no/default key.";
					}
					else
					{
						Decryptor oDecryptor = new Decryptor(strImeiNo);
						String strDecryptedData = oDecryptor.decrypt(strRespDeactivationData);

						if (strDecryptedData == null)
						{
							oLogWriter.writeLog("Decrypting deact response failed.");
							oRegisterStatus.iStatusCode = 18;
							oRegisterStatus.strDescription = "Response decryption is failed.";
						}
						else
						{
							if (strDecryptedData.equals(""))
							{
								oRegisterStatus.strDescription = "Response is empty.";
							}
							else if (strDecryptedData.startsWith("YES*OK*"))
							{
								if(FileIO.FileExists(licenseFilePath))
								{
									FileIO.DeleteFile(licenseFilePath);
								}								
								if(FileIO.FileExists(registerFilePath))
								{
									FileIO.DeleteFile(registerFilePath);
								}
								
								String strRegi = this.filePath + "actmod.log";
								if(FileIO.FileExists(strRegi))
								{
									FileIO.DeleteFile(strRegi);
								}								
								
								oRegisterStatus.iStatusCode = 1;			    
							    oRegisterStatus.strDescription = "Product is deactivated.";
							    bDeactResult = true;
							    return bDeactResult;
							}
							else if (strDecryptedData.startsWith("YES*TooManyActivations*"))
							{
								oRegisterStatus.strDescription = "Too many activations.";
							}
							else if (strDecryptedData.startsWith("YES*ActWithin20Days*"))
							{
								oRegisterStatus.strDescription = "Activation within 20 days.";
							}
							else if (strDecryptedData.startsWith("NO*FAIL*"))
							{
								oRegisterStatus.strDescription = "Server is failed to give response.";
							}
							else
							{
								oRegisterStatus.strDescription = "Response parsing is failed.";
							}
							oRegisterStatus.iStatusCode = 16;
							oLogWriter.writeLog("Invalid deact response.");
						}
					}
				}
			}
			else
			{
				oRegisterStatus.iStatusCode = 5;
				oRegisterStatus.strDescription = "Invalid parameter response or file path is not set.";
			}
		}
		
		return bDeactResult;
	}
}
