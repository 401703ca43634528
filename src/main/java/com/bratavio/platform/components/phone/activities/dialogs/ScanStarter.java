/*
 * Runnable that calls onLogoTapped on the owner fragment's logoView.
 */
package com.bratavio.platform.components.phone.activities.dialogs;

final class ScanStarter implements Runnable {
	final ActivationStatusFragment owner;

    ScanStarter(ActivationStatusFragment owner){
		this.owner = owner;
	}

    @Override
    public final void run() {
        owner.logoView.onLogoTapped();
    }
}
