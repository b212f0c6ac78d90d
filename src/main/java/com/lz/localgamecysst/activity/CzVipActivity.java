/*
 * Shows a VIP membership purchase screen. On creation it fetches up to three purchasable wares
 * from the server, fills three fixed product cards with them and marks one card as selected; it
 * also refreshes the user's VIP status when a login flag is stored. Tapping a card moves the
 * selection by restyling backgrounds and price colours and updating mIntSelectIndex, which the
 * purchase button then uses to index mListWares. A purchase checks for the WeChat client, for
 * login and for the ware's canbuy flag, and in confirmation mode also for the agreement checkbox
 * and a confirmation float, before it creates an order and hands a PayReq to the WeChat SDK.
 * Success comes back through a listener registered on IndexActivity, which stores the VIP flag,
 * returns RESULT_OK with a "paysuccess" extra and finishes.
 */
package com.lz.localgamecysst.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lz.localgamecysst.R;
import com.lz.localgamecysst.bean.ClickBean;
import com.lz.localgamecysst.bean.Config;
import com.lz.localgamecysst.bean.UserAccountBean;
import com.lz.localgamecysst.bean.VipInfoBean;
import com.lz.localgamecysst.bean.VipWaresBean;
import com.lz.localgamecysst.bean.WxPayCreateOrderBean;
import com.lz.localgamecysst.interfac.CustClickListener;
import com.lz.localgamecysst.interfac.IOnBtnClick;
import com.lz.localgamecysst.interfac.IOnPaySuccess;
import com.lz.localgamecysst.interfac.IOnWxLoginOrBind;
import com.lz.localgamecysst.utils.ApkFile;
import com.lz.localgamecysst.utils.AppManager;
import com.lz.localgamecysst.utils.CacheUtis.SharedPreferencesUtil;
import com.lz.localgamecysst.utils.ClickUtil;
import com.lz.localgamecysst.utils.FloatShowUtil;
import com.lz.localgamecysst.utils.HTTPUtils.HttpUtil;
import com.lz.localgamecysst.utils.RequestFailStausUtil;
import com.lz.localgamecysst.utils.ScreenUtils;
import com.lz.localgamecysst.utils.StatusBarUtil.StatusBarUtils;
import com.lz.localgamecysst.utils.ToastUtils;
import com.lz.localgamecysst.view.CheckBoxView;
import com.lz.localgamecysst.view.MyScrollViewWithListener;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.IOException;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Request;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 会员充值界面
 */
public class CzVipActivity extends BaseActivity{
    /**
     * Every clickable view on the page shares this listener, so all taps are routed into
     * onPageViewClick, which dispatches on the view id.
     */
    private CustClickListener mClickListener = new CustClickListener() {
        @Override
        protected void onViewClick(View v) {
            onPageViewClick(v);
        }
    };
    /**
     * mFrameStartCz is the purchase button; it receives the click listener only after a ware list
     * loads successfully, so taps before that do nothing.
     */
    private FrameLayout mFrameCz1,mFrameCz2,mFrameCz3,mFrameStartCz;
    /**
     * Dividers between the cards; the second and third are hidden when fewer wares come back,
     * while the first and fourth are not touched in this class.
     */
    private View mViewCzJianGe1,mViewCzJianGe2,mViewCzJianGe3,mViewCzJianGe4;
    /**
     * Agreement checkbox; the purchase path reads it only when the confirmation mode is active.
     */
    protected CheckBoxView cb_xieyi;
    /**
     * The card currently drawn as selected; it stays null until a ware list is rendered.
     * setWaresData compares it by identity with the fixed card fields to decide which index to
     * record.
     */
    private FrameLayout mFrameCurrentSelect;
    private TextView  tv_vip_dqtime;
    private LinearLayout ll_vip_dqtime;
    /**
     * On the purchase path this index must also be below mListWares.size(); both bounds are
     * checked before get() is called.
     */
    private int mIntSelectIndex=-1;//当前选择的产品索引，0起始，-1为未选择
    /**
     * Container that hosts both the login float and the payment confirmation float; it is hidden
     * and emptied once login completes.
     */
    private FrameLayout mFrameFloat;
    private TextView mTextVipInfo;
    private LinearLayout mLinearNotConfirm;//不需要二次确认的区域
    private LinearLayout mLinearNeedConfirmArea;//需要二次确认的区域
    /**
     * Read once in onCreate from IndexActivity; it stays null when that activity is not found, and
     * null falls into the no-confirmation branch everywhere.
     */
    private String mStringShow_pay_confirm;//是否需要支付前进行二次确认的标识   1-需要二次确认   其他-不需要二次确认

    /**
     * Main-looper handler used only to schedule the clearing of isCreateOrder; finish() drops its
     * pending callbacks.
     */
    private Handler mHandler=new Handler(Looper.getMainLooper());
    /**
     * Set before the create-order request is sent; it is cleared at once on a network failure, or
     * 3 seconds after any server response.
     */
    private boolean isCreateOrder;//是否已下单默认false
    /**
     * Wares from the last successful load, in server order; item i feeds card i+1 for i below 3,
     * and entries past the third are never shown.
     */
    private List<VipWaresBean.ItemsBean> mListWares;
    private TextView mTextNameCz1;
    private TextView mTextNameCz2;
    private TextView mTextNameCz3;
    private LinearLayout mLinearPriceCz1;
    private LinearLayout mLinearPriceCz2;
    private LinearLayout mLinearPriceCz3;
    private TextView mTextPriceCz1;
    private TextView mTextPriceCz2;
    private TextView mTextPriceCz3;
    private TextView mTextDesCz1;
    private TextView mTextDesCz2;
    private TextView mTextDesCz3;
    private TextView mTextOldPriceCz1;
    private TextView mTextOldPriceCz2;
    private TextView mTextOldPriceCz3;
    private TextView mTextPriceCzfuhao1;
    private TextView mTextPriceCzfuhao2;
    private TextView mTextPriceCzfuhao3;
    private int mIntScreenWidth;//屏幕宽度px

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before any findViewById below, or every lookup returns null.
        setContentView(R.layout.activity_czvip);

        ScreenUtils.hideSystemUI(this);
        StatusBarUtils.setTranslucentStatusBar(this);
        StatusBarUtils.setStatusBarFontColor(this,true);

        mIntScreenWidth = ScreenUtils.getScreenWidth(CzVipActivity.this);//屏幕宽度px

        cb_xieyi = findViewById(R.id.cb_xieyi);

        ImageView iv_back = findViewById(R.id.iv_back);
        iv_back.setOnClickListener(mClickListener);

        ImageView iv_kefu=findViewById(R.id.iv_kefu);
        iv_kefu.setOnClickListener(mClickListener);

        mTextVipInfo = findViewById(R.id.tv_vip_info);//vip状态有历史到期时长，或者开通提示状态
        tv_vip_dqtime = findViewById(R.id.tv_vip_dqtime);
        ll_vip_dqtime = findViewById(R.id.ll_vip_dqtime);

        //充值列表的三个控件
        mFrameCz1 = findViewById(R.id.fl_cz1);
        mFrameCz2 = findViewById(R.id.fl_cz2);
        mFrameCz3 = findViewById(R.id.fl_cz3);
        //商品标签设置
        mTextDesCz1=findViewById(R.id.tv_des_cz1);
        mTextDesCz2=findViewById(R.id.tv_des_cz2);
        mTextDesCz3=findViewById(R.id.tv_des_cz3);
        //商品名称设置
        mTextNameCz1=findViewById(R.id.tv_name_cz1);
        mTextNameCz2=findViewById(R.id.tv_name_cz2);
        mTextNameCz3=findViewById(R.id.tv_name_cz3);
        //商品价格设置
        mLinearPriceCz1=findViewById(R.id.ll_price_cz1);
        mLinearPriceCz2=findViewById(R.id.ll_price_cz2);
        mLinearPriceCz3=findViewById(R.id.ll_price_cz3);
        mTextPriceCz1=findViewById(R.id.tv_price_cz1);
        mTextPriceCz2=findViewById(R.id.tv_price_cz2);
        mTextPriceCz3=findViewById(R.id.tv_price_cz3);
        mTextPriceCzfuhao1=findViewById(R.id.tv_prive_fuhao_cz1);
        mTextPriceCzfuhao2=findViewById(R.id.tv_prive_fuhao_cz2);
        mTextPriceCzfuhao3=findViewById(R.id.tv_prive_fuhao_cz3);
        //商品原价设置
        mTextOldPriceCz1=findViewById(R.id.tv_old_price_cz1);
        mTextOldPriceCz2=findViewById(R.id.tv_old_price_cz2);
        mTextOldPriceCz3=findViewById(R.id.tv_old_price_cz3);
        //设置删除线
        mTextOldPriceCz1.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        mTextOldPriceCz2.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        mTextOldPriceCz3.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);

        //充值列表的分割线
        mViewCzJianGe1= findViewById(R.id.view_cz_jiange1);
        mViewCzJianGe2= findViewById(R.id.view_cz_jiange2);
        mViewCzJianGe3= findViewById(R.id.view_cz_jiange3);
        mViewCzJianGe4= findViewById(R.id.view_cz_jiange4);



        mFrameStartCz=findViewById(R.id.fl_lijikaitong);

        //初始化数据
        getVipWares();

        mFrameFloat = findViewById(R.id.fl_float);

        TextView mTextHuiYuanXieYi = findViewById(R.id.tv_huiyuanxieyi);//跳转到充值会员服务协议
        TextView mTextYongHUXieyi = findViewById(R.id.tv_yonghuxieyi);//跳转至充值用户支付说明
        mTextHuiYuanXieYi.setOnClickListener(mClickListener);
        mTextYongHUXieyi.setOnClickListener(mClickListener);

        mLinearNotConfirm = findViewById(R.id.ll_not_confirm_area);
        mLinearNeedConfirmArea = findViewById(R.id.ll_need_confirm_area);
        TextView mTextHuiyuanXieyiConfirm = findViewById(R.id.tv_huiyuanxieyi_confirm);
        mTextHuiyuanXieyiConfirm.setOnClickListener(mClickListener);

        // Confirmation mode comes from the IndexActivity instance kept by AppManager; when that
        // instance is absent the field stays null, "1".equals(null) is false, and the
        // no-confirmation area is shown.
        Activity indexActivity = AppManager.getInstance().getActivity(IndexActivity.class);
        if (indexActivity != null) {
            mStringShow_pay_confirm = ((IndexActivity) indexActivity).getmStringShow_pay_confirm();
        }
        // Exactly one of the two agreement areas is visible, chosen by this flag.
        if ("1".equals(mStringShow_pay_confirm)) {//需要二次确认
            mLinearNeedConfirmArea.setVisibility(View.VISIBLE);
            mLinearNotConfirm.setVisibility(View.GONE);
        } else {//不需要二次确认
            mLinearNeedConfirmArea.setVisibility(View.GONE);
            mLinearNotConfirm.setVisibility(View.VISIBLE);
        }

        //处理滑动状态栏的变化
        View viewTitleBg = findViewById(R.id.viewTitleBg);
        MyScrollViewWithListener scrollview = findViewById(R.id.scrollview);
        // Threshold of 5 dp converted to pixels by the screen-fit helper; scroll offsets strictly
        // between 0 and this value leave the title background unchanged.
        final int maxH=scaleSize(5);
        scrollview.setOnScrollListener(new MyScrollViewWithListener.OnScrollListener() {
            @Override
            public void onScroll(int scrollY) {
                // At or above the top the title background becomes transparent, and at or past
                // maxH it gets a fixed colour; values in between take neither branch.
                if (scrollY<=0){
                    viewTitleBg.setBackgroundColor(Color.TRANSPARENT);
                }else if (scrollY>=maxH){
                    viewTitleBg.setBackgroundColor(Color.parseColor("#00417AEE"));
                }
            }
        });

        //刷新用户是否是会员数据
        if(SharedPreferencesUtil.getInstance(this).getIsWxLogin()){//登陆了才去刷新数据
            getUserVipData();
        }else{//未登陆
            mTextVipInfo.setVisibility(View.VISIBLE);
            ll_vip_dqtime.setVisibility(View.GONE);
        }
    }

    /**
     * Converts dp to screen pixels through ScreenUtils; for example, scaleSize(5) gives the scroll
     * threshold used above.
     */
    public int scaleSize(float dp) {
        return ScreenUtils.getFitScreenSizeDp2Px(this, dp);
    }

    /**
     * 获取所有会员商品
     */
    private void getVipWares(){
        // Posts action=getVipWares as form fields and parses the JSON reply into VipWaresBean. The
        // page is updated only for status 0 with a non-empty item list, any other status goes to
        // RequestFailStausUtil, and empty bodies or empty lists are ignored silently.
        Map<String, String> param2Map = new HashMap<>();
        param2Map.put("action", "getVipWares");
        HttpUtil.getInstance().postFormRequest(this, "https://app.example//miniapp/com/vip/vip.ashx",param2Map, "", new HttpUtil.DataCallBack() {
            @Override
            public void requestSuccess(String json) throws Exception {
                if (TextUtils.isEmpty(json)) {
                    return;
                }
                // mGson comes from the base class; a body that parses to null is dropped without
                // feedback.
                VipWaresBean currentBean = mGson.fromJson(json, VipWaresBean.class);
                if (currentBean == null) {
                    return;
                }
                if (currentBean.getStatus() == 0) {
                    mListWares = currentBean.getItems();
                    if (mListWares == null) {
                        return;
                    }
                    if (mListWares.size() <= 0) {
                        return;
                    }
                    // The card count follows the list size: 1 hides cards 2 and 3 and their
                    // dividers, 2 hides card 3, and 3 or more fills all three cards and ignores
                    // the rest. For example, a list of 5 shows items 0, 1 and 2.
                    if (mListWares.size() == 1) {
                        //只有一个商品，隐藏后两个
                        mFrameCz2.setVisibility(View.GONE);
                        mFrameCz3.setVisibility(View.GONE);
                        mViewCzJianGe2.setVisibility(View.GONE);
                        mViewCzJianGe3.setVisibility(View.GONE);
                        //第一个
                        setWaresData(mListWares.get(0),mFrameCz1,mTextDesCz1,mTextNameCz1,mLinearPriceCz1,mTextPriceCz1,mTextOldPriceCz1,mTextPriceCzfuhao1);
                    } else if (mListWares.size() == 2) {
                        //只有两个商品，隐藏第三个
                        mFrameCz3.setVisibility(View.GONE);
                        mViewCzJianGe3.setVisibility(View.GONE);
                        //第一个
                        setWaresData(mListWares.get(0),mFrameCz1,mTextDesCz1,mTextNameCz1,mLinearPriceCz1,mTextPriceCz1,mTextOldPriceCz1,mTextPriceCzfuhao1);
                        //第二个
                        setWaresData(mListWares.get(1),mFrameCz2,mTextDesCz2,mTextNameCz2,mLinearPriceCz2,mTextPriceCz2,mTextOldPriceCz2,mTextPriceCzfuhao2);
                    } else {
                        //第一个
                        setWaresData(mListWares.get(0),mFrameCz1,mTextDesCz1,mTextNameCz1,mLinearPriceCz1,mTextPriceCz1,mTextOldPriceCz1,mTextPriceCzfuhao1);
                        //第二个
                        setWaresData(mListWares.get(1),mFrameCz2,mTextDesCz2,mTextNameCz2,mLinearPriceCz2,mTextPriceCz2,mTextOldPriceCz2,mTextPriceCzfuhao2);
                        //第三个
                        setWaresData(mListWares.get(2),mFrameCz3,mTextDesCz3,mTextNameCz3,mLinearPriceCz3,mTextPriceCz3,mTextOldPriceCz3,mTextPriceCzfuhao3);
                    }
                    // By now setWaresData has already selected the first ware whose canbuy is "1".
                    // This branch runs only when no shown ware is purchasable, and it highlights
                    // card 1 anyway, with a uniform 11 dp corner radius instead of the mixed radii
                    // used elsewhere. A later purchase tap then reaches the canbuy check for item
                    // 0.
                    if(mFrameCurrentSelect==null){//空的，默认选择第一个
                        mIntSelectIndex=0;
                        mFrameCurrentSelect = mFrameCz1;
                        //设置选中选择哪个
                        mTextPriceCzfuhao1.setTextColor(Color.parseColor("#c47235"));
                        mTextPriceCz1.setTextColor(Color.parseColor("#c47235"));
                        GradientDrawable gd = new GradientDrawable();//创建drawable
                        gd.setStroke(ScreenUtils.getFitScreenSizeDp2Px(CzVipActivity.this, 1), Color.parseColor("#a68565"));
                        gd.setColor(Color.parseColor("#fdfdf9"));
                        gd.setCornerRadius(ScreenUtils.getFitScreenSizeDp2Px(CzVipActivity.this, 11));
                        mFrameCz1.setBackground(gd);
                    }
                    //直接充值按钮
                    mFrameStartCz.setOnClickListener(mClickListener);
                } else {
                    //错误处理统一handle
                    RequestFailStausUtil.handlerRequestErrorStatus(CzVipActivity.this, json);
                }
            }

            @Override
            public void requestFailure(Request request, IOException e) {
                // A network failure only shows a toast; the cards keep their layout defaults and
                // the purchase button keeps no listener.
                ToastUtils.showShortToast("请检查当前网络！");
            }
        });
    }

    /**
     * 设置商品数据
     * @param itemsBean 充值商品数据
     * @param mCurrentCzView 当前充值商品view，用于设置点击事件
     * @param mTextDes 充值商品的标签 例如限时
     * @param mTextNameCz 充值商品名称
     * @param mLinearPriceCz 充值商品的价格View区域
     * @param mTextPriceCz 充值商品的价格 text
     * @param mTextPricePrealCz 充值商品原价的textview
     * @param mTextPriceCzfuhao 充值商品的价格符号文本
     */
    private void setWaresData(VipWaresBean.ItemsBean itemsBean ,FrameLayout mCurrentCzView,TextView mTextDes,TextView mTextNameCz ,LinearLayout mLinearPriceCz,TextView mTextPriceCz,TextView mTextPricePrealCz,TextView mTextPriceCzfuhao) {
        // A null item hides its card and returns before any selection, text or listener is set for
        // it.
        if(itemsBean==null){
            mCurrentCzView.setVisibility(View.GONE);
            return;
        }
        mCurrentCzView.setVisibility(View.VISIBLE);

        //能购买且还没有选中项时，设为默认选中
        if ("1".equals(itemsBean.getCanbuy())&&mFrameCurrentSelect==null) {
            //当前选中充值的View
            mFrameCurrentSelect = mCurrentCzView;
            //设置选中选择哪个
            GradientDrawable gd = new GradientDrawable();//创建drawable
            gd.setStroke(ScreenUtils.getFitScreenSizeDp2Px(this, 1), Color.parseColor("#a68565"));
            gd.setColor(Color.parseColor("#fdfdf9"));
            int bigRadiusSize=ScreenUtils.getFitScreenSizeDp2Px(this,14);
            int smaillRadiusSize=ScreenUtils.getFitScreenSizeDp2Px(this,9);
            // The eight values are x/y radius pairs for the top-left, top-right, bottom-right and
            // bottom-left corners, so only the top-right corner uses the larger 14 dp radius and
            // the others use 9 dp.
            gd.setCornerRadii(new float[]{smaillRadiusSize, smaillRadiusSize, bigRadiusSize, bigRadiusSize, smaillRadiusSize, smaillRadiusSize, smaillRadiusSize, smaillRadiusSize,});
            mCurrentCzView.setBackground(gd);
            //选中的字体颜色改为#c47235
            mTextPriceCzfuhao.setTextColor(Color.parseColor("#c47235"));
            mTextPriceCz.setTextColor(Color.parseColor("#c47235"));

            // The index comes from which card view was passed in, so callers must pass the card
            // that matches the item's list position.
            if(mCurrentCzView==mFrameCz1){
                mIntSelectIndex=0;
            }else if(mCurrentCzView==mFrameCz2){
                mIntSelectIndex=1;
            }else if(mCurrentCzView==mFrameCz3){
                mIntSelectIndex=2;
            }
        }else{
            //设置不选中
            GradientDrawable gd = new GradientDrawable();//创建drawable
            gd.setStroke(ScreenUtils.getFitScreenSizeDp2Px(this, 1), Color.parseColor("#e5e5e5"));
            gd.setColor(Color.parseColor("#fdfdf9"));
            int bigRadiusSize=ScreenUtils.getFitScreenSizeDp2Px(this,14);
            int smaillRadiusSize=ScreenUtils.getFitScreenSizeDp2Px(this,9);
            gd.setCornerRadii(new float[]{smaillRadiusSize, smaillRadiusSize, bigRadiusSize, bigRadiusSize, smaillRadiusSize, smaillRadiusSize, smaillRadiusSize, smaillRadiusSize,});
            mCurrentCzView.setBackground(gd);
            //不选中时字体颜色都为#a68565
            mTextPriceCzfuhao.setTextColor(Color.parseColor("#a68565"));
            mTextPriceCz.setTextColor(Color.parseColor("#a68565"));
        }

        //点击事件
        mCurrentCzView.setOnClickListener(mClickListener);

        //充值列表标签，显示
        String tag = itemsBean.getTag();//充值列表的标签
        // Server strings are URL-encoded and are decoded with the single-argument
        // URLDecoder.decode, which uses the platform default charset. An empty tag makes the label
        // INVISIBLE, so it still keeps its space.
        if (!TextUtils.isEmpty(tag)) {
            mTextDes.setVisibility(View.VISIBLE);
            mTextDes.setText(URLDecoder.decode(tag));
        }else{
            mTextDes.setVisibility(View.INVISIBLE);
        }

        //商品名称，显示
        String waresname = itemsBean.getWaresname();
        if (!TextUtils.isEmpty(waresname)) {
            mTextNameCz.setText(URLDecoder.decode(waresname));
        }else{
            mTextNameCz.setText("");
        }

        //商品价格，显示
        String nprice = itemsBean.getNprice();
        // A missing price hides the whole price row, currency symbol included, while keeping its
        // layout space.
        if (!TextUtils.isEmpty(nprice)) {
            mTextPriceCz.setText(URLDecoder.decode(nprice));
            mLinearPriceCz.setVisibility(View.VISIBLE);
        } else {
            mLinearPriceCz.setVisibility(View.INVISIBLE);
        }

        //商品原价，显示
        String oprice = itemsBean.getOprice();
        if (!TextUtils.isEmpty(oprice)) {
            // The original price gets a yen sign and a space in front; for example, oprice "30"
            // shows "¥ 30", struck through.
            mTextPricePrealCz.setText("\u00A5 "+URLDecoder.decode(oprice));
        } else {
            mTextPricePrealCz.setText("");
        }

    }

    /**
     * 启动加载用户是否是会员数据
     */
    private void getUserVipData() {
        // Posts action=getUserVipInfo. On status 0 the isvip value is stored in SharedPreferences
        // as a boolean, and the page shows the expiry date for "1" or the plain info text for any
        // other value, null included.
        Map<String, String> param2Map = new HashMap<>();
        param2Map.put("action", "getUserVipInfo");
        HttpUtil.getInstance().postFormRequest(this, "https://app.example//miniapp/com/vip/vip.ashx", param2Map, "", new HttpUtil.DataCallBack() {
            @Override
            public void requestSuccess(String json) throws Exception {
                if (TextUtils.isEmpty(json)) return;
                VipInfoBean userVipInfoBean = mGson.fromJson(json, VipInfoBean.class);
                if (userVipInfoBean.getStatus() == 0) {//获取正常
                    //Isvip= 0-不是vip 1-是vip
                    String isvip = userVipInfoBean.getIsvip();
                    SharedPreferencesUtil.getInstance(CzVipActivity.this).setIsVip("1".equals(isvip));
                    if("1".equals(isvip)){
                        String expire_date = userVipInfoBean.getExpire_date();
                        // The expiry string is shown as received, with no URL-decoding, unlike the
                        // ware fields.
                        tv_vip_dqtime.setText("" + expire_date);
                        mTextVipInfo.setVisibility(View.GONE);
                        ll_vip_dqtime.setVisibility(View.VISIBLE);
                    }else{
                        mTextVipInfo.setVisibility(View.VISIBLE);
                        ll_vip_dqtime.setVisibility(View.GONE);
                    }
                } else {
                    //错误处理统一handle
                    RequestFailStausUtil.handlerRequestErrorStatus(CzVipActivity.this, json);
                }
            }

            // Failures are ignored here, so the page keeps whatever VIP display it already had.
            @Override
            public void requestFailure(Request request, IOException e) {
            }
        });
    }

    @Override
    public void finish() {
        super.finish();
        if(mHandler!=null){
            mHandler.removeCallbacksAndMessages(null);
        }
    }

    private void onPageViewClick(View v) {
        // mAntiShake comes from the base class; when its check reports a repeated tap, the click
        // is dropped before any branch runs.
        if (mAntiShake.check(v)) {//防抖
            return;
        }
        int viewId = v.getId();
        if (viewId == R.id.iv_back) {
            finish();
        } else if (viewId == R.id.fl_cz1) {//选择第一个商品
            // When a card was already selected, its background is reset to the unselected style
            // and card 1's price texts take the highlight colour; the prices of the other two
            // cards are muted further down.
            if (mFrameCurrentSelect != null) {//取消上一个选中的
                GradientDrawable gd = new GradientDrawable();//创建drawable
                gd.setStroke(ScreenUtils.getFitScreenSizeDp2Px(this, 1), Color.parseColor("#e5e5e5"));
                gd.setColor(Color.parseColor("#fdfdf9"));
                int bigRadiusSize=ScreenUtils.getFitScreenSizeDp2Px(this,14);
                int smaillRadiusSize=ScreenUtils.getFitScreenSizeDp2Px(this,9);
                gd.setCornerRadii(new float[]{smaillRadiusSize, smaillRadiusSize, bigRadiusSize, bigRadiusSize, smaillRadiusSize, smaillRadiusSize, smaillRadiusSize, smaillRadiusSize,});
                mFrameCurrentSelect.setBackground(gd);
                //设置选中选择哪个
                mTextPriceCzfuhao1.setTextColor(Color.parseColor("#c47235"));
                mTextPriceCz1.setTextColor(Color.parseColor("#c47235"));
            }
            //当前选中充值的View
            mFrameCurrentSelect = mFrameCz1;
            //设置选中样式
            GradientDrawable gd = new GradientDrawable();//创建drawable
            gd.setStroke(ScreenUtils.getFitScreenSizeDp2Px(this, 1), Color.parseColor("#a68565"));
            gd.setColor(Color.parseColor("#fdfdf9"));
            int bigRadiusSize=ScreenUtils.getFitScreenSizeDp2Px(this,14);
            int smaillRadiusSize=ScreenUtils.getFitScreenSizeDp2Px(this,9);
            gd.setCornerRadii(new float[]{smaillRadiusSize, smaillRadiusSize, bigRadiusSize, bigRadiusSize, smaillRadiusSize, smaillRadiusSize, smaillRadiusSize, smaillRadiusSize,});
            mFrameCz1.setBackground(gd);
            //充值列表三个的字体颜色，除去选中的的都为#a68565
            mTextPriceCzfuhao2.setTextColor(Color.parseColor("#a68565"));
            mTextPriceCz2.setTextColor(Color.parseColor("#a68565"));
            mTextPriceCzfuhao3.setTextColor(Color.parseColor("#a68565"));
            mTextPriceCz3.setTextColor(Color.parseColor("#a68565"));
            mIntSelectIndex=0;
        } else if (viewId == R.id.fl_cz2) {//选择第二个商品
            // Same steps as for the first card, with card 2 highlighted, cards 1 and 3 muted, and
            // the index set to 1.
            if (mFrameCurrentSelect != null) {//取消上一个选中的
                GradientDrawable gd = new GradientDrawable();//创建drawable
                gd.setStroke(ScreenUtils.getFitScreenSizeDp2Px(this, 1), Color.parseColor("#e5e5e5"));
                gd.setColor(Color.parseColor("#fdfdf9"));
                int bigRadiusSize=ScreenUtils.getFitScreenSizeDp2Px(this,14);
                int smaillRadiusSize=ScreenUtils.getFitScreenSizeDp2Px(this,9);
                gd.setCornerRadii(new float[]{smaillRadiusSize, smaillRadiusSize, bigRadiusSize, bigRadiusSize, smaillRadiusSize, smaillRadiusSize, smaillRadiusSize, smaillRadiusSize,});
                mFrameCurrentSelect.setBackground(gd);
                //设置选中选择哪个
                mTextPriceCzfuhao2.setTextColor(Color.parseColor("#c47235"));
                mTextPriceCz2.setTextColor(Color.parseColor("#c47235"));
            }
            //当前选中充值的View
            mFrameCurrentSelect = mFrameCz2;
            //设置选中样式
            GradientDrawable gd = new GradientDrawable();//创建drawable
            gd.setStroke(ScreenUtils.getFitScreenSizeDp2Px(this, 1), Color.parseColor("#a68565"));
            gd.setColor(Color.parseColor("#fdfdf9"));
            int bigRadiusSize=ScreenUtils.getFitScreenSizeDp2Px(this,14);
            int smaillRadiusSize=ScreenUtils.getFitScreenSizeDp2Px(this,9);
            gd.setCornerRadii(new float[]{smaillRadiusSize, smaillRadiusSize, bigRadiusSize, bigRadiusSize, smaillRadiusSize, smaillRadiusSize, smaillRadiusSize, smaillRadiusSize,});
            mFrameCz2.setBackground(gd);
            //充值列表三个的字体颜色，除去选中的的都为#a68565
            mTextPriceCzfuhao1.setTextColor(Color.parseColor("#a68565"));
            mTextPriceCz1.setTextColor(Color.parseColor("#a68565"));
            mTextPriceCzfuhao3.setTextColor(Color.parseColor("#a68565"));
            mTextPriceCz3.setTextColor(Color.parseColor("#a68565"));
            mIntSelectIndex=1;
        } else if (viewId == R.id.fl_cz3) {//选择第三个商品
            // Same steps for card 3, with the index set to 2. Card 3 has a listener only when a
            // third ware was rendered, so index 2 is then within mListWares.
            if (mFrameCurrentSelect != null) {//取消上一个选中的
                GradientDrawable gd = new GradientDrawable();//创建drawable
                gd.setStroke(ScreenUtils.getFitScreenSizeDp2Px(this, 1), Color.parseColor("#e5e5e5"));
                gd.setColor(Color.parseColor("#fdfdf9"));
                int bigRadiusSize=ScreenUtils.getFitScreenSizeDp2Px(this,14);
                int smaillRadiusSize=ScreenUtils.getFitScreenSizeDp2Px(this,9);
                gd.setCornerRadii(new float[]{smaillRadiusSize, smaillRadiusSize, bigRadiusSize, bigRadiusSize, smaillRadiusSize, smaillRadiusSize, smaillRadiusSize, smaillRadiusSize,});
                mFrameCurrentSelect.setBackground(gd);
                //设置选中选择哪个
                mTextPriceCzfuhao3.setTextColor(Color.parseColor("#c47235"));
                mTextPriceCz3.setTextColor(Color.parseColor("#c47235"));
            }
            //当前选中充值的View
            mFrameCurrentSelect = mFrameCz3;
            //设置选中样式
            GradientDrawable gd = new GradientDrawable();//创建drawable
            gd.setStroke(ScreenUtils.getFitScreenSizeDp2Px(this, 1), Color.parseColor("#a68565"));
            gd.setColor(Color.parseColor("#fdfdf9"));
            int bigRadiusSize=ScreenUtils.getFitScreenSizeDp2Px(this,14);
            int smaillRadiusSize=ScreenUtils.getFitScreenSizeDp2Px(this,9);
            gd.setCornerRadii(new float[]{smaillRadiusSize, smaillRadiusSize, bigRadiusSize, bigRadiusSize, smaillRadiusSize, smaillRadiusSize, smaillRadiusSize, smaillRadiusSize,});
            mFrameCz3.setBackground(gd);
            //充值列表三个的字体颜色，除去选中的的都为#a68565
            mTextPriceCzfuhao2.setTextColor(Color.parseColor("#a68565"));
            mTextPriceCz2.setTextColor(Color.parseColor("#a68565"));
            mTextPriceCzfuhao1.setTextColor(Color.parseColor("#a68565"));
            mTextPriceCz1.setTextColor(Color.parseColor("#a68565"));
            mIntSelectIndex=2;
        } else if(viewId==R.id.iv_kefu){//客服

            /**获取微信客服*/
            // 检测手机是否安装微信
            if (!ApkFile.isAPKinstall(this, Config.WeChatPackageName)) {
                ToastUtils.showShortToast(this, "您的设备未安装微信客户端");
                return;
            }

            // ClickUtil dispatches by method name; "OpenWxfk" is passed with no config.
            ClickBean clickBean = new ClickBean();
            clickBean.setMethod("OpenWxfk");
            ClickUtil.click(CzVipActivity.this, clickBean);
        }else if(viewId==R.id.fl_lijikaitong){
            //判断是否安装微信
            if (!ApkFile.isAPKinstall(this, Config.WeChatPackageName)) {
                ToastUtils.showShortToast(this, "您的设备未安装微信客户端");
                return;
            }
            // Guards before ordering: a selection must exist and must be a valid index into
            // mListWares; each failing check returns without feedback.
            if(mIntSelectIndex<0){//没有选中的商品
                return;
            }
            if(mListWares==null||mListWares.size()<=0){
                return;
            }
            if(mListWares.size()<=mIntSelectIndex){
                return;
            }
            //判断是否登陆了微信
            if(!SharedPreferencesUtil.getInstance(this).getIsWxLogin()){
                FloatShowUtil.showWxLoginFloat(this, mFrameFloat, new IOnWxLoginOrBind() {
                    @Override
                    public void onBindOrLoginResult(UserAccountBean userAccountBean) {
                        mFrameFloat.setVisibility(View.GONE);
                        mFrameFloat.removeAllViews();
                        //可能不是会员，其实是会员状态，调用接口刷新一下数据方便查看
                        getUserVipData();
                    }
                });
                return;
            }
            //不为空数据
            VipWaresBean.ItemsBean itemsBean = mListWares.get(mIntSelectIndex);
            if(itemsBean==null){
                return;
            }
            //是否能购买?canbuy=0不能购买，提示信息 ，buymsg
            if("0".equals(itemsBean.getCanbuy())){
                //提示当前不能购买
                String  buymsg = itemsBean.getBuymsg();
                if(!TextUtils.isEmpty(buymsg)){
                    ToastUtils.showShortToast(URLDecoder.decode(buymsg));
                }
                return;
            }

            // Wraps order creation so the confirmed and direct paths run the same steps; run()
            // works on the calling thread and only starts the asynchronous request.
            Runnable mRunnablePay=new Runnable() {
                @Override
                public void run() {
                    //避免重复下单，进行判断 3秒发一次下单
                    if(isCreateOrder){
                        return;
                    }
                    isCreateOrder=true;
                    //下单
                    Map<String, String> param2Map = new HashMap<>();
                    // Only the ware id is sent; the order details used for payment all come from
                    // the server's reply.
                    param2Map.put("waresid", itemsBean.getWaresid());
                    HttpUtil.getInstance().postFormRequest(CzVipActivity.this, "https://app.example//miniapp/com/vip/pay/wx/createOrder.ashx", param2Map, "", new HttpUtil.DataCallBack() {
                        @Override
                        public void requestSuccess(String json) throws Exception {

                            // The reset is scheduled before parsing, so an empty, null or error
                            // response still unlocks ordering after 3 seconds.
                            if(mHandler!=null){
                                mHandler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        isCreateOrder=false;
                                    }
                                },3000);
                            }

                            if (TextUtils.isEmpty(json)) {
                                return;
                            }
                            WxPayCreateOrderBean wxPayCreateOrderBean = mGson.fromJson(json, WxPayCreateOrderBean.class);
                            if (wxPayCreateOrderBean == null) {
                                return;
                            }
                            if (wxPayCreateOrderBean.getStatus() == 0) {
                                WxPayCreateOrderBean.OrderDataBean orderDataBean = wxPayCreateOrderBean.getOrderData();
                                if (orderDataBean == null) return;
                                String appid = orderDataBean.getAppid();
                                String partnerid = orderDataBean.getPartnerid();
                                String prepayid = orderDataBean.getPrepayid();
                                String packagevalue = orderDataBean.getPackagevalue();
                                String noncestr = orderDataBean.getNoncestr();
                                String timestamp = orderDataBean.getTimestamp();
                                String sign = orderDataBean.getSign();
                                String orderid = orderDataBean.getOrderid();
                                // All eight order fields must be non-empty; if any is missing,
                                // nothing is sent to the SDK and no message is shown.
                                if (TextUtils.isEmpty(appid) || TextUtils.isEmpty(partnerid) || TextUtils.isEmpty(prepayid) || TextUtils.isEmpty(packagevalue)
                                        || TextUtils.isEmpty(noncestr) || TextUtils.isEmpty(timestamp) || TextUtils.isEmpty(sign) || TextUtils.isEmpty(orderid)) {
                                    return;
                                }
                                // The SDK API is created with the appid from the order and
                                // registered with it before the request is sent.
                                IWXAPI api = WXAPIFactory.createWXAPI(CzVipActivity.this, appid, false);
                                api.registerApp(appid);
                                PayReq payReq = new PayReq();
                                payReq.appId = appid;
                                payReq.partnerId = partnerid;
                                // prepayid, packagevalue and sign are URL-decoded, while appid,
                                // partnerid, noncestr and timestamp are used as received.
                                payReq.prepayId = URLDecoder.decode(prepayid);
                                payReq.packageValue = URLDecoder.decode(packagevalue);
                                payReq.nonceStr = noncestr;
                                payReq.timeStamp = timestamp;
                                payReq.sign = URLDecoder.decode(sign);

                                // Apart from the emptiness check, orderid is used only as the
                                // request's extData.
                                payReq.extData = orderid;
                                api.sendReq(payReq);
                                //设置支付回调监听
                                Activity activity = AppManager.getInstance().getActivity(IndexActivity.class);
                                if (activity != null) {
                                    ((IndexActivity)activity).setiOnPaySuccess(new IOnPaySuccess() {
                                        @Override
                                        public void onSuccess() {
                                            // On success the VIP flag is stored locally, RESULT_OK
                                            // with "paysuccess"=true goes back to the caller, and
                                            // the screen closes, which also clears the handler.
                                            SharedPreferencesUtil.getInstance(CzVipActivity.this).setIsVip(true);
                                            ToastUtils.showShortToast("VIP升级成功，已开启无限畅玩");
                                            Intent intent=new Intent();
                                            intent.putExtra("paysuccess",true);
                                            setResult(RESULT_OK,intent);
                                            finish();
                                        }
                                    });
                                }
                            } else {
                                // Order errors use the three-argument form of the shared error
                                // handler, unlike the two loaders above.
                                RequestFailStausUtil.handlerRequestErrorStatus(CzVipActivity.this, json,true);
                            }
                        }

                        @Override
                        public void requestFailure(Request request, IOException e) {
                            // A network failure clears the guard immediately, so the next tap can
                            // try again.
                            isCreateOrder=false;
                        }
                    });
                }
            };
            //充值时可能需要二次确认
            if ("1".equals(mStringShow_pay_confirm)) {//需要二次确认

                //没有勾选，不能支付
                if(!cb_xieyi.isChecked()){
                    ToastUtils.showShortToast("请先同意会员服务协议");
                    return;
                }

                // A null or empty value becomes "" before it is shown in the float.
                String  nprice = itemsBean.getNprice();
                if(TextUtils.isEmpty(nprice)){
                    nprice="";
                }else{
                    nprice=URLDecoder.decode(nprice);
                }
                //waresname=商品名称
                String  waresname = itemsBean.getWaresname();
                if(TextUtils.isEmpty(waresname)){
                    waresname="";
                }else{
                    waresname=URLDecoder.decode(waresname);
                }
                //二次确认浮窗
                FloatShowUtil.showConfirmPayFloat(this, mFrameFloat, nprice, waresname, new IOnBtnClick() {
                    @Override
                    public void onClick(Object... o) {
                        //去支付
                        mRunnablePay.run();
                    }
                });
            }else {//充值的时候，不需要进行二次确认，直接调用支付了
                //去支付
                mRunnablePay.run();
            }

        } else if (viewId == R.id.tv_huiyuanxieyi||viewId==R.id.tv_huiyuanxieyi_confirm) {
            try {
                ClickBean clickHuiYuanXieYi = new ClickBean();
                JSONObject config = new JSONObject();
                clickHuiYuanXieYi.setMethod("WebView");
                config.put("url", "https://app.example//miniapp/com/page/vip_fwxy.aspx");
                clickHuiYuanXieYi.setConfig(config.toString());
                ClickUtil.click(CzVipActivity.this, clickHuiYuanXieYi);
            } catch (JSONException e) {
                e.printStackTrace();
            }

        } else if (viewId == R.id.tv_yonghuxieyi) {
            //跳转至充值用户支付说明
            try {
                ClickBean clickBean = new ClickBean();
                JSONObject config = new JSONObject();
                // The payment note is a bundled asset file opened with the "WebViewWithoutParams"
                // method.
                clickBean.setMethod("WebViewWithoutParams");
                config.put("url","file:///android_asset/yonghuxieyi.html");
                clickBean.setConfig(config.toString());
                ClickUtil.click(CzVipActivity.this, clickBean);
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }

    }
}
