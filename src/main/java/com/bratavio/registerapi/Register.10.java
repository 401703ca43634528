package com.bratavio.registerapi;

import com.bratavio.fileio.FileIO;
import com.bratavio.logging.LogWriter;

/**
 * This class handles registration and activation related operations.
 */
public class Register extends RegisterBase {

	/**
	 * Stores registration data.
	 */
	private RegisterInfo registerInfo;

	/**
	 * Gets Piracy data from last activation and encrypts it.
	 * 
	 * @param regStatus
	 *            Return status
	 * @return - Piracy data in encrypted format, null on error
	 */
	public String GetPiracyData(RegisterStatus regStatus) {
		String piracyData = null;
		// With a null status object nothing is logged or set, and null is returned.
		if (null != regStatus) {
			if (null == strPath) {
				regStatus.iStatusCode = 15;
				regStatus.strDescription = "File path is invalid.";
			} else {
				LogWriter logWriter = new LogWriter(strPath, "actmod.log");
				InfoRI ri = new InfoRI(strPath);
				// Only an activated copy can produce piracy data. Otherwise status 0 is set and
				// null is returned.
				if (ri.IsActivated("", 5, regStatus)) {
					Regact regact = ri.readRegact();
					if (null == regact) {
						logWriter.writeLog("Reading license info failed.");
						regStatus.iStatusCode = 24;
						regStatus.strDescription = "Reading license information is failed.";
					} else {
						StringBuffer sb = null;
						try {
							// Dashes are removed from the key, so "AB-CD-EF" is sent as "ABCDEF".
							// A null key becomes the literal "null" through string concatenation.
							sb = new StringBuffer(
									"PK="
											+ Register.removeChar(
                                                    regact.strProductKey, '-')
                                            + "&IN="
											+ regact.strInstallationNumber);

							// IMEI and SN are left out only when null; an empty value is still
							// appended as "&IMEI=".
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

						// Success is set before encrypting and is replaced by status 17 if
						// encryption returns null.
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
		boolean bReturn = false;
		InfoRI ri = new InfoRI(strPath);
		RegisterStatus regStatus = new RegisterStatus();
		// Only an activated, non-trial build can need the check; any other copy returns false
		// without reading the stored scan settings.
		if (ri.IsActivated("", 5, regStatus)) {
			if (!ri.IsFreeTrialBuild(regStatus)) {
				Scanchk scanchk = buildScanchk();
				// With no stored scan settings, this returns true, so the check is done rather
				// than skipped.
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
					// The check is needed only when the stored key, with dashes removed, matches
					// neither exempt pattern (neither call returns 1). If the license record can't
					// be read, this returns false.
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
		boolean isCopyPirated = false;
		if ((null != strResponseFromServer) && (null != strPath)) {
			LogWriter logWriter = new LogWriter(strPath, "actmod.log");
			logWriter.writeLog("Piracy check response: "
                    + strResponseFromServer);

			// The status object is local, so the codes set here never reach the caller.
			RegisterBase registerBase = new InfoRI(strPath);
			RegisterStatus regStatus = new RegisterStatus();
			Regact regact = registerBase.readRegact();
			if (null == regact) {
				logWriter.writeLog("Reading confil info for "
                        + "piracy check failed.");
				regStatus.strDescription = "Reading file is failed.";
			} else {
				// The reply key comes from the IMEI and installation number saved at activation. A
				// reply for other values won't decrypt, and a null key means they could not be
				// used.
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
						// The activity log is deleted only after the reply decrypts. Every failure
						// path keeps it.
						String writeFile = String.valueOf(strPath)
								+ "actmod.log";
						if (FileIO.FileExists(writeFile)) {
							FileIO.DeleteFile(writeFile);
						}
						// Only a decrypted reply starting with "BLOCK*" marks the copy as pirated.
						// Any other text, a failed decrypt, a missing record or a null key all
						// return false.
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
		boolean isCopySuspended = false;
		// With a null status object the method returns false without logging.
		if (null == regStatus) {
			return isCopySuspended;
		}
		// A null response or path sets status 5 and returns false.
		if ((null == strServerResp) || (null == strPath)) {
			regStatus.iStatusCode = 5;
			regStatus.strDescription = "Invalid parameter strResponseFromServer"
					+ " or strPATH.";
		} else {
			LogWriter logWriter = new LogWriter(strPath, "actmod.log");
			logWriter.writeLog("Suspended copy check response: "
					 + strServerResp);

			RegisterBase registerBase = new InfoRI(strPath);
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
						String writeFile = String.valueOf(strPath)
								+ "actmod.log";
						if (FileIO.FileExists(writeFile)) {
							FileIO.DeleteFile(writeFile);
						}
						// Both outcomes set status 1, so callers must use the return value, not
						// the status code, to tell suspended from not suspended.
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
		String strZeros = null;
		StringBuffer sb = new StringBuffer();
		try {
			// The zero count is Count minus the digit count, so zeroPad(5, 42) gives "00042". If
			// the number already has Count or more digits, no zeros are added, so zeroPad(2, 123)
			// gives "123".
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
		// A null input returns null. Every occurrence of ch is removed, and other characters keep
		// their order.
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
		String request = null;

		if (null != regStatus) {
			// Whitespace-only keys are rejected, but accepted keys are used untrimmed, with only
			// dashes removed.
			if ((null == strHDTrialProductKey)
					|| strHDTrialProductKey.trim().equals("")) {
				regStatus.iStatusCode = 5;
				regStatus.strDescription = "Invalid Trial Product Key.";
			} else if ((null == strRegisterProductKey)
					|| strRegisterProductKey.trim().equals("")) {
				regStatus.iStatusCode = 5;
				regStatus.strDescription = "Invalid Register Product Key.";
			} else {
				LogWriter logWriter = new LogWriter(strPath, "actmod.log");
				StringBuffer sb = null;

				try {
					// Request format is "PRODUCTKEY=<registered key>&HDPRODUCTKEY=<trial key>",
					// both keys without dashes.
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
				// The result is logged and returned even when encryption yields null. On this path
				// the status is not set.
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
		boolean flag = false;

		if (null != regStatus) {
			if ((null == strTrialToRegisterResponse)
					|| strTrialToRegisterResponse.trim().equals("")) {
				regStatus.iStatusCode = 5;
				regStatus.strDescription = "Invalid response.";
			} else {
				LogWriter logWriter = new LogWriter(strPath, "actmod.log");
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
					// Replies are matched exactly, so any extra text or whitespace falls through
					// to status 16.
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
						// Only "YES*OK*" deletes the activity log and returns true.
						String writeFile = String.valueOf(strPath)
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
		String fDNRegistrationRequest = null;
		// The log writer is created before the null check, so it is built even when the method
		// returns at once.
		LogWriter logWriter = new LogWriter(strPath, "actmod.log");
		if (null == regStatus) {
			return fDNRegistrationRequest;
		}
		if (null == regInfo) {
			regStatus.iStatusCode = 5;
			regStatus.strDescription = "Invalid parameter register info.";
		} else {
			// For registration type 3 the caller's product key is replaced by the stored one, and
			// the later blank check tests that stored value.
			if (3 == regInfo.iRegistrationType) {
				regInfo.strProductKey = readStoredKey();
			}
			if (isNullOrBlank(regInfo.strProductKey)) {
				logWriter.writeLog("Reading file hdserial.dat failed.");
				regStatus.iStatusCode = 5;
				regStatus.strDescription = "Invalid product key.";
			} else {
				// The field takes the new info before the save, so it keeps it even if the save
				// fails.
				this.registerInfo = regInfo;
				if (!saveRegisterInfo(registerInfo)) {
					logWriter.writeLog("Writing register info to "
                            + "temp file failed.");
					regStatus.iStatusCode = 19;
					regStatus.strDescription = "Writing register info in "
                            + "file failed.";
				} else {
					InfoRI ri = new InfoRI(strPath);
					String productType = languageName(ri
							.GetProductCopyType(regStatus));
					// A blank language name for the copy type stops the request with status 22.
					if (isNullOrBlank(productType)) {
						regStatus.iStatusCode = 22;
						regStatus.strDescription = "Invalid product type";
					} else {
						StringBuffer sb = null;
						Decryptor decryptor = new Decryptor(
								"DEFAULT_KEY_PLACEHOLDER");
						try {
							// Fields are sent in this order: PK, PT and CT always, then each
							// optional field only when it is not null or blank. The key is sent as
							// given, dashes included.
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
							// The status stays 1 only when encryption returns a request. A null
							// result sets status 17, and the method returns null.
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
}
