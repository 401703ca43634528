/*
 * Stand-in for the support library's android.support.v4.app.FragmentManager, written for this
 * project: a wrapper over the platform android.app.FragmentManager that answers with the support
 * fragments the platform hosts carry.
 */
package android.support.v4.app;

import java.util.ArrayList;
import java.util.List;

public class FragmentManager {
    public static final int POP_BACK_STACK_INCLUSIVE = android.app.FragmentManager.POP_BACK_STACK_INCLUSIVE;

    final android.app.FragmentManager platform;

    FragmentManager(android.app.FragmentManager platform) {
        this.platform = platform;
    }

    static FragmentManager wrap(android.app.FragmentManager platform) {
        return platform == null ? null : new FragmentManager(platform);
    }

    public FragmentTransaction beginTransaction() { return new FragmentTransaction(platform.beginTransaction(), platform); }
    public Fragment findFragmentByTag(String tag) { return Fragment.of(platform.findFragmentByTag(tag)); }
    public Fragment findFragmentById(int id) { return Fragment.of(platform.findFragmentById(id)); }
    public boolean executePendingTransactions() { return platform.executePendingTransactions(); }
    public void popBackStack() { platform.popBackStack(); }
    public void popBackStack(String name, int flags) { platform.popBackStack(name, flags); }
    public boolean popBackStackImmediate() { return platform.popBackStackImmediate(); }
    public int getBackStackEntryCount() { return platform.getBackStackEntryCount(); }

    public List<Fragment> getFragments() {
        List<Fragment> list = new ArrayList<Fragment>();
        for (android.app.Fragment f : platform.getFragments()) {
            Fragment s = Fragment.of(f);
            if (s != null) {
                list.add(s);
            }
        }
        return list;
    }
}
