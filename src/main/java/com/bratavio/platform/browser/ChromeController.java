/*
 * Watches the Chrome bookmarks content provider and sends newly added bookmark URLs for scanning.
 * start checks the installed Chrome version, records the current bookmark count and registers a
 * ChromeObserver on the main handler, and stop unregisters it. scanBookmarks compares the
 * provider's row count with the stored bookmarkCount to tell additions from removals. It then
 * reads every row that shares the newest date, deletes rows pointing to the block page and passes
 * the rest to BrowserSettings as UrlScanRequest objects. The static fields carry state from one
 * pass to the next.
 */
package com.bratavio.platform.browser;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;

import com.bratavio.mobsec.core.Logger;
import com.bratavio.platform.R;
import com.bratavio.platform.StartupManager;
import com.bratavio.platform.app.BrataVioApp;

public final class ChromeController {
    private static ChromeController instance = null;
	/**
	 * URL and date of the last bookmark submitted for scanning; a lastDate of 0 means nothing has
	 * been submitted yet.
	 */
	private static String lastUrl;
	private static long lastDate;
	/**
	 * Count seen on the previous pass; a smaller new count is treated as a removal, and nothing is
	 * scanned.
	 */
	private static int bookmarkCount=0;
	/**
	 * Count from the latest scanBookmarks query, lowered by block-page deletions.
	 */
	private static int rowCount=0;
	
	private ChromeObserver observer;
	
	/**
	 * bookmarksUri is assigned only here, so the static delete and scan methods need an instance
	 * to exist first.
	 */
	ChromeController() {
        bookmarksUri = Uri.parse("content://com.android.chrome.browser/bookmarks");
	}
	
	/**
	 * Returns the singleton ChromeController.
	 */
	public static ChromeController getInstance() {
		if (instance == null) {
			instance = new ChromeController();
		}
		return instance;
	}

	public final void start() {
		String chromeVersion = null;
		Logger.log("WEB SECURITY", 3, "ChromeController -> start()");

		/*Check the Chrome version*/
		chromeVersion = getChromeVersion();
		Logger.log("WEB SECURITY", 3, "ChromeController -> Current chrome version: " + chromeVersion);
		// A null version means Chrome is absent or reports no versionName; the observer is
		// registered only when the version string sorts at or after the given one.
		if (null != chromeVersion && chromeVersion.compareTo("25.0.1364.123") >= 0) {
			/*Get current count of Bookmarks*/
			Cursor cursor = BrataVioApp.getInstance().getContext().getContentResolver().query(bookmarksUri, BookmarkCursor.projection, null, null, null);
			if (cursor != null) {
				bookmarkCount = cursor.getCount();
			}

			/*Register observer for Chrome bookmarks*/
			Handler handler = StartupManager.mainHandler;
			Logger.log("WEB SECURITY", 3, "ChromeController -> registerListener()");
			// Kept in a field so that stop can unregister the same observer.
			observer = new ChromeObserver(handler);
			Uri uri = Uri.parse("content://com.android.chrome.browser/bookmarks");
			// Passing true also reports changes to URIs below the bookmarks URI.
			BrataVioApp.getInstance().getContext().getContentResolver().registerContentObserver(uri, true, observer);
		}
		else  {
			Logger.log("WEB SECURITY", 3, "ChromeController -> start() -> Chrome not installed or version not compatible.");
		}
	}

    public final void stop() {
    	Logger.log("WEB SECURITY", 3, "ChromeController -> stop()");
    	Logger.log("WEB SECURITY", 3, "ChromeController -> unregisterListener()");
    	// observer stays null if start never registered one.
    	if (observer != null) {
            BrataVioApp.getInstance().getContext().getContentResolver().unregisterContentObserver(observer);
    	}
    }

	/**
	 * Deletes every bookmark whose url equals the argument exactly, bound as a selection argument;
	 * a null url becomes the text "null". Returns the number of rows removed.
	 */
	static synchronized int deleteByUrl(String url) {
		String where;
		int rowDeleted=0;
        where = "url = ?";
        rowDeleted = BrataVioApp.getInstance().getContext().getContentResolver().
				delete(bookmarksUri, where, new String[] { String.valueOf(url) });
		return rowDeleted;
	}

	/**
	 * Deletes every bookmark whose URL starts with the block-page URL resource, using a LIKE
	 * prefix match; scanBookmarks subtracts the result from rowCount.
	 */
	private static synchronized int deleteBlockPage() {
		String where;
		int rowDeleted=0;
        String url = BrataVioApp.getInstance().getContext().getResources().getString(R.string.url_qh_block_page);
        where = "url LIKE " +"'" +url+"%'";
        rowDeleted = BrataVioApp.getInstance().getContext().getContentResolver().
				delete(bookmarksUri, where, null);
		return rowDeleted;
	}

	/**
	 * Deletes the rows dated lastDate and sets bookmarkCount to the resulting count, e.g. rowCount
	 * 12 with 2 rows deleted gives 10, so the next pass compares against the reduced total.
	 */
	public static synchronized int deleteByLastDate() {
		String where;
		int rowDeleted=0;
        where = "date = " +lastDate ;
        rowDeleted = BrataVioApp.getInstance().getContext().getContentResolver().
				delete(bookmarksUri, where, null);
		bookmarkCount = rowCount - rowDeleted;
		return rowDeleted;
	}

	/*Scans the recently created bookmarks*/
	static synchronized void scanBookmarks(){
		Cursor cursor = null;
		Context context;	
		String date=null;
		String url=null;
	       Uri uri = Uri.parse("content://com.android.chrome.browser/bookmarks");
	       // Only rows dated at or before now are read; date DESC puts the newest first.
	       String where = "date<=" +System.currentTimeMillis();

	       /*Get last added bookmark date*/
	       cursor = BrataVioApp.getInstance().getContext().getContentResolver().
	        						query(uri, BookmarkCursor.projection, where, null, "date DESC");
	       if (cursor != null) {
	           rowCount = cursor.getCount();
	           if (bookmarkCount > rowCount) {
	        	    /* Bookmarks were removed */
	        	    /* Ignore */
	           }
	           else {
	        	   /* NEW BOOKMARK CREATED */
	        	   if (cursor.moveToFirst()) {
	        		   // The date is kept as a string and quoted in the second query.
	        		   date = cursor.getString( cursor.getColumnIndex("date"));
	        	   }
	        	   if (!cursor.isClosed()) {
	        		   cursor.close();
	        	   }

	        	   /*Find the newly created bookmarks on the date received in previous query*/
					context = BrataVioApp.getInstance().getContext();
	        	   where = "date = '" +date +"'";
	        	   cursor = context.getContentResolver().query(bookmarksUri,
													BookmarkCursor.projection, where, null, null);
	        	   // Returning here, or at the null check below, leaves bookmarkCount unchanged.
	        	   if (cursor == null) {
	        		   return;
	        	   }
					UrlScanRequest scanRequest;
					BrowserSettings settings;
	        	   if (cursor.moveToFirst()) {
	        		   while(true) {
	        			   url = cursor.getString(cursor.getColumnIndex("url"));
	        			   String rowDate = cursor.getString(cursor.getColumnIndex("date"));

	        			   if (rowDate == null || url == null) {
	        				   cursor.close();
	        				   return;
	        			   }
	        			   long dateLong = Long.parseLong(rowDate);
	        			   // The block page is detected by substring here but deleted by prefix.
	        			   if(url.contains(BrataVioApp.getInstance().getContext().getResources().getString(R.string.url_qh_block_page))){
	        				   /*Remove bookmarks pointing to the block page*/
	        				   int rowDeleted = deleteBlockPage();
							   rowCount -= rowDeleted;
	        			   }
	        			   else if(0 == lastDate || dateLong >= lastDate) {
	        				   if (!(dateLong == lastDate && null != lastUrl && url.equals(lastUrl))) {
	            				   lastDate = dateLong;
	            				   lastUrl = url;
	            				   Logger.log("WEB SECURITY", 3, "ChromeController : URL: " +url +" Date: " +date);
	    	        			   scanRequest = new UrlScanRequest(url, 10, BookmarkCursor.bookmarkSource);
								   settings = BrowserSettings.getInstance();
								   // The scan is dropped when no BrowserSettings instance exists.
								   if (settings != null) {
								   	settings.submitScan(scanRequest);
								   }
		        			   }	        				   	        				   
	        			   }
	        			   if (!cursor.moveToNext()) {
	        				   break;
	        			   }
	        		   }
	        	   }
	           }
	           // Runs on both the removal and the addition path, so the next pass compares against
	           // this count.
	           bookmarkCount = rowCount;
	           if (!cursor.isClosed()) {
	        	   cursor.close();
	           }
	       }
	}

	/* Get Chrome Version*/
	private static String getChromeVersion() {
		PackageInfo pi = null;
		try {
			pi = BrataVioApp.getInstance().getContext().getPackageManager().getPackageInfo("com.android.chrome", 0);
			if (pi == null) {
				return null;
			}
		} catch (PackageManager.NameNotFoundException e) {
			return null;
		}
		// versionName itself may be null, which start treats as not installed.
		return pi.versionName;
	}	

	/*Chrome bookmarks content URI*/
	static Uri bookmarksUri;
}
