package com.bratavio.platform.components.phone;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.database.MatrixCursor;
import android.os.BatteryManager;
import android.provider.MediaStore;
import android.widget.TextView;

import com.bratavio.platform.R;
import com.bratavio.platform.backup.DeviceStoreProvider;
import com.bratavio.platform.components.phone.activities.ScrSecureDataHome;
import com.bratavio.platform.components.phone.activities.dialogs.BackupDataFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

/**
 * The backup screen's storage check brings the device's media sizes and file counts: two pictures
 * of 1 MB each show as 2 MB, and choosing pictures counts their 2 files in the total.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class BackupMediaCountTest {

    /** The media store with two pictures of 1 MB; no music and no videos. */
    public static class MediaStoreProvider extends DeviceStoreProvider {
        @Override
        public android.database.Cursor query(android.net.Uri uri, String[] projection, String selection,
                String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(new String[] { MediaStore.MediaColumns.SIZE });
            if (uri.equals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI)) {
                cursor.addRow(new Object[] { 1024L * 1024L });
                cursor.addRow(new Object[] { 1024L * 1024L });
            }
            return cursor;
        }
    }

    @Test
    public void storageCheckShowsPictureSizeAndCount() throws Exception {
        Robolectric.setupContentProvider(MediaStoreProvider.class, MediaStore.AUTHORITY);
        // The battery state a device always has (a sticky broadcast).
        RuntimeEnvironment.getApplication().sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, 80).putExtra(BatteryManager.EXTRA_SCALE, 100));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ScrSecureDataHome.class)
                .putExtra("fragmentclass", BackupDataFragment.class.getName());
        Activity activity = Robolectric.buildActivity(ScrSecureDataHome.class, intent).setup().get();
        TextView pictures = activity.findViewById(R.id.tvSizePictures);
        for (int i = 0; i < 400 && !pictures.getText().toString().contains("MB"); i++) {
            Thread.sleep(25);
            ShadowLooper.idleMainLooper();
        }
        assertEquals("2.00 MB", pictures.getText().toString());

        activity.findViewById(R.id.viewPictures).performClick();
        assertEquals(activity.getString(R.string.phone_lbl_sd_files, 2),
                ((TextView) activity.findViewById(R.id.tvTotalFiles)).getText().toString());
    }
}
