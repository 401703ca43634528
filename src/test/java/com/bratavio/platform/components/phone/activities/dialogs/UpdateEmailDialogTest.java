package com.bratavio.platform.components.phone.activities.dialogs;

import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.widget.EditText;

import com.bratavio.platform.R;
import com.bratavio.platform.components.phone.activities.ScrAboutProduct;
import com.bratavio.platform.components.phone.activities.dialogs.fragments.InformationDialogFragment;
import com.bratavio.platform.components.phone.activities.dialogs.fragments.UpdateEmailFragment;
import com.bratavio.platform.utils.Preferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

/**
 * About's email page (its edit button shows on an activated install only, so the test opens the
 * page as the button does, request 2000): Save closes the page and About runs the update, whose
 * refusal (no licence data files here) it reports.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class UpdateEmailDialogTest {

    @Test
    public void saveClosesTheEmailPageAndAboutRunsTheUpdate() throws Exception {
        Preferences.putBoolean("PREF_LICENSE_AGREED", true);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ScrAboutProduct.class)
                .putExtra("fragmentclass", AboutProductFragment.class.getName());
        ScrAboutProduct about = Robolectric.buildActivity(ScrAboutProduct.class, intent).setup().get();
        ShadowLooper.idleMainLooper();
        AboutProductFragment screen = (AboutProductFragment) about.getSupportFragmentManager().findFragmentById(R.id.flContentFrame);
        Fragment page = new UpdateEmailFragment();
        page.setTargetFragment(screen, 2000);
        screen.showFragment(page);
        ShadowLooper.idleMainLooper();
        ((EditText) page.getView().findViewById(R.id.et_email_id)).setText("ann@example.com");
        page.getView().findViewById(R.id.btn_save).performClick();

        Fragment shown = null;
        for (int i = 0; i < 200 && !(shown instanceof InformationDialogFragment); i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
            shown = about.getSupportFragmentManager().findFragmentById(R.id.flContentFrame);
        }
        assertTrue(shown instanceof InformationDialogFragment);
    }
}
