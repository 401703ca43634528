/*
 * Builds a renewal screen with two image buttons and a list of support phone numbers. onCreate
 * copies the support_contact_numbers resource array into supportNumbers. onCreateView reads that
 * list in subtitle/number pairs and inflates one row per pair. Each row's number is stored as the
 * view tag, and SupportNumberClickListener reads it back to dial. The buy-now button opens a
 * renewal URL built from ServerLinks and LinkInfo, and the dealer button opens a URL from a string
 * resource. Either button shows a toast when no activity can handle the view intent.
 */
package com.bratavio.platform.components.phone.activities.dialogs;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.bratavio.miscapi.LinkInfo;
import com.bratavio.platform.R;
import com.bratavio.platform.app.BrataVioApp;
import com.bratavio.platform.ui.UiHelpers;
import com.bratavio.platform.utils.ServerLinks;

import java.util.ArrayList;

public class BuyNowFragment extends BaseFragment implements OnClickListener {
	ImageView						buyNowButton, locateDealerButton;
	/**
	 * Flat list that alternates subtitle and number. onCreate fills it before onCreateView reads
	 * it.
	 */
	ArrayList<String>				supportNumbers	= new ArrayList<String>();
	TextView						supportTitleView;
	ViewGroup						supportNumbersLayout;

	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A null array leaves the list empty, which onCreateView treats as having no support
		// numbers.
		final String[] supportData = getResources().getStringArray(
				R.array.support_contact_numbers);
		if (supportData != null) {
			for (final String string : supportData) {
				supportNumbers.add(string);
			}
		}
	}

	@Override
	public View onCreateView(
			final LayoutInflater inflater,
			final ViewGroup container,
			final Bundle savedInstanceState) {
		View view;
		super.onCreateView(inflater, container, savedInstanceState);
		view = inflater.inflate(R.layout.phone_frg_act_renewal_home, container,
				false);
		buyNowButton = (ImageButton) view.findViewById(R.id.iv_buy_now);
		locateDealerButton = (ImageButton) view
				.findViewById(R.id.iv_locate_dealer);
		supportTitleView = (TextView) view
				.findViewById(R.id.tv_support_detail_title);
		locateDealerButton.setOnClickListener(this);
		buyNowButton.setOnClickListener(this);
		supportNumbersLayout = ((ViewGroup) view
				.findViewById(R.id.rl_support_numbers));
		String support_detail_title;
		// With no entries, the generic subtitle is shown and the whole numbers container is
		// hidden. Otherwise the call-us heading is used and the rows below fill the container.
		if (supportNumbers.size() == 0) {
			support_detail_title = getString(R.string.phone_lbl_support_sub_title);
			supportTitleView.setText(support_detail_title);
			supportNumbersLayout.setVisibility(View.GONE);
		} else {
			support_detail_title = getString(R.string.phone_msg_act_call_us_subheading);
			supportTitleView.setText(support_detail_title);
		}
		// Entries come in pairs: a subtitle followed by its number.
		for (int index = 0; index < supportNumbers.size(); index++) {
			final String supportTitle = supportNumbers.get(index);
			// The pre-increment moves the loop counter too, so each pass uses two entries. With 4
			// entries the passes start at index 0 and 2. An odd count makes this get run one past
			// the end and throw IndexOutOfBoundsException.
			final String supportNumber = supportNumbers.get(++index);
			View supportNumberView;
			TextView supportSubTitleTextView;
			// The row is inflated without a parent and only attached by addView at the end of the
			// pass.
			supportNumberView = LayoutInflater.from(getActivity()).inflate(
					R.layout.phone_frg_support_numbers, null);
			supportSubTitleTextView = ((TextView) supportNumberView
					.findViewById(R.id.tv_support_sub_title));
			if (supportTitle != null) {
				// An empty subtitle hides both the subtitle and its separator. A null subtitle
				// leaves the row's default text as inflated.
				if (supportTitle.length() == 0) {
					supportSubTitleTextView.setVisibility(View.GONE);
					supportNumberView.findViewById(R.id.subtitle_seperator)
							.setVisibility(View.GONE);
				} else {
					supportSubTitleTextView.setText(supportTitle);
				}
			}
			if (supportNumber != null) {
				final View supportNumberTextView = supportNumberView
						.findViewById(R.id.ll_support_number);
				((TextView) supportNumberTextView
						.findViewById(R.id.tv_support_number))
						.setText(supportNumber);
				// The tag carries the number so the listener can read it from the clicked view
				// without any reference to this row.
				supportNumberTextView.setTag(supportNumber);
				supportNumberTextView
						.setOnClickListener(new SupportNumberClickListener(
								this));
			}
			supportNumbersLayout.addView(supportNumberView);
		}
		return view;
	}

	@Override
	public void onClick(final View v) {
		if (!UiHelpers.checkNetworkAvailable()) {
			final int id = v.getId();
			Intent intent;
			// The renewal address is the string from LinkInfo.GetUrl(11, "RenewSite") with
			// ServerLinks.getRenewPath() appended. A missing browser is reported with a toast
			// instead of crashing.
			if (id == R.id.iv_buy_now) {
				try {
					intent = new Intent(android.content.Intent.ACTION_VIEW);
					final String renewPath = ServerLinks.getRenewPath();
					final LinkInfo objLnk = new LinkInfo(
							ServerLinks.getBaseUrl());
					intent.setData(Uri.parse(objLnk.GetUrl(
							11, "RenewSite")
							+ renewPath));
					startActivity(intent);
				} catch (final ActivityNotFoundException e) {
					UiHelpers.showCenteredToast("Web browser not found.", 1000);
				}
			} else if (id == R.id.iv_locate_dealer) {
				try {
					intent = new Intent(android.content.Intent.ACTION_VIEW);
					// The dealer locator address comes from a string resource, not from
					// ServerLinks.
					String uri = getString(R.string.phone_url_locate_dealer);
					intent.setData(Uri.parse(uri));
					startActivity(intent);
				} catch (final ActivityNotFoundException e) {
					UiHelpers.showCenteredToast("Web browser not found.", 1000);
				}
			}
		}
	}

	@Override
	public final String getScreenName() {
		return "RenewHome";
	}
}
