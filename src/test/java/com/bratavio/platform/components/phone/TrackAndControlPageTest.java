package com.bratavio.platform.components.phone;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.TextView;

import com.bratavio.platform.R;
import com.bratavio.platform.antitheft.AntiTheftController;
import com.bratavio.platform.components.phone.activities.ScrSettingsHome;
import com.bratavio.platform.components.phone.activities.dialogs.AntiTheftSettingsFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

/**
 * Anti-theft settings' track-and-control row opens the page whose switch keeps location tracking.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class TrackAndControlPageTest {

    @Test
    public void locationTrackingSwitchIsKept() {
        Intent intent = new Intent().putExtra("fragmentclass", AntiTheftSettingsFragment.class.getName());
        Activity screen = Robolectric.buildActivity(ScrSettingsHome.class, intent).setup().get();
        ShadowLooper.idleMainLooper();
        screen.findViewById(R.id.llTrackNControlDevice).performClick();
        ShadowLooper.idleMainLooper();

        boolean before = new AntiTheftController().isLocationTracking();
        CheckBox box = (CheckBox) screen.findViewById(R.id.cbLocationTracking);
        assertEquals(before, box.isChecked());
        box.performClick();
        assertEquals(!before, new AntiTheftController().isLocationTracking());
        assertEquals(!before, box.isChecked());
        assertEquals(screen.getString(before ? R.string.phone_lbl_at_location_tracking_off
                : R.string.phone_lbl_at_location_tracking_on),
                ((TextView) screen.findViewById(R.id.tvLocationTracking)).getText().toString());
    }
}
