package com.bratavio.platform.browser;

import com.bratavio.mobsec.core.Logger;
import com.bratavio.platform.BuildSettings;

final class ChromeVerifier implements Runnable {
	final ChromeObserver owner;

	ChromeVerifier(ChromeObserver paramChromeObserver) {
		this.owner = paramChromeObserver;
	}

	public final void run() {
		// Same 100 ms delay as BookmarksObserver on build type 4 with browsing protection on, then a
		// Chrome bookmark scan.
		if (BuildSettings.getBuildType() == 4) {
			if (AppSettings.getInstance().isBrowsingProtection()) {
				try {
					Thread.sleep(100L);
				} catch (InterruptedException localInterruptedException) {
					localInterruptedException.printStackTrace();
				}
			}
		}
		Logger.log("WEB SECURITY", 3,
				"ChromeController : call verifyChange: ");
		ChromeController.scanBookmarks();
	}
}
