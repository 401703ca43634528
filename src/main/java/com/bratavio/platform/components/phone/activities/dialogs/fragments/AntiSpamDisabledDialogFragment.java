package com.bratavio.platform.components.phone.activities.dialogs.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;

import com.bratavio.platform.R;
import com.bratavio.platform.sms2.SmsBlocker;

/**
 * This Class Inherits from: BaseDialogFragment and Implements: OnClickListener
 * View. Dialog shown when anti-spam is disabled; it offers to enable real-time
 * blocking before closing.
 */
public final class AntiSpamDisabledDialogFragment extends BaseDialogFragment
		implements OnClickListener
{
	/**
	 * to maintain visibility state of fragment,this value is set onCreate
	 */
	public static boolean isShown = false;

	/**
	 * The ok button.
	 */
	private Button okButton;

	public static boolean isRealTimeBlockChecked = false;

	/**
	 * The settings of the block controller.
	 */
	private SmsBlocker settings = new SmsBlocker();

	/**
	 * The View which is created for the dialog.
	 */
	private View rootView;

	/**
	 * Default constructor.
	 */
	public AntiSpamDisabledDialogFragment()
	{

	}

	@Override
	public final void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// The flag is static, so it is shared by all instances. This class sets it and never
		// resets it.
		isShown = true;
	}

	/*
	 * (non-Javadoc)
	 * * @see
	 * android.support.v4.app.Fragment#onCreateView(android.view.LayoutInflater,
	 * android.view.ViewGroup, android.os.Bundle)
	 */
	@Override
	public final View onCreateView(final LayoutInflater inflater,
			final ViewGroup container, final Bundle savedInstanceState)
	{
		this.rootView = inflater.inflate(
				R.layout.phone_dlg_antispam_disabled, container, false);

		this.setTitle(R.string.phone_title_dnd_anti_spam_disabled);

		// set a click listener to the ok button
		this.okButton = (Button) this.rootView.findViewById(R.id.btnOk);
		this.okButton.setOnClickListener(this);

		return this.rootView;
	}

	/*
	 * (non-Javadoc)
	 * * @see
	 * android.view.View.OnClickListener#onClick(android.view.View)
	 */
	@Override
	public final void onClick(View v)
	{
		if (v.getId() == R.id.btnOk)
		{
			CheckBox cbState = (CheckBox) this.rootView
					.findViewById(R.id.cbStateRealTimeBlock);
			// Real-time blocking is enabled only if the box is ticked when OK is pressed. The
			// dialog closes either way.
			if (cbState.isChecked())
			{
				settings.blockController.enableRealTimeBlock();
			}
		}
		this.dismissDialog(false);
	}

}
