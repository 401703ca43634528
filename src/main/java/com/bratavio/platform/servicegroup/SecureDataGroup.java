package com.bratavio.platform.servicegroup;

import com.bratavio.platform.R;
import com.bratavio.platform.app.BrataVioApp;

public final class SecureDataGroup {
    public static int serviceGroupFlag = 0;

    /**
     * @return Whether service group secure is on
     */
    public static boolean isServiceGroupSecure() {
        return BrataVioApp.getInstance().getActivityTracker().isServiceGroupEnabled(R.array.service_group_secure_data);
    }

    /**
     *
     * @param turnOnFlag turning on service group secure or not
     * @param flag service group flag
     */
    public static void applyServiceGroup(boolean turnOnFlag, int flag) {
        serviceGroupFlag = flag;
        if(turnOnFlag) {
            BrataVioApp.getInstance().getActivityTracker().enableServiceGroup(R.array.service_group_secure_data);
        }
        else {
            BrataVioApp.getInstance().getActivityTracker().disableServiceGroup(R.array.service_group_secure_data);
        }

        // Notify the controller when no service group flag is set.
        if(serviceGroupFlag == 0)
            BrataVioApp.getInstance().getEventNotifier(5).notifyListeners(64,
                    null);
    }
}
