/*
 * A Runnable held by an AboutProductFragment whose run only clears UI cached state through
 * UiHelpers and does not use the stored owner.
 */
package com.bratavio.platform.components.phone.activities.dialogs;

import com.bratavio.platform.ui.UiHelpers;

final class BackgroundTask implements Runnable {
    final AboutProductFragment owner;

    @Override
    public final void run() {
        UiHelpers.clearCachedState();
    }

    BackgroundTask(AboutProductFragment owner) {
        this.owner = owner;
    }
}
