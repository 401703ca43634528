/*
 * Confirmation dialog asking whether private data should be restored on uninstall. It reuses the
 * shared confirmation layout and sets the title, message and button labels as literal strings in
 * code. Only the Restore button shows a long centered toast. Both buttons then dismiss the dialog,
 * and no result code is set on either path.
 */
package com.bratavio.platform.components.phone.activities.dialogs.fragments;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.bratavio.platform.R;
import com.bratavio.platform.ui.UiHelpers;

/**
 * Confirmation dialog asking whether private data should be restored when the
 * application is being uninstalled.
 */


public final class RestoreDataDialogFragment extends BaseDialogFragment implements DialogInterface.OnCancelListener, View.OnClickListener  {
    private Button okButton;

    private Button cancelButton;
    private View rootView;
    
    @Override
    public final void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        

    }

    
    @Override
    public final View onCreateView(final LayoutInflater inflater,
                                   final ViewGroup container,
                                   final Bundle savedInstanceState) {
    	 rootView = inflater.inflate(R.layout.phone_dlg_frg_confirmation, container, false);
         // These literal texts override whatever the shared confirmation layout holds for the
         // title, the message and both buttons.
         setTitle("Restore Private Data");
         // put message.
         final TextView textView = (TextView) rootView.findViewById(R.id.tvDlgFrgMessage);
        
         textView.setText("If you are uninstalling the application, do you want to restore private data?");
         cancelButton = (Button) rootView.findViewById(R.id.btnCancel);
         cancelButton.setText("No");
         cancelButton.setOnClickListener(this);
         okButton = (Button) rootView.findViewById(R.id.btnOk);
         okButton.setText("Restore");
         okButton.setOnClickListener(this);
         return rootView;
    }

   @Override
   public final void onClick(final View v) {
   	int id = v.getId();
       // Only the OK button, labelled Restore, shows the toast; the No button goes straight to
       // dismissal.
       if (id == R.id.btnOk) {
          UiHelpers.showCenteredToast("Show Restore Private Data Dialog Box", Toast.LENGTH_LONG);
          
       }
       // close dialog.
       dismissDialog(false);
   
   	
   }
}
