/*
 * Records a category checkbox change on its tagged UrlEntry, passes the new state and the entry's
 * priority to BrowsingProtection.isSettingAllowed, and drops the recommended-defaults mode.
 */
package com.bratavio.platform.components.tablet.activities.fragments;

import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.bratavio.platform.browser.AppSettings;
import com.bratavio.platform.browser.BrowsingProtection;
import com.bratavio.platform.browser.UrlEntry;

final class CategoryCheckListener
        implements CompoundButton.OnCheckedChangeListener
{
    final CategoryAdapter adapter;

    CategoryCheckListener(CategoryAdapter paramCategoryAdapter)
    {
        this.adapter = paramCategoryAdapter;
    }

    @Override
    public final void onCheckedChanged(CompoundButton payload, boolean arg2)
    {
        CheckBox checkBox = (CheckBox) payload;
        UrlEntry urlEntry = (UrlEntry) checkBox.getTag();

        urlEntry.enabled = arg2;
        BrowsingProtection.isSettingAllowed(arg2, urlEntry.priority);
        BrowsingProtection localBrowsingProtection = this.adapter.fragment.settings;
        // Any manual change departs from the recommended set, so the flag is cleared and the
        // recommended box unchecked; that uncheck reaches the fragment's handler with false, which
        // does not reload categories.
        AppSettings.getInstance().setResetToDefaultCategories(false);
        this.adapter.fragment.recommendedCheck.setChecked(false);
    }
}
