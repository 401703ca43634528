/*
 * Provides one shared notifier for license events. It passes on only event type 22 carrying an
 * Integer; any other type or data is refused with 4 and never reaches the listeners.
 */
package com.bratavio.mobsec.licensemanager;

import com.bratavio.mobsec.core.EventNotifier;

public final class LicenseSingleton extends EventNotifier {

    private static final LicenseSingleton INSTANCE = new LicenseSingleton();

    public static final LicenseSingleton getInstance() {
        return LicenseSingleton.INSTANCE;
    }

    private LicenseSingleton() {
    }

    @Override
    public final int notifyListeners(final int iEventType, final Object objEventData) {
        // Example: type 22 with a String payload returns 4, and so does type 21 with an Integer.
        if (22 != iEventType || !(objEventData instanceof Integer)) {
            return 4;
        }
        return super.notifyListeners(iEventType, objEventData);
    }
}
