/*
 * JavaScript bridge for the web page that forwards login and payment calls to whichever
 * PayDelegate PayManager currently holds. Calls meant for one delegate type check it with
 * instanceof, and for any other type they do nothing or return null. Replies go through
 * GenOnCallback objects named by action and built with the bridge's EpgLogDelegate. It also offers
 * helpers for MD5 hashing, app version checks, HTTP requests and content provider queries, and it
 * can hand back-key interception to a second bridge.
 */
package com.brivetor.delegate;

import app.web.bridge.listener.ElementClickListener;
import app.web.bridge.util.DebugLog;
import app.web.bridge.util.ValueUtil;
import app.activity.ActivityStack;
import app.audio.AppBridge;
import app.audio.EpgLogDelegate;
import app.callback.GenOnCallback;
import app.core.pay.LeiNiaoPayDelegate;
import app.core.pay.PayDelegate;
import app.core.pay.PayManager;
import app.pay.XiaomiPayDelegate;
import app.util2.HttpClientUtil;
import app.util2.MetaDataUtil;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;

import java.security.MessageDigest;

public class AppJavaScriptDelegate extends AppBridge implements ElementClickListener {
    /**
     * When this is set through setAppWebView, back-key interception state is read and written on
     * that bridge instead of on the superclass.
     */
    public AppBridge mAppJavaScriptDelegate;
    public Activity mContext;

    public AppJavaScriptDelegate(Activity context) {
        super(context);
        this.mContext = context;
        // Built once per bridge, after super(context); setEpgLogDelegate keeps its log delegate
        // the same as the bridge's.
        mUserInfoContentProvider = new UserInfoContentProvider(mContext);
    }

    public String TAG = AppJavaScriptDelegate.class.getSimpleName();

    @JavascriptInterface
    public void getLeiNUserLogin(boolean isStart, String callback) {
        // Like every LeiNiao forwarder below, this does nothing when the current pay delegate is
        // not a LeiNiaoPayDelegate.
        LeiNiaoPayDelegate delegate = getLeiNiaoPayDelegate();
        if (delegate != null) delegate.getLeiNUserLogin(isStart, callback);
    }

    @JavascriptInterface
    public void wechatLogin(boolean isStart, String callback) {
        LeiNiaoPayDelegate delegate = getLeiNiaoPayDelegate();
        if (delegate != null) delegate.wechatLogin(isStart, callback);
    }

    @JavascriptInterface
    public void qqLogin(boolean isStart, String callback) {
        LeiNiaoPayDelegate delegate = getLeiNiaoPayDelegate();
        if (delegate != null) delegate.qqLogin(isStart, callback);
    }

    /**
     * Returns the current pay delegate only when it is a LeiNiaoPayDelegate, and on first use
     * installs a GenOnCallback so its replies have a target. That callback is built with the
     * EpgLogDelegate current at that first call and is kept for as long as getCallback() stays
     * non-null.
     */
    private LeiNiaoPayDelegate getLeiNiaoPayDelegate() {
        PayDelegate payDelegate = PayManager.getPayDelegate();
        if (payDelegate instanceof LeiNiaoPayDelegate) {
            LeiNiaoPayDelegate delegate = (LeiNiaoPayDelegate) payDelegate;
            if (delegate.getCallback() == null) {
                delegate.setCallback(new GenOnCallback(LeiNiaoPayDelegate.CALLBACK_TAG, getEpgLogDelegate()));
            }
            return delegate;
        }
        return null;
    }

    @JavascriptInterface
    public void userLogout() {
        LeiNiaoPayDelegate delegate = getLeiNiaoPayDelegate();
        if (delegate != null) delegate.userLogout();
    }

    @JavascriptInterface
    public void userPay(String price, String productId, String productName) {
        LeiNiaoPayDelegate delegate = getLeiNiaoPayDelegate();
        if (delegate != null) delegate.userPay(price, productId, productName);
    }

    @JavascriptInterface
    public void getUserDetailInfo() {
        LeiNiaoPayDelegate delegate = getLeiNiaoPayDelegate();
        if (delegate != null) delegate.getUserDetailInfo();
    }

    @JavascriptInterface
    public void getUserLoginStatus() {
        LeiNiaoPayDelegate delegate = getLeiNiaoPayDelegate();
        if (delegate != null) delegate.getUserLoginStatus();
    }

    @JavascriptInterface
    public void userPayAndLogin(String price, String productId, String productName) {
        LeiNiaoPayDelegate delegate = getLeiNiaoPayDelegate();
        if (delegate != null) delegate.userPayAndLogin(price, productId, productName);
    }

    @JavascriptInterface
    public void autologin() {
        LeiNiaoPayDelegate delegate = getLeiNiaoPayDelegate();
        if (delegate != null) delegate.autologin();

    }

    @JavascriptInterface
    public void enterUsercenter(String isQueryCrm) {
        LeiNiaoPayDelegate delegate = getLeiNiaoPayDelegate();
        if (delegate != null) delegate.enterUsercenter(isQueryCrm);
    }

    @JavascriptInterface
    public String getTCLDum() {
        LeiNiaoPayDelegate delegate = getLeiNiaoPayDelegate();
        // Returns null to the page when the current delegate is not a LeiNiaoPayDelegate.
        if (delegate != null) return delegate.getTCLDum();
        return null;
    }

    @JavascriptInterface
    public String getTCLClientType() {
        LeiNiaoPayDelegate delegate = getLeiNiaoPayDelegate();
        if (delegate != null) return delegate.getTCLClientType();
        return null;
    }

    @JavascriptInterface
    public void editDeliveryAddress() {
        LeiNiaoPayDelegate delegate = getLeiNiaoPayDelegate();
        if (delegate != null) delegate.editDeliveryAddress();
    }

    @JavascriptInterface
    public void getDeliveryAddress() {
        LeiNiaoPayDelegate delegate = getLeiNiaoPayDelegate();
        if (delegate != null) delegate.getDeliveryAddress();
    }

    @JavascriptInterface
    public void getMemberExpires() {
        LeiNiaoPayDelegate delegate = getLeiNiaoPayDelegate();
        if (delegate != null) delegate.getMemberExpires();
    }

    /**
     * Defaults to true; pages can read and change it through the two accessors below.
     */
    public boolean isShowProgressBar = true;

    @JavascriptInterface
    public boolean isShowProgressBar() {
        return isShowProgressBar;
    }

    @JavascriptInterface
    public void setShowProgressBar(boolean isShowProgressBar) {
        this.isShowProgressBar = isShowProgressBar;
    }

    public void setAppWebView(AppJavaScriptDelegate mAppJavaScriptDelegate) {
        this.mAppJavaScriptDelegate = mAppJavaScriptDelegate;
    }

    @Override
    @JavascriptInterface
    public boolean isInterceptBackKey() {
        // The local copy reads the field once, so the null check and the call use the same
        // reference.
        AppBridge mAppJavaScriptDelegate = this.mAppJavaScriptDelegate;
        if (mAppJavaScriptDelegate != null) {
            return mAppJavaScriptDelegate.isInterceptBackKey();
        }
        return super.isInterceptBackKey();
    }

    @Override
    @JavascriptInterface
    public void setInterceptBackKey(boolean intercept) {
        AppBridge mAppJavaScriptDelegate = this.mAppJavaScriptDelegate;
        if (mAppJavaScriptDelegate != null) {
            mAppJavaScriptDelegate.setInterceptBackKey(intercept);
        } else {
            super.setInterceptBackKey(intercept);
        }
    }

    @Override
    public void setEpgLogDelegate(EpgLogDelegate epgLogDelegate) {
        super.setEpgLogDelegate(epgLogDelegate);
        // Passes the delegate as the superclass stores it, so the provider uses the same one that
        // getEpgLogDelegate() returns.
        mUserInfoContentProvider.setEpgLogDelegate(getEpgLogDelegate());
    }

    @Override
    @JavascriptInterface
    public void openPay(String json) {
        DebugLog.log(TAG, "openPay: " + json);
        // Each request gets a new callback named by its action (Pay, Auth, User and PlayUrl in
        // these methods).
        GenOnCallback callback = new GenOnCallback("Pay", getEpgLogDelegate());
        // Uses mContext, the activity given to the constructor, as the context for the payment
        // flow.
        PayManager.getPayDelegate().openPay(mContext, json, callback);
    }

    @Override
    @JavascriptInterface
    public void reqAuth(String domain) {
        DebugLog.log(TAG, "reqAuth: " + domain);
        GenOnCallback callback = new GenOnCallback("Auth", getEpgLogDelegate());
        PayManager.getPayDelegate().requestAuth(domain, callback);
    }

    @JavascriptInterface
    public String getUser(String url) {
        DebugLog.log(TAG, "getUser: " + url);
        GenOnCallback callback = new GenOnCallback("User", getEpgLogDelegate());
        // Returns the delegate's result directly while also handing it a callback.
        return PayManager.getPayDelegate().getUser(url, callback);
    }

    @JavascriptInterface
    public String getUserId() {
        return PayManager.getPayDelegate().getUserId();
    }

    @JavascriptInterface
    public void getplayUrl(String url) {
        DebugLog.log(TAG, "getplayUrl: " + url);
        GenOnCallback callback = new GenOnCallback("PlayUrl", getEpgLogDelegate());
        PayManager.getPayDelegate().requestPlayUrl(url, callback);
    }

    @JavascriptInterface
    public void getEntrustInfo(String url) {
        // Built before the type check, so it is thrown away when the delegate is not a
        // XiaomiPayDelegate; this method and the three below are no-ops for other delegates.
        GenOnCallback callback = new GenOnCallback(XiaomiPayDelegate.entrustAction, getEpgLogDelegate());
        PayDelegate payDelegate = PayManager.getPayDelegate();
        if (payDelegate instanceof XiaomiPayDelegate) {
            ((XiaomiPayDelegate) payDelegate).queryEntrust(url, callback);
        }
    }

    @JavascriptInterface
    public void hiLogin() {
        GenOnCallback callback = new GenOnCallback(XiaomiPayDelegate.loginAction, getEpgLogDelegate());

        PayDelegate payDelegate = PayManager.getPayDelegate();
        if (payDelegate instanceof XiaomiPayDelegate) {
            ((XiaomiPayDelegate) payDelegate).loginIfNeeded(callback);
        }
    }

    @JavascriptInterface
    public void hiToMain() {
        PayDelegate payDelegate = PayManager.getPayDelegate();
        if (payDelegate instanceof XiaomiPayDelegate) {
            ((XiaomiPayDelegate) payDelegate).openMainPage();
        }
    }

    @JavascriptInterface
    public void restPayState() {
        PayDelegate payDelegate = PayManager.getPayDelegate();
        if (payDelegate instanceof XiaomiPayDelegate) {
            ((XiaomiPayDelegate) payDelegate).returnToMainPage();
        }
    }

    @JavascriptInterface
    public String getMD5(String content) {
        byte[] bytes = null;
        try {
            bytes = MessageDigest.getInstance("MD5").digest(content.getBytes("UTF-8"));
            StringBuilder ret = new StringBuilder();
            for (byte b : bytes) {
                // & binds tighter than |, so (b & 255) | 256 always lies in 256..511 and prints as
                // three hex digits, and substring(1, 3) drops the leading 1. For example, byte
                // 0x0A gives 266 = 0x10a, which yields 0a; byte -1 gives 511 = 0x1ff, which yields
                // ff.
                int digital = b & 255 | 256;
                //补足两位十六进制
                ret.append(Integer.toHexString(digital).substring(1, 3));
            }
            // The 32 hex digits are upper-cased before they are returned.
            return ret.toString().toUpperCase();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reached when hashing fails, including for null content, which throws inside the try.
        return null;
    }

    /**
     * Returns 0 for a null context or for a package that cannot be found, and that lookup
     * exception is logged; an empty name means this app's own package.
     */
    public static long getAppVersionCode(Context context, String packageName) {
        long appVersionCode = 0;
        if (context == null) return appVersionCode;
        try {
            if (TextUtils.isEmpty(packageName)) {
                packageName = context.getPackageName();
            }

            PackageManager pm = context.getPackageManager();
            if (pm != null) {
                PackageInfo pi = pm.getPackageInfo(packageName, 0);
                // getLongVersionCode exists only from API 28; older releases expose the int
                // versionCode field.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                    appVersionCode = pi.getLongVersionCode();
                } else {
                    appVersionCode = pi.versionCode;
                }

            }
        } catch (Exception e) {
            DebugLog.logError("VersionInfo", "Exception", e);
        }
        return appVersionCode;
    }

    @JavascriptInterface
    public boolean isKuKai() {
        long appVersionCode = getAppVersionCode(mContext, "com.tianci.appstore");
        // A missing package yields 0 from getAppVersionCode, so this returns false rather than
        // failing.
        return appVersionCode >= 301008000;
    }

    @Override
    public void onClickElement(String name) {

    }

    @JavascriptInterface
    public boolean isAndroidAppWeb() {
        return true;
    }


    public final UserInfoContentProvider mUserInfoContentProvider;

    @JavascriptInterface
    public String getUserInfo(String key) {
        // Looks the key up through a new UserInfoContentProvider, passing "" as the default value.
        return new UserInfoContentProvider(mContext).getUserInfo(key, "");
    }

    @JavascriptInterface
    public String getCursorJson(String uri, String selection, String[] selectionArgs) {
        return mUserInfoContentProvider.getJsonFormCursor(uri, selection, selectionArgs);
    }

    @JavascriptInterface()
    public void getHttpClient(String url) {
        DebugLog.log(TAG, "getHttpClient: " + url);
        // Set through HttpClientUtil's static setter before doGet is issued, so the request can
        // report through this bridge's EpgLogDelegate.
        HttpClientUtil.setCallback(getEpgLogDelegate());
        HttpClientUtil.doGet(url);
    }

    @JavascriptInterface
    public void getHttpClientPost(String url, String bodyJson) {
        DebugLog.log(TAG, "getHttpClientPost: " + url + " ," + bodyJson);
        // Same order as getHttpClient: the callback is set before the POST is sent.
        HttpClientUtil.setCallback(getEpgLogDelegate());
        HttpClientUtil.doPost(url, bodyJson);
    }

    @JavascriptInterface
    public String getValue(String callback) {
        return ValueUtil.getValue(callback);
    }

    @JavascriptInterface
    public String getAppName() {
        return MetaDataUtil.getAppName(mContext);
    }

    @Override
    @JavascriptInterface
    public void killProgress() {
        // Hands process shutdown to the ActivityStack singleton.
        ActivityStack.getInstance().killProcess();
    }

}
