/*
 * Focus listener that runs on both gaining and losing focus. It clears the hint field when its
 * non-empty text occurs inside the code input's text. For example, hint "12" with code "4123"
 * clears the hint.
 */
package com.bratavio.platform.components.tablet.activities;

import android.view.View;

final class SmsFocusListener implements View.OnFocusChangeListener {

  final ScrSmsActivation activation;

  SmsFocusListener(ScrSmsActivation activation) {
    this.activation = activation;
  }

  @Override
  public final void onFocusChange(View v, boolean hasFocus) {
    String str = activation.codeInput.getText().toString();
    CharSequence localCharSequence = activation.hintInput.getText();
    if ((localCharSequence != null) && (localCharSequence.length() > 0)
        && (str.contains(localCharSequence))) {
      activation.hintInput.setText("");
    }
  }
}
