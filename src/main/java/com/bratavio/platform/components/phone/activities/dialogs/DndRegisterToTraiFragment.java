/*
 * Presents a menu screen with three clickable rows, each opening another fragment through
 * showFragment: full blocking, partial blocking and number reporting. On every resume the screen
 * closes its host activity while the DND service group is disabled. On matching devices it also
 * opens an information dialog once per fragment instance when the view is built.
 */
package com.bratavio.platform.components.phone.activities.dialogs;

import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bratavio.platform.R;
import com.bratavio.platform.app.BrataVioApp;
import com.bratavio.platform.components.phone.activities.dialogs.fragments.DndBlockFragment;
import com.bratavio.platform.components.phone.activities.dialogs.fragments.ResultDialogFragment;
import com.bratavio.platform.telephony.DeviceInfo;
import com.bratavio.platform.utils.DeviceUtils;

public class DndRegisterToTraiFragment extends BaseResultFragment implements View.OnClickListener {
    /**
     * This is an instance flag, so the information dialog appears once per fragment object even
     * when onCreateView runs again, such as on return from the back stack. A newly created
     * fragment shows it again.
     */
    boolean dialogShown = false;

    public DndRegisterToTraiFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The check runs on every resume, so the screen also closes if the service group was
        // disabled while the user was elsewhere. The null check covers a fragment that is no
        // longer attached to an activity.
        if (!BrataVioApp.getInstance().getActivityTracker().isServiceGroupEnabled(R.array.service_group_dnd)) {
            if (getActivity() != null) getActivity().finish();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        setTitle(getString(R.string.phone_lbl_dnd_menu_register_to_trai_title));
        View view = inflater.inflate(R.layout.phone_frg_dnd_register_to_trai, container, false);
        view.findViewById(R.id.llFullyBlock).setOnClickListener(this);
        view.findViewById(R.id.llPartiallyBlock).setOnClickListener(this);
        view.findViewById(R.id.llReportNumber).setOnClickListener(this);

        //Show the SIM preference information once on devices of this manufacturer
        if (DeviceUtils.isDeviceIdentityValid() && Build.MANUFACTURER.equals(DeviceInfo.MICROMAX_MANUFACTURER)) {
            if (!dialogShown) {
                dialogShown = true;
                // The dialog receives only resource ids in its arguments: a title, a message and a
                // single centre button label.
                ResultDialogFragment fragment = new ResultDialogFragment();
                Bundle args = new Bundle();
                args.putInt("titleid", R.string.phone_title_dnd_information);
                args.putInt("errordetails", R.string.phone_msg_dnd_select_sim_preference_information);
                args.putInt("buttoncenterlabelid", R.string.phone_btn_ok);
                fragment.setArguments(args);
                showFragment(fragment);
            }
        }

        return view;
    }

    @Override
    public final String getScreenName() {
        return null;
    }

    @Override
    public void onClick(View v) {
        // Each row opens a new fragment built by class name with no arguments. Clicks from any
        // other view match no case and do nothing.
        switch (v.getId()) {
            case R.id.llFullyBlock:
                showFragment(Fragment.instantiate(getActivity(), DndBlockFragment.class.getName()));
                break;
            case R.id.llPartiallyBlock:
                showFragment(Fragment.instantiate(getActivity(), PartialBlockFragment.class.getName()));
                break;
            case R.id.llReportNumber:
                showFragment(Fragment.instantiate(getActivity(), ReportNumberFragment.class.getName()));
                break;
        }
    }
}
