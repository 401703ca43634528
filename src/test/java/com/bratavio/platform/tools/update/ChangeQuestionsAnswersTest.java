package com.bratavio.platform.tools.update;

import static org.junit.Assert.assertEquals;

import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.widget.TextView;

import com.bratavio.platform.R;
import com.bratavio.platform.antitheft.AntiTheftController;
import com.bratavio.platform.components.tablet.activities.ScrAntitheftSettings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

/** Next in the tablet's change-questions dialog stores both new answers and keeps the secret code. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "xlarge-land")
public class ChangeQuestionsAnswersTest {

    @Test
    public void nextStoresTheAnswersNotTheSecretCode() {
        AntiTheftController antiTheft = new AntiTheftController();
        antiTheft.setSecretCode("9416");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ScrAntitheftSettings.class)
                .putExtra("setupFlag", true);
        FragmentActivity page = Robolectric.buildActivity(ScrAntitheftSettings.class, intent).setup().get();
        new AtChangeQuestionsDialog().show(page.getSupportFragmentManager(), "DlgAtSecurityQuestion");
        ShadowLooper.idleMainLooper();
        Dialog dialog = ((AtChangeQuestionsDialog) page.getSupportFragmentManager()
                .findFragmentByTag("DlgAtSecurityQuestion")).getDialog();

        ((TextView) dialog.findViewById(R.id.et_at_security_question_one)).setText("Paris");
        ((TextView) dialog.findViewById(R.id.et_at_security_question_two)).setText("Rex");
        dialog.findViewById(R.id.btn_at_security_question_next).performClick();
        ShadowLooper.idleMainLooper();

        assertEquals("9416", antiTheft.getSecretCode());
        assertEquals("Paris", antiTheft.getPendingSmsNumber());
        assertEquals("Rex", antiTheft.getPendingSmsText());
    }
}
