/*
 * Gives a descending order on combined data usage for row maps, with equal totals returning 0.
 */
package com.bratavio.platform.components.phone.activities.dialogs;

import java.util.Comparator;
import java.util.HashMap;

// Orders entries by total mobile and Wi-Fi usage, highest first.
final class DataUsageComparator
  implements Comparator
{
  public final int compare(Object obj1, Object obj2)
  {
    HashMap x = (HashMap)obj1;
    HashMap y = (HashMap)obj2;
    // Both keys must hold non-null Long values, because the addition unboxes them.
    Long d1 = (Long)x.get("MOBILE_USAGE") + (Long)x.get("WIFI_USAGE");
    Long d2 = (Long)y.get("MOBILE_USAGE") + (Long)y.get("WIFI_USAGE");

    // Starts at 1, so a smaller total sorts after; e.g. totals 500 and 800 give 1, putting 800
    // first.
    int value = 1;

    if (d1.longValue() == d2.longValue())
    {
      value = 0;
    }
    else if (d1 > d2) {
      value = -1;
    }

    return value;
  }
}
