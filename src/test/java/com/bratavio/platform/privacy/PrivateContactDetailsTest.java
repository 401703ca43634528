package com.bratavio.platform.privacy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.bratavio.mobsec.ScanConfigBundle;
import com.bratavio.platform.R;
import com.bratavio.platform.components.phone.activities.ScrDndHome;
import com.bratavio.platform.components.phone.activities.dialogs.PrivateDetailsFragment;
import com.bratavio.platform.components.phone.activities.dialogs.SessionFlags;
import com.bratavio.platform.database.PrivateContactsDatabase;
import com.bratavio.platform.database.SmsDatabase;
import com.bratavio.platform.dnd.DndSettings;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

/**
 * Privacy protection's private contacts: a row of the list (SessionFlags) opens the contact's
 * details (PrivateDetailsFragment) with its number, its count line and its private messages tab;
 * the details' delete takes the contact off the private list with its private messages
 * (ImportTask3). DND and privacy protection are switched on the way the feature manager does once
 * licensed; the screens are opened directly, as the list opens them (their activity's licence
 * gate still closes them on an unlicensed install).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class PrivateContactDetailsTest {

    @Before
    public void privateContactWithOneMessage() {
        DndSettings.setDndEnabled(true, 1);
        PrivacySettings.getInstance().setPrivacyEnabled(true);
        PrivateContactsDatabase.insertContact(
                new ScanConfigBundle("u1", "5551234", "Ann", false, null).detailedRecord);
        SmsDatabase.insertMessage(new ScanConfigBundle("u1", "5551234", 1, false,
                System.currentTimeMillis(), 0, "see you at noon").primaryRecord);
    }

    @Test
    public void listRowOpensDetailsAndDeleteTakesContactOffTheList() throws Exception {
        Intent listIntent = new Intent().putExtra("fragmentclass", SessionFlags.class.getName());
        Activity list = Robolectric.buildActivity(ScrDndHome.class, listIntent).setup().get();
        ListView contacts = (ListView) list.findViewById(R.id.lvPrivateContacts);
        waitFor(() -> contacts.getAdapter().getCount() == 1);
        View row = contacts.getAdapter().getView(0, null, contacts);
        row.findViewById(R.id.rlPrivateContactssListItem).performClick();

        Intent detailsIntent = shadowOf(list).getNextStartedActivity();
        assertEquals(PrivateDetailsFragment.class.getName(), detailsIntent.getStringExtra("fragmentclass"));
        Activity details = Robolectric.buildActivity(ScrDndHome.class, detailsIntent).setup().get();
        ShadowLooper.idleMainLooper();
        assertEquals("5551234", ((TextView) details.findViewById(R.id.tvPrivateNo)).getText().toString());
        assertEquals("1 messages",
                ((TextView) details.findViewById(R.id.tvPrivateCallsSmsCount)).getText().toString());
        ListView messages = (ListView) details.findViewById(R.id.lvPrivateSmsList);
        waitFor(() -> messages.getAdapter() != null && messages.getAdapter().getCount() == 1);
        assertTrue(messages.getAdapter().getItem(0).toString().contains("see you at noon"));

        details.findViewById(R.id.flDeleteCustom).performClick();
        ShadowLooper.idleMainLooper();
        View ok = details.getWindow().getDecorView().getRootView().findViewById(R.id.btnOk);
        if (ok == null) {
            ok = findInDialogs(details);
        }
        assertNotNull(ok);
        ok.performClick();
        waitFor(() -> !PrivateContactsDatabase.existsByUid("u1"));
        assertFalse(SmsDatabase.existsByUid("u1"));
    }

    static View findInDialogs(Activity activity) {
        for (android.app.Fragment f : activity.getFragmentManager().getFragments()) {
            View found = search(f);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static View search(android.app.Fragment f) {
        if (f instanceof android.app.DialogFragment && ((android.app.DialogFragment) f).getDialog() != null) {
            View v = ((android.app.DialogFragment) f).getDialog().findViewById(R.id.btnOk);
            if (v != null) {
                return v;
            }
        }
        for (android.app.Fragment child : f.getChildFragmentManager().getFragments()) {
            View v = search(child);
            if (v != null) {
                return v;
            }
        }
        return null;
    }

    static void waitFor(java.util.function.BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
        assertTrue(done.getAsBoolean());
    }
}
