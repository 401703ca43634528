package com.bratavio.platform.browser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.bratavio.platform.R;
import com.bratavio.platform.components.phone.activities.ScrDndHome;
import com.bratavio.platform.components.phone.activities.dialogs.BlockedUrlsFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/**
 * Web protection's blocked-site list, on the screen the dashboard's web menu opens (ScrDndHome with
 * BlockedUrlsFragment; the menu itself is licence-gated on a fresh install, so the screen is opened
 * as the menu opens it): a site typed and added goes into the restriction list that is handed to
 * the web security engine and shows in the list; adding it again is refused with the app's message.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class BlockedSiteListTest {

    @Test
    public void addedSiteIsBlockedAndAddingItAgainIsRefused() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ScrDndHome.class)
                .putExtra("fragmentclass", BlockedUrlsFragment.class.getName());
        Activity screen = Robolectric.buildActivity(ScrDndHome.class, intent).setup().get();
        ShadowLooper.idleMainLooper();
        ListView list = (ListView) screen.findViewById(R.id.lvBlockedUrls);
        assertEquals(0, list.getAdapter().getCount());

        add(screen, list, "www.badsite.example");
        assertTrue(WebRestrictionList.getInstance().contains("www.badsite.example"));
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("www.badsite.example", list.getAdapter().getItem(0));

        add(screen, list, "www.badsite.example");
        assertEquals(screen.getString(R.string.msg_ws_dlg_add_exists_restricted_websites_list),
                ShadowToast.getTextOfLatestToast());
        assertEquals(1, WebRestrictionList.getInstance().size());
        assertEquals(1, list.getAdapter().getCount());
    }

    /** Types the address and presses the add button, then waits for the list task's answer. */
    private static void add(Activity screen, ListView list, String url) throws InterruptedException {
        int before = list.getAdapter().getCount();
        ShadowToast.reset();
        ((EditText) screen.findViewById(R.id.etUrl)).setText(url);
        assertTrue(screen.findViewById(R.id.ibButtonAdd).isEnabled());
        screen.findViewById(R.id.ibButtonAdd).performClick();
        for (int i = 0; i < 500 && list.getAdapter().getCount() == before
                && ShadowToast.getLatestToast() == null; i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
    }
}
