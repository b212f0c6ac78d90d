/*
 * Shows a grid of level numbers from an Integer list. Each number is unlocked or locked depending
 * on an unlock count fixed at construction, and the one equal to the current number, which a
 * setter can change, is highlighted.
 */
package com.lz.localgamecysst.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.lz.localgamecysst.R;
import com.lz.localgamecysst.utils.ScreenUtils;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.util.List;

public class SelectTLevelAdapter extends CommonAdapter<Integer> {
	/**
	 * An inclusive bound: levels up to this value show their number, and higher ones show the lock
	 * icon with empty text. There is no setter, so a different count needs a new adapter.
	 */
	private int mIntUnLockCnt;//已解锁的级数
	private int mIntCurrentxh;//当前级数

	public void setmIntCurrentxh(int mIntCurrentxh) {
		this.mIntCurrentxh = mIntCurrentxh;
	}

	public SelectTLevelAdapter(Context context, int layoutId, List<Integer> datas,int lockcount,int currentcount)
	{
		super(context, layoutId, datas);
		mIntUnLockCnt = lockcount;
		mIntCurrentxh = currentcount;
	}

	@Override
	protected void convert(ViewHolder holder, Integer item, int position) {
		TextView tv_level = holder.getView(R.id.tv_level);
		FrameLayout ll_level = holder.getView(R.id.ll_level_bg);
		ImageView iv_suo = holder.getView(R.id.iv_lockimg);
		// Size, padding, text background and text color are reset first because holders are
		// reused. Without this, a recycled cell could keep the 42 size or the padding of the
		// highlighted cell.
		FrameLayout.LayoutParams ll_level_param = (FrameLayout.LayoutParams) ll_level
				.getLayoutParams();
		ll_level_param.width = ScreenUtils.dp2px(mContext, 40);
		ll_level_param.height = ScreenUtils.dp2px(mContext, 40);
		ll_level_param.bottomMargin = ScreenUtils.dp2px(mContext, 27);
		ll_level.setLayoutParams(ll_level_param);
		ll_level.setPadding(0, 0, 0, 0);
		tv_level.setBackground(null);
		tv_level.setTextColor(Color.parseColor("#383d38"));

		// A null list entry would throw here on unboxing. Example: with an unlock count of 5 and
		// current 3, item 3 is highlighted; items 1, 2, 4 and 5 get the plain unlocked fill; items
		// 6 and above are locked.
		if (item <= mIntUnLockCnt) {
			tv_level.setVisibility(View.VISIBLE);
			tv_level.setText(item + "");
			// The highlight enlarges the frame and pads it by 4 on each side, so the ring drawn on
			// the frame shows around the filled text background.
			if (item == mIntCurrentxh) {
				FrameLayout.LayoutParams ll_level_param1 = (FrameLayout.LayoutParams) ll_level
						.getLayoutParams();
				ll_level_param1.width = ScreenUtils.dp2px(mContext, 42);
				ll_level_param1.height = ScreenUtils.dp2px(mContext, 42);
				ll_level.setLayoutParams(ll_level_param1);

				ll_level.setPadding(ScreenUtils.dp2px(mContext, 4), ScreenUtils.dp2px(mContext, 4), ScreenUtils.dp2px(mContext, 4), ScreenUtils.dp2px(mContext, 4));
				GradientDrawable drawable = new GradientDrawable();
				drawable.setColor(Color.parseColor("#ffffff"));
				drawable.setCornerRadius(ScreenUtils.getFitScreenSizeDp2Px(mContext, 22));
				drawable.setStroke(ScreenUtils.getFitScreenSizeDp2Px(mContext, 2), Color.parseColor("#9DB791"));
				ll_level.setBackground(drawable);

				GradientDrawable drawable1 = new GradientDrawable();
				drawable1.setColor(Color.parseColor("#608A52"));
				drawable1.setCornerRadius(ScreenUtils.getFitScreenSizeDp2Px(mContext, 20));
				tv_level.setBackground(drawable1);
				tv_level.setTextColor(Color.parseColor("#ffffff"));

				iv_suo.setVisibility(View.GONE);
			} else {
				GradientDrawable drawable = new GradientDrawable();
				drawable.setColor(Color.parseColor("#dce1b9"));
				drawable.setCornerRadius(ScreenUtils.getFitScreenSizeDp2Px(mContext, 20));
				ll_level.setBackground(drawable);
				iv_suo.setVisibility(View.GONE);
			}
		} else {
			// The text is cleared so a reused view does not keep the number of a level bound
			// earlier.
			tv_level.setText("");
			GradientDrawable drawable = new GradientDrawable();
			drawable.setColor(Color.parseColor("#d7d8c7"));
			drawable.setCornerRadius(ScreenUtils.getFitScreenSizeDp2Px(mContext, 20));
			ll_level.setBackground(drawable);
			iv_suo.setVisibility(View.VISIBLE);
		}
	}
}
