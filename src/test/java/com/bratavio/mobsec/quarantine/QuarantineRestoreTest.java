package com.bratavio.mobsec.quarantine;

import static com.bratavio.mobsec.scan.ScanFixtures.EICAR;
import static com.bratavio.mobsec.scan.ScanFixtures.storage;
import static com.bratavio.mobsec.scan.ScanFixtures.write;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Environment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.nio.file.Files;

/**
 * The rule a restore rests on: the quarantined file goes back only when the memory card has room
 * for its size (flag 1 otherwise); restored, it has its content and time back and leaves the
 * quarantine.
 */
@RunWith(RobolectricTestRunner.class)
public class QuarantineRestoreTest {

    @Test
    public void restoreNeedsRoomForTheFile() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        File root = Environment.getExternalStorageDirectory();
        ShadowStatFs.registerStats(root, 1000, 1000, 1000);
        File infected = write(storage("Download"), "eicar.com", EICAR);
        infected.setLastModified(1700000000000L);
        QuarantineManager quarantine = QuarantineManager.getInstance();
        QuarantineResult quarantined = quarantine.quarantineFile(infected.getPath(), 1, "EICAR-Test-File");
        assertEquals(1, quarantined.status);
        assertTrue(infected.delete());

        // a full card: no room for the file
        ShadowStatFs.registerStats(root, 1000, 0, 0);
        QuarantineResult refused = quarantine.restoreFile(quarantined.record);
        assertEquals(0, refused.status);
        assertEquals(1, refused.flags & 1);
        assertFalse(infected.exists());

        // one free block (4096 bytes) holds it
        ShadowStatFs.registerStats(root, 1000, 1, 1);
        QuarantineResult restored = quarantine.restoreFile(quarantined.record);
        assertEquals(1, restored.status);
        assertEquals(EICAR, new String(Files.readAllBytes(infected.toPath()), "ISO-8859-1"));
        assertEquals(1700000000000L, infected.lastModified());
        assertEquals(0, quarantine.listQuarantined().length);
    }
}
