/*
 * Runnable that calls bindViews on its BlockedScreenSettingsFragment whenever run, so binding can
 * be handed to anything taking a Runnable.
 */
package com.bratavio.platform.components.tablet.activities.fragments;

final class OwnerRunnable implements Runnable {
    final BlockedScreenSettingsFragment owner;
    OwnerRunnable(BlockedScreenSettingsFragment screenSettingsFragment) {
        owner = screenSettingsFragment;
    }

    @Override
    public final void run() {
        owner.bindViews();
    }
}
