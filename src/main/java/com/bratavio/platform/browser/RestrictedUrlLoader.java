/*
 * Rebuilds a WebRestrictionList's two parallel vectors from its JSON settings file. loadEntries
 * reads the object and takes the array under listKey. For each element it appends the raw url
 * string to entries and a scheme-prefixed form to normalizedEntries, so both vectors share
 * indexes.
 */
package com.bratavio.platform.browser;

import com.bratavio.mobsec.core.Logger;
import org.json.JSONArray;
import org.json.JSONObject;

final class RestrictedUrlLoader
{
    String listKey;
    String urlKey;

    private RestrictedUrlLoader(WebRestrictionList settingsProvider)
    {
        this.settingsProvider = settingsProvider;

        listKey = "restrictedWebsites";
        urlKey = "url";
    }

    /**
     * Sets the default JSON keys by delegating to the private constructor.
     */
    RestrictedUrlLoader(WebRestrictionList settingsProvider, byte marker)
    {
        this(settingsProvider);
    }

    public final boolean loadEntries()
    {
        boolean success = false;

        try
        {
            JSONObject emailsPalRecords = WebRestrictionList
                    .forPath(WebRestrictionList.settingsFileName).read();
            // If read returns null, both vectors are left untouched and the result is false; if
            // the array is missing, they are cleared and the result is still true.
            if (emailsPalRecords != null)
            {
                JSONArray list = emailsPalRecords.optJSONArray(listKey);
                // Both vectors are cleared before parsing. An exception part-way, such as an
                // element with no url string, leaves them partly filled, and the method returns
                // false after logging.
                settingsProvider.entries.clear();
                settingsProvider.normalizedEntries.clear();

                if (list != null)
                {
                    String url;
                    String normalizedUrl;
                    int index = 0;
                    for (int size = list.length(); index < size; ++index)
                    {
                        JSONObject entry = list.getJSONObject(index);
                        url = entry.getString(urlKey);
                        settingsProvider.entries.addElement(url);
                        normalizedUrl = null;

                        if (url.startsWith("http://") || url.startsWith("HTTP://")
                                || url.startsWith("ftp://") || url.startsWith("https://")
                                || url.startsWith("FTP://") || url.startsWith("HTTPS://"))
                        {
                            normalizedUrl = url;
                        }
                        else
                        {
                            if (url.startsWith("http://") || url.startsWith("HTTP://")
                                    || url.startsWith("ftp://") || url.startsWith("https://")
                                    || url.startsWith("FTP://") || url.startsWith("HTTPS://"))
                            {
                            }
                            else
                            {
                                normalizedUrl = "http://" + url;
                            }
                        }
                        if (normalizedUrl != null)
                        {
                            settingsProvider.normalizedEntries.addElement(normalizedUrl);
                        }
                        else
                        {
                            settingsProvider.normalizedEntries.addElement(url);
                        }
                    }
                }
                success = true;
            }
        }
        catch (Exception e)
        {
            Logger.log("WEB SECURITY", e.getMessage(), e);
        }

        return success;
    }

    final WebRestrictionList settingsProvider;
}
