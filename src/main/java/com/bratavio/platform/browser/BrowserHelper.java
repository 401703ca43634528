/*
 * Routes browser traffic for URL checking. It records the first browser that answers a plain http
 * view intent in the app's private preferences, then opens URLs in that browser or in a given one.
 * A flagged URL is replaced by a web-security warning page chosen from the scan result code. For
 * sources 2 and 10, the URL's history rows are deleted first, and when
 * BrowsingProtection.isQhInstalled is true and nothing was deleted, no warning is shown.
 * detectDefaultBrowser must run before openUrl or openWarningPage can fall back to the stored
 * browser.
 */
package com.bratavio.platform.browser;

import java.util.List;

import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.provider.Browser;
import android.util.Log;

import com.bratavio.mobsec.core.Logger;
import com.bratavio.platform.R;
import com.bratavio.platform.app.BrataVioApp;
import com.bratavio.platform.utils.AppResources;
import com.bratavio.websec.WSResult;
import com.bratavio.websec.WSVirusName;

public final class BrowserHelper {

	/**
	 * Set by every call to isWebSecurityUrl; holds whether the last URL tested was one of the
	 * warning page addresses.
	 */
	private static boolean lastUrlWasWebSecurity;

	/**
	 * Package of the activity that handles ACTION_CHOOSER, found once when the class loads.
	 */
	private static String resolverPackage;

	static {

		try {

			final Intent intent = new Intent(Intent.ACTION_CHOOSER);
			final ComponentName defaultResolver = intent
					.resolveActivity(BrataVioApp.getInstance().getContext()
							.getPackageManager());

			// resolveActivity returns null when nothing handles the chooser; getPackageName then
			// throws and the catch below sets the fallback.
			resolverPackage = defaultResolver.getPackageName();

		} catch (final Exception ex) {

			// Fallback when the chooser activity cannot be resolved or the app context is not
			// available.
			resolverPackage = "android";

		}

	}

	/**
	 * Returns the number of rows removed. The selection bookmark=0 limits deletion to history
	 * entries for exactly this URL, so saved bookmarks with the same URL stay.
	 */
	public static final int deleteBookmark(final String url) {

		final ContentResolver resolver = BrataVioApp.getInstance()
				.getContext().getContentResolver();

		return resolver.delete(Browser.BOOKMARKS_URI, "url=? AND bookmark=0",
				new String[] { url });

	}

	/**
	 * Rebuilds the browser chosen by detectDefaultBrowser from the two keys it stored in the
	 * preferences file named after the app package; both values are null until that method has
	 * run.
	 */
	private static ComponentName getDefaultBrowser() {

		final Context context = BrataVioApp.getInstance().getContext();

		final SharedPreferences sharedPrefs = context.getSharedPreferences(
				context.getPackageName(), Context.MODE_PRIVATE);

		final String defaultBrowserPackage = sharedPrefs.getString(
				"browserPackage", null);

		final String defaultBrowserClass = sharedPrefs.getString(
				"browserClass", null);

		return new ComponentName(defaultBrowserPackage, defaultBrowserClass);

	}

	/**
	 * Matches by prefix, so a warning page with a query string appended, as openWarningPage builds
	 * them, still counts. Both the forward and plain variants of all four page kinds are checked.
	 */
	public static final boolean isWebSecurityUrl(final String url) {

		lastUrlWasWebSecurity = url
				.startsWith(AppResources.getStringRes(R.string.url_ws_forward_bp))
				|| url.startsWith(AppResources
						.getStringRes(R.string.url_ws_forward_ap))
				|| url.startsWith(AppResources
						.getStringRes(R.string.url_ws_forward_pc_category))
				|| url.startsWith(AppResources
						.getStringRes(R.string.url_ws_forward_pc_list))
				|| url.startsWith(AppResources
						.getStringRes(R.string.url_ws_bp))
				|| url.startsWith(AppResources.getStringRes(R.string.url_ws_ap))
				|| url.startsWith(AppResources
						.getStringRes(R.string.url_ws_pc_category))
				|| url.startsWith(AppResources
						.getStringRes(R.string.url_ws_pc_list));

		return lastUrlWasWebSecurity;

	}

	public static final void detectDefaultBrowser() {

		final Context context = BrataVioApp.getInstance().getContext();

		final PackageManager pm = context.getPackageManager();

		final SharedPreferences sharedPrefs = context.getSharedPreferences(
				context.getPackageName(), Context.MODE_PRIVATE);

		// The stored label doubles as the marker that detection has already run;
		// clearDefaultBrowser removes only this key, so the next call detects and overwrites the
		// package and class again.
		String browserName = sharedPrefs.getString("browserName", null);

		if (browserName == null) {

			final Intent browserIntent = new Intent(Intent.ACTION_VIEW);

			browserIntent.addCategory(Intent.CATEGORY_BROWSABLE);

			// An http URI with an empty host is enough for the package manager to list activities
			// that can view web links.
			browserIntent.setData(Uri.fromParts("http", "", null));

			final List<ResolveInfo> activities = pm.queryIntentActivities(
					browserIntent, PackageManager.MATCH_DEFAULT_ONLY);

			final ResolveInfo browserInfo = activities.get(0);

			browserName = browserInfo.activityInfo.loadLabel(pm).toString();

			final SharedPreferences.Editor editor = sharedPrefs.edit();

			editor.putString("browserName", browserName);

			editor.putString("browserPackage",
					browserInfo.activityInfo.packageName);

			editor.putString("browserClass", browserInfo.activityInfo.name);

			// commit writes synchronously, so getDefaultBrowser sees the new values as soon as
			// this returns.
			editor.commit();

		}

		// Runs whether or not detection happened in this call.
		BrowserSettings.overlay().start();

		return;

	}

	public static final void clearDefaultBrowser() {

		BrowserSettings.overlay().reset();

		final Context context = BrataVioApp.getInstance().getContext();

		context.getSharedPreferences(context.getPackageName(),
				Context.MODE_PRIVATE).edit().remove("browserName").commit();

		return;

	}

	public static void openUrl(final String url, ComponentName component) {

		// Null or empty URLs are ignored without any feedback.
		if (url != null && url.length() > 0) {

			final Context context = BrataVioApp.getInstance().getContext();

			// Without an explicit target, the browser stored by detectDefaultBrowser is used.
			if (component == null)
				component = getDefaultBrowser();

			final Intent browserIntent = new Intent(Intent.ACTION_VIEW);

			// Needed because the activity is started from the application context, not from an
			// activity.
			browserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

			browserIntent.setData(Uri.parse(url));

			browserIntent.addCategory(Intent.CATEGORY_BROWSABLE);

			browserIntent.setComponent(component);

			// The target browser's own package is passed as the application id extra, the same
			// value openWarningPage sets.
			browserIntent.putExtra(
					"com.android.browser.application_id",
					component.getPackageName());

			context.startActivity(browserIntent);

		}

	}

	/**
	 * Only source 2 is acted on here: its URL is removed from browser history.
	 */
	public static void handleWebEvent(final UrlScanRequest requestInfo) {

		if (requestInfo.source == 2) {

			deleteBookmark(requestInfo.rawUrl);

		}

	}

	public static void openWarningPage(final UrlScanRequest requestInfo,
			final WSResult wsResult, final WSVirusName virusName) {

		int numOfDeletedBookmark = 0;

		final String url = requestInfo.rawUrl;

		new BrowsingProtection();

		final boolean qhUrlDeletionRequired = BrowsingProtection
				.isQhInstalled();

		// Sources 2 and 10 delete history first, and source 10 also deletes the URL through
		// ChromeController. If isQhInstalled is true and no row was removed, the method returns
		// without showing a warning.
		if (requestInfo.source == 2) {

			numOfDeletedBookmark = deleteBookmark(url);

			if (qhUrlDeletionRequired && numOfDeletedBookmark <= 0) {

				return;

			}

		} else if (requestInfo.source == 10) {

			ChromeController.deleteByUrl(url);

			numOfDeletedBookmark = deleteBookmark(url);
			Log.e("BUG", "del cnt: " + numOfDeletedBookmark);

			if (qhUrlDeletionRequired && numOfDeletedBookmark <= 0) {

				return;

			}

		}

		// Start of the timed section that the delay before startActivity measures.
		final long tick = System.currentTimeMillis();

		final Context context = BrataVioApp.getInstance().getContext();

		ComponentName component = requestInfo.component; // this is target
															// browser

		if (component == null)
			component = getDefaultBrowser();

		final Intent browserIntent = new Intent(Intent.ACTION_VIEW);

		browserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

		browserIntent.putExtra(
				"com.android.browser.application_id",
				component.getPackageName());

		browserIntent.setComponent(component);

		// Stores the request keyed by the browser package, so BrowserSettings can match it to that
		// browser.
		BrowserSettings.getInstance().putRequest(component.getPackageName(), requestInfo);

		// Codes 3 and 2 lead to the first forward page, with 3 adding the virus name to the
		// message. Code 1 uses the second forward page with the alternate format. Codes 5 and 4
		// use the category and list pages with only a message, and any other code opens the
		// category page with an empty message.
		switch (wsResult.iResultCode) {

		case 3: {

			final String remark = MessageFormatter.formatVirusMessage(url,
					virusName.strVirusName);

			final String format = MessageFormatter.encodeFormat(url);

			browserIntent.setData(Uri.parse(AppResources
					.getStringRes(R.string.url_ws_forward_bp)

					+ "?msg=" + remark + "&fmt=" + format));

			break;

		}

		case 2: {

			final String remark = MessageFormatter.formatMessage(url);

			final String format = MessageFormatter.encodeFormat(url);

			browserIntent.setData(Uri.parse(AppResources
					.getStringRes(R.string.url_ws_forward_bp)

					+ "?msg=" + remark + "&fmt=" + format));

			break;
		}

		case 1: {

			final String remark = MessageFormatter.formatMessage(url);

			final String format = MessageFormatter.encodeAltFormat(url);

			browserIntent.setData(Uri.parse(AppResources
					.getStringRes(R.string.url_ws_forward_ap)

					+ "?msg=" + remark + "&fmt=" + format));

			break;
		}

		case 5: {

			final String remark = MessageFormatter.formatMessage(url);

			browserIntent.setData(Uri.parse(AppResources
					.getStringRes(R.string.url_ws_forward_pc_category)

					+ "?msg=" + remark));

			break;
		}

		case 4: {

			final String remark = MessageFormatter.formatMessage(url);

			browserIntent.setData(Uri.parse(AppResources
					.getStringRes(R.string.url_ws_forward_pc_list)

					+ "?msg=" + remark));

			break;
		}

		default: {

			browserIntent.setData(Uri.parse(AppResources
					.getStringRes(R.string.url_ws_forward_pc_category) + "?msg="));

		}

		}

		final long tock = System.currentTimeMillis();

		// keep at least 100 ms between start of formatting and launching the page
		if (tock - tick < 100L) {

			try {

				// Sleeps for the remainder of 100 ms; for example, if formatting took 30 ms, the
				// thread sleeps 70 ms.
				Thread.sleep(100L - (tock - tick));

			} catch (final InterruptedException e) {

				// An interrupt only shortens the delay; the page still opens.
				Logger.log("WEB SECURITY", Log.WARN, e.getMessage(), e);
			}

		}

		context.startActivity(browserIntent);

	}

}
