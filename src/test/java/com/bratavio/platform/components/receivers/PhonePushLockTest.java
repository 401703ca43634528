package com.bratavio.platform.components.receivers;

import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.WindowManager;

import com.bratavio.miscapi.LinkInfo;
import com.bratavio.mobsec.core.GeneralSettings;
import com.bratavio.platform.R;
import com.bratavio.platform.antitheft.ContactRegistry;
import com.bratavio.platform.antitheft.PhoneAtFullScreenBlockOverlay;
import com.bratavio.platform.telephony.ContactImpl;
import com.bratavio.platform.telephony.PhoneNumber;
import com.bratavio.platform.telephony.PhoneNumberImpl;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import standin.server.AntiTheftServerStandIn;

/** On a phone screen a push lock shows the phone's block overlay. */
@RunWith(RobolectricTestRunner.class)
public class PhonePushLockTest {

    @Test
    public void pushLockShowsPhoneOverlay() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AntiTheftServerStandIn server = new AntiTheftServerStandIn().start(0);
        try {
            PreferenceManager.getDefaultSharedPreferences(app).edit()
                    .putString(LinkInfo.PREF_SERVER_URL, server.getUrl()).commit();
            // set up as the product's general settings would (not in this build) and with an
            // alternate contact: without them the lock takes anti-theft as pending
            GeneralSettings.getInstance().setServerUrl(server.getUrl());
            new ContactRegistry().addContact(new ContactImpl("1", "Owner",
                    new PhoneNumber[] {new PhoneNumberImpl("5550123")}), 0);
            PushCommandTest.push(app, "{\"command\":\"lock\",\"requestToken\":\"token-lock\"}");
            PushCommandTest.waitFor(server, "token-lock", 2);
        } finally {
            server.stop();
        }
        WindowManager wm = (WindowManager) app.getSystemService(Context.WINDOW_SERVICE);
        List<View> views = ((ShadowWindowManagerImpl) Shadow.extract(wm)).getViews();
        View top = views.get(views.size() - 1);
        assertTrue(String.valueOf(top.getContext()), top.getContext() instanceof PhoneAtFullScreenBlockOverlay);
        assertTrue(top.findViewById(R.id.btnAtUnlockScreen).isShown());
    }
}
