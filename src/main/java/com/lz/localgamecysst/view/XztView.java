/*
 * Shows one quiz question with up to four answer options and grades the first option tapped.
 * setLevelData calls clearLevel to reset all four option slots, fills the slots from the bean's
 * A–D texts, records which slot holds the answer, and routes clicks through mClickListener,
 * onPageViewClick and checkSelectFloption. A correct tap marks the option, plays a sound and calls
 * Success at once. A wrong tap marks it, plays an error sound and, 200 ms later on mHandler,
 * highlights the correct slot and calls Failed. mHandler must be set before a wrong answer is
 * tapped; the callback is optional because it is null-checked.
 */
package com.lz.localgamecysst.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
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
import com.lz.localgamecysst.interfac.IGotoNextTimu;
import com.lz.localgamecysst.utils.LitteGameUtils.SoundPoolUtil;
import com.lz.localgamecysst.utils.ScreenUtils;
import com.lz.localgamecysst.utils.ShakeUtils.AntiShake;

import java.util.HashMap;

/**
 * Its single child is inflated from R.layout.view_xzt; each option slot is a FrameLayout whose
 * child at index 1 is treated as the right/wrong mark ImageView.
 */
public class XztView extends LinearLayout {
    protected TextView tv_wenti;
    protected ImageView iv_stype;
    protected TextView tv_stype;
    protected TextView tv_zhishidian;
    protected LinearLayout ll_dati_zhishidian;
    protected View viewTmContent;
    /**
     * Runs the delayed reveal of the correct answer; nothing here creates it, so it has to come
     * from setmHandler.
     */
    private Handler mHandler;
    /**
     * Parallel arrays: index i names the i-th slot's FrameLayout and the TextView inside it, so
     * both must keep the same length and order.
     */
    private int[] fl_option_idlist;
    private int[] fl_option_iv_idlist;
    public  AntiShake mAntiShake;

    /**
     * The slot graded in this question, or null right after setLevelData.
     */
    private FrameLayout select_fl_option;//选中的选项
    /**
     * Key of the correct option as given by the bean; clearLevel resets it to "".
     */
    private String true_anser;//正确答案
    /**
     * Slot index of the correct option; stays -1 until setLevelData finds a non-empty option whose
     * key equals true_anser.
     */
    private int da_istrue=-1;//正确答案的下标

    /**
     * Read only in setLevelData, so a change shows from the next question.
     */
    private boolean mBoolIsShowZhiShiDian;//是否显示知识点
    /**
     * Set on the first graded tap and cleared by setLevelData, so only one answer per question is
     * graded.
     */
    private boolean mBoolChekSelectFloption;
    private FrameLayout zq_fl_option;
    private IGotoNextTimu gotoNextTimu;//切换到下一题
     public XztView(Context context) {
        this(context, null);
    }

    public XztView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Every constructor ends here, so initView runs once per instance before any setter can be
     * called.
     */
    public XztView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }
    public void setmHandler(Handler mHandler) {
        this.mHandler = mHandler;
    }
    public void setmBoolIsShowZhiShiDian(boolean mBoolIsShowZhiShiDian) {
        this.mBoolIsShowZhiShiDian = mBoolIsShowZhiShiDian;
    }

    /**
     * 1、初始化控件
     */
    private void initView() {
        mAntiShake= new AntiShake();
        setClipChildren(false);
        setOrientation(VERTICAL);
        addView(viewTmContent=View.inflate(getContext(), R.layout.view_xzt,null));
        tv_wenti=viewTmContent.findViewById(R.id.tv_wenti);
        iv_stype=viewTmContent.findViewById(R.id.iv_stype);
        tv_stype=viewTmContent.findViewById(R.id.tv_stype);
        tv_zhishidian=viewTmContent.findViewById(R.id.tv_zhishidian);
        ll_dati_zhishidian=viewTmContent.findViewById(R.id.ll_dati_zhishidian);
        fl_option_idlist=new int[]{ R.id.fl_optiona_content,R.id.fl_optionb_content,R.id.fl_optionc_content,R.id.fl_optiond_content};
        fl_option_iv_idlist=new int[]{ R.id.tv_optiona_content,R.id.tv_optionb_content,R.id.tv_optionc_content,R.id.tv_optiond_content};

    }

    /**
     * 选项点击事件
     * @param view
     */
    private void onPageViewClick(View view) {
        // When check returns true the click counts as a repeat and is dropped before grading.
        if (mAntiShake.check(view)) return;
        checkSelectFloption(view.getId());
    }
    public void setGotoNextTimu(IGotoNextTimu gotoNextTimu) {
        this.gotoNextTimu = gotoNextTimu;
    }

    /**
     * 设置当前关卡的数据
     * @param bean
     */
    public void setLevelData(TiMuBean bean) {
        // Clears the previous question first, so slots this question leaves unused stay hidden and
        // have no click listener.
        clearLevel();
        if (mBoolIsShowZhiShiDian){
            ll_dati_zhishidian.setVisibility(VISIBLE);
        }else {
            ll_dati_zhishidian.setVisibility(GONE);
        }
        // Option texts must be non-null; an empty string hides that slot in the loop below.
        fl_option_daan.put("A",bean.getOptiona());
        fl_option_daan.put("B",bean.getOptionb());
        fl_option_daan.put("C",bean.getOptionc());
        fl_option_daan.put("D",bean.getOptiond());
        true_anser=bean.getAnswer();
        String timu = bean.getTimu();
        tv_wenti.setText(timu);
        tv_zhishidian.setText(bean.getClassname());
        // getStype must be non-null; any value other than "panduan" is shown as a multiple-choice
        // question.
        if (bean.getStype().equals("panduan")){
            iv_stype.setImageResource(R.mipmap.play_icon_torf);
            tv_stype.setText("判断题");
        }else {
            iv_stype.setImageResource(R.mipmap.play_icon_select);
            tv_stype.setText("选择题");
        }
        // Slots are filled in the HashMap keySet's iteration order, one slot per key. inde
        // advances even for empty options, so each key keeps the slot at its iteration position;
        // the guard skips keys beyond the four slots.
        int inde=0;
        for (String key : fl_option_daan.keySet()) {
            if (inde>fl_option_idlist.length-1){
                continue;
            }
            FrameLayout fl_option=viewTmContent.findViewById(fl_option_idlist[inde]);
            TextView tv_option=viewTmContent.findViewById(fl_option_iv_idlist[inde]);

            String value=fl_option_daan.get(key);
            if (!value.isEmpty()) {
                fl_option.setVisibility(VISIBLE);
                fl_option.setOnClickListener(mClickListener);
                tv_option.setText(value);
                tv_option.setVisibility(View.INVISIBLE);
                // The line count is read in a posted runnable because the TextView has no Layout
                // until it has been laid out. INVISIBLE keeps the space but hides the text until
                // its size is final: an option wrapping to 2 lines drops to 14dp, a one-line
                // option stays at 16dp.
                tv_option.post(new Runnable() {
                    @Override
                    public void run() {
                        // 选项文字多于一行时缩小字号
                        if (tv_option.getLayout().getLineCount()>1){
                            tv_option.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenUtils.dp2px(getContext(),14));
                        }else {
                            tv_option.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenUtils.dp2px(getContext(),16));
                        }
                        tv_option.setVisibility(View.VISIBLE);

                    }
                });

                // Only non-empty options can become the answer, so da_istrue stays -1 when the
                // answer key names an empty or absent option.
                if (true_anser.equals(key)){
                    da_istrue=inde;
                }
            }else {
                fl_option.setVisibility(GONE);
            }
            inde++;
        }
        // Opens grading for the new question.
        mBoolChekSelectFloption=false;
        select_fl_option=null;
    }

    /**
     * Maps the keys "A" to "D" to their option text; clearLevel replaces it with a new map.
     */
    private HashMap<String,String> fl_option_daan=new HashMap<>();
    private void clearLevel() {
        fl_option_daan=new HashMap<>();
        true_anser="";
        da_istrue=-1;
        for (int i=0;i<fl_option_idlist.length;i++){
            FrameLayout fl_option=viewTmContent.findViewById(fl_option_idlist[i]);
            TextView tv_option=viewTmContent.findViewById(fl_option_iv_idlist[i]);
            // Restores the 16dp default, so a size shrunk for the last question does not carry
            // over.
            tv_option.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenUtils.dp2px(getContext(),16));
            fl_option.setVisibility(GONE);
            fl_option.setOnClickListener(null);
            tv_option.setText("");
            // Depends on the layout placing the mark ImageView as the slot's second child.
            ImageView iv_stype= (ImageView) fl_option.getChildAt(1);
            GradientDrawable gradientDrawable1=new GradientDrawable();
            gradientDrawable1.setColor(Color.parseColor("#fdfdf9"));
            gradientDrawable1.setCornerRadius(ScreenUtils.getFitScreenSizeDp2Px(getContext(),27));
            gradientDrawable1.setStroke(ScreenUtils.getFitScreenSizeDp2Px(getContext(),1),Color.parseColor("#cacfaf"));
            fl_option.setBackground(gradientDrawable1);
            iv_stype.setVisibility(View.INVISIBLE);
        }

    }
/**
     * 选项选择作出反应
     * @param id
     */
    private void checkSelectFloption(int id) {
        // Later taps return here until setLevelData clears the flag.
        if (mBoolChekSelectFloption){
            return;
        }
        mBoolChekSelectFloption=true;
        // Compares the clicked id with the slot ids to find the tapped index i; the flag is
        // already set, so a click whose id matches no slot still blocks further grading.
        for (int i=0;i<fl_option_idlist.length;i++){
            if (fl_option_idlist[i]==id){
                // Puts the previously graded slot back to the neutral look before the new one is
                // marked.
                if (select_fl_option!=null){
                    GradientDrawable gradientDrawable0=new GradientDrawable();
                    gradientDrawable0.setColor(Color.parseColor("#fdfdf9"));
                    gradientDrawable0.setCornerRadius(ScreenUtils.getFitScreenSizeDp2Px(getContext(),27));
                    gradientDrawable0.setStroke(ScreenUtils.getFitScreenSizeDp2Px(getContext(),1),Color.parseColor("#cacfaf"));
                    select_fl_option.setBackground(gradientDrawable0);
                    ImageView iv_stype0= (ImageView) select_fl_option.getChildAt(1);
                    iv_stype0.setVisibility(View.INVISIBLE);
                }
                 select_fl_option = viewTmContent.findViewById(fl_option_idlist[i]);

                ImageView iv_stype= (ImageView) select_fl_option.getChildAt(1);
                 GradientDrawable gradientDrawable=new GradientDrawable();
                // Correct only when the tapped index equals da_istrue; if the answer's option was
                // placed in slot 2, only a tap on slot 2 succeeds.
                if (da_istrue==i){
                    gradientDrawable.setColor(Color.parseColor("#f2f5de"));
                    gradientDrawable.setCornerRadius(ScreenUtils.getFitScreenSizeDp2Px(getContext(),27));
                    gradientDrawable.setStroke(ScreenUtils.getFitScreenSizeDp2Px(getContext(),1),Color.parseColor("#cacfaf"));
                    iv_stype.setImageResource(R.mipmap.play_icon_right);
                    iv_stype.setVisibility(View.VISIBLE);
												SoundPoolUtil.getInstance().playFillOk(getContext());
								if (gotoNextTimu!=null){
                        // Success is reported at once, while Failed below waits for the reveal.
                        gotoNextTimu.Success();
                    }
                }else {
														gradientDrawable.setColor(Color.parseColor("#fcf5e5"));
														gradientDrawable.setCornerRadius(ScreenUtils.getFitScreenSizeDp2Px(getContext(),27));
                    gradientDrawable.setStroke(ScreenUtils.getFitScreenSizeDp2Px(getContext(),1),Color.parseColor("#ebd0b6"));
                    iv_stype.setImageResource(R.mipmap.play_icon_wrong);
                    iv_stype.setVisibility(View.VISIBLE);
												SoundPoolUtil.getInstance().playFillError(getContext());
												// 答错后延时标出正确答案
												mHandler.postDelayed(new Runnable() {
														@Override
														public void run() {
																int zq_fl_option_id=fl_option_idlist[da_istrue];
																zq_fl_option = viewTmContent.findViewById(zq_fl_option_id);
																 ImageView zq_iv_stype= (ImageView) zq_fl_option.getChildAt(1);
																zq_iv_stype.setImageResource(R.mipmap.play_icon_right);
																zq_iv_stype.setVisibility(View.VISIBLE);

																GradientDrawable zqGradientDrawable=new GradientDrawable();
																		zqGradientDrawable.setColor(Color.parseColor("#f2f5de"));
																zqGradientDrawable.setCornerRadius(ScreenUtils.getFitScreenSizeDp2Px(getContext(),27));
																zqGradientDrawable.setStroke(ScreenUtils.getFitScreenSizeDp2Px(getContext(),1),Color.parseColor("#cacfaf"));
																zq_fl_option.setBackground(zqGradientDrawable);

																if (gotoNextTimu!=null){
                            gotoNextTimu.Failed();
                        }
                    }
												},200);

								}
                // Applies the right or wrong background chosen above; for a wrong tap this runs
                // before the delayed reveal fires.
                select_fl_option.setBackground(gradientDrawable);
            }

        }
    }

    /**
     * Field initializers run before the constructor body, so the listener already exists when
     * setLevelData attaches it.
     */
    private CustClickListener mClickListener = new CustClickListener() {
        @Override
        protected void onViewClick(View view) {
            onPageViewClick(view);
        }
    };
}
