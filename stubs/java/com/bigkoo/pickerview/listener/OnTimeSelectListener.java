// Stand-in for the date-picker library: called when the user confirms a date; it gets the
// picker so it can close it (the picker does not close itself on confirm).
package com.bigkoo.pickerview.listener;

import android.view.View;

import com.bigkoo.pickerview.view.TimePickerView;

import java.util.Date;

public interface OnTimeSelectListener {
    void onTimeSelect(Date date, View v, TimePickerView pickerView);
}
