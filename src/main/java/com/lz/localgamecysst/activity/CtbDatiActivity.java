/*
 * Runs a quiz over only the questions the player got wrong before. On creation it posts the level,
 * class and type extras to the quiz service and parses the returned items. On a pool thread it
 * then loads the stored wrong-question ids for the scene, keeps the matching items on the main
 * thread, and shows the first one. XztView reports each answer back through Success or Failed. A
 * right answer deletes that question from the local store, and after the last question passGk
 * shows totals and accuracy.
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

import com.google.gson.reflect.TypeToken;
import com.lz.localgamecysst.R;
import com.lz.localgamecysst.bean.Config;
import com.lz.localgamecysst.bean.TiMuBean;
import com.lz.localgamecysst.interfac.CustClickListener;
import com.lz.localgamecysst.interfac.IGotoNextTimu;
import com.lz.localgamecysst.utils.HTTPUtils.HttpUtil;
import com.lz.localgamecysst.utils.JsonUtil;
import com.lz.localgamecysst.utils.RequestFailStausUtil;
import com.lz.localgamecysst.utils.StatusBarUtil.StatusBarUtils;
import com.lz.localgamecysst.utils.ThreadPoolUtils;
import com.lz.localgamecysst.utils.ToastUtils;
import com.lz.localgamecysst.utils.db.DbService;
import com.lz.localgamecysst.view.CircleProgressbar;
import com.lz.localgamecysst.view.XztView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.Request;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Implements IGotoNextTimu because initView registers this activity with XztView, which then calls
 * Success or Failed after each answer.
 */
public class CtbDatiActivity extends BaseActivity implements IGotoNextTimu {

    /**
     * Ids returned by the local wrong-question query for msGkScene; written on a pool thread and
     * read only inside the runOnUiThread block that follows.
     */
    private List<String> mCtidListString;
    private List<TiMuBean> mAllListTiBean;  //所有题目数据集合
    /**
     * The subset of mAllListTiBean whose tid appears in mCtidListString, kept in server order;
     * every index, bounds check and progress value uses this list.
     */
    private List<TiMuBean> mCtListTiBean;  //错题数据集合

    /**
     * Bound to the main looper, so the 500 ms delayed steps in Success and Failed run on the UI
     * thread; XztView is given the same handler.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * Also a guard: when this extra is empty, gotoNextLevelData returns at once and no question is
     * ever shown.
     */
    private String msGkScene;// 成语闯关界面进来的，关卡场景
    private XztView mXztView;
    private LinearLayout ll_btn_next;
    private FrameLayout mFrameFloat;
    private TiMuBean mCurrentTiMuBean;
  private String stype;
    private boolean mBooleanIsGetLevelData;

    private String slevel;
    private String  classid;


    private CustClickListener mClickListener = new CustClickListener() {
        @Override
        protected void onViewClick(View v) {
            onPageViewClick(v);
        }
    };
    private ProgressBar probar_dati_jindu;
    private TextView tv_dati_zhishidian;
    private FrameLayout fl_dati_zhishidian;
    private TextView tv_dttj_zql;
    private TextView tv_dttj_zts;
    private TextView tv_dttj_dc;
    private TextView tv_dttj_dd;
    private LinearLayout ll_finish_level;
    private FrameLayout fl_finish_bg;
    private LinearLayout ll_progress;//提交时需要隐藏的布局
    /**
     * Questions handed out, counted on each gotoNextLevelData call; it equals the list size once
     * the last question is answered and is the denominator of the accuracy.
     */
    private int dts = 0;
    private int dati_dd = 0;
    private int dati_dc = 0;
    protected TextView tv_dati_ticount;
    /**
     * Starts at -1 so that the first increment in gotoNextLevelData selects index 0.
     */
    private int nextLevelIndex = -1;
    /**
     * One-based number of the current question, used for the on-screen number and the progress
     * bar.
     */
    private int nextLevel = 0;//当前闯关的题序号
    /**
     * Pending action set from outside and run once by onActivityResult after a successful
     * purchase.
     */
    private Runnable mRunnableAfterBuyVip;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ctb_dati);
        initView();
    }

    private void initView() {
        StatusBarUtils.setStatusBarBg(this, getResources().getDrawable(R.color.color_dati));
        StatusBarUtils.setStatusBarFontColor(this, true);

        findViewById(R.id.iv_back).setOnClickListener(mClickListener);
        findViewById(R.id.tv_btn_next).setOnClickListener(mClickListener);
        findViewById(R.id.tv_btn_backctb).setOnClickListener(mClickListener);

        tv_dati_ticount = findViewById(R.id.tv_dati_ticount);
        probar_dati_jindu = findViewById(R.id.probar_dati_jindu);

        msGkScene = getIntent().getStringExtra("gk_scene");

        mXztView = findViewById(R.id.view_xzt);
        mXztView.setGotoNextTimu(this);
        mXztView.setmHandler(mHandler);

        ll_btn_next = findViewById(R.id.ll_btn_next);
        mFrameFloat = findViewById(R.id.fl_float);
        ll_finish_level = findViewById(R.id.ll_finish_level);
        ll_finish_level.setVisibility(View.GONE);
        fl_finish_bg = findViewById(R.id.fl_finish_bg);
        fl_finish_bg.setVisibility(View.GONE);

        fl_dati_zhishidian = findViewById(R.id.fl_dati_zhishidian);
        tv_dati_zhishidian = findViewById(R.id.tv_dati_zhishidian);

        tv_dttj_zql = findViewById(R.id.tv_dttj_zql);
        tv_dttj_zts = findViewById(R.id.tv_dttj_zts);
        tv_dttj_dc = findViewById(R.id.tv_dttj_dc);
        tv_dttj_dd = findViewById(R.id.tv_dttj_dd);

        ll_progress = findViewById(R.id.ll_progress);

        // These extras are read before getAllLevelData because the request parameters and the
        // classid checks in passGk and gotoNextLevelData use them.
        slevel = getIntent().getStringExtra("slevel");
        classid=getIntent().getStringExtra("classid");
        stype=getIntent().getStringExtra("stype");


        getAllLevelData();
    }

    /**
     * 操作几个布局达到闯关成功的要求
     */
    protected void passGk() {
        // ll_progress becomes INVISIBLE rather than GONE, so it keeps its space while the summary
        // panel is shown.
        mXztView.setVisibility(View.GONE);
        ll_btn_next.setVisibility(View.GONE);
        ll_progress.setVisibility(View.INVISIBLE);
        ll_finish_level.setVisibility(View.VISIBLE);
        fl_finish_bg.setVisibility(View.VISIBLE);

        // The knowledge-point label appears only for a class-based session and takes the class
        // name of the first wrong question.
        if (classid.length() > 0 && mCtListTiBean.size() >0) {
            fl_dati_zhishidian.setVisibility(View.VISIBLE);
            tv_dati_zhishidian.setText(mCtListTiBean.get(0).getClassname());
        }
        tv_dttj_zts.setText("" + dts);
        tv_dttj_dd.setText("" + dati_dd);
        tv_dttj_dc.setText("" + dati_dc);

        // Accuracy is rounded up, e.g. 2 right out of 3 gives 66.67, shown as 67.
        int i_dati_dd = (int) Math.ceil(dati_dd * 1.0 / (dts * 1.0) * 100);
        tv_dttj_zql.setText("" + i_dati_dd);
        CircleProgressbar pb_rate_zql = findViewById(R.id.pb_rate_zql);
        // The same percentage is handed to the circular bar, which is then started.
        pb_rate_zql.setCountdownTime(700, i_dati_dd);
        pb_rate_zql.startCountDown();

    }

    private void onPageViewClick(View v) {
        if (mAntiShake.check(v)) return;

        int id = v.getId();
        // Both the back arrow and the back-to-wrong-book button simply close the activity; only
        // the next button advances.
        if (id == R.id.iv_back || id == R.id.tv_btn_backctb) {
            finish();
        } else if (id == R.id.tv_btn_next) { //点击下一关
            gotoNextLevelData();
        }
    }


    private void getAllLevelData() {
        // This flag guards against overlapping requests. It is cleared as soon as either callback
        // runs, so also before the background filtering has finished.
        if (mBooleanIsGetLevelData) return;
        // Resetting here makes the first gotoNextLevelData call after a reload show index 0 again.
        nextLevelIndex = -1;//使其初始值为-1，之后++；为下标0
        mBooleanIsGetLevelData = true;
        HashMap<String, String> param = new HashMap<String, String>();
        param.put("action", "getTi");
        param.put("slevel", slevel);
        param.put("classid", classid);
        param.put("stype", stype);

        HttpUtil.getInstance().postFormRequest(this, "https://app.quiz-service.example//miniapp/cysst/cysst.ashx", param, "", new HttpUtil.DataCallBack() {
            @Override
            public void requestSuccess(String result) throws Exception {
                mBooleanIsGetLevelData = false;
                // An empty body is ignored without a message; a missing status defaults to -1 and
                // goes to the error handler.
                if (TextUtils.isEmpty(result)) return;
                JSONObject jo = new JSONObject(result);
                int status = JsonUtil.getIntInJson(jo, "status", -1);
                if (status == 0) {  //成功的
                    JSONArray items = JsonUtil.getJSONArrayInJson(jo, "items");
                    // No items means nothing is shown and no toast appears.
                    if (items == null || items.length() <= 0) return;

                    mAllListTiBean = mGson.fromJson(items.toString(), new TypeToken<List<TiMuBean>>() {
                    }.getType());

                    // The list is created before the pool task, so a next-button press in the
                    // meantime finds it empty and does nothing.
                    mCtListTiBean = new ArrayList<>();

                    ThreadPoolUtils.execute(new Runnable() {
                        @Override
                        public void run() {
                            // The database query runs off the main thread; filtering and UI
                            // updates are posted back with runOnUiThread.
                            mCtidListString = DbService.getInstance().queryCTMxById(CtbDatiActivity.this, msGkScene);

                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // If ids exist but none match a returned tid, the list stays
                                    // empty, the count reads "/0" and gotoNextLevelData returns
                                    // without showing a question.
                                    if (mCtidListString.size() > 0) {
                                        for (TiMuBean tmb : mAllListTiBean) {
                                            if (mCtidListString.contains(tmb.getTid())) {
                                                mCtListTiBean.add(tmb);
                                            }
                                        }
                                        tv_dati_ticount.setText("/" + mCtListTiBean.size());
                                        gotoNextLevelData();//现在题目在手,不用点击“下一关”按钮，将一号题拿来，做做具体操作
                                    } else {
                                        ToastUtils.showShortToast("获取错题数据异常");
                                    }
                                }
                            });
                        }
                    });

                } else {
                    RequestFailStausUtil.handlerRequestErrorStatus(CtbDatiActivity.this, result);
                }

            }

            @Override
            public void requestFailure(Request request, IOException e) {
                mBooleanIsGetLevelData = false;
                ToastUtils.showShortToast("请检查当前网络");
            }
        });

    }


    //通用的拿题动作，错题拿完即结束
    private void gotoNextLevelData() {
        if (TextUtils.isEmpty(msGkScene)) return;
        if (mCtListTiBean == null || mCtListTiBean.size() <= 0) return;
        // All three counters advance before the bounds check. With 3 questions, the fourth call
        // makes nextLevelIndex 3 and goes to passGk.
        nextLevelIndex++;
        nextLevel++;
        dts++;//提交了几道题
        if (nextLevelIndex >= mCtListTiBean.size()) {
            passGk();
            return;
        }
        // Rounded up, e.g. question 1 of 3 gives 33.33, so the bar shows 34.
        int progress = (int) Math.ceil(nextLevel * 1.0 / mCtListTiBean.size() * 100);
        probar_dati_jindu.setProgress(progress);
        TiMuBean tmb = mCtListTiBean.get(nextLevelIndex);

        if (!TextUtils.isEmpty("" + nextLevel)) {
            ((TextView) findViewById(R.id.tv_tlevel)).setText("" + nextLevel);
        }

        ll_btn_next.setVisibility(View.GONE);
        mXztView.setVisibility(View.VISIBLE);
        // The knowledge-point display in XztView follows whether this session was opened for a
        // class.
        if (classid.length() > 0 ) {
            mXztView.setmBoolIsShowZhiShiDian(true);
        } else {
            mXztView.setmBoolIsShowZhiShiDian(false);
        }
        // XztView shows the question and later calls Success or Failed.
        mXztView.setLevelData(tmb);

    }

    @Override
    public void Failed() {  //IGotoNextTimu 接口的方法
        // Counts a wrong answer; the question stays in the local store.
        dati_dc++;
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                ll_btn_next.setVisibility(View.VISIBLE);
                // After the last question, e.g. index 4 of 5, the summary opens directly instead
                // of waiting for the next button.
                if (nextLevelIndex + 1 >= mCtListTiBean.size()) {//此处+1
                    passGk();//最后一题，还拿点击“下一关”按钮，需要收尾
                }
            }
        }, 500);
    }

    @Override
    public void Success() {  //IGotoNextTimu 接口的方法
        // Counts a right answer for the accuracy in passGk.
        dati_dd++;
        // Read here, before a "next" click can advance it while the task waits for a pool thread.
        final int answeredIndex = nextLevelIndex;

        ThreadPoolUtils.execute(new Runnable() {
            @Override
            public void run() {
                //刷新数据时，答对就删除本地数据库错题集合中对应的
                if (mCtListTiBean != null && mCtListTiBean.size() > 0) {
                    // Removing the tid for this scene keeps a correctly answered question out of
                    // the next wrong-question session.
                    TiMuBean tiMuBean = mCtListTiBean.get(answeredIndex);
                    DbService.getInstance().deleteCtmx(CtbDatiActivity.this, msGkScene, tiMuBean.getTid());
                }
            }
        });


        // Same delayed step as in Failed: show the next button, or finish when this was the last
        // question.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                ll_btn_next.setVisibility(View.VISIBLE);
                if (nextLevelIndex + 1 >= mCtListTiBean.size()) {//此处+1
                    passGk();//最后一题，还拿点击“下一关”按钮，需要收尾
                }
            }
        }, 500);

    }

    /**
     * Stores the action that onActivityResult runs after a successful purchase.
     */
    public void setmRunnableAfterBuyVip(Runnable mRunnableAfterBuyVip) {
        this.mRunnableAfterBuyVip = mRunnableAfterBuyVip;
    }

    @Override
    public void onGridClick() {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result without data is ignored, so the pending action is kept.
        if (data == null) return;
        // The VIP page's request code with RESULT_OK. The pending action runs only once: it is
        // cleared after it runs, so a repeated result cannot trigger it again.
        if (Config.TAG_BUY_VIP == requestCode && RESULT_OK == resultCode) {
            // The extra defaults to false, so the action runs only when the VIP page explicitly
            // reports a successful payment.
            if (data.getBooleanExtra("paysuccess", false) && mRunnableAfterBuyVip != null) {//false: 没有购买  true :购买成功
                mRunnableAfterBuyVip.run();
                mRunnableAfterBuyVip = null;
            }
        }
    }
}
