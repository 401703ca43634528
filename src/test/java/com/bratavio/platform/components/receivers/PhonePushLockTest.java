package com.bratavio.platform.components.receivers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.TextView;

import com.bratavio.miscapi.LinkInfo;
import com.bratavio.mobsec.core.GeneralSettings;
import com.bratavio.platform.R;
import com.bratavio.platform.antitheft.ContactRegistry;
import com.bratavio.platform.antitheft.PhoneAtFullScreenBlockOverlay;
import com.bratavio.platform.components.tablet.activities.fragments.SecurityAnswersForgotCodeTest;
import com.bratavio.platform.telephony.ContactImpl;
import com.bratavio.platform.telephony.PhoneNumber;
import com.bratavio.platform.telephony.PhoneNumberImpl;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.server.AntiTheftServerStandIn;

/** On a phone screen a push lock shows the phone's block overlay. */
@RunWith(RobolectricTestRunner.class)
public class PhonePushLockTest {

    @Test
    public void pushLockShowsPhoneOverlay() throws Exception {
        pushLock(RuntimeEnvironment.getApplication());
        View top = SecurityAnswersForgotCodeTest.top();
        assertTrue(String.valueOf(top.getContext()), top.getContext() instanceof PhoneAtFullScreenBlockOverlay);
        assertTrue(top.findViewById(R.id.btnAtUnlockScreen).isShown());
        assertEquals(top.getContext().getString(R.string.phone_btn_unblock),
                ((TextView) top.findViewById(R.id.btnAtUnlockScreen)).getText().toString());
    }

    /** Sets anti-theft up and sends a push lock, waiting until the server has its report. */
    public static void pushLock(Application app) throws Exception {
        AntiTheftServerStandIn server = new AntiTheftServerStandIn().start(0);
        try {
            setUpAntiTheft(app, server.getUrl());
            PushCommandTest.push(app, "{\"command\":\"lock\",\"requestToken\":\"token-lock\"}");
            PushCommandTest.waitFor(server, "token-lock", 2);
        } finally {
            server.stop();
        }
    }

    /**
     * Sets anti-theft up as a successful activation would (the licence server refuses it here):
     * without the server URL and an alternate contact a lock takes anti-theft as pending.
     */
    public static void setUpAntiTheft(Application app, String serverUrl) {
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putString(LinkInfo.PREF_SERVER_URL, serverUrl).commit();
        GeneralSettings.getInstance().setServerUrl(serverUrl);
        new ContactRegistry().addContact(new ContactImpl("1", "Owner",
                new PhoneNumber[] {new PhoneNumberImpl("5550123")}), 0);
    }
}
