/*
 * Runs the licence lifecycle against a Register engine rooted at dataPath: piracy checks,
 * activation through the server or by SMS, and account updates for password, email, GCM id and
 * build version. Most operations build a fresh Register, point it at dataPath with SetPath, ask it
 * for a request string, send that string, and hand the reply back to the Register to check.
 * Results flow through the shared status object rather than exceptions. Most entry points set its
 * errorType to 2 first and later to 0 on success or to 1 or 3 on failure. activate, setPassword
 * and the update methods hold the shared lock while they work; in activate the release happens
 * inside requestActivation or on activate's own failure paths.
 */
package com.bratavio.mobsec.licensemanager;

import android.content.res.AssetManager;
import android.telephony.PhoneNumberUtils;

import com.bratavio.miscapi.LinkInfo;
import com.bratavio.mobsec.antitheft.AntitheftSettings;
import com.bratavio.mobsec.core.Logger;
import com.bratavio.mobsec.core.ReentrantMonitor;
import com.bratavio.platform.R;
import com.bratavio.platform.StartupManager;
import com.bratavio.platform.BuildSettings;
import com.bratavio.platform.activation.ActivationMessages;
import com.bratavio.platform.activation.AppConfig;
import com.bratavio.platform.antitheft.ContactRegistry;
import com.bratavio.platform.app.BrataVioApp;
import com.bratavio.platform.messaging.BlockedNumberList;
import com.bratavio.platform.network.NetworkException;
import com.bratavio.platform.network.ResultCodes;
import com.bratavio.platform.network.ServerException;
import com.bratavio.platform.push.PushUtils;
import com.bratavio.platform.license.notifications.LicenseSettingsDelegate;
import com.bratavio.platform.telephony.Contact;
import com.bratavio.platform.telephony.DeviceInfo;
import com.bratavio.platform.utils.AppPrefs;
import com.bratavio.platform.utils.ServerLinks;
import com.bratavio.platform.utils.VersionPrefs;
import com.bratavio.platform.utils.DeviceUtils;
import com.bratavio.platform.utils.ManagedFile;
import com.bratavio.registerapi.InfoRI;
import com.bratavio.registerapi.Register;
import com.bratavio.registerapi.RegisterInfo;
import com.bratavio.registerapi.RegisterStatus;

import java.io.IOException;
import java.util.ArrayList;

/**
 * Keeps the Register data path, the shared status record and the lock given by its creator. The
 * constructor passes the app's notification device info to LicenseSettingsDelegate, and the
 * delegate field is read after activation to set both expired flags.
 */
public final class LicenseManager3 extends LicenseSettingsDelegate
{

	/** package */ boolean suspended;

	/**
	 * Snapshot of status taken by logActivationSuccess after a successful activation, with its own
	 * errorType rewritten from the final status code; null until the first success.
	 */
	public RegistrationError activationState;

	/** package */ String expiryTime;
	
	/**
	 * Directory given to every Register through SetPath, and the target that copyRegisterFiles
	 * fills from the register assets.
	 */
	public String dataPath;
	/**
	 * Shared result record that callers read after each call: errorType, strDescription and
	 * iStatusCode are written here instead of exceptions being thrown.
	 */
	public RegistrationError status;
	/**
	 * Serialises activate, setPassword and the update calls. requestActivation releases it, so it
	 * must only be called while the lock is held.
	 */
	public ReentrantMonitor lock;

	public LicenseManager3(String path, RegistrationError status, ReentrantMonitor lock)
	{
		super( BrataVioApp.getInstance().getNotificationDeviceInfo() );
		
		this.dataPath = path;
		this.status = status;
		this.lock = lock;
	}

	public final boolean isKeyLocked(String value, int iChoice)
	{
        // If SetPath fails, false is returned without asking the Register, so a failed path setup
        // reads as not locked.
        InfoRI register = new InfoRI();
        if ( register.SetPath(dataPath, status) )
        	return register.IsKeyLocked(value, iChoice);
        else
        	return false; 
	}
	
	/** @return 0 - No Action, 1 - Pirated Copy, 2 - Suspended Copy */
	public final int checkPiracy()
	{
		int result = 0;
		
		StartupManager.isTestBuild();
		// errorType stays 2 when piracy checking is off, no piracy data comes back or the reply is
		// empty. A send failure sets it to 1, and only a non-empty reply resets it to 0.
		status.errorType = 2;

		Register register = new Register();

		if (register.SetPath(dataPath, status) && register.IsPiracyCheckON()) {

			String strPiracyData = register.GetPiracyData(status);

			// Null piracy data skips the network round trip, and the result stays 0.
			if (strPiracyData != null) {
				String strPiracyDataResponse = null;
				try {
					ResultCodes rc = new ResultCodes();

					BrataVioApp.getInstance().getLicenseManager();
					// A ServerException or NetworkException leaves the response null, so the
					// checks below are skipped and the method returns 0 with errorType 1.
					strPiracyDataResponse = rc.send(LicenseManager4.getPiracyCheckUrl(), strPiracyData);
					BrataVioApp.getInstance().getLicenseManager();
					
					Logger.log("LICENSE_MANAGER", 1, "QhLicenseManager : checkPirated() : url = "
							+ LicenseManager4.getPiracyCheckUrl() + "piracyData = " + strPiracyData + ", response = " + strPiracyDataResponse);

				} catch (ServerException se) {
					status.errorType = 1;
					status.strDescription = se.getMessage();
				} catch (NetworkException ne) {
					status.errorType = 1;
					status.strDescription = ne.getMessage();
				}

				if (strPiracyDataResponse != null && strPiracyDataResponse.length() != 0) {

					// Pirated is tested before suspended, so a reply that matches both gives 1.
					if (register.IsCopyPirated(strPiracyDataResponse)) {

						LicenseManager4 systrayLicenseManager = BrataVioApp.getInstance().getLicenseManager();
						systrayLicenseManager.markPirated();
						status.errorType = 0;
						result = 1;

					} else {
						if (register.IsCopySuspended(strPiracyDataResponse, status)) {

							// Only the app-config build resets and suspends the license of a suspended copy.
							if (BuildSettings.getBuildType() == 4) {

								BrataVioApp.getInstance().getLicenseManager().markPirated();
								LicenseManager.getInstance().suspend();
							}

							// The result is 2 for any suspended copy, whether or not this build
							// type reset the license above.
							status.errorType = 0;
							result = 2;
						} else {
							status.errorType = 0;
						}
					}
				}
			}
		}
		
		return result;
	}

	/*
	 * returns true for success and false for failure
	 */
	public final boolean activate(final RegistrationData data)
	{
		try
		{
			// No finally block releases this lock, so each failure return before requestActivation
			// releases it explicitly.
			lock.acquire();
			
			status.errorType = 2;

			Register register = new Register();

			if ( ! register.SetPath(dataPath, status) )
			{
				lock.release();
				return false;
			}

		    // buildRegisterInfo may map the mode to 4 or 3 for the request, but the checks further
		    // down still use the unmapped data.mode.
		    RegisterInfo registerInfo = buildRegisterInfo(data, data.mode);
			boolean area = register.SetRegistrationData(registerInfo, status);
			if (area == false)
			{ 
				Logger.log("LICENSE_MANAGER", 1, "Set reg data null" + status.getErrorType() + ", desc: " + status.getDescription() + ":" + status.getStatusCode());
				lock.release();
				return false;
			}
			// Gives the string that requestActivation sends to the server or appends to the SMS
			// text.
			String strInfo = register.GetRegistrationData(status);
			if (strInfo == null){
				Logger.log("LICENSE_MANAGER", 1, "Activation error details1: type:" + status.getErrorType() + ", desc: "
						+ status.getDescription() + ":" + status.iStatusCode + ":" + strInfo);
				lock.release();
				return false;
			}
			Logger.log("ACTIVATION", 3, "GetRegistrationData = "+strInfo);
			// requestActivation releases the lock itself
			String response = requestActivation(strInfo, data.mode, data.retryCount);
			// requestActivation has already released the lock on every path, so nothing is
			// released here.
			if (response == null){
				Logger.log("LICENSE_MANAGER", 1, "reg data null");
				return false;
			}
			// Saved once a request has gone out, before the reply is parsed or checked.
			data.save();
			// An empty string is how the SMS path reports a sent message (empty server replies
			// become null), so success is returned without Register.Activate or the setup below.
			if (response.length() == 0)
			{
				Logger.log("LICENSE_MANAGER", 1, "reg data LENGHT 0");
				status.errorType = 0;
				return true;
			}
			Logger.log("ACTIVATION", 3, "response = "+response);
			// Activate is given status, and the iStatusCode it leaves there is what
			// isStatusAcceptable and handleActivationError read.
			if ( ! register.Activate(response, status) )
			{
				handleActivationError(data.mode);

				return false;
			}
			// A reply can pass Activate yet carry a code that is wrong for this mode. For example,
			// mode 2 with status 14 fails here.
			if (!isStatusAcceptable(data.mode))
			{
				handleActivationError(data.mode);

				return false;
			}

			LicenseManager licenseManager = LicenseManager.getInstance();
			licenseManager.setPirated(false);
			// Both the license-expired flag and the application-expired flag come from the
			// delegate's isRooted result.
			licenseManager.setLicenseExpired(delegate.isRooted());

			BrataVioApp.getInstance();
			BrataVioApp.setApplicationExpired( delegate.isRooted() );

			logActivationSuccess();
			
			// Copies the email, password and contacts from AppConfig into local preferences and
			// the contact registry, then syncs the anti-theft contact list.
			AppConfig conf1 = AppConfig.getInstance();

			String sURL = conf1.getEmailId();
			AppPrefs pf = new AppPrefs();
			pf.setPasswordEnabled(true);
			pf.setEmail(sURL);
			pf.savePassword(conf1.getPassword());

			ArrayList<Contact> arr = conf1.getContacts();
			ContactRegistry cr = new ContactRegistry();

			for (Contact c : arr)
			{
				cr.addContact(c, 0);
			}
			AntitheftSettings.getInstance().syncContacts();

			LicenseManager4 systrayLicenseManager = BrataVioApp.getInstance().getLicenseManager();
			// Scheduled last, so it is reached only when all the setup above ran without throwing.
			systrayLicenseManager.scheduleActivationAlarm(data.mode);

			return true;
		}
		catch(Exception e)
		{
			// An exception ends the request as a failure, like the early returns above.
			status.errorType = 1;
			// The per-mode error message replaces whatever description the failing step had
			// written.
			status.setDescription(ActivationMessages.getErrorMessage(data.mode));
			lock.release();
		}

		return false;
	}
	
	public final void copyRegisterFiles()
	{
		Register register = new Register();
		RegisterStatus registerStatus = new RegisterStatus();
		register.SetPath(dataPath, registerStatus);

		ManagedFile registerFile = null;

		try
		{
			registerFile = new ManagedFile(dataPath);
			// Assets are copied only when the directory is missing; an existing directory is left
			// as it is.
			if ( ! registerFile.exists() )
			{
				registerFile.makeDirs();

				String basePath = dataPath;
				AssetManager assetManager = BrataVioApp.getInstance().getContext().getAssets();
				// Each file under the register asset folder is copied flat into dataPath under the
				// same name.
				String[] files = assetManager.list("register");

				for ( String filename : files )
				{
					String sourcePath = ManagedFile.joinPath("register", filename);
					String targetPath = ManagedFile.joinPath(basePath, filename);

					VersionPrefs.copyFile(sourcePath, targetPath);
				}
			}
		}
		catch (IOException e)
		{
			// On an IO failure the partly filled directory is deleted, so the next call finds it
			// missing and copies again.
			registerFile.deleteRecursively();
		}
	}
	
	/**
	 * iActivationMethod picks the channel: 2 sends through the server, 1 sends an SMS, and any
	 * other value fails with errorType 3. Each branch releases the lock before returning. The
	 * result is a non-empty server reply, an empty string for a sent SMS, or null for failure.
	 */
	public final String requestActivation(String strRegistrationData, int iRegistrationType, int iActivationMethod)
	{
		String resp = null;

		switch (iActivationMethod)
		{
		case 2:

			// Registration-in-progress is cleared to 0 for server requests; the SMS branch sets it
			// to the mapped type instead.
			LicenseManager.getInstance().setRegInProg(0);
			
			LicenseManager4 systrayLicenseManager = BrataVioApp.getInstance().getLicenseManager();
			resp = systrayLicenseManager.requestServer(iRegistrationType, strRegistrationData);
			
			// An empty server reply becomes null so that activate treats it as a failure and not
			// as SMS success.
			if (resp != null && resp.length() == 0)
			{
				resp = null;
			}

			this.lock.release();
			break;
		case 1:
			// 112 is sent as 3, so it takes the free-trial control word and its in-progress value
			// is 3.
			if (iRegistrationType == 112)
			{
				iRegistrationType = 3;
			}
			int retval;
			systrayLicenseManager = BrataVioApp.getInstance().getLicenseManager();
			String registrationNumber;
			String controlName;
			String activationSMS;

			// A configured number is used only if PhoneNumberUtils accepts it as a global number;
			// otherwise the built-in resource number is used.
			if(ActivationMessages.registrationNumber != null && PhoneNumberUtils.isGlobalPhoneNumber(ActivationMessages.registrationNumber))
			{
				registrationNumber = ActivationMessages.registrationNumber;
			}
			else
			{
				registrationNumber = BrataVioApp.getInstance().getContext().getString(R.string.number_registration);
			}

			// The control word starts the SMS text. For example, type 2 with data X gives the
			// renewal control word, a space, then X.
			switch (iRegistrationType)
			{
			case 1:
			case 4:
				controlName = BrataVioApp.getInstance().getContext().getString(R.string.control_activation);
				break;
			case 2:
				controlName = BrataVioApp.getInstance().getContext().getString(R.string.control_renewal);
				break;
			case 3:
			case 112:
				controlName = BrataVioApp.getInstance().getContext().getString(R.string.control_free_trial);
				break;
			case 101:
			case 108:
				controlName = BrataVioApp.getInstance().getContext().getString(R.string.control_deactivation);
				break;
			case 104:
				controlName = BrataVioApp.getInstance().getContext().getString(R.string.control_renew_online);
				break;
			default:
				controlName = null;
				break;
			}

			if (controlName == null)
			{
				// Types with no control word record errorType 3 on the systray manager's error,
				// not on status, and no SMS is sent.
				systrayLicenseManager.error.errorType = 3;
				systrayLicenseManager.error.setDescription("");
				activationSMS = null;
			}
			else
			{
				activationSMS = controlName + " " + strRegistrationData;
			}

			if (activationSMS == null)
			{
				Logger.log("LICENSE_MANAGER", 1, "SMS Data is null.");
			}
			else
			{
				boolean hasSlots = false;
				// Only these registration types are retried on the second SIM slot.
				switch (iRegistrationType)
				{
				case 1:
				case 2:
				case 3:
				case 4:
				case 112:
					hasSlots = true;
					break;
				default:
					break;
				}

				if (hasSlots && DeviceUtils.isPlatformReady() && DeviceUtils.isDeviceIdentityValid())
				{
					// Retry on the second SIM slot if the first attempt fails.
					retval = BlockedNumberList.send(new BlockedNumberList(registrationNumber, activationSMS), 120000L);
					// 4 is the only result taken as sent. Any other result causes one more attempt
					// on DeviceInfo.secondarySlot, and that attempt's result replaces the first.
					if (retval != 4)
					{
						retval = BlockedNumberList.send(new BlockedNumberList(registrationNumber, activationSMS), 120000L, DeviceInfo.secondarySlot);
					}
				}
				else
				{
					retval = BlockedNumberList.send(new BlockedNumberList(registrationNumber, activationSMS), 120000L);
				}

				// Results 5 and 7 keep their own description. Every other failure is reported with
				// the description for 8.
				switch (retval)
				{
				case 4:
					systrayLicenseManager.error.errorType = 0;
					resp = "";
					break;
				case 5:
				case 7:
					systrayLicenseManager.error.errorType = 1;
					systrayLicenseManager.error.setDescription( BlockedNumberList.getResultDescription(retval) );
					resp = null;
					break;
				default:
					systrayLicenseManager.error.errorType = 1;
					systrayLicenseManager.error.setDescription( BlockedNumberList.getResultDescription(8));
					resp = null;
					break;
				}
			}

			// Set even when sending failed or no SMS was built, using the mapped type.
			LicenseManager.getInstance().setRegInProg(iRegistrationType);
			this.lock.release();
			break;

		default:
			// The default branch writes to status, while the SMS branch writes its errors to the
			// systray manager's error.
			status.errorType = 3;
			status.setDescription( "" );
			this.lock.release();
			Logger.log("LICENSE_MANAGER", 4, "Unknown activation method : " + iActivationMethod);
		}

		return resp;
	}

	/**
	 * Copies RegistrationData fields into a new RegisterInfo and fills gaps from the device. The
	 * type is mapped first: 1 becomes 4 when the systray manager's getProductKey is true, and 112
	 * becomes 3 after fillDeviceInfo refreshes the device fields on data.
	 */
	public static RegisterInfo buildRegisterInfo(final RegistrationData data, int iRegistrationType)
	{
		
		if (BrataVioApp.getInstance().getLicenseManager().getProductKey() && iRegistrationType == 1)
		{
			iRegistrationType = 4;
		}
		else if (iRegistrationType == 112)
        {
            iRegistrationType = 3;
            fillDeviceInfo(data);
        } 
        
		RegisterInfo info = new RegisterInfo();

		info.iRegistrationType = iRegistrationType;
		info.strUserName = data.title;
		info.strProductKey = data.brand;
		info.strRenewalKey = data.productCode;
		info.strIMEI = data.deviceId;
		info.strSIMNumber = DeviceInfo.getAnyImsi();

		// A null or empty locale is replaced by the device identifier and written back into data,
		// so later calls reuse it; appVersion gets the same treatment with the Wi-Fi MAC address.
		if(data.locale == null || data.locale.equals("") )
		{
			data.locale = DeviceUtils.getDeviceIdentifier();
		}
		info.strBlueToothMACID = data.locale;
		if(data.appVersion == null || data.appVersion.equals("") )
		{
			data.appVersion = DeviceUtils.getWifiMacAddress();
		}

		info.strWiFiMACID = data.appVersion;
		info.strMobileNumber = data.description;

		// A null model gives an empty country code rather than null.
		if(data.model != null)
		{
			info.strCountryCode = data.model;
		}
		else
		{
			info.strCountryCode = "";
		}
		info.strMake = data.osVersion;
		info.strModel = data.manufacturer;
		info.iActivationMethod = data.retryCount;
		info.strOSVersion = data.hardwareId;
		info.strBuildVersion = data.androidId;

		info.strEmailID = data.language;

		info.iIsMobOrTab = data.startCount;
		info.iIsSIMPresent = data.endCount;

		// androidId and imsiNumber are read from the device on every call, not taken from data;
		// strSIMNumber uses the same IMSI call.
		info.androidId = PushUtils.getAndroidId();
		info.imsiNumber = DeviceInfo.getAnyImsi();

		info.strUID = data.serverUrl;
		info.strRenewalTypeID = data.region;

		info.bIsRegisteredUser = data.sandbox;

		info.iExpiryPeriod = data.timeoutSeconds;
		info.iLanguageID = data.platformType;
		// autoRenew is sent as 1 for true and 0 for false.
		info.iCreateAccount = (data.autoRenew) ? 1 : 0;

		info.strGCMRegistrationId = data.email;

		// Only build type 4 adds the fixed ISP value and the AppConfig password.
		if (BuildSettings.getBuildType() == 4)
		{
			info.strISP = "1A";
			
			AppConfig appConfig = AppConfig.getInstance();
			info.strPassword = appConfig.getPassword();
		}

		return info;
	}

	/**
	 * Accepts any mode not listed. Mode 1 passes with status 2, 14 or 27; modes 2 and 101 only
	 * with 1; 105 only with 11; and 109 and 110 with anything except 30.
	 */
	final boolean isStatusAcceptable(int iRegType)
	{
		boolean result = true;
		int iStatus = status.iStatusCode;
		switch (iRegType)
		{
		case 1:
			if (iStatus != 2
					&& iStatus != 14 && iStatus != 27)
			{
				result = false;
			}
			break;
		case 2:
		case 101:
			if (iStatus != 1)
			{
				result = false;
			}
			break;
		case 105:
			if (iStatus != 11)
			{
				result = false;
			}
			break;
		case 109:
		case 110:
			if (iStatus == 30)
			{
				result = false;
			}
			break;

		}
		return result;
	}

	final void logActivationSuccess()
	{
		Logger.log("LICENSE_MANAGER", 1, "Activation success details: type:" + status.getErrorType() + ", desc: " + status.getDescription() + ":" + status.iStatusCode);
		// activationState is a copy of status whose errorType is then set from iStatusCode: 1, 2
		// and 27 give 4; 3 and 14 give 1; other codes give 0.
		activationState = new RegistrationError(status);
		switch (status.iStatusCode)
		{
		case 1:
		case 2:
		case 27:
			activationState.errorType = 4;
			break;

		case 3:
			activationState.errorType = 1;
			// For code 3, the error code and free-trial-expired message go to status itself, while
			// for 14 the piracy warning goes only to activationState.
			status.errorCode = 1;
			status.strDescription = ActivationMessages.getString(R.string.phone_msg_lic_failure_free_trial_expired);
			break;

		case 14:
			activationState.errorType = 1;
			activationState.errorCode = 0;
			activationState.strDescription = ActivationMessages.getString(R.string.msg_piracy_warning);
			break;

		default:
			activationState.errorType = 0;
			break;
		}

	}

	/**
	 * Turns the Register status code into a user message on status, usually with errorType 1 and
	 * errorCode 1. Many codes apply only to some modes. For example, code 8 in mode 105 matches no
	 * branch and leaves status as it was, while an unlisted code such as 20 falls to default and
	 * uses the per-mode generic message.
	 */
	final void handleActivationError(int iRegistrationType)
	{
		Logger.log("LICENSE_MANAGER", 1, "Activation error details: type:" + status.getErrorType() + ", desc: " + status.getDescription() + ":" + status.iStatusCode);

		switch (status.iStatusCode)
		{
			case 3:
			{
				if (iRegistrationType == 3)
				{
					status.errorType = 1;
					status.errorCode = 1;
					status.strDescription = ActivationMessages.getString(R.string.phone_msg_lic_failure_free_trial_expired);
				}
			}
			break;

			case 6:
			{
				if (iRegistrationType == 2)
				{
					status.errorType = 1;
					status.errorCode = 1;
					status.strDescription = ActivationMessages.getString(R.string.phone_msg_lic_failure_renewal_already_used);
				}
			}
			break;
	
			case 7:
			{
				if ((iRegistrationType == 2) || (iRegistrationType == 107) || (iRegistrationType == 6)){
					status.errorType = 1;
					status.errorCode = 1;
					status.strDescription = ActivationMessages.getString(R.string.phone_msg_lic_failure_renewal_within_ten_days);
				}
			}
			break;

			case 8:
			{
				if (iRegistrationType == 1)
				{
					status.errorType = 1;
					status.errorCode = 1;
					status.strDescription = ActivationMessages.getString(R.string.phone_msg_lic_failure_activate_invalid_mobile_number);
				}
				else if (iRegistrationType == 2)
				{
					status.errorType = 1;
					status.errorCode = 1;
					status.strDescription = ActivationMessages.getString(R.string.phone_msg_lic_failure_renewal_invalid_mobile_number);
				}
			}
			break;

			case 9:
			{
				if (iRegistrationType == 1)
				{
					status.errorType = 1;
					status.errorCode = 1;
					status.strDescription = ActivationMessages.getString(R.string.phone_msg_lic_failure_activate_invalid_imei);
				}
				else if (iRegistrationType == 2)
				{
					status.errorType = 1;
					status.errorCode = 1;
					status.strDescription = ActivationMessages.getString(R.string.phone_msg_lic_failure_renewal_invalid_imei);
				}
			}
			break;

			case 10:
			{
				if (iRegistrationType == 1)
				{
					status.errorType = 1;
					status.errorCode = 1;
					status.strDescription = ActivationMessages.getString(R.string.phone_msg_lic_failure_activate_invalid_sim);
				}
				else if (iRegistrationType == 2)
				{
					status.errorType = 1;
					status.errorCode = 1;
					status.strDescription = ActivationMessages.getString(R.string.phone_msg_lic_failure_renewal_invalid_sim);
				}
			}
			break;

			case 12:
			{
				if (iRegistrationType == 105)
				{
					status.errorType = 1;
					status.errorCode = 1;
					status.strDescription = ActivationMessages.getString(R.string.phone_msg_lic_no_change_update_license);
				}
			}
			break;

			case 18:
			{
				// Codes 18 and 35 ignore the mode and always use the generic message for mode 1.
				status.errorType = 1;
				status.errorCode = 1;
				status.strDescription = ActivationMessages.getErrorMessage(1);
			}
			break;

			case 30:
			{
				if(iRegistrationType == 110){
					// Both extension modes also replace the reported 30 in iStatusCode with 1000.
					status.iStatusCode = 1000;
					status.errorType = 1;
					status.errorCode = 1;
					status.strDescription = ActivationMessages.getString(R.string.phone_msg_lic_failure_extension_already_used);
				}else if(iRegistrationType == 109){
					status.iStatusCode = 1000;
					status.errorType = 1;
					status.errorCode = 1;
					status.strDescription = ActivationMessages.getString(R.string.phone_msg_lic_failure_extension_already_used);
				}
			}
			break;

			case 35:
				status.errorType = 1;
				status.errorCode = 1;
				status.strDescription = ActivationMessages.getErrorMessage(1);
				break;

			default:
				status.errorType = 1;
				status.errorCode = 1;
				status.strDescription = ActivationMessages.getErrorMessage(iRegistrationType);
				break;
		}
	}

	/**
	 * Method to set the password 
	 * 
	 * returns true for success and false for failure
	 */
	public final boolean setPassword( String strPassword )
	{
		String strPasswordResponse = null;

		try
		{
			// The finally block releases the lock on every path, including the early returns
			// below.
			lock.acquire();
			
			status.errorType = 2;

			Register register = new Register();

			if ( ! register.SetPath(dataPath, status) )
			{
				// Early returns before sending leave errorType at 2 and the description unchanged.
				return false;
			}

			final RegisterStatus registerStatus = new RegisterStatus();

			String strPasswordRequest = register.getSetPasswordRequest(strPassword, registerStatus);
			if (strPasswordRequest == null)
			{
				return false;
			}
			Logger.log("LICENSE_MANAGER", 1, "set password req generated");

			// The endpoint comes from LinkInfo on the base URL with 29 and SetPassword; a null URL
			// fails without sending.
			final String sURL = new LinkInfo( ServerLinks.getBaseUrl() ).GetUrl(29, "SetPassword");
			if (sURL == null)
			{
				return false;
			}

			ResultCodes rc = new ResultCodes();
			strPasswordResponse = rc.send(sURL, strPasswordRequest);

			Logger.log("LICENSE_MANAGER", 1, "set password res :  "+strPasswordResponse);

			// This local status hides the field. On rejection only its description is copied to
			// this.status, and errorType stays 2.
			final RegisterStatus status = new RegisterStatus();

			if (register.validateSetPasswordResponse(strPasswordResponse, status))
			{
				this.status.errorType = 0;
				return true;
			}
			else
			{
				this.status.strDescription = status.strDescription;
				return false;
			}
		}
		catch (ServerException se)
		{
			this.status.errorType = 1;
			this.status.strDescription = se.getMessage();
			return false;
		}
		catch (NetworkException ne)
		{
			this.status.errorType = 1;
			this.status.strDescription = ne.getMessage();
			return false;
		}
		finally
		{
			lock.release();
		}
	}

	/**
	 * Method to update the email id
	 * 
	 * returns true for success and false for failure
	 */
	public final boolean updateEmailId(final String email)
	{
		String response = null;

		try
		{
			lock.acquire();
			
			status.errorType = 2;

			Register register = new Register();

			if ( ! register.SetPath(dataPath, status) )
			{
				return false;
			}

			RegisterStatus registerStatus = new RegisterStatus();

			String request = register.GetEmailIdUpdateRequest(email, registerStatus);
			if (request == null)
			{
				return false;
			}

			// The email, GCM id and build-version updates all post to this same email-update URL.
			String url = ServerLinks.getEmailUpdationUrl();
			if (url == null)
			{
				return false;
			}

			ResultCodes rc = new ResultCodes();
			response = rc.send(url, request);

			// The response is checked into a fresh status; only its description reaches the shared
			// record on rejection.
			RegisterStatus status = new RegisterStatus();

			if (register.SetEmailId(response, status))
			{
				this.status.errorType = 0;
				return true;
			}
			else
			{
				this.status.strDescription = status.strDescription;
				return false;
			}
		}
		catch (ServerException se)
		{
			this.status.errorType = 1;
			this.status.strDescription = se.getMessage();
			return false;
		}
		catch (NetworkException ne)
		{
			this.status.errorType = 1;
			this.status.strDescription = ne.getMessage();
			return false;
		}
		finally
		{
			lock.release();
		}
	}

	/**
	 * Method to update the GCM id
	 * 
	 * returns true for success and false for failure
	 */
	public final boolean updateGcmId(String gcmId)
	{
		String response = null;

		try
		{
			lock.acquire();
			
			status.errorType = 2;

			Register register = new Register();

			if ( ! register.SetPath(dataPath, status) )
			{
				return false;
			}

			RegisterStatus registerStatus = new RegisterStatus();

			String request = register.GetGCMIdUpdateRequest(gcmId, registerStatus);
			if (request == null)
			{
				return false;
			}

			String url = ServerLinks.getEmailUpdationUrl();
			if (url == null)
			{
				return false;
			}

			ResultCodes rc = new ResultCodes();
			response = rc.send(url, request);

			RegisterStatus status = new RegisterStatus();

			if (register.SetGCMId(response, status))
			{
				this.status.errorType = 0;
				return true;
			}
			else
			{
				// Unlike the email update, a rejection here also copies iStatusCode into the
				// shared status.
				this.status.strDescription = status.strDescription;
				this.status.iStatusCode=status.iStatusCode ;
				return false;
			}
		}
		catch (ServerException se)
		{
			this.status.errorType = 1;
			this.status.strDescription = se.getMessage();
			return false;
		}
		catch (NetworkException ne)
		{
			this.status.errorType = 1;
			this.status.strDescription = ne.getMessage();
			return false;
		}
		finally
		{
			lock.release();
		}
	}

	/**
	 * Method to update the build version
	 * 
	 * returns true for success and false for failure
	 */
	public final boolean updateBuildVersion(final String buildVersion)
	{
		String response = null;

		try
		{
			lock.acquire();
			
			status.errorType = 2;

			Register register = new Register();

			if ( ! register.SetPath(dataPath, status))
			{
				// Each failure before sending sets errorType 1 with its own fixed description. The
				// other update methods leave errorType at 2 in the same cases.
				status.errorType = 1;
				status.strDescription = "Setting file path failed.";
				return false;
			}

			RegisterStatus registerStatus = new RegisterStatus();

			final String request = register.GetBuildVersionUpdateRequest(buildVersion,	registerStatus);
			if (request == null)
			{
				status.errorType = 1;
				status.strDescription = "Invalid build version update request generated.";
				return false;
			}

			final String url = ServerLinks.getEmailUpdationUrl();
			if (url == null)
			{
				status.errorType = 1;
				status.strDescription = "Invalid build version update url.";
				return false;
			}

			ResultCodes rc = new ResultCodes();
			response = rc.send(url, request);

			RegisterStatus status = new RegisterStatus();

			if (register.SetBuildVersion(response, status))
			{
				this.status.errorType = 0;
				return true;
			}
			else
			{
				// Like the GCM update, a rejection copies both the description and iStatusCode.
				this.status.strDescription = status.strDescription;
				this.status.iStatusCode=status.iStatusCode ;
				return false;
			}
		}
		catch (ServerException se)
		{
			this.status.errorType = 1;
			this.status.strDescription = se.getMessage();
			return false;
		}
		catch (NetworkException ne)
		{
			this.status.errorType = 1;
			this.status.strDescription = ne.getMessage();
			return false;
		}
		finally
		{
			lock.release();
		}
	}
	
	/**
	 * Overwrites the device fields of data in place from the current device and returns the same
	 * object. appVersion receives the Wi-Fi MAC address and androidId the app version name, and
	 * these are the fields buildRegisterInfo reads for strWiFiMACID and strBuildVersion.
	 */
	public static RegistrationData fillDeviceInfo( RegistrationData data )
	{
		data.deviceId = DeviceInfo.getImei();
		
		data.simSerial = DeviceInfo.getAnyImsi();
		data.appVersion = DeviceUtils.getWifiMacAddress();

		// hardwareId, osVersion and manufacturer take the OS version, manufacturer and model;
		// buildRegisterInfo sends them as strOSVersion, strMake and strModel.
		data.androidId  = DeviceUtils.getAppVersionName();
		data.locale = DeviceUtils.getDeviceIdentifier();
		data.hardwareId = DeviceUtils.getOsVersion();
		data.osVersion = DeviceUtils.getManufacturer();
		data.manufacturer = DeviceUtils.getModel();

		return data;
	}
}
