package com.bratavio.platform.privacy2;

import com.bratavio.mobsec.Controller;
import com.bratavio.mobsec.core.MessageHandler;
import com.bratavio.mobsec.ThrottledEventCache;
import com.bratavio.platform.app.BrataVioApp;

/**
 * Registers and unregisters the privacy component's expiry window.
 */

public final class PrivacyController implements Controller, MessageHandler {
	public static PrivacyController instance;
	
	private ExpiryWindow expiryWindow;
	
	@Override
	public final void start2() {
		// The same instance is registered with service 17 and the cache, so reset() can remove it
		// from both.
		expiryWindow = new ExpiryWindow();
		ExpiryWindow window = expiryWindow;
		BrataVioApp.getInstance().getService(17).register(window, 0);
		ThrottledEventCache.getInstance().addWithWindow(window, 0);
	}
	
	@Override
	public final void reset() {
		ExpiryWindow window = expiryWindow;
		// Expects start2() to have run first; otherwise null is passed to both removals.
		BrataVioApp.getInstance().getService(17).unregister(window, 0);
		ThrottledEventCache.getInstance().removeFromWindow(window, 0);
		expiryWindow = null;
		// The reset task is queued only after the window is detached.
		BrataVioApp.getInstance().getSettingsManager().registerReset(new ResetTask((byte)0));
	}
	
	@Override
	public final void onEvent(int version, int i) {
		(new VersionGate()).onEvent(version, i);
	}
}
