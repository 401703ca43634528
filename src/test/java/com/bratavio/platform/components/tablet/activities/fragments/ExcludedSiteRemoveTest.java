package com.bratavio.platform.components.tablet.activities.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;

import com.bratavio.platform.R;
import com.bratavio.platform.browser.AppSettings;
import com.bratavio.platform.browser.WebsiteListStore;
import com.bratavio.platform.components.tablet.activities.backup.BlockedSite;
import com.bratavio.platform.components.tablet.activities.ScrWebSecuritySettings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.function.BooleanSupplier;

/**
 * The tablet's excluded websites page: a selected site removed with the delete button and its
 * confirmation leaves the excluded list and stays gone when the page reopens; the page's add
 * dialog puts it back.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "xlarge-land")
public class ExcludedSiteRemoveTest {

    @Test
    public void selectedSiteIsRemovedAndCanBeAddedBack() throws Exception {
        AppSettings.getInstance().setBrowsingProtection(true);
        WebsiteListStore.getInstance().addWebsite("www.trusted.example");
        WebsiteListStore.getInstance().addWebsite("www.other.example");

        FragmentActivity page = open();
        ListView list = (ListView) page.findViewById(R.id.lv_blocked_sites);
        assertEquals(2, list.getAdapter().getCount());
        int row = "www.trusted.example".equals(((BlockedSite) list.getAdapter().getItem(0)).url) ? 0 : 1;
        ((CheckBox) list.getAdapter().getView(row, null, list).findViewById(R.id.cb_select_website)).setChecked(true);
        page.findViewById(R.id.ivDeleteSite).performClick();
        ShadowLooper.idleMainLooper();
        DialogFragment confirm = (DialogFragment) page.getSupportFragmentManager().findFragmentByTag("DlgFrgConfirmation");
        confirm.getDialog().findViewById(R.id.btn_ok).performClick();
        waitFor(() -> !WebsiteListStore.getInstance().containsWebsite("www.trusted.example"));
        assertTrue(WebsiteListStore.getInstance().containsWebsite("www.other.example"));

        FragmentActivity reopened = open();
        ListView reopenedList = (ListView) reopened.findViewById(R.id.lv_blocked_sites);
        assertEquals(1, reopenedList.getAdapter().getCount());
        assertEquals("www.other.example", ((BlockedSite) reopenedList.getAdapter().getItem(0)).url);

        reopened.findViewById(R.id.ivAddSite).performClick();
        ShadowLooper.idleMainLooper();
        DialogFragment add = (DialogFragment) reopened.getSupportFragmentManager().findFragmentByTag("AddUrlDialogFragment");
        assertFalse(add.getDialog().findViewById(R.id.btn_save).isEnabled());
        ((EditText) add.getDialog().findViewById(R.id.et_website_url)).setText("www.trusted.example");
        add.getDialog().findViewById(R.id.btn_save).performClick();
        waitFor(() -> reopenedList.getAdapter().getCount() == 2);
        assertTrue(WebsiteListStore.getInstance().containsWebsite("www.trusted.example"));
        assertFalse(reopened.isFinishing());
    }

    private static FragmentActivity open() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ScrWebSecuritySettings.class)
                .putExtra("FragmentId", 3);
        FragmentActivity page = Robolectric.buildActivity(ScrWebSecuritySettings.class, intent).setup().get();
        ShadowLooper.idleMainLooper();
        return page;
    }

    public static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
        assertTrue(done.getAsBoolean());
    }
}
