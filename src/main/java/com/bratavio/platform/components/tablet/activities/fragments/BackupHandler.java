/*
 * Handler that logs an automatic backup's completion and has its BackupFragment show the last
 * backup, on message code 101 only; other codes are ignored.
 */
package com.bratavio.platform.components.tablet.activities.fragments;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.bratavio.mobsec.core.Logger;

final class BackupHandler extends Handler {

	final BackupFragment owner;
	BackupHandler(BackupFragment backupFragment) {
		this.owner = backupFragment;
	}

	@Override
	public final void handleMessage(Message msg) {
		int pMessage = msg.what;
		try{
			switch (pMessage) {
			case 101: {
				Logger.log("BACKUP", Log.DEBUG," Auto Backup Task Complete from DataBackup ");
				owner.showLastBackup();
				break;
			}
			}
		}catch(Exception e){
			// Exceptions from showLastBackup are logged as a warning and not rethrown from
			// handleMessage.
			Logger.log("BACKUP", Log.WARN, e.getMessage(), e);
		}
	}
}
