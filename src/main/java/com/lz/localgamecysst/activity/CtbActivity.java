/*
 * Shows three FragmentCtb pages, levels 1 to 3, in a ViewPager under a row of three clickable tab
 * layouts. Tab clicks and swipes both end in setTitlePosition, which resets all three labels and
 * indicators and then enlarges, bolds and reveals the one at the selected index. A page index
 * stored through setmIntWillSelctPage before startInitPages runs becomes the starting page;
 * otherwise page 0 is shown. All three fragments stay alive, through the offscreen limit and an
 * adapter that never destroys items.
 */
package com.lz.localgamecysst.activity;

import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lz.localgamecysst.R;
import com.lz.localgamecysst.fragment.CtbLazyFragment;
import com.lz.localgamecysst.fragment.FragmentCtb;
import com.lz.localgamecysst.interfac.CustClickListener;
import com.lz.localgamecysst.utils.StatusBarUtil.StatusBarUtils;

import java.util.ArrayList;

public class CtbActivity extends BaseActivity{
    protected LinearLayout ll_indexcys_chuji;
    protected LinearLayout ll_indexcys_zhongji;
    protected LinearLayout ll_indexcys_gaoji;
    protected TextView tv_indexcys_chuji;
    protected TextView tv_indexcys_zhongji;
    protected TextView tv_indexcys_gaoji;
    protected ImageView iv_indexcys_chuji;
    protected ImageView iv_indexcys_zhongji;
    protected ImageView iv_indexcys_gaoji;
    private ViewPager mViewpager;
    private CustClickListener mClickListener = new CustClickListener() {
        @Override
        protected void onViewClick(View view) {
            onPageViewClick(view);
        }
    };
    /**
     * The same list is handed to the adapter; its order (levels 1, 2, 3) fixes page indexes 0, 1,
     * 2 used by the tabs and setTitlePosition.
     */
    private ArrayList<CtbLazyFragment> fragments = new ArrayList<>();
    private FragmentCtb mFragmentChuji;
    private FragmentCtb mFragmentZhongji;
    private FragmentCtb mFragmentGaoji;

    /**
     * -1 means no pending selection; startInitPages reads it once and resets it.
     */
    private int mIntWillSelctPage = -1;//将要选中的页卡

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ctb);
        //状态栏着色
        StatusBarUtils.setStatusBarBg(this, getResources().getDrawable(R.color.color_public));
        //设置状态栏颜色
        StatusBarUtils.setStatusBarFontColor(this,true);
        initView();
    }

    private void initView() {
        //返回
        ImageView iv_back = findViewById(R.id.iv_back);
        iv_back.setOnClickListener(mClickListener);

        mViewpager = findViewById(R.id.viewpager);
        ll_indexcys_chuji = findViewById(R.id.ll_indexcys_chuji);
        ll_indexcys_chuji.setOnClickListener(mClickListener);
        ll_indexcys_zhongji = findViewById(R.id.ll_indexcys_zhongji);
        ll_indexcys_zhongji.setOnClickListener(mClickListener);
        ll_indexcys_gaoji = findViewById(R.id.ll_indexcys_gaoji);
        ll_indexcys_gaoji.setOnClickListener(mClickListener);
        tv_indexcys_chuji = findViewById(R.id.tv_indexcys_chuji);
        tv_indexcys_zhongji = findViewById(R.id.tv_indexcys_zhongji);
        tv_indexcys_gaoji = findViewById(R.id.tv_indexcys_gaoji);
        iv_indexcys_chuji = findViewById(R.id.iv_indexcys_chuji);
        iv_indexcys_zhongji = findViewById(R.id.iv_indexcys_zhongji);
        iv_indexcys_gaoji = findViewById(R.id.iv_indexcys_gaoji);

        startInitPages();
    }

    protected void onPageViewClick(View view) {
        // Clicks for which BaseActivity's mAntiShake check returns true are dropped before the
        // switch.
        if (mAntiShake.check(view)) return;

        switch (view.getId()) {
            case R.id.iv_back:{
                finish();
            }
            break;
            case R.id.ll_indexcys_chuji: {
                if(mViewpager==null){
                    return;
                }
                // Tapping the tab of the page already shown does nothing; otherwise the
                // page-change listener also fires for this change, so the tab update is applied
                // twice with the same result.
                if(mViewpager.getCurrentItem() == 0){
                    return;
                }
                mViewpager.setCurrentItem(0);
                setTitlePosition(0);
            }
            break;
            case R.id.ll_indexcys_zhongji: {
                if(mViewpager==null){
                    return;
                }
                if(mViewpager.getCurrentItem() == 1){
                    return;
                }
                mViewpager.setCurrentItem(1);
                setTitlePosition(1);
            }
            break;
            case R.id.ll_indexcys_gaoji: {
                if(mViewpager==null){
                    return;
                }
                if(mViewpager.getCurrentItem() == 2){
                    return;
                }
                mViewpager.setCurrentItem(2);
                setTitlePosition(2);
            }
            break;
        }
    }


    private void startInitPages(){
        mFragmentChuji = new FragmentCtb();
        mFragmentChuji.setSlevel(1);
        mFragmentZhongji = new FragmentCtb();
        mFragmentZhongji.setSlevel(2);
        mFragmentGaoji = new FragmentCtb();
        mFragmentGaoji.setSlevel(3);
        fragments.add(mFragmentChuji);
        fragments.add(mFragmentZhongji);
        fragments.add(mFragmentGaoji);

        FragmentManager supportFragmentManager = getSupportFragmentManager();
        String[] str = {"1", "2", "3"};
        MyPagerAdapter myPagerAdapter = new MyPagerAdapter(supportFragmentManager, str, fragments);
        mViewpager.setAdapter(myPagerAdapter);
        // A limit of size - 1, here 2, keeps every page within reach of the current one, so no
        // page leaves the offscreen window.
        mViewpager.setOffscreenPageLimit(fragments.size() - 1);

        ViewPager.OnPageChangeListener viewPagerListener = new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                setTitlePosition(position);
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {

            }

            @Override
            public void onPageScrollStateChanged(int arg0) {

            }
        };

        mViewpager.addOnPageChangeListener(viewPagerListener);

        // A pending index in 0..2 is applied and cleared, leaving the highlight to onPageSelected;
        // anything else, including -1, selects page 0 and highlights its tab directly, since
        // setting the item already shown raises no page-selected event.
        if(mIntWillSelctPage >=0&& mIntWillSelctPage <fragments.size()) {
            mViewpager.setCurrentItem(mIntWillSelctPage);
            mIntWillSelctPage = -1;
        }else{
            mViewpager.setCurrentItem(0);
            setTitlePosition(0);
        }

    }


    /**
     * Reset then highlight: all labels go to 17dp normal with indicators hidden, then the chosen
     * one becomes 18dp bold with its indicator shown; an index outside 0..2 leaves all three
     * plain.
     */
    private void setTitlePosition(int position) {
        tv_indexcys_chuji.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 17);
        tv_indexcys_chuji.setTypeface(null, Typeface.NORMAL);
        tv_indexcys_zhongji.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 17);
        tv_indexcys_zhongji.setTypeface(null, Typeface.NORMAL);
        tv_indexcys_gaoji.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 17);
        tv_indexcys_gaoji.setTypeface(null, Typeface.NORMAL);
        iv_indexcys_chuji.setVisibility(View.GONE);
        iv_indexcys_zhongji.setVisibility(View.GONE);
        iv_indexcys_gaoji.setVisibility(View.GONE);
        switch (position) {
            case 0: {
                tv_indexcys_chuji.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
                tv_indexcys_chuji.setTypeface(null, Typeface.BOLD);
                iv_indexcys_chuji.setVisibility(View.VISIBLE);
            }
            break;
            case 1: {
                tv_indexcys_zhongji.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
                tv_indexcys_zhongji.setTypeface(null, Typeface.BOLD);
                iv_indexcys_zhongji.setVisibility(View.VISIBLE);
            }
            break;
            case 2: {
                tv_indexcys_gaoji.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
                tv_indexcys_gaoji.setTypeface(null, Typeface.BOLD);
                iv_indexcys_gaoji.setVisibility(View.VISIBLE);
            }
            break;
        }
    }

    /**
     * Serves fragments straight from the list it was given; titles are read by the same index, so
     * the titles array must be at least as long as the list.
     */
    class MyPagerAdapter extends FragmentPagerAdapter {
        private String[] titles;
        ArrayList<CtbLazyFragment> fragments;

        public MyPagerAdapter(FragmentManager fm, String[] titles, ArrayList<CtbLazyFragment> fragments) {
            super(fm);
            this.titles = titles;
            this.fragments = fragments;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            return super.instantiateItem(container, position);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {

        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles[position];
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }
    }

    /**
     * Has effect only when called before startInitPages runs in onCreate; the field is not read
     * after that.
     */
    public void setmIntWillSelctPage(int mIntWillSelctPage) {
        this.mIntWillSelctPage = mIntWillSelctPage;
    }
}
