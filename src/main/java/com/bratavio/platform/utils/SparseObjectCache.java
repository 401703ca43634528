/*
 * Controller that hands out one CacheEntry per integer key, creating it on first request and
 * returning that same instance afterwards.
 */
package com.bratavio.platform.utils;

import android.util.SparseArray;

import com.bratavio.mobsec.core.CacheEntry;
import com.bratavio.platform.app.ControllerBase;

public final class SparseObjectCache
extends ControllerBase {
    private SparseArray<CacheEntry> entries = new SparseArray<>();

    /**
     * Synchronized so two threads asking for a new key cannot both create and append an entry.
     */
    public final synchronized CacheEntry getOrCreate(int n) {
        CacheEntry entry = this.entries.get(n);
        if (entry == null) {
            entry = new CacheEntry();
            this.entries.append(n, entry);
        }
        return entry;
    }

    @Override
    public final void start2() {
    }

    @Override
    public final void reset() {
    }
}
