/*
 * Reacts to content changes by sending listeners at most one of two SmsWatcher events per 500 ms
 * window: event 69 with the addresses of conversation threads that vanished, otherwise event 77.
 * After that it refreshes SmsWatcher's cached SMS and conversation snapshots. detectDeletedThreads
 * compares the previous conversation snapshot with a fresh query and looks up each missing
 * thread's address in the cached SMS snapshot. blockThreadAddress filters each address through
 * several lists before collecting it. Because the refresh at the end of onChange becomes the
 * baseline for the next change, the comparison must run before the refresh.
 */
package com.bratavio.platform.sms2;

import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;
import android.database.CursorJoiner;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.telephony.PhoneNumberUtils;

import com.bratavio.mobsec.BlockedSeriesStore;
import com.bratavio.mobsec.SmsMessageStore;
import com.bratavio.mobsec.core.CodecUtil;
import com.bratavio.mobsec.core.Logger;
import com.bratavio.mobsec.smsfilter.LicenseHolder;
import com.bratavio.platform.antitheft.ContactRegistry;
import com.bratavio.platform.app.BrataVioApp;
import com.bratavio.platform.blocklist.BlockedNumberLookup;
import com.bratavio.platform.privacy.PrivacyProtectionHelper;
import com.bratavio.platform.utils.StringUtils;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;

public final class SmsThreadObserver extends ContentObserver {

	private Context context;
	/**
	 * Collects addresses during one detectDeletedThreads pass; it is set to null after being
	 * copied and recreated at the start of the next pass.
	 */
	private HashSet<String> blockedThreads;
	/**
	 * Time of the last completed onChange; changes within 500 ms of it skip both notifications but
	 * still refresh the snapshots.
	 */
	private long lastChangeTime;
	private String lastAddress;
	/**
	 * Addresses sent with event 69; replaced only by a pass that finds fewer conversations than
	 * before.
	 */
	private ArrayList<String> pendingNumbers;

	public SmsThreadObserver() {
		// Callbacks run on a dedicated background looper, so the 500 ms sleep in
		// detectDeletedThreads runs there too.
		super(new Handler(createObserverLooper()));
		context = BrataVioApp.getInstance().getContext();
		lastChangeTime = 0;
		lastAddress = "";
	}

	private static HandlerThread observerThread;

	// One thread serves every observer, so re-registering does not start another thread.
	private static synchronized Looper createObserverLooper() {
		if (observerThread == null) {
			observerThread = new HandlerThread("SmsThreadObserver");
			observerThread.start();
		}
		return observerThread.getLooper();
	}

	final String mmsConversationsUriString =
			"content://mms-sms/conversations?simple=true&quot;";
	MatrixCursor threadCursor = null;
	SmsWatcher cursorHelper = null;
	Cursor addressCursor = null;
	String idColumn = "_id";
	final String smsUriString = "content://sms/";
	String sortOrder = "_id ASC";
	String[] threadProjection = {idColumn, "thread_id",
			"type", "address"};
	Uri smsUri;
	Uri mmsConversationsUri;

	{
		smsUri = Uri.parse(smsUriString);
		mmsConversationsUri = Uri.parse(mmsConversationsUriString);
	}


	@Override
	public final void onChange(boolean selfChange) {
		super.onChange(selfChange);

		boolean isSmsFilterAllowed = LicenseHolder.getInstance()
				.isLicensed();
		// Because && short-circuits, detectDeletedThreads runs only after the 500 ms window and a
		// passing license check.
		if (((System.currentTimeMillis() - lastChangeTime) > 500)
				&& isSmsFilterAllowed
				&& detectDeletedThreads()) {
			SmsWatcher.getInstance().notifyListeners(
					69, pendingNumbers);
			Logger.log("DATA_WIPE", 1,
					" SMS THREAD DELETE NOTIFY");
		} else if ((System.currentTimeMillis() - lastChangeTime) > 500) {
			SmsWatcher.getInstance().notifyListeners(
					77, null);
			Logger.log("PRIVACY PROTECTION", 1,
					"OUTGOING SMS NOTIFY");
		}

		// Update SMS Cursors
		cursorHelper = SmsWatcher.getInstance();
		SmsWatcher.getInstance().loadCursors();
		SmsWatcher.closeCursor(addressCursor);
		SmsWatcher.copyCursor(cursorHelper.getSmsCursor());
		SmsWatcher.copyCursor(cursorHelper.getConversationCursor());

		Cursor smsInboxCursor = context.getContentResolver().query(smsUri,
				threadProjection, null, null, sortOrder);
		Cursor mmsInboxCursor = context.getContentResolver().query(
				mmsConversationsUri,
				new String[]{idColumn}, null,
				null, sortOrder);

		// Copies are stored as the new baseline so that the live cursors can be closed right
		// after.
		cursorHelper.setSmsCursor(SmsWatcher.copyCursor(smsInboxCursor));
		cursorHelper.setConversationCursor(SmsWatcher
				.copyCursor(mmsInboxCursor));

		cursorHelper.closeCursor(smsInboxCursor);
		cursorHelper.closeCursor(mmsInboxCursor);

		// Set after the refresh, so the 500 ms window counts from the end of this handling.
		lastChangeTime = System.currentTimeMillis();

	}


	private boolean detectDeletedThreads() {
		boolean result = false;
		MatrixCursor convCursor = SmsWatcher.getInstance()
				.getConversationCursor();
		MatrixCursor smsCursor = SmsWatcher.getInstance().getSmsCursor();
		if (blockedThreads == null)
			blockedThreads = new HashSet<String>();
		else
			blockedThreads.clear();

		Uri mmsThreadUri = Uri.parse(mmsConversationsUriString);

		try {
			Thread.sleep(500);
		} catch (InterruptedException e1) {
			e1.printStackTrace();
		}

		Cursor conversationCursor = context.getContentResolver().query(
				mmsThreadUri, new String[]{"_id"}, null,
				null, "_id ASC");
		// A missing previous snapshot counts as 0, so prevSize > curSize is false and no deletion
		// is reported.
		int prevSize = convCursor != null ? convCursor.getCount() : 0;
		final int curSize = conversationCursor.getCount();

		Logger.log("DATA_WIPE",
				1,
				" SMSTHREADDELETED?  :  " + (prevSize > curSize)
						+ "   prevSize : " + prevSize + " Size Current : "
						+ curSize);

		String[] colNames = {"_id"};
		// Example: previous ids 3, 5, 8 and current ids 3, 8 give prevSize 3 > curSize 2 and check
		// 1; the joiner yields LEFT for 5, and finding its address drops check to 0, which ends
		// the loop. CursorJoiner needs both cursors sorted on _id, which both queries request.
		if (prevSize > curSize) {
			result = true;
			CursorJoiner joiner = new CursorJoiner(convCursor, colNames,
					conversationCursor, colNames);
			int check = prevSize - curSize;

			// Threads present only in the previous snapshot are the deleted ones
			for (CursorJoiner.Result joinerResult : joiner) {
				if (joinerResult == CursorJoiner.Result.LEFT) {
					String threadid = convCursor.getString(convCursor
							.getColumnIndex(colNames[0]));

					// Re-queries the single id; a thread that exists again is skipped without
					// lowering check.
					Cursor deliveredThreadCursor = context
							.getContentResolver().query(
									mmsThreadUri,
									new String[]{"_id"},
									"_id = " + threadid, null,
									"_id ASC");

					int deliveredCount = deliveredThreadCursor.getCount();
					deliveredThreadCursor.close();
					if (deliveredCount != 0) {
						continue;
					}
					// An empty SMS snapshot ends the whole join, since no address can be found for
					// any thread.
					if (!smsCursor.moveToFirst()) {
						break;
					}
					do {

						int threadCol = smsCursor
								.getColumnIndex("thread_id");
						try {
							String tid = smsCursor
									.getString(threadCol);
							// Thread ids are compared as ints; a parse failure is logged and stops
							// the scan for this thread only.
							if (tid != null
									&& Integer.parseInt(tid) == Integer
									.parseInt(threadid)) {
								int addressCol = smsCursor
										.getColumnIndex("address");
								String address = smsCursor
										.getString(addressCol);
								blockThreadAddress(address);
								// Only the first matching SMS row is used per thread, and check
								// stops the join once as many threads as the size drop have been
								// resolved.
								check--;
								break;

							}
						} catch (Exception e) {
							Logger.log("SMS DELETION",
									5,
									e.getMessage());
							break;
						}

					} while (smsCursor.moveToNext());
				}
				if (check == 0)
					break;
			}

			pendingNumbers = new ArrayList<String>(blockedThreads);
			blockedThreads = null;

		}
		conversationCursor.close();
		// When result is true, pendingNumbers has just been assigned, so this returns true
		// whenever the size dropped, even if no address passed the filters.
		if (result && pendingNumbers != null) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Adds the address only when it is non-empty and none of these find it: BlockedNumberLookup
	 * and BlockedSeriesStore (both with argument 1), SmsMessageStore, ContactRegistry and
	 * PrivacyProtectionHelper.isInContacts.
	 */
	private void blockThreadAddress(String address) {
		boolean canBlock = false;
		ContactRegistry contactChecker = new ContactRegistry();
		if (!StringUtils
				.isEmpty(address)) {

			new BlockedNumberLookup();
			boolean isOnBlacklist = BlockedNumberLookup
					.isBlocked(address, 1);
			boolean isNotEncoded = !CodecUtil
					.isValidNumber(address);
			boolean isBlockedNumber = SmsMessageStore
					.getInstance().containsNumber(address);
			boolean isSwitchOffNumber = PrivacyProtectionHelper
					.isInContacts(address);
			if (!isOnBlacklist
					&& !isBlockedNumber
					&& !contactChecker
					.containsNumber(address)
					&& !isSwitchOffNumber
					&& !BlockedSeriesStore.getInstance().isBlocked(
					address, 1)) {
				// Addresses that CodecUtil.isValidNumber accepts are added only if
				// PhoneNumberUtils.compare matches no entry already in the set; other addresses
				// rely on the HashSet's exact string match.
				if (!isNotEncoded) {
					Iterator<String> iter = blockedThreads
							.iterator();
					while (iter.hasNext()) {
						if (PhoneNumberUtils.compare(
								iter.next(), address)) {
							canBlock = true;
							break;
						}
					}
					if (!canBlock)
						blockedThreads.add(address);
				} else {
					blockedThreads.add(address);
				}
			}
		}
	}

}
