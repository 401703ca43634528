/*
 * Validates one URL and adds it in the background, then reports the outcome through a
 * FileCallback. onPreExecute picks the three message ids for the target list, and doInBackground
 * normalizes the URL and then either adds it or publishes one explanatory message. The UI-thread
 * callbacks copy the outcome into a single shared MessageData tagged with the ADD action: each
 * message goes to onComplete and the final boolean goes to onFailed.
 */
package com.bratavio.platform.browser;

import android.os.AsyncTask;

import com.bratavio.platform.R;
import com.bratavio.platform.app.BrataVioApp;
import com.bratavio.platform.utils.FileCallback;
import com.bratavio.platform.utils.MessageData;

final class AddWebsiteTask extends AsyncTask
{
    private FileCallback updateNotifier;
    /**
     * Both callbacks reuse this object, so text set by a progress message is still present when
     * the final result is delivered.
     */
    private MessageData data;

    private String url;
    private String normalizedUrl;
    private boolean excludedList;

    private String message;

    final BrowsingProtection listManager;

    private int cantAddMessageId;
    private int existsMessageId;
    private int otherExistsMessageId;

    @Override
    protected final Object doInBackground(Object[] paramArrayOfParams)
    {
        // A null result means the URL could not be normalized, so the task reports the cant-add
        // message and ends with false and a null payload.
        normalizedUrl = WebSecurityService.getInstance().formatUrl(url);
        if (normalizedUrl == null)
        {
            message = BrataVioApp.getInstance().getContext()
                    .getString(cantAddMessageId);
            publishProgress(new String[]
            { message });
        }
        else
        {
            int status;
            if (excludedList)
            {
                // 3: already restricted, 1: added to the excluded list, 2: already excluded
                status = WebRestrictionList.getInstance().contains(normalizedUrl) ? 3
                        : WebsiteListStore.getInstance().addWebsite(normalizedUrl) ? 1
                        : 2;
            }
            else
            {
                // For the restricted list the status code comes from BrowsingProtection and goes
                // through the same switch.
                status = BrowsingProtection.getUrlStatus(normalizedUrl);
            }
            // Status 1 returns true with no message, 2 and 3 publish their text and then return
            // false, and any other value returns false silently.
            switch (status)
            {
            case 1:
                return true;
            case 2:
                message = BrataVioApp.getInstance().getContext()
                        .getString(otherExistsMessageId);
                publishProgress(new String[]
                { message });
                break;
            case 3:
                message = BrataVioApp.getInstance().getContext()
                        .getString(existsMessageId);
                publishProgress(new String[]
                { message });
                break;
            default:
                break;
            }
        }
        return false;
    }

    @Override
    protected final void onPostExecute(Object result)
    {
        // This is the Boolean from doInBackground; payload is the normalized URL, or null when
        // formatting failed.
        Boolean success = (Boolean) result;

        data.what = UpdateAction.ADD.ordinal();
        data.flag = success;
        data.payload = normalizedUrl;

        updateNotifier.onFailed(data);
    }

    @Override
    protected final void onProgressUpdate(Object[] paramArrayOfProgress)
    {
        String[] statuses = (String[]) paramArrayOfProgress;

        data.what = UpdateAction.ADD.ordinal();
        // Only the first element is read; every publishProgress call here passes exactly one
        // string.
        data.text = statuses[0];

        updateNotifier.onComplete(data);
    }

    public AddWebsiteTask(BrowsingProtection browsingProtection, String url,
            FileCallback updateNotifier, boolean excludedList)
    {
        listManager = browsingProtection;
        this.url = url;

        this.updateNotifier = updateNotifier;
        this.excludedList = excludedList;

        data = new MessageData();
    }

    @Override
    protected final void onPreExecute()
    {
        super.onPreExecute();

        // This runs on the UI thread before doInBackground, so the ids are set before any lookup.
        // For the excluded list, status 3 (already restricted) shows the restricted-list text and
        // status 2 the excluded-list text; the restricted list gets the reverse.
        if (excludedList)
        {
            cantAddMessageId = R.string.msg_ws_cant_add_to_excluded_websites_list;
            existsMessageId = R.string.msg_ws_dlg_add_exists_restricted_websites_list;
            otherExistsMessageId = R.string.msg_ws_dlg_add_exists_excluded_websites_list;
        }
        else
        {
            cantAddMessageId = R.string.msg_ws_cant_add_to_restricted_websites_list;
            existsMessageId = R.string.msg_ws_dlg_add_exists_excluded_websites_list;
            otherExistsMessageId = R.string.msg_ws_dlg_add_exists_restricted_websites_list;
        }
    }
}
