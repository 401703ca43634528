package com.bratavio.platform.components.tablet.activities.fragments;

import static com.bratavio.mobsec.callfilter.CallBlockingTest.ring;
import static com.bratavio.platform.components.tablet.activities.fragments.TabletReportRowTapTest.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;
import android.provider.ContactsContract;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.bratavio.mobsec.StateRegistry;
import com.bratavio.mobsec.core.AtCommandConstants;
import com.bratavio.mobsec.smsfilter.SmsFilter;
import com.bratavio.platform.R;
import com.bratavio.platform.app.BrataVioApp;
import com.bratavio.platform.backup.DeviceStoreProvider;
import com.bratavio.platform.blocklist.BlockedNumberLookup;
import com.bratavio.platform.components.tablet.activities.ScrCallBlockSettings;
import com.bratavio.platform.privacy.PrivateImportFromLogsTest;
import com.bratavio.platform.utils.Preferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The tablet call black list (Call Blocking, Black List) lists the numbers whose calls are blocked:
 * "+" with a typed number and a ticked recent call, "Block SMS" unticked, lists both and rejects
 * their calls, not their SMS; a ticked number removed with "−" and Yes leaves the list and its
 * next call rings. A contact picked from the address book is listed and blocked by its number.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-xlarge-land-mdpi")
public class TabletCallBlackListTest {

    @Test
    public void addedNumbersAreRejectedUntilRemoved() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Preferences.putBoolean("PREF_LICENSE_AGREED", true);
        BrataVioApp.getInstance().getActivityTracker().enableFeature(5);
        SmsFilter.getInstance().enable();
        BlockedNumberLookup.addEntry("", "0655555555", false, true);
        DeviceStoreProvider calls = Robolectric.setupContentProvider(DeviceStoreProvider.class, "call_log");
        PrivateImportFromLogsTest.log(calls, "content://call_log/calls", "number", "0611111111", 1);
        FragmentActivity screen = open(ScrCallBlockSettings.class, CallFragment.FRG_BLACK_LIST.ordinal());

        DialogFragment add = add(screen, "0622222222");
        tap(((ListView) add.getDialog().findViewById(R.id.tablet_contacts_add_to_list_listview)).getChildAt(0)
                .findViewById(R.id.tablet_latest_contact_checkbox1));
        ok(screen, add);
        assertEquals(Arrays.asList("0611111111", "0622222222"), listed(screen));
        for (String number : listed(screen)) {
            assertBlocked(app, number, true, false);
        }

        remove(screen, "0622222222");
        assertEquals(Arrays.asList("0611111111"), listed(screen));
        ring(app, "0622222222");
        assertNull(shadowOf(app).getNextStartedActivity());

        DeviceStoreProvider contacts = Robolectric.setupContentProvider(DeviceStoreProvider.class, ContactsContract.AUTHORITY);
        ContentValues contact = new ContentValues();
        contact.put(ContactsContract.Contacts.DISPLAY_NAME, "Ann");
        Uri picked = contacts.insert(ContactsContract.Contacts.CONTENT_URI, contact);
        ContentValues phone = new ContentValues(contact);
        phone.put(ContactsContract.CommonDataKinds.Phone.NUMBER, "0633333333");
        phone.put(ContactsContract.CommonDataKinds.Phone.TYPE, String.valueOf(ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE));
        contacts.insert(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, phone);
        DialogFragment pick = add(screen, "");
        pick.onActivityResult(0, Activity.RESULT_OK, new Intent().setData(picked));
        ok(screen, pick);
        assertEquals(Arrays.asList("0611111111", "0633333333"), listed(screen));
        assertBlocked(app, "0633333333", true, false);
    }

    /** The screen opened at the page of its settings list's row, as the "FragmentId" extra picks it. */
    static FragmentActivity open(Class<? extends FragmentActivity> screen, int row) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen).putExtra("FragmentId", row);
        FragmentActivity activity = Robolectric.buildActivity(screen, intent).setup().get();
        ShadowLooper.idleMainLooper();
        return activity;
    }

    /** "+" on the list page, then the number typed in the add dialog, which is returned. */
    static DialogFragment add(FragmentActivity screen, String typed) {
        tap(screen.findViewById(R.id.ivAdd));
        DialogFragment add = (DialogFragment) screen.getSupportFragmentManager().findFragmentByTag("DlgFrgContactSelector");
        ((EditText) add.getDialog().findViewById(R.id.tablet_contacts_add_to_list_text)).setText(typed);
        return add;
    }

    /** OK in the add dialog: the dialog closes. */
    static void ok(FragmentActivity screen, DialogFragment add) {
        tap(add.getDialog().findViewById(R.id.tablet_contacts_add_to_list_btnOk));
        assertNull(screen.getSupportFragmentManager().findFragmentByTag("DlgFrgContactSelector"));
    }

    /** The numbers the list page shows, sorted. */
    static List<String> listed(FragmentActivity screen) {
        ListView list = screen.findViewById(R.id.lvContactList);
        List<String> numbers = new ArrayList<String>();
        for (int i = 0; i < list.getChildCount(); i++) {
            numbers.add(((TextView) list.getChildAt(i).findViewById(R.id.tv_contact_list_entry)).getText().toString());
        }
        numbers.sort(null);
        return numbers;
    }

    /** Whether the number's call is rejected and its SMS blocked (1) rather than passed (2). */
    static void assertBlocked(Application app, String number, boolean call, boolean sms) {
        shadowOf(app).clearNextStartedActivities();
        ring(app, number);
        assertEquals(call, shadowOf(app).getNextStartedActivity() != null);
        assertEquals(sms ? 1 : 2, StateRegistry.getInstance().notifyListeners(1, new AtCommandConstants(number, "hello", -1)));
    }

    /** Ticks the number's row, then "−" and Yes. */
    static void remove(FragmentActivity screen, String number) {
        ListView list = screen.findViewById(R.id.lvContactList);
        for (int i = 0; i < list.getChildCount(); i++) {
            if (number.equals(((TextView) list.getChildAt(i).findViewById(R.id.tv_contact_list_entry)).getText().toString())) {
                tap(list.getChildAt(i));
            }
        }
        tap(screen.findViewById(R.id.ivDeleteContact));
        DialogFragment confirm = (DialogFragment) screen.getSupportFragmentManager().findFragmentByTag("DlgFrgConfirmation");
        tap(confirm.getDialog().findViewById(R.id.btn_ok));
    }
}
