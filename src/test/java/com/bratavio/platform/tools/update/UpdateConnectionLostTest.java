package com.bratavio.platform.tools.update;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.TextView;

import com.bratavio.platform.BackgroundHandler;
import com.bratavio.platform.R;
import com.bratavio.platform.components.tablet.activities.Tabsec;
import com.bratavio.platform.utils.Preferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

/**
 * The tablet update dialog while its update runs, after the screen turns: the connection drops,
 * the network-change receiver sends event 35 from the background handler's thread, and the dialog
 * shows the connection-unavailable message with Try again.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "xlarge-land")
public class UpdateConnectionLostTest {

    @Test
    public void lostConnectionShowsTryAgain() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Preferences.putBoolean("PREF_LICENSE_AGREED", true);
        ActivityController<Tabsec> screen = Robolectric.buildActivity(Tabsec.class).setup();
        Tabsec dashboard = screen.get();
        ShadowLooper.idleMainLooper();
        // Shown as the dashboard's update button shows it, then the screen turns.
        DlgFrgToolsUpdateProgress progress = new DlgFrgToolsUpdateProgress();
        progress.setUpdateListener(dashboard);
        progress.show(dashboard.getSupportFragmentManager(), "DlgFrgToolsUpdateProgress");
        ShadowLooper.idleMainLooper();
        screen.recreate();
        ShadowLooper.idleMainLooper();
        assertSame(progress, screen.get().getSupportFragmentManager().findFragmentByTag("DlgFrgToolsUpdateProgress"));
        Dialog dialog = progress.getDialog();
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.ll_progressbar).getVisibility());

        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        ShadowLooper.idleMainLooper();
        shadowOf(BackgroundHandler.createLooper().getLooper()).idle();
        ShadowLooper.idleMainLooper();

        assertEquals(app.getString(R.string.msg_dlg_connection_unavailable),
                ((TextView) dialog.findViewById(R.id.update_plain_text_two)).getText().toString());
        assertTrue(dialog.findViewById(R.id.button_try_again).isShown());
    }
}
