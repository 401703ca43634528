// Stand-in for the native update engine's Java interface (com.bratavio.qhupdate, libupdate.so), which
// is not part of this build. No engine library is present, so the engine behaves as one that failed
// to initialise: every call answers false (or no file list) and leaves the status object as it was.
package com.bratavio.qhupdate;

public class QHUpdateAPI {

    public boolean InitUpdate(QHUpdateHandle handle, String enginePath, String downloadPath, QHUpdateStatus status) {
        return false;
    }

    public boolean IsUpdateAvailable(QHUpdateHandle handle, QHUpdateStatus status) {
        return false;
    }

    public boolean IsUpdateApplicable(QHUpdateHandle handle, QHUpdateStatus status) {
        return false;
    }

    public String[] GetFileNameToDownload(QHUpdateHandle handle, QHUpdateStatus status) {
        return null;
    }

    public boolean ApplyUpdate(QHUpdateHandle handle, QHUpdateStatus status) {
        return false;
    }

    public boolean DeInit(QHUpdateHandle handle) {
        return false;
    }
}
