package com.bratavio.platform.netmonitor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;

import com.bratavio.platform.R;
import com.bratavio.platform.components.phone.activities.ScrSettingsHome;
import com.bratavio.platform.components.phone.activities.dialogs.NetworkSettingsFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

/**
 * The phone data monitor settings (opened from the settings home and the network summary): a
 * network's monitoring is switched and its maximum data typed in GB is kept in MB.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class NetworkSettingsPageTest {

    @Test
    public void monitorAndMaximumDataAreKept() {
        Intent intent = new Intent().putExtra("fragmentclass", NetworkSettingsFragment.class.getName());
        Activity screen = Robolectric.buildActivity(ScrSettingsHome.class, intent).setup().get();
        ShadowLooper.idleMainLooper();
        boolean before = new NetworkSettingsStore().isMonitorEnabled("NETWORK_MOBILE");
        screen.findViewById(R.id.cbMonitorMobile).performClick();
        assertEquals(!before, new NetworkSettingsStore().isMonitorEnabled("NETWORK_MOBILE"));
        if (before) {
            screen.findViewById(R.id.cbMonitorMobile).performClick();
        }
        assertTrue(screen.findViewById(R.id.tvLimitMobile).isEnabled());

        screen.findViewById(R.id.tvLimitMobile).performClick();
        ShadowLooper.idleMainLooper();
        View dialog = findDialogView(screen, R.id.etDataValue);
        assertNotNull(dialog);
        ((EditText) dialog.findViewById(R.id.etDataValue)).setText("2");
        ((Spinner) dialog.findViewById(R.id.spDataMeasure)).setSelection(2);
        ShadowLooper.idleMainLooper();
        dialog.findViewById(R.id.btnOk).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("2048", new NetworkSettingsStore().getBillDateText("NETWORK_MOBILE"));
    }

    private static View findDialogView(Activity activity, int id) {
        for (android.app.Fragment f : activity.getFragmentManager().getFragments()) {
            View v = search(f, id);
            if (v != null) {
                return v;
            }
        }
        return null;
    }

    private static View search(android.app.Fragment f, int id) {
        if (f instanceof android.app.DialogFragment && ((android.app.DialogFragment) f).getDialog() != null
                && ((android.app.DialogFragment) f).getDialog().findViewById(id) != null) {
            return ((android.app.DialogFragment) f).getDialog().getWindow().getDecorView();
        }
        for (android.app.Fragment child : f.getChildFragmentManager().getFragments()) {
            View v = search(child, id);
            if (v != null) {
                return v;
            }
        }
        return null;
    }
}
