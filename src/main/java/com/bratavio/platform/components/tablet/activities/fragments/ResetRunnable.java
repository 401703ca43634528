/*
 * Runs the host's refreshSelection when executed, so the refresh can be passed on as a Runnable.
 */
package com.bratavio.platform.components.tablet.activities.fragments;

final class ResetRunnable implements Runnable
{
	final SelectAllHost outer;

	ResetRunnable(final SelectAllHost parent)
	{
		outer = parent;
	}
	/* (non-Javadoc)
	 * @see java.lang.Runnable#run()
	 */
	@Override
	public final void run()
	{
		outer.refreshSelection();
	}
}
