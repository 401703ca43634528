/*
 * Dialog that puts any content inside a shared frame layout and inserts the caller's view into its
 * content frame. The title is kept in a UserInterfaceComponentsHolder that is saved and restored
 * under the key "ui_components". The title view is refreshed whenever the title changes and again
 * each time the layout is built. The toggle callbacks drive a progress bar in the frame. When the
 * theme allows outside touch, a click on the window area is treated as Back.
 */
package com.bratavio.platform.components.phone.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bratavio.platform.R;
import com.bratavio.platform.components.phone.TitledComponent;
import com.bratavio.platform.components.phone.ToggleCallbacks;
import com.bratavio.platform.components.phone.UserInterfaceComponentsHolder;

/**
 * A basic dialog with title, content and progress 
 */
public final class ContentDialog extends Dialog implements View.OnClickListener, TitledComponent, ToggleCallbacks {
	/**
	 * Created here so title calls made before onCreate have a holder; onCreate replaces it only on restore.
	 */
	private UserInterfaceComponentsHolder components;
	
	/**
	 * Read from the phoneDialogOutsideTouch theme attribute each time the layout is built; it
	 * defaults to true when the attribute is absent.
	 */
	private boolean outsideTouchEnabled;
	
	public ContentDialog(Context context, int theme) {
		super(context, theme);
		components = new UserInterfaceComponentsHolder();
	}
	
	@Override
	protected final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (savedInstanceState == null) {
			if (components == null) {
				components = new UserInterfaceComponentsHolder();
			}
		}
		else {
			// On restore the saved holder replaces the one made in the constructor, bringing back
			// the earlier title.
			components = (UserInterfaceComponentsHolder) savedInstanceState
					.getParcelable("ui_components");
		}
	}

	@Override
	public final Bundle onSaveInstanceState() {
		Bundle outState = super.onSaveInstanceState();
		if (outState == null) {
			// Falls back to a new bundle so the holder can always be stored.
			outState = new Bundle();
		}
		outState.putParcelable("ui_components", components);
		return outState;
	}
	
	private void updateTitleView() {
		TextView tvTitle = ((TextView) findViewById(R.id.tvTitle));
		if (tvTitle != null) {
			tvTitle.setText(components.getTitle());
		}
	}
	
	/**
	 * Replaces the whole window content with phone_dialog. Every setContentView overload calls
	 * this first, so a second call drops content added earlier. Calling updateTitleView here shows
	 * a title that was set before any view existed.
	 */
	private void initLayout() {
		super.setContentView(R.layout.phone_dialog);
		TypedArray attrs = getContext().getTheme().obtainStyledAttributes(
				new int[] { R.attr.phoneDialogOutsideTouch });
		outsideTouchEnabled = attrs.getBoolean(0, true);
		attrs.recycle();
		
		if (outsideTouchEnabled) {
			findViewById(R.id.flWindow).setOnClickListener(this);
		}
		
		updateTitleView();
		
		final View flWindow = findViewById(R.id.flWindow);
		if (flWindow != null) {
			if (outsideTouchEnabled) {
				flWindow.setOnClickListener(this);
			}
			else {
				flWindow.setOnClickListener(null);			
			}
		}
	}

	@Override
	public final void setContentView(int layoutResID) {
		// The caller's layout is inflated straight into flContentFrame, not into the window root.
		initLayout();
		getLayoutInflater().inflate(layoutResID, (ViewGroup) findViewById(R.id.flContentFrame), true);
	}

	@Override
	public final void setContentView(View view) {
		initLayout();
		((ViewGroup) findViewById(R.id.flContentFrame)).addView(view);
	}

	@Override
	public final void setContentView(View view, ViewGroup.LayoutParams params) {
		initLayout();
		((ViewGroup) findViewById(R.id.flContentFrame)).addView(view, params);
		
	}

	@Override
	public final CharSequence getTitle() {
		return components.getTitle();
	}

	@Override
	public final void setTitle(int titleId) {
		// The holder is updated first so the title survives when no title view exists yet; the
		// view is then refreshed if it is present.
		components.setTitle(titleId);
		updateTitleView();
	}

	@Override
	public final void setTitle(CharSequence title) {
		components.setTitle(title);
		updateTitleView();
	}

	@Override
	public final void bindTitleRes(TitledComponent target, int titleId) {
		setTitle(titleId);
	}

	@Override
	public final void bindTitle(TitledComponent target, CharSequence title) {
		setTitle(title);
	}

	@Override
	public final void setSelectedTab(int tab) {
	}
	
	@Override
	public final void onClick(View v) {
		onBackPressed();
	}

	@Override
	public final void setEnabled2(boolean state) {
	}

	/**
	 * Switches the progress bar between indeterminate and determinate mode.
	 */
	@Override
	public final void setChecked2(boolean state) {
		((ProgressBar)findViewById(R.id.pbFragmentIndicator)).setIndeterminate(state);
	}
	
	@Override
	public final void setVisible(boolean state) {
		// Showing always forces indeterminate mode, and GONE also removes the bar from the layout.
		ProgressBar pb = (ProgressBar)findViewById(R.id.pbFragmentIndicator);
		pb.setIndeterminate(true);
		pb.setVisibility(state ? View.VISIBLE : View.GONE);
	}

}
