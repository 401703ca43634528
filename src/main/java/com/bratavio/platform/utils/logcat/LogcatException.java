/*
 * Checked error for failing to start logcat or read its error stream.
 */
package com.bratavio.platform.utils.logcat;

public final class LogcatException extends Exception {

	public LogcatException() {
      super();
    }
    
    public LogcatException(Throwable cause) {
      super(cause);
    }
}
