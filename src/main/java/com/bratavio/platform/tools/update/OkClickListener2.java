package com.bratavio.platform.tools.update;

import android.view.View;
import android.widget.Toast;

import com.bratavio.platform.R;
import com.bratavio.platform.blocklist.BlockedNumberLookup;
import com.bratavio.platform.components.tablet.activities.TabletActivity;
import com.bratavio.platform.ui.UiHelpers;

/**
 * OK handler: needs at least one selected or typed contact, then reports to TabletActivity.
 */
final class OkClickListener2 implements View.OnClickListener
{
  final AddToListDialog dialog;

  OkClickListener2(AddToListDialog addToListDialog)
  {
    dialog = addToListDialog;
  }

  @Override
  public final void onClick(View view)
  {
    boolean wasAdded = false;
    // This call appends the typed text, so typed text alone satisfies the check.
    if (dialog.collectSelectedContacts().size() > 0)
    {
        BlockedNumberLookup blockedNumberLookup = new BlockedNumberLookup(dialog.listType);
        boolean blockOther = dialog.blockOther;
        switch(dialog.listType) {
            case 1:
            case 2:
            case 4:
                break;
            default:
                wasAdded = true;
                break;
        }
        
        // For list types 1, 2 and 4 the dialog is not dismissed here. The activity is notified in
        // every case.
        if (wasAdded) {
            dialog.getDialog().dismiss();
        }
        
        ((TabletActivity)dialog.getActivity()).onContactsSelected(dialog.containerId);
    }
    else
    {
        UiHelpers.showCenteredToastById(R.string.msg_atleast_one_contact, Toast.LENGTH_SHORT);
    }
  }
}
