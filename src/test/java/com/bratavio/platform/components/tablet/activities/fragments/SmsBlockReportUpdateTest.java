package com.bratavio.platform.components.tablet.activities.fragments;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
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

/** A message blocked while the tablet's SMS block report is open shows up in it. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "xlarge-land")
public class SmsBlockReportUpdateTest {

    @Test
    public void messageBlockedWhileOpenIsListed() throws Exception {
        Preferences.putBoolean("PREF_LICENSE_AGREED", true);
        new KeywordBlockList().keywordTable.add("are you");
        SmsFilter.getInstance().enable();
        Activity activity = Robolectric.buildActivity(ScrSmsSettings.class).setup().get();
        BlockedSmsDeleteTest.settle();
        ListView report = activity.findViewById(R.id.lvSmsBlockReportList);
        assertEquals(0, report.getAdapter().getCount());

        BlockedSmsDeleteTest.block(1);
        for (int i = 0; i < 100 && report.getAdapter().getCount() == 0; i++) {
            BlockedSmsDeleteTest.settle();
        }
        assertEquals(1, report.getAdapter().getCount());
    }
}
