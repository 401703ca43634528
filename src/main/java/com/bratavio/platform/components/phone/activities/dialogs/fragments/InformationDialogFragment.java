package com.bratavio.platform.components.phone.activities.dialogs.fragments;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.util.Linkify;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.bratavio.platform.R;

/**
 * This class Inherits from: BaseDialogFragment and implements:
 * DialogInterface.OnCancelListener, OnClickListener. This is a
 * common confirmation dialog for informational messages so can be used to
 * display informational messages and then close.
 */
public class InformationDialogFragment extends BaseDialogFragment implements
		DialogInterface.OnCancelListener, OnClickListener
{
	/**
	 * The identifier of the request.
	 */
	private int requestCode;

	/**
	 * The title.
	 */
	private int titleResId;

	/**
	 * The message.
	 */
	private int messageResId = -1;

	/**
	 * The ok button text.
	 */
	private int button1TextResId = -1;

	/**
	 * True, if the dialog was closed using the ok button; otherwise false.
	 */
	private boolean okClicked;

	/**
	 * The okay {@link Button}.
	 */
	private Button okButton;

	/**
	 * The View which is created for the dialog.
	 */
	private View rootView;

	/**
	 * Plain text message.
	 */
	private String messageText;

	/**
	 * When true, onCreateView hides the whole button bar. The OK button, and with it RESULT_OK, is
	 * then unreachable.
	 */
	private boolean buttonBarInvisible = false;

	private int subheadingResId = -1;
	private boolean finishOnDismiss;

	/**
	 * Default Constructor.
	 */
	public InformationDialogFragment()
	{
		// Empty default constructor
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * android.support.v4.app.DialogFragment#onCreate(android.os.Bundle)
	 */
	@Override
	public void onCreate(final Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		Bundle bundle = this.getArguments();
		if (bundle != null)
		{
			// These keys have no explicit default, so a missing int becomes 0, not -1. The message
			// id therefore ends up 0 when neither an id nor a text was given.
			this.titleResId = bundle.getInt("TITLE_RES_ID");

			this.messageResId = bundle
					.getInt("MESSAGE_RESOURCE_ID");
			this.button1TextResId = bundle
					.getInt("BUTTON_1_TEXT_RESOURCE_ID");
			this.messageText = bundle
					.getString("MESSAGE_TEXT");

			this.buttonBarInvisible = bundle
					.getBoolean("BUTTON_BAR_INVISIBLE");

			// The default of -1 matches the "no subheading" check in onCreateView.
			this.subheadingResId = bundle.getInt(
					"MESSAGE_SUBHEADING", -1/* default value */);
			
			// When true, the host activity finishes as soon as this dialog's view is torn down,
			// whichever way it was closed.
			this.finishOnDismiss = bundle.getBoolean("FINISH_ON_DISMISS",false);
		}

		// The request code equals the request code set as target data.
		this.requestCode = this.getTargetRequestCode();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * android.support.v4.app.Fragment#onCreateView(android.view.LayoutInflater,
	 * android.view.ViewGroup, android.os.Bundle)
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState)
	{
		this.rootView = inflater.inflate(
				R.layout.phone_dlg_frg_information, container, false);
		this.setTitle(this.titleResId);

		if (this.subheadingResId != -1)
		{ // if a subheading was set in the arguments
			TextView msgSubheading = (TextView) this.rootView
					.findViewById(R.id.tvDlgSubtitle);
			msgSubheading.setVisibility(View.VISIBLE);
			msgSubheading.setText(getString(subheadingResId));
		}

		TextView messageText = (TextView) this.rootView
				.findViewById(R.id.tvDlgFrgMessage);
		// A plain text argument takes precedence over the message resource.
		if (this.messageText == null)
		{
			messageText.setText(getString(this.messageResId));
		}
		else
		{
			messageText.setText(this.messageText);
		}
		
		// Web addresses in the message are made clickable.
		Linkify.addLinks(messageText, Linkify.WEB_URLS);

		this.okButton = (Button) this.rootView.findViewById(R.id.btnOk);
		this.okButton.setOnClickListener(this);

		if (this.buttonBarInvisible == true)
		{
			View btnStateRlLay = this.rootView.findViewById(R.id.rlButtons);
			btnStateRlLay.setVisibility(View.GONE);
		}

		return this.rootView;
	}

	
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// This runs on every view teardown, not only after a button press.
		if(this.finishOnDismiss && !this.getActivity().isChangingConfigurations())
		{
			this.getActivity().finish();
		}
	}
	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * android.view.View.OnClickListener#onClick(android.view.View)
	 */
	@Override
	public void onClick(View v)
	{
		if (v.getId() == R.id.btnOk)
		{
			// click on the first button and remember that the button was
			// clicked
			this.okClicked = true;
			// Only OK reports RESULT_OK. Any other click just dismisses.
			this.setResultCode(Activity.RESULT_OK);
		}

		this.dismissDialog(false);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * android.content.DialogInterface.OnCancelListener#onCancel(android.content
	 * .DialogInterface)
	 */
	@Override
	public void onCancel(DialogInterface dialog)
	{
		super.onCancel(dialog);
		// Back or an outside tap reports RESULT_CANCELED.
		this.setResultCode(Activity.RESULT_CANCELED);
	}

}
