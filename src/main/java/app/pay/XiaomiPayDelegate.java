/*
 * Xiaomi channel delegate, bound to the xiaomi platform in initSdk. Entrust and login go to the
 * platform through callPlatform, and queryEntrust is a plain HTTP request. The remaining methods
 * start system activities or read the platform token.
 */
package app.pay;

import app.callback.GenOnCallback;
import app.callback.PayCallback;
import app.web.bridge.util.DebugLog;

import android.app.Application;
import android.content.Intent;

import tv.platform.TvPlatform;

/**
 * 小米（海信测试页）渠道：登录、签约、支付走平台服务，签约查询按地址请求
 */
public class XiaomiPayDelegate extends BasePayDelegate {
    public static final String TAG = "XiaomiPayDelegate";
    public static String entrustAction = GenOnCallback.ENTRUST_ACTION;
    public static String loginAction = "Login";
    public static String appSecret = "YOUR_APP_SECRET";

    public XiaomiPayDelegate(Application applicationCtx) {
        super(applicationCtx);
    }

    @Override
    public void initSdk(Application applicationCtx) {
        super.initSdk(applicationCtx);
        mPlatform = TvPlatform.get("xiaomi");
    }

    /** 签约代扣 */
    public void entrust(String order, PayCallback callback) {
        callPlatform("entrust", order, callback);
    }

    /** 查询签约信息 */
    public void queryEntrust(String url, PayCallback callback) {
        request(url, callback);
    }

    public void login(PayCallback callback) {
        // The app's package name is the request body for the login action.
        callPlatform("login", mApplication.getPackageName(), callback);
    }

    /** 已登录时直接给出令牌，否则登录 */
    public void loginIfNeeded(PayCallback callback) {
        String token = getToken();
        // With a token, the callback runs at once on the caller's thread and no platform call is
        // made.
        if (token != null) {
            callback.onSuccess(token);
        } else {
            login(callback);
        }
    }

    /** 打开电视的主页 */
    public void openMainPage() {
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_HOME);
        // NEW_TASK is needed because the start comes from the application context, not from an
        // activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mApplication.startActivity(intent);
    }

    /** 支付结束后回到本应用的主页，清掉其上的页面 */
    public void returnToMainPage() {
        Intent intent = mApplication.getPackageManager().getLaunchIntentForPackage(mApplication.getPackageName());
        if (intent != null) {
            // CLEAR_TOP with the launch intent brings the app's launch activity forward and
            // finishes the activities above it in its task. Without a launcher entry nothing
            // happens.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            mApplication.startActivity(intent);
        }
    }

    public void release() {
        DebugLog.log(TAG, "release");
        // Only logs through destroy; mPlatform stays set.
        destroy();
    }

    public String getToken() {
        return mPlatform.getToken();
    }
}
