package com.bratavio.platform.antitheft;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.bratavio.mobsec.StateRegistry;
import com.bratavio.mobsec.antitheft.AntitheftSettings;
import com.bratavio.mobsec.core.AtCommandConstants;
import com.bratavio.mobsec.smsfilter.SmsFilter;
import com.bratavio.platform.keywords.KeywordBlockList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * An alternate number saved in the anti-theft settings while reporting is off is trusted at once:
 * the SMS filter lets its messages through, while the same text from another number is blocked.
 */
@RunWith(RobolectricTestRunner.class)
public class AlternateNumberTest {

    @Test
    public void alternateNumberSavedWithReportingOffIsTrusted() {
        assertFalse(AntitheftSettings.getInstance().isReportingEnabled());
        new AntiTheftController().setPendingPhoneNumber("+15550009999");
        new KeywordBlockList().keywordTable.add("locate");
        SmsFilter.getInstance().enable();

        assertTrue(AntitheftSettings.getInstance().isTrustedNumber("+15550009999"));
        assertEquals(3, StateRegistry.getInstance().notifyListeners(1,
                new AtCommandConstants("+15550009999", "locate 2468", -1)));
        assertEquals(1, StateRegistry.getInstance().notifyListeners(1,
                new AtCommandConstants("+15550001234", "locate 2468", -1)));
    }
}
