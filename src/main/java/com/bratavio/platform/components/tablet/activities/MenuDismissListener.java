/*
 * Unchecks the menu activity's scan-now checkbox whenever the popup menu closes, so the box does
 * not stay checked afterward.
 */
package com.bratavio.platform.components.tablet.activities;

import android.widget.PopupWindow;

final class MenuDismissListener implements PopupWindow.OnDismissListener {
    final TabletMenuActivity activity;

    MenuDismissListener(final TabletMenuActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onDismiss() {
        activity.mCheckBoxScanNow.setChecked(false);
    }
}
