/*
 * Edits a numeric value together with a unit chosen from a spinner and returns both to a target
 * BaseResultFragment. onCreate reads the starting value, the limit rules and the title from the
 * arguments, and onStart binds the spinner, the text and the listeners. As the user types,
 * afterTextChanged trims the text to one dot, four integer digits and one decimal digit, and
 * enables OK only when the text neither starts nor ends with a dot. Pressing OK tidies the text,
 * can check it against a limit, and reports the value and the unit index through
 * onActivityResult2. The unit index is one-based in the arguments and results but zero-based
 * inside the fragment.
 */
package com.bratavio.platform.components.phone.activities.dialogs.fragments;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.Selection;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.bratavio.platform.R;
import com.bratavio.platform.app.BrataVioApp;
import com.bratavio.platform.components.phone.activities.dialogs.BaseResultFragment;
import com.bratavio.platform.netmonitor.NetworkSettingsStore;
import com.bratavio.platform.ui.UiHelpers;

public final class NumberInputFragment extends BaseDialogFragment implements DialogInterface.OnCancelListener, TextWatcher, View.OnClickListener, AdapterView.OnItemSelectedListener, TextView.OnEditorActionListener {
    private String dataValue;
    private String validationValue;
    /**
     * A value of 0 rejects values above validationValue, 1 rejects values below it, and any other
     * value skips the range check.
     */
    private int validationBehaviour;
    /**
     * Holds the string resource id shown in a toast when a value fails the range check; -1 means
     * no toast is shown.
     */
    private int invalidValueMsg;
    /**
     * Holds the zero-based spinner position; it is converted to and from the one-based index used
     * in the arguments and the result intent.
     */
    private int dataMeasure;
    private final int maxIntegerDigits;
    private final int maxDecimalDigits;
    /**
     * When false, a value that converts to 0 is rejected and zeroValueMsg is shown instead of
     * running the range check.
     */
    private boolean zeroCondition;
    private int zeroValueMsg;
    /**
     * When true, the next afterTextChanged filters the text. Filtering sets it to false so that
     * the nested callback caused by its own setText only resets the flag.
     */
    boolean skipTextChange;
    private int titleId;
    private ArrayAdapter<String> unitsAdapter;
    private Spinner measureSpinner;
    private EditText dataEditText;
    private Button okButton;

    public NumberInputFragment()
    {
        this.dataValue = "0";
        this.validationValue = null;
        this.validationBehaviour = -1;
        this.invalidValueMsg = -1;
        this.dataMeasure = 0;
        this.maxIntegerDigits = 4;
        this.maxDecimalDigits = 1;
        this.zeroCondition = true;
        this.zeroValueMsg = -1;
        this.skipTextChange = true;
        this.titleId = 0;
        this.unitsAdapter = null;
        this.measureSpinner = null;
        this.dataEditText = null;
        this.okButton = null;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle dataBundle = getArguments();
        if (dataBundle != null) {
            this.dataValue = dataBundle.getString("datavalue");
            this.validationValue = dataBundle.getString("validationvalue");
            this.validationBehaviour = dataBundle.getInt("validationbehaviour", -1);
            this.invalidValueMsg = dataBundle.getInt("invalidvaluemsg", -1);
            this.zeroCondition = dataBundle.getBoolean("zerocondition", true);
            this.zeroValueMsg = dataBundle.getInt("zerovaluemsg", -1);
            if (dataValue == null) {
                dataValue = "0";
            }
            // The argument is one-based, so the default of 1 selects spinner position 0.
            this.dataMeasure = dataBundle.getInt("datameasure", 1) - 1;
            this.titleId = dataBundle.getInt("titleid", 0);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.phone_dlg_frg_nm_data_input, container, false);
        this.dataEditText = (EditText) v.findViewById(R.id.etDataValue);
        this.measureSpinner = (Spinner) v.findViewById(R.id.spDataMeasure);
        this.okButton = (Button) v.findViewById(R.id.btnOk);
        this.okButton.setOnClickListener(this);
        Button cancelButton = (Button) v.findViewById(R.id.btnCancel);
        cancelButton.setOnClickListener(this);
        return v;
    }

    @Override
    public final void onStart() {
        super.onStart();
        if(titleId!=0){
            setTitle(titleId);
        }

        this.unitsAdapter = new ArrayAdapter<>(BrataVioApp.getInstance().getContext(), R.layout.phone_simple_spinner_dropdown_item, R.id.simple_text_view, this.getResources().getStringArray(R.array.array_nm_data_units));

        this.unitsAdapter.setDropDownViewResource(R.layout.phone_simple_spinner_dropdown_item);

        this.measureSpinner.setAdapter(this.unitsAdapter);
        this.measureSpinner.setOnItemSelectedListener(this);
        this.measureSpinner.setSelection(this.dataMeasure);
        this.dataEditText.setText(this.dataValue);
        // Removing the watcher before adding it keeps a single registration when onStart runs
        // again.
        this.dataEditText.removeTextChangedListener(this);
        this.dataEditText.addTextChangedListener(this);
        this.dataEditText.setOnEditorActionListener(this);
        final EditText dataEditText;
        dataEditText = this.dataEditText;
        // Posting to a Handler delays the runnable until the current main-loop message has
        // finished.
        new Handler().post(new ShowKeyboardRunnable(this, dataEditText));
    }

    public final void onItemSelected(AdapterView adapterView, View view, int n, long n2) {
        this.dataMeasure = n;
    }

    public final void onNothingSelected(AdapterView adapterView) {
    }

    public final void onClick(View view) {
        final int id = view.getId();
        if (id == R.id.btnOk) {
            // The text is tidied before it is checked, for example "007" becomes "7", "000" is
            // stripped to "" and then set to "0", "0" is kept as it is, and ".5" or "00.5" becomes
            // "0.5".
            String s = this.dataEditText.getText().toString().trim();
            if (!s.equalsIgnoreCase("0")) {
                s = s.replaceFirst("^0*", "");
            }
            if (s.equals("")) {
                s = "0";
            }
            // The text cannot be empty here because an empty result was already replaced by "0"
            // above.
            if (s.charAt(0) == '.' && s.length() > 1) {
                s = "0" + s;
            }
            this.dataValue = s;
            String s2 = this.dataValue;
            boolean b = true;
            if (this.validationValue != null) {
                new NetworkSettingsStore();
                // The text is parsed as a float and converted with the one-based unit, and the
                // converted value is what gets compared with validationValue.
                final float baseUnits = NetworkSettingsStore.toDisplayValue(this.dataMeasure + 1, Float.parseFloat(s2));
                // When zero is allowed, or the converted value is not zero, the range check runs;
                // otherwise zero is rejected without a range check.
                if (this.zeroCondition || baseUnits != 0.0f) {
                    switch (this.validationBehaviour) {
                        // Acts as an upper limit: with a limit of "100", a converted value of 150
                        // sets b to false and shows invalidValueMsg if one was given.
                        case 0: {
                            if (baseUnits > Float.parseFloat(this.validationValue)) {
                                b = false;
                                if (this.invalidValueMsg != -1) {
                                    UiHelpers.showCenteredToastById(this.invalidValueMsg, 2000);
                                    break;
                                }
                                break;
                            }
                            break;
                        }
                        // Acts as a lower limit: with a limit of "10", a converted value of 5
                        // fails in the same way.
                        case 1: {
                            if (baseUnits < Float.parseFloat(this.validationValue)) {
                                b = false;
                                if (this.invalidValueMsg != -1) {
                                    UiHelpers.showCenteredToastById(this.invalidValueMsg, 2000);
                                    break;
                                }
                                break;
                            }
                            break;
                        }
                    }
                } else {
                    b = false;
                    if (this.zeroValueMsg != -1) {
                        UiHelpers.showCenteredToastById(this.zeroValueMsg, 2000);
                    }
                }

            }
            // A rejected value sends no result, so the dialog stays open for the user to correct
            // it. A valid value returns the tidied text and the one-based unit index.
            if (b) {
                final Intent sendto = new Intent();
                sendto.putExtra("datavalue", this.dataValue);
                sendto.putExtra("datameasure", 1 + this.dataMeasure);
                sendResult(Activity.RESULT_OK, sendto);
                setBusy(false);
            }
        } else if (id == R.id.btnCancel) {
            sendResult(Activity.RESULT_CANCELED, null);
            setBusy(false);
        }
    }

    private void sendResult(int resultCode, Intent data) {
        // The target fragment must be a BaseResultFragment, and the result is delivered with the
        // request code it was registered under.
        Object caller = (BaseResultFragment) getTargetFragment();
        ((BaseResultFragment) caller).onActivityResult2(getTargetRequestCode(), resultCode, data);
    }

    /**
     * Closing the dialog through cancel, such as with the back key, also reports RESULT_CANCELED
     * to the target.
     */
    public final void onCancel(DialogInterface dialogInterface) {
        super.onCancel(dialogInterface);
        sendResult(Activity.RESULT_CANCELED, null);
    }

    public final void afterTextChanged(Editable editable) {
        // For example "12." and ".5" disable OK while "1.5" enables it, so OK never submits a bare
        // or dangling dot.
        if (editable.toString().trim().equals("") || editable.toString().startsWith(".") || editable.toString().endsWith(".")) {
            this.okButton.setEnabled(false);
        } else {
            this.okButton.setEnabled(true);
        }
        if (!this.skipTextChange) {
            this.skipTextChange = true;
        } else {
            // Keep at most 4 integer digits and 1 decimal digit
            final int length = editable.length();
            final StringBuilder sb = new StringBuilder();
            int i = 0;
            int n = 0;
            int n2 = 0;
            int n3 = 0;
            // Only the first dot is kept, and digits are counted separately before and after it.
            // For example "12345.678" becomes "1234.6", "1.2.3" becomes "1.2", and any other
            // character is dropped.
            while (i < length) {
                final char char1 = editable.charAt(i);
                if (Character.isDigit(char1)) {
                    if (n != 0) {
                        ++n2;
                        if (n2 <= 1) {
                            sb.append(char1);
                        }
                    } else {
                        ++n3;
                        if (n3 <= 4) {
                            sb.append(char1);
                        }
                    }
                } else if (char1 == '.' && n == 0) {
                    sb.append(char1);
                    n = 1;
                }
                ++i;
            }
            this.skipTextChange = false;
            this.dataEditText.setText(sb.toString());
            // The cursor is placed back where it was, but never past the end of the filtered text.
            int length2 = Selection.getSelectionEnd(editable);
            if (Selection.getSelectionEnd(editable) > sb.length()) {
                length2 = sb.length();
            }
            this.dataEditText.setSelection(length2);
        }
    }

    public final void beforeTextChanged(CharSequence charSequence, int n, int n2, int n3) {
    }

    public final void onTextChanged(CharSequence charSequence, int n, int n2, int n3) {
    }

    public final boolean onEditorAction(TextView textView, int n, KeyEvent keyEvent) {
        // Action code 6 (IME Done) or key code 66 (Enter) acts like pressing OK, but only while OK
        // is enabled. Returning false leaves the default editor handling in place.
        if ((n == 6 || (keyEvent != null && keyEvent.getKeyCode() == 66)) && this.okButton.isEnabled()) {
            this.okButton.performClick();
        }
        return false;
    }
}
