package com.bratavio.registerapi;

import com.bratavio.fileio.FileIO;
import com.bratavio.fileio.FileIOStatus;

public class Register extends RegisterBase {
	private RegisterInfo     registerInfo = null;

	private Scanchk copyScanchk(Scanchk scanchk)
	{
		if(scanchk == null)
			return null;
		
		Scanchk obfsintScanchk = new Scanchk();        
		
		obfsintScanchk.bIsValidInstInfo = scanchk.bIsValidInstInfo;
		obfsintScanchk.bIsPiracyCheckON = scanchk.bIsPiracyCheckON;
		
		obfsintScanchk.strOSVerSupported     = rotateString(scanchk.strOSVerSupported);


		obfsintScanchk.chFlag                = rotateChar(scanchk.chFlag, 3);
		obfsintScanchk.chRemoveVirus         = rotateChar(scanchk.chRemoveVirus, 3);
		obfsintScanchk.chCheckSerialType     = rotateChar(scanchk.chCheckSerialType, 3);

		obfsintScanchk.chSerialType   = rotateChar(scanchk.chSerialType, 3);
		obfsintScanchk.chOEMFreeTrial = rotateChar(scanchk.chOEMFreeTrial, 3);
		obfsintScanchk.chCopyType     = rotateChar(scanchk.chCopyType, 3);
		obfsintScanchk.chKey = rotateChar(scanchk.chKey, 3);
		obfsintScanchk.chProductType  = rotateChar(scanchk.chProductType, 3);		
		
		obfsintScanchk.strBlueToothMACID     = rotateString(scanchk.strBlueToothMACID);
		obfsintScanchk.strCompanyName        = rotateString(scanchk.strCompanyName);

		obfsintScanchk.strIMEI               = rotateString(scanchk.strIMEI);
		obfsintScanchk.strInstallationDate   = rotateString(scanchk.strInstallationDate);
		obfsintScanchk.strInstallationNumber = rotateString(scanchk.strInstallationNumber);
		obfsintScanchk.strMobileNumber       = rotateString(scanchk.strMobileNumber);
		obfsintScanchk.strProductName        = rotateString(scanchk.strProductName);
		obfsintScanchk.strSIMNumber          = rotateString(scanchk.strSIMNumber);
		obfsintScanchk.strWiFiMACID          = rotateString(scanchk.strWiFiMACID);
		obfsintScanchk.strEmailID        = rotateString(scanchk.strEmailID);
		obfsintScanchk.unknownId             = rotateString(scanchk.unknownId);
		return obfsintScanchk;
	}
	
	private boolean saveScanchk(Scanchk scanchk)
	{
		if(scanchk == null)
		{
			return false;
		}
		
		FileIO oFileIO = null;
		FileIOStatus oFileIOStatus = null;
		try
		{
			if(!FileIO.FileExists(scanchkFilePath))
				return false;
			
			scanchk = copyScanchk(scanchk);
			if(scanchk == null)
			{
				return false;
			}

			int iChecksum = getScanchkChecksum(scanchk);
			if(iChecksum == 0)
				return false;
			
			oFileIO = new FileIO(scanchkFilePath, 5);
			// File header marker
			byte[] byRange = new byte[] { (byte)0xFF, (byte)0xFF,(byte)0xFF,(byte)0xFF,0x5D, 0x4A };
			if(!oFileIO.WriteBytes(byRange))
				return false;
			
			if(!oFileIO.WriteInt(iChecksum))
				return false;
			
			oFileIOStatus = new FileIOStatus();
			if(!oFileIO.WriteObject(scanchk, oFileIOStatus))
			{
				if(1 == oFileIOStatus.iStatusCode)
					return false;
				
				boolean bWriteString = true;
				do
				{
					bWriteString = oFileIO.WriteRecord(String.valueOf(scanchk.bIsPiracyCheckON));
					if(!bWriteString)
						break;
					bWriteString = oFileIO.WriteRecord(String.valueOf(scanchk.bIsValidInstInfo));
					if(!bWriteString)
						break;

					bWriteString = oFileIO.WriteRecord(String.valueOf(scanchk.chCheckSerialType));
					if(!bWriteString)
						break;
					bWriteString = oFileIO.WriteRecord(String.valueOf(scanchk.chCopyType));
					if(!bWriteString)
						break;
					bWriteString = oFileIO.WriteRecord(String.valueOf(scanchk.chFlag));
					if(!bWriteString)
						break;
					bWriteString = oFileIO.WriteRecord(String.valueOf(scanchk.chKey));
					if(!bWriteString)
						break;
					bWriteString = oFileIO.WriteRecord(String.valueOf(scanchk.chOEMFreeTrial));
					if(!bWriteString)
						break;
					bWriteString = oFileIO.WriteRecord(String.valueOf(scanchk.chProductType));
					if(!bWriteString)
						break;
					bWriteString = oFileIO.WriteRecord(String.valueOf(scanchk.chRemoveVirus));
					if(!bWriteString)
						break;
					bWriteString = oFileIO.WriteRecord(String.valueOf(scanchk.chSerialType));
					if(!bWriteString)
						break;
					bWriteString = oFileIO.WriteRecord(scanchk.strBlueToothMACID);
					if(!bWriteString)
						break;
					bWriteString = oFileIO.WriteRecord(scanchk.strCompanyName);
					if(!bWriteString)
						break;
					bWriteString = oFileIO.WriteRecord(scanchk.strEmailID);
					if(!bWriteString)
						break;
					bWriteString = oFileIO.WriteRecord(scanchk.strIMEI);
					if(!bWriteString)
						break;
					bWriteString = oFileIO.WriteRecord(scanchk.strInstallationDate);
					if(!bWriteString)
						break;
					bWriteString = oFileIO.WriteRecord(scanchk.strInstallationNumber);
					if(!bWriteString)
						break;
					bWriteString = oFileIO.WriteRecord(scanchk.strMobileNumber);
					if(!bWriteString)
						break;
					bWriteString = oFileIO.WriteRecord(scanchk.strOSVerSupported);
					if(!bWriteString)
						break;
					bWriteString = oFileIO.WriteRecord(scanchk.strProductName);
					if(!bWriteString)
						break;
					bWriteString = oFileIO.WriteRecord(scanchk.strSIMNumber);
					if(!bWriteString)
						break;
					bWriteString = oFileIO.WriteRecord(scanchk.strWiFiMACID);
					if(!bWriteString)
						break;
					bWriteString = oFileIO.WriteRecord(scanchk.unknownId);
					if(!bWriteString)
						break;
				}while(false);

				if(!bWriteString)
					return false;
			}

			return true;
		}
		catch(Exception e)
		{
		}
		finally
		{
			if(oFileIO != null)
				oFileIO.CloseFile();
		}
		
		return false;
	}	

	private Regact createRegact()
	{
		Regact regact = new Regact();
		KeyChecker keychk = new KeyChecker();
		if(registerInfo == null)
			return null;
		
		regact.iReserved1 = registerInfo.iLanguageID;
		regact.strBlueToothMACID = registerInfo.strBlueToothMACID;
		regact.strIMEI = registerInfo.strIMEI;
		regact.strInstallationNumber = registerInfo.strINo;
		regact.strProductKey = registerInfo.strProductKey;
		regact.strUserName = registerInfo.strUserName;
		regact.strWiFiMACID = registerInfo.strWiFiMACID;
		regact.strSIMNumber = registerInfo.strSIMNumber;
		if(regact.strProductKey != null && !regact.strProductKey.trim().equals(""))
		{
			char szkey[] = regact.strProductKey.toCharArray();
			if(keychk.getLicenseType(szkey) == 0)
			{
				regact.iTotalLicense = 1;
			}
			else
			{
				regact.iTotalLicense = keychk.getLicenseCount(szkey);
				if(regact.iTotalLicense == 0)
					regact.iTotalLicense = 1;
			}
		}
		regact.strCountryCode = registerInfo.strCountryCode;
		
		return regact;
	}
	
	
	private boolean saveRegact(Regact regact1)
	{
		if(regact1 != null)
		{
			FileIO oFileIO = null;
			FileIOStatus oFileIOStatus = null;
			try
			{
				if(regact1.strInstallationNumber == null
		    			|| regact1.strInstallationNumber.equals(""))
		    	{
		    		return false;
		    	}
		    	
		    	char cXORKey = regact1.strInstallationNumber.charAt(0);
				regact1.iChecksum = 0;
				regact1 = encryptRegact(regact1);
				if(regact1 == null)
				{
					return false;
				}
				oFileIO = new FileIO(regactFilePath, 5);
		    	if(!oFileIO.WriteChar(cXORKey))
		    		return false;
		    	
		    	oFileIOStatus = new FileIOStatus();
		    	if(!oFileIO.WriteObject(regact1, oFileIOStatus))
		    	{
		    		if(1 == oFileIOStatus.iStatusCode)
		    			return false;
		    		else
		    		{
		    			boolean isWrittingString = true;
		    			do 
		    			{
		    				isWrittingString = oFileIO.WriteRecord(String.valueOf(regact1.szReserved));
		    				if(!isWrittingString)
		    					break;
		    				
		    				isWrittingString = oFileIO.WriteRecord(String.valueOf(regact1.iChecksum));
		    				if(!isWrittingString)
		    					break;
		    				
		    				isWrittingString = oFileIO.WriteRecord(String.valueOf(regact1.iReserved1));
		    				if(!isWrittingString)
		    					break;
		    				
		    				isWrittingString = oFileIO.WriteRecord(String.valueOf(regact1.iReserved2));
		    				if(!isWrittingString)
		    					break;
		    				
		    				isWrittingString = oFileIO.WriteRecord(String.valueOf(regact1.iTotalLicense));
		    				if(!isWrittingString)
		    					break;
		    				
		    				isWrittingString = oFileIO.WriteRecord(regact1.strBlueToothMACID);
		    				if(!isWrittingString)
		    					break;
		    				
		    				isWrittingString = oFileIO.WriteRecord(regact1.strCountryCode);
		    				if(!isWrittingString)
		    					break;
		    				
		    				isWrittingString = oFileIO.WriteRecord(regact1.strExpiryDate);
		    				if(!isWrittingString)
		    					break;
		    				
		    				isWrittingString = oFileIO.WriteRecord(regact1.strIMEI);
		    				if(!isWrittingString)
		    					break;
		    				
		    				isWrittingString = oFileIO.WriteRecord(regact1.strInstallationNumber);
		    				if(!isWrittingString)
		    					break;
		    				
		    				isWrittingString = oFileIO.WriteRecord(regact1.strProductKey);
		    				if(!isWrittingString)
		    					break;
		    				
		    				isWrittingString = oFileIO.WriteRecord(regact1.strSIMNumber);
		    				if(!isWrittingString)
		    					break;
		    				
		    				isWrittingString = oFileIO.WriteRecord(regact1.strUserName);
		    				if(!isWrittingString)
		    					break;
		    				
		    				isWrittingString = oFileIO.WriteRecord(regact1.strWiFiMACID);
		    				if(!isWrittingString)
		    					break;
		    				
		    				isWrittingString = oFileIO.WriteRecord(regact1.unknownId);
		    				if(!isWrittingString)
		    					break;
		    			}while(false);
		    			
		    			if(!isWrittingString)
		    				return false;
		    		}
		    	}
		    	
		    	
		    	return true;
			}			
			catch(Exception e)
			{
			}
			finally
			{
				if(oFileIO != null)
					oFileIO.CloseFile();
			}
		}
		
		return false;               
		
	}
	
	
	private Regact encryptRegact(Regact encryptRegact1) {
		   	if(encryptRegact1 == null)
		    		return null;
		    	
		    	if(encryptRegact1.strInstallationNumber == null
		    			|| encryptRegact1.strInstallationNumber.equals(""))
		    	{
		    		return null;
		    	}
		    	
		    	encryptRegact1.iChecksum = 0;
		    	
		    	Regact xorRegact1 = new Regact();
		    	xorRegact1.iChecksum = 0;
		    	char cXORKey = encryptRegact1.strInstallationNumber.charAt(0);
		    	xorRegact1.strExpiryDate = xorString(encryptRegact1.strExpiryDate, cXORKey);
		    	xorRegact1.strInstallationNumber = xorString(encryptRegact1.strInstallationNumber, cXORKey);
		    	xorRegact1.strUserName = xorString(encryptRegact1.strUserName, cXORKey);
		    	xorRegact1.strProductKey = xorString(encryptRegact1.strProductKey, cXORKey);	    	
		    	xorRegact1.strCountryCode = xorString(encryptRegact1.strCountryCode, cXORKey);
		    	xorRegact1.iTotalLicense = encryptRegact1.iTotalLicense ^ cXORKey;
		    	for(int i = 0; i < encryptRegact1.szReserved.length; ++i)
		    	{
		    		xorRegact1.szReserved[i] = (char)(encryptRegact1.szReserved[i] ^ cXORKey);
		    	}
		    	xorRegact1.strIMEI = xorString(encryptRegact1.strIMEI, cXORKey);
		    	xorRegact1.strSIMNumber = xorString(encryptRegact1.strSIMNumber, cXORKey);
		    	xorRegact1.strBlueToothMACID = xorString(encryptRegact1.strBlueToothMACID, cXORKey);
		    	xorRegact1.strWiFiMACID = xorString(encryptRegact1.strWiFiMACID, cXORKey);
		    	
		    	xorRegact1.iReserved1 = encryptRegact1.iReserved1 ^ cXORKey;
		    	xorRegact1.iReserved2 = encryptRegact1.iReserved2 ^ cXORKey;
		    	
		    	xorRegact1.iChecksum = getRegactChecksum(xorRegact1, cXORKey);
		    	return xorRegact1;
	}
	
	private String rotateString(String strRotate)
	{
		if(strRotate == null)
			return null;
		
		try
		{
			StringBuffer obfsintStrBuff = new StringBuffer(strRotate);
			for(int i = 0; i < strRotate.length(); ++i)
				obfsintStrBuff.setCharAt(i, rotateChar(strRotate.charAt(i), 3));
			
			return new String(obfsintStrBuff);
		}
		catch(Exception e)
		{
		}
		return null;
		
	}
	
	private boolean saveRegisterInfo(RegisterInfo regInfo)
	{
		if(regInfo == null)
			return false;
		
		FileIO oFileIO = null;
		try
		{
			oFileIO = new FileIO(registerInfoFilePath, 2);
			if(!oFileIO.WriteRecord(String.valueOf(regInfo.iActivationMethod)))
				return false;
			if(!oFileIO.WriteRecord(String.valueOf(regInfo.iIsMobOrTab)))
				return false;
			if(!oFileIO.WriteRecord(String.valueOf(regInfo.iIsSIMPresent)))
				return false;
			if(!oFileIO.WriteRecord(String.valueOf(regInfo.iRegistrationType)))
				return false;
			if(!oFileIO.WriteRecord(String.valueOf(regInfo.iReserved1)))
				return false;
			if(!oFileIO.WriteRecord(String.valueOf(regInfo.iReserved2)))
				return false;
			if(!oFileIO.WriteRecord(regInfo.strBlueToothMACID))
				return false;
			if(!oFileIO.WriteRecord(regInfo.strBuildVersion))
				return false;
			if(!oFileIO.WriteRecord(regInfo.strCountryCode))
				return false;
			if(!oFileIO.WriteRecord(regInfo.strEmailID))
				return false;
			if(!oFileIO.WriteRecord(regInfo.strIMEI))
				return false;
			if(!oFileIO.WriteRecord(regInfo.strINo))
				return false;
			if(!oFileIO.WriteRecord(regInfo.strMobileNumber))
				return false;
			if(!oFileIO.WriteRecord(regInfo.strOSVersion))
				return false;
			if(!oFileIO.WriteRecord(regInfo.strProductKey))
				return false;
			if(!oFileIO.WriteRecord(regInfo.strRenewalKey))
				return false;
			if(!oFileIO.WriteRecord(regInfo.strSIMNumber))
				return false;
			if(!oFileIO.WriteRecord(regInfo.strUserName))
				return false;
			if(!oFileIO.WriteRecord(regInfo.strWiFiMACID))
				return false;
			if(!oFileIO.WriteRecord(regInfo.strMake))
				return false;
			if(!oFileIO.WriteRecord(regInfo.strModel))
				return false;
			if(!oFileIO.WriteRecord(regInfo.strUID))
				return false;
			if(!oFileIO.WriteRecord(regInfo.strRenewalTypeID))
				return false;
			if(!oFileIO.WriteRecord(String.valueOf(regInfo.bIsRegisteredUser)))
				return false;
			if(!oFileIO.WriteRecord(String.valueOf(regInfo.iExpiryPeriod)))
				return false;
			if(!oFileIO.WriteRecord(String.valueOf(regInfo.iLanguageID)))
				return false;
			if(!oFileIO.WriteRecord(String.valueOf(regInfo.iReserved3)))
				return false;
			if(!oFileIO.WriteRecord(String.valueOf(regInfo.iCreateAccount)))
				return false;
			
			if (!oFileIO.WriteRecord(regInfo.strGCMRegistrationId))
				return false;
			if (!oFileIO.WriteRecord(regInfo.unknownId))
				return false;
			if (!oFileIO.WriteRecord(regInfo.bc))
				return false;
			if (!oFileIO.WriteRecord(regInfo.imsiNumber))
				return false;
			if (!oFileIO.WriteRecord(regInfo.androidId))
				return false;
			if (!oFileIO.WriteRecord(regInfo.deviceDetails1))
				return false;
			if (!oFileIO.WriteRecord(regInfo.deviceDetails2))
				return false;
			if (!oFileIO.WriteRecord(regInfo.city + ""))
				return false;
			if (!oFileIO.WriteRecord(regInfo.state + ""))
				return false;
			if (!oFileIO.WriteRecord(regInfo.country + ""))
				return false;
			if(!oFileIO.WriteRecord(regInfo.iGooglePlayEnabled+""))
				return false;			
			if(!oFileIO.WriteRecord(regInfo.userConsent+""))
				return false;
			return true;
		}
		catch(Exception e)
		{
		}
		finally
		{
			if(oFileIO != null)
				oFileIO.CloseFile();
		}
		
		return false;
	}

	private String xorString(String strXor, char cKey)
	{
		return applyXorKey(strXor, cKey);
	}

	// Rotates the 16-bit char left by (key % 16) bits
	private char rotateChar(char cRotate, int key)
	{
		int iShift = 0;
		char cSOS,cEOS,cOR;
	
		iShift = key % 16;
		cSOS = (char)(cRotate << iShift);
		cEOS = (char)(cRotate >> (16 - iShift));
		cOR  = (char)(cEOS | cSOS); 
	
		return cOR; 
	}
	
	private boolean syncInstallationNumber()
	{
		Scanchk scanchk1 = readScanchk();
		if(scanchk1 == null)
			return false;

		if(!scanchk1.bIsValidInstInfo)
		{
			scanchk1.strInstallationNumber = generateActivationCode();
			if(scanchk1.strInstallationNumber == null)
				return false;
			
			scanchk1.bIsValidInstInfo = true;
			if(!saveScanchk(scanchk1))
			{
				return false;
			}
		}

		registerInfo.strINo = scanchk1.strInstallationNumber;
		return true;
	}

}
