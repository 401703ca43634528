/*
 * Lets the user pick two different security questions from a string-array resource and type an
 * answer to each, then stores both question indices and the trimmed answers as pending values in
 * an AntiTheftController. Each spinner lists every question except the one chosen in the other
 * spinner; these lists live in static arrays that refreshQuestionChoices rebuilds, and posted
 * runnables attach the selection listeners after the view is built. The Next button is enabled
 * only while both answers are non-blank. When isSimChangeAlertOn is true the fragment runs in edit
 * mode, where saving clears the form and shows a message instead of opening the next setup page.
 */
package com.bratavio.platform.components.tablet.activities.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.bratavio.mobsec.core.Logger;
import com.bratavio.platform.R;
import com.bratavio.platform.antitheft.AntiTheftController;
import com.bratavio.platform.app.BrataVioApp;
import com.bratavio.platform.ui.UiHelpers;

import java.util.ArrayList;
import java.util.Arrays;

public class SecurityQuestionFragment extends Fragment implements TextWatcher, View.OnClickListener, TextView.OnEditorActionListener {

    private int layoutId = R.layout.tablet_at_security_question;
    private int pageIndex = 2;
    private boolean isEditMode;

    /**
     * Field initializers, including antiTheftSettings, run before this body, so the controller can
     * be queried here; edit mode switches the "index" argument from 2 to 7.
     */
    public SecurityQuestionFragment() {
        Bundle bundle = new Bundle();
        this.isEditMode = antiTheftSettings.isSimChangeAlertOn();
        if (this.isEditMode) {
            this.pageIndex = 7;
        }
        bundle.putInt("index", this.pageIndex);
        bundle.putInt("layout", this.layoutId);
        setArguments(bundle);
    }


    View rootView;
    Spinner firstQuestionSpinner, secondQuestionSpinner;
    EditText firstAnswerField, secondAnswerField;
    /**
     * Static, so the question text and both exclusion lists are shared by every instance and
     * outlive view recreation.
     */
    static String[] questions, firstSelection, secondSelection;
    private Button nextButton;
    AdapterView.OnItemSelectedListener itemSelectedListener;
    private AntiTheftController antiTheftSettings = new AntiTheftController();
    int savedFirstIndex = -1, savedSecondIndex = -1;
    int firstSelectedPosition = -1, secondSelectedPosition = -1;
    /**
     * Set by onSaveInstanceState; while true, onCreateView reuses the current firstSelection and
     * secondSelection instead of rebuilding them from stored indices.
     */
    private boolean restoringState = false;
    ArrayAdapter<String> firstAdapter = null, secondAdapter = null;
    String savedFirstAnswer = "", savedSecondAnswer = "";

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        if (container == null) {
            return null;
        }

        // With a null container, the method has already returned null before this point.
        rootView = inflater.inflate(getArguments().getInt("layout", this.layoutId), container, false);
        setRetainInstance(true);
        questions = BrataVioApp.getInstance().getContext().getResources().getStringArray(R.array.str_arr_at_security_questions);

        firstQuestionSpinner = (Spinner) rootView.findViewById(R.id.sp_at_security_question_one);
        secondQuestionSpinner = (Spinner) rootView.findViewById(R.id.sp_at_security_question_two);
        firstAnswerField = (EditText) rootView.findViewById(R.id.et_at_security_question_one);
        secondAnswerField = (EditText) rootView.findViewById(R.id.et_at_security_question_two);
        firstAnswerField.addTextChangedListener(this);
        secondAnswerField.addTextChangedListener(this);
        secondAnswerField.setOnEditorActionListener(this);

        nextButton = (Button) rootView.findViewById(R.id.btn_at_security_question_next);
        if (isEditMode) {
            firstAnswerField.setEnabled(true);
            secondAnswerField.setEnabled(true);
            nextButton.setText(BrataVioApp.getInstance().getContext().getString(R.string.btn_save));
        }
        nextButton.setOnClickListener(this);

        // Both stored question indices must be set (not -1); otherwise the spinners get the
        // default lists below.
        if (antiTheftSettings.getPendingSimState() != -1 && antiTheftSettings.getPendingNetworkState() != -1) {
            if (!restoringState) {
                savedFirstIndex = antiTheftSettings.getPendingSimState();
                savedSecondIndex = antiTheftSettings.getPendingNetworkState();
                // Each list leaves out the question chosen for the other spinner, so the same
                // question cannot be picked twice.
                firstSelection = withoutQuestion(questions[savedSecondIndex]);
                secondSelection = withoutQuestion(questions[savedFirstIndex]);
            }

            //Spinners setup
            firstAdapter = new ArrayAdapter<String>(BrataVioApp.getInstance().getContext(), R.layout.tablet_subtitle_spinner_item, toList(firstSelection));
            firstQuestionSpinner.setAdapter(firstAdapter);
            secondAdapter = new ArrayAdapter<String>(BrataVioApp.getInstance().getContext(), R.layout.tablet_subtitle_spinner_item, toList(secondSelection));
            secondQuestionSpinner.setAdapter(secondAdapter);
            // Translates the saved full-array index into a position in the shortened list, because
            // positions shift once a question is removed.
            int defaultIndex = indexOf(firstSelection, questions[savedFirstIndex]);
            firstQuestionSpinner.setSelection(defaultIndex, false);
            defaultIndex = indexOf(secondSelection, questions[savedSecondIndex]);
            secondQuestionSpinner.setSelection(defaultIndex, false);

            //Fill the security answers
            if (!isEditMode) {
                firstAnswerField.setEnabled(true);
                secondAnswerField.setEnabled(true);
                firstAnswerField.setText(antiTheftSettings.getPendingSmsNumber());
                secondAnswerField.setText(antiTheftSettings.getPendingSmsText());
            }
        }
        else {
            if (!restoringState) {
                // Default pairing: the first list lacks questions[1] and so starts with
                // questions[0], and the second list lacks questions[0] and so starts with
                // questions[1]. At position 0 the two spinners therefore already show different
                // questions.
                firstSelection = withoutQuestion(questions[1]);
                secondSelection = withoutQuestion(questions[0]);
            }

            //Spinners setup
            firstAdapter = new ArrayAdapter<String>(BrataVioApp.getInstance().getContext(), R.layout.tablet_subtitle_spinner_item, toList(firstSelection));
            firstQuestionSpinner.setAdapter(firstAdapter);
            secondAdapter = new ArrayAdapter<String>(BrataVioApp.getInstance().getContext(), R.layout.tablet_subtitle_spinner_item, toList(secondSelection));
            secondQuestionSpinner.setAdapter(secondAdapter);
        }

        // Created only once; the retained instance reuses the same listener when the view is
        // rebuilt.
        if (itemSelectedListener == null)
            itemSelectedListener = new ItemSelectionHandler(this, (byte) 0);

        // Selection listeners are attached on a later pass of the UI loop
        firstQuestionSpinner.post(new SpinnerListenerPoster(this));
        secondQuestionSpinner.post(new DeferredSpinnerSelectListener(this));

        return rootView;
    }


    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.btn_at_security_question_next:
                String selectedQuestion = (String) firstQuestionSpinner.getSelectedItem();
                // The spinner holds a shortened list, so the chosen text is mapped back to its
                // index in the full questions array before storing.
                int index = indexOf(questions, selectedQuestion);
                antiTheftSettings.setPendingSimState(index);
                antiTheftSettings.setPendingSmsNumber(firstAnswerField.getText().toString().trim());
                selectedQuestion = (String) secondQuestionSpinner.getSelectedItem();
                index = indexOf(questions, selectedQuestion);
                antiTheftSettings.setPendingNetworkState(index);
                antiTheftSettings.setPendingSmsText(secondAnswerField.getText().toString().trim());
                // In edit mode, clearing both fields fires afterTextChanged, which also disables
                // the button.
                if (isEditMode) {
                    firstAnswerField.setText("");
                    firstAnswerField.requestFocus();
                    secondAnswerField.setText("");
                    nextButton.setEnabled(false);
                    UiHelpers.postResourceMessage(R.string.msg_at_secret_code_changed, Toast.LENGTH_SHORT);
                }

                if (!isEditMode) {
                    // Assumes the titles pane holds a FrgAtSetupTitles; marks entry 2 as current
                    // and reassigns the adapter so the list redraws.
                    FrgAtSetupTitles listFragment = (FrgAtSetupTitles) getFragmentManager().findFragmentById(R.id.titles);
                    listFragment.setCurrentPosition(2);
                    listFragment.getListView().setAdapter(listFragment.adapter);

                    Fragment frg = null;
                    String tab_name = listFragment.tabNames[2];
                    // The next page is found by looking up its tab name in tabClasses and creating
                    // an instance of the mapped class through reflection.
                    Class<? extends Fragment> frgClass = listFragment.tabClasses.get(tab_name);

                    try {
                        frg = (Fragment) frgClass.newInstance();
                    }
                    catch (InstantiationException e) {
                        Logger.log("GENERAL", 5, " ", e);
                    }
                    catch (IllegalAccessException e) {
                        // On either reflection failure the exception is logged and frg stays null.
                        Logger.log("GENERAL", 5, " ", e);
                    }

                    FragmentManager mgr = getFragmentManager();
                    FragmentTransaction ft = mgr.beginTransaction();
                    ft.replace(R.id.fl_detailsLayout, frg);
                    // Added to the back stack so that Back returns to this page.
                    ft.addToBackStack(null);
                    ft.commit();
                }
                break;
        }
    }

    /**
     * Linear search of the full questions array; returns -1 when the text is absent.
     */
    static int indexOfQuestion(String question) {
        for (int ix = 0; ix < questions.length; ix++) {
            if (questions[ix].equals(question)) {
                return ix;
            }
        }
        return -1;
    }

    // Rebuilds one spinner's choices without the question at excludedIndex and reselects the given question
    static void refreshQuestionChoices(SecurityQuestionFragment fragment, int excludedIndex, boolean firstSpinner, String selection) {
        if (firstSpinner) {
            // Overwrites the shared static list before refilling the adapter, so the array and the
            // adapter stay in step.
            firstSelection = withoutQuestion(questions[excludedIndex]);
            fragment.firstAdapter.clear();
            addAll(fragment.firstAdapter, toList(firstSelection));
            fragment.firstAdapter.notifyDataSetChanged();
            // If the selection is not in the rebuilt list, indexOf returns -1 and that value is
            // passed on to setSelection.
            fragment.firstQuestionSpinner.setSelection(indexOf(firstSelection, selection), false);
        }
        else {
            secondSelection = withoutQuestion(questions[excludedIndex]);
            fragment.secondAdapter.clear();
            addAll(fragment.secondAdapter, toList(secondSelection));
            fragment.secondAdapter.notifyDataSetChanged();
            fragment.secondQuestionSpinner.setSelection(indexOf(secondSelection, selection), false);
        }
    }

    /**
     * Copies every question except remove into an array one slot shorter. For example, with 4
     * questions and remove equal to questions[2], the result is {q0, q1, q3}. If remove does not
     * occur in the array, the fourth copy goes past the end and throws
     * ArrayIndexOutOfBoundsException.
     */
    static String[] withoutQuestion(String remove) {
        int ix = 0;
        String[] shortenedArray = new String[questions.length - 1];
        for (String aQuestion : questions) {
            if(!aQuestion.equals(remove))
                shortenedArray[ix++] = aQuestion;
        }
        return shortenedArray;
    }

    @Override
    public void afterTextChanged(Editable s) {
        String first = firstAnswerField.getText().toString().trim();
        String second = secondAnswerField.getText().toString().trim();

        // Both fields share this watcher, so editing either one re-checks both. Whitespace-only
        // input counts as empty because of the trim.
        if (first.length() > 0 && second.length() > 0) {
            nextButton.setEnabled(true);
        }
        else {
            nextButton.setEnabled(false);
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    private static int indexOf(final String[] array, final String target) {
        int ix = 0;
        for (String element : array) {
            if (element.equals(target)) {
                return ix;
            }
            ix++;
        }
        return -1;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        savedFirstAnswer = firstAnswerField.getText().toString();
        savedSecondAnswer = secondAnswerField.getText().toString();
        savedFirstIndex = indexOf(questions, (String) firstQuestionSpinner.getSelectedItem());
        savedSecondIndex = indexOf(questions, (String) secondQuestionSpinner.getSelectedItem());
        restoringState = true;
    }

    @Override
    public boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
        final int viewId = view.getId();

        if (viewId == R.id.et_at_security_question_one || viewId == R.id.et_at_security_question_two) {
            // event is null for plain IME actions, so it is checked before reading the key code.
            boolean enterPressed = actionId == EditorInfo.IME_ACTION_DONE || event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER;

            if (enterPressed) {
                if (nextButton.isEnabled())
                    nextButton.performClick();
            }
        }

        // Returning false leaves the action unconsumed, so the default editor handling still runs.
        return false;
    }

    /**
     * Adds the items one at a time and returns the same adapter it was given.
     */
    private static ArrayAdapter<String> addAll(ArrayAdapter<String> adapter, ArrayList<String> strings) {
        for (int ix = 0; ix < strings.size(); ix++) adapter.add(strings.get(ix));
        return adapter;
    }

    /**
     * Copies into a new growable ArrayList. ArrayAdapter uses the list it is given as its backing
     * data, and refreshQuestionChoices calls clear() and add() on it, which a fixed-size
     * Arrays.asList view would reject.
     */
    static ArrayList<String> toList(String[] array) {
        ArrayList<String> list = new ArrayList<String>();

        for (String curStr : Arrays.asList(array)) {
            list.add(curStr);
        }

        return list;
    }

}
