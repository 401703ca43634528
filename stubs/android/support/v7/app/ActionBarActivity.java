/*
 * Stand-in for the support library's v7 android.support.v7.app.ActionBarActivity, written for
 * this project: the field mImpl is its action-bar delegate, whose getSupportActionBar() gives the
 * action bar.
 */
package android.support.v7.app;

import android.support.v4.app.FragmentActivity;

public class ActionBarActivity extends FragmentActivity {
    public final ActionBarActivityDelegate mImpl = new ActionBarActivityDelegate(this);
}
