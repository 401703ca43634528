/*
 * Callback that receives each log entry the reader parses.
 */
package com.bratavio.platform.utils.logcat;

public interface LogListener {
    public void onLogEntry(LogEntry entry);
}
