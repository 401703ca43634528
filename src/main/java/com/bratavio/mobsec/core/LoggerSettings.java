/*
 * Single settings object for the Logger, holding the enabled flag, level and log file size, which
 * are loaded from and saved to Logger.properties as JSON through SettingsLoader. Construction and
 * every enable change push the current values into Logger.
 */
package com.bratavio.mobsec.core;

import java.io.File;

import com.bratavio.platform.settings.AbstractSettings;
import com.bratavio.platform.utils.LogFileManager;
import org.json.JSONObject;

public final class LoggerSettings extends AbstractSettings {
	public boolean enabled;
	long logFileSize;
	int logLevel;

	private static LoggerSettings instance = null;

	private LoggerSettings() {
		// If reading fails, the file size falls back to 8192 and logging is off, while logLevel
		// keeps the int default 0.
		if (!readSettings()) {
			logFileSize = 8192;
			enabled = false;
		}
		applyToLogger();
	}

	// Logger writes only while enabled, at logLevel and above, into the log file LogFileManager names.
	private void applyToLogger() {
		// Splits the LogFileManager path, e.g. logs/app.log into the directory logs/ and the name
		// app.log.
		File logFile = new File(LogFileManager.getInstance().logFilePath);
		Logger.configure(enabled, logLevel, logFile.getParent() + File.separator, logFile.getName());
	}

	public static LoggerSettings getInstance() {
		if (instance == null)
			instance = new LoggerSettings();
		return instance;
	}

	public final void setEnabled(boolean enable) {
		enabled = enable;
		// Logger is updated before saving, so a failed write still changes logging for this run;
		// errors are logged, not thrown.
		applyToLogger();
		try {
			SettingsLoader loader = new SettingsLoader(this, (byte) 0);
			try {
				JSONObject k = new JSONObject();
				k.put(loader.logLevelKey, loader.settings.logLevel);
				k.put(loader.logFileSizeKey, loader.settings.logFileSize);
				k.put(loader.enabledKey, loader.settings.enabled);
				synchronized (loader.settings) {
					forPath("Logger.properties").write(k);

				}
			} catch (Exception ex1) {
				Logger.log("GENERAL", " ", ex1);
			}
		} catch (Exception ex2) {
			Logger.log("GENERAL", 5, " ", ex2);
		}

	}

	@Override
	public final void reset() {
		loadFile("Logger.properties");
	}

	@Override
	public final boolean readSettings() {
		try {
			SettingsLoader loader = new SettingsLoader(this, (byte) 0);
			return loader.load();
		} catch (Exception ex) {
			Logger.log("GENERAL", 5, " ", ex);
		}
		return false;
	}
}
