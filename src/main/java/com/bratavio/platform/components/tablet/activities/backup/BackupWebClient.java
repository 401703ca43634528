package com.bratavio.platform.components.tablet.activities.backup;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.webkit.DownloadListener;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.bratavio.platform.app.BrataVioApp;
import com.bratavio.platform.components.tablet.activities.TabletMenuActivity;

/**
 * @brief WebViewClient that keeps link navigation inside the view and hands
 *        downloads to an external viewer.
 * 
 */
public final class BackupWebClient extends WebViewClient implements
		DownloadListener 
{
	/**
	 * Null if the constructor was given null, and again after clearActivity().
	 */
	private TabletMenuActivity activity;
	
	/**
	 * @brief Constructor for BackupWebClient.
	 * 
	 * @param menuActivity
	 *            - TabletMenuActivity hosting the web view; a null value is ignored
	 */
	public BackupWebClient(TabletMenuActivity menuActivity) 
	{
		super();
		if (null != menuActivity) {
			activity = menuActivity;
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.webkit.WebViewClient#onPageStarted(android.webkit.WebView,
	 * java.lang.String, android.graphics.Bitmap)
	 */
	@Override
	public final void onPageStarted(final WebView view, final String url,
			final Bitmap favicon) 
	{
		super.onPageStarted(view, url, favicon);
	}

	/**
	 * Drops the held activity reference so this client no longer keeps the activity reachable.
	 */
	public final void clearActivity() 
	{
		activity = null;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.webkit.WebViewClient#onLoadResource(android.webkit.WebView,
	 * java.lang.String)
	 */
	@Override
	public final void onLoadResource(WebView view, String url) 
	{	
		super.onLoadResource(view, url);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.webkit.WebViewClient#onPageFinished(android.webkit.WebView,
	 * java.lang.String)
	 */
	@Override
	public final void onPageFinished(final WebView view, final String url) 
	{
		super.onPageFinished(view, url);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * android.webkit.WebViewClient#shouldOverrideUrlLoading(android.webkit.
	 * WebView, java.lang.String)
	 */
	@Override
	public final boolean shouldOverrideUrlLoading(final WebView view,
			final String urlToLoad) 
	{
		view.loadUrl(urlToLoad);

		return false;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * android.webkit.DownloadListener#onDownloadStart(java.lang.String,java.lang
	 * .String, java.lang.String, java.lang.String, long)
	 */
	@Override
	public final void onDownloadStart(final String url, final String userAgent,
			final String contentDisposition, final String mimetype,
			final long contentLength) 
	{
		// Uses the application context instead of the held activity, so downloads still open after
		// clearActivity(). A non-activity context needs FLAG_ACTIVITY_NEW_TASK to start an
		// activity.
		Context context = BrataVioApp.getInstance().getContext();
		final Intent intent = new Intent(Intent.ACTION_VIEW);
		// The URL goes to whatever app handles ACTION_VIEW for it. startActivity throws
		// ActivityNotFoundException when no app can view it.
		intent.setData(Uri.parse(url));
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		try {
			context.startActivity(intent);
		} catch (ActivityNotFoundException e) {
			// No installed app can view this download; nothing to open.
		}

	}
}
