/*
 * Refreshes a ContactListHolder. prepareData and refreshData run on a background thread, then
 * finishUpdate runs on the UI thread. Each phase first checks isAdded, so a fragment detached in
 * between skips the work.
 */
package com.bratavio.platform.components.tablet.activities.fragments;

import android.os.AsyncTask;

final class RefreshTask extends AsyncTask<Void, Void, Void> {

    final ContactListHolder owner;

    private RefreshTask(ContactListHolder o) {
        owner = o;
    }

    RefreshTask(ContactListHolder o, byte b) {
        this(o);
    }

    @Override
    protected final Void doInBackground(Void... params) {
        if (owner.isAdded()) {
            owner.prepareData();
            owner.refreshData();
        }
        return null;
    }

    @Override
    protected final void onPostExecute(Void result) {
        if (owner.isAdded()) {
            owner.finishUpdate();
        }
    }
}
