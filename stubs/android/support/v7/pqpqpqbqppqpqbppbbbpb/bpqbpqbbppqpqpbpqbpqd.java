/*
 * Stand-in for the support library's v7 action-bar delegate under its scrambled name, written for
 * this project: qppqpqbppbbbpbppbbbpb() = getSupportActionBar(), over the activity's platform ActionBar.
 */
package android.support.v7.pqpqpqbqppqpqbppbbbpb;

import android.app.Activity;

public class bpqbpqbbppqpqpbpqbpqd {
    private final Activity activity;
    private pqpqpqbqppqpqbppbbbpb_2 actionBar;

    bpqbpqbbppqpqpbpqbpqd(Activity activity) {
        this.activity = activity;
    }

    public pqpqpqbqppqpqbppbbbpb_2 qppqpqbppbbbpbppbbbpb() {
        if (actionBar == null && activity.getActionBar() != null) {
            actionBar = new pqpqpqbqppqpqbppbbbpb_2(activity.getActionBar());
        }
        return actionBar;
    }
}
