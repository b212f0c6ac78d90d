/*
 * Loads the question categories for one level and lists them, each with a count read from the
 * local database. Each time the page becomes visible, a fetch is posted 100 ms later on the main
 * looper. The response's category list gets two fixed entries in front of it. Every entry is then
 * given a count from DbService, keyed by level and class id. The merged list replaces the contents
 * of the same list object the adapter was built with, and the adapter is told to redraw. setSlevel
 * must run before the page is first shown, because the level is read when the request is built and
 * again when the response is handled.
 */
package com.lz.localgamecysst.fragment;

import android.os.Handler;
import android.os.Looper;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.google.gson.reflect.TypeToken;
import com.lz.localgamecysst.R;
import com.lz.localgamecysst.adapter.CtbClassAdapter;
import com.lz.localgamecysst.bean.ClassBean;
import com.lz.localgamecysst.interfac.CustClickListener;
import com.lz.localgamecysst.utils.HTTPUtils.HttpUtil;
import com.lz.localgamecysst.utils.JsonUtil;
import com.lz.localgamecysst.utils.RequestFailStausUtil;
import com.lz.localgamecysst.utils.ToastUtils;
import com.lz.localgamecysst.utils.db.DbService;

import java.io.IOException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import me.everything.android.ui.overscroll.OverScrollDecoratorHelper;

import okhttp3.Request;

import org.json.JSONObject;

public class FragmentCtb extends CtbLazyFragment
{
    private CustClickListener mClickListener = new CustClickListener()
    {
        @Override
        protected void onViewClick(View v) {
            onPageViewClick(v);
        }
    };

    /**
     * Level sent in the request and used to build every database key. It stays 0 until setSlevel
     * is called.
     */
    private int slevel;
    /**
     * Created once in initView and handed to the adapter. Later updates change its contents in
     * place instead of replacing it.
     */
    private List<ClassBean> mClassListData;
    private CtbClassAdapter mAdapter;
    /**
     * True while a getClass request is in flight.
     */
    private boolean mBooleanIsGetClass;

    /* 设置要答题的等级，初级1，中级2，高级3 */
    public void setSlevel(int level)
    {
        slevel = level;
    }

    @Override
    protected int onLayoutRes()
    {
        return R.layout.fragment_ctb;
    }

    private Handler mHandler = new Handler(Looper.getMainLooper());
    @Override
    protected void onPageVisible()
    {
        // Every visibility event schedules a fetch, so the list is reloaded each time the user
        // returns to this page, not only on first display.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                getListData();
            }
        }, 100);
    }

    protected void onPageViewClick(View v)
    {
        if(mAntiShake.check(v)) return;
    }


    @Override
    protected void initView(View root_View)
    {
        RecyclerView recyclerView = root_View.findViewById(R.id.recyclerview_classlist);
        LinearLayoutManager linearLayoutManager =  new LinearLayoutManager(mActivity);

        recyclerView.setLayoutManager(linearLayoutManager);

        mClassListData = new ArrayList<>();
        mAdapter = new CtbClassAdapter(mActivity, R.layout.item_ctb_class, mClassListData);
        recyclerView.setAdapter(mAdapter);

        //越界回弹效果
        OverScrollDecoratorHelper.setUpOverScroll(recyclerView, OverScrollDecoratorHelper.ORIENTATION_VERTICAL);
    }


    /**
     * Posts a form with action getClass, the current level, and empty classid and stype fields,
     * then rebuilds the list from the answer.
     */
    private void getListData()
    {
        // Guards against overlapping requests when the page becomes visible again before the last
        // response arrives; the flag is cleared as soon as either callback runs, so a new request
        // can start after an answer that fails to parse too.
        if(mBooleanIsGetClass) return;
        mBooleanIsGetClass = true;

        Map<String, String> postData = new HashMap<>();
        postData.put("action",		 	"getClass");	// 数据操作
        postData.put("slevel",			slevel+"");
        postData.put("classid", 		"");
        postData.put("stype",           "");

        HttpUtil.getInstance().postFormRequest(mActivity, "https://app.quizhost.example//miniapp/cysst/cysst.ashx", postData, "", new HttpUtil.DataCallBack()
        {
            @Override
            public void requestSuccess(String result) throws Exception {
                mBooleanIsGetClass = false;
                JSONObject jsonobj = new JSONObject(result);
                // A missing status becomes -1 and missing items become an empty string, so a
                // response without those keys takes the error branch below.
                int status = JsonUtil.getIntInJson(jsonobj, "status", -1);
                String msg = JsonUtil.getStringInJson(jsonobj, "msg", "其它异常");
                String items = JsonUtil.getStringInJson(jsonobj, "items", "");

                msg = URLDecoder.decode(msg);

                // Only status 0 with a non-empty items string counts as success. Anything else
                // sends the whole raw response text to RequestFailStausUtil.
                if(status==0 && items.length()>0)
                {
                    // The items value is itself a JSON array string. The TypeToken gives Gson the
                    // generic List<ClassBean> type.
                    List<ClassBean> webClassList = mGson.fromJson(items, new TypeToken<List<ClassBean>>(){}.getType());

                    List<ClassBean> finalClassList = new ArrayList<>();
                    ClassBean bean;

                    //添加选择题。
                    bean = new ClassBean();
                    bean.setClassid("xuanze");
                    bean.setClassname("选择题");
                    bean.setSlevel(slevel+"");
                    // The key is "cys_" + level + "_" + class id. For example, level 2 and class
                    // id xuanze query "cys_2_xuanze". The count is stored as a string in ticount.
                    int xzCnt = DbService.getInstance().querCtCnt(getContext(), "cys_"+slevel+"_"+bean.getClassid());
                    bean.setTicount(xzCnt+"");
                    finalClassList.add(bean);
                    //添加判断题。
                    bean = new ClassBean();
                    bean.setClassid("panduan");
                    bean.setClassname("判断题");
                    bean.setSlevel(slevel+"");
                    int pdCnt = DbService.getInstance().querCtCnt(getContext(), "cys_"+slevel+"_"+bean.getClassid());
                    bean.setTicount(pdCnt+"");
                    finalClassList.add(bean);

                    // Server entries keep their own fields, and only ticount is overwritten. They
                    // follow the two fixed entries, so a response with 3 categories produces 5
                    // rows.
                    for(int i=0; i<webClassList.size(); i++)
                    {
                        bean = webClassList.get(i);
                        int cnt = DbService.getInstance().querCtCnt(getContext(), "cys_"+slevel+"_"+bean.getClassid());
                        bean.setTicount(cnt+"");
                        finalClassList.add(bean);
                    }


                    //让页面实时刷新
                    mClassListData.clear();
                    // Clearing and refilling the shared list keeps the adapter pointed at the same
                    // data. Assigning a new list to the field would leave the adapter showing the
                    // old one.
                    mClassListData.addAll(finalClassList);
                    mAdapter.notifyDataSetChanged();
                }
                else
                {
                    RequestFailStausUtil.handlerRequestErrorStatus(mActivity, result);
                }
            }

            @Override
            public void requestFailure(Request request, IOException e) {
                // Clearing the flag on network failure lets the next visibility event retry the
                // request.
                mBooleanIsGetClass = false;
                ToastUtils.showShortToast("请检查当前网络！");
            }
        });
    }


}
