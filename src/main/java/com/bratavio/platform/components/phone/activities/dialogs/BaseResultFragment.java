package com.bratavio.platform.components.phone.activities.dialogs;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.widget.EditText;

import com.bratavio.platform.R;
import com.bratavio.platform.components.phone.FragmentResultHelper;
import com.bratavio.platform.components.phone.FragmentResultTarget;
import com.bratavio.platform.components.phone.TitledComponent;
import com.bratavio.platform.components.phone.ToggleCallbacks;
import com.bratavio.platform.components.phone.activities.PhoneMenuActivity;
import com.bratavio.platform.components.services.analytics.AnalyticsTracker;
import com.bratavio.platform.components.views.GaScreenProvider;

/**
 * Base fragment that displays information and can start and return results.
 */
public abstract class BaseResultFragment extends Fragment implements TitledComponent, ToggleCallbacks,
                FragmentResultTarget {

    private boolean backPending = false;
    boolean started = false;
    /**
     * Replaced in onActivityCreated by the saved copy when there is one, and never left null after
     * that method.
     */
    private FragmentResultHelper resultHelper = new FragmentResultHelper();
    private int selectedTab = 0;
    private boolean visible = false;
    private boolean checked = false;

    // Fragment ======================================================================================================

    /** {@inheritDoc} */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // only top-level fragments are retained
        if (getParentFragment() == null) {
            setRetainInstance(true);
        }

        // Pushes the stored tab, enabled and checked values to the activity once one is attached,
        // because setters called before that had no activity to reach.
        syncCallbacks(getActivity());
        if (savedInstanceState != null) {
            // The helper is carried in the saved state under this key so a pending request code
            // and result survive recreation. onSaveInstanceState writes the same key.
            resultHelper = savedInstanceState.getParcelable("fragment_result_holder");
        }

        // Covers a saved state that held no helper under the key.
        if (resultHelper == null) {
            resultHelper = new FragmentResultHelper();
        }
    }

    /** {@inheritDoc} */
    @Override
    public void onSaveInstanceState(Bundle newState) {
        super.onSaveInstanceState(newState);
        newState.putParcelable("fragment_result_holder", resultHelper);
    }

    /** {@inheritDoc} */
    @Override
    public void onStart() {
        super.onStart();
        // True only between onStart and onStop.
        started = true;
        AnalyticsTracker.getInstance().sendScreenView(getScreenName());
        // A back request queued with setBackPending runs here once. The flag is cleared before
        // goBack, because goBack does nothing while it is set.
        if (backPending) {
            backPending = false;
            goBack();
        }
        // Any result held in the helper while stopped is handed to this fragment now that it is
        // started.
        deliverResult(this);
    }

    /** {@inheritDoc} */
    @Override
    public void onStop() {
        super.onStop();
        started = false;
    }

    /** {@inheritDoc} */
    @Override
    public void onDestroy() {
        super.onDestroy();
        // see if another fragment is chasing after us
        final FragmentResultTarget target;
        // When there is no target, or the target cannot take results, a fresh helper takes the
        // hand-off, so attachResultTarget is never called on null.
        final Fragment t = getTargetFragment();
        if (t == null || !(t instanceof FragmentResultTarget)) {
            target = new FragmentResultHelper();
        } else {
            target = (FragmentResultTarget) t;
        }
        // This fragment is passed both as the source and as the old target.
        target.attachResultTarget(this, this, target);
    }

    /**
     * @return activity containing the root fragment tree.
     */
    public final FragmentActivity getRootActivity() {
        // Walks parents up to the top. A fragment with no parent is its own root.
        Fragment root = this;
        Fragment parent = getParentFragment();
        while (parent != null) {
            root = parent;
            parent = parent.getParentFragment();
        }
        return root.getActivity();
    }

    /** Imitates a back button press. */
    public void goBack() {
        // While a back is pending, the press is left for onStart. A missing or finishing activity
        // is also skipped.
        if (!backPending) {
            FragmentActivity activity = getActivity();
            if (activity != null && !activity.isFinishing()) {
                activity.onBackPressed();
            }
        }
    }

    /**
     * Shows the given fragment in the content frame, using the fragment manager of the parent
     * fragment if there is one.
     * 
     * @param fragment fragment to show
     */
    public final void showFragment(Fragment fragment) {
        Fragment root = this;
        Fragment parent = getParentFragment();
        // moves at most one level up to the parent fragment
        while (parent != null && root != parent) {
            parent = root = parent;
        }
        FragmentTransaction ft = root.getFragmentManager().beginTransaction();
        ft.replace(R.id.flContentFrame, fragment);
        ft.addToBackStack(null);
        ft.commit();
    }

    /**
     * Show a DialogFragment indicating it was initiated by a Fragment.
     * 
     * @param df DialogFragment
     */
    public final void showDialog(Fragment df) {
        Fragment root = this;
        Fragment parent = getParentFragment();
        // moves at most one level up to the parent fragment
        while (parent != null && root != parent) {
            parent = root = parent;
        }
        FragmentTransaction ft = root.getFragmentManager().beginTransaction();
        // Tagged "dialog" so dismissDialog can find it again.
        ft.add(df, "dialog");
        ft.commit();
    }

    /**
     * Show a DialogFragment indicating that there should be a result delivered to the calling
     * fragment.
     * 
     * @param df DialogFragment
     * @param requestCode int
     */
    public final void showDialogForResult(Fragment df, int requestCode) {
        // The target and request code let the dialog's result find its way back to this fragment.
        df.setTargetFragment(this, requestCode);
        showDialog(df);
    }

    /** Dismisses dialog fragment. */
    public final void dismissDialog() {
        Fragment root = this;
        Fragment parent = getParentFragment();
        // moves at most one level up to the parent fragment
        while (parent != null && root != parent) {
            parent = root = parent;
        }
        FragmentManager fm = root.getFragmentManager();

        FragmentTransaction ft = fm.beginTransaction();
        // With no fragment tagged "dialog", nothing further happens.
        Fragment prev = fm.findFragmentByTag("dialog");
        if (prev != null) {
            ft.remove(prev);
            ft.commit();
        }
    }

    // FragmentResultTarget =======================================================================
    /** {@inheritDoc} */
    @Override
    public final boolean isResultPending() {
        // A result can still be taken while the fragment is attached and not being removed.
        return isAdded() && !isRemoving();
    }

    /** Passes the request code to the result helper. */
    public final void setRequestCode(int code) {
        resultHelper.setRequestCode(code);
    }

    /** {@inheritDoc} */
    @Override
    public final void setResult2(int resultCode, Intent data) {
        resultHelper.setResult2(resultCode, data);
    }

    /** {@inheritDoc} */
    @Override
    public final int getRequestCode() {
        return resultHelper.getRequestCode();
    }

    /** {@inheritDoc} */
    @Override
    public final Intent getResultData() {
        return resultHelper.getResultData();
    }

    /** {@inheritDoc} */
    @Override
    public final void attachResultTarget(Fragment source, FragmentResultTarget oldTarget, FragmentResultTarget newTarget) {
        resultHelper.attachResultTarget(source, oldTarget, newTarget);
    }

    /** {@inheritDoc} */
    @Override
    public final void deliverResult(FragmentResultTarget target) {
        resultHelper.deliverResult(target);
    }

    /** {@inheritDoc} */
    @Override
    public void onActivityResult2(int requestCode, int resultCode, Intent data) {
        // default implementation does nothing
    }

    // TitledComponent ============================================================================

    private TitledComponent getTitledComponent() {
        Fragment parent = getParentFragment();
        FragmentActivity a = getActivity();
        // A parent that is a TitledComponent wins over the activity. With neither, getTitle
        // returns null and setTitle is dropped.
        if (parent != null && parent != this && parent instanceof TitledComponent) {
            return (TitledComponent) parent;
        }
        if (a != null && a instanceof TitledComponent) {
            return (TitledComponent) a;
        }
        return null;
    }

    /** {@inheritDoc} */
    @Override
    public CharSequence getTitle() {
        TitledComponent cmp = getTitledComponent();
        return cmp == null ? null : cmp.getTitle();
    }

    /** {@inheritDoc} */
    @Override
    public void setTitle(int rid) {
        TitledComponent cmp = getTitledComponent();
        if (cmp != null) {
            cmp.bindTitleRes(this, rid);
        }
    }

    /** {@inheritDoc} */
    @Override
    public void setTitle(CharSequence cs) {
        TitledComponent cmp = getTitledComponent();
        if (cmp != null) {
            cmp.bindTitle(this, cs);
        }
    }

    /** {@inheritDoc} */
    @Override
    public void bindTitleRes(TitledComponent source, int titleRes) {
        // default no-op as this is a child component
    }

    /** {@inheritDoc} */
    @Override
    public void bindTitle(TitledComponent source, CharSequence title) {
        // default no-op as this is a child component
    }

    // ToggleCallbacks ===============================================================================

    private void syncCallbacks(Activity a) {
        // A null activity, or one that is not a ToggleCallbacks, is skipped. The stored values are
        // pushed again on the next attach or setter call.
        if (a instanceof ToggleCallbacks) {
            ToggleCallbacks toggle = (ToggleCallbacks) a;
            toggle.setSelectedTab(selectedTab);
            toggle.setEnabled2(visible);
            toggle.setChecked2(checked);
        }
    }

    /** {@inheritDoc} */
    @Override
    public final void setSelectedTab(int id) {
        selectedTab = id;
        syncCallbacks(getActivity());
    }

    /** {@inheritDoc} */
    @Override
    public final void setEnabled2(boolean enabled) {
        // Setting the enabled state also resets checked to false before syncing, whereas
        // setVisible forces checked to true.
        visible = enabled;
        checked = false;
        syncCallbacks(getActivity());
    }

    /** {@inheritDoc} */
    @Override
    public final void setChecked2(boolean toggle) {
        checked = toggle;
        syncCallbacks(getActivity());
    }

    /** {@inheritDoc} */
    @Override
    public final void setVisible(boolean isVisible) {
        visible = isVisible;
        checked = true;
        syncCallbacks(getActivity());
    }

    /**
     * Mark EditText field invalid.
     * 
     * @param editText
     */
    public void markInvalid(EditText editText) {
        editText.setTextColor(getResources().getColor(R.color.phone_registration_invalid_input));
    }

    /**
     * Mark EditText field valid.
     * 
     * @param editText
     */
    public void clearInvalid(EditText editText) {
        editText.setTextColor(getResources().getColor(R.color.phone_registration_valid_input));
    }

    /**
     * Helper method that lets descendants show the undo message bar.
     * 
     * @param param
     *            screen provider
     * @param screenName
     *            message text
     * @param args
     *            arguments
     */
    public final synchronized void showUndoBar(GaScreenProvider param, String screenName, Bundle args) {
        // Only a PhoneMenuActivity can show the bar. With any other activity, or none, the call
        // does nothing.
        FragmentActivity activity = getActivity();
        if (activity != null && activity instanceof PhoneMenuActivity) {
            PhoneMenuActivity bfa = (PhoneMenuActivity) activity;
            bfa.showMessageBar(param, screenName, args);
        }
    }

    /**
     * @return screen name reported when started.
     */
    public abstract String getScreenName();

    /**
     * Set flag that triggers going back when started.
     */
    public final void setBackPending(boolean backPending) {
        this.backPending = backPending;
    }
}
