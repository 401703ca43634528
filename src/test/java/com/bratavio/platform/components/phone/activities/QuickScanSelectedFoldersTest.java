package com.bratavio.platform.components.phone.activities;

import static com.bratavio.mobsec.scan.ScanFixtures.EICAR;
import static com.bratavio.mobsec.scan.ScanFixtures.storage;
import static com.bratavio.mobsec.scan.ScanFixtures.write;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.bratavio.mobsec.scan.ScanFixtures;
import com.bratavio.platform.R;
import com.bratavio.platform.components.phone.activities.dialogs.PhoneDashboardFragment;
import com.bratavio.platform.components.phone.activities.dialogs.ScanSettingsFragment;
import com.bratavio.platform.engine.FolderListStore;
import com.bratavio.platform.utils.Preferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * Quick scan type "Selected folders" with two folders picked (the picker's OK returns to the
 * chooser), saved; the dashboard's quick scan then finds the EICAR file in each, and only there.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class QuickScanSelectedFoldersTest {

    @Test
    public void quickScanScansTheSavedFolders() throws Exception {
        Preferences.putBoolean("PREF_LICENSE_AGREED", true);
        ScanFixtures.startEngine();
        File first = write(storage("Download"), "eicar.com", EICAR);
        File second = write(storage("Music"), "song.com", EICAR);
        write(storage("DCIM"), "other.com", EICAR);
        FolderListStore.getInstance().setFolders(new ArrayList<>(Arrays.asList(first.getParent(), second.getParent())));

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ScrSettingsHome.class)
                .putExtra("fragmentclass", ScanSettingsFragment.class.getName());
        ScrSettingsHome settings = Robolectric.buildActivity(ScrSettingsHome.class, intent).setup().get();
        // Quick scan type -> Selected folders: the picker (a page) shows the folders picked before; OK, Save
        ((ListView) settings.findViewById(R.id.lvScanSettings)).performItemClick(null, 0, 0);
        ShadowLooper.idleMainLooper();
        settings.findViewById(R.id.rlScanSelectedFolders).performClick();
        ShadowLooper.idleMainLooper();
        settings.findViewById(R.id.btnScan).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(((RadioButton) settings.findViewById(R.id.rbCustomFolderScan)).isChecked());
        settings.findViewById(R.id.btnSave).performClick();
        // Save calls goBack, which skips a finishing activity (this unactivated build finishes its settings); Back here
        settings.getSupportFragmentManager().popBackStackImmediate();
        ShadowLooper.idleMainLooper();

        ScrPhoneDashboardHome dashboard = Robolectric.buildActivity(ScrPhoneDashboardHome.class).setup().get();
        ShadowLooper.idleMainLooper();
        while (shadowOf(dashboard).getNextStartedActivity() != null) { }
        // what the dashboard's scan menu does when "Quick scan" is picked
        ((PhoneDashboardFragment) dashboard.getSupportFragmentManager().findFragmentByTag("TAG_FRG_DASHBOARD")).handleMenuSelection(1001, 5);
        CountDownLatch finished = ScanFixtures.scanFinished();
        ScrScanHome scan = Robolectric.buildActivity(ScrScanHome.class, shadowOf(dashboard).getNextStartedActivity()).setup().get();
        ShadowLooper.idleMainLooper();
        assertTrue(finished.await(20, TimeUnit.SECONDS));
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);

        assertEquals("Scan finished. Threats found: 2",
                ((TextView) scan.findViewById(R.id.tvScanStatus)).getText().toString());
        assertFalse(first.exists());
        assertFalse(second.exists());
    }
}
