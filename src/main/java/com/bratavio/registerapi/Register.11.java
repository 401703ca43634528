package com.bratavio.registerapi;

import com.bratavio.fileio.FileIO;
import com.bratavio.logging.LogWriter;

public class Register extends RegisterBase
{
	private RegisterInfo registerInfo;
	
	public RegisterInfo validateFDNRegistrationResponse_2(String responseFromServer, RegisterStatus registerStatus)
	{
		LogWriter log = new LogWriter(appDir,"actmod.log");
		if(null == registerStatus)
			return null;
		if(isNullOrBlank(responseFromServer))
		{
			registerStatus.iStatusCode = 5;
			registerStatus.strDescription = "Invalid input parameter responseFromServer.";
			return null;
		}
		
		log.writeLog("FDN response from server: "+responseFromServer);
		if(!loadRegisterInfo())
		{
			registerStatus.iStatusCode = 20;
			registerStatus.strDescription = "Reading registration info from config file failed.";
			return null;
		}
		String encryptedKey = KeyDeriver.deriveKey(registerInfo.strIMEI , 
										   null,
										   "DEFAULT_KEY_PLACEHOLDER"
										   );
		if(isNullOrBlank(encryptedKey))
		{
			log.writeLog("EKey not found.");
			registerStatus.iStatusCode = 0;
			registerStatus.strDescription = "Invalid IMEI no/default key.";
			return null;
		}

		Decryptor decryptor = new Decryptor(encryptedKey);
		
		String decryptedResponse = decryptor.decrypt(responseFromServer);
		
		if(isNullOrBlank(decryptedResponse))
		{
			log.writeLog("Decryption of FDN resp failed.");
			registerStatus.iStatusCode = 18;
			registerStatus.strDescription = "Response decryption is failed.";
			return null;
		}

		boolean bIsPiratedCopy = false;
		try
		{
			if(decryptedResponse.startsWith("NO*"))
			{
				registerInfo.bIsRegisteredUser = false;
				// Extracting product key from decrypted response.
				registerInfo.strProductKey = 
							decryptedResponse.substring(3, decryptedResponse.length() - 1);
			}
			else if(decryptedResponse.startsWith("YES*OK*"))
			{
				registerInfo.bIsRegisteredUser = true;
				String strTemp = decryptedResponse.substring(7);
				// Extracting product key from decrypted response.
				int indexFSymbol = strTemp.indexOf('*');
				if(-1 == indexFSymbol)
				{
					registerStatus.iStatusCode = 16;
					registerStatus.strDescription = "FDN not found in response.";
					return null;
				}
				registerInfo.strProductKey = strTemp.substring(0, indexFSymbol);
				strTemp = strTemp.substring(indexFSymbol+1);

				// Extracting user's name from decrypted response.
				indexFSymbol = strTemp.indexOf('*');
				registerInfo.strUserName = strTemp.substring(0, indexFSymbol);
				strTemp = strTemp.substring(indexFSymbol+1);
				
				// Extracting user's mobile no. from decrypted response.
				indexFSymbol = strTemp.indexOf('*');
				if(-1 == indexFSymbol)
				{
					registerStatus.iStatusCode = 16;
					registerStatus.strDescription = "Mobile no. not found in response.";
					return null;
				}
				registerInfo.strMobileNumber = strTemp.substring(0, indexFSymbol);
				strTemp = strTemp.substring(indexFSymbol+1);

				// Extracting user's mail ID from decrypted response.
				indexFSymbol = strTemp.indexOf('*');
				if(-1 == indexFSymbol)
				{
					registerStatus.iStatusCode = 16;
					registerStatus.strDescription = "Email id not found in response.";
					return null;
				}
				registerInfo.strEmailID = strTemp.substring(0, indexFSymbol);
				strTemp = strTemp.substring(indexFSymbol+1);

				// Extracting expiry date.
				indexFSymbol = strTemp.indexOf('*');
				if(-1 == indexFSymbol)
				{
					registerStatus.iStatusCode = 16;
					registerStatus.strDescription = "Expiry date not found in response.";
					return null;
				}
				String strExpiryDate = strTemp.substring(0, indexFSymbol);
				// Pick the digits at positions 8, 9, 5, 6, 2 and 3 of the expiry date.
				strExpiryDate = new String(
						new StringBuffer(
								String.valueOf(
										strExpiryDate.charAt(8))).
										append(
												String.valueOf(strExpiryDate.charAt(9))).
												append(
														String.valueOf(strExpiryDate.charAt(5))).
														append(
																String.valueOf(strExpiryDate.charAt(6))).
																append(
																		String.valueOf(strExpiryDate.charAt(2))).
																		append(
																				String.valueOf(strExpiryDate.charAt(3))).
																				toString()
				);

				strTemp = strTemp.substring(indexFSymbol+1);

				// Extracting IMEI no. from decrypted response.
				indexFSymbol = strTemp.indexOf('*');
				if(-1 == indexFSymbol)
				{
					registerStatus.iStatusCode = 16;
					registerStatus.strDescription = "IMEI not found in response.";
					return null;
				}
				String strIMEINo = strTemp.substring(0, indexFSymbol);
				if(null != strIMEINo && !strIMEINo.equals(""))
				{
					if(null != registerInfo.strIMEI &&
							!strIMEINo.equals(registerInfo.strIMEI))
						bIsPiratedCopy = true;
				}
				
				// Extracting Installation no. from decrypted response.
				strTemp = strTemp.substring(indexFSymbol+1);
				indexFSymbol = strTemp.indexOf('*');
				if(-1 == indexFSymbol)
				{
					registerStatus.iStatusCode = 16;
					registerStatus.strDescription = "Installation no not found in response.";
					return null;
				}

				String strInstallationNo = strTemp.substring(0, indexFSymbol);

				if(indexFSymbol+1 < strTemp.length())
				{
					strTemp = strTemp.substring(indexFSymbol+1);

					// Extracting is registered flag.
					indexFSymbol = strTemp.indexOf('*');
					if(-1 == indexFSymbol)
					{
						registerStatus.iStatusCode = 16;
						registerStatus.strDescription = "IsRegistered flag not found in response.";
						return null;
					}

					String strIsRegistered = strTemp.substring(0, indexFSymbol);
					if(strIsRegistered.equals("1"))
					{
						registerStatus.iStatusCode = 33;
						registerStatus.strDescription = "FDN is already upgraded to registered.";
						return registerInfo;
					}
				}
			}
			else if(decryptedResponse.startsWith("YES*Expired*"))
			{
				registerStatus.iStatusCode = 3;
				registerStatus.strDescription = "Product is expired.";
				return null;
			}
			else if(decryptedResponse.startsWith("YES*ActWithin20Days*"))
			{
				registerStatus.iStatusCode = 5;
				registerStatus.strDescription = "Invalid product key/FDN.";
				return null;
			}
			else
			{
				registerStatus.iStatusCode = 16;
				registerStatus.strDescription =  "Invalid response.";
				return null;
			}

		} catch (Exception e) 
		{
			log.writeLog("Exception occurred. "+e);
			registerStatus.iStatusCode = 0;
			registerStatus.strDescription = "Exception occurred. "+e;
			return null;
		}
		
		String strLogFilePath = new StringBuffer(String.valueOf(appDir)).append("actmod.log").toString();
		if(FileIO.FileExists(strLogFilePath))
			FileIO.DeleteFile(strLogFilePath);

		if(bIsPiratedCopy)
		{
			registerStatus.iStatusCode = 14;
			registerStatus.strDescription = "Pirated copy.";
		}
		else
		{
			registerStatus.iStatusCode = 1;
			registerStatus.strDescription =  "User is registered successfully.";
		}
		return registerInfo;
	}

	private static boolean isNullOrBlank(String value)
	{
		return ( (null == value) || (value.trim().equals("")) );
	}

	private static String toPlanDigit(char productType)
	{
		String strProdType = null;
		switch (productType)
		{
		case 'M':
			strProdType = "1";
			break;
		case 'N':
			strProdType = "2";
			break;
		case 'P':
			strProdType = "3";
			break;
		case 'Q':
			strProdType = "4";
			break;
		case 'R':
			strProdType = "5";
			break;
		case 'S':
			strProdType = "6";
			break;
		default:
			break;
		}
		return strProdType;
	}

	public RegisterInfo validateFDNRegistrationResponse(String responseFromServer, RegisterStatus registerStatus)
	{
		LogWriter log = new LogWriter(appDir,"actmod.log");

		if(null == registerStatus)
			return null;
		if(isNullOrBlank(responseFromServer))
		{
			registerStatus.iStatusCode = 5;
			registerStatus.strDescription = "Invalid input parameter responseFromServer.";
			return null;
		}
		
		log.writeLog("FDN response from server: "+responseFromServer);
		if(!loadRegisterInfo())
		{
			registerStatus.iStatusCode = 20;
			registerStatus.strDescription = "Reading registration info from config file failed.";
			return null;
		}
		
		String encryptedKey = KeyDeriver.deriveKey(registerInfo.strIMEI , 
										   null,
										   "DEFAULT_KEY_PLACEHOLDER"
										   );
		if(isNullOrBlank(encryptedKey))
		{
			log.writeLog("EKey not found.");
			registerStatus.iStatusCode = 0;
			registerStatus.strDescription = "Invalid IMEI no/default key.";
			return null;
		}

		Decryptor decryptor = new Decryptor(encryptedKey);
		
		String decryptedResponse = decryptor.decrypt(responseFromServer);
		
		if(isNullOrBlank(decryptedResponse))
		{
			log.writeLog("Decryption of FDN resp failed.");
			registerStatus.iStatusCode = 18;
			registerStatus.strDescription = "Response decryption is failed.";
			return null;
		}

		try
		{
			if(decryptedResponse.startsWith("NO*"))
			{
				registerInfo.bIsRegisteredUser = false;
				// Extracting product key from decrypted response.
				registerInfo.strProductKey = decryptedResponse.substring(3, decryptedResponse.length() - 1);
			}
			else if(decryptedResponse.startsWith("YES*OK*"))
			{
				registerInfo.bIsRegisteredUser = true;
				String strTemp = decryptedResponse.substring(7);
				// Extracting product key from decrypted response.
				int indexFSymbol = strTemp.indexOf('*');
				if(-1 == indexFSymbol)
				{
					registerStatus.iStatusCode = 16;
					registerStatus.strDescription = "FDN not found in response.";
					return null;
				}
				registerInfo.strProductKey = strTemp.substring(0, indexFSymbol);
				strTemp = strTemp.substring(indexFSymbol+1);

				// Extracting user's name from decrypted response.
				indexFSymbol = strTemp.indexOf('*');
				registerInfo.strUserName = strTemp.substring(0, indexFSymbol);
				strTemp = strTemp.substring(indexFSymbol+1);
				
				// Extracting user's mobile no. from decrypted response.
				indexFSymbol = strTemp.indexOf('*');
				if(-1 == indexFSymbol)
				{
					registerStatus.iStatusCode = 16;
					registerStatus.strDescription = "Mobile no. not found in response.";
					return null;
				}
				registerInfo.strMobileNumber = strTemp.substring(0, indexFSymbol);
				strTemp = strTemp.substring(indexFSymbol+1);

				// Extracting user's mail ID from decrypted response.
				indexFSymbol = strTemp.indexOf('*');
				if(-1 == indexFSymbol)
				{
					registerStatus.iStatusCode = 16;
					registerStatus.strDescription = "Email id not found in response.";
					return null;
				}
				registerInfo.strEmailID = strTemp.substring(0, indexFSymbol);
				strTemp = strTemp.substring(indexFSymbol+1);

				// Extracting expiry date.
				indexFSymbol = strTemp.indexOf('*');
				if(-1 == indexFSymbol)
				{
					registerStatus.iStatusCode = 16;
					registerStatus.strDescription = "Expiry date not found in response.";
					return null;
				}
				String strExpiryDate = strTemp.substring(0, indexFSymbol);
				// Pick the digits at positions 8, 9, 5, 6, 2 and 3 of the expiry date.
				strExpiryDate =  new String(new StringBuffer(String.valueOf(strExpiryDate.charAt(8)))
						.append(String.valueOf(strExpiryDate.charAt(9))).append(String.valueOf(strExpiryDate.charAt(5))).append(String.valueOf(strExpiryDate.charAt(6)))
						.append(String.valueOf(strExpiryDate.charAt(2))).append(String.valueOf(strExpiryDate.charAt(3))).toString());

				strTemp = strTemp.substring(indexFSymbol+1);

				// Extracting IMEI no. from decrypted response.
				indexFSymbol = strTemp.indexOf('*');
				if(-1 == indexFSymbol)
				{
					registerStatus.iStatusCode = 16;
					registerStatus.strDescription = "IMEI not found in response.";
					return null;
				}
				String strIMEINo = strTemp.substring(0, indexFSymbol);
				boolean bIsPiratedCopy = false;
				if(null != strIMEINo && !strIMEINo.equals(""))
				{
					if(null != registerInfo.strIMEI && !strIMEINo.equals(registerInfo.strIMEI))
						bIsPiratedCopy = true;
				}
				
				// Extracting Installation no. from decrypted response.
				strTemp = strTemp.substring(indexFSymbol+1);
				indexFSymbol = strTemp.indexOf('*');
				if(-1 == indexFSymbol)
				{
					registerStatus.iStatusCode = 16;
					registerStatus.strDescription = "Installation no not found in response.";
					return null;
				}
				registerInfo.strINo = strTemp.substring(0, indexFSymbol);

				if(indexFSymbol+1 < strTemp.length())
				{
					strTemp = strTemp.substring(indexFSymbol+1);

					// Extracting is registered flag.
					indexFSymbol = strTemp.indexOf('*');
					if(-1 == indexFSymbol)
					{
						registerStatus.iStatusCode = 16;
						registerStatus.strDescription = "IsRegistered flag not found in response.";
						return null;
					}

					String strIsRegistered = strTemp.substring(0, indexFSymbol);
					if(strIsRegistered.equals("1"))
					{
						registerStatus.iStatusCode = 33;
						registerStatus.strDescription = "FDN is already upgraded to registered.";
						return registerInfo;
					}
				}

				Scanchk scanchk = buildScanchk();
				if(null == scanchk)
				{
					registerStatus.iStatusCode = 0;
					registerStatus.strDescription = "Filling information is failed.";
					return null;
				}

				scanchk.strInstallationNumber = registerInfo.strINo;
				scanchk.bIsValidInstInfo = true;
				if(3 == registerInfo.iRegistrationType)
					scanchk.chOEMFreeTrial = 1;
				else
					scanchk.chOEMFreeTrial = 0;

				scanchk.strInstallationDate = buildActivationDate();
				if(scanchk.strInstallationDate == null)
				{
					registerStatus.iStatusCode = 0;
					registerStatus.strDescription = "Generating activation date failed.";
					return null;
				}
				if(!saveScanchk(scanchk))
				{
					log.writeLog("Creating license file failed.");
					registerStatus.iStatusCode = 21;
					registerStatus.strDescription = "Writing information is failed.";
					return null;
				}

				Regact regact = createRegact();
				if(regact == null)
				{
					registerStatus.iStatusCode = 0;
					registerStatus.strDescription = "Filling license information is failed.";
					return null;
				}

				regact.strExpiryDate = strExpiryDate;
				if(!saveRegact(regact))
				{
					log.writeLog("Creating license file failed.");
					registerStatus.iStatusCode = 23;
					registerStatus.strDescription = "Creating license file is failed.";
					return null;
				}

				if(FileIO.FileExists(licenseFile))
					FileIO.DeleteFile(licenseFile);

				if(bIsPiratedCopy)
				{
					registerStatus.iStatusCode = 14;
					registerStatus.strDescription = "Pirated copy.";
				}
				else
				{
					registerStatus.iStatusCode = 2;
					registerStatus.strDescription =  "Product is activated.";
				}
				String strLogFilePath = new StringBuffer(String.valueOf(appDir)).append("actmod.log").toString();
				if(FileIO.FileExists(strLogFilePath))
					FileIO.DeleteFile(strLogFilePath);
				return registerInfo;
			}
			else if(decryptedResponse.startsWith("YES*Expired*"))
			{
				registerStatus.iStatusCode = 3;
				registerStatus.strDescription = "Product is expired.";
				return null;
			}
			else if(decryptedResponse.startsWith("YES*ActWithin20Days*"))
			{
				registerStatus.iStatusCode = 5;
				registerStatus.strDescription = "Invalid product key/FDN.";
				return null;
			}
			else
			{
				registerStatus.iStatusCode = 16;
				registerStatus.strDescription =  "Invalid response.";
				return null;
			}
		} 
		catch (Exception e)
		{
			log.writeLog("Exception occurred. "+e);
			registerStatus.iStatusCode = 0;
			registerStatus.strDescription = "Exception occurred. "+e;
			return null;
		}
		
		String strLogFilePath = new StringBuffer(String.valueOf(appDir)).append("actmod.log").toString();
		if(FileIO.FileExists(strLogFilePath))
			FileIO.DeleteFile(strLogFilePath);

		registerStatus.iStatusCode = 1;
		registerStatus.strDescription = "User is registered successfully.";
		
		return registerInfo;
	}

	public String getPKValidationRequest(RegisterInfo registerInfo, RegisterStatus registerStatus)
	{
		LogWriter log = new LogWriter(appDir,"actmod.log");
		String pKValidationRequest = null;
		if(null == registerStatus)
			return null;
		if(registerInfo == null)
		{
			registerStatus.iStatusCode = 5;
			registerStatus.strDescription = "Invalid parameter register info.";
			return null;
		}
		else if(isNullOrBlank(registerInfo.strProductKey))
		{
			registerStatus.iStatusCode = 5;
			registerStatus.strDescription = "Invalid product key.";
			return null;
		}
		registerInfo.strProductKey = removeChar(registerInfo.strProductKey, '-');
		
		this.registerInfo = registerInfo;
		if(!saveRegisterInfo(this.registerInfo))
		{
			log.writeLog("Writing register info to temp file failed.");
			registerStatus.iStatusCode = 19;
			registerStatus.strDescription = "Writing register info in file failed.";
			return null;
		}
		
		InfoRI ir = new InfoRI(appDir);
		String productType = toPlanDigit(ir.GetProductCopyType(registerStatus));
		if(isNullOrBlank(productType))
		{
			registerStatus.iStatusCode = 22;
			registerStatus.strDescription = "Invalid product type";
			return null;
		}
		
		Decryptor decryptor = new Decryptor("DEFAULT_KEY_PLACEHOLDER");
		StringBuffer strBuff;
		try
		{
			strBuff = new StringBuffer(
										new StringBuffer("PK=")
													   .append(registerInfo.strProductKey)
													   .append("&PT=")
													   .append(productType)
													   .append("&CT=")
													   .append(String.valueOf((int) ir.getProductType(registerStatus)))
													   .toString()
													  );

			if(!isNullOrBlank(registerInfo.strIMEI))
				strBuff.append(new StringBuffer("&IMEI=").append(registerInfo.strIMEI).toString());
			if(!isNullOrBlank(registerInfo.strSIMNumber))
				strBuff.append(new StringBuffer("&SN=").append(registerInfo.strSIMNumber).toString());
			if(!isNullOrBlank(registerInfo.imsiNumber))
				strBuff.append(new StringBuffer("&IMSI=").append(registerInfo.imsiNumber).toString());
			if(!isNullOrBlank(registerInfo.strBlueToothMACID))
				strBuff.append(new StringBuffer("&BT=").append(registerInfo.strBlueToothMACID).toString());
			if(!isNullOrBlank(registerInfo.strWiFiMACID))
				strBuff.append(new StringBuffer("&WF=").append(registerInfo.strWiFiMACID).toString());
			if(!isNullOrBlank(registerInfo.androidId))
				strBuff.append(new StringBuffer("&ADRID=").append(registerInfo.androidId).toString());
			if(!isNullOrBlank(registerInfo.strGCMRegistrationId))
				strBuff.append(new StringBuffer("&GID=").append(registerInfo.strGCMRegistrationId).toString());
			if(!isNullOrBlank(registerInfo.strMake))
				strBuff.append(new StringBuffer("&MK=").append(registerInfo.strMake).toString());
			if(!isNullOrBlank(registerInfo.strModel))
				strBuff.append(new StringBuffer("&MD=").append(registerInfo.strModel).toString());
			if(!isNullOrBlank(registerInfo.deviceDetails1))
				strBuff.append(new StringBuffer("&DD1=").append(registerInfo.deviceDetails1).toString());
			if(!isNullOrBlank(registerInfo.deviceDetails2))
				strBuff.append(new StringBuffer("&DD2=").append(registerInfo.deviceDetails2).toString());
		}
		catch (Exception e)
		{
			log.writeLog("Creating product key validation request failed. Exception: "+e);
			registerStatus.iStatusCode = 0;
			registerStatus.strDescription = "Exception occurred. "+e;
			return null;
		}
		pKValidationRequest = decryptor.encrypt(new String(strBuff));

		if(pKValidationRequest == null)
		{
			log.writeLog("Encryption of product key validation request failed.");
			registerStatus.iStatusCode = 17;
			registerStatus.strDescription = "Constructing product key validation request failed.";
			return null;
		}
		log.writeLog("PK validation req: "+pKValidationRequest);
		registerStatus.iStatusCode = 1;
		registerStatus.strDescription = "Success.";
		return pKValidationRequest;
	}
}
