/*
 * Single boolean callback that FacebookManager uses for login state and status-post results.
 */
package com.bratavio.platform.personalsecurity;

public abstract interface LoginListener {
    public abstract void onResult(boolean success);
}
