package com.bratavio.platform.browser;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.bratavio.platform.R;
import com.bratavio.platform.app.BrataVioApp;
import com.bratavio.platform.components.tablet.activities.ScrWebSecuritySettings;
import com.bratavio.platform.engine.ScanEngine;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileWriter;

/**
 * The tablet's parental control page while web security runs: with parental control switched on
 * and "Social networking" ticked, a site the engine's category file puts in that category is
 * blocked, and a site of an unticked category passes.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "xlarge-land")
public class ParentalCategoryTest {

    @Test
    public void tickedCategoryIsBlockedOnceParentalControlIsOn() throws Exception {
        WebSecurityScanTest.installChrome();
        File engine = new File(ScanEngine.getEngineDir());
        engine.mkdirs();
        FileWriter database = new FileWriter(new File(engine, "wscategories.dat"));
        database.write("friends.example 33\ncasino.example 2\n");
        database.close();
        BrataVioApp.getInstance().getActivityTracker().enableFeature(8);
        WebSecurityService.getInstance().waitForInit();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ScrWebSecuritySettings.class)
                .putExtra("FragmentId", 1);
        Activity page = Robolectric.buildActivity(ScrWebSecuritySettings.class, intent).setup().get();
        ListView categories = (ListView) page.findViewById(R.id.lv_blocked_categories);
        for (int i = 0; i < 500 && categories.getChildCount() == 0; i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper(20, java.util.concurrent.TimeUnit.MILLISECONDS);
        }

        ((CheckBox) page.findViewById(R.id.cb_enable_parental_ctrl)).performClick();
        for (int i = 0; i < categories.getChildCount(); i++) {
            View row = categories.getChildAt(i);
            if ("Social networking".equals(((TextView) row.findViewById(R.id.tv_category_name)).getText().toString())) {
                categories.performItemClick(row, i, i);
            }
        }
        assertTrue(RestrictWebsitesSwitchTest.blocked("http://www.friends.example/wall"));
        assertFalse(RestrictWebsitesSwitchTest.blocked("http://casino.example/play"));
    }
}
