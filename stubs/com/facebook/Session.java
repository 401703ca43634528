// Stand-in for the Facebook Android SDK 3.x class com.facebook.Session (with Session.StatusCallback
// and Session.NewPermissionsRequest). The sign-in service is not part of this build: a session is
// created but never opens. openActiveSession reports CLOSED_LOGIN_FAILED through the callback, the
// way a failed log-in does; there is no token cache, so openActiveSessionFromCache returns null.
package com.facebook;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class Session {

    /** Told about every state change of a session it was added to. */
    public interface StatusCallback {
        void call(Session session, SessionState state, Exception exception);
    }

    /** A request for more permissions, made on behalf of a (support) fragment. */
    public static class NewPermissionsRequest {
        private final android.support.v4.app.Fragment fragment;
        private final List<String> permissions;

        public NewPermissionsRequest(android.support.v4.app.Fragment fragment, String... permissions) {
            this.fragment = fragment;
            this.permissions = new ArrayList<String>();
            if (permissions != null) {
                Collections.addAll(this.permissions, permissions);
            }
        }
    }

    static final String NO_SERVICE = "Facebook sign-in is not available in this build";

    private static Session activeSession;

    private final List<StatusCallback> callbacks = new ArrayList<StatusCallback>();
    private SessionState state = SessionState.CREATED;

    private Session() {
    }

    public static synchronized Session getActiveSession() {
        return activeSession;
    }

    /** No token is ever cached, so there is nothing to open. */
    public static Session openActiveSessionFromCache(Context context) {
        return null;
    }

    /**
     * Makes a new active session and tries to open it. Without the service the attempt fails: the
     * callback is told CLOSED_LOGIN_FAILED on the main thread, as the real SDK reports a failed log-in.
     */
    public static Session openActiveSession(Context context, android.support.v4.app.Fragment fragment,
            boolean allowLoginUi, StatusCallback callback) {
        Session session = new Session();
        synchronized (Session.class) {
            activeSession = session;
        }
        if (callback != null) {
            session.addCallback(callback);
        }
        session.moveTo(SessionState.CLOSED_LOGIN_FAILED, new UnsupportedOperationException(NO_SERVICE));
        return session;
    }

    public final boolean isOpened() {
        return state.isOpened();
    }

    public final void close() {
        if (state != SessionState.CLOSED) {
            moveTo(SessionState.CLOSED, null);
        }
    }

    /** No permission is ever granted. */
    public final List<String> getPermissions() {
        return Collections.emptyList();
    }

    public final void addCallback(StatusCallback callback) {
        synchronized (callbacks) {
            if (callback != null && !callbacks.contains(callback)) {
                callbacks.add(callback);
            }
        }
    }

    public final void removeCallback(StatusCallback callback) {
        synchronized (callbacks) {
            callbacks.remove(callback);
        }
    }

    /** Like the real SDK, permissions can only be asked for on an open session, and none opens here. */
    public final void requestNewPublishPermissions(NewPermissionsRequest request) {
        if (!isOpened()) {
            throw new UnsupportedOperationException(
                    "Session: new permissions can only be requested on an open session");
        }
    }

    /** Sets the state and tells the callbacks on the main thread, as the SDK does. */
    private void moveTo(final SessionState newState, final Exception exception) {
        state = newState;
        final List<StatusCallback> targets;
        synchronized (callbacks) {
            targets = new ArrayList<StatusCallback>(callbacks);
        }
        if (targets.isEmpty()) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                for (StatusCallback callback : targets) {
                    callback.call(Session.this, newState, exception);
                }
            }
        });
    }
}
