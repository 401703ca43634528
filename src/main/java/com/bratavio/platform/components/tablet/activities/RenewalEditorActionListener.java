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
      // Enter reaches here on key down and again on key up; only the down press clicks.
      if (event == null || event.getAction() == KeyEvent.ACTION_DOWN) {
        renewal.submitButton.performClick();
      }
      b = true;
    }
    return b;
  }

}
