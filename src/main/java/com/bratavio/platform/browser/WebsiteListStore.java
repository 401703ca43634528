/*
 * Keeps the excluded-websites list as a lazily created singleton backed by a JSON settings file.
 * The constructor loads the file through WebsiteLoader. addWebsite and removeWebsite change the
 * in-memory vectors, rewrite the whole file and ask WebSecurityService to refresh its excluded
 * websites. containsWebsite answers duplicate checks by exact string comparison against the URLs
 * as entered.
 */
package com.bratavio.platform.browser;

import com.bratavio.mobsec.core.Logger;
import com.bratavio.platform.R;
import com.bratavio.platform.settings.AbstractSettings;
import com.bratavio.platform.utils.AppResources;
import org.json.JSONArray;
import org.json.JSONObject;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.Vector;

public final class WebsiteListStore extends AbstractSettings
{
    Vector websites;
    Vector normalizedUrls;

    private static int changeCount;
    private static WebsiteListStore instance;
    static final String settingsFileName;

    private WebsiteListStore()
    {
        websites = null;
        normalizedUrls = null;
        websites = new Vector();
        normalizedUrls = new Vector();
        readSettings();
    }

    /**
     * The constructor already reads the settings file, so the first caller pays for the load.
     */
    public static WebsiteListStore getInstance()
    {
        if (instance == null)
        {
            instance = new WebsiteListStore();
        }
        return instance;
    }

    public final boolean addWebsite(String url)
    {
        boolean success = false;
        changeCount = 0;

        // Duplicates and URLs that fail to parse are both rejected, and the method then returns
        // false without touching the file.
        if (containsWebsite(url) == false)
        {
            websites.addElement(url);
            success = true;
            saveToSettings();
            WebSecurityService.getInstance().updateExcludedWebsites();
        }
        return success;
    }

    public final void removeWebsite(String url)
    {
        websites.removeElement(url);
        String normalizedUrl = null;

        if (url.startsWith("http://") || url.startsWith("HTTP://") || url.startsWith("ftp://")
                || url.startsWith("https://") || url.startsWith("FTP://")
                || url.startsWith("HTTPS://"))
        {
            normalizedUrl = url;
        }
        else
        {
            if (url.startsWith("http://") || url.startsWith("HTTP://") || url.startsWith("ftp://")
                    || url.startsWith("https://") || url.startsWith("FTP://")
                    || url.startsWith("HTTPS://"))
            {
            }
            else
            {
                normalizedUrl = "http://" + url;
            }
        }
        // removeElement drops only the first equal element and does nothing if none matches.
        normalizedUrls.removeElement(normalizedUrl);
        saveToSettings();
        WebSecurityService.getInstance().updateExcludedWebsites();
        BookmarksObserver.resetLastBookmarkTime();
    }

    public final String getWebsite(int index)
    {
        if (websites != null)
        {

            // elementAt throws for an index outside 0 to size-1, so callers must stay below
            // getWebsiteCount.
            return (String) websites.elementAt(index);
        }
        return null;
    }

    public final int getWebsiteCount()
    {
        if (websites != null)
        {

            return websites.size();
        }
        return 0;
    }

    public final boolean containsWebsite(String url)
    {
        boolean found = false;
        try
        {
            String normalizedUrl = null;
            // The normalized form only checks that the URL parses; the loop compares the raw
            // string. A null url throws NullPointerException here, which the catch does not
            // handle.
            if (url.startsWith("http://") || url.startsWith("HTTP://") || url.startsWith("ftp://")
                    || url.startsWith("https://") || url.startsWith("FTP://")
                    || url.startsWith("HTTPS://"))
            {
                normalizedUrl = url;
            }
            else
            {
                normalizedUrl = "http://" + url;
            }

            if (normalizedUrl != null)
            {
                new URL(normalizedUrl);
            }
            else
            {
                new URL(url);
            }
            new NullUrlStreamHandler(this);

            int count = getWebsiteCount();
            for (int index = 0; index < count; index++)
            {
                if (url.compareTo(getWebsite(index)) == 0)
                {
                    found = true;
                    break;
                }
            }
        }
        catch (MalformedURLException e)
        {
            Logger.log("GENERAL", 5, " ", e);
            Logger.log("WEB SECURITY", 5, e.getMessage(), e);
            found = false;
        }
        return found;
    }

    @Override
    public final void reset()
    {
        loadFile(settingsFileName);
    }

    @Override
    public final boolean readSettings()
    {
        boolean loaded = false;
        try
        {
            WebsiteLoader palVector = new WebsiteLoader(this, (byte) 0);
            // An exception is logged and reported as false.
            loaded = palVector.loadEntries();

        }
        catch (Exception e)
        {
            Logger.log("WEB SECURITY", 5, e.getMessage(), e);
        }
        return loaded;
    }

    private void saveToSettings()
    {
        WebsiteLoader loader = null;
        try
        {
            loader = new WebsiteLoader(this, (byte) 0);
            try
            {
                // Builds an object whose listKey array holds one {"url": ...} entry per raw
                // entered string; normalized forms are not stored.
                JSONObject collection = new JSONObject();
                JSONArray records = new JSONArray();
                for (int index = 0, size = loader.owner.websites.size(); index < size; ++index)
                {
                    JSONObject entry = new JSONObject();
                    entry.put("url", (String) loader.owner.websites.elementAt(index));
                    records.put(entry);
                }
                collection.put(loader.listKey, records);
                WebsiteListStore.forPath(WebsiteListStore.settingsFileName).write(collection);
            }
            catch (Exception e)
            {
                // A failed write is only logged, so the in-memory list can then differ from the
                // file.
                Logger.log("WEB SECURITY", e.getMessage(), e);
            }
        }
        catch (Exception e)
        {
            Logger.log("WEB SECURITY", 5, e.getMessage(), e);
        }
    }

    static
    {
        changeCount = 0;
        instance = null;
        // Resolved once, at class initialization, from a string resource.
        settingsFileName = AppResources.getStringRes(R.string.EXCLUDED_WEBSITES_SETTINGS_FILENAME);
    }
}
