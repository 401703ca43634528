/*
 * Keeps the web-protection switches in step between the stored AppSettings and the running
 * WebSecurityService, and offers lookups over the category and website lists. Each setter writes
 * the same flag to both places in that order. The browsing, phishing and category setters then
 * tell the listeners of event notifier 5 with event 64. Changing website restriction also inserts
 * a WebSecurityReport into ReportStore. Instance methods check URL syntax and start background
 * tasks that add or remove websites, handing this object to each task.
 */
package com.bratavio.platform.browser;

import android.content.pm.PackageManager;

import com.bratavio.mobsec.core.Logger;
import com.bratavio.platform.app.BrataVioApp;
import com.bratavio.platform.ui.InputFilterHolder;
import com.bratavio.platform.utils.FileCallback;
import com.bratavio.websec.WSCategory;

import java.net.MalformedURLException;
import java.net.URISyntaxException;
import java.net.URL;

public final class BrowsingProtection {
   public BookmarkSyncTask syncTask;
   private InputFilterHolder inputFilter = InputFilterHolder.getInstance();

   /**
    * Copies each entry of the shared WebRestrictionList into a new array in index order; an empty
    * list gives an empty array.
    */
   public static String[] getCategoryNames() {
      WebRestrictionList restrictionList = WebRestrictionList.getInstance();

      int count = restrictionList.size();
      String[] names = new String[count];

      for(int i = 0; i < count; ++i) {
         names[i] = restrictionList.get(i);
      }

      return names;
   }

   /**
    * Same copy as getCategoryNames, but over the websites held by WebsiteListStore.
    */
   public static String[] getProductNames() {
      WebsiteListStore listStore = WebsiteListStore.getInstance();

      int count = listStore.getWebsiteCount();
      String[] names = new String[count];

      for(int i = 0; i < count; ++i) {
         names[i] = listStore.getWebsite(i);
      }

      return names;
   }

   /**
    * The result is false only when getPackageInfo throws NameNotFoundException, which is how
    * PackageManager reports a package that is not installed.
    */
   private static boolean isPackageInstalled(String packageName) {
      boolean installed = true;
      PackageManager packageManager = BrataVioApp.getInstance().getContext().getPackageManager();

      try {
         packageManager.getPackageInfo(packageName, 1);
      } catch (PackageManager.NameNotFoundException e) {
         installed = false;
      }
      return installed;
   }

   /**
    * All three package variants are looked up before the OR, so the log line can report each one;
    * the result is true if any of them is installed.
    */
   public static boolean isQhInstalled() {
      new BrowsingProtection();
      boolean installed = isPackageInstalled("com.bratavio.platform.advance.blue");
      boolean marketInstalled = isPackageInstalled("com.bratavio.platform.advance.blue.market");
      boolean draftInstalled = isPackageInstalled("com.bratavio.platform.advance.blue.market.draft");
      Logger.log("WEB SECURITY", 3, "isQHInstalled : isQHTS: " + installed + ", isQHTSMARKET: " + marketInstalled + ",isQHTSMARKETGPE " + draftInstalled);
      return installed || marketInstalled || draftInstalled;
   }

   /**
    * The flag is inverted on the way in: allowed=true asks the service to set the category as not
    * blocked. The return value is whatever setCategory reports.
    */
   public static boolean isSettingAllowed(boolean allowed, int categoryId) {
      return WebSecurityService.getInstance().setCategory(categoryId, !allowed);
   }

   public final boolean isValidUrl(String url) {
      boolean valid = true;

      try {
         InputFilterHolder filter = this.inputFilter;
         // addresses without a known scheme are checked as http
         String fullUrl = !url.startsWith("http://") && !url.startsWith("HTTP://") && !url.startsWith("ftp://")
                 && !url.startsWith("https://") && !url.startsWith("FTP://") && !url.startsWith("HTTPS://")
                 ? "http://".concat(url) : url;
         // toURI either returns a URI or throws, so a bad address reaches one of the catch blocks
         // and returns false there.
         if(new URL(fullUrl).toURI() != null) {
            return valid;
         }
         return false;
      } catch (MalformedURLException e) {
         Logger.log("GENERAL", 5, " ", e);
      } catch (NullPointerException e) {
         Logger.log("GENERAL", 5, " ", e);
      } catch (URISyntaxException e) {
         Logger.log("GENERAL", 5, " ", e);
      }

      return false;
   }

   /**
    * The report is built with the seven-argument constructor. It holds the current time in its
    * timestamp slot, the reason text in its url slot, type 100, subType 0, empty detail, priority
    * 0 and the caller's source type.
    */
   public static void reportSettingChange(boolean changed, int sourceType) {
      AppSettings.getInstance().setRestrictWebsites(changed);
      WebSecurityService.getInstance().setRestrictWebsites(changed);
      WebSecurityReport report = new WebSecurityReport(System.currentTimeMillis(), WebSecurityReport.REASON_RESTRICT_ACCESS_CHANGED, 100, 0, "", 0, sourceType);
      ReportStore.getInstance().insert(report);
   }

   /**
    * Persists the setting, pushes it to the live service, then fires event 64 so listeners can
    * refresh; no report is recorded.
    */
   public static void setBrowsingProtection(boolean enabled) {
      AppSettings.getInstance().setBrowsingProtection(enabled);
      WebSecurityService.getInstance().setBrowsingProtection(enabled);
      BrataVioApp.getInstance().getEventNotifier(5).notifyListeners(64, (Object)null);
   }

   public static void setPhishingProtection(boolean enabled) {
      AppSettings.getInstance().setPhishingProtection(enabled);
      WebSecurityService.getInstance().setPhishingProtection(enabled);
      BrataVioApp.getInstance().getEventNotifier(5).notifyListeners(64, (Object)null);
   }

   /**
    * reportSettingChange also sets restrict-websites to the same value and logs it with source
    * type 0. Listeners are notified only after the report is stored.
    */
   public static void setWebSecuritySettings(boolean enabled) {
      AppSettings.getInstance().setRestrictCategory(enabled);
      WebSecurityService.getInstance().setRestrictCategory(enabled);
      reportSettingChange(enabled, 0);
      BrataVioApp.getInstance().getEventNotifier(5).notifyListeners(64, (Object)null);
   }

   /**
    * Builds one UrlEntry per category in the same order, turning the category's allow flag into
    * its opposite.
    */
   public static UrlEntry[] toWebsiteCategories(WSCategory[] categories) {
      int count = categories.length;
      UrlEntry[] entries = new UrlEntry[count];

      for(int i = 0; i < count; ++i) {
         entries[i] = new UrlEntry(categories[i].m_iCategoryID, categories[i].m_strCategoryname, !categories[i].m_bAllow);
      }

      return entries;
   }

   /**
    * Returns 3 when the URL is already in WebsiteListStore. Otherwise it tries to add it to
    * WebRestrictionList and returns 1 if add succeeded, or 2 if it did not.
    */
   public static int getUrlStatus(String url) {
      byte status = 3;
      boolean listed = WebsiteListStore.getInstance().containsWebsite(url);
      if(!listed) {
         boolean added = WebRestrictionList.getInstance().add(url);
         byte notAdded = 2;
         status = notAdded;
         if(added) {
            status = 1;
         }
      }

      return status;
   }

   /**
    * Returns at once; the added work runs inside AddWebsiteTask once execute starts it.
    */
   public final void submitReport(String url, FileCallback callback, boolean fromList) {
      new AddWebsiteTask(this, url, callback, fromList).execute(new Void[0]);
   }

   /**
    * Same as submitReport, but hands the whole array to a RemoveWebsitesTask.
    */
   public final void submitReports(String[] urls, FileCallback callback, boolean fromList) {
      new RemoveWebsitesTask(this, urls, callback, fromList).execute(new Void[0]);
   }
}
