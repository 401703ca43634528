/*
 * Unchecked exception carrying a message that the settings fragment's save handler catches and
 * shows as a toast.
 */
package com.bratavio.platform.components.tablet.activities.fragments;

@SuppressWarnings("serial")
public final class ValidationException extends RuntimeException {
	
	final NetworkSettingsFragment owner;
	
	public ValidationException(NetworkSettingsFragment owner, String message) {
		super(message);
		this.owner = owner;
	}
}
