/*
 * Chooses, from the build target in BuildSettings, the activity that starts registration, the
 * activity that handles renewal, and the extra intent flags callers add. Target 2 selects the Play
 * Store check screens and FLAG_ACTIVITY_REORDER_TO_FRONT; any other target selects the
 * registration-type and renew-now screens with no extra flags.
 */
package com.bratavio.platform.components.tablet.activities.backup;

import android.app.Activity;
import android.content.Intent;

import com.bratavio.platform.BuildSettings;
import com.bratavio.platform.components.tablet.activities.ScrPlayStoreActivationCheck;
import com.bratavio.platform.components.tablet.activities.ScrPlayStoreRenewalCheck;
import com.bratavio.platform.components.tablet.activities.ScrRegistrationType;
import com.bratavio.platform.components.tablet.activities.ScrRenewNow;
import com.bratavio.platform.components.tablet.activities.TabletActivity;

/**
 * Picks the activities and intent flags to use depending on the build target.
 *
 */
public final class BackupActivityRouter {

	public static final Class<? extends TabletActivity> getActivityClass() {
		
		// Build target 2 routes through the Play Store checks
		if(BuildSettings.getBuildTarget() == 2) {
			return ScrPlayStoreActivationCheck.class;
		}
		else {
			return ScrRegistrationType.class;
		}
	}
	
	public static final Class<? extends Activity> getRenewalActivityClass() {
		
		if(BuildSettings.getBuildTarget() == 2) {
            return ScrPlayStoreRenewalCheck.class;
        }
        else {
            return ScrRenewNow.class;
        }
	}
	
	/**
	 * Returning 0 for other targets lets callers OR the result into their own flags with no
	 * effect.
	 */
	public static final int getExtraFlags() {
	
	    if(BuildSettings.getBuildTarget() == 2) {
	        return Intent.FLAG_ACTIVITY_REORDER_TO_FRONT;
        }
        else {
            return 0;
        }
    }
}
