/*
 * Runs a timed exam screen. It posts a form request for a list of questions and shows a start
 * panel with counts per question type. Once the user starts, it feeds the questions one at a time
 * into a KsDaTiView and counts down 90 minutes on a main-thread Handler. The answer view reports
 * each result through Success or Failed, which record it on the current TiMuBean and move on after
 * 500 ms. nextLevelIndex is the shared cursor over the list. Finishing, by timeout or from the
 * finish float, fills a result panel and an answer-card grid, after which every screen runs in
 * review mode. Starting or restarting spends a unit through TiLiUtil; without one, a VIP float is
 * shown and the action is retried from onActivityResult.
 */
package com.lz.localgamecysst.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.lz.localgamecysst.R;
import com.lz.localgamecysst.adapter.SelectKaoshiFinishiFLAdapter;
import com.lz.localgamecysst.adapter.SelectKaoshiLevelAdapter;
import com.lz.localgamecysst.bean.ClickBean;
import com.lz.localgamecysst.bean.Config;
import com.lz.localgamecysst.bean.TiMuBean;
import com.lz.localgamecysst.interfac.CustClickListener;
import com.lz.localgamecysst.interfac.IGotoKsNextTimu;
import com.lz.localgamecysst.interfac.IOnBtnClick;
import com.lz.localgamecysst.utils.ClickUtil;
import com.lz.localgamecysst.utils.FloatShowUtil;
import com.lz.localgamecysst.utils.HTTPUtils.HttpUtil;
import com.lz.localgamecysst.utils.JsonUtil;
import com.lz.localgamecysst.utils.RequestFailStausUtil;
import com.lz.localgamecysst.utils.ScreenUtils;
import com.lz.localgamecysst.utils.StatusBarUtil.StatusBarUtils;
import com.lz.localgamecysst.utils.TiLiUtil;
import com.lz.localgamecysst.utils.ToastUtils;
import com.lz.localgamecysst.view.CircleProgressbar;
import com.lz.localgamecysst.view.KsDaTiView;
import com.zhy.adapter.recyclerview.MultiItemTypeAdapter;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import me.everything.android.ui.overscroll.OverScrollDecoratorHelper;

import okhttp3.Request;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Implements IGotoKsNextTimu so the answer view can report each answered question back through
 * Success and Failed.
 */
public class KaoShiActivity extends BaseActivity implements IGotoKsNextTimu {

    /**
     * Full exam length in seconds: 90*60 = 5400. passGk subtracts the remaining time from this to
     * get the time used.
     */
    private static final int KAOSHI_TIME = 90*60;
    /**
     * True once passGk has run. It switches navigation, the answer view and the answer-card float
     * into review mode, where questions are shown without advancing the exam.
     */
    private boolean mBooleanIsFinishKaoshi;
    private TextView iv_kaoshi_defen;
    private TextView iv_kaoshi_zongfen;
    private TextView iv_kaoshi_zql;
    private CircleProgressbar pb_rate_zql;

    private KsDaTiView mKsDaTiView;
    private ImageView iv_biaoji;
    private ImageView iv_bg_zhezao;
    private ImageView iv_btn_dtka;
    private LinearLayout ll_dati_jindu;
    private TextView tv_tilv;
    private TextView tv_dttj_zts;
    private TextView tv_dttj_dd;
    private TextView tv_dttj_wd;
    private TextView tv_dttj_zql;
    private TextView tv_dttj_defen;
    private TextView tv_ticount;
    private TextView tv_dttj_zongfen;
    private TextView tv_finish_last;
    private TextView tv_finish_next;
    private LinearLayout ll_finish_level;
    private LinearLayout ll_btn_finish_next;
    private LinearLayout ll_btn_next;
    private LinearLayout fl_djs_content;
    /**
     * Questions of the current exam in server order. Each bean also carries the user's mark flag
     * and answer status: a status above 0 counts as answered, 1 as correct, and Failed stores 2.
     */
    private List<TiMuBean> mListTiBean;
    /**
     * Set while a question request is pending so a second call returns at once. It is reset in the
     * success and failure callbacks.
     */
    private boolean mBooleanIsGetLevelData;
    /**
     * Cursor into mListTiBean. gotoNextLevelData leaves it one past the question it shows, while
     * gotoLevelData and lastnextClick treat it as the index of the shown question.
     */
    private int nextLevelIndex = 0;
    /**
     * Total question count, incremented once per item when a response is parsed. clearGk and
     * retartGk reset it to 0 before a load so counts from two loads do not add up.
     */
    private int zts = 0;
    private FrameLayout fl_finish_bg;
    private String slevel;
    /**
     * Becomes true when an exam is started. Until then, the back button and onBackPressed simply
     * close the screen.
     */
    private boolean mBooleanKaoShiStart;
    private FrameLayout mFrameFloat;
    /**
     * Number of correct answers, recomputed from the list by getDatiTj.
     */
    private int zqs = 0;
    /**
     * Number of answered questions (status above 0), recomputed by getDatiTj.
     */
    private int yds = 0;
    private FrameLayout fl_root;
    private LinearLayout ll_startks;
    private FrameLayout fl_startks_bg;
    private LinearLayout ll_finish_startKs;
    protected TextView tv_dati_djs;
    /**
     * Remaining seconds. It starts at 5400 and the Handler decrements it by one on every
     * ADD_TIME_GAME tick.
     */
    private long mLongGameTime=0;//倒计时
    /**
     * Question currently on screen. The mark button and the Success/Failed callbacks write into
     * this bean.
     */
    private TiMuBean mCurrentTiMuBean;
    /**
     * Makes passGk build the result panel only once per exam. retartGk clears it so a new exam can
     * finish again.
     */
    private boolean isShowPassLevel;
    protected TextView tv_kaoshi_finish_time;
    /**
     * Scene key read from the intent and passed to TiLiUtil. When it is empty, gotoNextLevelData
     * and gotoLevelData return without showing anything.
     */
    private String msGkScene;
    private ImageView ll_kaoshi_vip;
    private ImageView ll_kaoshi_finish_vip;

    /**
     * Message code of the one-second countdown tick handled by mHandler.
     */
    private static final int ADD_TIME_GAME=102;

    /**
     * Single listener shared by every clickable view on the page; it forwards each click to
     * onPageViewClick.
     */
    private CustClickListener mClickListener = new CustClickListener() {
        @Override
        protected void onViewClick(View v) {
            onPageViewClick(v);
        }
    };
    private String classid;
    private String stype;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_kaoshi);
        initView();
    }

    private void initView() {
        ScreenUtils.hideSystemUI(this);
        StatusBarUtils.setTranslucentStatusBar(this);
        StatusBarUtils.setStatusBarFontColor(this,true);

        fl_root = findViewById(R.id.fl_root);
        fl_root.setBackgroundColor(Color.parseColor("#E5E6D6"));

        iv_bg_zhezao = findViewById(R.id.iv_bg_zhezao);
        iv_bg_zhezao.setImageResource(R.mipmap.public_img_mask2);
        findViewById(R.id.iv_back).setOnClickListener(mClickListener);
        findViewById(R.id.ll_btn_tiaoguo).setOnClickListener(mClickListener);
        iv_btn_dtka = findViewById(R.id.iv_btn_dtka);
        iv_btn_dtka.setOnClickListener(mClickListener);
        findViewById(R.id.ll_btn_datika).setOnClickListener(mClickListener);
        findViewById(R.id.ll_btn_biaoji).setOnClickListener(mClickListener);
        findViewById(R.id.fl_btn_startks).setOnClickListener(mClickListener);
        ll_finish_startKs = findViewById(R.id.ll_finish_startKs);
        ll_finish_startKs.setOnClickListener(mClickListener);
        tv_finish_last = findViewById(R.id.tv_finish_last);
        tv_finish_last.setOnClickListener(mClickListener);
        tv_finish_next = findViewById(R.id.tv_finish_next);
        tv_finish_next.setOnClickListener(mClickListener);

        tv_dati_djs = findViewById(R.id.tv_dati_djs);//倒计时

        // Read before the answer view and the unit check, because TiLiUtil.hasTili below and both
        // navigation methods depend on it.
        msGkScene = getIntent().getStringExtra("gk_scene");
        mKsDaTiView = findViewById(R.id.view_kaoshi_dati);
        // Registers this activity as the answer callback and hands the answer view the same
        // Handler that drives the countdown.
        mKsDaTiView.setGotoNextTimu(this);
        mKsDaTiView.setmHandler(mHandler);
        iv_biaoji = findViewById(R.id.iv_biaoji);
        ll_dati_jindu = findViewById(R.id.ll_dati_jindu);
        tv_tilv =  findViewById(R.id.tv_tilv);
        tv_ticount =  findViewById(R.id.tv_ticount);
        tv_kaoshi_finish_time = findViewById(R.id.tv_kaoshi_finish_time);
        ll_finish_level = findViewById(R.id.ll_finish_level);
        ll_btn_next = findViewById(R.id.ll_btn_next);
        fl_finish_bg = findViewById(R.id.fl_finish_bg);
        fl_djs_content = findViewById(R.id.fl_djs_content);
        ll_btn_finish_next = findViewById(R.id.ll_btn_finish_next);

        tv_dttj_zts = findViewById(R.id.tv_dttj_zts);
        tv_dttj_dd = findViewById(R.id.tv_dttj_dd);
        tv_dttj_wd = findViewById(R.id.tv_dttj_wd);
        tv_dttj_zql = findViewById(R.id.tv_dttj_zql);
        iv_kaoshi_defen = findViewById(R.id.iv_kaoshi_defen);
        iv_kaoshi_zongfen = findViewById(R.id.iv_kaoshi_zongfen);
        iv_kaoshi_zql = findViewById(R.id.iv_kaoshi_zql);
        pb_rate_zql = findViewById(R.id.pb_rate_zql);
        tv_dttj_defen = findViewById(R.id.tv_dttj_defen);
        tv_dttj_zongfen = findViewById(R.id.tv_dttj_zongfen);
        fl_startks_bg = findViewById(R.id.fl_startks_bg);
        ll_startks = findViewById(R.id.ll_startks);

        mFrameFloat = findViewById(R.id.fl_float);
        // Sent as the slevel parameter of the question request, so it must be set before
        // getAllLevelData runs.
        slevel = getIntent().getStringExtra("slevel");
        // Hides every panel and resets the clock first; the start panel appears only after the
        // question list has arrived.
        clearGk();
        getAllLevelData();
        ll_kaoshi_vip = findViewById(R.id.ll_kaoshi_vip);
        ll_kaoshi_finish_vip = findViewById(R.id.ll_kaoshi_finish_vip);
        // The VIP badges on the start and finish buttons are shown only when no unit is available
        // for this scene.
        boolean hasTili = TiLiUtil.hasTili(this, msGkScene);
        if (hasTili){
            ll_kaoshi_vip.setVisibility(View.GONE);
            ll_kaoshi_finish_vip.setVisibility(View.GONE);
        }else{
            ll_kaoshi_vip.setVisibility(View.VISIBLE);
            ll_kaoshi_finish_vip.setVisibility(View.VISIBLE);
        }

    }


    /**
     * Puts the screen back to its initial state: cursor and total at 0, clock label at 01:30:00,
     * 5400 seconds remaining, empty list and all panels hidden. mBooleanKaoShiStart is left
     * unchanged.
     */
    private void clearGk() {
        //重置数据
        nextLevelIndex = 0;
        zts= 0;
        tv_dati_djs.setText("01:30:00");
        tv_kaoshi_finish_time.setText("用时 00:00:00");
        mBooleanIsFinishKaoshi=false;
        mLongGameTime =KAOSHI_TIME;
        mListTiBean = new ArrayList<>();

        mKsDaTiView.setVisibility(View.GONE);
        iv_btn_dtka.setVisibility(View.GONE);
        ll_btn_next.setVisibility(View.GONE);
        ll_btn_finish_next.setVisibility(View.GONE);
        fl_djs_content.setVisibility(View.GONE);
        fl_finish_bg.setVisibility(View.GONE);
        ll_finish_level.setVisibility(View.GONE);
        fl_startks_bg.setVisibility(View.GONE);
        ll_startks.setVisibility(View.GONE);
        ll_dati_jindu.setVisibility(View.GONE);
    }

    /**
     * Dispatches page clicks by view id.
     */
    private void onPageViewClick(View v) {
        // When the check returns true, the click is dropped.
        if (mAntiShake.check(v)) {
            return;
        }
        int viewId = v.getId();
        // Mirrors onBackPressed. Before the exam starts, or once results are showing or the exam
        // is finished, the screen closes; otherwise the finish float asks for confirmation.
        if (viewId == R.id.iv_back) {
            if(!mBooleanKaoShiStart){
                finish();
            }else{
                if(ll_finish_level.getVisibility()==View.VISIBLE||mBooleanIsFinishKaoshi){
                    finish();
                }else{
                    showKsFinishFloat();
                }
            }
        } else if (viewId == R.id.ll_btn_tiaoguo) {
            // Skip moves to the next question without recording an answer. Past the last question,
            // gotoNextLevelData opens the finish float instead.
            gotoNextLevelData();
        } else if (viewId == R.id.tv_finish_last) {
            // Previous and next only act in review, where gotoLevelData keeps the cursor on the
            // shown question.
            lastnextClick(0);//上一页
        } else if (R.id.tv_finish_next == viewId) {
            lastnextClick(1);//下一页
        } else if (viewId == R.id.fl_btn_startks) {
            StartGk();
        } else if (viewId == R.id.ll_btn_biaoji) {
            // Toggles the mark flag stored on the current bean. The icon is set again from that
            // flag whenever a question is shown, so the mark survives navigation.
            if (mCurrentTiMuBean==null){
                return;
            }
            if(mCurrentTiMuBean.getTi_isbiaoji()==1){
                mCurrentTiMuBean.setTi_isbiaoji(0);
                ToastUtils.showShortToast("取消标记");
                iv_biaoji.setImageResource(R.mipmap.play_btn_mark);
            }else{
                mCurrentTiMuBean.setTi_isbiaoji(1);
                ToastUtils.showShortToast("标记成功");
                iv_biaoji.setImageResource(R.mipmap.play_btn_marked);
            }
        } else if (viewId == R.id.ll_btn_datika || viewId == R.id.iv_btn_dtka) {
            // Opens the answer-card float for the current question's level number. The float also
            // receives the finish flag so it can behave differently in review.
            if(mListTiBean.size()>0&&mCurrentTiMuBean!=null&&mListTiBean!=null){
                FloatShowUtil.showSelectKaoshiTlevelFloat(this, mFrameFloat,
                        Integer.parseInt(mCurrentTiMuBean.getLv()), mListTiBean,
                        mBooleanIsFinishKaoshi, new IOnBtnClick() {
                            @Override
                            public void onClick(Object... args) {
                                // The float returns either a question level (used as index
                                // level-1) or -2, which closes the float and opens the finish
                                // float instead.
                                if(args!=null&&args.length>0){
                                    int level=(int)args[0];
                                    if(level==-2){
                                        mFrameFloat.setVisibility(View.GONE);
                                        mFrameFloat.removeAllViews();
                                        showKsFinishFloat();
                                        return;
                                    }
                                    // Both branches land on index level-1. Example with level 3:
                                    // during the exam the cursor is set to 2 and gotoNextLevelData
                                    // shows index 2, then advances to 3. In review the cursor is
                                    // set to 3 and lastnextClick(0) decrements it to 2 and shows
                                    // index 2.
                                    if (level!=Integer.parseInt(mCurrentTiMuBean.getLv())){ //选中与当前不同
                                        if(mBooleanIsFinishKaoshi){
                                            nextLevelIndex=level;
                                            lastnextClick(0);
                                        }else{
                                            nextLevelIndex=level-1;
                                            gotoNextLevelData();
                                        }
                                    }
                                    // The float is closed in every other case, including when the
                                    // current question was picked again.
                                    mFrameFloat.setVisibility(View.GONE);
                                    mFrameFloat.removeAllViews();
                                }else {
                                    mFrameFloat.setVisibility(View.GONE);
                                    mFrameFloat.removeAllViews();
                                }
                            }
                        });
            }
        }else if(viewId == R.id.ll_finish_startKs){
            // The restart button on the result panel spends a unit and reloads the exam.
            retartGk();
        }
    }

    /**
     * 网络请求关卡
     */
    private void getAllLevelData() {
        // Drops the call while a previous request is still pending.
        if (mBooleanIsGetLevelData) {
            return;
        }
        mBooleanIsGetLevelData = true;
        HashMap<String, String> params = new HashMap<>();
        params.put("action", "getTiKaoshi");
        params.put("slevel", slevel);
        HttpUtil.getInstance().postFormRequest(this, "https://app.example//miniapp/cysst/cysst.ashx", params, "", new HttpUtil.DataCallBack() {

            @Override
            public void requestSuccess(String result) throws Exception {
                mBooleanIsGetLevelData = false;
                if (TextUtils.isEmpty(result)) {
                    return;
                }
                JSONObject object = new JSONObject(result);
                int status = JsonUtil.getIntInJson(object, "status", -1);
                // Status 0 means success; any other status is passed to RequestFailStausUtil.
                if (status == 0) {
                    JSONArray levelArray = JsonUtil.getJSONArrayInJson(object, "items");
                    if (levelArray == null || levelArray.length() <= 0) {
                        return;
                    }
                    // Replaces the list with the parsed beans. zts is incremented per item, so it
                    // must be 0 before this runs.
                    mListTiBean = mGson.fromJson(levelArray.toString(), new TypeToken<List<TiMuBean>>() {
                    }.getType());
                    int xuanze=0;
                    int pandun=0;
                    // Items whose stype is not "xuanze" are counted as the second question type.
                    for (TiMuBean tiMuBean:mListTiBean){
                        zts++;
                        if(tiMuBean.getStype().equals("xuanze")){
                            xuanze=xuanze+1;
                        }else {
                            pandun=pandun+1;
                        }
                    }

                    TextView tv_startks_zongfen = findViewById(R.id.tv_startks_zongfen);
                    tv_startks_zongfen.setText(zts+"");
                    tv_ticount.setText(""+zts);
                    TextView tv_startks_xzti = findViewById(R.id.tv_startks_xzti);
                    tv_startks_xzti.setText(""+xuanze);
                    TextView tv_startks_xzfen = findViewById(R.id.tv_startks_xzfen);
                    // The point labels reuse the question counts, so each question is shown as
                    // worth one point.
                    tv_startks_xzfen.setText(""+xuanze);
                    TextView tv_startks_pdti = findViewById(R.id.tv_startks_pdti);
                    tv_startks_pdti.setText(""+pandun);
                    TextView tv_startks_pdfen = findViewById(R.id.tv_startks_pdfen);
                    tv_startks_pdfen.setText(""+pandun);
                    // The start panel is shown only when no exam has been finished yet.
                    if (!mBooleanIsFinishKaoshi) {
                        fl_startks_bg.setVisibility(View.VISIBLE);
                        ll_startks.setVisibility(View.VISIBLE);
                    }
                } else {
                    RequestFailStausUtil.handlerRequestErrorStatus(KaoShiActivity.this, result);
                }
            }

            @Override
            public void requestFailure(Request request, IOException e) {
                mBooleanIsGetLevelData = false;
                ToastUtils.showShortToast("请检查当前网络");
            }
        });
    }

    /**
     * Shows the question at nextLevelIndex and then increments the cursor, so consecutive calls
     * walk forward through the list. Example with 10 questions: at cursor 9 it shows index 9 and
     * sets the cursor to 10, and the next call opens the finish float.
     */
    private void gotoNextLevelData() {
        if (TextUtils.isEmpty(msGkScene) || mListTiBean == null || mListTiBean.size() <= 0) {
            return;
        }
        if (nextLevelIndex >= mListTiBean.size()) {
            showKsFinishFloat();
            return;
        }
        // Colours the previous label one way at the first index and the next label one way at or
        // past the last index, with the other colour otherwise.
        if(nextLevelIndex ==0){
            tv_finish_last.setTextColor(Color.parseColor("#ccd6c1"));
        }else{
            tv_finish_last.setTextColor(Color.parseColor("#608a52"));
        }

        if(nextLevelIndex>=mListTiBean.size()-1){
            tv_finish_next.setTextColor(Color.parseColor("#ccd6c1"));
        }else{
            tv_finish_next.setTextColor(Color.parseColor("#608a52"));
        }
        // Review mode shows the previous/next bar, the progress row and the card button. Exam mode
        // shows the Next button and the countdown instead.
        if(mBooleanIsFinishKaoshi){
            ll_btn_finish_next.setVisibility(View.VISIBLE);
            ll_btn_next.setVisibility(View.GONE);
            fl_djs_content.setVisibility(View.GONE);
            ll_dati_jindu.setVisibility(View.VISIBLE);
            iv_btn_dtka.setVisibility(View.VISIBLE);
        }else{
            ll_btn_finish_next.setVisibility(View.GONE);
            ll_btn_next.setVisibility(View.VISIBLE);
            fl_djs_content.setVisibility(View.VISIBLE);
            ll_dati_jindu.setVisibility(View.GONE);
            iv_btn_dtka.setVisibility(View.GONE);
        }
        fl_finish_bg.setVisibility(View.GONE);
        ll_finish_level.setVisibility(View.GONE);
        mCurrentTiMuBean = mListTiBean.get(nextLevelIndex);
        // lv is parsed as an int, so a non-numeric value throws NumberFormatException.
        int levelNum = Integer.parseInt(mCurrentTiMuBean.getLv());
        tv_tilv.setText(""+levelNum);
        if(mCurrentTiMuBean.getTi_isbiaoji()==1){
            iv_biaoji.setImageResource(R.mipmap.play_btn_marked);
        }else{
            iv_biaoji.setImageResource(R.mipmap.play_btn_mark);
        }
        mKsDaTiView.setVisibility(View.VISIBLE);
        // The finish flag is passed before the question data, so the view receives the mode along
        // with the question.
        mKsDaTiView.setmBooleanIsKaoshiFinish(mBooleanIsFinishKaoshi);
        mKsDaTiView.setLevelData(mCurrentTiMuBean);
        // Advancing after display is what leaves the cursor one past the shown question.
        nextLevelIndex++;
    }

    /**
     * Same display steps as gotoNextLevelData, but the cursor stays on the shown question. This is
     * what review navigation and the answer-card grid rely on.
     */
    private void gotoLevelData() {
        if (TextUtils.isEmpty(msGkScene) || mListTiBean == null || mListTiBean.size() <= 0) {
            return;
        }
        if (nextLevelIndex >= mListTiBean.size()) {
            showKsFinishFloat();
            return;
        }
        if(nextLevelIndex ==0){
            tv_finish_last.setTextColor(Color.parseColor("#ccd6c1"));
        }else{
            tv_finish_last.setTextColor(Color.parseColor("#608a52"));
        }

        if(nextLevelIndex>=mListTiBean.size()-1){
            tv_finish_next.setTextColor(Color.parseColor("#ccd6c1"));
        }else{
            tv_finish_next.setTextColor(Color.parseColor("#608a52"));
        }
        if(mBooleanIsFinishKaoshi){
            ll_btn_finish_next.setVisibility(View.VISIBLE);
            ll_btn_next.setVisibility(View.GONE);
            fl_djs_content.setVisibility(View.GONE);
            ll_dati_jindu.setVisibility(View.VISIBLE);
            iv_btn_dtka.setVisibility(View.VISIBLE);
        }else{
            ll_btn_finish_next.setVisibility(View.GONE);
            ll_btn_next.setVisibility(View.VISIBLE);
            fl_djs_content.setVisibility(View.VISIBLE);
            ll_dati_jindu.setVisibility(View.GONE);
            iv_btn_dtka.setVisibility(View.GONE);
        }
        fl_finish_bg.setVisibility(View.GONE);
        ll_finish_level.setVisibility(View.GONE);
        mCurrentTiMuBean = mListTiBean.get(nextLevelIndex);
        int levelNum = Integer.parseInt(mCurrentTiMuBean.getLv());
        tv_tilv.setText(""+levelNum);
        if(mCurrentTiMuBean.getTi_isbiaoji()==1){
            iv_biaoji.setImageResource(R.mipmap.play_btn_marked);
        }else{
            iv_biaoji.setImageResource(R.mipmap.play_btn_mark);
        }
        mKsDaTiView.setVisibility(View.VISIBLE);
        mKsDaTiView.setmBooleanIsKaoshiFinish(mBooleanIsFinishKaoshi);
        mKsDaTiView.setLevelData(mCurrentTiMuBean);
    }

    /*
     * 展开上一关/下一关
     * */
    protected void lastnextClick(int last) {
        // Moves the cursor one step and redisplays; the bounds keep it within 0..size-1. Example
        // with 10 questions: previous at 0 and next at 9 both do nothing.
        if(mListTiBean == null || mListTiBean.size()==0)return;
        if(last==0){//上一页
            if(nextLevelIndex>0){
                nextLevelIndex--;
                gotoLevelData();
            }
        }else{//下一页
            if(nextLevelIndex<mListTiBean.size()-1){
                nextLevelIndex++;
                gotoLevelData();
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Back before the exam starts, or after it is finished or results are showing, closes the
        // screen; otherwise the finish float asks for confirmation.
        if(!mBooleanKaoShiStart){
            finish();
        }else{
            if(ll_finish_level.getVisibility()==View.VISIBLE||mBooleanIsFinishKaoshi){
                finish();
            }else{
                showKsFinishFloat();
            }
        }
    }

    /*
     * 统计已答题数和答对题数
     * */
    protected void getDatiTj() {
        // Recounts from scratch on every call, so the answered and correct counts always reflect
        // the current statuses in the list.
        yds=0;
        zqs=0;
        for(TiMuBean tiMuBean:mListTiBean){
            if(tiMuBean.getTi_status()>0){
                yds++;
                if(tiMuBean.getTi_status()==1)zqs++;
            }
        }
    }

    /**
     * Shows the submit/confirm float with the answered percentage, the unanswered count, an
     * end-of-list flag and the remaining time. The countdown is paused while the float is open.
     */
    protected void showKsFinishFloat() {
        getDatiTj();
        // Answered percentage rounded up. Example: 7 answered of 30 gives ceil(23.33) = 24.
        int dtzqs=(int) Math.ceil(yds*1.0/zts*100);//已答比例
        final int wd = zts - yds;
        // The cursor is one past the shown question, so it reaches the list size once the last
        // question has been shown. With 10 questions, this flag becomes 1 at the tenth.
        final int islast_ti = nextLevelIndex >= mListTiBean.size()?1:0;//到底了
        // Pausing here means the clock only resumes when the float's op 0 or op 2 calls
        // startAddGameTime.
        cancleAddGameTime();
        String nowtime= second2TimeSecond(mLongGameTime);
        FloatShowUtil.showKsDatiFinishFloat(this, mFrameFloat, dtzqs, wd,
                islast_ti, nowtime, new IOnBtnClick() {
                    @Override
                    public void onClick(Object... args) {
                        if(args!=null&&args.length>0) {
                            int op = (int) args[0];
                            // op 0 closes the screen when questions remain unanswered and the end
                            // has not been reached; otherwise it resumes the clock. op 1 submits
                            // through passGk. op 2 resumes the clock.
                            if (op == 0) {
                                mFrameFloat.setVisibility(View.GONE);
                                mFrameFloat.removeAllViews();
                                if(wd>0&&islast_ti==0){
                                    finish();
                                }else{
                                    startAddGameTime();
                                }
                            } else if(op==1){
                                mFrameFloat.setVisibility(View.GONE);
                                mFrameFloat.removeAllViews();
                                passGk();
                            } else if(op==2){
                                mFrameFloat.setVisibility(View.GONE);
                                mFrameFloat.removeAllViews();
                                startAddGameTime();
                            }
                        }
                    }
                });
    }


    //重玩
    private void retartGk() {
        boolean hasTili = TiLiUtil.hasTili(this, msGkScene);
        if (hasTili) {
            TiLiUtil.cutTili(this, msGkScene);
            //重置数据
            nextLevelIndex = 0;
            zts= 0;
            // Cleared so passGk can build the result panel again for the new exam.
            // mBooleanIsFinishKaoshi is reset by RestartgetAllLevelData once the new list arrives.
            isShowPassLevel=false;
            tv_dati_djs.setText("01:30:00");
            tv_kaoshi_finish_time.setText("用时 00:00:00");
            mLongGameTime =KAOSHI_TIME;
            mListTiBean = new ArrayList<>();

            mKsDaTiView.setVisibility(View.GONE);
            iv_btn_dtka.setVisibility(View.GONE);
            ll_btn_next.setVisibility(View.GONE);
            ll_btn_finish_next.setVisibility(View.GONE);
            fl_djs_content.setVisibility(View.GONE);
            fl_finish_bg.setVisibility(View.GONE);
            ll_finish_level.setVisibility(View.GONE);
            fl_startks_bg.setVisibility(View.GONE);
            ll_startks.setVisibility(View.GONE);
            ll_dati_jindu.setVisibility(View.GONE);
            RestartgetAllLevelData();
        } else {
            FloatShowUtil.showVIPUnTiliFloat(this, mFrameFloat, new IOnBtnClick() {
                @Override
                public void onClick(Object... args) {
                    if (args != null && args.length > 0) {
                        int status = (int) args[0];
                        if (status == 0) {
                            // The stored runnable is run once by onActivityResult when request
                            // code TAG_BUY_VIP returns OK with paysuccess set. It retries the restart and
                            // hides the VIP badges.
                            setmRunnableAfterBuyVip(new Runnable() {
                                @Override
                                public void run() {
                                    retartGk();
                                    ll_kaoshi_vip.setVisibility(View.GONE);
                                    ll_kaoshi_finish_vip.setVisibility(View.GONE);
                                }
                            });
                            ClickBean clickBean = new ClickBean();
                            clickBean.setMethod("czVip");
                            ClickUtil.click(KaoShiActivity.this, clickBean);
                        }
                    }
                }
            });
        }
    }

    /**
     * Same request and parsing as getAllLevelData, but on success it starts the exam immediately
     * instead of showing the start panel.
     */
    private void RestartgetAllLevelData() {
        if (mBooleanIsGetLevelData) {
            return;
        }
        mBooleanIsGetLevelData = true;
        HashMap<String, String> params = new HashMap<>();
        params.put("action", "getTiKaoshi");
        params.put("slevel", slevel);
        HttpUtil.getInstance().postFormRequest(this, "https://app.example//miniapp/cysst/cysst.ashx", params, "", new HttpUtil.DataCallBack() {
            @Override
            public void requestSuccess(String result) throws Exception {
                mBooleanIsGetLevelData = false;
                if (TextUtils.isEmpty(result)) {
                    return;
                }
                JSONObject object = new JSONObject(result);
                int status = JsonUtil.getIntInJson(object, "status", -1);
                if (status == 0) {
                    JSONArray levelArray = JsonUtil.getJSONArrayInJson(object, "items");
                    if (levelArray == null || levelArray.length() <= 0) {
                        return;
                    }
                    mListTiBean = mGson.fromJson(levelArray.toString(), new TypeToken<List<TiMuBean>>() {
                    }.getType());
                    int xuanze=0;
                    int pandun=0;
                    for (TiMuBean tiMuBean:mListTiBean){
                        zts++;
                        if(tiMuBean.getStype().equals("xuanze")){
                            xuanze=xuanze+1;
                        }else {
                            pandun=pandun+1;
                        }
                    }

                    TextView tv_startks_zongfen = findViewById(R.id.tv_startks_zongfen);
                    tv_startks_zongfen.setText(zts+"");
                    tv_ticount.setText(""+zts);
                    TextView tv_startks_xzti = findViewById(R.id.tv_startks_xzti);
                    tv_startks_xzti.setText(""+xuanze);
                    TextView tv_startks_xzfen = findViewById(R.id.tv_startks_xzfen);
                    tv_startks_xzfen.setText(""+xuanze);
                    TextView tv_startks_pdti = findViewById(R.id.tv_startks_pdti);
                    tv_startks_pdti.setText(""+pandun);
                    TextView tv_startks_pdfen = findViewById(R.id.tv_startks_pdfen);
                    tv_startks_pdfen.setText(""+pandun);
                    if(mListTiBean == null && mListTiBean.size() == 0)return;
                    // The exam starts from cursor 0, which retartGk reset before this request.
                    mBooleanKaoShiStart=true;
                    mBooleanIsFinishKaoshi=false;
                    fl_startks_bg.setVisibility(View.GONE);
                    ll_startks.setVisibility(View.GONE);
                    gotoNextLevelData();
                    startAddGameTime();
                } else {
                    RequestFailStausUtil.handlerRequestErrorStatus(KaoShiActivity.this, result);
                }
            }

            @Override
            public void requestFailure(Request request, IOException e) {
                mBooleanIsGetLevelData = false;
                ToastUtils.showShortToast("请检查当前网络");
            }
        });
    }


    /**
     * Starts the exam with the list already loaded by getAllLevelData: it spends a unit, hides the
     * start panel, shows the first question and starts the countdown. Without a unit, the VIP
     * float stores a runnable that calls StartGk again.
     */
    private void StartGk() {
        // The page background changes even when no unit is available.
        iv_bg_zhezao.setImageResource(R.mipmap.public_img_mask);
        fl_root.setBackgroundColor(Color.parseColor("#FDFDF3"));
        boolean hasTili = TiLiUtil.hasTili(this, msGkScene);
        if (hasTili) {
            TiLiUtil.cutTili(this, msGkScene);
            if(mListTiBean == null && mListTiBean.size() == 0)return;
            mBooleanKaoShiStart=true;
            mBooleanIsFinishKaoshi=false;
            fl_startks_bg.setVisibility(View.GONE);
            ll_startks.setVisibility(View.GONE);
            gotoNextLevelData();
            // The first tick is delivered one second later, and each tick schedules the next.
            startAddGameTime();
        } else {
            FloatShowUtil.showVIPUnTiliFloat(this, mFrameFloat, new IOnBtnClick() {
                @Override
                public void onClick(Object... args) {
                    if (args != null && args.length > 0) {
                        int status = (int) args[0];
                        if (status == 0) {
                            setmRunnableAfterBuyVip(new Runnable() {
                                @Override
                                public void run() {
                                    StartGk();
                                    ll_kaoshi_vip.setVisibility(View.GONE);
                                    ll_kaoshi_finish_vip.setVisibility(View.GONE);
                                }
                            });
                            ClickBean clickBean = new ClickBean();
                            clickBean.setMethod("czVip");
                            ClickUtil.click(KaoShiActivity.this, clickBean);
                        }
                    }
                }
            });
        }
    }

    /*
     * 考试结束：统计对错、正确率并显示答题卡
     * */
    protected void passGk() {
        // Both the timeout in mHandler and op 1 of the finish float reach this method; the flag
        // makes only the first call build the results.
        if(isShowPassLevel)return;
        ll_kaoshi_vip = findViewById(R.id.ll_kaoshi_vip);
        ll_kaoshi_finish_vip = findViewById(R.id.ll_kaoshi_finish_vip);
        // The VIP badges are refreshed here because the start may have spent the last unit.
        boolean hasTili = TiLiUtil.hasTili(this, msGkScene);
        if (hasTili){
            ll_kaoshi_vip.setVisibility(View.GONE);
            ll_kaoshi_finish_vip.setVisibility(View.GONE);
        }else{
            ll_kaoshi_vip.setVisibility(View.VISIBLE);
            ll_kaoshi_finish_vip.setVisibility(View.VISIBLE);
        }
        cancleAddGameTime();
        // Time used is the full length minus the remaining time. Example: 5400 - 4000 = 1400 s,
        // shown as 00:23:20.
        long mKaoshiTime = KAOSHI_TIME - mLongGameTime;
        String  kaoshiTime = second2TimeSecond(mKaoshiTime);
        tv_kaoshi_finish_time.setText("用时 "+kaoshiTime);

        isShowPassLevel=true;
        // Counts are recomputed before the mode flag is set, so zqs and yds reflect every answer
        // up to this point.
        getDatiTj();
        mBooleanIsFinishKaoshi=true;

        mKsDaTiView.setVisibility(View.GONE);
        iv_btn_dtka.setVisibility(View.GONE);
        ll_btn_next.setVisibility(View.GONE);
        ll_btn_finish_next.setVisibility(View.GONE);
        fl_djs_content.setVisibility(View.GONE);

        fl_startks_bg.setVisibility(View.GONE);
        ll_startks.setVisibility(View.GONE);

        fl_finish_bg.setVisibility(View.VISIBLE);
        ll_finish_level.setVisibility(View.VISIBLE);
        // Correct rate rounded up. Example: 7 correct of 30 gives ceil(23.33) = 24.
        int dtzqs=(int) Math.ceil(zqs*1.0/zts*100);//正确率
        // The circular bar is given 700 and the rate, then its animation is started.
        pb_rate_zql.setCountdownTime(700, dtzqs);
        pb_rate_zql.startCountDown();
        tv_dttj_zts.setText(""+zts);
        tv_dttj_dd.setText(""+zqs);
        tv_dttj_wd.setText(""+(zts-yds));
        tv_dttj_zql.setText(""+dtzqs);
        iv_kaoshi_defen.setText(""+zqs);
        iv_kaoshi_zongfen.setText(""+zts);
        iv_kaoshi_zql.setText(""+dtzqs);
        tv_dttj_defen.setText(""+zqs);
        tv_dttj_zongfen.setText(""+zts);

        // Counts totals and correct answers separately for "xuanze" items and for all other items.
        if(mListTiBean != null&&mListTiBean.size()>0){
            int xzzq=0,xzzts=0,pdzq=0,pdzts=0;
            for(TiMuBean tiMuBean:mListTiBean){
                if(tiMuBean.getStype().equals("xuanze")){
                    xzzts=xzzts+1;
                    if(tiMuBean.getTi_status()==1){
                        xzzq=xzzq+1;//1正确2错题
                    }
                }else {
                    pdzts=pdzts+1;
                    if(tiMuBean.getTi_status()==1){
                        pdzq=pdzq+1;
                    }
                }
            }
            // Per-type correct rates, rounded up the same way as the overall rate.
            int xuanzezql = (int) Math.ceil(xzzq*1.0/xzzts*100);
            int panduanzql = (int) Math.ceil(pdzq*1.0/pdzts*100);
            // Headers are inserted into a copy, so mListTiBean keeps its indices and the cursor
            // still matches lv-1.
            final List<TiMuBean> mCuotiBean = new ArrayList<>();
            mCuotiBean.addAll(mListTiBean);
            String isfenlei="";
            int cuofenlei=0;
            // 在每类题目前插入分类标题
            for(int i=0;i<mListTiBean.size();i++){
                TiMuBean tiMuBean = mListTiBean.get(i);
                if(!tiMuBean.getStype().equals(isfenlei)&&cuofenlei<2){
                    cuofenlei=cuofenlei+1;
                    isfenlei=tiMuBean.getStype();
                    TiMuBean mtabg = new TiMuBean();
                    mtabg.setDatika_isfenlei(cuofenlei);
                    if(isfenlei.equals("xuanze")){
                        mtabg.setClassname("选择题");
                        mtabg.setOptiona(""+xzzts);
                        mtabg.setOptionb(""+xzzq);
                        mtabg.setOptionc(""+xuanzezql);
                    }else{
                        mtabg.setClassname("判断题");
                        mtabg.setOptiona(""+pdzts);
                        mtabg.setOptionb(""+pdzq);
                        mtabg.setOptionc(""+panduanzql);
                    }
                    mCuotiBean.add(cuofenlei>1?i+1:i, mtabg);
                }
            }
            final RecyclerView recyclerView = findViewById(R.id.recyclerview);
            // Five columns: question cells take one span and header rows take all five.
            final GridLayoutManager layoutManager = new GridLayoutManager(this, 5);
            layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    if(mCuotiBean.get(position).getDatika_isfenlei()>0){
                        return 5;//分类标题占满一行
                    }else {
                        return 1;
                    }
                }
            });
            recyclerView.setLayoutManager(layoutManager);
            // The copy with headers is the adapter's data, so positions in the click and span
            // callbacks index mCuotiBean, not mListTiBean.
            MultiItemTypeAdapter<TiMuBean> multiItemTypeAdapter = new MultiItemTypeAdapter<>(this, mCuotiBean);
            multiItemTypeAdapter.addItemViewDelegate(new SelectKaoshiFinishiFLAdapter());
            multiItemTypeAdapter.addItemViewDelegate(new SelectKaoshiLevelAdapter(this,
                    R.layout.item_select_tlevel_kaoshi, mCuotiBean, mBooleanIsFinishKaoshi,0));
            multiItemTypeAdapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(View v, RecyclerView.ViewHolder holder, int position) {
                    // Clicking a question cell shows that question in review by setting the cursor
                    // to lv-1; clicks on headers are ignored.
                    if(mCuotiBean.get(position).getDatika_isfenlei()==0){
                        int level = Integer.parseInt(mCuotiBean.get(position).getLv());
                        nextLevelIndex = level - 1;
                        gotoLevelData();
                    }
                }
                @Override
                public boolean onItemLongClick(View v, RecyclerView.ViewHolder holder, int position) {
                    return false;
                }
            });
            recyclerView.setAdapter(multiItemTypeAdapter);
            OverScrollDecoratorHelper.setUpOverScroll(recyclerView, OverScrollDecoratorHelper.ORIENTATION_VERTICAL);
        }
    }

    @Override
    public void Failed(int selectOption) {
        if(mCurrentTiMuBean!=null){
            mCurrentTiMuBean.setTi_status(2);
            mCurrentTiMuBean.setUser_selectOption(selectOption);
        }
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                gotoNextLevelData();
            }
        },500);
    }

    @Override
    public void Success(int selectOption) {
        if(mCurrentTiMuBean!=null){
            mCurrentTiMuBean.setTi_status(1);
            mCurrentTiMuBean.setUser_selectOption(selectOption);
        }
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                gotoNextLevelData();
            }
        },500);
    }

    /**
     * Removes any pending tick before scheduling a new one, so at most one tick is ever queued and
     * repeated calls do not speed up the clock.
     */
    private void startAddGameTime() {
        if(mHandler ==null)return;
        mHandler.removeMessages(ADD_TIME_GAME);
        mHandler.sendEmptyMessageDelayed(ADD_TIME_GAME,1000);
    }

    /**
     * Pauses the countdown; mLongGameTime keeps its value until the next start.
     */
    private void cancleAddGameTime() {
        if(mHandler ==null)return;
        mHandler.removeMessages(ADD_TIME_GAME);
    }
/*-------------------------计时相关-------------------------*/

    /*
     * 秒数转为 时:分:秒 格式
     * @param seconds
     * */
    private String second2TimeSecond(long seconds){
        long hour = seconds / 3600;
        long minute = (seconds % 3600) / 60;
        long second = seconds % 60;
        String houre,minutes,seconds2;
        if(hour<10){
            if(hour==0)houre = "00";
            else houre = "0" + String.valueOf(hour);
        }else{
            houre =  String.valueOf(hour);
        }
        if(minute<10){
            if(minute==0)minutes = "00";
            else minutes = "0" + String.valueOf(minute);
        }else{
            minutes =  String.valueOf(minute);
        }

        if(second<10){
            if(second==0)seconds2 = "00";
            else seconds2 = "0" + String.valueOf(second);
        }else{
            seconds2 =  String.valueOf(second);
        }
        return houre + ":" + minutes + ":" + seconds2;
    }
    /**
     * Formats milliseconds as seconds with one decimal in the default locale. Example: 1234 gives
     * "1.2".
     */
    private String TimeToMlis(long mlis){
        String foOne = String.format("%.1f", mlis * 1.0 / 1000.0);
        return foOne;
    }
    /**
     * Main-looper handler that drives the countdown. Each ADD_TIME_GAME tick takes one second off;
     * at zero it ends the exam through passGk without rescheduling. Otherwise it updates the label
     * and schedules the next tick.
     */
    private Handler mHandler=new Handler(Looper.getMainLooper()){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if(msg.what==ADD_TIME_GAME){
                mLongGameTime--;
                if(mLongGameTime<=0){
                    passGk();
                    return;
                }
                String second2TimeSecond = second2TimeSecond(mLongGameTime);
                if(tv_dati_djs!=null&& !TextUtils.isEmpty(second2TimeSecond)){
                    tv_dati_djs.setText(second2TimeSecond);
                }
                startAddGameTime();
            }
        }
    };
    /*-------------------------计时相关-------------------------*/

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes pending ticks and the delayed moves from Success and Failed so none of them runs
        // after the screen is gone.
        if(mHandler!=null){
            mHandler.removeCallbacksAndMessages(null);
        }
    }
    /**
     * Action to run once after a successful VIP purchase; it is cleared after it runs.
     */
    private Runnable mRunnableAfterBuyVip;

    public void setmRunnableAfterBuyVip(Runnable mRunnableAfterBuyVip) {
        this.mRunnableAfterBuyVip = mRunnableAfterBuyVip;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (data == null) {
            return;
        }
        if (Config.TAG_BUY_VIP == requestCode) {//充值返回
            if (Activity.RESULT_OK == resultCode) {
                boolean paysuccess = data.getBooleanExtra("paysuccess", false);
                if (paysuccess) {
                    if (mRunnableAfterBuyVip != null) {
                        mRunnableAfterBuyVip.run();
                        mRunnableAfterBuyVip=null;
                    }
                }
            }
        }
    }
}
