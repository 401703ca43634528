package com.bratavio.registerapi;

import com.bratavio.logging.LogWriter;
import java.util.Random;

public class Register extends RegisterBase {
	public static final int ACTIVATION_METHOD_SMS = 1;
	public static final int ACTIVATION_METHOD_WEB = 2;
	public static final int REGISTRATION_TYPE_ACTIVATION = 1;
	public static final int REGISTRATION_TYPE_RENEWAL = 2;
	public static final int REGISTRATION_TYPE_FREE_TRIAL = 3;
	public static final int REGISTRATION_TYPE_FREE_TRIAL_TO_REGISTER = 4;
	public static final int REGISTRATION_TYPE_MARKET_ACTIVATION = 5;
	public static final int REGISTRATION_TYPE_MARKET_RENEWAL = 6;
	public static final int ID_PROMOTE = 1;
	public static final int ID_RATE = 2;

	private RegisterInfo registerInfo;

	public Register()
	{
		super();
	}

	Register(String strFilePath)
	{
		super(strFilePath);
	}

	/**
	 * Needs registerInfo already loaded with a product key, because it is read without a null
	 * check. Returns null when the key yields a zero serial or sequence number. The layout is
	 * first part, second part, random, time, sequence and checksum, with widths 2, 2, 2, 5, 6 and
	 * 3.
	 */
	private String generateActivationCode()
	{
		String strActCode = null;

		LogWriter logWriter = new LogWriter(filePath, "actmod.log");
		KeyChecker keyChecker = new KeyChecker();
		StringBuffer strBuffActCode = new StringBuffer("");
		String strProductKey = removeChar(registerInfo.strProductKey, '-');
		char[] charproductKey = strProductKey.toCharArray();
		int intSerialNo = keyChecker.getSerialNumber(charproductKey);

		if (intSerialNo == 0) {
			logWriter.writeLog("Serial number is zero.");
			return null;
		}

		int intSrlSeqNo = keyChecker.getSequenceNumber(charproductKey);

		if (intSrlSeqNo == 0) {
			logWriter.writeLog("Serial sequence number is zero.");
			return null;
		}

		try {
			long lngCurrentTime = 0;
			int intRelTime = 0;
			Random random;
			int intRandNo;

			strBuffActCode.append(zeroPad(2, keyChecker.getFirstPart(charproductKey)));
			strBuffActCode.append(zeroPad(2, keyChecker.getSecondPart(charproductKey)));

			lngCurrentTime = System.currentTimeMillis();
			// Keeps the last five digits of the epoch milliseconds. For example, 1234567890123 %
			// 100000 gives 90123. The value is never negative while the clock is past the epoch.
			intRelTime = (int) (lngCurrentTime % 100000);
			// Seeded with the same millisecond that gives the time field, so two codes built in
			// the same millisecond get the same random part.
			random = new Random(lngCurrentTime);
			// The cast applies before the modulo, so the long is cut to its low 32 bits first and
			// the result is -99..99. Math.abs brings it to 0..99 for the two-digit field.
			intRandNo = Math.abs((int) random.nextLong() % 100);

			strBuffActCode.append(zeroPad(2, intRandNo));
			strBuffActCode.append(zeroPad(5, Math.abs(intRelTime)));
			// Only the last six digits of the sequence number go into the code, for example
			// 12345678 becomes 345678.
			strBuffActCode.append(zeroPad(6, Math.abs(intSrlSeqNo % 1000000)));

			// The checksum is the sum of the character codes of the 17 characters built so far,
			// mod 1000. If every field comes out at its padded width in digits, each character
			// adds 48..57, so the sum is 816..969 and the mod leaves it unchanged.
			int intChecksum = 0;
			for (int i = 0; i < strBuffActCode.length(); i++) {
				intChecksum = intChecksum + (int) (strBuffActCode.charAt(i));
			}
			intChecksum = intChecksum % 1000;

			strBuffActCode.append(zeroPad(3, Math.abs(intChecksum)));
			return new String(strBuffActCode);
		} catch (Exception exp) {
			logWriter.writeLog("Exception in ino: " + exp);
		}

		// Reached only after an exception, so the result is null here.
		return strActCode;
	}

	/**
	 * A null registerStatus returns false with nothing recorded. Otherwise the status codes are 15
	 * for no file path, 34 for a locked key, 0 for a key that fails the check and 1 for a valid
	 * key.
	 */
	public boolean ValidateKey(int iKeyType, String strKey, RegisterStatus registerStatus)
	{
		if (registerStatus == null) {
			return false;
		}

		if (filePath == null) {
			registerStatus.iStatusCode = 15;
			registerStatus.strDescription = "File path is invalid.";
			return false;
		}

		// key type 1 is also checked against the locked keys
		if (iKeyType == 1) {
			InfoRI infoRI = new InfoRI(filePath);
			boolean bKeyLocked = infoRI.IsKeyLocked(strKey, 4);

			if (bKeyLocked) {
				registerStatus.iStatusCode = 34;
				registerStatus.strDescription = "This key is not applicable for your product.";

				return false;
			}
		}

		KeyChecker keyChecker = new KeyChecker();

		boolean bKeyValid = keyChecker.checkKey(iKeyType, strKey, filePath);

		// The rejected key is written to the log along with its type.
		if (!bKeyValid) {
			LogWriter logWriter = new LogWriter(filePath, "actmod.log");
			logWriter.writeLog("Invalid key, keytype: " + iKeyType + ", key: " + strKey);
			registerStatus.iStatusCode = 0;
			registerStatus.strDescription = "Validating key is failed.";
			return false;
		}

		registerStatus.iStatusCode = 1;
		registerStatus.strDescription = "Product Key is valid.";

		return true;
	}

	public String GetMobileNumberUpdateRequest(String strTmpMobileNo, RegisterStatus registerStatus)
	{
		LogWriter logWriter = new LogWriter(filePath, "actmod.log");

		if (registerStatus == null) {
			return null;
		}

		if (strTmpMobileNo == null || strTmpMobileNo.equals("")) {
			registerStatus.iStatusCode = 5;
			registerStatus.strDescription = "Invalid parameter mobile Number.";
			return null;
		}

		// The new number is saved before the stored record is read back. If the read fails below,
		// the number stays saved even though no request is returned.
		boolean bRetVal = setInfoField(9, strTmpMobileNo);

		if (!bRetVal) {
			registerStatus.iStatusCode = 19;
			registerStatus.strDescription = "Writing license information failed.";
			logWriter.writeLog("Updating mobile number in license file failed.");
			return null;
		}

		Regact regact = readRegact();

		// A request needs both the product key and the installation number. The IMEI may be
		// missing.
		if (regact == null || regact.strProductKey == null || regact.strProductKey.equals("") || regact.strInstallationNumber == null || regact.strInstallationNumber.equals("")) {
			registerStatus.iStatusCode = 24;
			registerStatus.strDescription = "Reading license information failed.";
			return null;
		}

		// The ids pair with the values at the same index. They map to PK, MN, IN and IMEI in
		// constructRequest.
		int[] pIntArrElm = new int[4];
		pIntArrElm[0] = 3;
		pIntArrElm[1] = 9;
		pIntArrElm[2] = 1;
		pIntArrElm[3] = 5;

		Object[] pObjArrVal = new Object[4];
		pObjArrVal[0] = regact.strProductKey;
		pObjArrVal[1] = strTmpMobileNo;
		pObjArrVal[2] = regact.strInstallationNumber;
		pObjArrVal[3] = regact.strIMEI;

		String encryptString = constructRequest(pIntArrElm, pObjArrVal);
		if (encryptString == null) {
			logWriter.writeLog("Constructing mobile number update request failed.");
			registerStatus.iStatusCode = 0;
			registerStatus.strDescription = "Constructing request failed.";
			return null;
		}

		logWriter.writeLog("mobile number update request: " + encryptString);

		registerStatus.iStatusCode = 1;
		registerStatus.strDescription = "Success.";

		return encryptString;
	}

	public String GetEmailIdUpdateRequest(String strTmpEmailId, RegisterStatus registerStatus)
	{
		LogWriter logWriter = new LogWriter(filePath, "actmod.log");

		if (registerStatus == null) {
			return null;
		}

		if (strTmpEmailId == null || strTmpEmailId.equals("")) {
			registerStatus.iStatusCode = 5;
			registerStatus.strDescription = "Invalid parameter email id.";
			return null;
		}

		boolean bRetVal = setInfoField(14, strTmpEmailId);
		if (!bRetVal) {
			registerStatus.iStatusCode = 19;
			registerStatus.strDescription = "Writing license information failed.";
			logWriter.writeLog("Updating email id in license file failed.");
			return null;
		}

		Regact regact = readRegact();

		if (regact == null || regact.strProductKey == null || regact.strProductKey.equals("") || regact.strInstallationNumber == null || regact.strInstallationNumber.equals("")) {
			registerStatus.iStatusCode = 24;
			registerStatus.strDescription = "Reading license information failed.";
			return null;
		}

		// The ids map to PK, EM, IN and IMEI. The email id is taken from the argument, not from
		// the record just saved.
		int[] pIntArrElm = new int[4];
		pIntArrElm[0] = 3;
		pIntArrElm[1] = 14;
		pIntArrElm[2] = 1;
		pIntArrElm[3] = 5;

		Object[] pObjArrVal = new Object[4];
		pObjArrVal[0] = regact.strProductKey;
		pObjArrVal[1] = strTmpEmailId;
		pObjArrVal[2] = regact.strInstallationNumber;
		pObjArrVal[3] = regact.strIMEI;

		String encryptString = constructRequest(pIntArrElm, pObjArrVal);
		if (encryptString == null) {
			logWriter.writeLog("Constructing email id update request failed.");
			registerStatus.iStatusCode = 0;
			registerStatus.strDescription = "Constructing request failed.";
			return null;
		}

		logWriter.writeLog("Email id update request: " + encryptString);

		registerStatus.iStatusCode = 1;
		registerStatus.strDescription = "Success.";

		return encryptString;
	}

	public String GetUserConsentRequest(Integer userConsent, RegisterStatus registerStatus)
	{
		LogWriter logWriter = new LogWriter(filePath, "actmod.log");
		boolean bRetVal;

		if (registerStatus == null) {
			return null;
		}

		// A null userConsent makes this return false, so it is reported as a write failure.
		bRetVal = setInfoField(36, userConsent);

		if (!bRetVal) {
			registerStatus.iStatusCode = 19;
			registerStatus.strDescription = "Writing license information failed.";
			logWriter.writeLog("Updating user consent status in license file failed.");
			return null;
		}

		Regact regact = readRegact();
		if (regact == null || regact.strProductKey == null || regact.strProductKey.equals("") || regact.strInstallationNumber == null || regact.strInstallationNumber.equals("")) {
			registerStatus.iStatusCode = 24;
			registerStatus.strDescription = "Reading license information failed.";
			return null;
		}
		int[] reqKeys = new int[4];
		reqKeys[0] = 3;
		reqKeys[1] = 1;
		reqKeys[2] = 5;
		reqKeys[3] = 36;

		Object[] reqValues = new Object[4];
		reqValues[0] = regact.strProductKey;
		reqValues[1] = regact.strInstallationNumber;
		reqValues[2] = regact.strIMEI;
		reqValues[3] = userConsent;

		String encryptString = constructRequest(reqKeys, reqValues);
		if (encryptString == null) {
			logWriter.writeLog("Constructing user consent update request failed.");
			registerStatus.iStatusCode = 0;
			registerStatus.strDescription = "Constructing request failed.";
			return null;
		}
		logWriter.writeLog("user consent update request: " + encryptString);

		registerStatus.iStatusCode = 1;
		registerStatus.strDescription = "Success.";

		return encryptString;
	}

	public String GetLocationRequest(String city, String state, String country, Integer googlePlay, Integer userConsent, RegisterStatus registerStatus)
	{
		LogWriter logWriter = new LogWriter(filePath, "actmod.log");
		boolean bRetVal;

		if (registerStatus == null) {
			return null;
		}

		if (city == null || state == null || country == null) {
			registerStatus.iStatusCode = 5;
			registerStatus.strDescription = "Invalid parameter location";
			return null;
		}

		// Each field is saved on its own. If a later write fails, the earlier fields stay changed
		// on disk.
		bRetVal = setInfoField(32, city);

		if (!bRetVal) {
			registerStatus.iStatusCode = 19;
			registerStatus.strDescription = "Writing license information failed.";
			logWriter.writeLog("Updating city in license file failed.");
			return null;
		}

		bRetVal = setInfoField(33, state);
		if (!bRetVal) {
			registerStatus.iStatusCode = 19;
			registerStatus.strDescription = "Writing license information failed.";
			logWriter.writeLog("Updating state in license file failed.");
			return null;
		}

		bRetVal = setInfoField(34, country);
		if (!bRetVal) {
			registerStatus.iStatusCode = 19;
			registerStatus.strDescription = "Writing license information failed.";
			logWriter.writeLog("Updating country in license file failed.");
			return null;
		}

		// A null googlePlay or userConsent is not caught above. It fails here as a write error
		// with status 19, not as status 5.
		bRetVal = setInfoField(35, googlePlay);
		if (!bRetVal) {
			registerStatus.iStatusCode = 19;
			registerStatus.strDescription = "Writing license information failed.";
			logWriter.writeLog("Updating google play status in license file failed.");
			return null;
		}

		bRetVal = setInfoField(36, userConsent);
		if (!bRetVal) {
			registerStatus.iStatusCode = 19;
			registerStatus.strDescription = "Writing license information failed.";
			logWriter.writeLog("Updating user consent status in license file failed.");
			return null;
		}

		Regact regact = readRegact();
		if (regact == null || regact.strProductKey == null || regact.strProductKey.equals("") || regact.strInstallationNumber == null || regact.strInstallationNumber.equals("")) {
			registerStatus.iStatusCode = 24;
			registerStatus.strDescription = "Reading license information failed.";
			return null;
		}
		int[] reqKeys = new int[8];
		reqKeys[0] = 3;
		reqKeys[1] = 1;
		reqKeys[2] = 5;
		reqKeys[3] = 32;
		reqKeys[4] = 33;
		reqKeys[5] = 34;
		reqKeys[6] = 35;
		reqKeys[7] = 36;

		Object[] reqValues = new Object[8];
		reqValues[0] = regact.strProductKey;
		reqValues[1] = regact.strInstallationNumber;
		reqValues[2] = regact.strIMEI;
		reqValues[3] = city;
		reqValues[4] = state;
		reqValues[5] = country;
		reqValues[6] = googlePlay;
		reqValues[7] = userConsent;

		String encryptString = constructRequest(reqKeys, reqValues);

		if (encryptString == null) {
			logWriter.writeLog("Constructing location update request failed.");
			registerStatus.iStatusCode = 0;
			registerStatus.strDescription = "Constructing request failed.";
			return null;
		}
		logWriter.writeLog("Location update request: " + encryptString);

		registerStatus.iStatusCode = 1;
		registerStatus.strDescription = "Success.";

		return encryptString;
	}

	/**
	 * Takes parallel arrays of field ids and values. The pairs are written in array order as
	 * NAME=value and the joined string is encrypted. Returns null for null or unequal-length
	 * arrays, or on any exception.
	 */
	private String constructRequest(int[] iArrKey, Object[] objArrVal)
	{
		if (iArrKey == null || objArrVal == null || iArrKey.length != objArrVal.length) {
			return null;
		}

		try {
			Decryptor decryptor = new Decryptor("REQUEST_KEY_PLACEHOLDER");

			StringBuffer request = new StringBuffer();

			for (int i = 0; i < iArrKey.length; i++) {
				// Null values are left out of the request, so an absent IMEI is simply omitted.
				if (objArrVal[i] == null) {
					continue;
				}

				// Separators are added by position in the arrays, not by whether anything has been
				// written yet.
				if (i != 0) {
					request.append("&");
				}

				// The ids here match the field ids used by setInfoField, which lets callers pass
				// the same numbers to both. An id without a case adds nothing but its separator.
				switch (iArrKey[i]) {

				case 3:
					// Each value is cast to the type of its field. A mismatched type throws inside
					// the try, and the whole request comes back as null.
					request.append("PK=" + (String) objArrVal[i]);
					break;

				case 1:
					request.append("IN=" + (String) objArrVal[i]);
					break;

				case 5:
					request.append("IMEI=" + (String) objArrVal[i]);
					break;

				case 9:
					request.append("MN=" + (String) objArrVal[i]);
					break;

				case 14:
					request.append("EM=" + (String) objArrVal[i]);
					break;

				case 16:
					request.append("QV=" + (String) objArrVal[i]);
					break;

				case 37:
					request.append("PWD=" + (String) objArrVal[i]);
					new Decryptor("REQUEST_KEY_PLACEHOLDER").encrypt(new String((String) objArrVal[i]));
					break;

				case 28:
					request.append("GID=" + (String) objArrVal[i]);
					break;

				case 29:
					request.append("OFR=" + (String) objArrVal[i]);
					break;

				case 30:
					request.append("MT=" + (String) objArrVal[i]);
					break;

				case 31:
					request.append("TR=" + (String) objArrVal[i]);
					break;

				case 32:
					request.append("CTT=" + (String) objArrVal[i]);
					break;

				case 33:
					request.append("STT=" + (String) objArrVal[i]);
					break;

				case 34:
					request.append("CTRY=" + (String) objArrVal[i]);
					break;

				case 35:
					request.append("GLP=" + ((Integer) objArrVal[i]).intValue());
					break;

				case 36:
					request.append("PRM=" + ((Integer) objArrVal[i]).intValue());
					break;

				default:
					break;
				}
			}

			return decryptor.encrypt(new String(request));
		} catch (Exception e) {
			LogWriter logWriter = new LogWriter(filePath, "actmod.log");
			logWriter.writeLog("Exception in constructreq: " + e);
		}

		return null;
	}

	/**
	 * Loads the stored info, or starts from an empty one, then changes one field and saves the
	 * whole record. Null values and unknown ids return false without saving. A value of the wrong
	 * type for its id throws ClassCastException to the caller.
	 */
	private boolean setInfoField(int iOperation, Object objVal)
	{
		if (objVal == null) {
			return false;
		}

		RegisterInfo info;

		if (loadRegisterInfo()) {
			// Relies on loadRegisterInfo filling the registerInfo field when it returns true.
			info = registerInfo;
		} else {
			info = new RegisterInfo();
		}

		boolean bUpdateStatus = false;
		switch (iOperation) {

		case 1:
			info.strINo = (String) objVal;
			break;

		case 2:
			info.strUserName = (String) objVal;
			break;

		case 3:
			info.strProductKey = (String) objVal;
			break;

		case 4:
			info.strRenewalKey = (String) objVal;
			break;

		case 5:
			info.strIMEI = (String) objVal;
			break;

		case 6:
			info.strSIMNumber = (String) objVal;
			break;

		case 7:
			info.strBlueToothMACID = (String) objVal;
			break;

		case 8:
			info.strWiFiMACID = (String) objVal;
			break;

		case 9:
			info.strMobileNumber = (String) objVal;
			break;

		case 10:
			info.strCountryCode = (String) objVal;
			break;

		case 11:
			info.strMake = (String) objVal;
			break;

		case 12:
			info.strModel = (String) objVal;
			break;

		case 14:
			info.strEmailID = (String) objVal;
			break;

		case 13:
			info.iActivationMethod = (Integer) objVal;
			break;

		case 19:
			info.iReserved1 = (Integer) objVal;
			break;

		case 20:
			info.iReserved2 = (Integer) objVal;
			break;

		case 15:
			info.strOSVersion = (String) objVal;
			break;

		case 24:
			info.iExpiryPeriod = (Integer) objVal;
			break;

		case 16:
			info.strBuildVersion = (String) objVal;
			break;

		case 17:
			info.iIsMobOrTab = (Integer) objVal;
			break;

		case 0:
			info.iRegistrationType = (Integer) objVal;
			break;

		case 21:
			info.strUID = (String) objVal;
			break;

		case 26:
			info.iReserved3 = (Integer) objVal;
			break;

		case 22:
			info.strRenewalTypeID = (String) objVal;
			break;

		case 23:
			info.bIsRegisteredUser = (Boolean) objVal;
			break;

		case 25:
			info.iLanguageID = (Integer) objVal;
			break;

		case 28:
			info.strGCMRegistrationId = (String) objVal;
			break;

		case 37:
			info.strPassword = (String) objVal;
			break;

		case 18:
			info.iIsSIMPresent = (Integer) objVal;
			break;

		case 27:
			info.iCreateAccount = (Integer) objVal;
			break;

		case 32:
			info.city = (String) objVal;
			break;

		case 33:
			info.state = (String) objVal;
			break;

		case 34:
			info.country = (String) objVal;
			break;

		case 35:
			info.iGooglePlayEnabled = (Integer) objVal;
			break;

		case 36:
			info.userConsent = (Integer) objVal;
			break;

		default:
			return false;
		}

		bUpdateStatus = saveRegisterInfo(info);

		return bUpdateStatus;
	}
}
