/*
 * Shows a seek-bar dialog for choosing a percentage and reports the choice through setResultCode.
 * onCreate copies the starting value, the title and the button labels from the arguments.
 * onCreateView builds the views with OK disabled, and onStart sizes the bar for the dialog type
 * and places the starting value on it. The seek-bar callbacks then track the bar into
 * currentValue, and OK, Cancel or backing out each end in one result code, where 0 means no
 * change.
 */
package com.bratavio.platform.components.phone.activities.dialogs.fragments;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.SeekBar;
import android.widget.TextView;

import com.bratavio.platform.R;

public final class PowerSavingDialogFragment extends BaseDialogFragment implements View.OnClickListener,
		DialogInterface.OnCancelListener,SeekBar.OnSeekBarChangeListener{

	private int requestCode;

	/**
	 * Zero means keep the label from the layout, because onCreateView only overrides a button's
	 * text when a resource id was supplied.
	 */
	private int button1TextResId = 0;
	private int button2TextResId = 0;
	private Button cancelButton;
	private Button okButton;
	private SeekBar seekBar = null;
	private TextView seekValueText = null;
	private TextView maxValueText = null;
	private TextView minValueText = null;
	/**
	 * Selects the range in onStart: 0 gives 10–100 % and 1 gives 10–50 %; any other value leaves
	 * the bar unsized and without a listener.
	 */
	private int dialogType = 0;
	private int titleResId ;
	/**
	 * Value passed in at creation; OK compares against it so that confirming an unchanged value
	 * reports 0.
	 */
	private int initialValue = 0;
	/**
	 * Percentage the dialog currently shows; it is seeded from the arguments and rewritten by
	 * onProgressChanged as progress plus 10.
	 */
	private int currentValue = 0;


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle args = getArguments();
		// Without arguments the fields keep their zero defaults, and any missing key also reads as
		// 0.
		if (args != null) {
			titleResId = args.getInt("TITLE_RES_ID");
			currentValue = args.getInt("seekvalue");
			initialValue = currentValue;
			button1TextResId = args.getInt("BUTTON_1_TEXT_RESOURCE_ID");
			button2TextResId = args.getInt("BUTTON_2_TEXT_RESOURCE_ID");
			dialogType = args.getInt("dialogtype");
		}
		requestCode = getTargetRequestCode();
	}

	@Override
	public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
			final Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.phone_dlg_frg_seek_bar, container, false);
		
		seekBar = (android.widget.SeekBar) rootView
				.findViewById(R.id.seekBar);

		seekValueText = (TextView) rootView.findViewById(R.id.tvSeekValue);
		
		maxValueText = (TextView) rootView.findViewById(R.id.tvMaxValue);

		minValueText = (TextView) rootView.findViewById(R.id.tvMinValue);

		cancelButton = (Button) rootView.findViewById(R.id.btnCancel);
		cancelButton.setOnClickListener(this);
		if (button1TextResId != 0) {
			cancelButton.setText(button1TextResId);
		}

		okButton = (Button) rootView.findViewById(R.id.btnOk);
		// OK stays disabled until onProgressChanged sees a user-driven change, so the dialog
		// cannot be confirmed before the bar is moved.
		okButton.setEnabled(false);
		okButton.setOnClickListener(this);
		if (button2TextResId != 0) {
			okButton.setText(button2TextResId);
		}

		return rootView;
	}

	@Override
	public void onStart() {
		super.onStart();
		setTitle(titleResId);

		// the seek bar's progress is the value minus its minimum of 10
		switch (dialogType) {
		case 0:
			minValueText.setText("10%");
			maxValueText.setText("100%");
			seekBar.setMax(90);
			// The listener is attached before setProgress, so if the initial placement changes the
			// progress it also runs onProgressChanged; fromUser is false there, so OK stays
			// disabled.
			seekBar.setOnSeekBarChangeListener(this);
			seekBar.setProgress(currentValue-10);
			seekValueText.setText(String.format(
					getResources().getString(R.string.power_saving_default_value),
					currentValue));
			break;

		case 1:
			minValueText.setText("10%");
			maxValueText.setText("50%");
			// Same scheme with a 40-step bar, so progress 0–40 maps to 10–50 %.
			seekBar.setMax(40);
			seekBar.setOnSeekBarChangeListener(this);
			seekBar.setProgress(currentValue-10);
			seekValueText.setText(String.format(
					getResources().getString(R.string.power_saving_default_value),
					currentValue));
			break;
		}

	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onClick(final View v) {
		switch (v.getId()) {
		case R.id.btnOk:
			// For example, started at 30 and dragged to progress 40, the value 50 differs and 50
			// is reported; dragging back to progress 20 reports 0, as if nothing changed.
			int value = seekBar.getProgress()+10;
			setResultCode(initialValue==value?0:value);
			break;

		case R.id.btnCancel:
			setResultCode(0);
			break;
		}
		// Runs after either button, and also after any other view id.
		setBusy(false);
	}

	@Override
	public void onProgressChanged(SeekBar arg0, int progress,
			boolean fromUser) {
		// Updated on every change, whether from code or from the user; only user moves enable OK
		// and refresh the text.
		currentValue = progress+10;
		if(fromUser){
		okButton.setEnabled(true);
		seekValueText.setText(String.format(
					getResources().getString(R.string.power_saving_default_value),
					currentValue));
		}

	}

	@Override
	public void onStartTrackingTouch(SeekBar arg0) {
	}

	@Override
	public void onStopTrackingTouch(SeekBar arg0) {
	}

	@Override
	public void onCancel(final DialogInterface dialog) {
		super.onCancel(dialog);
		// Backing out of the dialog reports 0, the same as pressing Cancel.
		setResultCode(0);
	}


}
