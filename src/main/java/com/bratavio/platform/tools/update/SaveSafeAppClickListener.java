/*
 * Save button handler for SafeAppListDialog. With no app selected it shows a short centered toast
 * and leaves the dialog open. Otherwise it passes the details layout id and the selected apps to
 * the host TabletActivity and dismisses the dialog.
 */
package com.bratavio.platform.tools.update;

import android.view.View;
import android.widget.Toast;

import com.bratavio.platform.R;
import com.bratavio.platform.components.tablet.activities.TabletActivity;
import com.bratavio.platform.ui.UiHelpers;

final class SaveSafeAppClickListener implements View.OnClickListener {

    final SafeAppListDialog owner;

    SaveSafeAppClickListener(SafeAppListDialog owner) {

        this.owner = owner;
    }

    @Override
    public void onClick(View v) {

        // getSelectedApps builds a new list on each call, so the selection is computed once for
        // this test and again for the save.
        if (owner.getSelectedApps().size() == 0) {

            UiHelpers.showCenteredToast(owner.getString(R.string.msg_at_least_one_app), Toast.LENGTH_SHORT);

        } else {

            ((TabletActivity) owner.getActivity()).saveSafeApps(owner.detailsLayoutId, owner.getSelectedApps());

            owner.getDialog().dismiss();

        }

    }

}
