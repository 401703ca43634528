package com.bratavio.platform.browser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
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
 * restart of the service.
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
        Activity page = Robolectric.buildActivity(ScrWebSecuritySettings.class, intent).setup().get();
        ShadowLooper.idleMainLooper();
        CheckBox restrict = (CheckBox) page.findViewById(R.id.cb_restrict_websites);
        assertFalse(restrict.isChecked());
        assertFalse(blocked("http://www.badsite.example/index.html"));

        restrict.performClick();
        assertTrue(blocked("http://www.badsite.example/index.html"));
        assertFalse(blocked("http://goodsite.example/"));

        restrict.performClick();
        assertFalse(blocked("http://www.badsite.example/index.html"));
    }

    /** A page Chrome shows goes to the web security service the way the browser watch sends it. */
    static boolean blocked(String url) {
        UrlScanRequest request = new UrlScanRequest(url, 1,
                new ComponentName("com.android.chrome", "com.google.android.apps.chrome.Main"));
        return Scheduler.getInstance().notifyListeners(33, request) == 1;
    }
}
