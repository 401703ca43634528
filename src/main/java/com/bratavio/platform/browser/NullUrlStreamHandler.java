/*
 * URL stream handler whose openConnection returns null for every URL, so it never opens a
 * connection; it keeps a WebsiteListStore reference.
 */
package com.bratavio.platform.browser;

import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandler;

final class NullUrlStreamHandler extends URLStreamHandler
{
  final WebsiteListStore store;

  NullUrlStreamHandler(WebsiteListStore paramWebsiteListStore)
  {
    this.store = paramWebsiteListStore;
  }

  protected final URLConnection openConnection(URL paramURL)
  {
    return null;
  }
}
