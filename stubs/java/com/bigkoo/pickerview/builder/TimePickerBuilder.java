// Stand-in for the date-picker library: collects the options of a date picker dialog and
// builds it.
package com.bigkoo.pickerview.builder;

import android.content.Context;

import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.bigkoo.pickerview.view.TimePickerView;

import java.util.Calendar;

public class TimePickerBuilder {
    private final Context mContext;
    private final OnTimeSelectListener mListener;
    private boolean mOutSideCancelable = true;
    private Calendar mDate;
    private Calendar mStartDate;
    private Calendar mEndDate;
    private String mTitleText;

    public TimePickerBuilder(Context context, OnTimeSelectListener listener) {
        mContext = context;
        mListener = listener;
    }

    /** No effect: the platform date picker has no separate labels to centre. */
    public TimePickerBuilder isCenterLabel(boolean centerLabel) {
        return this;
    }

    /** Whether a touch outside the dialog closes it. */
    public TimePickerBuilder setOutSideCancelable(boolean cancelable) {
        mOutSideCancelable = cancelable;
        return this;
    }

    /** The date shown first. */
    public TimePickerBuilder setDate(Calendar date) {
        mDate = date;
        return this;
    }

    /** The earliest and latest dates that can be picked. */
    public TimePickerBuilder setRangDate(Calendar startDate, Calendar endDate) {
        mStartDate = startDate;
        mEndDate = endDate;
        return this;
    }

    public TimePickerBuilder setTitleText(String titleText) {
        mTitleText = titleText;
        return this;
    }

    public TimePickerView build() {
        return new TimePickerView(mContext, mListener, mOutSideCancelable, mDate, mStartDate, mEndDate, mTitleText);
    }
}
