package com.bratavio.platform.components.phone.activities.dialogs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.widget.EditText;
import android.widget.ListView;

import com.bratavio.mobsec.SimInfo;
import com.bratavio.mobsec.TrustedSimsList;
import com.bratavio.platform.R;
import com.bratavio.platform.components.phone.activities.ScrSettingsHome;
import com.bratavio.platform.utils.Preferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

/**
 * A trusted SIM's row opens its name editor, which drops line breaks and double spaces as they are
 * typed; OK closes the editor and the SIM takes the name.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class TrustedSimRenameTest {

    @Test
    public void okClosesTheEditorAndRenamesTheSim() {
        Preferences.putBoolean("PREF_LICENSE_AGREED", true);
        SimInfo sim = new SimInfo();
        sim.imsi = "262011234567890";
        sim.label = "SIM 1";
        TrustedSimsList.getInstance().addEntry(sim);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ScrSettingsHome.class)
                .putExtra("fragmentclass", TrustedSimListFragment.class.getName());
        ScrSettingsHome settings = Robolectric.buildActivity(ScrSettingsHome.class, intent).setup().get();
        ShadowLooper.idleMainLooper();
        ListView list = settings.findViewById(R.id.lvTrustedSimsList);
        list.getAdapter().getView(0, null, list).findViewById(R.id.llTrustSimInfo).performClick();
        ShadowLooper.idleMainLooper();
        Fragment editor = settings.getSupportFragmentManager().findFragmentByTag("dialog");
        EditText name = editor.getView().findViewById(R.id.etEditTrustedSim);
        // a line break and double spaces are dropped from the name as it is typed
        name.setText("x\n    ");
        assertEquals("x ", name.getText().toString());
        name.setText("Work phone");
        editor.getView().findViewById(R.id.btnOk).performClick();
        ShadowLooper.idleMainLooper();

        assertNull(settings.getSupportFragmentManager().findFragmentByTag("dialog"));
        assertEquals("Work phone", ((SimInfo) TrustedSimsList.getInstance().getEntries().get(0)).label);
    }
}
