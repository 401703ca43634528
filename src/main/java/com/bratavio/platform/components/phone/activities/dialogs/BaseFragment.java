package com.bratavio.platform.components.phone.activities.dialogs;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bratavio.platform.BackgroundHandler;
import com.bratavio.platform.R;
import com.bratavio.platform.activation.ActivationFlags;
import com.bratavio.platform.network.ResultCodes;
import com.bratavio.platform.components.phone.activities.settings.DialogFactory;
import com.bratavio.platform.components.phone.activities.dialogs.fragments.BaseDialogFragment;

/**
 * Shared base for the activation screens: moving between screens, dialogs, input colouring and
 * handling the results the dialogs report back.
 */
public class BaseFragment extends BaseResultFragment{
	/**
	 * For the two registration fragments this does nothing; they handle going back themselves.
	 */
	public final void goBack() {
		/* Registration/ SMS Verification fragment is not considered as generic fragment
		 * It should handle goback explicitly
		 * 	1. Clearing States and close the activity if it is the first screen
		 * 	2. Otherwise let the fragment manager go back
		 */
		if(!(this instanceof RegistrationVerifyUserFragment) &&
				!(this instanceof RegistrationFragment)){
			ActivationFlags.clearActivationState();
			// The first screen has nothing behind it to return to, so the activity is closed
			// instead.
			if(isFirstScreen)
				finishActivity();
			else
				getFragmentManager().popBackStack();
		}
	}

	/**
	 * Must stay in step with the type check in goBack(): true for every subclass except the two
	 * registration fragments.
	 */
	public final boolean isGenericScreen() {
		boolean retVal = false;
		/* Registration/ SMS Verification fragment is not considered as generic fragment
		 * as it should handle backhandling explicitly
		 		*/
		if(!(this instanceof RegistrationVerifyUserFragment) && 
				!(this instanceof RegistrationFragment)){
			retVal = true;
		}
		return retVal;
	}

    protected final String messageKey = "MESSAGE";
    protected final String titleKey = "TITLE";
    protected final String smsFlowKey = "SMS_FLOW";
    protected final String subtitleKey = "SUBTITLE";
    protected final String showActButtonKey = "show_act_btn";
	public boolean isFirstScreen = false;
	protected final int defaultRequestCode = 2000;
    /* (non-Javadoc)
	 * @see android.support.v4.app.Fragment#onCreate(android.os.Bundle)
	 */
    @Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		/*Set the first screen flag if passed in arguments*/
		Bundle funArgs = getArguments();
		if(funArgs != null){
			// A missing key reads as false, so only screens started through showFirstFragment()
			// count as first.
			isFirstScreen = funArgs.getBoolean("is_first_screen");			
		}
		/* Retain Instance During Orientation Changes */
		setRetainInstance(true);
		
	}

	/**
	 *<dl><dt>Purpose: </dt>
     *<dd>Closes the activity
     *     </dd>
     *</dl>
     */
    public final void finishActivity() {
        // Does nothing once the fragment is detached.
        if (getActivity() != null) {
            getActivity().finish();
        }
    }

	/**
	 *<dl><dt>Purpose: </dt>
     *<dd>Sets application title on activations screens.
     *     </dd>
     *</dl>
     */
    public static void bindTitle(final View v) {
        // A null view is ignored; otherwise the layout must contain phone_registration_title.
        if (v != null) {
            ((TextView) v.findViewById(R.id.phone_registration_title)).setText(DialogFactory.getTitle());
        }
    }

	/**
	 *<dl><dt>Purpose: </dt>
     *<dd>Shows progress during activation\registration
     *     </dd>
     *@param View current view of fragment
     *</dl>
     */
    public static void showProgress(final View v) {
        // The layout must contain pbFragmentIndicator, or pb is null and this throws.
        final ProgressBar pb = (ProgressBar) v.findViewById(R.id.pbFragmentIndicator);
        pb.setVisibility(View.VISIBLE);
        pb.setIndeterminate(true);
    }

	/**
	 *<dl><dt>Purpose: </dt>
     *<dd>Restarts the animation of a step icon when the screen comes back
     *     </dd>
     *@param icon step icon of the activation screen
     *</dl>
     */
    public static void refreshIcon(final ImageView icon) {
        final Drawable drawable = icon.getDrawable();
        // Only animated drawables have anything to restart.
        if (drawable instanceof Animatable) {
            ((Animatable) drawable).start();
        }
    }

	/**
	 *<dl><dt>Purpose: </dt>
     *<dd>Sets text color for invalid user input
     *     </dd>
     *@param et Edit text field of invalid input
     *</dl>
     */        
    @Override
    public final void markInvalid(final EditText et) {
        et.setTextColor(getResources().getColor(R.color.phone_registration_invalid_input));
    }

	/**
	 *<dl><dt>Purpose: </dt>
     *<dd>Sets text color for valid user input
     *     </dd>
     *@param et Edit text field of valid input
     *</dl>
     */
    @Override
    public final void clearInvalid(final EditText et) {
        et.setTextColor(getResources().getColor(R.color.phone_registration_valid_input));
    }

	/**
	 *<dl><dt>Purpose: </dt>
     *<dd>Puts the fragment into the content frame through a transaction of the top-level fragment manager
     *     </dd>
     *@param fragment Fragment to be added to activity
     *@param funArgs argument list to fragment
     *</dl>
     */
    protected final void addFragment(final Fragment fragment, Bundle funArgs) {
        Fragment itr = this.getParentFragment();
        Fragment parent = this;
        while ((itr != null) && (itr != parent)) {
            parent = itr;
            itr = itr.getParentFragment();
        }

        final android.support.v4.app.FragmentTransaction transaction = parent.getFragmentManager().beginTransaction();
        // A null bundle leaves the new fragment without arguments, so it is not treated as a first
        // screen.
        fragment.setArguments(funArgs);
        transaction.replace(R.id.flContentFrame, fragment);
        transaction.addToBackStack(null);
        transaction.commit();
    }

	/**
	 *<dl><dt>Purpose: </dt>
     *<dd>Shows the next activation fragment, or closes the activity if there is none
     *     </dd>
     *</dl>
     */
    protected void showNextFragment() {
        // A null name means the activation flow has no further screen, so the activity closes.
        final String strFragmentName = ActivationFlags.getNextFragmentName();
        if (strFragmentName == null) {
            finishActivity();
        } else {
            Fragment fragment = Fragment.instantiate(getActivity(), strFragmentName);
            addFragment(fragment, null);
        }
    }
    
    protected final void showFirstFragment() {
        final String strFragmentName = ActivationFlags.getNextFragmentName();
        if (strFragmentName == null) {
            finishActivity();
        } else {
            final Fragment fragment = Fragment.instantiate(getActivity(), strFragmentName);
            Bundle funArgs = getArguments();
            if(funArgs == null){
            	funArgs = new Bundle();
            }
            // When this fragment has arguments, the same Bundle is passed on and also gains this
            // flag.
            funArgs.putBoolean("is_first_screen", true);
            addFragment(fragment, funArgs);
        }
   }

	/**
	 *<dl><dt>Purpose: </dt>
     *<dd>Returns true if authentication is successful else false.
     *@return boolean true if authentication is successful
     *     </dd>
     *</dl>
     */
    protected static boolean isSuccessful() {
        // Result code 0 means success; every other code counts as failure.
        return ResultCodes.getResultCode() == 0;
    }

	/**
	 *<dl><dt>Purpose: </dt>
     *<dd>Hides keyboard from the screen
     *     </dd>
     *@param view view to be hidden for input mode
     *</dl>
     */
    protected final void hideKeyboard(final View view) {
        // Needs an attached activity. The window token of view decides which window loses the
        // keyboard.
        final InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(
                Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

	/**
	 *<dl><dt>Purpose: </dt>
     *<dd>Shows the dialog by mentioning which dialog need to be displayed
     *     </dd>
     *@param id dialog id
     *</dl>
     */
    protected final void showDialogById(final int id) {
        final BaseDialogFragment dialog = DialogFactory.createDialog(this, id, "");
        showDialog(dialog);
    }

	/**
	 *<dl><dt>Purpose: </dt>
     *<dd>Shows information dialog
     *@param message to be shown
     *     </dd>
     *</dl>
     */
    protected final void showDialogWithMessage(final String message) {
        final BaseDialogFragment dialog = DialogFactory.createDialog(this,
                200, message);
        showDialog(dialog);
    }

	
	/**
	 *<dl><dt>Purpose: </dt>
     *<dd>Shows dialog based on the flag
     *@param isAuthSuccess flag of dialog
     *     </dd>
     *</dl>
     */
    protected final void showDialogForFlag(final boolean isAuthSuccess) {
        BaseDialogFragment dialog;
        if (isAuthSuccess) {
            dialog = DialogFactory.createDialog(this, 1000, "");
        } else {
            dialog = DialogFactory.createDialog(this, 100, "");
        }
        showDialog(dialog);
    }
	/* (non-Javadoc)
	 * @see com.bratavio.platform.components.phone.activities.dialogs.BaseResultFragment#getScreenName()
	 */
	@Override
	public String getScreenName() {
		// The base screen has no name of its own.
		return null;
	}

	/* (non-Javadoc)
	 * @see com.bratavio.platform.components.phone.activities.dialogs.BaseResultFragment#onActivityResult2(int, int, android.content.Intent)
	 */
	@Override
	public void onActivityResult2(int requestCode, int resultCode, Intent data) {
		super.onActivityResult2(requestCode, resultCode, data);
		switch(requestCode){
			// Request 200 closes the activity whatever the result code.
			case 200:
				finishActivity();
				break;
			// Result of the dialog from showResultDialog(). OK sends the logs on a background
			// looper, cancel closes the activity, and other codes are ignored.
			case defaultRequestCode:
				switch(resultCode){
				case Activity.RESULT_OK:
					BackgroundHandler.createLooper().post(new SendLogsRunnable(this));
					break;
				case Activity.RESULT_CANCELED:
					finishActivity();
					break;
				}
				break;
		}
	}
	
	/* (non-Javadoc)
	 * @see android.support.v4.app.Fragment#onActivityResult(int, int, android.content.Intent)
	 */
	@Override
	public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any result that arrives here closes the activity. This includes the log chooser that
		// SendLogsRunnable starts with request 100.
		finishActivity();
	}
	/**
	 *<dl><dt>Purpose: </dt>
     *<dd>Shows result dialog
     *@param msg message to be shown to user
     *     </dd>
     *</dl>
     */
	protected final void showResultDialog(String msg){
		DialogFactory.requestShareLogs();
		BaseDialogFragment dialog = DialogFactory.createDialog(this, 200, msg);
		// The answer returns through onActivityResult2() under defaultRequestCode.
		dialog.setTargetFragment(this, defaultRequestCode);
		// Retained so the dialog outlives orientation changes, as this fragment does.
		dialog.setRetainInstance(true);
		showDialog(dialog);
	}
}
