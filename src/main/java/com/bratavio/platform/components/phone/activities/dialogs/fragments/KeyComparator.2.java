package com.bratavio.platform.components.phone.activities.dialogs.fragments;

import java.util.Comparator;
import java.util.HashMap;

/**
 * Orders maps by the label of their "key" entry, ignoring case; both arguments must be HashMaps
 * holding a String under "key".
 */
final class KeyComparator
  implements Comparator
{
  final AppPickerFragment fragment;

  private KeyComparator(AppPickerFragment paramAppPickerFragment)
  {
    this.fragment = paramAppPickerFragment;
  }

  KeyComparator(AppPickerFragment paramAppPickerFragment, byte paramByte)
  {
    this(paramAppPickerFragment);
  }

  public final int compare(Object paramObject1, Object paramObject2)
  {
    return new com.bratavio.platform.utils.KeyLabel((String)((HashMap)paramObject1).get("key")).label.compareToIgnoreCase(new com.bratavio.platform.utils.KeyLabel((String)((HashMap)paramObject2).get("key")).label);
  }
}
