package com.bratavio.platform.components.receivers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static com.bratavio.platform.components.receivers.PushCommandTest.push;
import static com.bratavio.platform.components.receivers.PushCommandTest.waitFor;

import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.provider.ContactsContract;

import com.bratavio.miscapi.LinkInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.server.AntiTheftServerStandIn;

/**
 * A wipe command delivered as a push message erases the personal data (here an SMS in the phone's
 * SMS store, and the card of a private contact, the phone's only contact, kept beside its photo)
 * and answers the anti-theft server that the whole wipe was done.
 */
@RunWith(RobolectricTestRunner.class)
public class PushWipeCommandTest {

    @Test
    public void wipePushCommandErasesTheSmsAndReportsBack() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AntiTheftServerStandIn server = new AntiTheftServerStandIn().start(0);
        try {
            PreferenceManager.getDefaultSharedPreferences(app).edit()
                    .putString(LinkInfo.PREF_SERVER_URL, server.getUrl()).commit();
            Robolectric.setupContentProvider(SmsStore.class, "sms");
            Robolectric.setupContentProvider(SmsStore.class, ContactsContract.AUTHORITY);
            ContentValues sms = new ContentValues();
            sms.put("address", "+15550100");
            sms.put("body", "private");
            app.getContentResolver().insert(Uri.parse("content://sms"), sms);
            File cards = new File(app.getFilesDir(), "pContactVcf");
            cards.mkdir();
            File card = new File(cards, "contact1.vcf");
            assertTrue(card.createNewFile());
            assertTrue(new File(cards, "contact1.PNG").createNewFile());

            push(app, "{\"command\":\"wipe\",\"requestToken\":\"token-wipe\"}");
            waitFor(server, "token-wipe", 2);
            Cursor left = app.getContentResolver().query(Uri.parse("content://sms"), null, null, null, null);
            assertEquals(0, left.getCount());
            assertFalse(card.exists());
            String requests = server.getRequests().toString();
            assertTrue(requests, requests.contains("Remote data wipe"));
            assertTrue(requests, requests.contains("\"resultCode\":100"));
        } finally {
            server.stop();
        }
    }

    /** The phone's SMS store: rows kept in memory, deleted all at once. */
    public static final class SmsStore extends ContentProvider {
        private final List<ContentValues> rows = new ArrayList<>();

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(new String[] {"address", "body"});
            for (ContentValues row : rows) {
                cursor.addRow(new Object[] {row.get("address"), row.get("body")});
            }
            return cursor;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            rows.add(values);
            return Uri.withAppendedPath(uri, String.valueOf(rows.size()));
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            int count = rows.size();
            rows.clear();
            return count;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }
    }
}
