package com.bratavio.platform.components.receivers;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.provider.Telephony;

import com.bratavio.mobsec.StateRegistry;
import com.bratavio.mobsec.core.AtCommandConstants;
import com.bratavio.mobsec.smsfilter.SmsFilter;
import com.bratavio.platform.database.DatabaseHelper;
import com.bratavio.platform.keywords.KeywordBlockList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** An incoming SMS with a blocked keyword is blocked and stored; a clean one is let through. */
@RunWith(RobolectricTestRunner.class)
public class SmsBlockingTest {

    // PDU from +31641600986, text "How are you?"
    public static final String PDU = "07911326040000F0040B911346610089F60000208062917314080CC8F71D14969741F977FD07";

    @Test
    public void keywordSmsIsBlockedAndCleanSmsPasses() throws Exception {
        new KeywordBlockList().keywordTable.add("are you");
        SmsFilter.getInstance().enable();

        assertEquals(2, StateRegistry.getInstance().notifyListeners(1, new AtCommandConstants("+15550002222", "hello", -1)));

        Intent sms = new Intent(Telephony.Sms.Intents.SMS_RECEIVED_ACTION);
        sms.putExtra("pdus", new Object[] { hex(PDU) });
        sms.putExtra("format", "3gpp");
        new InSmsMonitor().onReceive(RuntimeEnvironment.getApplication(), sms);
        String[] blocked = null;
        for (int i = 0; i < 100 && (blocked == null || blocked.length == 0); i++) {
            Thread.sleep(50);
            blocked = DatabaseHelper.getBlockedNumbers();
        }
        assertArrayEquals(new String[] { "+31641600986" }, blocked);
    }

    public static byte[] hex(String s) {
        byte[] b = new byte[s.length() / 2];
        for (int i = 0; i < b.length; i++) {
            b[i] = (byte) Integer.parseInt(s.substring(2 * i, 2 * i + 2), 16);
        }
        return b;
    }
}
