/*
 * Runnable that calls initViews on the BackupSettingsFragment it was built with.
 */
package com.bratavio.platform.components.tablet.activities.fragments;

final class TaskRunner implements Runnable {
    final BackupSettingsFragment owner;
    TaskRunner(BackupSettingsFragment backupSettingsFragment) {
        this.owner = backupSettingsFragment;
    }

    public final void run() {
        owner.initViews();
    }
}
