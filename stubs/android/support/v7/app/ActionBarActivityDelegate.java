/*
 * Stand-in for the support library's v7 android.support.v7.app.ActionBarActivityDelegate,
 * written for this project: getSupportActionBar(), over the activity's platform ActionBar.
 */
package android.support.v7.app;

import android.app.Activity;

public class ActionBarActivityDelegate {
    private final Activity activity;
    private ActionBar actionBar;

    ActionBarActivityDelegate(Activity activity) {
        this.activity = activity;
    }

    public ActionBar getSupportActionBar() {
        if (actionBar == null && activity.getActionBar() != null) {
            actionBar = new ActionBar(activity.getActionBar());
        }
        return actionBar;
    }
}
