package com.bratavio.platform.performance;

import com.bratavio.mobsec.core.Logger;
import com.bratavio.platform.settings.AbstractSettings;
import org.json.JSONObject;

/**
 * Process-wide settings singleton that is stored in "PerformanceMonitorSettings.properties" and
 * written back in full on every change.
 */
public final class PerformanceMonitorSettings extends AbstractSettings
{
	private static PerformanceMonitorSettings instance;
	public boolean batteryEnabled;
	public int cpuThreshold;
	public boolean cpuEnabled;
	public boolean diskEnabled;
	public int durationSeconds;
	public boolean foregroundOnly;
	public boolean loggingEnabled;
	public boolean memoryEnabled;
	public int memoryThreshold;
	public boolean monitoringActive;
	public boolean networkEnabled;
	public int sampleCount;
	public int sampleIntervalSeconds;
	/**
	 * Defaults are assigned before readSettings() so that values read from storage replace them
	 * rather than being replaced by them.
	 */
	private PerformanceMonitorSettings()
	{
		this.loggingEnabled = true;
		this.monitoringActive = true;
		this.foregroundOnly = true;
		this.durationSeconds = 180;
		this.sampleCount = 1;
		readSettings();
	}
	/**
	 * Created on first call, and construction already reads the stored settings.
	 */
	public static PerformanceMonitorSettings getInstance()
	{
		if(null == instance)
		{
			instance = new PerformanceMonitorSettings();
		}
		return instance;
	}
	/**
	 * Persists at once, and writeSettings() stores every field, not only this one.
	 */
	public final void setLoggingEnabled(boolean enabled)
	{
		this.loggingEnabled = enabled;
		writeSettings();
	}
	@Override
	public final void reset()
	{
		this.loadFile("PerformanceMonitorSettings.properties");
	}
	@Override
	public final boolean readSettings()
	{
		// Any exception is logged and reported as false instead of being thrown.
		boolean retValue = false;
		try
		{
			SettingsSerializer serializer = new SettingsSerializer(this, (byte)0);
			retValue = serializer.read();
		}
		catch(Exception e)
		{
			Logger.log("SETTINGS", 5, "PerformanceMonitorSettings read()", e);
			retValue = false;
		}
		return retValue;
	}
	public final void writeSettings()
	{
		try
		{
			SettingsSerializer serializer = new SettingsSerializer(this, (byte)0);
			try
			{
				JSONObject values = new JSONObject();
				values.put(serializer.loggingEnabled, serializer.instance.loggingEnabled);
				values.put(serializer.cpuThreshold, serializer.instance.cpuThreshold);
				values.put(serializer.sampleIntervalSeconds, serializer.instance.sampleIntervalSeconds);
				values.put(serializer.monitoringActive, serializer.instance.monitoringActive);
				values.put(serializer.foregroundOnly, serializer.instance.foregroundOnly);
				values.put(serializer.diskEnabled, serializer.instance.diskEnabled);
				values.put(serializer.memoryEnabled, serializer.instance.memoryEnabled);
				// batteryEnabled is stored under the serializer's powerSaveActive key.
				values.put(serializer.powerSaveActive, serializer.instance.batteryEnabled);
				values.put(serializer.cpuEnabled, serializer.instance.cpuEnabled);
				values.put(serializer.memoryThreshold, serializer.instance.memoryThreshold);
				values.put(serializer.networkEnabled, serializer.instance.networkEnabled);
				values.put(serializer.durationSeconds, serializer.instance.durationSeconds);
				values.put(serializer.sampleCount, serializer.instance.sampleCount);				
				// The save runs while holding the settings instance's monitor.
				synchronized(serializer.instance)
				{
					AbstractSettings.forPath("PerformanceMonitorSettings.properties").write(values);
				}
			}
			catch(Exception ex)
			{
				// This catch covers building and saving the record; the outer one covers only
				// creating the serializer.
				Logger.log("SETTINGS", "PerformanceSettings json write()", ex);
			}
		}
		catch(Exception ex)
		{
			Logger.log("SETTINGS", 5, "PerformanceMonitorSettings write()", ex);
		}
	}
}
