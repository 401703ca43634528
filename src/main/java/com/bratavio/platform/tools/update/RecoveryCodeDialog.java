package com.bratavio.platform.tools.update;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.bratavio.platform.R;
import com.bratavio.platform.antitheft.AntiTheftController;
import com.bratavio.platform.components.services.analytics.AnalyticsTracker;
import com.bratavio.platform.components.tablet.activities.backup.ContactPicker;
import com.bratavio.platform.ui.UiHelpers;
import com.bratavio.platform.utils.ServerLinks;

/**
 * Asks for the recovery code. A correct code opens the change secret code dialog with a mode
 * derived from this one, and the link opens the recovery page in a web view dialog.
 */
public final class RecoveryCodeDialog extends DialogFragment implements TextWatcher, View.OnClickListener, TextView.OnEditorActionListener
{
	/**
	 * -1 means no mode has been set yet. Any mode not handled on submit leads to mode 0.
	 */
	private int mode = -1;
	private Button submitButton;
	private String recoveryCode;
	
	/**
	 * Only the first call takes effect, because later calls see a mode other than -1 and are
	 * ignored.
	 */
	public final void setMode(int mode)
	{
		if(this.mode == -1)
		{
			this.mode = mode;
		}
	}
	
	@Override
	public final void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		/* retain this fragment across configuration changes */
	    setRetainInstance(true);
	}

	@Override
	public final Dialog onCreateDialog(Bundle savedInstanceState)
	{
		BaseTabDialog dialog = new BaseTabDialog(getActivity());
		dialog.setContentView(R.layout.tablet_at_recovery_code);
		dialog.setTitle(R.string.lbl_AT_recovery_code_title);

		/* set listeners */		
		TextView recoveryCodeUrl = (TextView) dialog.findViewById(R.id.tv_recovery_code_url);
		recoveryCodeUrl.setOnClickListener(this);
		// This field holds the recovery page URL, not the entered code. The web view dialog gets
		// this same value on click.
		this.recoveryCode = ServerLinks.getRecoveryCodeUrl();
		recoveryCodeUrl.setText(Html.fromHtml("<u>" + this.recoveryCode + "</u>"));

		EditText recoveryCodeText = (EditText) dialog.findViewById(R.id.et_recovery_code);
		recoveryCodeText.addTextChangedListener(this);
		recoveryCodeText.setOnEditorActionListener(this);
		
		this.submitButton = (Button) dialog.findViewById(R.id.btn_submit);
		this.submitButton.setOnClickListener(this);

		dialog.setOnKeyListener(new DialogKeyListener(this));
		return dialog;
	}
	
    /**
     * With a retained instance, destroying the view on a configuration change must not report a
     * dismissal, or the dialog would close on rotation.
     */
    @Override
    public final void onDestroyView()
    {
    	/* detach the dismiss message and listener from the retained dialog */
    	if(getDialog() != null && getRetainInstance())
        {
           getDialog().setDismissMessage(null);
           getDialog().setOnDismissListener(null);
        }
    	super.onDestroyView();
    }	

	@Override
	public final void onClick(View view)
	{
		switch(view.getId())
		{
			case R.id.tv_recovery_code_url:
			{
				/* Recovery Code Url was clicked. */
				WebViewDialog webViewDialog = new WebViewDialog();
				/* set the properties of web view dialog */
				webViewDialog.mode = this.mode;
				webViewDialog.url = recoveryCode;
				/* show web view dialog */
				webViewDialog.show(getActivity().getSupportFragmentManager(), "DlgAtWebView");
				/* dismiss recovery code dialog */
				getDialog().dismiss();
				// Following the link also sets the siren flag.
				AntiTheftController.sirenEnabled = true;
			}
			break;
			case R.id.btn_submit:
			{
				/* submit button was clicked. */
				EditText recoveryCode = (EditText) getDialog().findViewById(R.id.et_recovery_code);
				String enteredCode = recoveryCode.getText().toString();
				if(ContactPicker.isValidCode(enteredCode))
				{
					/* recovery code entered was correct, let's check the mode */
					int newMode;
					// 16 becomes 17 and also turns off location tracking and sets wipe on SIM
					// change. 17 becomes 18, and any other mode, including the unset -1, becomes
					// 0.
					switch(this.mode)
					{
						case 16:
							/* disable location tracking */
							AntiTheftController.locationTracking = false;
							/* set the wipe on sim change flag */
							AntiTheftController.wipeOnSimChange = true;
							newMode = 17;
							break;
						case 17:
							newMode = 18;
							break;
						default:
							newMode = 0;
							break;
					}
					
					/* dismiss recovery code dialog */
					getDialog().dismiss();
					
					/* show change secret code dialog as recovery code is correct */
					AnalyticsTracker.getInstance().sendScreenView("DlgAtRecoveryCode");
					ChangeSecretCodeDialog changeSecretCodeDialog = new ChangeSecretCodeDialog();
					changeSecretCodeDialog.mode = newMode;
					changeSecretCodeDialog.show(getActivity().getSupportFragmentManager(), "DlgAtChangeSecretCode");	
				}
				else
				{
					/* reset the recovery code text box */
					recoveryCode.setText("");
					recoveryCode.requestFocus();
					/* show a toast message - wrong recovery code */
					UiHelpers.showCenteredToast(getActivity().getString(R.string.msg_AT_recovery_code_wrong), Toast.LENGTH_LONG);
				}
			}
			break;
		}
	}

	@Override
	public final void beforeTextChanged(CharSequence s, int start, int count, int after)
	{
		/* DO NOTHING */ 
	}

	@Override
	public final void onTextChanged(CharSequence s, int start, int before, int count)
	{
		/* DO NOTHING */
	}
	
	/**
	 * Submit is enabled only for non-empty input, so an empty code is never validated.
	 */
	@Override
	public final void afterTextChanged(Editable s)
	{
		/* enable the submit button only if there are some characters entered, otherwise disable it */
		Button submit = (Button) getDialog().findViewById(R.id.btn_submit);
		EditText recoveryCodeText = (EditText) getDialog().findViewById(R.id.et_recovery_code);
		if(recoveryCodeText.length() > 0)
			submit.setEnabled(true);
		else
			submit.setEnabled(false);
	}
	
	@Override
	public final boolean onEditorAction(TextView view, int actionId, KeyEvent event)
	{
		switch(view.getId())
		{
			case R.id.et_recovery_code:
			{
				// The event is null for soft keyboard actions, so check it before reading the key
				// code.
				if(actionId == EditorInfo.IME_ACTION_DONE ||
				  (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER))
				{
					// This goes through the click handler only when submit is enabled, so Enter on
					// an empty field does nothing.
					if(this.submitButton.isEnabled())
						this.submitButton.performClick();
				}
			}
			break;
		}
		
		// Returning false leaves the editor's default handling of the action in place.
		return false;
	}
}
