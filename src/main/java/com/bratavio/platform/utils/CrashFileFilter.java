/*
 * Accepts a file by name alone: any name beginning with "crash_" passes, whatever directory it
 * sits in.
 */
package com.bratavio.platform.utils;

import java.io.File;
import java.io.FilenameFilter;

final class CrashFileFilter
implements FilenameFilter {
    final LogFileManager logFileManager;

    CrashFileFilter(LogFileManager logFileManager) {
        this.logFileManager = logFileManager;
    }

    public final boolean accept(File file, String fileName) {
        return fileName.startsWith("crash_");
    }
}
