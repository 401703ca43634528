/*
 * Routes call state events to the emergency screen: state 3, logged as off-hook, suspends the
 * screen, and state 6, logged as idle, resumes it. Every other state is ignored.
 */
package com.bratavio.platform.components.phone.securityscreens;

import com.bratavio.mobsec.core.Logger;
import com.bratavio.mobsec.core.MessageHandler;

/* package */final class CallStateListener implements MessageHandler {

    final EmergencyScreen screen;

    /**
     * Handles call state messages for the emergency screen
     */
    CallStateListener(EmergencyScreen screen) {
        this.screen = screen;
    }

    /**
     * The byte argument is never read; this constructor only delegates to the one-argument form.
     */
    CallStateListener(EmergencyScreen screen, byte unused) {
        this(screen);
    }

    @Override
    public final int onEvent(int state, Object msg) {
        switch (state) {
            case 3:
                Logger.log("PERSONAL_SECURITY", 1, EmergencyScreen.TAG + "Call State OffHook");
                EmergencyScreen.suspendScreen(screen);
                break;
            case 6:
                Logger.log("PERSONAL_SECURITY", 1, EmergencyScreen.TAG + "Call State Idle");
                EmergencyScreen.resumeScreen(screen);
                break;
            default:
                break;
        }
        // Returns 2 for every state, whether handled or ignored.
        return 2;
    }
}
