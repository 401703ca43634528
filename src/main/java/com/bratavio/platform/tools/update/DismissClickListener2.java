/*
 * Cancel handler for AddToListDialog: it tells the hosting TabletActivity which container closed,
 * then dismisses the dialog without adding anything.
 */
package com.bratavio.platform.tools.update;

import android.view.View;

import com.bratavio.platform.components.tablet.activities.TabletActivity;

final class DismissClickListener2 implements View.OnClickListener
{
  final AddToListDialog dialog;

  DismissClickListener2(AddToListDialog paramAddToListDialog)
  {
    dialog = paramAddToListDialog;
  }

  @Override
  public final void onClick(View v)
  {
    ((TabletActivity)dialog.getActivity()).onDismissed(dialog.containerId);
    dialog.getDialog().dismiss();
  }
}
