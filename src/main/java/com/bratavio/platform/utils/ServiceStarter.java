package com.bratavio.platform.utils;

import com.bratavio.platform.MobsecLauncher;
import com.bratavio.platform.components.services.MobsecService;

final class ServiceStarter implements Runnable {
	
	@Override
	public final void run() {
		// Starts the Mobsec service only when it is not already running.
		if (!MobsecService.isRunning()) {
			MobsecLauncher.startMobsecService();
		}
	}

}
