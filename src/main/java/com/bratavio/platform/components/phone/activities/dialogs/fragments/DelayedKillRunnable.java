/*
 * Deferred kill request that acts only while its fragment is attached, running the restart at once
 * or just flagging it if the fragment is paused.
 */
package com.bratavio.platform.components.phone.activities.dialogs.fragments;

import com.bratavio.mobsec.core.Logger;

final class DelayedKillRunnable implements Runnable {
	
	final SocialNetworkingSelectionFragment fragment;
	
	/**
	 * @param fragment fragment that requested the kill
	 */
	private DelayedKillRunnable(SocialNetworkingSelectionFragment fragment) {
		this.fragment = fragment;
	}

	DelayedKillRunnable(SocialNetworkingSelectionFragment fragment, byte unused) {
		this(fragment);
	}

	/* (non-Javadoc)
	 * @see java.lang.Runnable#run()
	 */
	@Override
	public final void run() {
		if (fragment.isAdded()) {
			Logger.log("PERSONAL_SECURITY", 1, "request to kill facebook posted");
			// While paused, the kill is only marked pending.
			if (fragment.paused) {
				SocialNetworkingSelectionFragment.markKillPending(fragment);
			}
			else {
				fragment.restartSettingsToKillFacebook();
			}
		}
	}
}
