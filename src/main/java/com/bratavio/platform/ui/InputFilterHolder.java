/*
 * Single, lazily created holder of two shared input filters, each built with a reference back to
 * this holder.
 */
package com.bratavio.platform.ui;

import android.text.InputFilter;

public final class InputFilterHolder {
    public InputFilter alphanumericFilter = new AlphanumericInputFilter(this);
    public InputFilter specialCharFilter = new WhitespaceFilter(this);
    private static InputFilterHolder instance = null;

    private InputFilterHolder() {
    }
    
    public static InputFilterHolder getInstance() {
		// The first call creates the instance and later calls reuse it.
		if (instance == null) {
			instance = new InputFilterHolder();
		}
		return instance;
    }
}
