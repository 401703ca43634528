/*
 * Answers the DeviceInfo checks from license state. Some methods return flags held by the
 * LicenseManager singleton. Others open the register store under the app root's "register"
 * directory with a new InfoRI on each call and return one registration field. Every store-backed
 * method first sets the shared registrationError.errorType to 2 and lowers it to 0 only once the
 * lookup gets far enough, so the value reflects the most recent call. Activation and expiry dates
 * are parsed from "ddMMyy" strings into milliseconds, and getRemainingTime turns the expiry into
 * the time left for the expiry and warning checks.
 */
package com.bratavio.mobsec.licensemanager;

import android.app.AlarmManager;

import com.bratavio.mobsec.scan.ScanSettings;
import com.bratavio.platform.R;
import com.bratavio.platform.app.DeviceInfo;
import com.bratavio.platform.app.BrataVioApp;
import com.bratavio.platform.utils.AppInfo;
import com.bratavio.platform.utils.Preferences;
import com.bratavio.platform.utils.DateUtils2;
import com.bratavio.platform.utils.ManagedFile;
import com.bratavio.registerapi.InfoRI;
import com.bratavio.registerapi.RegisterStatus;

/**
 * Reads the registration details of the installed product and the license flags kept by the license manager.
 */
public class LicenseManager2 extends DeviceInfo {
	private String registerPath;
	/**
	 * Shared by every lookup: errorType 2 marks a lookup in progress and 0 marks one that got past
	 * SetPath, with both values set by this class before InfoRI sees the object.
	 */
	private RegistrationError registrationError;

	{
		this.registerPath = ManagedFile.joinPath(AppInfo.getAppRootDir(), "register");
		this.registrationError = new RegistrationError();
	}

	@Override
	public final boolean isDeviceAdmin() {
		// This is true only when the license is not pirated, the agreement is accepted, the
		// product is activated, no upgrade is pending and the license has not expired.
		// Short-circuiting means a pirated license skips the preference read and the store
		// lookups.
		return !LicenseManager.getInstance().pirated && isNetworkAvailable() && isLocked()
				&& !LicenseManager.getInstance().upgradePending && !LicenseManager.getInstance().licenseExpired;
	}

	@Override
	public final boolean isNetworkAvailable() {
		LicenseManager manager = LicenseManager.getInstance();
		// The preference value is written back into the singleton so later readers of
		// agreementAccepted see the current value.
		manager.agreementAccepted = Preferences.getBoolean("PREF_LICENSE_AGREED");
		return manager.agreementAccepted;
	}

	@Override
	public final boolean isRooted() {
		return LicenseManager.getInstance().pirated;
	}

	@Override
	public final boolean isLocked() {
		boolean activated;
		// If SetPath fails, the method returns false with errorType still 2.
		this.registrationError.errorType = 2;

		InfoRI infoRegister = new InfoRI();
		if (infoRegister.SetPath(this.registerPath, this.registrationError) == false) {
			return false;
		}

		String imei = com.bratavio.platform.telephony.DeviceInfo.getImei();
		// Activation is checked against the IMEI with mode 1 first. A null or empty IMEI skips
		// straight to the second check, which uses an empty identifier and mode 6.
		if (imei != null && imei.length() > 0) {
			activated = infoRegister.IsActivated(imei, 1, this.registrationError);
		} else {
			activated = false;
		}

		if (activated == false) {
			activated = infoRegister.IsActivated("", 6, this.registrationError);
		}

		this.registrationError.errorType = 0;

		return activated;
	}

	@Override
	public final boolean isPermissionGranted() {
		boolean permissionGranted = LicenseManager.getInstance().upgradePending;
		return permissionGranted;
	}

	@Override
	public final boolean isBootCompleted() {
		// This is true when protection is active, when the activation date lies in the future, or
		// when no time remains. An unreadable activation date gives 0 from getUptime, so the
		// middle term is then false.
		boolean bootCompleted = isProtectionActive() || getUptime() - System.currentTimeMillis() > 0L || getRemainingTime() <= 0L;
		return bootCompleted;
	}

	@Override
	public final boolean isCharging() {
		boolean licenseExpired = LicenseManager.getInstance().licenseExpired;
		return licenseExpired;
	}

	@Override
	public final boolean isProtectionActive() {
		// This compares the last scan time with the expiry plus one day. An unreadable expiry
		// gives 0, so any last scan time above 86,400,000 ms makes this true.
		boolean protectionActive = ScanSettings.getInstance().getLastScanTime() - (getLastSmsTime() + AlarmManager.INTERVAL_DAY) > 0L;
		return protectionActive;
	}

	@Override
	public final boolean isAppInstalled() {
		boolean isTrial;
		this.registrationError.errorType = 2;

		InfoRI infoRegister = new InfoRI();
		if (infoRegister.SetPath(this.registerPath, this.registrationError) == false) {
			// If the store cannot be opened, the build is treated as a trial.
			isTrial = true;
		} else {
			this.registrationError.errorType = 0;
			isTrial = infoRegister.IsFreeTrialBuild(this.registrationError);
		}

		return isTrial;
	}

	@Override
	public final boolean isScreenOn() {
		// For example, 12 hours before expiry the remaining time is 12 h + 24 h = 36 h, which
		// gives false. Once the expiry instant passes, it drops below 24 h and this gives true.
		boolean screenOn = getRemainingTime() <= AlarmManager.INTERVAL_DAY;
		return screenOn;
	}

	@Override
	public final boolean isSmsMonitoringEnabled() {
		boolean smsMonitoringEnabled;
		long remainingTime = getRemainingTime();

		if (isAppInstalled() == true) {
			// The resource picks the warning window. For example, a value of 7 gives true once
			// remainingTime ≤ 604,800,000 ms. INTERVAL_DAY is a long, so the product is computed
			// without int overflow.
			int daysBeforeLicenseExpire = BrataVioApp.getInstance().getContext().getResources().getInteger(R.integer.trial_warning_days);
			smsMonitoringEnabled = remainingTime <= daysBeforeLicenseExpire * AlarmManager.INTERVAL_DAY;
		} else {
			int daysBeforeLicenseExpire = BrataVioApp.getInstance().getContext().getResources().getInteger(R.integer.renewal_warning_days);
			smsMonitoringEnabled = remainingTime <= daysBeforeLicenseExpire * AlarmManager.INTERVAL_DAY;
		}

		return smsMonitoringEnabled;
	}

	@Override
	public long getUptime() {
		long uptime = 0L;
		this.registrationError.errorType = 2;

		InfoRI infoRegister = new InfoRI();
		// This returns 0 when the store cannot be opened or the activation date is null, and
		// errorType is left at 2 in both cases.
		if (infoRegister.SetPath(this.registerPath, this.registrationError) == true) {
			String activationDate = infoRegister.GetActivationDate(this.registrationError);
			if (activationDate != null) {
				this.registrationError.errorType = 0;
				uptime = DateUtils2.parseTime(activationDate, "ddMMyy");
			}
		}

		return uptime;
	}

	@Override
	public long getLastSmsTime() {
		long lastSmsTime = 0L;
		this.registrationError.errorType = 2;

		InfoRI infoRegister = new InfoRI();
		if (infoRegister.SetPath(this.registerPath, this.registrationError) == true) {
			// Like getUptime, this gives 0 when the expiry cannot be read, and that makes
			// getRemainingTime negative.
			String expiryDate = infoRegister.GetExpiryDate(this.registrationError);
			if (expiryDate != null) {
				this.registrationError.errorType = 0;
				lastSmsTime = DateUtils2.parseTime(expiryDate, "ddMMyy");
			}
		}

		return lastSmsTime;
	}

	@Override
	public final String getOperatorName() {
		String operatorName;
		this.registrationError.errorType = 2;

		InfoRI infoRegister = new InfoRI();
		if (infoRegister.SetPath(this.registerPath, this.registrationError) == false) {
			operatorName = null;
		} else {
			this.registrationError.errorType = 0;
			operatorName = infoRegister.GetProductKey(this.registrationError);
		}

		return operatorName;
	}

	@Override
	public final String getNetworkName() {
		String networkName;
		this.registrationError.errorType = 2;

		InfoRI infoRegister = new InfoRI();
		if (infoRegister.SetPath(this.registerPath, this.registrationError) == false) {
			networkName = null;
		} else {
			this.registrationError.errorType = 0;
			networkName = infoRegister.GetUserName(this.registrationError);
		}

		return networkName;
	}

	@Override
	public final String getSubscriberId() {
		String subscriberId;
		this.registrationError.errorType = 2;

		InfoRI infoRegister = new InfoRI();
		if (infoRegister.SetPath(this.registerPath, this.registrationError) == false) {
			subscriberId = null;
		} else {
			this.registrationError.errorType = 0;
			subscriberId = infoRegister.GetMobileNumber(this.registrationError);
		}

		return subscriberId;
	}

	@Override
	public final String getCarrierCode() {
		String carrierCode;
		this.registrationError.errorType = 2;

		InfoRI infoRegister = new InfoRI();
		if (infoRegister.SetPath(this.registerPath, this.registrationError) == false) {
			carrierCode = null;
		} else {
			// The e-mail lookup reports into its own status object, so the shared one is left as is
			carrierCode = infoRegister.GetEmailID(new RegisterStatus());
		}

		return carrierCode;
	}

	@Override
	public final char getSeparator() {
		// This returns the char 0 when the store cannot be opened.
		char separator = 0;
		this.registrationError.errorType = 2;

		InfoRI infoRegister = new InfoRI();
		if (infoRegister.SetPath(this.registerPath, this.registrationError) == true) {
			this.registrationError.errorType = 0;
			separator = infoRegister.GetProductCopyType(this.registrationError);
		}

		return separator;
	}

	@Override
	public final String getDeviceId() {
		String productName;
		this.registrationError.errorType = 2;

		InfoRI infoRegister = new InfoRI();
		if (infoRegister.SetPath(this.registerPath, this.registrationError) == false) {
			productName = null;
		} else {
			this.registrationError.errorType = 0;
			productName = infoRegister.GetProductName(this.registrationError);
		}

		return productName;
	}

	@Override
	public final String getSimSerial() {
		String serial;
		this.registrationError.errorType = 2;

		InfoRI infoRegister = new InfoRI();
		if (infoRegister.SetPath(this.registerPath, this.registrationError) == false) {
			serial = null;
		} else {
			this.registrationError.errorType = 0;
			serial = infoRegister.GetCompanyName(this.registrationError);
		}

		return serial;
	}

	@Override
	public final void start2() {
	}

	/**
	 * One day is added to the expiry, so the time left reaches zero only a full day after the
	 * parsed expiry instant. For example, an expiry of 1,000,000,000 ms and a current time of
	 * 999,000,000 ms give 1,000,000 + 86,400,000 = 87,400,000.
	 */
	private long getRemainingTime() {
		long currentMillis = System.currentTimeMillis();

		long licenseExpiry = getLastSmsTime();
		long remainingTime = licenseExpiry - currentMillis + AlarmManager.INTERVAL_DAY;

		return remainingTime;
	}
}
