package com.bratavio.platform.tools.update;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.bratavio.platform.R;
import com.bratavio.platform.antitheft.AntiTheftController;
import com.bratavio.platform.app.BrataVioApp;
import com.bratavio.platform.components.tablet.activities.fragments.SecurityAnswersForgotCodeTest;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * On the blocked device's unlock overlay, "forgot code" asks the security questions; wrong answers
 * show the error with OK / forgot, and OK sets the answers form back to its first state.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "xlarge-land")
public class ForgotCodeAnswersTest {

    @Test
    public void okAfterWrongAnswersClearsTheForm() {
        AntiTheftController controller = new AntiTheftController();
        controller.setPendingSimState(0);
        controller.setPendingNetworkState(1);
        controller.setPendingSmsNumber("blue");
        controller.setPendingSmsText("rex");

        SecretCodeDialog unlock = new SecretCodeDialog();
        unlock.showSecretCodeDialog();
        shadowOf(Looper.getMainLooper()).idle();
        SecurityAnswersForgotCodeTest.top().findViewById(R.id.tv_forgot_code).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        View answers = SecurityAnswersForgotCodeTest.top();
        ((EditText) answers.findViewById(R.id.et_answer1)).setText("green");
        ((EditText) answers.findViewById(R.id.et_answer2)).setText("max");
        answers.findViewById(R.id.btn_submit).performClick();
        assertEquals(View.GONE, answers.findViewById(R.id.btn_submit).getVisibility());
        assertEquals(View.VISIBLE, answers.findViewById(R.id.rl_forgot).getVisibility());
        assertEquals(BrataVioApp.getInstance().getContext().getString(R.string.lbl_AT_answer_questions_invalid_info),
                ((TextView) answers.findViewById(R.id.tv_error)).getText().toString());

        answers.findViewById(R.id.btn_ok).performClick();
        assertEquals(View.VISIBLE, answers.findViewById(R.id.btn_submit).getVisibility());
        assertEquals(View.GONE, answers.findViewById(R.id.rl_forgot).getVisibility());
        assertEquals("", ((TextView) answers.findViewById(R.id.tv_error)).getText().toString());
        assertEquals("", ((EditText) answers.findViewById(R.id.et_answer1)).getText().toString());
        assertEquals("", ((EditText) answers.findViewById(R.id.et_answer2)).getText().toString());
        assertFalse(answers.findViewById(R.id.btn_submit).isEnabled());
    }
}
