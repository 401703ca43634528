/*
 * Consumes long presses on the internet activation screen's view so that the default long-press
 * handling never runs.
 */
package com.bratavio.platform.components.tablet.activities;

import android.view.View;

final class InternetLongClickListener implements View.OnLongClickListener {
    final ScrInternetActivation activity;

    InternetLongClickListener(final ScrInternetActivation activity) {
        this.activity = activity;
    }

    @Override
    public final boolean onLongClick(final View view) {
        return true;
    }
}
