/*
 * Static helpers switch and read activity-tracker features 6 (the Sms methods) and 4 (the Call
 * methods), while instance methods forward notify, MMS and thread settings to the shared
 * LicenseHolder. Changes to the notify and thread settings also send event 64 through event
 * notifier 5 so that listeners can react. loadBlockedEntries and saveBlockList move block entries
 * between DatabaseHelper and BlockedNumberList storage.
 */
package com.bratavio.platform.sms2;

import com.bratavio.mobsec.DeviceState;
import com.bratavio.mobsec.smsfilter.BlockSmsEntry;
import com.bratavio.mobsec.smsfilter.LicenseHolder;
import com.bratavio.platform.BlockDecisionCode;
import com.bratavio.platform.SmsWriter;
import com.bratavio.platform.app.BrataVioApp;
import com.bratavio.platform.blocklist.BlockedNumberList;
import com.bratavio.platform.database.DatabaseHelper;

import java.util.ArrayList;

public final class SmsBlocker {
	private DeviceState deviceState;
	public LicenseHolder blockController;

	public SmsBlocker() {
		deviceState = DeviceState.getInstance();
		blockController = LicenseHolder.getInstance();
	}

	public static void setSmsBlocked(boolean value) {

		// True calls enableFeature(6); false calls onStateChanged(6) instead.
		if (value) {
			BrataVioApp.getInstance().getActivityTracker().enableFeature(6);
		} else {
			BrataVioApp.getInstance().getActivityTracker().onStateChanged(6);
		}

	}

	public static boolean isSmsBlocked() {
		return BrataVioApp.getInstance().getActivityTracker().isFeatureEnabled(6);
	}

	public static boolean isCallBlocked() {
		return BrataVioApp.getInstance().getActivityTracker().isFeatureEnabled(4);
	}

	public static void setCallBlocked(boolean callBlocked) {
		if (callBlocked) {
			BrataVioApp.getInstance().getActivityTracker().enableFeature(4);
		} else {
			BrataVioApp.getInstance().getActivityTracker().onStateChanged(4);
		}

	}

	public final void setNotifyEnabled(boolean value) {
		blockController.setNotifyEnabled(value);
		BrataVioApp.getInstance().getEventNotifier(5).notifyListeners
				(64, null);
	}

	public final void setMmsBlocked(boolean value) {

		blockController.setMmsBlocked(value);

	}

	/**
	 * Returns 0 unless feature 6 or feature 4 is enabled; the second test reads the same flag as
	 * isCallBlocked.
	 */
	public static int getBlockStatusCode() {
		int blockStatus = 0;
		if (SmsBlocker.isSmsBlocked() || BrataVioApp.getInstance().getActivityTracker().isFeatureEnabled
				(4)) {
			blockStatus = BlockDecisionCode.getBlockedCount();
		}

		return blockStatus;

	}

	/**
	 * Returns null rather than an empty list when DatabaseHelper yields null or no numbers, so
	 * callers must check for null; otherwise it builds one entry per number, in array order.
	 */
	public static ArrayList<BlockSmsEntry> loadBlockedEntries() {
		String[] numbers = DatabaseHelper.getBlockedNumbers();
		ArrayList<BlockSmsEntry> blockedEntries = null;
		if (numbers != null && numbers.length != 0) {
			int count = numbers.length;
			blockedEntries = new ArrayList<BlockSmsEntry>();
			for (int i = 0; i < count; i++) {
				BlockSmsEntry entry = DatabaseHelper.createEntry(numbers[i]);
				blockedEntries.add(entry);
			}
		}
		return blockedEntries;
	}

	public final void setThreadBlocked(boolean value) {
		blockController.setThreadBlocked(value);
		BrataVioApp.getInstance().getEventNotifier(5).notifyListeners
				(64, null);

	}

	/**
	 * Writes each entry's message to the SMS store (SmsWriter, as the tablet's move does) and
	 * copies its address and thread, MMS and SMS flags in list order. The list must not be null.
	 */
	public static boolean saveBlockList(ArrayList<BlockSmsEntry> list) {
		BlockedNumberList blackListEntry = new BlockedNumberList();
		// The capacity matches the input, so the loop adds one converted entry per input entry
		// without resizing.
		ArrayList<BlockedNumberList> entrylist = new ArrayList<BlockedNumberList>(list.size());
		for (int i = 0; i < list.size(); i++) {
			SmsWriter.insertSms(list.get(i));
			entrylist.add(new BlockedNumberList(list
					.get(i).getAddress(), list.get(i).isThreadBlocked(), list.get(i).isMmsBlocked(), list.get(i)
					.isSmsBlocked()));

		}
		// Only the outcome of saveList decides the return value; the results of insertSms are not
		// checked.
		return BlockedNumberList.saveList(entrylist);
	}


}
