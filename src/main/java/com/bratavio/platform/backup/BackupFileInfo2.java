/*
 * Plain holder pairing a record uid with a file id and hash, all public and mutable.
 */
package com.bratavio.platform.backup;

public final class BackupFileInfo2 {
    public String uid;
    public String fileId;
    public String hash;

    public BackupFileInfo2() {
    }

    public BackupFileInfo2(String uid, String fileId, String hash) {
        this.uid = uid;
        this.fileId = fileId;
        this.hash = hash;
    }
}
