/*
 * Wraps the advanced-protection fragment's bindToggles call in a Runnable, so the rebinding can be
 * handed off and run later.
 */
package com.bratavio.platform.components.tablet.activities.fragments;

final class RefreshRunnable5 implements Runnable{

	final AdvancedProtectionFragment outer;

	RefreshRunnable5(final AdvancedProtectionFragment advancedProtectionFragment) {
		outer = advancedProtectionFragment;
	}



	/* (non-Javadoc)
	 * @see java.lang.Runnable#run()
	 */
	@Override
	public final void run()
	{
		outer.bindToggles();
	}

}
