/*
 * A Runnable that calls refresh on its ContactListHolder each time it runs, so a refresh can be
 * posted to a thread or queue.
 */
package com.bratavio.platform.components.tablet.activities.fragments;

final class RefreshRunnable2 implements Runnable
{
    final ContactListHolder owner;


    RefreshRunnable2 (ContactListHolder contactFragment)
    {
        owner = contactFragment;
    }

    @Override
    public final void run ()
    {
    	owner.refresh ();
    }

}
