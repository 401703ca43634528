/*
 * Tab host for the blocked lists: on each resume it closes its activity when the do-not-disturb
 * service group is turned off. It offers either the blocked-numbers tab alone or that tab plus the
 * blocked-keywords tab, depending on build type.
 */
package com.bratavio.platform.components.phone.activities.dialogs;

import android.support.v4.app.Fragment;

import com.bratavio.platform.BuildSettings;
import com.bratavio.platform.R;
import com.bratavio.platform.app.BrataVioApp;

public class BlockedTabsFragment extends PhoneTabsFragment
{
  @Override
  public final String getScreenName()
  {
    return null;
  }

  @Override
  public void onResume()
  {
    super.onResume();
    // getActivity() can be null once the fragment is detached, so it is checked before finish is
    // called.
    if ((!BrataVioApp.getInstance().getActivityTracker().isServiceGroupEnabled(R.array.service_group_dnd)) &&
      (getActivity() != null))
      getActivity().finish();
  }

  private static TabInfo createTab(int title, Class<? extends Fragment> clazz)
  {
    return new TabInfo(title, clazz, null);
  }

  @Override
  protected final TabInfo[] getTabs() {
    TabInfo[] tabs;
    // Build type 4 gets only the numbers tab; every other build type also gets the keywords tab,
    // in that order.
    if (BuildSettings.getBuildType() == 4)
    {
       tabs = new TabInfo[] { createTab(R.string.phone_lbl_dnd_tab_heading_blocked_numbers_list, BlockedNumbersFragment.class) };
    }
    else
    {
      tabs = new TabInfo[] {  createTab(R.string.phone_lbl_dnd_tab_heading_blocked_numbers_list, BlockedNumbersFragment.class),
         createTab(R.string.phone_lbl_dnd_tab_heading_blocked_keywords_list, BlockedKeywordsFragment.class) };
    }
    return tabs;
  }
}
