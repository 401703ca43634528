/*
 * Keeps one process-wide Facebook session for the personal security feature: it logs the user in
 * with publish_actions, restores a cached session on later runs, posts status updates and tells
 * registered listeners about login state and post results. getInstance creates the singleton and
 * calls openSession on every call. When a network is present and the SharedPreferences flag says
 * Facebook was set up, openSession attaches statusCallback to the active or cached session and
 * sends a me request. login starts interactive sign-in, after which FacebookSessionCallback asks
 * for publish permission and sets the setup flag. Listeners are held only through weak references,
 * so callers must keep their own strong reference.
 */
package com.bratavio.platform.personalsecurity;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.v4.app.Fragment;

import com.facebook.Request;
import com.facebook.Response;
import com.facebook.Session;
import com.facebook.model.GraphUser;
import com.bratavio.mobsec.core.Logger;
import com.bratavio.platform.R;
import com.bratavio.platform.app.BrataVioApp;
import com.bratavio.platform.network.ResultCodes;
import com.bratavio.platform.ui.UiHelpers;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class FacebookManager {
    static final String logPrefix = FacebookManager.class.getSimpleName() + ": ";
    private Session.StatusCallback sessionCallback = null;
    private static FacebookManager instance = null;
    Context context;
    Session session;
    WeakReference<Fragment> fragmentRef;
    /**
     * Set by login and reused by FacebookSessionCallback to ask for publish_actions again if the
     * opened session lacks it.
     */
    Session.NewPermissionsRequest pendingPermissionsRequest;
    GraphUser user;
    private boolean loggedIn = false;
    /**
     * Notified on every setLoggedIn call, even when the value does not change.
     */
    private ArrayList<WeakReference<LoginListener>> statusListeners;
    /**
     * Despite the name, these are notified of status-update results by handleStatusUpdateResponse,
     * not of login.
     */
    ArrayList<WeakReference<LoginListener>> loginListeners;
    Session.StatusCallback statusCallback;
    // Publish permission is requested again only once before the login is given up
    int publishAttempts = 0;

    private FacebookManager() {
        this.statusListeners = new ArrayList();
        this.loginListeners = new ArrayList();
        this.context = BrataVioApp.getInstance().getContext();
    }

    public static synchronized FacebookManager getInstance() {
        if (instance == null) {
            instance = new FacebookManager();
        }

        // Runs on every call, so each lookup retries restoring the session.
        instance.openSession();

        return instance;
    }

    public final boolean isFacebookSetup() {
        // Mode 0 is Context.MODE_PRIVATE, and the flag reads false until a login has been
        // recorded.
        return this.context.getSharedPreferences("facebook_shared_prefs", 0).getBoolean("isFacebookSetup", false);
    }

    void saveFacebookSetup(boolean status) {
        SharedPreferences.Editor editor = this.context.getSharedPreferences("facebook_shared_prefs", 0).edit();
        editor.putBoolean("isFacebookSetup", status);
        // commit writes synchronously, so the flag is stored before the next isFacebookSetup or
        // openSession reads it.
        editor.commit();
    }

    void handleStatusUpdateResponse(Response response) {
        boolean success;
        if (response.getError() == null) {
            success = true;
        } else {
            success = false;
        }
        if (!success) {
            Logger.log("PERSONAL_SECURITY", 5, logPrefix + "Error code:" + response.getError().getErrorCode()
                    + "\tError message: " + response.getError().getErrorMessage());
        } else {
            Logger.log("PERSONAL_SECURITY", 1, logPrefix + "Facebook status updated successfully.");
        }
        // A listener that has already been collected yields null. The resulting
        // NullPointerException is swallowed, so the remaining listeners are still notified.
        for (WeakReference w : this.loginListeners) {
            try {
                LoginListener c = (LoginListener) w.get();
                c.onResult(success);
            } catch (Exception e) {
            }
        }
    }

    static void showToast(String message) {
        UiHelpers.showCenteredToast(message, 1);
    }

    public final String getUserName() {
        String userName = null;
        try {
            // user stays null until a me request fills it, and the catch turns that
            // NullPointerException into a null name.
            userName = this.user.getName();
        } catch (Exception e) {
        }
        return userName;
    }

    public final boolean isLoggedIn() {
        return this.loggedIn;
    }

    public final void login(Fragment owner) {
        if (!ResultCodes.isNetworkAvailable()) {
            UiHelpers.showCenteredToastById(R.string.phone_lbl_ps_internet_not_present, 0);
            return;
        }
        // Resetting the counter gives a fresh login its one retry of the publish permission
        // request.
        this.publishAttempts = 0;
        this.fragmentRef = new WeakReference(owner);
        Session.NewPermissionsRequest request = new Session.NewPermissionsRequest(owner, "publish_actions");
        Context context = this.context;
        this.pendingPermissionsRequest = request;
        if (this.sessionCallback == null) {
            this.sessionCallback = new FacebookSessionCallback(this);
        }
        // Passing true allows the Facebook login UI to be shown, and the outcome arrives in
        // FacebookSessionCallback.
        Session.openActiveSession(context, owner, true, this.sessionCallback);
    }

    public final void logout() {
        // Reads the SDK's active session rather than the field. Any failure here, for example when
        // there is no active session, is ignored so that local state is still cleared below.
        this.session = Session.getActiveSession();
        try {
            this.session.close();
            this.session.removeCallback(this.statusCallback);
        } catch (Exception e) {
        }
        this.session = null;
        this.user = null;
        // Clearing the flag stops openSession from restoring the cached session on later
        // getInstance calls.
        saveFacebookSetup(false);
        setLoggedIn(false);
        this.publishAttempts = 0;
    }

    public final void updateStatus(String status) {
        // When logged out, the status is dropped rather than queued, and openSession only retries
        // the login for later calls.
        if (!this.loggedIn) {
            Logger.log("PERSONAL_SECURITY", 5, logPrefix + "Not logged into Facebook.");
            openSession();
            return;
        }
        if (!ResultCodes.isNetworkAvailable()) {
            Logger.log("PERSONAL_SECURITY", 5, logPrefix + "Unable to update Facebook status. Not connected to internet.");
            return;
        }
        Logger.log("PERSONAL_SECURITY", 1, logPrefix + "Updating Facebook status.");
        // The request runs asynchronously, and its response goes to StatusUpdateCallback.
        Request r = Request.newStatusUpdateRequest(this.session, status, new StatusUpdateCallback(this));
        r.executeAsync();
    }

    static boolean hasPublishPermission(Session session) {
        // Gives false for a null or closed session, even if it once held publish_actions.
        return (session != null) && (session.isOpened()) && (session.getPermissions().contains("publish_actions"));
    }

    public final void addStatusListener(LoginListener listener) {
        this.statusListeners.add(new WeakReference(listener));
    }

    public final void removeStatusListener(LoginListener listener) {
        try {
            // Returning right after remove stops the loop from continuing over a modified list,
            // which would throw ConcurrentModificationException.
            for (WeakReference r : this.statusListeners) {
                if (r.get() == listener) {
                    r.clear();
                    this.statusListeners.remove(r);
                    return;
                }
            }
        } catch (Exception e) {
        }
    }

    public final void addLoginListener(LoginListener listener) {
        this.loginListeners.add(new WeakReference(listener));
    }

    public final void removeLoginListener(LoginListener listener) {
        try {
            for (WeakReference r : this.loginListeners) {
                if (r.get() == listener) {
                    r.clear();
                    this.loginListeners.remove(r);
                    return;
                }
            }
        } catch (Exception e) {
        }
    }

    final void openSession() {
        // Created once and kept, so logout can remove the same instance that was added.
        if (this.statusCallback == null) {
            this.statusCallback = new FacebookSessionCallback2(this);
        }
        if (!ResultCodes.isNetworkAvailable()) {
            Logger.log("PERSONAL_SECURITY", 1, logPrefix + "Trying to log into facebook: no internet");
        } else if (isFacebookSetup()) {
            this.session = Session.getActiveSession();

            if ((this.session == null) || (!this.session.isOpened())) {
                // Falls back to a session restored from the SDK's token cache.
                this.session = Session.openActiveSessionFromCache(this.context);
                if ((this.session == null) || (!this.session.isOpened())) {
                    Logger.log("PERSONAL_SECURITY", 5, logPrefix + "Unable to log into facebook");
                    // Sets the field directly, so no listener is notified of this failure.
                    this.loggedIn = false;
                }
            }

            if (this.session != null) {
                this.session.addCallback(this.statusCallback);
            }

            Logger.log("PERSONAL_SECURITY", 1, logPrefix + "Trying to log into facebook");

            Request.executeBatchAsync(Request.newMeRequest(this.session, new MeRequestCallback(this)));
        }
    }

    void setLoggedIn(boolean loggedIn) {
        // Only an actual change is logged, but the setup flag and the listener notifications below
        // run on every call.
        if (loggedIn != this.loggedIn) {
            this.loggedIn = loggedIn;
            if (true == loggedIn)
                Logger.log("PERSONAL_SECURITY", 1, logPrefix + "Logged into facebook.");
            else {
                Logger.log("PERSONAL_SECURITY", 1, logPrefix + "Logged out of facebook.");
            }
        }
        if (true == loggedIn) {
            saveFacebookSetup(true);
        }
        for (WeakReference w : this.statusListeners) {
            try {
                LoginListener i = (LoginListener) w.get();
                i.onResult(loggedIn);
            } catch (Exception e) {
            }
        }
    }
}
