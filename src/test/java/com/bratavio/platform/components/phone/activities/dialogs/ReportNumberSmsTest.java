package com.bratavio.platform.components.phone.activities.dialogs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.telephony.SmsManager;
import android.widget.EditText;

import com.bratavio.platform.R;
import com.bratavio.platform.components.phone.activities.ScrDndHome;
import com.bratavio.platform.utils.DateUtils2;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSmsManager;

/**
 * The do-not-disturb report of a number that sent an unsolicited SMS: Cancel in the confirmation
 * sends nothing, OK sends the dated complaint naming the number to the registry number.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class ReportNumberSmsTest {

    @Test
    public void confirmedReportSendsTheComplaint() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ScrDndHome.class)
                .putExtra("fragmentclass", ReportNumberFragment.class.getName());
        Activity screen = Robolectric.buildActivity(ScrDndHome.class, intent).setup().get();
        ((EditText) screen.findViewById(R.id.etNumber)).setText("9876543210");
        screen.findViewById(R.id.rbSms).performClick();
        ShadowSmsManager sms = shadowOf(SmsManager.getDefault());

        answer(screen, R.id.btnCancel);
        assertNull(sms.getLastSentTextMessageParams());
        answer(screen, R.id.btnOk);
        for (int i = 0; i < 100 && sms.getLastSentTextMessageParams() == null; i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        assertEquals("1909", sms.getLastSentTextMessageParams().getDestinationAddress());
        assertEquals("Unsolicited SMS from 9876543210 on " + DateUtils2.formatTime(System.currentTimeMillis(), "dd/MM/yy"),
                sms.getLastSentTextMessageParams().getText());
    }

    private static void answer(Activity screen, int button) {
        screen.findViewById(R.id.btnReport).performClick();
        ShadowLooper.idleMainLooper();
        Fragment dialog = ((ScrDndHome) screen).getSupportFragmentManager().findFragmentByTag("dialog");
        dialog.getView().findViewById(button).performClick();
        ShadowLooper.idleMainLooper();
    }
}
