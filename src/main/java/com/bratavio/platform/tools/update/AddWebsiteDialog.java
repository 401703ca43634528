/*
 * A retained dialog fragment lets the user enter a website address and enables the save button
 * only while the text passes UrlUtils.isValidUrl. The caller sets the title before showing it, and
 * onCreateDialog wires the field's text and editor-action callbacks back to this object. Each edit
 * rechecks the URL, and Done or Enter clicks save when it is enabled. The typed text is kept in
 * websiteUrl so a rebuilt dialog can restore it.
 */
package com.bratavio.platform.tools.update;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.app.Dialog;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.bratavio.mobsec.core.Logger;
import com.bratavio.platform.R;
import com.bratavio.platform.browser.BrowsingProtection;
import com.bratavio.platform.utils.UrlUtils;

import java.net.MalformedURLException;
import java.net.URISyntaxException;

public final class AddWebsiteDialog extends DialogFragment implements TextWatcher, TextView.OnEditorActionListener
{
	String title;
	int containerId;
	String websiteUrl;
	EditText urlField;
	Button saveButton, cancelButton;
	
	BrowsingProtection checker = new BrowsingProtection();
	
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
		dialog.setContentView(R.layout.tablet_ws_add_website);
		dialog.setTitle(this.title);
		
		this.saveButton   = (Button)   dialog.findViewById(R.id.btn_save);
		this.cancelButton = (Button)   dialog.findViewById(R.id.btn_cancel);
		this.urlField     = (EditText) dialog.findViewById(R.id.et_website_url);
		this.urlField.setOnEditorActionListener(this);
		this.urlField.addTextChangedListener(this);
		// Prefill only a non-empty stored URL, placing the cursor after its last character.
		if(this.websiteUrl != null && this.websiteUrl.length() > 0)
		{
			this.urlField.setTextKeepState(this.websiteUrl);
			this.urlField.setSelection(this.websiteUrl.length());
		}
		this.cancelButton.setOnClickListener(new WebsiteCancelClickListener(this));
		this.saveButton.setOnClickListener(new WebsiteSaveClickListener(this));
		
		return dialog;
	}
	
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
	public final void onSaveInstanceState(Bundle outState)
	{
		/* save the dialog state */
		super.onSaveInstanceState(outState);
		// The retained instance keeps this field, so the next onCreateDialog can put the text
		// back.
		this.websiteUrl = this.urlField.getText().toString();
	}
	
	public final void setTitle(String title)
	{
		this.title = title;
	}
	
	public final void useDetailsLayout()
	{
		this.containerId = R.id.fl_detailsLayout;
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
	
	@Override
	public final void afterTextChanged(Editable s)
	{
		boolean validUrl = false;
		// Disable first so that a thrown check leaves saving off; only a true result turns it back
		// on.
		this.saveButton.setEnabled(false);
		this.websiteUrl = this.urlField.getText().toString();
		try
		{
			validUrl = UrlUtils.isValidUrl(this.websiteUrl.toLowerCase());
		}
		catch(MalformedURLException e)
		{
			// Every failure is logged under both tags and leaves validUrl false.
			Logger.log("GENERAL", 5, " ", e);
			Logger.log("WEB SECURITY", 5, e.getMessage(), e);
		}
		catch(URISyntaxException e)
		{
			Logger.log("GENERAL", 5, " ", e);
			Logger.log("WEB SECURITY", 5, e.getMessage(), e);
		}
		catch(Exception e)
		{
			Logger.log("GENERAL", 5, " ", e);
			Logger.log("WEB SECURITY", 5, e.getMessage(), e);
		}
		if(validUrl)
		{
			this.saveButton.setEnabled(true);
		}
	}
	
	@Override
	public final boolean onEditorAction(TextView view, int actionId, KeyEvent event)
	{
		switch(view.getId())
		{
			case R.id.et_website_url:
			{
				// Done or Enter acts like a save click only when the button is enabled; returning
				// false lets the default key handling go on.
				if(actionId == EditorInfo.IME_ACTION_DONE ||
				  (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER))
				{
					if(saveButton.isEnabled())
						saveButton.performClick();
				}
			}
			break;
		}
		
		return false;
	}
}
