/*
 * Checked exception with no message; toString always returns fixed text.
 */
package com.bratavio.platform.utils;

public final class NoMemoryException
extends Exception {
    public final String toString() {
        return "No Memory Available";
    }
}
