package com.lz.localgamecysst.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityNodeInfo;
import android.widget.CompoundButton;

/**
 * A round check box. Unchecked it is an empty circle with a grey outline; checked it is a filled
 * green circle with a white tick. Each tap toggles the state before any OnClickListener set from
 * outside runs, so such a listener already sees the new state.
 */
public class CheckBoxView extends View {
    private static final int COLOR_CHECKED = Color.parseColor("#608a52");
    private static final int COLOR_OUTLINE = Color.parseColor("#b4b9a0");
    private static final int COLOR_EMPTY = Color.parseColor("#ffffff");
    private static final int COLOR_TICK = Color.WHITE;
    private static final float DEFAULT_SIZE_DP = 16f;

    private final Paint mFillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mStrokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mTickPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path mTickPath = new Path();
    private boolean mChecked;

    public CheckBoxView(Context context) {
        this(context, null);
    }

    public CheckBoxView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CheckBoxView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setClickable(true);
        setFocusable(true);
        mFillPaint.setStyle(Paint.Style.FILL);
        mStrokePaint.setStyle(Paint.Style.STROKE);
        mStrokePaint.setColor(COLOR_OUTLINE);
        mTickPaint.setStyle(Paint.Style.STROKE);
        mTickPaint.setColor(COLOR_TICK);
        mTickPaint.setStrokeCap(Paint.Cap.ROUND);
        mTickPaint.setStrokeJoin(Paint.Join.ROUND);
    }

    public boolean isChecked() {
        return mChecked;
    }

    public void setChecked(boolean checked) {
        if (mChecked != checked) {
            mChecked = checked;
            invalidate();
            sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_SELECTED);
        }
    }

    /** Flips the checked state. */
    public void toggle() {
        setChecked(!mChecked);
    }

    @Override
    public boolean performClick() {
        toggle();
        return super.performClick();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int def = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, DEFAULT_SIZE_DP,
                getResources().getDisplayMetrics());
        setMeasuredDimension(resolveSize(def + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
                resolveSize(def + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int w = getWidth() - getPaddingLeft() - getPaddingRight();
        int h = getHeight() - getPaddingTop() - getPaddingBottom();
        float size = Math.min(w, h);
        if (size <= 0) {
            return;
        }
        float cx = getPaddingLeft() + w / 2f;
        float cy = getPaddingTop() + h / 2f;
        float stroke = Math.max(1f, size / 14f);
        float radius = size / 2f - stroke / 2f;
        if (mChecked) {
            mFillPaint.setColor(COLOR_CHECKED);
            canvas.drawCircle(cx, cy, size / 2f, mFillPaint);
            mTickPaint.setStrokeWidth(Math.max(1.5f, size / 9f));
            mTickPath.reset();
            mTickPath.moveTo(cx - size * 0.24f, cy + size * 0.01f);
            mTickPath.lineTo(cx - size * 0.06f, cy + size * 0.18f);
            mTickPath.lineTo(cx + size * 0.25f, cy - size * 0.15f);
            canvas.drawPath(mTickPath, mTickPaint);
        } else {
            mFillPaint.setColor(COLOR_EMPTY);
            canvas.drawCircle(cx, cy, radius, mFillPaint);
            mStrokePaint.setStrokeWidth(stroke);
            canvas.drawCircle(cx, cy, radius, mStrokePaint);
        }
    }

    @Override
    public CharSequence getAccessibilityClassName() {
        return CompoundButton.class.getName();
    }

    @Override
    public void onInitializeAccessibilityNodeInfo(AccessibilityNodeInfo info) {
        super.onInitializeAccessibilityNodeInfo(info);
        info.setCheckable(true);
        info.setChecked(mChecked);
    }

    @Override
    public void onInitializeAccessibilityEvent(AccessibilityEvent event) {
        super.onInitializeAccessibilityEvent(event);
        event.setChecked(mChecked);
    }
}
