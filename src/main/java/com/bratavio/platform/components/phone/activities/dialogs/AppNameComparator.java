package com.bratavio.platform.components.phone.activities.dialogs;

import com.bratavio.platform.utils.AppInfo2;

import java.util.Comparator;
import java.util.HashMap;

/**
 * Orders apps by name, ascending and ignoring case: AppInfo2 entries by label (both non-null), map
 * entries by their APP_NAME value.
 */
final class AppNameComparator
  implements Comparator
{
  final ExcludedAppsFragment owner;

  AppNameComparator(ExcludedAppsFragment owner)
  {
    this.owner = owner;
  }

  public final int compare(Object obj1, Object obj2)
  {
    if (obj1 instanceof AppInfo2)
    {
      return ((AppInfo2)obj1).label.compareToIgnoreCase(((AppInfo2)obj2).label);
    }
    HashMap x = (HashMap)obj1;
    HashMap y = (HashMap)obj2;
    // Ascending and case-insensitive, so "apple" and "Apple" tie. APP_NAME must be present in both
    // entries.
    return x.get("APP_NAME").toString().compareToIgnoreCase(y.get("APP_NAME").toString());
  }
}
