/*
 * Home page that switches between three question levels (1, 2 and 3) in a ViewPager, with a tab
 * header, an exam-date countdown and a button that starts an exam. initView binds the views and
 * restores the saved countdown from SharedPreferencesUtil. The child pages are built only on the
 * first onPageVisible. Header taps and pager swipes both go through setTitlePosition, so the
 * highlighted tab follows the current page. A page requested through setmIntWillSelctPage before
 * the pager exists is held in mIntWillSelctPage and applied when the pages are built or on the
 * next visibility event. The exam button passes the current page index plus one as the level.
 */
package com.lz.localgamecysst.fragment;

import android.content.Intent;
import android.graphics.Typeface;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.bigkoo.pickerview.view.TimePickerView;
import com.lz.localgamecysst.R;
import com.lz.localgamecysst.activity.KaoShiActivity;
import com.lz.localgamecysst.interfac.CustClickListener;
import com.lz.localgamecysst.utils.CacheUtis.SharedPreferencesUtil;
import com.lz.localgamecysst.utils.ToastUtils;
import com.lz.lzadutis.utils.CalendarUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class FragmentIndex extends BaseLazyFragment
{
	private View root_view;
	private ViewPager mViewpager;
	/**
	 * All three hold FragmentIndex_Chuji instances. They differ only in the level passed to
	 * setSlevel.
	 */
	private FragmentIndex_Chuji mFragmentChuji, mFragmentZhongji, mFragmentGaoji;
	/**
	 * List order is page order, and a page's index plus one is its level. The pager adapter holds
	 * this same list object.
	 */
	private ArrayList<BaseFragmentIndexInner> fragments = new ArrayList<BaseFragmentIndexInner>();
	/**
	 * Index of a page to show once the pager can accept it. -1 means no page is waiting.
	 */
	private int mIntWillSelctPage = -1;
    /**
     * Set in initView and cleared on the first visibility event, so startInitPages runs once per
     * view creation.
     */
    private boolean mBooleanIsFirstVisible;
    private FrameLayout ffl_user_head;
    private ImageView iv_user_head, iv_user_vipzuan;

	private LinearLayout ll_kaoshi_djs_no;
	private TextView tv_index_ksdsj_days;

	@Override
	protected int onLayoutRes() {
		return R.layout.fragment_index;
	}

    @Override
	protected void initView(View root_View)
	{
		root_view = root_View;
        mBooleanIsFirstVisible = true;

		mViewpager = root_view.findViewById(R.id.viewpager);

		mll_indexcys_chuji = root_view.findViewById(R.id.ll_indexcys_chuji);
		mll_indexcys_chuji.setOnClickListener(mClickListener);
		mll_indexcys_zhongji = root_view.findViewById(R.id.ll_indexcys_zhongji);
		mll_indexcys_zhongji.setOnClickListener(mClickListener);
		mll_indexcys_gaoji = root_view.findViewById(R.id.ll_indexcys_gaoji);
		mll_indexcys_gaoji.setOnClickListener(mClickListener);

		mtv_indexcys_chuji = root_view.findViewById(R.id.tv_indexcys_chuji);
		mtv_indexcys_zhongji = root_view.findViewById(R.id.tv_indexcys_zhongji);
		mtv_indexcys_gaoji = root_view.findViewById(R.id.tv_indexcys_gaoji);
		miv_indexcys_chuji = root_view.findViewById(R.id.iv_indexcys_chuji);
		miv_indexcys_zhongji = root_view.findViewById(R.id.iv_indexcys_zhongji);
		miv_indexcys_gaoji = root_view.findViewById(R.id.iv_indexcys_gaoji);

		fl_index_ksdjs_btn = root_view.findViewById(R.id.fl_index_ksdjs_btn);
		tv_index_ksdsj_days = root_view.findViewById(R.id.tv_index_ksdsj_days);
		fl_index_ksdjs_btn.setOnClickListener(mClickListener);

		ll_kaoshi_djs_no = root_view.findViewById(R.id.ll_kaoshi_djs_no);
		root_view.findViewById(R.id.fl_index_ksdjs_days).setOnClickListener(mClickListener);
		root_view.findViewById(R.id.iv_btn_startKaoshi).setOnClickListener(mClickListener);

		//处理考试倒计时，读取配置并更新显示
		long djstime = SharedPreferencesUtil.getInstance(mActivity).getKaoShiDjsByUser();
		if(djstime>0)
		{
			// 大于今天，计算日期差
			int daydiff = CalendarUtil.getDayDiffer(CalendarUtil.getTodayFirstTime(), djstime);
			if (daydiff > 0) {
				tv_index_ksdsj_days.setText(daydiff + "");
				tv_index_ksdsj_days.setVisibility(View.VISIBLE);
				ll_kaoshi_djs_no.setVisibility(View.GONE);
			} else //距离今天小于等于0天，就清理设置好的时间
			{
				SharedPreferencesUtil.getInstance(mActivity).setKaoShiDjsByUser(0);
				tv_index_ksdsj_days.setVisibility(View.GONE);
				ll_kaoshi_djs_no.setVisibility(View.VISIBLE);
			}
		}

	}

    @Override
    protected void onPageVisible()
    {
		// Each visibility event may trigger a version check, depending on what the activity
		// reports.
		if(mActivity.isCanVercheck())
		{
			mActivity.versionCheck();
		}

        //第一次进来创建子fragment并添加到显示UI上
        if(mBooleanIsFirstVisible)
        {
            mBooleanIsFirstVisible = false;
            startInitPages();
        }
        else       //切换屏幕回来，不存在就不用设置了。
        {
            //显示传递给用户可见点击
            int pos = mViewpager.getCurrentItem();
            // On later visits the current child is told it is visible, but only if the index is
            // valid and the activity is not stopped.
            if(pos<fragments.size() && mActivity!=null && !mActivity.ismBooleanPageStop())
            {
                BaseFragmentIndexInner fragment = fragments.get(pos);
                fragment.setUserVisibleHint(true);
            }
		}

        // 有待选择的页面时切换过去
        if(mIntWillSelctPage>=0 && mIntWillSelctPage<fragments.size())
        {
            mViewpager.setCurrentItem(mIntWillSelctPage);
            mIntWillSelctPage = -1;
        }
    }
	

	/* 
	 * 按钮点击事件
	 */
	private CustClickListener mClickListener = new CustClickListener()
	{
		@Override
		protected void onViewClick(View v) {
			onPageViewClick(v);
		}
	};
	
	private void onPageViewClick(View v)
	{
		// A click that mAntiShake.check rejects is dropped before the view id is examined.
		if(mAntiShake.check(v)) return;

		int id = v.getId();

		if(id==R.id.ll_indexcys_chuji)
		{
			//判断子fragment是否已经添加
			if(mViewpager==null) return;

			// Tapping the tab that is already selected does nothing. Otherwise the pager moves and
			// the header is updated right away.
			if(mViewpager.getCurrentItem()==0) return;
			mViewpager.setCurrentItem(0);
			setTitlePosition(0);
		}
		else if(id==R.id.ll_indexcys_zhongji)
		{
			//判断子fragment是否已经添加
			if(mViewpager==null) return;

			if(mViewpager.getCurrentItem()==1)return;
			mViewpager.setCurrentItem(1);
			setTitlePosition(1);
		}
		else if(id==R.id.ll_indexcys_gaoji)
		{
			//判断子fragment是否已经添加
			if(mViewpager==null) return;

			if(mViewpager.getCurrentItem()==2) return;
			mViewpager.setCurrentItem(2);
			setTitlePosition(2);
		}
		else if(id==R.id.iv_btn_startKaoshi)
		{
			//判断子fragment是否已经添加
			if(mViewpager==null) return;

			// Page index 0, 1 or 2 maps to level 1, 2 or 3. For example, the middle page starts an
			// exam at level 2.
			int slevel = mViewpager.getCurrentItem()+1;
			StartKaoshi(slevel);
		}
		else if(id==R.id.fl_index_ksdjs_btn || id==R.id.fl_index_ksdjs_days)
		{
			//设置考试到来时间，只能选择大于等于1天哟
			Calendar startDate = Calendar.getInstance();
			Calendar endDate = Calendar.getInstance();
			Calendar selectedDate = Calendar.getInstance();

			startDate.add(Calendar.DATE, 1); //时间差1天。
			endDate.add(Calendar.YEAR, 100); //时间差100年。

			long djstime = SharedPreferencesUtil.getInstance(mActivity).getKaoShiDjsByUser();
			if(djstime>0)
			{
				selectedDate.setTime(new Date(djstime));
			}

			TimePickerView pvTime = new TimePickerBuilder(mActivity, new OnTimeSelectListener() {
				@Override
				public void onTimeSelect(Date date, View v, TimePickerView tpview)
				{
					//选择后，判断时差具体是多少天
					int daydiff = CalendarUtil.getDayDiffer(CalendarUtil.getTodayFirstTime(), date.getTime());
					// A positive difference saves the date, closes the picker and shows the day
					// count. Otherwise a toast is shown and the picker stays open, because dismiss
					// is called only in the success branch and outside taps do not cancel it.
					if(daydiff>0) //天数大于0，那么选择的时间是有效的。
					{
						//记录到本地配置看。
						SharedPreferencesUtil.getInstance(mActivity).setKaoShiDjsByUser(date.getTime());
						tpview.dismiss();

						tv_index_ksdsj_days.setText(daydiff+"");
						tv_index_ksdsj_days.setVisibility(View.VISIBLE);
						ll_kaoshi_djs_no.setVisibility(View.GONE);
					}
					else
					{
						ToastUtils.showShortToast("考试时间需要大于今天哦");
						tv_index_ksdsj_days.setVisibility(View.GONE);
						ll_kaoshi_djs_no.setVisibility(View.VISIBLE);
					}
				}
			}).isCenterLabel(true).setOutSideCancelable(false).setDate(selectedDate)
					.setRangDate(startDate, endDate)
					.setTitleText("请选择考试时间")
					.build();

			pvTime.show();
		}
	}

	/**
	 * Both extras are strings. For example, level 3 sends slevel "3" and gk_scene "cys_kaoshi_3".
	 */
	private void StartKaoshi(int slevel)
	{
		Intent intent = new Intent(getContext(), KaoShiActivity.class);
        intent.putExtra("slevel", slevel+"");         /*  等级 */
        intent.putExtra("gk_scene", "cys_kaoshi_"+slevel);
		startActivity(intent);
	}


	private LinearLayout mll_indexcys_chuji,mll_indexcys_zhongji,mll_indexcys_gaoji;//初级，中级，高级
	private TextView mtv_indexcys_chuji, mtv_indexcys_zhongji, mtv_indexcys_gaoji;
	private ImageView miv_indexcys_chuji, miv_indexcys_zhongji, miv_indexcys_gaoji;
	private LinearLayout fl_index_ksdjs_btn;
	
	/**
	 * Builds the three level pages in order, attaches them to the pager through the child fragment
	 * manager, and picks the starting page.
	 */
	private void startInitPages() 
	{
		//将对应的Fragment传入,孩子Fragment
     	mFragmentChuji = new FragmentIndex_Chuji();
		mFragmentChuji.setSlevel(1);   /* 设置为初级试题 */
        mFragmentZhongji = new FragmentIndex_Chuji();
		mFragmentZhongji.setSlevel(2);   /* 设置为中级试题 */
		mFragmentGaoji = new FragmentIndex_Chuji();
		mFragmentGaoji.setSlevel(3);   /* 设置为高级试题 */

		fragments.add(mFragmentChuji);
		fragments.add(mFragmentZhongji);
		fragments.add(mFragmentGaoji);
		
		FragmentManager fm = this.getChildFragmentManager();
		// The titles array must be at least as long as the fragment list, or getPageTitle would
		// index past its end.
		MyPagerAdapter adapter = new MyPagerAdapter(fm, new String[]{"1", "2", "3"}, fragments);
		mViewpager.setAdapter(adapter);
		// With three pages the limit is 2, so every page stays attached whichever one is shown.
		mViewpager.setOffscreenPageLimit(fragments.size()-1);

		ViewPager.OnPageChangeListener listener = new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				setTitlePosition(position);
			}
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}
			@Override
			public void onPageScrollStateChanged(int state) {
			}
		};
		// Swipes reach setTitlePosition only through this listener. Before this point only the
		// header tap handlers update the header.
		mViewpager.addOnPageChangeListener(listener);

        //记录到达的页面
        if(mIntWillSelctPage>=0 && mIntWillSelctPage<fragments.size())
        {
            mViewpager.setCurrentItem(mIntWillSelctPage);
            mIntWillSelctPage = -1;
        }
        else
        {
            // The pager already starts at page 0, so this call does not report a page selection.
            // The explicit setTitlePosition call highlights the first tab instead.
            mViewpager.setCurrentItem(0);
            setTitlePosition(0);
        }
    }

	//根据当前POSITION位置，设置顶部布局显示隐藏
	private void setTitlePosition(int position)
	{
        mtv_indexcys_chuji.setTextSize(TypedValue.COMPLEX_UNIT_DIP,17);
        mtv_indexcys_chuji.setTypeface(null, Typeface.NORMAL);
        mtv_indexcys_zhongji.setTextSize(TypedValue.COMPLEX_UNIT_DIP,17);
        mtv_indexcys_zhongji.setTypeface(null, Typeface.NORMAL);
        mtv_indexcys_gaoji.setTextSize(TypedValue.COMPLEX_UNIT_DIP,17);
        mtv_indexcys_gaoji.setTypeface(null, Typeface.NORMAL);

        miv_indexcys_chuji.setVisibility(View.GONE);
        miv_indexcys_zhongji.setVisibility(View.GONE);
        miv_indexcys_gaoji.setVisibility(View.GONE);

        switch (position)
		{
		case 0:
            mtv_indexcys_chuji.setTextSize(TypedValue.COMPLEX_UNIT_DIP,18);
            mtv_indexcys_chuji.setTypeface(null, Typeface.BOLD);
			miv_indexcys_chuji.setVisibility(View.VISIBLE);
			break;
		case 1:
            mtv_indexcys_zhongji.setTextSize(TypedValue.COMPLEX_UNIT_DIP,18);
            mtv_indexcys_zhongji.setTypeface(null, Typeface.BOLD);
			miv_indexcys_zhongji.setVisibility(View.VISIBLE);
			break;
		case 2:
            mtv_indexcys_gaoji.setTextSize(TypedValue.COMPLEX_UNIT_DIP,18);
            mtv_indexcys_gaoji.setTypeface(null, Typeface.BOLD);
			miv_indexcys_gaoji.setVisibility(View.VISIBLE);
			break;
		default:
			break;
		} 
	}
	
	
	 /**
	  * Pager adapter over the shared fragment list. Its count and items always match the outer
	  * list.
	  */
	 class MyPagerAdapter extends FragmentPagerAdapter 
	 {
		 ArrayList<BaseFragmentIndexInner> fragments;
		 private String[] titles;
		 
		 public MyPagerAdapter(FragmentManager fm, String[] titles, ArrayList<BaseFragmentIndexInner> fragments) {
			 super(fm);
			 this.titles = titles;
			 this.fragments = fragments;
		 }

		 @Override
		 public Object instantiateItem(ViewGroup container, int position) 
		 {
			 return super.instantiateItem(container, position);
		 }
		 
		 /**
		  * Not calling super means FragmentPagerAdapter never detaches a child, so each level page
		  * keeps its state when swiped away.
		  */
		 @Override
		 public void destroyItem(ViewGroup container, int position, Object object) 
		 {
			 // 不销毁页面，保留子fragment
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


	 //当跳转到首页某个页面的时候，因为还没有真正的响应onPageVisible事件，所以先记录下来要选择设置的页面下标，
	 public void setmIntWillSelctPage(int mIntWillSelctPage) {
		 // Only stores the index. It is applied by startInitPages on the first visibility event,
		 // or by onPageVisible on later ones.
		 this.mIntWillSelctPage = mIntWillSelctPage;
	 }
}
