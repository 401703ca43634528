/*
 * Edits the display name of a trusted SIM in a retained dialog fragment. The caller sets the SIM
 * info, request id and listener before showing it. onCreateDialog fills the name field and passes
 * the save click to UnblockTask. afterTextChanged cleans the name as it is typed and enables Save
 * only for a changed, non-blank name. The Done key triggers the same click.
 */
package com.bratavio.platform.tools.update;

import android.app.Dialog;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.bratavio.platform.R;
import com.bratavio.platform.antitheft.AntiTheftInstaller;
import com.bratavio.platform.components.tablet.activities.fragments.TrustedSimListFragment;
import com.bratavio.platform.ui.UiHelpers;

public final class TrustedSimEditFragment extends android.support.v4.app.DialogFragment implements TextWatcher, TextView.OnEditorActionListener {
		
	int requestId;
	int detailsLayoutId;
	AntiTheftInstaller antiTheftInstaller;
	String simNumber, initialName;
	EditText simNameInput;
	String savedName = null;
	TrustedSimListFragment listener;
	private Button saveButton;
	private int maxNameLength = 30;
	private boolean limitWarningShown = false;
	
	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		antiTheftInstaller = new AntiTheftInstaller(getActivity());
		// Retaining the instance keeps simNumber, initialName and savedName when the activity is
		// recreated, since they are plain fields and not saved in the Bundle.
		setRetainInstance(true);
	}
	
	@Override
	public final Dialog onCreateDialog(Bundle savedInstanceState) {
		BaseTabDialog dialog = new BaseTabDialog(getActivity());
		dialog.setContentView(R.layout.tablet_at_trustedsim_edit);
		dialog.setTitle(getString(R.string.title_AT_dlg_editTrustedSimDetails));
		
		saveButton = (Button) dialog.findViewById(R.id.btn_save);
		saveButton.setOnClickListener(new UnblockTask(this));
		
		simNameInput = (EditText) dialog.findViewById(R.id.et_sim_name);
		simNameInput.setOnEditorActionListener(this);
		simNameInput.addTextChangedListener(this);
		
		// savedName holds the text captured in onSaveInstanceState and wins over initialName, so a
		// rebuild keeps the user's edit. It is cleared below, so a later rebuild with no new save
		// starts from initialName again.
		if(savedName == null)
			simNameInput.setText(initialName);
		else	
			simNameInput.setText(savedName);
		
		TextView simNumberView = (TextView) dialog.findViewById(R.id.tv_sim_number);
		simNumberView.setText(simNumber);
		savedName = null;
		return dialog;
	}

	@Override
	public final void onDestroyView() {
		// Clearing the dismiss message and listener stops the dialog's teardown during recreation
		// from dismissing the retained fragment.
		if (mDialog != null && getRetainInstance()) {
			mDialog.setDismissMessage(null);
			mDialog.setOnDismissListener(null);
		}
		super.onDestroyView();
	}
	
	public final void setSimInfo(String simName, String simNumber) {
		this.simNumber = simNumber;
		this.initialName = simName;
	}
	
	public final void setRequestId(int requestId) {
		this.requestId = requestId;
	}
	
	@Override
	public final void onSaveInstanceState(Bundle outState) {
	
		super.onSaveInstanceState(outState);
		savedName = simNameInput.getText().toString();
	}

	public final void setContentViewId() {
		detailsLayoutId = R.id.fl_detailsLayout;
	}
	
	public final void setListener(TrustedSimListFragment listFragment) {
		this.listener = listFragment;
	}

	@Override
	public final boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		if (v.getId() == R.id.et_sim_name && (actionId == EditorInfo.IME_ACTION_DONE || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER))) {
			if (saveButton.isEnabled()) {
				// The watcher is detached before the save click, so later text changes no longer
				// re-run the checks or the toast.
				simNameInput.removeTextChangedListener(this);
				saveButton.performClick();
			}
		}
		return true;
	}

	@Override
	public final void beforeTextChanged(CharSequence s, int start, int count, int after) {}
	
	@Override
	public final void onTextChanged(CharSequence s, int start, int before, int count) {}
	
	@Override
	public final void afterTextChanged(Editable s) {
		String name = s.toString();
		int length = name.length();
		
		if (name.contains("  ") || name.contains("\n")) {
			int position = name.indexOf("  ");
			name = name.replaceAll("  ", " ");
			name = name.replaceAll("\n", "");
			// setText re-enters afterTextChanged with the cleaned text, so each pass halves a run
			// of spaces: "a    b" becomes "a  b", then "a b".
			simNameInput.setText(name);
			// In "My  SIM" the double space starts at 2, so the cursor lands at 3, just after the
			// remaining space. If only a newline was removed, indexOf gives -1 and the cursor
			// lands at 0.
			simNameInput.setSelection(Math.min(position + 1, simNameInput.length()));
		}
		// Save is off for an unchanged name and for empty or whitespace-only text.
		if (name.equals(initialName) || name.equals("") || name.equals("\n") || name.trim().equals(""))
			saveButton.setEnabled(false);
		else
			saveButton.setEnabled(true);
		
		// length is measured before cleanup. The warning appears once when it reaches 30 and shows
		// again only after the length first drops below 30.
		if (length >= maxNameLength) {
			if (limitWarningShown == false) {
				UiHelpers.showCenteredToastById(R.string.msg_at_duplicate_sim_max_limit_reached, Toast.LENGTH_LONG);
				limitWarningShown = true;
			}
		} else
			limitWarningShown = false;
	}
}
