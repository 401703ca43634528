package com.bratavio.platform.components.phone.activities.dialogs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.telephony.SmsManager;

import com.bratavio.platform.R;
import com.bratavio.platform.components.phone.activities.ScrDndHome;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSmsManager;

/**
 * The do-not-disturb partial block with categories 1 and 3 ticked: Cancel in the confirmation
 * sends nothing, OK sends "START 1,3" to the registry number.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class PartialBlockSmsTest {

    @Test
    public void confirmedPartialBlockSendsTheChosenCategories() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ScrDndHome.class)
                .putExtra("fragmentclass", PartialBlockFragment.class.getName());
        Activity screen = Robolectric.buildActivity(ScrDndHome.class, intent).setup().get();
        screen.findViewById(R.id.cbCategory1).performClick();
        screen.findViewById(R.id.cbCategory3).performClick();
        ShadowSmsManager sms = shadowOf(SmsManager.getDefault());

        answer(screen, R.id.btnCancel);
        assertNull(sms.getLastSentTextMessageParams());
        answer(screen, R.id.btnOk);
        for (int i = 0; i < 100 && sms.getLastSentTextMessageParams() == null; i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        assertEquals("1909", sms.getLastSentTextMessageParams().getDestinationAddress());
        assertEquals("START 1,3", sms.getLastSentTextMessageParams().getText());
    }

    private static void answer(Activity screen, int button) {
        screen.findViewById(R.id.btnBlock).performClick();
        ShadowLooper.idleMainLooper();
        Fragment dialog = ((ScrDndHome) screen).getSupportFragmentManager().findFragmentByTag("dialog");
        dialog.getView().findViewById(button).performClick();
        ShadowLooper.idleMainLooper();
    }
}
