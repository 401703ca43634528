/*
 * Wraps any dialog layout inside a shared tablet frame: setContentView inflates the frame and then
 * inflates the caller's layout into the frame's ViewStub, and both setTitle overloads write into
 * the frame's title view. The search key is ignored.
 */
package com.bratavio.platform.tools.update;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.ViewStub;
import android.widget.TextView;

import com.bratavio.platform.R;

public class BaseTabDialog extends Dialog {

	public BaseTabDialog(Context context) {
		super(context, R.style.AnimationTheme);
	}
	
	/**
	 * Overload resolution picks this constructor whenever the argument's static type is Activity,
	 * giving a different theme from the Context constructor.
	 */
	public BaseTabDialog(Activity context) {
		super(context, R.style.QhTheme_Dialog);
		
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	
	@Override
	public void setContentView(int layoutResID) {
		super.setContentView(R.layout.tablet_dialog);
		final ViewStub viewStub = (ViewStub) findViewById(R.id.vsTabDialogContainer);
		// The stub must exist in tablet_dialog; after inflate() it is replaced by the caller's
		// layout.
		viewStub.setLayoutResource(layoutResID);
		viewStub.inflate();
	}
	
	/**
	 * Only works after setContentView, since the title view belongs to the inflated frame.
	 */
	public void setTitle(CharSequence title) {
		((TextView)findViewById(R.id.title)).setText(title);
	}
	
	public void setTitle(int titleId) {
		((TextView)findViewById(R.id.title)).setText(titleId);
	}

	@Override
	public boolean onSearchRequested() {
		return false;
	}
	
}
