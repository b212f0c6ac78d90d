/*
 * Renders category heading rows for rows whose datika_isfenlei is 1 or 2. Together with the
 * numbered-cell delegate, it covers the values 0 to 2.
 */
package com.lz.localgamecysst.adapter;

import android.widget.TextView;

import com.lz.localgamecysst.R;
import com.lz.localgamecysst.bean.TiMuBean;
import com.zhy.adapter.recyclerview.base.ItemViewDelegate;
import com.zhy.adapter.recyclerview.base.ViewHolder;

public class SelectKaoshiUnFinishFLAdapter implements ItemViewDelegate<TiMuBean> {

	@Override
	public int getItemViewLayoutId() {
		return R.layout.item_kaoshi_fenlei_unfinish;
	}

	@Override
	public boolean isForViewType(TiMuBean item, int position) {
		return item.getDatika_isfenlei() == 1 || item.getDatika_isfenlei() == 2;
	}

	@Override
	public void convert(ViewHolder holder, TiMuBean item, int position)
	{
		TextView tvStypename = holder.getView(R.id.iv_stypename);
		TextView tvKsZongfen = holder.getView(R.id.iv_kaoshi_zongfen);
		tvStypename.setText(item.getClassname());
		// The second text comes from getOptiona, which URL-decodes, so heading rows carry that
		// text in the optiona field.
		tvKsZongfen.setText(item.getOptiona());
	}
}
