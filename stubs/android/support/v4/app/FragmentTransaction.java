/*
 * Stand-in for the support library's android.support.v4.app.FragmentTransaction, written for this
 * project; it does the work over the platform android.app.FragmentTransaction.
 */
package android.support.v4.app;

public class FragmentTransaction {
    final android.app.FragmentTransaction transaction;
    final android.app.FragmentManager manager;

    FragmentTransaction(android.app.FragmentTransaction transaction, android.app.FragmentManager manager) {
        this.transaction = transaction;
        this.manager = manager;
    }

    android.app.FragmentTransaction platform() {
        return transaction;
    }

    public FragmentTransaction add(Fragment f, String tag) { transaction.add(f.host(), tag); return this; }
    public FragmentTransaction add(int containerId, Fragment f) { transaction.add(containerId, f.host()); return this; }
    public FragmentTransaction add(int containerId, Fragment f, String tag) { transaction.add(containerId, f.host(), tag); return this; }
    public FragmentTransaction replace(int containerId, Fragment f) { transaction.replace(containerId, f.host()); return this; }
    public FragmentTransaction replace(int containerId, Fragment f, String tag) { transaction.replace(containerId, f.host(), tag); return this; }
    public FragmentTransaction remove(Fragment f) { transaction.remove(f.host()); return this; }
    public FragmentTransaction show(Fragment f) { transaction.show(f.host()); return this; }
    public FragmentTransaction hide(Fragment f) { transaction.hide(f.host()); return this; }
    public FragmentTransaction attach(Fragment f) { transaction.attach(f.host()); return this; }
    public FragmentTransaction detach(Fragment f) { transaction.detach(f.host()); return this; }
    public FragmentTransaction addToBackStack(String name) { transaction.addToBackStack(name); return this; }
    public FragmentTransaction setTransition(int transit) { transaction.setTransition(transit); return this; }
    public FragmentTransaction setCustomAnimations(int enter, int exit) { transaction.setCustomAnimations(enter, exit); return this; }
    public int commit() { return transaction.commit(); }
    public int commitAllowingStateLoss() { return transaction.commitAllowingStateLoss(); }
}
