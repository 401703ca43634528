package com.bratavio.platform.tools.update;

import android.view.View;
import android.widget.Toast;

import com.bratavio.mobsec.BlockEntry;
import com.bratavio.platform.R;
import com.bratavio.platform.blocklist.BlockedNumberLookup;
import com.bratavio.platform.components.tablet.activities.TabletActivity;
import com.bratavio.platform.ui.UiHelpers;
import com.bratavio.platform.utils.ContactLegacy;

/**
 * OK handler: needs at least one selected or typed contact, puts them on the dialog's list, closes
 * it and has TabletActivity reload the list's page.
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
    // This call appends the typed text, so typed text alone satisfies the check.
    if (dialog.collectSelectedContacts().size() > 0)
    {
        BlockedNumberLookup blockedNumberLookup = new BlockedNumberLookup(dialog.listType);
        boolean blockOther = dialog.blockOther;
        switch(dialog.listType) {
            case 1:
            case 2:
            case 4:
                // Type 1 blocks each number's SMS, type 4 its calls, "block other" the other one
                // too, and a block the number already has stays; type 2 puts it on the exception list.
                for (ContactLegacy contact : dialog.selectedContacts) {
                    BlockEntry old = BlockedNumberLookup.findEntry(contact.getDisplayName());
                    blockedNumberLookup.addNumber(contact.getDisplayName(), contact.getDisplayName(), dialog.listType != 4 || blockOther || (old != null && old.hasFlag(1)), dialog.listType == 4 || blockOther || (old != null && old.hasFlag(2)));
                }
                break;
        }
        dialog.getDialog().dismiss();
        ((TabletActivity)dialog.getActivity()).onContactsSelected(dialog.containerId);
    }
    else
    {
        UiHelpers.showCenteredToastById(R.string.msg_atleast_one_contact, Toast.LENGTH_SHORT);
    }
  }
}
