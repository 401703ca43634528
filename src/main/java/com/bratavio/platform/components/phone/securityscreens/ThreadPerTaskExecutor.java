/*
 * Executor that runs each submitted runnable on its own new thread, with no queue and no reuse.
 */
package com.bratavio.platform.components.phone.securityscreens;

import java.util.concurrent.Executor;

final class ThreadPerTaskExecutor implements Executor {
	final EmergencyScreen screen;

	ThreadPerTaskExecutor(EmergencyScreen emergencyScreen) {
		screen = emergencyScreen;
	}

	ThreadPerTaskExecutor(EmergencyScreen emergencyScreen, byte unused) {
		this(emergencyScreen);
	}

	@Override
	public final void execute(Runnable runnable) {
		(new Thread(runnable)).start();
	}
}
