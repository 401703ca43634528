package com.bratavio.platform.components.tablet.activities;

import android.view.KeyEvent;
import android.widget.TextView;

final class PlayStoreEditorActionListener implements TextView.OnEditorActionListener {

  final ScrPlayStoreActivation activation;

  PlayStoreEditorActionListener(ScrPlayStoreActivation activation) {
    this.activation = activation;
  }


  @Override
  public final boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
    boolean b = false;
    // 6 is IME_ACTION_DONE and 66 is KEYCODE_ENTER; either one submits.
    if ((actionId == 6) || ((event != null) && (event.getKeyCode() == 66))) {
      // Enter reaches here on key down and again on key up; only the down press clicks.
      if (event == null || event.getAction() == KeyEvent.ACTION_DOWN) {
        activation.submitButton.performClick();
      }
      b = true;
    }
    // True consumes the action.
    return b;
  }
}
