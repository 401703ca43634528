/*
 * Moves a pager to a fixed page when a tab title is clicked, and leaves the pager alone when that
 * page is already current.
 */
package com.bratavio.platform.components.phone.activities.dialogs;

import android.support.v4.view.ViewPager;
import android.view.View;

final class TabClickListener implements View.OnClickListener {

	private ViewPager pager;
	private int position;

	public TabClickListener(ViewPager pager, int position) {
		this.pager = pager;
		this.position = position;
	}

	@Override
	public final void onClick(View v) {
		if (pager.getCurrentItem() != this.position) {
			pager.setCurrentItem(this.position);
		}
	}

}
