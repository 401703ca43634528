package com.bratavio.platform.backup;

/**
 * BackupMessage is passed between views and model
 */
public final class BackupMessage
{
    public int code;
    public int what;
    public int progress;
    public int percent;
    /**
     * Empty by default, so readers need no null check unless a caller assigns null.
     */
    public String text = "";
    public String details = "";
}
