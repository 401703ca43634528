/*
 * Scrolls a ContactUsFragment's contactScroll down to sendLogsLayout's bottom edge, reading both
 * values only when run.
 */
package com.bratavio.platform.components.phone.activities.dialogs;

final class ScrollToBottomRunnable implements Runnable
{
    final ContactUsFragment outer;

    ScrollToBottomRunnable(ContactUsFragment fragment)
    {
        outer = fragment;
    }

    public final void
            run()
    {
        outer.contactScroll.scrollTo(0, outer.sendLogsLayout.getBottom());
    }
}
