/*
 * Converts a WebSecurityReport to and from an Android Bundle using fixed string keys, so the two
 * methods must keep the same key-to-field pairing for a report to round-trip. toRecord reads every
 * key back into the constructor and two setters, and toBundle writes each getter's value under its
 * key.
 */
package com.bratavio.platform.browser;

import android.os.Bundle;

public final class BookmarkBundleCodec
{
  public static final WebSecurityReport toRecord(Bundle paramBundle)
  {
    WebSecurityReport localWebSecurityReport = new WebSecurityReport(paramBundle.getInt("id"), paramBundle.getString("version"), paramBundle.getLong("virusDatabase"), paramBundle.getLong("timestamp"), paramBundle.getString("eventDescription"), paramBundle.getInt("type"), paramBundle.getInt("action"), paramBundle.getString("siteAccessed"), paramBundle.getInt("activity"), paramBundle.getInt("eventSource"));
    // Both setters read the "reportFor" key, which toBundle fills from getMessage, so the stored
    // message comes back as both the report-for value and the message.
    localWebSecurityReport.setReportFor(paramBundle.getString("reportFor"));
    localWebSecurityReport.setMessage(paramBundle.getString("reportFor"));
    return localWebSecurityReport;
  }

  public static final Bundle toBundle(WebSecurityReport paramWebSecurityReport)
  {
    Bundle localBundle = new Bundle(9);
    // Keys do not always match getter names: the level goes under "id", the URL under
    // "eventDescription", the priority under "activity" and the detail under "siteAccessed".
    localBundle.putInt("id", paramWebSecurityReport.getLevel());
    localBundle.putLong("timestamp", paramWebSecurityReport.getTimestamp());
    localBundle.putString("eventDescription", paramWebSecurityReport.getUrl());
    localBundle.putInt("type", paramWebSecurityReport.getType());
    localBundle.putInt("activity", paramWebSecurityReport.getPriority());
    localBundle.putString("siteAccessed", paramWebSecurityReport.getDetail());
    localBundle.putString("version", paramWebSecurityReport.getVersion());
    localBundle.putLong("virusDatabase", paramWebSecurityReport.getVirusDatabase());
    localBundle.putInt("action", paramWebSecurityReport.getSubType());
    localBundle.putInt("eventSource", paramWebSecurityReport.getSourceType());
    localBundle.putString("reportFor", paramWebSecurityReport.getMessage());
    return localBundle;
  }
}
