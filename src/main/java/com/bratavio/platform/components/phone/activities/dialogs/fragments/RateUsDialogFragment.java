/*
 * Dialog asking the user to rate the app; creating it records through DeviceState that it has been
 * shown. Rate Us first tries the store app's market link for this package and, when no activity
 * handles that link, falls back to the web store page. Cancel and Rate Us both dismiss the dialog.
 * Every click and every cancel also finishes the host activity.
 */
package com.bratavio.platform.components.phone.activities.dialogs.fragments;

import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.bratavio.mobsec.DeviceState;
import com.bratavio.platform.R;
import com.bratavio.platform.app.BrataVioApp;
import com.bratavio.platform.ui.UiHelpers;

/**
 * This class provides the implementation of the alert that is displayed
 * asking user to rate the product
 * 
 */


public class RateUsDialogFragment extends BaseDialogFragment implements DialogInterface.OnCancelListener, View.OnClickListener {

    /** Variable represents Market View for Android */
    private final String marketPrefix = "market://details?id=";
    /**
     * Variable represents Url to even view detail of application if market
     * application is not available.
     */
    private final String webPrefix = "https://play.google.com/store/apps/details?id=";

    /** Root view of the dialog */
    private View rootView;
    private Button cancelButton;
    private Button rateUsButton;
    
    /**
     * Records that the rate-us dialog has been shown.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This is marked on creation, so the dialog counts as shown even if the user dismisses it
        // without rating.
        DeviceState.getInstance().markRateUsShown();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstance) {

        rootView = inflater.inflate(R.layout.phone_frg_rate_us, container, false);

        setTitle(R.string.phone_title_rate_us);

        // Look up the buttons
        cancelButton = (Button) rootView.findViewById(R.id.btnCancel);
        rateUsButton = (Button) rootView.findViewById(R.id.btnRateUs);

        cancelButton.setOnClickListener(this);
        rateUsButton.setOnClickListener(this);

        return rootView;
    }

     @Override
    public void onClick(View v) {

        boolean isCancel = v.getId() == R.id.btnCancel;
        boolean isRateUs = v.getId() == R.id.btnRateUs;
        if (isCancel) {
            dismissDialog(false);
        }
        else if (isRateUs) {
            // The store is opened only when checkNetworkAvailable returns false; otherwise Rate Us
            // simply closes the dialog.
            if (!UiHelpers.checkNetworkAvailable()) {
                String packageName = BrataVioApp.getInstance().getContext().getPackageName();
                try {
                    Intent marketLink = new Intent(Intent.ACTION_VIEW, Uri.parse(marketPrefix + packageName));
                    // NEW_TASK is required because the activity is started from the application
                    // context rather than from an activity.
                    marketLink.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    BrataVioApp.getInstance().getContext().startActivity(marketLink);

                }
                catch (ActivityNotFoundException e) {
                    // This runs when no installed app handles the market link, and it appends the
                    // same package id to the web store prefix.
                    String appLink = webPrefix + packageName;
                    try {
                        final Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.setData(Uri.parse(appLink));
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        BrataVioApp.getInstance().getContext().startActivity(intent);
                    }
                    catch (Exception e2) {
                        // no activity can open the web link either
                    }
                }
            }
            dismissDialog(false);
        }

        // This runs for every click, so the host activity closes together with the dialog.
        this.getActivity().finish();
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        // Cancelling the dialog also finishes the host activity, matching the behaviour of the
        // buttons.
        this.getActivity().finish();

    }
}
