/*
 * HelpFragment's full-screen click posts this with a delay, and it makes the help WebView visible
 * again after the mode switch.
 */
package com.bratavio.platform.components.tablet.activities.fragments;

import android.view.View;

final class ShowWebViewRunnable implements Runnable {
	
private final HelpFragment fragment;

ShowWebViewRunnable(HelpFragment fragment) {
	this.fragment = fragment;
}

@Override
public final void run() {
	fragment.webView.setVisibility(View.VISIBLE);
}
}
