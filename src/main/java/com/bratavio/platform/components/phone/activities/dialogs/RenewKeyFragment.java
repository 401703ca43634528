/*
 * Screen where the user enters a product key and a renewal key and confirms them with Next.
 * Listeners are attached in onStart and detached in onDestroyView; afterTextChanged enables Next
 * only while both fields hold non-blank text. On Next, both keys are checked through
 * ProductKeyStore. A rejection marks the offending field and shows the exception message. Success
 * stores both keys in AppConfig and moves to the fragment named by ActivationFlags. Done or Enter
 * in an edit field presses Next when it is enabled.
 */
package com.bratavio.platform.components.phone.activities.dialogs;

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
import android.widget.ImageButton;
import android.widget.TextView;

import com.bratavio.platform.R;
import com.bratavio.platform.activation.ActivationFlags;
import com.bratavio.platform.activation.AppConfig;
import com.bratavio.platform.activation.ProductKeyStore;
import com.bratavio.platform.activation.ProductKeyWatcher;
import com.bratavio.platform.activation.RegistrationException;
import com.bratavio.platform.activation.RegistrationField;
import com.bratavio.platform.app.BrataVioApp;
import com.bratavio.platform.components.services.analytics.AnalyticsTracker;
import com.bratavio.platform.components.views.CustomEditText;

public class RenewKeyFragment extends BaseFragment implements
		TextWatcher, View.OnClickListener, TextView.OnEditorActionListener {

	/**
	 * Set back to true only when both keys pass validation in onClick; set false only when the
	 * renewal key is rejected.
	 */
	boolean keyValid = true; // Flag to check validity of key entered.
	CustomEditText productKeyEdit = null;
	CustomEditText renewalKeyEdit = null;
	TextView errorText = null;

	Button nextButton = null;
	Button cancelButton = null;

	ImageButton buyNowButton = null;

	/**
	 * Created fresh in each onStart and dropped in onDestroyView.
	 */
	ProductKeyWatcher productKeyWatcher = null;
	ProductKeyWatcher renewalKeyWatcher = null;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		View view = inflater.inflate(R.layout.phone_frg_act_renewal_key,
				container, false);

		// Get references to UI controls.
		productKeyEdit = ((CustomEditText) view
				.findViewById(R.id.edt_product_key));
		renewalKeyEdit = ((CustomEditText) view
				.findViewById(R.id.edt_renewal_key));
		errorText = ((TextView) view.findViewById(R.id.tv_error_message));

		cancelButton = (Button) view.findViewById(R.id.btn_cancel);
		nextButton = (Button) view.findViewById(R.id.btn_next);
		buyNowButton = (ImageButton) view.findViewById(R.id.img_buy_now);

		bindTitle(view);

		return view;
	}

	@Override
	public void onStart() {
		super.onStart();

		AppConfig appConfig = AppConfig.getInstance();
		String productKey = appConfig.getProductKey();

		// The listeners are attached before the stored keys are written, so the two setText calls
		// below already pass through them.
		productKeyWatcher = new ProductKeyWatcher(productKeyEdit);
		renewalKeyWatcher = new ProductKeyWatcher(renewalKeyEdit);

		productKeyEdit.addTextChangedListener(productKeyWatcher);
		renewalKeyEdit.addTextChangedListener(renewalKeyWatcher);

		renewalKeyEdit.addTextChangedListener(this);

		productKeyEdit.setText(productKey);
		renewalKeyEdit.setText(appConfig.getRenewalKey());

		productKeyEdit.setOnEditorActionListener(this);
		renewalKeyEdit.setOnEditorActionListener(this);

		cancelButton.setOnClickListener(this);
		nextButton.setOnClickListener(this);
		nextButton.setOnEditorActionListener(this);
		buyNowButton.setOnClickListener(this);

		// This only ever enables Next; with either stored key null the button keeps whatever state
		// it already had.
		if (productKey != null && appConfig.getRenewalKey() != null) {
			nextButton.setEnabled(true);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Focus goes to the renewal field because the product key is normally prefilled from
		// AppConfig.
		if (renewalKeyEdit != null) {
			renewalKeyEdit.requestFocus();
		}
	}

	/*
	 * Adds error message below edit fields
	 */
	private void showError(String error) {
		errorText.setText(error);
		errorText.setVisibility(View.VISIBLE);
	}

	/*
	 * Removes error message from below edit fields
	 */
	private void hideError() {
		// GONE rather than INVISIBLE, so the empty message takes no layout space.
		errorText.setVisibility(View.GONE);
		errorText.setText("");
	}

	@Override
	public final String getScreenName() {
		return "Renew";
	}

	@Override
	public void onClick(View v) {

		// Buy Now, Cancel and Next all share this listener and are told apart by view id.
		int id = v.getId();

		if (id == R.id.img_buy_now) {

			// Hide the keyboard.
			hideKeyboard(productKeyEdit);

			// Open buy now fragment
			Fragment fragment = Fragment.instantiate(getActivity(),
					BuyNowFragment.class.getName());
			addFragment(fragment, null);

		} else if (id == R.id.btn_cancel) {
			goBack();

		} else if (id == R.id.btn_next) {

			String productKey = productKeyEdit.getText().toString();
			String renewalKey = renewalKeyEdit.getText().toString();

			new ProductKeyStore();
			try {
				// The product key is checked first, so when both are wrong only the product key
				// error is shown; the renewal check is given both keys.
				ProductKeyStore.validate(productKey);
				ProductKeyStore.validateRenewalKey(productKey, renewalKey);
				keyValid = true;
			} catch (RegistrationException regExp) {

				if (RegistrationField.PRODUCT_KEY.equals(regExp.getDetail())) {
					// Tell the user to correct the product key.
					markInvalid(productKeyEdit);
					showError(regExp.getMessage());
					return;
				}

				if (RegistrationField.RENEWAL_KEY.equals(regExp.getDetail())) {
					// Tell the user to correct the renewal key.
					markInvalid(renewalKeyEdit);
					// Only a renewal key error clears keyValid. Once either field is blanked
					// afterwards, the renewal field loses its invalid colour.
					keyValid = false;
					showError(regExp.getMessage());
					return;
				}
				// A rejection naming neither field returns without a message and leaves keyValid
				// as it was.
				return;
			}

			// The fields lose the invalid colour and the keys are stored only after both keys pass
			// validation.
			clearInvalid(productKeyEdit);
			// Both fields are cleared here because an earlier failed attempt may have marked
			// either one.
			clearInvalid(renewalKeyEdit);
			hideError();

			AppConfig appConfig = AppConfig.getInstance();
			appConfig.setProductKey(productKey);
			appConfig.setRenewalKey(renewalKey);
			// The verify step is recorded as 2 together with the keys, before the screen is left.
			appConfig.setMobVerifyStep(2);

			hideKeyboard(productKeyEdit);

			AnalyticsTracker.getInstance().sendEvent("Registration", "Clicked",
					getString(R.string.phone_ga_reg_renew_retrieve));

			showNextFragment();
		}
	}

	/**
	 * Shows the next screen.
	 * <p>
	 * 
	 * @see ActivationFlags#getNextFragmentName()
	 */
	@Override
	protected final void showNextFragment() {
		String nextFragmentName = ActivationFlags.getNextFragmentName();

		// With no next fragment, Next behaves like Cancel.
		if (nextFragmentName == null) {
			goBack();
		} else {
			Fragment frag = Fragment.instantiate(getActivity(),
					nextFragmentName);
			Bundle bundle = new Bundle();
			// Every fragment opened from this screen receives show_act_btn set to true.
			bundle.putBoolean("show_act_btn", true);

			addFragment(frag, bundle);
		}
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();

		if (productKeyEdit != null) {
			// The view is being torn down, so the watchers are detached here and nulled below;
			// onStart builds new ones.
			productKeyEdit.removeTextChangedListener(productKeyWatcher);
			productKeyEdit.removeTextChangedListener(this);
		}

		if (renewalKeyEdit != null) {
			renewalKeyEdit.removeTextChangedListener(renewalKeyWatcher);
		}

		productKeyWatcher = null;
		renewalKeyWatcher = null;
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		// Text events can arrive while the fragment is hidden or detached, and its views must not
		// be touched then.
		if (!isVisible() || isDetached()) {
			return;
		}
		String productKey = productKeyEdit.getText().toString();
		String renewalKey = renewalKeyEdit.getText().toString();

		// Check that both product and renewal keys are entered.
		if (productKey == null || productKey.trim().length() <= 0
				|| renewalKey == null || renewalKey.trim().length() <= 0) {
			// Disable the Next button.

			if (!keyValid) {
				// After a rejected renewal key, blanking a field also takes the invalid colour off
				// the renewal field.
				clearInvalid(renewalKeyEdit);
			}

			if (nextButton != null)
				nextButton.setEnabled(false);

			// Error message should get cleared when the user types new key.
			hideError();

			return;
		}
		if (nextButton != null)
			nextButton.setEnabled(true);

	}

	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		// && binds tighter than ||, so this matches IME_ACTION_DONE, or an Enter key event whose
		// action is ACTION_DOWN; an Enter ACTION_UP event returns false.
		if ((actionId == EditorInfo.IME_ACTION_DONE)
				|| ((event != null) && (event.getKeyCode() == KeyEvent.KEYCODE_ENTER))
				&& (event != null) && (event.getAction() == KeyEvent.ACTION_DOWN)) {

			if ((nextButton != null) && nextButton.isEnabled()) {

				hideKeyboard(nextButton);
				nextButton.performClick();
			}
			// The action is consumed even when Next is disabled, so the key does nothing further.
			return true;
		}
		return false;
	}
}
