/*
 * Draws a pale full ring and, over it, a coloured arc sized by mShownPercent, which only the
 * animator from startCountDown writes. Each animation frame invalidates the view so onDraw
 * repaints with the new sweep. setCountdownTime must run first, because the animator is built from
 * the stored duration and percent.
 */
package com.lz.localgamecysst.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * A ring whose arc, from twelve o'clock clockwise, animates from 0 to a percent:
 * setCountdownTime(ms, percent) sets both, startCountDown() runs it.
 */
public class CircleProgressbar extends View {
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private long mDurationMs;
    private int mPercent;
    private float mShownPercent;

    public CircleProgressbar(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setStyle(Paint.Style.STROKE);
    }

    public void setCountdownTime(long ms, int percent) {
        mDurationMs = ms;
        mPercent = percent;
    }

    public void startCountDown() {
        // The target is clamped to 0..100, so 150 animates to a full ring and -5 to none.
        ValueAnimator animator = ValueAnimator.ofFloat(0f, Math.min(100, Math.max(0, mPercent)));
        animator.setDuration(mDurationMs);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                mShownPercent = (Float) animation.getAnimatedValue();
                invalidate();
            }
        });
        animator.start();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // A 200 px square gets a 20 px stroke on a rect inset to 10..190, which keeps the stroke
        // inside the view.
        float stroke = Math.min(getWidth(), getHeight()) / 10f;
        mPaint.setStrokeWidth(stroke);
        mPaint.setColor(Color.parseColor("#e5e6d6"));
        float half = stroke / 2;
        canvas.drawArc(half, half, getWidth() - half, getHeight() - half, 0, 360, false, mPaint);
        mPaint.setColor(Color.parseColor("#608a52"));
        // The sweep is 3.6 degrees per percent, so 50 sweeps 180 degrees.
        canvas.drawArc(half, half, getWidth() - half, getHeight() - half, -90, 3.6f * mShownPercent, false, mPaint);
    }
}
