package com.bratavio.platform.firewall;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * Holds the views and data of one displayed app entry.
 *
 */
public final class ToastLayout {
	/** The toast text view. */
	TextView  titleView;
	/**
	 * The views of one entry, plus the AppInfo it shows.
	 */
	TextView  summaryView;
	ImageView iconView;
	/** The app info shown in this entry. */
	public AppInfo provider;
}
