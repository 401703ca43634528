package com.bratavio.platform.components.tablet.activities.fragments;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.bratavio.mobsec.antitheft.AntitheftSettings;
import com.bratavio.platform.R;
import com.bratavio.platform.antitheft.ScrAtBlockScreen;
import com.bratavio.platform.components.tablet.activities.ScrAntitheftSettings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

/** The number saved on the blocked-screen settings page is the one the block screen shows; alert number 2 stays. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "xlarge-land")
public class BlockScreenNumberTest {

    @Test
    public void savedNumberShowsOnTheBlockScreen() {
        AntitheftSettings.getInstance().setSimNotificationNumber2("5550002");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ScrAntitheftSettings.class)
                .putExtra("FragmentId", 5).putExtra("setupFlag", true);
        Activity activity = Robolectric.buildActivity(ScrAntitheftSettings.class, intent).setup().get();
        ShadowLooper.idleMainLooper();
        ((TextView) activity.findViewById(R.id.actv_at_blocked_screen_settings)).setText("5550199");
        activity.findViewById(R.id.btn_at_blocked_screen_settings_save).performClick();

        ScrAtBlockScreen blockScreen = new ScrAtBlockScreen();
        assertEquals("5550199", ((TextView) blockScreen.findViewById(R.id.tv_call_details)).getText().toString());
        assertEquals("5550002", AntitheftSettings.getInstance().getSimNotificationNumber2());
    }
}
