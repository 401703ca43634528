/*
 * Shows the remote lock page from the layout in its arguments; its one wired button enables
 * EventBundleCodec and starts AtDeviceBlocker.
 */
package com.bratavio.platform.components.tablet.activities.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.bratavio.platform.R;
import com.bratavio.platform.antitheft.AtDeviceBlocker;
import com.bratavio.platform.antitheft.EventBundleCodec;

public class LockRemotelyFragment extends Fragment implements View.OnClickListener {

	private int layoutResId = R.layout.tablet_at_settings_lock_remotely;
	View rootView;
	private int pageIndex = 2;

	/**
	 * Stores page index 2 and the layout id in the arguments; onCreateView reads the layout back,
	 * with layoutResId as fallback.
	 */
	public LockRemotelyFragment() {

		Bundle bundle = new Bundle();
		bundle.putInt("index", this.pageIndex);
		bundle.putInt("layout", this.layoutResId);

		this.setArguments(bundle);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View parentView;
		// Nothing is inflated without a container, and rootView stays null.
		if (container == null) {
			// No container to show the fragment in, so no view is created.
			parentView = null;
		} else {

			parentView = rootView = inflater.inflate(this.getArguments()
					.getInt("layout", this.layoutResId), container, false);

			// onClick does not check which view was clicked, so any id added to this array would
			// run the same start.
			int buttonIds[] = { R.id.btnBlockDeviceDemo,
					 };
			for (int buttonId : buttonIds) {
				((Button) rootView.findViewById(buttonId))
						.setOnClickListener(this);
			}
			
		}
		return parentView;
	}

	@Override
	public void onClick(View view) {
		
			// Every click runs both steps again; nothing records that the blocker was already
			// started.
			EventBundleCodec.setEnabled(true);
			AtDeviceBlocker.getInstance().onStart();

	}

}
