package com.bratavio.registerapi;

/**
 * The class ‘InfoRI’ reads information from the license files.
 * <p>
 */
public class InfoRI extends RegisterBase {

    /**
     * Constant for device locking based on mobile number.
     */
    public static final int LOCK_TYPE_MOB_NO = 1;
    /**
     * Constant for device locking based on IMEI number.
     */
    public static final int LOCK_TYPE_IMEI = 2;
    /**
     * Constant for device locking based on Sim number.
     */
    public static final int LOCK_TYPE_SIM = 3;
    /**
     * Constant for device locking based on market Id or device Id.
     */
    public static final int LOCK_TYPE_MARKET = 4;
    /**
     * Constant for device locking based on Google play Id.
     */
    public static final int LOCK_TYPE_GOOGLEID = 5;

    /**
     * Constructor
     */
    public InfoRI() {
    }

    /**
     * Parameterized constructor
     *
     * @param value value passed to the base class
     */
    public InfoRI(String value) {
        super(value);
    }

    /**
     * To get the Installation Number.
     *
     * @param status Shall have the status of function execution -- Success or
     * failure.
     *
     * @return Shall return the installation number on success and shall return
     * “null” on failure.
     */
    private String getInstallationNumber(RegisterStatus status) {

        Regact regactInfo;
        String installationNo = null;

        if (status != null) {
            regactInfo = readRegact();

            if (null == regactInfo) {
                status.iStatusCode = RegisterStatusCode.REGISTRATION_STATUS_ANDACT_READ_FAIL;
                status.strDescription = "Read license info failed.";
            } else if (regactInfo.strInstallationNumber == null) {
                status.iStatusCode = RegisterStatusCode.REGISTRATION_STATUS_ANDACT_READ_FAIL;
                status.strDescription = "Null installation no.";
            } else {
                status.iStatusCode = RegisterStatusCode.REGISTRATION_STATUS_SUCCESS;
                status.strDescription = "Installation no. is valid.";
                installationNo = regactInfo.strInstallationNumber;
            }
        }
        return installationNo;
    }

    /**
     * To get Expiry Date
     *
     * @param status Shall have the status of function execution -- Success or
     * failure
     *
     * @return Shall return the “Expiry Date” stored in the license info on
     * success and “null” on failure
     */
    public String GetExpiryDate(RegisterStatus status) {

        Regact regactInfo;
        String strExpiryDate = null;

        if (status != null) {
            regactInfo = readRegact();

            if (null == regactInfo) {
                status.iStatusCode = RegisterStatusCode.REGISTRATION_STATUS_ANDACT_READ_FAIL;
                status.strDescription = "Reading license info is failed.";
            } else if (regactInfo.strExpiryDate == null) {
                status.iStatusCode = RegisterStatusCode.REGISTRATION_STATUS_ANDACT_READ_FAIL;
                status.strDescription = "Invalid expiry date.";
            } else {
                status.iStatusCode = RegisterStatusCode.REGISTRATION_STATUS_SUCCESS;
                status.strDescription = "Expiry date is valid.";
                strExpiryDate = regactInfo.strExpiryDate;
            }
        }
        return strExpiryDate;
    }

    /**
     * To get the Activation Date.
     *
     * @param status Shall have the status of function execution -- Success or
     * failure
     *
     * @return Shall return the Activation Date as present in the license info
     * on success and “null” on failure
     */
    public String GetActivationDate(RegisterStatus status) {

        Scanchk scanchkInfo;
        String strActivationDate = null;

        if (status != null) {
            scanchkInfo = readScanchk();

            if (null == scanchkInfo) {
                status.iStatusCode = RegisterStatusCode.REGISTRATION_STATUS_SCANCHK_READ_FAIL;
                status.strDescription = "Reading license info is failed.";
            } else if (null == scanchkInfo.strInstallationDate) {
                status.iStatusCode = RegisterStatusCode.REGISTRATION_STATUS_SCANCHK_READ_FAIL;
                status.strDescription = "Invalid activation date.";
            } else {
                status.iStatusCode = RegisterStatusCode.REGISTRATION_STATUS_SUCCESS;
                status.strDescription = "Activation date is valid.";
                strActivationDate = scanchkInfo.strInstallationDate;
            }
        }
        return strActivationDate;
    }

    /**
     * To check whether the product is already activated or not.
     *
     * @param strDeviceIdentity Device Identity String.
     * @param deviceIdentityFlag Device Identity Flag, from 1 to 6. Flags 5 and 6
     * need no device identity match.
     *
     * @param status Shall have the status of function execution -- Success or
     * failure
     *
     * @return true if the product is activated for the given device identity,
     * else false.
     */
    public boolean IsActivated(String strDeviceIdentity,
            int deviceIdentityFlag, RegisterStatus status) {

        String strRegactNumber = null, strScanCheckNumber = null;
        boolean retStatus = false;
        Scanchk scanchkInfo;
        Regact regactInfo;

        if (status != null) {

            if ((deviceIdentityFlag <= 0 || deviceIdentityFlag > 6)
                    || (strDeviceIdentity == null)) {

                status.iStatusCode = RegisterStatusCode.REGISTRATION_STATUS_INVALID_PARAM;
                status.strDescription = "Invalid parameter device identity flag or device identity string.";
            } else {
                regactInfo = readRegact();

                if (null == regactInfo) {
                    status.iStatusCode = RegisterStatusCode.REGISTRATION_STATUS_ANDACT_READ_FAIL;
                    status.strDescription = "Reading license file is failed.";
                } else {
                    scanchkInfo = readScanchk();

                    if (null == scanchkInfo) {
                        status.iStatusCode = RegisterStatusCode.REGISTRATION_STATUS_SCANCHK_READ_FAIL;
                        status.strDescription = "Reading license info is failed.";
                    } else {
                        if (null != regactInfo.strExpiryDate && 6 == regactInfo.strExpiryDate.length()) {

                            if (regactInfo.strInstallationNumber.equals(scanchkInfo.strInstallationNumber)) {

                                if ((LOCK_TYPE_GOOGLEID == deviceIdentityFlag)
                                        || (6 == deviceIdentityFlag)) {

                                    status.iStatusCode = RegisterStatusCode.REGISTRATION_STATUS_SUCCESS;
                                    status.strDescription = "Product is already activated";
                                    retStatus = true;
                                } else {
                                    if (LOCK_TYPE_MOB_NO == deviceIdentityFlag) {
                                        strRegactNumber = regactInfo.strIMEI;
                                        strScanCheckNumber = scanchkInfo.strIMEI;
                                    } else if (LOCK_TYPE_IMEI == deviceIdentityFlag) {
                                        strRegactNumber = regactInfo.strBlueToothMACID;
                                        strScanCheckNumber = scanchkInfo.strBlueToothMACID;
                                    } else if (LOCK_TYPE_SIM == deviceIdentityFlag) {
                                        strRegactNumber = regactInfo.strWiFiMACID;
                                        strScanCheckNumber = scanchkInfo.strWiFiMACID;
                                    } else if (LOCK_TYPE_MARKET == deviceIdentityFlag) {
                                        strRegactNumber = regactInfo.strSIMNumber;
                                        strScanCheckNumber = scanchkInfo.strSIMNumber;
                                    } else if (7 == deviceIdentityFlag) {
                                        strRegactNumber = regactInfo.unknownId;
                                        strScanCheckNumber = scanchkInfo.unknownId;
                                    } else {

                                        status.iStatusCode = RegisterStatusCode.REGISTRATION_STATUS_FAIL;
                                        status.strDescription = "Invalid device identity flag.";

                                        return retStatus;
                                    }

                                    if ((null != strRegactNumber)
                                            && (null != strScanCheckNumber)) {
                                        if (strDeviceIdentity.equals(strRegactNumber)
                                                && strDeviceIdentity.equals(strScanCheckNumber)) {
                                            status.iStatusCode = RegisterStatusCode.REGISTRATION_STATUS_SUCCESS;
                                            status.strDescription = "Product is already activated.";
                                            retStatus = true;
                                        } else {
                                            status.iStatusCode = RegisterStatusCode.REGISTRATION_STATUS_FAIL;
                                            status.strDescription = "Numbers are not matched.";
                                        }
                                    } else {
                                        status.iStatusCode = RegisterStatusCode.REGISTRATION_STATUS_FAIL;
                                        status.strDescription = "Invalid/Null bluetooth MAC ID/IMEI no./WiFi MAC ID/SIM no.";
                                    }
                                }
                            } else {
                                status.iStatusCode = RegisterStatusCode.REGISTRATION_STATUS_FAIL;
                                status.strDescription = "Invalid installation number.";
                            }
                        } else {
                            status.iStatusCode = RegisterStatusCode.REGISTRATION_STATUS_ANDACT_READ_FAIL;
                            status.strDescription = "Invalid expiry date.";
                        }
                    }
                }
            }
        }
        return retStatus;
    }

    /**
     * To get the stored Username.
     *
     * @param status Shall have the status of function execution -- Success or
     * failure
     *
     * @return Returns the user name as present in the license info on success
     * and “null” on failure
     */
    public String GetUserName(RegisterStatus status) {

        Regact regactInfo;
        String strUserName = null;

        if (status != null) {
            regactInfo = readRegact();

            if (null == regactInfo) {
                status.iStatusCode = RegisterStatusCode.REGISTRATION_STATUS_ANDACT_READ_FAIL;
                status.strDescription = "Read license info failed.";
            } else if (regactInfo.strUserName == null) {
                status.iStatusCode = RegisterStatusCode.REGISTRATION_STATUS_ANDACT_READ_FAIL;
                status.strDescription = "Null Username.";
            } else {
                status.iStatusCode = RegisterStatusCode.REGISTRATION_STATUS_SUCCESS;
                status.strDescription = "User name is valid.";
                strUserName = regactInfo.strUserName;
            }
        }
        return strUserName;
    }

    /**
     * To check whether the Product is “Free Trial” or not
     *
     * @param status Shall have the status of function execution -- Success or
     * failure
     *
     * @return Shall return ‘true’ on Free Trial Building and ‘false’ if not
     * else
     */
    public boolean IsFreeTrialBuild(RegisterStatus status) {
        Scanchk scanchkInfo;
        boolean retStatus = false;
        if (status != null) {
            scanchkInfo = readScanchk();

            if (null == scanchkInfo) {
                status.iStatusCode = RegisterStatusCode.REGISTRATION_STATUS_SCANCHK_READ_FAIL;
                status.strDescription = "Read license info failed.";
            } else if ('\u0001' != scanchkInfo.chOEMFreeTrial) {
                status.iStatusCode = RegisterStatusCode.REGISTRATION_STATUS_FAIL;
                status.strDescription = "Product is not free trial build.";
            } else {
                status.iStatusCode = RegisterStatusCode.REGISTRATION_STATUS_SUCCESS;
                status.strDescription = "Product is free trial build.";
                retStatus = true;
            }
        }
        return retStatus;
    }

    /**
     * This function is used to get Product Name from the license info.
     *
     * @param status If the execution was successful then iStatusCode will
     * contain success code, else error code.
     * @return If the execution was successful then it will return product name,
     * else null.
     */
    public String GetProductName(RegisterStatus status) {

        Scanchk scanchkInfo;

        String strProductName = null;

        if (status != null) {
            scanchkInfo = readScanchk();

            if (null == scanchkInfo) {
                status.iStatusCode = RegisterStatusCode.REGISTRATION_STATUS_SCANCHK_READ_FAIL;
                status.strDescription = "Read license info failed.";
            } else if (scanchkInfo.strProductName == null) {
                status.iStatusCode = RegisterStatusCode.REGISTRATION_STATUS_SCANCHK_READ_FAIL;
                status.strDescription = "Null product name.";
            } else {
                status.iStatusCode = RegisterStatusCode.REGISTRATION_STATUS_SUCCESS;
                status.strDescription = "Product name is retrieved.";
                strProductName = scanchkInfo.strProductName;
            }
        }
        return strProductName;
    }

    /**
     * This function is used to get Company Name.
     *
     * @param status If the execution was successful then iStatusCode will
     * contain success code, else error code.
     *
     * @return If the execution was successful then it will return company name
     * else null.
     */
    public String GetCompanyName(RegisterStatus status) {
        String strCompanyName = null;
        Scanchk scanchkInfo;

        if (status != null) {
            status.iStatusCode = RegisterStatusCode.REGISTRATION_STATUS_FAIL;
            scanchkInfo = readScanchk();

            if (null == scanchkInfo) {
                status.strDescription = "Read license info failed.";
            } else if (scanchkInfo.strCompanyName == null) {
                status.strDescription = "Null company name.";
            } else {
                status.iStatusCode = RegisterStatusCode.REGISTRATION_STATUS_SUCCESS;
                status.strDescription = "Company name is valid.";
                strCompanyName = scanchkInfo.strCompanyName;
            }
        }
        return strCompanyName;
    }

    /**
     * To get the Product Copy Type.
     *
     * @param status Shall have the status of function execution -- Success or
     * failure
     *
     * @return ’chCopyType’ variable value if the function executes
     * successfully. Otherwise ‘\u0000’.
     */
    public char GetProductCopyType(RegisterStatus status) {
        char chCopyType = '\u0000';
        Scanchk scanchkInfo;

        if (status != null) {
            scanchkInfo = readScanchk();

            if (null == scanchkInfo) {
                status.iStatusCode = RegisterStatusCode.REGISTRATION_STATUS_SCANCHK_READ_FAIL;
                status.strDescription = "Read license info failed.";
            } else {
                status.iStatusCode = RegisterStatusCode.REGISTRATION_STATUS_SUCCESS;
                status.strDescription = "Product copy type is valid.";
                chCopyType = scanchkInfo.chCopyType;
            }
        }
        return chCopyType;
    }

    /**
     * This function is used to get the Product Type.
     *
     * @param status Shall have the status of function execution -- Success or
     * failure
     *
     * @return If the function executes successfully then it returns the
     * “Product Type” value from the license info. Otherwise returns ‘\u0000’.
     */
    char getProductType(RegisterStatus status) {

        Scanchk scanchkInfo;
        char chProdType = '\u0000';

        if (status != null) {
            scanchkInfo = readScanchk();

            if (null == scanchkInfo) {
                status.iStatusCode = RegisterStatusCode.REGISTRATION_STATUS_SCANCHK_READ_FAIL;
                status.strDescription = "Read license info failed.";
            } else {
                status.iStatusCode = RegisterStatusCode.REGISTRATION_STATUS_SUCCESS;
                status.strDescription = "Product type is valid.";
                chProdType = scanchkInfo.chProductType;
            }
        }
        return chProdType;

    }

    /**
     * To get Product Key.
     *
     * @param status Shall have the status of function execution -- Success or
     * failure
     *
     * @return Returns the ‘Product Key’ stored in the license info on success
     * and “null” on failure.
     */
    public String GetProductKey(RegisterStatus status) {

        Regact regactInfo;
        String strPKey = null;

        if (status != null) {
            regactInfo = readRegact();

            if (null == regactInfo) {
                status.iStatusCode = RegisterStatusCode.REGISTRATION_STATUS_ANDACT_READ_FAIL;
                status.strDescription = "Read license info failed.";
            } else if (regactInfo.strProductKey == null) {
                status.iStatusCode = RegisterStatusCode.REGISTRATION_STATUS_ANDACT_READ_FAIL;
                status.strDescription = "Null product key.";
            } else {
                status.iStatusCode = RegisterStatusCode.REGISTRATION_STATUS_SUCCESS;
                status.strDescription = "Product key is valid.";
                strPKey = regactInfo.strProductKey;
            }
        }
        return strPKey;
    }

    /**
     * To get the stored Email ID.
     *
     * @param status Shall have the status of function execution -- Success or
     * failure
     *
     * @return Shall return the email ID as present in the license info on
     * success and “null” on failure.
     */
    public String GetEmailID(RegisterStatus status) {

        String strEmailID = null;
        Scanchk scanchkInfo;

        if (status != null) {
            scanchkInfo = readScanchk();

            if (null == scanchkInfo) {
                status.iStatusCode = RegisterStatusCode.REGISTRATION_STATUS_FAIL;
                status.strDescription = "Reading license info failed.";
            } else if (scanchkInfo.strEmailID == null) {
                status.iStatusCode = RegisterStatusCode.REGISTRATION_STATUS_FAIL;
                status.strDescription = "Null email ID.";
            } else {
                status.iStatusCode = RegisterStatusCode.REGISTRATION_STATUS_SUCCESS;
                status.strDescription = "Email Id is valid.";
                strEmailID = scanchkInfo.strEmailID;
            }
        }
        return strEmailID;
    }

    /**
     * To get PKI from the stored product key.
     *
     * @param sb POS No buffer, receives the last 6 digits of the POS No. It
     * should be passed by the application.
     * @param pk Product No buffer, it should be passed by the application
     * @param qty Qty buffer, it should be passed by the application
     * @param chk Check digit buffer, it should be passed by the application
     *
     * @return If the function executes successfully then it returns true and
     * populates values to POS No, Product No, Qty, and Check Digit. Otherwise
     * returns false.
     */
    public boolean GetPKI(StringBuffer sb, StringBuffer pk, StringBuffer qty, StringBuffer chk) {
        KeyChecker keyCheck;
        String decodedPKey = null;
        String inputPKey = null;
        String warranty;

        char[] charPKey;
        boolean retStatus = false;

        if ((null == sb) || (null == pk) || (null == qty) || (null == chk)) {
            retStatus = false;
        } else {
            inputPKey = GetProductKey(new RegisterStatus());
            if (null != inputPKey) {
                keyCheck = new KeyChecker();
                decodedPKey = Register.removeChar(inputPKey, '-');

                if (null != decodedPKey) {
                    charPKey = decodedPKey.toCharArray();

                    if (0 != keyCheck.validateKey(charPKey)) {
                        chk.append(charPKey[2]);
                        int POSNo = keyCheck.getSequenceNumber(charPKey);

                        if (0 != POSNo) {
                            try {
                                warranty = Register.zeroPad(6, POSNo % 1000000);

                                sb.delete(0, sb.length());
                                sb.append(warranty.substring(warranty.length() - 6));

                                pk.delete(0, pk.length());
                                pk.append(charPKey[16]);
                                pk.append(charPKey[17]);

                                qty.delete(0, qty.length());
                                qty.append(Register.zeroPad(2, keyCheck.getFirstPart(charPKey) % 100));
                                qty.append(Register.zeroPad(2, keyCheck.getSecondPart(charPKey) % 100));

                                retStatus = true;
                            } catch (Exception e) {
                            }
                        }

                    }
                }
            }
        }
        return retStatus;
    }

    /**
     * To get INI from the stored installation number.
     *
     * @param ii INI buffer. It should be passed by the application
     * @param fk FK buffer. It should be passed by the application
     *
     * @return If the function executes successfully then it returns true and
     * populates values to INI buffer and FK buffer. Otherwise returns false.
     */
    public boolean GetINI(StringBuffer ii, StringBuffer fk) {
        boolean retStatus = false;
        String strInstallationNumber;

        if ((null != ii) && (null != fk)) {
            strInstallationNumber = getInstallationNumber(new RegisterStatus());

            if (null != strInstallationNumber) {
                try {
                    ii.delete(0, ii.length());
                    ii.append(strInstallationNumber.substring(strInstallationNumber.length() - 3));

                    fk.delete(0, fk.length());
                    fk.append(strInstallationNumber.substring(6, 11));
                    retStatus = true;
                } catch (Exception e) {
                }
            }

        }
        return retStatus;
    }

    /**
     * to get product registered mobile number.
     *
     * @param status Shall have the status of function execution -- Success or
     * failure.
     *
     * @return Returns the mobile number present in the license info on success
     * and "null" on failure.
     */
    public String GetMobileNumber(RegisterStatus status) {

        String strMobileNumber = null;
        Scanchk scanchkInfo;

        if (status != null) {
            scanchkInfo = readScanchk();

            if (null == scanchkInfo) {
                status.iStatusCode = RegisterStatusCode.REGISTRATION_STATUS_SCANCHK_READ_FAIL;
                status.strDescription = "Read license info failed.";
            } else if (scanchkInfo.strMobileNumber == null) {
                status.iStatusCode = RegisterStatusCode.REGISTRATION_STATUS_SCANCHK_READ_FAIL;
                status.strDescription = "Null mobile number.";
            } else {
                status.iStatusCode = RegisterStatusCode.REGISTRATION_STATUS_SUCCESS;
                status.strDescription = "Mobile number is valid.";
                strMobileNumber = scanchkInfo.strMobileNumber;
            }
        }
        return strMobileNumber;
    }

    /**
     * This function is used to check whether the key is locked based on IMEI,
     * Mobile Number, SIM, Market or Google Id Locking
     *
     * @param strPKey PKey.
     * @param iDeviceType Lock type to check, one of the LOCK_TYPE_ constants.
     *
     * @return If key is locked then it returns true else false.
     */
    public boolean IsKeyLocked(String strPKey, int iDeviceType) {
        KeyChecker keyCheck;
        char[] charPKey;
        boolean retStatus = false;
        int iLockType = -1;
        String pKey;
        String strDecodedPKey;
        if (strPKey != null && !strPKey.equals("") && 23 >= strPKey.length()) {
            pKey = strPKey;
            strDecodedPKey = Register.removeChar(pKey, '-');
            if (null != strDecodedPKey) {
                charPKey = strDecodedPKey.toCharArray();
                keyCheck = new KeyChecker();
                switch (iDeviceType) {
                    case LOCK_TYPE_MOB_NO:
                        iLockType = keyCheck.checkMobileLock(charPKey);
                        break;

                    case LOCK_TYPE_IMEI:
                        iLockType = keyCheck.checkImeiLock(charPKey);
                        break;

                    case LOCK_TYPE_SIM:
                        iLockType = keyCheck.checkSimLock(charPKey);
                        break;

                    case LOCK_TYPE_MARKET:
                        iLockType = keyCheck.checkMarketLock(charPKey);
                        break;
                    case LOCK_TYPE_GOOGLEID:
                        iLockType = keyCheck.getGoogleIdLock(charPKey);
                        break;
                }
                if (1 == iLockType) {
                    retStatus = true;
                }
            }
        }

        return retStatus;
    }

}
