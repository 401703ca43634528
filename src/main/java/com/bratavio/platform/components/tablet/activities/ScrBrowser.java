/*
 * Shows the page named by the intent's "URL" extra in a WebView that is built in code and hosted
 * in a placeholder frame. onCreate and onConfigurationChanged both set the layout and call
 * setupWebView. The WebView is built and loaded only once and is then moved from the old
 * placeholder into the new one, so the page survives the layout reload. onDestroy detaches and
 * destroys the view, and the instance-state methods pass the bundle to the WebView's own save and
 * restore.
 */
package com.bratavio.platform.components.tablet.activities;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.bratavio.platform.R;
import com.bratavio.platform.components.tablet.activities.backup.BackupWebClient;

@TargetApi(11)
public class ScrBrowser extends TabletMenuActivity
{	
	protected FrameLayout placeholderLayout;
	private BackupWebClient webClient;
	private WebView webView;
	private String url;
	public ProgressBar progressBar=null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tablet_browser);
		// The starting intent must carry extras containing "URL", or getExtras() returns null and
		// this line throws.
		url = getIntent().getExtras().getString("URL");
		setupWebView();
	}	
	
	@Override
	public void onConfigurationChanged(Configuration newConfig)
	{
		if (webView != null)
		{
			// A view can have only one parent, so it is detached before the layout is set again
			// and re-added to the new placeholder.
			placeholderLayout.removeView(webView);			
		}
		super.onConfigurationChanged(newConfig);
		setContentView(R.layout.tablet_browser);
		setupWebView();
	}
		
	@SuppressLint("SetJavaScriptEnabled")
	@SuppressWarnings("deprecation")
	private void setupWebView() {
		progressBar = (ProgressBar) findViewById(R.id.pb_browser);
				
		placeholderLayout = (FrameLayout) findViewById(R.id.webViewPlaceholder);		
		// Only the first call builds and loads the view; later calls reuse it with its current
		// page and history.
		if (webView == null)
		{
	    	webView = new WebView(this);
			webView.setId(R.id.wv_help);
			webView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
			webView.setBackgroundColor(getResources().getColor(R.color.tablet_help_page_background));
			if (webClient == null)
			{
				webClient = new BackupWebClient(this);
			}
	    	WebSettings webViewSettings = webView.getSettings();
			webViewSettings.setSupportZoom(true);
			webViewSettings.setBuiltInZoomControls(true);
			webViewSettings.setLoadWithOverviewMode(true);
			webViewSettings.setUseWideViewPort(true);		
			if (android.os.Build.VERSION.SDK_INT >= 11){
				webViewSettings.setEnableSmoothTransition(true);
			}
			webViewSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);
			webViewSettings.setLoadWithOverviewMode(true);
			webViewSettings.setJavaScriptCanOpenWindowsAutomatically (true);
			webViewSettings.setJavaScriptEnabled(true);
			webView.setWebViewClient(webClient);
			webView.setWebChromeClient(new BrowserChromeClient(this));			
			// webClient serves as both the page client and the download listener.
			webView.setDownloadListener(webClient);
			
			this.webView.loadUrl(this.url);
		}
		placeholderLayout.addView(webView);	
	}
	
	@Override
	protected void  onDestroy(){
		if (webView != null)
		{
			placeholderLayout.removeView(webView);
			webView.destroy();
			webView = null;
		}
		super.onDestroy();
		webClient.clearActivity();
	}
	
	@Override
	protected void onSaveInstanceState(final Bundle outState)
	{
		super.onSaveInstanceState(outState);
		webView.saveState(outState);
	}
	
	@Override
	protected void onRestoreInstanceState(final Bundle savedInstanceState)
	{
		super.onRestoreInstanceState(savedInstanceState);
		webView.restoreState(savedInstanceState);
	}
}
