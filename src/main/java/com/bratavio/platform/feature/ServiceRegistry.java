/*
 * Holds one Feature handler per numeric service slot and answers two per-slot boolean checks
 * against arrays that the subclass supplies. The slots are filled in a single synchronized pass on
 * the first getFeatureInfo call. isFeatureRequired reads getEnabledFlags and isFeatureEnabled
 * reads getRequiredFlags, and both checks guard the index so that an out-of-range id gives false.
 */
package com.bratavio.platform.feature;

import android.util.SparseArray;

import com.bratavio.mobsec.antitheft.AntiTheftService2;
import com.bratavio.mobsec.Feature;
import com.bratavio.mobsec.ServiceSlots;
import com.bratavio.mobsec.scheduler.ServiceFactory;
import com.bratavio.platform.personalsecurity.PersonalSecurityService;
import com.bratavio.platform.browser.WebSecurityService;
import com.bratavio.platform.firewall.FirewallService;
import com.bratavio.platform.app.ProtectionModule;
import com.bratavio.platform.ShareDeletionService;
import com.bratavio.platform.engine.ScanEngine;
import com.bratavio.platform.backup.BackupOperation;
import com.bratavio.platform.backup.BackupTask;
import com.bratavio.mobsec.licensemanager.LicenseManager;
import com.bratavio.mobsec.FlagUpdateThread;
import com.bratavio.mobsec.callfilter.CallFilter;
import com.bratavio.mobsec.smsfilter.SmsFilter;
import com.bratavio.platform.notification.UpdateEngine;
import com.bratavio.platform.network.NetworkMonitor;
import com.bratavio.platform.performance.PerformanceMonitor;
import com.bratavio.platform.push.PushService;
import com.bratavio.platform.push.PushConfig;
import com.bratavio.platform.news.NewsFeed;
import com.bratavio.platform.privacy2.PrivacyController;
import com.bratavio.platform.security.AdviserScheduler;
import com.bratavio.platform.privacy.SettingsBase;
import com.bratavio.platform.datasync.DataSyncService;
import com.bratavio.platform.widgets.phone.PhoneWidget;
import com.bratavio.platform.callforward.CallForwardService;
import com.bratavio.platform.engine.EngineFlags;

/**
 * Maps service slot ids to their services. Subclasses supply the two boolean flag arrays,
 * which are indexed by the same ids.
 */
public abstract class ServiceRegistry
extends ProtectionModule
{
  /**
   * Keyed by slot id, and ServiceSlots.getSize() only sets the starting capacity. Slots 18 and 27
   * are never filled, so getFeatureInfo returns null for them and for any other id not appended
   * below.
   */
  private SparseArray<Feature> providers = new SparseArray<>(ServiceSlots.getSize());
  
  private boolean filled;

  /**
   * The registry is handed to BrataVioApp before its start2 opens the settings store, and the
   * services read their settings when created. So the slots are filled on first use, which is
   * inside start2 (the feature manager's start), not here.
   */
  public ServiceRegistry()
  {
  }

  // Registers the handler for each service slot; some singletons are created lazily here.
  private synchronized void fill()
  {
    if (filled) {
      return;
    }
    // Set before any handler is obtained: if a getInstance call re-enters fill on the same thread,
    // the reentrant lock lets it through and it returns at once, so that caller sees a partly
    // filled map rather than recursing.
    filled = true;
    providers.append(1, LicenseManager.getInstance());
    providers.append(2, ScanEngine.getInstance());
    providers.append(3, AntiTheftService2.getInstance());
    providers.append(4, FlagUpdateThread.getInstance());
    providers.append(5, CallFilter.getInstance());
    providers.append(6, SmsFilter.getInstance());
    providers.append(7, BackupTask.getInstance());
    providers.append(8, WebSecurityService.getInstance());
    providers.append(9, FirewallService.getInstance());
    providers.append(10, ServiceFactory.getInstance());
    providers.append(11, UpdateEngine.getInstance());
    // This local is the same map as providers, so appending through it adds to the registry.
    SparseArray<Feature> backupProviders = providers;
    // For slots 12, 20, 21 and 28 the singleton is created here by assigning the class's static
    // instance field when it is still null, rather than through a getInstance method.
    if (BackupOperation.instance == null) {
      BackupOperation.instance = new BackupOperation();
    }
    backupProviders.append(12, BackupOperation.instance);
    providers.append(13, NetworkMonitor.getInstance());
    providers.append(14, PerformanceMonitor.getInstance());
    providers.append(15, PushService.getInstance());
    providers.append(16, NewsFeed.getInstance());
    providers.append(17, PushConfig.getInstance());
    providers.append(19, ShareDeletionService.getInstance());
    SparseArray<Feature> privacyProviders = providers;
    if (PrivacyController.instance == null) {
      PrivacyController.instance = new PrivacyController();
    }
    privacyProviders.append(20, PrivacyController.instance);
    SparseArray<Feature> adviserProviders = providers;
    if (AdviserScheduler.instance == null) {
      AdviserScheduler.instance = new AdviserScheduler();
    }
    adviserProviders.append(21, AdviserScheduler.instance);
    providers.append(22, SettingsBase.getInstance());
    providers.append(23, DataSyncService.getInstance());
    providers.append(24, PersonalSecurityService.getInstance());
    providers.append(25, PhoneWidget.getInstance());
    providers.append(26, CallForwardService.getInstance());
    SparseArray<Feature> engineFlagProviders = providers;
    if (EngineFlags.instance == null) {
      EngineFlags.instance = new EngineFlags();
    }
    engineFlagProviders.append(28, EngineFlags.instance);
  }
  
  @Override
  public final Feature getFeatureInfo(int id)
  {
    // Every call takes the lock in fill, even after the map has been filled.
    fill();
    return providers.get(id);
  }
  
  @Override
  public final boolean isFeatureRequired(int serviceId)
  {
    boolean[] flags = getEnabledFlags();
    // Ids below zero or past the array end give false instead of an index exception, so id 30
    // against a 29-entry array is false.
    return (serviceId >= 0) && (serviceId < flags.length) && (flags[serviceId]);
  }
  
  @Override
  public final boolean isFeatureEnabled(int serviceId)
  {
    boolean[] flags = getRequiredFlags();
    // The same bounds rule is applied to the license-state array, which can differ in length from
    // the services array.
    return (serviceId >= 0) && (serviceId < flags.length) && (flags[serviceId]);
  }
}
