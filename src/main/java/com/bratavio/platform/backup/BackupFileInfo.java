/*
 * Plain data object for one backup entry; the constructor copies each argument into the field of
 * the same meaning without checks, so null strings are kept as given, and size and checksum stay
 * package-private.
 */
package com.bratavio.platform.backup;

/**
 * This class is used to hold information about each backup.
 * 
 */
public final class BackupFileInfo extends BackupItemBase
{

    public String displayName;

    public int type;

    public int status;

    public String path;

    long size;

    public String backupDate;

    String checksum;

    public BackupFileInfo(int type, int status, String path, long size, String backupDate, String displayName,
            String checksum)
    {
        this.displayName = displayName;
        this.type = type;
        this.status = status;
        this.path = path;
        this.size = size;
        this.backupDate = backupDate;
        this.checksum = checksum;
    }

}
