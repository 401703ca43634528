package com.bratavio.platform.utils;

import com.bratavio.mobsec.core.Logger;

import java.util.TimerTask;

/**
 * Timer task that logs, then asks the LogFileManager to delete log files.
 */
final class DeletionTask extends TimerTask {

	final LogFileManager cleaner;

	DeletionTask(final LogFileManager cleaner) {
		this.cleaner = cleaner;
	}
	
	@Override
	public final void run() {

		  Logger.log("ACTIVATION", 1, "Began Deletion");
		  cleaner.deleteLogFiles();
		    
	}
	
}
