/*
 * A dialog screen that asks whether to trust the current SIM. On OK it adds the SIM in slot 0
 * through AntiTheftInstaller. Then, unless airplane mode is on, it records the current IMSI as the
 * previous SIM 1 identifier. When the platform reports ready, it also records the secondary IMSI
 * as the previous SIM 2 identifier. Finally it shows the installer's result string as a toast and
 * goes back. Cancel only goes back. When this fragment is destroyed it finishes its host activity
 * too.
 */
package com.bratavio.platform.components.phone.activities.dialogs;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.bratavio.mobsec.antitheft.AntitheftSettings;
import com.bratavio.mobsec.core.Logger;
import com.bratavio.platform.R;
import com.bratavio.platform.antitheft.AntiTheftInstaller;
import com.bratavio.platform.app.BrataVioApp;
import com.bratavio.platform.components.receivers.AirplaneModeDetector;
import com.bratavio.platform.telephony.DeviceInfo;
import com.bratavio.platform.ui.UiHelpers;
import com.bratavio.platform.utils.DeviceUtils;
import com.bratavio.platform.utils.StringUtils;

public class TrustNewSimDialog extends BaseResultFragment implements View.OnClickListener {
    private View rootView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.rootView = inflater.inflate(R.layout.phone_frg_trust_new_sim_dialog, container, false);
        ((Button) this.rootView.findViewById(R.id.btnOk)).setOnClickListener(this);
        ((Button) this.rootView.findViewById(R.id.btnCancel)).setOnClickListener(this);
        return this.rootView;
    }

    @Override
    public final String getScreenName() {
        return "TrustNewSimDialog";
    }

    @Override
    public void onClick(View aView) {
        boolean isAirplaneModeEnabled;
        String currTrustedIMSI;
        int id = aView.getId();
        if (id == R.id.btnOk) {
            // The SIM in slot 1 goes on the trusted list before the checks below, so OK shows the
            // same toast whether or not any identifier gets saved.
            String result = new AntiTheftInstaller(getActivity()).addTrustedSim(0);
            Context context = BrataVioApp.getInstance().getContext();
            if (AirplaneModeDetector.isAirplaneModeOn(context)) {
                isAirplaneModeEnabled = true;
            } else {
                isAirplaneModeEnabled = false;
            }
            // With airplane mode on, neither stored identifier is updated, even though the SIM was
            // already added above.
            if (!isAirplaneModeEnabled) {
                String str = DeviceInfo.getInstance().getImsi();
                if (StringUtils.isEmpty(str)) {
                    // An empty IMSI is stored as "-1", so the SIM 1 setting never receives an
                    // empty string.
                    currTrustedIMSI = "-1";
                } else {
                    currTrustedIMSI = str;
                }
                Logger.log("AT", 1, "Setting previous sim1identifier : " + currTrustedIMSI);
                AntitheftSettings.getInstance().setPreviousSim1Identifier(currTrustedIMSI);
                // The secondary IMSI is read only when DeviceUtils.isPlatformReady returns true.
                // Otherwise the SIM 2 setting keeps its earlier value.
                if (DeviceUtils.isPlatformReady()) {
                    String imsiSecondary = DeviceInfo.getInstance().getImsiSecondary();
                    // the check's result is unused; the secondary identifier is stored as read
                    StringUtils.isEmpty(imsiSecondary);
                    Logger.log("AT", 1, "Setting previous sim2identifier : " + imsiSecondary);
                    AntitheftSettings.getInstance().setPreviousSim2Identifier(imsiSecondary);
                }
            }
            UiHelpers.showCustomToast(result);
            goBack();
        } else if (id == R.id.btnCancel) {
            goBack();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Finishing the host here means that whenever this fragment is destroyed, its activity
        // closes as well.
        getActivity().finish();
    }
}
