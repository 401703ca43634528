package com.bratavio.platform.utils;

import com.bratavio.mobsec.MobsecServiceManager;

final class ServiceStarter implements Runnable {
	
	@Override
	public final void run() {
		// Starts the Mobsec service only when it is not already running.
		if (!MobsecServiceManager.isRunning()) {
			MobsecServiceManager.start();
		}
	}

}
