/*
 * Stand-in for the support library's android.support.v4.app.DialogFragment, written for this
 * project. Its platform host is DialogFragment.Host, an android.app.DialogFragment that asks this
 * fragment for the dialog and hands cancel/dismiss on to it. The field mDialog holds the dialog
 * that onCreateDialog made; dismissInternal(boolean) dismisses, allowing state loss when true.
 */
package android.support.v4.app;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

public class DialogFragment extends Fragment implements DialogInterface.OnCancelListener, DialogInterface.OnDismissListener {
    public static final int STYLE_NORMAL = 0;
    public static final int STYLE_NO_TITLE = 1;
    public static final int STYLE_NO_FRAME = 2;
    public static final int STYLE_NO_INPUT = 3;

    @Override
    android.app.Fragment createHost() {
        return new Host();
    }

    /** The platform dialog fragment that stands for one support dialog fragment. */
    public static class Host extends android.app.DialogFragment implements HostOf {
        DialogFragment target;
        public Host() { }
        public Fragment getTarget() { return target; }
        public void setTarget(Fragment f) { target = (DialogFragment) f; if (f != null) { f.hostReplaced(this); } }
        private DialogFragment t() { if (target == null) { Fragment.restore(this); } return target; }
        @Override public void onAttach(android.app.Activity activity) { super.onAttach(activity); t().onAttach(activity); }
        @Override public void onCreate(Bundle b) { super.onCreate(b); t().onCreate(b); }
        @Override public android.view.View onCreateView(android.view.LayoutInflater i, android.view.ViewGroup c, Bundle b) { return t().onCreateView(i, c, b); }
        @Override public void onViewCreated(android.view.View v, Bundle b) { super.onViewCreated(v, b); t().onViewCreated(v, b); }
        @Override public void onActivityCreated(Bundle b) { super.onActivityCreated(b); t().onActivityCreated(b); }
        @Override public void onStart() { super.onStart(); t().onStart(); }
        @Override public void onResume() { super.onResume(); t().onResume(); }
        @Override public void onPause() { super.onPause(); t().onPause(); }
        @Override public void onStop() { super.onStop(); t().onStop(); }
        @Override public void onDestroyView() { super.onDestroyView(); t().onDestroyView(); }
        @Override public void onDestroy() { super.onDestroy(); t().onDestroy(); }
        @Override public void onDetach() { super.onDetach(); t().onDetach(); }
        @Override public void onSaveInstanceState(Bundle b) { super.onSaveInstanceState(b); t().onSaveInstanceState(b); }
        @Override public void onActivityResult(int r, int c, android.content.Intent d) { t().onActivityResult(r, c, d); }
        @Override public void onConfigurationChanged(android.content.res.Configuration c) { super.onConfigurationChanged(c); t().onConfigurationChanged(c); }
        // The support library set its own cancel/dismiss listeners over any the dialog had; the
        // platform refuses a dialog that has one, so they are cleared before it takes them.
        @Override public Dialog onCreateDialog(Bundle b) {
            Dialog d = t().onCreateDialog(b);
            t().mDialog = d;
            if (d != null) { d.setOnCancelListener(null); d.setOnDismissListener(null); }
            return d;
        }
        @Override public void onCancel(DialogInterface d) { t().onCancel(d); }
        // The support fragment's own onDestroyView clears the dialog's dismiss message before the
        // dialog goes; here it runs after, so the late dismiss of a dialog that a recreated view
        // has replaced is dropped instead.
        @Override public void onDismiss(DialogInterface d) { if (getDialog() == null || getDialog() == d) { t().onDismiss(d); } }
        Dialog platformDialog(Bundle b) { return super.onCreateDialog(b); }
        void platformCancel(DialogInterface d) { super.onCancel(d); }
        void platformDismiss(DialogInterface d) { super.onDismiss(d); }
    }

    public Dialog mDialog;

    private Host dialogHost() {
        return (Host) host();
    }

    public Dialog onCreateDialog(Bundle savedInstanceState) { return dialogHost().platformDialog(savedInstanceState); }
    public void onCancel(DialogInterface dialog) { dialogHost().platformCancel(dialog); }
    public void onDismiss(DialogInterface dialog) { dialogHost().platformDismiss(dialog); }

    public Dialog getDialog() { return dialogHost().getDialog(); }
    public void dismiss() { dialogHost().dismiss(); }
    public void dismissAllowingStateLoss() { dialogHost().dismissAllowingStateLoss(); }
    public void setCancelable(boolean cancelable) { dialogHost().setCancelable(cancelable); }
    public boolean isCancelable() { return dialogHost().isCancelable(); }
    public boolean getShowsDialog() { return dialogHost().getShowsDialog(); }
    public void setShowsDialog(boolean showsDialog) { dialogHost().setShowsDialog(showsDialog); }
    public void setStyle(int style, int theme) { dialogHost().setStyle(style, theme); }
    public int getTheme() { return dialogHost().getTheme(); }

    public void show(FragmentManager manager, String tag) { dialogHost().show(manager.platform, tag); }
    public void show(android.app.FragmentManager manager, String tag) { dialogHost().show(manager, tag); }
    public int show(FragmentTransaction transaction, String tag) { return dialogHost().show(transaction.platform(), tag); }

    public void dismissInternal(boolean allowStateLoss) {
        if (allowStateLoss) {
            dismissAllowingStateLoss();
        } else {
            dismiss();
        }
    }
}
