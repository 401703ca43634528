/*
 * Lets the user pick two different security questions from a string-array resource and type an
 * answer to each, inside a dialog fragment that is kept alive across configuration changes. The
 * full question list and the two per-spinner lists are static, so the static helpers and every
 * instance share them. Each spinner's list is the full list minus the question chosen in the other
 * spinner, so the same question can never be picked twice. onSaveInstanceState records the current
 * picks as full-list indices, and the next onCreateDialog rebuilds both spinners from them. The
 * Next button is enabled only while afterTextChanged accepts both answers.
 */
package com.bratavio.platform.tools.update;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;

import com.bratavio.platform.R;
import com.bratavio.platform.antitheft.AntiTheftController;
import com.bratavio.platform.app.BrataVioApp;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public final class AtChangeQuestionsDialog extends DialogFragment implements TextWatcher {
    /**
     * Full question list, reloaded from resources on every onCreateDialog; every lookup into it
     * works by text.
     */
    static String[] securityQuestions;
    /**
     * Each spinner array holds securityQuestions.length - 1 entries: the full list minus the other
     * spinner's current question.
     */
    static String[] spinnerOneQuestions;
    static String[] spinnerTwoQuestions;
    Spinner questionOneSpinner;
    Spinner questionTwoSpinner;
    EditText answerOneField;
    EditText answerTwoField;
    AdapterView.OnItemSelectedListener itemSelectedListener;
    private Button nextButton;
    String extraInfo;
    AntiTheftController antiTheft = new AntiTheftController();
    /**
     * These hold indices into securityQuestions, not spinner positions, because the two spinner
     * lists are ordered differently.
     */
    private int savedQuestionOneIndex = -1;
    private int savedQuestionTwoIndex = -1;
    int questionOneIndex = -1;
    int questionTwoIndex = -1;
    ArrayAdapter<String> adapterOne = null;
    ArrayAdapter<String> adapterTwo = null;
    /**
     * Set by onSaveInstanceState; because the instance is retained, it tells the next
     * onCreateDialog to reuse the saved picks instead of the defaults.
     */
    private boolean restoredFromState = false;
    String savedAnswerOne = "";
    String savedAnswerTwo = "";

    // Rebuilds one spinner's questions so that it no longer offers the question picked in the other spinner
    static void refreshQuestionSpinner(final AtChangeQuestionsDialog fragment, final int excludedIndex, final boolean firstSpinner, final String selectedQuestion) {
        if (firstSpinner) {
            // excludedIndex points into the full list, while selectedQuestion is matched by text,
            // because positions shift once a question is removed: from [A,B,C,D] with B excluded
            // the list is [A,C,D], and C moves to position 1.
            AtChangeQuestionsDialog.spinnerOneQuestions = AtChangeQuestionsDialog.questionsExcluding(AtChangeQuestionsDialog.securityQuestions[excludedIndex]);
            // The existing adapter is cleared and refilled in place, so the spinner keeps the same
            // adapter object and only its contents change.
            fragment.adapterOne.clear();
            AtChangeQuestionsDialog.fillAdapter(fragment.adapterOne, AtChangeQuestionsDialog.toArrayList(AtChangeQuestionsDialog.spinnerOneQuestions));
            fragment.adapterOne.notifyDataSetChanged();
            fragment.questionOneSpinner.setSelection(AtChangeQuestionsDialog.indexOfQuestion(AtChangeQuestionsDialog.spinnerOneQuestions, selectedQuestion), false);
        } else {
            AtChangeQuestionsDialog.spinnerTwoQuestions = AtChangeQuestionsDialog.questionsExcluding(AtChangeQuestionsDialog.securityQuestions[excludedIndex]);
            fragment.adapterTwo.clear();
            AtChangeQuestionsDialog.fillAdapter(fragment.adapterTwo, AtChangeQuestionsDialog.toArrayList(AtChangeQuestionsDialog.spinnerTwoQuestions));
            fragment.adapterTwo.notifyDataSetChanged();
            fragment.questionTwoSpinner.setSelection(AtChangeQuestionsDialog.indexOfQuestion(AtChangeQuestionsDialog.spinnerTwoQuestions, selectedQuestion), false);
        }
    }

    /**
     * Linear search of the full list by text, giving -1 when the question is absent.
     */
    static int indexOfSecurityQuestion(final String question) {
        for (int i = 0; i < AtChangeQuestionsDialog.securityQuestions.length; i++) {
            if (AtChangeQuestionsDialog.securityQuestions[i].equals(question)) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public final void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Retaining the instance keeps fields such as restoredFromState and the saved indices
        // alive when the activity is recreated.
        setRetainInstance(true);
    }

    @Override
    public final Dialog onCreateDialog(final Bundle savedInstanceState) {
        final Dialog dialog = new BaseTabDialog(getActivity());
        dialog.setContentView(R.layout.tablet_at_change_questions);
        dialog.setTitle(R.string.lbl_AT_change_questions);

        AtChangeQuestionsDialog.securityQuestions = this.getActivity().getResources().getStringArray(R.array.str_arr_at_security_questions);

        this.questionOneSpinner = (Spinner) dialog.findViewById(R.id.sp_at_security_question_one);
        this.answerOneField = (EditText) dialog.findViewById(R.id.et_at_security_question_one);
        this.answerOneField.addTextChangedListener(this);

        this.questionTwoSpinner = (Spinner) dialog.findViewById(R.id.sp_at_security_question_two);
        this.answerTwoField = (EditText) dialog.findViewById(R.id.et_at_security_question_two);
        this.answerTwoField.addTextChangedListener(this);

        this.nextButton = (Button) dialog.findViewById(R.id.btn_at_security_question_next);
        this.nextButton.setOnClickListener(new SaveAnswerClickListener(this));

        dialog.setOnKeyListener(new BackKeyListener4(this));

        // A value of -1 from either getter means there is no stored pair to show, so default lists
        // are built instead.
        if (this.antiTheft.getPendingSimState() == -1 || this.antiTheft.getPendingNetworkState() == -1) {
            if (!this.restoredFromState) {
                // Spinner one leaves out question 1 and spinner two leaves out question 0, so the
                // first items, which are selected by default, are questions 0 and 1 respectively.
                // This needs at least two questions in the resource.
                AtChangeQuestionsDialog.spinnerOneQuestions = AtChangeQuestionsDialog.questionsExcluding(AtChangeQuestionsDialog.securityQuestions[1]);
                AtChangeQuestionsDialog.spinnerTwoQuestions = AtChangeQuestionsDialog.questionsExcluding(AtChangeQuestionsDialog.securityQuestions[0]);
            }
            this.adapterOne = new ArrayAdapter<String>(BrataVioApp.getInstance().getContext(), R.layout.tablet_subtitle_spinner_item,
                        AtChangeQuestionsDialog.toArrayList(AtChangeQuestionsDialog.spinnerOneQuestions));
            this.questionOneSpinner.setAdapter(this.adapterOne);

            this.adapterTwo = new ArrayAdapter<String>(BrataVioApp.getInstance().getContext(), R.layout.tablet_subtitle_spinner_item,
                        AtChangeQuestionsDialog.toArrayList(AtChangeQuestionsDialog.spinnerTwoQuestions));
            this.questionTwoSpinner.setAdapter(this.adapterTwo);
            if (this.restoredFromState) {
                // After a restore, the saved full-list indices are turned back into text and then
                // into positions within each reduced list.
                this.questionOneSpinner.setSelection(AtChangeQuestionsDialog.indexOfQuestion(AtChangeQuestionsDialog.spinnerOneQuestions, AtChangeQuestionsDialog.securityQuestions[this.savedQuestionOneIndex]), false);
                this.questionTwoSpinner.setSelection(AtChangeQuestionsDialog.indexOfQuestion(AtChangeQuestionsDialog.spinnerTwoQuestions, AtChangeQuestionsDialog.securityQuestions[this.savedQuestionTwoIndex]), false);
            }
        } else {
            if (!this.restoredFromState) {
                // The two values from antiTheft are used as full-list indices of the stored
                // questions; each spinner leaves out the other's question and then selects its
                // own.
                this.savedQuestionOneIndex = this.antiTheft.getPendingSimState();
                this.savedQuestionTwoIndex = this.antiTheft.getPendingNetworkState();
                AtChangeQuestionsDialog.spinnerOneQuestions = AtChangeQuestionsDialog.questionsExcluding(AtChangeQuestionsDialog.securityQuestions[this.savedQuestionTwoIndex]);
                AtChangeQuestionsDialog.spinnerTwoQuestions = AtChangeQuestionsDialog.questionsExcluding(AtChangeQuestionsDialog.securityQuestions[this.savedQuestionOneIndex]);
            }
            this.adapterOne = new ArrayAdapter<String>(BrataVioApp.getInstance().getContext(), R.layout.tablet_subtitle_spinner_item,
                        AtChangeQuestionsDialog.toArrayList(AtChangeQuestionsDialog.spinnerOneQuestions));
            this.questionOneSpinner.setAdapter(this.adapterOne);
            this.adapterTwo = new ArrayAdapter<String>(BrataVioApp.getInstance().getContext(), R.layout.tablet_subtitle_spinner_item,
                        AtChangeQuestionsDialog.toArrayList(AtChangeQuestionsDialog.spinnerTwoQuestions));
            this.questionTwoSpinner.setAdapter(this.adapterTwo);
            final int i = AtChangeQuestionsDialog.indexOfQuestion(AtChangeQuestionsDialog.spinnerOneQuestions, AtChangeQuestionsDialog.securityQuestions[this.savedQuestionOneIndex]);
            this.questionOneSpinner.setSelection(i, false);
            final int j = AtChangeQuestionsDialog.indexOfQuestion(AtChangeQuestionsDialog.spinnerTwoQuestions, AtChangeQuestionsDialog.securityQuestions[this.savedQuestionTwoIndex]);
            this.questionTwoSpinner.setSelection(j, false);
        }
        // The listener is created only once and is kept across dialog recreations of the retained
        // instance.
        if (this.itemSelectedListener == null) {
            this.itemSelectedListener = new SecurityQuestionSelectListener(this, (byte) 0);
        }

        // The runnables run on the UI thread after this method returns, once the adapters and
        // selections above are in place.
        this.questionOneSpinner.post(new QuestionOneSpinnerPoster2(this));
        this.questionTwoSpinner.post(new QuestionTwoSpinnerPoster2(this));
        return dialog;
    }

    /**
     * The list is copied into a new ArrayList because ArrayAdapter.clear and add need a resizable
     * list, and the fixed-size list from Arrays.asList would reject them.
     */
    private static ArrayList<String> toArrayList(final String[] spinnerQuestions) {
        final ArrayList<String> list1 = new ArrayList<String>();
        final List<String> list2 = Arrays.asList(spinnerQuestions);
        for (int i = 0; i < list2.size(); i++) {
            list1.add(list2.get(i));
        }
        return list1;
    }

    /**
     * Adds the entries one by one in order and returns the same adapter it was given.
     */
    private static ArrayAdapter<String> fillAdapter(final ArrayAdapter<String> adaptar, final ArrayList<String> list) {
        for (int i = 0; i < list.size(); i++) {
            adaptar.add(list.get(i));
        }
        return adaptar;
    }

    /**
     * Returns the position of the first entry whose text equals the question, or -1 when there is
     * none. It works on a spinner list or on the full list alike.
     */
    static int indexOfQuestion(final String[] questions, final String questionOne) {
        int theQuestionIndex = 0;
        for (final String q : questions) {
            if (q.equals(questionOne)) {
                return theQuestionIndex;
            }
            theQuestionIndex++;
        }
        return -1;
    }

    /**
     * Expects the question to appear exactly once in securityQuestions; the result then holds
     * every other question in its original order, exactly one entry shorter than the full list.
     */
    static String[] questionsExcluding(final String question) {
        int idx = 0;
        final String[] ret = new String[AtChangeQuestionsDialog.securityQuestions.length - 1];
        for (final String q : AtChangeQuestionsDialog.securityQuestions) {
            if (!q.equals(question)) {
                ret[idx++] = q;
            }
        }
        return ret;
    }

    public final void setExtraInfo(final String info) {
        this.extraInfo = info;
    }

    @Override
    public final void onDestroyView() {
        // With a retained instance, the old dialog's dismiss message and listener are cleared so
        // tearing down the view does not dismiss the fragment, and the dialog comes back after a
        // rotation.
        if (this.getDialog() != null && this.getRetainInstance()) {
            this.getDialog().setDismissMessage(null);
            this.getDialog().setOnDismissListener(null);
        }
        super.onDestroyView();
    }

    @Override
    public final void onSaveInstanceState(final Bundle outState) {
        super.onSaveInstanceState(outState);
        this.savedAnswerOne = this.answerOneField.getText().toString();
        this.savedAnswerTwo = this.answerTwoField.getText().toString();
        // The selected spinner text is mapped to its full-list index, which stays valid whatever
        // the other spinner excludes.
        this.savedQuestionOneIndex = AtChangeQuestionsDialog.indexOfQuestion(
                    AtChangeQuestionsDialog.securityQuestions,
                    (String) this.questionOneSpinner.getSelectedItem());
        this.savedQuestionTwoIndex = AtChangeQuestionsDialog.indexOfQuestion(AtChangeQuestionsDialog.securityQuestions, (String) this.questionTwoSpinner.getSelectedItem());
        this.restoredFromState = true;
    }

    // Next is enabled only when both answers are non-blank and have no leading or trailing whitespace
    @Override
    public final void afterTextChanged(final Editable s) {
        final String strOne = this.answerOneField.getText().toString();
        final String strTwo = this.answerTwoField.getText().toString();

        // The button is disabled first, so every path that is not accepted leaves it off.
        this.nextButton.setEnabled(false);
        if (strOne.length() <= 0 || strTwo.length() <= 0
                    || strOne.trim().length() <= 0
                    || strTwo.trim().length() <= 0) {
        } else {
            // An answer such as " cat" has length 4 but trims to length 3, so it is rejected even
            // though it is not blank.
            if (strOne.length() != (strOne.trim()).length()) {

            } else if (strTwo.length() != (strTwo.trim()).length()) {

            } else {
                this.nextButton.setEnabled(true);
            }

        }
    }

    @Override
    public final void beforeTextChanged(final CharSequence s, final int start, final int count, final int after) {
    }

    @Override
    public final void onTextChanged(final CharSequence s, final int start, final int before, final int count) {
    }
}
