package com.bratavio.platform.components.phone.activities;

import static com.bratavio.mobsec.scan.ScanFixtures.EICAR;
import static com.bratavio.mobsec.scan.ScanFixtures.storage;
import static com.bratavio.mobsec.scan.ScanFixtures.write;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Environment;

import com.bratavio.mobsec.scan.ScanFixtures;
import com.bratavio.mobsec.scan.ScanQueueManager;
import com.bratavio.platform.R;
import com.bratavio.platform.components.phone.activities.dialogs.ScanCustomFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * "Scan memory card only" from the phone's custom scan menu: with no card it only says so and
 * queues nothing; with the card in, the EICAR file on it is found.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class MemoryCardScanTest {

    @Test
    public void memoryCardScanNeedsTheCardAndScansIt() throws Exception {
        ScanFixtures.startEngine();
        File infected = write(storage("Download"), "eicar.com", EICAR);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ScrScanHome.class)
                .putExtra("fragmentclass", ScanCustomFragment.class.getName());
        ScrScanHome screen = Robolectric.buildActivity(ScrScanHome.class, intent).setup().get();

        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
        screen.findViewById(R.id.llScanMemoryCardOnly).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("No memory card is available to scan.", ShadowToast.getTextOfLatestToast());
        assertTrue(ScanQueueManager.isIdle());
        assertTrue(ScanQueueManager.getInstance().pendingScans.isEmpty());
        assertTrue(infected.exists());

        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        CountDownLatch finished = ScanFixtures.scanFinished();
        screen.findViewById(R.id.llScanMemoryCardOnly).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(finished.await(20, TimeUnit.SECONDS));
        ScanQueueManager queue = ScanQueueManager.getInstance();
        assertEquals(3, queue.eventType);
        assertEquals(1, queue.getThreatCount());
        assertFalse(infected.exists());
    }
}
