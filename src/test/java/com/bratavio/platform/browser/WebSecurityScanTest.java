package com.bratavio.platform.browser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.net.Uri;

import com.bratavio.platform.R;
import com.bratavio.platform.app.BrataVioApp;
import com.bratavio.platform.backup.DeviceStoreProvider;
import com.bratavio.platform.engine.ScanEngine;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileWriter;

/**
 * Web protection once the web security feature is on (started the way the feature manager starts
 * it once licensed): each page Chrome visits reaches its bookmarks provider, the app rates it with
 * the web security engine and opens the warning page in Chrome for a blocked one. A site on the
 * restricted list is blocked, the same kind of site on the excluded list and an unlisted site are
 * let through, and a site of a blocked parental category is refused with its category.
 */
@RunWith(RobolectricTestRunner.class)
public class WebSecurityScanTest {

    private static final String CHROME = "com.android.chrome";
    private static final Uri BOOKMARKS = Uri.parse("content://com.android.chrome.browser/bookmarks");

    private DeviceStoreProvider chrome;
    private long visitTime = System.currentTimeMillis() - 60000;

    @Test
    public void restrictedAndCategorySitesAreBlockedOthersLetThrough() throws Exception {
        installChrome();
        chrome = Robolectric.setupContentProvider(DeviceStoreProvider.class, "com.android.chrome.browser");
        File engine = new File(ScanEngine.getEngineDir());
        engine.mkdirs();
        FileWriter database = new FileWriter(new File(engine, "wscategories.dat"));
        database.write("casino.example 2\nnews.example 7\n");
        database.close();
        AppSettings.getInstance().setBrowsingProtection(true);
        AppSettings.getInstance().setRestrictWebsites(true);
        AppSettings.getInstance().setRestrictCategory(true);
        WebRestrictionList.getInstance().add("badsite.example");
        WebRestrictionList.getInstance().add("trusted.example");
        WebsiteListStore.getInstance().addWebsite("trusted.example");

        BrataVioApp.getInstance().getActivityTracker().enableFeature(8);
        WebSecurityService.getInstance().waitForInit();
        assertTrue(WebSecurityService.getInstance().setCategory(2, false));

        // excluded, unlisted and rated-but-allowed sites open no warning page; scans run in
        // visit order, so the first page opened belongs to the restricted site
        visit("http://www.trusted.example/home");
        visit("http://unlisted.example/");
        visit("http://news.example/today");
        visit("http://www.badsite.example/index.html");
        Intent warning = nextStartedActivity();
        assertEquals(CHROME, warning.getComponent().getPackageName());
        assertTrue(warning.getDataString(), warning.getDataString().startsWith(
                RuntimeEnvironment.getApplication().getString(R.string.url_ws_forward_pc_list) + "?msg="));
        assertTrue(warning.getDataString().contains("badsite.example"));

        visit("http://casino.example/play");
        warning = nextStartedActivity();
        assertTrue(warning.getDataString(), warning.getDataString().startsWith(
                RuntimeEnvironment.getApplication().getString(R.string.url_ws_forward_pc_category) + "?msg="));
        assertTrue(warning.getDataString().contains("casino.example"));
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    /** Chrome shows the page: its history row reaches the bookmarks provider. */
    private void visit(String url) {
        chrome.clear();
        ContentValues row = new ContentValues();
        row.put("url", url);
        row.put("date", Long.toString(visitTime += 1000));
        row.put("bookmark", 0);
        RuntimeEnvironment.getApplication().getContentResolver().insert(BOOKMARKS, row);
        ShadowLooper.idleMainLooper();
    }

    private static Intent nextStartedActivity() throws InterruptedException {
        for (int i = 0; i < 400; i++) {
            ShadowLooper.idleMainLooper();
            Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (intent != null) {
                return intent;
            }
            Thread.sleep(10);
        }
        throw new AssertionError("no page opened");
    }

    static void installChrome() {
        PackageInfo info = new PackageInfo();
        info.packageName = CHROME;
        info.versionName = "30.0.1599.92";
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = CHROME;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
        ComponentName main = new ComponentName(CHROME, "com.google.android.apps.chrome.Main");
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(main);
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_BROWSABLE);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme("http");
        try {
            shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(main, filter);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
