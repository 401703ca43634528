package com.bratavio.platform.privacy2;

import com.bratavio.mobsec.EventListener;
import com.bratavio.mobsec.DeviceState;
import com.bratavio.platform.BuildSettings;

/**
 * Sets device state flag 20 from the build type on versions up to 21.
 */

public final class VersionGate implements EventListener {
	@Override
	public final void onEvent(int version, int i) {
        // Versions above 21 leave flag 20 unchanged.
        if (version <= 21) {
        	// The flag is true only when the build type is 2.
        	DeviceState.getInstance().setFlag(20, (BuildSettings.getBuildType() == 2));
        }
    }
}
