package com.bratavio.platform.security;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bratavio.platform.R;
import com.bratavio.platform.components.phone.activities.ScrSecurityAdviser;
import com.bratavio.platform.components.phone.activities.dialogs.SecurityAdviserFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

/**
 * The security adviser, opened as the dashboard opens it (ScrSecurityAdviser with
 * SecurityAdviserFragment): the screen comes up and lists each checked setting with its state.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class SecurityAdviserScreenTest {

    @Test
    public void adviserOpensAndShowsItsItems() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ScrSecurityAdviser.class)
                .putExtra("fragmentclass", SecurityAdviserFragment.class.getName());
        Activity screen = Robolectric.buildActivity(ScrSecurityAdviser.class, intent).setup().get();
        ShadowLooper.idleMainLooper();

        LinearLayout items = (LinearLayout) screen.findViewById(R.id.llAdviserItems);
        assertEquals(SecurityCategory.values().length, items.getChildCount());
        String usb = ((TextView) items.getChildAt(SecurityCategory.USB_DEBUGGING.ordinal())).getText().toString();
        assertTrue(usb, usb.startsWith(screen.getString(R.string.phone_title_sa_usb_debugging) + ": "));
    }
}
