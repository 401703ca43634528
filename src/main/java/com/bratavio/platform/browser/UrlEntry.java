/*
 * Mutable record of a URL with a priority and an enabled flag.
 */
package com.bratavio.platform.browser;

public final class UrlEntry
{
    public int priority;
    public boolean enabled;
    public String url;

    public UrlEntry(int priority, String url, boolean enabled)
    {
        this.priority = 0;
        this.enabled = false;
        this.url = "";

        this.priority = priority;
        this.url = url;
        this.enabled = enabled;
    }

    /**
     * Each call inverts enabled, so two calls restore the original value.
     */
    public final void toggleEnabled()
    {
        if (enabled == true)
        {
            enabled = false;
        }
        else
        {
            enabled = true;
        }
    }
}
