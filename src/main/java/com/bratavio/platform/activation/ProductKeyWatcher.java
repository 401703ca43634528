/*
 * Formats a product-key field as the user types. The constructor adds a length cap and an
 * upper-case filter. afterTextChanged rebuilds the text from its letters and digits only, turning
 * O and o into 0 and putting the separator after each group of partLength characters. It then cuts
 * the text to maxLength and puts the cursor back at the matching spot. beforeTextChanged sets
 * deleting to true for edits that insert text and false for pure removals, and afterTextChanged
 * reads it to decide on a trailing separator.
 */
package com.bratavio.platform.activation;

import android.text.Editable;
import android.text.InputFilter;
import android.text.Selection;
import android.text.TextWatcher;
import android.widget.EditText;

import com.bratavio.platform.R;
import com.bratavio.platform.app.BrataVioApp;

/**
 * Key activation field input filter
 */
public final class ProductKeyWatcher implements TextWatcher {

    /**
     * Field initializers run before this body, so maxLength is already set here; the two new
     * filters go after any the field already had.
     */
    public ProductKeyWatcher(EditText editText) {
        if (editText != null) {
            InputFilter[] filters = editText.getFilters();
            int numFilters = filters.length;
            InputFilter[] newFilters = new InputFilter[numFilters + 2];
            System.arraycopy(filters, 0, newFilters, 0, numFilters);

            newFilters[numFilters] = new InputFilter.LengthFilter(maxLength);
            newFilters[numFilters+1] = new InputFilter.AllCaps();

            editText.setFilters(newFilters);
        }
    }

    public final String separator = BrataVioApp.getInstance().getContext().getString(R.string.product_key_separator);
    public final int keyLength = Integer.parseInt(BrataVioApp.getInstance().getContext().getString(R.string.product_key_length));
    public final int parts = Integer.parseInt(BrataVioApp.getInstance().getContext().getString(R.string.product_key_parts));
    /**
     * For example, a 16-character key in 4 parts with a one-character separator gives maxLength 19
     * and partLength 4, as in ABCD-EFGH-IJKL-MNOP; parts must not exceed keyLength, or partLength
     * is 0 and the % below throws.
     */
    public final int maxLength = keyLength + (parts-1) * separator.length();
    public final int partLength = keyLength/parts;

    private boolean updating;
    private boolean deleting;

    /**
     * Moves forward only while behind the original cursor, so cursorPos ends at the output
     * position matching where the cursor was in the old text.
     */
    private void advanceCursor(int initialcursor) {
        if (cursorPos < initialcursor) {
            cursorPos++;
        }
    }

    private int cursorPos;

    @Override
    public synchronized void afterTextChanged(Editable s) {
        if(!updating) {
            updating = true;

            int initialcursor = Selection.getSelectionStart(s);
            String initialtext = s.toString();

            cursorPos = 0;

            StringBuilder out = new StringBuilder(maxLength + separator.length());
            int count = 0;
            boolean addseparator = false;
            final String OZERO1 = "O";
            final String OZERO2 = "o";
            for (int i = 0, length = initialtext.length(); i < length; i++) {
                char c = initialtext.charAt(i);
                if (Character.isDigit(c) || Character.isLetter(c)) {
                    // A separator is written only once a further character arrives, so inside the
                    // loop a finished group never ends the text with a separator.
                    if (addseparator) {
                        out.append(separator);
                        addseparator = false;
                        //basically on transition (as last character goes in), prior it don't advance cursor
                        if (out.length() == initialtext.length()) {
                            initialcursor++;
                        }

                        advanceCursor(initialcursor);
                    }

                    c = (OZERO1.equals("" + c) || OZERO2.equals("" + c)) ? '0' : c; //convert letter O to zero
                    out.append(Character.toUpperCase(c));
                    if (++count % partLength == 0) {
                        addseparator = true;
                    }
                    advanceCursor(initialcursor);
                }
            }

            // After an insertion that completes the last group, a trailing separator is added so
            // the next character starts a new group; pure removals skip this, so a deleted
            // separator is not put back.
            if (deleting && count % partLength == 0) {
                if (out.length() == cursorPos) { //basically on transition (as first character goes out), advance, adding separator
                    initialcursor++;
                }
                
                out.append(separator);
                advanceCursor(initialcursor);
            }

            cursorPos = cursorPos < maxLength ? cursorPos : maxLength;

            int outLength = out.length();
            // Cutting to maxLength drops that trailing separator once the last group is full.
            out = new StringBuilder(out.substring(0, outLength < maxLength ? outLength : maxLength));

            // Rewriting the Editable fires this watcher again; updating is still true, so the
            // nested call returns at once.
            s.clear();
            s.append(out.toString());
            Selection.setSelection(s, cursorPos);
            updating = false;
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        if (!updating) {
            deleting = true;

            if (after == 0) {
                deleting = false;

                String deleteKey = s.subSequence(start, start + count).toString();
                deleteKey.equals(separator);
            }
        }
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }
}
