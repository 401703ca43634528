package com.bratavio.platform.privacy;

import static com.bratavio.platform.privacy.PrivateContactDetailsTest.findInDialogs;
import static com.bratavio.platform.privacy.PrivateContactDetailsTest.waitFor;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.bratavio.platform.R;
import com.bratavio.platform.components.phone.activities.ScrDndHome;
import com.bratavio.platform.components.phone.activities.dialogs.SessionFlags;
import com.bratavio.platform.database.PrivateContactsDatabase;
import com.bratavio.platform.dnd.DndSettings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/**
 * Private contacts, Add, "From contacts": two of three ticked contacts, the add button and the
 * options dialog's OK put both numbers in the private list, close the progress boxes and bring
 * the user back to the private contacts list, which shows them.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class PrivateImportFromContactsTest {

    /** The phone's contacts: lookup key, name and one number each. */
    public static class PhoneContacts extends ContentProvider {
        static final String[][] CONTACTS = { { "1", "Ann", "5551001" }, { "2", "Bob", "5551002" },
                { "3", "Cid", "5551003" } };

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            String table = uri.getPathSegments().get(0);
            MatrixCursor cursor = new MatrixCursor(projection);
            for (String[] c : CONTACTS) {
                boolean match = table.equals("phone_lookup") ? c[2].equals(uri.getLastPathSegment())
                        : args == null || c[0].equals(args[args.length - 1]);
                if (match) {
                    Object[] row = new Object[projection.length];
                    for (int i = 0; i < row.length; i++) {
                        String col = projection[i];
                        row[i] = col.equals("display_name") ? c[1] : col.equals("data1") ? c[2]
                                : col.equals("lookup") || col.equals("_id") ? c[0] : null;
                    }
                    cursor.addRow(row);
                }
            }
            return cursor;
        }

        @Override public boolean onCreate() { return true; }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String selection, String[] args) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }

    @Test
    public void twoTickedContactsJoinThePrivateList() throws Exception {
        DndSettings.setDndEnabled(true, 1);
        PrivacySettings.getInstance().setPrivacyEnabled(true);
        Robolectric.setupContentProvider(PhoneContacts.class, ContactsContract.AUTHORITY);
        Intent intent = new Intent().putExtra("fragmentclass", SessionFlags.class.getName());
        Activity screen = Robolectric.buildActivity(ScrDndHome.class, intent).setup().get();

        screen.findViewById(R.id.btnAddPrivateContact).performClick();
        pick(R.string.phone_lbl_dnd_block_menu_contact_list_title);
        ListView contacts = (ListView) screen.findViewById(R.id.lvContactList);
        waitFor(() -> contacts.getAdapter() != null && contacts.getChildCount() == 3);
        contacts.performItemClick(contacts.getChildAt(0), 0, 0);
        contacts.performItemClick(contacts.getChildAt(2), 2, 2);
        addTheTickedTwo(screen, "5551001", "5551003");
    }

    /**
     * Adds the ticked numbers and takes the options dialog's OK: both are stored, the boxes are
     * closed and the private contacts list shows the two.
     */
    static void addTheTickedTwo(Activity screen, String first, String second) throws InterruptedException {
        screen.findViewById(R.id.btnAddToPrivateContactsList).performClick();
        waitFor(() -> findInDialogs(screen) != null);
        findInDialogs(screen).performClick();

        waitFor(() -> PrivateContactsDatabase.existsByPhoneNumber(first)
                && PrivateContactsDatabase.existsByPhoneNumber(second));
        waitFor(() -> screen.findViewById(R.id.lvPrivateContacts) != null
                && ((ListView) screen.findViewById(R.id.lvPrivateContacts)).getChildCount() == 2);
        assertNull(screen.getFragmentManager().findFragmentByTag("dialog"));
    }

    /** Picks the Add menu's entry of the given title. */
    static void pick(int title) {
        Dialog menu = ShadowDialog.getLatestDialog();
        assertNotNull(menu);
        ListView options = (ListView) find(menu.getWindow().getDecorView(), ListView.class);
        ShadowLooper.idleMainLooper();
        String text = menu.getContext().getString(title);
        for (int i = 0; i < options.getChildCount(); i++) {
            TextView entry = (TextView) options.getChildAt(i).findViewById(android.R.id.text1);
            if (text.equals(entry.getText().toString())) {
                options.performItemClick(options.getChildAt(i), i, i);
                ShadowLooper.idleMainLooper();
                return;
            }
        }
        throw new AssertionError("no menu entry " + text);
    }

    static View find(View v, Class<?> type) {
        if (type.isInstance(v)) {
            return v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = find(((ViewGroup) v).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
