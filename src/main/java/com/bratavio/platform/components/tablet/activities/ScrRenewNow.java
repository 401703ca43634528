/*
 * Offers two renewal routes, buying a renewal or entering a key over the internet, and starts the
 * chosen screen for a result with the registrationFlow value this screen received. A RESULT_OK
 * from that screen is passed to the caller and closes this one, so a success travels back up to
 * ScrRegistrationType.
 */
package com.bratavio.platform.components.tablet.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import com.bratavio.platform.R;

public class ScrRenewNow extends TabletActivity implements View.OnClickListener {
    private RelativeLayout buyRenewalLayout;
    private RelativeLayout renewalKeyLayout;
    int registrationFlow;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tablet_renewal_options);
        // getExtras() is null when the intent has no extras, so callers must send extras; a
        // missing registrationFlow key yields 0.
        this.registrationFlow = getIntent().getExtras().getInt("registrationFlow");
        this.buyRenewalLayout = (RelativeLayout) findViewById(R.id.rlBuyRenewal);
        this.renewalKeyLayout = (RelativeLayout) findViewById(R.id.rlRenewalKey);
        this.buyRenewalLayout.setOnClickListener(this);
        this.renewalKeyLayout.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.rlBuyRenewal) {
            launch(ScrRenewalPurchaseInformation.class);
        } else if (id == R.id.rlRenewalKey) {
            launch(ScrRenewalUsingInternet.class);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (resultCode) {
            case -1:
                // -1 is RESULT_OK; other results leave this screen open so the user can pick
                // again.
                setResult(-1);
                finish();
                return;
            default:
                return;
        }
    }

    private void launch(Class<?> klass) {
        // Refuses to start another copy of this same activity; both current targets differ from
        // it, so they always launch.
        if (getClass() != klass) {
            Intent intent = new Intent(getApplicationContext(), klass);
            intent.putExtra("registrationFlow", this.registrationFlow);
            startActivityForResult(intent, 0);
        }
    }
}
