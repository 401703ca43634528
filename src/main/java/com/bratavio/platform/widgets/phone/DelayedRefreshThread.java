/*
 * Waits 400 ms on its own thread, then refreshes the widget through the listener's controller.
 */
package com.bratavio.platform.widgets.phone;

import android.os.SystemClock;

final class DelayedRefreshThread extends Thread {

    final WidgetEventListener owner;

    DelayedRefreshThread(WidgetEventListener widgeteventlistener) {
        super();

        owner = widgeteventlistener;
    }

    @Override
	public final void run() {

        SystemClock.sleep(400L);
        owner.owner.refreshWidget();
    }
}
