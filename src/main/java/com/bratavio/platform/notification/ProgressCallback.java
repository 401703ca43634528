/*
 * Receives progress, a final UpdateStatus and reset signals during an update.
 */
package com.bratavio.platform.notification;

import com.bratavio.mobsec.scan.UpdateStatus;

public interface ProgressCallback {
	void setProgress(int progress);
	
	void setResult(UpdateStatus status);
	
	void reset();
}
