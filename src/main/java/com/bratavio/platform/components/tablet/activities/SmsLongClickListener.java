package com.bratavio.platform.components.tablet.activities;

import android.view.View;

/**
 * The stored activation is never read; every long click is consumed.
 */
final class SmsLongClickListener implements View.OnLongClickListener {

  final ScrSmsActivation activation;

  SmsLongClickListener(ScrSmsActivation activation) {
    this.activation = activation;
  }

  // Consumes long clicks so no context menu appears
  @Override
  public final boolean onLongClick(View v) {
    return true;
  }
}
