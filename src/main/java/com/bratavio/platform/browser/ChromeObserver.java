/*
 * Forwards each content change to a new thread running ChromeVerifier, so the Chrome bookmark scan
 * runs off the handler's thread.
 */
package com.bratavio.platform.browser;

import android.database.ContentObserver;
import android.os.Handler;

public final class ChromeObserver extends ContentObserver {
	public ChromeObserver(Handler paramHandler) {
		super(paramHandler);
	}

	public final void onChange(boolean paramBoolean) {
		super.onChange(paramBoolean);
		new Thread(new ChromeVerifier(this)).start();
	}
}
