/*
 * Shows an information dialog whose title and up to six message lines come from resource IDs in
 * the fragment arguments. onCreate reads the arguments, onCreateView fills each message line or
 * hides it, and onStart applies the title. Cancelling the dialog records result code -1.
 */
package com.bratavio.platform.components.phone.activities.dialogs.fragments;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bratavio.platform.R;

public final class AtInformationDialogFragment extends BaseDialogFragment
    implements DialogInterface.OnCancelListener
{
    private int titleResId;
    /**
     * A negative entry hides the matching message line. The loop below reads six entries, one per
     * view ID, so a non-null array must have at least six.
     */
    private int[] messageResourceIds;
    private final int messageViewIds[] = {
        R.id.tvMsg1, R.id.tvMsg2, R.id.tvMsg3, R.id.tvMsg4, R.id.tvMsg5, R.id.tvMsg6
    };

    public AtInformationDialogFragment()
    {
    }

    public final void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if(args != null)
        {
            titleResId = args.getInt("TITLE_RES_ID");
            messageResourceIds = args.getIntArray("messageresourceids");
        }
    }

    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View rootView = inflater.inflate(R.layout.phone_dlg_frg_at_information, container, false);
        if(messageResourceIds != null && messageViewIds != null)
        {
            int count = messageViewIds.length;
            for(int i = 0; i < count; i++)
                if(messageResourceIds[i] < 0)
                {
                    ((TextView)rootView.findViewById(messageViewIds[i])).setVisibility(8);
                    // The divider belongs to the sixth line: it is hidden (8 is View.GONE) when
                    // that line is absent and shown (0) when it is present.
                    if(i == 5)
                        rootView.findViewById(R.id.viewDivider).setVisibility(8);
                } else
                {
                    ((TextView)rootView.findViewById(messageViewIds[i])).setText(messageResourceIds[i]);
                    if(i == 5)
                        rootView.findViewById(R.id.viewDivider).setVisibility(0);
                }
        }
        return rootView;
    }

    public final void onStart()
    {
        super.onStart();
        // The title is applied here, once the dialog exists, not in onCreate.
        setTitle(titleResId);
    }

    public final void onCancel(DialogInterface dialog)
    {
        super.onCancel(dialog);
        setResultCode(-1);
    }
}
