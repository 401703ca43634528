package com.bratavio.mobsec.scan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.bratavio.mobsec.FlagUpdateThread;
import com.bratavio.mobsec.core.MessageHandler;
import com.bratavio.platform.engine.ScanEngine;
import com.bratavio.platform.engine.ScanHelper;
import com.bratavio.platform.ui.ResultData;
import com.bratavio.platform.utils.EventBus;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

/**
 * Antivirus below the licence gate (the dashboard's scan is closed on a fresh install, see
 * LicenceGateTest): the scan engine the scan feature starts, and a full scan queued as the scan
 * screen queues it. The engine was started but never enabled (loaded), so no virus database stands
 * behind the scan: the scan finds nothing and ends as not completed, and the device keeps the
 * "not scanned" status flag (65536) instead of turning automatic scanning on. The queued scan is
 * started once and leaves the queue.
 */
@RunWith(RobolectricTestRunner.class)
public class ScanWithoutEngineTest {

    @Test
    public void scanWithoutLoadedEngineEndsIncomplete() throws Exception {
        ScanEngine engine = ScanEngine.getInstance();
        assertFalse(engine.isRunning());
        assertEquals(0L, engine.getDatabaseTime());

        final AtomicInteger started = new AtomicInteger();
        final AtomicReference<ResultData> finished = new AtomicReference<>();
        EventBus.getInstance().register(new MessageHandler() {
            @Override
            public int onEvent(int what, Object data) {
                if (what == 56 && ((ResultData) data).requestId == 2) {
                    started.incrementAndGet();
                } else if (what == 56 && ((ResultData) data).requestId == 5) {
                    finished.set((ResultData) data);
                }
                return 0;
            }
        }, 0);

        // What the feature manager (NewsManager.activate) does once the scan feature is on; the
        // scan is queued as ActivationStatusFragment queues a full scan.
        engine.start();
        ScanHelper.getInstance().enqueue(0, 2, Arrays.asList("/sdcard/Download", "/sdcard/DCIM"), true);
        for (int i = 0; i < 200 && (finished.get() == null || started.get() == 0); i++) {
            Thread.sleep(25);
        }
        assertNotNull(finished.get());

        ScanQueueManager queue = ScanQueueManager.getInstance();
        assertEquals(1, started.get());
        assertTrue(queue.pendingScans.isEmpty());
        assertTrue(ScanQueueManager.isIdle());
        assertEquals(0, queue.getThreatCount());
        assertEquals(1, queue.resultHolder.version);
        assertFalse(ScanSettings.getInstance().isAutoScan());
        assertTrue(FlagUpdateThread.hasFlags(65536L));
    }
}
