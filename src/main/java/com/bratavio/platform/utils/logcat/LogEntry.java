/*
 * Immutable record of one parsed log line, holding a one-character priority, the tag and the
 * message text.
 */
package com.bratavio.platform.utils.logcat;

public final class LogEntry {
    
    public final char level;
    
    public final String tag;
    
    public final String message;
    
    public LogEntry(char level, String tag, String message) {
      this.level = level;
      this.tag = tag;
      this.message = message;
    }
    
    @Override
	public final String toString() {
      // The capacity is exact because the level and two spaces add 3 characters, so 'I', "Net",
      // "up" gives "I Net up".
      return new StringBuilder(tag.length() + message.length() + 3).
          append(level).append(' ').append(tag).append(' ').append(message).toString();
    }
}
