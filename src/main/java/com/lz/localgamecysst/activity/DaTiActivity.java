/*
 * Runs a level-by-level quiz screen. Each question is fetched from the server with the saved level
 * as tlevel and shown in mXztView, which is registered for the answer callbacks Success and
 * Failed. Those callbacks log the answer locally, report the level and reveal the next button.
 * Pressing next goes through clickNext, which may first require a VIP purchase, or a rewarded ad
 * plus an unlock request, before the level is reported and the following question is fetched.
 * Progress is kept in SharedPreferences per gk_scene, and a server status of 100 switches to a
 * summary built from counts in the local database. Three busy flags keep each request kind to one
 * in flight, and mRunnableAfterBuyVip holds the step to resume after the VIP page returns.
 */
package com.lz.localgamecysst.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lz.localgamecysst.R;
import com.lz.localgamecysst.bean.ClickBean;
import com.lz.localgamecysst.bean.Config;
import com.lz.localgamecysst.bean.TiMuBean;
import com.lz.localgamecysst.interfac.CustClickListener;
import com.lz.localgamecysst.interfac.IGotoNextTimu;
import com.lz.localgamecysst.interfac.IOnBtnClick;
import com.lz.localgamecysst.interfac.IReportULevelSuccess;
import com.lz.localgamecysst.utils.CacheUtis.SharedPreferencesUtil;
import com.lz.localgamecysst.utils.ClickUtil;
import com.lz.localgamecysst.utils.FloatShowUtil;
import com.lz.localgamecysst.utils.HTTPUtils.GameActionUpLoadUtil;
import com.lz.localgamecysst.utils.HTTPUtils.HttpUtil;
import com.lz.localgamecysst.utils.JsonUtil;
import com.lz.localgamecysst.utils.RequestFailStausUtil;
import com.lz.localgamecysst.utils.StatusBarUtil.StatusBarUtils;
import com.lz.localgamecysst.utils.ThreadPoolUtils;
import com.lz.localgamecysst.utils.TiLiUtil;
import com.lz.localgamecysst.utils.ToastUtils;
import com.lz.localgamecysst.utils.UserAccountUtil;
import com.lz.localgamecysst.utils.db.DbService;
import com.lz.localgamecysst.view.CircleProgressbar;
import com.lz.localgamecysst.view.XztView;
import com.lz.lzadutis.bean.AdErrorBean;
import com.lz.lzadutis.bean.AdShowBean;
import com.lz.lzadutis.bean.AdSuccessBean;
import com.lz.lzadutis.utils.AdUtils.AdPlayUtil;

import java.io.IOException;
import java.net.URLDecoder;
import java.util.HashMap;

import okhttp3.Request;

import org.json.JSONObject;

public class DaTiActivity extends BaseActivity implements IGotoNextTimu {

    /**
     * Main-looper handler, also given to mXztView in initView, and used to delay showing the next
     * button after a level is reported.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());
    private TextView tv_dati_ticount;
    private ProgressBar probar_dati_jindu;
    private XztView mXztView;
    /**
     * Scene key from the gk_scene extra. The current level is saved under it in SharedPreferences,
     * and answers are logged and counted under it in DbService.
     */
    private String msGkScene;
    /**
     * Holds the next button. It is hidden while a question loads and shown by Success or Failed
     * once the level has been handled.
     */
    private LinearLayout ll_btn_next;
    private LinearLayout ll_progress;
    private FrameLayout fl_finish_bg;
    private LinearLayout fl_level;
    /**
     * Overlay host for the level picker, VIP and unlock floats. Each close path both hides it and
     * removes its child views.
     */
    private FrameLayout mFrameFloat;

    private LinearLayout ll_finish_level;
    /**
     * Second scene key from tl_scene. It is only used as the fallback when jieSuoUserLevel gets no
     * unlock count for msGkScene.
     */
    private String msTlScene;
    private FrameLayout fl_dati_zhishidian;
    private TextView tv_dati_zhishidian;
    private TextView tv_dttj_zql;
    private TextView tv_dttj_zts;
    private TextView tv_dttj_dc;

    /**
     * Every clickable view shares this listener, so onPageViewClick can dispatch by view id.
     */
    private CustClickListener mClickListener = new CustClickListener() {
        @Override
        protected void onViewClick(View v) {
            onPageViewClick(v);
        }
    };

    private String slevel;
    private String classid;
    private TextView tv_dttj_dd;
    private String classname = "";
    private String stype;
    /**
     * Level sent as tlevel on the next fetch. It is seeded from the saved level in initView, then
     * set to the fetched lv plus one after each question, to the picker's choice, or to 1 on
     * restart.
     */
    private int nextLevel = 0;
    /**
     * Highest level the server reports for the user (user_level). reportUserLevel skips the
     * request for any level below it.
     */
    private int userlevel = 0;
    /**
     * Level count from total_lv. It stays zero until the first fetch, which keeps the level picker
     * closed.
     */
    private int total_levels = 0;
    /**
     * Last getNextTi response, null until the first fetch succeeds. The answer, next and picker
     * paths all read its lv and unlock flags.
     */
    private TiMuBean mCurrentTiMuBean;
    private boolean mBooleanIsGetNextLevelData;
    /**
     * Step to resume after a successful VIP purchase. It is set just before the VIP route is
     * started and runs once from onActivityResult.
     */
    private Runnable mRunnableAfterBuyVip;
    private boolean mBooleaIsUplaodLevel;
    private boolean mBooleaIsJieSuoUserLevel;
    /**
     * Summary counts filled on a worker thread by the status-100 branch and read by passGk on the
     * UI thread afterwards. dts comes from the "-1" query, dati_dd from "0" (rows logged by
     * Success) and dati_dc from "1" (rows logged by Failed).
     */
    private int dts = 0;
    private int dati_dd = 0;
    private int dati_dc = 0;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_da_ti);
        initView();
    }

    private void initView() {
        StatusBarUtils.setStatusBarBg(this, getResources().getDrawable(R.color.color_dati));
        StatusBarUtils.setStatusBarFontColor(this, true);
        findViewById(R.id.iv_back).setOnClickListener(mClickListener);
        findViewById(R.id.tv_btn_restart).setOnClickListener(mClickListener);
        findViewById(R.id.tv_btn_next).setOnClickListener(mClickListener);
        findViewById(R.id.iv_btn_dtka).setOnClickListener(mClickListener);
        tv_dati_ticount = findViewById(R.id.tv_dati_ticount);
        probar_dati_jindu = findViewById(R.id.probar_dati_jindu);
        msGkScene = getIntent().getStringExtra("gk_scene");
        msTlScene = getIntent().getStringExtra("tl_scene");
        mXztView = findViewById(R.id.view_xzt);
        mXztView.setGotoNextTimu(this);
        mXztView.setmHandler(mHandler);
        ll_btn_next = findViewById(R.id.ll_btn_next);
        fl_finish_bg = findViewById(R.id.fl_finish_bg);
        fl_finish_bg.setVisibility(View.GONE);
        fl_level = findViewById(R.id.fl_level);
        mFrameFloat = findViewById(R.id.fl_float);
        ll_finish_level = findViewById(R.id.ll_finish_level);
        ll_finish_level.setVisibility(View.GONE);
        fl_dati_zhishidian = findViewById(R.id.fl_dati_zhishidian);
        tv_dati_zhishidian = findViewById(R.id.tv_dati_zhishidian);

        tv_dttj_zql = findViewById(R.id.tv_dttj_zql);
        tv_dttj_zts = findViewById(R.id.tv_dttj_zts);
        tv_dttj_dc = findViewById(R.id.tv_dttj_dc);
        tv_dttj_dd = findViewById(R.id.tv_dttj_dd);

        ll_progress = findViewById(R.id.ll_progress);


        // These extras are sent with every server request and must be non-null, because
        // classid.length(), stype.equals and, in passGk, classname.length() are called on them
        // directly.
        slevel = getIntent().getStringExtra("slevel");
        classid = getIntent().getStringExtra("classid");
        stype = getIntent().getStringExtra("stype");
        classname = getIntent().getStringExtra("classname");

        // Resumes from the level saved for this scene. The saved text must parse as an int, or
        // Integer.parseInt throws before the first fetch.
        nextLevel = Integer.parseInt(SharedPreferencesUtil.getInstance(this).getMtypeDatiLevelByUser(msGkScene));

        getNextLevelData();
    }


    private void onPageViewClick(View v) {
        // Returns early when mAntiShake.check(v) is true, so flagged clicks never reach the
        // dispatch below.
        if (mAntiShake.check(v)) {
            return;
        }
        int resId = v.getId();
        if (resId == R.id.iv_back) {
            finish();
        } else if (resId == R.id.tv_btn_next) {
            clickNext();
        } else if (resId == R.id.tv_btn_restart) {
            reStartUserLevel();
        } else if (resId == R.id.iv_btn_dtka) {
            // The level picker opens only after a question has loaded, because total_levels,
            // userlevel and the current lv all come from that response.
            if (total_levels > 0 && userlevel > 0 && mCurrentTiMuBean != null) {
                String title = classname;
                // The float title is classname unless stype is "xuanze" or "panduan", each of
                // which replaces it with a fixed label.
                if (stype.equals("xuanze")) {
                    title = "选择题";
                }
                if (stype.equals("panduan")) {
                    title = "判断题";
                }
                FloatShowUtil.showSelectTlevelFloat(this, mFrameFloat, userlevel, Integer.parseInt(mCurrentTiMuBean.getLv()), total_levels, title, new IOnBtnClick() {
                    @Override
                    public void onClick(Object... objects) {
                        if (objects != null && objects.length > 0) {
                            // objects[0] is the picked level, and the float closes in every case.
                            // A fetch runs only when the pick differs from the current lv.
                            // Example: on level 4, picking 7 sets nextLevel to 7 and fetches,
                            // while picking 4 just closes the float.
                            int newLevel = (int) objects[0];
                            if (newLevel != Integer.parseInt(mCurrentTiMuBean.getLv())) {
                                nextLevel = newLevel;
                                getNextLevelData();
                            }
                            mFrameFloat.setVisibility(View.GONE);
                            mFrameFloat.removeAllViews();
                        } else {
                            mFrameFloat.setVisibility(View.GONE);
                            mFrameFloat.removeAllViews();
                        }
                    }
                });
            }
        }
    }

    /**
     * There are three paths. If the next level needs VIP, the user is offered the VIP route; if it
     * needs an unlock, a rewarded ad or VIP; otherwise the next question is fetched. Users for
     * whom canUseVip holds skip both gates.
     */
    protected void clickNext() {
        if (mCurrentTiMuBean == null) {
            return;
        }
        if (mCurrentTiMuBean.getNext_level_must_vip().equals("1") && !UserAccountUtil.canUseVip(this)) {
            FloatShowUtil.showVIPUnLockFloat(this, mFrameFloat, new IOnBtnClick() {
                @Override
                public void onClick(Object... objects) {
                    if (objects != null && objects.length > 0) {
                        int type = (int) objects[0];
                        // Type 0 stores the report-then-fetch step first, then passes a ClickBean
                        // with method "czVip" to ClickUtil. The stored step only runs if
                        // onActivityResult later sees a successful purchase.
                        if (type == 0) {
                            setmRunnableAfterBuyVip(new Runnable() {
                                @Override
                                public void run() {
                                    reportUserLevel(new IReportULevelSuccess() {
                                        @Override
                                        public void Success() {
                                            getNextLevelData();
                                        }
                                    });
                                }
                            });
                            ClickBean clickBean = new ClickBean();
                            clickBean.setMethod("czVip");
                            ClickUtil.click(DaTiActivity.this, clickBean);
                        }
                    }
                }
            });
        } else if (mCurrentTiMuBean.getNext_level_need_unlock().equals("1") && !UserAccountUtil.canUseVip(this)) {
            FloatShowUtil.showDatiUnLockFloat(this, mFrameFloat, msGkScene, msTlScene, new IOnBtnClick() {
                // guards against starting the rewarded ad twice
                private boolean isShowAd;

                @Override
                public void onClick(Object... objects) {
                    if (objects != null && objects.length > 0) {
                        int type = (int) objects[0];
                        // Type 0 plays a rewarded ad. Type 1, below, takes the same VIP route as
                        // the VIP-only branch, but its stored step also closes the float.
                        if (type == 0) {
                            if (isShowAd) {
                                return;
                            }
                            isShowAd = true;
                            AdPlayUtil.getInstance(DaTiActivity.this).playJlAd(DaTiActivity.this, new AdPlayUtil.AdPlayStatus() {
                                @Override
                                public void playShow(AdShowBean adShowBean) {

                                }

                                @Override
                                public void playSuccess(AdSuccessBean adSuccessBean) {
                                    // After the ad, the float closes and the code chains three
                                    // requests: add unlocked levels, report the current level,
                                    // then fetch. Each later step runs only from the previous
                                    // step's success callback.
                                    mFrameFloat.setVisibility(View.GONE);
                                    mFrameFloat.removeAllViews();
                                    jieSuoUserLevel(new IReportULevelSuccess() {
                                        @Override
                                        public void Success() {
                                            reportUserLevel(new IReportULevelSuccess() {
                                                @Override
                                                public void Success() {
                                                    getNextLevelData();
                                                }
                                            });
                                        }
                                    });
                                    isShowAd = false;
                                    // The ad's code id, type and click count are uploaded as a
                                    // game action for this scene.
                                    if (adSuccessBean != null) {
                                        String adCodeid = adSuccessBean.getCodeid();
                                        String adType = adSuccessBean.getType();
                                        int adCliCount = adSuccessBean.getClickCnt();
                                        GameActionUpLoadUtil.submitAdAction(DaTiActivity.this, msGkScene, adType, adCodeid, adCliCount);
                                    }
                                }

                                @Override
                                public void playFailed(AdErrorBean adErrorBean) {
                                    isShowAd = false;
                                    // An error code of -1 produces no toast. Any other failure
                                    // shows one.
                                    if (adErrorBean != null && adErrorBean.getErrorCode() != -1) {
                                        ToastUtils.showShortToast("广告加载失败");
                                    }
                                }
                            });
                        } else if (type == 1) {
                            setmRunnableAfterBuyVip(new Runnable() {
                                @Override
                                public void run() {
                                    mFrameFloat.setVisibility(View.GONE);
                                    mFrameFloat.removeAllViews();
                                    reportUserLevel(new IReportULevelSuccess() {
                                        @Override
                                        public void Success() {
                                            getNextLevelData();
                                        }
                                    });
                                }
                            });
                            ClickBean clickBean = new ClickBean();
                            clickBean.setMethod("czVip");
                            ClickUtil.click(DaTiActivity.this, clickBean);
                        }
                    }
                }
            });
        } else {
            // No gate applies here, and in that case Success or Failed has already reported the
            // level, so only the fetch remains.
            getNextLevelData();
        }

    }


    public void getNextLevelData() {
        // Only one question fetch runs at a time. The flag is cleared as soon as either callback
        // runs.
        if (mBooleanIsGetNextLevelData) {
            return;
        }
        // Puts the screen into its loading state: progress row shown, summary and next button
        // hidden, question view shown.
        ll_progress.setVisibility(View.VISIBLE);
        ll_finish_level.setVisibility(View.GONE);
        fl_finish_bg.setVisibility(View.GONE);
        ll_btn_next.setVisibility(View.GONE);
        mXztView.setVisibility(View.VISIBLE);


        // mXztView shows its zhishidian part only when a classid was given.
        if (classid.length() > 0) {
            mXztView.setmBoolIsShowZhiShiDian(true);
        } else {
            mXztView.setmBoolIsShowZhiShiDian(false);
        }
        mBooleanIsGetNextLevelData = true;
        HashMap<String, String> paramsMap = new HashMap<>();
        paramsMap.put("action", "getNextTi");
        paramsMap.put("slevel", slevel);
        paramsMap.put("classid", classid);
        paramsMap.put("stype", stype);
        // tlevel is the level being asked for. On success, nextLevel becomes lv + 1, so a plain
        // next fetch advances by one.
        paramsMap.put("tlevel", nextLevel + "");
        String url = "https://app.quizgame.example//miniapp/cysst/cysst.ashx";
        HttpUtil.getInstance().postFormRequest(this, url, paramsMap, "", new HttpUtil.DataCallBack() {
            @Override
            public void requestSuccess(String s) throws Exception {
                // The flag is cleared before parsing, so a response that makes fromJson throw does
                // not leave later fetches blocked.
                mBooleanIsGetNextLevelData = false;
                mCurrentTiMuBean = mGson.fromJson(s, TiMuBean.class);
                int status = mCurrentTiMuBean.getStatus();
                if (status == 0) {

                    String nowLevel = mCurrentTiMuBean.getLv();
                    // Saving lv here means reopening the screen resumes at this question.
                    SharedPreferencesUtil.getInstance(DaTiActivity.this).setMtypeDatiLevelByUser(msGkScene, "" + nowLevel);
                    if (!TextUtils.isEmpty(nowLevel)) {
                        TextView tv_tlevel = DaTiActivity.this.findViewById(R.id.tv_tlevel);
                        tv_tlevel.setText(nowLevel);
                    }
                    total_levels = Integer.parseInt(mCurrentTiMuBean.getTotal_lv());
                    int lv = Integer.parseInt(nowLevel);
                    nextLevel = lv + 1;
                    userlevel = Integer.parseInt(mCurrentTiMuBean.getUser_level());
                    tv_dati_ticount.setText("/" + total_levels);

                    // Progress is lv as a percentage of total_levels, rounded up and never below
                    // 10. Example: lv 3 of 50 gives 6, which is shown as 10; lv 12 of 50 gives 24.
                    int progress = (int) Math.ceil(lv * 1.0 / total_levels * 100.0);
                    if (progress < 10) {
                        progress = 10;
                    }
                    probar_dati_jindu.setProgress(progress);
                    mXztView.setLevelData(mCurrentTiMuBean);

                } else if (status == 100) {
                    SharedPreferencesUtil.getInstance(DaTiActivity.this).setMtypeDatiLevelByUser(msGkScene, "" + nextLevel);
                    userlevel = Integer.parseInt(mCurrentTiMuBean.getUser_level());
                    total_levels = Integer.parseInt(mCurrentTiMuBean.getTotal_lv());
                    ThreadPoolUtils.execute(new Runnable() {
                        @Override
                        public void run() {
                            dts = DbService.getInstance().querStCnt(DaTiActivity.this, msGkScene, "-1");
                            dati_dd = DbService.getInstance().querStCnt(DaTiActivity.this, msGkScene, "0");
                            dati_dc = DbService.getInstance().querStCnt(DaTiActivity.this, msGkScene, "1");
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    passGk();
                                }
                            });
                        }
                    });

                } else {
                    // Any other status is handed to RequestFailStausUtil along with the raw
                    // response.
                    RequestFailStausUtil.handlerRequestErrorStatus(DaTiActivity.this, s);
                }
            }

            @Override
            public void requestFailure(Request request, IOException e) {
                // Clearing the flag on a network failure lets the user retry.
                mBooleanIsGetNextLevelData = false;
                ToastUtils.showShortToast("请检查当前网络");
            }
        });
    }

    /**
     * Swaps the question view for the finish summary, fills it from the counts gathered in the
     * status-100 branch, and starts the accuracy ring. A non-empty classname is also shown as the
     * zhishidian label.
     */
    protected void passGk() {
        mXztView.setVisibility(View.GONE);
        ll_btn_next.setVisibility(View.GONE);
        // INVISIBLE rather than GONE keeps the progress row's space in the layout.
        ll_progress.setVisibility(View.INVISIBLE);
        ll_finish_level.setVisibility(View.VISIBLE);
        fl_finish_bg.setVisibility(View.VISIBLE);
        if (classname.length() > 0) {
            fl_dati_zhishidian.setVisibility(View.VISIBLE);
            tv_dati_zhishidian.setText(classname);
        }

        tv_dttj_zts.setText(dts + "");
        tv_dttj_dd.setText(dati_dd + "");
        tv_dttj_dc.setText(dati_dc + "");

        // Accuracy is dati_dd over dts as a percentage, rounded up: 7 of 9 gives 77.8, shown as
        // 78. With both counts at 0 the double division is NaN, and the int cast turns that into
        // 0.
        int dtRate = (int) Math.ceil(dati_dd * 1.0 / dts * 100.0);
        tv_dttj_zql.setText(dtRate + "");
        CircleProgressbar mProgress = findViewById(R.id.pb_rate_zql);
        mProgress.setCountdownTime(700L, dtRate);
        mProgress.startCountDown();


    }

    /**
     * The question is logged on a worker thread with mark "1" and also through insertCTMX. The
     * level is then reported, unless a gate still blocks the next level for a non-VIP user. In
     * that case the next button shows at once and reporting waits for clickNext's unlock or VIP
     * path.
     */
    @Override
    public void Failed() {
        ThreadPoolUtils.execute(new Runnable() {
            @Override
            public void run() {
                if (mCurrentTiMuBean != null && msGkScene.length() > 0) {
                    DbService.getInstance().insertSTMX(DaTiActivity.this, msGkScene, "" + mCurrentTiMuBean.getLv(), mCurrentTiMuBean, "1");
                    DbService.getInstance().insertCTMX(DaTiActivity.this, msGkScene, mCurrentTiMuBean);
                }
            }
        });
        if (mCurrentTiMuBean.getNext_level_need_unlock().equals("1") || mCurrentTiMuBean.getNext_level_must_vip().equals("1")) {
            if (!UserAccountUtil.canUseVip(this)) {
                ll_btn_next.setVisibility(View.VISIBLE);
                return;
            }
        }
        reportUserLevel(new IReportULevelSuccess() {
            @Override
            public void Success() {
                // The next button appears 200 ms after a successful report. If the report fails,
                // or is dropped because another is in flight, the button stays hidden.
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        ll_btn_next.setVisibility(View.VISIBLE);
                    }
                }, 200);
            }
        });
    }

    /**
     * Same flow as Failed, except the question is logged with mark "0" only, with no insertCTMX
     * call, and the next button appears after 500 ms.
     */
    @Override
    public void Success() {
        ThreadPoolUtils.execute(new Runnable() {
            @Override
            public void run() {
                if (mCurrentTiMuBean != null && msGkScene.length() > 0) {
                    DbService.getInstance().insertSTMX(DaTiActivity.this, msGkScene, "" + mCurrentTiMuBean.getLv(), mCurrentTiMuBean, "0");
                }
            }
        });
        if (mCurrentTiMuBean.getNext_level_need_unlock().equals("1") || mCurrentTiMuBean.getNext_level_must_vip().equals("1")) {
            if (!UserAccountUtil.canUseVip(this)) {
                ll_btn_next.setVisibility(View.VISIBLE);
                return;
            }
        }
        reportUserLevel(new IReportULevelSuccess() {
            @Override
            public void Success() {
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        ll_btn_next.setVisibility(View.VISIBLE);
                    }
                }, 500);
            }
        });
    }

    /**
     * Tells the server the current lv was reached and calls repostSuccess on status 0. Other
     * statuses toast the decoded msg. A call made while another report is in flight returns
     * without calling back.
     */
    private void reportUserLevel(final IReportULevelSuccess repostSuccess) {
        if (mBooleaIsUplaodLevel || mCurrentTiMuBean == null) {
            return;
        }
        // Levels below userlevel count as already reported, so the callback runs at once with no
        // request. Example: with userlevel 8, lv 5 skips the request while lv 8 sends it.
        if (Integer.parseInt(mCurrentTiMuBean.getLv()) < userlevel) {
            repostSuccess.Success();
            return;
        }
        mBooleaIsUplaodLevel = true;
        HashMap<String, String> paraMap = new HashMap<>();
        paraMap.put("action", "reportUserLevel");
        paraMap.put("slevel", slevel);
        paraMap.put("classid", classid);
        paraMap.put("stype", stype);
        paraMap.put("tlevel", mCurrentTiMuBean.getLv());
        String url = "https://app.quizgame.example//miniapp/cysst/cysst.ashx";
        HttpUtil.getInstance().postFormRequest(this, url, paraMap, "", new HttpUtil.DataCallBack() {
            @Override
            public void requestSuccess(String s) throws Exception {
                mBooleaIsUplaodLevel = false;
                JSONObject jsonObject = new JSONObject(s);
                int status = JsonUtil.getIntInJson(jsonObject, "status", -1);
                String msg = JsonUtil.getStringInJson(jsonObject, "msg", "其它异常");
                // msg is URL-decoded before display. The single-argument URLDecoder.decode uses
                // the platform default charset.
                msg = URLDecoder.decode(msg);
                if (repostSuccess != null && status == 0) {
                    repostSuccess.Success();
                } else {
                    ToastUtils.showShortToast(msg);
                }
            }

            @Override
            public void requestFailure(Request request, IOException e) {
                mBooleaIsUplaodLevel = false;
                ToastUtils.showShortToast("网络异常，请检查当前网络");
            }
        });
    }


    /**
     * Sends addLimitLevels with an unlock count and calls repostSuccess on status 0, otherwise it
     * toasts the decoded msg. As in reportUserLevel, a call made during a pending request is
     * dropped without a callback.
     */
    private void jieSuoUserLevel(final IReportULevelSuccess repostSuccess) {
        if (mBooleaIsJieSuoUserLevel || mCurrentTiMuBean == null) {
            return;
        }
        // The unlock count comes from the gk scene, falling back to the tl scene when that value
        // is zero or less.
        int tliCnt = TiLiUtil.getDefaultTiliCnt(msGkScene);
        if (tliCnt <= 0) {
            tliCnt = TiLiUtil.getDefaultTiliCnt(msTlScene);
        }
        mBooleaIsJieSuoUserLevel = true;
        HashMap<String, String> paraMap = new HashMap<>();
        paraMap.put("action", "addLimitLevels");
        paraMap.put("slevel", slevel);
        paraMap.put("classid", classid);
        paraMap.put("stype", stype);
        paraMap.put("unlock_cnt", tliCnt + "");
        String url = "https://app.quizgame.example//miniapp/cysst/cysst.ashx";
        HttpUtil.getInstance().postFormRequest(this, url, paraMap, "", new HttpUtil.DataCallBack() {
            @Override
            public void requestSuccess(String s) throws Exception {
                mBooleaIsJieSuoUserLevel = false;
                JSONObject jsonObject = new JSONObject(s);
                int status = JsonUtil.getIntInJson(jsonObject, "status", -1);
                String msg = JsonUtil.getStringInJson(jsonObject, "msg", "其它异常");
                msg = URLDecoder.decode(msg);
                if (repostSuccess != null && status == 0) {
                    repostSuccess.Success();
                } else {
                    ToastUtils.showShortToast(msg);
                }
            }

            @Override
            public void requestFailure(Request request, IOException e) {
                mBooleaIsJieSuoUserLevel = false;
                ToastUtils.showShortToast("网络异常，请检查当前网络");
            }
        });
    }


    protected void reStartUserLevel() {
        // Level 1 is saved before the fetch starts, so the stored progress is reset even if the
        // fetch then fails.
        nextLevel = 1;
        SharedPreferencesUtil.getInstance(this).setMtypeDatiLevelByUser(msGkScene, "1");
        getNextLevelData();
    }


    /**
     * Replaces any earlier pending step. The step only ever runs from onActivityResult.
     */
    public void setmRunnableAfterBuyVip(Runnable runnable) {
        this.mRunnableAfterBuyVip = runnable;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only the VIP page's request code with RESULT_OK and a "paysuccess" extra runs the pending
        // step. The step is cleared after it runs, so it runs at most once.
        if (data == null) {
            return;
        }
        if (Config.TAG_BUY_VIP == requestCode && RESULT_OK == resultCode) {
            boolean isPaySuccess = data.getBooleanExtra("paysuccess", false);
            if (isPaySuccess && mRunnableAfterBuyVip != null) {
                mRunnableAfterBuyVip.run();
                mRunnableAfterBuyVip = null;
            }
        }
    }

    @Override
    public void onGridClick() {

    }
}
