/*
 * Creates a license settings delegate whose handler is fixed at construction: build type 3 gets
 * AlternateLicenseHandler, and every other build type gets DefaultLicenseHandler.
 */
package com.bratavio.mobsec.licensemanager;

import com.bratavio.platform.BuildSettings;
import com.bratavio.platform.license.notifications.LicenseSettingsDelegate;

public final class RegistrationService extends LicenseSettingsDelegate {

    public RegistrationService() {
        super(BuildSettings.getBuildType() == 3 ? new AlternateLicenseHandler() : new DefaultLicenseHandler());
    }
}
