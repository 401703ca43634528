package com.bratavio.platform.performance;

/**
 * Passes the memoryEnabled setting of PerformanceMonitorSettings to killBackgroundApps.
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
		boolean memoryEnabled = PerformanceMonitorSettings.getInstance().memoryEnabled;
		PerformanceMonitor.getInstance();
		PerformanceMonitor.killBackgroundApps(memoryEnabled);
	}
}
