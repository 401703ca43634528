/*
 * Configures and drives a WSWebSec engine for web protection. start() spawns an init thread that
 * reads the protection settings and site lists, tries to initialize the engine, then marks the
 * service initialized and wakes anyone blocked in waitForInit. Setters push single settings or the
 * current site lists to the engine and log when the engine reports failure. The message handler
 * dispatches by code: URL scan requests are scanned and may open a warning page and store a
 * report, update-status messages replace the worker thread, and a code-24 message naming Chrome
 * restarts ChromeController.
 */
package com.bratavio.platform.browser;

import android.webkit.URLUtil;

import com.bratavio.mobsec.DeviceState;
import com.bratavio.mobsec.EventListener;
import com.bratavio.mobsec.Feature;
import com.bratavio.mobsec.core.Logger;
import com.bratavio.mobsec.core.MessageHandler;
import com.bratavio.mobsec.Scheduler;
import com.bratavio.mobsec.ScanLifecycle;
import com.bratavio.mobsec.scan.UpdateStatus;
import com.bratavio.platform.R;
import com.bratavio.platform.app.BrataVioApp;
import com.bratavio.platform.components.services.analytics.AnalyticsTracker;
import com.bratavio.platform.engine.ScanEngine;
import com.bratavio.platform.utils.AppInfo2;
import com.bratavio.platform.utils.ManagedFile;
import com.bratavio.websec.WSCategory;
import com.bratavio.websec.WSCategoryName;
import com.bratavio.websec.WSError;
import com.bratavio.websec.WSResult;
import com.bratavio.websec.WSVirusName;
import com.bratavio.websec.WSWebSec;

public final class WebSecurityService implements Feature, MessageHandler, EventListener, ScanLifecycle, Runnable {
    /**
     * Created lazily on the first getInstance call and then reused for every later call.
     */
    private static WebSecurityService instance;
    /**
     * Volatile because it is written by the init thread and read by message-handling threads,
     * which must see the change without holding initLock.
     */
    private volatile boolean initialized;
    /**
     * Replaced only inside the synchronized(this) block of handleUpdateStatus, so the interrupt of
     * the old worker and the start of its replacement happen together.
     */
    Thread workerThread;
    WSWebSec webSec = new WSWebSec(BrataVioApp.getInstance().getContext());
    /**
     * startLock pairs start() with the beginning of run(); initLock pairs waitForInit() with the
     * end of run().
     */
    private Object startLock = new Object();
    private Object initLock = new Object();

    public static WebSecurityService getInstance() {
        if (instance == null) {
            instance = new WebSecurityService();
        }
        return instance;
    }

    protected WebSecurityService() {
    }

    /**
     * Logs at level 5 only when the engine call returned false; a true result logs nothing.
     */
    static void logIfFalse(boolean isTrue, String message) {
        if (!isTrue) {
            Logger.log("WEB SECURITY", 5, message);
        }
    }

    /**
     * Copies WebRestrictionList entry by entry into a new array, and returns null rather than an
     * empty array when the list has no entries.
     */
    private static String[] getRestrictedSiteList() {
        String[] strArr = null;
        int totalRestricted = WebRestrictionList.getInstance().size();
        if (totalRestricted != 0) {
            strArr = new String[totalRestricted];
            for (int i = 0; i < totalRestricted; i++) {
                strArr[i] = new String();
                strArr[i] = WebRestrictionList.getInstance().get(i);
            }
        }
        return strArr;
    }

    /**
     * Same copy as getRestrictedSiteList, but from WebsiteListStore; an empty store yields null.
     */
    private static String[] getExcludedSiteList() {
        String[] strArr = null;
        int totalExcluded = WebsiteListStore.getInstance().getWebsiteCount();
        if (totalExcluded != 0) {
            strArr = new String[totalExcluded];
            for (int i = 0; i < totalExcluded; i++) {
                strArr[i] = new String();
                strArr[i] = WebsiteListStore.getInstance().getWebsite(i);
            }
        }
        return strArr;
    }

    public final void setBrowsingProtection(boolean enabled) {
        boolean result = this.webSec.WSSetBrowsingProtection(enabled);
        logIfFalse(result, "Could not set browsing protection " + enabled);
    }

    public final void setPhishingProtection(boolean enabled) {
        logIfFalse(this.webSec.WSSetPhishingProtection(enabled), "Could not set phishing protection " + enabled);
    }

    public final void setRestrictCategory(boolean enabled) {
        logIfFalse(this.webSec.WSSetRestrictCategory(enabled), "Could not set web sites categories " + enabled);
    }

    public final void setRestrictWebsites(boolean enabled) {
        logIfFalse(this.webSec.WSSetRestrictWebsites(enabled), "Could not set web sites restriction " + enabled);
    }

    /**
     * Sends a fresh copy of the restricted list, which is null when the list is empty.
     */
    public final void updateRestrictedWebsites() {
        logIfFalse(this.webSec.WSSetRestrictedWebsites(getRestrictedSiteList()), "Could not update resticted web sites list");
    }

    public final void updateExcludedWebsites() {
        logIfFalse(this.webSec.WSSetExcludeWebsites(getExcludedSiteList()), "Could not update excluded web sites list");
    }

    /**
     * Returns at once if init already finished. Otherwise it waits for the notifyAll that run()
     * issues after setting initialized, which happens under the same lock, so the signal cannot
     * slip in between the check and the wait.
     */
    public final void waitForInit() throws InterruptedException {
        synchronized (this.initLock) {
            if (!this.initialized) {
                this.initLock.wait();
            }
        }
    }

    @Override
    public final void resume() {
    }

    @Override
    public final void start() {
        // Cleared before the init thread exists, so scans and update messages return 3 until this
        // round of initialization completes.
        this.initialized = false;
        Thread initThread = new Thread(this, "WebSecurityInitThread");
        // The thread is started while this lock is held, so run() blocks on startLock until wait()
        // releases it; its notifyAll therefore cannot fire before start() is waiting. An interrupt
        // simply lets start() return early.
        synchronized (this.startLock) {
            initThread.start();
            try {
                this.startLock.wait();
            } catch (InterruptedException e) {
            }
        }
    }

    @Override
    public final void pause() {
    }

    @Override
    public final void onEvent(int nOpCode, int code) {
        // Any opcode below 100 switches browsing protection on and writes the stored phishing
        // setting back unchanged before setting device flag 8.
        if (nOpCode < 100) {
            AppSettings.getInstance().setBrowsingProtection(true);
            new BrowsingProtection();
            boolean phishingEnabled = AppSettings.getInstance().isPhishingProtection();
            AppSettings.getInstance().setPhishingProtection(phishingEnabled);
            DeviceState.getInstance().setFlag(8, true);
        }
    }

    @Override
    public final void enable() {
        // Each registration here uses the same listener key (1000 for the scheduler, 0 for
        // notifiers 15 and 17) that disable() passes when removing it, so the two must stay in
        // step.
        Scheduler.getInstance().addListener(this, 1000);
        BrataVioApp.getInstance().getEventNotifier(15).addListener(this, 0);
        BrataVioApp.getInstance().getEventNotifier(17).addListener(this, 0);
        BrowserHelper.detectDefaultBrowser();
        ChromeController.getInstance().start();
    }

    /**
     * Undoes everything enable() registers and starts.
     */
    @Override
    public final void disable() {
        Scheduler.getInstance().removeListener(this, 1000);
        BrataVioApp.getInstance().getEventNotifier(15).removeListener(this, 0);
        BrataVioApp.getInstance().getEventNotifier(17).removeListener(this, 0);
        BrowserHelper.clearDefaultBrowser();
        ChromeController.getInstance().stop();
    }

    @Override
    public final void run() {
        // Releases start() before the slow work, which then runs under initLock.
        synchronized (this.startLock) {
            this.startLock.notifyAll();
        }
        synchronized (this.initLock) {
            ScanEngine.getInstance().resume();
            // The engine directory path comes from ManagedFile.joinPath with a null second part.
            String enginePath = ManagedFile.joinPath(ScanEngine.getEngineDir(), null);
            boolean browsingProtection = AppSettings.getInstance().isBrowsingProtection();
            boolean phishingProtection = AppSettings.getInstance().isPhishingProtection();
            boolean restrictCategory = AppSettings.getInstance().isRestrictCategory();
            boolean restrictWebsites = AppSettings.getInstance().isRestrictWebsites();
            // Either list may be null when its source is empty; the engine receives it as is.
            String[] restrictedSites = getRestrictedSiteList();
            String[] excludedSites = getExcludedSiteList();
            WSError error = new WSError();
            // Two attempts, pausing 30 seconds after each failed one
            for (int i = 0; i < 2; i++) {
                // error is reused across both attempts, so the logged code is always the one from
                // the latest attempt.
                boolean initResult = this.webSec.WSInitWebSecurity(enginePath, browsingProtection, phishingProtection,
                        restrictWebsites, restrictCategory, restrictedSites, excludedSites, error);
                Logger.log("WEB SECURITY", 1, "Web security initialization " + initResult + " with error code " + error.iErrorCode);
                if (initResult) {
                    break;
                }
                try {
                    Thread.sleep(30000L);
                } catch (InterruptedException e) {
                }
            }
            // Set even when both attempts failed, so waiters and message handlers are released
            // either way; callers cannot tell success from this flag.
            this.initialized = true;
            // Category loading runs on its own thread after the flag is set, so it does not hold
            // initLock.
            new Thread(new DelayedCategoryLoader((byte) 0), "WebSecurityCategoriesHandlerThread").start();
            this.initLock.notifyAll();
        }
    }

    /**
     * Message 33 is a URL scan, 36 an update status, 24 carries an AppInfo2; every other code
     * returns 3.
     */
    @Override
    public final int onEvent(int messageCode, Object payload) {
        if (messageCode == 33) {
            UrlScanRequest urlScanRequest = (UrlScanRequest) payload;
            if (!this.initialized) {
                Logger.log("WEB SECURITY", 3, "Web security service not initialized");
                return 3;
            }
            // The engine-formatted URL is what gets scanned and reported, but the validity check
            // below is applied to the raw URL.
            String processedUrl = formatUrl(urlScanRequest.rawUrl);
            if (!URLUtil.isValidUrl(urlScanRequest.rawUrl)) {
                return 3;
            }
            WSError errorParams = new WSError();
            WSResult resultParams = new WSResult();
            WSVirusName virusParams = new WSVirusName();
            WSCategoryName categoryParams = new WSCategoryName();
            long scanStartTime = System.currentTimeMillis();
            Logger.log("WEB SECURITY", 3, urlScanRequest.toString() + " | " + scanStartTime);
            this.webSec.WSScanURL(processedUrl, resultParams, virusParams, categoryParams, errorParams);
            Logger.log("WEB SECURITY", 3, "Result Code:" + resultParams.iResultCode + ", Virus Name:" + virusParams.strVirusName + ", Category Name:" + categoryParams.strCategoryName + ", Error Code:" + errorParams.iErrorCode + " | " + System.currentTimeMillis());
            // Any engine error code other than 1 ends the scan with 2 before the result code is
            // read.
            if (errorParams.iErrorCode != 1) {
                Logger.log("WEB SECURITY", 4, "Failed to scan " + processedUrl);
                return 2;
            }
            // Result codes 6, 8 and 9 return 2 with no warning page and no report.
            boolean isUnknownWebSite = resultParams.iResultCode == 9 || resultParams.iResultCode == 6 || resultParams.iResultCode == 8;
            if (isUnknownWebSite) {
                return 2;
            }
            // A request within its delta window is handed to handleWebEvent instead of showing a
            // warning here.
            if (urlScanRequest.isWithinDelta()) {
                BrowserHelper.handleWebEvent(urlScanRequest);
                return 1;
            }
            // A request younger than 10 seconds only shows the warning page, without a report entry
            if (urlScanRequest.delta >= 0 && urlScanRequest.delta < 10000) {
                BrowserHelper.openWarningPage(urlScanRequest, resultParams, virusParams);
                return 1;
            }
            // Reached when delta is negative or at least 10000, e.g. delta 15000: the warning page
            // opens and a report entry is stored.
            BrowserHelper.openWarningPage(urlScanRequest, resultParams, virusParams);
            String clause = "";
            // Result codes 2 and 3 share a description, code 5 uses the category name from the
            // engine, and any other code keeps the empty clause.
            switch (resultParams.iResultCode) {
                case 1:
                    clause = WebSecurityReport.DESCRIPTION_PHISHY_WEBSITE;
                    break;
                case 2:
                case 3:
                    clause = WebSecurityReport.DESCRIPTION_BROWSE_PROTECTED;
                    break;
                case 4:
                    clause = WebSecurityReport.DESCRIPTION_RESTRICTED_WEBSITE;
                    break;
                case 5:
                    clause = categoryParams.strCategoryName;
                    break;
            }
            // The report timestamp is the moment before the scan started, not when it finished.
            ReportStore.getInstance().insert(new WebSecurityReport(scanStartTime, clause, resultParams.iResultCode, 1, processedUrl, 0, 0));
            return 1;
        }
        int messageId;
        if (messageCode == 36) {
            messageId = handleUpdateStatus((UpdateStatus) payload);
        } else if (messageCode == 24) {
            // A null payload or any package other than Chrome skips the restart but still returns
            // 2.
            if (payload != null && ((AppInfo2) payload).packageName.equals("com.android.chrome")) {
                AnalyticsTracker.getInstance().sendEvent("SetPrivacy", "Added",
                        BrataVioApp.getInstance().getContext().getString(R.string.phone_ga_dnd_event_chrome_upgraded));
                Logger.log("WEB SECURITY", 3, "WebsecurityService -> eventNotify() -> Chrome browser added.");
                // stop() comes before start() so the controller starts over for the newly added
                // Chrome.
                ChromeController.getInstance().stop();
                ChromeController.getInstance().start();
            }
            messageId = 2;
        } else {
            messageId = 3;
        }
        return messageId;
    }

    /**
     * Returns 2 for every update state once initialized; only state 1 does any work.
     */
    private int handleUpdateStatus(UpdateStatus updateStatus) {
        if (!this.initialized) {
            return 3;
        }
        if (updateStatus.getState() == 1) {
            // Locks on this so two update messages arriving together cannot both start a worker
            // while leaving the other running.
            synchronized (this) {
                if (this.workerThread != null) {
                    this.workerThread.interrupt();
                }
                this.workerThread = new WebSecurityWorker(this);
                this.workerThread.start();
            }
        }
        return 2;
    }

    public final WSCategory[] getCategories(boolean isRestrictedBySystem) {
        return this.webSec.WSGetCategories(isRestrictedBySystem);
    }

    public final boolean setCategory(int category, boolean enabled) {
        return this.webSec.WSSetCategory(category, enabled);
    }

    /**
     * Returns whatever the engine's formatter produces; onEvent uses it for scanning and reports.
     */
    public final String formatUrl(String url) {
        return this.webSec.WSFormatUrl(url);
    }
}
