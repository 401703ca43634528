/*
 * Holds registration and device details as a plain record with no methods, constructors or checks.
 * Every field starts at Java's default value (null for strings, 0 for ints, false for the boolean)
 * until a caller assigns it, so readers must handle unset values.
 */
package com.bratavio.registerapi;

/**
 * This class holds registration and device information.
 *
 */
public class RegisterInfo {

    public int iReserved1;
    public String strBuildVersion;
    public String strUID;
    public int iRegistrationType;
    public String strEmailID;
    public String strCountryCode;
    public String strMobileNumber;
    public boolean bIsRegisteredUser;
    public String strPassword;
    public String strModel;
    public String strGCMRegistrationId;
    public int iActivationMethod;
    public String strRenewalTypeID;
    public int iGooglePlayEnabled;
    public String strProductKey;
    public String strIMEI;
    public String strBlueToothMACID;
    public String strWiFiMACID;
    public String strISP;
    public String strRenewalKey;
    public String strUserName;
    public int iLanguageID;
    public int iReserved2;
    public String strOSVersion;
    public String strMake;
    public int userConsent;
    public String strSIMNumber;
    public int iIsSIMPresent;
    public int iIsMobOrTab;
    /**
     * Unlike every other field, this one has package access rather than public. Only code in
     * com.bratavio.registerapi can read or assign it.
     */
    String strINo;                //Installation Number
    public String deviceDetails1;                //Device details
    public String deviceDetails2;                            //Device details
    public int iExpiryPeriod;
    public int iReserved3;
    public String unknownId;
    public String androidId;
    public String bc;
    public String city;
    public String country;
    public String state;
    public int iCreateAccount;
    public String imsiNumber;
    public String isBkpKey;
}
