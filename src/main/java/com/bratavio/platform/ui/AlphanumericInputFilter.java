/*
 * Android input filter accepting only letters, digits, '+' and '-' in each chunk of inserted text.
 */
package com.bratavio.platform.ui;

import android.text.InputFilter;
import android.text.Spanned;

final class AlphanumericInputFilter implements InputFilter {
    final InputFilterHolder holder;

    AlphanumericInputFilter(InputFilterHolder holder) {
        this.holder = holder;
    }

    /*
     * Rejects the whole input if it contains anything other than letters, digits, '+' or '-'.
     */
    @Override
    public final CharSequence filter(final CharSequence source, final int start, final int end,
            final Spanned dest, final int dstart, final int dend) {
        // Only the inserted range source[start, end) is checked, so text already in dest is never
        // rejected; "ab+1" passes while "ab 1" fails at the space.
        for (int i = start; i < end; i++) {
            if (!Character.isLetterOrDigit(source.charAt(i)) && source.charAt(i) != '+' && source.charAt(i) != '-') {
                return "";
            }
        }
        // Null tells Android to keep the inserted text unchanged.
        return null;
    }
}
