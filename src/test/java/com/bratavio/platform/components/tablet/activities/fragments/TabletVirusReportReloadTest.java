package com.bratavio.platform.components.tablet.activities.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.ListView;

import com.bratavio.platform.R;
import com.bratavio.platform.components.tablet.activities.ScrReports;
import com.bratavio.platform.threat.VirusEvent;
import com.bratavio.platform.threat.VirusReportStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/**
 * The tablet's virus protection reports: all reports ticked with "select all", then a new report
 * comes in and the list reloads with nothing ticked, so Delete asks for a selection instead of
 * confirming a deletion of reports that are no longer ticked.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "xlarge-land")
public class TabletVirusReportReloadTest {

    @Test
    public void aReloadClearsTheSelectAllTicks() {
        long now = System.currentTimeMillis();
        VirusReportStore.getInstance().onAlert(new VirusEvent(now, 3, "EICAR-Test-File", "/sdcard/Download/a.com", 1, 0));
        Intent virusReports = new Intent(RuntimeEnvironment.getApplication(), ScrReports.class).putExtra("FragmentId", 1);
        ScrReports screen = Robolectric.buildActivity(ScrReports.class, virusReports).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        CheckBox selectAll = screen.findViewById(R.id.cbSelectAll);
        selectAll.performClick();

        VirusReportStore.getInstance().onAlert(new VirusEvent(now + 1000, 3, "EICAR-Test-File", "/sdcard/Download/b.com", 1, 0));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, ((ListView) screen.findViewById(R.id.lvReportList)).getAdapter().getCount());
        assertFalse(selectAll.isChecked());

        screen.findViewById(R.id.ivDelete).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(screen.getSupportFragmentManager().findFragmentByTag("DlgFrgConfirmation"));
        assertEquals(screen.getString(R.string.msg_error_select_one_report), ShadowToast.getTextOfLatestToast());
    }
}
