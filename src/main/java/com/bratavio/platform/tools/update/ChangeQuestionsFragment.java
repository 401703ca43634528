/*
 * Lets the user pick two different security questions from two spinners and type an answer to
 * each. Each spinner lists every question except the one chosen in the other, so the pair can
 * never repeat, and choosing in one spinner rebuilds the other's list through refreshSpinner. The
 * question list and both option arrays are static and shared by all instances, and are rebuilt in
 * onCreate, which must run before any selection or text callback. The next button is enabled only
 * while both answers pass the check in afterTextChanged.
 */
package com.bratavio.platform.tools.update;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;

import com.bratavio.platform.R;
import com.bratavio.platform.antitheft.AntiTheftController;
import com.bratavio.platform.app.BrataVioApp;
import com.bratavio.platform.dialogs.overlay.OverlayDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public final class ChangeQuestionsFragment extends OverlayDialog implements TextWatcher,
        AdapterView.OnItemSelectedListener {
    Spinner questionOneSpinner;
    EditText answerOne;
    Spinner questionTwoSpinner;
    EditText answerTwo;
    private Button nextButton;
    /**
     * Full question list loaded from resources in onCreate; positions in it are the question
     * numbers held in selectedOne, selectedTwo and the pending states.
     */
    static String[] questions;
    private static String[] spinnerOneOptions;
    private static String[] spinnerTwoOptions;
    String targetKey;
    AntiTheftController antiTheft = new AntiTheftController();
    /**
     * Question numbers read from the controller's pending states; they stay -1 when no saved pair
     * exists.
     */
    private int initialOne = -1;
    private int initialTwo = -1;
    /**
     * Question number last handled for each spinner; starting at -1 makes the first selection
     * event always rebuild the other spinner.
     */
    private int selectedOne = -1;
    private int selectedTwo = -1;
    private ArrayAdapter<String> adapterOne = null;
    private ArrayAdapter<String> adapterTwo = null;

    public ChangeQuestionsFragment(OverlayDialog parent, String target) {
        super(parent);
        targetKey = target;
    }

    @Override
	public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tablet_at_change_questions_overlay);
        questions = getResources().getStringArray(R.array.str_arr_at_security_questions);
        this.questionOneSpinner = (Spinner) findViewById(R.id.sp_at_security_question_one);
        this.answerOne = (EditText) findViewById(R.id.et_at_security_question_one);
        this.answerOne.addTextChangedListener(this);
        this.questionTwoSpinner = (Spinner) findViewById(R.id.sp_at_security_question_two);
        this.answerTwo = (EditText) findViewById(R.id.et_at_security_question_two);
        this.answerTwo.addTextChangedListener(this);
        this.nextButton = (Button) findViewById(R.id.btn_at_security_question_next);
        this.nextButton.setOnClickListener(new NextButtonClickListener(this));
        // A -1 in either pending state means there is no saved pair, so defaults are used: spinner
        // one hides questions[1] and spinner two hides questions[0], which leaves them on
        // questions[0] and questions[1]. This needs at least two questions.
        if (this.antiTheft.getPendingSimState() == -1 || this.antiTheft.getPendingNetworkState() == -1) {
            spinnerOneOptions = withoutQuestion(questions[1]);
            spinnerTwoOptions = withoutQuestion(questions[0]);
            this.adapterOne = new ArrayAdapter<String>(BrataVioApp.getInstance().getContext(),
                    R.layout.tablet_subtitle_spinner_item, toList(spinnerOneOptions));
            this.questionOneSpinner.setAdapter(this.adapterOne);
            this.adapterTwo = new ArrayAdapter<String>(BrataVioApp.getInstance().getContext(),
                    R.layout.tablet_subtitle_spinner_item, toList(spinnerTwoOptions));
            this.questionTwoSpinner.setAdapter(this.adapterTwo);
        } else {
            // Restores the saved pair: each spinner hides the other's saved question and is then
            // set to its own, without animation.
            this.initialOne = this.antiTheft.getPendingSimState();
            this.initialTwo = this.antiTheft.getPendingNetworkState();
            spinnerOneOptions = withoutQuestion(questions[this.initialTwo]);
            spinnerTwoOptions = withoutQuestion(questions[this.initialOne]);
            this.adapterOne = new ArrayAdapter<String>(BrataVioApp.getInstance().getContext(),
                    R.layout.tablet_subtitle_spinner_item, toList(spinnerOneOptions));
            this.questionOneSpinner.setAdapter(this.adapterOne);
            this.adapterTwo = new ArrayAdapter<String>(BrataVioApp.getInstance().getContext(),
                    R.layout.tablet_subtitle_spinner_item, toList(spinnerTwoOptions));
            this.questionTwoSpinner.setAdapter(this.adapterTwo);
            this.questionOneSpinner.setSelection(indexOf(spinnerOneOptions,
                    questions[this.initialOne]), false);
            this.questionTwoSpinner.setSelection(indexOf(spinnerTwoOptions,
                    questions[this.initialTwo]), false);
        }
        // Posting queues these runnables on the UI thread, so they run after onCreate returns,
        // once both spinners have adapters.
        this.questionOneSpinner.post(new QuestionOneSpinnerPoster(this));
        this.questionTwoSpinner.post(new QuestionTwoSpinnerPoster(this));
    }

    // Rebuilds one spinner so it offers every question except the one chosen in the other spinner.
    private void refreshSpinner(int currentItem, boolean refreshOne, String currentOther) {
        if (refreshOne) {
            spinnerOneOptions = withoutQuestion(questions[currentItem]);
            this.adapterOne.clear();
            this.adapterOne = fillAdapter(this.adapterOne, toList(spinnerOneOptions));
            this.adapterOne.notifyDataSetChanged();
            this.questionOneSpinner.setSelection(indexOf(spinnerOneOptions, currentOther), false);
            return;
        }
        spinnerTwoOptions = withoutQuestion(questions[currentItem]);
        this.adapterTwo.clear();
        this.adapterTwo = fillAdapter(this.adapterTwo, toList(spinnerTwoOptions));
        this.adapterTwo.notifyDataSetChanged();
        this.questionTwoSpinner.setSelection(indexOf(spinnerTwoOptions, currentOther), false);
    }

    /**
     * Returns the position of q within the given option array, not the full list, or -1 if it is
     * absent; the result feeds setSelection on the rebuilt adapters.
     */
    static int indexOf(String[] a, String q) {
		int i=0;
        for (String e : a) {
        	if(e.equals(q))
        		return i;
        	i++;
        }
        return -1;
    }

    /**
     * Maps question text back to its number in questions, or -1; spinner items are texts, so
     * selections pass through this.
     */
    private static int indexOfQuestion(String q) {
        for (int i = 0; i < questions.length; i++) {
            if (questions[i].equals(q)) {
                return i;
            }
        }
        return -1;
    }

    // Copies all questions except q.
    private static String[] withoutQuestion(String q) {
        // The copy is one shorter than questions, so q must appear exactly once; for example, {A,
        // B, C} with q = B gives {A, C}.
        String[] questionCopy = new String[(questions.length - 1)];
        int j = 0;
        for (String e : questions) {
        	if(!e.equals(q))
        			questionCopy[j++] = e;
        }
        return questionCopy;
    }

	@Override
	public final void afterTextChanged(Editable editable) {
       String ans1 = this.answerOne.getText().toString();
       String ans2 = this.answerTwo.getText().toString();
       // Disabled first, then re-enabled only if both answers are non-blank and neither has
       // leading or trailing whitespace; for example, "cat" and "dog" enable it, while " cat"
       // leaves it off.
       this.nextButton.setEnabled(false);
       if (ans1.length() > 0 && ans2.length() > 0 && ans1.trim().length() > 0
               && ans2.trim().length() > 0)
    	   if (ans1.length() == ans1.trim().length() && ans2.length() == ans2.trim().length())
               this.nextButton.setEnabled(true);
	}

	@Override
	public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public final void onTextChanged(CharSequence s, int start, int before, int count) {
	}

    /**
     * Copies into a growable ArrayList because adapters built on it are later cleared and refilled
     * in refreshSpinner, which a fixed-size Arrays.asList list would reject.
     */
    private static ArrayList<String> toList(String[] strings) {
        ArrayList<String> a = new ArrayList<>();
        List<String> m = Arrays.asList(strings);
        for (int i = 0; i < m.size(); i++) {
            a.add(m.get(i));
        }
        return a;
    }

    /**
     * Appends to the same adapter and returns it, so the caller's reassignment keeps the same
     * adapter object.
     */
    private static ArrayAdapter<String> fillAdapter(ArrayAdapter<String> a, ArrayList<String> strings) {
        for (int i = 0; i < strings.size(); i++) {
            a.add(strings.get(i));
        }
        return a;
    }

	@Override
	public final void onItemSelected(AdapterView<?> parent, View view, int selectedIndex, long id) {
        int parentId = parent.getId();
        // Both spinners are read because a change in either one needs the other's current text to
        // keep that choice selected after rebuilding.
        String currentOne = (String) this.questionOneSpinner.getSelectedItem();
        String currentTwo = (String) this.questionTwoSpinner.getSelectedItem();
        int currentOneIndex = indexOfQuestion(currentOne);
        indexOfQuestion(currentTwo);
        if (parentId == R.id.sp_at_security_question_one) {
            // Only a new question rebuilds spinner two; reselecting the same one just returns
            // focus to the answer. For example, choosing question 2 here rebuilds spinner two
            // without question 2 and keeps its current pick.
            if (this.selectedOne != currentOneIndex) {
                refreshSpinner(currentOneIndex, false, currentTwo);
                this.answerOne.setEnabled(true);
                this.answerOne.requestFocus();
                this.selectedOne = currentOneIndex;
            } else
            	this.answerOne.requestFocus();
        } else if (parentId == R.id.sp_at_security_question_two) {
            String currentOne_pos = (String) this.questionOneSpinner.getSelectedItem();
            indexOfQuestion(currentOne_pos);
            int currentTwoIndex = indexOfQuestion((String) this.questionTwoSpinner.getSelectedItem());
            // Mirror of the spinner-one case: spinner one is rebuilt without the question now
            // chosen here.
            if (this.selectedTwo != currentTwoIndex) {
                refreshSpinner(currentTwoIndex, true, currentOne_pos);
                this.answerTwo.setEnabled(true);
                this.answerTwo.requestFocus();
                this.selectedTwo = currentTwoIndex;
            } else
            	this.answerTwo.requestFocus();
        }
	}

	@Override
	public final void onNothingSelected(AdapterView<?> parent) {
	}
}
