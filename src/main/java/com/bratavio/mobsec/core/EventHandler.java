package com.bratavio.mobsec.core;

/**
 * Base class for handlers of an {@link AlertInfo}. Handling a status change is
 * optional and the default implementation does nothing.
 */
public abstract class EventHandler {

	/*
	 * The default operation to do nothing
	 */
	public void onStatusChanged(int event) {
	}

	/**
	 * Every concrete handler must implement this; there is no default.
	 */
	public abstract void onAlert(AlertInfo alert);

}
