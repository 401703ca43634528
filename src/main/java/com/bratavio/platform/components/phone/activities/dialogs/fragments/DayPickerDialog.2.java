package com.bratavio.platform.components.phone.activities.dialogs.fragments;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.bratavio.platform.R;
import com.bratavio.platform.components.views.NumberPicker;
import com.bratavio.platform.components.views.OnValueChangeListener;

/**
 * Picks a day from 1 to maxDay. The value it keeps and returns is the zero-based picker index, not
 * the day number.
 */
public class DayPickerDialog extends BaseDialogFragment implements DialogInterface.OnCancelListener, View.OnClickListener, OnValueChangeListener {

   private String[] displayedValues;
   private final int minDay = 1;
   private final int defaultMaxDay = 31;
   public final int defaultTitleResId = R.string.phone_select_date;
   private NumberPicker dayPicker = null;
   private int selectedDay = 0;
   private int titleResId = R.string.phone_select_date;
   private int maxDay = 31;


   @Override
   public void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      Bundle arguments = this.getArguments();
      if(arguments != null) {
         this.titleResId = arguments.getInt("titleid", R.string.phone_select_date);
         // maxDay must be at least 1. Zero leaves the picker with no values, and a negative count
         // makes the array allocation throw.
         this.maxDay = arguments.getInt("maxday", 31);
         this.selectedDay = arguments.getInt("EXTRA_SELECTED_DATE", 0);
      }

   }

   @Override
   public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
      View rootView = inflater.inflate(R.layout.phone_dlg_single_picker, container, false);
      this.dayPicker = (NumberPicker)rootView.findViewById(R.id.dayPicker);
      Button doneBtn = (Button)rootView.findViewById(R.id.btnDone);
      doneBtn.setOnClickListener(this);
      return rootView;
   }

   @Override
   public void onStart() {
      super.onStart();
      this.setTitle(this.titleResId);
      // Index i is labelled i + 1. With maxDay 31, indices 0..30 show "1".."31".
      String[] daysValues = new String[this.maxDay];
      int i = 1;

      int index;
      for(index = 0; index < this.maxDay; index = index + 1 + 0) {
         daysValues[index] = String.valueOf(i);
         ++i;
      }

      this.displayedValues = daysValues;
      this.dayPicker.setDisplayedValues(this.displayedValues);
      this.dayPicker.setMinValue(0);
      this.dayPicker.setMaxValue(this.maxDay - 1);
      this.dayPicker.setSaveEnabled(true);
      // selectedDay is an index, so the default 0 shows "1". Because onValueChange updates it, a
      // later onStart restores the last choice.
      this.dayPicker.setValue(this.selectedDay);
      this.dayPicker.setOnValueChangedListener(this);
   }

   @Override
   public void onClick(View v) {
      Intent resultIntent;
      if(v.getId() == R.id.btnDone) {
         resultIntent = new Intent();
         // The result is the index, one less than the day shown. Choosing "15" returns 14.
         resultIntent.putExtra("SELECTED_DATE", this.dayPicker.getValue());
         this.setResult2(-1, resultIntent);
      }

      this.setBusy(false);
   }

   @Override
   public void onCancel(DialogInterface dialog) {
      super.onCancel(dialog);
      // Cancel reports 0, while Done reports -1 with the result intent.
      this.setResultCode(0);
   }

   @Override
   public final void onValueChange(NumberPicker picker, int oldVal, int newVal) {
      this.selectedDay = newVal;
   }
}
