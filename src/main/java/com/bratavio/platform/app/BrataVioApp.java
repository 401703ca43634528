/*
 * Acts as the process-wide controller: a single eagerly built instance holds the Android context,
 * the injected collaborators and the child modules, and decides the order in which they are reset,
 * upgraded and started. Collaborators are set before start2, because the setters throw once
 * appRunning is true. start2 builds the child modules and records whether the OS build changed. It
 * then resets them on a first run, or passes them the old and new version codes on an upgrade,
 * before marking the app running and starting each one. Lifecycle flags and the saved version code
 * live in preferences, and event channels are created lazily in a shared map.
 */
package com.bratavio.platform.app;

import android.content.ContentResolver;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.preference.PreferenceManager;
import android.util.SparseArray;

import com.bratavio.mobsec.antitheft.AntitheftSettings;
import com.bratavio.mobsec.licensemanager.TrialController;
import com.bratavio.mobsec.core.Logger;
import com.bratavio.mobsec.core.CacheEntry;
import com.bratavio.mobsec.core.EventNotifier;
import com.bratavio.mobsec.licensemanager.LicenseManager2;
import com.bratavio.platform.IarUploader;
import com.bratavio.platform.feature.NewsManager;
import com.bratavio.platform.database.MobileSecurityApp;
import com.bratavio.platform.notification2.NotificationManager;
import com.bratavio.platform.settings.EncryptedSettingsStore;
import com.bratavio.platform.utils.AppInfo;
import com.bratavio.platform.utils.SparseObjectCache;
import com.bratavio.platform.utils.Preferences;
import com.bratavio.platform.utils.VersionPrefs;

/**
 * Central application controller
 * This class holds all the other controller modules and
 * decides on the flow of control or sequencing of events.
 * */
public final class BrataVioApp extends ControllerBase {
	
	/**
	 * Built when the class loads, so getInstance never returns null; setFeatureFlagsSet also
	 * writes straight into this object.
	 */
	private static BrataVioApp instance = new BrataVioApp();
	
	public static final BrataVioApp getInstance() {
		return instance;
	}
	
	private Context 		context;
	private ContentResolver contentResolver;
	private VersionInfo 	versionInfo;
	private DeviceInfo		deviceInfo;
	/**
	 * Holds the EncryptedSettingsStore made by start2 and is what getVersionChecker returns; it
	 * stays null until start2 runs.
	 */
	private ChannelManager 	settingsStore;
	/**
	 * The SparseObjectCache that getVersionEntry reads; it is null before start2.
	 */
	private SparseObjectCache 	versionChecker;
	private NotificationHolder 	notificationSource;
	private com.bratavio.mobsec.licensemanager.LicenseManager4 licenseManager;
	private TrialController		trialController;
	private com.bratavio.platform.app.DeviceInfo 		notificationDeviceInfo;
	/**
	 * After start2 this refers to the same object as notificationSource, so both getters return
	 * one instance.
	 */
	private com.bratavio.platform.app.NotificationHolder 	notificationHolder;
	private ProtectionModule protectionModule;
	private ServiceLocator		serviceLocator;
	private FeatureFlags	  	activityTracker;
	private SecurityController  securityController;
	private PhoneStateRegistrar phoneStateRegistrar;
	/**
	 * True when start2 found a different OS build than the one saved, false otherwise;
	 * isSetupComplete reports this value.
	 */
	private boolean featureFlagsSet = false;
	/**
	 * Maps channel ids to their notifiers; every access goes through the synchronized block in
	 * getEventNotifier.
	 */
	private final SparseArray<EventNotifier> eventNotifiers = new SparseArray<EventNotifier>();
	private NotificationManager notificationManager;
	private final com.bratavio.platform.notification2.NotificationCenter notificationCenter = new com.bratavio.platform.notification2.NotificationCenter();
	private final ProbeRegistry probeRegistry = new ProbeRegistry();
	private java.util.concurrent.ExecutorService taskManager;
	
	/*
    INBOUND COMMUNICATION
    */
 	public final Object getSystemService(String iName) {
 		// Throws NullPointerException if called before setContext has supplied a context.
 		return context.getSystemService(iName);
    }
	public final Context getContext() {
		return context;
	}
	public final ContentResolver getContentResolver() {
		return contentResolver;
	}
	public final VersionInfo getVersionInfo() {
		return versionInfo;
	}
	public final DeviceInfo getDeviceInfo() {
		return deviceInfo;
	}
	public final ProtectionModule getProtectionModule() {
		return protectionModule;
	}
	public final ServiceLocator getServiceLocator() {
		return serviceLocator;
	}
	public final TrialController getTrialController() {
		return trialController;
	}

	/**
	 * The event channel with this id (6 device/licence info, 5 reset, 9 licence flags, 17 package
	 * events ...), created on first use. Listeners are called in descending priority.
	 */
	public final EventNotifier getEventNotifier(int channel) {
		// SparseArray is not thread-safe, and the lookup and insert must happen as one step so two
		// threads asking for channel 6 at the same time get the same notifier.
		synchronized (eventNotifiers) {
			EventNotifier notifier = eventNotifiers.get(channel);
			if (notifier == null) {
				notifier = new EventNotifier();
				eventNotifiers.put(channel, notifier);
			}
			return notifier;
		}
	}

	/** The registered performance probes. */
	public final NotificationSource getProbeRegistry() {
		return probeRegistry;
	}

	/**
	 * The app's status-bar notifier, created on first use.
	 */
	public final synchronized NotificationManager getNotificationManager() {
		// Synchronized on the controller so that concurrent first calls create only one manager;
		// it uses whatever context is set at that moment.
		if (notificationManager == null) {
			notificationManager = new NotificationManager(context);
		}
		return notificationManager;
	}
	
	/** The in-app message center that the menu's message badge counts. */
	/** Runs short background jobs of the screens (such as a push registration retry) one after another. */
	public final synchronized java.util.concurrent.ExecutorService getTaskManager() {
		if (taskManager == null) {
			// A single worker thread runs submitted jobs strictly in submission order, one at a
			// time.
			taskManager = java.util.concurrent.Executors.newSingleThreadExecutor();
		}
		return taskManager;
	}

	public final com.bratavio.platform.notification2.NotificationCenter getNotificationCenter() {
		return notificationCenter;
	}

	/** Puts the message center's notifications in order, newest first. */
	public final void refreshNotifications() {
		notificationCenter.sortByTime();
	}

	/* Setters may only be used before the application is started */
	public final void setContext(Context iContext) {
		checkNotRunning();
		context = iContext;
	}
	public final void setContentResolver(ContentResolver iContentResolver) {
		checkNotRunning();
		contentResolver = iContentResolver;
	}
	public final void setVersionInfo(VersionInfo iVersionInfo) {
		checkNotRunning();
		versionInfo = iVersionInfo;
	}
	public final void setDeviceInfo(DeviceInfo iDeviceInfo) {
		checkNotRunning();
		deviceInfo = iDeviceInfo;
	}
	public final void setProtectionModule(ProtectionModule iProtectionModule) {
		checkNotRunning();
		protectionModule = iProtectionModule;
	}
	public final void setServiceLocator(ServiceLocator iServiceLocator) {
		checkNotRunning();
		serviceLocator = iServiceLocator;
	}
	public final void setTrialController(TrialController iTrialController) {
		checkNotRunning();
		trialController = iTrialController;
	}
	
	public final ChannelManager getVersionChecker(){
		return settingsStore;
	}
	
	public final NotificationHolder getNotificationSource() {
		return notificationSource;
	}
	
	public final CacheEntry getVersionEntry(final int key){
		CacheEntry value;
			// Throws NullPointerException before start2 has created the cache.
			value = versionChecker.getOrCreate(key);
		return value;
	}
	
	public final com.bratavio.platform.app.DeviceInfo getNotificationDeviceInfo() {
		return notificationDeviceInfo;
	}

	public final com.bratavio.platform.app.NotificationHolder getNotificationHolder() {
		return notificationHolder;
	}

	public final com.bratavio.mobsec.licensemanager.LicenseManager4 getLicenseManager() {
		return licenseManager;
	}
	public final FeatureFlags getActivityTracker() {
		return activityTracker;
	}
    
	/* 
	INITIALIZE/RESET/START ENVIRONMENT
	-------------------------------------------------------------------- */	
	private boolean 		appRunning 	= false;
	
	private void checkNotRunning() {
    	// AssertionError is an Error, not an Exception, so a catch (Exception e) around a setter
    	// will not swallow it.
    	if(appRunning) {
    		throw new AssertionError("Application is already running");
    	}
	}
	
	@Override
	public final void reset() {
		// The base state is cleared first, then each child in a fixed order; trialController comes
		// only from its setter, so it must be set before start2 or this call fails with
		// NullPointerException.
		super.reset();
		/* Reset all child objects */
		settingsStore.reset();
		versionChecker.reset();
		notificationSource.reset();
		notificationDeviceInfo.reset();
		licenseManager.reset();
		activityTracker.reset();
		securityController.reset();
		phoneStateRegistrar.reset();
		trialController.reset();
	}

	@Override
	public final void onEvent(final int iPreVersion, final int iPostVersion) {
		super.onEvent(iPreVersion, iPostVersion);

		final SharedPreferences settings2
			= PreferenceManager.getDefaultSharedPreferences(context);
		// The "phone" entry is cleared and committed synchronously before any module sees the
		// version change.
		final SharedPreferences.Editor edit = settings2.edit();
		edit.putString("phone", "");
		edit.commit();

		// Propagate the version change to all modules
		settingsStore.onEvent(iPreVersion, iPostVersion);
		// Children get the same pre/post codes in the same order used by reset and start2.
		versionChecker.onEvent(iPreVersion, iPostVersion);
		notificationSource.onEvent(iPreVersion, iPostVersion);
		notificationDeviceInfo.onEvent(iPreVersion, iPostVersion);
		licenseManager.onEvent(iPreVersion, iPostVersion);
		activityTracker.onEvent(iPreVersion, iPostVersion);
		securityController.onEvent(iPreVersion, iPostVersion);
		phoneStateRegistrar.onEvent(iPreVersion, iPostVersion);
		trialController.onEvent(iPreVersion, iPostVersion);
	}

	@Override
	public final void start2() { 
		// A second start2 throws here, because appRunning is set to true further down.
		checkNotRunning();
		
		// The children must exist before reset or onEvent below, since both call into every one of
		// them.
		settingsStore 			= new EncryptedSettingsStore();	
		versionChecker 			= new SparseObjectCache();
		notificationSource 		= new MobileSecurityApp();				
		notificationDeviceInfo 	= new LicenseManager2();
		// The one NotificationHolder is the database owner above; it is reset and started once.
		notificationHolder 		= notificationSource;
		licenseManager			= new com.bratavio.mobsec.licensemanager.LicenseManager4();
		activityTracker			= new NewsManager();
		securityController 		= new SecurityController();
		phoneStateRegistrar		= new PhoneStateRegistrar();
		final SharedPreferences settings2 = PreferenceManager.getDefaultSharedPreferences(context);
		// Check and record whether the OS version has changed
		final String lprefOSVer = settings2.getString("PREF_OS_VER_CODE", "");
		// On the first launch the saved value is the empty string and never equals the build
		// string, so featureFlagsSet becomes true and the "phone" entry is cleared.
		if(!Build.VERSION.INCREMENTAL.equals(lprefOSVer))
		{
			Logger.log("MAIN",3,"App started. OS version Upgraded to "+Build.VERSION.INCREMENTAL);
			featureFlagsSet = true;
			settings2.edit().putString("PREF_OS_VER_CODE", Build.VERSION.INCREMENTAL).commit();
			// Reset Telephony_Service binding on OS upgrade
			settings2.edit().putString("phone", "").commit();
			Logger.log("MAIN",3,"Telephony_Service reset");
		}
		else
		{
			featureFlagsSet = false;
			Logger.log("MAIN",3,"OS Version not upgraded : "+lprefOSVer);
		}
		// Both branches run while appRunning is still false and before any child's start2, so
		// modules are reset or migrated before they start.
		if (isFirstRun())
		{
			// Fresh install: reset all modules
			reset();
		}
		else if (BrataVioApp.needsUpgrade())
		{
			// Example: saved code 40 and current code 42 give onEvent(40, 42).
			onEvent(BrataVioApp.getSavedVersionCode(), AppInfo.getVersionCode());
		}
		/* Set Flag indicating the Application is now running */
		appRunning = true;
		/* Start ALL other controllers */
		settingsStore.start2();
		versionChecker.start2();
		notificationSource.start2();
		notificationDeviceInfo.start2();
		licenseManager.start2();
		activityTracker.start2();
		securityController.start2();
		phoneStateRegistrar.start2();
		trialController.start2();
		IarUploader.getInstance().start2();
		Logger.log("ACTIVATION",1,"---------> "+BrataVioApp.needsUpgrade());
		// The saved code is only rewritten at the end of this method, so on an upgrade run this is
		// still true. On a first run the saved code defaults to the current one, so this is false
		// and the airplane block is not enabled.
		if(BrataVioApp.needsUpgrade()){
			AntitheftSettings.getInstance().enableAirplaneBlock();
		}
		
		// These writes must come last; the first-run and upgrade checks above depend on the values
		// from the previous launch.
		Preferences.putBoolean("PREF_FILES_COPY_DONE",true);
		VersionPrefs.putInt("PREF_SAVED_VERSION_CODE", AppInfo.getVersionCode());
	}
	
	public static boolean isFirstRun() {
		// True until start2 has stored PREF_FILES_COPY_DONE as true.
		return Preferences.getBoolean("PREF_FILES_COPY_DONE") == false;
	}

	public static int getCurrentVersionCode() {
		return AppInfo.getVersionCode();
	}
	
	public static int getSavedVersionCode() {
		// With no stored code the default is the current code on a first run, so there is no
		// upgrade. Otherwise it is 0, so an existing install without a saved code, current code
		// 42, counts as an upgrade from 0.
		return VersionPrefs.getInt("PREF_SAVED_VERSION_CODE", isFirstRun()?AppInfo.getVersionCode():0);
	}
	
	public static boolean needsUpgrade() {
		// A strict comparison, so an equal or older current code means no upgrade.
		return getSavedVersionCode() < AppInfo.getVersionCode();
	}
	
	/** Marks the application as running or not; while it runs, the setters above refuse. */
	public final void setAppRunning(boolean running) {
		// Skips checkNotRunning; passing false lets the setters work again.
		appRunning = running;
	}

	public final boolean isAppRunning() {
		return appRunning;
	}

	public static boolean isAntiTheftSetup()
	{
		return Preferences.getBoolean("PREF_ANTI_THEFT_SETUP");
	}

	public static void setAntiTheftSetup(boolean flag)
	{
		Preferences.putBoolean("PREF_ANTI_THEFT_SETUP", flag);
	}
	
	public static boolean isValidApplication()
	{
		return Preferences.getBoolean("PREF_VALID_APPLICATION");
	}

	public static void setValidApplication(boolean flag)
	{
		Preferences.putBoolean("PREF_VALID_APPLICATION", flag);
	}
	
	public static boolean isApplicationExpired() {
		return Preferences.getBoolean("PREF_APPLICATION_EXPIRED");
	}
	
	public static void setApplicationExpired(boolean aFlag) {
		Preferences.putBoolean("PREF_APPLICATION_EXPIRED", aFlag);
	}
	
	public final boolean isSetupComplete() {
		return featureFlagsSet;
	}

	public static void setFeatureFlagsSet(boolean flag) {
		// Writes the singleton's field directly, without any locking.
		instance.featureFlagsSet = flag;
	}

	//Enable this preference for logging service
	public static void enableSendLogs() {
		Preferences.putBoolean("PREF_SEND_LOGS", true);
	}
	
	/** Turns the logging service's preference on or off (see enableSendLogs). */
	public static void setSendLogsEnabled(boolean enabled) {
		// Uses the same key as enableSendLogs, so false here undoes that call.
		Preferences.putBoolean("PREF_SEND_LOGS", enabled);
	}

	public static boolean isSendLogsEnabled() {
		return Preferences.getBoolean("PREF_SEND_LOGS");
	}


}
