/*
 * The three operations: back up, restore, and delete a backup.
 */
package com.bratavio.platform.components.tablet.activities.backup;

enum BackupOperation {
	BACKUP, RESTORE, DELETE_BACKUP
}
