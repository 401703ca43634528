/*
 * Opens links from the agreement page outside the WebView and closes the activity's progress
 * dialog once a page has loaded, working on the ScrAgreement activity passed in.
 */
package com.bratavio.platform.components.tablet.activities;

import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.bratavio.mobsec.core.Logger;

final class AgreementWebViewClient extends WebViewClient {
    final ScrAgreement activity;

    AgreementWebViewClient(final ScrAgreement activity) {

        this.activity = activity;

    }

    /**
     * Returning true stops the WebView from loading the URL itself, so each link is sent as an
     * ACTION_VIEW intent to whatever app handles it.
     */
    @Override
    public final boolean shouldOverrideUrlLoading(final WebView webView, final String url) {
        activity.startActivity(new Intent("android.intent.action.VIEW", Uri.parse(url)));

        return true;
    }

    @Override
    public final void onPageFinished(final WebView webView, final String s) {
        // If dismissing throws, the exception is logged and page loading goes on.
        try {
            activity.progressDialog.dismiss();
        } catch (Exception exception) {

            Logger.log("GENERAL", 5, " ", exception);
        }
    }
}
