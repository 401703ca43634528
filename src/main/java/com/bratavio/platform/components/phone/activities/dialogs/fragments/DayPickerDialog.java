package com.bratavio.platform.components.phone.activities.dialogs.fragments;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.bratavio.platform.R;
import android.widget.NumberPicker;
import android.widget.NumberPicker.OnValueChangeListener;

/**
 * Picks a day of the week (0..6), or, when opened with a "maxday" argument, a day of the month from
 * 1 to maxDay. The value it keeps and returns is the zero-based picker index, not the day number.
 */
public class DayPickerDialog extends BaseDialogFragment
  implements DialogInterface.OnCancelListener, View.OnClickListener, OnValueChangeListener
{
  public final int defaultTitleResId = R.string.phone_select_day;
  private String[] displayedValues;
  private NumberPicker dayPicker = null;
  private int selectedDay = 0;
  private int titleResId = R.string.phone_select_day;
  // Set when the arguments name a maxday: the picker then shows the month's dates.
  private boolean datePicker = false;
  private int maxDay = 31;

  public void onCancel(DialogInterface paramDialogInterface)
  {
    super.onCancel(paramDialogInterface);
    // Cancelling reports result code 0, so the caller sees no day chosen.
    setResultCode(0);
  }

  public void onClick(View paramView)
  {
    if (paramView.getId() == R.id.btnDone)
    {
      Intent localIntent = new Intent();
      // Reads the picker itself rather than selectedDay; the value is a day index from 0 to 6.
      // For the date the result is the index, one less than the day shown. Choosing "15" returns 14.
      localIntent.putExtra(this.datePicker ? "SELECTED_DATE" : "SELECTED_DAY", this.dayPicker.getValue());
      setResult2(-1, localIntent);
      dismissDialog(false);
    }
    // Runs on every click, not only on btnDone.
    if (this.datePicker)
      setBusy(false);
    else
      setProgressVisible(false);
  }

  public void onCreate(Bundle paramBundle)
  {
    super.onCreate(paramBundle);
    Bundle localBundle = getArguments();
    if (localBundle != null)
    {
      this.datePicker = localBundle.containsKey("maxday");
      this.titleResId = localBundle.getInt("titleid", this.datePicker ? R.string.phone_select_date : R.string.phone_select_day);
      // maxDay must be at least 1. Zero leaves the picker with no values, and a negative count
      // makes the array allocation throw.
      this.maxDay = localBundle.getInt("maxday", 31);
      // Without this argument the first entry of the day array is selected.
      this.selectedDay = localBundle.getInt(this.datePicker ? "EXTRA_SELECTED_DATE" : "EXTRA_SELECTED_DAY", 0);
    }
  }

  public View onCreateView(LayoutInflater paramLayoutInflater, ViewGroup paramViewGroup, Bundle paramBundle)
  {
    View localView = paramLayoutInflater.inflate(R.layout.phone_dlg_single_picker, paramViewGroup, false);
    this.dayPicker = ((NumberPicker)localView.findViewById(R.id.dayPicker));
    ((Button)localView.findViewById(R.id.btnDone)).setOnClickListener(this);
    return localView;
  }

  public void onStart()
  {
    super.onStart();
    setTitle(this.titleResId);
    if (this.datePicker)
    {
      // Index i is labelled i + 1. With maxDay 31, indices 0..30 show "1".."31".
      this.displayedValues = new String[this.maxDay];
      for (int index = 0; index < this.maxDay; index++)
        this.displayedValues[index] = String.valueOf(index + 1);
    }
    else
    {
      // The fixed range 0..6 below assumes this array holds seven day names, one per index.
      this.displayedValues = getResources().getStringArray(R.array.phone_array_scan_schedule_days_of_week_full);
    }
    this.dayPicker.setDisplayedValues(this.displayedValues);
    this.dayPicker.setMinValue(0);
    this.dayPicker.setMaxValue(this.datePicker ? this.maxDay - 1 : 6);
    this.dayPicker.setSaveEnabled(true);
    // Set after the min and max so the stored day lands inside the 0..6 range.
    this.dayPicker.setValue(this.selectedDay);
    this.dayPicker.setOnValueChangedListener(this);
  }

  @Override
  public final void onValueChange(NumberPicker paramNumberPicker, int paramInt1, int paramInt2)
  {
    // Keeps selectedDay current so a later onStart restores the user's choice rather than the
    // argument.
    this.selectedDay = paramInt2;
  }
}
