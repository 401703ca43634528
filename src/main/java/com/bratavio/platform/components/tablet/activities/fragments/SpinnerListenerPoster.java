/*
 * Posted from SecurityQuestionFragment.onCreateView; when run, it attaches the fragment's shared
 * item-selected listener to the first question spinner.
 */
package com.bratavio.platform.components.tablet.activities.fragments;

final class SpinnerListenerPoster implements Runnable {
    final SecurityQuestionFragment owner;

    SpinnerListenerPoster(SecurityQuestionFragment owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        owner.firstQuestionSpinner.setOnItemSelectedListener(owner.itemSelectedListener);
    }
}
