package com.bratavio.platform.components.tablet.activities.fragments;

/**
 * Attaches the owner's item selection listener to its second question spinner when run.
 */
final class DeferredSpinnerSelectListener implements Runnable {
	final SecurityQuestionFragment owner;

	DeferredSpinnerSelectListener(final SecurityQuestionFragment owner) {
		this.owner = owner;
	}

	@Override
	public final void run() {
		// The owner's listener field is read when run, not when constructed.
		owner.secondQuestionSpinner.setOnItemSelectedListener(owner.itemSelectedListener);
	}
}
