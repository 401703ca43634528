/*
 * Applies the chosen blocking settings in the background and then reports them. beginLoad marks
 * the fragment busy, disables its add button and shows progress. loadItem adds each keyed entry
 * that blocks calls or messages to a BlockedNumberLookup, and lowers the fragment's pendingChanges
 * for each keyless entry. It then posts a toast naming one contact or giving the count. putItem
 * undoes the busy state and navigates back, so the fragment's busy flag, addButton and
 * pendingChanges are shared state.
 */
package com.bratavio.platform.components.phone.activities.dialogs;

import android.widget.Toast;

import com.bratavio.platform.R;
import com.bratavio.platform.blocklist.BlockedNumberLookup;
import com.bratavio.platform.components.phone.activities.PhoneMenuActivity;
import com.bratavio.platform.async.AsyncLoader;
import com.bratavio.platform.ui.DndBlockedText;
import com.bratavio.platform.ui.UiHelpers;
import com.bratavio.platform.utils.StringUtils;
import com.bratavio.platform.utils.AppResources;

import java.util.List;

final class BlockedListTask extends AsyncLoader {
	final DndContactListFragment outer;
  List<BlockedContact> entries;
  
  public BlockedListTask(DndContactListFragment fragment, List entries) {
  	super(0, null);
  	this.outer = fragment;
    this.entries = entries;
  }
  
  @Override
  public final Object loadItem() {
  	BlockedNumberLookup blockList = new BlockedNumberLookup(4);
    BlockedContact contact = null;
    BlockedContact singleChoiceCheckedContact = null;  
    
    // Keeps the last contact whose blocking settings were applied
    for(int i = 0; i < this.entries.size(); i++) {
      contact = this.entries.get(i);
      // A keyless entry is skipped and removed from pendingChanges, so the toast only counts
      // entries that have a key.
      if(!StringUtils.isEmpty(contact.key)) {
        if(contact.blockCall || contact.blockMessage) {
          boolean checked = false;
          boolean matches = false;
          String key = contact.key;
          String number = contact.number;
          
          blockList.addNumber(number, contact.name, contact.blockMessage, contact.blockCall);
          matches = true;
          checked = contact.type == 0;
          // matches is always true at this point, so only type decides; a contact with a nonzero
          // type is still added, but the remembered contact stays the previous one.
          if(!matches || !checked) {
            contact = singleChoiceCheckedContact;
          }
        } else {
          contact = singleChoiceCheckedContact;
        }
      } else {
        this.outer.pendingChanges--;
        contact = singleChoiceCheckedContact;
      }
      singleChoiceCheckedContact = contact;
    }
    
    // With exactly one pending change, the toast names the remembered contact, or shows its number
    // when its name is empty; if no contact was remembered, no toast is posted.
    if(this.outer.pendingChanges == 1) {
      String message = null;
      if(singleChoiceCheckedContact != null) {
        if(singleChoiceCheckedContact.name.equals("")) {
          message = DndBlockedText.buildBlockedMessage(singleChoiceCheckedContact.number, singleChoiceCheckedContact.blockCall, singleChoiceCheckedContact.blockMessage);
          UiHelpers.postToastMessage(message, Toast.LENGTH_SHORT);
        } else {
          message = DndBlockedText.buildBlockedMessage(singleChoiceCheckedContact.name, singleChoiceCheckedContact.blockCall, singleChoiceCheckedContact.blockMessage);
          UiHelpers.postToastMessage(message, Toast.LENGTH_SHORT);
        }
      }
    } else if(this.outer.pendingChanges > 1) {
      // For example, with pendingChanges 3 the message is the blocked label, then "3", then the
      // plural string for 3, shown as a long toast.
      String message = AppResources.getStringRes(R.string.phone_lbl_dnd_blocked) + 
      this.outer.pendingChanges + AppResources.getPluralString(this.outer.pendingChanges);
      UiHelpers.postToastMessage(message, Toast.LENGTH_LONG);
    }
    
    // putItem ignores this result and works only from the fragment's state.
    return null;
  }

  @Override
  public final void putItem(Object obj) {
    this.outer.setVisible(false);
    this.outer.busy = false;
    this.outer.addButton.setEnabled(true);
    // With the navigation drawer open, the back stack entry is popped directly and no update is
    // scheduled.
    if (this.outer.getActivity() != null && ((PhoneMenuActivity) this.outer.getActivity()).isNavigationDrawerOpen() == true) {
      this.outer.getFragmentManager().popBackStack();
    } else {
      // When the fragment is not resumed, the back is left pending for its next start.
      this.outer.setBackPending(!this.outer.isResumed());
      this.outer.goBack();
      this.outer.scheduleUpdate();
    }
  }

	@Override
	public void beginLoad() {
    // Busy is set and the add button disabled before loading, and putItem reverses both when it
    // finishes.
    this.outer.busy = true;
    this.outer.addButton.setEnabled(false);
    this.outer.setVisible(true);
	}
	
	@Override
	public void endLoad() {
		
	}
}
