// Stand-in for the native update engine's Java interface (com.bratavio.qhupdate, libupdate.so), which
// is not part of this build. A small working engine in Java over the scan engine stand-in's database
// (com.bratavio.scanapi.QHScanAPI.DATABASE_FILE): the update server serves the newest database under
// that name; the app downloads each file this engine names into the download folder; the engine
// compares the downloaded database's date with the engine folder's, checks that the download is a
// readable database, and moves it into the engine folder. The native library that the app
// System.loads is an empty one built from stubs/native/engine.c.
// Status codes: 1 OK, 2 up to date (nothing newer on the server), 0 an error.
package com.bratavio.qhupdate;

import com.bratavio.scanapi.QHDateTime;
import com.bratavio.scanapi.QHHandle;
import com.bratavio.scanapi.QHOptions;
import com.bratavio.scanapi.QHResult;
import com.bratavio.scanapi.QHScanAPI;
import com.bratavio.scanapi.QHVersion;

import java.io.File;
import java.util.GregorianCalendar;

public class QHUpdateAPI {

    public static final int STATUS_ERROR = 0;
    public static final int STATUS_OK = 1;
    public static final int STATUS_UP_TO_DATE = 2;

    public boolean InitUpdate(QHUpdateHandle handle, String enginePath, String downloadPath, QHUpdateStatus status) {
        if (enginePath == null || downloadPath == null || !new File(enginePath).isDirectory()) {
            status.iStatusCode = STATUS_ERROR;
            return false;
        }
        handle.engineDir = enginePath;
        handle.downloadDir = downloadPath;
        status.iStatusCode = STATUS_OK;
        return true;
    }

    /** Status 1 when the downloaded database is newer than the engine's, 2 when it is not. */
    public boolean IsUpdateAvailable(QHUpdateHandle handle, QHUpdateStatus status) {
        long offered = databaseTime(handle.downloadDir);
        if (handle.engineDir == null || offered < 0L) {
            status.iStatusCode = STATUS_ERROR;
            return false;
        }
        status.iStatusCode = offered > databaseTime(handle.engineDir) ? STATUS_OK : STATUS_UP_TO_DATE;
        return true;
    }

    /** The files the app downloads next from the update server: the database. */
    public String[] GetFileNameToDownload(QHUpdateHandle handle, QHUpdateStatus status) {
        if (handle.engineDir == null) {
            status.iStatusCode = STATUS_ERROR;
            return null;
        }
        status.iStatusCode = STATUS_OK;
        return new String[] { QHScanAPI.DATABASE_FILE };
    }

    /** Status 1 when the downloaded database opens in the scan engine (it holds signatures). */
    public boolean IsUpdateApplicable(QHUpdateHandle handle, QHUpdateStatus status) {
        boolean readable = handle.downloadDir != null
                && new QHScanAPI().InitScan(handle.downloadDir, handle.downloadDir, new QHOptions(), new QHHandle(), new QHResult());
        status.iStatusCode = readable ? STATUS_OK : STATUS_ERROR;
        return readable;
    }

    /** Moves the downloaded database into the engine folder in place of the old one. */
    public boolean ApplyUpdate(QHUpdateHandle handle, QHUpdateStatus status) {
        if (handle.engineDir == null || handle.downloadDir == null) {
            status.iStatusCode = STATUS_ERROR;
            return false;
        }
        File downloaded = new File(handle.downloadDir, QHScanAPI.DATABASE_FILE);
        File installed = new File(handle.engineDir, QHScanAPI.DATABASE_FILE);
        File previous = new File(handle.engineDir, QHScanAPI.DATABASE_FILE + ".old");
        previous.delete();
        boolean kept = !installed.exists() || installed.renameTo(previous);
        if (kept && downloaded.renameTo(installed)) {
            previous.delete();
            status.iStatusCode = STATUS_OK;
            return true;
        }
        if (kept) {
            previous.renameTo(installed);
        }
        status.iStatusCode = STATUS_ERROR;
        return false;
    }

    public boolean DeInit(QHUpdateHandle handle) {
        boolean open = handle.engineDir != null;
        handle.engineDir = null;
        handle.downloadDir = null;
        return open;
    }

    /** The date of the database in a folder, or -1 when it holds none. */
    private static long databaseTime(String dir) {
        QHVersion version = new QHVersion();
        QHDateTime date = new QHDateTime();
        if (dir == null || !new QHScanAPI().GetVersionInfo(dir, version, date)) {
            return -1L;
        }
        return new GregorianCalendar(date.shYear, date.shMonth - 1, date.shDay, date.shHour,
                date.shMinute, date.shSecond).getTimeInMillis() + date.shMilliseconds;
    }
}
