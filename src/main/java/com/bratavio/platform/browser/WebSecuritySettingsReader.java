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

   /**
    * Copies five web-security flags from the store into settings. Returns true only when the store
    * had values; returns false when it had none or reading threw.
    */
   public final boolean read() {
      boolean loaded = false;

      try {
         JSONObject values = AppSettings.getSettingsStore(AppSettings.SETTINGS_KEY).getValues();
         if (values != null) {
            // If a later get throws, the flags copied before it stay set, but read still returns
            // false.
            this.settings.enableBrowsingProtection = values.get("isenableBrowsingProtection");
            this.settings.enablePhishingProtection = values.get("isenablePhishingProtection");
            this.settings.restrictWebsitesCategories = values.get("isRestrictWebsitesCategories");
            this.settings.restrictAccessToWebsites = values.get("isRestrictAccessToWebsites");
            this.settings.resetToDefaultCategories = values.get("resetToDefaultCategories");
            loaded = true;
         }
      } catch (Exception e) {
         Logger.log("SETTINGS", "WebSecuritySettings.read()", e);
      }

      return loaded;
   }
}
