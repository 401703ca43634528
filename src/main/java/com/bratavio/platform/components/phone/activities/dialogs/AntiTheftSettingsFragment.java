/*
 * Drives the anti-theft settings screen. onCreateView inflates the layout, sets the title and
 * sends clicks from five rows to onClick. Four of those rows open another fragment through
 * showFragment. The airplane-mode row flips the shared AntitheftSettings flag in place.
 * refreshAirplaneLockState copies that flag into a checkbox and a subtitle, and runs in onStart
 * and after each toggle, so it relies on rootView having been inflated first.
 */
package com.bratavio.platform.components.phone.activities.dialogs;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.bratavio.mobsec.antitheft.AntitheftSettings;
import com.bratavio.platform.R;
import com.bratavio.platform.app.BrataVioApp;
import com.bratavio.platform.components.receivers.AirplaneModeDetector;

public class AntiTheftSettingsFragment extends BaseResultFragment implements View.OnClickListener
{
    private View rootView;

    @Override
    public void
            onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
    }

    /* (non-Javadoc)
     * @see com.bratavio.platform.components.phone.activities.dialogs.BaseResultFragment#onCreateView(android.view.LayoutInflater, android.view.ViewGroup,
     * android.os.Bundle) */
    public View
            onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        super.onCreateView(inflater, container, savedInstanceState);
        setTitle(getString(R.string.phone_title_settings_antitheft));
        // attachToRoot is false because the framework adds the returned view to container itself;
        // rootView is kept so later lookups by id can find the checkbox and subtitle.
        rootView = inflater.inflate(R.layout.phone_frg_at_settings, container, false);
        rootView.findViewById(R.id.llSimSettings).setOnClickListener(this);
        rootView.findViewById(R.id.rlLockOnAirplaneMode).setOnClickListener(this);
        rootView.findViewById(R.id.llTrackNControlDevice).setOnClickListener(this);
        rootView.findViewById(R.id.llLockDevice).setOnClickListener(this);
        rootView.findViewById(R.id.llUpdateAlternateContacts).setOnClickListener(this);
        return rootView;
    }

    @Override
    public final String getScreenName()
    {
        return getString(R.string.phone_ga_at_settings);
    }

    @Override
    public void
            onStart()
    {
        // The refresh after this call re-reads the flag on every start, so returning from another
        // screen shows its current value.
        super.onStart();

        // Set initial properties for UI controls on this screen.
        refreshAirplaneLockState();
    }

    /* Helper method: Update Airplane Mode Lock check box and subtitle based on current state. */
    private void
            refreshAirplaneLockState()
    {
        // Update Airplane Mode Lock check box based on current state.
        AntitheftSettings settings = AntitheftSettings.getInstance();
        // The singleton is fetched on each refresh rather than cached, so the checkbox always
        // reflects the value written by the latest toggle in onClick.
        CheckBox airplaneModeCheckBox = (CheckBox) rootView.findViewById(R.id.cbLockOnAirplaneMod);
        // One read drives both the checkbox and the subtitle below, so the two can never show
        // different states.
        boolean airplaneBlock = settings.isAirplaneBlock();
        airplaneModeCheckBox.setChecked(airplaneBlock);

        // Change subtitle text to something that is appropriate for current setting.
        TextView airplaneLockTextView = (TextView) rootView.findViewById(R.id.tvAirplaneLock);
        // true selects the "enabled" subtitle and false the "disabled" one, for example after a
        // toggle from false to true the enabled text appears.
        if (airplaneBlock)
        {
            airplaneLockTextView
                    .setText(R.string.phone_lbl_settings_at_airplane_lock_subtitle_enabled);
        } else
        {
            airplaneLockTextView
                    .setText(R.string.phone_lbl_settings_at_airplane_lock_subtitle_disabled);
        }
    }

    @Override
    public void
            onClick(View v)
    {
        // Dispatches on the clicked view's id; an id not listed here falls through every branch
        // and does nothing.
        int id = v.getId();
        if (id == R.id.llSimSettings)
        {
            // This target is built by class name through Fragment.instantiate, which needs a
            // public no-argument constructor, while the other targets are constructed directly.
            showFragment(Fragment.instantiate(getActivity(), TrustedSimListFragment.class.getName()));
        } else if (id == R.id.rlLockOnAirplaneMode)
        {
            // Toggles the setting.
            AntitheftSettings settings = AntitheftSettings.getInstance();
            // Negates the stored value, so false becomes true and true becomes false; the
            // notification below happens only when airplane mode is already on.
            settings.setAirplaneBlock(!settings.isAirplaneBlock());

            // When airplane mode is already on, notify the controller of the new setting.
            if (AirplaneModeDetector.isAirplaneModeOn(getActivity()))
                BrataVioApp.getInstance().getEventNotifier(1)
                        .notifyListeners(21, null);

            // Runs after the toggle so the checkbox and subtitle show the value just written
            // rather than the old one.
            refreshAirplaneLockState();
        } else if (id == R.id.llTrackNControlDevice)
        {
            showFragment(new TrackAndControlFragment());
        } else if (id == R.id.llLockDevice)
        {
            showFragment(new LockDeviceSettingsFragment());
        } else if (id == R.id.llUpdateAlternateContacts)
        {
            showFragment(new AlternateContactsFragment());
        }
    }
}
