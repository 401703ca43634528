package com.bratavio.platform.components.tablet.activities.fragments;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.telephony.SmsManager;
import android.widget.EditText;
import android.widget.ListView;

import com.bratavio.mobsec.smsfilter.SmsFilter;
import com.bratavio.platform.R;
import com.bratavio.platform.components.phone.activities.dialogs.BlockedSmsDeleteTest;
import com.bratavio.platform.components.tablet.activities.ScrSmsSettings;
import com.bratavio.platform.keywords.KeywordBlockList;
import com.bratavio.platform.utils.Preferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowSmsManager;
import org.robolectric.shadows.ShadowToast;

/**
 * Forward from the tablet's SMS block report: the blocked message goes to each typed number in
 * turn, and the outcome is toasted once the platform reports the message sent.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-xlarge-land-mdpi")
public class TabletForwardSmsTest {

    @Test
    public void forwardSendsToEachTypedNumber() throws Exception {
        ScrSmsSettings activity = openReportOfOneBlockedSms();
        ListView report = activity.findViewById(R.id.lvSmsBlockReportList);
        forward(activity, report, "+44 7700 900 419", "+447700900419");
        forward(activity, report, "07700 900 461", "07700900461");
    }

    /** Blocks one SMS by keyword and opens the tablet SMS block report once it lists it. */
    static ScrSmsSettings openReportOfOneBlockedSms() throws Exception {
        Preferences.putBoolean("PREF_LICENSE_AGREED", true);
        new KeywordBlockList().keywordTable.add("are you");
        SmsFilter.getInstance().enable();
        BlockedSmsDeleteTest.block(1);
        ScrSmsSettings activity = Robolectric.buildActivity(ScrSmsSettings.class).setup().get();
        ListView report = activity.findViewById(R.id.lvSmsBlockReportList);
        for (int i = 0; i < 100 && report.getChildCount() == 0; i++) {
            BlockedSmsDeleteTest.settle();
        }
        return activity;
    }

    private static void forward(ScrSmsSettings activity, ListView report, String typed, String sentTo) throws Exception {
        report.performItemClick(report.getChildAt(0), 0, report.getAdapter().getItemId(0));
        BlockedSmsDeleteTest.settle();
        ((DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("DlgFrgSmsBlockingMoveToInbox"))
                .getDialog().findViewById(R.id.btn_forward).performClick();
        BlockedSmsDeleteTest.settle();
        Fragment dialog = activity.getSupportFragmentManager().findFragmentByTag("DlgFrgSmsBlockingForwardSms");
        ((EditText) dialog.getView().findViewById(R.id.etContactPicker)).setText(typed);
        ShadowToast.reset();
        dialog.getView().findViewById(R.id.btnSend).performClick();
        ShadowSmsManager sms = shadowOf(SmsManager.getDefault());
        for (int i = 0; i < 100 && (sms.getLastSentTextMessageParams() == null
                || !sentTo.equals(sms.getLastSentTextMessageParams().getDestinationAddress())); i++) {
            BlockedSmsDeleteTest.settle();
        }
        assertEquals(sentTo, sms.getLastSentTextMessageParams().getDestinationAddress());
        // The platform reports the message sent.
        activity.sendOrderedBroadcast(shadowOf(sms.getLastSentTextMessageParams().getSentIntent()).getSavedIntent(),
                null, null, null, Activity.RESULT_OK, null, null);
        for (int i = 0; i < 100 && ShadowToast.getTextOfLatestToast() == null; i++) {
            BlockedSmsDeleteTest.settle();
        }
        assertEquals(activity.getString(R.string.msg_sms_sent), ShadowToast.getTextOfLatestToast());
    }
}
