package com.lz.localgamecysst.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.google.gson.Gson;
import com.lz.localgamecysst.utils.AppManager;
import com.lz.localgamecysst.utils.ShakeUtils.AntiShake;
import com.lz.localgamecysst.utils.ToastUtils;

/**
 * Base of the app's screens: keeps the click filter and the Gson instance, and registers the
 * screen with AppManager while it lives.
 */
public class BaseActivity extends AppCompatActivity {
    protected AntiShake mAntiShake = new AntiShake();
    protected Gson mGson = new Gson();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ToastUtils.init(getApplicationContext());
        AppManager.getInstance().addActivity(this);
    }

    @Override
    protected void onDestroy() {
        AppManager.getInstance().removeActivity(this);
        super.onDestroy();
    }
}
