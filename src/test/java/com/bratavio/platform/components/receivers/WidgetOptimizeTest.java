package com.bratavio.platform.components.receivers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.bratavio.platform.R;
import com.bratavio.platform.app.BrataVioApp;
import com.bratavio.platform.ui.DashboardStatusPresenter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/**
 * The phone widget's memory button on a fresh install: the licence keeps the optimize service
 * closed, so the tap starts no optimization (which would end in an "MB freed" toast) and shows
 * the dashboard's status message instead.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class WidgetOptimizeTest {

    @Test
    public void optimizeTapStaysClosedWithoutActivation() {
        Application context = RuntimeEnvironment.getApplication();
        assertFalse(BrataVioApp.getInstance().getActivityTracker().isServiceGroupEnabled(R.array.service_group_optimize));

        new PhoneWidgetClickReceiver().onReceive(context,
                new Intent("com.bratavio.platform.widgets.phone.action.OPTIMIZE_CLICK"));
        ShadowLooper.idleMainLooper();

        assertEquals(DashboardStatusPresenter.getStatusMessage(), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(context).getNextStartedActivity());
    }
}
