package com.bratavio.registerapi;

import com.bratavio.logging.LogWriter;

import java.util.Calendar;

public class Register extends RegisterBase {
	//variables
	private RegisterInfo registerInfo;

	/**
	 * Constructs a extend subscription request.
	 * @param iOfferId - offer id.
	 * @param iPeriodInMonths - period in months.
	 * @param status - status.
	 * @return returns extend subscription validation request. If request is not formed returns null.  
	 */
	public String GetExtendSubscriptionRequest(int iOfferId, int iPeriodInMonths, RegisterStatus status) {
		String strReq = null;
		LogWriter logger = new LogWriter(filePath, "actmod.log");
		if (status == null) {
			return strReq;		
		}
		
		if (iOfferId <= 0) {
			// invalid extend subscription offer id
			logger.writeLog("Invalid extend subscription offer id.");
			status.iStatusCode = 5;
			status.strDescription = "Invalid parameter iOfferId.";
			return strReq;		
		}

		if (iPeriodInMonths <= 0) {
			logger.writeLog("Invalid param periodInMonths.");
			status.iStatusCode = 5;
			status.strDescription = "Invalid parameter iPeriodInMonths.";
			return strReq;		
		}

		Regact regAct = null;
		regAct = createRegact();
		if (regAct == null || regAct.strProductKey == null || regAct.strProductKey.equals("") ||
				regAct.strInstallationNumber == null || regAct.strInstallationNumber.equals("")) {
			logger.writeLog("Reading license information failed.");
			status.iStatusCode = 24;
			status.strDescription = "Reading license information failed.";
			return strReq;		
		}

		if (isNullOrBlank(filePath)) {
			status.iStatusCode = 5;
			status.strDescription = "Invalid file path.";
			return strReq;		
		}

		String strFreeTrialFlag;
		InfoRI infoRI = new InfoRI(filePath);
		if (infoRI.IsFreeTrialBuild(status)) {
			strFreeTrialFlag = "1";
		}
		else {
			strFreeTrialFlag = "0";
		}

		// request field ids, matched by position with the values
		int[] keyList = {3, 29, 30, 1, 31};
		Object[] valueList = {regAct.strProductKey,String.valueOf(iOfferId),String.valueOf(iPeriodInMonths), regAct.strInstallationNumber,strFreeTrialFlag};

		if (regAct.strIMEI != null && !regAct.strIMEI.equals("")) {
			keyList = new int[]{3, 29, 30, 1, 31, 5};
			valueList = new Object[]{regAct.strProductKey, String.valueOf(iOfferId), String.valueOf(iPeriodInMonths), regAct.strInstallationNumber, strFreeTrialFlag, regAct.strIMEI};
		} 

		strReq = constructRequest(keyList, valueList);
		if (strReq == null) {
			logger.writeLog("Constructing extend subscription request failed.");
			status.iStatusCode = 0;
			status.strDescription = "Constructing request failed.";
			return strReq;		
		}

		status.iStatusCode = 1;
		status.strDescription = "Success.";
		logger.writeLog("Extend subscription request: " + strReq);
		return strReq;		
	}

	/**
	 * validates extend subscription offer.
	 * @param iOfferId - offer id.
	 * @param strResponseFromServer - server response.
	 * @param status - status.
	 * @return returns true in case of successful validation else returns false.
	 */
	public boolean ExtendSubscriptionPeriod(int iOfferId, String strResponseFromServer, RegisterStatus status) {
		boolean bResult = false;
		LogWriter logger = new LogWriter(filePath, "actmod.log");
		if (status == null) {
			return bResult;
		}

		if (iOfferId <= 0) {
			logger.writeLog("Invalid extend subscription offer id.");
			status.iStatusCode = 5;
			status.strDescription = "Invalid parameter iOfferId.";
			return bResult;		
		}

		if (strResponseFromServer == null) {
			logger.writeLog("Invalid extend subscription response.");
			status.iStatusCode = 5;
			status.strDescription = "Null parameter responseFromServer.";
			return bResult;		
		}
		logger.writeLog("Extend subscription response: " + strResponseFromServer);
		Regact regAct = null;
		regAct = createRegact();
		if (regAct == null || !(regAct.strInstallationNumber != null &&  !regAct.strInstallationNumber.equals("")) && !(regAct.strIMEI != null &&  !regAct.strIMEI.equals("")) ) {
			logger.writeLog("Reading license info failed.");
			status.iStatusCode = 24;
			status.strDescription = "Reading license info failed.";
			return bResult;		
		}

		String strIMEI = regAct.strIMEI;
		String strInstallationNumber = regAct.strInstallationNumber;

		String key = KeyDeriver.deriveKey(strIMEI, strInstallationNumber, "DEFAULT_KEY_PLACEHOLDER");
		if (key == null) {
			logger.writeLog("Invalid imei/inst no.");
			status.iStatusCode = 24;
			status.strDescription = "Invalid IMEI/installation no/default key.";
			return bResult;		
		}

		Decryptor dec = new Decryptor(key);

		String strDecResFromServer = null;
		strDecResFromServer = dec.decrypt(strResponseFromServer);
		if (strDecResFromServer == null) {		
			logger.writeLog("Extend subscription response decryption failed.");
			status.iStatusCode = 18;
			status.strDescription = "Response decryption is failed.";
			return bResult;		
		}

		try {
			if (strDecResFromServer.startsWith("YES*AlreadyApplied*")) {
				// delete actmod.log
				String strActivationFilePath = filePath + "actmod.log";
				if (com.bratavio.fileio.FileIO.FileExists(strActivationFilePath) == true) {
					com.bratavio.fileio.FileIO.DeleteFile(strActivationFilePath);
				}
				status.iStatusCode = 30;
				status.strDescription = "Rate and Promote offer is already used.";
				return true;
			}

			if (strDecResFromServer.startsWith("YES*") == false) {
				logger.writeLog("Invalid response is received from server.");
				status.iStatusCode = 16;
				status.strDescription = "Invalid response is received from server.";
				return bResult;		
			}

			strDecResFromServer = strDecResFromServer.substring(4);

			int pos = strDecResFromServer.indexOf('*');		
			if (-1 == pos) {
				logger.writeLog("Invalid extend subscription response.");
				status.iStatusCode = 16;
				status.strDescription = "Invalid response from server.";
				return bResult;		
			}

			String strResponse = strDecResFromServer.substring(0, pos);
			StringBuffer strExpDate = new StringBuffer();

			strExpDate.append(String.valueOf(strResponse.charAt(8)));
			strExpDate.append(String.valueOf(strResponse.charAt(9)));
			strExpDate.append(String.valueOf(strResponse.charAt(5)));
			strExpDate.append(String.valueOf(strResponse.charAt(6)));
			strExpDate.append(String.valueOf(strResponse.charAt(2)));
			strExpDate.append(String.valueOf(strResponse.charAt(3)));			

			regAct.strExpiryDate = new String(strExpDate);
			if (saveRegact(regAct) != true) {
				logger.writeLog("Writing license information failed.");
				status.iStatusCode = 23;
				status.strDescription = "Writing license information failed.";
				return bResult;		
			}		
		} catch (Exception e) {
			logger.writeLog("Exception in extend subscription: " + e);
			status.iStatusCode = 0;
			status.strDescription = "Exception: " + e;
			return bResult;		
		}

		status.iStatusCode = 1;
		status.strDescription = "Success.";
		// delete actmod.log
		String strActivationFilePath = filePath + "actmod.log";
		if (com.bratavio.fileio.FileIO.FileExists(strActivationFilePath) == true) {
			com.bratavio.fileio.FileIO.DeleteFile(strActivationFilePath);
		}		
		bResult = true;
		return bResult;
	}

	/**
	 * Updates the expiry date for free trial users.
	 * @param iOfferId - offer id.
	 * @param iPeriodInMonths - period in months. 
	 * @param status - status.
	 * @return returns true in case of successful validation else returns false.
	 */
	public boolean ExtendFreeTrialSubscriptionPeriod(int iOfferId, int iPeriodInMonths, RegisterStatus status) {
		boolean bResult = false;
		LogWriter logger = new LogWriter(filePath, "actmod.log");
		if (status == null) {
			return bResult;		
		}

		if (iOfferId <= 0) {
			logger.writeLog("Invalid param offfer id: " + iOfferId);
			status.iStatusCode = 5;
			status.strDescription = "Invalid parameter iOfferId.";
			return bResult;		
		}

		if (iPeriodInMonths <= 0) {
			logger.writeLog("Invalid param period: " + iPeriodInMonths);
			status.iStatusCode = 5;
			status.strDescription = "Invalid parameter iPeriodInMonths.";
			return bResult;		
		}


		Regact regAct = null;
		regAct = createRegact();
		if (regAct == null || !(regAct.strExpiryDate != null &&  !regAct.strExpiryDate.equals(""))) {
			logger.writeLog("Reading license info failed.");
			status.iStatusCode = 24;
			status.strDescription = "Reading license info failed.";
			return bResult;		
		}

		String strExpiryDate = regAct.strExpiryDate;

		int iDate = Integer.parseInt(strExpiryDate.substring(0, 2));
		int iMonth = Integer.parseInt(strExpiryDate.substring(2, 4));
		int iYear = Integer.parseInt("20" + strExpiryDate.substring(4,6));

		Calendar cal = Calendar.getInstance();
		cal.set(iYear, iMonth - 1, iDate);
		cal.add(Calendar.MONTH, iPeriodInMonths);

		iDate = cal.get(Calendar.DATE);
		iMonth = cal.get(Calendar.MONTH) +  1;
		iYear = (cal.get(Calendar.YEAR)) % 100;

		StringBuffer strBuf = new StringBuffer();
		strBuf.append(zeroPad(2, iDate)).append(zeroPad(2, iMonth)).append(iYear);
		regAct.strExpiryDate = strBuf.toString();

		if (saveRegact(regAct) != true) {
			logger.writeLog("Writing license information failed.");
			status.iStatusCode = 23;
			status.strDescription = "Writing license information failed.";
			return bResult;		
		}

		status.iStatusCode = 1;
		status.strDescription = "Success";
		// delete actmod.log
		String strActivationFilePath = filePath + "actmod.log";
		if (com.bratavio.fileio.FileIO.FileExists(strActivationFilePath) == true) {
			com.bratavio.fileio.FileIO.DeleteFile(strActivationFilePath);
		}		
		bResult = true;
		return bResult;	
	}

	/**
	 * Constructs market registration request.
	 * @param objRegisterInfo - register info.
	 * @param status - status.
	 * @return returns market registration request. In case if request is not formed returns null.
	 */
	public String ConstructMarketRegistrationRequest(RegisterInfo objRegisterInfo, RegisterStatus status) {
		String strMarketRegiRequest = null;

		LogWriter logger = new LogWriter(filePath, "actmod.log");
		if (status == null) { 
			return strMarketRegiRequest;
		}

		if (objRegisterInfo == null) {
			logger.writeLog("Invalid param register info.");
			status.iStatusCode = 5;
			status.strDescription = "Invalid parameter objRegisterInfo.";
			return strMarketRegiRequest;
		}

		if (5 !=  objRegisterInfo.iRegistrationType) {
			logger.writeLog("Invalid registration type: " + objRegisterInfo.iRegistrationType);
			status.iStatusCode = 5;
			status.strDescription = "Invalid parameter objRegisterInfo.iRegistrationType.";
			return strMarketRegiRequest;
		}

		if (objRegisterInfo.strUID == null) {
			logger.writeLog("Invalid param uid.");
			status.iStatusCode = 5;
			status.strDescription = "Invalid parameter objRegisterInfo.strUID.";
			return strMarketRegiRequest;
		}

		if (objRegisterInfo.bc == null || objRegisterInfo.bc.trim().equals("")) {
			logger.writeLog("Invalid param bc.");
			status.iStatusCode = 5;
			status.strDescription = "Invalid parameter bc.";			
			return strMarketRegiRequest;
		}
		logger.writeLog("bc: " + objRegisterInfo.bc);

		if (objRegisterInfo.iExpiryPeriod <= 0) {
			logger.writeLog("Invalid exp period: " + objRegisterInfo.iExpiryPeriod);			
			status.iStatusCode = 13;
			status.strDescription = "Invalid Expiry Period. ExpiryPeriod=" + objRegisterInfo.iExpiryPeriod;
			return strMarketRegiRequest;
		}

		registerInfo = objRegisterInfo;
		if (saveRegisterInfo(registerInfo) != true) {
			logger.writeLog("Writing reginfo failed.");
			status.iStatusCode = 19;
			status.strDescription = "Writing file is failed.";
			return strMarketRegiRequest;
		}

		Decryptor dec = new Decryptor("DEFAULT_KEY_PLACEHOLDER");

		StringBuffer strMarketRegiRequestBuff = null;
		try {
			strMarketRegiRequestBuff = new StringBuffer("UID=" + registerInfo.strUID + 
					"&EP=" + String.valueOf(registerInfo.iExpiryPeriod) +
					"&BC=" + String.valueOf(registerInfo.bc));
	
			if (registerInfo.strIMEI != null) {
				strMarketRegiRequestBuff.append("&IMEI=" + registerInfo.strIMEI);
			}
	
			if (registerInfo.strSIMNumber != null) {
				strMarketRegiRequestBuff.append("&SN=" + registerInfo.strSIMNumber);
			}
	
			char cProductCopyType = 0;
			InfoRI infoRI = new InfoRI(filePath);
	
			cProductCopyType = infoRI.GetProductCopyType(status);
			if ('M' == cProductCopyType) {
				strMarketRegiRequestBuff.append("&PT=1");
			} else if ('N' == cProductCopyType) {
				strMarketRegiRequestBuff.append("&PT=2");
			} else if ('P' == cProductCopyType) {
				strMarketRegiRequestBuff.append("&PT=3");
			} else if ('Q' == cProductCopyType) {
				strMarketRegiRequestBuff.append("&PT=4");
			} else if ('R' == cProductCopyType) {
				strMarketRegiRequestBuff.append("&PT=5");
			} else if ('S' == cProductCopyType) {
				strMarketRegiRequestBuff.append("&PT=6");
			} else {
				logger.writeLog("Invalid product type: " + cProductCopyType);
				return strMarketRegiRequest;
			}						
		} catch (Exception e) {
			logger.writeLog("Exception in constructing mkt regi request: " + e);
			status.iStatusCode = 0;
			status.strDescription = "Exception occurred. " + e;
			return strMarketRegiRequest;
		}

		strMarketRegiRequest = dec.encrypt(new String(strMarketRegiRequestBuff));
		if (strMarketRegiRequest == null) {
			logger.writeLog("Encrypting mkt regi req failed.");
			status.iStatusCode = 17;
			status.strDescription = "Constructing market activation validation request failed.";
			return strMarketRegiRequest;
		}

		status.iStatusCode = 1;
		status.strDescription = "Success.";

		return strMarketRegiRequest;
	}

	/**
	 * Constructs market renewal request.
	 * @param objRenewalInfo - renewal info.
	 * @param status - status.
	 * @return returns market renewal request. In case if request is not formed returns null.
	 */
	public String ConstructMarketRenewalRequest(RegisterInfo objRenewalInfo, RegisterStatus status) {
		String strMktRenewalRequest = null;
		if (status == null) { 
			return strMktRenewalRequest;
		}
		if (null == filePath) {
			status.iStatusCode = 5;
			status.strDescription = "File path is not set.";
			return strMktRenewalRequest;
		}

		LogWriter logger = new LogWriter(filePath, "actmod.log");
		if (objRenewalInfo == null) {
			logger.writeLog("Invalid param reg info.");
			status.iStatusCode = 5;
			status.strDescription = "Invalid parameter objRegisterInfo.";
			return strMktRenewalRequest;
		}

		if (6 != objRenewalInfo.iRegistrationType) {
			logger.writeLog("Invalid regi type: " + objRenewalInfo.iRegistrationType);
			status.iStatusCode = 5;
			status.strDescription = "Invalid parameter objRegisterInfo.iRegistrationType.";
			return strMktRenewalRequest;
		}

		// renewal is allowed only for an activated product
		InfoRI infoRI = new InfoRI(filePath);
		if (infoRI.IsActivated("", 5, status)) {
			registerInfo = objRenewalInfo;
		} else {
			logger.writeLog("Product is not activated.");
			status.iStatusCode = 4;
			status.strDescription = "Product is not activated.";
			return strMktRenewalRequest;	
		}

		Regact objRegact = null;
		objRegact = createRegact();
		if (objRegact == null || objRegact.strInstallationNumber == null) {
			logger.writeLog("Reading config file failed.");
			status.iStatusCode = 24;
			status.strDescription = "Reading config file is failed.";
			return strMktRenewalRequest;
		}

		registerInfo.strINo = objRegact.strInstallationNumber;               

		if (saveRegisterInfo(registerInfo) != true) {
			logger.writeLog("Writing config file failed.");
			status.iStatusCode = 19;
			status.strDescription = "Writing file is failed.";
			return strMktRenewalRequest;
		}

		Decryptor dec = new Decryptor("DEFAULT_KEY_PLACEHOLDER");

		StringBuffer strMktRenewalRequestBuff = new StringBuffer();
		try {
			strMktRenewalRequestBuff = new StringBuffer("PK=" + removeChar(registerInfo.strProductKey, '-') 
					+ "&IN=" + registerInfo.strINo);
	
			if (registerInfo.strIMEI != null) {
				strMktRenewalRequestBuff.append("&IMEI=" + registerInfo.strIMEI);
			}
	
			if (registerInfo.strSIMNumber != null) {
				strMktRenewalRequestBuff.append("&SN=" + registerInfo.strSIMNumber);
			}
	
			if (registerInfo.strMobileNumber != null) {
				strMktRenewalRequestBuff.append("&MN=" + registerInfo.strMobileNumber);
			}
	
			if (registerInfo.strBlueToothMACID != null) {
				strMktRenewalRequestBuff.append("&BT=" + registerInfo.strBlueToothMACID);
			}
	
			if (registerInfo.strWiFiMACID != null) {
				strMktRenewalRequestBuff.append("&WF=" + registerInfo.strWiFiMACID);
			}			
		} catch (Exception e) {
			logger.writeLog("Exception in constructing mkt renewal req: " + e);
			status.iStatusCode = 0;
			status.strDescription = "Exception occurred. " + e;
			return strMktRenewalRequest;
		}

		strMktRenewalRequest = dec.encrypt(new String(strMktRenewalRequestBuff));
		if (strMktRenewalRequest == null) {
			logger.writeLog("Encrypting mkt renewal req failed.");
			status.iStatusCode = 17;
			status.strDescription = "Constructing market renewal validation request failed.";
			return strMktRenewalRequest;
		}

		status.iStatusCode = 1;
		status.strDescription = "Success.";
		logger.writeLog("Mkt renewal req: " + strMktRenewalRequest);
		return strMktRenewalRequest;
	}
}
