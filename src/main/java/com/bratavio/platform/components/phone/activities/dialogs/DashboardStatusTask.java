/*
 * Runnable that reads the Interval stored as the tag of the dashboard status view group and hands
 * it to the owning fragment's handleItemAction.
 */
package com.bratavio.platform.components.phone.activities.dialogs;

import android.view.View;

import com.bratavio.platform.R;
import com.bratavio.platform.ui.Interval;

final class DashboardStatusTask implements Runnable {
    final PhoneDashboardFragment owner;

    DashboardStatusTask(PhoneDashboardFragment dashboardfragment) {
        owner = dashboardfragment;
    }

    @Override
    public final void run() {
        View view = owner.getView();
        // getView is null before the fragment's view exists or after it is destroyed, and the task
        // then does nothing.
        if (view != null) {
            View view1 = view.findViewById(R.id.vgDashboardStatus);
            owner.handleItemAction((Interval) view1.getTag());
        }
    }
}
