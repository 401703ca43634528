/*
 * Forces the soft keyboard open for a NumberInputFragment's EditText and then focuses that field.
 * The fragment must still be attached when run is called, because its activity supplies the input
 * method service.
 */
package com.bratavio.platform.components.phone.activities.dialogs.fragments;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

final class ShowKeyboardRunnable implements Runnable {
  
  final EditText editText;
  final NumberInputFragment fragment;
  
  ShowKeyboardRunnable(NumberInputFragment fragment, EditText editText) {
    this.fragment = fragment;
    this.editText = editText;
  }
  
  /**
   * SHOW_FORCED keeps the keyboard up until it is closed explicitly.
   */
  @Override
  public final void run() {
    ((InputMethodManager) fragment.getActivity().getSystemService(Context.INPUT_METHOD_SERVICE)).
      toggleSoftInputFromWindow(editText.getApplicationWindowToken(), InputMethodManager.SHOW_FORCED, 0);
    editText.requestFocus();
  }
}
