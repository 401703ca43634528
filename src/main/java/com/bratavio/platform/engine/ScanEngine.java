/*
 * Runs the native scan engine as a single app-wide feature. resume copies the engine data and the
 * ABI-matched native libraries into the engine directory until a preference records that the copy
 * succeeded. enable loads the library, then reads the engine version, the database time and
 * whether an update is required. start registers scan schedules, sets the auto-scan flag, listens
 * on notifier 15 and starts the database cleaner; pause undoes each of these. startScan and
 * endScan bracket a scan through a monitor. When the engine database is newer than the last scan
 * time, event 102 is posted on the main thread.
 */
package com.bratavio.platform.engine;

import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import com.bratavio.mobsec.EventListener;
import com.bratavio.mobsec.Feature;
import com.bratavio.mobsec.FlagUpdateThread;
import com.bratavio.mobsec.core.MessageHandler;
import com.bratavio.mobsec.ScanLifecycle;
import com.bratavio.mobsec.core.Logger;
import com.bratavio.mobsec.core.ReentrantMonitor;
import com.bratavio.mobsec.scan.ScanSettings;
import com.bratavio.platform.app.BrataVioApp;
import com.bratavio.platform.utils.AppDirs;
import com.bratavio.platform.utils.EventBus;
import com.bratavio.platform.utils.ManagedFile;
import com.bratavio.platform.utils.PathUtils;
import com.bratavio.platform.utils.Preferences;
import com.bratavio.platform.utils.ScheduleManager;
import com.bratavio.platform.utils.VersionPrefs;
import com.bratavio.scanapi.QHDateTime;
import com.bratavio.scanapi.QHHandle;
import com.bratavio.scanapi.QHOptions;
import com.bratavio.scanapi.QHResult;
import com.bratavio.scanapi.QHScanAPI;
import com.bratavio.scanapi.QHVersion;

import java.util.GregorianCalendar;

public final class ScanEngine implements Feature, MessageHandler, EventListener, ScanLifecycle, Runnable
{
    /**
     * Created eagerly when the class loads, so getInstance always returns the same object.
     */
    private static final ScanEngine instance;
    /**
     * Started in start and stopped in pause.
     */
    private ThreatsDatabaseCleaner controller;
    /**
     * Acquired by startScan and released by endScan; both lock on it so scanPath changes together
     * with the monitor.
     */
    private ReentrantMonitor tracker;
    private String engineVersion;
    /**
     * Database build time in epoch milliseconds, or 0 when the version info could not be read.
     */
    private long databaseTime;
    private boolean updateRequired;
    private boolean running;
    private String scanPath;
    
    static {
        instance = new ScanEngine();
    }
    
    public static final ScanEngine getInstance() {
        return ScanEngine.instance;
    }
    
    private ScanEngine() {
        this.controller = new ThreatsDatabaseCleaner();
        this.tracker = new ReentrantMonitor();
    }
    
    @Override
    public final void resume() {
        // The flag is set only after a successful copy, so a failed copy is retried on every
        // resume.
        if (!Preferences.getBoolean("PREF_ENGINE_FILES_COPIED")) {
            prepareEngineFiles();
        }
    }
    
    @Override
    public final void onEvent(final int n, final int n2) {
        new ScanEngineUpgradeHandler().onEvent(n, n2);
    }
    
    @Override
    public final void enable() {
        this.loadEngine();
    }
    
    @Override
    public final void disable() {
    }
    
    /**
     * Copies engine data and the ABI-matched native libraries into the engine directory. It only
     * copies when the stored asset folder name differs from the current one. Any exception is
     * logged and swallowed, which leaves PREF_ENGINE_FILES_COPIED unset so a later
     * resume() tries again.
     */
    public static void prepareEngineFiles() {
        // The directories are created before the try block, so they exist even when copying later
        // fails.
        final String engineDir = PathUtils.combine(AppDirs.getBaseDir(), "engine");
        final String tempDir = PathUtils.combine(AppDirs.getBaseDir(), "temp");
        new ManagedFile(engineDir).makeDirs();
        new ManagedFile(tempDir).makeDirs();
        try {
            // The saved value is an asset folder name, such as "libs_x86", not the raw ABI string.
            final String lastCPUType = BrataVioApp.getInstance().getContext().getSharedPreferences("Mobsec", 0).getString("PREF_CPU_TYPE_ENGINE_FILES", null);
            Logger.log("SCANNER", 001, "Previous CPU Type copied engine file : " + lastCPUType);
            String s;
            String s2;
            // SUPPORTED_ABIS exists from API 21, and its first entry is the preferred ABI; older
            // devices, or an empty array, fall back to CPU_ABI.
            if (Build.VERSION.SDK_INT >= 21) {
                final String[] supported_ABIS = Build.SUPPORTED_ABIS;
                if (supported_ABIS != null && supported_ABIS.length > 0) {
                    s = supported_ABIS[0];
                }
                else {
                    s = Build.CPU_ABI;
                }
            }
            else {
                s = Build.CPU_ABI;
            }
            // Map the device ABI to the matching native library asset folder
            if (s.startsWith("armeabi-v7a_64")) {
                s2 = "libs_armv7a_64";
            }
            else if (s.startsWith("armeabi_64")) {
                s2 = "libs_arm_64";
            }
            else if (s.startsWith("mips_64")) {
                s2 = "libs_mips_64";
            }
            else if (s.startsWith("x86_64")) {
                s2 = "libs_x86_64";
            }
            else if (s.startsWith("arm64-v8a")) {
                s2 = "libs_arm64-v8a";
            }
            else if (s.startsWith("armeabi-v7a")) {
                s2 = "libs_armv7a";
            }
            else if (s.startsWith("armeabi")) {
                s2 = "libs_arm";
            }
            else if (s.startsWith("mips")) {
                s2 = "libs_mips";
            }
            else if (s.startsWith("x86")) {
                s2 = "libs_x86";
            }
            else {
                s2 = "libs_arm";
            }
            Logger.log("SCANNER", 001, "Copying new engine files from asset library : " + s2);
            // Both the shared "engine" assets and the ABI folder are copied only when the folder
            // differs from the saved one. If either copy throws, neither preference is written.
            if (lastCPUType == null || !s2.equals(lastCPUType)) {
                VersionPrefs.copyAssets("engine", engineDir);
                VersionPrefs.copyAssets(s2, engineDir);
                Preferences.putBoolean("PREF_ENGINE_FILES_COPIED", true);
                BrataVioApp.getInstance().getContext().getSharedPreferences("Mobsec", 0).edit().putString("PREF_CPU_TYPE_ENGINE_FILES", s2).commit();
            }
        }
        catch (Exception ex) {
            Logger.log("SCANNER", 005, "Could not load libscanapi.so");
        }
    }
    
    /**
     * Expects prepareEngineFiles() to have placed libscanapi.so in the engine directory; System.load
     * fails otherwise.
     */
    private void loadEngine() {
        final String engineDir = PathUtils.combine(AppDirs.getBaseDir(), "engine");
        final String tempDir = PathUtils.combine(AppDirs.getBaseDir(), "temp");
        System.load(ManagedFile.joinPath(engineDir, "libscanapi.so"));
        final QHScanAPI qhScanAPI = new QHScanAPI();
        final QHVersion qhVersion = new QHVersion();
        final QHDateTime qhDateTime = new QHDateTime();
        final QHOptions qhOptions = new QHOptions();
        final QHHandle qhHandle = new QHHandle();
        final QHResult qhResult = new QHResult();
        boolean initScan = false;
        int i = 0;
        // Try to initialize the scanner up to three times
        while (i < 3 && !initScan) {
            // The loop stops at the first success; after three failures initScan stays false, and
            // the decision, deinit and scan-time steps are skipped.
            initScan = qhScanAPI.InitScan(engineDir, tempDir, qhOptions, qhHandle, qhResult);
            ++i;
        }
        // Version info is read from the engine directory whether or not initialization succeeded.
        final boolean versionInfo = qhScanAPI.GetVersionInfo(engineDir, qhVersion, qhDateTime);
        if (!versionInfo) {
            this.engineVersion = "-";
            this.databaseTime = 0L;
            Logger.log("SCANNER", 005, "Could not load engine database");
        }
        else {
            // For example, major 5 and minor 12 give "5.12".
            this.engineVersion = qhVersion.shMajorVersion + "." + qhVersion.shMinorVersion;
            // GregorianCalendar months are zero-based, so shMonth 3 becomes March. Milliseconds
            // are added separately because the constructor has no millisecond field, and the date
            // is read in the default time zone.
            this.databaseTime = new GregorianCalendar(qhDateTime.shYear, qhDateTime.shMonth - 1, qhDateTime.shDay, qhDateTime.shHour, qhDateTime.shMinute, qhDateTime.shSecond).getTimeInMillis() + qhDateTime.shMilliseconds;
        }
        // An update is flagged only when decision query 1 succeeds and returns result code 12.
        if (initScan && qhScanAPI.GetScanDecision(qhHandle, 1, qhResult) && qhResult.iResultCode == 12) {
            this.updateRequired = true;
        }
        else {
            this.updateRequired = false;
        }
        if (initScan) {
            qhScanAPI.DeinitScan(qhHandle);
        }
        // A database newer than the last scan moves the last scan time forward and queues run() on
        // the main thread, which posts event 102.
        if (initScan && this.databaseTime > ScanSettings.getInstance().getLastScanTime()) {
            ScanSettings.getInstance().setLastScanTime(this.databaseTime);
            new Handler(Looper.getMainLooper()).post(this);
        }
    }
    
    public static short getApiLevel() {
        return 3;
    }
    
    public static String getEngineDir() {
        return PathUtils.combine(AppDirs.getBaseDir(), "engine");
    }
    
    public static String getTempDir() {
        return PathUtils.combine(AppDirs.getBaseDir(), "temp");
    }
    
    /**
     * scanPath is set even when acquire fails, and the caller gets that acquire result.
     */
    public final boolean startScan(final String scanPath) {
        final boolean acquire;
        synchronized (this.tracker) {
            this.scanPath = scanPath;
            acquire = this.tracker.acquire();
        }
        return acquire;
    }
    
    public final void endScan() {
        synchronized (this.tracker) {
            this.tracker.release();
            this.scanPath = null;
        }
    }
    
    public final String getEngineVersion() {
        return this.engineVersion;
    }
    
    public final long getDatabaseTime() {
        return this.databaseTime;
    }
    
    public final boolean isUpdateRequired() {
        return this.updateRequired;
    }
    
    public final boolean isRunning() {
        return this.running;
    }
    
    @Override
    public final void start() {
        this.running = true;
        final BrataVioApp instance = BrataVioApp.getInstance();
        for (ScanSchedule schedule : ScanScheduleList.getInstance().getSchedules()) {
            ScheduleManager.getInstance().addSchedule(schedule);
        }
        final ScanSettings instance2 = ScanSettings.getInstance();
        // Auto-scan mode clears flag 65536 and non-secure mode sets it. Secure mode clears it and
        // also queues a scan job with a final argument of false.
        if (ScanSettings.getInstance().isAutoScan()) {
            FlagUpdateThread.removeFlags(65536L);
        }
        else if (!instance2.isSecureMode()) {
            FlagUpdateThread.addFlags(65536L);
        }
        else {
            FlagUpdateThread.removeFlags(65536L);
            ScanHelper.getInstance().enqueue(0, 6, null, false);
        }
        FlagUpdateThread.requestUpdate();
        instance.getEventNotifier(15).addListener(this, 0);
        // Secure mode is cleared after use, so the secure-mode job is queued once per start.
        ScanSettings.getInstance().setSecureMode(false);
        this.controller.start();
    }
    
    @Override
    public final void pause() {
        // Every step in start is undone here; the secure-mode job is not re-queued.
        this.running = false;
        final BrataVioApp instance = BrataVioApp.getInstance();
        FlagUpdateThread.removeFlags(65536L);
        for (ScanSchedule schedule : ScanScheduleList.getInstance().getSchedules()) {
            ScheduleManager.getInstance().cancelSchedule(schedule);
        }
        instance.getEventNotifier(15).removeListener(this, 0);
        this.controller.stop();
    }
    
    public final void checkEngineUpdate() {
        // Both values are saved before the reload so the comparison below can tell what loadEngine
        // changed.
        final long databaseTime = this.databaseTime;
        final long lastScanTime = ScanSettings.getInstance().getLastScanTime();
        this.loadEngine();
        // Message 102 is sent only when reloading changed the database time and loadEngine did not
        // already queue it through run().
        if (databaseTime != this.databaseTime && lastScanTime == ScanSettings.getInstance().getLastScanTime()) {
            EventBus.getInstance().post(102, null);
        }
    }
    
    @Override
    public final int onEvent(final int n, final Object dbName) {
        // Event 36 queues a scan job with a final argument of true and returns 2; every other
        // event returns 3.
        int n2 = 3;
        switch (n) {
            case 36: {
                ScanHelper.getInstance().enqueue(0, 6, null, true);
                n2 = 2;
                break;
            }
        }
        return n2;
    }
    
    /**
     * Posted to the main looper by loadEngine, so event 102 is sent on the main thread.
     */
    @Override
    public final void run() {
        EventBus.getInstance().post(102, null);
    }
}
