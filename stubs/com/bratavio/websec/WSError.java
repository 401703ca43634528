// Stand-in for the native web security engine's error holder (com.bratavio.websec); filled by
// WSWebSec. Code 1 means success to the app.
package com.bratavio.websec;

public class WSError {
    /** Success, as the app checks it. */
    public static final int SUCCESS = 1;

    public int iErrorCode;
}
