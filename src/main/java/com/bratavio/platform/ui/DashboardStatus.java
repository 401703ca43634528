package com.bratavio.platform.ui;

/**
 * Dashboard status data class.
 */
public final class DashboardStatus {
	/** The primary text. */
	public CharSequence primaryText;
	/** The secondary text. */
	CharSequence secondaryText;
	/** The background resource identifier. */
	int backgroundRes;
	/** The icon resource identifier. */
	int iconRes;

	/**
	 * Constructor.
	 * 
	 * @param primaryText
	 *            the primary text.
	 * @param secondaryText
	 *            the secondary text.
	 * @param backgroundRes
	 *            the background resource.
	 * @param iconRes
	 *            the status icon.
	 */
	public DashboardStatus(CharSequence primaryText, CharSequence secondaryText,
			int backgroundRes, int iconRes) {
		// The values are stored as given. buildStatus passes empty text rather than null, and
		// passes 0 for both resource ids when the severity is outside 1 to 4.
		this.primaryText = primaryText;
		this.secondaryText = secondaryText;
		this.backgroundRes = backgroundRes;
		this.iconRes = iconRes;
	}
}
