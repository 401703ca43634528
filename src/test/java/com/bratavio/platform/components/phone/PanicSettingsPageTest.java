package com.bratavio.platform.components.phone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.EditText;
import android.support.v4.app.FragmentActivity;

import com.bratavio.platform.R;
import com.bratavio.platform.components.phone.activities.ScrSettingsHome;
import com.bratavio.platform.components.phone.activities.dialogs.PanicSettingsFragment;
import com.bratavio.platform.components.phone.activities.dialogs.fragments.SosConfirmDialog;
import com.bratavio.platform.personalsecurity.PersonalSecurityService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

/**
 * Personal security's panic settings: the SOS SMS switch is kept by the service, and the message
 * row opens the emergency message dialog, whose save keeps the message.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class PanicSettingsPageTest {

    @Test
    public void sosSmsSwitchIsKeptAndMessageOpensItsDialog() {
        // Started the way the feature manager starts personal security once licensed.
        PersonalSecurityService.getInstance().start();
        Intent intent = new Intent().putExtra("fragmentclass", PanicSettingsFragment.class.getName());
        FragmentActivity screen = (FragmentActivity) Robolectric.buildActivity(ScrSettingsHome.class, intent).setup().get();
        ShadowLooper.idleMainLooper();
        boolean before = PersonalSecurityService.getInstance().isSmsEnabled();
        screen.findViewById(R.id.cbSendPanicMessage).performClick();
        assertEquals(!before, PersonalSecurityService.getInstance().isSmsEnabled());

        screen.findViewById(R.id.tvEmergencyMessage).performClick();
        ShadowLooper.idleMainLooper();
        SosConfirmDialog dialog = findSosDialog(screen.getSupportFragmentManager().getFragments());
        assertTrue(dialog != null);
        View dialogView = dialog.getView() != null ? dialog.getView() : dialog.getDialog().getWindow().getDecorView();
        ((EditText) dialogView.findViewById(R.id.etEmergencyMessage)).setText("Help, call me");
        dialogView.findViewById(R.id.btnSave).performClick();
        assertEquals("Help, call me", PersonalSecurityService.getInstance().getEmergencyMessage());
    }

    private static SosConfirmDialog findSosDialog(java.util.List<Fragment> fragments) {
        for (Fragment f : fragments) {
            SosConfirmDialog found = f instanceof SosConfirmDialog ? (SosConfirmDialog) f
                    : findSosDialog(f.getChildFragmentManager().getFragments());
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
