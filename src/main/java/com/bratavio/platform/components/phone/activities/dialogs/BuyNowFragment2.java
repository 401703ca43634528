/*
 * A fragment screen with two image buttons, each of which opens a web address from a string
 * resource in whatever app handles a view intent. onCreateView inflates the layout and registers
 * the fragment as the click listener for both buttons. onClick then picks the address by the
 * clicked view's id. If no app can take the intent, a centered toast appears and nothing crashes.
 * getScreenName reports a fixed label for this screen.
 */
package com.bratavio.platform.components.phone.activities.dialogs;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import com.bratavio.platform.R;
import com.bratavio.platform.ui.UiHelpers;
import com.bratavio.platform.utils.AppPrefs;

public class BuyNowFragment2 extends BaseFragment implements View.OnClickListener {
    ImageButton buyNowButton;
    ImageButton locateDealerButton;
    AppPrefs utils = new AppPrefs();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View rootView = inflater.inflate(R.layout.phone_frg_act_buy_now_home, container, false);
        this.buyNowButton = (ImageButton) rootView.findViewById(R.id.iv_buy_now);
        // onClick only reacts to views that were registered here, so a button left out of this
        // step would do nothing when tapped.
        this.buyNowButton.setOnClickListener(this);
        this.locateDealerButton = (ImageButton) rootView.findViewById(R.id.iv_locate_dealer);
        this.locateDealerButton.setOnClickListener(this);
        return rootView;
    }

    @Override
    public void onClick(View aView) {
        Intent intent;
        int id = aView.getId();
        // A view id that matches neither button falls through both branches, and the click is
        // ignored.
        if (id == R.id.iv_buy_now) {
            try {
                // The action string is the standard view action, so the system chooses a browser
                // or another handler for the parsed URL.
                intent = new Intent("android.intent.action.VIEW");
                intent.setData(Uri.parse(getString(R.string.phone_url_buy_new_license)));
                startActivity(intent);
            } catch (ActivityNotFoundException e) {
                UiHelpers.showCenteredToast("Web browser not found.", 0);
            }
        } else if (id == R.id.iv_locate_dealer) {
            try {
                intent = new Intent("android.intent.action.VIEW");
                intent.setData(Uri.parse(getString(R.string.phone_url_locate_dealer)));
                // startActivity throws ActivityNotFoundException when no installed app accepts the
                // URL. The catch below turns that into a message for the user.
                startActivity(intent);
            } catch (ActivityNotFoundException e2) {
                UiHelpers.showCenteredToast("Web browser not found.", 0);
            }
        }
    }

    @Override
    public final String getScreenName() {
        return "BuyNowHome";
    }
}
