package com.bratavio.platform.utils;

/**
 * Callback told whether an operation completed or failed, with its MessageData.
 */
public interface FileCallback {
	public void onComplete(MessageData messageData);
	public void onFailed(MessageData messageData);
}
