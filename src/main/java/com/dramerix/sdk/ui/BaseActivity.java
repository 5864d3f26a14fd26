/*
 * Base screen that passes each lifecycle event first to the framework, then to the statistics
 * module, then to YSDKHelper. Subclasses supply initView, which runs after context is set and
 * after the statistics onCreate call. onStart is not passed to YSDKHelper.
 */
package com.dramerix.sdk.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.dramerix.sdk.count.DataUtil;
import com.dramerix.sdk.ysdk.YSDKHelper;

/**
 * 页面基类：设置context，调用initView，并把生命周期交给统计与ysdk
 * （ysdk的onCreate由子类在设置登录监听时调用）
 */
public abstract class BaseActivity extends Activity {

    /**
     * Holds this activity for subclasses and anonymous callbacks that need an Activity reference.
     */
    protected Activity context;

    public abstract void initView();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        DataUtil.onCreate(this);
        // initView runs last, so a subclass can already use context and the statistics setup
        // inside it.
        initView();
    }

    @Override
    protected void onStart() {
        super.onStart();
        DataUtil.onStart(this);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        DataUtil.onRestart(this);
        YSDKHelper.onRestart(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        DataUtil.onResume(this);
        YSDKHelper.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        DataUtil.onPause(this);
        YSDKHelper.onPause(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        DataUtil.onStop(this);
        YSDKHelper.onStop(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        DataUtil.onDestroy(this);
        YSDKHelper.onDestroy(this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        DataUtil.onNewIntent(this);
        // YSDKHelper receives only the new intent, while the statistics module receives the
        // activity; onActivityResult splits its arguments the same way.
        YSDKHelper.onNewIntent(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        DataUtil.onActivityResult(this, requestCode, resultCode, data);
        YSDKHelper.onActivityResult(requestCode, resultCode, data);
    }
}
