/*
 * Binds the two JSON key names to one PrivacySettings and loads its flags from the settings file.
 * writeSettings uses these same key fields, so the keys written and read always match.
 */
package com.bratavio.platform.privacy;

import com.bratavio.mobsec.core.Logger;

import org.json.JSONObject;

final class SettingsReader
{

    final PrivacySettings settings;
    String privacyKey;
    String notificationsKey;

    SettingsReader(PrivacySettings privacysettings)
    {
    	settings = privacysettings;
        privacyKey = "enablePrivacyPotection";
        notificationsKey = "notificationsEnabled";
    }
    
    public final boolean read2() {	
    	boolean isRead = false;
    	try {
    		String s = PrivacySettings.FILENAME;
    		JSONObject recordvalues = PrivacySettings.forPath(s).read();
    		boolean b = recordvalues != null ? true : false;
    		if(b) {
    			// The privacy flag is assigned before the notifications key is read, so a file
    			// lacking the second key leaves privacyEnabled changed while read2 returns false.
    			boolean flag2 = recordvalues.getBoolean(privacyKey);
    			settings.privacyEnabled = flag2;
    			boolean flag3 = recordvalues.getBoolean(notificationsKey);
    			settings.notificationsEnabled = flag3;
    			isRead = true;
    		}
    	} catch (Exception exception1) {
    		Logger.log("SETTINGS", "read()", exception1);    		
    	}	
    	return isRead;
    }
}
