package com.bratavio.platform.utils;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.wifi.WifiManager;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.bratavio.mobsec.DeviceState;
import com.bratavio.mobsec.core.Logger;
import com.bratavio.platform.R;
import com.bratavio.platform.BuildSettings;
import com.bratavio.platform.app.BrataVioApp;
import com.bratavio.platform.firewall.AppNameResolver;
import com.bratavio.platform.telephony.DeviceInfo;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FilenameFilter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

/**
 * SystemInfo
 */
public final class DeviceUtils
{	
	private static String rootStatusKey = "ROOT_STATUS";

	/**
	 * Checks if the app is supported on this platform.
	 * 
	 * @return Always true.
	 */
	public static final boolean isSupported() {
		return true;
	}

	/**
	 * Gets Mobile Country Code (MCC) of current locale.
	 * 
	 * @return MCC that represents current locale, or null if it is not set.
	 */
	public static final String getMobileCountryCode() {
		int mcc = BrataVioApp.getInstance()
				.getContext().getResources()
				.getConfiguration().mcc;
		// An MCC of 0 means no code is set in the configuration, so null is returned instead of
		// "0".
		return mcc != 0 ? Integer.toString(mcc) : null;
	}

	/**
	 * Get the app UID.
	 * 
	 * @return UID of the app.
	 */
	public static final int getAppUid() {
		return BrataVioApp.getInstance()
				.getContext().getApplicationInfo().uid;
	}

	/**
	 * Get Device Identifier.
	 * 
	 * @return Device Identifier in string format.
	 */
	public static final String getDeviceIdentifier() {
		return DeviceInfo.getImei();
	}

	/**
	 * Gets WiFi MAC address.
	 * 
	 * @return MAC address of Wi-Fi.
	 */
	public static final String getWifiMacAddress() {
		String macAddress = null;

		try {
			WifiManager wifiManager = (WifiManager) BrataVioApp
					.getInstance().getContext()
					.getSystemService(Context.WIFI_SERVICE);

			macAddress = wifiManager.getConnectionInfo().getMacAddress();
			// Wi-Fi is switched on only when it was off and no address was reported, so the later
			// switch-off restores the state it had before. The loop blocks the calling thread for
			// up to ten one-second sleeps.
			if (macAddress == null && !wifiManager.isWifiEnabled()) {
				// Turn Wi-Fi on and wait up to 10 seconds for the MAC address,
				// then turn Wi-Fi off again.
				wifiManager.setWifiEnabled(true);

				for (int counter = 1; counter <= 10; counter++) {
					try {
						Thread.sleep(1000L);
					} catch (InterruptedException e) {
						// An interrupted sleep is only logged; the interrupt flag stays cleared
						// and polling goes on to the next try.
						Logger.log("GENERAL", 5, " ", e);
					}
					macAddress = wifiManager.getConnectionInfo()
							.getMacAddress();
					if (macAddress != null) {
						break;
					}
				}

				// Reached whether or not an address turned up, so Wi-Fi never stays on because of
				// this method.
				wifiManager.setWifiEnabled(false);
			}
		} catch (Exception e) {
			// Any failure, including a missing Wi-Fi service, yields null rather than a partial
			// result.
			macAddress = null;
		}

		return macAddress;
	}

	/**
	 * Gets OS version.
	 * 
	 * @return OS version of the device.
	 */
	public static final String getOsVersion() {
		return android.os.Build.VERSION.RELEASE;
	}

	/**
	 * Gets app version name.
	 * 
	 * @return App version as text string.
	 */
	public static final String getAppVersionName() {
		return BrataVioApp.getInstance()
				.getContext().getString(R.string.application_version_name);
	}

	/**
	 * Checks if given path is a non-empty directory and readable.
	 * 
	 * @param path
	 *            Directory path.
	 * @return True if given path is a non-empty directory and readable,
	 *         otherwise false.
	 */
	private static boolean isNonEmptyReadableDirectory(String path) {
		boolean isOkay = false;

		if (path != null) {
			File pathFile = new File(path);

			String[] contents = null;
			isOkay = pathFile.isDirectory() && pathFile.canRead();

			if (isOkay) {
				// list() returns null on an I/O error; that case and an empty directory both count
				// as not okay.
				contents = pathFile.list();
				isOkay = contents != null && contents.length > 0;
			}
		}

		return isOkay;
	}

	/**
	 * Get a list all storage paths available in the system.
	 * 
	 * @return String array containing storage paths.
	 */
	public static final String[] getStoragePaths() {
		ArrayList<String> pathList = new ArrayList<String>(16);
		String storagePath;

		storagePath = Environment.getRootDirectory().getAbsolutePath();
		if (isNonEmptyReadableDirectory(storagePath)) {
			pathList.add(storagePath);
		}

		storagePath = Environment.getDataDirectory().getAbsolutePath();
		if (isNonEmptyReadableDirectory(storagePath)) {
			pathList.add(storagePath);
		}

		storagePath = Environment.getDownloadCacheDirectory().getAbsolutePath();
		if (isNonEmptyReadableDirectory(storagePath)) {
			pathList.add(storagePath);
		}

		// The fixed system paths come first, then the mount points. Duplicates across the two
		// groups are kept.
		pathList.addAll(getStoragePathVector());

		return pathList.toArray(new String[pathList.size()]);
	}

	/**
	 * Get the storage space occupied at a given mount point.
	 * 
	 * @param mountPoint
	 *            The mount point whose storage details are needed.
	 * @return Used space in bytes.
	 */
	public static final long getUsedSpace(String mountPoint) {
		try {
			StatFs statFs = new StatFs(mountPoint);

			long result;

			if (android.os.Build.VERSION.SDK_INT < 18) {
				// Before API 18 only block counts exist. The cast widens before multiplying:
				// 4096-byte blocks times 1,000,000 used blocks is 4,096,000,000, past the int
				// range.
				result = (long) statFs.getBlockSize()
						* (statFs.getBlockCount() - statFs.getFreeBlocks());
			} else {
				// Free bytes include blocks reserved for the system, so this is space actually
				// written, not total minus available.
				result = statFs.getTotalBytes() - statFs.getFreeBytes();
			}

			return result;
		} catch (IllegalArgumentException e) {
			// A path that StatFs rejects gives 0 instead of an exception.
			Logger.log("GENERAL", 5, " ", e);
		}

		return 0;
	}

	/**
	 * Get remote storage path.
	 * 
	 * @return External storage path.
	 */
	public static final String getExternalStoragePath() {
		String path;

		try {
			// The canonical path resolves symbolic links. The absolute path is the fallback when
			// that fails.
			path = Environment.getExternalStorageDirectory().getCanonicalPath();
		} catch (IOException e) {
			path = Environment.getExternalStorageDirectory().getAbsolutePath();
		}

		return path;
	}

	/**
	 * Get a list of available storage paths.
	 * 
	 * @return A string array containing available storage paths.
	 */
	public static final String[] getStoragePathArrayFromVector() {
		Vector<String> storageDirectories = listStorageDirectories(new StorageDirectoryFilter((byte) 0));

		return storageDirectories.toArray(new String[storageDirectories.size()]);
	}

	/**
	 * Get a list of available storage paths.
	 * 
	 * @return A String array containing mounted paths.
	 */
	public static final String[] getMountPointsList() {
		List<String> mountPointList = listStorageDirectories(new MountPointFilter((byte) 0));

		return mountPointList.toArray(new String[mountPointList.size()]);
	}

	/**
	 * Get a list of available storage paths.
	 * 
	 * @return A vector containing list of storage paths.
	 */
	public static final Vector<String> getStoragePathVector() {
		return listStorageDirectories(new MountPointFilter((byte) 0));
	}

	/**
	 * Check if the remote storage is mounted.
	 * 
	 * @return True is storage is mounted otherwise false.
	 */
	public static boolean isExternalStorageMounted() {
		String externalStorageState = Environment.getExternalStorageState();
		// A read-only mount also counts as mounted.
		return externalStorageState.equals(Environment.MEDIA_MOUNTED)
				|| externalStorageState.equals(Environment.MEDIA_MOUNTED_READ_ONLY);
	}

	/**
	 * Get total space available in remote storage.
	 * 
	 * @return Total space in the remote storage.
	 */
	public static final long getExternalTotalSpace() {
		StatFs statFs = new StatFs(getExternalStoragePath());

		// Widened before multiplying so large cards do not overflow int.
		return (long) statFs.getBlockCount() * statFs.getBlockSize();
	}

	/**
	 * Get the amount of remaining space in the remote storage.
	 * 
	 * @return Space remaining in the remote storage.
	 */
	public static final long getExternalAvailableSpace() {
		StatFs statFs = new StatFs(getExternalStoragePath());

		return (long) statFs.getAvailableBlocks() * statFs.getBlockSize();
	}

	/**
	 * Get a human readable description of the device.
	 * 
	 * @return Device description.
	 */
	public static final String getDeviceDescription() {
		StringBuilder deviceDescription = new StringBuilder();

		deviceDescription.append(android.os.Build.BRAND);
		deviceDescription.append(' ');
		deviceDescription.append(android.os.Build.MANUFACTURER);
		deviceDescription.append(' ');
		// The result ends with a space after the model.
		deviceDescription.append(android.os.Build.MODEL);
		deviceDescription.append(' ');

		return deviceDescription.toString();
	}

	/**
	 * Get hardware manufacturer name.
	 * 
	 * @return Manufacturer name.
	 */
	public static final String getManufacturer() {
		return android.os.Build.MANUFACTURER;
	}

	/**
	 * Get hardware model name.
	 * 
	 * @return Model name.
	 */
	public static final String getModel() {
		return android.os.Build.MODEL;
	}

	@SuppressWarnings("deprecation")
	public static final ComponentName getTopActivity() {
		ActivityManager manager = (ActivityManager) BrataVioApp
				.getInstance().getContext()
				.getSystemService(Context.ACTIVITY_SERVICE);

		// Asks for one task at most, so get(0) is the most recent one in the list returned.
		return manager.getRunningTasks(1).get(0).topActivity;
	}

	@SuppressWarnings("deprecation")
	public static final ActivityManager.RunningTaskInfo getRunningTaskInfo() {
		ActivityManager manager = (ActivityManager) BrataVioApp
				.getInstance().getContext()
				.getSystemService(Context.ACTIVITY_SERVICE);

		return manager.getRunningTasks(1).get(0);
	}

	/**
	 * Checks the SIM serial number and both IMSIs.
	 * 
	 * @return True if any of them is non-empty, otherwise false.
	 */
	public static final boolean isDeviceIdentityInvalid() {
		TelephonyManager telephonyManager = (TelephonyManager) BrataVioApp
				.getInstance().getContext()
				.getSystemService(Context.TELEPHONY_SERVICE);

		String simSerial = telephonyManager.getSimSerialNumber();
		DeviceInfo.getInstance();
		String imsi = DeviceInfo.getImsi();
		String imsiSecondary = DeviceInfo.getImsiSecondary();
		
		if ((!StringUtils.isEmpty(imsi) || !StringUtils.isEmpty(imsiSecondary) || !StringUtils.isEmpty(simSerial))) {
			return true;
		}

		return false;
	}

	/**
	 * Check if the phone is non CDMA phone.
	 * 
	 * @return True if the phone is non CDMA, false otherwise
	 */
	public static final boolean isNonCdmaPhone() {
		TelephonyManager telephonyManager = (TelephonyManager) BrataVioApp
				.getInstance().getContext()
				.getSystemService(Context.TELEPHONY_SERVICE);

		Logger.log("REGISTRATION", 5,
				"Type of Phone =" + telephonyManager.getPhoneType());

		// Any type other than CDMA, including no phone radio, counts as non-CDMA.
		if (telephonyManager.getPhoneType() == TelephonyManager.PHONE_TYPE_CDMA) {
			return false;
		} else {
			return true;
		}
	}

	/**
	 * Check if the device can send and receive text messages.
	 */
	public static final boolean isSmsCapable() {
		TelephonyManager telephonyManager = (TelephonyManager) BrataVioApp
				.getInstance().getContext()
				.getSystemService(Context.TELEPHONY_SERVICE);
		return telephonyManager != null && telephonyManager.isSmsCapable();
	}

	public static String getAppName() {
		return BrataVioApp.getInstance()
				.getContext().getString(R.string.app_name);
	}

	public static String getOsName() {
		return "Android";
	}

	public static long getTotalStorageSize() {
		long totalStorageSize = 0;

		try {
			ArrayList<String> rootList = getMountedPaths();

			for (int i = 0; i < rootList.size(); i++) {
				StatFs statFs = new StatFs(rootList.get(i));

				long blockCount = statFs.getBlockCount();
				long blockSize = statFs.getBlockSize();

				// Logged in GB: 34,359,738,368 bytes divided by 1024^3 shows as 32.0.
				Logger.log("GENERAL", 3,
						"SystemInfo.getTotalSize(): root" + i + ": "
								+ rootList.get(i) + " (Total) "
								+ (blockCount * blockSize / (1024.0 * 1024.0 * 1024.0)) + " GB");

				// Both factors are long, so the product cannot overflow int. Any exception ends
				// the loop and the sum found so far is returned.
				totalStorageSize += (blockCount * blockSize);
			}
		} catch (Exception e) {
			Logger.log("GENERAL", 5,
					"SystemInfo.getTotalSize(): ", e);
		}

		return totalStorageSize;
	}

	public static long getAvailableStorageSize() {
		long availableSize = 0;

		try {
			ArrayList<String> rootList = getMountedPaths();

			for (int i = 0; i < rootList.size(); i++) {
				StatFs statFs = new StatFs(rootList.get(i));

				long availableBlocks = statFs.getAvailableBlocks();
				long blockSize = statFs.getBlockSize();

				Logger.log("GENERAL", 3,
						"SystemInfo.getAvailableSize(): root" + i + ": "
								+ rootList.get(i) + " (Available) "
								+ (availableBlocks * blockSize / (1024.0 * 1024.0 * 1024.0)) + " GB");

				availableSize += (availableBlocks * blockSize);
			}
		} catch (Exception e) {
			Logger.log("GENERAL", 5,
					"SystemInfo.getAvailableSize(): ", e);
		}

		return availableSize;
	}

	public static long getAvailableBytes(String path) {
		long availableBytes = 0;
		if (path != null) {
			StatFs stat = new StatFs(path);
			// Both factors are widened before multiplying. A null path returns 0 without calling
			// StatFs.
			availableBytes = (long) stat.getAvailableBlocks() * (long) stat.getBlockSize();
		}
		return availableBytes;
	}

	public static int getBatteryLevel() {
		// A null receiver returns the last sticky battery broadcast without registering anything.
		Intent batteryIntent = BrataVioApp.getInstance()
				.getContext().registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
		int level = batteryIntent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
		int scale = batteryIntent.getIntExtra(BatteryManager.EXTRA_SCALE, -1);

		// Fall back to 50 when the level or scale is unknown.
		if (level == -1 || scale == -1) {
			return 50;
		}

		// Truncates toward zero: level 2 of scale 3 gives 66, not 67.
		return (int) ((((float) level) / ((float) scale)) * 100.0f);
	}

	public static boolean hasRootAccess() {
		boolean root = false;

		Context context = BrataVioApp.getInstance()
				.getContext();

		final String ROOT_CHECK_COMMAND = "exit 0";

		StringBuilder stdOut = new StringBuilder();

		try {
			// Root is reported only when the command returns exit code 0. Any exception leaves the
			// result false.
			if (AppNameResolver.runCommand(context,
					ROOT_CHECK_COMMAND, stdOut) == 0) {
				// We got an OK exit command, which means manage to escalate
				// privileges
				root = true;
			}
		} catch (Exception exception) {
			Logger.log("UTILS", 5,
					"SystemInfo.hasRootAccess() : ", exception);
		}

		return root;
	}

	/**
	 * Check if the phone is connected to charger.
	 * 
	 * @return True for charging or full state, false otherwise.
	 */
	public static boolean isCharging() {
		Intent batteryStatus = BrataVioApp.getInstance()
				.getContext()
				.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
		int status = batteryStatus.getIntExtra(BatteryManager.EXTRA_STATUS, -1);

		// A full battery counts as charging. A missing status of -1 counts as not charging.
		boolean isCharging = status == BatteryManager.BATTERY_STATUS_CHARGING
				|| status == BatteryManager.BATTERY_STATUS_FULL;

		return isCharging;
	}

	public static boolean isAlwaysFinishActivitiesEnabled() {
		boolean isEnabled = false;

		int result;

		// The setting is read from System below API 17 and from Global from API 17 on. A missing
		// value reads as 0, and only 1 counts as enabled.
		if (android.os.Build.VERSION.SDK_INT < 17) {
			result = Settings.System.getInt(BrataVioApp
					.getInstance().getContentResolver(),
					Settings.System.ALWAYS_FINISH_ACTIVITIES, 0);
		} else {
			result = Settings.Global.getInt(BrataVioApp
					.getInstance().getContentResolver(),
					Settings.Global.ALWAYS_FINISH_ACTIVITIES, 0);
		}

		if (result == 1) {
			isEnabled = true;
		}

		return isEnabled;
	}


	private static ArrayList<String> getMountedPaths() {
		ArrayList<String> mounts = new ArrayList<String>();

		File procMounts = new File("/proc/mounts");

		if (procMounts.exists() && procMounts.canRead()) {
			BufferedReader procMountsReader = null;

			try {
				procMountsReader = new BufferedReader(new FileReader(procMounts));
				String line;

				while ((line = procMountsReader.readLine()) != null) {
					// Only volume-managed block devices count. A line has space-separated fields,
					// and the second one is the mount point, e.g. "/dev/block/vold/X /mnt/sdcard
					// vfat ..." gives "/mnt/sdcard".
					if (line.startsWith("/dev/block/vold/")) {
						String[] lineElements = line.split(" ");

						String mountPoint = lineElements[1];

						// Mount points ending in "asec" or "obb" are left out, so those mounts add
						// nothing to the size totals.
						if (!mountPoint.endsWith("asec") && !mountPoint.endsWith("obb")) {
							if (new File(mountPoint).canRead()) {
								mounts.add(mountPoint);
							} else {
								Logger.log("GENERAL", 5,
										"SystemInfo.getPaths(): Can't read: " + mountPoint);
							}
						}
					}
				}
			} catch (Exception exception) {
				Logger.log("GENERAL", 5,
						"SystemInfo.getPaths(): ", exception);
			} finally {
				if (procMountsReader != null) {
					try {
						procMountsReader.close();
					} catch (IOException exception) {
						Logger.log("GENERAL", 5,
								"SystemInfo.getPaths(): finally: ", exception);
					}
				}
			}
		} else {
			Logger.log("GENERAL", 5,
					"SystemInfo.getPaths(): '/proc/mounts' not found or not readable");
		}

		// Added even when /proc/mounts cannot be read, so the list always holds at least the data
		// directory.
		mounts.add(Environment.getDataDirectory().getAbsolutePath());

		return mounts;
	}

	private static final Vector<String> listStorageDirectories(FilenameFilter filter) {
		File mntDirectory = new File("/mnt/");
		File[] mntFileList = mntDirectory.listFiles(filter);

		File storageDirectory = new File("/storage");
		File[] storageFileList = storageDirectory.listFiles(filter);

		Vector<String> storageDirectories = new Vector<String>();

		boolean isEmptyMntDirectory = ((mntFileList == null) || (mntFileList.length == 0));
		boolean isEmptyStorageDirectory = ((storageFileList == null) || (storageFileList.length == 0));

		// The external storage path is the fallback only when /mnt yields no entries; otherwise
		// /mnt and /storage entries alone are used.
		if ((isEmptyMntDirectory) && (isExternalStorageMounted())) {
			storageDirectories.add(getExternalStoragePath());
		}

		if (!isEmptyMntDirectory) {
			for(File file : mntFileList) {
				if (file.isDirectory() && file.canRead()) {
					String filePath;

					try {
						// Canonical paths resolve symbolic links, so a /mnt link and its /storage
						// target collapse into one entry through the contains check.
						filePath = file.getCanonicalPath();
					} catch (IOException e) {
						filePath = file.getAbsolutePath();
					}

					if (!storageDirectories.contains(filePath)) {
						storageDirectories.add(filePath);
					}
				}
			}
		}

		// /storage entries follow the /mnt entries, and the same de-duplication applies across
		// both lists.
		if (!isEmptyStorageDirectory) {
			for(File file : storageFileList) {
				if (file.isDirectory() && file.canRead()) {
					String filePath;

					try {
						filePath = file.getCanonicalPath();
					} catch (IOException e) {
						filePath = file.getAbsolutePath();
					}

					if (!storageDirectories.contains(filePath)) {
						storageDirectories.add(filePath);
					}
				}
			}
		}

		return storageDirectories;
	}


	public static boolean isPlatformReady() {
		DeviceInfo.getInstance();
		DeviceState deviceState = DeviceState.getInstance();
		
		return deviceState.isReady();
	}

	/**
	 * Checks whether both IMSIs are available once the platform is ready.
	 * 
	 * @return True if both IMSIs are non-empty, otherwise false.
	 */
	public static boolean isDeviceIdentityValid() {
		boolean isValid = false;
		// No IMSI is read until the device state reports ready.
		if (isPlatformReady()) {
			DeviceInfo.getInstance();
			String imsi = DeviceInfo.getImsi();
			String imsiSecondary = DeviceInfo.getImsiSecondary();

			// Both IMSIs must be non-empty. A device with one SIM slot filled gives false.
			if (!StringUtils.isEmpty(imsi) && (!StringUtils.isEmpty(imsiSecondary))) {
				isValid = true;
			}
		} 
		return isValid;
	}
	public static boolean isRooted2() {
		boolean result = false;

		// Outside build target two this always returns false.
		if (BuildSettings.isBuildTargetTwo()) {
			/*
			 * to check if black-listed application is installed
			 */
			if (AppInfo2.findSimilarAppLabels("cc.madkite.freedom") != null) {
				// A non-null match for the listed package decides the result alone, without
				// reading the stored flag.
				result = true;
				Logger.log("GENERAL", 3,
						"SystemInfo -> is freedom() : non market build - 0");
			} else {
				SharedPreferences preferences = BrataVioApp
						.getInstance().getContext()
						.getSharedPreferences("Mobsec", Context.MODE_PRIVATE);
				// Otherwise the stored ROOT_STATUS flag decides, and it is false when it was never
				// written.
				result = preferences.getBoolean(rootStatusKey, false);
			}
		} else {
			Logger.log("GENERAL", 3,
					"SystemInfo -> isRooted() : non market build");
			result = false;
		}

		return result;
	}

}
