/*
 * Restarts the contact suggestion search whenever the filter text changes. It cancels the running
 * loader, empties the shown and pending contacts, starts a fresh loader, resets the selected count
 * to zero and schedules a redraw.
 */
package com.bratavio.platform.components.phone.activities.dialogs;

import android.text.Editable;
import android.text.TextWatcher;

final class FilterWatcher implements TextWatcher {
  final DndContactListFragment outer;

  FilterWatcher(DndContactListFragment fragment) {
    super();
    this.outer = fragment;
  }
  
  @Override
  public final void onTextChanged(CharSequence charsequence, int i, int j, int k) {
    this.outer.suggestionLoader.cancel();
    this.outer.contactList.clear();
    this.outer.pendingContacts.clear();
    // The fragment is passed twice, as owner and as the second constructor argument.
    this.outer.suggestionLoader = new ContactSuggestionLoader(this.outer, this.outer);
    this.outer.suggestionLoader.start();
    this.outer.updateSelectedCount(0);
    this.outer.scheduleUpdate();
    this.outer.setEmptyState(false);
  }

  @Override
  public final void beforeTextChanged(CharSequence charsequence, int i, int j, int k) {
  }
  
  @Override
  public final void afterTextChanged(Editable s) {
  }
}
