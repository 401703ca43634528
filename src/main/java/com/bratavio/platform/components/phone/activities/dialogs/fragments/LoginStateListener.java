/*
 * Login callback that updates the first row of the social-networking list after a Facebook sign-in
 * attempt. It writes the summary and checked state into that row and refreshes the adapter. It
 * then sets the overall social-networking preference from the Facebook and Twitter settings.
 */
package com.bratavio.platform.components.phone.activities.dialogs.fragments;

import android.content.Context;

import com.bratavio.platform.R;
import com.bratavio.platform.app.BrataVioApp;
import com.bratavio.platform.personalsecurity.LoginListener;

final class LoginStateListener implements LoginListener {
    final SocialNetworkingSelectionFragment fragment;

    private LoginStateListener(SocialNetworkingSelectionFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * The byte argument is ignored; this constructor only delegates to the private one.
     */
    LoginStateListener(SocialNetworkingSelectionFragment fragment, byte unused) {
        this(fragment);
    }

    @Override
    public final void onResult(boolean isLoggedIn) {
        Context context = BrataVioApp.getInstance().getContext();
        // Row 0 is treated as the Facebook row; its summary and checked flag are overwritten
        // below.
        SimpleRow item = fragment.adapter.getItem(0);
        if (isLoggedIn) {
            // On login the Facebook sites unblocked for the sign-in are blocked again, and
            // Facebook is switched on.
            fragment.socialPrefs.onPhoneLost();
            fragment.socialPrefs.setFacebookEnabled(isLoggedIn);

            // Without a user name, the summary falls back to the plain logged-in label.
            if (fragment.facebookSession.getUserName() != null) {
                item.summary = String.format("%s %s", context.getString(R.string.phone_lbl_ps_scr_logged_in_as), fragment.facebookSession.getUserName());
            }
            else {
                item.summary = context.getString(R.string.phone_lbl_ps_scr_logged_in);
            }
            fragment.reset();
        }
        else {
            item.summary = context.getString(R.string.phone_lbl_ps_scr_logged_out);
        }
        // The checked state comes from the stored preference, not from isLoggedIn. After a failed
        // login the row therefore shows the Facebook setting already saved.
        item.checked = fragment.socialPrefs.isFacebookEnabled();
        fragment.adapter.notifyDataSetChanged();
        // Social networking stays on while Facebook or Twitter is on.
        if (fragment.socialPrefs.isFacebookEnabled() || fragment.socialPrefs.isTwitterEnabled()) {
            fragment.socialPrefs.setSirenEnabled(true);
        }
        else {
            fragment.socialPrefs.setSirenEnabled(false);
        }
    }
}
