/*
 * Runnable that, from whatever thread runs it, posts a call to showDndParentalMenu onto the owning
 * fragment's activity UI thread.
 */
package com.bratavio.platform.components.phone.activities.dialogs;

final class DndParentalMenuTask implements Runnable {
    final PhoneDashboardFragment owner;

    DndParentalMenuTask(PhoneDashboardFragment dashboardfragment) {
        owner = dashboardfragment;
    }

    @Override
    public final void run() {
        owner.getActivity().runOnUiThread(new Runnable() {
            @Override
            public final void run() {
                owner.showDndParentalMenu();
            }
        });
    }
}
