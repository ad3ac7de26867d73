/*
 * Base of the object that a WebView page calls through JavaScript. It holds the page's back-key
 * choices and lets the page check for and launch other apps. Payment, auth and ending the process
 * are left to subclasses. Methods marked JavascriptInterface can be called from the page; the rest
 * serve native code.
 */
package app.audio;

import app.web.bridge.util.DebugLog;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.webkit.JavascriptInterface;

/**
 * 页面的 AndroidAppWeb 接口的基础部分：返回键拦截、支付入口、第三方应用
 */
public abstract class AppBridge {
    public static final String TAG = "AppBridge";
    /**
     * Shared by all instances; when true, back-key changes from the page are logged.
     */
    public static boolean isDebug;

    public Activity mActivity;
    public EpgLogDelegate mEpgLogDelegate;
    public boolean mInterceptBackKey;
    public int mExtraGoBackCount;

    public AppBridge(Activity activity) {
        mActivity = activity;
    }

    public EpgLogDelegate getEpgLogDelegate() {
        return mEpgLogDelegate;
    }

    public void setEpgLogDelegate(EpgLogDelegate epgLogDelegate) {
        mEpgLogDelegate = epgLogDelegate;
    }

    @JavascriptInterface
    public boolean isInterceptBackKey() {
        return mInterceptBackKey;
    }

    @JavascriptInterface
    public void setInterceptBackKey(boolean intercept) {
        if (isDebug) {
            DebugLog.log(TAG, "setInterceptBackKey: " + intercept);
        }
        mInterceptBackKey = intercept;
    }

    /**
     * A count of zero or below means no extra steps.
     */
    public boolean isExtraGoBack() {
        return mExtraGoBackCount > 0;
    }

    public int getExtraGoBackCount() {
        return mExtraGoBackCount;
    }

    /**
     * 返回键在网页历史中后退时，额外再后退的页数
     */
    @JavascriptInterface
    public void setExtraGoBackCount(int count) {
        mExtraGoBackCount = count;
    }

    /**
     * Only the log delegate is dropped; the activity reference stays.
     */
    public void release() {
        mEpgLogDelegate = null;
    }

    @JavascriptInterface
    public abstract void openPay(String json);

    @JavascriptInterface
    public abstract void reqAuth(String domain);

    @JavascriptInterface
    public abstract void killProgress();

    @JavascriptInterface
    public boolean isPkgInstalled(String packageName) {
        // getPackageInfo throws NameNotFoundException for a package it cannot find, and that
        // becomes false.
        try {
            mActivity.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * 打开第三方应用：带协议的地址按地址打开，否则按包名启动
     */
    @JavascriptInterface
    public boolean openThirdApp(String target) {
        Intent intent;
        if (target.contains("://")) {
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse(target));
        } else {
            intent = mActivity.getPackageManager().getLaunchIntentForPackage(target);
            if (intent == null) {
                // 电视上很多应用只有 LEANBACK_LAUNCHER 入口
                intent = mActivity.getPackageManager().getLeanbackLaunchIntentForPackage(target);
            }
        }
        // Checking resolveActivity first means a target with no handler returns false instead of
        // making startActivity throw.
        if (intent == null || intent.resolveActivity(mActivity.getPackageManager()) == null) {
            return false;
        }
        // NEW_TASK starts the other app in its own task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mActivity.startActivity(intent);
        return true;
    }
}
