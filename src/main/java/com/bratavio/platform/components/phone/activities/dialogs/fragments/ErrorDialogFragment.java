/*
 * Builds an error dialog whose title, subtitle, message and button set come from fragment
 * arguments, and reports the user's choice as a result. onCreateView shows one of three button
 * sets: the SMS-flow pair (cancel plus activate-SMS), the share-logs pair, or a single OK button.
 * smsFlow takes precedence over shareLog. onClick maps each button to RESULT_OK or RESULT_CANCELED
 * and passes it, with the host activity's own intent, to setResult2. setButtonTextResId must be
 * called before the view is created to relabel the activate or share button.
 */
package com.bratavio.platform.components.phone.activities.dialogs.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bratavio.platform.R;
import com.bratavio.mobsec.licensemanager.LicenseManager;
import com.bratavio.platform.app.BrataVioApp;

public final class ErrorDialogFragment extends BaseDialogFragment implements OnClickListener
{
    private LinearLayout        optionsLayout        = null;
    /**
     * String resource ID for the activate-SMS or share-logs button label, where -1 keeps the
     * layout's label; it is read only in onCreateView, so it must be set beforehand.
     */
    public int                  buttonTextResId      = -1;

    /**
     * Argument keys read in onCreateView; callers must put values under these exact strings.
     */
    private final String        messageKey           = "MESSAGE";
    private final String        titleKey             = "TITLE";
    private final String        subtitleKey          = "SUBTITLE";
    private final String        smsFlowKey           = "SMS_FLOW";
    private final String        shareLogKey          = "SHARE_LOG";

    private String              message;
    private String              title;
    private String              subtitle;
    /**
     * Both flags stay false when no arguments are given, which leads to the plain single-OK
     * layout.
     */
    private boolean             smsFlow              = false;
    private boolean             shareLog             = false;



    @Override
    public final void onCreate(Bundle savedInstanceState)
    {	
        super.onCreate(savedInstanceState);
    }

    public final void setButtonTextResId(int buttonTextId)
    {
        buttonTextResId = buttonTextId;
    }


    @Override
    public final void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        super.onCreateView(inflater, container, savedInstanceState);

        Bundle  args = getArguments();

        // With no arguments, title, subtitle and message stay null and the dialog is marked busy
        // instead.
        if(args != null)
        {
            title       = args.getString(titleKey);
            subtitle    = args.getString(subtitleKey);
            message     = args.getString(messageKey);
            smsFlow     = args.getBoolean(smsFlowKey);
          // getBoolean returns false for a missing key with or without the explicit default, so
          // both flags behave the same when absent.
          shareLog    = args.getBoolean(shareLogKey, false);
        }
        else
        {
            setBusy(true);
        }

        setTitle(title);

        View contentView = inflater.inflate(R.layout.phone_dlg_frg_reg_validation_failed, container, false);

        final TextView titleView = (TextView)contentView.findViewById(R.id.tv_error_title);      
        // The subtitle goes into the view with ID tv_error_title; without a subtitle that view is
        // set to GONE so it takes no space.
        if(subtitle != null)
            titleView.setText(subtitle);
        else            
        	titleView.setVisibility(View.GONE);

        final TextView msgView = (TextView) contentView.findViewById(R.id.tv_error_desc);
        msgView.setText(message);

        /* Set up listener to Ok and Cancel buttons*/
        final Button okButton = (Button)contentView.findViewById(R.id.btn_ok);

        // smsFlow is checked first, so if both flags are true only the SMS options appear and the
        // share-logs buttons get no listeners.
        if(smsFlow) {
            okButton.setVisibility(View.GONE);
            optionsLayout = (LinearLayout)contentView.findViewById(R.id.rl_use_sms);
            optionsLayout.setVisibility(View.VISIBLE);

            final Button cancelButton = (Button)contentView.findViewById(R.id.btn_cancel);
            cancelButton.setOnClickListener(this);
            /*
             *  set the text of the button if one was given.
             */
            final Button activateSmsButton = (Button)contentView.findViewById(R.id.btn_activate_sms);

            // The label is resolved through the application context from BrataVioApp rather than
            // through the fragment's own context.
            if (-1 != buttonTextResId) {
                Context context = BrataVioApp.getInstance().getContext();
                String btnText = context.getString(buttonTextResId);
                activateSmsButton.setText(btnText);
            }

            activateSmsButton.setOnClickListener(this);
        }
        else if(shareLog) {
        	okButton.setVisibility(View.GONE);
        	optionsLayout = (LinearLayout)contentView.findViewById(R.id.rl_share_logs);
        	optionsLayout.setVisibility(View.VISIBLE); 
        	
        	final Button shareOkButton = (Button)contentView.findViewById(R.id.btn_share_ok);
            shareOkButton.setOnClickListener(this);
            
            /*
             *  set the text of the button if one was given.
             */
            final Button activateSmsButton = (Button)contentView.findViewById(R.id.btn_share_logs);

            if (-1 != buttonTextResId) {
                Context context = BrataVioApp.getInstance().getContext();
                String btnText = context.getString(buttonTextResId);
                activateSmsButton.setText(btnText);
            }

            activateSmsButton.setOnClickListener(this);  	  	
        }
        else {
            // In the default case only OK gets a listener; the cancel, activate and share buttons
            // are left without one.
            okButton.setOnClickListener(this);
        }

        return contentView;
    }

    @Override
    public final void onClick(View v)
    {
    	
        // SMS cancel and share OK both report RESULT_CANCELED, while OK, activate SMS and share
        // logs report RESULT_OK, so the code alone does not say which button was pressed.
        final int buttonId = v.getId();
         if (buttonId == R.id.btn_ok) 
        {
            setResult2(Activity.RESULT_OK, getActivity().getIntent());
        }
        else if(buttonId == R.id.btn_cancel)
        {
            setResult2(Activity.RESULT_CANCELED, getActivity().getIntent());
        }
        else if(buttonId == R.id.btn_activate_sms)
        {
            // Calls setRegInProg(1) on LicenseManager before the OK result is passed on.
            LicenseManager.getInstance().setRegInProg(1);
            setResult2(Activity.RESULT_OK, getActivity().getIntent());        
        }
        else if(buttonId == R.id.btn_share_ok)
         {
         	setResult2(Activity.RESULT_CANCELED, getActivity().getIntent());
         }
        else if(buttonId == R.id.btn_share_logs)
        {
        	setResult2(Activity.RESULT_OK, getActivity().getIntent());

        }
        
        	// Runs after every tap, including taps on views that matched no branch.
        	setBusy(true);
    }

    @Override
    public final void onCancel(DialogInterface dialog)
    {
        super.onCancel(dialog);
        // Dismissal by back or by touching outside reports RESULT_CANCELED, the same as the cancel
        // buttons.
        setResult2(Activity.RESULT_CANCELED, getActivity().getIntent());
    }  
}
