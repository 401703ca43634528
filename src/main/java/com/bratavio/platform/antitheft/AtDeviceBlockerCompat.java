package com.bratavio.platform.antitheft;

import com.bratavio.mobsec.antitheft.AntiTheftService2;

/**
 * Adds nothing to AntiTheftService2; onStart only delegates to the parent.
 */
public final class AtDeviceBlockerCompat extends AntiTheftService2 {

	@Override
	public final void onStart() {
		super.onStart();
	}

}
