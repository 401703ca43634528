/*
 * Handles the back key for the change-questions dialog. When the back key is released, it turns
 * off the controller's local-store flag and finishes the hosting activity.
 */
package com.bratavio.platform.tools.update;

import android.content.DialogInterface;
import android.view.KeyEvent;

import com.bratavio.platform.antitheft.AntiTheftController;

final class BackKeyListener4 implements DialogInterface.OnKeyListener {
    final AtChangeQuestionsDialog fragment;

    BackKeyListener4(AtChangeQuestionsDialog fragment) {
        this.fragment = fragment;
    }

    @Override
	public final boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getAction() == KeyEvent.ACTION_UP)) {
            AntiTheftController.useLocalStore = false;
            fragment.getActivity().finish();
        }
        // Returns false even after finishing, so the dialog still gets to process the key itself.
        return false;
    }
}
