package com.bratavio.platform.news;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.preference.PreferenceManager;
import android.support.v4.app.FragmentActivity;

import com.bratavio.messenger.News;
import com.bratavio.miscapi.LinkInfo;
import com.bratavio.platform.BackgroundHandler;
import com.bratavio.platform.R;
import com.bratavio.platform.app.BrataVioApp;
import com.bratavio.platform.components.phone.activities.ScrDialogHelperActivity;
import com.bratavio.platform.components.phone.activities.dialogs.fragments.MessageLinkDialog;
import com.bratavio.platform.utils.Preferences;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import standin.server.UpdateServerStandIn;

import java.io.File;
import java.io.FileOutputStream;
import java.util.GregorianCalendar;

/**
 * News arrives on a network change: the server stand-in serves a news file under messenger/; the
 * connectivity broadcast posts event 35, the news feature's NewsManager downloads and installs the
 * file, the news notification shows its text, the news list holds it, and OK in the news dialog
 * that the notification opens starts its link.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class NewsOnNetworkChangeTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private final UpdateServerStandIn server = new UpdateServerStandIn();

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void servedNewsIsShownAndItsLinkOpened() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Preferences.putBoolean("PREF_LICENSE_AGREED", true);
        File dir = new File(folder.getRoot(), "messenger");
        assertTrue(dir.mkdirs());
        FileOutputStream out = new FileOutputStream(new File(dir, "news.txt"));
        out.write(("showall: http://127.0.0.1/news\ndate: 2026-12-18 09:30\nmessage: New scan engine released\n"
                + "link: 127.0.0.1/news/engine\n").getBytes("UTF-8"));
        out.close();
        server.start(folder.getRoot(), 0);
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putString(LinkInfo.PREF_SERVER_URL, server.getUrl()).commit();
        // Slot 16, as the feature manager turns it on once the agreement is accepted.
        BrataVioApp.getInstance().getActivityTracker().enableFeature(16);

        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        ShadowLooper.idleMainLooper();
        shadowOf(BackgroundHandler.createLooper().getLooper()).idle();

        Notification shown = null;
        for (Notification n : shadowOf((android.app.NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE))
                .getAllNotifications()) {
            if ("New scan engine released".equals(String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TEXT)))) {
                shown = n;
            }
        }
        assertNotNull(shown);
        long date = new GregorianCalendar(2026, 11, 18, 9, 30).getTimeInMillis();
        News[] list = NewsManager.getNewsList2();
        assertEquals(1, list.length);
        assertEquals("New scan engine released", list[0].getMessage());
        assertEquals(date, NewsStore.getInstance().items.get(0).timestamp);

        // The notification's intent: the dashboard, then the news dialog.
        Intent[] saved = shadowOf(shown.contentIntent).getSavedIntents();
        Intent open = saved[saved.length - 1];
        FragmentActivity host = Robolectric.buildActivity(ScrDialogHelperActivity.class, open).setup().get();
        ShadowLooper.idleMainLooper();
        MessageLinkDialog dialog = (MessageLinkDialog) host.getSupportFragmentManager().findFragmentByTag("dialog");
        dialog.getView().findViewById(R.id.btnOk).performClick();
        ShadowLooper.idleMainLooper();

        Intent view = null;
        for (Intent next = shadowOf(app).getNextStartedActivity(); next != null; next = shadowOf(app).getNextStartedActivity()) {
            if (Intent.ACTION_VIEW.equals(next.getAction())) {
                view = next;
            }
        }
        assertNotNull(view);
        assertEquals("http://127.0.0.1/news/engine", view.getDataString());
        assertTrue(NewsStore.getInstance().items.get(0).visited);
    }
}
