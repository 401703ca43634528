/*
 * Runs one action, chosen by the leading digit of a phrase, against the browser in the most recent
 * task: 0 reopens the last usable history URL, 1 passes the pending scan request to
 * BrowserSettings and opens its raw URL, and 2 whitelists that raw URL and opens it. run stops
 * silently when recent tasks cannot be read, the task has no intent or component, BrowserSettings
 * holds no request for its package, or feature 8 is disabled.
 */
package com.bratavio.platform.browser;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.provider.Browser;

import com.bratavio.mobsec.core.Logger;
import com.bratavio.platform.R;
import com.bratavio.platform.app.BrataVioApp;
import com.bratavio.platform.utils.UrlUtils;

import java.util.List;

public final class BrowserQueryTask implements Runnable {
	private int queryType;
	private String query;

	public BrowserQueryTask(String phrase) {
		// The leading digit of the phrase selects the action
		try {
			// Subtracting 48 turns a digit character into its value, so "2..." gives 2; a null or
			// empty phrase throws and gives -1, and a non-digit first character lands in the
			// default branch.
			queryType = phrase.charAt(0) - 48;
		} catch (Exception localException) {
			this.queryType = -1;
		}
		this.query = phrase;
	}

	public final void run() {
		ActivityManager manager = (ActivityManager) BrataVioApp.getInstance()
				.getContext().getSystemService("activity");
		List<ActivityManager.RecentTaskInfo> taskList;
		try {
			// Asks for only the single most recent task; a SecurityException ends the run with no
			// action.
			taskList = manager.getRecentTasks(1, 0);
		} catch (SecurityException localSecurityException) {
			return;
		}
		ComponentName componentName;
		Intent localIntent;
		if (taskList.size() > 0) {
			localIntent = taskList.get(0).baseIntent;
			if (localIntent == null)
				return;

			componentName = localIntent.getComponent();
			if (componentName == null) {
				return;
			}

			String packageName = componentName.getPackageName();

			UrlScanRequest request = BrowserSettings.getInstance().getRequest(
					packageName);

			if (request == null) {
				return;
			}
			if (!BrataVioApp.getInstance().getActivityTracker()
					.isFeatureEnabled(8)) {
				return;
			}
			switch (queryType) {
			case 0: {
				ContentResolver resolver = BrataVioApp.getInstance()
						.getContext().getContentResolver();
				String historyUrlOfApp = null;
				// Chrome history is read from Chrome's own bookmarks URI, while other browsers go
				// through lastVisitedUrl.
				boolean isChrome = (request.component != null)
						&& (request.component.getPackageName() != null)
						&& (request.component.getPackageName()
								.equals("com.android.chrome"));
				if (isChrome) {
					historyUrlOfApp = "about:blank";
					Cursor bookmarkCursor = BrataVioApp.getInstance()
							.getContext()
							.getContentResolver()
							.query(ChromeController.getInstance().bookmarksUri,
									BookmarkCursor.projection, null, null,
									"date DESC");
					if (bookmarkCursor != null) {
						if (bookmarkCursor.moveToFirst()) {
							// Skip entries that point at our own block page
							while (true) {
								// Stops on the first URL that does not contain the block page
								// text; if every row contains it, the last row's URL is kept, and
								// a null or empty cursor leaves "about:blank".
								historyUrlOfApp = bookmarkCursor
										.getString(bookmarkCursor
												.getColumnIndex("url"));
								if (!historyUrlOfApp.contains(BrataVioApp
										.getInstance().getContext()
										.getResources()
										.getString(R.string.url_qh_block_page)))
									break;
								if (!bookmarkCursor.moveToNext()) {
									break;
								}
							}
						}
						if (!bookmarkCursor.isClosed()) {
							bookmarkCursor.close();
						}
					}
				} else {
					historyUrlOfApp = lastVisitedUrl(resolver);
				}
				BrowserHelper.openUrl(historyUrlOfApp, request.component);
				break;
			}
			case 1: {
				BrowserSettings.getInstance().handleWebEvent(request);
				BrowserHelper.openUrl(request.rawUrl, request.component);
				break;
			}
			case 2: {
				WebSecurityService service = WebSecurityService.getInstance();
				String url = request.rawUrl;
				// The URL is opened even when whitelisting fails; the failure is only logged.
				WebSecurityService.logIfFalse(
						service.webSec.WSWhiteListURL(url),
						"Could not add to white list " + url);
				BrowserHelper.openUrl(request.rawUrl, request.component);
				break;
			}
			default:
				Logger.log("WEB SECURITY", 3, "Unknown query : " + query);
			}

		}
	}

	/**
	 * Walks visited history entries dated at or before now, newest first, skipping block pages;
	 * each other entry is scanned with event 33, and a result of 1 deletes it and moves on, while
	 * any other result stops on it. Returns that entry's unformatted URL, or "about:blank" when
	 * the cursor is null, empty, exhausted or throws.
	 */
	private static String lastVisitedUrl(ContentResolver resolver) {
		String lastVisitedUrl = "about:blank";
		Cursor bookmarkCursor = resolver.query(Browser.BOOKMARKS_URI,
				BookmarkCursor.projection, "visits>0 AND date<="
						+ System.currentTimeMillis(), null, "date DESC");
		if (bookmarkCursor == null) {
			return lastVisitedUrl;
		} else if (!bookmarkCursor.moveToFirst()) {
			bookmarkCursor.close();
			return lastVisitedUrl;
		} else {
			BookmarkCursor bookmark = null;
			try {
				while (!bookmarkCursor.isAfterLast()) {
					bookmark = new BookmarkCursor(bookmarkCursor);
					if (!bookmark.isBlockPage()) {
						UrlScanRequest request = new UrlScanRequest(
								UrlUtils.formatUrl(bookmark.getUrl()), 2);
						request.delta = 0L;
						int result = WebSecurityService.getInstance()
								.onEvent(33, request);
						if (result != 1) {
							break;
						}
						// Blocked entry: remove it and look at the next one
						BrowserHelper.deleteBookmark(bookmark.getUrl());
					}
					bookmarkCursor.moveToNext();
				}
				if (bookmarkCursor.isAfterLast()) {
					bookmark = null;
				}
			} catch (Exception localException) {
				return lastVisitedUrl;
			} finally {
				bookmarkCursor.close();
			}
			return bookmark == null ? lastVisitedUrl : bookmark.getUrl();
		}
	}
}
