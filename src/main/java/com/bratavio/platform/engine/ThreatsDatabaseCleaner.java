package com.bratavio.platform.engine;

import com.bratavio.mobsec.FlagUpdateThread;
import com.bratavio.mobsec.core.MessageHandler;
import com.bratavio.mobsec.ProviderHolder;
import com.bratavio.platform.BlockDecisionCode;
import com.bratavio.platform.app.BrataVioApp;
import com.bratavio.platform.database.ThreatsDatabase;
import com.bratavio.platform.utils.AppInfo2;
import com.bratavio.scanapi.QHResult;
import com.bratavio.scanapi.QHScanAPI;
import com.bratavio.scanapi.QHVirusInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Counts the resolved threats that are still present on the device and keeps the scan
 * notification and flags in step with that count.
 */
public final class ThreatsDatabaseCleaner implements MessageHandler, Runnable {
    /**
     * Stores the count, then shows the scan notification for a positive count or cancels it for
     * zero, and sets or clears flag 8192 to match.
     */
    private static void applyScanCount(int count) {
        BlockDecisionCode.setScanCount(count);
        if (count > 0) {
            BlockDecisionCode.showNotification(6, null);
        } else {
            BlockDecisionCode.cancelNotification(6);
        }

        if (count > 0) {
            FlagUpdateThread.addFlags(8192L);
        }
        else {
            FlagUpdateThread.removeFlags(8192L);
        }

        // Runs on both branches, so clearing the flag is pushed just like setting it.
        FlagUpdateThread.requestUpdate();
    }

    /**
     * Asks the scan engine to clean a detection (the engine removes what it found); true when it
     * did. The threat count is counted again afterwards.
     */
    public static boolean GenericClean(QHScanAPI api, QHVirusInfo virusInfo, QHResult result) {
        boolean cleaned = api.CleanFile(virusInfo, result);
        if (cleaned) {
            ProviderHolder.getInstance().notifyListeners(76, null);
        }
        return cleaned;
    }

    private Object lock = new Object();
    private Thread cleanupThread;
    private boolean running;

    /**
     * Starts the cleanup thread and registers for count updates.
     */
    public final void start() {
        cleanupThread = new Thread(this, "ThreatsDatabaseCleanupThread");
        // mark as running before the thread can finish and clear the flag
        running = true;
        cleanupThread.start();
           // register for appropriate events
        ProviderHolder.getInstance().addListener(this, 0);
    }

    /**
     * Cleans up resources held by this instance.
     */
    public final void stop() {
        // unregister for notifications
        ProviderHolder.getInstance().removeListener(this, 0);
        BlockDecisionCode.setScanCount(0);
        BlockDecisionCode.cancelNotification(6);

        // stop() must follow start(); otherwise cleanupThread is null here.
        cleanupThread.interrupt();
        cleanupThread = null;
    }

    @Override
    public final int onEvent(int message, Object object) {
        int action;
        switch (message) {
            case 76:
                synchronized (lock)  {
                    // Until run() has published its count, message 76 applies nothing, so the
                    // first count applied is the one from the full check.
                    if (!running) {
                        applyScanCount(ThreatsDatabase.getInstance().getResolvedCount());
                    }
                    // Message 76 yields 2 whether or not a count was applied; every other message
                    // yields 3.
                    action = 2;
                }
                break;

            default:
                action = 3;
                break;
        }
        return action;
    }

    /**
     * Runs in a background thread, counts the resolved threats that still exist and applies that count.
     */
    @Override
    public final void run() {
        int activeThreats = 0;

        List<JobRecord> threats = ThreatsDatabase.getInstance().getResolvedThreats();
        // A null list counts as empty, so a count of 0 is published.
        for (JobRecord threat : (threats == null) ? (new ArrayList<JobRecord>(0)) : threats) {
            // An interrupted run returns without publishing and leaves running true, so later 76
            // messages apply nothing.
            if (Thread.interrupted()) {
                return;
            }

            // Type 0 records are checked by package name; all other types are checked by file
            // path.
            if (0 == threat.threatType) {
                String packageName = threat.applicationThreatPackageName;
                AppInfo2 aInfo = new AppInfo2(packageName);
                if (aInfo.notFound) {
                    // the package is no longer installed
                    ThreatsDatabase.unresolvePackage(packageName);
                } else {
                    ++activeThreats;
                }
            } else {
                String path = threat.location;
                if ((new File(path)).exists()) {
                    ++activeThreats;
                }
            }
        }

        // Publishing the count and clearing running in one locked block stops a 76 message from
        // applying its count between the two steps.
        synchronized (lock) {
            // publish the count
            applyScanCount(activeThreats);
            running = false;
        }
    }
}
