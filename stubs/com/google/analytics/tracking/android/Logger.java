// Stand-in for Google Analytics v3 Logger with its LogLevel: setLogLevel(LogLevel). Used by AnalyticsTracker only.
package com.google.analytics.tracking.android;

public class Logger {
    public enum LogLevel {
        VERBOSE, INFO, WARNING, ERROR
    }

    private LogLevel level = LogLevel.WARNING;

    public void setLogLevel(LogLevel level) {
        this.level = level;
    }

    public LogLevel getLogLevel() {
        return level;
    }
}
