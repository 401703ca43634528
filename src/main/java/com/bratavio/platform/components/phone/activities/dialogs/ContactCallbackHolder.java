package com.bratavio.platform.components.phone.activities.dialogs;

import com.bratavio.platform.components.phone.activities.settings.SettingsItemInfo;

/**
 * Pairs a code with the settings item it refers to.
 */
public final class ContactCallbackHolder
{

    int code;
     SettingsItemInfo info;

    public ContactCallbackHolder(int code, SettingsItemInfo info)
    {
        this.code = code;
        this.info = info;
    }
}
