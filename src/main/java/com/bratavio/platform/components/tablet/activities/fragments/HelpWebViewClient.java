/*
 * Keeps link navigation inside the help WebView and closes the fragment's loading dialog when a
 * page finishes.
 */
package com.bratavio.platform.components.tablet.activities.fragments;

import android.webkit.WebView;
import android.webkit.WebViewClient;

final class HelpWebViewClient extends WebViewClient {

	private final HelpFragment fragment;

	HelpWebViewClient(HelpFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final boolean shouldOverrideUrlLoading(WebView view, String url) {
		// Returning true after loading the URL here keeps the page in this view instead of passing
		// it on.
		view.loadUrl(url);
		return true;
	}

	@Override
	public final void onPageFinished(WebView view, String url) {
		// This runs for every finished page, so the isShowing check makes later loads do nothing.
		if (fragment.loadingDialog != null && fragment.loadingDialog.isShowing()) {
			fragment.loadingDialog.dismiss();
		}
	}
}
