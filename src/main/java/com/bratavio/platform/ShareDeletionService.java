/*
 * Deletes eight share files (blocked calls, blocked SMS, anti-theft, scan, virus protection,
 * update, web security and backup) from the app root directory and the storage directory when
 * ThrottledEventCache delivers action 10, which the log calls a time change. enable registers the
 * instance as a listener and disable removes it. listFilePaths builds each full path by appending
 * a resource file name to the chosen directory. onEvent deletes the internal paths, then
 * deleteExternalFiles deletes the external ones, and afterwards the activity tracker is told that
 * state 19 changed.
 */
package com.bratavio.platform;

import com.bratavio.mobsec.core.MessageHandler;
import com.bratavio.mobsec.ThrottledEventCache;
import com.bratavio.mobsec.core.Logger;
import com.bratavio.mobsec.Feature;
import com.bratavio.platform.app.BrataVioApp;
import com.bratavio.platform.utils.AppInfo;

import java.io.File;
import java.util.ArrayList;

public final class ShareDeletionService implements MessageHandler,
		Feature {

	private static ShareDeletionService instance = null;

	/**
	 * File names are read from string resources when the instance is constructed, so BrataVioApp
	 * must already have a context by then.
	 */
	private String smsShareFile = BrataVioApp.getInstance().getContext()
			.getString(R.string.fname_share_bsms);

	private String callShareFile = BrataVioApp.getInstance().getContext()
			.getString(R.string.fname_share_bcall);

	private String antiTheftShareFile = BrataVioApp.getInstance().getContext()
			.getString(R.string.fname_share_antitheft);

	private String scanShareFile = BrataVioApp.getInstance().getContext()
			.getString(R.string.fname_share_scan);

	private String virusProtectionShareFile = BrataVioApp.getInstance()
			.getContext().getString(R.string.fname_share_virusprotection);

	private String webSecurityShareFile = BrataVioApp.getInstance()
			.getContext().getString(R.string.fname_share_websecurity);

	private String updateShareFile = BrataVioApp.getInstance().getContext()
			.getString(R.string.fname_share_update);

	private String backupShareFile = BrataVioApp.getInstance().getContext()
			.getString(R.string.fname_share_backup);

	/**
	 * Paths are built as directory plus file name with nothing in between, so each directory
	 * string needs its own trailing separator.
	 */
	private String externalDir = AppInfo
			.getStorageDir();

	private String internalDir = AppInfo
			.getAppRootDir();

	/**
	 * Location codes for listFilePaths: 0 selects internalDir and 1 selects externalDir. Being
	 * final constants lets them serve as case labels.
	 */
	private final int internalLocation = 0;
	private final int externalLocation = 1;

	public static ShareDeletionService getInstance() {
		if (instance == null)
			instance = new ShareDeletionService();
		return instance;
	}

	@Override
	public void enable() {
		Logger.log("GENERAL", 1, "[SHARE_DELETION] Service started");

		// Registers with the second argument set to 0; disable removes the listener using the same
		// value.
		ThrottledEventCache.getInstance().addListener(this, 0);

	}

	@Override
	public void disable() {
		Logger.log("GENERAL", 1, "[SHARE_DELETION] Service stopped");

		ThrottledEventCache.getInstance().removeListener(this, 0);

	}

	@Override
	public int onEvent(int action, Object dataObject) {

		switch (action) {
		case 10:
			Logger.log("GENERAL", 3, "[SHARE_DELETION] time changed");
			ArrayList<String> filePaths = listFilePaths(internalLocation);
			if (filePaths != null) {
				for (int i = 0; i < filePaths.size(); i++) {
					try {
						Logger.log(
								"GENERAL",
								1,
								"[SHARE_DELETION] [INTERNAL] deleting file: "
										+ filePaths.get(i));
						// File.delete returns false instead of throwing when a file is absent, so
						// a missing file is skipped quietly; the catch covers other failures, and
						// each file is tried independently of the others.
						new File(filePaths.get(i)).delete();
					} catch (Exception e) {
						Logger.log(
								"GENERAL",
								1,
								"[SHARE_DELETION] [INTERNAL] EXC: deleting file: "
										+ filePaths.get(i), e);
					}
				}
			}

			// External copies are removed only after the internal loop has finished.
			deleteExternalFiles();
			
			/**
			 * The shared files are gone: feature 19 is off until files are shared again.
			 * */
			BrataVioApp.getInstance().getActivityTracker().onStateChanged(19);
			break;

			

		default:

		}

		// Returns 2 for every action, whether or not it was handled.
		return 2;

	}

	private void deleteExternalFiles() {
		ArrayList<String> filePaths = listFilePaths(externalLocation);
		if (filePaths != null) {
			for (int i = 0; i < filePaths.size(); i++) {
				try {
					Logger.log(
							"GENERAL",
							1,
							"[SHARE_DELETION] [EXTERNAL] deleting file: "
									+ filePaths.get(i));
					new File(filePaths.get(i)).delete();
				} catch (Exception e) {
					Logger.log(
							"GENERAL",
							1,
							"[SHARE_DELETION] [EXTERNAL] EXC: deleting file: "
									+ filePaths.get(i), e);
				}
			}
		}

	}

	/**
	 * Returns null when the location code is unknown or its directory is null, and callers then
	 * skip deletion. Otherwise it returns eight paths in a fixed order; for a directory D the
	 * first path is D followed by the call share file name.
	 */
	private ArrayList<String> listFilePaths(int location) {

		ArrayList<String> filePaths = new ArrayList<String>();
		String dir = null;
		
		

		switch (location) {
		case internalLocation:
			dir = internalDir;
			break;
		case externalLocation:
			dir = externalDir;
			break;
		default:
		}
		
		if (dir == null) {
			filePaths = null;
		} else {
			filePaths.add(dir + callShareFile);
			filePaths.add(dir + smsShareFile);
			filePaths.add(dir + antiTheftShareFile);
			filePaths.add(dir + scanShareFile);
			filePaths.add(dir + virusProtectionShareFile);
			filePaths.add(dir + updateShareFile);
			filePaths.add(dir + webSecurityShareFile);
			filePaths.add(dir + backupShareFile);
		}

		return filePaths;
	}
}
