/*
 * Orders app-entry maps by their Integer MEMORY_USAGE value, largest first, with equal values
 * comparing as 0.
 */
package com.bratavio.platform.components.phone.activities.dialogs;

import java.util.Comparator;
import java.util.HashMap;

final class MemoryComparator
  implements Comparator
{
  public final int compare(Object obj1, Object obj2)
  {
    HashMap x = (HashMap)obj1;
    HashMap y = (HashMap)obj2;
    // Stays 0 unless one value is larger; e.g. 2048 against 512 gives -1, so 2048 sorts ahead.
    int value = 0;
    if ((Integer)x.get("MEMORY_USAGE") != (Integer)y.get("MEMORY_USAGE")) {
      if (((Integer)x.get("MEMORY_USAGE")).intValue() > ((Integer)y.get("MEMORY_USAGE")).intValue()) {
        value = -1;
      }
      else if (((Integer)x.get("MEMORY_USAGE")).intValue() < ((Integer)y.get("MEMORY_USAGE")).intValue()) {
        value = 1;
      }

    }

    return value;
  }
}
