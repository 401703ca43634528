package com.bratavio.mobsec.core;

/**
 * Raised when the current path is <code>null</code>.
 */
public final class NullPathException extends Exception {

	@Override
	public final String toString() {
		// The message is fixed; no path or cause is carried.
		return "Current path is null.";
	}

}
