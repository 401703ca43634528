package com.bratavio.platform.browser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.ComponentName;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;

import com.bratavio.mobsec.Scheduler;
import com.bratavio.platform.R;
import com.bratavio.platform.app.BrataVioApp;
import com.bratavio.platform.components.tablet.activities.ScrWebSecuritySettings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

/**
 * The tablet's restricted websites page while web security runs: switching "Restrict websites"
 * on blocks a listed site at once, switching it off lets the site through again, without a
 * restart of the service. While it is off the list's controls are greyed and a tap on + does
 * nothing; on, + opens its dialog.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "xlarge-land")
public class RestrictWebsitesSwitchTest {

    @Test
    public void switchBlocksAndReleasesListedSiteAtOnce() throws Exception {
        WebSecurityScanTest.installChrome();
        WebRestrictionList.getInstance().add("badsite.example");
        BrataVioApp.getInstance().getActivityTracker().enableFeature(8);
        WebSecurityService.getInstance().waitForInit();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ScrWebSecuritySettings.class)
                .putExtra("FragmentId", 2);
        FragmentActivity page = Robolectric.buildActivity(ScrWebSecuritySettings.class, intent).setup().get();
        ShadowLooper.idleMainLooper();
        CheckBox restrict = (CheckBox) page.findViewById(R.id.cb_restrict_websites);
        assertFalse(restrict.isChecked());
        assertFalse(blocked("http://www.badsite.example/index.html"));

        restrict.performClick();
        assertTrue(blocked("http://www.badsite.example/index.html"));
        assertFalse(blocked("http://goodsite.example/"));

        restrict.performClick();
        assertFalse(blocked("http://www.badsite.example/index.html"));
        for (int id : new int[] {R.id.ivAddSite, R.id.ivDeleteSite, R.id.cbSelectAllSites, R.id.lv_blocked_sites}) {
            assertFalse(page.findViewById(id).isEnabled());
        }
        tap(page.findViewById(R.id.ivAddSite));
        assertEquals(null, page.getSupportFragmentManager().findFragmentByTag("AddUrlDialogFragment"));

        restrict.performClick();
        assertTrue(page.findViewById(R.id.lv_blocked_sites).isEnabled());
        tap(page.findViewById(R.id.ivAddSite));
        assertTrue(page.getSupportFragmentManager().findFragmentByTag("AddUrlDialogFragment") != null);
    }

    /** A finger's tap: down and up on the view, as the touch screen delivers it. */
    private static void tap(View view) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 1, 1, 0));
        ShadowLooper.idleMainLooper();
    }

    /** A page Chrome shows goes to the web security service the way the browser watch sends it. */
    static boolean blocked(String url) {
        UrlScanRequest request = new UrlScanRequest(url, 1,
                new ComponentName("com.android.chrome", "com.google.android.apps.chrome.Main"));
        return Scheduler.getInstance().notifyListeners(33, request) == 1;
    }
}
