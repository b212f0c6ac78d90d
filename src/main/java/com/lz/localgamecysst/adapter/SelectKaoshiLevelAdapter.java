/*
 * Renders one numbered question cell as a single delegate of a multi-type RecyclerView adapter,
 * which picks it for rows whose datika_isfenlei is 0. Each bind first resets the cell to a plain
 * 40-by-40 frame (sized through dp2px) with the lock icon hidden, then restyles it from three
 * inputs: whether the row's lv equals the current number, the row's ti_status, and the finished
 * flag. The current number can change through a setter, but the finished flag is fixed at
 * construction. Both values are read only when a row is bound.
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
import com.lz.localgamecysst.bean.TiMuBean;
import com.lz.localgamecysst.utils.ScreenUtils;
import com.zhy.adapter.recyclerview.base.ItemViewDelegate;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.util.List;

public class SelectKaoshiLevelAdapter implements ItemViewDelegate<TiMuBean> {
	private Context mContext;
	/**
	 * Compared against each row's lv, parsed as an integer, and the one matching row gets the
	 * enlarged, ringed highlight. A change made through the setter reaches only rows bound
	 * afterward, so the list must be refreshed for it to show.
	 */
	private int mIntCurrentxh;//当前级数
	/**
	 * When true, answered cells show status 1 and other answered statuses in two different styles,
	 * and mark icons stay hidden. When false, all answered cells look the same.
	 */
	private boolean mBooleanIsFinishKaoshi;

	@Override
	public int getItemViewLayoutId() {
		return R.layout.item_select_tlevel_kaoshi;
	}

	@Override
	public boolean isForViewType(TiMuBean item, int position) {
		return item.getDatika_isfenlei() == 0;
	}

	public void setmIntCurrentxh(int mIntCurrentxh) {
		this.mIntCurrentxh = mIntCurrentxh;
	}

	/**
	 * Keeps the context for dp2px and ScreenUtils calls in convert, plus the finished flag and the
	 * starting current number.
	 */
	public SelectKaoshiLevelAdapter(Context context, int layoutId, List<TiMuBean> datas, boolean isFinishKaoshi, int intCurrentxh)
	{
		mContext = context;
		mIntCurrentxh = intCurrentxh;
		mBooleanIsFinishKaoshi = isFinishKaoshi;
	}

	@Override
	public void convert(ViewHolder holder, TiMuBean item, int position)
	{
		final FrameLayout ll_level = holder.getView(R.id.ll_level_bg);
		// Integer.parseInt throws if lv is null or is not decimal integer text, so every row
		// routed here needs a numeric lv. For example, "7" gives 7, which is then compared with
		// the current number.
		final int currentLevel = Integer.parseInt(item.getLv());
		final TextView tv_level = holder.getView(R.id.tv_level);
		tv_level.setText(item.getLv());
		final ImageView iv_suo = holder.getView(R.id.iv_lockimg);
		final ImageView iv_biaoji = holder.getView(R.id.iv_biaoji);
		// The size and bottom margin are reset on every bind because RecyclerView reuses holders.
		// Without this, a recycled cell that had been the enlarged current one would keep its 42
		// size.
		FrameLayout.LayoutParams ll_level_param = (FrameLayout.LayoutParams) ll_level
				.getLayoutParams();
		ll_level_param.width = ScreenUtils.dp2px(mContext, 40);
		ll_level_param.height = ScreenUtils.dp2px(mContext, 40);
		ll_level_param.bottomMargin = ScreenUtils.dp2px(mContext, 27);
		ll_level.setLayoutParams(ll_level_param);
		iv_suo.setVisibility(View.GONE);
		// Clearing the text background and color undoes the current-cell styling that a reused
		// view may still carry.
		tv_level.setBackground(null);
		tv_level.setTextColor(Color.parseColor("#383d38"));
		{
			// The current cell takes priority: it gets the highlight even if it is answered or
			// marked, and ti_status is not consulted.
			if (currentLevel == mIntCurrentxh) {
				FrameLayout.LayoutParams ll_level_param1 = (FrameLayout.LayoutParams) ll_level
						.getLayoutParams();
				ll_level_param1.width = ScreenUtils.dp2px(mContext, 42);
				ll_level_param1.height = ScreenUtils.dp2px(mContext, 42);
				ll_level.setLayoutParams(ll_level_param1);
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
				FrameLayout.LayoutParams ll_levelbg_param1 = (FrameLayout.LayoutParams) tv_level
						.getLayoutParams();
				ll_levelbg_param1.setMargins(ScreenUtils.dp2px(mContext, 4), ScreenUtils.dp2px(mContext, 4), ScreenUtils.dp2px(mContext, 4), ScreenUtils.dp2px(mContext, 4));
				tv_level.setLayoutParams(ll_levelbg_param1);
			} else {
				// For a non-current cell, any ti_status above 0 counts as answered. When finished,
				// status 1 gets one fill and text color, and every other positive value gets a
				// second pair. Before finishing, all answered cells share one fill, so results
				// stay hidden. A status of 0 or below falls through to the outlined style.
				if (item.getTi_status() > 0) {
					if (mBooleanIsFinishKaoshi) {
						if (item.getTi_status() == 1) {
							GradientDrawable drawable = new GradientDrawable();
							drawable.setColor(Color.parseColor("#ebefd3"));
							drawable.setCornerRadius(ScreenUtils.getFitScreenSizeDp2Px(mContext, 20));
							ll_level.setBackground(drawable);
							tv_level.setTextColor(Color.parseColor("#608a52"));
						} else {
							GradientDrawable drawable = new GradientDrawable();
							drawable.setColor(Color.parseColor("#f6ecd6"));
							drawable.setCornerRadius(ScreenUtils.getFitScreenSizeDp2Px(mContext, 20));
							ll_level.setBackground(drawable);
							tv_level.setTextColor(Color.parseColor("#c47235"));
						}
					} else {
						GradientDrawable drawable = new GradientDrawable();
						drawable.setColor(Color.parseColor("#DCE1B9"));
						drawable.setCornerRadius(ScreenUtils.getFitScreenSizeDp2Px(mContext, 20));
						ll_level.setBackground(drawable);
					}
				} else {
					GradientDrawable drawable = new GradientDrawable();
					drawable.setColor(Color.parseColor("#FDFDF3"));
					drawable.setCornerRadius(ScreenUtils.getFitScreenSizeDp2Px(mContext, 20));
					drawable.setStroke(ScreenUtils.getFitScreenSizeDp2Px(mContext, 1), Color.parseColor("#DCE1B9"));
					ll_level.setBackground(drawable);
				}
			}
		}

		// The mark icon shows only when the flag is unfinished and ti_isbiaoji is positive. For
		// example, a marked row still shows no icon once finished is true.
		if(item.getTi_isbiaoji() > 0 && !mBooleanIsFinishKaoshi)
		{
			iv_biaoji.setVisibility(View.VISIBLE);
		}else
		{
			iv_biaoji.setVisibility(View.GONE);
		}
	}
}
