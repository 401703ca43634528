package com.bratavio.platform.components.phone.activities.dialogs;

import com.bratavio.platform.performance.PowerSaveController;

/**
 * Reads the power-save status off the UI thread, then posts the owner's refresh to its content
 * view.
 */
final class KeywordLoaderThread extends Thread {
	final PowerSaveHost owner;

	KeywordLoaderThread(PowerSaveHost owner) {
		super();
		this.owner = owner;
	}

	/*
	 * (non-Javadoc)
	 * @see java.lang.Thread#run()
	 */
	@Override
	public final void run() {
		PowerSaveController PowerSaveController = new PowerSaveController();
		owner.powerSaveStatus = PowerSaveController
				.getStatus();
		owner.contentView.post(owner.refreshRunnable);
	}
}
