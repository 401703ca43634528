/*
 * Lists the support phone numbers from resources as call buttons and adds an entry for finding a
 * dealer. Each button holds its number as its tag, and a click hands that tag to
 * CallBlocker.callNumber. Buttons are disabled rather than hidden when DeviceState is not ready at
 * creation. The dealer entry opens ScrLocateDealer unless the network result code is non-zero, in
 * which case a toast shows the network error.
 */
package com.bratavio.platform.components.tablet.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bratavio.mobsec.DeviceState;
import com.bratavio.platform.R;
import com.bratavio.platform.calls.CallBlocker;
import com.bratavio.platform.network.ResultCodes;
import com.bratavio.platform.ui.UiHelpers;

public class ScrRenewalPurchaseInformation extends TabletActivity implements View.OnClickListener {
    private RelativeLayout locateDealerLayout;
    private String[] supportNumbers;
    private View phoneButtonView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tablet_buy_renewal);
        // The string is the LayoutInflater service name.
        LayoutInflater inflater = (LayoutInflater) getSystemService("layout_inflater");
        this.supportNumbers = getResources().getStringArray(R.array.tablet_support_contact_numbers);
        ViewGroup buttonContainer = (ViewGroup) findViewById(R.id.call_button);
        int count = this.supportNumbers.length;
        // One call button per support number; disabled where calls are not possible
        for (int i = 0; i < count; i++) {
            // Inflated with a null parent, so the root's layout attributes are ignored and addView
            // gives it the container's default layout params.
            this.phoneButtonView = inflater.inflate(R.layout.tablet_phone_button, null);
            RelativeLayout button = (RelativeLayout) this.phoneButtonView.findViewById(R.id.phone_button);
            TextView mTextView = (TextView) this.phoneButtonView.findViewById(R.id.phone_button_text);
            String phNumber = this.supportNumbers[i];
            mTextView.setText(phNumber);
            // Every button has the same id, so onClick uses the tag to know which number to dial.
            button.setTag(phNumber);
            // Readiness is checked once per button when the screen is built and not checked again.
            if (DeviceState.getInstance().isReady()) {
                button.setOnClickListener(this);
            } else {
                button.setEnabled(false);
            }
            buttonContainer.addView(this.phoneButtonView);
        }
        this.locateDealerLayout = (RelativeLayout) findViewById(R.id.locate_dealer);
        this.locateDealerLayout.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.locate_dealer) {
            int errorCode = ResultCodes.getResultCode();
            if (errorCode != 0) {
                UiHelpers.showCenteredToast(UiHelpers.getNetworkErrorMessage(errorCode), Toast.LENGTH_LONG);
            } else if (getClass() != (Class<?>) ScrLocateDealer.class) {
                startActivity(new Intent(getApplicationContext(), ScrLocateDealer.class));
            }
        } else if (id == R.id.phone_button) {
            Object tag = v.getTag();
            // Only a String tag is dialled; a view with this id and no tag is ignored.
            if (tag instanceof String) {
                CallBlocker.callNumber((String) tag);
            }
        }
    }
}
