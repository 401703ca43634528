package com.bratavio.platform.firewall;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.bratavio.platform.R;
import com.bratavio.platform.app.BrataVioApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;

/**
 * On a tablet on Wi-Fi, with an app unticked for Wi-Fi in the firewall list and in front, turning
 * the firewall on starts its watcher, which finds the blocked app in front and shows its toast
 * once.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "xlarge-land")
public class FirewallBlockedAppToastTest {

    private static final int UID = 10123;

    @Test
    public void blockedAppInFrontShowsItsToastOnce() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        FirewallFixtures.installApp(UID);
        FirewallFixtures.openChattyRow().findViewById(R.id.cbselectwifi).performClick();
        ShadowLooper.idleMainLooper();
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.topActivity = new ComponentName("com.example.chatty", "com.example.chatty.Main");
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE))
                .setTasks(Collections.singletonList(task));
        ShadowToast.reset();

        BrataVioApp.getInstance().getActivityTracker().enableFeature(9);
        for (int i = 0; i < 300 && ShadowToast.shownToastCount() == 0; i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }

        assertEquals(1, ShadowToast.shownToastCount());
        assertEquals("Chatty " + app.getString(R.string.msg_fw_blockapptoast),
                ShadowToast.getTextOfLatestToast());
    }
}
