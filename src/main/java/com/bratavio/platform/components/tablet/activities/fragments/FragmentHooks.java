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
}
