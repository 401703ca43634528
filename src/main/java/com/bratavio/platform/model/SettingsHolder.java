/*
 * Holds the SettingsManager singleton, fetched when each holder is constructed.
 */
package com.bratavio.platform.model;

public final class SettingsHolder {
	
	public SettingsManager settings;
	public SettingsHolder() {
		settings = SettingsManager.getInstance();
	}
}
