/*
 * Tracks apps that scans report on, and keeps threat records, the shown count and the scan
 * notification in step with them. Events reach onEvent through the two listeners that start
 * registers: install-type codes record a Boolean in flags and enqueue the app, while removal codes
 * drop pending entries and rewrite their report records. handleEvent takes a scan's Attributes and
 * picks one outcome from its version, timestamp and status; unresolved detections become
 * PendingEntry records in entries. The instance lock guards flags, entries and the flag fields.
 * While entries remain, stop defers teardown by setting stopPending, which stopIfIdle or a later
 * start clears.
 */
package com.bratavio.mobsec.scheduler;

import com.bratavio.mobsec.core.MessageHandler;
import com.bratavio.mobsec.ScanLifecycle;
import com.bratavio.mobsec.scan.Attributes;
import com.bratavio.mobsec.scan.ScanSettings;
import com.bratavio.mobsec.scan.TaskQueue;
import com.bratavio.mobsec.scan.AppEntry;
import com.bratavio.platform.BlockDecisionCode;
import com.bratavio.platform.BuildSettings;
import com.bratavio.platform.MobsecLauncher;
import com.bratavio.platform.app.BrataVioApp;
import com.bratavio.platform.database.ThreatsDatabase;
import com.bratavio.platform.engine.JobRecord;
import com.bratavio.platform.engine.ScanMessage;
import com.bratavio.platform.engine.ScanNotification;
import com.bratavio.platform.notification2.NotificationManager;
import com.bratavio.platform.threat.EventBundles;
import com.bratavio.platform.threat.NotificationMessages;
import com.bratavio.platform.threat.VirusEvent;
import com.bratavio.platform.threat.VirusReportStore;
import com.bratavio.platform.ui.ResultData;
import com.bratavio.platform.utils.EventBus;
import com.bratavio.platform.utils.AppInfo2;

import java.util.Hashtable;

public final class ScanScheduler implements MessageHandler, com.bratavio.mobsec.core.Lifecycle {
    /**
     * Static and shared by all instances; start sets it and stop clears it only on full teardown,
     * so it stays set through a deferred stop.
     */
    public static ThreatRegistry engine;
    /**
     * Set by onResume to the inverse of feature 10; startServices does nothing unless it is true,
     * and a full stop sets it back to true.
     */
    private boolean enabled;
    boolean started;
    /**
     * Carries the flag read by the last onEntryRemoved into later handleEvent calls, so the clean
     * notification there depends on call order.
     */
    private boolean wasPresent;
    public boolean scanning;
    private boolean stopPending;
    /**
     * Each entry is stored under itself. An AppInfo2 or AppEntry finds it only when its equals
     * and hashCode agree with the PendingEntry.
     */
    private Hashtable entries;
    /**
     * Maps an app to true for codes 24 and 50 or false for code 26; onEntryRemoved consumes and
     * removes the value.
     */
    Hashtable flags;
    TaskQueue taskQueue;

    public ScanScheduler(TaskQueue taskQueue) {
        this.taskQueue = taskQueue;
    }

    /**
     * Shows the scanning event and notification only if the app's flag was true and it has no
     * pending entry; a missing flag leaves wasPresent false. Nothing happens while not started.
     */
    final synchronized void onEntryRemoved(AppInfo2 p) {
        if (started) {
            if (!flags.containsKey(p)) {
                wasPresent = false;
            } else {
                wasPresent = (Boolean)flags.get(p);

                flags.remove(p);
                if (!entries.containsKey(p) && wasPresent) {
                    BlockDecisionCode.showEvent(14, NotificationMessages.formatScanning(p));

                    BrataVioApp.getInstance().getNotificationManager().show(new ScanNotification(p, 0));

                }
            }
        }
    }

    final synchronized void handleEvent(Attributes b) {
        if (started) {
            AppEntry a = (AppEntry) b.getDefault();
            // Build device 1 copies the configured source path onto the entry; any other build
            // copies the batch size instead.
            if (BuildSettings.getBuildDevice() == 1) {
                a.setSourcePath(ScanSettings.getInstance().getSourcePath());
            } else {
                a.setBatchSize(ScanSettings.getInstance().getBatchSize());
            }

            // The branches are checked in order: version other than 2, then timestamp other than
            // 3, then status 4, then an existing pending entry, then a new detection.
            if (b.version != 2) {
                taskQueue.setState(0);
            } else if (b.timestamp != 3L) {
                taskQueue.setState(0);
                if (wasPresent) {
                    BlockDecisionCode.showEvent(14, NotificationMessages.formatClean(a));

                    BrataVioApp.getInstance().getNotificationManager().show(new ScanNotification(a, 1));

                }

            } else if (a.getStatus() == 4) {
                taskQueue.setState(0);

                engine.addThreat(a);

                VirusReportStore scanHolder = VirusReportStore.getInstance();
                long timestamp = System.currentTimeMillis();
                String display = a.getDisplayName();
                String rPath = a.sourcePath;
                VirusEvent scanFound = new VirusEvent(timestamp, 3, display, rPath, 1, 0);
                scanHolder.insertAndGetId(scanFound);
                long time_t = System.currentTimeMillis();
                JobRecord threat = new JobRecord(a, 6,  0, time_t, -1, 0);
                ThreatsDatabase.getInstance();
                ThreatsDatabase.addThreat(threat);
            }
            else if (entries.containsKey(a)) {
                engine.addThreat(a);
                // On build device two one is subtracted, so a resolved count of 1 gives 0, which
                // clears the count and cancels the notification instead of showing it.
                int threatCount = ThreatsDatabase.getInstance().getResolvedCount();
                if (BuildSettings.isBuildDeviceTwo()) {
                    threatCount--;
                }
                if (threatCount == 0) {
                    BlockDecisionCode.setCount(threatCount);
                    BlockDecisionCode.setKind(6);

                    BrataVioApp.getInstance().getNotificationManager().cancel("com.bratavio.platform.scan");

                } else if (threatCount > 0) {
                    BlockDecisionCode.setCount(threatCount);
                    BlockDecisionCode.showEvent(6, null);

                    NotificationManager service = BrataVioApp.getInstance().getNotificationManager();

                    String message = a.label;
                    message = BlockDecisionCode.getMessage(6);

                    ScanMessage notification = new ScanMessage(message);
                    service.show(notification);
                }
                ResultData resultData = new ResultData(4, null);
                EventBus.getInstance().post(56, resultData);
                taskQueue.setState(0);
            } else {
                taskQueue.setState(0);
                VirusReportStore scanHolder = VirusReportStore.getInstance();
                long timestamp = System.currentTimeMillis();
                String display = a.getDisplayName();
                String rPath = a.sourcePath;
                VirusEvent scanFound = new VirusEvent(timestamp, 3, display, rPath, 3, 0);
                // The returned id is kept in the PendingEntry so reportEntry and case 31 later
                // update this same record rather than inserting a new one.
                int taskId = scanHolder.insertAndGetId(scanFound);
                // The count is read before any change; other builds set it to r + 1 before showing
                // the found event, while build device 1 adds one only after the result is posted.
                int r = BlockDecisionCode.getCount();
                PendingEntry entry = new PendingEntry(a, taskId);
                entries.put(entry, entry);
                engine.addThreat(a);
                long time_t = System.currentTimeMillis();
                JobRecord threat = new JobRecord(a, 6,  1, time_t, -1, 0);
                ThreatsDatabase.getInstance();
                ThreatsDatabase.addThreat(threat);

                if (!BuildSettings.isBuildDeviceOne()) {
                    BlockDecisionCode.setCount(r + 1);

                    BlockDecisionCode.showEvent(6, EventBundles.formatVirusFound(a));

                }
                ResultData resultData = new ResultData(4, null);
                EventBus.getInstance().post(56, resultData);
                if (BuildSettings.isBuildDeviceOne()) {
                    BlockDecisionCode.setCount(BlockDecisionCode.getCount() + 1);
                }
            }
        }
    }

    /**
     * Writes action 2 to the entry's record, removes the threat from the registry (with a
     * notifying call except on build device 1) and drops the entry from the task queue. Apps with
     * no pending entry are ignored.
     */
    private synchronized void removeEntry(AppInfo2 p) {
        PendingEntry entry = (PendingEntry)entries.remove(p);
        if (entry != null) {
            reportEntry(entry, 2, entry.taskId);
            if (BuildSettings.getBuildDevice() == 1) {
                ThreatRegistry.getInstance().removeThreat(entry);
            } else {
                ThreatRegistry.getInstance().removeThreatAndNotify(entry);
            }
            taskQueue.remove(entry);
        }
    }

    /**
     * Like removeEntry but records action 1, uses quieter registry calls and leaves the task queue
     * unchanged.
     */
    private synchronized void disposeEntry(AppInfo2 p) {
        PendingEntry entry = (PendingEntry)entries.remove(p);
        if (entry != null) {
            reportEntry(entry, 1, entry.taskId);
            if (BuildSettings.getBuildDevice() == 1) {
                ThreatRegistry.getInstance().removeThreatQuietly(entry);
            } else {
                ThreatRegistry.getInstance().removeThreat(entry);
            }
        }
    }

    /**
     * Unresolves the package, then derives the shown count as the resolved count minus one. For
     * example, 3 gives 2 and shows a notification, 1 gives 0 and cancels it, and 0 gives -1, which
     * changes neither.
     */
    private synchronized void reportEntry(AppEntry entry, int action, int taskId) {
        ThreatsDatabase.getInstance();
        ThreatsDatabase.unresolvePackage(entry.packageName);
        int newval = ThreatsDatabase.getInstance().getResolvedCount() - 1;
        if (newval > 0) {
            BlockDecisionCode.setCount(newval);
            BlockDecisionCode.showEvent(6, null);

            NotificationManager service = BrataVioApp.getInstance().getNotificationManager();
            String message = BlockDecisionCode.getMessage(6);
            ScanMessage notification = new ScanMessage(message);
            service.show(notification);
        } else if (newval == 0) {
            BlockDecisionCode.setCount(newval);
            BlockDecisionCode.setKind(6);

            BrataVioApp.getInstance().getNotificationManager().cancel("com.bratavio.platform.scan");

        }

        String display = entry.getDisplayName();
        VirusEvent scanFound = new VirusEvent(System.currentTimeMillis(), 3, display, entry.sourcePath, action, 0);
        // Overwrites the record stored under taskId, keeping one report row per detection.
        VirusReportStore.getInstance().update(taskId, scanFound);
        ResultData resultData = new ResultData(4, null);
        EventBus.getInstance().post(56, resultData);
    }

    /**
     * stopPending is checked first, so after a full stop, when entries is null and stopPending is
     * false, entries is never read.
     */
    private synchronized void stopIfIdle() {
        if (stopPending && entries.size() <= 0) {
            stopPending = false;
            ServiceFactory.getInstance().onStopped();
        }
    }

    /**
     * Queues the load task, then the reset task, then starts the service, and only when enabled.
     */
    private void startServices() {
        if (enabled) {
            scanning = true;

            taskQueue.submitLoad(new ThreatLoadTask(this, (byte) 0));
            taskQueue.submitReset(new ResetFlagTask(this, (byte) 0));

            MobsecLauncher.startMobsecService();
        }
    }

    public final synchronized boolean isStopPending() {
        return stopPending;
    }

    @Override
    public final int onEvent(int msg, Object c) {
        // Codes this handler acts on return 2; any other code returns 3 untouched.
        int retval = 3;
        switch (msg) {
            case 24:
            case 50:
                flags.put(c, true);
                taskQueue.enqueue(c);
                retval = 2;
                break;

            case 26:
                flags.put(c, false);
                taskQueue.enqueue(c);
                retval = 2;
                break;

            // Code 25 casts to AppInfo2, while 29 and 30 cast to AppEntry; each then checks
            // whether a deferred stop can finish.
            case 25:
                removeEntry((AppInfo2)c);
                stopIfIdle();
                retval = 2;
                break;

            case 29:
                removeEntry((AppEntry)c);
                stopIfIdle();
                retval = 2;
                break;

            case 30:
                disposeEntry((AppEntry)c);
                stopIfIdle();
                retval = 2;
                break;

            // Clears the count and cancels the notification before the loop, then marks each
            // listed pending entry with action 1. It skips unresolving the package and the
            // registry removal, and ignores items with no pending entry.
            case 31:
                AppEntry[] items = (AppEntry[])c;
                BlockDecisionCode.setCount(0);
                BlockDecisionCode.setKind(6);

                BrataVioApp.getInstance().getNotificationManager().cancel("com.bratavio.platform.scan");

                for (int i = 0; i < items.length; i++) {
                    PendingEntry entry = (PendingEntry)entries.remove(items[i]);
                    if (entry != null) {
                        String display = entry.getDisplayName();
                        VirusEvent scanFound = new VirusEvent(System.currentTimeMillis(), 3, display, entry.sourcePath, 1, 0);
                        VirusReportStore.getInstance().update(entry.taskId, scanFound);
                    }
                }
                stopIfIdle();
                retval = 2;
                break;
            default:
                break;
        }
        return retval;
    }

    @Override
    public final void onResume() {
        enabled = !BrataVioApp.getInstance().getActivityTracker().isFeatureEnabled(10);
    }

    @Override
    public final void reset() {
    }

    @Override
    public final void onPause() {
    }

    /**
     * After a deferred stop, tables, listeners and entries are kept, so only the services are
     * restarted; the fresh branch is the only place listeners are added, which avoids registering
     * twice.
     */
    @Override
    public final synchronized void start() {
        started = true;

        if (stopPending) {
            stopPending = false;
            startServices();
        } else {
            flags = new Hashtable();
            entries = new Hashtable();
            engine = ThreatRegistry.getInstance();
            BrataVioApp.getInstance().getEventNotifier(17).addListener(this, 0);

            com.bratavio.mobsec.scan.ScanService.getInstance().addListener(this, 0);

            startServices();
            VirusReportStore.getInstance().clearStaleThreats();
        }
    }

    /**
     * Expects start to have created entries. While entries remain, only stopPending is set and
     * listeners stay registered so removals can still drain them.
     */
    @Override
    public final synchronized void stop() {
        started = false;
        scanning = false;
        MobsecLauncher.startMobsecService();

        if (entries.size() > 0) {
            stopPending = true;
        } else {
            enabled = true;
            BlockDecisionCode.setCount(0);
            BlockDecisionCode.setKind(6);

            BrataVioApp.getInstance().getNotificationManager().cancel("com.bratavio.platform.scan");

            BrataVioApp.getInstance().getEventNotifier(17).removeListener(this, 0);

            com.bratavio.mobsec.scan.ScanService.getInstance().removeListener(this, 0);

            engine = null;
            entries = null;
            flags = null;
        }
    }
}
