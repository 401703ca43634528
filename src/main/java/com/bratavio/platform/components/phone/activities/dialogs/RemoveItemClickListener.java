/*
 * Handles a remove click by taking the clicked view's parent row out of the list layout and
 * deleting its tagged contact on a DeleteEntryThread. It resets the name hint when contacts held a
 * single entry at the time of the check.
 */
package com.bratavio.platform.components.phone.activities.dialogs;

import android.view.View;
import android.view.View.OnClickListener;

import com.bratavio.platform.R;

final class RemoveItemClickListener implements OnClickListener{
	final SetAlternateNumberFragment outer;
	RemoveItemClickListener(SetAlternateNumberFragment f){
		outer=f;
	}
	public void onClick(View parent) {
		View child = (View) parent.getParent();
		final Object number = parent.getTag();
		outer.alternateNosLayout.removeView(child);
		Thread myCheckThread=new DeleteEntryThread(this,number);
		myCheckThread.start();

		if((outer.contacts.size()-1)==0) {

			outer.contactNameEdit.setHint(R.string.phone_hint_reg_user_name);

		}
	}

};
