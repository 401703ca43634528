/*
 * URL stream handler tied to a restriction list whose openConnection returns null for every URL,
 * so it never opens a connection.
 */
package com.bratavio.platform.browser;

import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandler;

final class NullStreamHandler extends URLStreamHandler {
   final WebRestrictionList owner;

   NullStreamHandler(WebRestrictionList owner) {
      this.owner = owner;
   }

   @Override
   protected final URLConnection openConnection(URL url) {
      return null;
   }
}
