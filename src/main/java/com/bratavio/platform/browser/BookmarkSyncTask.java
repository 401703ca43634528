package com.bratavio.platform.browser;

import android.os.AsyncTask;

import com.bratavio.platform.utils.FileCallback;
import com.bratavio.platform.utils.MessageData;

public final class BookmarkSyncTask extends AsyncTask
{
  private FileCallback callback;
  private MessageData status;

  protected final Object doInBackground(Object[] paramArrayOfObject)
  {
    // Blocks until the service finishes initialising. An interrupt ends the wait early and still
    // returns null.
    return syncBookmarks();
  }

  protected final void onPostExecute(Object paramObject)
  {
    // Reported through onFailed when a callback and status are present, with flag set before the callback reads status.
    if (this.callback == null || this.status == null)
    {
      return;
    }
    this.status.flag = true;
    this.callback.onFailed(this.status);
  }

  private static Void syncBookmarks()
  {
    try
    {
      WebSecurityService.getInstance().waitForInit();
    }
    catch (InterruptedException localInterruptedException)
    {
    }
    return null;
  }
}
