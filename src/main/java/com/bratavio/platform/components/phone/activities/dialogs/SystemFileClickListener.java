/*
 * Click handler that removes nothing and only shows a centered toast saying that a system file
 * cannot be removed.
 */
package com.bratavio.platform.components.phone.activities.dialogs;

import android.view.View;

import com.bratavio.platform.R;
import com.bratavio.platform.ui.UiHelpers;

final class SystemFileClickListener implements View.OnClickListener {
   final ThreatListAdapter adapter;

   SystemFileClickListener(ThreatListAdapter adapter) {
      this.adapter = adapter;
   }

   @Override
   public final void onClick(View view) {
      UiHelpers.showCenteredToastById(R.string.phone_msg_scan_can_not_remove_system_file, 1);
   }
}
