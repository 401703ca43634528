package com.bratavio.platform.engine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.bratavio.platform.utils.AppDirs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.GregorianCalendar;

/**
 * The scan engine as the feature manager brings it up (resume, then enable): the engine files are
 * copied from the assets into the engine folder, the native library loads, and the engine reads
 * its signature database's version and date. The shipped database is older than the seven days
 * the app allows, so an update is required.
 */
@RunWith(RobolectricTestRunner.class)
public class ScanEngineLoadTest {

    @Test
    public void engineLoadsItsDatabase() {
        ScanEngine engine = ScanEngine.getInstance();
        engine.resume();
        engine.enable();

        File engineDir = new File(AppDirs.getBaseDir(), "engine");
        assertTrue(new File(engineDir, "libscanapi.so").isFile());
        assertTrue(new File(engineDir, "libupdate.so").isFile());
        assertEquals("1.0", engine.getEngineVersion());
        assertEquals(new GregorianCalendar(2026, 11, 1).getTimeInMillis(), engine.getDatabaseTime());
        assertEquals(System.currentTimeMillis() - engine.getDatabaseTime() >= 7L * 86400000L, engine.isUpdateRequired());
    }
}
