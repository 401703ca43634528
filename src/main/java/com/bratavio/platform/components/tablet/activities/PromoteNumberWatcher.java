/*
 * Text watcher that rebuilds the numbers list from the whole input on every edit, stripping
 * separators from each entry. The confirm button and the editor action are enabled only when at
 * least two numbers were parsed. With fewer, both listeners are cleared, so the entry cannot be
 * confirmed.
 */
package com.bratavio.platform.components.tablet.activities;

import android.telephony.PhoneNumberUtils;
import android.text.Editable;
import android.text.TextWatcher;

import java.util.ArrayList;

final class PromoteNumberWatcher implements TextWatcher {

  final ScrPromoteApplication application;

  PromoteNumberWatcher(ScrPromoteApplication application) {
    this.application = application;
  }

  @Override
  public final void afterTextChanged(Editable s) {
    // Splits the comma separated input into phone numbers
    application.numbers = new ArrayList();
    String str1 = application.numberInput.getText().toString().trim();
    // off is the start of the entry after the last comma seen. Input without any comma adds
    // nothing, so a single number leaves the list empty.
    int off = 0;
    for (int i = 0; i < str1.length(); i++) {
      // Trace of "123, 456": the comma at index 3 adds "123" and sets off to 4. The space at 4 has
      // no later comma, so the remainder is trimmed and "456" is added.
      if (str1.charAt(i) == ',') {
        if (application.numbers.size() == 0) {
          String str3 = PhoneNumberUtils.stripSeparators(str1.substring(0, i)
              .trim());
          application.numbers.add(str3);
          off = i + 1;
        } else {
          String str3 = PhoneNumberUtils.stripSeparators(str1.substring(off, i)
              .trim());
          application.numbers.add(str3);
          off = i + 1;
        }
      } else {
        // The first non-comma character after the last comma adds the remainder as the final entry
        // and stops the scan.
        if (application.numbers.size() > 0 && str1.indexOf(',', i) < 0) {
          String str2 = PhoneNumberUtils.stripSeparators(str1.substring(off)
              .trim());
          application.numbers.add(str2);
          break;
        }
      }
    }
    // "1,2" gives two entries and enables confirm. "1," gives only "1", because no character
    // follows the comma.
    if (application.numbers.size() > 1) {
      application.confirmButton.setEnabled(true);
      application.confirmButton.setOnClickListener(application);
      application.numberInput.setOnEditorActionListener(application);
    } else {
      application.confirmButton.setEnabled(false);
      application.numberInput.setOnEditorActionListener(null);
      application.confirmButton.setOnClickListener(null);
    }
  }

  @Override
  public final void beforeTextChanged(CharSequence s, int start, int count, int after) {

  }

  @Override
  public final void onTextChanged(CharSequence s, int start, int before, int count) {

  }
}
