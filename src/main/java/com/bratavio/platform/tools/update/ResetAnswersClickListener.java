/*
 * Returns the answer-questions dialog to its entry state. It shows submit again, hides the forgot
 * area and clears the error. It also empties both answers and restores their default background.
 */
package com.bratavio.platform.tools.update;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.bratavio.platform.R;

final class ResetAnswersClickListener implements View.OnClickListener {
    final AnswerQuestionsHandler fragment;

    ResetAnswersClickListener(AnswerQuestionsHandler fragment) {
        this.fragment = fragment;
    }

    @Override
	public final void onClick(View v) {
        fragment.dialog.findViewById(R.id.btn_submit).setVisibility(View.VISIBLE);
        fragment.dialog.findViewById(R.id.rl_forgot).setVisibility(View.GONE);
        ((TextView) fragment.dialog.findViewById(R.id.tv_error)).setText("");

        AnswerQuestionsHandler f = fragment;
        final EditText et_answer1 = (EditText) f.dialog.findViewById(R.id.et_answer1);
        et_answer1.setText("");
        et_answer1.setBackgroundResource(R.drawable.tablet_textbox1);
        // Focus goes to the first answer so the user can retype straight away.
        et_answer1.requestFocus();

        EditText et_answer2 = (EditText) f.dialog.findViewById(R.id.et_answer2);
        et_answer2.setBackgroundResource(R.drawable.tablet_textbox1);
        et_answer2.setText("");
    }
}
