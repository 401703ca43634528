/*
 * Decides whether each security category is in its safe state and counts unsafe categories whose
 * stored adviser flag is set. The checks read system settings, system services or hidden platform
 * methods through reflection at call time, and most of them turn any exception into false. The
 * single instance, built on the first getInstance call, registers a Wi-Fi receiver that the Wi-Fi
 * check asks about the current connection. countViolations calls isProtected for the first ten
 * categories in declared order.
 */
package com.bratavio.platform.security;

import android.app.admin.DevicePolicyManager;
import android.content.ContentResolver;
import android.content.Context;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings.Secure;

import com.bratavio.mobsec.core.Logger;
import com.bratavio.platform.app.BrataVioApp;
import com.bratavio.platform.components.receivers.WifiStateReceiver;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public final class SecurityChecker {

	private static SecurityChecker instance;
	private WifiStateReceiver wifiReceiver;

	private SecurityChecker() {
		try {
			wifiReceiver = new WifiStateReceiver();
			final IntentFilter intentFilter = new IntentFilter();
			intentFilter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
			intentFilter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
			// Registration happens once, when the singleton is built; any failure is swallowed, so
			// getInstance still returns an instance.
			BrataVioApp.getInstance().getContext()
					.registerReceiver(wifiReceiver, intentFilter);
		} catch (Exception e) {
		}
	}

	public static SecurityChecker getInstance() {
		if (instance == null) {
			instance = new SecurityChecker();
		}
		return instance;
	}

	private static boolean isAdbEnabled() {
		try {
			// The setting is read with 0 as the default, so a missing setting or an exception both
			// count as disabled; the next two checks work the same way.
			if (Secure.getInt(BrataVioApp.getInstance().getContext()
					.getContentResolver(), Secure.ADB_ENABLED, 0) == 1) {
				return true;
			}
		} catch (Exception e) {
		}
		return false;
	}

	private static boolean isInstallNonMarketAppsEnabled() {
		try {
			if (Secure.getInt(BrataVioApp.getInstance().getContext()
					.getContentResolver(), Secure.INSTALL_NON_MARKET_APPS, 0) == 1) {
				return true;
			}
		} catch (Exception e) {
		}
		return false;
	}

	private static boolean isBluetoothOn() {
		try {
			if (Secure.getInt(BrataVioApp.getInstance().getContext()
					.getContentResolver(), Secure.BLUETOOTH_ON, 0) == 1) {
				return true;
			}

		} catch (Exception e) {
		}
		return false;
	}

	/* REFLECTION REFLECTION REFLECTION REFLECTION REFLECTION */
	private static boolean isScreenLockActive() {
		boolean returnValue = false;
		try {
			// LockPatternUtils is not public API, so it is loaded by name and isSecure is invoked
			// reflectively; if the class, constructor or method is missing or the call throws, the
			// lock is reported inactive.
			Class<?> lockPatternUtilsClass = Class
					.forName("com.android.internal.widget.LockPatternUtils");
			Object lockPatternUtils = lockPatternUtilsClass.getConstructor(
					Context.class).newInstance(
					BrataVioApp.getInstance().getContext());
			Method method = lockPatternUtilsClass.getDeclaredMethod("isSecure");
			method.setAccessible(true);
			returnValue = (Boolean) (method.invoke(lockPatternUtils));
		} catch (Exception ex) {
			Logger.log("SECURITY ADVISER", 1,
					"isPinLockActive()");
			returnValue = false;
		}
		return returnValue;
	}

	/**
	 * Returns true if the device (Honeycomb and later) supports storage
	 * encryption, false otherwise or on failure.
	 */
	public static boolean isEncryptionSupported() {
		try {
			if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
				DevicePolicyManager dpm = (DevicePolicyManager) BrataVioApp.getInstance().getContext().
						getSystemService(Context.DEVICE_POLICY_SERVICE);
				if(dpm.getStorageEncryptionStatus() != DevicePolicyManager.ENCRYPTION_STATUS_UNSUPPORTED) {
					return true;
				}
				return false;
				
			}
			else {
				return false;
			}
		} catch (Exception e) {
			return false;
		}
	}
	
	private static boolean isEncryptionActive() {
		try {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
				DevicePolicyManager dpm = (DevicePolicyManager) BrataVioApp
						.getInstance()
						.getContext()
						.getSystemService(Context.DEVICE_POLICY_SERVICE);
				// Only a fully active status counts; any other status, or a version before
				// Honeycomb, reports encryption as off.
				if (dpm.getStorageEncryptionStatus() == DevicePolicyManager.ENCRYPTION_STATUS_ACTIVE) {
					return true;
				}
				return false;

			} else {
				return false;
			}
		} catch (Exception e) {
			return false;
		}
	}

	private static boolean isWifiConnected() {
		boolean returnValue = false;
		try {
			final ConnectivityManager connManager = (ConnectivityManager) BrataVioApp
					.getInstance().getContext()
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			final NetworkInfo mWifi = connManager
					.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
			// A connection still being set up already counts as connected.
			returnValue = mWifi.isConnectedOrConnecting();
		} catch (Exception ex) {
			returnValue = false;
		}
		return returnValue;
	}

	/**
	 * Returns true for the safe state: Bluetooth, auto-sync, USB debugging, unknown sources and
	 * tethering are safe only when off, while screen lock, encryption and the two app features are
	 * safe when on. Unlisted categories return false.
	 */
	public final boolean isProtected(final SecurityCategory category) {
		switch (category) {
		case SCREEN_LOCK:
			return isScreenLockActive();
		case BLUETOOTH:
			if (isBluetoothOn()) {
				return false;
			} else {
				return true;
			}
		case ACCOUNTS_SYNC:
			if (isAutoSyncEnabled()) {
				return false;
			} else {
				return true;
			}
		case WIFI:
			if (isWifiConnected()) {
				// While connected, the receiver decides whether the current network is secure; no
				// Wi-Fi connection counts as protected.
				return wifiReceiver.isConnectionSecure();
			} else {
				return true;
			}

		case USB_DEBUGGING:

			if (isAdbEnabled()) {
				return false;
			} else {
				return true;
			}

		case ANTI_THEFT:
			
			return BrataVioApp.getInstance().getActivityTracker()
					.isFeatureEnabled(3);
			

		case VIRUS_PROTECTION:
			
			return BrataVioApp.getInstance().getActivityTracker()
					.isFeatureEnabled(10);

		case UNKNOWN_APP_RESOURCES:

			if (isInstallNonMarketAppsEnabled()) {
				return false;
			} else {
				return true;
			}

		case ENCRYPTION:
			return isEncryptionActive();
		case HOTSPOT_TETHERING:
			if(isTetheringActive()){
				return false;
			}else{
				return true;
			}
		default:
			return false;
		}
	}

	private static  boolean isTetheringActive() {
		ConnectivityManager cm = (ConnectivityManager) BrataVioApp.getInstance().getContext()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// From Android 11 getTetheredIfaces waits on the calling (here the main) thread until the
		// tethering service has connected; the tethering state broadcast, kept sticky, tells the
		// active interfaces at once.
		if (Build.VERSION.SDK_INT >= 30) {
			// A null receiver only fetches the last sticky intent without registering anything;
			// with no such intent or an empty interface list, tethering is reported inactive.
			android.content.Intent state = BrataVioApp.getInstance().getContext().registerReceiver(null,
					new IntentFilter("android.net.conn.TETHER_STATE_CHANGED"));
			java.util.ArrayList<String> active = state == null ? null : state.getStringArrayListExtra("tetherArray");
			return active != null && !active.isEmpty();
		}
		Class<?> cmClass = null;
		try {
			cmClass = Class.forName("android.net.ConnectivityManager");
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		}
		if (cmClass != null) {
			Method[] methods = cmClass.getDeclaredMethods(); // all declared
																// methods of
																// ConnectivityManager
			for (Method method : methods) {
				// The first declared method with this name is invoked without arguments; a
				// non-empty interface array means tethering is active, and if no such method is
				// found the result is false.
				if (method.getName().equals("getTetheredIfaces")) {
					String[] s;
					try {
						s = (String[]) method.invoke(cm);
						if((s.length) == 0){
							return false;
						}
						else{
							return true;
						}
							
					} catch (IllegalArgumentException e) {

						e.printStackTrace();
						return false;
					} catch (IllegalAccessException e) {

						e.printStackTrace();
						return false;
					} catch (InvocationTargetException e) {

						e.printStackTrace();
						return false;
					}
				}
			}
		}
		return false;	
	}
	
	public static boolean isAutoSyncEnabled() {
		try {
			// This reads the device-wide automatic sync switch, not a per-account setting.
			return ContentResolver.getMasterSyncAutomatically();
		} catch (Exception e) {
			return false;
		}
	}

	public final int countViolations() {
		
		int violations = 0;
		// Read by the same index as SecurityCategory.values().
		boolean[] preferenceStored = AdviserSettings.getInstance().flags;
		
		// ENCRYPTION (index 0) is only checked where the device supports it
		int firstValue = isEncryptionSupported() ? 0 : 1;
		
		// A category counts only when isProtected returns false and a second call still differs
		// from its stored flag, which means that flag is true. Example: with encryption
		// unsupported the loop covers indexes 1 to 9, and one unsafe category whose flag is true
		// gives a result of 1.
		for (int index = firstValue; index < 10; index++) {
			if (isProtected(SecurityCategory.values()[index]) == false) {
				if (isProtected(SecurityCategory.values()[index]) != preferenceStored[index]) {
					violations++;
					Logger.log("SECURITY ADVISER", 1, "index : "+index);
				}
			}
		}

		
		return violations;
	}

}
