package com.bratavio.platform.browser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import com.bratavio.platform.R;
import com.bratavio.platform.components.phone.activities.ScrDndHome;
import com.bratavio.platform.components.phone.activities.dialogs.BlockedUrlsFragment;
import com.bratavio.websec.WSResult;
import com.bratavio.websec.WSWebSec;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.function.BooleanSupplier;

/**
 * The phone blocked-sites list: a row's remove button takes the site off the restriction list and
 * out of the web security engine's list, so it is let through and stays gone when the screen
 * reopens; the "URL removed" bar's undo puts it back.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class BlockedSiteRemoveTest {

    @Test
    public void removedSiteIsGoneAndUndoPutsItBack() throws Exception {
        WebSecurityService.getInstance().setRestrictWebsites(true);
        WebRestrictionList.getInstance().add("www.badsite.example");
        WebRestrictionList.getInstance().add("www.other.example");
        assertEquals(WSWebSec.RESULT_RESTRICTED_SITE, scan("http://www.badsite.example/"));

        Activity screen = open();
        ListView list = (ListView) screen.findViewById(R.id.lvBlockedUrls);
        assertEquals("www.badsite.example", list.getAdapter().getItem(0));
        list.getAdapter().getView(0, null, list).findViewById(R.id.flDeleteBlNum).performClick();
        waitFor(() -> !WebRestrictionList.getInstance().contains("www.badsite.example"));
        assertTrue(WebRestrictionList.getInstance().contains("www.other.example"));
        assertNotEquals(WSWebSec.RESULT_RESTRICTED_SITE, scan("http://www.badsite.example/"));

        ListView reopened = (ListView) open().findViewById(R.id.lvBlockedUrls);
        assertEquals(1, reopened.getAdapter().getCount());
        assertEquals("www.other.example", reopened.getAdapter().getItem(0));

        screen.getWindow().getDecorView().findViewById(R.id.btnMessageBarAction).performClick();
        waitFor(() -> list.getAdapter().getCount() == 2);
        assertTrue(WebRestrictionList.getInstance().contains("www.badsite.example"));
        assertEquals(WSWebSec.RESULT_RESTRICTED_SITE, scan("http://www.badsite.example/"));
    }

    private static Activity open() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ScrDndHome.class)
                .putExtra("fragmentclass", BlockedUrlsFragment.class.getName());
        Activity screen = Robolectric.buildActivity(ScrDndHome.class, intent).setup().get();
        ShadowLooper.idleMainLooper();
        return screen;
    }

    private static int scan(String url) {
        WSResult result = new WSResult();
        WebSecurityService.getInstance().webSec.WSScanURL(url, result, null, null, null);
        return result.iResultCode;
    }

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
        assertTrue(done.getAsBoolean());
    }
}
