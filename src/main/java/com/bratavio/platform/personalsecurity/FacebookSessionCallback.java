/*
 * Handles status changes of the interactive login started by FacebookManager.login. Once the
 * session is open, it checks that publish_actions was granted, asking one more time before giving
 * up. On a first-time setup it records the session, marks Facebook as set up and calls openSession
 * to send the me request.
 */
package com.bratavio.platform.personalsecurity;

import com.facebook.Session;
import com.facebook.SessionState;
import com.bratavio.mobsec.core.Logger;
import com.bratavio.platform.R;
import com.bratavio.platform.network.ResultCodes;
import com.bratavio.platform.ui.UiHelpers;

final class FacebookSessionCallback implements Session.StatusCallback {
    final FacebookManager owner;

    FacebookSessionCallback(FacebookManager owner) {
        this.owner = owner;
    }

    @Override
    public final void call(Session session, SessionState state, Exception exception) {
        if ((session != null) && (session.isOpened()))
            try {
                if (!FacebookManager.hasPublishPermission(session)) {
                    // A second callback that still lacks the permission means the request was
                    // refused again, so the feature is disabled and the login undone.
                    if (owner.publishAttempts>0) {
                        Logger.log("PERSONAL_SECURITY", 5, "Facebook publish permission rejected");
                        UiHelpers.showCenteredToastById(R.string.phone_lbl_ps_facebook_error_loging_in, 0);
                        owner.session.removeCallback(owner.statusCallback);
                        PersonalSecurityService.getInstance().setFacebookEnabled(false);
                        owner.logout();
                        return;
                    }
                    owner.publishAttempts++;
                    // Asks again using the request built in login, and the result comes back
                    // through this same callback.
                    session.requestNewPublishPermissions(owner.pendingPermissionsRequest);
                }

                if (!ResultCodes.isNetworkAvailable())
                    Logger.log("PERSONAL_SECURITY", 5, FacebookManager.logPrefix + "Cannot log into Facebook. Internet not present");
                else if (owner.isFacebookSetup()) {
                    Logger.log("PERSONAL_SECURITY", 1, FacebookManager.logPrefix + "Facebook already setup.");
                } else {
                    owner.session = Session.getActiveSession();

                    if (owner.session != null) {
                        owner.session.addCallback(owner.statusCallback);
                    }

                    if ((owner.session != null) && (owner.session.isOpened()))
                    {
                        // Setting the flag before openSession lets openSession pass its
                        // isFacebookSetup check and send the me request.
                        owner.saveFacebookSetup(true);
                    }
                    owner.openSession();
                }
            }
            catch (Exception e)
            {
               Logger.log("PERSONAL_SECURITY", 5, "Error requesting facebook publish permission", e);
            }
    }
}
