/*
 * Keeps the fragment's add button enabled only while the field's text, lowercased, passes
 * UrlUtils.isValidUrl. It also creates the fragment's BrowsingProtection if none exists yet. Any
 * exception leaves the button as it was.
 */
package com.bratavio.platform.components.phone.activities.dialogs;

import android.text.Editable;
import android.text.TextWatcher;

import com.bratavio.platform.browser.BrowsingProtection;
import com.bratavio.platform.utils.UrlUtils;

import java.net.MalformedURLException;
import java.net.URISyntaxException;

final class BlockedUrlsTextWatcher implements TextWatcher
{
	final BlockedUrlsFragment fragment;
	BlockedUrlsTextWatcher(BlockedUrlsFragment fragment) {
		this.fragment = fragment;
	}
	
	/*
	 * Ensure that valid URL is present in url box. If yes then enable addButton.
	 */
	@Override
	public final void onTextChanged(CharSequence s, int start, int before, int count) {
		String url = s.toString();
		try {
			// Creates the instance the fragment's later add and remove calls use, in case the
			// watcher runs first.
			if (this.fragment.browsingProtection == null) {
				this.fragment.browsingProtection = new BrowsingProtection();
			}
			if (UrlUtils.isValidUrl(url.toLowerCase())) {
				// The button is null until the fragment's onCreateView has run.
				if (this.fragment.addButton != null) {
					this.fragment.addButton.setEnabled(true);
				}
			}
			else if (this.fragment.addButton != null) {
				this.fragment.addButton.setEnabled(false);
			}
		}
		catch (MalformedURLException e) {
		}
		catch (URISyntaxException e) {
		}
		catch (Exception e) {
		}
	}

	// Unused TextWatcher callbacks.
	@Override
	public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}
	@Override
	public final void afterTextChanged(Editable s) {
	}
	
}
