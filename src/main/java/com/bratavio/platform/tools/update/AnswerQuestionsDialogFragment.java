/*
 * Shows two security questions and checks the user's typed answers against two stored values,
 * ignoring case. The question texts come from a string array, indexed by two values read from
 * AntiTheftController. The submit button is enabled only while both answer fields are non-empty.
 * Pressing Done or Enter in the second field clicks submit for the user. When checkAnswers finds a
 * match, it closes this dialog, shows ChangeSecretCodeDialog and sets three static controller
 * flags. The instance is retained across configuration changes, so the dialog and submit button
 * fields persist.
 */
package com.bratavio.platform.tools.update;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.bratavio.platform.R;
import com.bratavio.platform.antitheft.AntiTheftController;
import com.bratavio.platform.app.BrataVioApp;

/**
 * Asks the user to re-enter the answers to the previously set security questions.
 * When both answers match, the dialog for changing the secret code is shown.
 */
public final class AnswerQuestionsDialogFragment extends DialogFragment implements TextWatcher, TextView.OnEditorActionListener
{
	private Dialog dialog;
	private View submitButton;
	
	/*
	 * Compares the entered answers with the stored ones, ignoring case.
	 */
	boolean checkAnswers(Dialog dialog) 
	{
		// The stored answers are read through getPendingSmsNumber and getPendingSmsText; with
		// equalsIgnoreCase, "Paris" matches "paris", and a null stored value never matches.
		AntiTheftController controller = new AntiTheftController();
		String storedAnswer1 = controller.getPendingSmsNumber();
		String storedAnswer2 = controller.getPendingSmsText();
		String answer1 = ((EditText) dialog.findViewById(R.id.et_answer1)).getText().toString();
		String answer2 = ((EditText) dialog.findViewById(R.id.et_answer2)).getText().toString();
		boolean matched;
		if (answer1.equalsIgnoreCase(storedAnswer1) && answer2.equalsIgnoreCase(storedAnswer2)) 
		{
			// This dialog is dismissed before the next one is shown, so the two are never open
			// together.
			getDialog().dismiss();
			ChangeSecretCodeDialog changeDialog = new ChangeSecretCodeDialog();
			changeDialog.mode = 16;
			changeDialog.show(getActivity().getSupportFragmentManager(), "DlgAtChangeSecretCode");
			// These static flags change only on a successful match; a failed check leaves
			// controller state untouched.
			AntiTheftController.bootCompleted = true;
			AntiTheftController.locationTracking = false;
			AntiTheftController.wipeOnSimChange = true;
			matched = true;
		}
		else 
		{
			matched = false;
		}
		return matched;
	}
	
	@Override
	public void onCreate( Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		// Retaining the instance keeps dialog and submitButton across rotation; onDestroyView
		// clears the dismiss hooks that retention would otherwise trip.
		setRetainInstance(true);
	}

	@Override
	public Dialog onCreateDialog( Bundle savedInstanceState) 
	{		
		dialog = new BaseTabDialog(getActivity());
		dialog.setContentView(R.layout.tablet_at_dlg_answer_questions);
		dialog.setTitle(R.string.lbl_AT_answer_questions);
		
		//Get the questions to display them
		String[] questions = BrataVioApp.getInstance()
					.getContext().getResources()
					.getStringArray(R.array.str_arr_at_security_questions);
		AntiTheftController controller = new AntiTheftController();
		TextView question1 = (TextView) dialog.findViewById(R.id.tv_question1);
		// A stored index of -1 falls back to the first question, while for example 2 shows
		// questions[2].
		question1.setText(controller.getPendingSimState() != -1 ?
						questions[ controller.getPendingSimState()] : questions[0] );
		TextView question2 = (TextView) dialog.findViewById(R.id.tv_question2);
		question2.setText(controller.getPendingNetworkState() != -1 ?
						questions[controller.getPendingNetworkState()] : questions[0]);			
		
		//Disable the submit button till both answers are entered
		((EditText) dialog.findViewById(R.id.et_answer1)).addTextChangedListener(this);
		// Both fields share this fragment as TextWatcher, so afterTextChanged runs after either
		// changes, but only the second field handles editor actions.
		EditText answer2 = (EditText) dialog.findViewById(R.id.et_answer2);
		answer2.addTextChangedListener(this);
		answer2.setOnEditorActionListener(this);
		
		submitButton = dialog.findViewById(R.id.btn_submit);
		submitButton.setOnClickListener(new SubmitAnswersClickListener(this, dialog));
		
		dialog.setOnKeyListener(new AnswerQuestionsKeyListener(this));		
		
		return dialog;
	}	
	
	@Override
	public void onDestroyView() 
	{
		// Detach the retained dialog's dismiss message and listener before the view goes away.
		if (getDialog() != null && getRetainInstance()) 
		{
			getDialog().setDismissMessage(null);
			getDialog().setOnDismissListener(null);
		}
		super.onDestroyView();
	}
	
	@Override
	public void afterTextChanged(Editable s) 
	{
		String answer1 = ((EditText) dialog.findViewById(R.id.et_answer1)).getText().toString();
		String answer2 = ((EditText) dialog.findViewById(R.id.et_answer2)).getText().toString();
		Button submit = (Button) dialog.findViewById(R.id.btn_submit);
		// Both fields are re-read on every change, so typing "a" with the second field empty
		// leaves submit disabled until it gets a character.
		if( (answer1 != null && answer1.length() > 0) && (answer2 != null && answer2.length() > 0))
		{
			submit.setEnabled(true);
		}
		else
		{
			submit.setEnabled(false);
		}
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) 
	{
		
	}
	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) 
	{

	}
	
	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) 
	{
		switch (v.getId()) 
		{
			case R.id.et_answer1:
			case R.id.et_answer2:
				if(( actionId == EditorInfo.IME_ACTION_DONE )||((event != null) && (event.getKeyCode() == KeyEvent.KEYCODE_ENTER)))
				{
					// Because submit stays disabled until both fields have text, Done or Enter
					// with an empty answer does nothing.
					if(submitButton.isEnabled()) 
					{
						submitButton.performClick();
					}
				}
				break;
		}
		// Returning false leaves the event unconsumed, so the default editor action still runs
		// after any click.
		return false;
	}
}
