package com.bratavio.platform.performance;

/**
 * Passes the memoryEnabled setting, read through the monitor's session, to killBackgroundApps.
 */
final class SettingsInitTask implements Runnable
{
	final PerformanceMonitor settings;
	SettingsInitTask(PerformanceMonitor monitor)
	{
		this.settings = monitor;
	}
	@Override
	public final void run()
	{
		new PowerSaveController();
		boolean memoryEnabled = this.settings.session.settings.memoryEnabled;
		PerformanceMonitor.getInstance();
		PerformanceMonitor.killBackgroundApps(memoryEnabled);
	}
}
