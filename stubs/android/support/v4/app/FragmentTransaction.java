/*
 * Stand-in for the support library's android.support.v4.app.FragmentTransaction, written for this
 * project; the work is in its scrambled-name base class.
 */
package android.support.v4.app;

public class FragmentTransaction extends bpbppbpbbpqqpppbpbpbp {
    FragmentTransaction(android.app.FragmentTransaction transaction, android.app.FragmentManager manager) {
        super(transaction, manager);
    }
}
