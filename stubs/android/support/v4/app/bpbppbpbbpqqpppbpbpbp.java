/*
 * Stand-in for the support library's FragmentTransaction under its scrambled name, written for
 * this project; it does the work over the platform android.app.FragmentTransaction, and the plain
 * FragmentTransaction extends it. Scrambled members:
 *   pqpqpqbqppqpqbppbbbpb(int, Fragment, String) = add(container, f, tag); pqpqpqbqppqpqbppbbbpb(Fragment, String) = add(f, tag);
 *   qppqpqbppbbbpbppbbbpb(int, Fragment[, String]) = replace; qppqpqbppbbbpbppbbbpb(Fragment) and ppbbbpbqppqpqbqqpppqb(Fragment) = remove;
 *   qqpppqbppbbbpbpppbppq(Fragment) = detach; pqpqpqbqppqpqbppbbbpb() and qppqpqbppbbbpbppbbbpb() = addToBackStack(null);
 *   ppbbbpbqppqpqbqqpppqb() = commit(); qqpppqbppbbbpbpppbppq() = commitAllowingStateLoss().
 *   pqpqpqbqppqpqbppbbbpb(Fragment) has two meanings among its callers: "remove the previous dialog" and "attach the
 *   tab fragment that was detached". It attaches a fragment that is detached and removes any other.
 */
package android.support.v4.app;

public abstract class bpbppbpbbpqqpppbpbpbp {
    final android.app.FragmentTransaction transaction;
    final android.app.FragmentManager manager;

    bpbppbpbbpqqpppbpbpbp(android.app.FragmentTransaction transaction, android.app.FragmentManager manager) {
        this.transaction = transaction;
        this.manager = manager;
    }

    android.app.FragmentTransaction platform() {
        return transaction;
    }

    private FragmentTransaction self() {
        return (FragmentTransaction) this;
    }

    public FragmentTransaction add(Fragment f, String tag) { transaction.add(f.host(), tag); return self(); }
    public FragmentTransaction add(int containerId, Fragment f) { transaction.add(containerId, f.host()); return self(); }
    public FragmentTransaction add(int containerId, Fragment f, String tag) { transaction.add(containerId, f.host(), tag); return self(); }
    public FragmentTransaction replace(int containerId, Fragment f) { transaction.replace(containerId, f.host()); return self(); }
    public FragmentTransaction replace(int containerId, Fragment f, String tag) { transaction.replace(containerId, f.host(), tag); return self(); }
    public FragmentTransaction remove(Fragment f) { transaction.remove(f.host()); return self(); }
    public FragmentTransaction show(Fragment f) { transaction.show(f.host()); return self(); }
    public FragmentTransaction hide(Fragment f) { transaction.hide(f.host()); return self(); }
    public FragmentTransaction attach(Fragment f) { transaction.attach(f.host()); return self(); }
    public FragmentTransaction detach(Fragment f) { transaction.detach(f.host()); return self(); }
    public FragmentTransaction addToBackStack(String name) { transaction.addToBackStack(name); return self(); }
    public FragmentTransaction setTransition(int transit) { transaction.setTransition(transit); return self(); }
    public FragmentTransaction setCustomAnimations(int enter, int exit) { transaction.setCustomAnimations(enter, exit); return self(); }
    public int commit() { return transaction.commit(); }
    public int commitAllowingStateLoss() { return transaction.commitAllowingStateLoss(); }

    public FragmentTransaction pqpqpqbqppqpqbppbbbpb(int containerId, Fragment f, String tag) { return add(containerId, f, tag); }
    public FragmentTransaction pqpqpqbqppqpqbppbbbpb(Fragment f, String tag) { return add(f, tag); }
    public FragmentTransaction qppqpqbppbbbpbppbbbpb(int containerId, Fragment f) { return replace(containerId, f); }
    public FragmentTransaction qppqpqbppbbbpbppbbbpb(int containerId, Fragment f, String tag) { return replace(containerId, f, tag); }
    public FragmentTransaction pqpqpqbqppqpqbppbbbpb(Fragment f) { return f.isDetached() ? attach(f) : remove(f); }
    public FragmentTransaction qppqpqbppbbbpbppbbbpb(Fragment f) { return remove(f); }
    public FragmentTransaction ppbbbpbqppqpqbqqpppqb(Fragment f) { return remove(f); }
    public FragmentTransaction qqpppqbppbbbpbpppbppq(Fragment f) { return detach(f); }
    public FragmentTransaction pqpqpqbqppqpqbppbbbpb() { return addToBackStack(null); }
    public FragmentTransaction qppqpqbppbbbpbppbbbpb() { return addToBackStack(null); }
    public int ppbbbpbqppqpqbqqpppqb() { return commit(); }
    public int qqpppqbppbbbpbpppbppq() { return commitAllowingStateLoss(); }
}
