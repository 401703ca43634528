/*
 * Restarts the contact search on every edit of the search box: the running loader is cancelled,
 * the displayed and pending lists are emptied, and a new loader is built and started with a fresh
 * ContactSearchProcessor, so results always come from the current text.
 */
package com.bratavio.platform.components.phone.activities.dialogs;

import android.text.Editable;
import android.text.TextWatcher;

import com.bratavio.platform.async.ProcessingLoader;

final class SearchTextWatcher implements TextWatcher {
    SearchTextWatcher(ImportFragment importFragment) {
        this.importFragment = importFragment;
    }

    @Override
    public final void afterTextChanged(Editable editable) {
    }

    @Override
    public final void beforeTextChanged(CharSequence text, int start, int count,
        int after) {
    }

    @Override
    public final void onTextChanged(CharSequence text, int start, int before,
        int count) {
        // Cancelled before the lists are cleared, so the loader for the old text is stopped before
        // its results are dropped.
        this.importFragment.contactLoader.cancel();
        this.importFragment.displayedItems.clear();
        this.importFragment.pendingItems.clear();
        // The fragment is passed twice: as the processor's owner and as the processor it forwards
        // to.
        this.importFragment.contactLoader = new ProcessingLoader<>(
            new ContactSearchProcessor(this.importFragment,
                this.importFragment));
        this.importFragment.contactLoader.start();
    }

    final ImportFragment importFragment;
}
