package com.bratavio.platform.notification;

import static org.junit.Assert.assertEquals;

import com.bratavio.mobsec.scan.UpdateStatus;
import com.bratavio.platform.engine.ScanEngine;

import java.util.GregorianCalendar;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.server.UpdateServerStandIn;

/**
 * The virus database update (see UpdateServerRun) when the server offers the database already
 * installed: the run ends "up to date" (state 3) and the engine keeps its database.
 */
@RunWith(RobolectricTestRunner.class)
public class UpdateUpToDateTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private final UpdateServerStandIn server = new UpdateServerStandIn();

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void sameDatabaseIsUpToDate() throws Exception {
        UpdateServerRun.serveDatabase(server, folder.getRoot(), "1.0", "2026-12-01 00:00:00");
        UpdateStatus result = UpdateServerRun.runUpdate();

        assertEquals(3, result.getState());
        assertEquals(UpdateStatus.upToDateText, result.getMessage1());
        assertEquals(new GregorianCalendar(2026, 11, 1).getTimeInMillis(), ScanEngine.getInstance().getDatabaseTime());
    }
}
