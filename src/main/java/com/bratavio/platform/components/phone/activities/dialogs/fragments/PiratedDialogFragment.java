/*
 * Sets up the base confirmation dialog with a pirated-app title and message and an uninstall
 * button, then offers to uninstall the app or closes the host activity. The constructor writes
 * resource IDs into the arguments bundle that ConfirmationDialogFragment reads. onClick opens the
 * system uninstall screen for this package on OK and finishes the activity on cancel, as onCancel
 * also does.
 */
package com.bratavio.platform.components.phone.activities.dialogs.fragments;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import com.bratavio.mobsec.licensemanager.LicenseManager;
import com.bratavio.platform.BuildSettings;
import com.bratavio.platform.R;
import com.bratavio.platform.utils.AppInfo;

public final class PiratedDialogFragment extends ConfirmationDialogFragment
{

    public PiratedDialogFragment()
    {

        Bundle  args;
        // Reuses any existing arguments so keys set earlier are kept, otherwise starts a new
        // bundle.
        if(getArguments() == null)
        {
            args = new Bundle();
        }
        else
        {
            args = getArguments();
        }

        // Only build type 4 with a suspended license gets the suspended message; every other case
        // shows the pirated text, and all three branches set the same title.
        if (BuildSettings.getBuildType() == 4)
        {
            if(LicenseManager.getInstance().suspended)
            {
                args.putInt("TITLE_RES_ID",               R.string.phone_msg_dash_pirated_title);
                args.putInt("MESSAGE_RESOURCE_ID",        R.string.phone_msg_dash_suspended_text);
            }
            else
            {
                args.putInt("TITLE_RES_ID",               R.string.phone_msg_dash_pirated_title);
                args.putInt("MESSAGE_RESOURCE_ID",        R.string.phone_msg_dash_pirated_text);
            }
        }
        else
        {
            args.putInt("TITLE_RES_ID",               R.string.phone_msg_dash_pirated_title);
            args.putInt("MESSAGE_RESOURCE_ID",        R.string.phone_msg_dash_pirated_text);
        }

        // Only the second button's label is set here; any other button keeps the base class's
        // label.
        args.putInt("BUTTON_2_TEXT_RESOURCE_ID",  R.string.phone_btn_uninstall);

        setArguments(args);

    }


    @Override
    public final void onClick(View v)
    {
        final int buttonId = v.getId();
        if (buttonId == R.id.btnOk)
        {
            // ACTION_DELETE with a package URI opens the system uninstall prompt for this app; the
            // dialog itself is not dismissed here.
            Intent deleteIntent = new Intent(Intent.ACTION_DELETE);
            deleteIntent.setData(Uri.fromParts("package", AppInfo.getPackageName(), null));
            startActivity(deleteIntent);
        }
        else if(buttonId == R.id.btnCancel)
        {
            getActivity().finish();
        }
    }

    @Override
    public final void onCancel(DialogInterface dialog)
    {
        // Dismissing the dialog finishes the host activity, the same as the cancel button.
        getActivity().finish();
    }
}
