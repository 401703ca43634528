/*
 * Abstract base that makes TabletActivity subclasses also text watchers and click listeners;
 * onCreate only calls the parent.
 */
package com.bratavio.platform.components.tablet.activities;

import android.os.Bundle;
import android.text.TextWatcher;
import android.view.View;

public abstract class BaseTabletActivity extends TabletActivity implements TextWatcher, View.OnClickListener {
    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
