package com.bratavio.platform.privacy2;

import com.bratavio.mobsec.EventListener;
import com.bratavio.mobsec.Feature;
import com.bratavio.mobsec.ThrottledEventCache;
import com.bratavio.platform.app.BrataVioApp;
import com.bratavio.platform.reset.ResetHelper;
import com.bratavio.platform.reset.ResetTask;

/**
 * Registers and unregisters the privacy component's expiry window.
 */

public final class PrivacyController implements Feature, EventListener {
	public static PrivacyController instance;
	
	private ExpiryWindow expiryWindow;
	
	@Override
	public final void enable() {
		// The same instance is registered with service 17 and the cache, so disable() can remove it
		// from both.
		expiryWindow = new ExpiryWindow();
		ExpiryWindow window = expiryWindow;
		BrataVioApp.getInstance().getEventNotifier(17).addListener(window, 0);
		ThrottledEventCache.getInstance().addListener(window, 0);
	}
	
	@Override
	public final void disable() {
		ExpiryWindow window = expiryWindow;
		// Expects enable() to have run first; otherwise null is passed to both removals.
		BrataVioApp.getInstance().getEventNotifier(17).removeListener(window, 0);
		ThrottledEventCache.getInstance().removeListener(window, 0);
		expiryWindow = null;
		// The reset runs only after the window is detached.
		new ResetTask();
		ResetHelper.getInstance().reset();
	}
	
	@Override
	public final void onEvent(int version, int i) {
		(new VersionGate()).onEvent(version, i);
	}
}
