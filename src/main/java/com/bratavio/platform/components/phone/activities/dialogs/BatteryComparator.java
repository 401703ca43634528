/*
 * Orders app-entry maps by their Double BATTERY_INFO value, highest first, so sorting puts the
 * heaviest battery users at the top.
 */
package com.bratavio.platform.components.phone.activities.dialogs;

import java.util.Comparator;
import java.util.HashMap;

final class BatteryComparator
  implements Comparator
{
  public final int compare(Object obj1, Object obj2)
  {
    HashMap x = (HashMap)obj1;
    HashMap y = (HashMap)obj2;
    // Stays 0 for equal values; e.g. 12.5 against 3.0 gives -1, so 12.5 sorts first.
    int value = 0;
    if ((Double)x.get("BATTERY_INFO") != (Double)y.get("BATTERY_INFO")) {
      if ((Double)x.get("BATTERY_INFO") > (Double)y.get("BATTERY_INFO")) {
        value = -1;
      }
      else if ((Double)x.get("BATTERY_INFO") < (Double)y.get("BATTERY_INFO")) {
        value = 1;
      }

    }

    return value;
  }
}
