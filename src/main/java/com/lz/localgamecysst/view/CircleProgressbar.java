package com.lz.localgamecysst.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.DecelerateInterpolator;

/**
 * A ring: a full background circle plus a progress arc that starts at twelve o'clock and runs
 * clockwise. setCountdownTime(ms, percent) sets the target and the animation length;
 * startCountDown() animates the arc from 0 to that percent. The percent is clamped to 0..100, so
 * out-of-range values from a division by zero draw an empty or a full ring.
 */
public class CircleProgressbar extends View {
    private final Paint mBgPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mProgressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mArcRect = new RectF();

    private long mDurationMs;
    private int mTargetPercent;
    /** Percent currently drawn, 0..100. */
    private float mCurrentPercent;
    private ValueAnimator mAnimator;

    public CircleProgressbar(Context context) {
        this(context, null);
    }

    public CircleProgressbar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CircleProgressbar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mBgPaint.setStyle(Paint.Style.STROKE);
        mBgPaint.setColor(Color.parseColor("#e5e6d6"));
        mProgressPaint.setStyle(Paint.Style.STROKE);
        mProgressPaint.setStrokeCap(Paint.Cap.ROUND);
        mProgressPaint.setColor(Color.parseColor("#608a52"));
    }

    /**
     * Sets how long the next startCountDown() animation runs and the percent it ends at.
     */
    public void setCountdownTime(long ms, int percent) {
        mDurationMs = ms < 0 ? 0 : ms;
        mTargetPercent = Math.max(0, Math.min(100, percent));
    }

    /**
     * Animates the arc from 0 to the percent given to setCountdownTime. A running animation is
     * cancelled first.
     */
    public void startCountDown() {
        if (mAnimator != null) {
            mAnimator.cancel();
            mAnimator = null;
        }
        mCurrentPercent = 0;
        if (mDurationMs <= 0 || mTargetPercent <= 0) {
            mCurrentPercent = mTargetPercent;
            invalidate();
            return;
        }
        mAnimator = ValueAnimator.ofFloat(0f, mTargetPercent);
        mAnimator.setDuration(mDurationMs);
        mAnimator.setInterpolator(new DecelerateInterpolator());
        mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                mCurrentPercent = (Float) animation.getAnimatedValue();
                invalidate();
            }
        });
        mAnimator.start();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (mAnimator != null) {
            // Jump to the end so the ring is complete if the view is attached again.
            mAnimator.cancel();
            mAnimator = null;
            mCurrentPercent = mTargetPercent;
        }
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
        float stroke = Math.max(2f, size / 10f);
        mBgPaint.setStrokeWidth(stroke);
        mProgressPaint.setStrokeWidth(stroke);
        float radius = (size - stroke) / 2f;
        float cx = getPaddingLeft() + w / 2f;
        float cy = getPaddingTop() + h / 2f;
        canvas.drawCircle(cx, cy, radius, mBgPaint);
        if (mCurrentPercent > 0) {
            mArcRect.set(cx - radius, cy - radius, cx + radius, cy + radius);
            canvas.drawArc(mArcRect, -90f, 360f * mCurrentPercent / 100f, false, mProgressPaint);
        }
    }
}
