/*
 * Shows one tea from the Serializable extra czsbean. The icon is loaded through GlideUtil, and the
 * four text views are set straight from the bean's getters without decoding.
 */
package com.lz.localgamecysst.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lz.localgamecysst.R;
import com.lz.localgamecysst.bean.CzsBean;
import com.lz.localgamecysst.interfac.CustClickListener;
import com.lz.localgamecysst.utils.GlideUtils.GlideUtil;

/**
 * One tea of the tea list: name, icon, 简介, 功效 and 冲泡, from the CzsBean extra "czsbean".
 */
public class CZSActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_czs);
        findViewById(R.id.iv_back).setOnClickListener(new CustClickListener() {
            @Override
            protected void onViewClick(View view) {
                finish();
            }
        });
        // Without the extra the screen calls finish and returns before any detail view is looked
        // up. A caller must therefore put a CzsBean under czsbean. The back listener is attached
        // before this check.
        CzsBean czsBean = (CzsBean) getIntent().getSerializableExtra("czsbean");
        if (czsBean == null) {
            finish();
            return;
        }
        ImageView ivZicon = findViewById(R.id.iv_zicon);
        GlideUtil.loadBitmap(this, ivZicon, czsBean.getZicon());
        ((TextView) findViewById(R.id.tv_zname)).setText(czsBean.getZname());
        ((TextView) findViewById(R.id.tv_jianjie)).setText(czsBean.getZ_jianjie());
        ((TextView) findViewById(R.id.tv_gongxiao)).setText(czsBean.getZ_gongxiao());
        ((TextView) findViewById(R.id.tv_chongpao)).setText(czsBean.getZ_chongpao());
    }
}
