/*
 * Callback with a single method that takes no arguments and returns nothing.
 */
package com.bratavio.platform.components.phone.securityscreens;

public interface CompletionListener {
	
	public abstract void onComplete();

}
