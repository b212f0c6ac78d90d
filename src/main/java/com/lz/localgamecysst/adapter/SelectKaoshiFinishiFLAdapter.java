/*
 * A delegate for a multi-type TiMuBean list that claims items whose datika_isfenlei is 1 or 2 and
 * shows them with the finished-exam category layout. The bean's option fields are reused as score
 * columns: optionb fills the score view, optiona the total and optionc the rate.
 */
package com.lz.localgamecysst.adapter;

import android.widget.TextView;

import com.lz.localgamecysst.R;
import com.lz.localgamecysst.bean.TiMuBean;
import com.zhy.adapter.recyclerview.base.ItemViewDelegate;
import com.zhy.adapter.recyclerview.base.ViewHolder;

//考试-已完成Adapter(大分类)
public class SelectKaoshiFinishiFLAdapter implements ItemViewDelegate<TiMuBean> {

    @Override
    public int getItemViewLayoutId() {
        return R.layout.item_kaoshi_fenlei_finish;
    }

    @Override
    public boolean isForViewType(TiMuBean item, int position) {
        return (item.getDatika_isfenlei() == 1 || item.getDatika_isfenlei() == 2);
    }

    @Override
    public void convert(ViewHolder holder, TiMuBean bean, int position) {
        // The name is set as it is, without the URL decoding the class adapters apply.
        TextView tvStypename = holder.getView(R.id.iv_stypename);
        tvStypename.setText(bean.getClassname());

        TextView tvKsDefen = holder.getView(R.id.iv_kaoshi_defen);
        tvKsDefen.setText(bean.getOptionb());

        TextView tvKsZongfen = holder.getView(R.id.iv_kaoshi_zongfen);
        tvKsZongfen.setText(bean.getOptiona());

        TextView tvKsZql = holder.getView(R.id.iv_kaoshi_zql);
        tvKsZql.setText(bean.getOptionc());
    }
}
