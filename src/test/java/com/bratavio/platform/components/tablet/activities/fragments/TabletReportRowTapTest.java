package com.bratavio.platform.components.tablet.activities.fragments;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;

import com.bratavio.platform.R;
import com.bratavio.platform.components.tablet.activities.ScrSmsSettings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;

/**
 * A finger's tap on a row of the tablet's SMS block report opens the message's details; a tap on
 * the row's box ticks it for deleting and opens nothing.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-xlarge-land-mdpi")
public class TabletReportRowTapTest {

    @Test
    public void tapOnARowOpensItsDetailsAndTheBoxStillTicks() throws Exception {
        ScrSmsSettings activity = TabletForwardSmsTest.openReportOfOneBlockedSms();
        ListView report = activity.findViewById(R.id.lvSmsBlockReportList);

        tap(report.getChildAt(0).findViewById(R.id.cb_select));
        assertTrue(((CheckBox) report.getChildAt(0).findViewById(R.id.cb_select)).isChecked());
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("DlgFrgSmsBlockingMoveToInbox"));

        tap(report.getChildAt(0).findViewById(R.id.tv_details));
        assertNotNull(activity.getSupportFragmentManager().findFragmentByTag("DlgFrgSmsBlockingMoveToInbox"));
    }

    /** A finger's tap on the middle of view: down and up delivered to its window, as the touch screen does. */
    public static void tap(View view) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        float x = at[0] + view.getWidth() / 2f, y = at[1] + view.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        view.getRootView().dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        view.getRootView().dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }
}
