package com.bratavio.platform.components.phone.activities;

import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.preference.PreferenceManager;
import android.support.v4.app.FragmentActivity;

import com.bratavio.platform.components.phone.activities.dialogs.fragments.MessageLinkDialog;
import com.bratavio.platform.utils.Preferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

/** The news notification's intent opens the news link dialog and records the news as visited. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class NewsLinkDialogTest {

    @Test
    public void newsNotificationOpensTheLinkDialog() {
        Preferences.putBoolean("PREF_LICENSE_AGREED", true);
        // As MessengerNotification builds it.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ScrDialogHelperActivity.class)
                .putExtra("KEY", "MessengerNotification").putExtra("KEY_DATA", "http://127.0.0.1/news")
                .putExtra(ScrDialogHelperActivity.EXTRA_SHOW_AS_DIALOG, false);
        FragmentActivity host = Robolectric.buildActivity(ScrDialogHelperActivity.class, intent).setup().get();
        ShadowLooper.idleMainLooper();

        assertTrue(host.getSupportFragmentManager().findFragmentByTag("dialog") instanceof MessageLinkDialog);
        assertTrue(PreferenceManager.getDefaultSharedPreferences(host).getBoolean("NEWS_VISITED_ONCE", false));
    }
}
