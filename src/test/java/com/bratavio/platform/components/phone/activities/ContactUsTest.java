package com.bratavio.platform.components.phone.activities;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bratavio.platform.R;
import com.bratavio.platform.components.phone.activities.dialogs.ContactUsFragment;
import com.bratavio.platform.utils.Preferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

/** Contact us opens from the menu's intent and lists the support numbers as subtitle and number rows. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class ContactUsTest {

    @Test
    public void contactUsListsTheSupportNumbers() {
        Preferences.putBoolean("PREF_LICENSE_AGREED", true);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ScrContactUs.class)
                .putExtra("fragmentclass", ContactUsFragment.class.getName());
        Activity contactUs = Robolectric.buildActivity(ScrContactUs.class, intent).setup().get();
        ShadowLooper.idleMainLooper();

        String[] pairs = contactUs.getResources().getStringArray(R.array.support_contact_numbers);
        ViewGroup numbers = contactUs.findViewById(R.id.rl_support_numbers);
        assertEquals(pairs.length / 2, numbers.getChildCount());
        assertEquals(pairs[0], ((TextView) numbers.getChildAt(0).findViewById(R.id.tv_support_sub_title)).getText().toString());
        assertEquals(pairs[1], ((TextView) numbers.getChildAt(0).findViewById(R.id.tv_support_number)).getText().toString());
    }
}
