package com.bratavio.platform.notification;

import static org.junit.Assert.assertEquals;

import com.bratavio.mobsec.scan.UpdateStatus;
import com.bratavio.platform.engine.ScanEngine;
import com.bratavio.platform.utils.DateUtils2;

import java.util.GregorianCalendar;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.server.UpdateServerStandIn;

/**
 * The virus database update (see UpdateServerRun): the update server stand-in offers a newer
 * database; the run downloads it, applies it, and the scan engine and the result show its date.
 */
@RunWith(RobolectricTestRunner.class)
public class UpdateApplyTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private final UpdateServerStandIn server = new UpdateServerStandIn();

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void newerDatabaseIsDownloadedAndApplied() throws Exception {
        UpdateServerRun.serveDatabase(server, folder.getRoot(), "1.1", "2026-12-15 06:30:00");
        UpdateStatus result = UpdateServerRun.runUpdate();

        long newDate = new GregorianCalendar(2026, 11, 15, 6, 30, 0).getTimeInMillis();
        assertEquals(1, result.getState());
        assertEquals(newDate, ScanEngine.getInstance().getDatabaseTime());
        assertEquals("1.1", ScanEngine.getInstance().getEngineVersion());
        // The date the update screen shows ("Last update: %s").
        assertEquals(DateUtils2.formatTimeStyle(newDate, 2), result.getFormattedTotalBytes());
    }
}
