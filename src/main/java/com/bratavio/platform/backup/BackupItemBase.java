package com.bratavio.platform.backup;

/**
 * Base class for backup items.
 */
public class BackupItemBase
{
}
