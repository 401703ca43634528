/*
 * Lazily created singleton holding two flags, privacy protection and notifications, persisted as
 * one JSON object in the file named by FILENAME. Loading goes through SettingsReader.read2, which
 * fills this instance's fields directly. Each setter rewrites both flags to the file. Turning
 * privacy off also sends event 84 with a null payload to the ProviderHolder listeners.
 */
package com.bratavio.platform.privacy;

import com.bratavio.mobsec.core.Logger;
import com.bratavio.mobsec.ProviderHolder;
import com.bratavio.platform.R;
import com.bratavio.platform.settings.AbstractSettings;
import com.bratavio.platform.utils.AppResources;

import org.json.JSONObject;

public final class PrivacySettings extends AbstractSettings {
	
	private static PrivacySettings instance;
	
	boolean notificationsEnabled;
	
	boolean privacyEnabled;
	
	static final String FILENAME = AppResources.getStringRes(R.string.PRIVACY_PROTECTION_SETTINGS_FILENAME);

	private PrivacySettings()
	{
		// If the file is missing or either key fails to parse, both flags are set here, overriding
		// any value read2 had already assigned before it failed.
		if(!readSettings()) {
			privacyEnabled = false;
			notificationsEnabled = true;
		}
	}
	
	public static PrivacySettings getInstance()	{
		if(instance == null)
			instance = new PrivacySettings();
		return instance;
	}
	
	public final void setPrivacyEnabled(boolean enabled)
	{
		privacyEnabled = enabled;
		writeSettings();
		// Event 84 fires only when disabling, and it fires after the write attempt whether or not
		// the write succeeded, since writeSettings only logs its failures.
		if(!enabled)
		{
			Object obj1 = ProviderHolder.getInstance();
			Object obj = null;
			((ProviderHolder) (obj1)). notifyListeners(84, obj);
		}
	}
	
	public final boolean isPrivacyEnabled()
	{
		return privacyEnabled;
	}
	
	public final boolean getPrivacyEnabled()
	{
		return privacyEnabled;
	}
	
	public final void setNotificationsEnabled(boolean enabled)
	{
		notificationsEnabled = enabled;
		writeSettings();
	}
	
	public final boolean isNotificationsEnabled()
	{
		return notificationsEnabled;
	}
	
	@Override
	public final void reset() {
		String filename = PrivacySettings.FILENAME;
		loadFile(filename);
	}
	
	@Override
	public final boolean readSettings()
	{
		boolean read = false;
		try {
			SettingsReader settingsreader = new SettingsReader(this);
			if(settingsreader.read2())
				read = true;
		}
		catch(Exception exception) {	
			Logger.log("SETTINGS", 5, "read()", exception);
		}
		return read;
	}
	
	private void writeSettings() {
		try {
			SettingsReader settingsreader;
			settingsreader = new SettingsReader(this);
			try {
				JSONObject values;
				values = new JSONObject();
				
				String s1 = settingsreader.privacyKey;
				boolean b = settingsreader.settings.privacyEnabled;
				values.put(s1, b);
				String s2 = settingsreader.notificationsKey;
				b = settingsreader.settings.notificationsEnabled;
				values.put(s2, b);
				// settingsreader.settings is this singleton, so writers lock on it and file writes
				// from different threads do not overlap; the values were already captured before
				// taking the lock.
				synchronized(settingsreader.settings) {
					String s = PrivacySettings.FILENAME;
					forPath(s).write(values);
				}
			}
			catch (Exception exception) {
				Logger.log("SETTINGS", "write()", exception);
			}
		}
		catch (Exception exception1) {	
			Logger.log("SETTINGS", 5, "write()", exception1);
		}
	}
}
