package com.bratavio.platform.components.tablet.activities.fragments;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.bratavio.mobsec.antitheft.AntitheftSettings;
import com.bratavio.platform.R;
import com.bratavio.platform.components.tablet.activities.ScrAntitheftSettings;
import com.bratavio.platform.tools.update.SecretCodeDialog;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

/**
 * Security answers saved on the anti-theft settings page (reporting off) let "forgot code" on the
 * block screen's unlock overlay open the answers form, and the right answers unlock the device.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "xlarge-land")
public class SecurityAnswersForgotCodeTest {

    @Test
    public void savedAnswersOpenTheFormAndUnlock() {
        Context app = RuntimeEnvironment.getApplication();
        AntitheftSettings.getInstance().setSimDetect(true);
        Intent intent = new Intent(app, ScrAntitheftSettings.class)
                .putExtra("FragmentId", 7).putExtra("setupFlag", true);
        Activity activity = Robolectric.buildActivity(ScrAntitheftSettings.class, intent).setup().get();
        ShadowLooper.idleMainLooper();
        ((TextView) activity.findViewById(R.id.et_at_security_question_one)).setText("blue");
        ((TextView) activity.findViewById(R.id.et_at_security_question_two)).setText("rex");
        activity.findViewById(R.id.btn_at_security_question_next).performClick();

        new SecretCodeDialog().showSecretCodeDialog();
        ShadowLooper.idleMainLooper();
        View prompt = top();
        assertEquals(app.getString(R.string.lbl_enter_secret_code), ((TextView) prompt.findViewById(R.id.etSecretCode)).getHint().toString());
        assertEquals(app.getString(R.string.lbl_AT_recovery_code_title), ((TextView) prompt.findViewById(R.id.tv_recovery_code)).getText().toString());
        TextView forgot = (TextView) prompt.findViewById(R.id.tv_forgot_code);
        assertEquals(app.getString(R.string.phone_btn_forgot), forgot.getText().toString());
        forgot.performClick();
        ShadowLooper.idleMainLooper();
        View answers = top();
        String[] questions = app.getResources().getStringArray(R.array.str_arr_at_security_questions);
        assertEquals(questions[0], ((TextView) answers.findViewById(R.id.tv_question1)).getText().toString());
        assertEquals(questions[1], ((TextView) answers.findViewById(R.id.tv_question2)).getText().toString());

        ((TextView) answers.findViewById(R.id.et_answer1)).setText("Blue");
        ((TextView) answers.findViewById(R.id.et_answer2)).setText("rex");
        answers.findViewById(R.id.btn_submit).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(app.getString(R.string.lbl_phone_unlocked), ShadowToast.getTextOfLatestToast());
    }

    /** The overlay view added last to the window manager. */
    /** The overlay view added last to the window manager. */
    public static View top() {
        WindowManager wm = (WindowManager) RuntimeEnvironment.getApplication().getSystemService(Context.WINDOW_SERVICE);
        List<View> views = ((ShadowWindowManagerImpl) Shadow.extract(wm)).getViews();
        return views.get(views.size() - 1);
    }
}
