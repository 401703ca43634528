// Stand-in for the Facebook Android SDK 3.x class com.facebook.SessionState.
// No Facebook service is reachable in this build, so a session never gets past CLOSED_LOGIN_FAILED.
package com.facebook;

public enum SessionState {
    CREATED(false),
    CLOSED_LOGIN_FAILED(false),
    CLOSED(false);

    private final boolean opened;

    SessionState(boolean opened) {
        this.opened = opened;
    }

    public boolean isOpened() {
        return opened;
    }
}
