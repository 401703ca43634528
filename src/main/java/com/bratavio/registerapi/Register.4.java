package com.bratavio.registerapi;

import com.bratavio.fileio.FileIO;
import com.bratavio.logging.LogWriter;

/**
 * Validates market renewal replies and stores registration data. Both public methods report
 * through the RegisterStatus passed in, stop at the first failed check, and return nothing when
 * that status object is null.
 */
public class Register extends RegisterBase {

    /**
     * Read by ValidateMarketRenewal once loadRegisterInfo succeeds, and replaced by the caller's
     * object in SetRegistrationData.
     */
    private RegisterInfo registerInfo;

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

        LogWriter log = new LogWriter(dataDir, "actmod.log");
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

        if ((scanchk = buildScanchk()) == null) {
            log.writeLog("Reading config/license file failed.");
            stRegStatus.iStatusCode = 22;
            stRegStatus.strDescription = "Reading config file is failed.";
            return null;
        }

        // Build the key to use in the decryptor.
        strCryptKey = KeyDeriver.deriveKey(registerInfo.strIMEI, regact.strInstallationNumber, "DEFAULT_KEY_PLACEHOLDER");
        if (strCryptKey == null) {
            log.writeLog("Invalid imei/inst no.");
            stRegStatus.iStatusCode = 0;
            stRegStatus.strDescription = "Invalid IMEI/installation no/default key.";
            return null;
        }

        // Get decryptor instance for decrypting market response using strCryptKey as key.
        Decryptor decr = new Decryptor(strCryptKey);
        // Cleared here so that paths below that set only a description, such as the NotAllowed
        // reply and the caught exceptions, report code 0.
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
        // Accepted layouts are YES*NotAllowed*..., YES*ActWithin10Days*<installation no>*<expiry
        // date>*<mobile no>*... and the YES*OK* form below. Any other reply gives status 16.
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
                // The expiry field must be exactly 10 characters, which keeps the charAt calls
                // below in range.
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
                // strInstNo is reused for the mobile number field, which must equal the number
                // held in scanchk.
                if (strInstNo == null || !strInstNo.equals(scanchk.strMobileNumber)) {
                    log.writeLog("Invalid mob no. in mkt renewal response.");
                    stRegStatus.iStatusCode = 16;
                    stRegStatus.strDescription = "Invalid mobile no. in response.";
                    return null;
                }
                // Rebuilds the 10-character expiry date from its characters 8-9, 5-6 and 2-3, in
                // that order; for example "2025-03-14" becomes "140325". Only the length is
                // checked, so whatever sits at those positions is taken as given.
                String strConv = new String(strExpiryDate.charAt(8) + "" + strExpiryDate.charAt(9) + strExpiryDate.charAt(5) + strExpiryDate.charAt(6)
                        + strExpiryDate.charAt(2) + strExpiryDate.charAt(3));
                // The license is rewritten only when the converted date differs from the stored
                // one, and that case ends with status 11. An equal date leaves the try block and
                // ends with status 7 below.
                if (regact.strExpiryDate == null || !strConv.equals(regact.strExpiryDate)) {
                    regact.strExpiryDate = strConv;
                    if (!saveRegact(regact)) {
                        log.writeLog("Updating license info for mkt renewal failed.");
                        stRegStatus.iStatusCode = 23;
                        stRegStatus.strDescription = "Updating license information is failed.";
                        return null;
                    }
                    // The path is built by plain concatenation, so it names a file inside dataDir
                    // only when dataDir ends with a separator. On success this call's log lines
                    // are deleted.
                    String strFile = new String(dataDir + "actmod.log");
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
                // Replaces the mobile number in the in-memory registerInfo; this method does not
                // write registerInfo back.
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
                // A count of 0 gives an empty array and status 1. A non-numeric or negative count
                // throws, and the catch below leaves iStatusCode at the 0 set before decryption.
                int iNoOfRenewals = Integer.valueOf(strExp.substring(0, iIndex));
                RenewalType[] renewalTypes = new RenewalType[iNoOfRenewals];
                // Each renewal needs three '*'-terminated fields: ID, short description and
                // description. iIndex enters each step on the '*' that ended the previous field,
                // so ++iIndex skips it. Text after the last counted renewal is ignored.
                for (int iCnt = 0; iCnt < iNoOfRenewals; ++iCnt) {
                    renewalTypes[iCnt] = new RenewalType();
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
                String strFile = new String(dataDir + "actmod.log");
                if (FileIO.FileExists(strFile)) {
                    FileIO.DeleteFile(strFile);
                }
                stRegStatus.iStatusCode = 1;
                stRegStatus.strDescription = "success.";
                return renewalTypes;
            } catch (Exception ex) {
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
        KeyChecker keyChecker = null;
        if (stRegStatus == null) {
            return false;
        }

        if (reginfo == null || dataDir == null) {
            stRegStatus.iStatusCode = 5;
            stRegStatus.strDescription = "Invalid parameters.";
            return false;
        }

        LogWriter log = new LogWriter(dataDir, "actmod.log");
        // Registration type must be 1 to 6 and activation method 1 or 2; anything else gives
        // status 5.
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

        // Type 5 needs strUID and type 6 needs strRenewalTypeID.
        if ((5 == reginfo.iRegistrationType && reginfo.strUID == null) || (6 == reginfo.iRegistrationType && reginfo.strRenewalTypeID == null)) {
            stRegStatus.iStatusCode = 5;
            stRegStatus.strDescription = "Renewal type ID or google user id is invalid.";
            return false;
        }

        // All types but 2 and 6 need email, user name and build version. Type 2 needs a renewal
        // key. All types but 3 need a product key, so only type 3 may arrive without one.
        if ((2 != reginfo.iRegistrationType && 6 != reginfo.iRegistrationType && (reginfo.strEmailID == null || reginfo.strUserName == null || reginfo.strBuildVersion == null))
                || (2 == reginfo.iRegistrationType && reginfo.strRenewalKey == null)
                || (3 != reginfo.iRegistrationType && reginfo.strProductKey == null)) {
            stRegStatus.iStatusCode = 5;
            stRegStatus.strDescription = "Invalid parameter email id or user name or build version or renewal key or product key.";
            return false;
        }
        // This changes the caller's object: the product key is kept without '-' characters, and
        // for type 3 with method 1 it may be replaced by readStoredKey below.
        reginfo.strProductKey = removeChar(reginfo.strProductKey, '-');
        // Activation method 2 needs a mobile number that is not blank after trimming.
        if (2 == reginfo.iActivationMethod && (reginfo.strMobileNumber == null || reginfo.strMobileNumber.trim().equals(""))) {
            stRegStatus.iStatusCode = 5;
            stRegStatus.strDescription = "Invalid input parameter mobile number.";
            return false;
        }

        // Checker for the lock bits of the product key.
        keyChecker = new KeyChecker();

        // Applies only to type 2 with activation method 2 on an install that is already activated.
        // For each lock bit set in the key, the new input must match what scanchk holds.
        if (2 == reginfo.iActivationMethod && 2 == reginfo.iRegistrationType) {
            String strKey = removeChar(reginfo.strProductKey, '-');
            InfoRI infoRi = new InfoRI(dataDir);

            if (infoRi.IsActivated("", 5, stRegStatus)) {
                Scanchk scanchk = buildScanchk();
                if (scanchk == null) {
                    stRegStatus.iStatusCode = 22;
                    stRegStatus.strDescription = "Reading file failed.";
                    return false;
                }
                // If mobile no lock bit is set then mob no should match.
                if (1 == keyChecker.checkMobileLock(strKey.toCharArray())) {
                    // With a stored number of 10 or more characters, only the last 10 characters
                    // are compared, so "+919876543210" matches "9876543210". A shorter stored
                    // number must match exactly.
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

        // A blank product key is allowed only for type 3 with method 1, and in that case the
        // stored trial key is read instead.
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
            log.writeLog("SIM no. unavailable.");
            stRegStatus.iStatusCode = 5;
            stRegStatus.strDescription = "Product key should be locked with SIM no.";
            return false;
        } else if (5 == reginfo.iRegistrationType || 6 == reginfo.iRegistrationType) {
            if (0 == keyChecker.checkMarketLock(strKey.toCharArray())) {
                stRegStatus.iStatusCode = 5;
                stRegStatus.strDescription = "Invalid product key. Product key should be locked with market.";
                return false;
            }
        } else if (0 == keyChecker.checkImeiLock(strKey.toCharArray()) && 0 == keyChecker.checkMobileLock(strKey.toCharArray())
                && 0 == keyChecker.checkSimLock(strKey.toCharArray())) {
            stRegStatus.iStatusCode = 5;
            stRegStatus.strDescription = "Invalid product key. Product key should be locked with IMEI or SIM or mobile no.";
            return false;
        }

        // Validate the free trial product key.
        if (3 == reginfo.iRegistrationType && 1 == reginfo.iActivationMethod) {
            // Here ValidateKey checks only the free trial key.
            if (!ValidateKey(4, reginfo.strProductKey, stRegStatus)) {
                return false;
            }
        }

        // Set before the two writes below, and the field keeps reginfo even if either write then
        // fails.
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
        // The path is concatenated as in ValidateMarketRenewal. The log is removed only after both
        // writes succeed.
        String strFile = new String(dataDir + "actmod.log");
        if (FileIO.FileExists(strFile)) {
            FileIO.DeleteFile(strFile);
        }
        return true;
    }

}
