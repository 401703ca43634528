/*
 * Holds privacy settings as a loaded flag plus a vector of values, which SettingsReader fills from
 * PrivacyAdviser.properties. If reading fails, the constructor falls back to six true values.
 */
package com.bratavio.platform.privacy2;

import com.bratavio.platform.settings.AbstractSettings;

import java.util.Vector;

public final class PrivacySettings extends AbstractSettings  {
	static PrivacySettings instance;
	boolean loaded;
	Vector values;
	
	PrivacySettings() {
		loaded = false;
		values = new Vector();
		if (!readSettings()) {
			for (int i = 0; i < 6; i++) values.addElement(new Boolean(true));
		}
	}
	
	@Override
	public final void reset() {
		loadFile("PrivacyAdviser.properties");
	}
	
	@Override
	public final boolean readSettings() {
		boolean b = false;
		try {
			if ((new SettingsReader(this, (byte)0)).read()) b = true;
		} catch (Exception e) {}
		return b;
	}
}
