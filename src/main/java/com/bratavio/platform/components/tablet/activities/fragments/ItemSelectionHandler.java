/*
 * Reacts to selections on the two security question spinners of SecurityQuestionFragment. Each
 * callback reads both spinners' current question text and maps it to an index with
 * indexOfQuestion. It then compares that index with the index stored on the fragment. When the
 * index changed, it calls refreshQuestionChoices with the other spinner's question, re-enables and
 * refills the matching answer field, and records the new index. When the index is the same, it
 * only moves focus to the answer field. Selections from any other view id are ignored.
 */
package com.bratavio.platform.components.tablet.activities.fragments;

import android.view.View;
import android.widget.AdapterView;

import com.bratavio.platform.R;

final class ItemSelectionHandler implements AdapterView.OnItemSelectedListener {
   
    final SecurityQuestionFragment sqf;
    
    private ItemSelectionHandler(SecurityQuestionFragment fragment) {
        sqf = fragment;
    }

    ItemSelectionHandler(SecurityQuestionFragment fragment, byte b) {
        this(fragment);
    }

    @Override
    public final void onItemSelected(AdapterView<?> parent, View view, int position,
            long rowId) {
        int id = parent.getId();
        String q1 = (String) sqf.firstQuestionSpinner.getSelectedItem();
        int firstIndex = SecurityQuestionFragment.indexOfQuestion(q1);
        String q2 = (String) sqf.secondQuestionSpinner.getSelectedItem();
        int secondIndex = SecurityQuestionFragment.indexOfQuestion(q2);
        
        if(id ==R.id.sp_at_security_question_one) {
            // Example: savedFirstIndex is 0 and the user picks the question at index 2, so the
            // branch runs and savedFirstIndex becomes 2. Picking index 2 again later only requests
            // focus.
            if(sqf.savedFirstIndex != firstIndex) {
                // Apply the newly selected first question
                SecurityQuestionFragment.refreshQuestionChoices(sqf, firstIndex, false, q2);
                
                sqf.firstAnswerField.setEnabled(true);
                // Restores the stored first answer rather than clearing the field.
                sqf.firstAnswerField.setText(sqf.savedFirstAnswer);
                sqf.firstAnswerField.requestFocus();
                sqf.savedFirstIndex = firstIndex;
            }
            else
            {
               sqf.firstAnswerField.requestFocus();
            }
        }
        else if(id == R.id.sp_at_security_question_two) {
            q1 = (String) sqf.firstQuestionSpinner.getSelectedItem();
            SecurityQuestionFragment.indexOfQuestion(q1);
            q2 = (String) sqf.secondQuestionSpinner.getSelectedItem();
            secondIndex = SecurityQuestionFragment.indexOfQuestion(q2);
            
           if(sqf.savedSecondIndex != secondIndex) {
               // Apply the newly selected second question
               SecurityQuestionFragment.refreshQuestionChoices(sqf, secondIndex, true, q1);
               sqf.secondAnswerField.setEnabled(true);
               sqf.secondAnswerField.setText(sqf.savedSecondAnswer);
               sqf.secondAnswerField.requestFocus();
               sqf.savedSecondIndex = secondIndex;
           }
           else
           {
               sqf.secondAnswerField.requestFocus();
           }
        } 
    }
    
    @Override
    public final void onNothingSelected(AdapterView<?> parent) {
        return;
    }
}
