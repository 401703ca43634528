/*
 * Opens the system uninstall screen for the package in the adapter row at position, reading the
 * package name at click time. It starts through the owning fragment with request code 1, and
 * FLAG_ACTIVITY_NO_HISTORY keeps that screen off the back stack.
 */
package com.bratavio.platform.components.tablet.activities.fragments;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.bratavio.platform.performance.AppMemoryUsage;

final class UninstallClickListener implements View.OnClickListener{
	final ReportsAdapter adapter;
	final int position;
	UninstallClickListener(ReportsAdapter adapter,int pos) {
		this.adapter = adapter;
		position = pos;
	}

	@Override
	public final void onClick(View v) {
		String pkgName = ((AppMemoryUsage)adapter.getItem(position)).packageName;
		Intent intent = new Intent(Intent.ACTION_DELETE);
		Uri uri = Uri.fromParts("package", pkgName, null);
		intent.setData(uri);
		intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);		
		adapter.fragment.startActivityForResult(intent, 1);		
	}
}
