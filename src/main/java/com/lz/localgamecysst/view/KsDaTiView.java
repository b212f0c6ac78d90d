package com.lz.localgamecysst.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.text.Layout;
import android.util.AttributeSet;
import android.util.TypedValue;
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
 * Exam version of XztView on the same view_xzt layout. It shows one question with up to four
 * options A–D in that fixed order.
 *
 * <p>Answering mode: the first tap on an option marks it (right: green and the right mark; wrong:
 * red and the wrong mark, and shortly after the right option gets its right mark) and reports once
 * through IGotoKsNextTimu with the slot of the tapped option: 1 = A, 2 = B, 3 = C, 4 = D. The host
 * stores that number with setUser_selectOption, so 0, the bean default, stays "no choice". Further
 * taps are ignored until the next setLevelData. A question that already has an answer
 * (ti_status &gt; 0) is shown with that answer and takes no taps, so it cannot be answered twice.
 *
 * <p>Finished mode (setmBooleanIsKaoshiFinish(true)): the stored choice (getUser_selectOption,
 * none when ti_status is 0) and the right answer are shown, nothing is reported and no tap is
 * taken. The knowledge point row is shown only in this mode.
 *
 * <p>No sounds are played.
 */
public class KsDaTiView extends LinearLayout {
    private static final String[] OPTION_KEYS = {"A", "B", "C", "D"};
    /** Delay before the right option is marked after a wrong pick, as in XztView. */
    private static final long SHOW_RIGHT_DELAY_MS = 200;

    private TextView tv_wenti;
    private ImageView iv_stype;
    private TextView tv_stype;
    private TextView tv_zhishidian;
    private LinearLayout ll_dati_zhishidian;
    private View viewTmContent;
    private Handler mHandler;
    private AntiShake mAntiShake;
    private int[] fl_option_idlist;
    private int[] tv_option_idlist;

    private IGotoKsNextTimu gotoNextTimu;
    private boolean mBooleanIsKaoshiFinish;
    /** Index 0..3 of the right option, or -1 when the answer matches no shown option. */
    private int mRightIndex = -1;
    /** True once an answer was taken or when the question is shown read-only. */
    private boolean mBoolLocked;
    /** Changes on every setLevelData so runnables posted for an older question do nothing. */
    private int mLevelToken;

    public KsDaTiView(Context context) {
        this(context, null);
    }

    public KsDaTiView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public KsDaTiView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        mAntiShake = new AntiShake();
        // Marks may draw outside their option's bounds, as in XztView.
        setClipChildren(false);
        setOrientation(VERTICAL);
        viewTmContent = View.inflate(getContext(), R.layout.view_xzt, null);
        addView(viewTmContent);
        tv_wenti = viewTmContent.findViewById(R.id.tv_wenti);
        iv_stype = viewTmContent.findViewById(R.id.iv_stype);
        tv_stype = viewTmContent.findViewById(R.id.tv_stype);
        tv_zhishidian = viewTmContent.findViewById(R.id.tv_zhishidian);
        ll_dati_zhishidian = viewTmContent.findViewById(R.id.ll_dati_zhishidian);
        fl_option_idlist = new int[]{R.id.fl_optiona_content, R.id.fl_optionb_content,
                R.id.fl_optionc_content, R.id.fl_optiond_content};
        tv_option_idlist = new int[]{R.id.tv_optiona_content, R.id.tv_optionb_content,
                R.id.tv_optionc_content, R.id.tv_optiond_content};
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

    /**
     * Shows a question. In finished mode, or when the question was already answered, the stored
     * choice and the right answer are marked and no tap is taken.
     */
    public void setLevelData(TiMuBean bean) {
        mLevelToken++;
        clearLevel();
        if (bean == null) {
            mBoolLocked = true;
            return;
        }
        boolean readOnly = mBooleanIsKaoshiFinish || bean.getTi_status() > 0;

        tv_wenti.setText(safeTimu(bean));
        String stype = safeStype(bean);
        if ("xuanze".equals(stype)) {
            iv_stype.setImageResource(R.mipmap.play_icon_select);
            tv_stype.setText("选择题");
        } else {
            iv_stype.setImageResource(R.mipmap.play_icon_torf);
            tv_stype.setText("判断题");
        }
        String classname = safeClassname(bean);
        tv_zhishidian.setText(classname);
        ll_dati_zhishidian.setVisibility(
                mBooleanIsKaoshiFinish && classname.length() > 0 ? VISIBLE : GONE);

        String answer = bean.getAnswer() == null ? "" : bean.getAnswer().trim();
        String[] values = {safeOption(bean, 0), safeOption(bean, 1), safeOption(bean, 2),
                safeOption(bean, 3)};
        final int token = mLevelToken;
        for (int i = 0; i < fl_option_idlist.length; i++) {
            FrameLayout fl = viewTmContent.findViewById(fl_option_idlist[i]);
            final TextView tv = viewTmContent.findViewById(tv_option_idlist[i]);
            String value = values[i];
            if (value.isEmpty()) {
                fl.setVisibility(GONE);
                continue;
            }
            fl.setVisibility(VISIBLE);
            if (!readOnly) {
                fl.setOnClickListener(mClickListener);
            }
            tv.setText(value);
            // Line count is only known after layout, so the size is chosen in a posted runnable
            // and the text stays invisible until then, as in XztView.
            tv.setVisibility(View.INVISIBLE);
            tv.post(new Runnable() {
                @Override
                public void run() {
                    if (token != mLevelToken) {
                        return; // a newer question posted its own fit
                    }
                    Layout layout = tv.getLayout();
                    float dp = layout != null && layout.getLineCount() > 1 ? 14 : 16;
                    tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenUtils.dp2px(getContext(), dp));
                    tv.setVisibility(View.VISIBLE);
                }
            });
            if (answer.equalsIgnoreCase(OPTION_KEYS[i])) {
                mRightIndex = i;
            }
        }

        if (readOnly) {
            mBoolLocked = true;
            showStoredResult(bean);
        } else {
            mBoolLocked = false;
        }
    }

    /** Marks the stored choice (if any) and the right option. */
    private void showStoredResult(TiMuBean bean) {
        int selIndex = bean.getTi_status() > 0 ? bean.getUser_selectOption() - 1 : -1;
        if (selIndex >= 0 && selIndex < fl_option_idlist.length && selIndex != mRightIndex) {
            FrameLayout sel = viewTmContent.findViewById(fl_option_idlist[selIndex]);
            if (sel.getVisibility() == VISIBLE) {
                markWrong(sel);
            }
        }
        if (mRightIndex >= 0) {
            markRight((FrameLayout) viewTmContent.findViewById(fl_option_idlist[mRightIndex]));
        }
    }

    private void clearLevel() {
        mRightIndex = -1;
        mBoolLocked = true;
        for (int i = 0; i < fl_option_idlist.length; i++) {
            FrameLayout fl = viewTmContent.findViewById(fl_option_idlist[i]);
            TextView tv = viewTmContent.findViewById(tv_option_idlist[i]);
            // A previous question may have shrunk this option to 14dp.
            tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenUtils.dp2px(getContext(), 16));
            tv.setText("");
            fl.setVisibility(GONE);
            fl.setOnClickListener(null);
            fl.setClickable(false);
            markNormal(fl);
        }
    }

    private void onOptionClick(View view) {
        if (mAntiShake.check(view)) {
            return;
        }
        if (mBoolLocked) {
            return;
        }
        int index = -1;
        for (int i = 0; i < fl_option_idlist.length; i++) {
            if (fl_option_idlist[i] == view.getId()) {
                index = i;
                break;
            }
        }
        if (index < 0) {
            return;
        }
        mBoolLocked = true;
        int slot = index + 1;
        FrameLayout selected = viewTmContent.findViewById(fl_option_idlist[index]);
        if (index == mRightIndex) {
            markRight(selected);
            if (gotoNextTimu != null) {
                gotoNextTimu.Success(slot);
            }
        } else {
            markWrong(selected);
            if (mRightIndex >= 0) {
                final int token = mLevelToken;
                final int rightIndex = mRightIndex;
                Runnable showRight = new Runnable() {
                    @Override
                    public void run() {
                        if (token != mLevelToken) {
                            return; // already showing another question
                        }
                        markRight((FrameLayout) viewTmContent.findViewById(fl_option_idlist[rightIndex]));
                    }
                };
                if (mHandler != null) {
                    mHandler.postDelayed(showRight, SHOW_RIGHT_DELAY_MS);
                } else {
                    postDelayed(showRight, SHOW_RIGHT_DELAY_MS);
                }
            }
            // Reported at once so the result is stored on the question that was tapped, even if
            // the host moves on before the right mark appears.
            if (gotoNextTimu != null) {
                gotoNextTimu.Failed(slot);
            }
        }
    }

    private void markNormal(FrameLayout fl) {
        fl.setBackground(optionBackground("#fdfdf9", "#cacfaf"));
        ImageView mark = (ImageView) fl.getChildAt(1);
        mark.setVisibility(View.INVISIBLE);
    }

    private void markRight(FrameLayout fl) {
        fl.setBackground(optionBackground("#f2f5de", "#cacfaf"));
        ImageView mark = (ImageView) fl.getChildAt(1);
        mark.setImageResource(R.mipmap.play_icon_right);
        mark.setVisibility(View.VISIBLE);
    }

    private void markWrong(FrameLayout fl) {
        fl.setBackground(optionBackground("#fcf5e5", "#ebd0b6"));
        ImageView mark = (ImageView) fl.getChildAt(1);
        mark.setImageResource(R.mipmap.play_icon_wrong);
        mark.setVisibility(View.VISIBLE);
    }

    private GradientDrawable optionBackground(String fill, String stroke) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(Color.parseColor(fill));
        drawable.setCornerRadius(ScreenUtils.getFitScreenSizeDp2Px(getContext(), 27));
        drawable.setStroke(ScreenUtils.getFitScreenSizeDp2Px(getContext(), 1), Color.parseColor(stroke));
        return drawable;
    }

    // The bean's getters URL-decode and throw on a missing field; a missing field is shown empty.
    private static String safeTimu(TiMuBean bean) {
        try {
            return nonNull(bean.getTimu());
        } catch (RuntimeException e) {
            return "";
        }
    }

    private static String safeStype(TiMuBean bean) {
        try {
            return nonNull(bean.getStype());
        } catch (RuntimeException e) {
            return "";
        }
    }

    private static String safeClassname(TiMuBean bean) {
        try {
            return nonNull(bean.getClassname());
        } catch (RuntimeException e) {
            return "";
        }
    }

    private static String safeOption(TiMuBean bean, int index) {
        try {
            switch (index) {
                case 0:
                    return nonNull(bean.getOptiona());
                case 1:
                    return nonNull(bean.getOptionb());
                case 2:
                    return nonNull(bean.getOptionc());
                default:
                    return nonNull(bean.getOptiond());
            }
        } catch (RuntimeException e) {
            return "";
        }
    }

    private static String nonNull(String s) {
        return s == null ? "" : s;
    }

    private final CustClickListener mClickListener = new CustClickListener() {
        @Override
        protected void onViewClick(View view) {
            onOptionClick(view);
        }
    };
}
