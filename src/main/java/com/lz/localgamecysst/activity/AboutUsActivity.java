/*
 * Shows the app's label, read through SharedPreferencesUtil.getAppName, and the installed
 * versionName after the prefix 版本. The back button only finishes the screen.
 */
package com.lz.localgamecysst.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.lz.localgamecysst.R;
import com.lz.localgamecysst.interfac.CustClickListener;
import com.lz.localgamecysst.utils.CacheUtis.SharedPreferencesUtil;

/**
 * 关于我们: the app's name and version.
 */
public class AboutUsActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about_us);
        findViewById(R.id.iv_back).setOnClickListener(new CustClickListener() {
            @Override
            protected void onViewClick(View view) {
                finish();
            }
        });
        TextView tvAppName = findViewById(R.id.tv_app_name);
        tvAppName.setText(SharedPreferencesUtil.getInstance(this).getAppName());
        TextView tvVersion = findViewById(R.id.tv_version);
        try {
            // The version is looked up for this app's own package. If the lookup throws, the stack
            // trace is printed and tv_version keeps whatever text the layout gives it.
            tvVersion.setText("版本 " + getPackageManager().getPackageInfo(getPackageName(), 0).versionName);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
