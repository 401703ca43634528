/*
 * Runs the client side of license registration and activation. It builds request strings for a
 * server and parses the server's replies, then saves the results in local record files. Requests
 * are key=value pairs joined by &, built by hand or through constructRequest, and encrypted with a
 * Decryptor created from a fixed key. Replies are usually decrypted with a key that KeyDeriver
 * derives from the IMEI and the installation number, then split on '*' after a leading marker such
 * as YES*OK* or NO*. Three records are kept: the registration record (saveRegisterInfo and
 * loadRegisterInfo), the Scanchk record (buildScanchk and saveScanchk, characters rotated) and the
 * license record (createRegact and saveRegact, characters XORed). The registerInfo field is state
 * shared by most methods, so it must be loaded or assigned before the request builders run, and
 * outcomes are reported mainly through RegisterStatus codes and descriptions.
 */
package com.bratavio.registerapi;

import com.bratavio.fileio.FileIO;
import com.bratavio.fileio.FileIOStatus;
import com.bratavio.logging.LogWriter;

import java.util.Calendar;
import java.util.Random;

/**
 * This class handles registration and activation related operations.
 */
public class Register extends RegisterBase {
	/**
	 * Public values equal to the literals this class compares against: activation methods 1 and 2
	 * against iActivationMethod, and registration types 1 to 6 against iRegistrationType. The
	 * methods test the numbers directly, so changing a constant here does not change how any
	 * method behaves.
	 */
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
	/**
	 * Query-string field prefixes used by GetRenewalData and ConstructRenewalRequest. Each one
	 * starts with & so it can follow an earlier field. PRODUCT_KEY has no & because it always
	 * opens the string.
	 */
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
	/**
	 * Key text passed to the Decryptor in the renewal methods, and the third argument to
	 * KeyDeriver in ValidateRenewal. Although it sits among the field prefixes, it is never
	 * appended to a request.
	 */
	private static final String ENCRYPTION_KEY = "<ENCRYPTION_KEY>";
	private static final String COUNTRY_CODE = "&CN=";
	private static final String RENEWAL_TYPEID = "&RID=";
	private static final String RENEWAL_KEY = "&RK=";
	private static final String PRODUCT_KEY = "PK=";

	/**
	 * Stores registration data.
	 */
	private RegisterInfo registerInfo;

	/**
	 * Leaves registerInfo null. On a fresh instance createRegact and buildScanchk therefore return
	 * null, so the methods that depend on them fail until registration data is loaded or assigned.
	 */
	public Register()
	{
		super();
	}

	/**
	 * filePath and the record paths (registerInfoFilePath, regactFilePath, scanchkFilePath,
	 * configFile) are not declared in this class; they are inherited from RegisterBase, which
	 * receives strFilePath here.
	 */
	Register(String strFilePath)
	{
		super(strFilePath);
	}

	/**
	 * Builds the installation number that syncInstallationNumber stores in Scanchk, reading
	 * registerInfo.strProductKey, so registerInfo must be set first. The parts in order are: first
	 * key part (2 digits), second key part (2), random (2), time (5), sequence (6), then a 3-digit
	 * checksum. The result is 20 digits when both key parts are below 100. Returns null when the
	 * key gives a zero serial or sequence number, or when anything in the try block throws.
	 */
	private String generateActivationCode()
	{
		String strActCode = null;

		// The LogWriter is created before the checks so that the zero-number failures below are
		// recorded in actmod.log.
		LogWriter logWriter = new LogWriter(filePath, "actmod.log");
		KeyChecker keyChecker = new KeyChecker();
		StringBuffer strBuffActCode = new StringBuffer("");
		// Dashes are removed so that KeyChecker reads the serial, sequence and part values from
		// the key characters only.
		String strProductKey = removeChar(registerInfo.strProductKey, '-');
		char[] charproductKey = strProductKey.toCharArray();
		int intSerialNo = keyChecker.getSerialNumber(charproductKey);

		// A zero serial number is treated as an unusable key. Returning null makes
		// syncInstallationNumber, and through it SetRegistrationData, fail with code 21.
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

			// getFirstPart and getSecondPart are padded to two digits; zeroPad does not truncate,
			// so a value of 100 or more would make the code longer.
			strBuffActCode.append(zeroPad(2, keyChecker.getFirstPart(charproductKey)));
			strBuffActCode.append(zeroPad(2, keyChecker.getSecondPart(charproductKey)));

			lngCurrentTime = System.currentTimeMillis();
			// Milliseconds modulo 100000 lie in 0 to 99999, which zeroPad(5, ...) fills to exactly
			// five digits.
			intRelTime = (int) (lngCurrentTime % 100000);
			// The generator is seeded with the same millisecond value used for the time part, so
			// the random part is fixed by that instant.
			random = new Random(lngCurrentTime);
			// The cast to int happens before % 100, so the remainder lies between -99 and 99, and
			// Math.abs brings it into 0 to 99, which pads to two digits.
			intRandNo = Math.abs((int) random.nextLong() % 100);

			strBuffActCode.append(zeroPad(2, intRandNo));
			strBuffActCode.append(zeroPad(5, Math.abs(intRelTime)));
			// Only the low six decimal digits of the sequence number are kept; for example 1234567
			// becomes 234567.
			strBuffActCode.append(zeroPad(6, Math.abs(intSrlSeqNo % 1000000)));

			// The checksum adds the character codes of the 17 digits built so far. A digit d
			// contributes 48 + d, so seventeen zeros give 816. The % 1000 keeps the result to
			// three digits.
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

		return strActCode;
	}

	/**
	 * Checks a key of the given type and returns true only when KeyChecker accepts it. A null
	 * registerStatus returns false with nothing set. Codes: 15 when there is no file path, 34 when
	 * a type 1 key is locked, 0 when the key is rejected, 1 when it is valid. SetRegistrationData
	 * calls it with type 4 for free-trial keys.
	 */
	public boolean ValidateKey(int iKeyType, String strKey, RegisterStatus registerStatus)
	{
		if (registerStatus == null) {
			return false;
		}

		// A null file path is rejected with code 15 before any object that takes the path is
		// built.
		if (filePath == null) {
			registerStatus.iStatusCode = 15;
			registerStatus.strDescription = "File path is invalid.";
			return false;
		}

		// key type 1 is also checked against the locked keys
		if (iKeyType == 1) {
			InfoRI infoRI = new InfoRI(filePath);
			// Only key type 1 is checked against the locked keys, using lock class 4. A locked key
			// stops here before KeyChecker runs.
			boolean bKeyLocked = infoRI.IsKeyLocked(strKey, 4);

			if (bKeyLocked) {
				registerStatus.iStatusCode = 34;
				registerStatus.strDescription = "This key is not applicable for your product.";

				return false;
			}
		}

		KeyChecker keyChecker = new KeyChecker();

		// checkKey also receives filePath, so its result can depend on files under that directory
		// as well as on the key text.
		boolean bKeyValid = keyChecker.checkKey(iKeyType, strKey, filePath);

		if (!bKeyValid) {
			LogWriter logWriter = new LogWriter(filePath, "actmod.log");
			logWriter.writeLog("Invalid key, keytype: " + iKeyType + ", key: " + strKey);
			// Code 0 marks a rejected key. Callers such as SetRegistrationData return false and
			// leave this status as their answer.
			registerStatus.iStatusCode = 0;
			registerStatus.strDescription = "Validating key is failed.";
			return false;
		}

		registerStatus.iStatusCode = 1;
		registerStatus.strDescription = "Product Key is valid.";

		return true;
	}

	/**
	 * Stores a new mobile number in the registration record, then builds an update request from
	 * the saved license record. The write happens before the request is built, so the record keeps
	 * the new number even if the request fails later. Codes: 5 for empty input, 19 when the write
	 * fails, 24 when the license lacks a product key or installation number, 0 when the request
	 * cannot be built, 1 on success.
	 */
	public String GetMobileNumberUpdateRequest(String strTmpMobileNo, RegisterStatus registerStatus)
	{
		LogWriter logWriter = new LogWriter(filePath, "actmod.log");

		// A null status returns null before anything is written.
		if (registerStatus == null) {
			return null;
		}

		if (strTmpMobileNo == null || strTmpMobileNo.equals("")) {
			registerStatus.iStatusCode = 5;
			registerStatus.strDescription = "Invalid parameter mobile Number.";
			return null;
		}

		// Field id 9 is the mobile number in setInfoField's numbering. It is the same id that
		// constructRequest encodes as MN.
		boolean bRetVal = setInfoField(9, strTmpMobileNo);

		if (!bRetVal) {
			registerStatus.iStatusCode = 19;
			registerStatus.strDescription = "Writing license information failed.";
			logWriter.writeLog("Updating mobile number in license file failed.");
			return null;
		}

		// readRegact is inherited from RegisterBase and reads the saved license record, not the
		// in-memory registerInfo.
		Regact regact = readRegact();

		// Product key and installation number must be present. The IMEI may be null;
		// constructRequest then leaves its pair out.
		if (regact == null || regact.strProductKey == null || regact.strProductKey.equals("") || regact.strInstallationNumber == null || regact.strInstallationNumber.equals("")) {
			registerStatus.iStatusCode = 24;
			registerStatus.strDescription = "Reading license information failed.";
			return null;
		}

		// Ids and values are paired by index: 3 product key, 9 mobile, 1 installation number, 5
		// IMEI. This gives PK=..&MN=..&IN=..&IMEI=.. before encryption.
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

		// A null result covers both a value of the wrong type and an encryption failure. Both are
		// reported as code 0.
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

	/**
	 * Works like GetMobileNumberUpdateRequest, using field id 14 for the email id. The email is
	 * saved to the registration record first, the license record is read, and the encrypted
	 * request carries PK, EM, IN and IMEI. Status codes are the same: 5, 19, 24, 0 and 1.
	 */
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

		// The email id is persisted before the license is read, so a later failure still leaves it
		// saved.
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

	/**
	 * Saves the consent value under id 36, then builds a request with PK, IN, IMEI and PRM. A null
	 * userConsent makes setInfoField return false, which is reported as code 19. As in the other
	 * update requests, the license record read from disk supplies the identifiers.
	 */
	public String GetUserConsentRequest(Integer userConsent, RegisterStatus registerStatus)
	{
		LogWriter logWriter = new LogWriter(filePath, "actmod.log");
		boolean bRetVal;

		if (registerStatus == null) {
			return null;
		}

		// The write happens before the license is checked, so the stored consent changes even when
		// the request cannot be built.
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
		// Id 36 is encoded as PRM using the Integer's int value. Placing the product key first
		// makes the request begin with PK=.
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

	/**
	 * Saves city (32), state (33), country (34), the Google Play flag (35) and consent (36) one at
	 * a time, stopping at the first failed write. It then builds one request carrying all five
	 * together with PK, IN and IMEI. Each setInfoField call reloads and rewrites the whole record,
	 * so five writes take place. A failure part-way through leaves the earlier fields saved. A
	 * null googlePlay or userConsent fails its write with code 19.
	 */
	public String GetLocationRequest(String city, String state, String country, Integer googlePlay, Integer userConsent, RegisterStatus registerStatus)
	{
		LogWriter logWriter = new LogWriter(filePath, "actmod.log");
		boolean bRetVal;

		if (registerStatus == null) {
			return null;
		}

		// Only the three text fields are checked here. The Integer arguments are checked by
		// setInfoField, which rejects null.
		if (city == null || state == null || country == null) {
			registerStatus.iStatusCode = 5;
			registerStatus.strDescription = "Invalid parameter location";
			return null;
		}

		// Each failed write returns at once with code 19 and a log line naming the field that
		// failed.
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
		// Eight id/value pairs. Ids 35 and 36 carry Integer values and constructRequest casts them
		// to Integer; every other value is cast to String.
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

	private String constructRequest(int[] iArrKey, Object[] objArrVal)
	{
		if (iArrKey == null || objArrVal == null || iArrKey.length != objArrVal.length) {
			return null;
		}

		try {
			// One Decryptor with the fixed request key encrypts the whole string at the end.
			Decryptor decryptor = new Decryptor("REQUEST_KEY_PLACEHOLDER");

			StringBuffer request = new StringBuffer();

			for (int i = 0; i < iArrKey.length; i++) {
				if (objArrVal[i] == null) {
					continue;
				}

				// The separator depends on the index, so the pair at index 0 never gets a leading
				// &, and every later pair that is written gets one.
				if (i != 0) {
					request.append("&");
				}

				// Where both methods handle a field, the ids match setInfoField's numbering: 3
				// product key, 1 installation number, 5 IMEI, 9 mobile, 14 email, 16 build
				// version, 28 GCM id, 37 password, and 32 to 36 for location and consent.
				switch (iArrKey[i]) {

				case 3:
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
					// Ids 35 and 36 need Integer values. A String here throws ClassCastException,
					// which is caught below and turned into null.
					request.append("GLP=" + ((Integer) objArrVal[i]).intValue());
					break;

				case 36:
					request.append("PRM=" + ((Integer) objArrVal[i]).intValue());
					break;

				default:
					break;
				}
			}

			// The result of encrypt is returned as it is, so a null from the Decryptor reaches the
			// caller as null.
			return decryptor.encrypt(new String(request));
		} catch (Exception e) {
			LogWriter logWriter = new LogWriter(filePath, "actmod.log");
			logWriter.writeLog("Exception in constructreq: " + e);
		}

		return null;
	}

	/**
	 * Changes one field of the registration record and rewrites the whole record. It starts from
	 * the stored record when loadRegisterInfo succeeds, and from an empty RegisterInfo otherwise,
	 * so a missing or unreadable file is replaced by a record that holds only this field. Returns
	 * false for a null value, an unknown id or a failed save. A value of the wrong type throws
	 * ClassCastException to the caller.
	 */
	private boolean setInfoField(int iOperation, Object objVal)
	{
		// A null value is rejected before the record is loaded, so nothing is read or written.
		if (objVal == null) {
			return false;
		}

		RegisterInfo info;

		// loadRegisterInfo also replaces the registerInfo field. When it fails after the file was
		// opened, the field may hold a partly filled object, while the update here goes into a
		// fresh one.
		if (loadRegisterInfo()) {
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

		// Ids that have no case here, such as 29, 30 and 31, which only constructRequest handles,
		// return false without writing.
		default:
			return false;
		}

		// When the loaded record was used, info is the registerInfo field itself, so the change is
		// also visible in memory after the save.
		bUpdateStatus = saveRegisterInfo(info);

		return bUpdateStatus;
	}

	/**
	 * Handles the server reply to GetEmailIdUpdateRequest. createRegact reads the registerInfo
	 * field, so this instance must already hold the record, for example from the earlier request
	 * call. YES* reloads the record, removes the record file, builds the Scanchk object and
	 * returns true with code 25. NO* gives 26, any other text 16. A null status returns false and
	 * nothing is done.
	 */
	public boolean SetEmailId(String responseFromServer, RegisterStatus status)
	{ 
		boolean emailUpdated = false;
		LogWriter logger = new LogWriter(filePath, "actmod.log");
		if( status != null )
		{
			// An empty or null reply is rejected with code 5 before any record is read.
			if(responseFromServer == null || responseFromServer.equals(""))
			{
				status.iStatusCode = 5;
		        status.strDescription = "Invalid parameter responseFromServer.";
			}
			else
			{
				logger.writeLog("Update email id response: " + responseFromServer);
				Regact regact = createRegact();
				
				// The key needs at least one of installation number and IMEI, so this check fails
				// only when both are empty.
				if(regact == null ||
						((regact.strInstallationNumber == null || regact.strInstallationNumber.equals("")) && 
										(regact.strIMEI == null || regact.strIMEI.equals(""))))
				{
					logger.writeLog("Reading license info failed.");
					status.iStatusCode = 24; 
		            status.strDescription = "Reading license info failed.";
				}
				else
				{
					// KeyDeriver combines IMEI, installation number and a default key. A null
					// result means no key could be built, which is reported as code 24.
					String compoundKey = KeyDeriver.deriveKey(regact.strIMEI,regact.strInstallationNumber,"DEFAULT-KEY-PLACEHOLDER");
					if(compoundKey == null)
					{
						logger.writeLog("Invalid imei/inst no.");
						status.iStatusCode = 24;
			            status.strDescription = "Invalid IMEI/installation no/default key.";						
					}
					else
					{		
						Decryptor decryptObj = new Decryptor(compoundKey);
						// decrypt returns null when the reply cannot be decrypted with this device
						// key. That case is reported as code 18.
						String strDecrytpedResponse = decryptObj.decrypt(responseFromServer);
						if(strDecrytpedResponse == null)
						{
							logger.writeLog("Email id update response decryption failed.");
							status.iStatusCode = 18;
				            status.strDescription = "Response decryption is failed.";
						}
						else
						{
							try
							{
								// Only the leading marker is tested; any text after YES* is not
								// read.
								if(strDecrytpedResponse.startsWith("YES*"))
								{
									// The record is reloaded so that the email saved by the
									// request step is the value now in registerInfo.
									if(!loadRegisterInfo())
									{
										logger.writeLog("Reading license info failed.");
										status.iStatusCode = 20; 
							            status.strDescription = "Reading license info failed.";
									}
									else
									{
										//old license file will be removed.
										if(FileIO.FileExists(registerInfoFilePath)){
											// The registration record file is removed once its
											// contents are in memory. From here on the in-memory
											// registerInfo is the only copy of its data.
											FileIO.DeleteFile(registerInfoFilePath);
										}

										if(registerInfo == null || registerInfo.strEmailID == null || registerInfo.strEmailID.equals("") )
										{
											logger.writeLog("Reading license info failed.");
											status.iStatusCode = 20; 
								            status.strDescription = "Reading license info failed.";
										}
										else
										{
											Scanchk scanChkObj = buildScanchk();
											if((scanChkObj == null) )                           
											{
												logger.writeLog("Reading license info failed.");
												status.iStatusCode = 22; 
									            status.strDescription = "Reading license info failed.";
											}
											else
											{
												if(!registerInfo.strEmailID.equals(scanChkObj.strEmailID))
												{
													scanChkObj.strEmailID = registerInfo.strEmailID;
												    if(!saveScanchk(scanChkObj)){
												    	logger.writeLog("Writing license info failed.");
														status.iStatusCode = 21; 
											            status.strDescription = "Writing license info failed.";
											            return emailUpdated;
												    }
												}
												// A successful update deletes the activation log, so
												// the lines logged during this exchange are removed
												// with it.
												String actmodlogfilename = new StringBuffer().append(filePath).append("actmod.log").toString();
												if(FileIO.FileExists(actmodlogfilename))
												{													
										        	FileIO.DeleteFile(actmodlogfilename);
										        }
										        status.iStatusCode = 25;
										        status.strDescription = "Email id is updated at server.";
										        emailUpdated = true;
											}
										}
									}										        
						        }
								else if(strDecrytpedResponse.startsWith("NO*"))//check for failure
								{
									logger.writeLog("Email id is not updated at server.");
									status.iStatusCode = 26;
							        status.strDescription = "Email id is not updated at server.";
								}
								else // neither YES* nor NO*  is failure case
								{
									logger.writeLog("Invalid response for update email id.");
									status.iStatusCode = 16; 
							        status.strDescription = "Invalid response is received from server.";
								}
							}
							catch(Exception e)
							{
								// An exception while handling the reply gives code 0, with the
								// exception text in the description.
								logger.writeLog("Exception in update email id: " + e);
								status.iStatusCode = 0;
								status.strDescription = "Exception: " + e;
							}
						}
					}
				}
			}
		}
		return emailUpdated; 
	}

	/**
	 * Same steps as SetEmailId, applied to the mobile number. YES* reloads the record, removes the
	 * record file, builds the Scanchk object and returns true with code 37. NO* gives 38, other
	 * text 16. createRegact needs registerInfo already set on this instance.
	 */
	public boolean SetMobileNumber(String responseFromServer, RegisterStatus status)
	{ 
		boolean mobnoUpdated = false;
		LogWriter logger = new LogWriter(filePath,"actmod.log");
		if( status != null )
		{
			if(responseFromServer == null || responseFromServer.equals(""))
			{
				status.iStatusCode = 5;
		        status.strDescription = "Invalid parameter responseFromServer.";
			}
			else
			{
				logger.writeLog("Update Mobile number response: " + responseFromServer);
				Regact regact = createRegact();
				
				if(regact == null ||
						((regact.strInstallationNumber == null || regact.strInstallationNumber.equals("")) && 
										(regact.strIMEI == null || regact.strIMEI.equals(""))))
				{
					logger.writeLog("Reading license info failed.");
					status.iStatusCode = 24; 
		            status.strDescription = "Reading license info failed.";
				}
				else
				{
					String compoundKey = KeyDeriver.deriveKey(regact.strIMEI,regact.strInstallationNumber,"DEFAULT-KEY-PLACEHOLDER");
					if(compoundKey == null)
					{
						logger.writeLog("Invalid imei/inst no.");
						status.iStatusCode = 24;
			            status.strDescription = "Invalid IMEI/installation no/default key.";						
					}
					else
					{		
						Decryptor decryptObj = new Decryptor(compoundKey);
						String strDecrytpedResponse = decryptObj.decrypt(responseFromServer);
						if(strDecrytpedResponse == null)
						{
							logger.writeLog("Mobile number update response decryption failed.");
							status.iStatusCode = 18;
				            status.strDescription = "Response decryption is failed.";
						}
						else
						{
							try
							{
								if(strDecrytpedResponse.startsWith("YES*"))
								{
									if(!loadRegisterInfo())
									{
										logger.writeLog("Reading license info failed.");
										status.iStatusCode = 20; 
							            status.strDescription = "Reading license info failed.";
									}
									else
									{
										//old license file will be removed.
										if(FileIO.FileExists(registerInfoFilePath)){
											FileIO.DeleteFile(registerInfoFilePath);
										}
									
										// A reloaded record without a mobile number is reported as
										// a read failure (code 20), even though the load itself
										// succeeded.
										if(registerInfo == null || registerInfo.strMobileNumber== null || registerInfo.strMobileNumber.equals("") )
										{
											logger.writeLog("Reading license info failed.");
											status.iStatusCode = 20; 
								            status.strDescription = "Reading license info failed.";
										}
										else
										{
											Scanchk scanChkObj = buildScanchk();
											if((scanChkObj == null) )                           
											{
												logger.writeLog("Reading license info failed.");
												status.iStatusCode = 22; 
									            status.strDescription = "Reading license info failed.";
											}
											else
											{
												if(!registerInfo.strMobileNumber.equals(scanChkObj.strMobileNumber))
												{
													scanChkObj.strMobileNumber = registerInfo.strMobileNumber;
												    if(!saveScanchk(scanChkObj)){
												    	logger.writeLog("Writing license info failed.");
														status.iStatusCode = 21; 
											            status.strDescription = "Writing license info failed.";
											            return mobnoUpdated;
												    }
												}
												String actmodlogfilename = new StringBuffer().append(filePath).append("actmod.log").toString();
												if(FileIO.FileExists(actmodlogfilename))
												{													
										        	FileIO.DeleteFile(actmodlogfilename);
										        }
												status.iStatusCode = 37;
												status.strDescription = "Mobile Number is updated at server.";
										        mobnoUpdated = true;
											}
										}
									}										        
						        }
								else if(strDecrytpedResponse.startsWith("NO*"))//check for failure
								{
									logger.writeLog("Mobile number is not updated at server.");
									status.iStatusCode = 38;
							        status.strDescription = "Mobile number is not updated at server.";
								}
								else // neither YES* nor NO*  is failure case
								{
									logger.writeLog("Invalid response for update mobile number");
									status.iStatusCode = 16; 
							        status.strDescription = "Invalid response is received from server.";
								}
							}
							catch(Exception e)
							{
								logger.writeLog("Exception in update mobile number: " + e);
								status.iStatusCode = 0;
								status.strDescription = "Exception: " + e;
							}
						}
					}
				}
			}
		}
		return mobnoUpdated; 
	}
	
	/**
	 * Handles the reply to GetLocationRequest and, unlike the other update handlers, writes
	 * nothing to the log. YES* deletes the registration record file and the log and returns true
	 * with code 36. NO* gives 26 and other text 16. The location values themselves were saved by
	 * the request step and are not touched here.
	 */
	public boolean SetLocation(String responseFromServer, RegisterStatus status)
	{ 
		boolean locUpdated = false;
		if( status != null )
		{
			if(responseFromServer == null || responseFromServer.equals(""))
			{
				status.iStatusCode = 5;
		        status.strDescription = "Invalid parameter responseFromServer.";
			}
			else
			{
				Regact regact = createRegact();
				
				if(regact == null ||
						((regact.strInstallationNumber == null || regact.strInstallationNumber.equals("")) && 
										(regact.strIMEI == null || regact.strIMEI.equals(""))))
				{
					status.iStatusCode = 24; 
		            status.strDescription = "Reading license info failed.";
				}
				else
				{
					String compoundKey = KeyDeriver.deriveKey(regact.strIMEI,regact.strInstallationNumber,"DEFAULT-KEY-PLACEHOLDER");
					if(compoundKey == null)
					{
						status.iStatusCode = 24;
			            status.strDescription = "Invalid IMEI/installation no/default key.";						
					}
					else
					{
						Decryptor decryptObj = new Decryptor(compoundKey);
						String strDecrytpedResponse = decryptObj.decrypt(responseFromServer);
						if(strDecrytpedResponse == null)
						{
							status.iStatusCode = 18;
				            status.strDescription = "Response decryption is failed.";
						}
						//checking for response
						else
						{
							try
							{
								if(strDecrytpedResponse.startsWith("YES*"))
								{
									// Deleting the record file removes the saved city, state,
									// country and flags together with everything else in that
									// record.
									if( FileIO.FileExists(registerInfoFilePath))
										FileIO.DeleteFile(registerInfoFilePath);	

								    String actmodlogfilename = new StringBuffer().append(filePath).append("actmod.log").toString();
									if(FileIO.FileExists(actmodlogfilename))
										FileIO.DeleteFile(actmodlogfilename);	

									status.iStatusCode = 36;
							        status.strDescription = "location is updated at server.";
								    locUpdated = true;
								} 
								else if(strDecrytpedResponse.startsWith("NO*"))
								{
									status.iStatusCode = 26;
							        status.strDescription = "Location  is not updated at server.";
								}
								else
								{
									status.iStatusCode = 16; 
							        status.strDescription = "Invalid response is received from server.";
								}
							}
							catch(Exception e)
							{
								status.iStatusCode = 0;
								status.strDescription = "Exception: " + e;
							}
						}
					}
				}
			}
		}
		return locUpdated; 
	}
	
	/**
	 * Builds an encrypted request carrying product key, GCM id, installation number, IMEI and
	 * email. The GCM id is not stored locally. The email comes from buildScanchk, which copies it
	 * from registerInfo, so the Scanchk file must be readable but its own stored email is not the
	 * value sent. Codes: 5 for an empty id, 24 for missing license data, 22 when Scanchk is
	 * unreadable, 0 when building fails, 1 on success.
	 */
	public String GetGCMIdUpdateRequest(String strGCMId , RegisterStatus status)
	{
		String gcmIdRequest = null;
		LogWriter logger = new LogWriter(filePath,"actmod.log");
		if( status != null )
		{
			if((strGCMId == null || strGCMId.equals("")))
			{
				logger.writeLog("Invalid GCM Id.");
				status.iStatusCode = 5;
 		        status.strDescription = "Invalid parameter GCM id.";
			}
			else
			{
				// createRegact reads the registerInfo field, so registration data must already be
				// loaded or assigned on this instance.
				Regact regactObj = createRegact();
				
				if(regactObj == null ||  regactObj.strProductKey == null || regactObj.strProductKey.equals("") ||
						(regactObj.strInstallationNumber == null || regactObj.strInstallationNumber.equals("")))
				{
					logger.writeLog("Reading license info failed.");
					status.iStatusCode = 24;
		            status.strDescription = "Reading license information failed.";
				}
				else
				{
					// buildScanchk returns null when the Scanchk record cannot be read. That is
					// reported here as code 22.
					Scanchk scanChkObj = buildScanchk(); 
					if(scanChkObj == null )
					{
						logger.writeLog("Reading license info failed.");
						status.iStatusCode = 22;
		                status.strDescription = "Reading license information failed.";
					}
					else
					{
						// request token ids, one for each value below, in the same order
						int tokenIds[] = {3, 28, 1, 5, 14};
						Object dataElements[] = {regactObj.strProductKey, strGCMId, regactObj.strInstallationNumber, regactObj.strIMEI, scanChkObj.strEmailID};
						
						gcmIdRequest = constructRequest(tokenIds, dataElements);
					    if(gcmIdRequest == null)
						{
					    	logger.writeLog("Constructing gcm id update request failed.");
							status.iStatusCode = 0;
							status.strDescription = "Constructing request failed.";
						}
						else
						{
							status.iStatusCode = 1;
							status.strDescription = "Success.";									
							logger.writeLog("GCM Id update request: " + gcmIdRequest);
						}
					}
				}
			}
		}
		return gcmIdRequest;	
	}
		
	/**
	 * Decrypts the reply to GetGCMIdUpdateRequest. YES* deletes the log and returns true with code
	 * 28. NO* also deletes the log but returns false with code 29. Other text gives 16. No local
	 * record is changed.
	 */
	public boolean SetGCMId(String responseFromServer, RegisterStatus status)
	{ 
		boolean gcmIdUpdated = false;
		LogWriter logger = new LogWriter(filePath,"actmod.log");
		if( status != null )
		{
			if(responseFromServer == null || responseFromServer.equals(""))
			{
				logger.writeLog("Invalid update gcm id response.");
				status.iStatusCode = 5;
	            status.strDescription = "Invalid parameter responseFromServer.";
			}
			else 
			{
				logger.writeLog("Update gcm id response: " + responseFromServer);
				Regact regact = createRegact();
				if(regact == null ||
						((regact.strInstallationNumber == null || regact.strInstallationNumber.equals("")) &&
										(regact.strIMEI == null || regact.strIMEI.equals(""))))
				{
					logger.writeLog("Reading license info failed.");
					status.iStatusCode = 24;
		            status.strDescription = "Reading license info failed.";
				}
				else
				{
					String compoundKey = KeyDeriver.deriveKey(regact.strIMEI,regact.strInstallationNumber,"DEFAULT-KEY-PLACEHOLDER");
					if(compoundKey == null)
					{
						logger.writeLog("Invalid imei/inst no.");
						status.iStatusCode = 24;
			            status.strDescription = "Invalid IMEI/installation no/default key.";						
					}
					else
					{		
						Decryptor decryptObj = new Decryptor(compoundKey);
						String strDecrytpedResponse = decryptObj.decrypt(responseFromServer);
						if(strDecrytpedResponse == null)
						{
							logger.writeLog("Update gcm id response decryption failed.");
							status.iStatusCode = 18;
				            status.strDescription = "Response decryption is failed.";
						}
						else
						{
							try
							{
								if(strDecrytpedResponse.startsWith("YES*"))
								{
							 		String actmodlogfilename = new StringBuffer().append(filePath).append("actmod.log").toString();
									if(FileIO.FileExists(actmodlogfilename))
									{							
										FileIO.DeleteFile(actmodlogfilename);
									}
									status.iStatusCode = 28;
							        status.strDescription = "GCM id is updated at server.";
							        gcmIdUpdated = true;
								}
								else if(strDecrytpedResponse.startsWith("NO*"))//check for failure
								{
									logger.writeLog("GCM id is not updated at server.");
									String actmodlogfilename = new StringBuffer().append(filePath).append("actmod.log").toString();
									if(FileIO.FileExists(actmodlogfilename)) 
										FileIO.DeleteFile(actmodlogfilename);
									status.iStatusCode = 29;
							        status.strDescription = "GCM id is not updated at server.";
								}
								else // neither YES* nor NO*  is failure case
								{
									logger.writeLog("Invalid update gcm id response.");
									status.iStatusCode = 16; 
							        status.strDescription = "Invalid response is received from server.";
								}
							}
							catch(Exception e)
							{
								logger.writeLog("Exception in update gcm id: " + e);
								status.iStatusCode = 0;
							    status.strDescription = "Exception: " + e;
							}
						}
					}
				}
			}
		}
		return gcmIdUpdated; 
	}
	
	/**
	 * Builds PK, QV, IN and IMEI into an encrypted request for the given build version. The
	 * version is not saved locally. Codes: 5 for empty input, 24 when the product key or
	 * installation number is missing, 0 when building fails, 1 on success.
	 */
	public String GetBuildVersionUpdateRequest(String strBuildversion , RegisterStatus status)
	{
		String gcmIdRequest = null;
		LogWriter logger = new LogWriter(filePath,"actmod.log");
		if( status != null )
		{
			if((strBuildversion == null || strBuildversion.equals("")))
			{
				logger.writeLog("Invalid build version.");
				status.iStatusCode = 5;
 		        status.strDescription = "Invalid parameter build version.";
			}
			else
			{
				Regact regactObj = createRegact();
				
				if(regactObj == null ||  regactObj.strProductKey == null || regactObj.strProductKey.equals("") ||
						(regactObj.strInstallationNumber == null || regactObj.strInstallationNumber.equals("")))
				{
					logger.writeLog("Reading license info failed.");
					status.iStatusCode = 24;
		            status.strDescription = "Reading license information failed.";
				}
				else
				{
					// request token ids, one for each value below, in the same order
					int tokenIds[] = {3, 16, 1, 5};
					Object dataElements[] = {regactObj.strProductKey, strBuildversion, regactObj.strInstallationNumber, regactObj.strIMEI};
					
					gcmIdRequest = constructRequest(tokenIds, dataElements);
				    if(gcmIdRequest == null)
					{
				    	logger.writeLog("Constructing update build version request failed.");
						status.iStatusCode = 0;
						status.strDescription = "Constructing request failed.";
					}
					else
					{
						status.iStatusCode = 1;
						status.strDescription = "Success.";									
						logger.writeLog("Update build version request: " + gcmIdRequest);
					}
				}
			}
		}
		return gcmIdRequest;	
	}
	
	/**
	 * Decrypts the reply to GetBuildVersionUpdateRequest. YES* deletes the log and returns true
	 * with code 31, NO* gives 32 and other text 16. No record is changed.
	 */
	public boolean SetBuildVersion(String responseFromServer, RegisterStatus status)
	{ 
		boolean versionUpdated = false;
		LogWriter logger = new LogWriter(filePath,"actmod.log");
		if( status != null )
		{
			if(responseFromServer == null || responseFromServer.equals(""))
			{
				logger.writeLog("Invalid update build version response.");
				status.iStatusCode = 5;
	            status.strDescription = "Invalid parameter responseFromServer.";
			}
			else 
			{
				logger.writeLog("Update build version response: " + responseFromServer);
				Regact regact = createRegact();
				if(regact == null ||
						((regact.strInstallationNumber == null || regact.strInstallationNumber.equals("")) &&
										(regact.strIMEI == null || regact.strIMEI.equals(""))))
				{
					logger.writeLog("Reading license info failed.");
					status.iStatusCode = 24;
		            status.strDescription = "Reading license info failed.";
				}
				else
				{
					String compoundKey = KeyDeriver.deriveKey(regact.strIMEI,regact.strInstallationNumber,"DEFAULT-KEY-PLACEHOLDER");
					if(compoundKey == null)
					{
						logger.writeLog("Invalid imei/inst no.");
						status.iStatusCode = 24;
			            status.strDescription = "Invalid IMEI/installation no/default key.";						
					}
					else
					{		
						Decryptor decryptObj = new Decryptor(compoundKey);
						String strDecrytpedResponse = decryptObj.decrypt(responseFromServer);
						if(strDecrytpedResponse == null)
						{
							logger.writeLog("Update build version response decryption failed.");
							status.iStatusCode = 18;
				            status.strDescription = "Response decryption is failed.";
						}
						else
						{
							try
							{
								if(strDecrytpedResponse.startsWith("YES*"))
								{
							 		String actmodlogfilename = new StringBuffer().append(filePath).append("actmod.log").toString();
									if(FileIO.FileExists(actmodlogfilename))
									{							
										FileIO.DeleteFile(actmodlogfilename);
									}
									status.iStatusCode = 31;
							        status.strDescription = "Build Version is updated at server.";
							        versionUpdated = true;
								}
								else if(strDecrytpedResponse.startsWith("NO*"))//check for failure
								{
									logger.writeLog("Build version is not updated at server.");
									status.iStatusCode = 32;
							        status.strDescription = "Build version is not updated at server.";
								}
								else // neither YES* nor NO*  is failure case
								{
									logger.writeLog("Invalid response is received from server.");
									status.iStatusCode = 16; 
							        status.strDescription = "Invalid response is received from server.";
								}
							}
							catch(Exception e)
							{
								logger.writeLog("Exception in update build version: " + e);
								status.iStatusCode = 0;
							    status.strDescription = "Exception: " + e;
							}
						}
					}
				}
			}
		}
		return versionUpdated; 
	}

	/**
	 * Constructs a extend subscription request.
	 * @param iOfferId - offer id.
	 * @param iPeriodInMonths - period in months.
	 * @param status - status.
	 * @return returns extend subscription validation request. If request is not formed returns null.  
	 */
	public String GetExtendSubscriptionRequest(int iOfferId, int iPeriodInMonths, RegisterStatus status) {
		// Builds the request that asks the server to extend the subscription. The fields are PK,
		// OFR (offer), MT (months), IN, TR (free-trial flag) and, when present, IMEI. For example,
		// offer 7 and 12 months on a full build give PK=..&OFR=7&MT=12&IN=..&TR=0&IMEI=.. before
		// encryption.
		String strReq = null;
		LogWriter logger = new LogWriter(filePath, "actmod.log");
		if (status == null) {
			return strReq;		
		}
		
		// Both numeric arguments must be positive; zero or a negative value gives code 5.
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
		// createRegact reads registerInfo, so the method also stops with code 24 when no
		// registration data is loaded on this instance.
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
		// TR is 1 for a free-trial build and 0 otherwise. IsFreeTrialBuild may write into status,
		// and the success path overwrites that later.
		if (infoRI.IsFreeTrialBuild(status)) {
			strFreeTrialFlag = "1";
		}
		else {
			strFreeTrialFlag = "0";
		}

		// request field ids, matched by position with the values
		int[] keyList = {3, 29, 30, 1, 31};
		Object[] valueList = {regAct.strProductKey,String.valueOf(iOfferId),String.valueOf(iPeriodInMonths), regAct.strInstallationNumber,strFreeTrialFlag};

		// IMEI is sent as a sixth pair only when it is non-empty. A null IMEI would be skipped by
		// constructRequest anyway, so the check mainly keeps an empty IMEI= pair out of the
		// request.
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
		// Applies the server reply to an extend-subscription request. The reply has the form
		// YES*<date>*...; the date field is reordered into the stored layout and saved into a
		// license rebuilt from registerInfo. Codes: 5 for bad input, 24 for missing identifiers or
		// key, 18 for decryption failure, 16 for an unexpected reply, 23 when saving fails, 0 on
		// an exception, 30 when the offer was already applied, 1 on success.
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

		// Only null is rejected; an empty reply goes on to decryption.
		if (strResponseFromServer == null) {
			logger.writeLog("Invalid extend subscription response.");
			status.iStatusCode = 5;
			status.strDescription = "Null parameter responseFromServer.";
			return bResult;		
		}
		logger.writeLog("Extend subscription response: " + strResponseFromServer);
		Regact regAct = null;
		regAct = createRegact();
		// Because && binds tighter than ||, this fails only when regAct is null or when both the
		// installation number and the IMEI are missing.
		if (regAct == null || !(regAct.strInstallationNumber != null &&  !regAct.strInstallationNumber.equals("")) && !(regAct.strIMEI != null &&  !regAct.strIMEI.equals("")) ) {
			logger.writeLog("Reading license info failed.");
			status.iStatusCode = 24;
			status.strDescription = "Reading license info failed.";
			return bResult;		
		}

		String strIMEI = regAct.strIMEI;
		String strInstallationNumber = regAct.strInstallationNumber;

		// The reply key is derived from the IMEI and installation number of the license rebuilt
		// from registerInfo.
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
			// A reply saying the offer was already applied still returns true, with code 30, after
			// deleting the log. The license is not changed.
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

			// Any other reply that does not start with YES* is rejected with code 16.
			if (strDecResFromServer.startsWith("YES*") == false) {
				logger.writeLog("Invalid response is received from server.");
				status.iStatusCode = 16;
				status.strDescription = "Invalid response is received from server.";
				return bResult;		
			}

			// Drops the four characters of YES*, so the date field starts at index 0.
			strDecResFromServer = strDecResFromServer.substring(4);

			// The date field ends at the next '*'. Without one the reply is rejected with code 16.
			int pos = strDecResFromServer.indexOf('*');		
			if (-1 == pos) {
				logger.writeLog("Invalid extend subscription response.");
				status.iStatusCode = 16;
				status.strDescription = "Invalid response from server.";
				return bResult;		
			}

			// Characters 8-9, 5-6 and 2-3 of the field are picked, in that order. For a field laid
			// out as YYYY-MM-DD this gives DDMMYY, the form that ExtendFreeTrialSubscriptionPeriod
			// parses. A field shorter than ten characters throws StringIndexOutOfBoundsException,
			// which is caught below with code 0.
			String strResponse = strDecResFromServer.substring(0, pos);
			StringBuffer strExpDate = new StringBuffer();

			strExpDate.append(String.valueOf(strResponse.charAt(8)));
			strExpDate.append(String.valueOf(strResponse.charAt(9)));
			strExpDate.append(String.valueOf(strResponse.charAt(5)));
			strExpDate.append(String.valueOf(strResponse.charAt(6)));
			strExpDate.append(String.valueOf(strResponse.charAt(2)));
			strExpDate.append(String.valueOf(strResponse.charAt(3)));			

			// regAct was built by createRegact from registerInfo, so saveRegact writes those
			// registration fields together with the new expiry date.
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

		// Success is reported only after the save; the log is then deleted.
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
		// Adds iPeriodInMonths to the expiry date locally, with no server reply, and saves the
		// license. iOfferId is only checked to be positive. The expiry is read as DDMMYY with the
		// century fixed at 20. Codes: 5 for bad arguments, 24 when no expiry date is available, 23
		// when saving fails, 1 on success.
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
		// createRegact does not set strExpiryDate, so the value checked here is whatever the new
		// Regact holds by default.
		if (regAct == null || !(regAct.strExpiryDate != null &&  !regAct.strExpiryDate.equals(""))) {
			logger.writeLog("Reading license info failed.");
			status.iStatusCode = 24;
			status.strDescription = "Reading license info failed.";
			return bResult;		
		}

		String strExpiryDate = regAct.strExpiryDate;

		// A short or non-numeric date throws here (StringIndexOutOfBoundsException or
		// NumberFormatException), and nothing in this method catches it.
		int iDate = Integer.parseInt(strExpiryDate.substring(0, 2));
		int iMonth = Integer.parseInt(strExpiryDate.substring(2, 4));
		int iYear = Integer.parseInt("20" + strExpiryDate.substring(4,6));

		Calendar cal = Calendar.getInstance();
		// Calendar months are zero-based, hence iMonth - 1 here and + 1 when the month is read
		// back.
		cal.set(iYear, iMonth - 1, iDate);
		// Calendar.add clamps the day to the length of the target month, so day 31 plus one month
		// into a 30-day month becomes day 30. Months past 12 carry into the year.
		cal.add(Calendar.MONTH, iPeriodInMonths);

		iDate = cal.get(Calendar.DATE);
		iMonth = cal.get(Calendar.MONTH) +  1;
		// Only the last two digits of the year are kept, matching the DDMMYY layout used for the
		// stored expiry.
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
		// Builds the market registration request after checking the caller's data. The fields are
		// UID, EP (expiry period) and BC, then IMEI and SN when present, then PT from the product
		// copy type, all encrypted with the fixed key. Codes: 5 for invalid fields, 13 for a
		// non-positive expiry period, 19 when saving fails, 0 on an exception, 17 when encryption
		// fails, 1 on success.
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

		// Only registration type 5 is accepted here. SetRegistrationData treats 5 and 6 as the
		// types that require a market-locked key.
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

		// bc must be non-blank. It is logged and later sent as BC.
		if (objRegisterInfo.bc == null || objRegisterInfo.bc.trim().equals("")) {
			logger.writeLog("Invalid param bc.");
			status.iStatusCode = 5;
			status.strDescription = "Invalid parameter bc.";			
			return strMarketRegiRequest;
		}
		logger.writeLog("bc: " + objRegisterInfo.bc);

		// The expiry period must be positive; zero or a negative value gives code 13.
		if (objRegisterInfo.iExpiryPeriod <= 0) {
			logger.writeLog("Invalid exp period: " + objRegisterInfo.iExpiryPeriod);			
			status.iStatusCode = 13;
			status.strDescription = "Invalid Expiry Period. ExpiryPeriod=" + objRegisterInfo.iExpiryPeriod;
			return strMarketRegiRequest;
		}

		// The caller's object becomes the shared registerInfo and is saved before the request is
		// built, so that ValidateMarketRegistration can reload it from the record file.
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
			// bc goes through String.valueOf, which differs from plain concatenation only for
			// null, and null is already excluded above.
			strMarketRegiRequestBuff = new StringBuffer("UID=" + registerInfo.strUID + 
					"&EP=" + String.valueOf(registerInfo.iExpiryPeriod) +
					"&BC=" + String.valueOf(registerInfo.bc));
	
			if (registerInfo.strIMEI != null) {
				strMarketRegiRequestBuff.append("&IMEI=" + registerInfo.strIMEI);
			}
	
			if (registerInfo.strSIMNumber != null) {
				strMarketRegiRequestBuff.append("&SN=" + registerInfo.strSIMNumber);
			}
	
			// Copy types M, N, P, Q, R and S map to PT values 1 to 6, the same table as
			// toPlanDigit. Any other type returns null after logging, and the status then holds
			// whatever GetProductCopyType left in it.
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

		// The request is encrypted with the fixed key, not with a key derived from IMEI and
		// installation number.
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
		// Builds the market renewal request for an activated copy. The caller's object must be
		// type 6 and carries the fields sent: PK (dashes removed) and IN, then IMEI, SN, MN, BT
		// and WF when present. Codes: 5 for bad input or a missing path, 4 when not activated, 24
		// when there is no installation number, 19 when saving fails, 0 on an exception, 17 when
		// encryption fails, 1 on success.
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
		// A renewal needs an activated copy. Only then does the caller's object become
		// registerInfo, so a rejected call leaves the previous registerInfo in place.
		if (infoRI.IsActivated("", 5, status)) {
			registerInfo = objRenewalInfo;
		} else {
			logger.writeLog("Product is not activated.");
			status.iStatusCode = 4;
			status.strDescription = "Product is not activated.";
			return strMktRenewalRequest;	
		}

		Regact objRegact = null;
		// createRegact builds from the registerInfo just assigned, so the installation number
		// checked and copied below is the one the caller's object already carried.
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
			// Dashes are stripped from the product key. A null key makes removeChar return null,
			// and the concatenation then sends the text null.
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

		// The request is encrypted with the fixed key; on success the encrypted text is also
		// logged.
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

    /**
     * Method ValidateMarketRenewal. This will parse the market renewal response from server. Update the license file if market renewal is completed successfully.
     * 
     * @param strResponseFromServer --
     *            String containing encrypted market renewal info.
     * @param stRegStatus --
     *            Status structure for listing any error occurred.
     * @return RenewalType[] -- Array of structure RenewalType containing renewal specific info.
     */
    public RenewalType[] ValidateMarketRenewal(String strResponseFromServer, RegisterStatus stRegStatus) {

        String strInstNo = null;
        Regact regact = null;
        Scanchk scanchk = null;
        String strExpiryDate = null;
        String strCryptKey = null;

        LogWriter log = new LogWriter(filePath, "actmod.log");
        // If stRegStatus is null just return.
        if (stRegStatus == null) {
            return null;
        }

        // If strResponseFromServer is null, then return error status response
        // code.
        if (strResponseFromServer == null) {
            log.writeLog("Invalid param response from server.");
            stRegStatus.iStatusCode = 5;
            stRegStatus.strDescription = "Invalid parameter strResponseFromServer.";
            return null;
        } else {
            log.writeLog("Mkt renewal response: " + strResponseFromServer);
        }

        // Loading the record fills registerInfo, which createRegact, buildScanchk and the key
        // derivation below all read.
        if (!loadRegisterInfo()) {
            log.writeLog("Reading config file failed.");
            stRegStatus.iStatusCode = 20;
            stRegStatus.strDescription = "Reading registration info from config file failed.";
            return null;
        }

        // Check installation no.
        regact = createRegact();
        if (regact == null || regact.strInstallationNumber == null) {
            log.writeLog("Reading config/license file failed.");
            stRegStatus.iStatusCode = 24;
            stRegStatus.strDescription = "Reading config file is failed.";
            return null;
        }

        // buildScanchk supplies the mobile number that the ActWithin10Days branch compares
        // against; it comes from the loaded registerInfo.
        if ((scanchk = buildScanchk()) == null) {
            log.writeLog("Reading config/license file failed.");
            stRegStatus.iStatusCode = 22;
            stRegStatus.strDescription = "Reading config file is failed.";
            return null;
        }

        // Build the key to use in the decryptor.
        strCryptKey = KeyDeriver.deriveKey(registerInfo.strIMEI, regact.strInstallationNumber, "DEFAULT_KEY_PLACEHOLDER");
        // The key combines the loaded IMEI with the installation number from createRegact, which
        // is itself the record's strINo.
        if (strCryptKey == null) {
            log.writeLog("Invalid imei/inst no.");
            stRegStatus.iStatusCode = 0;
            stRegStatus.strDescription = "Invalid IMEI/installation no/default key.";
            return null;
        }

        // Get decryptor instance for decrypting market response using strCryptKey as key.
        Decryptor decr = new Decryptor(strCryptKey);
        // The code is reset to 0 here, so branches below that set only a description, such as
        // NotAllowed or the exception paths, report code 0.
        stRegStatus.iStatusCode = 0;
        // Decrypt the market renewal response.
        String mktRenewalResponse = decr.decrypt(strResponseFromServer);
        if (mktRenewalResponse == null) {
            log.writeLog("Decrypting mkt renewal response failed.");
            stRegStatus.iStatusCode = 18;
            stRegStatus.strDescription = "Response decryption is failed.";
            return null;
        } else if (mktRenewalResponse.equals("")) {
            log.writeLog("Empty mkt renewal response.");
            stRegStatus.iStatusCode = 16;
            stRegStatus.strDescription = "Response is empty.";
            return null;
        }
        if (mktRenewalResponse.startsWith("YES*NotAllowed*")) {
            log.writeLog("Mkt renewal not is allowed.");
            stRegStatus.strDescription = "Renewal is not allowed.";
            return null;
        } else if (mktRenewalResponse.startsWith("YES*ActWithin10Days*")) {
            String strExp = null;
            try {
                strExp = new String(mktRenewalResponse.substring("YES*ActWithin10Days*".length()));
                int iIndex = strExp.indexOf('*');
                if (-1 == iIndex) {
                    log.writeLog("Invalid mkt renewal response.");
                    stRegStatus.iStatusCode = 16;
                    stRegStatus.strDescription = "Invalid response.";
                    return null;
                }
                strInstNo = strExp.substring(0, iIndex);
                // The installation number must equal the local one, so a reply addressed to
                // another copy is rejected.
                if (strInstNo == null || !regact.strInstallationNumber.equals(strInstNo)) {
                    log.writeLog("Invalid inst no. in mkt renewal response.");
                    stRegStatus.iStatusCode = 16;
                    stRegStatus.strDescription = "Invalid installation no. in response.";
                    return null;
                }
                strExp = strExp.substring(++iIndex);
                iIndex = strExp.indexOf('*');
                if (-1 == iIndex) {
                    log.writeLog("No exp date in mkt renewal response.");
                    stRegStatus.iStatusCode = 16;
                    stRegStatus.strDescription = "Invalid response.";
                    return null;
                }
                strExpiryDate = strExp.substring(0, iIndex);
                if (strExpiryDate == null || strExpiryDate.length() != 10) {
                    log.writeLog("Invalid exp date in mkt renewal resposne.");
                    stRegStatus.iStatusCode = 16;
                    stRegStatus.strDescription = "Invalid expiry date in response.";
                    return null;
                }
                strExp = strExp.substring(++iIndex);
                iIndex = strExp.indexOf('*');
                if (-1 == iIndex) {
                    log.writeLog("No mob no. in mkt renewal response.");
                    stRegStatus.iStatusCode = 16;
                    stRegStatus.strDescription = "Invalid response.";
                    return null;
                }
                strInstNo = strExp.substring(0, iIndex);
                // The mobile field is compared with Scanchk's number, which buildScanchk copied
                // from registerInfo. The variable strInstNo is reused to hold the mobile field.
                if (strInstNo == null || !strInstNo.equals(scanchk.strMobileNumber)) {
                    log.writeLog("Invalid mob no. in mkt renewal response.");
                    stRegStatus.iStatusCode = 16;
                    stRegStatus.strDescription = "Invalid mobile no. in response.";
                    return null;
                }
                // Characters 8-9, 5-6 and 2-3 give DDMMYY from a YYYY-MM-DD style field, which is
                // the layout the license stores.
                String strConv = new String(strExpiryDate.charAt(8) + "" + strExpiryDate.charAt(9) + strExpiryDate.charAt(5) + strExpiryDate.charAt(6)
                        + strExpiryDate.charAt(2) + strExpiryDate.charAt(3));
                if (regact.strExpiryDate == null || !strConv.equals(regact.strExpiryDate)) {
                    regact.strExpiryDate = strConv;
                    if (!saveRegact(regact)) {
                        log.writeLog("Updating license info for mkt renewal failed.");
                        stRegStatus.iStatusCode = 23;
                        stRegStatus.strDescription = "Updating license information is failed.";
                        return null;
                    }
                    // The path is built by plain concatenation, so it names a file inside filePath
                    // only when filePath ends with a separator. On success this call's log lines
                    // are deleted.
                    String strFile = new String(filePath + "actmod.log");
                    if (FileIO.FileExists(strFile)) {
                        FileIO.DeleteFile(strFile);
                    }
                    stRegStatus.iStatusCode = 11;
                    stRegStatus.strDescription = "Activation information is updated.";
                    return null;
                }
            } catch (Exception ex) {
                log.writeLog("Exception in mkt renewal: " + ex);
                stRegStatus.strDescription = "Exception occurred. " + ex;
                return null;
            }
            log.writeLog("Mkt renewal withing 10 days.");
            stRegStatus.iStatusCode = 7;
            stRegStatus.strDescription = "Activation within 10 days is not allowed.";
            return null;
        } else if (mktRenewalResponse.startsWith("YES*OK*"))
        /*
         * YES*OK*<InstallationID>*<mobileNumber>*<no of renewal(s)>*<serial> *<shortDesc>* <desc>…..
         */
        {
            String strExp = null;
            try {
                // Strips YES*OK*. The remaining fields are taken one '*' at a time, and each
                // substring call moves past the separator just found.
                strExp = new String(mktRenewalResponse.substring("YES*OK*".length()));
                int iIndex = strExp.indexOf('*');
                if (-1 == iIndex) {
                    log.writeLog("No inst no. in mkt renewal response.");
                    stRegStatus.iStatusCode = 16;
                    stRegStatus.strDescription = "Invalid response.";
                    return null;
                }
                strInstNo = strExp.substring(0, iIndex);
                if (strInstNo == null || !regact.strInstallationNumber.equals(strInstNo)) {
                    log.writeLog("Invalid inst no. in mkt renewal response.");
                    stRegStatus.iStatusCode = 16;
                    stRegStatus.strDescription = "Invalid installation no. in response.";
                    return null;
                }
                strExp = strExp.substring(++iIndex);
                iIndex = strExp.indexOf('*');
                if (-1 == iIndex) {
                    log.writeLog("No mob no. in mkt renewal response.");
                    stRegStatus.iStatusCode = 16;
                    stRegStatus.strDescription = "Invalid response.";
                    return null;
                }
                // The mobile number goes into registerInfo in memory only; this method does not
                // save it.
                registerInfo.strMobileNumber = strExp.substring(0, iIndex);
                if (registerInfo.strMobileNumber == null || registerInfo.strMobileNumber.equals("")) {
                    log.writeLog("No mob no. in mkt renewal response.");
                    stRegStatus.iStatusCode = 16;
                    stRegStatus.strDescription = "Invalid mobile no. in response.";
                    return null;
                }
                strExp = strExp.substring(++iIndex);
                iIndex = strExp.indexOf('*');
                if (-1 == iIndex) {
                    log.writeLog("No renewal types in mkt renewal response.");
                    stRegStatus.iStatusCode = 16;
                    stRegStatus.strDescription = "Invalid response.";
                    return null;
                }
                // The count field says how many id*short*desc* triples follow. Example: after the
                // installation and mobile fields, 2*a*s1*d1*b*s2*d2* gives two entries, a/s1/d1
                // and b/s2/d2. A non-numeric count throws NumberFormatException, which is caught
                // below and leaves code 0 from the earlier reset.
                int iNoOfRenewals = Integer.valueOf(strExp.substring(0, iIndex));
                RenewalType[] renewalTypes = new RenewalType[iNoOfRenewals];
                for (int iCnt = 0; iCnt < iNoOfRenewals; ++iCnt) {
                    renewalTypes[iCnt] = new RenewalType();
                    // ++iIndex steps past the '*' that ended the previous field before the next
                    // field is cut.
                    strExp = strExp.substring(++iIndex);
                    iIndex = strExp.indexOf('*');
                    if (-1 == iIndex) {
                        log.writeLog("Invalid renewal type in mkt renewal response.");
                        stRegStatus.iStatusCode = 16;
                        stRegStatus.strDescription = "Invalid response.";
                        return null;
                    }
                    renewalTypes[iCnt].strRenewalTypeID = strExp.substring(0, iIndex);
                    strExp = strExp.substring(++iIndex);
                    iIndex = strExp.indexOf('*');
                    if (-1 == iIndex) {
                        log.writeLog("Invalid short desc in mkt renewal type.");
                        stRegStatus.iStatusCode = 16;
                        stRegStatus.strDescription = "Invalid response.";
                        return null;
                    }
                    renewalTypes[iCnt].strRenewalTypeShortDesc = strExp.substring(0, iIndex);
                    strExp = strExp.substring(++iIndex);
                    iIndex = strExp.indexOf('*');
                    if (-1 == iIndex) {
                        log.writeLog("Invalid long desc in mkt renewal type.");
                        stRegStatus.iStatusCode = 16;
                        stRegStatus.strDescription = "Invalid response.";
                        return null;
                    }
                    renewalTypes[iCnt].strRenewalTypeDesc = strExp.substring(0, iIndex);
                }
                String strFile = new String(filePath + "actmod.log");
                if (FileIO.FileExists(strFile)) {
                    FileIO.DeleteFile(strFile);
                }
                stRegStatus.iStatusCode = 1;
                stRegStatus.strDescription = "success.";
                return renewalTypes;
            } catch (Exception ex) {
                // The catch records only the log line and the description; control then falls to
                // the final return null.
                log.writeLog("Exception in mkt renewal: " + ex);
                stRegStatus.strDescription = "Exception occurred. " + ex;
            }
        } else {
            log.writeLog("Invalid mkt renewal response.");
            stRegStatus.iStatusCode = 16;
            stRegStatus.strDescription = "Invalid response.";
            return null;
        }

        return null;
    }

    /**
     * Method SetRegistrationData.
     * 
     * @param reginfo --
     *            RegisterInfo structure containing registration related info.
     * @param stRegStatus --
     *            RegisterStatus structure to list out status info for this method.
     * @return boolean -- This returns true if operation is success else false.
     */

    public boolean SetRegistrationData(RegisterInfo reginfo, RegisterStatus stRegStatus) {
        // Checks a caller-supplied registration, stores it as the shared registerInfo, makes sure
        // an installation number exists and saves the record for the later request and Activate
        // steps. Validation runs in a fixed order, and the first failure returns false: type and
        // method range, required fields per type, lock matches for method 2 renewals, the key's
        // lock bits, and the trial key. Codes: 5, 8, 9, 10, 22, 0, 21 and 19, as set below; 1 on
        // success.
        KeyChecker keyChecker = null;
        if (stRegStatus == null) {
            return false;
        }

        if (reginfo == null || filePath == null) {
            stRegStatus.iStatusCode = 5;
            stRegStatus.strDescription = "Invalid parameters.";
            return false;
        }

        LogWriter log = new LogWriter(filePath, "actmod.log");
        // Only registration types 1 to 6 and activation methods 1 and 2 are accepted. The empty
        // if-branches act as the accept case.
        if (1 == reginfo.iRegistrationType || 2 == reginfo.iRegistrationType || 3 == reginfo.iRegistrationType || 4 == reginfo.iRegistrationType || 5 == reginfo.iRegistrationType
                || 6 == reginfo.iRegistrationType) {
        } else {
            stRegStatus.iStatusCode = 5;
            stRegStatus.strDescription = "Invalid parameter registration type.";
            return false;

        }

        if (1 == reginfo.iActivationMethod || 2 == reginfo.iActivationMethod) {
        } else {
            stRegStatus.iStatusCode = 5;
            stRegStatus.strDescription = "Invalid parameter activation method.";
            return false;

        }

        // Type 5 needs a user id, and type 6 needs a renewal type id.
        if ((5 == reginfo.iRegistrationType && reginfo.strUID == null) || (6 == reginfo.iRegistrationType && reginfo.strRenewalTypeID == null)) {
            stRegStatus.iStatusCode = 5;
            stRegStatus.strDescription = "Renewal type ID or google user id is invalid.";
            return false;
        }

        // Required fields by type: every type except 2 and 6 needs email, user name and build
        // version; type 2 needs a renewal key; every type except 3 needs a product key, because
        // type 3 can fall back to the stored key further down.
        if ((2 != reginfo.iRegistrationType && 6 != reginfo.iRegistrationType && (reginfo.strEmailID == null || reginfo.strUserName == null || reginfo.strBuildVersion == null))
                || (2 == reginfo.iRegistrationType && reginfo.strRenewalKey == null)
                || (3 != reginfo.iRegistrationType && reginfo.strProductKey == null)) {
            stRegStatus.iStatusCode = 5;
            stRegStatus.strDescription = "Invalid parameter email id or user name or build version or renewal key or product key.";
            return false;
        }
        // Dashes are stripped here so that every later check and the saved record see the bare
        // key.
        reginfo.strProductKey = removeChar(reginfo.strProductKey, '-');
        // Activation method 2 needs a non-blank mobile number.
        if (2 == reginfo.iActivationMethod && (reginfo.strMobileNumber == null || reginfo.strMobileNumber.trim().equals(""))) {
            stRegStatus.iStatusCode = 5;
            stRegStatus.strDescription = "Invalid input parameter mobile number.";
            return false;
        }

        // Checker for the lock bits of the product key.
        keyChecker = new KeyChecker();

        // For a method 2 renewal of an activated copy, the key's lock bits decide which
        // identifiers must match. The values compared come from buildScanchk, whose identifiers
        // are those of the registerInfo held before this call, not the caller's object.
        if (2 == reginfo.iActivationMethod && 2 == reginfo.iRegistrationType) {
            String strKey = removeChar(reginfo.strProductKey, '-');
            InfoRI infoRi = new InfoRI(filePath);

            if (infoRi.IsActivated("", 5, stRegStatus)) {
                Scanchk scanchk = buildScanchk();
                if (scanchk == null) {
                    stRegStatus.iStatusCode = 22;
                    stRegStatus.strDescription = "Reading file failed.";
                    return false;
                }
                // If mobile no lock bit is set then mob no should match.
                if (1 == keyChecker.checkMobileLock(strKey.toCharArray())) {
                    // When the stored number has at least ten characters, only the last ten are
                    // compared, so a prefix on either side is ignored. Example: stored
                    // 001112223334 and input 1112223334 both end in 1112223334 and match. A stored
                    // number shorter than ten must match exactly.
                    if (10 <= scanchk.strMobileNumber.length()) {
                        if (10 <= reginfo.strMobileNumber.length()
                                && reginfo.strMobileNumber.substring(reginfo.strMobileNumber.length() - 10, reginfo.strMobileNumber.length()).equals(
                                        scanchk.strMobileNumber.substring(scanchk.strMobileNumber.length() - 10, scanchk.strMobileNumber.length()))) {
                        } else {
                            stRegStatus.iStatusCode = 8;
                            stRegStatus.strDescription = "Input mobile no. is not matching with that provided at the time of registration.";
                            return false;
                        }
                    } else {
                        if (!reginfo.strMobileNumber.equals(scanchk.strMobileNumber)) {
                            stRegStatus.iStatusCode = 8;
                            stRegStatus.strDescription = "Input mobile no. is not matching with that provided at the time of registration.";
                            return false;
                        }
                    }
                }
                // If IMEI no lock bit is set then IMEI no must also be provided
                // and should match.
                if (1 == keyChecker.checkImeiLock(strKey.toCharArray())) {
                    if (reginfo.strIMEI == null || !reginfo.strIMEI.equals(scanchk.strIMEI)) {
                        stRegStatus.iStatusCode = 9;
                        stRegStatus.strDescription = "Input IMEI no. is not matching with that provided at the time of registration.";
                        return false;
                    }
                }
                // If SIM no lock bit is set then SIM no must also be provided
                // and should match.
                if (1 == keyChecker.checkSimLock(strKey.toCharArray())) {
                    if (reginfo.strSIMNumber == null || !reginfo.strSIMNumber.equals(scanchk.strSIMNumber)) {
                        stRegStatus.iStatusCode = 10;
                        stRegStatus.strDescription = "Input SIM no. is not matching with that provided at the time of registration.";
                        return false;
                    }
                }
            }
        }

        // A method 1 free trial given no product key reads the stored 20-byte key from configFile
        // instead.
        if (isNullOrBlank(reginfo.strProductKey) && 3 == reginfo.iRegistrationType && 1 == reginfo.iActivationMethod) {
            if ((reginfo.strProductKey = readStoredKey()) == null) {
                log.writeLog("Reading trial key failed.");
                stRegStatus.iStatusCode = 0;
                stRegStatus.strDescription = "Reading serial no. for free trial failed.";
                return false;
            }
        }

        // Strip '-' characters from the product key.
        String strKey = removeChar(reginfo.strProductKey, '-');
        // If sim no for product key is not provided then return error.
        if (1 == keyChecker.checkSimLock(strKey.toCharArray()) && (reginfo.strSIMNumber == null || reginfo.strSIMNumber.equals(""))) {
            // Reached when the key carries a SIM lock but no SIM number was given. The key must be
            // tied to an identifier the caller actually supplied.
            log.writeLog("SIM no. unavailable.");
            stRegStatus.iStatusCode = 5;
            stRegStatus.strDescription = "Product key should be locked with SIM no.";
            return false;
        } else if (5 == reginfo.iRegistrationType || 6 == reginfo.iRegistrationType) {
            // Market types 5 and 6 must carry the market lock. This test runs only when the SIM
            // test above did not fail.
            if (0 == keyChecker.checkMarketLock(strKey.toCharArray())) {
                stRegStatus.iStatusCode = 5;
                stRegStatus.strDescription = "Invalid product key. Product key should be locked with market.";
                return false;
            }
        } else if (0 == keyChecker.checkImeiLock(strKey.toCharArray()) && 0 == keyChecker.checkMobileLock(strKey.toCharArray())
                && 0 == keyChecker.checkSimLock(strKey.toCharArray())) {
            // The other types need at least one of the IMEI, mobile or SIM locks, so a key with no
            // device lock is refused.
            stRegStatus.iStatusCode = 5;
            stRegStatus.strDescription = "Invalid product key. Product key should be locked with IMEI or SIM or mobile no.";
            return false;
        }

        // Validate the free trial product key.
        if (3 == reginfo.iRegistrationType && 1 == reginfo.iActivationMethod) {
            // The trial key is validated as key type 4, and ValidateKey writes the status. A
            // failure returns false with ValidateKey's code.
            if (!ValidateKey(4, reginfo.strProductKey, stRegStatus)) {
                return false;
            }
        }

        // From here the caller's object is registerInfo. syncInstallationNumber creates the
        // installation number in Scanchk on first use and writes it into registerInfo.strINo
        // before the record is saved; it fails when Scanchk cannot be read or written.
        registerInfo = reginfo;

        // Write the installation no.
        if (!syncInstallationNumber()) {
            log.writeLog("Writing inst no failed.");
            stRegStatus.iStatusCode = 21;
            stRegStatus.strDescription = "Installation no. writing failed.";
            return false;
        }

        if (!saveRegisterInfo(registerInfo)) {
            log.writeLog("Writing config file failed.");
            stRegStatus.iStatusCode = 19;
            stRegStatus.strDescription = "Writing file is failed.";
            return false;
        }

        stRegStatus.iStatusCode = 1;
        stRegStatus.strDescription = "Succeed.";
        // Success deletes the log. The saved record is what Activate later reads back through
        // loadRegisterInfo.
        String strFile = new String(filePath + "actmod.log");
        if (FileIO.FileExists(strFile)) {
            FileIO.DeleteFile(strFile);
        }
        return true;
    }

	/**
	 * Decrypts the market registration response and fills the registration info from it.
	 * @param strResponseFromServer - Response from server
	 * @param oRegisterStatus - Returns status of validating market registration
	 * @return RegisterInfo 
	 */
	public RegisterInfo ValidateMarketRegistration(
			String strResponseFromServer, RegisterStatus oRegisterStatus)
	{
		// Decrypts the market registration reply and fills the reloaded registerInfo from it,
		// without saving anything. NO* marks an unregistered copy. YES*OK* carries product key,
		// user name, email, mobile and IMEI. YES*TooManyActivations* gives 35. On success it
		// returns registerInfo with code 1; a differing IMEI returns it with code 14. Other
		// results return null.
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
					// Code 0 is set before parsing, so branches that set only a description, such
					// as the exception path, report 0.
					oRegisterStatus.iStatusCode = 0;
					// The key is derived from the IMEI alone, with null passed for the
					// installation number.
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
							
								// NO* marks an unregistered copy. The product key is the text
								// between NO* and the final character; for example NO*ABC* gives
								// ABC.
								if (strDecryptedData.startsWith("NO*")) //unregistered copy
								{
									registerInfo.bIsRegisteredUser = false;
									String strTmpProdKey = strDecryptedData.substring(3, strDecryptedData.length()-1);
									registerInfo.strProductKey = strTmpProdKey;
								}
								
								else if (strDecryptedData.startsWith("YES*OK*"))//registered copy
								{
									// The YES*OK* reply has the form <product key>*<user
									// name>*<email>*<mobile>*<IMEI>*. The fields go straight into
									// registerInfo and nothing is saved to disk here.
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
									// A non-blank IMEI that differs from the local one marks the
									// copy as pirated: the log is deleted, the code is 14, and the
									// filled registerInfo is still returned.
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
							
							// Both NO* and a complete YES*OK* reply end here: the log is deleted,
							// the code is 1 and the shared registerInfo is returned.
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
		// Produces encrypted deactivation data for an activated copy from the saved license
		// record. Codes: 15 without a path, 0 when not activated or on an exception, 24 when the
		// license cannot be read, 17 when encryption fails, 1 on success.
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
			
				// Deactivation data is produced only for an activated copy.
				boolean bIsAct = oInfoRI.IsActivated("", 5, oRegisterStatus);
				if (!bIsAct)
				{
					oRegisterStatus.iStatusCode = 0;
					oRegisterStatus.strDescription = "Product copy is not activated.";
				}
				else
				{
					// The license comes through the InfoRI instance, from the saved record rather
					// than from registerInfo.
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
							// The fields are PK with dashes removed and IN, then IMEI, SN, BT and
							// WF when present.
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
						
						// Code 1 is set before encryption and replaced by 17 if encryption returns
						// null.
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

		// Builds the full registration request from the shared registerInfo, which must already be
		// set, for example by SetRegistrationData. A null registerInfo throws inside the first try
		// and gives code 0. Codes otherwise: 15 without a path, 17 when encryption fails, 1 on
		// success.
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
					// The required fields are concatenated without null checks, so a null field is
					// sent as the text null. CT is the product type from InfoRI, written as an
					// int.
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
				// Zero stands for not set in the device-type and SIM-present flags, so zero values
				// are left out of the request.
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
					// UID is sent only for activation methods other than 1, and only when it is
					// non-empty.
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
					// Registration type 4 adds the stored key from configFile as HDPK, with dashes
					// removed, when the key can be read.
					String strPD = readStoredKey();
					if(null != strPD)
					{
						String strPDKey = removeChar(strPD, '-');
						strbuffer.append("&HDPK=" + strPDKey);
					}
				}	
				
				// Method 1 free trials add a product type field and, when present, the IMSI,
				// Android id and the two device-detail fields.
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
				// PRM is sent only when consent is exactly 0 or 1; any other value is left out.
				if((registerInfo.userConsent == 0) || (registerInfo.userConsent == 1))
				{
					strbuffer.append("&PRM=" + registerInfo.userConsent);
				}
				
                // Code 1 is set before encryption and replaced by 17 if it fails.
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
		// Maps ids 1 to 20 to the names sent in the BL field of the registration data. Any other
		// id, including 0, gives English; for example 5 gives Tamil.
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
		// Applies the server's deactivation reply for an activated copy. The key comes from the
		// license's IMEI and installation number. YES*OK* deletes the license, the registration
		// record and the log and returns true with code 1. Other replies give code 16 with a
		// description naming the case. The method returns false throughout when the status is
		// null.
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

				// Only an activated copy can be deactivated; otherwise the code is 0.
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
					// The reply key comes from the saved license's IMEI and installation number.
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
							// An empty reply sets only the description, so the code stays as
							// IsActivated left it.
							if (strDecryptedData.equals(""))
							{
								oRegisterStatus.strDescription = "Response is empty.";
							}
							else if (strDecryptedData.startsWith("YES*OK*"))
							{
								// Files are deleted in this order: license, registration record,
								// then log.
								if(FileIO.FileExists(regactFilePath))
								{
									FileIO.DeleteFile(regactFilePath);
								}								
								if(FileIO.FileExists(registerInfoFilePath))
								{
									FileIO.DeleteFile(registerInfoFilePath);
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
							// All other replies end with code 16, the description chosen above and
							// a log line.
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
		// Completes activation or reactivation from the server reply. The flow is: reload the
		// record saved by SetRegistrationData, stop early if already activated, decrypt with the
		// IMEI and installation key, parse one of several reply forms into registerInfo, then
		// write Scanchk, then the license, then delete the registration record. The final codes
		// are 2 (activated), 14 (IMEI differs) or 27 (expired). Every failure returns false.
		if ((rsRegistrationStatus == null) )
		{
			return bSaved;
		}
		if((null == strResponse) || (filePath == null))
		{
			rsRegistrationStatus.iStatusCode=5;
			rsRegistrationStatus.strDescription="Invalid input parameter response or file path is not set.";
			return bSaved;
		}
		LogWriter lgLogWriter= new LogWriter(filePath,"actmod.log");
		lgLogWriter.writeLog("Act response: "+strResponse);
		// Code 0 is the default for the paths below that set only a description.
		rsRegistrationStatus.iStatusCode = 0;
		String istrActivationDate;
		InfoRI InfoRI = new InfoRI(filePath);
                
		// registerInfo must come from the saved record; without it no installation number or IMEI
		// is available for matching.
		if(!loadRegisterInfo()) 
		{
			lgLogWriter.writeLog("Setting reginfo for act failed.");
			rsRegistrationStatus.iStatusCode = 20;
			rsRegistrationStatus.strDescription = "Reading register info from file is failed.";
			return bSaved;
		}
                
                
		// An already activated copy returns true with code 2 and no change, except for
		// registration type 4, which may activate again.
		if ((4 != registerInfo.iRegistrationType) && (( InfoRI.IsActivated( "", 5, rsRegistrationStatus ) )))
		{
			String strTemp = filePath + "actmod.log";
			if(FileIO.FileExists(strTemp))
			{
				FileIO.DeleteFile(strTemp);
			}
			rsRegistrationStatus.iStatusCode = 2;
			rsRegistrationStatus.strDescription = "Product is already activated.";
			bSaved = true;
			return bSaved;
		}
                
                // The reply key comes from the stored IMEI and installation number.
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
			// An empty reply sets only the description, so the code stays 0.
			rsRegistrationStatus.strDescription = "Response is empty.";
			return bSaved;
		}
                
		// NO*IPK* is matched exactly, before the prefix tests, and gives code 34.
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
		// An OK* reply has the form <date>*<installation no>*, then <product key>* for method 1
		// free trials, then <mobile>*. The date must be ten characters and the installation number
		// must equal registerInfo.strINo.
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

				// Method 1 free trials carry an extra non-blank key field that replaces
				// registerInfo.strProductKey.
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
				// The mobile number from the reply replaces registerInfo's value and must not be
				// empty.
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
			// A YES*OK* reactivation reply has the form <user>*<date>*<installation
			// no>*<mobile>*<IMEI>*. Method 1 free trials add two more fields, <product
			// key>*<flag>*.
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
				// A non-empty IMEI field that differs from a known local IMEI marks another
				// license. Activation still completes, but it ends with code 14.
				if((-1 != iIndex) && ((strData1 = strData.substring(0,iIndex)) != null) && (!strData1.equals("")) && (registerInfo.strIMEI != null) && (!strData1.equals(registerInfo.strIMEI)))
				{
					bOtherLicenseExists = true;
				}

				if((3 == registerInfo.iRegistrationType) && (1 == registerInfo.iActivationMethod))
				{
					// iIndex still points at the '*' after the IMEI field, so this skips that
					// field before the product key is read.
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
					// A flag of 1 sets bFDNMatched, which later clears the OEM free-trial marker
					// instead of setting it.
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
			// These rejections return false without writing anything. Some set only the
			// description, leaving code 0.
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
			// An exact YES*Expired* for a free trial gives code 3. The same text for any other
			// type gives 27 in the next branch. Both return false with nothing saved.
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
			// YES*Expired* followed by data has the form <user>*<date>*<installation
			// no>*<mobile>*, optionally followed by <IMEI>*. Unlike the other branches, the
			// installation number is taken from the reply instead of being checked. The copy is
			// still activated, but the final code is 27, or 14 when the IMEI differs.
			lgLogWriter.writeLog("License copy is expired at server.");
			try
			{
				// 12 is the length of YES*Expired*.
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
				// bIsExpired is set on every path that reaches this line, whether or not the IMEI
				// matched.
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

		// From here every accepted reply follows one path: update Scanchk, then the license, then
		// remove the registration record.
		Scanchk scsScanchk = buildScanchk();
		if(scsScanchk == null)
		{
			rsRegistrationStatus.iStatusCode = 0;
			rsRegistrationStatus.strDescription = "Filling information is failed.";
			return bSaved;
		}
		
		// Free trials get the OEM marker set to 1 unless the reply's flag matched. Type 4 always
		// clears it. Other types keep the value that was read.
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

		// The installation date is today's date as DDMMYY.
		istrActivationDate = buildActivationDate();
		if(istrActivationDate == null)
		{
			lgLogWriter.writeLog("Invalid act date in act/react.");
			rsRegistrationStatus.iStatusCode = 0;
			rsRegistrationStatus.strDescription = "Generating activation date failed.";
			return bSaved;
		}
		scsScanchk.strInstallationDate = istrActivationDate;

		if(!saveScanchk(scsScanchk))
		{
			lgLogWriter.writeLog("Writing config file in act/react failed.");
			rsRegistrationStatus.iStatusCode = 21;
			rsRegistrationStatus.strDescription = "Writing information is failed.";
			return bSaved;		
		}
		
		// createRegact copies the values parsed into registerInfo above, such as user name,
		// product key and installation number, into the new license.
		Regact rgaRegact = createRegact();

		if(rgaRegact == null)
		{
			rsRegistrationStatus.iStatusCode = 0;
			rsRegistrationStatus.strDescription = "Filling license information is failed.";
			return bSaved;		
		}

		rgaRegact.strExpiryDate = strExpiryDate;
		if(!saveRegact(rgaRegact))
		{
			lgLogWriter.writeLog("Writing license info in act/react failed.");
			rsRegistrationStatus.iStatusCode = 23;
			rsRegistrationStatus.strDescription = "Creating license file is failed.";
			return bSaved;		
		}
		
		// The file at registerInfoFilePath is removed only after both files above have been saved.
		if(FileIO.FileExists(registerInfoFilePath))
		{
			FileIO.DeleteFile(registerInfoFilePath);
		}

		// The piracy result takes precedence over expiry, so a differing IMEI reports 14 even for
		// an expired reply.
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

		String strTemp = filePath + "actmod.log";
		if(FileIO.FileExists(strTemp))
		{
			FileIO.DeleteFile(strTemp);
		}

		bSaved = true;
		return bSaved;
	}
	
	/**
	 * Reads the saved Scanchk record and overlays the device and contact fields from registerInfo:
	 * Bluetooth, IMEI, mobile, SIM, Wi-Fi, email and unknownId. Returns null when the record
	 * cannot be read or registerInfo is null. Every other Scanchk field keeps its saved value.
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

	/**
	 * Returns a new Scanchk whose char and string fields are each rotated left by three bits per
	 * character, the form saveScanchk writes; the two booleans are copied unchanged. The argument
	 * is not modified. Example: 'A' (0x0041) becomes 0x0208.
	 */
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
	
	/**
	 * Writes a Scanchk to scanchkFilePath in rotated form. The file must already exist, so this
	 * method replaces a record and never creates the first one. The file holds a fixed header byte
	 * sequence, the checksum int of the rotated copy, and then the object. If WriteObject fails
	 * with a status other than 1, each field is written as a record in the fixed order below,
	 * which readers must follow. Returns false on any failed step, a zero checksum or an
	 * exception, and closes the file in every case.
	 */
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
			
			// The rotated copy is what gets checksummed and written; the caller's object keeps its
			// plain values.
			scanchk = copyScanchk(scanchk);
			if(scanchk == null)
			{
				return false;
			}

			int iChecksum = getScanchkChecksum(scanchk);
			// A checksum of 0 is refused, so no record is ever written with that value.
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
				// A WriteObject status of 1 ends the save. Any other failure falls back to writing
				// the fields one record at a time.
				if(1 == oFileIOStatus.iStatusCode)
					return false;
				
				boolean bWriteString = true;
				// do { } while(false) lets each failed write break out to the single check after
				// the loop.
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

	/**
	 * Builds a license record from the shared registerInfo: the language id goes into iReserved1,
	 * along with device ids, installation number, product key, user name and country code. Expiry
	 * date and checksum are not set here; callers fill the expiry before saveRegact. Returns null
	 * when registerInfo is null.
	 */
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
		// License count: a key of license type 0 counts as 1; otherwise KeyChecker's count is
		// used, with 0 raised to 1. A blank key leaves iTotalLicense at Regact's default.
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
	
	
	/**
	 * Writes a license record to regactFilePath. The first character of the installation number is
	 * the XOR key; it is written first in clear, followed by the XORed record, so a reader can
	 * recover the key from the file. The installation number must be non-empty. Returns false on
	 * any failed write or exception and always closes the file. The caller's object has its
	 * iChecksum reset to 0 as a side effect.
	 */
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
		    	
		    	// Example: an installation number starting with 7 gives the key 0x37, so an 'A'
		    	// (0x41) is stored as 0x76, which is 'v'.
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
		    		// As in saveScanchk, a status of 1 ends the save, and any other failure
		    		// switches to field-by-field records in this fixed order.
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
	
	
	/**
	 * Returns a new Regact in which each string, the license count, both reserved ints and every
	 * szReserved char are XORed with the first installation-number char; XORing again with the
	 * same key restores them. The checksum is computed last, over the XORed copy, while that
	 * copy's own checksum field is 0. Fields not listed, such as unknownId, keep the new object's
	 * defaults.
	 */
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
	
	/**
	 * Rotates every character of the string left by three bits. Null in gives null out, and any
	 * exception also gives null.
	 */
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
	
	/**
	 * Writes the registration record to registerInfoFilePath as text records, with ints and
	 * booleans written through String.valueOf, in a fixed order that loadRegisterInfo reads back
	 * one for one. A new field must be added at the same position in both methods. Returns false
	 * at the first failed write or on an exception, and closes the file either way.
	 */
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
			// Appending an empty string turns a null city, state or country into the text null,
			// which loadRegisterInfo then reads back as that text.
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

	/**
	 * Delegates to applyXorKey from RegisterBase, using the one-character key.
	 */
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
		// Bits shifted out at the top come back on the right through the >> (16 - iShift). With
		// key 3, 0x8001 becomes 0x000C.
		cSOS = (char)(cRotate << iShift);
		cEOS = (char)(cRotate >> (16 - iShift));
		cOR  = (char)(cEOS | cSOS); 
	
		return cOR; 
	}
	
	/**
	 * Makes sure Scanchk holds an installation number and copies it into registerInfo.strINo. When
	 * bIsValidInstInfo is false, a new code is generated from registerInfo's product key, marked
	 * valid and saved, so later calls reuse it. Needs registerInfo to be set and the Scanchk
	 * record to be readable and writable.
	 */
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

	// Reads the stored registration record file field by field; a missing
	// required record or any parse error yields false.
	private boolean loadRegisterInfo() {
		boolean loaded = false;
		if (FileIO.FileExists(registerInfoFilePath)) {
			FileIO info = null;
			try {
				info = new FileIO(registerInfoFilePath, 1);
				// registerInfo is replaced before any record is read, so a failed load leaves the
				// field holding a partly filled object.
				registerInfo = new RegisterInfo();
				// Numeric and boolean records must be present: a missing one returns false, and a
				// non-numeric one throws NumberFormatException, which is caught below. String
				// records may be null.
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
				// Only the exact text true counts as a registered user; anything else reads as
				// false.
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
				// The last five records saveRegisterInfo writes; without them a load dropped the
				// saved location and user consent.
				registerInfo.city = info.ReadRecord();
				registerInfo.state = info.ReadRecord();
				registerInfo.country = info.ReadRecord();
				temp = info.ReadRecord();
				if (temp == null)
					return false;
				registerInfo.iGooglePlayEnabled = Integer.valueOf(temp);
				temp = info.ReadRecord();
				if (temp == null)
					return false;
				registerInfo.userConsent = Integer.valueOf(temp);
				loaded = true;
			} catch (Exception err) {
			} finally {
				if (info != null)
					info.CloseFile();
			}
		}
		// Returns true only when every record up to the consent value was read.
		return loaded;
	}

	/**
	 * Builds a renewal check request: PK from the caller's object (dashes removed), IMEI when
	 * present, and IN from the shared registerInfo's installation number, encrypted with
	 * ENCRYPTION_KEY. The caller's product key must be non-null. If registerInfo is not set,
	 * createRegact returns null and IN is simply left out. Codes: 5 for bad input, 0 on an
	 * exception, 17 when encryption fails, 1 on success.
	 */
	public String ConstructRenewalRequest(RegisterInfo objRegisterInfo, RegisterStatus objRegisterStatus) {
		if (objRegisterStatus == null)
			return (null);
		if (objRegisterInfo == null || objRegisterInfo.strProductKey == null) {
			objRegisterStatus.iStatusCode = 5;
			objRegisterStatus.strDescription = "Invalid parameter objRegisterInfo/ProductKey/IMEI.";
			return null;
		}
		LogWriter log = new LogWriter(filePath, "actmod.log");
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

	/**
	 * Decrypts a renewal check reply with a key built from the caller's IMEI and the local
	 * installation number. Any decrypted text except one starting with YES*ActWithin10Days* counts
	 * as allowed: code 1, the log is deleted and the method returns true. The reply is not parsed
	 * further and no record is changed.
	 */
	public boolean ValidateRenewal(String strResponseFromServer, RegisterInfo objRegisterInfo, RegisterStatus objRegisterStatus) {
		if (objRegisterStatus == null)
			return (false);
		LogWriter log = new LogWriter(filePath, "actmod.log");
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
			// createRegact needs the shared registerInfo; without it the method stops with code
			// 24.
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

		String strFullPath = new StringBuffer(String.valueOf(filePath)).append("actmod.log").toString();
		if (FileIO.FileExists(strFullPath) == true)
			FileIO.DeleteFile(strFullPath);

		return (true);
	}

	/**
	 * Builds the renewal request from the shared registerInfo and encrypts it with ENCRYPTION_KEY.
	 * The field order is PK, then RID or RK, CT, IN and EM, then the optional device and contact
	 * fields, then the FL, RR and TR flags. A null registerInfo throws inside the try and gives
	 * code 0.
	 */
	public String GetRenewalData(RegisterStatus objRegisterStatus) {

		String strRequestString = null;
		StringBuffer msg = null;
		byte iFullProdType;
		boolean bFlag;

		Decryptor dec = new Decryptor(ENCRYPTION_KEY);

		if (objRegisterStatus == null)
			return (null);

		if (filePath == null) {
			objRegisterStatus.iStatusCode = 15;
			objRegisterStatus.strDescription = "File path is invalid.";
			return null;
		}
		
		LogWriter log = new LogWriter(filePath, "actmod.log");
		InfoRI objInfoRI = new InfoRI(filePath);

		try {
			msg = new StringBuffer(new StringBuffer(PRODUCT_KEY).append(removeChar(registerInfo.strProductKey, '-')).toString());

			// A market renewal (type 6) with a renewal type id sends RID. Every other case sends
			// the renewal key, with dashes removed, as RK.
			if (6 == registerInfo.iRegistrationType
					&& registerInfo.strRenewalTypeID != null)
				msg.append(new StringBuffer(RENEWAL_TYPEID).append(registerInfo.strRenewalTypeID).toString());			
			else
				msg.append(new StringBuffer(RENEWAL_KEY).append(removeChar(registerInfo.strRenewalKey, '-')).toString());

			// The product type is narrowed to a byte before it is written as a number.
			iFullProdType = (byte) objInfoRI.getProductType(objRegisterStatus);

			msg.append(new StringBuffer(CONSUMER_TYPE).append(String.valueOf(iFullProdType)).append(INSTALLATION_NUMBER).append(registerInfo.strINo).toString());

			if (registerInfo.strEmailID != null)
				msg.append(new StringBuffer(EMAIL_ID).append(registerInfo.strEmailID).toString());

		} catch (Exception err) {
			log.writeLog(new StringBuffer("Exception in renewal: ").append(err).toString());
			objRegisterStatus.iStatusCode = 0;
			objRegisterStatus.strDescription = "Arise null pointer exception.";
			return null;
		}

		// These appends sit outside the try, but the mandatory part already read registerInfo, so
		// it is known to be non-null here.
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

		// FL and RR are 0 for an activated copy and 1 otherwise. TR is 1 only for an activated
		// free-trial build, because && skips IsFreeTrialBuild when the copy is not activated.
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

	/**
	 * Offline renewal: the reply is checked against the saved registration record, and Scanchk and
	 * the license are rebuilt from that record.
	 */
	public boolean Renew(String strResponseFromServer,RegisterStatus objRegisterStatus) {
		return processRenewalResponse(strResponseFromServer, objRegisterStatus, false);
	}

	/**
	 * Online renewal: the copy must already be activated, and only the expiry date in the saved
	 * license is replaced.
	 */
	public boolean RenewOnline(String strResponseFromServer, RegisterStatus objRegisterStatus) {
		return processRenewalResponse(strResponseFromServer, objRegisterStatus,true);
	}

    /**
     * Builds a request asking the server for current license data: PK, UN, ED and IN, then IMEI,
     * SN and MN when present. It needs an activated copy, a readable Scanchk record for the mobile
     * number and a readable license record. Codes: 15, 0, 22 and 24 for those failures, 17 when
     * encryption fails, 1 on success.
     */
    public String GetUpdateLicenseData( RegisterStatus registerStatus ) {
        // Validate input parameters.
    	if(null == registerStatus)
    	{
    		return null;
    	}
        if( filePath == null) {
            registerStatus.iStatusCode = 15;
			registerStatus.strDescription = "File path is not set.";
            return null;
        }

		// Register Log file.
		LogWriter logObj = new LogWriter( filePath, "actmod.log" );
    	
		// Check product activation.
		InfoRI infoRIObj = new InfoRI( filePath );
		// Only an activated copy can ask for updated license data.
		if( !infoRIObj.IsActivated( "", 5, registerStatus ) ) {
			logObj.writeLog("Product is not activated for updt license.");

			registerStatus.iStatusCode = 0;
			registerStatus.strDescription = "Product is not activated. For updating license, product must be already activated.";
			return null;
		}

    	// Read config info file.
    		Scanchk configFileInfoObj = readScanchk();
    		// The Scanchk record is read first because the MN field below takes its value from
    		// there.
    		if(null == configFileInfoObj)
    		{
                logObj.writeLog("Reading config file for updt license failed.");

                registerStatus.iStatusCode = 22;
        		registerStatus.strDescription = "Reading configuration file failed.";
    			return null;
    		}

		// Read license file
		Regact regactObj = readRegact();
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

    	// The mobile number comes from the Scanchk record, not from the license.
    	if( configFileInfoObj.strMobileNumber != null )
    		fetchData.append( "&MN=" + configFileInfoObj.strMobileNumber );

        registerStatus.iStatusCode = 1;
        registerStatus.strDescription = "Getting update license data is succeded.";

    	// Encrypted with the same activation key text that UpdateLicense passes to KeyDeriver.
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

    /**
     * Applies the reply to GetUpdateLicenseData. A YES*OK* reply has the form <user>*<installation
     * no>*<date>*<mobile>*, optionally followed by <flag>*. The installation number must match the
     * license and the date must be ten characters; a flag of 1 clears the OEM free-trial marker in
     * Scanchk. User name and expiry are then saved into the license with code 11. NO* returns true
     * with code 12 and no change.
     */
    public boolean UpdateLicense( String str, RegisterStatus registerStatus ) {
    	// Validate input parameters.
    	if(null == registerStatus)
    	{
    		return false;
    	}
    	if( str == null || filePath == null ) {
    		registerStatus.iStatusCode = 5;
			registerStatus.strDescription = "Invalid parameters.";
    		return false;
    	}
    	
		// Register Log file.
		LogWriter logObj = new LogWriter( filePath, "actmod.log" );
		logObj.writeLog("Updt license req: " + str );

    	// Initializations.
    	registerStatus.iStatusCode = 0;
    	
		// Check product activation.
		InfoRI objInfoRI = new InfoRI( filePath );
		// The copy must be activated, because the reply updates the existing license record.
		if( !objInfoRI.IsActivated( "", 5, registerStatus ) ) {
			logObj.writeLog("Product is not activated.");

			registerStatus.iStatusCode = 0;
			registerStatus.strDescription = "Product is not activated. For update license product must be already activated.";
			return false;
		}

		// Read license file
		Regact regactObj = readRegact();
		if( regactObj == null ) {
			logObj.writeLog("Reading config info failed.");

			registerStatus.iStatusCode = 24;
			registerStatus.strDescription = "Reading configuration file failed.";
			return false;
		}

		String strIMEI = regactObj.strIMEI;
		String strInstNum = regactObj.strInstallationNumber;
		// The reply key comes from the saved license's IMEI and installation number.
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
				// A missing '*' makes indexOf return -1 and substring throw. The catch below turns
				// that into code 0.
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

				// A reply meant for another installation is rejected with code 16.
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
				// The mobile number must be non-empty but is not stored.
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
						Scanchk configFileInfoObj = readScanchk();
						if(null == configFileInfoObj)
						{
							registerStatus.strDescription = "Filling information is failed.";
							return false;
						}

						// The marker is set to the NUL character, the same value the offline
						// renewal path uses, and Scanchk is saved on its own before the license.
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

			// Code 11 is set before the save and replaced by 23 if the save fails.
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

			String strLogFilePath = new String( filePath + "actmod.log" );
			if( FileIO.FileExists( strLogFilePath ) )
				FileIO.DeleteFile( strLogFilePath );
		}
		else if( strDecData.startsWith( "NO*" ) )
		{
			// NO* means the server has no change, so the method reports code 12 and still returns
			// true.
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

    /**
     * Reads the first 20 bytes of configFile, swaps the two nibbles of each byte and decodes the
     * result as ASCII. A missing file, a short read or any exception gives null.
     */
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
    
	/**
	 * Swaps the high and low four bits of every byte in place and returns the same array. Example:
	 * 0x34 becomes 0x43, and 0xAB becomes 0xBA.
	 */
	private byte[] swapNibbles( final byte[] in )
	{
		final int mask = 0xf0;
		if ( in == null )
		{
			return null;
		}
		for ( int i = 0; i < in.length; i++ )
		{
			// in[i] & mask promotes to int first, so the sign bits of a negative byte are masked
			// off and r always lies between 0 and 15.
			final int r = ( in[i] & mask ) >> 4;
			in[i] <<= 4;
			in[i] = ( byte )( in[i] | r );
		}
		return in;
	}

	/**
	 * Shared by Renew and RenewOnline. It decrypts a YES*OK* reply of the form
	 * <user>*<installation no>*<date>*<mobile>*, checks the installation number and the date
	 * length, and saves the new expiry. The offline path also rewrites Scanchk and rebuilds the
	 * license from the registration record. Both paths then delete the registration record and the
	 * log and return true with code 1; other replies map to the codes below.
	 */
	private boolean processRenewalResponse( String str, RegisterStatus registerStatus, boolean isOnlineRenewal ) {
		// Validate input parameters.
		if( null == registerStatus )
		{
			return false;
		}
		if( str == null || filePath == null ) {
			registerStatus.iStatusCode = 5;
			registerStatus.strDescription = "Invalid parameters.";
			return false;
		}

		// Register Log file.
		LogWriter logObj = new LogWriter( filePath, "actmod.log" );
		logObj.writeLog("Renewal response: " + str );
		
		registerStatus.iStatusCode = 0;

		// Read license file
		Regact regactObj = null;

		// Check product activation.
		InfoRI objInfoRI = new InfoRI( filePath );
		// The activation state is read once. It gates online renewal and, offline, decides whether
		// a new installation date is set.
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
			regactObj = readRegact();
			if( regactObj == null ) {
				logObj.writeLog("For renew online reading config file failed.");

				registerStatus.iStatusCode = 24;
				registerStatus.strDescription = "Reading configuration file failed.";
				return false;
			}
			// Online renewal replaces registerInfo with an object that holds only the installation
			// number and IMEI from the license, which is enough for the key and the checks below.
			registerInfo = new RegisterInfo();
			registerInfo.strINo = regactObj.strInstallationNumber;
			registerInfo.strIMEI = regactObj.strIMEI;
		}
		else {
			if( !loadRegisterInfo() ) {
				logObj.writeLog("Reading regi info for normal renew failed.");

				registerStatus.iStatusCode = 20;
				registerStatus.strDescription = "Reading registration information failed.";
				return false;
			}
		}
		String strIMEI = registerInfo.strIMEI;
		String strInstNum = registerInfo.strINo;
		// Both paths derive the key from registerInfo, which holds either the loaded record or the
		// values copied from the license.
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
				// The user name goes into registerInfo. That matters only offline, where
				// createRegact copies it into the new license; online, the saved license keeps its
				// user name.
				registerInfo.strUserName = strDecData.substring( 0, pos );
				strDecData = strDecData.substring( pos + 1 );
				// An empty user name returns false with code 0, left over from the earlier reset.
				if( registerInfo.strUserName.equals( "" ) ) {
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
				registerInfo.strMobileNumber = strDecData.substring( 0, pos );
				strDecData = strDecData.substring( pos + 1 );

				if( registerInfo.strMobileNumber.equals( "" ) ) {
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
				// Only a copy that was not yet activated gets a new installation date; an
				// activated copy keeps its original date.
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
				// The OEM free-trial marker is cleared on every offline renewal.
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

			// Online, regactObj is the license read from file; offline, it is the one just built.
			// Either way only the expiry date is set here.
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

			// The registration record is removed after the license is saved, on both paths.
			if( FileIO.FileExists( registerInfoFilePath ) )
				FileIO.DeleteFile( registerInfoFilePath );

			registerStatus.iStatusCode = 1;
			registerStatus.strDescription = "Product is renewed.";

			String strLogFilePath = new String( filePath + "actmod.log" );
			if( FileIO.FileExists( strLogFilePath ) )
				FileIO.DeleteFile( strLogFilePath );
		}
		else if( strDecData.startsWith( "OK*" ) ) {
			// A bare OK* reply has the activation form and is rejected here with code 16.
			registerStatus.iStatusCode = 16;
			registerStatus.strDescription = "Invalid response OK.";
			return false;
		}
		else if( strDecData.startsWith( "YES*AlreadyPresent*" ) ) {
			// Each of these server rejections returns false without changing any record; the code
			// or description says which check the server refused.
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


    /**
     * Returns today's date from the default Calendar as DDMMYY, each part zero-padded to two
     * digits; day 5 of month 3, for example, starts 0503. Returns null only if something throws.
     */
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

	/**
	 * Gets Piracy data from last activation and encrypts it.
	 * 
	 * @param regStatus
	 *            Return status
	 * @return - Piracy data in encrypted format, null on error
	 */
	public String GetPiracyData(RegisterStatus regStatus) {
		// Builds PK, IN and, when present, IMEI and SN from the saved license of an activated
		// copy, and encrypts them with the fixed key. Codes: 15 without a path, 0 when not
		// activated or on an exception, 24 when the license cannot be read, 17 when encryption
		// fails, 1 on success.
		String piracyData = null;
		if (null != regStatus) {
			if (null == filePath) {
				regStatus.iStatusCode = 15;
				regStatus.strDescription = "File path is invalid.";
			} else {
				LogWriter logWriter = new LogWriter(filePath, "actmod.log");
				InfoRI ri = new InfoRI(filePath);
				if (ri.IsActivated("", 5, regStatus)) {
					Regact regact = ri.readRegact();
					if (null == regact) {
						logWriter.writeLog("Reading license info failed.");
						regStatus.iStatusCode = 24;
						regStatus.strDescription = "Reading license information is failed.";
					} else {
						StringBuffer sb = null;
						try {
							sb = new StringBuffer(
									"PK="
											+ Register.removeChar(
                                                    regact.strProductKey, '-')
                                            + "&IN="
											+ regact.strInstallationNumber);

							if (null != regact.strIMEI) {
								sb.append("&IMEI="
										+ regact.strIMEI);
							}
							if (null != regact.strSIMNumber) {
								sb.append("&SN="
										+ regact.strSIMNumber);
							}
						} catch (Exception e) {
							logWriter.writeLog("Exception in check piracy: "+e);
							regStatus.iStatusCode = 0;
							regStatus.strDescription = "Arise null pointer "
									+ "exception.";
							return piracyData;
						}

						regStatus.iStatusCode = 1;
						regStatus.strDescription = "Getting piracy data is "
								+ "succeed.";

						Decryptor decryptor = new Decryptor(
                                "DEFAULT_KEY_PLACEHOLDER");
						piracyData = decryptor.encrypt(new String(sb));

						if (null == piracyData) {
							logWriter.writeLog("Encrypting piracy req failed.");
							regStatus.iStatusCode = 17;
							regStatus.strDescription = "Getting piracy data "
									+ "is failed.";
						} else {
							logWriter.writeLog("Piracy req: " + piracyData);
						}
					}
				} else {
					logWriter.writeLog("Product is not activated.");
					regStatus.iStatusCode = 0;
					regStatus.strDescription = "Product copy is not activated.";
				}
			}
		}
		return piracyData;
	}

	/**
	 * Checks if Piracy is required to be done.
	 * 
	 * @return true/false
	 */
	public boolean IsPiracyCheckON() {
		// Returns true only for an activated copy that is not a free-trial build, and then only
		// when Scanchk cannot be built, its piracy flag is set, or the saved product key matches
		// neither exempt key pattern. When the license cannot be read, the answer stays false. The
		// status object is local and is discarded.
		boolean bReturn = false;
		InfoRI ri = new InfoRI(filePath);
		RegisterStatus regStatus = new RegisterStatus();
		if (ri.IsActivated("", 5, regStatus)) {
			if (!ri.IsFreeTrialBuild(regStatus)) {
				// buildScanchk needs the shared registerInfo. When registerInfo is not set the
				// result is null, and the answer is true.
				Scanchk scanchk = buildScanchk();
				if (null == scanchk) {
					bReturn = true;
					return bReturn;
				}
				if (scanchk.bIsPiracyCheckON) {
					bReturn = true;
					return bReturn;
				}
				Regact regact = ri.readRegact();
				if (null != regact) {
					String strTemp = Register.removeChar(regact.strProductKey,
                            '-');
					KeyChecker keyChecker = new KeyChecker();
					if (1 != keyChecker.checkExemptKeyPattern(strTemp.toCharArray())) {
						if (1 != keyChecker.checkAlternateExemptKeyPattern(strTemp.toCharArray())) {
							bReturn = true;
						}
					}
				}
			}
		}
		return bReturn;
	}

	/**
	 * Returns true if copy is pirated. False otherwise
	 * 
	 * @param strResponseFromServer
	 *            response from server
	 * @return TRUE if copy is pirated. False otherwise
	 */
	public boolean IsCopyPirated(String strResponseFromServer) {
		// Decrypts a piracy-check reply and returns true only when it begins with BLOCK*. Any
		// reply that decrypts deletes the log. Failures are only logged; the local status object
		// is never returned.
		boolean isCopyPirated = false;
		if ((null != strResponseFromServer) && (null != filePath)) {
			LogWriter logWriter = new LogWriter(filePath, "actmod.log");
			logWriter.writeLog("Piracy check response: "
                    + strResponseFromServer);

			// InfoRI is used here through its RegisterBase type, only to read the saved license.
			RegisterBase registerBase = new InfoRI(filePath);
			RegisterStatus regStatus = new RegisterStatus();
			Regact regact = registerBase.readRegact();
			if (null == regact) {
				logWriter.writeLog("Reading confil info for "
                        + "piracy check failed.");
				regStatus.strDescription = "Reading file is failed.";
			} else {
				String key = KeyDeriver.deriveKey(regact.strIMEI,
                        regact.strInstallationNumber,
						"DEFAULT_KEY_PLACEHOLDER");

				if (null == key) {
					logWriter.writeLog("Invalid imei/inst no.");
					regStatus.iStatusCode = 24;
					regStatus.strDescription = "Invalid IMEI/installation no/"
							+ "default key.";
				} else {
					Decryptor decryptor = new Decryptor(key);
					String strTemp2 = decryptor.decrypt(strResponseFromServer);
					if (null == strTemp2) {
						logWriter.writeLog("Decrypting piracy response failed.");
					} else {
						String writeFile = String.valueOf(filePath)
								+ "actmod.log";
						if (FileIO.FileExists(writeFile)) {
							FileIO.DeleteFile(writeFile);
						}
						if (strTemp2.startsWith("BLOCK*")) {
							isCopyPirated = true;
						}
					}
				}
			}
		}
		return isCopyPirated;
	}

	/**
	 * Returns true if copy is suspended.
	 * 
	 * @param strServerResp
	 *            response from server for suspended copy check
	 * @param regStatus
	 *            Return status
	 * 
	 * @return true if copy is suspended, false otherwise
	 */
	public boolean IsCopySuspended(String strServerResp,
                                   RegisterStatus regStatus) {
		// Decrypts a suspension-check reply. A reply starting with SUSPEND* gives true, and any
		// other decrypted text gives false; both set code 1 and delete the log. Codes 5, 24 and 18
		// cover bad input, an unreadable license or key, and decryption failure.
		boolean isCopySuspended = false;
		if (null == regStatus) {
			return isCopySuspended;
		}
		if ((null == strServerResp) || (null == filePath)) {
			regStatus.iStatusCode = 5;
			regStatus.strDescription = "Invalid parameter strResponseFromServer"
					+ " or strPATH.";
		} else {
			LogWriter logWriter = new LogWriter(filePath, "actmod.log");
			logWriter.writeLog("Suspended copy check response: "
					 + strServerResp);

			RegisterBase registerBase = new InfoRI(filePath);
			Regact regact = registerBase.readRegact();
			if (null == regact) {
				logWriter.writeLog("Reading config file failed.");
				regStatus.iStatusCode = 24;
				regStatus.strDescription = "File read failed.";
			} else {
				String key = KeyDeriver.deriveKey(regact.strIMEI,
                        regact.strInstallationNumber,
						"DEFAULT_KEY_PLACEHOLDER");
				if (null == key) {
					logWriter.writeLog("Invalid imei/inst no.");
					regStatus.iStatusCode = 24;
					regStatus.strDescription = "Invalid IMEI/installation no/"
							+ "default key.";
				} else {
					Decryptor decryptor = new Decryptor(key);
					String strTemp2 = decryptor
							.decrypt(strServerResp);
					if (null == strTemp2) {
						regStatus.iStatusCode = 18;
						regStatus.strDescription = "Decrypting server "
								+ "response failed.";
					} else {
						String writeFile = String.valueOf(filePath)
								+ "actmod.log";
						if (FileIO.FileExists(writeFile)) {
							FileIO.DeleteFile(writeFile);
						}
						if (strTemp2
								.startsWith("SUSPEND*")) {
							regStatus.iStatusCode = 1;
							regStatus.strDescription = "Product is suspended.";
							isCopySuspended = true;
						} else {
							regStatus.iStatusCode = 1;
							regStatus.strDescription = "Product is not "
                                    + "suspended.";
						}
					}
				}
			}
		}
		return isCopySuspended;
	}

	/**
	 * Pads a number with leading zeros up to the given length.
	 * 
	 * @param Count
	 *            Length of the resulting string
	 * @param Number
	 *            Number to be padded
	 * @return zero padded number, null on error
	 */
	static String zeroPad(int Count, int Number) {
		// Pads on the left only. zeroPad(5, 42) gives 00042, while a number already longer than
		// Count is returned whole, so zeroPad(2, 123) gives 123.
		String strZeros = null;
		StringBuffer sb = new StringBuffer();
		try {
			for (int i = 0; i < Count
					- (String.valueOf(Number).length()); ++i) {
				sb.append("0");
			}
			sb.append(String.valueOf(Number));
			strZeros = new String(sb);
		} catch (Exception e) {
			return strZeros;
		}
		return strZeros;
	}

	/**
	 * Remove character from string.
	 * 
	 * @param strinput
	 *            source string
	 * @param ch
	 *            character to be removed
	 * @return string after removing character
	 */
	static String removeChar(String strinput, char ch) {
		// Copies every character except ch; null input gives null. Example: removing '-' from
		// AB-CD gives ABCD.
		if (null != strinput) {
			String strOutput = null;
			StringBuffer sb = new StringBuffer();
			for (int i = 0; i < strinput.length(); i++) {
				if (strinput.charAt(i) != ch) {
					try {
						sb.append(strinput.charAt(i));
					} catch (Exception e) {
						return strOutput;
					}
				}
			}
			strOutput = new String(sb);
			return strOutput;
		}
		return null;
	}

	/**
	 * Generates the Encrypted Trial To Register request.
	 * 
	 * @param strHDTrialProductKey
	 *            TrialProductKey
	 * @param strRegisterProductKey
	 *            Register product key
	 * @param regStatus
	 *            Return status
	 * @return Trial To Register request
	 */
	public String GetTrialToRegisterRequest(String strHDTrialProductKey,
			String strRegisterProductKey, RegisterStatus regStatus) {
		// Builds PRODUCTKEY and HDPRODUCTKEY, both with dashes removed, and encrypts them with the
		// fixed key. On success the status is left as it was, and a null result from encryption is
		// returned as it is.
		String request = null;

		if (null != regStatus) {
			if ((null == strHDTrialProductKey)
					|| strHDTrialProductKey.trim().equals("")) {
				regStatus.iStatusCode = 5;
				regStatus.strDescription = "Invalid Trial Product Key.";
			} else if ((null == strRegisterProductKey)
					|| strRegisterProductKey.trim().equals("")) {
				regStatus.iStatusCode = 5;
				regStatus.strDescription = "Invalid Register Product Key.";
			} else {
				LogWriter logWriter = new LogWriter(filePath, "actmod.log");
				StringBuffer sb = null;

				try {
					sb = new StringBuffer(
							"PRODUCTKEY="
									+ Register.removeChar(
                                            strRegisterProductKey, '-')
									+ "&HDPRODUCTKEY="
									+ Register.removeChar(strHDTrialProductKey,
                                            '-'));
				} catch (Exception e) {
					logWriter.writeLog("Exception in trial to reg stat: "+e);
					regStatus.iStatusCode = 0;
					regStatus.strDescription = "Exception. " + e;
					return request;
				}

				Decryptor decryptor = new Decryptor(
                        "DEFAULT_KEY_PLACEHOLDER");
				request = decryptor.encrypt(new String(sb));
				logWriter.writeLog("Trial to reg stat req: " + request);
			}
		}

		return request;
	}

	/**
	 * Takes the server response as input parameter and completes the Trial
	 * TO Register Operation.
	 * 
	 * @param strTrialToRegisterResponse
	 *            Trial To Register response from server
	 * @param regStatus
	 *            Return status
	 * @return true if Trial To Register is success
	 */
	public boolean SetTrialToRegisterResponse(
            String strTrialToRegisterResponse, RegisterStatus regStatus) {
		// Checks the trial-to-register reply by comparing the whole decrypted text exactly, not by
		// prefix. YES*OK* deletes the log and returns true with code 1. NOT* and
		// YES*TooManyActivations* give code 0, and anything else 16.
		boolean flag = false;

		if (null != regStatus) {
			if ((null == strTrialToRegisterResponse)
					|| strTrialToRegisterResponse.trim().equals("")) {
				regStatus.iStatusCode = 5;
				regStatus.strDescription = "Invalid response.";
			} else {
				LogWriter logWriter = new LogWriter(filePath, "actmod.log");
				logWriter.writeLog("Trial to reg response: "
						+ strTrialToRegisterResponse);

				Decryptor decryptor = new Decryptor(
                        "DEFAULT_KEY_PLACEHOLDER");
				String strTemp2 = decryptor
						.decrypt(strTrialToRegisterResponse);
				if (null == strTemp2) {
					logWriter.writeLog("Decrypting trial to reg response failed.");
					regStatus.iStatusCode = 18;
					regStatus.strDescription = "Data decryption is failed.";
				} else {
					if (strTemp2.equals("NOT*")) {
						regStatus.iStatusCode = 0;
						regStatus.strDescription = "Adding Trial to Register "
								+ "conversion entry at server failed.";
					} else if (strTemp2
							.equals("YES*TooManyActivations*")) {
						regStatus.iStatusCode = 0;
						regStatus.strDescription = "Trial to Register "
								+ "conversion is already done.";
					} else if (strTemp2.equals("YES*OK*")) {
						String writeFile = String.valueOf(filePath)
								+ "actmod.log";
						if (FileIO.FileExists(writeFile)) {
							FileIO.DeleteFile(writeFile);
						}
						regStatus.iStatusCode = 1;
						regStatus.strDescription = "Success.";
						flag = true;
					} else {
						regStatus.iStatusCode = 16;
						regStatus.strDescription = "Invalid response from "
                                + "server.";
					}
				}
			}
		}
		return flag;
	}

	/**
	 * REturns FDN registration request.
	 * 
	 * @param regInfo
	 *            registraion data
	 * @param regStatus
	 *            Return status
	 * @return FDN registraion request if success, NULL otherwise
	 */
	public String getFDNRegistrationRequest(RegisterInfo regInfo,
			RegisterStatus regStatus) {
		// Builds the FDN registration request. For a free trial (type 3) the product key always
		// comes from the stored key in configFile, replacing whatever the caller set; a blank key
		// stops with code 5. The caller's object becomes the shared registerInfo and is saved
		// before the request is built, so that validateFDNRegistrationResponse can reload it.
		String fDNRegistrationRequest = null;
		LogWriter logWriter = new LogWriter(filePath, "actmod.log");
		if (null == regStatus) {
			return fDNRegistrationRequest;
		}
		if (null == regInfo) {
			regStatus.iStatusCode = 5;
			regStatus.strDescription = "Invalid parameter register info.";
		} else {
			if (3 == regInfo.iRegistrationType) {
				// The caller's object is changed in place, so the caller also sees the stored key
				// afterwards.
				regInfo.strProductKey = readStoredKey();
			}
			if (isNullOrBlank(regInfo.strProductKey)) {
				logWriter.writeLog("Reading file hdserial.dat failed.");
				regStatus.iStatusCode = 5;
				regStatus.strDescription = "Invalid product key.";
			} else {
				this.registerInfo = regInfo;
				if (!saveRegisterInfo(registerInfo)) {
					logWriter.writeLog("Writing register info to "
                            + "temp file failed.");
					regStatus.iStatusCode = 19;
					regStatus.strDescription = "Writing register info in "
                            + "file failed.";
				} else {
					InfoRI ri = new InfoRI(filePath);
					String productType = languageName(ri
							.GetProductCopyType(regStatus));
					if (isNullOrBlank(productType)) {
						regStatus.iStatusCode = 22;
						regStatus.strDescription = "Invalid product type";
					} else {
						StringBuffer sb = null;
						Decryptor decryptor = new Decryptor(
								"DEFAULT_KEY_PLACEHOLDER");
						try {
							// The fields are PK as stored (dashes are not removed here), PT and
							// CT, then each optional identifier only when it is non-blank.
							sb = new StringBuffer(
									"PK="
											+ registerInfo.strProductKey
											+ "&PT="
											+ productType
											+ "&CT="
											+ String.valueOf((int) ri
													.getProductType(regStatus)));

							if (!isNullOrBlank(registerInfo.strIMEI)) {
								sb.append("&IMEI="
										+ registerInfo.strIMEI);
							}
							if (!isNullOrBlank(registerInfo.strSIMNumber)) {
								sb.append("&SN="
										+ registerInfo.strSIMNumber);
							}
							if (!isNullOrBlank(registerInfo.imsiNumber)) {
								sb.append("&IMSI="
										+ registerInfo.imsiNumber);
							}
							if (!isNullOrBlank(registerInfo.strBlueToothMACID)) {
								sb.append("&BT="
										+ registerInfo.strBlueToothMACID);
							}
							if (!isNullOrBlank(registerInfo.strWiFiMACID)) {
								sb.append("&WF="
										+ registerInfo.strWiFiMACID);
							}
							if (!isNullOrBlank(registerInfo.androidId)) {
								sb.append("&ADRID="
										+ registerInfo.androidId);
							}
							if (!isNullOrBlank(registerInfo.strGCMRegistrationId)) {
								sb.append("&GID="
										+ registerInfo.strGCMRegistrationId);
							}
							if (!isNullOrBlank(registerInfo.strMake)) {
								sb.append("&MK="
										+ registerInfo.strMake);
							}
							if (!isNullOrBlank(registerInfo.strModel)) {
								sb.append("&MD="
										+ registerInfo.strModel);
							}
							if (!isNullOrBlank(registerInfo.deviceDetails1)) {
								sb.append("&DD1="
										+ registerInfo.deviceDetails1);
							}
							if (!isNullOrBlank(registerInfo.deviceDetails2)) {
								sb.append("&DD2="
										+ registerInfo.deviceDetails2);
							}
						} catch (Exception e) {
							logWriter.writeLog(
                                    "Creating FDN registration request failed. "
                                    + "Exception: " + e);
							regStatus.iStatusCode = 0;
							regStatus.strDescription = "Exception occurred. "
                                    + e;
							return fDNRegistrationRequest;
						}

						fDNRegistrationRequest = decryptor.encrypt(new String(sb));
						if (null == fDNRegistrationRequest) {
							logWriter.writeLog(
                                    "Encryption of FDN registration request failed.");
							regStatus.iStatusCode = 17;
							regStatus.strDescription = "Constructing FDN "
                                    + "registration request failed.";
						} else {
							logWriter.writeLog("FDN Regi req: "
                                    + fDNRegistrationRequest);
							regStatus.iStatusCode = 1;
							regStatus.strDescription = "Success.";
						}
					}
				}
			}
		}
		return fDNRegistrationRequest;
	}

	/**
	 * Text made only of whitespace counts as blank, so it is treated the same as null.
	 */
	private static boolean isNullOrBlank(String value)
	{
		return ( (null == value) || (value.trim().equals("")) );
	}

	/**
	 * Maps copy types M, N, P, Q, R and S to 1 to 6. Any other char gives null, which
	 * getPKValidationRequest treats as an invalid product type.
	 */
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

	/**
	 * Handles the FDN registration reply, using a key derived from the loaded IMEI alone. NO*
	 * stores the product key and ends with code 1. A YES*OK* reply has the form <product
	 * key>*<user>*<mobile>*<email>*<date>*<IMEI>*<installation no>*, optionally followed by
	 * <registered flag>*. Unless the flag is 1, the method writes Scanchk and the license, removes
	 * the registration record and reports 2, or 14 when the IMEI differs.
	 */
	public RegisterInfo validateFDNRegistrationResponse(String responseFromServer, RegisterStatus registerStatus)
	{
		LogWriter log = new LogWriter(filePath,"actmod.log");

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
		// Blank keys and blank decrypted replies are rejected here as well as null ones, unlike
		// most other reply handlers.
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
			// NO* marks an unregistered copy. As in ValidateMarketRegistration, the product key is
			// the text between NO* and the last character.
			if(decryptedResponse.startsWith("NO*"))
			{
				registerInfo.bIsRegisteredUser = false;
				// Extracting product key from decrypted response.
				registerInfo.strProductKey = decryptedResponse.substring(3, decryptedResponse.length() - 1);
			}
			else if(decryptedResponse.startsWith("YES*OK*"))
			{
				// The parsed fields go into registerInfo in the order the reply carries them; the
				// date is reordered below into DDMMYY from a YYYY-MM-DD style field.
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
				// A non-empty reply IMEI that differs from a known local IMEI marks piracy, but
				// the files are still written and only the final code becomes 14.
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

				// The registered flag is optional and is read only when text follows the
				// installation number. A flag of 1 returns the parsed data with code 33 and writes
				// nothing.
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

				// The installation number from the reply replaces the one in Scanchk and is marked
				// valid, so syncInstallationNumber will not generate a new one.
				scanchk.strInstallationNumber = registerInfo.strINo;
				scanchk.bIsValidInstInfo = true;
				// A free trial gets the OEM marker set to 1; every other type clears it.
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

				// The registration record is deleted only after Scanchk and the license have both
				// been saved.
				if(FileIO.FileExists(registerInfoFilePath))
					FileIO.DeleteFile(registerInfoFilePath);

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
				String strLogFilePath = new StringBuffer(String.valueOf(filePath)).append("actmod.log").toString();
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
		
		// Only the NO* branch reaches this point; the YES*OK* branch returns earlier with its own
		// codes.
		String strLogFilePath = new StringBuffer(String.valueOf(filePath)).append("actmod.log").toString();
		if(FileIO.FileExists(strLogFilePath))
			FileIO.DeleteFile(strLogFilePath);

		registerStatus.iStatusCode = 1;
		registerStatus.strDescription = "User is registered successfully.";
		
		return registerInfo;
	}

	/**
	 * Builds the product key validation request: PK with dashes removed, PT from toPlanDigit, CT,
	 * and each optional identifier when non-blank. The caller's object is changed (its key is
	 * stripped), becomes the shared registerInfo and is saved first, so that
	 * validatePKValidationResponse can reload it.
	 */
	public String getPKValidationRequest(RegisterInfo registerInfo, RegisterStatus registerStatus)
	{
		LogWriter log = new LogWriter(filePath,"actmod.log");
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
		
		InfoRI ir = new InfoRI(filePath);
		// PT comes from toPlanDigit, so only copy types M to S are accepted; any other type gives
		// code 22.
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

  /**
   * Parses the product key validation reply into the reloaded registerInfo and returns it; apart
   * from deleting the log, nothing on disk is touched. NO* carries <product key>*<backup flag>*.
   * YES*OK* carries <product key>*<user>*<email>*<mobile>*<IMEI>*<backup flag>*, with code 14 when
   * the IMEI is non-blank and differs. YES*Expired* fills user, installation number and mobile and
   * ends with code 27.
   */
  public RegisterInfo validatePKValidationResponse(String pkValidationResponse, RegisterStatus registerStatus) {
    RegisterInfo retRegInfo = null;
    LogWriter logWriter = new LogWriter(this.filePath, "actmod.log");
    if (registerStatus == null) {
      return null;
    }
    if (isNullOrBlank(pkValidationResponse)) {
      logWriter.writeLog("Invalid param response.");
      registerStatus.iStatusCode = 5;
      registerStatus.strDescription = "Invalid input parameter responseFromServer.";
      return null;
    }
    logWriter.writeLog(new StringBuffer("PK valdn response: ").append(pkValidationResponse).toString());
    if (!loadRegisterInfo()) {
      logWriter.writeLog("Reading config file failed.");
      registerStatus.iStatusCode = 20;
      registerStatus.strDescription = "Reading registration info from config file failed.";
      return null;
    }
    // Code 0 is the default for the exception path, which sets only the description.
    registerStatus.iStatusCode = 0;
    boolean bIsExpired = false;
    String imeiWithoutKey = KeyDeriver.deriveKey(this.registerInfo.strIMEI, null, "YOUR_DEFAULT_KEY");
    if (isNullOrBlank(imeiWithoutKey)) {
      logWriter.writeLog("Invalid imei.");
      registerStatus.iStatusCode = 0;
      registerStatus.strDescription = "Invalid IMEI no/default key.";
      return null;
    }
    Decryptor decrypter = new Decryptor(imeiWithoutKey);
    String temp = decrypter.decrypt(pkValidationResponse);
    if (isNullOrBlank(temp)) {
      logWriter.writeLog("Decrypting valdte pk response failed.");
      registerStatus.iStatusCode = 18;
      registerStatus.strDescription = "Response decryption is failed.";
      return null;
    }
    try {
      String prodKey = null;
      if (temp.startsWith("NO*")) {
        this.registerInfo.bIsRegisteredUser = false;
        temp = new String(temp).substring(3);
        // 42 is the character code of '*', the field separator.
        int iLeft = temp.indexOf(42);
        if (-1 == iLeft) {
          logWriter.writeLog("No prod key in pk valdn response.");
          registerStatus.iStatusCode = 16;
          registerStatus.strDescription = "Invalid response.";
          return null;
        }
        this.registerInfo.strProductKey = temp.substring(0, iLeft);
        temp = temp.substring(iLeft + 1);
        iLeft = temp.indexOf(42);
        if (-1 == iLeft) {
          logWriter.writeLog("No backup related flag in pk vldn response.");
        }
        prodKey = temp.substring(0, iLeft);
        logWriter.writeLog(new StringBuffer("Bkp Flag : ").append(prodKey).toString());
        this.registerInfo.isBkpKey = prodKey;
      }      
      else if (temp.startsWith("YES*OK*")) {
        this.registerInfo.bIsRegisteredUser = true;
        temp = new String(temp.substring(7));
        int iLeft = temp.indexOf(42);
        if (-1 == iLeft) {
          logWriter.writeLog("No prod key in pk valdn response.");
          registerStatus.iStatusCode = 16;
          registerStatus.strDescription = "Invalid response.";
          return null;
        }
        this.registerInfo.strProductKey = temp.substring(0, iLeft);
        temp = temp.substring(iLeft + 1);
        iLeft = temp.indexOf(42);
        if (-1 == iLeft) {
          logWriter.writeLog("No username in pk vldn response.");
          registerStatus.iStatusCode = 16;
          registerStatus.strDescription = "Invalid response.";
          return null;
        }
        this.registerInfo.strUserName = temp.substring(0, iLeft);
        temp = temp.substring(iLeft + 1);
        iLeft = temp.indexOf(42);
        if (-1 == iLeft) {
          logWriter.writeLog("No email id in pk valdn response.");
          registerStatus.iStatusCode = 16;
          registerStatus.strDescription = "Invalid response.";
          return null;
        }
        this.registerInfo.strEmailID = temp.substring(0, iLeft);
        temp = temp.substring(iLeft + 1);
        iLeft = temp.indexOf(42);
        if (-1 == iLeft) {
          logWriter.writeLog("No mob no. in pk vldn response.");
          registerStatus.iStatusCode = 16;
          registerStatus.strDescription = "Invalid response.";
          return null;
        }
        this.registerInfo.strMobileNumber = temp.substring(0, iLeft);
        temp = temp.substring(iLeft + 1);
        iLeft = temp.indexOf(42);
        if (-1 == iLeft) {
          logWriter.writeLog("Invalid pk vldn response.");
          registerStatus.iStatusCode = 16;
          registerStatus.strDescription = "Invalid response.";
          return null;
        }
        String imeiNumber = temp.substring(0, iLeft);

        // In both branches the field after the IMEI is the backup flag. A missing flag is only
        // logged and leaves isBkpKey unchanged.
        if (isNullOrBlank(imeiNumber)) {
          String str = temp.substring(iLeft + 1);
          int str1 = str.indexOf(42);
          if (-1 == str1) {
            logWriter.writeLog("No backup related flag in pk vldn response.");
          } else {
            String str2 = str.substring(0, str1);
            logWriter.writeLog(new StringBuffer("Bkp Flag : ").append(str2).toString());
            this.registerInfo.isBkpKey = str2;
          }
        } else {
          String str = temp.substring(iLeft + 1);
          iLeft = str.indexOf(42);
          if (-1 == iLeft) {
            logWriter.writeLog("No backup related flag in pk vldn response.");
          } else {
            String str2 = str.substring(0, iLeft);
            logWriter.writeLog(new StringBuffer("Bkp Flag : ").append(str2).toString());
            this.registerInfo.isBkpKey = str2;
          }
          if (!imeiNumber.equals(this.registerInfo.strIMEI)) {
            String actLogFile = new StringBuffer(String.valueOf(this.filePath)).append("actmod.log").toString();
            if (FileIO.FileExists(actLogFile)) {
              FileIO.DeleteFile(actLogFile);
            }
            registerStatus.iStatusCode = 14;
            registerStatus.strDescription = "Pirated copy.";
            return this.registerInfo;
          }
        } 
      }
      else if (temp.equals("NO*IPK*")) {
        logWriter.writeLog("Invalid product key.");
        registerStatus.iStatusCode = 34;
        registerStatus.strDescription = "Invalid product key.";
        return null;
      }
      else if (temp.equals("YES*TooManyActivations*")) {
        logWriter.writeLog("Too many activations for product key.");
        registerStatus.iStatusCode = 35;
        registerStatus.strDescription = "Too many activations for the product key.";
        return null;
      }
      else if (temp.startsWith("YES*Expired*")) {
        // The expired form is parsed like Activate's: <user>*<date>*<installation no>*<mobile>*,
        // then an optional IMEI and the backup flag.
        bIsExpired = true;
        this.registerInfo.bIsRegisteredUser = true;
        temp = new String(temp.substring(12));
        int iLeft = temp.indexOf(42);
        if (-1 == iLeft) {
          logWriter.writeLog("No username in react response.");
          registerStatus.iStatusCode = 16;
          return null;
        } 
        this.registerInfo.strUserName = temp.substring(0, iLeft);
        temp = temp.substring(iLeft + 1);
        if (this.registerInfo.strUserName.equals("")) {
          logWriter.writeLog("No username in react response.");
          registerStatus.iStatusCode = 16;
          registerStatus.strDescription = "No username in response.";
          return null;
        }
        iLeft = temp.indexOf(42);
        if (-1 == iLeft) {
          logWriter.writeLog("No exp date in react response.");
          registerStatus.iStatusCode = 16;
          return null;
        } 
        String str = temp.substring(0, iLeft);
        temp = temp.substring(iLeft + 1);
        if (str.equals("")) {
          logWriter.writeLog("No exp date in react response.");
          registerStatus.iStatusCode = 16;
          registerStatus.strDescription = "No expiry date in response.";
          return null;
        }
        if (str.length() != 10) {
          logWriter.writeLog("Invalid exp date in react response.");
          registerStatus.iStatusCode = 16;
          registerStatus.strDescription = "Invalid expiry date.";
          return null;
        } 
        StringBuffer sbYear = new StringBuffer();
        sbYear.append(String.valueOf(str.charAt(8))).append(String.valueOf(str.charAt(9)))
            .append(String.valueOf(str.charAt(5))).append(String.valueOf(str.charAt(6)))
            .append(String.valueOf(str.charAt(2))).append(String.valueOf(str.charAt(3)));
        String strExpDate = new String(sbYear.toString());
        iLeft = temp.indexOf(42);
        if (-1 == iLeft) {
          logWriter.writeLog("No inst no. in react response.");
          registerStatus.iStatusCode = 16;
          return null;
        } 
        str = temp.substring(0, iLeft);
        this.registerInfo.strINo = str;
        temp = temp.substring(iLeft + 1);
        iLeft = temp.indexOf(42);
        if (-1 == iLeft) {
          logWriter.writeLog("No mob no. in react response.");
          registerStatus.iStatusCode = 16;
          return null;
        } 
        this.registerInfo.strMobileNumber = temp.substring(0, iLeft);
        temp = temp.substring(iLeft + 1);
        if (this.registerInfo.strMobileNumber.equals("")) {
          logWriter.writeLog("Invalid mob no. in react response.");
          registerStatus.iStatusCode = 16;
          registerStatus.strDescription = "Invalid mobile number in response.";
          return null;
        }
        iLeft = temp.indexOf(42);
        if (-1 != iLeft) {
          str = temp.substring(0, iLeft);
          if (null != str && !str.equals("") && null != this.registerInfo.strIMEI) {
            if (!str.equals(this.registerInfo.strIMEI));
          }
        }
        temp = temp.substring(iLeft + 1);
        iLeft = temp.indexOf(42);
        if (-1 == iLeft) {
          logWriter.writeLog("No backup related flag in pk vldn response.");
        } else {
          String str1 = temp.substring(0, iLeft);
          logWriter.writeLog(new StringBuffer("Bkp Flag : ").append(str1).toString());
          this.registerInfo.isBkpKey = str1;
        }
      }
      else if (temp.startsWith("YES*IMEI*")) {
        registerStatus.iStatusCode = 9;
        registerStatus.strDescription = "Input IMEI no. is not matching with that provided at the time of registration.";
        return null;
      }
      else {
        logWriter.writeLog("Invalid pk vldn response.");
        registerStatus.iStatusCode = 16;
        registerStatus.strDescription = "Invalid response.";
        return null;
      } 
    } catch (Exception e) {
      logWriter.writeLog(new StringBuffer("Exception in mkt regi: ").append(e).toString());
      registerStatus.strDescription = new StringBuffer("Exception occurred. ").append(e).toString();
      return null;
    } 
    String actLogFile = new StringBuffer(String.valueOf(this.filePath)).append("actmod.log").toString();
    if (FileIO.FileExists(actLogFile))
      FileIO.DeleteFile(actLogFile); 
    // Expired replies still return the filled registerInfo, but with code 27 instead of 1.
    if (bIsExpired) {
      registerStatus.iStatusCode = 27;
      registerStatus.strDescription = "Product license is expired. Please renew the product.";
      retRegInfo = this.registerInfo;
    } else {
      registerStatus.iStatusCode = 1;
      registerStatus.strDescription = "User is registered successfully.";
      retRegInfo = this.registerInfo;
    } 
    return retRegInfo;
  }

  /**
   * Trims the password and saves it under id 37 in the registration record, then builds PK, IN,
   * IMEI and PWD into an encrypted request. Saving comes first, so the password stays stored even
   * if the request cannot be built. Codes: 5 for a blank password, 19 when the write fails, 24
   * when license data is missing, 0 when building fails, 1 on success.
   */
  public String getSetPasswordRequest(String strPassword, RegisterStatus registerStatus) {
    String retSetPasswordRequest = null;
    LogWriter logWriter = new LogWriter(this.filePath, "actmod.log");
    if (registerStatus == null) {
      return null;
    }
    if (isNullOrBlank(strPassword)) {
      registerStatus.iStatusCode = 5;
      registerStatus.strDescription = "Invalid password.";
      return null;
    } 
    strPassword = strPassword.trim();
    if (!setInfoField(37, strPassword)) {
      registerStatus.iStatusCode = 19;
      registerStatus.strDescription = "Writing license information failed.";
      logWriter.writeLog("Updating Password in license file failed.");
      return null;
    } 
    // createRegact reads the shared registerInfo, which setInfoField's reload has just filled when
    // the record file existed.
    Regact regactInfo = createRegact();
    if (regactInfo == null || regactInfo.strProductKey == null || regactInfo.strProductKey.equals("") || regactInfo.strInstallationNumber == null || regactInfo.strInstallationNumber.equals("")) {
      registerStatus.iStatusCode = 24;
      registerStatus.strDescription = "Reading license information failed.";
      return null;
    } 
    int[] nFieldNumbers = { 3, 1, 5, 37 };
    Object[] oFiledValues = { regactInfo.strProductKey, regactInfo.strInstallationNumber, regactInfo.strIMEI, strPassword };
    String strPasswordRequest = constructRequest(nFieldNumbers, oFiledValues);
    if (strPasswordRequest == null) {
      logWriter.writeLog("Constructing location update request failed.");
      registerStatus.iStatusCode = 0;
      registerStatus.strDescription = "Constructing password request failed.";
      return null;
    } 
    logWriter.writeLog("Set password request constructed.");
    registerStatus.iStatusCode = 1;
    registerStatus.strDescription = "Success.";
    retSetPasswordRequest = strPasswordRequest;
    return retSetPasswordRequest;
  }

  /**
   * Decrypts the reply to getSetPasswordRequest. YES*OK* removes the registration record, which
   * also held the password, deletes the log and returns true with code 39. The three known refusal
   * texts give 40, and anything else gives 16.
   */
  public boolean validateSetPasswordResponse(String strSetPasswordResponse, RegisterStatus registerStatus) {
    boolean blnRetVal = false;
    if (registerStatus == null) {
      return false;
    }
    if (strSetPasswordResponse == null || strSetPasswordResponse.equals("")) {
      registerStatus.iStatusCode = 5;
      registerStatus.strDescription = "Invalid parameter responseFromServer.";
      return false;
    } 
    Regact regactInfo = createRegact();
    if (regactInfo == null || ((regactInfo.strInstallationNumber == null || regactInfo.strInstallationNumber.equals("")) && (
    regactInfo.strIMEI == null || regactInfo.strIMEI.equals(""))))
    {
      registerStatus.iStatusCode = 24;
      registerStatus.strDescription = "Reading license info failed.";
      return false;
    } 
    String imeiIno = KeyDeriver.deriveKey(regactInfo.strIMEI, regactInfo.strInstallationNumber, "YOUR_DEFAULT_KEY");
    if (imeiIno == null) {
      registerStatus.iStatusCode = 24;
      registerStatus.strDescription = "Invalid IMEI/installation no/default key.";
      return false;
    }
    Decryptor decrypter = new Decryptor(imeiIno);
    String temp = decrypter.decrypt(strSetPasswordResponse);
    if (temp == null) {
      registerStatus.iStatusCode = 18;
      registerStatus.strDescription = "Response decryption is failed.";
      return false;
    } 
    try {
      if (temp.startsWith("YES*OK*")) {
        if (FileIO.FileExists(this.registerInfoFilePath))
          FileIO.DeleteFile(this.registerInfoFilePath); 
        String str = new StringBuffer(String.valueOf(this.filePath)).append("actmod.log").toString();
        if (FileIO.FileExists(str))
          FileIO.DeleteFile(str); 
        registerStatus.iStatusCode = 39;
        registerStatus.strDescription = "Password set at server.";
        blnRetVal = true;
      } else if (temp.startsWith("NO*INVALID_PRODUCTKEY*")) {
        registerStatus.iStatusCode = 40;
        registerStatus.strDescription = "Password  is not updated at server, Product key is invalid.";
      } else if (temp.startsWith("NO*FAIL*")) {
        registerStatus.iStatusCode = 40;
        registerStatus.strDescription = "Password  is not updated at server, Query failed.";
      } else if (temp.startsWith("YES*ActWithin20Days*")) {
        registerStatus.iStatusCode = 40;
        registerStatus.strDescription = "Password  is not updated at server, Product key is invalid.";
      } else {
        registerStatus.iStatusCode = 16;
        registerStatus.strDescription = "Invalid response is received from server.";
      } 
    } catch (Exception e) {
      registerStatus.iStatusCode = 0;
      registerStatus.strDescription = new StringBuffer("Exception: ").append(e).toString();
    } 
    return blnRetVal;
  }
}
