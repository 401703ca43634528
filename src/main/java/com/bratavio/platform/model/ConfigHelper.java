/*
 * Maps model enums to fixed values: an ActivityHolder constant to a drawable resource id, and a
 * RetentionPeriod to a duration in milliseconds.
 */
package com.bratavio.platform.model;

import com.bratavio.platform.R;

public final class ConfigHelper {
	private static ConfigHelper instance;
	
	/**
	 * Lazily creates the single instance; synchronized so concurrent first calls cannot build two.
	 */
	public synchronized static ConfigHelper getInstance() {
		if(instance == null) {
			instance = new ConfigHelper();
		}
		return instance;
	}
	
	public static int getIconResId(ActivityHolder activity) {
		// Get the icons
		int resId = 0;
		switch(activity) {
		case BACKGROUND_SCAN:
			resId = R.drawable.phone_ic_scan;
			break;
		case SCAN:
			resId = R.drawable.phone_ic_scan_small;
			break;
		case ANTI_THEFT:
			resId = R.drawable.phone_ic_antitheft;
			break;
		case WEB_SECURITY:
			resId = R.drawable.phone_ic_web_security;
			break;
		case BACKUP:
			resId = R.drawable.phone_ic_backup;
			break;
		case UPDATE:
			resId = R.drawable.phone_ic_update;
			break;
		}
		// Constants without a listed case return 0.
		return resId;
	}
	
	public static long getDurationMillis(RetentionPeriod period) {
		long durationMillis = 0;
		
		// A null period skips the switch and yields 0.
		if(period != null) {
			switch(period) {
			case FOURTY_FIVE:
				// The trailing L makes the final multiply long: 3,888,000 × 1000 = 3,888,000,000
				// ms, which exceeds int range.
				durationMillis = 45 * 24 * 60 * 60 * 1000L;
				break;
			case SEVEN:
				durationMillis = 7 * 24 * 60 * 60 * 1000L;
				break;
			case THIRTY:
				durationMillis = 30 * 24 * 60 * 60 * 1000L;
				break;
			}
		}
		
		return durationMillis;
	}
}
