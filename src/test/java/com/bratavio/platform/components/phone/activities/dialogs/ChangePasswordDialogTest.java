package com.bratavio.platform.components.phone.activities.dialogs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.bratavio.platform.R;
import com.bratavio.platform.activation.AppConfig;
import com.bratavio.platform.components.phone.activities.ScrSettingsHome;
import com.bratavio.platform.utils.Preferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

/**
 * General settings' change password: Submit closes the dialog and the screen sends the new
 * password, whose refusal (no licence data files here) it reports.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class ChangePasswordDialogTest {

    @Test
    public void submitClosesTheDialogAndTheScreenSendsThePassword() throws Exception {
        Preferences.putBoolean("PREF_LICENSE_AGREED", true);
        AppConfig.getInstance().setPassword("4711abc");
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ScrSettingsHome.class)
                .putExtra("fragmentclass", GeneralSettingsFragment.class.getName());
        ScrSettingsHome settings = Robolectric.buildActivity(ScrSettingsHome.class, intent).setup().get();
        ShadowLooper.idleMainLooper();
        ListView list = settings.findViewById(R.id.lvSettingsList);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list).findViewById(R.id.viewListItem);
            if (row != null && row.getTag() instanceof ContactCallbackHolder && ((ContactCallbackHolder) row.getTag()).type == 0) {
                row.performClick();
            }
        }
        ShadowLooper.idleMainLooper();
        Fragment dialog = settings.getSupportFragmentManager().findFragmentByTag("dialog");
        assertTrue(dialog.getView().findViewById(R.id.etEnterPassword).isShown() && dialog.getView().findViewById(R.id.etConfirmPassword).isShown());
        ((EditText) dialog.getView().findViewById(R.id.etEnterPassword)).setText("secret12");
        ((EditText) dialog.getView().findViewById(R.id.etConfirmPassword)).setText("secret12");
        dialog.getView().findViewById(R.id.btnSubmit).performClick();
        ShadowLooper.idleMainLooper();
        assertNull(settings.getSupportFragmentManager().findFragmentByTag("dialog"));

        String failure = settings.getString(R.string.phone_msg_lic_failure_update_pwd);
        for (int i = 0; i < 200 && !failure.equals(ShadowToast.getTextOfLatestToast()); i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        assertEquals(failure, ShadowToast.getTextOfLatestToast());
    }
}
