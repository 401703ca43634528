package com.bratavio.platform.ui;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.Window;
import android.webkit.DownloadListener;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.bratavio.mobsec.core.Logger;
import com.bratavio.platform.app.BrataVioApp;
import com.bratavio.platform.components.phone.activities.dialogs.BaseResultFragment;
import com.bratavio.platform.dialogs.overlay.FeaturedOverlayDialog;

/**
 * Tracks page loading for one progress host and passes downloads to another app through a view
 * intent.
 */
public final class WebBrowserClient extends WebViewClient implements DownloadListener
{
 /**
   * The current activity.
   */
  private Activity activity;

  /**
   * The current URL
   */
  private String currentUrl;

  private FeaturedOverlayDialog progressHost;

  private BaseResultFragment progressCallback;

  /**
   * Constructor for activity based operation
   *
   * @param host
   */
public WebBrowserClient(Activity host)
  {
    if (host != null)
    {
      activity = host;

      // request progress bar decorations on the attached activity
      try
      {
        // This has to run before the activity's content view is set. If it throws, the error is
        // logged and the client keeps working without title-bar progress.
        activity.requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
      }
      catch (Exception ex)
      {
      	Logger.log("GENERAL", 5, " ", ex);
      }
    }
  }

  /**
   * Constructor for dialog based operation
   *
   * @param host
   */
  public WebBrowserClient(FeaturedOverlayDialog host)
  {
    progressHost = host;
  }

  /**
   * Clears the activity and dialog so later callbacks no longer touch them. Progress then goes
   * only to progressCallback, when one is set.
   */
  public void detach()
  {
    activity = null;
    progressHost = null;
  }
  /**
   * Helper method for extending classes
   *
   * @return current URL
   */
  public String getUrl()
  {
    return currentUrl;
  }

 
  /**
   * Runs for every resource, not just the page, so getUrl returns the last resource URL loaded.
   * Only the first non-null host is told to show progress, checked in the order activity, dialog,
   * callback.
   */
  @Override
  public void onLoadResource(WebView view, String url)
  {
    super.onLoadResource(view, url);
    // keep track of current URL for later use
    currentUrl = url;

    // make sure progress exists in activity
    if (activity != null)
    {
      activity.setProgressBarIndeterminateVisibility(true);
    }
    else if (this.progressHost != null)
    {
      progressHost.setProgressVisible(true);
    }
    else if (this.progressCallback != null)
    {
      progressCallback.setVisible(true);
    }
  }

  /**
   * Hides progress on the same single host that onLoadResource chose.
   */
  @Override
  public void onPageFinished(WebView view, String url)
  {
    super.onPageFinished(view, url);
    // make sure progress exists in activity
    if (activity != null)
    {
      activity.setProgressBarIndeterminateVisibility(false);
    }
    else if (this.progressHost != null)
    {
      progressHost.setProgressVisible(false);
    }
    else if (this.progressCallback != null)
    {
      progressCallback.setVisible(false);
    }
  }

  @Override
  public boolean shouldOverrideUrlLoading(WebView view, String url)
  {
    // override for all pages
    view.loadUrl(url);

    // tell Android the load request is already handled here
    return true;
  }

  /**
   * Handle download request
   */
  public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimeType, long contentLength)
  {
    // Uses the application context, so it still works after detach. That context is not an
    // activity, so FLAG_ACTIVITY_NEW_TASK is required.
    Context context = BrataVioApp.getInstance().getContext();
    Intent i = new Intent(Intent.ACTION_VIEW);
    i.setData(Uri.parse(url));
    i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    try
    {
      context.startActivity(i);
    }
    catch (ActivityNotFoundException ex)
    {
      Logger.log("GENERAL", 5, " ", ex);
    }
  }
}
