/*
 * Stand-in for the Android support library's android.support.v4.app.Fragment, written for this
 * project. The platform's android.app.Fragment keeps getActivity() and getFragmentManager() final,
 * so this Fragment is not a platform fragment itself: each one owns a platform "host" fragment
 * (Host, or DialogFragment.Host) that the platform FragmentManager adds, and that hands every
 * lifecycle call on to it. getActivity(), getFragmentManager() and the rest read the host.
 */
package android.support.v4.app;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

public class Fragment {
    static final String CLASS_KEY = "android.support.v4.app.Fragment.class";

    android.app.Fragment host;

    public Fragment() {
        host = createHost();
        bind(host, this);
    }

    android.app.Fragment createHost() {
        return new Host();
    }

    static void bind(android.app.Fragment host, Fragment target) {
        ((HostOf) host).setTarget(target);
        Bundle args = host.getArguments();
        if (args == null) {
            args = new Bundle();
            host.setArguments(args);
        }
        args.putString(CLASS_KEY, target.getClass().getName());
    }

    /** The support fragment a platform host carries, or null for a plain platform fragment. */
    static Fragment of(android.app.Fragment f) {
        return f instanceof HostOf ? ((HostOf) f).getTarget() : null;
    }

    /** Re-creates the support fragment after the platform re-created its host. */
    static Fragment restore(android.app.Fragment host) {
        Bundle args = host.getArguments();
        String name = args == null ? null : args.getString(CLASS_KEY);
        if (name == null) {
            return null;
        }
        try {
            Fragment f = (Fragment) Class.forName(name).getConstructor().newInstance();
            ((HostOf) f.host).setTarget(null);
            bind(host, f);
            return f;
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException("Unable to instantiate fragment " + name, e);
        }
    }

    interface HostOf {
        Fragment getTarget();
        void setTarget(Fragment f);
    }

    /** The platform fragment that stands for one support fragment in the platform FragmentManager. */
    public static class Host extends android.app.Fragment implements HostOf {
        Fragment target;
        public Host() { }
        public Fragment getTarget() { return target; }
        public void setTarget(Fragment f) { target = f; if (f != null) { f.hostReplaced(this); } }
        private Fragment t() { if (target == null) { Fragment.restore(this); } return target; }
        @Override public void onAttach(Activity activity) { super.onAttach(activity); t().onAttach(activity); }
        @Override public void onCreate(Bundle b) { super.onCreate(b); t().onCreate(b); }
        @Override public View onCreateView(LayoutInflater i, ViewGroup c, Bundle b) { return t().onCreateView(i, c, b); }
        @Override public void onViewCreated(View v, Bundle b) { super.onViewCreated(v, b); t().onViewCreated(v, b); }
        @Override public void onActivityCreated(Bundle b) { super.onActivityCreated(b); t().onActivityCreated(b); }
        @Override public void onStart() { super.onStart(); t().onStart(); }
        @Override public void onResume() { super.onResume(); t().onResume(); }
        @Override public void onPause() { super.onPause(); t().onPause(); }
        @Override public void onStop() { super.onStop(); t().onStop(); }
        @Override public void onDestroyView() { super.onDestroyView(); t().onDestroyView(); }
        @Override public void onDestroy() { super.onDestroy(); t().onDestroy(); }
        @Override public void onDetach() { super.onDetach(); t().onDetach(); }
        @Override public void onSaveInstanceState(Bundle b) { super.onSaveInstanceState(b); t().onSaveInstanceState(b); }
        @Override public void onActivityResult(int r, int c, Intent d) { t().onActivityResult(r, c, d); }
        @Override public void onConfigurationChanged(Configuration c) { super.onConfigurationChanged(c); t().onConfigurationChanged(c); }
        @Override public void onHiddenChanged(boolean h) { t().onHiddenChanged(h); }
        @Override public void onCreateOptionsMenu(Menu m, MenuInflater i) { t().onCreateOptionsMenu(m, i); }
        @Override public boolean onOptionsItemSelected(MenuItem item) { return t().onOptionsItemSelected(item); }
        @Override public void onCreateContextMenu(ContextMenu m, View v, ContextMenu.ContextMenuInfo i) { t().onCreateContextMenu(m, v, i); }
        @Override public boolean onContextItemSelected(MenuItem item) { return t().onContextItemSelected(item); }
    }

    void hostReplaced(android.app.Fragment newHost) {
        host = newHost;
    }

    android.app.Fragment host() {
        return host;
    }

    public static Fragment instantiate(Context context, String name) {
        return instantiate(context, name, null);
    }

    public static Fragment instantiate(Context context, String name, Bundle args) {
        try {
            Fragment f = (Fragment) Class.forName(name).getConstructor().newInstance();
            if (args != null) {
                args.setClassLoader(f.getClass().getClassLoader());
                f.setArguments(args);
            }
            return f;
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException("Unable to instantiate fragment " + name, e);
        }
    }

    public final FragmentActivity getActivity() { return (FragmentActivity) host().getActivity(); }
    public final FragmentManager getFragmentManager() { return FragmentManager.wrap(host().getFragmentManager()); }
    public final FragmentManager getChildFragmentManager() { return FragmentManager.wrap(host().getChildFragmentManager()); }
    public final Fragment getParentFragment() { return of(host().getParentFragment()); }
    // The target is kept here, not in the platform host: the support library let a fragment
    // target one in another FragmentManager (a tab's dialog shown by its parent), which the
    // platform FragmentManager refuses.
    Fragment mTarget;
    int mTargetRequestCode;
    public final Fragment getTargetFragment() { return mTarget; }
    public final int getTargetRequestCode() { return mTargetRequestCode; }
    public void setTargetFragment(Fragment fragment, int requestCode) { mTarget = fragment; mTargetRequestCode = requestCode; }
    public View getView() { return host().getView(); }
    public final Resources getResources() { return host().getResources(); }
    public final Bundle getArguments() {
        Bundle args = host().getArguments();
        return args == null || args.size() <= 1 && args.containsKey(CLASS_KEY) ? null : args;
    }
    public void setArguments(Bundle args) {
        Bundle all = new Bundle();
        if (args != null) {
            all.putAll(args);
        }
        all.putString(CLASS_KEY, getClass().getName());
        Bundle current = host().getArguments();
        if (current != null) {
            current.clear();
            current.putAll(all);
        } else {
            host().setArguments(all);
        }
    }
    public final String getString(int resId) { return host().getString(resId); }
    public final String getString(int resId, Object... formatArgs) { return host().getString(resId, formatArgs); }
    public final CharSequence getText(int resId) { return host().getText(resId); }
    public final String getTag() { return host().getTag(); }
    public final int getId() { return host().getId(); }
    public final boolean isAdded() { return host().isAdded(); }
    public final boolean isRemoving() { return host().isRemoving(); }
    public final boolean isDetached() { return host().isDetached(); }
    public final boolean isResumed() { return host().isResumed(); }
    public final boolean isVisible() { return host().isVisible(); }
    public final boolean isHidden() { return host().isHidden(); }
    public final boolean isInLayout() { return host().isInLayout(); }
    public void setRetainInstance(boolean retain) { host().setRetainInstance(retain); }
    public final boolean getRetainInstance() { return host().getRetainInstance(); }
    public void setHasOptionsMenu(boolean hasMenu) { host().setHasOptionsMenu(hasMenu); }
    public void setMenuVisibility(boolean visible) { host().setMenuVisibility(visible); }
    public void setUserVisibleHint(boolean hint) { host().setUserVisibleHint(hint); }
    public void registerForContextMenu(View view) { host().registerForContextMenu(view); }
    public void startActivity(Intent intent) { host().startActivity(intent); }
    public void startActivityForResult(Intent intent, int requestCode) { host().startActivityForResult(intent, requestCode); }
    public LayoutInflater getLayoutInflater(Bundle savedInstanceState) { return host().getActivity().getLayoutInflater(); }

    public void onAttach(Activity activity) { }
    public void onCreate(Bundle savedInstanceState) { }
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) { return null; }
    public void onViewCreated(View view, Bundle savedInstanceState) { }
    public void onActivityCreated(Bundle savedInstanceState) { }
    public void onStart() { }
    public void onResume() { }
    public void onPause() { }
    public void onStop() { }
    public void onDestroyView() { }
    public void onDestroy() { }
    public void onDetach() { }
    public void onSaveInstanceState(Bundle outState) { }
    public void onActivityResult(int requestCode, int resultCode, Intent data) { }
    public void onConfigurationChanged(Configuration newConfig) { }
    public void onHiddenChanged(boolean hidden) { }
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) { }
    public boolean onOptionsItemSelected(MenuItem item) { return false; }
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) { }
    public boolean onContextItemSelected(MenuItem item) { return false; }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "{" + Integer.toHexString(System.identityHashCode(this)) + "}";
    }
}
