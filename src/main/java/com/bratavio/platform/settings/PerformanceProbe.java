package com.bratavio.platform.settings;

/**
 * Probes registered with the app; EncryptedSettingsStore stops all of them when device admin is
 * newly granted.
 */
public interface PerformanceProbe
{
	boolean isActive();
	void stop();
}
