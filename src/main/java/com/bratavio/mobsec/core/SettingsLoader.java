/*
 * Reads the three logger settings from Logger.properties into a LoggerSettings and supplies the
 * JSON key names that setEnabled writes under.
 */
package com.bratavio.mobsec.core;

import org.json.JSONObject;

final class SettingsLoader {
	final LoggerSettings settings;
	String logLevelKey;
	String logFileSizeKey;
	String enabledKey;

	private SettingsLoader(LoggerSettings p) {
		super();
		settings = p;
		logLevelKey = "logLevel";
		logFileSizeKey = "logFileSize";
		enabledKey = "enabled";
	}

	/**
	 * True only if a JSON object is read and all keys parse; a missing key throws and gives false,
	 * possibly after earlier fields were set.
	 */
	public final boolean load() {
		try {
			JSONObject k = LoggerSettings.forPath("Logger.properties").read();
			if (k != null) {
				settings.logLevel = k.getInt(logLevelKey);
				settings.logFileSize = k.getLong(logFileSizeKey);
				settings.enabled = k.getBoolean(enabledKey);
				return true;
			}
		} catch (Exception ex) {
			System.out.println(ex.toString());
			Logger.log("GENERAL", " ", ex);
		}
		return false;
	}

	SettingsLoader(LoggerSettings p0, byte p1) {
		this(p0);
	}
}
