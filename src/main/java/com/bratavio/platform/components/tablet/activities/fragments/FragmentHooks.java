package com.bratavio.platform.components.tablet.activities.fragments;

import android.support.v4.app.Fragment;

import java.util.ArrayList;

/**
 * Base fragment for optional hooks. Most methods throw UnsupportedOperationException unless a
 * subclass overrides them. isProtectionEnabled and notifyChanged do nothing by default. Callers
 * should invoke only the hooks their subclass implements.
 */
public class FragmentHooks extends Fragment {
	public void hide() {
		throw new UnsupportedOperationException(
				"Please implement the method before use");
	}

	public void showMessage(String message) {
		throw new UnsupportedOperationException(
				"Please implement the method before use");
	}

	public void dismiss() {
		throw new UnsupportedOperationException(
				"Please implement the method before use");
	}

	public void isProtectionEnabled() {

	}

	public void setProtection(boolean on, int mode) {
		throw new UnsupportedOperationException(
				"Please implement the method before use");
	}

	public void getActiveThreats() {
		throw new UnsupportedOperationException(
				"Please implement the method before use");
	}

	public void collapse() {
		throw new UnsupportedOperationException(
				"Please implement the method before use");
	}

	public void select() {
		throw new UnsupportedOperationException(
				"Please implement the method before use");
	}

	public void notifyChanged() {
	}

	public void getSortedThreats() {
		throw new UnsupportedOperationException(
				"Please implement the method before use");
	}

	public void listFilePaths() {
		throw new UnsupportedOperationException(
				"Please implement the method before use");
	}

	public void listMediaPaths() {
		throw new UnsupportedOperationException(
				"Please implement the method before use");
	}

	public void saveThreats(ArrayList threats) {
		throw new UnsupportedOperationException(
				"Please implement the method before use");
	}

	/** The apps the user picked in an app selection dialog. */
	public void onAppsSelected(ArrayList apps) {
		throw new UnsupportedOperationException(
				"Please implement the method before use");
	}

	/** The user closed an app selection dialog without picking. */
	public void onSelectionCancelled() {
		throw new UnsupportedOperationException(
				"Please implement the method before use");
	}

	/** The data the fragment shows changed elsewhere; reload it. */
	public void onDataChanged() {
		throw new UnsupportedOperationException(
				"Please implement the method before use");
	}

	/** The action a details dialog offers for the selected entry was chosen. */
	public void onContactAction() {
		throw new UnsupportedOperationException(
				"Please implement the method before use");
	}

	/** Deleting the selected entries was confirmed. */
	public void onDeleteSelected() {
		throw new UnsupportedOperationException(
				"Please implement the method before use");
	}

	/** Sharing the entry shown in a details dialog was chosen. */
	public void onShareSingle() {
		throw new UnsupportedOperationException(
				"Please implement the method before use");
	}

	/** Refresh what the fragment shows; nothing to do here. */
	public void onRefresh() {
	}
}
