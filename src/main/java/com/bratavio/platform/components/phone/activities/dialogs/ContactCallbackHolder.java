package com.bratavio.platform.components.phone.activities.dialogs;

import com.bratavio.platform.components.phone.activities.settings.SettingsItemInfo;

/**
 * Pairs a type code with the settings item it refers to.
 */
public final class ContactCallbackHolder
{

    int type;
     SettingsItemInfo item;

    public ContactCallbackHolder(int type, SettingsItemInfo item)
    {
        this.type = type;
        this.item = item;
    }
}
