package com.bratavio.platform.components.phone.activities.dialogs.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.bratavio.platform.R;

/**
 * This Class Inherits from: BaseDialogFragment and Implements: OnClickListener
 * View. This is a common resultDialog for confirmation purpose. This fragment
 * activity is used to display result information for an operation and then
 * close. Also provides a centre button for handling case when we need to
 * explicitly navigate to a particular activity from a dialog fragment.
 */
public final class ResultDialogFragment extends BaseDialogFragment
		implements OnClickListener
{

	/**
	 * Every id in this class uses -1 to mean "not set". The matching view then keeps its layout
	 * state, and the title is left untouched.
	 */
	private int titleResourceId = -1;
	/**
	 * Error message.
	 */
	private int errMessageId = -1;

	/**
	 * Error icon id.
	 */
	private int errorIconImgId = -1;

	/**
	 * Error details id.
	 */
	private int errDetailsId = -1;

	/**
	 * The ok button.
	 */
	private Button okButton;

	/**
	 * Center button label id.
	 */
	private int centerButtonLabelId = -1;

	/**
	 * Error icon image view.
	 */
	private ImageView ivIcon;

	/**
	 * Error Message text view.
	 */
	private TextView tvErrorMsg;

	/**
	 * Details text view.
	 */
	private TextView tvDetails;

	/** Default constructor. */
	public ResultDialogFragment()
	{

	}

	/*
	 * (non-Javadoc)
	 * * @see
	 * android.support.v4.app.DialogFragment#onCreate(android.os.Bundle)
	 */
	@Override
	public final void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		Bundle bundle = this.getArguments();
		if (bundle != null)
		{
			// Defaults of -1 make missing keys read as "not set" rather than as resource 0.
			this.titleResourceId = bundle.getInt("titleid", -1);
			this.errMessageId = bundle.getInt("errormessageid", -1);
			this.errorIconImgId = bundle.getInt("erroriconid", -1);
			this.errDetailsId = bundle.getInt("errordetails", -1);
			this.centerButtonLabelId = bundle.getInt("buttoncenterlabelid", -1);
		}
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
		View rootView = inflater.inflate(R.layout.phone_dlg_frg_result,
				container, false);

		this.ivIcon = (ImageView) rootView.findViewById(R.id.ivErrorIcon);
		this.tvErrorMsg = (TextView) rootView.findViewById(R.id.tvErrorMsg);
		this.tvDetails = (TextView) rootView.findViewById(R.id.tvDetails);
		this.okButton = (Button) rootView.findViewById(R.id.btnOk);
		this.okButton.setOnClickListener(this);

		return rootView;
	}

	/*
	 * (non-Javadoc)
	 * * @see
	 * android.support.v4.app.Fragment#onStart()
	 */
	@Override
	public final void onStart()
	{
		// Views are filled here rather than in onCreateView, so the values are applied again on
		// every start. onCreateView must have run first for the view fields to exist.
		super.onStart();

		if (this.titleResourceId != -1)
		{
			this.setTitle(this.titleResourceId);
		}

		// The icon, message and details become visible only when their id was given. Otherwise
		// they keep the layout's visibility.
		if (this.errorIconImgId != -1)
		{
			this.ivIcon.setVisibility(View.VISIBLE);
			this.ivIcon.setImageResource(this.errorIconImgId);
		}

		if (this.errMessageId != -1)
		{
			this.tvErrorMsg.setVisibility(View.VISIBLE);
			this.tvErrorMsg.setText(this.errMessageId);
		}

		if (this.errDetailsId != -1)
		{
			this.tvDetails.setVisibility(View.VISIBLE);
			this.tvDetails.setText(this.errDetailsId);
		}
		// Only the label changes. A click still returns RESULT_OK.
		if (this.centerButtonLabelId != -1)
		{
			this.okButton.setText(this.centerButtonLabelId);
		}
	}

	/*
	 * (non-Javadoc)
	 * * @see
	 * android.view.View.OnClickListener#onClick(android.view.View)
	 */
	@Override
	public final void onClick(View v)
	{
		// Nothing to do for all other buttons except center button.
		if (v.getId() == R.id.btnOk)
		{
			// Only the centre button sets a result. Other clicks dismiss without one.
			setResultCode(Activity.RESULT_OK); // Set this result code ,simply
			// dismiss in case of cancel
		}
		this.dismissDialog(false);
	}

}
