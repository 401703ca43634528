/*
 * Supplies the default buffer name, and null means no buffer option.
 */
package com.bratavio.platform.utils.logcat;

public interface LogcatConstants {
	
	static final String TAG = null;
	
}
