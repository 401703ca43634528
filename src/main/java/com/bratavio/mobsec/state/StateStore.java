package com.bratavio.mobsec.state;

import com.bratavio.mobsec.Feature;

/**
 * Service slot 5: the device-state service. The feature manager turns it on and off with the user's and the
 * licence's permission.
 */
public final class StateStore implements Feature {
	private static final StateStore instance = new StateStore();

	private boolean enabled;

	public static StateStore getInstance() {
		return instance;
	}

	@Override
	public synchronized void enable() {
		enabled = true;
	}

	@Override
	public synchronized void disable() {
		enabled = false;
	}

	public synchronized boolean isEnabled() {
		return enabled;
	}
}
