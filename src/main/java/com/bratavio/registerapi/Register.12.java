package com.bratavio.registerapi;

import com.bratavio.fileio.FileIO;
import com.bratavio.logging.LogWriter;

public class Register extends RegisterBase {

  private RegisterInfo registerInfo;

  public RegisterInfo validatePKValidationResponse(String pkValidationResponse, RegisterStatus registerStatus) {
    RegisterInfo retRegInfo = null;
    LogWriter logWriter = new LogWriter(this.appDataPath, "actmod.log");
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
            String actLogFile = new StringBuffer(String.valueOf(this.appDataPath)).append("actmod.log").toString();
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
    String actLogFile = new StringBuffer(String.valueOf(this.appDataPath)).append("actmod.log").toString();
    if (FileIO.FileExists(actLogFile))
      FileIO.DeleteFile(actLogFile); 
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

  public String getSetPasswordRequest(String strPassword, RegisterStatus registerStatus) {
    String retSetPasswordRequest = null;
    LogWriter logWriter = new LogWriter(this.appDataPath, "actmod.log");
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
        if (FileIO.FileExists(this.dataFilePath))
          FileIO.DeleteFile(this.dataFilePath); 
        String str = new StringBuffer(String.valueOf(this.appDataPath)).append("actmod.log").toString();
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
