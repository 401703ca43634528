/*
 * Singleton settings object holding the user's restricted web addresses, loaded from the settings
 * file when it is constructed and rewritten as JSON after every add or remove. Each change also
 * tells the web security service to refresh its restricted websites. Raw entries are what get
 * stored and compared. normalizedEntries holds scheme-prefixed forms that remove prunes and
 * ClearListTask empties.
 */
package com.bratavio.platform.browser;

import com.bratavio.mobsec.core.Logger;
import com.bratavio.platform.R;
import com.bratavio.platform.settings.AbstractSettings;
import com.bratavio.platform.utils.AppResources;
import org.json.JSONArray;
import org.json.JSONObject;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.Vector;

public final class WebRestrictionList extends AbstractSettings {
   static final String settingsFileName;
   private static WebRestrictionList instance;
   private static int lastCheck = 0;
   Vector entries = new Vector();
   Vector normalizedEntries = new Vector();

   private WebRestrictionList() {
      this.readSettings();
   }

   /**
    * Created on the first call, and construction reads the saved list.
    */
   public static WebRestrictionList getInstance() {
      if (instance == null) {
         instance = new WebRestrictionList();
      }

      return instance;
   }

   public final void remove(String url) {
      this.entries.removeElement(url);
      if (url.startsWith("http://") || url.startsWith("HTTP://") || url.startsWith("ftp://") || url.startsWith("https://") || url.startsWith("FTP://") || url.startsWith("HTTPS://")) {
         this.normalizedEntries.removeElement(url);
      } else {
         this.normalizedEntries.removeElement("http://".concat(url));
      }

      this.saveEntries();
      WebSecurityService.getInstance().updateRestrictedWebsites();
   }

   public final boolean add(String url) {
      boolean added = false;
      // lastCheck is reset even when the address is already listed.
      lastCheck = 0;
      // contains reports malformed addresses as absent, so they are added as well.
      if (!this.contains(url)) {
         this.entries.addElement(url);
         added = true;
         this.saveEntries();
         WebSecurityService.getInstance().updateRestrictedWebsites();
      }

      return added;
   }

   public final String get(int index) {
      return this.entries != null ? (String)this.entries.elementAt(index) : null;
   }

   public final int size() {
      return this.entries != null ? this.entries.size() : 0;
   }

   public final boolean contains(String url) {
      boolean found = false;

      try {
         String withScheme = null;
         if (!url.startsWith("http://") && !url.startsWith("HTTP://") && !url.startsWith("ftp://") && !url.startsWith("https://") && !url.startsWith("FTP://") && !url.startsWith("HTTPS://")) {
            withScheme = "http://".concat(url);
         }

         // only checks that the address is a valid URL
         if (withScheme != null) {
            new URL(withScheme);
         } else {
            new URL(url);
         }

         new NullStreamHandler(this);
         int count = this.size();

         for(int i = 0; i < count; ++i) {
            if (url.compareTo(this.get(i)) == 0) {
               return true;
            }
         }
      } catch (MalformedURLException e) {
         Logger.log("GENERAL", 5, " ", e);
         Logger.log("WEB SECURITY", 5, e.getMessage(), e);
      }

      return found;
   }

   @Override
   public final void reset() {
      this.loadFile(settingsFileName);
   }

   @Override
   public final boolean readSettings() {
      boolean loaded = false;

      try {
         // Loading is delegated to RestrictedUrlLoader; any exception is logged and false is
         // returned.
         RestrictedUrlLoader loader = new RestrictedUrlLoader(this, (byte) 0);
         if (loader.loadEntries()) {
            loaded = true;
         }
      } catch (Exception e) {
         Logger.log("WEB SECURITY", 5, e.getMessage(), e);
      }

      return loaded;
   }

   private void saveEntries() {
      RestrictedUrlLoader loader;
      try {
         loader = new RestrictedUrlLoader(this, (byte) 0);
      } catch (Exception e) {
         Logger.log("WEB SECURITY", 5, e.getMessage(), e);
         return;
      }

      Exception failure;
      try {
         // Builds {listKey: [{"url": entry}, ...]} from the loader's settingsProvider entries. A
         // failed write is logged and ends the method, while a failure building the JSON goes to
         // the handler below.
         JSONObject record = new JSONObject();
         JSONArray urlList = new JSONArray();
         int count = loader.settingsProvider.entries.size();

         for(int i = 0; i < count; ++i) {
            JSONObject item = new JSONObject();
            item.put("url", (String)loader.settingsProvider.entries.elementAt(i));
            urlList.put(item);
         }

         record.put(loader.listKey, urlList);

         try {
            forPath(settingsFileName).write(record);
         } catch (Exception e) {
            Logger.log("WEB SECURITY", e.getMessage(), e);
         }
         return;
      } catch (Exception e) {
         failure = e;
      }

      try {
         Logger.log("WEB SECURITY", failure.getMessage(), failure);
      } catch (Exception e) {
         Logger.log("WEB SECURITY", 5, e.getMessage(), e);
      }
   }

   static {
      // Resolved once, when the class loads, from a string resource.
      settingsFileName = AppResources.getStringRes(R.string.RESTRICTED_WEBSITES_SETTINGS_FILENAME);
   }
}
