/*
 * Application subclass that publishes itself as a static singleton, turns on debug flags in
 * several helper classes, reads the build channel from manifest meta-data, and then registers an
 * activity lifecycle watcher and sets up PayManager and crash reporting with that channel. Order
 * matters: the channel has to be read before initServices uses it.
 */
package com.brivetor.application;

import app.web.bridge.util.DebugLog;
import app.web.bridge.util.SpUtil;
import app.web.bridge.util.UserUtil;
import app.activity.ActivityWatcher;
import app.audio.AppBridge;
import app.audio.AudioPlayerBase;
import app.audio.EpgLogDelegate;
import app.audio.VideoPlayerController;
import app.core.pay.PayManager;
import app.util2.MetaDataUtil;

import android.app.Application;

import com.tencent.bugly.Bugly;
import com.tencent.bugly.crashreport.CrashReport;

public class App extends Application {
    public static final String TAG = "App";
    public static App instance;

    public static App getInstance() {
        return instance;
    }

    private void initServices() {
        //注册activity 生命周期回调监听
        registerActivityLifecycleCallbacks(new ActivityWatcher());

        initSdk();
        initBugly();
    }

    private void initBugly() {
        // Picks one of two app-id strings, depending on whether PayManager treats the channel as
        // special.
        String appId = PayManager.isSpecialChannel(channel) ? "BUGLY_APP_ID_SPECIAL" : "BUGLY_APP_ID";
        //第三个参数表示是否开启调试模式
        Bugly.init(getApplicationContext(), appId, false);
        CrashReport.setAppChannel(this, channel);
        CrashReport.setUserId(UserUtil.getUserId());
    }

    private void initDebugAndChannel() {
        // Only logs the stored MYLOG_SWITCH value; the flags below are set to true whatever it
        // holds.
        DebugLog.log(TAG, "initChannel: " + SpUtil.getBoolean(this, "MYLOG_SWITCH", false));
        //调试开关
        DebugLog.enabled = true;
        UserUtil.enabled = true;

        VideoPlayerController.isDebug = true;
        AudioPlayerBase.isDebug = true;
        AppBridge.isDebug = true;
        EpgLogDelegate.debugEnabled = true;

        //设置渠道信息
        channel = MetaDataUtil.getMetaData(this, "CHANNEL");
    }

    private void initSdk() {
        //初始化, 必备条件，
        PayManager.init(this, channel);
    }

    /**
     * Null until onCreate reads the CHANNEL meta-data.
     */
    public String channel;

    public String getChannel() {
        return channel;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Assigned first so that getInstance() returns this object to code run during the init
        // calls below.
        instance = this;
        //设置是否debug
        initDebugAndChannel();
        //初始化必备事件
        initServices();
    }

    public boolean isEnabled() {
        return true;
    }

}
