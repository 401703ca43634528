/*
 * Shows each message's obj as a string through UiHelpers.showCenteredMessage on the given looper,
 * passing arg1 along unchanged.
 */
package com.bratavio.platform.ui;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

final class DndToastHandler extends Handler {
  DndToastHandler(Looper looper) {
    super(looper);
  }
  @Override
  public void handleMessage(Message msg) {
    UiHelpers.showCenteredMessage(
        (String) msg.obj, msg.arg1);
  }
}
