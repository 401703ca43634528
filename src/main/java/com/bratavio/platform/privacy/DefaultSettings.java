/*
 * Concrete, final settings type that adds no fields or behavior to SettingsBase.
 */
package com.bratavio.platform.privacy;

public final class DefaultSettings extends SettingsBase {
	
	public DefaultSettings() {}
}
