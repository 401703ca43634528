/*
 * Reports an activation outcome from its arguments and then closes the host activity once the user
 * answers. With no arguments it closes at once. With "is_free_done" it shows an information
 * dialog, and with "isAppExpired" it shows a confirmation dialog whose text depends on the build
 * type; with neither flag nothing is shown. Both dialogs target this fragment, so their answers
 * return through onActivityResult2. That method lets BaseFragment handle request code 2000 before
 * closing the activity for any request code.
 */
package com.bratavio.platform.components.phone.activities.dialogs;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.bratavio.platform.BuildSettings;
import com.bratavio.platform.R;
import com.bratavio.platform.components.phone.activities.ScrActivationHome;
import com.bratavio.platform.components.phone.activities.dialogs.fragments.ConfirmationDialogFragment;
import com.bratavio.platform.components.phone.activities.dialogs.fragments.InformationDialogFragment;
import com.bratavio.platform.utils.DeviceUtils;

public class ActivationResultFragment extends BaseFragment {

    @Override
	public void onCreate(android.os.Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if(bundle == null){
            finishActivity();
        }
        else if (bundle.getBoolean("is_free_done")){
        	Bundle b = new Bundle();
        	b.putInt("TITLE_RES_ID", R.string.app_name);
        	b.putString("MESSAGE_TEXT", getString(R.string.phone_msg_lic_copy_not_valid));
        	Fragment f = Fragment.instantiate(getActivity(), InformationDialogFragment.class.getName(),b);
    		// defaultRequestCode is 2000, so BaseFragment.onActivityResult2 handles this answer:
    		// OK posts SendLogsRunnable and cancel finishes.
    		f.setTargetFragment(this,defaultRequestCode);
    		showDialog(f);
        }
        else if(bundle.getBoolean("isAppExpired")){
        	Bundle b = new Bundle();
			b.putString("TITLE_TEXT", DeviceUtils.getAppName());
			// Build type 4 gets the license-expired text with an OK button. Every other build gets
			// the renew-now prompt with a Renew button. Cancel is the first button in both.
			if(BuildSettings.getBuildType() == 4){
				b.putInt("MESSAGE_RESOURCE_ID", R.string.phone_msg_svc_license_expired);
				b.putInt("BUTTON_1_TEXT_RESOURCE_ID", R.string.phone_btn_cancel);
				b.putInt("BUTTON_2_TEXT_RESOURCE_ID", R.string.btn_ok);
				
			} else {
				b.putInt("MESSAGE_RESOURCE_ID", R.string.phone_msg_reg_show_renew_now);
				b.putInt("BUTTON_1_TEXT_RESOURCE_ID", R.string.phone_btn_cancel);
				b.putInt("BUTTON_2_TEXT_RESOURCE_ID", R.string.phone_btn_renew);
			}
			b.putBoolean("RETAIAN_INSTANCE", true);
			Fragment f = Fragment.instantiate(getActivity(), ConfirmationDialogFragment.class.getName(),b);
    		// Request code 1000 routes this dialog's answer to the case 1000 branch below.
    		f.setTargetFragment(this,1000);
    		showDialog(f);
        }
        
    };
    
	@Override
	public final void onActivityResult2(int requestCode, int resultCode, Intent data) {
		super.onActivityResult2(requestCode, resultCode, data);
		switch(requestCode){
			case 1000:
				switch(resultCode){
					case Activity.RESULT_OK:
						// OK opens ScrActivationHome on builds other than type 4; on type 4, OK
						// only closes, like cancel.
						if(BuildSettings.getBuildType() != 4){
				            Intent intent = new Intent(getActivity(), ScrActivationHome.class);
				            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				            startActivity(intent);
						}
						break;
					case Activity.RESULT_CANCELED:
						break;
					default:
						break;
				}
				// Every answer to request code 1000 closes the activity, including after
				// ScrActivationHome has been started.
				finishActivity();
			break;
			default:
				// Any other code, including 2000 after the base class has acted on it, closes the
				// activity.
				finishActivity();
				break;
		}
	}
}
