/*
 * Collects a product key, checks its format, saves it to the app configuration, and then either
 * advances or runs a background license lookup whose result decides whether activation goes on.
 * Text listeners enable Next while the field holds text, and the keyboard Done or Enter action
 * goes through the same click path. Background work uses the Store callbacks keyed by task id:
 * start shows a wait dialog, fetch does the lookup (id 0) or reads an inbox SMS (id 1), and put
 * routes the result. A result that arrives while paused is deferred through pendingRetrieve and
 * replayed from onResume. enteredKey and licenseResult carry data from onClick through fetch to
 * validateAndContinue.
 */
package com.bratavio.platform.components.phone.activities.dialogs;

import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bratavio.mobsec.licensemanager.LicenseInfo;
import com.bratavio.mobsec.licensemanager.RegistrationError;
import com.bratavio.platform.BuildSettings;
import com.bratavio.platform.R;
import com.bratavio.platform.activation.ActivationFlags;
import com.bratavio.platform.activation.AppConfig;
import com.bratavio.platform.activation.ProductKeyStore;
import com.bratavio.platform.activation.ProductKeyWatcher;
import com.bratavio.platform.activation.RegistrationException;
import com.bratavio.platform.app.BrataVioApp;
import com.bratavio.platform.async.AsyncLoader;
import com.bratavio.platform.async.Store;
import com.bratavio.platform.components.phone.activities.dialogs.fragments.PleaseWaitDialogFragment;
import com.bratavio.platform.components.services.analytics.AnalyticsTracker;
import com.bratavio.platform.ui.UiHelpers;
import com.bratavio.platform.utils.StringUtils;

/**Fragment class to perform product key activation*/
public class ProductKeyFragment extends BaseFragment implements TextWatcher, View.OnClickListener, TextView.OnEditorActionListener,Store
{
    /**
     * Added in onStart as a second text listener on the key field; removed and released in
     * onDestroyView.
     */
    private ProductKeyWatcher inputWatcher;
    EditText productKeyInput;
    Button nextButton;
    Button cancelButton;
    ImageView buyNowImage;
    TextView errorMessageView;
    RelativeLayout buyNowLayout;
    
    /** Flag to maintain whether the entered key was valid or not */
    boolean keyAccepted = true;
    /**
     * Created by start for either task type and released by dismissProgressDialog once a result is
     * handled.
     */
    private PleaseWaitDialogFragment progressDialog;
    /**
     * Trimmed key captured on a Next click; fetch reads it for the lookup, so it must be set
     * before keyTask starts.
     */
    String enteredKey;
    /**
     * Written by fetch for task 0; null makes validateAndContinue show a failure message instead
     * of advancing.
     */
    private LicenseInfo licenseResult;
    
    /**
     * Runs the task-0 lookup through this fragment's Store callbacks; a new one is made on each
     * Next click outside mode 1.
     */
    AsyncLoader keyTask;
    /**
     * Handle for the task-1 inbox read; onDestroy and discard use it for cancelling.
     */
    AsyncLoader smsTask;
    
    /**
     * Set by put when a result arrives while paused; onResume clears it and then runs
     * validateAndContinue.
     */
    boolean  pendingRetrieve = false;
    /**
     * True between onPause and onResume; put checks it so results are not applied to a paused
     * screen.
     */
    boolean  paused          = false;
    
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater,   ViewGroup container,   Bundle savedInstanceState)
    {
        super.onCreateView(inflater, container, savedInstanceState);
        View fragment = inflater.inflate(R.layout.phone_frg_reg_product_key, container, false);

        productKeyInput = (EditText) fragment.findViewById(R.id.edt_product_key);
        
        cancelButton = (Button) fragment.findViewById(R.id.btn_cancel);
        nextButton = (Button) fragment.findViewById(R.id.btn_next);
        buyNowImage=(ImageButton)fragment.findViewById(R.id.img_buy_now);
        errorMessageView = (TextView) fragment.findViewById(R.id.tv_error_message);
        buyNowLayout=(RelativeLayout)fragment.findViewById(R.id.rl_buy_now);
        hideKeyboard(fragment);
        return fragment;
    }
    
    
    @Override
    public void onStart()
    {
        super.onStart();
        // A key saved by an earlier Next click is restored here, so returning to this screen shows
        // the previous entry with Next enabled.
        String key = AppConfig.getInstance().getProductKey();
        productKeyInput.addTextChangedListener(this);
        inputWatcher = new ProductKeyWatcher(productKeyInput);
        productKeyInput.addTextChangedListener(inputWatcher);
        if(null!=key)
        {
            productKeyInput.setText(key);
            nextButton.setEnabled(true);
        }
        cancelButton.setOnClickListener(this);
        nextButton.setOnClickListener(this);
        buyNowImage.setOnClickListener(this);
        productKeyInput.setOnEditorActionListener(this);
        nextButton.setOnEditorActionListener(this);
        // Build type 4 hides the whole buy-now area; its image still has a click listener but
        // cannot be tapped while hidden.
        if (BuildSettings.getBuildType() == 4)
        {
            buyNowLayout.setVisibility(View.GONE);
        }
    }
    
    @Override
    public void onResume()
    {
        super.onResume();
        if(null!=productKeyInput)
        {
            productKeyInput.requestFocus();
            // Next is only enabled here, never disabled; an empty field keeps the state
            // afterTextChanged left.
            if (!StringUtils.isEmpty(productKeyInput.getText().toString()))
            {
                nextButton.setEnabled(true);
            }
        }
        paused = false;
        if (pendingRetrieve)
        {
            pendingRetrieve = false;
            validateAndContinue();
        }
    }
    
    @Override
    public final String getScreenName()
    {
        return "ScreenProductKey";
    }


    /**
     * Button click listener
     */
    @Override
    public void onClick(View v)
    {
        switch(v.getId())
        {
        case R.id.btn_next:
        {
            // Trimming means a key typed with surrounding spaces is validated and stored without
            // them.
            enteredKey = productKeyInput.getText().toString().trim();
            try
            {
                // validate is called statically, so the instance created here is not used.
                new ProductKeyStore();
                ProductKeyStore.validate(enteredKey);
                keyAccepted = true;
            }
            catch (RegistrationException registrationException)
            {
                // On a format failure the exception message is shown as is, keyAccepted becomes
                // false, and nothing is saved or started.
                hideKeyboard(productKeyInput);
                keyAccepted = false;
                String errorMessage=registrationException.getMessage();
                errorMessageView.setText(errorMessage);
                errorMessageView.setVisibility(View.VISIBLE);
                return;
            }
            // Reached only for a key that passed validate, so the stored key and any lookup always
            // use a format-checked value.
            clearInvalid(productKeyInput);
            clearError();
            // Saved before the lookup, so onStart can restore it even if the lookup later fails.
            AppConfig.getInstance().setProductKey(enteredKey);
            hideKeyboard(productKeyInput);
            AnalyticsTracker.getInstance().sendEvent("Registration", "Clicked", getString(R.string. phone_ga_reg_product_key));
            // In the SMS mode (1) the lookup is skipped and the flow moves straight to the next
            // screen.
            if(1 == AppConfig.getInstance().getMode())
            {
                showNextFragment();
            }
            else
            {
                // Task id 0 selects the license lookup branch in start, fetch and put.
                keyTask = new AsyncLoader(0, this);
                keyTask.start();
            }
            break;
        }
        case R.id.btn_cancel:
        { 
            
            // On a screen that is not the first, activation flags are reset before going back.
            if (this.isFirstScreen)
            {
                this.finishActivity();
            }
            else
            {
                ActivationFlags.reset();
                getFragmentManager().popBackStack();
            }
            break;
        }
        case R.id.img_buy_now:
        {
            hideKeyboard(productKeyInput);
            // The buy-now screen is added on top of this one through the base fragment.
            addFragment(Fragment.instantiate(getActivity(), BuyNowFragment.class.getName()), null);
            break;
        }
        default:
        break;
        }
    }
    
    @Override
    public void onDestroyView()
    {
        super.onDestroyView();
        // The listeners belong to the view being destroyed; onStart adds fresh ones when the view
        // is next started.
        if(null!= productKeyInput)
        {
            productKeyInput.removeTextChangedListener(this);
            productKeyInput.removeTextChangedListener(inputWatcher);
        }
        inputWatcher = null;
    }
    
    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count)
    {

    }
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after)
    {

    }
    
    
    @Override
    public void afterTextChanged(Editable s)
    {
        // Text changes while the fragment is hidden or detached are ignored; onStart and onResume
        // enable Next separately for restored text.
        if (!isVisible() || isDetached())
        {
            return;
        }
        if(productKeyInput.getText().toString().length()>0)
        {
            nextButton.setEnabled(true);
        }
        else
        {
            // Emptying the field removes the invalid marker and the error text, so a new entry
            // starts with no stale message.
            clearInvalid(productKeyInput);
            clearError();
            nextButton.setEnabled(false);
        }
    }
    
    /**
     * These query parts select the body column of inbox messages whose address equals "ASSIST", in
     * the provider's default order.
     */
    final String[] smsProjection = new String[] {"body"};
    final String smsSelection = "address=?";
    final String[]  smsSelectionArgs = new String[] {"ASSIST"};
    final String smsSortOrder = null;
    final Uri smsInboxUri = Uri.parse("content://sms/inbox");
    final String assistTag = "ASSIST";
    final String noKeyFoundMessage = "No Key Found";
    /**
     * activationKeyPrefixLength must match this prefix, 23 characters, because fetch skips past
     * the prefix by that count rather than by the string's length.
     */
    private final String activationKeyPrefix = "Your activation key is ";
    private final String dashedKeyPattern = "[A-Z0-9]{5}-[A-Z0-9]{5}-[A-Z0-9]{5}-[A-Z0-9]{5}";
    private final String plainKeyPattern = "[A-Z0-9]{20}";
    private final int activationKeyPrefixLength = 23;
    private final int keyLength = 20;
    private final int keyTaskType   = 0;
    private final int smsTaskType=1;
    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event)
    { 
        
        // Done from the soft keyboard and a hardware Enter key-down both qualify; by operator
        // precedence the Enter checks are grouped together, and Enter key-up events fall through
        // to return false.
        if (actionId == EditorInfo.IME_ACTION_DONE
          || event != null
          && event.getKeyCode() == KeyEvent.KEYCODE_ENTER
          && event != null
          && event.getAction() == KeyEvent.ACTION_DOWN)
        {
            // A disabled Next means the field is empty, so the action is consumed without doing
            // anything.
            if(nextButton!=null&&nextButton.isEnabled())
            {
                hideKeyboard(nextButton);
                nextButton.performClick();
            }
            return true;
        }
        return false;
    }
    
    private void clearError()
    {
        errorMessageView.setVisibility(View.GONE);
        errorMessageView.setText("");
    }
    
    private void showError(String errorMessage)
    {
        errorMessageView.setText(errorMessage);
        errorMessageView.setVisibility(View.VISIBLE);
    }
    
    @Override
    public void onPause()
    {
        super.onPause();
        paused = true;
    }

    /**
     * Checks if key is valid or not 
     */
    private void validateAndContinue()
    {
        // The wait dialog is closed first on every path, whether the lookup succeeded or not.
        dismissProgressDialog();
        // Null means the lookup gave no license; the license manager's snapshot supplies a more
        // specific reason when it has one.
        if(this.licenseResult == null)
        {
            BrataVioApp app = BrataVioApp.getInstance();
            RegistrationError regError = app.getLicenseManager().getLicenseSnapshot();
            if (regError != null)
            {
                this.showError(regError.getDescription());
            }
            else
            {
                this.showError(getString(R.string.phone_msg_lic_failed_validate_pk));
            }
            cancelKeyTask();
            return;
        }
        BrataVioApp app = BrataVioApp.getInstance();
        // With a result present, the manager's current status decides: only error types 4 and 1
        // lead to the next screen, and any other status shows its description and stays here.
        RegistrationError error = app.getLicenseManager().manager.status;
        if(error!=null&&(error.getErrorType()==4 || error.getErrorType()==1)) {
            // Type 1 with code 0 and a description also shows that description as a long centered
            // toast before moving on.
            if(error.getDescription()!=null&&error.getErrorType()==1&&error.getErrorCode()==0) {
                UiHelpers.showCenteredToast(error.getDescription(), Toast.LENGTH_LONG);
            }
            // The license key, expiry date and product type are copied into AppConfig and the
            // license state set to 1 before the next screen is shown.
            final LicenseInfo licenseInfo = this.licenseResult;
            if (licenseInfo != null)
            {
                AppConfig.getInstance().setLicenseKey(licenseInfo.licenseKey);
                AppConfig.getInstance().setExpiryDate(licenseInfo.expiryDate);
                AppConfig.getInstance().setProductType(licenseInfo.productType);
                AppConfig.getInstance().setLicenseState(1);
                // A result with skipPrompt set clears the activation skip-prompt flag.
                if (licenseInfo.skipPrompt)
                    ActivationFlags.setSkipPrompt(false);
            }
            showNextFragment();
        } else {
            showError(error.getDescription());
        }
        cancelKeyTask();
    }
    
    @Override
    public void onDestroy()
    {
        super.onDestroy();
        cancelKeyTask();
        cancelSmsTask();
    }
    
    
    private void cancelKeyTask() {
        if (keyTask != null && keyTask.isCancelled())
        {
            keyTask.cancel();
        }
    }
    
    private void cancelSmsTask() {
        if (smsTask != null && smsTask.isCancelled())
        {
            smsTask.cancel();
        }
    }
    
    private void dismissProgressDialog()
    {
        // The first check dismisses a visible dialog and the second one that exists but is not
        // visible, so progressDialog is always null afterwards.
        if(progressDialog != null && progressDialog.isVisible())
        {
            progressDialog.dismiss();
            progressDialog = null;
        }
        if(progressDialog != null)
        {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }
    
    @Override
    public final void start(int taskType)
    {
        // Both task types build the same non-cancelable wait dialog and differ only in the message
        // resource; any other id leaves progressDialog as it was before showDialog is called.
        try
        {
            final Bundle args = new Bundle();
            if (taskType == this.keyTaskType)
            {
                args.putInt("MESSAGE", R.string.phone_msg_reg_retrieving);
                this.progressDialog = new PleaseWaitDialogFragment();
                this.progressDialog.setCancelable(false);
                this.progressDialog.setArguments(args);
            }
            else if (taskType == this.smsTaskType)
            {
                args.putInt("MESSAGE", R.string.phone_msg_pk_retrieving);
                this.progressDialog = new PleaseWaitDialogFragment();
                this.progressDialog.setCancelable(false);
                this.progressDialog.setArguments(args);
            }
        }
        catch (Exception e)
        {
        }
        showDialog(this.progressDialog);
    }
    
    @Override
    public final Object fetch(int taskId)
    {
        // Stays null for task 0, whose result is passed through licenseResult instead; put does
        // not read the result for that task.
        Object returnObject = null;
        if (taskId == this.keyTaskType)
        {  
            licenseResult = ProductKeyStore.lookup(this.enteredKey);
        }
        else if (taskId == this.smsTaskType)
        {
            BrataVioApp app       = BrataVioApp.getInstance();
            // Only the first row of the returned cursor is examined.
            Cursor retriever       = app.getContentResolver().query(this.smsInboxUri, this.smsProjection, this.smsSelection, this.smsSelectionArgs, this.smsSortOrder);
            int body               = retriever.getColumnIndex("body");
            int pos;
            if (retriever.moveToNext())
            {
                String message     = retriever.getString(body);
                // Example: for the body "Hi. Your activation key is abcde-12345 ok", pos is 4,
                // plus 23 gives 27, the substring is "abcde-12345 ok", upper-cased it becomes
                // "ABCDE-12345 OK", and the text before the first space, "ABCDE-12345", is
                // returned.
                pos                = message.indexOf(this.activationKeyPrefix);
                if (pos > 0)
                {
                    pos += this.activationKeyPrefixLength;
                    final int loopPosition = retriever.getPosition();
                     message = message.substring(pos);
                    String key         = message.toUpperCase();
                    message            = key.split(" ")[0];
                    returnObject       = message;
                }
                else
                {
                    // The marker string, which put handles the same way as a null result.
                    returnObject = this.noKeyFoundMessage;
                }
            }
        }
        return returnObject;
    }
    
    @Override
    public final void put(int task, Object result)
    {
        // The result is dropped while paused; only the flag survives, and onResume calls
        // validateAndContinue.
        if (this.paused)
        {
            // Result is handled again once the fragment is resumed
            this.pendingRetrieve = true;
        }
        else
        {
            if (task == this.keyTaskType)
            {
                validateAndContinue();
            }
            else if (task == this.smsTaskType)
            {
                // For the SMS task the dialog is closed first; a null result and the no-key marker
                // both show the same toast.
                dismissProgressDialog();
                cancelSmsTask();
                String key             = (String) result;
                if (key == null)
                {
                    Toast.makeText(getActivity(), "Product key not found in inbox.", Toast.LENGTH_LONG).show();
                }
                else if (key.equals(this.noKeyFoundMessage))
                {
                    Toast.makeText(getActivity(), "Product key not found in inbox.", Toast.LENGTH_LONG).show();
                }
                else
                {
                    // A found key goes into the field and is submitted through onClick, so it is
                    // validated, stored and looked up just like a typed key.
                    this.productKeyInput.setText(key);
                    onClick(nextButton);
                }
            }
        }
    }
    
    @Override
    public final void discard(int taskId)
    {
        // Discarding task 0 cancels keyTask when one exists; task 1 cancels smsTask under the same
        // condition, and other ids do nothing.
        if (taskId == this.keyTaskType)
        {
            if(keyTask!=null) {
                keyTask.cancel();
            }
        }
        else
            if ((taskId == this.smsTaskType) && (this.smsTask != null))
            {
                this.smsTask.cancel();
            }
    }

}
