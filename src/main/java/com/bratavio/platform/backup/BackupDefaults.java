package com.bratavio.platform.backup;

/**
 * Declares no members of its own; all behaviour comes from TitledComponent.
 */
public final class BackupDefaults extends TitledComponent
{
}
