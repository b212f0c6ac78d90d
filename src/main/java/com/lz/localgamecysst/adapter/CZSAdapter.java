/*
 * Binds each growth-tree category to a row showing its icon, loaded through GlideUtil, and its
 * name. Tapping a row opens CZSActivity and passes the whole CzsBean as the serializable extra
 * "czsbean", so CzsBean has to stay Serializable.
 */
package com.lz.localgamecysst.adapter;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lz.localgamecysst.R;
import com.lz.localgamecysst.activity.CZSActivity;
import com.lz.localgamecysst.activity.IndexActivity;
import com.lz.localgamecysst.bean.CzsBean;
import com.lz.localgamecysst.interfac.CustClickListener;
import com.lz.localgamecysst.utils.GlideUtils.GlideUtil;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.util.List;

//我的成长树Adapter，(查看总类)
public class CZSAdapter extends CommonAdapter<CzsBean> {
    /**
     * Typed as IndexActivity, so this adapter can only be built from that screen; it also serves
     * as the context for the Glide load.
     */
    private IndexActivity mIndexActivity;

    public CZSAdapter(IndexActivity context, int layoutId, List<CzsBean> datas) {
        super(context, layoutId, datas);
        mIndexActivity = context;
    }

    @Override
    protected void convert(ViewHolder holder, final CzsBean itemsBean, final int position) {
        ImageView ivZicon = holder.getView(R.id.iv_zicon);
        GlideUtil.loadBitmap(mIndexActivity, ivZicon, itemsBean.getZicon());

        TextView tvZname = holder.getView(R.id.tv_zname);
        tvZname.setText(itemsBean.getZname());

        holder.setOnClickListener(R.id.ll_root_view, new CustClickListener() {
            @Override
            protected void onViewClick(View v) {
                // mContext comes from CommonAdapter and is the same IndexActivity passed to the
                // constructor.
                Intent intent = new Intent(mContext, CZSActivity.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("czsbean", itemsBean);
                intent.putExtras(bundle);
                mContext.startActivity(intent);
            }
        });
    }
}
