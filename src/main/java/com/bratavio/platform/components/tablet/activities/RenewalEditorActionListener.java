package com.bratavio.platform.components.tablet.activities;

import android.view.KeyEvent;
import android.widget.TextView;

final class RenewalEditorActionListener implements TextView.OnEditorActionListener {

  final ScrRenewalUsingInternet renewal;

  RenewalEditorActionListener(ScrRenewalUsingInternet renewal) {
    this.renewal = renewal;
  }


  @Override
  public final boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
    boolean b = false;
    // 6 is IME_ACTION_DONE and 66 is KEYCODE_ENTER; true consumes the action.
    if ((actionId == 6) || ((event != null) && (event.getKeyCode() == 66))) {
      renewal.submitButton.performClick();
      b = true;
    }
    return b;
  }

}
