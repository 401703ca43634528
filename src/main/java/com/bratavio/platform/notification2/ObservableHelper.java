package com.bratavio.platform.notification2;

import java.util.Observable;

/**
 * Exposes {@link Observable#setChanged()} to classes in this package.
 */
public final class ObservableHelper extends Observable {
	private ObservableHelper() {
	}

	/**
	 * The byte argument is ignored. It only keeps construction inside this package.
	 */
	ObservableHelper(byte b) {
		this();
	}

	@Override
	protected final void setChanged() {
		super.setChanged();
	}
}
