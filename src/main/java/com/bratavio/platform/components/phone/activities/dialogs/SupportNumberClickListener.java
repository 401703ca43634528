/*
 * Dials the number stored as the clicked view's tag through CallBlocker.callNumber, then has the
 * owning BuyNowFragment finish its activity.
 */
package com.bratavio.platform.components.phone.activities.dialogs;

import android.view.View;
import android.view.View.OnClickListener;

import com.bratavio.platform.calls.CallBlocker;

final class SupportNumberClickListener implements OnClickListener {
	final BuyNowFragment	owner;

	SupportNumberClickListener(final BuyNowFragment buyNowFragment) {
		owner = buyNowFragment;
	}

	@Override
	public final void onClick(final View view) {
		CallBlocker.callNumber((String) view.getTag());
		owner.finishActivity();
	}
}
