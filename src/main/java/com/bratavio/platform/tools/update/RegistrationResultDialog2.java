/*
 * Shows a registration result, with a title, header and body passed in by the caller and a single
 * OK button. OK and Back both set result -1 (RESULT_OK) on the owner activity and finish it. When
 * the activity given to the constructor is one of the two renewal screens, OK also starts Tabsec
 * with the forwarded-result flag. The layout is inflated in onCreate, so the texts are only
 * applied to views there.
 */
package com.bratavio.platform.tools.update;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.bratavio.platform.R;
import com.bratavio.platform.components.tablet.activities.ScrRenewalUsingInternet;
import com.bratavio.platform.components.tablet.activities.ScrRenewalUsingSms;
import com.bratavio.platform.components.tablet.activities.Tabsec;

public final class RegistrationResultDialog2 extends BaseTabDialog implements View.OnClickListener {
    /**
     * Kept for the instanceof checks in onClick, which choose where OK leads; the result and
     * finish calls go through getOwnerActivity() instead.
     */
    Activity activity;
    private String bodyText;
    private TextView bodyView;
    private String headerText;
    private TextView headerView;
    private Button okButton;
    private String title;

    public RegistrationResultDialog2(Activity activity, String title, String headerText, String bodyText) {
        super(activity);
        this.activity = activity;
        this.title = title;
        this.headerText = headerText;
        this.bodyText = bodyText;
    }

    @Override
    protected final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tablet_dlg_registration_result);
        setTitle(this.title);
        this.headerView = (TextView) findViewById(R.id.tv_msg_header);
        this.headerView.setText(this.headerText);
        this.bodyView = (TextView) findViewById(R.id.tv_msg_body);
        this.bodyView.setText(this.bodyText);
        this.okButton = (Button) findViewById(R.id.btn_ok);
        this.okButton.setOnClickListener(this);
    }

    @Override
    public final void onClick(View v) {
        if (v.getId() == R.id.btn_ok) {
            // The Internet and SMS renewal screens take the same steps: forward the result to
            // Tabsec, set RESULT_OK, finish, then launch Tabsec.
            if (this.activity instanceof ScrRenewalUsingInternet) {
                Intent intent = new Intent(getOwnerActivity(), Tabsec.class);
                // FLAG_ACTIVITY_FORWARD_RESULT hands the finishing activity's result target on to
                // Tabsec.
                intent.addFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT);
                getOwnerActivity().setResult(-1);
                // finish() comes before startActivity; it only schedules the close, so the owner
                // activity can still launch Tabsec.
                getOwnerActivity().finish();
                getOwnerActivity().startActivity(intent);
            } else if (this.activity instanceof ScrRenewalUsingSms) {
                Intent intent = new Intent(getOwnerActivity(), Tabsec.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT);
                getOwnerActivity().setResult(-1);
                getOwnerActivity().finish();
                getOwnerActivity().startActivity(intent);
            } else {
                // Any other activity is just finished with RESULT_OK, without opening Tabsec.
                getOwnerActivity().setResult(-1);
                getOwnerActivity().finish();
            }
        }
    }

    /**
     * Back skips the renewal routing of onClick: it finishes the owner with RESULT_OK for every
     * activity and never starts Tabsec.
     */
    @Override
    public final void onBackPressed() {
        getOwnerActivity().setResult(-1);
        getOwnerActivity().finish();
    }
}
