/*
 * Handles the outcome of a Twitter login for SocialNetworkingSelectionFragment by rewriting the
 * summary and checked state of the list row at index 1 and refreshing the adapter. It then
 * recomputes the siren setting, which ends up enabled exactly when Facebook or Twitter is enabled.
 */
package com.bratavio.platform.components.phone.activities.dialogs.fragments;

import android.content.Context;

import com.bratavio.platform.R;
import com.bratavio.platform.app.BrataVioApp;
import com.bratavio.platform.personalsecurity.LoginListener;

/**
* Login callback that updates the Twitter row of the social networking list
* and the enabled state of the social preferences.
*/
final class TwitterSessionListener
        implements
        LoginListener
{
    final SocialNetworkingSelectionFragment fragment;
    //////////////////////////////////////////////////////////////////////////////
    private TwitterSessionListener(final SocialNetworkingSelectionFragment fragment)
    {
        this.fragment = fragment;
    }

    TwitterSessionListener(final SocialNetworkingSelectionFragment fragment, final byte ignored)
    {
        this(fragment);
    }

    //////////////////////////////////////////////////////////////////////////////
    //--- LoginListener
    //////////////////////////////////////////////////////////////////////////////
    @Override
    public final void onResult(final boolean isSuccess)
    {
        final Context context =
                BrataVioApp.getInstance().getContext();

        // Row 1 of the adapter is treated as the Twitter row.
        final SimpleRow row = fragment.adapter.getItem(1);
        if (isSuccess)
        {
            fragment.socialPrefs.onLocationLost();
            fragment.socialPrefs.setTwitterEnabled(isSuccess);
            // With a pending message, the summary becomes the logged-in-as label and that message
            // joined by a single space.
            if (fragment.twitterSession.getPendingMessage() != null) {
                row.summary = String.format("%s %s",
                        context.getString(R.string.phone_lbl_ps_scr_logged_in_as),
                        fragment.twitterSession.getPendingMessage());
            } else {
                row.summary = context.getString(R.string.phone_lbl_ps_scr_logged_in);
            }
        }
        else
        {
            // A failed login changes only the text; the Twitter preference keeps its stored value,
            // which the next step copies into the row.
            row.summary = context.getString(R.string.phone_lbl_ps_scr_logged_out);
        }
        row.checked = fragment.socialPrefs.isTwitterEnabled();
        // Redraws the list so the new summary and checkbox appear.
        fragment.adapter.notifyDataSetChanged();
        if (fragment.socialPrefs.isFacebookEnabled()
                || fragment.socialPrefs.isTwitterEnabled()) {
            fragment.socialPrefs.setSirenEnabled(true);
        } else {
            fragment.socialPrefs.setSirenEnabled(false);
        }
    }
}
