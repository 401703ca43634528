/*
 * Scans and cleans installed applications on top of the base scanner. A scan request carrying an
 * AppInfo2 is checked against the excluded-package list, scanned by its source path, and wrapped
 * in an AppThreatSettings result that carries an AppEntry for the package. While that scan runs,
 * the package is kept in pendingApp so createReport can name the application in the report.
 * Cleaning a QHVirusInfo runs the generic database clean and records the outcome in the result's
 * version and timestamp fields. Any other argument type goes unchanged to the base class.
 */
package com.bratavio.platform.engine;

import com.bratavio.mdrs.MalwareReport;
import com.bratavio.mobsec.scan.AppEntry;
import com.bratavio.mobsec.scan.Attributes;
import com.bratavio.platform.threat.ExcludedAppList;
import com.bratavio.platform.threat.ScanFileManager;
import com.bratavio.platform.utils.AppInfo2;
import com.bratavio.scanapi.QHVirusInfo;

public class AppScanner extends BaseScanner
{
    /**
     * Holds the package being scanned only for the length of one AppInfo2 scan, and is null
     * otherwise.
     */
    private AppInfo2 pendingApp;
    
    public AppScanner() {
        this(false);
    }
    
    public AppScanner(final boolean b) {
        super(b);
    }
    
    /**
     * Adds the package name of the scan in progress to the base report; with no pending app, the
     * base report is returned as is.
     */
    @Override
    protected final synchronized MalwareReport createReport() {
        final MalwareReport report = super.createReport();
        if (this.pendingApp != null && report != null) {
            report.setApplicationName(this.pendingApp.packageName);
        }
        return report;
    }
    
    /**
     * Both public methods are synchronized on this scanner, so pendingApp belongs to one AppInfo2
     * scan at a time.
     */
    @Override
    public synchronized Attributes scanApplication(final Object dbName) {
        Attributes scanApplication = null;
        if (!(dbName instanceof AppInfo2)) {
            scanApplication = super.scanApplication(dbName);
        }
        else {
            final AppInfo2 pendingApp = (AppInfo2)dbName;
            new ScanFileManager();
            // An excluded package is not scanned, and the method returns null for it.
            if (!ExcludedAppList.getInstance().getPackages().contains(pendingApp.packageName)) {
                this.pendingApp = pendingApp;
                scanApplication = new AppThreatSettings("ApplicationScan", super.scanApplication(pendingApp.sourcePath));
                // Only attributes with version 2 and timestamp 3 give an entry filled with the
                // virus name, virus type, current time and scan type. Every other outcome gives a
                // bare entry for the package.
                if (scanApplication.version == 2 && scanApplication.timestamp == 3L) {
                    scanApplication.setDefault(new AppEntry(pendingApp, (String)scanApplication.get("virus_name"), (Integer)scanApplication.get("virus_type"), System.currentTimeMillis(), super.scanType));
                }
                else {
                    scanApplication.setDefault(new AppEntry(pendingApp));
                }
                // Cleared after the scan so that later reports carry no stale package name.
                this.pendingApp = null;
            }
        }
        return scanApplication;
    }
    
    @Override
    public synchronized Attributes cleanVirusInfo(final Object dbName) {
        Attributes cleanVirusInfo;
        if (!(dbName instanceof QHVirusInfo)) {
            cleanVirusInfo = super.cleanVirusInfo(dbName);
        }
        else {
            // Version 2 means the generic clean succeeded and 1 means it failed; timestamp is
            // reused to hold the engine's result code.
            cleanVirusInfo = new Attributes("ApplicationGenericClean");
            final QHVirusInfo qhVirusInfo = (QHVirusInfo)dbName;
            if (ThreatsDatabaseCleaner.GenericClean(super.api, qhVirusInfo, super.result)) {
                cleanVirusInfo.version = 2;
            }
            else {
                cleanVirusInfo.version = 1;
            }
            cleanVirusInfo.timestamp = super.result.iResultCode;
        }
        return cleanVirusInfo;
    }
}
