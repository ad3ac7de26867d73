/*
 * Default payment delegate. HTTP requests for auth, user and play URLs run on a shared thread
 * pool, while payments go to the channel platform through callPlatform. Subclasses override
 * initSdk to set mPlatform, so init must run before anything uses the platform. The PayDelegate
 * methods only forward to overridable methods such as pay, auth and request.
 */
package app.pay;

import app.callback.PayCallback;
import app.core.pay.PayDelegate;
import app.core.pay.PayManager;
import app.util2.ThreadPoolUtil;
import app.web.bridge.util.DebugLog;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import tv.platform.TvPlatform;

/**
 * 支付代理的公共部分：鉴权、用户、播放地址按给定地址请求，结果交给回调。
 * 没有自己平台的渠道（如酷开）没有支付。
 */
public class BasePayDelegate implements PayDelegate {
    public static final String TAG = "BasePayDelegate";
    public final Application mApplication;
    /** 渠道平台的账号与支付服务，没有平台的渠道为 null */
    public TvPlatform mPlatform;

    public BasePayDelegate(Application applicationCtx) {
        mApplication = applicationCtx;
    }

    /**
     * The base version only logs; subclasses call it first and then set mPlatform.
     */
    public void initSdk(Application applicationCtx) {
        DebugLog.log(TAG, "initSdk: " + getClass().getSimpleName());
    }

    public void init() {
        initSdk(mApplication);
    }

    /**
     * 有平台的渠道交给平台支付；没有平台的渠道（如酷开）没有支付
     */
    public void pay(Context context, String order, PayCallback callback) {
        DebugLog.log(TAG, "pay: " + order);
        if (mPlatform != null) {
            callPlatform("pay", order, callback);
        } else if (getClass() == BasePayDelegate.class) {
            callback.onFail("渠道 " + PayManager.channel + " 没有支付");
        }
    }

    public void auth(String url, PayCallback callback) {
        request(url, callback);
    }

    public void queryUser(String url, PayCallback callback) {
        request(url, callback);
    }

    public void getPlayUrl(String url, PayCallback callback) {
        request(url, callback);
    }

    /**
     * 在共用线程池中请求地址，200 的响应体交给 onSuccess，其余交给 onFail
     */
    public void request(String url, PayCallback callback) {
        // An empty or null URL fails at once on the caller's thread; otherwise callbacks run on a
        // pool thread.
        if (TextUtils.isEmpty(url)) {
            callback.onFail("地址为空");
            return;
        }
        ThreadPoolUtil.getExecutor().execute(() -> {
            HttpURLConnection connection = null;
            try {
                connection = (HttpURLConnection) new URL(url).openConnection();
                // Allows up to 15 s to connect and 60 s waiting for data.
                connection.setConnectTimeout(15000);
                connection.setReadTimeout(60 * 1000);
                int code = connection.getResponseCode();
                // Any status other than 200, such as 404, fails as "HTTP 404" without reading the
                // body.
                if (code != HttpURLConnection.HTTP_OK) {
                    callback.onFail("HTTP " + code);
                    return;
                }
                ByteArrayOutputStream body = new ByteArrayOutputStream();
                try (InputStream in = connection.getInputStream()) {
                    byte[] buffer = new byte[4096];
                    // Reads 4 KB at a time until read returns -1 at the end of the stream.
                    for (int n; (n = in.read(buffer)) > 0; ) {
                        body.write(buffer, 0, n);
                    }
                }
                // The whole body is decoded as UTF-8 and trimmed of surrounding whitespace.
                callback.onSuccess(body.toString("UTF-8").trim());
            } catch (IOException e) {
                callback.onFail(String.valueOf(e));
            } finally {
                // Disconnect runs on every path, including the early return for a bad status.
                if (connection != null) {
                    connection.disconnect();
                }
            }
        });
    }

    /**
     * 把请求交给渠道平台，平台的应答交给回调；请求为空时直接失败
     */
    public void callPlatform(String action, String request, PayCallback callback) {
        // An empty request is answered with a failure naming the action, without reaching the
        // platform.
        if (TextUtils.isEmpty(request)) {
            callback.onFail(action + ": 请求为空");
            return;
        }
        mPlatform.call(action, request, (success, result) -> {
            if (success) {
                callback.onSuccess(result);
            } else {
                callback.onFail(result);
            }
        });
    }

    @Override
    public void openPay(Activity activity, String json, PayCallback callback) {
        pay(activity, json, callback);
    }

    @Override
    public void requestAuth(String domain, PayCallback callback) {
        auth(domain, callback);
    }

    @Override
    public String getUser(String url, PayCallback callback) {
        // The query runs asynchronously, so the id returned here is the platform's current one,
        // not a result of this query. It is null without a platform.
        queryUser(url, callback);
        return getUserId();
    }

    @Override
    public String getUserId() {
        return mPlatform == null ? null : mPlatform.getUserId();
    }

    @Override
    public void requestPlayUrl(String url, PayCallback callback) {
        getPlayUrl(url, callback);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // These lifecycle hooks only log in the base class.
        DebugLog.log(TAG, "onActivityResult: " + requestCode + " " + resultCode);
    }

    @Override
    public void onResume() {
        DebugLog.log(TAG, "onResume: " + getClass().getSimpleName());
    }

    @Override
    public void destroy() {
        DebugLog.log(TAG, "destroy: " + getClass().getSimpleName());
    }
}
