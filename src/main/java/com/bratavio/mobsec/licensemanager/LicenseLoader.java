/*
 * Restores the license manager's saved state by reading a JSON object from
 * "LicenseManager.properties" and copying each value into fields of the owning LicenseManager.
 * load() returns true only when the read gives a non-null object and every required key parses.
 * Any exception is logged under "LICENSE_MANAGER" and gives false, and the fields assigned before
 * the failing key keep their new values.
 */
package com.bratavio.mobsec.licensemanager;

import com.bratavio.mobsec.core.Logger;
import com.bratavio.platform.utils.Preferences;

import org.json.JSONException;
import org.json.JSONObject;

final class LicenseLoader {
	final LicenseManager owner;
	/**
	 * Key under which activationCode is stored; the constructor sets it to "simNumber".
	 */
	String simNumberKey;

	private LicenseLoader(final LicenseManager manager) {
		this.owner = manager;
		this.simNumberKey = "simNumber";
	}

	// The extra parameter only gives callers outside this class access to the private constructor
	LicenseLoader(final LicenseManager manager, byte unused) {
		this(manager);
	}

	public final boolean load() {
		boolean loaded = false;

		try {
			JSONObject values = LicenseManager.forPath("LicenseManager.properties").read();

			if (values != null) {
				// The required getters throw JSONException for a missing or mistyped key, which
				// reaches the outer catch and makes load() return false.
				this.owner.activationCode = values.getString(this.simNumberKey);
				this.owner.pirated = values.getBoolean("pirated");
				this.owner.activatedOverride = values.getBoolean("activatedOverride");
				this.owner.regInProg = values.getInt("regInProg");
				this.owner.regTime = values.getLong("regTime");
				this.owner.activatedImeiNumber = values.getString("activatedImeiNumber");
				this.owner.activatedSimNumber = values.getString("activatedSimNumber");
				this.owner.activatedBtMacId = values.getString("activatedBtMacId");
				this.owner.activatedWiFiMacId = values.getString("activatedWiFiMacId");
				this.owner.activatedUserName = values.getString("activatedUserName");
				this.owner.activatedMobileNumber = values.getString("activatedMobileNumber");
				this.owner.activatedEmailAddress = values.getString("activatedEmailAddress");

				// A missing buildType becomes -1, and a missing piratedReason is derived from
				// pirated, so true gives 1 and false gives 0.
				try {
					this.owner.buildType = values.getInt("buildType");
				} catch (JSONException e) {
					this.owner.buildType = -1;
				}

				try {
					this.owner.piratedReason = values.getInt("piratedReason");
				} catch (JSONException e) {
					this.owner.piratedReason = this.owner.pirated ? 1 : 0;
				}

				this.owner.trialNotificationTimestamp = values.optLong("trialNotificationTimestamp", 0);
				// When the key is absent, the stored PREF_LICENSE_AGREED preference is used
				// instead.
				this.owner.agreementAccepted = values.optBoolean("agreementAccepted", Preferences.getBoolean("PREF_LICENSE_AGREED"));
				this.owner.upgradePending = values.optBoolean("upgradePending", false);
				this.owner.licenseExpired = values.optBoolean("licenseExpired", false);
				// suspended is required even though it comes after the optional keys, so leaving
				// it out fails the whole load.
				this.owner.suspended = values.getBoolean("suspended");

				loaded = true;
			}
		} catch (Exception e) {
			Logger.error("LICENSE_MANAGER", e.toString(), e);
		}

		return loaded;
	}
}
