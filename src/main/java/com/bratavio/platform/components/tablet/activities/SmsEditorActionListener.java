/*
 * Editor action listener that clicks submit on the Next action (5) or an Enter key event, but only
 * while the code input is disabled. It returns true only when it clicks, so in other cases the
 * default handling still runs.
 */
package com.bratavio.platform.components.tablet.activities;

import android.view.KeyEvent;
import android.widget.TextView;

final class SmsEditorActionListener implements TextView.OnEditorActionListener {

  final ScrSmsActivation activation;

  SmsEditorActionListener(ScrSmsActivation activation) {
    this.activation = activation;
  }


  @Override
  public final boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
    boolean b = false;
    if (((actionId == 5) || ((event != null) && (event.getKeyCode() == 66)))
        && (!activation.codeInput.isEnabled())) {
      activation.submitButton.performClick();
      b = true;
    }
    return b;
  }
}
