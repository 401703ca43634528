/*
 * Holds one alert's name, message, used and total sizes, level and source type, and turns them
 * into display text: the sizes through DateUtils2.formatTimeStyle with style 2, and the source
 * type into a string resource read from the app context.
 */
package com.bratavio.mobsec.core;

import com.bratavio.platform.R;
import com.bratavio.platform.app.BrataVioApp;
import com.bratavio.platform.utils.DateUtils2;

public class AlertInfo {

	protected String name;

	protected String message;

	protected long usedSize;

	protected long totalSize;

	protected int level;

	protected int sourceType;

	public String getName() {
		return this.name;
	}

	public String getMessage() {
		return this.message;
	}

	public long getUsedSize() {
		return usedSize;
	}

	public final String getFormattedUsedSize() {
		return DateUtils2.formatTimeStyle(usedSize, 2);

	}

	public long getTotalSize() {
		return totalSize;
	}

	public final String getFormattedTotalSize() {
		return DateUtils2.formatTimeStyle(totalSize, 2);
	}

	public void setLevel(int level) {
		this.level = level;
	}

	public int getLevel() {
		return level;
	}

	public final void setMessage(String message) {
		this.message = message;
	}

	public int getSourceType() {
		return sourceType;
	}

	/**
	 * Source type 0 gives the device label and 1 gives the web console label; any other value
	 * returns null, so callers must handle a missing label.
	 */
	public final String getSourceLabel() {
		String ret = null;
		if (sourceType == 0) {
			ret = BrataVioApp.getInstance().getContext().getString(R.string.phone_lbl_al_source_device);
		} else if (sourceType == 1) {
			ret = BrataVioApp.getInstance().getContext().getString(R.string.phone_lbl_al_source_web_console);
		}
		return ret;
	}

	public void setTotalSize(long p_size) {
		totalSize = p_size;
	}

}
