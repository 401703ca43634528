package com.bratavio.platform.components.phone.activities.dialogs;

import java.util.Comparator;
import java.util.HashMap;

final class AppNameComparator
  implements Comparator
{
  public final int compare(Object obj1, Object obj2)
  {
    HashMap x = (HashMap)obj1;
    HashMap y = (HashMap)obj2;
    // Ascending and case-insensitive, so "apple" and "Apple" tie. APP_NAME must be present in both
    // entries.
    return x.get("APP_NAME").toString().compareToIgnoreCase(y.get("APP_NAME").toString());
  }
}
