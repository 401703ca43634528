/*
 * Holds one URL seen from a numeric source and an optional app component, together with a
 * normalized form, procUrl, built from host and path with any trailing slash removed. Equality and
 * hashing use only procUrl, so requests for the same address from different sources or components
 * count as equal. A request also equals any other object whose toString matches procUrl. Every
 * constructor funnels into the first one, which parses the address; delta starts at -1, meaning
 * unset.
 */
package com.bratavio.platform.browser;

import android.content.ComponentName;

import java.net.URL;

public class UrlScanRequest {
   private String procUrl;
   String rawUrl;
   int source;
   ComponentName component;
   long delta;

   public UrlScanRequest(String rawUrl, int source, ComponentName component) {
      this.rawUrl = rawUrl;
      this.source = source;
      this.component = component;
      this.delta = -1L;

      try {
         URL url = new URL(rawUrl);
         this.procUrl = url.getHost() + url.getFile();
      } catch (Exception e) {
         // Input that cannot be parsed as a URL is kept verbatim as procUrl.
         this.procUrl = rawUrl;
      }

      // drop a trailing "/" so the same address matches with or without it
      if (this.procUrl != null && this.procUrl.endsWith("/")) {
         this.procUrl = this.procUrl.substring(0, this.procUrl.length() - 1);
      }
   }

   public UrlScanRequest(String rawUrl, int source, String flatComponent) {
      this(rawUrl, source, toComponentName(flatComponent));
   }

   // parses "package/class"; a class name starting with "." is relative to the package
   private static ComponentName toComponentName(String flatComponent) {
      ComponentName name = null;
      if (flatComponent != null) {
         if (flatComponent.length() > 0) {
            int slash = flatComponent.indexOf("/");
            // For "com.ex/.Main" this yields package "com.ex" and, after the check below, class
            // "com.ex.Main".
            String packageName = flatComponent.substring(0, slash);
            String className = flatComponent.substring(slash + 1);
            if (className.startsWith(".")) {
               className = packageName + className;
            }

            name = new ComponentName(packageName, className);
         }
      }

      return name;
   }

   public UrlScanRequest(String rawUrl, int source) {
      this(rawUrl, source, (ComponentName)null);
   }

   /**
    * Copies rawUrl, source and component, but procUrl is rebuilt by reparsing and delta goes back
    * to -1.
    */
   public UrlScanRequest(UrlScanRequest other) {
      this(other.rawUrl, other.source, other.component);
   }

   public final boolean isWithinDelta() {
      // True only once delta has been set somewhere in 0 to 999; the initial -1 falls outside.
      return this.delta >= 0L && this.delta < 1000L;
   }

   @Override
   public boolean equals(Object o) {
      boolean equals;
      if (o instanceof UrlScanRequest) {
         UrlScanRequest other = (UrlScanRequest) o;
         equals = this.procUrl.equals(other.procUrl);
      } else {
         if (o != null && this.procUrl.equals(o.toString())) {
            equals = true;
         } else {
            equals = super.equals(o);
         }
      }

      return equals;
   }

   @Override
   public int hashCode() {
      return this.procUrl.hashCode();
   }

   @Override
   public String toString() {
      StringBuffer buffer = new StringBuffer("QhUrlScanRequest { ");
      buffer.append("rawUrl:");
      buffer.append(this.rawUrl);
      buffer.append(", procUrl:");
      buffer.append(this.procUrl);
      buffer.append(", source:");
      buffer.append(this.source);
      if (this.component != null) {
         buffer.append(", component:");
         buffer.append(this.component.flattenToShortString());
      }

      buffer.append(", delta:").append(this.delta).append(" }");
      return buffer.toString();
   }
}
