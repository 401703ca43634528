package com.bratavio.platform.backup;

import com.bratavio.platform.components.phone.UserInterfaceComponentsHolder;

/**
 * Declares no members of its own; all behaviour comes from UserInterfaceComponentsHolder, the
 * TitledComponent class.
 */
public final class BackupDefaults extends UserInterfaceComponentsHolder
{
}
