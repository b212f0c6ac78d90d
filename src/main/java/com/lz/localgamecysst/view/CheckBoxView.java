package com.lz.localgamecysst.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * A round check box that toggles on tap: a filled green circle when checked, a grey ring when
 * not. The tap toggles before an outside OnClickListener runs.
 */
public class CheckBoxView extends View {
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean mChecked;

    public CheckBoxView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setClickable(true);
        mPaint.setStrokeWidth(3);
    }

    public boolean isChecked() {
        return mChecked;
    }

    public void setChecked(boolean checked) {
        mChecked = checked;
        invalidate();
    }

    @Override
    public boolean performClick() {
        setChecked(!mChecked);
        super.performClick();
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        mPaint.setStyle(mChecked ? Paint.Style.FILL : Paint.Style.STROKE);
        mPaint.setColor(Color.parseColor(mChecked ? "#608a52" : "#b4b9a0"));
        canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, Math.min(getWidth(), getHeight()) / 2f - 2, mPaint);
    }
}
