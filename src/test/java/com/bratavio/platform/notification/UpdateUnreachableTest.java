package com.bratavio.platform.notification;

import static org.junit.Assert.assertEquals;

import com.bratavio.mobsec.scan.UpdateStatus;
import com.bratavio.platform.engine.ScanEngine;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.server.UpdateServerStandIn;

/**
 * The virus database update (see UpdateServerRun) when nothing answers at the server's address:
 * the run fails (state 2) with the code's network error, and the engine keeps its database.
 */
@RunWith(RobolectricTestRunner.class)
public class UpdateUnreachableTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private final UpdateServerStandIn server = new UpdateServerStandIn();

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void unreachableServerGivesTheNetworkError() throws Exception {
        server.start(folder.getRoot(), 0);
        String url = server.getUrl();
        server.stop();
        UpdateServerRun.setServer(url);
        UpdateStatus result = UpdateServerRun.runUpdate();

        assertEquals(2, result.getState());
        assertEquals(UpdateStatus.networkError, result.getMessage1());
        assertEquals("1.0", ScanEngine.getInstance().getEngineVersion());
    }
}
