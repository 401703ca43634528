/*
 * Picks a dialog title and message from string resources by the application's productId. Product
 * 109 gets the free-trial texts, and any other value gets the registration texts. The
 * package-visible constructor ignores its byte argument and delegates to the private one.
 */
package com.bratavio.platform.components.tablet.activities;

import com.bratavio.platform.R;

final class RateDialogTexts {

  final ScrRateApplication application;

  final String message;

  final String title;

  RateDialogTexts(ScrRateApplication application, byte unused) {
    this(application);
  }

  private RateDialogTexts(ScrRateApplication application) {
    this.application = application;
    switch (application.productId) {
      case 109:
        title = application.getString(R.string.title_dlg_free_trial_extended);
        message = application.getString(R.string.msg_dlg_free_trial_result_head);
                
          break;

        default:
        title = application.getString(R.string.title_dlg_extended);
            message = application.getString(R.string.msg_dlg_registration_result_head);
          break;
    }
  }

}
