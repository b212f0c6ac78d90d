/*
 * Shows one difficulty level's home page: a list of classes loaded from the server, under a header
 * with two summary panels, one for multiple-choice and one for true/false questions. When the page
 * becomes visible, getListData posts a form request. Its success callback stores the two question
 * totals, calls xuanzepanduan to fill the header from local answer counts and lock state, and then
 * replaces the list. Tapping a panel goes through gotoDatiActivity, which unlocks the scene key
 * cys_<slevel>_<stype> when needed and then opens the quiz screen.
 */
package com.lz.localgamecysst.fragment;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.lz.localgamecysst.R;
import com.lz.localgamecysst.activity.DaTiActivity;
import com.lz.localgamecysst.adapter.ChujiClassAdapter;
import com.lz.localgamecysst.bean.ClassBean;
import com.lz.localgamecysst.bean.LockPointBean;
import com.lz.localgamecysst.interfac.CustClickListener;
import com.lz.localgamecysst.interfac.IUnlockSuccess;
import com.lz.localgamecysst.utils.CacheUtis.SharedPreferencesUtil;
import com.lz.localgamecysst.utils.HTTPUtils.HttpUtil;
import com.lz.localgamecysst.utils.JsonUtil;
import com.lz.localgamecysst.utils.LockUtil;
import com.lz.localgamecysst.utils.RequestFailStausUtil;
import com.lz.localgamecysst.utils.ToastUtils;
import com.lz.localgamecysst.utils.db.DbService;
import com.lz.localgamecysst.view.CircleProgressbar;
import com.zhy.adapter.recyclerview.wrapper.HeaderAndFooterWrapper;

import java.io.IOException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import me.everything.android.ui.overscroll.OverScrollDecoratorHelper;

import okhttp3.Request;

import org.json.JSONObject;

public class FragmentIndex_Chuji extends BaseFragmentIndexInner {

    private List<ClassBean> mClassListData;
    private HeaderAndFooterWrapper mAdapter;
    private boolean mBooleanIsGetClass;

    private View root_view;

    protected TextView tv_xuanze_tzs;//选择题记录
    protected TextView tv_xuanze_zql;//选择题正确率
    protected TextView tv_xuanze_sts;//选择题数量
    private ImageView iv_xuanzesuo_icon;
    private ImageView iv_panduansuo_icon;
    protected TextView tv_panduan_tzs;//判断题记录
    protected TextView tv_panduan_zql;//判断题正确率
    protected TextView tv_panduan_sts;//判断题数量
    protected LinearLayout ll_slevel_xuanze;//选择类别
    protected LinearLayout ll_slevel_panduan;//选择类别
    private View headview;
    private int slevel;//0入门，1初级，2中级，3高级
    /**
     * Question totals from the server response are null until the first successful request.
     * xuanzepanduan unboxes them, and it is only called from the success callback after they are
     * assigned.
     */
    private Integer xzcount;
    private Integer pdcount;

    /**
     * slevel defaults to 0 and is read by the request, the scene keys and the database queries, so
     * set it before the page first becomes visible.
     */
    public void setSlevel(int slevel) {
        this.slevel = slevel;
    }

    @Override
    protected int onLayoutRes() {
        return R.layout.fragment_index_chuji;
    }

    @Override
    protected void onPageVisible() {
        // mHandler is bound to the main looper, so after the 100 ms delay getListData and its
        // in-flight flag run on the UI thread.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                getListData();
            }
        }, 100);
    }

    private Handler mHandler = new Handler(Looper.getMainLooper());

    /**
     * Routes clicks from both header panels into onPageViewClick, which is protected so subclasses
     * can override it.
     */
    private CustClickListener mClickListener = new CustClickListener() {
        @Override
        protected void onViewClick(View view) {
            onPageViewClick(view);
        }
    };

    protected void onPageViewClick(View view) {
        // A click for which mAntiShake.check returns true is ignored.
        if (mAntiShake.check(view)) {
            return;
        }
        int id = view.getId();
        if (id == R.id.ll_slevel_xuanze) {//选择
            gotoDatiActivity("xuanze");
        } else if (id == R.id.ll_slevel_panduan) {//判断
            gotoDatiActivity("panduan");
        }
    }

    protected void gotoDatiActivity(final String stype) {
        // Example: slevel 1 with stype "xuanze" gives "cys_1_xuanze". checkXZPDlock and the
        // DbService queries build the same key, so all three must keep the same format.
        final String gk_scene = "cys_" + slevel + "_" + stype;
        // The Runnable lets both the immediate-unlock path and the after-VIP path open the quiz
        // the same way. classid and classname are sent empty because this entry covers the whole
        // level, not one class.
        final Runnable intoRunnable = new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent(getContext(), DaTiActivity.class);
                intent.putExtra("slevel", "" + slevel);
                intent.putExtra("classid", "");
                intent.putExtra("classname", "");
                intent.putExtra("stype", stype);
                intent.putExtra("gk_scene", gk_scene);//闯关解锁
                intent.putExtra("tl_scene", "tl_xuanzepanduan");//题量解锁
                startActivity(intent);
            }
        };
        LockPointBean lock = LockUtil.checkUnLockStatus(gk_scene);
        // The callback's resId picks the path below. Any value not listed in the switch neither
        // unlocks nor opens the quiz.
        LockUtil.unLockScene(mActivity, mActivity.getmFrameFloat(), lock, false, new IUnlockSuccess() {
            @Override
            public void onSuccess(int resId) {
                switch (resId) {
                    case 0:
                    case 1:
                    case 2:
                    case 4:
                        //需要重新获取数据解锁状态
                        SharedPreferencesUtil.getInstance(mActivity).setUnLock(gk_scene, true);
                        checkXZPDlock();
                        intoRunnable.run();
                        break;

                    case 3:
                    case 5:
                        // 购买会员后再解锁并进入
                        mActivity.setmRunnableAfterBuyVip(new Runnable() {
                            @Override
                            public void run() {
                                mActivity.getmFrameFloat().setVisibility(View.GONE);
                                mActivity.getmFrameFloat().removeAllViews();
                                SharedPreferencesUtil.getInstance(mActivity).setUnLock(gk_scene, true);
                                checkXZPDlock();
                                intoRunnable.run();
                            }
                        });
                        break;
                }
            }
        });
    }

    @Override
    protected void initView(View view) {
        root_view = view;
        RecyclerView recyclerview = view.findViewById(R.id.recyclerview_classlist);
        recyclerview.setLayoutManager(new LinearLayoutManager(mActivity));
        //初始化类别
        mClassListData = new ArrayList<>();
        ChujiClassAdapter adapter = new ChujiClassAdapter(mActivity, R.layout.item_index_class, mClassListData);

        // The wrapper places headview at position 0 above the class items, and notifying the
        // wrapper refreshes both.
        mAdapter = new HeaderAndFooterWrapper<ClassBean>(adapter);
        headview = View.inflate(mActivity, R.layout.view_index_dati_title, null);
        // Inflating with a null parent leaves the view without layout params, so full width and
        // wrap-content height are set explicitly.
        ViewGroup.LayoutParams p = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        headview.setLayoutParams(p);
        mAdapter.addHeaderView(headview);
        recyclerview.setAdapter(mAdapter);
        OverScrollDecoratorHelper.setUpOverScroll(recyclerview,OverScrollDecoratorHelper.ORIENTATION_VERTICAL);


        tv_xuanze_tzs = headview.findViewById(R.id.tv_xuanze_tzs);
        tv_panduan_tzs = headview.findViewById(R.id.tv_panduan_tzs);
        ll_slevel_panduan = headview.findViewById(R.id.ll_slevel_panduan);
        ll_slevel_xuanze = headview.findViewById(R.id.ll_slevel_xuanze);
        tv_xuanze_zql = headview.findViewById(R.id.tv_xuanze_zql);
        tv_panduan_zql = headview.findViewById(R.id.tv_panduan_zql);
        tv_xuanze_sts = headview.findViewById(R.id.tv_xuanze_sts);
        tv_panduan_sts = headview.findViewById(R.id.tv_panduan_sts);
        ll_slevel_panduan.setOnClickListener(mClickListener);
        ll_slevel_xuanze.setOnClickListener(mClickListener);
        iv_xuanzesuo_icon = headview.findViewById(R.id.iv_xuanzesuo_icon);
        // Both lock icons start hidden. Only checkXZPDlock, run after the first successful load,
        // can show them.
        iv_xuanzesuo_icon.setVisibility(View.GONE);
        iv_panduansuo_icon = headview.findViewById(R.id.iv_panduansuo_icon);
        iv_panduansuo_icon.setVisibility(View.GONE);
    }

    /**
     * 记录显示
     */
    protected void xuanzepanduan() {

        tv_xuanze_tzs.setText("/" + xzcount);
        tv_panduan_tzs.setText("/" + pdcount);
        // The count queried with "-1" is used as the number answered, and the count queried with
        // "0" as the number correct.
        int sts = DbService.getInstance().querStCnt(getContext(), "cys_" + slevel + "_xuanze", "-1");
        int zqs = DbService.getInstance().querStCnt(getContext(), "cys_" + slevel + "_xuanze", "0");//正确
        // Example: 30 answered out of xzcount 200 gives ceil(15.0) = 15 percent progress, and 25
        // correct out of 30 gives ceil(83.3) = 84 percent accuracy. With nothing answered, 0/0 is
        // NaN and the int cast yields 0.
        int zql = (int) Math.ceil((sts * 1.0 / xzcount) * 100);//答题进度百分比
        int ztl = (int) Math.ceil((zqs * 1.0 / sts) * 100);//正确率百分比
        tv_xuanze_sts.setText("" + sts);
        tv_xuanze_zql.setText("" + ztl);
        // Progress is raised to at least 1 before it drives the ring, so the ring is never given
        // 0.
        zql = zql <= 0 ? 1 : zql;
        CircleProgressbar pb_rate_xuanze = headview.findViewById(R.id.pb_rate_xuanze);
        pb_rate_xuanze.setCountdownTime(700, zql);
        pb_rate_xuanze.startCountDown();


        // Same calculation for the true/false panel, using pdcount and the panduan key.
        int sts2 = DbService.getInstance().querStCnt(getContext(), "cys_" + slevel + "_panduan", "-1");
        int zqs2 = DbService.getInstance().querStCnt(getContext(), "cys_" + slevel + "_panduan", "0");//正确
        int zql2 = (int) Math.ceil((sts2 * 1.0 / pdcount) * 100);//答题进度百分比
        int ztl2 = (int) Math.ceil((zqs2 * 1.0 / sts2) * 100);//正确率百分比
        tv_panduan_sts.setText("" + sts2);
        tv_panduan_zql.setText("" + ztl2);
        zql2 = zql2 > 0 ? zql2 : 1;
        CircleProgressbar pb_rate_panduan = headview.findViewById(R.id.pb_rate_panduan);
        pb_rate_panduan.setCountdownTime(700, zql2);
        pb_rate_panduan.startCountDown();

        //显示解锁状态
        checkXZPDlock();
    }

    /**
     * 判断解锁状态
     */
    protected void checkXZPDlock() {
        // Locktype "1" sets the padlock image and "2" the VIP image. Any other type keeps the
        // image the view already had, and visibility depends only on isUnlock.
        LockPointBean lockxz = LockUtil.checkUnLockStatus("cys_" + slevel + "_xuanze");
        if ("1".equals(lockxz.getLocktype())) {
            iv_xuanzesuo_icon.setImageResource(R.mipmap.gn_suo);
        }
        if ("2".equals(lockxz.getLocktype())) {
            iv_xuanzesuo_icon.setImageResource(R.mipmap.gn_vip);
        }
        if (lockxz.isUnlock()) {
            iv_xuanzesuo_icon.setVisibility(View.GONE);
        } else {
            iv_xuanzesuo_icon.setVisibility(View.VISIBLE);
        }
        LockPointBean lockpd = LockUtil.checkUnLockStatus("cys_" + slevel + "_panduan");
        if ("1".equals(lockpd.getLocktype())) {
            iv_panduansuo_icon.setImageResource(R.mipmap.gn_suo);
        }
        if ("2".equals(lockpd.getLocktype())) {
            iv_panduansuo_icon.setImageResource(R.mipmap.gn_vip);
        }
        if (lockpd.isUnlock()) {
            iv_panduansuo_icon.setVisibility(View.GONE);
        } else {
            iv_panduansuo_icon.setVisibility(View.VISIBLE);
        }
    }


    /**
     * 获取类别列表
     */
    private void getListData() {
        // The flag blocks overlapping requests and is cleared as soon as either callback runs.
        if (mBooleanIsGetClass) {
            return;
        }
        mBooleanIsGetClass = true;
        // slevel selects the level, while classid and stype are sent empty.
        HashMap parmas = new HashMap<>();
        parmas.put("action", "getClass");
        parmas.put("slevel", slevel + "");
        parmas.put("classid", "");
        parmas.put("stype", "");
        HttpUtil.getInstance().postFormRequest(mActivity, "https://app.quizhost.example//miniapp/cysst/cysst.ashx", parmas, "", new HttpUtil.DataCallBack() {
            @Override
            public void requestSuccess(String result) throws Exception {
                mBooleanIsGetClass = false;
                JSONObject resultJSon = new JSONObject(result);
                int status = JsonUtil.getIntInJson(resultJSon, "status", -1);
                // Totals missing from the response default to 0.
                xzcount = JsonUtil.getIntInJson(resultJSon, "xzcount", 0);
                pdcount = JsonUtil.getIntInJson(resultJSon, "pdcount", 0);
                // The header refresh runs before the status check, so it happens even when the
                // response reports an error status.
                xuanzepanduan();
                String msg = URLDecoder.decode(JsonUtil.getStringInJson(resultJSon, "msg", "其它异常"));
                String items = JsonUtil.getStringInJson(resultJSon, "items", "");
                if (status == 0 && items.length() > 0) {
                    List<ClassBean> itemsList = mGson.fromJson(items, new TypeToken<List<ClassBean>>() {
                    }.getType());
                    // Clearing and refilling keeps the same list instance the adapter was built
                    // with, so notifyDataSetChanged sees the new items. Assigning a new list to
                    // the field would leave the adapter on the old one.
                    mClassListData.clear();
                    mClassListData.addAll(itemsList);
                    mAdapter.notifyDataSetChanged();
                } else {
                    // A non-zero status or empty items leaves the current list unchanged and
                    // passes the raw response to the shared error handler.
                    RequestFailStausUtil.handlerRequestErrorStatus(mActivity, result);
                }
            }

            @Override
            public void requestFailure(Request request, IOException e) {
                // On a network failure the header and list stay as they were.
                mBooleanIsGetClass = false;
                ToastUtils.showShortToast("请检查当前网络！");
            }
        });
    }

}
