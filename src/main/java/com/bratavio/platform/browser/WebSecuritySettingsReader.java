/*
 * Fills an AppSettings object's five protection and restriction flags from the JSON in its
 * settings file and returns true only when all five were read.
 */
package com.bratavio.platform.browser;

import com.bratavio.mobsec.core.Logger;
import org.json.JSONObject;

final class WebSecuritySettingsReader {
   final AppSettings settings;

   private WebSecuritySettingsReader(AppSettings settings) {
      this.settings = settings;
   }

   WebSecuritySettingsReader(AppSettings settings, byte marker) {
      this(settings);
   }

   public final boolean read() {
      boolean loaded = false;

      try {
         JSONObject values = AppSettings.forPath(AppSettings.fileName).read();
         // A null result leaves the settings untouched and read returns false.
         if (values != null) {
            // getBoolean throws on a missing key or a value it cannot read as a boolean, so flags
            // set before that point stay changed while read returns false.
            this.settings.enableBrowsingProtection = values.getBoolean("isenableBrowsingProtection");
            this.settings.enablePhishingProtection = values.getBoolean("isenablePhishingProtection");
            this.settings.restrictWebsitesCategories = values.getBoolean("isRestrictWebsitesCategories");
            this.settings.restrictAccessToWebsites = values.getBoolean("isRestrictAccessToWebsites");
            this.settings.resetToDefaultCategories = values.getBoolean("resetToDefaultCategories");
            loaded = true;
         }
      } catch (Exception e) {
         Logger.log("SETTINGS", "WebSecuritySettings.read()", e);
      }

      return loaded;
   }
}
