/*
 * Reads PrivacyAdviser.properties as JSON into a PrivacySettings, copying categories into values
 * and isEnabled into loaded.
 */
package com.bratavio.platform.privacy2;

import com.bratavio.mobsec.core.Logger;
import org.json.JSONArray;
import org.json.JSONObject;

final class SettingsReader {
	final PrivacySettings settings;
	private String enabledKey;
	private String categoriesKey;
	
	private SettingsReader(PrivacySettings settings) {
		this.settings = settings;
		enabledKey = "isEnabled";
		categoriesKey = "categories";
	}
	
	SettingsReader(PrivacySettings settings, byte b) {
		this(settings);
	}
	
	public final boolean read() {
		boolean b = false;
		try {
            JSONObject store = PrivacySettings.forPath("PrivacyAdviser.properties").read();
            if (store != null) {
            	// getBoolean throws when the key is absent; the exception is caught below, so read
            	// returns false and values stay untouched.
            	boolean enabled = store.getBoolean(enabledKey);
            	JSONArray smsStore = store.optJSONArray(categoriesKey);
            	// Values are cleared before copying, so a missing categories array leaves them
            	// empty while read still returns true.
            	settings.values.clear();
            	if (smsStore != null) {
            		for (int i = 0; i < smsStore.length(); i++) {
                        settings.values.addElement(smsStore.get(i));
                    }
            	}
            	
            	settings.loaded = enabled;
            	b = true;
            }
		} catch (Exception e) {
			com.bratavio.mobsec.core.Logger.log("SETTINGS", "read()", e);
		}
		return b;
	}
}
