package com.bratavio.platform.components.tablet.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.RadioButton;

import com.bratavio.mobsec.scan.ScanSettings;
import com.bratavio.platform.R;
import com.bratavio.platform.components.tablet.activities.fragments.FragmentType;
import com.bratavio.platform.threat.ScanFileManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

/** The tablet antivirus settings' scan, virus protection and advanced protection pages show and keep their settings. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "xlarge-land")
public class AntivirusSettingsPagesTest {

    @Test
    public void pagesShowAndKeepTheirSettings() {
        Activity page = open(FragmentType.FRG_VIRUS_PROTECTION);
        CheckBox protection = page.findViewById(R.id.tb_virus_protection_onOff);
        assertEquals(ScanFileManager.isProtectionEnabled(), protection.isChecked());
        protection.performClick();
        assertEquals(protection.isChecked(), ScanFileManager.isProtectionEnabled());

        page = open(FragmentType.FRG_SCAN_SETTINGS);
        ((RadioButton) page.findViewById(R.id.rbMemoryCardScan)).performClick();
        assertEquals(3, ScanSettings.getInstance().getBatchSize());
        assertTrue(((RadioButton) open(FragmentType.FRG_SCAN_SETTINGS).findViewById(R.id.rbMemoryCardScan)).isChecked());

        page = open(FragmentType.FRG_ADVANCED_PROTECTION);
        CheckBox pua = page.findViewById(R.id.tb_pua_onOff);
        assertTrue(pua.isChecked());
        pua.performClick();
        assertFalse(((CheckBox) open(FragmentType.FRG_ADVANCED_PROTECTION).findViewById(R.id.tb_pua_onOff)).isChecked());
        assertTrue(((CheckBox) open(FragmentType.FRG_ADVANCED_PROTECTION).findViewById(R.id.tb_adware_onOff)).isChecked());
    }

    private static Activity open(FragmentType page) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ScrAntivirusSettings.class)
                .putExtra("FragmentId", page.ordinal());
        Activity activity = Robolectric.buildActivity(ScrAntivirusSettings.class, intent).setup().get();
        ShadowLooper.idleMainLooper();
        return activity;
    }
}
