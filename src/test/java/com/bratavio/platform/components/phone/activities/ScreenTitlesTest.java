package com.bratavio.platform.components.phone.activities;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.bratavio.platform.R;
import com.bratavio.platform.components.phone.activities.dialogs.GlobalThreatsFragment;
import com.bratavio.platform.components.phone.activities.dialogs.SecurityAdviserFragment;
import com.bratavio.platform.components.phone.activities.dialogs.SessionFlags;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

/**
 * The security adviser (dashboard menu, adviser notification), the global threats page (drawer,
 * widget) and the private contacts list (dashboard's privacy protection) name themselves in the
 * title bar, as their sibling screens do.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class ScreenTitlesTest {

    @Test
    public void screensOpenedByNameShowTheirTitle() {
        assertEquals("Security adviser", titleOf(ScrSecurityAdviser.class, SecurityAdviserFragment.class));
        assertEquals("Global threats", titleOf(ScrGlobalThreatsHome.class, GlobalThreatsFragment.class));
        assertEquals("Privacy protection", titleOf(ScrDndHome.class, SessionFlags.class));
    }

    private static String titleOf(Class<? extends Activity> screen, Class<?> fragment) {
        Intent intent = new Intent().putExtra("fragmentclass", fragment.getName());
        Activity activity = Robolectric.buildActivity(screen, intent).setup().get();
        ShadowLooper.idleMainLooper();
        return ((TextView) activity.findViewById(R.id.tvActionBarTitle)).getText().toString();
    }
}
