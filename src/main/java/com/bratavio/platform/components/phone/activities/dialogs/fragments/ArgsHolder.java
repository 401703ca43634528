package com.bratavio.platform.components.phone.activities.dialogs.fragments;

import com.bratavio.platform.model.ActivityHolder;

/**
 * One row of the activity-log filter: a category and whether it is selected.
 */
final class ArgsHolder {
    public ActivityHolder category;
    public boolean selected;

    public ArgsHolder(ActivityHolder activityHolder, boolean flag) {
        category = activityHolder;
        this.selected = flag;
    }
}
