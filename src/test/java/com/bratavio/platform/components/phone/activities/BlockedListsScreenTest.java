package com.bratavio.platform.components.phone.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TabWidget;
import android.widget.TextView;

import com.bratavio.platform.R;
import com.bratavio.platform.components.phone.activities.dialogs.BlockedTabsFragment;
import com.bratavio.platform.utils.Preferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

/** The blocked calls/messages screen (dashboard menu 1006) opens with its tabs and the blocked-numbers list. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class BlockedListsScreenTest {

    @Test
    public void blockedListsOpen() {
        Preferences.putBoolean("PREF_LICENSE_AGREED", true);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ScrDndHome.class)
                .putExtra("fragmentclass", BlockedTabsFragment.class.getName());
        Activity screen = Robolectric.buildActivity(ScrDndHome.class, intent).setup().get();
        ShadowLooper.idleMainLooper();

        TabWidget tabs = screen.findViewById(R.id.twTabsTitles);
        assertEquals(2, tabs.getTabCount());
        assertEquals(screen.getString(R.string.phone_lbl_dnd_tab_heading_blocked_numbers_list),
                ((TextView) tabs.getChildTabViewAt(0).findViewById(R.id.tvTitle)).getText().toString());
        ListView numbers = screen.findViewById(R.id.vgData);
        assertNotNull(numbers.getAdapter());
    }
}
