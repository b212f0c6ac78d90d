/*
 * Each setLevelData call rebinds the one inflated layout. It fills the question and type icon,
 * resets every option, finds the right option's slot and decides whether taps are still taken.
 * mBoolAnswered is the single gate, set before any report so later taps do nothing.
 * mBooleanIsKaoshiFinish must be set before setLevelData to count for that question. mHandler and
 * gotoNextTimu must be set before the first wrong tap.
 */
package com.lz.localgamecysst.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lz.localgamecysst.R;
import com.lz.localgamecysst.bean.TiMuBean;
import com.lz.localgamecysst.interfac.CustClickListener;
import com.lz.localgamecysst.interfac.IGotoKsNextTimu;
import com.lz.localgamecysst.utils.ScreenUtils;
import com.lz.localgamecysst.utils.ShakeUtils.AntiShake;

/**
 * The exam twin of XztView on the same view_xzt layout, options A..D in order. The first tap on
 * an option marks it (a wrong one also marks the right option 200 ms later) and reports once
 * through IGotoKsNextTimu with the option's slot, 1 = A .. 4 = D. In finished mode, and for a
 * question already answered, it shows the stored choice and the right answer and takes no taps.
 */
public class KsDaTiView extends LinearLayout {
    private static final String[] OPTION_KEYS = {"A", "B", "C", "D"};
    /**
     * The three arrays run in step: slot i holds the key, container and text view of the same
     * letter.
     */
    private static final int[] FL_OPTIONS = {R.id.fl_optiona_content, R.id.fl_optionb_content, R.id.fl_optionc_content, R.id.fl_optiond_content};
    private static final int[] TV_OPTIONS = {R.id.tv_optiona_content, R.id.tv_optionb_content, R.id.tv_optionc_content, R.id.tv_optiond_content};

    private View viewTmContent;
    private Handler mHandler;
    private AntiShake mAntiShake = new AntiShake();
    private IGotoKsNextTimu gotoNextTimu;
    private boolean mBooleanIsKaoshiFinish;
    private TiMuBean mBean;
    /**
     * Index 0..3 of the correct option; if the answer matches no key, it keeps the previous
     * question's value (0 at first).
     */
    private int mRightIndex;
    private boolean mBoolAnswered;

    public KsDaTiView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        addView(viewTmContent = View.inflate(getContext(), R.layout.view_xzt, null));
        viewTmContent.findViewById(R.id.ll_dati_zhishidian).setVisibility(GONE);
    }

    public void setGotoNextTimu(IGotoKsNextTimu gotoNextTimu) {
        this.gotoNextTimu = gotoNextTimu;
    }

    public void setmHandler(Handler mHandler) {
        this.mHandler = mHandler;
    }

    public void setmBooleanIsKaoshiFinish(boolean mBooleanIsKaoshiFinish) {
        this.mBooleanIsKaoshiFinish = mBooleanIsKaoshiFinish;
    }

    public void setLevelData(TiMuBean bean) {
        mBean = bean;
        ((TextView) viewTmContent.findViewById(R.id.tv_wenti)).setText(bean.getTimu());
        boolean panduan = bean.getStype().equals("panduan");
        ((ImageView) viewTmContent.findViewById(R.id.iv_stype)).setImageResource(panduan ? R.mipmap.play_icon_torf : R.mipmap.play_icon_select);
        ((TextView) viewTmContent.findViewById(R.id.tv_stype)).setText(panduan ? "判断题" : "选择题");
        String[] options = {bean.getOptiona(), bean.getOptionb(), bean.getOptionc(), bean.getOptiond()};
        for (int i = 0; i < FL_OPTIONS.length; i++) {
            FrameLayout fl = viewTmContent.findViewById(FL_OPTIONS[i]);
            ((TextView) viewTmContent.findViewById(TV_OPTIONS[i])).setText(options[i]);
            fl.setVisibility(options[i].isEmpty() ? GONE : VISIBLE);
            fl.setOnClickListener(mClickListener);
            // Every option goes back to the plain look with no mark, so marks from an earlier
            // question do not carry over when the view is reused.
            mark(fl, "#fdfdf9", "#cacfaf", 0);
            if (OPTION_KEYS[i].equals(bean.getAnswer())) {
                mRightIndex = i;
            }
        }
        // In finished mode with ti_status 0 there is no stored choice, so only the right option is
        // marked.
        mBoolAnswered = mBooleanIsKaoshiFinish || bean.getTi_status() > 0;
        if (mBoolAnswered) {
            if (bean.getTi_status() > 0) {
                // user_selectOption is 1-based, so a stored 2 marks slot 1 (B); if that is also
                // the right option, markRight repaints it as right.
                markWrong(bean.getUser_selectOption() - 1);
            }
            markRight();
        }
    }

    private void onOptionClick(View view) {
        // A true result from mAntiShake.check, or an answered question, ends the tap with no
        // effect.
        if (mAntiShake.check(view) || mBoolAnswered) {
            return;
        }
        mBoolAnswered = true;
        int index = 0;
        // The tapped view's id is looked up in FL_OPTIONS; the listener is only set on those four
        // containers.
        while (FL_OPTIONS[index] != view.getId()) {
            index++;
        }
        if (index == mRightIndex) {
            markRight();
            gotoNextTimu.Success(index + 1);
        } else {
            markWrong(index);
            // The bean is captured so that, if setLevelData moves on within the 200 ms, the
            // delayed run sees a different mBean and leaves the new question alone.
            final TiMuBean bean = mBean;
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (bean == mBean) {
                        markRight();
                    }
                }
            }, 200);
            gotoNextTimu.Failed(index + 1);
        }
    }

    private void markRight() {
        mark(viewTmContent.findViewById(FL_OPTIONS[mRightIndex]), "#f2f5de", "#cacfaf", R.mipmap.play_icon_right);
    }

    private void markWrong(int index) {
        mark(viewTmContent.findViewById(FL_OPTIONS[index]), "#fcf5e5", "#ebd0b6", R.mipmap.play_icon_wrong);
    }

    /** Option background and mark; mark 0 hides the mark. */
    private void mark(FrameLayout fl, String fill, String stroke, int mark) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(Color.parseColor(fill));
        drawable.setCornerRadius(ScreenUtils.getFitScreenSizeDp2Px(getContext(), 27));
        drawable.setStroke(ScreenUtils.getFitScreenSizeDp2Px(getContext(), 1), Color.parseColor(stroke));
        fl.setBackground(drawable);
        // Child 1 of the container is taken as the mark image; INVISIBLE keeps its layout space
        // when no mark is shown.
        ImageView iv = (ImageView) fl.getChildAt(1);
        iv.setVisibility(mark == 0 ? INVISIBLE : VISIBLE);
        if (mark != 0) {
            iv.setImageResource(mark);
        }
    }

    private CustClickListener mClickListener = new CustClickListener() {
        @Override
        protected void onViewClick(View view) {
            onOptionClick(view);
        }
    };
}
