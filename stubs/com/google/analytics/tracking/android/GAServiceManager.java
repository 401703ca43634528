// Stand-in for Google Analytics v3 GAServiceManager: getInstance(),
// setLocalDispatchPeriod(seconds). Nothing is dispatched. Used by AnalyticsTracker only.
package com.google.analytics.tracking.android;

public class GAServiceManager {
    private static final GAServiceManager instance = new GAServiceManager();
    private int dispatchPeriod;

    public static GAServiceManager getInstance() {
        return instance;
    }

    public void setLocalDispatchPeriod(int seconds) {
        dispatchPeriod = seconds;
    }

    public int getDispatchPeriod() {
        return dispatchPeriod;
    }
}
