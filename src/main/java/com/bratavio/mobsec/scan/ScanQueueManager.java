/*
 * Keeps one process-wide list of prioritized scan requests and runs them one at a time on a
 * ScanWorker, tracking an integer state where 10 is idle, 20 running, 30 paused and 40 stopping.
 * dispatchNextScan sorts pendingScans, starts a worker for the head item and takes the worker's
 * ScanSummary as scanResults, which the count and progress getters read. When message 1 reaches
 * onEvent, the manager returns to state 10, may push a report and adjust auto-scan flags, then
 * dispatches the next queued item, so queued scans chain until the list is empty. pauseScan and
 * resumeScan toggle the worker's paused flag under its lock and accumulate paused time.
 */
package com.bratavio.mobsec.scan;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;

import com.bratavio.mobsec.FlagUpdateThread;
import com.bratavio.mobsec.core.Logger;
import com.bratavio.mobsec.core.MessageHandler;
import com.bratavio.platform.R;
import com.bratavio.platform.app.BrataVioApp;
import com.bratavio.platform.engine.ModuleRegistry;
import com.bratavio.platform.engine.ScanEngine;
import com.bratavio.platform.engine.ScanHelper;
import com.bratavio.platform.push.PushHelper;
import com.bratavio.platform.ui.ResultData;
import com.bratavio.platform.utils.EventBus;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Vector;

public final class ScanQueueManager implements MessageHandler {
    private static ScanQueueManager instance;
    public ScanWorker activeThread;
    public boolean enabled = true;
    private ScanWorker scanThread;
    public Thread workerThread;

    /**
     * Only types 2 and 3 count as completion; every other value, negatives included, yields false.
     */
    public static final boolean isCompletionType(int type) {
        switch (type) {
            case 2:
            case 3:
                return true;
            default:
                return false;
        }
    }

    private ScanQueueManager() {
    }

    /**
     * Created lazily on first call; construction reads queueCapacity from app resources, so the
     * application context must already be available.
     */
    public static ScanQueueManager getInstance() {
        if (instance == null) {
            instance = new ScanQueueManager();
        }
        return instance;
    }

    /**
     * lastTickTime is refreshed on every call, even when nothing gets stopped.
     */
    public final void stopScan() {
        boolean stopping;
        ScanHelper scanHelper;
        this.lastTickTime = System.currentTimeMillis();
        synchronized (this) {
            // Only a running (20) or paused (30) scan moves to 40; a call while idle or already
            // stopping leaves state and worker untouched, so a second stop does nothing.
            if (this.state == 10) {
                stopping = false;
            } else if (this.state == 40) {
                stopping = false;
            } else {
                this.state = 40;
                stopping = true;
            }
            if (stopping) {
                this.cancelled = true;
                if (this.scanThread != null) {
                    // Cancels the worker and hands it the current summary; the scanThread
                    // reference is kept here and cleared later in onEvent.
                    this.scanThread.cancel();
                    this.scanThread.setSummary(this.scanResults);
                }
                scanHelper = ScanHelper.getInstance();
                BrataVioApp.getInstance().getContext();
                // Releases the helper's wake lock, the same step onEvent takes when a worker ends.
                scanHelper.releaseWakeLock();
            }
        }
    }

    public final void pauseScan() {
        synchronized (this) {
            // Pausing is allowed only from state 20, and state changes under this monitor before
            // the worker flag is touched.
            if (this.state != 20) {
                return;
            }
            this.state = 30;
        }
        if (this.scanThread != null) {
            ScanWorker tScanner = this.scanThread;
            // The paused flag is written under the worker's own lock, the monitor that resumeScan
            // notifies.
            synchronized (tScanner.lock) {
                tScanner.paused = true;
            }
        }
        // Marks when the pause began so resumeScan can add its length to pausedDuration.
        this.stepStartTime = System.currentTimeMillis();
    }

    public final void resumeScan() {
        synchronized (this) {
            if (this.state != 30) {
                return;
            }
            this.state = 20;
        }
        this.cancelled = false;
        if (this.scanThread != null) {
            ScanWorker tScanner = this.scanThread;
            synchronized (tScanner.lock) {
                tScanner.paused = false;
                // Wakes one thread waiting on the worker's lock, after the flag is already
                // cleared.
                tScanner.lock.notify();
            }
        }
        // Example: paused at 5000 ms and resumed at 8000 ms adds 3000 to pausedDuration;
        // stepStartTime returns to 0 to show no pause is open.
        this.pausedDuration += System.currentTimeMillis() - this.stepStartTime;
        this.stepStartTime = 0L;
    }

    /**
     * Idle reports 100; otherwise progress is 100 * totalBytes / durationMs, capped at 99 so only
     * state 10 shows completion. For example 450 over 1000 gives 45, and 1200 over 1000 gives 120,
     * clipped to 99. A zero durationMs yields 0 instead of dividing, and outside state 10
     * scanResults must be non-null.
     */
    public final int getProgress() {
        int value = 0;
        if (this.state == 10) {
            value = 100;
        } else if (this.scanResults.durationMs != 0) {
            value = (int) ((100 * this.scanResults.totalBytes) / this.scanResults.durationMs);
            if (value > 99) {
                value = 99;
            }
        }
        return value;
    }

    /**
     * Each counter returns the size of one scanResults collection directly and needs a summary to
     * exist; only getUrlCount returns 0 when scanResults or its threats vector is null.
     */
    public final int getPendingCount() {
        return this.scanResults.quarantined.size();
    }

    public final int getQueuedCount() {
        return this.scanResults.scanned.size();
    }

    public final int getErrorCount() {
        return this.scanResults.warnings.size();
    }

    public final int getResultCount() {
        return this.scanResults.errors.size();
    }

    public final int getMalwareCount() {
        return this.scanResults.skipped.size();
    }

    public final int getThreatCount() {
        return this.scanResults.completed.size();
    }

    public final int getFileCount() {
        return this.scanResults.reports.size();
    }

    public final int getAppCount() {
        return this.scanResults.pending.size();
    }

    public final int getUrlCount() {
        return (this.scanResults == null || this.scanResults.threats == null) ? 0 : this.scanResults.threats.size();
    }

    /**
     * Returns a fresh array copied from scanResults.threats, or an empty array when either is
     * null, so callers never receive null.
     */
    public final AppEntry[] getScanItems() {
        AppEntry[] ret = new AppEntry[0];
        if (this.scanResults != null && this.scanResults.threats != null) {
            ret = new AppEntry[this.scanResults.threats.size()];
            this.scanResults.threats.copyInto(ret);
        }
        return ret;
    }

    @Override
    public final int onEvent(int what, Object msg) {
        switch (what) {
            case 1:
                // Captured before dispatchNextScan, at the end, replaces eventType with the next
                // item's type.
                int previousEventType = this.eventType;
                synchronized (this) {
                    this.lastTickTime = System.currentTimeMillis();
                    // Unless already idle, cancels the worker, hands it the summary and drops the
                    // reference so dispatchNextScan can create a new one.
                    if (this.state != 10) {
                        if (this.scanThread != null) {
                            this.scanThread.cancel();
                            this.scanThread.setSummary(this.scanResults);
                            this.scanThread = null;
                        }
                        ScanHelper scanHelper = ScanHelper.getInstance();
                        BrataVioApp.getInstance().getContext();
                        scanHelper.releaseWakeLock();
                        this.state = 10;
                    }
                }
                ScanHelper.getInstance();
                // When the activity source is 1, resultHolder.timestamp cast to int selects the
                // stored scan option, which is pushed as a one-element array; a missing option is
                // only logged.
                if (ScanHelper.getActivitySource() == 1) {
                    int reportID = (int) getInstance().resultHolder.timestamp;
                    ScanOption[] mScanOptions = {ModuleRegistry.getInstance().getScanOption(reportID)};
                    ScanOption option = mScanOptions[0];
                    if (option != null) {
                        PushHelper.getInstance();
                        PushHelper.sendScanReportWithList(mScanOptions);
                    } else {
                        Logger.log("SCANNER", 1, "ScanHelper -> sendScanReport() : Report not found.");
                    }
                }
                ScanSettings settings = ScanSettings.getInstance();
                // After a scan of type 2 or 6 with auto-scan off, a resultHolder version of 2
                // turns auto-scan on and clears flag 65536; any other version sets that flag. Both
                // paths request a flag update.
                if ((previousEventType == 2 || previousEventType == 6) && !settings.isAutoScan()) {
                    if (this.resultHolder.version == 2) {
                        settings.setAutoScan(true);
                        FlagUpdateThread.removeFlags(65536L);
                        FlagUpdateThread.requestUpdate();
                    } else {
                        FlagUpdateThread.addFlags(65536L);
                        FlagUpdateThread.requestUpdate();
                    }
                }
                // Starts the next queued scan, if any, before posting event 56 with result code 5.
                dispatchNextScan();
                EventBus.getInstance().post(56, new ResultData(5));
                break;
        }
        return 0;
    }

    /**
     * Sorting uses ScanPriority's natural order, and the first item is taken. Synchronized, so a
     * worker that ends at once (message 1) waits until its hand-out here is complete.
     */
    public final synchronized void dispatchNextScan() {
        boolean engineIdle = true;
        if (!this.pendingScans.isEmpty()) {
            Collections.sort(this.pendingScans);
            ScanPriority sp = this.pendingScans.get(0);
            this.cancelled = false;
            synchronized (this) {
                // This inner lock is re-entrant, since the method already holds the monitor. A
                // running engine moves state to 20 and lets the worker start; otherwise a fresh
                // empty Attributes and ScanSummary are installed and no worker starts.
                if (ScanEngine.getInstance().isRunning()) {
                    this.state = 20;
                    engineIdle = false;
                }
                if (engineIdle) {
                    this.resultHolder = new Attributes("");
                    this.scanResults = new ScanSummary();
                    this.resultHolder.setDefault(this.scanResults);
                }
            }
            if (!engineIdle) {
                this.retryCount = 0;
                this.finished = false;
                ScanHelper.getInstance();
                int activitySource = sp.getId();
                // commit writes the source id synchronously, before the worker is created.
                SharedPreferences.Editor edit = PreferenceManager.getDefaultSharedPreferences(BrataVioApp.getInstance().getContext()).edit();
                edit.putInt("ACTIVITY_SOURCE", activitySource);
                edit.commit();
                this.startTime = System.currentTimeMillis();
                this.stepStartTime = 0L;
                this.pausedDuration = 0L;
                this.eventType = sp.getType();
                this.scanTargets = sp.getNames();
                this.scanThread = new ScanWorker(sp.getId());
                ScanWorker thisWorker = this.scanThread;
                // Links the worker back to this manager and sets kind 1 before execute runs.
                thisWorker.owner = this;
                thisWorker.kind = 1;
                this.resultHolder = this.scanThread.execute(Integer.valueOf(sp.getType()), sp.getNames());
                // scanResults becomes the default object of the holder returned by execute, the
                // object the count getters then read.
                this.scanResults = (ScanSummary) this.resultHolder.getDefault();
                this.scanStep = this.scanThread.step;
                this.activeThread = this.scanThread;
                Bundle scanInfo = new Bundle();
                scanInfo.putInt("EVENT_SOURCE", sp.getId());
                scanInfo.putInt("SCAN_TYPE", sp.getType());
                EventBus.getInstance().post(56, new ResultData(2, scanInfo));
                Logger.log("SCANNER", 1, "Scan Item executed of type : " + sp.getType() + " | priority : " + sp.getPriority());
            }
            // The head item is removed in both branches, so when the engine is not running it is
            // discarded, not kept for retry.
            this.pendingScans.remove(0);
            return;
        }
        // An empty queue clears workerThread and leaves state unchanged.
        this.workerThread = null;
    }

    public int state = 10;
    public long startTime;
    public ScanSummary scanResults;
    public long lastTickTime;
    public Attributes resultHolder;
    public int eventType;
    public int scanStep;
    public boolean pendingReport;
    public boolean scanStarted = false;
    public String[] scanTargets;
    public boolean finished;
    public long stepStartTime = 0L;
    public long pausedDuration = 0L;
    public int retryCount = 0;
    /**
     * Sorted in place by dispatchNextScan, which consumes the head on each call.
     */
    public ArrayList<ScanPriority> pendingScans = new ArrayList<>(1);
    /**
     * Read once from app resources when the singleton is built.
     */
    public int queueCapacity = BrataVioApp.getInstance().getContext().getResources().getInteger(R.integer.scan_queue_capacity);
    public boolean cancelled;

    /**
     * Stores the vector as scanResults.tags; a summary must already exist.
     */
    public final void setEventQueue(Vector eventQueue) {
        this.scanResults.tags = eventQueue;
    }

    /**
     * Reads scanResults.pending, not the tags set by setEventQueue, and returns null before any
     * summary exists.
     */
    public final Vector getEventQueue() {
        return this.scanResults != null ? this.scanResults.pending : null;
    }

    /**
     * Creates the singleton if needed before reading its state.
     */
    public static boolean isIdle() {
        return getInstance().state == 10;
    }
}
