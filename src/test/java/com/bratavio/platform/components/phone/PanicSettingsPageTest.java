package com.bratavio.platform.components.phone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.support.v4.app.FragmentActivity;

import com.bratavio.platform.R;
import com.bratavio.platform.components.phone.activities.ScrSettingsHome;
import com.bratavio.platform.components.phone.activities.dialogs.PanicSettingsFragment;
import com.bratavio.platform.components.phone.activities.dialogs.fragments.SocialNetworkingSelectionFragment;
import com.bratavio.platform.components.phone.activities.dialogs.fragments.SosConfirmDialog;
import com.bratavio.platform.personalsecurity.PersonalSecurityService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

/**
 * Personal security's panic settings list (rows driven by ItemClickListener): the SOS SMS row and
 * the social-networking toggle are kept by the service, which keeps personal security on while one
 * of them is on; the message row opens the emergency message dialog, whose save keeps the message;
 * the social-networking row opens the Facebook/Twitter choice.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class PanicSettingsPageTest {

    @Test
    public void rowsKeepPanicSettingsAndOpenTheirDialogs() {
        // Started the way the feature manager starts personal security once licensed.
        PersonalSecurityService service = PersonalSecurityService.getInstance();
        service.start();
        Intent intent = new Intent().putExtra("fragmentclass", PanicSettingsFragment.class.getName());
        FragmentActivity screen = (FragmentActivity) Robolectric.buildActivity(ScrSettingsHome.class, intent).setup().get();
        ShadowLooper.idleMainLooper();
        ListView list = (ListView) screen.findViewById(R.id.lvSettingsList);
        assertEquals(3, list.getChildCount());

        // SOS SMS row: on, and personal security with it; its check box shows it.
        assertTrue(!service.isSmsEnabled() && !service.isLocationEnabled());
        list.getChildAt(0).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(service.isSmsEnabled() && service.isLocationEnabled());
        assertTrue(((CheckBox) list.getChildAt(0).findViewById(R.id.cbToggle)).isChecked());

        // Social-networking toggle with no network signed in: on, and the sign-in choice opens.
        list.getChildAt(2).findViewById(R.id.viewToggle).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(service.isSirenEnabled());
        assertTrue(find(screen.getSupportFragmentManager().getFragments(), SocialNetworkingSelectionFragment.class) != null);

        // SMS off: personal security stays on for the social networks.
        list.getChildAt(0).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(!service.isSmsEnabled() && service.isLocationEnabled());

        list.getChildAt(1).performClick();
        ShadowLooper.idleMainLooper();
        SosConfirmDialog dialog = find(screen.getSupportFragmentManager().getFragments(), SosConfirmDialog.class);
        assertTrue(dialog != null);
        View dialogView = dialog.getView() != null ? dialog.getView() : dialog.getDialog().getWindow().getDecorView();
        ((EditText) dialogView.findViewById(R.id.etEmergencyMessage)).setText("Help, call me");
        dialogView.findViewById(R.id.btnSave).performClick();
        assertEquals("Help, call me", service.getEmergencyMessage());
    }

    private static <T> T find(java.util.List<Fragment> fragments, Class<T> type) {
        for (Fragment f : fragments) {
            T found = type.isInstance(f) ? type.cast(f) : find(f.getChildFragmentManager().getFragments(), type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
