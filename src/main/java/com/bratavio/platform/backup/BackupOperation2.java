/*
 * Names three kinds of backup operation: backup, restore and delete backup.
 */
package com.bratavio.platform.backup;

public enum BackupOperation2 {
    BACKUP, RESTORE, DELETE_BACKUP
}
