package com.bratavio.platform.components.phone.activities.dialogs.fragments;

import com.bratavio.platform.model.ActivityHolder;

/**
 * Pairs an ActivityHolder with a boolean flag so both pass as one value.
 */
final class ArgsHolder {
    public ActivityHolder fragment;
    public boolean flag;

    public ArgsHolder(ActivityHolder activityHolder, boolean flag) {
        fragment = activityHolder;
        this.flag = flag;
    }
}
