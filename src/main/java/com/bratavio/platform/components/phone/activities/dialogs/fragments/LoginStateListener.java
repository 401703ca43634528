package com.bratavio.platform.components.phone.activities.dialogs.fragments;

import android.content.Context;

import com.bratavio.platform.R;
import com.bratavio.platform.app.BrataVioApp;
import com.bratavio.platform.personalsecurity.LoginStateCallback;

/**
 * Keeps row 0 of the fragment's adapter and the fragment's socialPrefs in step with login changes.
 */
final class LoginStateListener implements LoginStateCallback {
    final SocialNetworkingSelectionFragment fragment;

    private LoginStateListener(SocialNetworkingSelectionFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * The byte argument is ignored. It only gives this package-visible entry point a distinct
     * signature from the private constructor.
     */
    LoginStateListener(SocialNetworkingSelectionFragment fragment, byte unused) {
        this(fragment);
    }

    @Override
    public final void onLoginStateChanged(boolean isLoggedIn) {
        Context context = BrataVioApp.getInstance().getContext();
        // Row 0 must hold a SocialItem, or the cast fails before any state is updated.
        SocialItem item = (SocialItem) fragment.adapter.getItem(0);
        if (isLoggedIn) {
            // On login, any stored session is cleared before the logged-in flag is set.
            fragment.socialPrefs.clearSession();
            fragment.socialPrefs.setLoggedIn(isLoggedIn);

            if (fragment.facebookSession.getUserName() != null) {
                item.text = String.format("%s %s", context.getString(R.string.phone_lbl_ps_scr_logged_in_as), fragment.facebookSession.getUserName());
            }
            else {
                item.text = context.getString(R.string.phone_lbl_ps_scr_logged_in);
            }
            fragment.reset();
        }
        else {
            item.text = context.getString(R.string.phone_lbl_ps_scr_logged_out);
        }
        // The checkbox follows the stored preference, not the callback argument.
        item.checked = fragment.socialPrefs.isLoggedIn();
        fragment.adapter.notifyDataSetChanged();
        // Stays enabled while a login is still in progress, not only once it has completed.
        if (fragment.socialPrefs.isLoggedIn() || fragment.socialPrefs.isLoggingIn()) {
            fragment.socialPrefs.setEnabled(true);
        }
        else {
            fragment.socialPrefs.setEnabled(false);
        }
    }
}
