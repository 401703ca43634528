/*
 * Wraps the shared NetworkMonitorSettings and AppDatabase objects behind getters and setters for
 * the data monitor, mostly keyed by a network type string such as "NETWORK_MOBILE" or
 * "NETWORK_Wifi". Most per-type values live in settings.networkConfigs; their setters change the
 * shared config object in place and then persist everything with saveSettings. A few flags are
 * separate settings fields, picked by an if/else on the two recognised type strings. Turning the
 * monitor on or off also switches feature 13 on the app's activity tracker. Usage queries combine
 * a bill-date window from BillDateParser with database sums plus a stored offset. resetState
 * clears usage, flags and notifications in a fixed order.
 */
package com.bratavio.platform.netmonitor;

import android.os.Build;
import android.text.format.DateFormat;

import com.bratavio.platform.BlockDecisionCode;
import com.bratavio.platform.database.AppDatabase;
import com.bratavio.platform.notification2.AbstractNotification;
import com.bratavio.platform.network.ResultCodes;
import com.bratavio.platform.app.BrataVioApp;
import com.bratavio.platform.ui.WidgetUpdater;
import com.bratavio.platform.utils.AppInfo2;

import java.io.File;
import java.text.NumberFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;

public final class NetworkSettingsStore {
	/**
	 * Compared case-insensitively with Build.MANUFACTURER in isNotAffectedDevice; isSupported
	 * builds a fresh store, so it always uses this default value.
	 */
	public String manufacturer = "sony";
	private NetworkMonitorSettings settings = null;
	private AppDatabase database = null;
	/**
	 * Static, so it is shared by every instance; it is cleared by resetState and otherwise changed
	 * only through setDefaultsApplied.
	 */
	private static boolean defaultsApplied = false;

	public NetworkSettingsStore() {
		// Only these references are cached; all state this class edits lives in these objects,
		// apart from the static defaultsApplied flag.
		settings = NetworkMonitorSettings.getInstance();
		database = AppDatabase.getInstance();
	}
	/**
	 * Whether data monitoring works on this device: per-app traffic counters exist and the device
	 * is not one of the affected models.
	 */
	public static boolean isSupported() {
		return hasUidStats() && new NetworkSettingsStore().isNotAffectedDevice();
	}

	public static boolean hasUidStats() {
		
		// Below API 8 this returns false without checking the file system.
		if (Build.VERSION.SDK_INT < 8)
			return false;
		
		File dir = new File("/proc/uid_stat");
		// A missing path or a plain file at that path both give false.
		return dir.isDirectory();
	}
	// Only devices of the given manufacturer on API 18 are affected
	public final boolean isNotAffectedDevice(){
		
		boolean isJellyBeanMr2 = Build.VERSION.SDK_INT == Build.VERSION_CODES.JELLY_BEAN_MR2;
		
		boolean isSony = (Build.MANUFACTURER.equalsIgnoreCase(manufacturer))?true:false;
		
		if(isJellyBeanMr2 && isSony){
			return false;
		}
		return true;
	}

	public final boolean isNetworkMonitoringEnabled() {
		// Both conditions must hold: if either the tracker's feature 13 or
		// settings.billDateEnabled is off, monitoring reports disabled.
		return BrataVioApp.getInstance().getActivityTracker().isFeatureEnabled(13) && settings.billDateEnabled;
	}

	/**
	 * Same steps as the start of setBillDateEnabled, but without recording the network type or
	 * last update time and without scheduling the widget.
	 */
	public final void setMonitorEnabled(boolean value) {
		BrataVioApp.getInstance().getEventNotifier(5).notifyListeners(64, null);
		settings.setBillDateEnabled(value);
		if (value) {
			BrataVioApp.getInstance().getActivityTracker().enableFeature(13);
		} else {
			BrataVioApp.getInstance().getActivityTracker().onStateChanged(13);
		}
	}

	public final void setBillDateEnabled(boolean value) {
		BrataVioApp.getInstance().getEventNotifier(5).notifyListeners(64, null);
		settings.setBillDateEnabled(value);
		
		if (value) {
			
			BrataVioApp.getInstance().getActivityTracker().enableFeature(13);
		} else {
			BrataVioApp.getInstance().getActivityTracker().onStateChanged(13);
		}

		// Runs on both enable and disable, so the stored type always reflects the current
		// connection, with 2G, 3G and 4G folded into NETWORK_MOBILE.
		NetworkMonitorSettings.getInstance().setNetworkType(NetworkSettingsStore.getNetworkTypeName());
		
		if (value)
		{
			// -1 means no time has been stored yet, so only the first enable stamps the current
			// time; later enables keep the earlier value.
			if (settings.lastUpdateTime == -1L) {
				setLastUpdateTime(System.currentTimeMillis());
			}
		}

		// Scheduled on every call, whether enabling or disabling.
		WidgetUpdater.schedule();
	}

	public final int getNetworkTypeId(String netType) {
		// The type must have an entry in networkConfigs, as in every accessor here that reads it
		// directly; a missing key gives null and a NullPointerException. getUsageForMonth and
		// getAppInfo feed this billDate to BillDateParser.
		return settings.networkConfigs.get(netType).billDate;
	}

	public final void setNetworkTypeId(String netType,int value) {
		NetworkConfig config = settings.networkConfigs.get(netType);
		config.billDate = value;
		// The config is the shared object held by settings, so the change is visible at once;
		// saveSettings then persists the whole settings object.
		settings.saveSettings();
	}

	/**
	 * The data monitor's own on/off setting, independent of any network type.
	 */
	public final boolean isMonitorEnabled() {
		return settings.monitorEnabled;
	}

	public final boolean isMonitorEnabled(String netType) {
		return settings.isMonitorEnabled(netType);
	}

	public final void setMonitorEnabled(String netType, boolean value) {
		NetworkConfig config = settings.networkConfigs.get(netType);
			
		config.monitorEnabled = value;
		settings.saveSettings();
	}

	public final boolean isNotifyEnabled(String netType) {
		return settings.isDataUsageLimitEnabled(netType);
	}

	public final void setNotifyEnabled(String netType,boolean value) {
		NetworkConfig config = settings.networkConfigs.get(netType);
		
		config.dataUsageLimitEnabled = value;
		settings.saveSettings();
	}

	public final String getBillDateText(String netType) {

		// getUsageSummary parses this text with Float.parseFloat, so a non-numeric value makes
		// that call throw NumberFormatException.
		return settings.getDataUsageMaxAlertValue(netType);
	}

	public final void setBillDate(String netType,String value) {
		NetworkConfig config = settings.networkConfigs.get(netType);
		// Stored as text and only parsed later by getUsageValueSummary, so a bad value fails there
		// rather than here.
		config.dataUsageAlertValue = value;
		settings.saveSettings();
	}

	public final String getBillDateValue(String netType) {
		NetworkConfig config = settings.networkConfigs.get(netType);
		return config.dataUsageAlertValue;
	}

	public final void setBillDateText(String netType,String value) {
		NetworkConfig config = settings.networkConfigs.get(netType);
		config.dataUsageMaxAlertValue = value;
		settings.saveSettings();
	}

	public final boolean isAlertEnabled(String netType) {
		return settings.isStopOnMaxLimitEnabled(netType);
	}

	public final void setAlertEnabled(String netType,boolean value) {
		NetworkConfig config = settings.networkConfigs.get(netType);
		
		config.stopOnMaxLimitEnabled = value;
		settings.saveSettings();
	}

	
	public final HashMap<AppInfo2,Long> getRunningAppUsage(){
		 
		 return database.getUsageMap();
	}
	
	public static boolean isDefaultsApplied() {
		return defaultsApplied;
	}

	public static void setDefaultsApplied(boolean defaultsApplied) {
		NetworkSettingsStore.defaultsApplied = defaultsApplied;
	}

	public final long getLastUpdateTime() {
		return settings.lastUpdateTime;
	}

	public final void setLastUpdateTime(long value) {
		settings.lastUpdateTime = value;
		settings.saveSettings();
	}
	
	
	

	public final boolean getConfigEnabled(String netType) {
		
		boolean value = false;
		
		// Only the two exact strings are recognised; any other type returns false.
		if(netType.equals("NETWORK_MOBILE"))
		{
			value = settings.configEnabled;
		}
		else if(netType.equals("NETWORK_Wifi"))
		{
			value = settings.loadedFlag;
		}
		
		return value; 
	}

	public final void setConfigEnabled(boolean value,String netType) {
		
		if(netType.equals("NETWORK_MOBILE"))
		{
			settings.configEnabled = value;
		}
		else if(netType.equals("NETWORK_Wifi"))
		{
			settings.loadedFlag = value;
		}
		
		// Saves even for an unrecognised type, where no field changed.
		settings.saveSettings();
	}
	
	public final boolean getDataUsageWarned(String netType) {
		
		boolean value = false;
		
		// Same two-way choice as getConfigEnabled, backed by a different pair of settings fields.
		if(netType.equals("NETWORK_MOBILE"))
		{
			value = settings.dataUsageLimitSetFlag; 
		}
		else if(netType.equals("NETWORK_Wifi"))
		{
			value = settings.networkConfigsLoaded;
		}
		
		return value; 
	}
	
	public final void setDataUsageWarned(boolean value,String netType) {
		
		if(netType.equals("NETWORK_MOBILE"))
		{
			settings.dataUsageLimitSetFlag = value;
		}
		else if(netType.equals("NETWORK_Wifi"))
		{
			settings.networkConfigsLoaded = value;
		}
		settings.saveSettings();
	}
	
	public final int getAlertValue(String netType) {
		NetworkConfig config = settings.networkConfigs.get(netType);
		// This integer serves as the unit code for toDisplayValue in getUsageValueSummary.
		return config.alertSent;
	}

	public final void setAlertValue(String netType,int value) {
		
		NetworkConfig config = settings.networkConfigs.get(netType);
		config.alertSent = value;
		settings.saveSettings();
	}
	
	public final int getAlertCount(String netType) {
		NetworkConfig config = settings.networkConfigs.get(netType);
		// Serves as the unit code for toDisplayValue in getUsageSummary.
		return config.maxAlertSent;
	}

	public final void setAlertCount(String netType,int value) {
		
		NetworkConfig config = settings.networkConfigs.get(netType);
		
		config.maxAlertSent = value;
		settings.saveSettings();
	}
	
	public final int getAlertLimit(String netType) {
		NetworkConfig config = settings.networkConfigs.get(netType);
		// Serves as the unit code in getUsageLimitSummary, which feeds the byte offset in
		// getUsageForMonth and getUsageTotal.
		return config.dataUsageLimit;
	}

	public final void setAlertLimit(String netType,int value) {
		NetworkConfig config = settings.networkConfigs.get(netType);
		
		config.dataUsageLimit = value;
		settings.saveSettings();
	}
	
	public final String getAlertText(String netType) {
		NetworkConfig config = settings.networkConfigs.get(netType);
		return config.dataUsageUnit;
	}

	public final void setAlertText(String netType,String value) {
		
		// Unlike the other setters, saveSettings is not called here; the write goes through
		// settings.setDataUsageUnit.
		settings.setDataUsageUnit(netType, value);
	}
	
	public final String getUsageSummary(String netType){
		// Example: unit code 0 with text "2048" gives 2048 / 1024 = 2.0, returned as "2.0".
		return String.valueOf(toDisplayValue(getAlertCount(netType), Float.parseFloat(getBillDateText(netType))));
	}
	
	public final String getUsageValueSummary(String netType){
		
		return String.valueOf(toDisplayValue(getAlertValue(netType), Float.parseFloat(getBillDateValue(netType))));
	}
	private String getUsageLimitSummary(String netType){
		
		// A non-numeric unit text makes Float.parseFloat throw, which breaks both usage totals
		// that call this method.
		return String.valueOf(toDisplayValue(getAlertLimit(netType), Float.parseFloat(getAlertText(netType))));
	}
	
	public static float toDisplayValue(int unit, float value) {
		 
		// Convert from Megabyte to selected unit; unit 1 is returned unchanged
		if (unit != 1) {
			// A unit other than 0, 1 or 2 skips both cases, so the value is not scaled, but it is
			// still rounded below.
			switch (unit) {
	        case 0:
	            value /= 1024F;
	            break;
	        case 2:
	            // Example: 1.5 with unit 2 becomes 1536.0.
	            value *= 1024F;
	            break;
			}
			
			
	        // Strip decimals to 2 places and use english format
	        NumberFormat formatter = NumberFormat.getNumberInstance(Locale.ENGLISH);
	        formatter.setMaximumFractionDigits(2);
	        formatter.setGroupingUsed(false);
	        // Round trip through text: 1.23456 formats as "1.23" and parses back to 1.23f. The
	        // fixed locale and disabled grouping keep a dot decimal and no separators, which
	        // Float.parseFloat needs.
	        value = Float.parseFloat(formatter.format(value));
		}
        
        return value;
	}
	
	// Maps a network type to its notification id
    public static int getNetworkTypeMobileId(String type){
    	
    	// Any other type yields 0. resetState cancels these ids directly, together with 34 and 35.
    	int id = 0;
    	
    	if(type.equals("NETWORK_MOBILE"))
    	{
    		id = 26;
    	}
    	else if(type.equals("NETWORK_Wifi"))
    	{
    		id = 27;
    	}
    	
		return id;
    }
    
    // Maps a network type to its alert notification id
    public static int getNetworkTypeWifiId(String type){
    	
    	// Returns 34 or 35 for the two recognised types, or 0 for any other type.
    	int id = 0;
    	
    	if(type.equals("NETWORK_MOBILE"))
    	{
    		id = 34;
    	}
    	else if(type.equals("NETWORK_Wifi"))
    	{
    		id = 35;
    	}
    	
		return id;
    }
	/*
	 * Creates the usage limit notification for the given network type,
	 * or null for an unknown type.
	 */
	
	public static AbstractNotification createNotification(String netType, int id)
	{
		AbstractNotification notification = null;
		
		if(netType.equals("NETWORK_MOBILE"))
		{
			// The id goes to the alert's constructor unchanged; resetState passes 1.
			notification = new UsageLimitAlert(netType, id);
		}
		else if(netType.equals("NETWORK_Wifi"))
		{
			notification = new WifiUsageLimitAlert(netType, id);
		}
		
		return notification;
	}
	
	/*
	 * Creates the alert notification for the given network type,
	 * or null for an unknown type.
	 */
	
	public static AbstractNotification createAlert(String netType)
	{
		// Same choice as createNotification but with id 0; resetState hides both variants for each
		// type.
		AbstractNotification notification = null;
		
		if(netType.equals("NETWORK_MOBILE"))
		{
			notification = new UsageLimitAlert(netType, 0);
		}
		else if(netType.equals("NETWORK_Wifi"))
		{
			notification = new WifiUsageLimitAlert(netType, 0);
		}
		
		return notification;
	}
	
	public final void resetState() {

		// Captured first so the feature can be off during the reset and switched back on at the
		// end only if it was on.
		boolean isEnabled = BrataVioApp.getInstance().getActivityTracker().isFeatureEnabled(13);

		if (isEnabled)
			BrataVioApp.getInstance().getActivityTracker().onStateChanged(13);

		AppDatabase.getInstance().clearUsage();

		// The flag setters ignore entries other than the two recognised types, but each call still
		// runs saveSettings.
		for(String netType: ResultCodes.NETWORK_TYPES){
			
			setConfigEnabled(false, netType);
			setDataUsageWarned(false, netType);
			setMobileAlertSent(false,netType);
			
		}
		
		// These are the ids returned by getNetworkTypeMobileId and getNetworkTypeWifiId for both
		// types.
		BlockDecisionCode.cancelNotification(26);
		BlockDecisionCode.cancelNotification(27);
		BlockDecisionCode.cancelNotification(34);
		BlockDecisionCode.cancelNotification(35);

		
		// Besides the id-based cancels above, both notification kinds for both types are hidden
		// through the app's notification manager.
		BrataVioApp.getInstance().getNotificationManager().hide(createNotification("NETWORK_MOBILE", 1));

		BrataVioApp.getInstance().getNotificationManager().hide(createNotification("NETWORK_Wifi", 1));

		BrataVioApp.getInstance().getNotificationManager().hide(createAlert("NETWORK_MOBILE"));

		BrataVioApp.getInstance().getNotificationManager().hide(createAlert("NETWORK_Wifi"));
		
		// Defaults are marked unapplied and the monitor setting is turned back on before feature
		// 13 is restored.
		defaultsApplied = false;
		NetworkMonitorSettings.getInstance().setMonitorEnabled(true);

		if (isEnabled)
			BrataVioApp.getInstance().getActivityTracker().enableFeature(13);
	}
	
	public static String getNetworkTypeName() {
		// getNetworkType's result indexes NETWORK_TYPES directly, so it must lie within the array.
		// Any name other than 2G, 3G or 4G, such as NETWORK_Wifi, is returned unchanged.
		String value = ResultCodes.NETWORK_TYPES[ResultCodes.getNetworkType()];
		if (value.equals("NETWORK_2G") || value.equals("NETWORK_3G") || value.equals("NETWORK_4G")) {
			return "NETWORK_MOBILE";
		}
		else {
			return value;
		}
	}
	
	public final long getUsageForMonth(String netType) {
		
		// The stored billDate is parsed into a month/day window, and database usage is summed only
		// over that window.
		BillDate billDate = new BillDateParser().parse(getNetworkTypeId(netType));
		
		long usage = AppDatabase.getInstance().getUsage(billDate.monthFrom, billDate.dayFrom, 
														billDate.monthTo, billDate.dayTo, netType);
		// The offset's float is multiplied by 1024*1024 and truncated to long; for example, 2.5
		// adds 2,621,440.
		usage += (long)(Float.parseFloat(getUsageLimitSummary(netType)) * (1024 * 1024));
		return usage;
	}
	
	public final NetworkUsageRecord getAppInfo(String netType, String appPackage) {
		
		BillDateParser parser = new BillDateParser();
		NetworkUsageRecord info = new NetworkUsageRecord();
		
		BillDate billDate = parser.parse(getNetworkTypeId(netType));
		// Restricted to the type's bill-date window, unlike findAppInfoStatic, which queries
		// without a date range.
		info = AppDatabase.getInstance().findAppInfo(appPackage, 
														billDate.monthFrom, billDate.dayFrom, 
														billDate.monthTo, billDate.dayTo, netType);
		return info;
	}
	
	public final long getUsageTotal(String netType){
		
		long usage  = AppDatabase.getInstance().getTotal(netType);
		// Same offset as getUsageForMonth, but added to the database's total for the type rather
		// than to a windowed sum.
		usage += (long)(Float.parseFloat(getUsageLimitSummary(netType)) * (1024 * 1024));
		
		return usage;
	}
	public static NetworkUsageRecord findAppInfoStatic(String netType, String appPackage) {
		
		NetworkUsageRecord info = new NetworkUsageRecord();
		
		info = AppDatabase.getInstance().findAppInfo(appPackage, netType);
		return info;
	}

	public static String formatBillDate(String message, int billDate) {
		
		BillDate date = new BillDateParser().parse(billDate);

		Calendar calendar = Calendar.getInstance();
		// Calendar.MONTH is zero-based (0 = January), and the parsed month is set unchanged.
		calendar.set(Calendar.MONTH, date.monthFrom);
		calendar.set(Calendar.DATE, date.dayFrom);
		String from = (String) DateFormat.format("MMM", calendar);
		
		// A fresh calendar keeps the from-date fields from carrying into the to-date.
		calendar = Calendar.getInstance();
		calendar.set(Calendar.MONTH, date.monthTo);
		calendar.set(Calendar.DATE, date.dayTo);
		String to = (String) DateFormat.format("MMM", calendar);
		
		// message needs four slots in this order: from-month text, from-day number, to-month text,
		// to-day number, as in "%s %d - %s %d".
		return String.format(message, from, date.dayFrom, to, date.dayTo);
	}

	public final boolean isMobileAlertSent(String netType){
		
		boolean value = false;
		
		if(netType.equals("NETWORK_MOBILE"))
		{
			// For mobile this is settings.maxAlertSent. For Wi-Fi it is the settings-level
			// stopOnMaxLimitEnabled, not the per-type config field of the same name used by
			// isAlertEnabled.
			value = settings.maxAlertSent;
		}
		else if(netType.equals("NETWORK_Wifi"))
		{
			value = settings.stopOnMaxLimitEnabled;
		}
		
		return value;
	}
	
	public final void setMobileAlertSent(boolean value,String netType){
		
		if(netType.equals("NETWORK_MOBILE"))
		{
			settings.maxAlertSent = value;
		}
		else if(netType.equals("NETWORK_Wifi"))
		{
			settings.stopOnMaxLimitEnabled = value;
		}
		// Saves even for an unrecognised type, like the other flag setters.
		settings.saveSettings();
	}
}
