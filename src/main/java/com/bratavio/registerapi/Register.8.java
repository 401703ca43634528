package com.bratavio.registerapi;

import com.bratavio.fileio.FileIO;
import com.bratavio.logging.LogWriter;

public class Register extends RegisterBase {
	private static final String FREE_TRIAL_FLAG = "&TR=";
	private static final String RENEWAL_REJECT_FLAG = "&RR=";
	private static final String LOGIN_FAILED_FLAG = "&FL=";
	private static final String OS_VERSION = "&OV=";
	private static final String IS_SIMPRESENT = "&SP=";
	private static final String ISMOBOR_TABLET = "&DT=";
	private static final String MOBILE_NO = "&MN=";
	private static final String WIFI_ID = "&WF=";
	private static final String BLUETOOTH_ID = "&BT=";
	private static final String SIM_NUMBER = "&SN=";
	private static final String IMEINO = "&IMEI=";
	private static final String BRATAVIO_VERSION = "&QV=";
	private static final String INSTALLATION_NUMBER = "&IN=";
	private static final String CONSUMER_TYPE = "&CT=";
	private static final String EMAIL_ID = "&EM=";
	private static final String ENCRYPTION_KEY = "<ENCRYPTION_KEY>";
	private static final String COUNTRY_CODE = "&CN=";
	private static final String RENEWAL_TYPEID = "&RID=";
	private static final String RENEWAL_KEY = "&RK=";
	private static final String PRODUCT_KEY = "PK=";
	private RegisterInfo registerInfo;

	// Reads the stored registration record file field by field; a missing
	// required record or any parse error yields false.
	private boolean loadRegisterInfo() {
		boolean loaded = false;
		if (FileIO.FileExists(infoFilePath)) {
			FileIO info = null;
			try {
				info = new FileIO(infoFilePath, 1);
				registerInfo = new RegisterInfo();
				String temp = info.ReadRecord();
				if (temp == null)
					return false;
				registerInfo.iActivationMethod = Integer.valueOf(temp);
				temp = info.ReadRecord();
				if (temp == null)
					return false;
				registerInfo.iIsMobOrTab = Integer.valueOf(temp);
				temp = info.ReadRecord();
				if (temp == null)
					return false;
				registerInfo.iIsSIMPresent = Integer.valueOf(temp);
				temp = info.ReadRecord();
				if (temp == null)
					return false;
				registerInfo.iRegistrationType = Integer.valueOf(temp);
				temp = info.ReadRecord();
				if (temp == null)
					return false;
				registerInfo.iReserved1 = Integer.valueOf(temp);
				temp = info.ReadRecord();
				if (temp == null)
					return false;
				registerInfo.iReserved2 = Integer.valueOf(temp);
				registerInfo.strBlueToothMACID = info.ReadRecord();
				registerInfo.strBuildVersion = info.ReadRecord();
				registerInfo.strCountryCode = info.ReadRecord();
				registerInfo.strEmailID = info.ReadRecord();
				registerInfo.strIMEI = info.ReadRecord();
				registerInfo.strINo = info.ReadRecord();
				registerInfo.strMobileNumber = info.ReadRecord();
				registerInfo.strOSVersion = info.ReadRecord();
				registerInfo.strProductKey = info.ReadRecord();
				registerInfo.strRenewalKey = info.ReadRecord();
				registerInfo.strSIMNumber = info.ReadRecord();
				registerInfo.strUserName = info.ReadRecord();
				registerInfo.strWiFiMACID = info.ReadRecord();
				registerInfo.strMake = info.ReadRecord();
				registerInfo.strModel = info.ReadRecord();
				registerInfo.strUID = info.ReadRecord();
				registerInfo.strRenewalTypeID = info.ReadRecord();
				temp = info.ReadRecord();
				if (temp == null)
					return false;
				if (temp.equals("true"))
					registerInfo.bIsRegisteredUser = true;
				else
					registerInfo.bIsRegisteredUser = false;
				temp = info.ReadRecord();
				if (temp == null)
					return false;
				registerInfo.iExpiryPeriod = Integer.valueOf(temp);
				temp = info.ReadRecord();
				if (temp == null)
					return false;
				registerInfo.iLanguageID = Integer.valueOf(temp);
				temp = info.ReadRecord();
				if (temp == null)
					return false;
				registerInfo.iReserved3 = Integer.valueOf(temp);
				temp = info.ReadRecord();
				if (temp == null)
					return false;
				registerInfo.iCreateAccount = Integer.valueOf(temp);
				registerInfo.strGCMRegistrationId = info.ReadRecord();
				registerInfo.unknownId = info.ReadRecord();
				registerInfo.bc = info.ReadRecord();
				registerInfo.imsiNumber = info.ReadRecord();
				registerInfo.androidId = info.ReadRecord();
				registerInfo.deviceDetails1 = info.ReadRecord();
				registerInfo.deviceDetails2 = info.ReadRecord();
				loaded = true;
			} catch (Exception err) {
			} finally {
				if (info != null)
					info.CloseFile();
			}
		}
		return loaded;
	}

	public String ConstructRenewalRequest(RegisterInfo objRegisterInfo, RegisterStatus objRegisterStatus) {
		if (objRegisterStatus == null)
			return (null);
		if (objRegisterInfo == null || objRegisterInfo.strProductKey == null) {
			objRegisterStatus.iStatusCode = 5;
			objRegisterStatus.strDescription = "Invalid parameter objRegisterInfo/ProductKey/IMEI.";
			return null;
		}
		LogWriter log = new LogWriter(dirPath, "actmod.log");
		String strRequestToServer = null;
		StringBuffer msg = null;
		try {
			Regact act = createRegact();
			msg = new StringBuffer(new StringBuffer(PRODUCT_KEY).append(removeChar(objRegisterInfo.strProductKey, '-')).toString());			

			if (objRegisterInfo.strIMEI != null)
				msg.append(new StringBuffer(IMEINO).append(objRegisterInfo.strIMEI).toString());
			if (act != null && act.strInstallationNumber != null)
				msg.append(new StringBuffer(INSTALLATION_NUMBER).append(act.strInstallationNumber).toString());
		} catch (Exception err) {
			log.writeLog(new StringBuffer("Exception in bb market construct renewal req: ").append(err).toString());
			objRegisterStatus.iStatusCode = 0;
			objRegisterStatus.strDescription = new StringBuffer("Exception. ").append(err).toString();
			return null;
		}

		Decryptor dec = new Decryptor(ENCRYPTION_KEY);
		strRequestToServer = dec.encrypt(new String(msg));
		if (strRequestToServer == null) {
			log.writeLog("Encrypting bb market renewal req failed.");
			objRegisterStatus.iStatusCode = 17;
			objRegisterStatus.strDescription = "Getting renewal validation data is failed.";
		} else {
			objRegisterStatus.iStatusCode = 1;
			objRegisterStatus.strDescription = "Getting renewal validation data is succeded.";
			log.writeLog(new StringBuffer("BB Market renewal req: ").append(strRequestToServer).toString());
		}

		return strRequestToServer;
	}

	public boolean ValidateRenewal(String strResponseFromServer, RegisterInfo objRegisterInfo, RegisterStatus objRegisterStatus) {
		if (objRegisterStatus == null)
			return (false);
		LogWriter log = new LogWriter(dirPath, "actmod.log");
		if (strResponseFromServer == null) {
			log.writeLog("Invalid param bb market renewal response.");
			objRegisterStatus.iStatusCode = 5;
			objRegisterStatus.strDescription = "Invalid parameter strResponseFromServer.";
			return (false);
		}
		log.writeLog(new StringBuffer("BB market renewal res: ").append(strResponseFromServer).toString());
		if (objRegisterInfo == null) {
			log.writeLog("Invalid param regi info.");
			objRegisterStatus.iStatusCode = 5;
			objRegisterStatus.strDescription = "Invalid parameter objRegisterInfo/IMEI.";
			return (false);
		}
		try {
			Regact act = createRegact();
			if (act == null) {
				log.writeLog("Reading config file failed.");
				objRegisterStatus.iStatusCode = 24;
				objRegisterStatus.strDescription = "Reading config file andact.dat failed.";
				return (false);
			}
			
			String key = KeyDeriver.deriveKey(objRegisterInfo.strIMEI, act.strInstallationNumber, new String(ENCRYPTION_KEY));
			String result = null;

			if (key == null) {
				log.writeLog("Invalid imei/inst no.");
				objRegisterStatus.iStatusCode = 0;
				objRegisterStatus.strDescription = "Invalid IMEI/installation no/default key.";
				return (false);
			}

			Decryptor dp = new Decryptor(key);
			result = dp.decrypt(strResponseFromServer);
			if (result == null) {
				log.writeLog("Decrypting bb mkt renewal response failed.");
				objRegisterStatus.iStatusCode = 18;
				objRegisterStatus.strDescription = "Data decryption is failed.";
				return (false);
			} else if (result.startsWith("YES*ActWithin10Days*")) {
				objRegisterStatus.iStatusCode = 7;
				objRegisterStatus.strDescription = "Renewal is not allowed within 10 days.";
				return (false);
			}
		} catch (Exception err) {
			log.writeLog(new StringBuffer("Exception in bb mkt renewal: ").append(err).toString());
			objRegisterStatus.iStatusCode = 0;
			objRegisterStatus.strDescription = new StringBuffer("Exception. ").append(err).toString();
			return (false);
		}

		objRegisterStatus.iStatusCode = 1;
		objRegisterStatus.strDescription = "Product renewal is allowed.";

		String strFullPath = new StringBuffer(String.valueOf(dirPath)).append("actmod.log").toString();
		if (FileIO.FileExists(strFullPath) == true)
			FileIO.DeleteFile(strFullPath);

		return (true);
	}

	public String GetRenewalData(RegisterStatus objRegisterStatus) {

		String strRequestString = null;
		StringBuffer msg = null;
		byte iFullProdType;
		boolean bFlag;

		Decryptor dec = new Decryptor(ENCRYPTION_KEY);

		if (objRegisterStatus == null)
			return (null);

		if (dirPath == null) {
			objRegisterStatus.iStatusCode = 15;
			objRegisterStatus.strDescription = "File path is invalid.";
			return null;
		}
		
		LogWriter log = new LogWriter(dirPath, "actmod.log");
		InfoRI objInfoRI = new InfoRI(dirPath);

		try {
			msg = new StringBuffer(new StringBuffer(PRODUCT_KEY).append(removeChar(registerInfo.strProductKey, '-')).toString());

			if (6 == registerInfo.iRegistrationType
					&& registerInfo.strRenewalTypeID != null)
				msg.append(new StringBuffer(RENEWAL_TYPEID).append(registerInfo.strRenewalTypeID).toString());			
			else
				msg.append(new StringBuffer(RENEWAL_KEY).append(removeChar(registerInfo.strRenewalKey, '-')).toString());

			iFullProdType = objInfoRI.getProductType(objRegisterStatus);

			msg.append(new StringBuffer(CONSUMER_TYPE).append(String.valueOf(iFullProdType)).append(INSTALLATION_NUMBER).append(registerInfo.strINo).toString());

			if (registerInfo.strEmailID != null)
				msg.append(new StringBuffer(EMAIL_ID).append(registerInfo.strEmailID).toString());

		} catch (Exception err) {
			log.writeLog(new StringBuffer("Exception in renewal: ").append(err).toString());
			objRegisterStatus.iStatusCode = 0;
			objRegisterStatus.strDescription = "Arise null pointer exception.";
			return null;
		}

		if (registerInfo.strBuildVersion != null)
			msg.append(new StringBuffer(BRATAVIO_VERSION).append(registerInfo.strBuildVersion).toString());

		if (registerInfo.strIMEI != null)
			msg.append(new StringBuffer(IMEINO).append(registerInfo.strIMEI).toString());

		if (registerInfo.strSIMNumber != null)
			msg.append(new StringBuffer(SIM_NUMBER).append(registerInfo.strSIMNumber).toString());

		if (registerInfo.strBlueToothMACID != null)
			msg.append(new StringBuffer(BLUETOOTH_ID).append(registerInfo.strBlueToothMACID).toString());

		if (registerInfo.strWiFiMACID != null)
			msg.append(new StringBuffer(WIFI_ID).append(registerInfo.strWiFiMACID).toString());

		if (registerInfo.strMobileNumber != null && !registerInfo.strMobileNumber.trim().equals(""))
			msg.append(new StringBuffer(MOBILE_NO).append(registerInfo.strMobileNumber).toString());

		if (registerInfo.iIsMobOrTab != 0)
			msg.append(new StringBuffer(ISMOBOR_TABLET).append(String.valueOf(registerInfo.iIsMobOrTab)).toString());

		if (registerInfo.iIsSIMPresent != 0)
			msg.append(new StringBuffer(IS_SIMPRESENT).append(String.valueOf(registerInfo.iIsSIMPresent)).toString());

		if (registerInfo.strOSVersion != null)
			msg.append(new StringBuffer(OS_VERSION).append(registerInfo.strOSVersion).toString());

		if (registerInfo.strCountryCode != null)
			msg.append(new StringBuffer(COUNTRY_CODE).append(registerInfo.strCountryCode).toString());

		bFlag = objInfoRI.IsActivated("", 5, objRegisterStatus);
		msg.append(new StringBuffer(LOGIN_FAILED_FLAG).append((bFlag == true) ? "0" : "1").toString());
		msg.append(new StringBuffer(RENEWAL_REJECT_FLAG).append((bFlag == true) ? "0" : "1").toString());
		bFlag = (bFlag == true) && objInfoRI.IsFreeTrialBuild(objRegisterStatus);
		msg.append(new StringBuffer(FREE_TRIAL_FLAG).append((bFlag == true) ? "1" : "0").toString());

		objRegisterStatus.iStatusCode = 1;
		objRegisterStatus.strDescription = "Getting renewal data is succeded.";
		strRequestString = dec.encrypt(new String(msg));
		if (strRequestString == null) {
			log.writeLog("Encrypting renewal req failed.");
			objRegisterStatus.iStatusCode = 17;
			objRegisterStatus.strDescription = "Getting renewal data is failed.";
		} else {
			log.writeLog(new StringBuffer("Renewal req: ").append(strRequestString).toString());
		}

		return strRequestString;
	}

	public boolean Renew(String strResponseFromServer,RegisterStatus objRegisterStatus) {
		return processRenewalResponse(strResponseFromServer, objRegisterStatus, false);
	}

	public boolean RenewOnline(String strResponseFromServer, RegisterStatus objRegisterStatus) {
		return processRenewalResponse(strResponseFromServer, objRegisterStatus,true);
	}

}
