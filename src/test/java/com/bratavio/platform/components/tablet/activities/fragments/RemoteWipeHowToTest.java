package com.bratavio.platform.components.tablet.activities.fragments;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.bratavio.platform.R;
import com.bratavio.platform.components.tablet.activities.ScrAntitheftSettings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

/** The remote wipe page's "how to wipe all data" section opens to its steps and closes again. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "xlarge-land")
public class RemoteWipeHowToTest {

    @Test
    public void howToWipeOpensToItsSteps() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ScrAntitheftSettings.class)
                .putExtra("FragmentId", 3).putExtra("setupFlag", true);
        Activity activity = Robolectric.buildActivity(ScrAntitheftSettings.class, intent).setup().get();
        ShadowLooper.idleMainLooper();
        ExpandableListView list = activity.findViewById(R.id.elv_how_to_wipe);
        list.measure(0, 0);
        list.layout(0, 0, 1000, 1000);
        assertEquals("How to wipe all data", ((TextView) list.getExpandableListAdapter()
                .getGroupView(0, false, null, list)).getText().toString());

        list.expandGroup(0);
        String[] steps = activity.getResources().getStringArray(R.array.str_arr_at_how_to_wipe_steps);
        assertEquals(steps.length, list.getExpandableListAdapter().getChildrenCount(0));
        assertEquals(activity.getString(R.string.lbl_at_how_to_wipe_open), list.getExpandableListAdapter().getGroup(0));
        assertEquals(steps[0], ((TextView) list.getExpandableListAdapter()
                .getChildView(0, 0, false, null, list)).getText().toString());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.lst_wipe_folder_list).getVisibility());

        list.collapseGroup(0);
        assertEquals("How to wipe all data", list.getExpandableListAdapter().getGroup(0));
    }
}
