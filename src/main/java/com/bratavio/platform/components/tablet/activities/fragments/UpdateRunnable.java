/*
 * Calls the SIM contact fragment's initViews when run, so view setup can be passed on as a
 * Runnable.
 */
package com.bratavio.platform.components.tablet.activities.fragments;

final class UpdateRunnable
	implements Runnable
{
	final SimContactFragment outer;

	UpdateRunnable(final SimContactFragment parent)
	{
		outer = parent;
	}


	/* (non-Javadoc)
	 * @see java.lang.Runnable#run()
	 */
	@Override
	public final void run()
	{
		outer.initViews();
	}
}
