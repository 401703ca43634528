package com.bratavio.platform.components.phone.activities.dialogs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.ListView;

import com.bratavio.platform.R;
import com.bratavio.platform.components.phone.activities.ScrSettingsHome;
import com.bratavio.platform.utils.Preferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

/**
 * The phone's scan settings list "Excluded apps" and "Excluded files and folders", and each row opens its screen;
 * Cancel in the excluded files' folder picker returns to that screen.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class ScanSettingsExclusionsTest {

    @Test
    public void scanSettingsOpenTheExcludedAppsAndFiles() {
        Preferences.putBoolean("PREF_LICENSE_AGREED", true);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ScrSettingsHome.class)
                .putExtra("fragmentclass", ScanSettingsFragment.class.getName());
        ScrSettingsHome settings = Robolectric.buildActivity(ScrSettingsHome.class, intent).setup().get();

        assertEquals("Excluded apps", tap(settings, 2));
        assertTrue(settings.getSupportFragmentManager().findFragmentById(R.id.flContentFrame) instanceof ExcludedAppsFragment);
        settings.getSupportFragmentManager().popBackStackImmediate(); // back to the scan settings
        assertEquals("Excluded files and folders", tap(settings, 3));
        assertTrue(settings.getSupportFragmentManager().findFragmentById(R.id.flContentFrame) instanceof ExcludedFilesFragment);

        // its folder picker opens as a page, and Cancel returns to the list
        settings.findViewById(R.id.btnAddFilesNFolders).performClick();
        ShadowLooper.idleMainLooper();
        settings.findViewById(R.id.btnCancel).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(settings.getSupportFragmentManager().findFragmentById(R.id.flContentFrame) instanceof ExcludedFilesFragment);
    }

    /** Taps the scan settings row at position and answers its label. */
    private static Object tap(ScrSettingsHome settings, int position) {
        ListView rows = settings.findViewById(R.id.lvScanSettings);
        Object label = rows.getAdapter().getItem(position);
        rows.performItemClick(null, position, position);
        ShadowLooper.idleMainLooper();
        return label;
    }
}
