/*
 * Asks the hosting TabletActivity to navigate using the dialog fragment's request code, then
 * dismisses the dialog.
 */
package com.bratavio.platform.tools.update;

import android.view.View;

import com.bratavio.platform.components.tablet.activities.TabletActivity;

final class NavigateClickListener implements View.OnClickListener {
    final ExcludeFileDialogFragment fragment;

    NavigateClickListener(ExcludeFileDialogFragment fragment) {
        this.fragment = fragment;
    }

	@Override
	public final void onClick(View v) {
        ((TabletActivity) fragment.getActivity()).navigateToRequest(fragment.requestCode);
        fragment.getDialog().dismiss();
	}
}
